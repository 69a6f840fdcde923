/*
 * Contract for a view that holds an image URL and a target size, receives either a bitmap or an
 * error code through setBitmap, and reports the outcome through BitmapLoadCallback keyed by an id.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.net.URL;

public interface BitmapLoadView {

    boolean setUrl(String url);

    @Nullable
    URL getUrl();

    void setState(int state);

    int getState();

    void setLoadBitmapCallback(BitmapLoadCallback callback);

    /**
     * 获取目标宽高
     */
    int getTargetWidth();

    int getTargetHeight();

    /**
     * @param bitmap 需要显示的bitmap
     * @param errorCode 错误码
     */
    void setBitmap(Bitmap bitmap, boolean load, int errorCode);

    interface BitmapLoadCallback {
        void onLoadSuccess(int id, int code, boolean load);

        void onLoadFailure(int id, int code, boolean load);
    }
}
