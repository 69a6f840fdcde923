/*
 * Runs a network request synchronously. process turns a NetRequest into an okhttp Request by
 * building the URL with query parameters, then headers, then body. It executes that request on the
 * configured client's HttpClient and maps the reply into a NetResponse. Result codes are 1 for a
 * 2xx reply whose body was parsed, 2 for any other reply, and 3 for an exception. Source is always
 * 2. Common parameters and headers come from config and are chosen by URL prefix.
 */
package com.renvozo.mobile.browser.lib.net.handler;

import android.net.Uri;

import com.renvozo.mobile.browser.lib.net.NetClient;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 负责真正的网络请求
 *
 * */
public class HttpRequestHandler extends CachePolicy {

    public HttpRequestHandler(NetClient config) {
        super(config);
    }

    /**
     * Any exception thrown while building, executing or parsing becomes a result-3 response
     * instead of propagating. The finally block removes the tracking listener whichever way the
     * call ends.
     */
    @Override
    public <T> NetResponse<T> process(NetRequest request,NetResponse<T> response) {
        try {
            // Registration happens before the call so that the callback is in place for the whole
            // transfer.
            startTracking(request);
            Request okRequest = buildRequest(request);
            // execute blocks the calling thread until the reply headers arrive or the call fails.
            Response okResponse = config.getHttpClient().newCall(okRequest).execute();
            return parseResponse(request,okResponse);
        } catch (Exception e) {
            return errorResponse(e);
        } finally {
            stopTracking(request);
        }
    }

    /**
     * 构造一个Request对象，请求需要的参数都被包装在该类中。
     * */
    private Request buildRequest(NetRequest request) {
        // The order is fixed: the URL must be set here, because okhttp's build() fails without
        // one. Headers and body are added afterwards.
        Request.Builder requestBuilder = new Request.Builder();
        addQueryParams(request, requestBuilder);
        addHeaders(request, requestBuilder);
        addBody(request,requestBuilder);
        return requestBuilder.build();
    }

