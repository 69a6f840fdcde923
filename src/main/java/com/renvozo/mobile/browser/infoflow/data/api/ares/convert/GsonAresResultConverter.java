package com.renvozo.mobile.browser.infoflow.data.api.ares.convert;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.infoflow.data.api.ares.base.IAresConverter;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Stores values as UTF-8 JSON through Gson. It takes every type, so it is added after the
 * converters for plain String and byte[].
 */
public class GsonAresResultConverter<T> implements IAresConverter<T> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Gson gson = new Gson();

    @Override
    public boolean match(Type type) {
        return type != null;
    }

    @Override
    public T convert(Type type, byte[] value) {
        if (value == null) {
            return null;
        }
        return gson.fromJson(new String(value, UTF_8), type);
    }

    @Override
    public byte[] convert(Object[] value) {
        return gson.toJson(value[0]).getBytes(UTF_8);
    }
}
