/*
 * Wraps a RequestBody so that writing it reports upload progress. writeTo places a counting sink
 * between the delegate and okhttp's sink. Each chunk that reaches the counting sink sends a type-1
 * ProgressEvent straight to the single listener, with no EventDispatcher involved.
 */
package com.renvozo.mobile.browser.lib.net.progress;

import com.renvozo.mobile.browser.lib.net.api.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 传入一个RequestBody，会生成一个自定义的RequestBody
 * */
public class ProgressRequestBody extends RequestBody {

    private RequestBody delegate;
    private ProgressListener listener;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // If the delegate throws IOException, the length is reported as -1, which okhttp treats as
        // unknown.
        long contentLength = -1L;
        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The buffer sits in front of the counting sink. The counting sink therefore sees buffered
        // segments, not each write the delegate makes, and events fire once per segment.
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        delegate.writeTo(bufferedSink);
        // Without this flush, bytes still held in the buffer would not reach the counting sink or
        // the network before writeTo returns.
        bufferedSink.flush();
    }

    /**
     * 每次写入数据之后都会通知观察者，来达到监测进度的目的。
     * */
    private final class CountingSink extends ForwardingSink {
        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override public void write(Buffer source, long byteCount) throws IOException {
            // Data is forwarded before the listener is notified, so an event is only sent after
            // the write succeeds. A null listener just skips notification.
            super.write(source, byteCount);
            if (listener != null) {
                // 1：上传进度
                listener.onProgress(new ProgressEvent.Builder().setType(1).build());
            }
        }
    }
}
