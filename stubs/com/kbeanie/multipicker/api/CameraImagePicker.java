// Stand-in for the image picker library (not served by any registry here): what LaunchActivity calls.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Has the camera app write a photo into a file that the app owns. */
public class CameraImagePicker extends BasePicker {

    public static final int PICK_IMAGE_CAMERA = 4222;

    private String path;
    private int requestId = PICK_IMAGE_CAMERA;

    public CameraImagePicker(Activity activity) {
        super(activity);
    }

    /** Logging, metadata and thumbnails are not made by this stand-in. */
    public void setDebugglable(boolean debuggable) {
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void shouldGenerateMetadata(boolean generateMetadata) {
    }

    public void shouldGenerateThumbnails(boolean generateThumbnails) {
    }

    /** Starts the camera with an output URI for a new file and returns that file's path. */
    public String pickImage() {
        File file = newImageFile();
        path = file.getPath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestId);
        return path;
    }

    /** Sets the output path again after the activity was recreated while the camera was open. */
    public void reinitialize(String path) {
        this.path = path;
    }

    public void submit(Intent data) {
        deliver(path == null ? null : new File(path));
    }
}
