/*
 * Holds the URL, HTTP method code and form parameters of one request. RequestManager reads these
 * fields to build a Volley request, and the setters allow changes after construction.
 */
package com.renvozo.mobile.browser.http;

import java.util.Map;

public class RequestVO {
    String mRequestUrl;
    /**
     * Stays -1 when only the URL constructor is used.
     */
    int mRquestMethod = -1;
    /**
     * Null unless set through the three-argument constructor or setParamMap.
     */
    Map<String, String> mParamMap;

    public RequestVO(String requestUrl) {
        this.mRequestUrl = requestUrl;
    }

    public RequestVO(String requestUrl, int requestMethod){
        this.mRequestUrl=requestUrl;
        this.mRquestMethod=requestMethod;
    }

    public RequestVO(String requestUrl, int requestMethod, Map<String, String> paramMap) {
        this.mRequestUrl = requestUrl;
        this.mRquestMethod = requestMethod;
        this.mParamMap = paramMap;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setRequestUrl(String mRequestUrl) {
        this.mRequestUrl = mRequestUrl;
    }

    public int getRquestMethod() {
        return mRquestMethod;
    }

    public void setRquestMethod(int mRquestMethod) {
        this.mRquestMethod = mRquestMethod;
    }

    public Map<String, String> getParamMap() {
        return mParamMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        mParamMap = paramMap;
    }
}
