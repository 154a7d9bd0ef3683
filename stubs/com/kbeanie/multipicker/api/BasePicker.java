// Stand-in for the image picker library (not served by any registry here): what LaunchActivity calls.
package com.kbeanie.multipicker.api;

import android.app.Activity;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.Collections;

/** What both pickers share: the activity that starts the pick, the callback, the hand-over. */
public abstract class BasePicker {

    protected final Activity activity;
    protected ImagePickerCallback callback;

    protected BasePicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /** A new file in the app's own files folder for a picked photo. */
    protected File newImageFile() {
        return new File(activity.getFilesDir(), "IMG_" + System.nanoTime() + ".jpg");
    }

    /** Hands a written photo file to the callback, or reports that there is none. */
    protected void deliver(File file) {
        if (file == null || file.length() == 0) {
            callback.onError("The picked photo could not be read");
        } else {
            callback.onImagesChosen(Collections.singletonList(new ChosenImage(file.getPath())));
        }
    }
}
