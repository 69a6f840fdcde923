/*
 * Decodes a base64 picture sent by the page, writes it to a new path from FileNameGenerator,
 * passes that path to Utils.scanFile, and shows a toast with the saved path or a failure message.
 */
package com.renvozo.webview.mtscript;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

import java.io.FileOutputStream;

/**
 * MTJs.saveToClient(base64): the page hands a picture (base64, data url allowed) to be saved in
 * the gallery.
 */
public class MTCommandImageBase64SaveScript {
    private static final String TAG = "MTCommandImageBase64SaveScript";

    public static void saveToClient(String base64) {
        String path = saveBase64Image(base64);
        if (path != null) {
            Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_pic_save_at) + path);
        } else {
            Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_download_failed));
        }
    }

    /**
     * @return the saved file, or null when the data does not decode or cannot be written
     */
    static String saveBase64Image(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // A data URL such as "data:image/png;base64,iVBO..." keeps only the part after the first
        // comma. A plain base64 string, or one with a comma but no "data:" prefix, is decoded
        // whole.
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        FileOutputStream out = null;
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which the catch turns
            // into null.
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            String path = FileNameGenerator.generateImageSavePath();
            out = new FileOutputStream(path);
            out.write(data);
            out.close();
            // Nulling the stream after a successful close keeps finally from closing it twice;
            // finally closes only when the write or the close failed.
            out = null;
            Utils.scanFile(path);
            return path;
        } catch (Exception e) {
            Utils.e(TAG, "save image failed: " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
