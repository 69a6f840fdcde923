/*
 * Lazily creates one shared Gson instance with double-checked locking and wraps parsing so that
 * failures give null instead of an exception.
 */
package com.renvozo.webview.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json解析帮助类, 复用同一个Gson实例, 解析出错时不抛异常
 */
public class GsonHelper {
    private static Gson sGson = null;

    private static void init() {
        if (sGson == null) {
            synchronized (GsonHelper.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
    }

    public static Gson getInstance() {
        init();
        return sGson;
    }

    /**
     * Gives null on any exception, so callers must treat null as a parse failure.
     */
    public static <T> T fromJsonNoException(String json, Type type) {
        T t = null;
        try {
            t = getInstance().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }
}
