/*
 * Reads the whole response body as a string and passes it, with Gson, to the parser registered for
 * the return type.
 */
package com.renvozo.mobile.browser.infoflow.converter;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.infoflow.converter.parser.ParserRegistry;

import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final ParserRegistry.Parser parser;
    private final Gson gson;

    JsonResponseBodyConverter(Type type, Gson gson) {
        // The return type must be a plain Class for this cast. A class with no registered parser
        // gets the fallback, which returns null.
        this.parser = ParserRegistry.parserFor((Class) type);
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String json = value.string();
        return parser.parse(gson, json);
    }
}
