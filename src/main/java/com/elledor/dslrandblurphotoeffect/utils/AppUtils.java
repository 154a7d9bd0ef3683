/*
 * Single shared location constant, built from the external storage root when the class is first
 * loaded.
 */
package com.elledor.dslrandblurphotoeffect.utils;

import android.os.Environment;

public class AppUtils {

    /** Folder on external storage where BlurActivity saves creations and ViewActivity lists them. */
    public static final String FOLDER_NAME =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/DSLR Blur";
}
