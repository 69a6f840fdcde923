/*
 * Collects a response's bytes chunk by chunk through appendData; the client fills it, and callers
 * read it back as an array or write it to a stream.
 */
package com.tencent.common.http;

import java.io.IOException;
import java.io.OutputStream;

/** The body of an HTTP response as it is received. */
public interface ResponseBody {
    int getSize();

    boolean hasContent();

    void appendData(byte[] chunk);

    byte[] getData();

    void cancel();

    boolean isStreaming();

    void writeTo(OutputStream outputStream) throws IOException, InterruptedException;

    void writeTo(OutputStream outputStream, boolean streaming) throws IOException, InterruptedException;

    String parseFileName();
}
