/*
 * Copies streams through a 4 KB buffer, reads a whole stream into a UTF-8 string, and closes
 * Closeables quietly.
 */
package com.renvozo.library.util.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class StreamUtils {

    public static String inputStream2String(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads until the end of the stream but leaves is open, so the caller still has to close
        // it.
        copy(is, out);
        return out.toString("UTF-8");
    }

    public static void copy(InputStream is, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        while ((length = is.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        // Flushing at the end pushes out bytes still held when out wraps a buffer.
        out.flush();
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
