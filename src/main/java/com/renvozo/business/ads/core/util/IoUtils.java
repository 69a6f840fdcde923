package com.renvozo.business.ads.core.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without throwing.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Same as closeQuietly: a null closeable is ignored and an IOException from close is
     * swallowed.
     */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the stream is given up
            }
        }
    }
}
