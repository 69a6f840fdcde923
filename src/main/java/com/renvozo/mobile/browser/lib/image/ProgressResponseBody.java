/*
 * ResponseBody wrapper that reports how much of the body has been read to an
 * ImageProgressManager.ProgressEntry. Content type and length come straight from the wrapped body.
 * The first source() call wraps the original source in a ProgressSource, and every later read goes
 * through that one counter. The counter calls dispatchProgress when the percentage changes, and
 * calls markDone on reaching the end or on close.
 */
package com.renvozo.mobile.browser.lib.image;

import android.support.annotation.NonNull;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Timeout;

import java.io.IOException;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

class ProgressResponseBody extends ResponseBody {
    private ResponseBody body;
    private BufferedSource bufferedSource;
    private ImageProgressManager.ProgressEntry entry;

    ProgressResponseBody(ImageProgressManager.ProgressEntry entry, ResponseBody body) {
        this.entry = entry;
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Cached so repeated source() calls share one buffered source and one byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(body, entry));
        }
        return bufferedSource;
    }

    private static class ProgressSource extends ForwardingSource {
        /**
         * Taken from contentLength, which is -1 when OkHttp does not know the length.
         */
        private final double totalBytes;
        private final ImageProgressManager.ProgressEntry entry;

        private double bytesRead;
        private float lastPercent;

        ProgressSource(ResponseBody body, ImageProgressManager.ProgressEntry entry) {
            super(body.source());
            totalBytes = body.contentLength();
            // wrap always passes an entry, falling back to DONE_ENTRY, so this only guards direct
            // construction.
            this.entry = Objects.requireNonNull(entry);
        }

        @Override
        public long read(@NonNull Buffer sink, long byteCount) throws IOException {
            long bytes = super.read(sink, byteCount);
            // Once done, either through DONE_ENTRY or an earlier markDone, bytes pass through
            // without counting.
            if (entry.isDone()) {
                return bytes;
            }
            // -1 marks the end of the stream
            if (bytes == -1) {
                bytesRead = totalBytes;
            } else {
                bytesRead += bytes;
            }
            // With an unknown length, only the end of the stream is reported.
            if (totalBytes < 0 && bytes != -1) {
                return bytes;
            }
            // For example, 50 of 200 bytes gives 25.0. With an unknown length, the end sets
            // bytesRead to -1, so -1 / -1 gives 100, and abs keeps any result positive.
            float percent = Math.abs((float) (100 * (bytesRead / totalBytes)));
            // lastPercent starts at 0, so a read that still rounds to 0 percent is not dispatched.
            if (percent != lastPercent) {
                entry.dispatchProgress(percent);
            }
            lastPercent = percent;
            // Either test finishes the entry, so later reads return at the isDone check and a new
            // subscribe creates a fresh entry.
            if (percent == 100 || bytesRead == totalBytes) {
                entry.markDone();
            }
            return bytes;
        }

        @Override
        public void close() throws IOException {
            // Marks the entry done even after a partial read, so a closed download never reports
            // further progress.
            super.close();
            entry.markDone();
        }

        @Override
        public Timeout timeout() {
            return super.timeout();
        }
    }
}
