package com.renvozo.grace.http.base;

import java.util.List;
import java.util.Map;

/**
 * 获取请求返回
 */
public interface ResponseInfo {

    /**
     * 获取状态码
     */
    int getStatusCode();

    /**
     * 获取头部信息
     */
    Map<String, List<String>> getHeaders();

    /**
     * 获取指定头部信息
     * @param key header key
     */
    String getHeader(String key);

}
