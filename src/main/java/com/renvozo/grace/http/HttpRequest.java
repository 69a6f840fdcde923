/*
 * Collects the parts of one HTTP request (method, URL, query parameters, headers and four kinds of
 * body content) in concurrent maps through the put methods, then turns them into an OkHttp Request
 * in buildRequest. buildRequest appends the query parameters to the URL, applies the headers, and
 * picks GET or POST from the stored method; if no method is stored, it picks by whether any body
 * content was added. The POST body format depends on which of the four body maps are non-empty,
 * and each body is wrapped so the progress listener sees the upload. buildRequest and setTag share
 * one Request.Builder. The Call passed to setCall is what release cancels and isCancelled checks.
 */
package com.renvozo.grace.http;

import android.content.Context;

import com.renvozo.grace.http.base.RequestParams;
import com.renvozo.grace.http.base.body.ProgressRequestBody;
import com.renvozo.grace.http.utils.HttpLogger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 封装OkHttp3的Http请求类(HttpRequest)
 * <ul><strong>功能特性:</strong>
 * <li>支持 GET 与 POST 方式</li>
 * <li>支持 Get请求的查询参数传入</li>
 * <li>支持 Post 表单请求</li>
 * <li>支持 Post 提交同名</li>
 * <li>支持 Post 文件上传的进度监听</li>
 * <li>支持 修改请求头信息</li>
 * </ul>
 */
public class HttpRequest implements RequestParams {
    /**
     * 默认类名.
     */
    private static final String TAG = HttpRequest.class.getSimpleName();
    /**
     * 请求方式.
     */
    private String method = null;
    /**
     * 请求地址.
     */
    private String url = "";
    /**
     * Get 请求参数.
     */
    private ConcurrentHashMap<String, String> queryParams = new ConcurrentHashMap<String, String>();
    /**
     * 修改请求头信息.
     */
    private ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<String, String>();
    /**
     * Post 表单请求参数.
     */
    private ConcurrentHashMap<String, String> formParams = new ConcurrentHashMap<String, String>();
    /**
     * Post 提交同名.
     */
    private ConcurrentHashMap<String, String> multipartParams = new ConcurrentHashMap<String, String>();
    /**
     * Post 提交Files文件列表.
     */
    private ConcurrentHashMap<String, File> files = new ConcurrentHashMap<String, File>();
    /**
     * Post 提交Bytes列表.
     */
    private ConcurrentHashMap<String, byte[]> byteArrays = new ConcurrentHashMap<String, byte[]>();
    /**
     * Request 构建器.
     */
    private Request.Builder requestBuilder = new Request.Builder();
    /**
     * Call 对象.
     */
    private Call call = null;
    /**
     * 进度监听器.
     */
    private ProgressRequestBody.ProgressCallback progressListener;
    /**
     * 自定义请求Tag.
     */
    private Object tag = null;
    /**
     * 关联的 Context.
     */
    private Context context;

    /**
     * 无参构造函数.
     */
    public HttpRequest() {
    }

    /**
     * 单参数构造函数.
     */
    public HttpRequest(final String method) {
        // A null url skips setUrl in the four-argument constructor, so url stays "".
        this(method, null);
    }

    /**
     * 双参数构造函数.
     */
    public HttpRequest(final String method, final String url) {
        this(method, url, null);
    }

    /**
     * 三参数构造函数.
     */
    public HttpRequest(final String method, final String url, final Map<String, String> headers) {
        this(method, url, headers, null);
    }

