/*
 * A Retrofit converter factory that wraps Gson's. Responses of methods carrying an enabled
 * @JsonBody go to JsonResponseBodyConverter, which uses the parser registered for the return type.
 * Every other response and every request body goes to the Gson delegate. Both paths share one Gson
 * instance.
 */
package com.renvozo.mobile.browser.infoflow.converter;

import com.google.gson.Gson;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class InfoflowConverterFactory extends Converter.Factory {


    public static InfoflowConverterFactory create() {
        return new InfoflowConverterFactory(new Gson());
    }


    /**
     * A null Gson throws NullPointerException with the message "gson == null".
     */
    public static InfoflowConverterFactory createWith(Gson gson) {
        return new InfoflowConverterFactory(Objects.requireNonNull(gson, "gson == null"));
    }

    private final GsonConverterFactory delegate;
    private final Gson gson;

    private InfoflowConverterFactory(Gson gson) {
        this.delegate = GsonConverterFactory.create(gson);
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        // The first enabled JsonBody wins. @JsonBody(enabled = false) falls through to the
        // delegate.
        for (Annotation annotation : annotations) {
            if (annotation instanceof JsonBody && ((JsonBody) annotation).enabled()) {
                return new JsonResponseBodyConverter<>(type, gson);
            }
        }
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
