/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit.internal;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The kernel loader's helpers: the loader steps and exceptions go to the log, files are copied.
 */
public class QhAdapter {
    private static final String TAG = "QhAdapter";

    /** This stand-in runs the system WebView, which has no renderer process of the app's own. */
    public static boolean isRendererProcess() {
        return false;
    }

    public static void addLoaderStep(String step) {
        Log.d(TAG, "loader step " + step);
    }

    public static void addException(String exception) {
        Log.w(TAG, "loader exception " + exception);
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }

    public static boolean extractAsset(Context context, String assetName, File target) {
        try {
            return copy(context.getAssets().open(assetName), target);
        } catch (IOException e) {
            addException("extract " + assetName + ": " + e);
            return false;
        }
    }

    public static boolean copyFile(File source, File target) {
        try {
            return copy(new FileInputStream(source), target);
        } catch (IOException e) {
            addException("copy " + source + ": " + e);
            return false;
        }
    }

    private static boolean copy(InputStream in, File target) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8 * 1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
