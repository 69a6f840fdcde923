/*
 * Two static helpers: one reads a whole stream into a string and one reads the clipboard's current
 * text.
 */
package com.renvozo.mobile.browser.lib.webkit.b;

import android.content.ClipboardManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamClipboardUtil {
    /**
     * Reads in 1024-byte chunks until read returns -1. On an IOException, the bytes read so far
     * are still returned, and the stream is only closed when no exception occurs. The bytes are
     * decoded with the platform default charset.
     */
    public static String readStream(InputStream inputStream) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        try {
            while (true) {
                int len = inputStream.read(b);
                if (len == -1) {
                    break;
                }
                bo.write(b, 0, len);
            }
            bo.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return bo.toString();
    }

    public static String getClipboardText(Context context) {
        CharSequence sequence = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        // null when the clipboard holds no text.
        return sequence == null ? null : sequence.toString();
    }
}