    /**
     * 将请求参数拼接到url中
     * */
    private void addQueryParams(NetRequest request, Request.Builder requestBuilder) {
        Uri.Builder uri = Uri.parse(request.getUrl()).buildUpon();
        //请求获得的参数
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            // appendQueryParameter adds a parameter and never replaces one, so a name that already
            // exists in the URL ends up twice.
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        //公共的请求参数
        for (Map.Entry<String, HashMap<String, String>> rule : config.getCommonParams().entrySet()) {
            String urlPrefix = rule.getKey();
            // The prefix is matched against the raw request URL. A URL that matches two rule keys
            // gets both sets of parameters appended, in the map's iteration order.
            if(request.getUrl().startsWith(urlPrefix)){
                //符合接收参数规则
                for (Map.Entry<String, String> entry : rule.getValue().entrySet()) {
                    uri.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        // Uri.Builder encodes the appended keys and values when the URL string is produced.
        requestBuilder.url(uri.toString());
    }


    /**
     * 设置http头信息，包括公共的头信息
     * */
    private void addHeaders(NetRequest request, Request.Builder requestBuilder) {
        Headers.Builder headers = new Headers.Builder();
        //获取请求的头信息
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            // Headers.Builder.add keeps duplicates, so a common header with the same name as a
            // request header is sent as a second value rather than overriding it.
            headers.add(entry.getKey(), entry.getValue());
        }
        //公共请求头信息
        for (Map.Entry<String, HashMap<String, String>> rule : config.getCommonHeaders().entrySet()) {
            String urlPrefix = rule.getKey();
            if(request.getUrl().startsWith(urlPrefix)){
                for (Map.Entry<String, String> entry : rule.getValue().entrySet()) {
                    headers.add(entry.getKey(), entry.getValue());
                }
            }
        }
        requestBuilder.headers(headers.build());
    }

    /**
     * 设置body
     * */
    private void addBody(NetRequest request, Request.Builder requestBuilder) {
        // An early return leaves the builder at its default method, GET. Any type whose body stays
        // null also remains GET.
        if (request.getRequestType() == 2) {
            //类型为2的请求不需要body。
            return;
        }
        String charset = request.getCharset();
        RequestBody body = null;
        // The body sources are tried in a fixed priority: JSON first, then the form string, then
        // the body params map. Only the first non-null one is used.
        if(request.getJsonBody() != null) {
            body = RequestBody.create(MediaType.parse("application/json; charset=" + charset), request.getJsonBody());
        } else if(request.getFormBody() != null) {
            body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=" + charset), request.getFormBody());
        } else if(request.getBodyParams() != null) {
            // Pairs are joined without URL-encoding, in map order. For example, {a=1, b=2} becomes
            // "a=1&b=2", and an empty map gives an empty body.
            StringBuilder sb = new StringBuilder();
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : request.getBodyParams().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if(isFirst) {
                    sb.append(key).append("=").append(value);
                    isFirst = false;
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            // This branch uses the request's own content type rather than a media type built from
            // the charset.
            body = RequestBody.create(MediaType.parse(request.getContentType()), sb.toString());
        }

        // The HTTP method travels as the request type. A body is attached only for methods 1 (POST),
        // 4 and 3; for any other method it is dropped.
        if (body != null) {
            if (request.getRequestType() == 1) {
                requestBuilder.post(body);
            } else if (request.getRequestType() == 4) {
                requestBuilder.delete(body);
            } else if (request.getRequestType() == 3) {
                requestBuilder.put(body);
            }
        }

    }

    private void startTracking(NetRequest request) {
        // Only type-2 requests register their callback with the configured tracker, and
        // stopTracking removes it with the same check.
        if(request.getRequestType() == 2) {
            config.getTracker().addListener(request.getCallback());
        }
    }

    private void stopTracking(NetRequest request) {
        if(request.getRequestType() == 2) {
            config.getTracker().removeListener(request.getCallback());
        }
    }

    /**
     * A null exception gives an empty message. A non-null exception passes its getMessage result
     * through as it is, which may itself be null.
     */
    private <T> NetResponse<T> errorResponse(Exception e) {
        return new NetResponse.NetResponseBuilder<T>()
                .setResult(3)
                .setSource(2)
                .setMessage(e != null? e.getMessage():"")
                .build();
    }

    /**
     * 解析返回的数据
     * */
    private <T> NetResponse<T> parseResponse(NetRequest request, Response okResponse) {
        NetResponse<T> netResponse = null;
        // isSuccessful covers codes 200 to 299. Any other code, or a missing body, falls through
        // to the result-2 response below.
        if(okResponse != null && okResponse.isSuccessful()) {
            ResponseBody body = okResponse.body();
            if(body != null) {
                try {
                    // The whole body is read into memory as one string. That string is then kept
                    // in the response as the raw body and also passed to the request's parser.
                    String string = body.string();
                    // The cast to T is unchecked. A parser that returns the wrong type causes a
                    // ClassCastException only where the value is later used as T.
                    T t = (T) request.getParser().convertResponseBody(string);
                    netResponse = new NetResponse.NetResponseBuilder<T>()
                            .setValue(t)
                            .setBody(string)
                            .setResult(1)
                            .setSource(2)
                            .setCode(okResponse.code())
                            .setMessage(okResponse.message())
                            .setHeaders(headersToMap(okResponse.headers()))
                            .build();
                    body.close();
                    return netResponse;
                } catch (IOException e) {
                    netResponse = errorResponse(e);
                }
            }
        }
        // netResponse is still null here for a non-2xx reply or a missing body. A failed read
        // already set it to result 3 in the catch above.
        if(netResponse == null) {
            netResponse = new NetResponse.NetResponseBuilder<T>()
                    .setResult(2)
                    .setSource(2)
                    .setCode(okResponse != null? okResponse.code():-1)
                    .setMessage(okResponse != null ? okResponse.message() : "")
                    .build();
        }
        // Closing the body on this path releases the connection when the body was never read.
        if(okResponse != null && okResponse.body() != null) {
            okResponse.body().close();
        }
        return netResponse;
    }

    /**
     * 将okhttp的headers转换成map
     * */
    private HashMap<String, String> headersToMap(Headers headers) {
        // okhttp's Headers.get returns the last value for a name. Repeated headers therefore
        // collapse into one entry: two Set-Cookie lines, for example, keep only the second.
        HashMap<String, String> map = new HashMap<>(10);
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            String name = headers.name(i);
            map.put(name, headers.get(name));
        }
        return map;
    }

}
