/*
 * Contract for parsers that turn a JSON string into T and may throw JSONException.
 */
package com.renvozo.business.ads.core.data.net.b;

import org.json.JSONException;

/**
 * 解析器
 */
public interface JsonParser3<T> {

    T parse(String json) throws JSONException;
}