    /**
     * 四参数构造函数.
     */
    public HttpRequest(final String method, final String url, final Map<String, String> headers, final Map<String, String> params){
        // Only GET or POST is kept, in any case and with surrounding spaces allowed. Any other
        // value leaves method null, and buildRequest then chooses from the body. The stored text
        // is not trimmed, so buildRequest trims it again when comparing.
        if (method != null && method.length() > 0 && (method.trim().equalsIgnoreCase("GET") || method.trim().equalsIgnoreCase("POST"))) {
            this.method = method;
        }
        if (url != null && url.length() > 0) {
            // setUrl parses and stores the URL. Text that HttpUrl cannot parse leaves url as
            // "".
            setUrl(url);
        }
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries of this map go through putHeader, which fills the header map.
                putHeader(entry.getKey(), entry.getValue());
            }
        }
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries of this map go through putFormParam, which fills the form parameters, so
                // they become a form body on POST.
                putFormParam(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 关联至一个 Context.
     * @param context the {@link Context} to hold.
     */
    public void attachContext(Context context) {
        // The header goes into the header map, so every request built after this call sends it.
        putHeader("RFBP", "enable");
        this.context = context;
    }

    /**
     * 获取所关联的 Context.
     * @return the {@link Context} which hold.
     */
    public Context getContext() {
        return context;
    }

    /**
     * 构建 Request 请求对象
     * @return Request 的实例对象
     */
    protected Request buildRequest() {
        // The URL and headers must be set here, before branching, because the GET and POST
        // builders only call build(). If setUrl left url as "", OkHttp's url("") throws
        // IllegalArgumentException.
        requestBuilder.url(buildUrl());
        requestBuilder.headers(buildHeaders());
        if (method != null) {
            if (method.trim().equalsIgnoreCase("GET")) {
                return buildGetRequest();
            } else if (method.trim().equalsIgnoreCase("POST")) {
                return buildPostRequest();
            }
        }
        // This is reached only when method is null. For example, with no body content the request
        // is a GET, and after one putFormParam call it is a POST with a form body.
        return isBodyEmpty() ? buildGetRequest() : buildPostRequest();
    }

    /**
     * 构建URL
     * @return the full url
     */
    private String buildUrl() {
        // With no query parameters, the stored url is returned unchanged, even when it is "".
        if (queryParams == null || queryParams.isEmpty()) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for text it cannot read, such as "", so the url is returned
        // without the query parameters.
        if (httpUrl == null) {
            return url;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // ConcurrentHashMap iterates in no fixed order, so the query string does not follow the
        // order of putQueryParam calls.
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        return builder.build().toString();
    }

    /**
     * 构建Headers
     * @return the headers
     */
    private Headers buildHeaders() {
        return Headers.of(headers);
    }

    /**
     * Get请求
     * @return the get request
     */
    private Request buildGetRequest() {
        // The request uses whatever method the shared builder currently holds. A builder that has
        // never had post called on it builds a GET.
        return requestBuilder.build();
    }

    /**
     * Post请求 包括如下:
     * <li>表单请求</li>
     * <li>文件上传</li>
     * <li>混合请求</li>
     * @return the post request
     */
    private Request buildPostRequest() {
        if (isBodyEmpty()) {
            // OkHttp requires a body for POST, so an empty octet-stream body stands in when
            // nothing was added.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/octet-stream"), ""));
        } else if (!formParams.isEmpty() && multipartParams.isEmpty() && files.isEmpty() && byteArrays.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            requestBuilder.post(wrapBody(builder.build()));
        } else if (formParams.isEmpty() && !multipartParams.isEmpty() && files.isEmpty() && byteArrays.isEmpty()) {//单纯filed类型
            // With several entries, each one becomes a text part. No type is set here, so the
            // builder's default multipart/mixed is used.
            if (multipartParams.size() > 1) {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                for (Map.Entry<String, String> entry : multipartParams.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
                requestBuilder.post(wrapBody(builder.build()));
            } else {
                for (Map.Entry<String, String> entry : multipartParams.entrySet()) {
                    // With one entry, the key is parsed as the media type and the value is the
                    // whole body. For example, ("application/json", "{\"a\":1}") posts that JSON
                    // text with that content type. A key that does not parse gives a body with no
                    // content type.
                    requestBuilder.post(wrapBody(RequestBody.create(MediaType.parse(entry.getKey()), entry.getValue())));
                    // The loop runs only to reach the single entry without knowing its key.
                    break;
                }
            }
        } else if (formParams.isEmpty() && multipartParams.isEmpty() && !files.isEmpty() && byteArrays.isEmpty()) {//单纯file类型
            if (files.size() > 1) {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    // Each file becomes its own part, named by its key, with File.getName() as the
                    // filename.
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
                requestBuilder.post(wrapBody(builder.build()));
            } else {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    // A single file is posted as a raw octet-stream body, and its key is not sent.
                    requestBuilder.post(wrapBody(RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue())));
                    break;
                }
            }
        } else if (formParams.isEmpty() && multipartParams.isEmpty() && files.isEmpty() && !byteArrays.isEmpty()) {//单纯byte类型
            if (byteArrays.size() > 1) {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                for (Map.Entry<String, byte[]> entry : byteArrays.entrySet()) {
                    String fileName = entry.getKey();
                    // The key is used both as the part name and as the filename.
                    builder.addFormDataPart(entry.getKey(), fileName, RequestBody.create(MediaType.parse("application/octet-stream"),
                            entry.getValue()));
                }
                requestBuilder.post(wrapBody(builder.build()));
            } else {
                for (Map.Entry<String, byte[]> entry : byteArrays.entrySet()) {
                    requestBuilder.post(wrapBody(RequestBody.create(MediaType.parse("application/octet-stream"),
                            entry.getValue())));
                    break;
                }
            }
        } else {//混合类型
            // Mixed content is sent as multipart/form-data.
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            if (!formParams.isEmpty()) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                // All form parameters go into a single part that holds the URL-encoded form. For
                // example, a=1 and b=2 plus one file gives a part whose body is a=1&b=2 (in either
                // order) and a file part.
                builder.addPart(formBuilder.build());
            }
            if (!multipartParams.isEmpty()) {
                for (Map.Entry<String, String> entry : multipartParams.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            if (!files.isEmpty()) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    String textName = entry.getKey();
                    File file = entry.getValue();
                    // The file contents are read from disk when OkHttp writes the body, not at
                    // this point.
                    builder.addFormDataPart(textName, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            if (!byteArrays.isEmpty()) {
                for (Map.Entry<String, byte[]> entry : byteArrays.entrySet()) {
                    String fileName = entry.getKey();
                    builder.addFormDataPart(fileName, fileName, RequestBody.create(MediaType.parse("application/octet-stream"),
                            entry.getValue()));
                }
            }
            // isBodyEmpty was false, so at least one map added a part and the multipart body has
            // content.
            requestBuilder.post(wrapBody(builder.build()));
        }
        return requestBuilder.build();
    }

    /**
     * 设置一个Call实例
     * @param call
     * 实例
     */
    public void setCall(Call call) {
        // Without this call, release does nothing and isCancelled returns false.
        this.call = call;
    }

    /**
     * 对RequestBody的封装(用于增加进度监听)
     * @param body
     * the request body
     */
    private RequestBody wrapBody(final RequestBody body) {
        // The listener is read when the body is built. setProgressListener must therefore be
        // called before buildRequest for it to apply to that request.
        return new ProgressRequestBody(body, progressListener);
    }

    /**
     * 检查RequestBody的值
     * @return boolean
     */
    private boolean isBodyEmpty() {
        // Query parameters and headers do not count as body content.
        return formParams.isEmpty() && multipartParams.isEmpty() && files.isEmpty() && byteArrays.isEmpty();
    }

    /**
     * 初始化请求地址
     * @param url
     * the request url
     */
    @Override
    public void setUrl(String url) {
        HttpUrl httpUrl = null;
        try {
            // parse returns null for text it cannot read, and the catch handles anything it throws
            // instead. Either way, the stored url becomes "".
            httpUrl = HttpUrl.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (httpUrl == null) {
            this.url = "";
        } else {
            this.url = httpUrl.toString();
        }
    }

    /**
     * 获取请求地址
     * @return String
     */
    public String getUrl() {
        return url;
    }

    /**
     * 增加一个GET参数对
     * @param key String
     * @param value String
     */
    @Override
    public void putQueryParam(final String key, final String value) {
        // A repeated key replaces the earlier value. ConcurrentHashMap throws NullPointerException
        // for a null key or value, and the same holds for the other put methods.
        queryParams.put(key, value);
    }

    /**
     * 增加一个请求头参数对
     * @param key String
     * @param value String
     */
    @Override
    public void putHeader(final String key, final String value) {
        // Header names are case-sensitive keys here, so "Accept" and "accept" are kept as two
        // separate entries.
        headers.put(key, value);
    }

    /**
     * 增加一个表单参数对
     * @param key String
     * @param value String
     */
    @Override
    public void putFormParam(final String key, final String value) {
        formParams.put(key, value);
    }

    /**
     * 增加一个同名参数对
     * @param key String
     * @param value String
     */
    @Override
    public void putMultipartParam(final String key, final String value) {
        // Keys are unique in this map, so a second value under the same name replaces the first.
        multipartParams.put(key, value);
    }

    /**
     * 增加一个Files元素
     * @param key 参数名
     * @param file 文件
     */
    @Override
    public void putFile(final String key, final File file) {
        // The File is kept as a reference, so its contents are whatever is on disk when the body
        // is sent.
        files.put(key, file);
    }

    /**
     * The array is stored, not copied, and in multipart bodies its key also serves as the
     * filename.
     */
    @Override
    public void putBytes(final String key, final byte[] buff) {
        byteArrays.put(key, buff);
    }

    /**
     * 获取所有的get 参数
     * @return ConcurrentHashMap<String, String>
     */
    public ConcurrentHashMap getQueryParams() {
        // The live map is returned under a raw type, so changes made through it affect the next
        // buildRequest.
        return queryParams;
    }

    /**
     * 获取所有的header 参数
     * @return ConcurrentHashMap<String, String>
     */
    public ConcurrentHashMap getHeaders() {
        return headers;
    }

    /**
     * 获取所有的表单参数
     * @return ConcurrentHashMap<String, String>
     */
    public ConcurrentHashMap getFormParams() {
        return formParams;
    }

    /**
     * 获取所有的同名参数
     * @return ConcurrentHashMap<String, String>
     */
    public ConcurrentHashMap getMultipartParams() {
        return multipartParams;
    }

    /**
     * 获取所有的files元素
     * @return ConcurrentHashMap<String, File>
     */
    public ConcurrentHashMap getFiles() {
        return files;
    }

    /**
     * 获取所有的bytes元素
     * @return ConcurrentHashMap<String, byte[]>
     */
    public ConcurrentHashMap getByteArrays() {
        return byteArrays;
    }

    /**
     * 处理上传的进度监听实现
     * @param progressListener 进度监听器
     */
    public void setProgressListener(ProgressRequestBody.ProgressCallback progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 取消请求
     */
    @Override
    public void release() {
        // Nothing happens until setCall has supplied a Call.
        if (call != null) {
            HttpLogger.logger.d(TAG, "cancel in httprequest.");
            call.cancel();
        }
    }

    /**
     * 是否已经取消
     * @return true:表示已经取消
     */
    public boolean isCancelled() {
        if (call != null) {
            // This reports only cancellation of the Call stored by setCall.
            return call.isCanceled();
        }
        // With no Call stored, the result is false even after release.
        return false;
    }

    /**
     * 设置一个请求标记
     * @param tag 请求标记
     */
    public void setTag(Object tag) {
        this.tag = tag;
        // The tag is also set on the shared builder, so every request built afterwards carries it.
        // Requests that were already built keep their old tag.
        requestBuilder.tag(tag);
    }

    /**
     * 获取请求标记
     * @return 请求标记
     */
    public Object getTag() {
        return this.tag;
    }
}
