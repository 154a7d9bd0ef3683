// Stand-in for the image picker library (not served by any registry here): what LaunchActivity calls.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Picks a photo from the gallery and copies it into a file that the app owns. */
public class ImagePicker extends BasePicker {

    public static final int PICK_IMAGE_DEVICE = 3111;

    public ImagePicker(Activity activity) {
        super(activity);
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), PICK_IMAGE_DEVICE);
    }

    public void submit(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            deliver(null);
            return;
        }
        File file = newImageFile();
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            file.delete();
        }
        deliver(file);
    }
}
