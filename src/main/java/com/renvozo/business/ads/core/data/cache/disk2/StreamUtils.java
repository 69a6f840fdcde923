package com.renvozo.business.ads.core.data.cache.disk2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying with progress, for the disk cache.
 */
public final class StreamUtils {
    /**
     * Copies in 32 KB reads.
     */
    private static final int BUFFER_SIZE = 32 * 1024;

    private StreamUtils() {
    }

    /**
     * Told of the bytes copied so far; returning false stops the copy.
     */
    public interface ProgressListener {
        boolean onProgress(int progress, int total);
    }

    /**
     * @return false when the listener stopped the copy
     */
    public static boolean copyStream(InputStream is, OutputStream os, ProgressListener listener) throws IOException {
        // available() is only an estimate and may be 0, so progress reports max(total, current) as
        // the total.
        int total = is.available();
        int current = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
            current += count;
            if (listener != null && !listener.onProgress(current, Math.max(total, current))) {
                // A stop returns without flushing; the caller discards the partial output.
                return false;
            }
        }
        os.flush();
        return true;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are swallowed. Callers learn of failures only from the copy itself.
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the stream is given up
            }
        }
    }
}
