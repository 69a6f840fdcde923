/*
 * Wraps a ResponseBody so that reading it reports download progress through the shared
 * EventDispatcher. The first call to source() builds one buffered, counting stream over the
 * delegate's source and caches it. Each read from that stream sends a type-2 event.
 */
package com.renvozo.mobile.browser.lib.net.progress;

import com.renvozo.mobile.browser.lib.net.dispatch.EventDispatcher;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 这个类主要用于监测数据的下载进度
 * */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    private final EventDispatcher listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody delegate, EventDispatcher listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Caching ensures every caller reads the same wrapped stream. A fresh wrapper on each call
        // would lose bytes already held in the earlier buffer.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new CountingSource(source);
    }

    /**
     * 在输入流上添加一个counting，当操作流时，会出发观察者的观察事件，完成进度的监测。
     * */
    private class CountingSource extends ForwardingSource {
        /**
         * A running total of bytes delivered, for this body only.
         */
        long totalBytesRead = 0L;

        CountingSource(Source delegate) {
            super(delegate);
        }

        @Override public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            // A return of -1 marks end of stream and adds nothing. For example, reads of 8192 then
            // -1 leave the total at 8192.
            totalBytesRead += bytesRead != -1 ? bytesRead : 0;
            // An event is dispatched on every read, including the final end-of-stream read, so a
            // body read in two chunks produces three events.
            if (listener != null) {
                // 2：下载进度
                listener.dispatchProgress(new ProgressEvent.Builder().setType(2).build());
            }
            return bytesRead;
        }
    }
}
