/*
 * Wraps an OkHttp RequestBody so that writing it reports progress. writeTo sends the inner body
 * through a counting sink. Each write adds its byte count and passes the running total and the
 * body's content length to the callback. Content type and length come unchanged from the inner
 * body.
 */
package com.renvozo.grace.http.base.body;

import com.renvozo.grace.http.utils.HttpLogger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private static final String TAG = ProgressRequestBody.class.getSimpleName();

    public interface ProgressCallback {
        public void onProgress(long current, long total);
    }

    private final RequestBody body;
    private final ProgressCallback listener;

    public ProgressRequestBody(RequestBody body, ProgressCallback listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        // Each writeTo wraps the sink it is given, so a request that is sent again writes to its
        // own sink and counts from zero.
        BufferedSink sink = Okio.buffer(wrapSink(bufferedSink));
        body.writeTo(sink);
        // Pushes bytes still held by the buffer through the counting sink, so the last chunk is
        // both sent and counted.
        sink.flush();
    }

    private Sink wrapSink(Sink delegate) {
        return new ForwardingSink(delegate) {
            long written = 0;
            long total = 0;
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                try {
                    super.write(source, byteCount);
                    // Length is fetched on the first write, and again on later writes while it is
                    // 0. If contentLength returns -1, total stays -1.
                    if (total == 0) {
                        total = contentLength();
                    }
                    written += byteCount;
                    HttpLogger.logger.d(TAG, "sink : " + written + "/" + total);
                    if (listener != null) {
                        listener.onProgress(written, total);
                    }
                } catch (IllegalStateException e) {
                    throw new IOException(e.getMessage());
                } catch (IllegalArgumentException argExcpetion) {
                    throw new IOException(argExcpetion.getMessage());
                }
            }
        };
    }

}
