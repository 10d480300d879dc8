// Stand-in for the image picker's builder (the picker is not served), with the calls that the
// forms make: create(activity) makes it; single(), multi() and limit(n) set what may be picked;
// folderMode, folderTitle and imageTitle choose the title; there is no camera, so imageDirectory
// and showCamera set nothing; start(requestCode) starts ImagePickerActivity for a result.
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    private final Activity activity;
    private final Intent intent;
    private boolean folderMode;
    private String folderTitle;
    private String imageTitle;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public void folderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public void folderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public void imageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public void imageDirectory(String directory) {
    }

    public void showCamera(boolean showCamera) {
    }

    public void single() {
        intent.putExtra(ImagePickerActivity.EXTRA_SINGLE, true);
    }

    public void multi() {
        intent.putExtra(ImagePickerActivity.EXTRA_SINGLE, false);
    }

    public void limit(int limit) {
        intent.putExtra(ImagePickerActivity.EXTRA_LIMIT, limit);
    }

    public void start(int requestCode) {
        intent.putExtra(ImagePickerActivity.EXTRA_TITLE, folderMode ? folderTitle : imageTitle);
        activity.startActivityForResult(intent, requestCode);
    }
}
