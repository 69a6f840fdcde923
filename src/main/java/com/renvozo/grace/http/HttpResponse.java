package com.renvozo.grace.http;

import com.renvozo.grace.http.base.ResponseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * 封装OkHttp3的Http响应结果类,这个类和okhttp3.Response类的区别在于多了一个HttpRequest对象。
 * @see HttpRequest
 */
public class HttpResponse implements ResponseInfo {

    private HttpRequest request;
    private Response response;

    /**
     * Constructor.
     * @param request the http request
     * @param response the http response
     */
    public HttpResponse(HttpRequest request, Response response) {
        this.request = request;
        this.response = response;
    }

    /**
     * Gets request url
     * @return string. the request url
     */
    public String getRequestUrl() {
        // A null request gives "" instead of throwing.
        return request == null ? "" : request.getUrl();
    }

    /**
     * Gets request
     * @return the request
     */
    public HttpRequest getRequest() {
        return request;
    }

    /**
     * Gets response
     * @return the response
     */
    public Response getResponse() {
        return response;
    }

    /**
     * Gets http status code
     * @return the http status code
     */
    @Override
    public int getStatusCode() {
        // -1 is returned when there is no response.
        return response != null ? response.code() : -1;
    }

    /**
     * Obtain the head information according to the attribute name.
     * @param name header name
     * @return the header value, or null
     */
    @Override
    public String getHeader(String name) {
        return response != null ? response.header(name) : null;
    }

    /**
     * Gets headers
     * @return return all the response headers
     */
    @Override
    public Map<String, List<String>> getHeaders() {
        return response != null ? response.headers().toMultimap() : null;
    }

    /** The callers' name for {@link #getBodyString}. */
    public String bodyString() {
        return getBodyString();
    }

    /**
     * Gets response's body:String
     * @return the body string
     */
    public String getBodyString() {
        // An IOException while reading is printed and null is returned. A null result can mean
        // either no response or a failed read.
        String bodyString = null;
        try {
            if (response != null) {
                bodyString = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bodyString;
    }

    /**
     * Gets response's body:byte[]
     * @return the body bytes
     */
    public byte[] getBodyBytes() {
        // Same null-on-failure rule as getBodyString.
        byte[] bodyBytes = null;
        try {
            if (response != null) {
                bodyBytes = response.body().bytes();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bodyBytes;
    }

    /**
     * Gets stream.InputStream
     * @return the response's body stream. InputStream
     */
    public InputStream getBodyStream() {
        InputStream inputStream = null;
        // Unlike the two methods above, failures here are not caught and reach the caller.
        if (response != null) {
            inputStream = response.body().byteStream();
        }
        return inputStream;
    }

    /**
     * Close the response, to release connection
     */
    public void close() {
        // A null response is skipped, and any exception while closing is ignored.
        try {
            if (response != null) {
                response.close();
            }
        } catch (Exception ignored) {
        }
    }

}
