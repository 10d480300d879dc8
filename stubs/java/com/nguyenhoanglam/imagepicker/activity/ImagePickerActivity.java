// Stand-in for the image picker's screen (the picker is not served): lists the image files under
// the device's Pictures folder; single mode returns the one tapped, multi mode lets the user check
// up to the limit and returns them with Done. The result is RESULT_OK with "selectedImages", an
// ArrayList of PickedImage.
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.picker.core.model.PickedImage;

public class ImagePickerActivity extends Activity {

    static final String EXTRA_SINGLE = "single";
    static final String EXTRA_LIMIT = "limit";
    static final String EXTRA_TITLE = "title";

    private final ArrayList<PickedImage> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean single = getIntent().getBooleanExtra(EXTRA_SINGLE, true);
        final int limit = single ? 1 : getIntent().getIntExtra(EXTRA_LIMIT, Integer.MAX_VALUE);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        list.addView(title);

        List<File> images = new ArrayList<>();
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        for (final File image : images) {
            final CheckBox item = new CheckBox(this);
            item.setText(image.getName());
            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (!checked) {
                        removePath(image.getPath());
                    } else if (selected.size() >= limit) {
                        button.setChecked(false);
                    } else {
                        selected.add(new PickedImage(image.getPath()));
                        if (single) {
                            finishWithSelection();
                        }
                    }
                }
            });
            list.addView(item);
        }
        if (!single) {
            Button done = new Button(this);
            done.setText("Done");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithSelection();
                }
            });
            list.addView(done);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private void removePath(String path) {
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (selected.get(i).getPath().equals(path)) {
                selected.remove(i);
            }
        }
    }

    private void finishWithSelection() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", selected));
        }
        finish();
    }

    private static void findImages(File folder, List<File> images) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file, images);
            } else if (name.matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                images.add(file);
            }
        }
    }
}
