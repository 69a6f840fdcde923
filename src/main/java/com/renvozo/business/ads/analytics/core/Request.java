package com.renvozo.business.ads.analytics.core;

import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * Contract for a named request that can be prepared, read as bytes and released.
 */
public interface Request {
    String getName();

    String getId();

    void prepare();

    void release();

    /**
     * contentType must be non-null.
     */
    boolean accept(@NonNull String contentType);

    byte[] readBytes() throws IOException;
}
