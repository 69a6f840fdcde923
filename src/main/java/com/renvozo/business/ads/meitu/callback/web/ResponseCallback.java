package com.renvozo.business.ads.meitu.callback.web;

import android.content.Context;

/**
 * 请求结果回调
 */
public interface ResponseCallback {
    /**
     * @param request   请求的命令
     * @param callback  回调接口
     */
    void onResponse(Context context, String request, ResultCallback callback);
}
