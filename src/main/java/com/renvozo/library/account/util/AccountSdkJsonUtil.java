/*
 * Wraps one shared Gson instance that converts objects to JSON and back, including JSON arrays
 * read into an ArrayList of a given element class.
 */
package com.renvozo.library.account.util;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class AccountSdkJsonUtil {
    private static Gson mGson = new Gson();

    private AccountSdkJsonUtil() {
        // hide the default constructor
    }

    public static String toJson(Object src) {
        return mGson.toJson(src);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return mGson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return mGson.fromJson(json, cls);
    }


    public static <T> ArrayList<T> fromJsonToList(String json, Class<T> classOfT) {
        // Builds the runtime type ArrayList<classOfT>, so Gson creates elements of classOfT; with
        // a raw ArrayList.class it would create generic maps instead.
        Type listType = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, classOfT);
        return mGson.fromJson(json, listType);
    }
}
