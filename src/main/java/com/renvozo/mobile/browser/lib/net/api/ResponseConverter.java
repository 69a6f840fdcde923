package com.renvozo.mobile.browser.lib.net.api;

/**
 * 响应转换器
 *
 */
public interface ResponseConverter<T> {

    /**
     * 转换body。
     * 将字符串转为我们需要的对象。
     *
     * @param result 网络请求返回的数据
     */
    T convertResponseBody(String result);

    /**
     * 默认的返回body。
     */
    T defaultResponseBody();

}
