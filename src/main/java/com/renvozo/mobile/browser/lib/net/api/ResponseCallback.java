package com.renvozo.mobile.browser.lib.net.api;

import com.renvozo.mobile.browser.lib.net.NetResponse;

/**
 * 请求完成时调用回调
 */
public interface ResponseCallback<T> {

    /**
     * 请求结束之后的回调
     *
     * @param response 返回的数据
     */
    void onFinished(NetResponse<T> response);

}
