/*
 * Carries the results of an HTTP exchange: status, headers, content metadata, the body's response
 * handler, and timing. Values arrive through setters, and countHeaderBytes adds to a running total
 * of header bytes. Most fields start unset as null or zero; the status code and retry count start
 * at -1.
 */
package com.tencent.common.http;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class HttpResponse extends HttpMessage {

    private String url;
    /**
     * -1 marks that no status code has been recorded yet.
     */
    private Integer statusCode = new Integer(-1);
    private Map<String, List<String>> responseHeaders;
    private ContentType contextProvider;
    private long contentLength;
    private int headerSize = 0;
    private String contentEncoding;
    private String mimeType;
    private String contentLanguage;
    private int retryCount = -1;
    private String referer = null;

    private ResponseHandler responseHandler;

    private String statusMessage;
    private String location;

    private Map<String, List<String>> requestHeaders = null;

    private long timeMillis;


    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setRequestHeaders(Map<String, List<String>> headers) {
        this.requestHeaders = headers;
    }


    public void setRetryCount(int retryCount) {
        // Negative counts are ignored, so the field keeps its last nonnegative value or stays at
        // -1.
        if (retryCount >= 0) this.retryCount = retryCount;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResponseHeaders(Map<String, List<String>> headers) {
        responseHeaders = headers;
    }

    /**
     * Stores the parsed content type in the field named contextProvider; no getter for it exists
     * here.
     */
    public void setContextProvider(ContentType contentType) {
        contextProvider = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getContentLanguage() {
        return contentLanguage;
    }

    public void setContentLanguage(String contentLanguage) {
        this.contentLanguage = contentLanguage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setReferer(String value) {
        this.referer = value;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Adds the UTF-8 byte length of every header value, but not of the names, to headerSize:
     * values gzip and 1024 add 4 each, 8 in all. The total is never reset, so calling this twice
     * counts the same headers twice. A null map adds nothing.
     */
    public void countHeaderBytes(Map<String, List<String>> headers) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                List<String> values = entry.getValue();
                for (String value : values) {

                    try {
                        // Every Java platform must support UTF-8, so this catch is not expected to
                        // run.
                        headerSize += value.getBytes("UTF-8").length;
                    } catch (UnsupportedEncodingException e) {
                        // Nothing to do
                    }

                }
            }
        }
    }

}
