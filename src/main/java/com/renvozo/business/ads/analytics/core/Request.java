package com.renvozo.business.ads.analytics.core;

import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * Contract for a request to a url that can be prepared, read as bytes and released.
 */
public interface Request {
    String getUrl();

    String getContentType();

    void prepare();

    void release();

    /**
     * contentType must be non-null.
     */
    boolean accept(@NonNull String contentType);

    byte[] readBytes() throws IOException;
}
