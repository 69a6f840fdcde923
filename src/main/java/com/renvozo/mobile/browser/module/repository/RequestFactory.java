/*
 * Builds NetRequest objects for one repository interface method, using that method's annotations
 * as a template. The nested builder reads the method once. POST or GET gives the URL path and
 * request type, CACHE_API gives the cache settings, and each parameter's single @Param annotation
 * is kept by position. The ResponseCallback type argument becomes the type that responses are
 * parsed into. createRequest then fills per-call fields from the arguments, adds a default JSON
 * converter when the caller passes none, builds the request and clears those fields again.
 */
package com.renvozo.mobile.browser.module.repository;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.FormEncoder;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.repository.http.API;
import com.renvozo.mobile.browser.module.repository.http.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

import static com.renvozo.mobile.browser.module.repository.RepositoryCons.HOST;

class RequestFactory {
    /**
     * Name under which createRequest adds the current account's access token on every request.
     */
    private static final String ACCESS_TOKEN = "Access-Token";
    private final String url;
    /**
     * Type that converted responses are parsed into; String.class means the body is handed back
     * unparsed.
     */
    private final Type dataType;
    private final Annotation[] paramKey;
    private final boolean hasToken;
    private final int requestType;
    private final long expireTime;
    /**
     * Per-call state, filled by loadArgs and loadProcessor and cleared at the end of
     * createRequest; one cached factory serves every call of its method, so these fields are only
     * touched inside the synchronized createRequest.
     */
    private Map<String, String> param = null;
    private ResponseCallback callback = null;
    private ResponseConverter processor = null;
    private String cacheKey = null;
    private int cacheType;

    private RequestFactory(builder builder) {
        url = builder.url;
        requestType = builder.requestType;
        dataType = builder.dataType;
        paramKey = builder.paramKey;
        cacheType = builder.cacheType;
        hasToken = builder.hasToken;
        expireTime = builder.expireTime;
    }

    /**
     * @param args object[]型变量参数
     * @return NetRequest
     */
    synchronized NetRequest createRequest(Object[] args) {
        // loadArgs must run first, because loadProcessor installs the default converter only when
        // no @Param.Processor argument was supplied.
        loadArgs(args);
        loadProcessor();
        NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();
        // requestType is 1 for POST and 2 for GET, and that number is what goes to setRequestType.
        requestBuilder.setUrl(url)
                .setRequestType(requestType)
                .setContentType("application/x-www-form-urlencoded")
                .setCallbackOnMainThread(true)
                .addBodyParams(FormEncoder.buildCommonParams(param))
                .setParser(processor)
                .setCallback(callback);
        // cacheType stays 0 unless CACHE_API sets another value, and then the cache is bypassed;
        // otherwise it becomes the cache mode and expireTime the duration, e.g. socialRecommend's
        // 1000 * 60 * 60 gives 3600000.
        if (cacheType == 0) {
            requestBuilder.setSkipCache(true);
        } else {
            requestBuilder.setSkipCache(false);
            requestBuilder.setCacheMode(cacheType);
            requestBuilder.setCacheDuration(expireTime);
        }
        // A @Param.CacheKey argument, when non-empty, is passed through setMethod; socialDetail is
        // the only interface method declaring one.
        if (!TextUtils.isEmpty(cacheKey)) {
            requestBuilder.setMethod(cacheKey);
        }
        requestBuilder.addParam(ACCESS_TOKEN, AccountManager.getInstance().getAccessToken());
        //参数用完后要及时释放
        param = null;
        callback = null;
        processor = null;
        cacheKey = null;
        return requestBuilder.build();
    }

    private void loadProcessor() {
        // A caller-supplied converter is the only thing that skips this default.
        if (processor == null) {
            processor = new ResponseConverter() {

                @Override
                public Object convertResponseBody(String responseBody) {
                    Object result = responseBody;
                    // A String callback type gets the raw body; any other type is parsed with Gson
                    // into dataType, e.g. ResponseCallback<FeedDetailResponse> yields a
                    // FeedDetailResponse.
                    if (dataType != String.class) {
                        if (DebugConfig.isCustomEnvironment() || DebugConfig.isDebug()) {
                            Logger2.i("body:" + responseBody);
                        }
                        CommonResponse baseResult = new Gson().fromJson(responseBody, dataType);
                        // A null parse result is passed on as null rather than as the raw text.
                        if (baseResult != null) {
                            result = baseResult;
                        } else {
                            responseBody = null;
                            result = null;
                        }
                    }
                    return result;
                }

                @Override
                public Object defaultResponseBody() {
                    return null;
                }
            };
        }
    }


