package com.renvozo.mobile.browser.lib.download.consumer.task;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * Builds the stored file name of a request from its name and mime type.
 */
public class DownloadKeyUtils {

    /**
     * Keeps the name when it already has an extension; otherwise appends the extension of the mime
     * type, e.g. ("application/pdf", "report") gives "report.pdf".
     */
    public static String generateKey(String mimeType, String fileName) {
        // lastIndexOf > 0 so a leading dot, as in ".bashrc", does not count as an extension.
        if (TextUtils.isEmpty(fileName) || fileName.lastIndexOf('.') > 0) {
            return fileName;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // An unknown mime type leaves the name without an extension.
        return TextUtils.isEmpty(extension) ? fileName : fileName + "." + extension;
    }

    /**
     * The name with no mime type: path parts and characters that a file name cannot hold are
     * dropped.
     */
    public static String generateKeyFromName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        // Keeps the part after the last slash, or the whole name when there is no slash.
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        // Backslash, colon, star, question mark, quote, angle brackets and bar become "_", e.g.
        // "a:b?.txt" gives "a_b_.txt".
        return name.replaceAll("[\\\\:*?\"<>|]", "_");
    }
}
