/*
 * Runs one prepared IoMethod call, either synchronously or on a background thread, and turns the
 * raw bytes into the result. The constructor builds the callable at once, so argument checks such
 * as the OUT null check throw at construction rather than at execution.
 */
package com.renvozo.mobile.browser.infoflow.data.api.ares;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkioBuffer<R> implements Buffer<R> {

    /**
     * Each instance owns its own single-thread executor, so queued calls on one Buffer run one at
     * a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Callable<byte[]> mCallable;
    private final IoMethod<R, ?> ioMethod;
    private final Object[] args;

    OkioBuffer(IoMethod<R, ?> ioMethod, Object[] args) {
        this.ioMethod = ioMethod;
        this.args = args;
        this.mCallable = createOkio(ioMethod);
    }

    private Callable<byte[]> createOkio(IoMethod<R, ?> ioMethod) {
        ParamBuilder paramBuilder = ioMethod.toParam(args);
        return ioMethod.toBuffer(paramBuilder);
    }

    @Override
    public R execute() throws Exception {
        byte[] bytes = mCallable.call();
        return parseResult(bytes);
    }

    @Override
    public void enqueue(final Callback<R> callback) {
        // Callbacks run on the executor thread, and failures from reading, writing or converting
        // all reach onFailure.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = mCallable.call();
                    R r = parseResult(bytes);
                    callback.onResponse(OkioBuffer.this, r);
                } catch (Exception e) {
                    callback.onFailure(OkioBuffer.this, e);
                }
            }
        });
    }

    private R parseResult(byte[] bytes) {
        Object sourceData = null;
        // The first argument is passed along so that OUT calls can return it.
        if (args != null && args.length > 0)
            sourceData = args[0];

        return ioMethod.toResult(bytes, sourceData);
    }

    @Override
    public void cancel() {
    }

    @Override
    public Buffer<R> clone() {
        // The copy shares the same args array and rebuilds its callable from it.
        return new OkioBuffer<>(ioMethod, args);
    }
}