    /**
     * 加载响应回调、请求参数、数据处理器与缓存键
     *
     * @param args object[]型变量参数
     */
    private void loadArgs(Object[] args) {
        // paramKey is null for parameterless methods, which leaves param null as well.
        if (paramKey != null) {
            param = new ArrayMap<>();
            // Each argument is routed by its parameter's annotation, and annotations of any other
            // kind are ignored.
            for (int i = 0; i < paramKey.length; i++) {
                Annotation annotation = paramKey[i];
                if (annotation instanceof Param.Field) {
                    // Values are sent as text via String.valueOf, so feed_id 42 becomes "42" and a
                    // null String argument becomes "null".
                    param.put(((Param.Field) annotation).value(), String.valueOf(args[i]));
                } else if (annotation instanceof Param.Caller) {
                    callback = (ResponseCallback) args[i];
                } else if (annotation instanceof Param.Processor) {
                    processor = (ResponseConverter) args[i];
                } else if (annotation instanceof Param.CacheKey) {
                    cacheKey = String.valueOf(args[i]);
                }
            }
        }
    }

    static class builder {
        private int requestType = 0;
        private int cacheType = 0;
        /**
         * Base URL that the POST or GET path is appended to.
         */
        private String url = DebugConfig.resolveUrl(HOST);
        private Type dataType = String.class;
        private Annotation[] paramKey;
        private boolean hasToken = false;
        private long expireTime = 0;

        /**
         * @param method 传入当前被调用的方法
         */
        builder(Method method) {
            // The three loaders read independent parts of the method, so their order does not
            // change the result.
            loadMethod(method.getAnnotations());
            loadParameter(method.getParameterAnnotations());
            loadDataType(method.getGenericParameterTypes());
        }

        /**
         * @param annotations 方法注解
         */
        private void loadMethod(@NonNull Annotation[] annotations) {
            for (Annotation annotation : annotations) {
                parseMethodAnnotation(annotation);
            }
        }

        /**
         * @param annotation 方法注解
         */
        private void parseMethodAnnotation(@NonNull Annotation annotation) {
            if (annotation instanceof API.POST) {
                // For commentCreate this gives the resolved host followed by comment/create.json.
                url = url.concat(((API.POST) annotation).value());
                // A second POST or GET on the same method finds requestType already set and
                // throws.
                if (requestType != 0) {
                    methodException("the method must be have one @API.RequestType annotation");
                }
                requestType = 1;
            } else if (annotation instanceof API.GET) {
                url = url.concat(((API.GET) annotation).value());
                if (requestType != 0) {
                    methodException("the method must be have one @API.RequestType annotation");
                }
                requestType = 2;
            } else if (annotation instanceof API.CACHE_API) {
                cacheType = ((API.CACHE_API) annotation).value();
                expireTime = ((API.CACHE_API) annotation).expireTime();
            } else if (annotation instanceof API.ACCESS_TOKEN) {
                hasToken = true;
            }
        }

        /**
         * @param annotations 参数注解
         */
        private void loadParameter(@NonNull Annotation[][] annotations) {
            if (annotations.length > 0) {
                paramKey = new Annotation[annotations.length];
                for (int i = 0; i < annotations.length; i++) {
                    Annotation[] paramAnnotation = annotations[i];
                    Logger2.v("paramAnnotation:" + Arrays.toString(paramAnnotation));
                    // Every parameter needs exactly one annotation, because loadArgs uses it alone
                    // to decide what the argument is; a parameter with none or with two fails
                    // while the factory is built.
                    if (paramAnnotation.length != 1) {
                        throw new android.util.AndroidRuntimeException("the param must be have one @Param annotation");
                    }
                    paramKey[i] = paramAnnotation[0];
                }
            }
        }

        /**
         * @param genericParameterTypes 方法参数的泛型类型
         */
        private void loadDataType(@NonNull Type[] genericParameterTypes) {
            if (genericParameterTypes.length > 0) {
                for (Type parType : genericParameterTypes) {
                    // If more than one ResponseCallback parameter exists, the last one's type
                    // argument wins; with none, dataType stays String.class.
                    if (parType instanceof ParameterizedType && ((ParameterizedType) parType).getRawType() == ResponseCallback.class) {
                        dataType = ((ParameterizedType) parType).getActualTypeArguments()[0];
                    }
                }
            }
        }

        private void methodException(String msg) {
            throw new android.util.AndroidRuntimeException(msg);
        }


        public RequestFactory build() {
            // Rejects methods that have neither POST nor GET, so every built factory has
            // requestType 1 or 2.
            if (requestType == 0) {
                methodException("the method must be have one @API.RequestType annotation.");
            }
            return new RequestFactory(this);
        }


    }
}
