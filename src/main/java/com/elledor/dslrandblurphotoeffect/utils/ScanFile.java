/*
 * Thin wrapper that passes one file path to MediaScannerConnection.
 */
package com.elledor.dslrandblurphotoeffect.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Has the system's media scanner index a file that was saved or deleted, so the gallery shows the
 * change.
 */
public class ScanFile {

    public void refreshGallery(Context context, String path, int apiVersion) {
        // Null mime types let the scanner infer the type from the file extension, and the null
        // callback means nothing learns when scanning ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
