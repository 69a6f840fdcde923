package com.renvozo.grace.http.base;

import java.io.File;

/**
 * 封装请求参数
 */
public interface RequestParams {

    /**
     * Unlike putQueryParam, the file and byte-array variants have no doc here; how their values are
     * encoded is left to the implementation.
     */
    void putFile(String key, File file);
    /**
     * 设置参数
     * @param key 参数名
     * @param value 参数值
     */
    void putQueryParam(String key, String value);

    void putBytes(String key, byte[] value);
    /**
     * 设置请求地址
     * @param url 请求地址
     */
    void setUrl(String url);

    /**
     * 设置Header
     * @param key 参数名
     * @param value 参数值
     */
    void putHeader(String key, String value);

    /**
     * 设置表单参数
     * @param key 参数名
     * @param value 参数值
     */
    void putFormParam(String key, String value);

    /**
     * 设置multipart参数
     * @param key 参数名
     * @param value 参数值
     */
    void putMultipartParam(String key, String value);

    /**
     * 释放资源
     */
    void release();

}
