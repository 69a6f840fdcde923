/*
 * An HTTP request that also carries a preload flag, an optional download listener and the local
 * file path chosen for it. The notify methods pass start, failure and success to the listener only
 * while it is set, so after clearListener they do nothing. compareTo orders requests by the
 * preload flag alone.
 */
package com.renvozo.business.ads.core.data.net.a;

import android.support.annotation.NonNull;
import com.renvozo.business.ads.core.data.net.download.MaterialDownloadListener;

/**
 * 网络请求对象，这里添加了预加载字段{@code isPreload}，判断是否是预加载。此外，还添加了一个下载回调监听器。
 */
final class DownloadRequest extends com.renvozo.grace.http.HttpRequest
        implements Comparable {
    private final boolean isPreload;
    /**
     * Not final: clearListener nulls it once the request has reported its result, and getListener
     * then returns null.
     */
    private MaterialDownloadListener listener;
    private String localPath;

    DownloadRequest(final boolean isPreload, final MaterialDownloadListener listener) {
        super();
        this.isPreload = isPreload;
        this.listener = listener;
    }

    boolean isPreload() {
        return isPreload;
    }

    void clearListener() {
        listener = null;
    }

    void notifyStart() {
        if (listener != null) {
            listener.onStart("");
        }
    }

    void notifyFailure(int statusCode, CharSequence headers) {
        if (listener != null) {
            listener.onError(statusCode, headers);
        }
    }

    void notifySuccess() {
        if (listener != null) {
            // Success reports the request URL with a fixed 0 as the second argument.
            listener.onComplete(getUrl(), 0);
        }
    }

    MaterialDownloadListener getListener() {
        return listener;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Preload requests compare as smaller. Preload against non-preload gives -1 and the reverse
     * gives 1. Two requests of the same kind give 0, as does any object that is not a
     * DownloadRequest.
     */
    @Override
    public int compareTo(@NonNull final Object o) {
        int ret = 0;
        if (o instanceof DownloadRequest) {
            final DownloadRequest request = (DownloadRequest) o;
            if (isPreload && request.isPreload
                    || !isPreload && !request.isPreload) {
                return ret;
            } else if (isPreload) {
                ret = -1;
            } else {
                ret = 1;
            }
        }
        return ret;
    }
}
