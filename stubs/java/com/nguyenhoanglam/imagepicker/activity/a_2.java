// Stand-in for the image picker's builder (the picker is not served), under the name and with the
// calls that the forms make: a(activity) creates it; k() single, i() multi, h(n) the limit;
// b folder mode, c the folder title, f the image title, e the camera's directory, j the camera
// flag; l(requestCode) starts ImagePickerActivity for a result.
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;

public class a_2 {

    private final Activity activity;
    private final Intent intent;
    private boolean folderMode;
    private String folderTitle;
    private String imageTitle;

    private a_2(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    public void b(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public void c(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public void f(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    // There is no camera here, so its directory and flag have nothing to set.
    public void e(String directory) {
    }

    public void j(boolean showCamera) {
    }

    public void k() {
        intent.putExtra(ImagePickerActivity.EXTRA_SINGLE, true);
    }

    public void i() {
        intent.putExtra(ImagePickerActivity.EXTRA_SINGLE, false);
    }

    public void h(int limit) {
        intent.putExtra(ImagePickerActivity.EXTRA_LIMIT, limit);
    }

    public void l(int requestCode) {
        intent.putExtra(ImagePickerActivity.EXTRA_TITLE, folderMode ? folderTitle : imageTitle);
        activity.startActivityForResult(intent, requestCode);
    }
}
