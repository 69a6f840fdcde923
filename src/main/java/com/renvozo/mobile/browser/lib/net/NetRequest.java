/*
 * Describes one HTTP call: url, method string or numeric request type, headers, url params, body
 * params or a raw JSON or form body, cache settings, a response converter and the callbacks to
 * notify. It is made only through NetRequestBuilder, whose build rejects an empty url and falls
 * back to DefaultResponseParser; after that, the fields are read through getters. The interceptor
 * list wraps the builder's list, and result callbacks set with setCallback(ResponseCallback) go
 * into that same list beside those from addInterceptor.
 */
package com.renvozo.mobile.browser.lib.net;

import android.text.TextUtils;

import com.renvozo.mobile.browser.lib.net.api.ProgressListener;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetRequest {

    // 请求唯一标示
    private String tag;
    private int cacheMode;
    // 缓存有效时长 (ms)
    private long cacheDuration;
    /**
     * Free-form method string kept beside the numeric requestType; the two are set independently
     * and nothing here keeps them in agreement.
     */
    private String method;
    // 请求地址
    private String url;
    /**
     * These initial maps are replaced in the constructor by the builder's maps.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Upload or download progress listener; only one is kept, the last one set.
     */
    private ProgressListener callback;
    /**
     * Holds interceptors and result callbacks in the order they were added; RequestHandle.cancel
     * empties it.
     */
    private List<ResponseCallback> interceptors;
    // 请求类型: 1 POST, 2 GET, 3 PUT, 4 DELETE
    private int requestType;
    // 是否在主线程回调
    private boolean callbackOnMainThread;
    // 自定义的缓存Key
    private String cacheKey;
    // 自定义数据解析类
    private ResponseConverter parser;

    //是否跳过缓存
    private boolean skipCache;

    // 让服务器知道结果的数据类型,请求头里面Content-Type
    private String contentType;

    // 设置charset是用来进行解码编码的标识,请求头里面Content-Type
    private String charset;

    /**
     * Form fields for the request body, kept apart from params, which go on the url.
     */
    private Map<String, String> bodyParams = new HashMap<String, String>();

    // 网络结果与缓存相同时不再回调
    private boolean skipUnchangedCallback;

    /**
     * Raw JSON body text, stored as given with no check against bodyParams or formBody.
     */
    private String jsonBody;

    private String formBody;

    /**
     * Constructs a new request with the given parameters.
     *
     * @param builder 请求构造类
     */
    private NetRequest(NetRequestBuilder builder) {
        this.cacheDuration = builder.cacheDuration;
        this.url = builder.url;
        // Headers, params and body params are the builder's own maps, not copies. Further builder
        // calls still change this request.
        this.headers = builder.headers;
        this.params = builder.params;
        this.parser = builder.parser;
        this.cacheMode = builder.cacheMode;
        this.callbackOnMainThread = builder.callbackOnMainThread;
        this.requestType = builder.requestType;
        this.contentType = builder.contentType;
        this.charset = builder.charset;
        this.tag = builder.tag;
        this.cacheKey = builder.cacheKey;
        this.bodyParams = builder.bodyParams;
        this.skipCache = builder.skipCache;
        // Wraps the builder's list instead of copying it: calls through this wrapper are
        // synchronized, and later addInterceptor or setCallback calls on the same builder still
        // show up here.
        this.interceptors = Collections.synchronizedList(builder.interceptors);
        this.method = builder.method;
        this.callback = builder.callback;
        this.skipUnchangedCallback = builder.skipUnchangedCallback;
        this.jsonBody = builder.jsonBody;
        this.formBody = builder.formBody;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * T is picked by the caller and the stored converter is raw, so the compiler does not check
     * that T matches what it returns; with no parser set it is a DefaultResponseParser.
     */
    public <T> ResponseConverter<T> getParser() {
        return parser;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public boolean isCallbackOnMainThread() {
        return callbackOnMainThread;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCharset() {
        return charset;
    }

    public String getTag() {
        return tag;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public List<ResponseCallback> getInterceptors() {
        return interceptors;
    }

    public String getMethod() {
        return method;
    }

    public ProgressListener getCallback() {
        return callback;
    }

    public boolean isSkipUnchangedCallback() {
        return skipUnchangedCallback;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public String getFormBody() {
        return formBody;
    }

    /**
     * NetRequest 构建器， http请求
     */
    public final static class NetRequestBuilder {
        private long cacheDuration; // 缓存有效时长 (ms)
        private String url; // 请求地址
        private String method; //本次请求的方法
        private Map<String, String> headers = new HashMap<String, String>(); // 头数据
        private Map<String, String> params = new HashMap<String, String>(); // url参数
        private ResponseConverter parser; // 响应解析器
        private boolean skipCache; // 是否跳过缓存
        /**
         * Defaults: cache mode 1 (CACHE_THEN_NETWORK) and request type 2 (GET). The cache duration stays 0 unless set.
         */
        private int cacheMode = 1; // 缓存模式 (CacheMode)
        private boolean callbackOnMainThread; // 是否在主线程回调
        private int requestType = 2; // 请求类型
        private String tag; // 请求唯一标示
        /**
         * Default Content-Type value; charset below defaults to UTF-8, and the two can be replaced
         * independently.
         */
        private String contentType = "application/json";
        private String charset = "UTF-8";
        private String cacheKey; // 自定义的缓存Key
        private Map<String, String> bodyParams = new HashMap<String, String>();
        /**
         * Shared by addInterceptor and setCallback(ResponseCallback); build hands this same list
         * to the request.
         */
        private List<ResponseCallback> interceptors = new ArrayList<ResponseCallback>();
        private ProgressListener callback;
        /**
         * Main-thread callbacks, skipping the cache and skipping unchanged callbacks all default to off.
         */
        private boolean skipUnchangedCallback = false;
        private String jsonBody;
        private String formBody;

        /**
         * 缓存有效时长设置
         *
         * @param cacheDuration 缓存有效时长 (ms)
         */
        public NetRequestBuilder setCacheDuration(long cacheDuration) {
            this.cacheDuration = cacheDuration;
            return this;
        }

        /**
         * 请求地址设置
         *
         * @param url 地址
         */
        public NetRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 请求头添加 key-value
         *
         * @param key 键
         * @param value 值
         */
        public NetRequestBuilder addHeader(String key, String value) {
            // Adding an existing key replaces its value.
            this.headers.put(key, value);
            return this;
        }

        /**
         * 请求头添加 headers
         *
         * @param headers 请求参数
         */
        public NetRequestBuilder addHeaders(Map<String, String> headers) {
            // putAll copies every entry over the current ones; a null map throws
            // NullPointerException.
            this.headers.putAll(headers);
            return this;
        }

        /**
         * 请求参数添加 key-value
         */
        public NetRequestBuilder addParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        /**
         * 请求参数添加
         *
         * @param key 参数名
         * @param value 参数值
         */
        public NetRequestBuilder addParam(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        /**
         * 请求响应解析器
         *
         * @param parser 解析器
         */
        public NetRequestBuilder setParser(ResponseConverter parser) {
            this.parser = parser;
            return this;
        }

        /**
         * 缓存模式设置: 1 CACHE_THEN_NETWORK, 2 NETWORK_ONLY, 3 CACHE_ONLY
         *
         * @param cacheMode 缓存模式 (CacheMode)
         */
        public NetRequestBuilder setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        /**
         * 是否在主线程回调
         */
        public NetRequestBuilder setCallbackOnMainThread(boolean callbackOnMainThread) {
            this.callbackOnMainThread = callbackOnMainThread;
            return this;
        }

        /**
         * 请求类型设置: 1 POST, 2 GET, 3 PUT, 4 DELETE
         */
        public NetRequestBuilder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        /**
         * 设置contentType, 请求头里面Content-Type
         */
        public NetRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * 请求字符编码设置, 请求头里面Content-Type
         */
        public NetRequestBuilder setCharset(String charset) {
            this.charset = charset;
            return this;
        }

        /**
         * 请求标签设置
         */
        public NetRequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 自定义缓存Key
         */
        public NetRequestBuilder setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        /**
         * 添加请求体参数 (form body)
         *
         * @param key key
         * @param value value
         */
        public NetRequestBuilder addBodyParam(String key, String value) {
            bodyParams.put(key, value);
            return this;
        }

        /**
         * 添加多个请求体参数
         *
         * @param bodyParams body params of map
         */
        public NetRequestBuilder addBodyParams(Map<String, String> bodyParams) {
            this.bodyParams.putAll(bodyParams);
            return this;
        }

        /**
         * 设置是否跳过缓存 (no cache read or write)
         *
         * @param skipCache 是否跳过缓存
         */
        public NetRequestBuilder setSkipCache(boolean skipCache) {
            this.skipCache = skipCache;
            return this;
        }

        /**
         * 设置请求方法
         *
         * @param method 本次请求的方法
         */
        public NetRequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        /**
         * 添加请求事件拦截器
         *
         * @param interceptor 拦截器
         */
        public NetRequestBuilder addInterceptor(ResponseCallback interceptor) {
            this.interceptors.add(interceptor);
            return this;
        }

        /**
         * 设置上传或下载等回调
         *
         * @param callback 回调
         */
        public NetRequestBuilder setCallback(ProgressListener callback) {
            // Replaces any earlier progress listener.
            this.callback = callback;
            return this;
        }

        /**
         * 设置请求结果回调, 与拦截器一起收到结果
         */
        public NetRequestBuilder setCallback(ResponseCallback callback) {
            // Appends rather than replaces: two calls register two callbacks, both after any
            // interceptors added before them.
            this.interceptors.add(callback);
            return this;
        }

        /**
         * Stored as given; contentType is not changed here and already defaults to
         * application/json.
         */
        public NetRequestBuilder setJsonBody(String jsonBody) {
            this.jsonBody = jsonBody;
            return this;
        }

        /**
         * Stored as given; this call does not switch contentType.
         */
        public NetRequestBuilder setFormBody(String formBody) {
            this.formBody = formBody;
            return this;
        }

        /**
         * 网络结果与缓存相同时不再回调
         *
         * @param skipUnchangedCallback 是否不再回调
         */
        public NetRequestBuilder setSkipUnchangedCallback(boolean skipUnchangedCallback) {
            this.skipUnchangedCallback = skipUnchangedCallback;
            return this;
        }


        /**
         * 根据构造的参数，生成 NetRequest
         */
        public NetRequest build() {
            // TextUtils.isEmpty covers both null and the empty string, so an empty url fails as
            // well.
            if (TextUtils.isEmpty(url)) {
                throw new IllegalStateException("url must not be null");
            }

            // When the caller set no parser, a DefaultResponseParser is stored in the builder
            // itself, so later builds from the same builder reuse that instance.
            if (parser == null) {
                parser = new DefaultResponseParser();
            }
            return new NetRequest(this);
        }
    }
}
