/*
 * Glide data fetcher that downloads a GlideUrl through an OkHttp Call.Factory and returns the body
 * as an InputStream. loadData builds the request and enqueues it with this object as the OkHttp
 * callback, so the result arrives later in onResponse or onFailure. cleanup closes the stream and
 * body and drops Glide's callback, and any response that arrives afterwards is closed unread.
 */
package com.renvozo.mobile.browser.lib.image.loader;

import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements DataFetcher<InputStream>, Callback {

    private static final String TAG = "OkHttpFetcher";
    private final Call.Factory client;
    private final GlideUrl model;
    private InputStream stream;
    private ResponseBody response;
    private DataFetcher.DataCallback<? super InputStream> callback;
    /**
     * volatile so that cancel, reading it through a local copy, sees the call set in loadData even
     * from another thread.
     */
    private volatile Call call;


    public OkHttpFetcher(Call.Factory client, GlideUrl model) {
        this.client = client;
        this.model = model;
    }


    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        // 使用OkHttp，抓取图片资源对象
        Request.Builder requestBuilder = new Request.Builder().url(model.toStringUrl());
        // Every header in the GlideUrl is copied; addHeader appends, so repeated names are kept
        // rather than replaced.
        for (Map.Entry<String, String> headerEntry : model.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();

        // Stored before enqueue, because the response can arrive on another thread as soon as
        // enqueue returns.
        this.callback = callback;
        call = client.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "OkHttp failed to obtain result", e);
        }
        // Copied to a local so that a concurrent cleanup cannot set it to null between the check
        // and the call.
        DataFetcher.DataCallback<? super InputStream> callback = this.callback;
        if (callback == null) {
            return;
        }
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        DataFetcher.DataCallback<? super InputStream> callback = this.callback;
        // A null callback means cleanup has already run, so the response is closed here to release
        // it.
        if (callback == null) {
            response.close();
            return;
        }
        // The body is kept in a field so cleanup() can close it, even when the load fails.
        this.response = response.body();
        if (response.isSuccessful()) {
            // contentLength is -1 when the server sends no length; obtain wraps the body stream
            // together with that value.
            long contentLength = Preconditions.checkNotNull(this.response).contentLength();
            stream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // A status outside 200 to 299 becomes an HttpException with the status message and
            // code; the body stays in the field for cleanup to close.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (response != null) {
            response.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // A null call means loadData has not run yet, so there is nothing to cancel.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
