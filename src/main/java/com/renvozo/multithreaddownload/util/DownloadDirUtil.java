package com.renvozo.multithreaddownload.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The default download directory: the app's external Download dir, else its internal files dir.
 */
public class DownloadDirUtil {

    public static File getDownloadDir(Context context) {
        // Null when external storage is unavailable; then a download folder under the internal
        // files dir is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
