/*
 * Holds common HTTP header values as plain strings and serves as a base for messages such as
 * HttpResponse. Fields are protected so subclasses can read them directly. The setters store
 * values without checks, and accept is the only header with a getter here.
 */
package com.tencent.common.http;

public class HttpMessage {

    protected String accept;
    protected String acceptLanguage;
    protected String acceptEncoding;
    protected String userAgent;
    protected String host;
    protected String connection;
    protected String cacheControl;
    protected String pragma;
    protected String authorization;
    /**
     * Each header stays null until its setter is called.
     */
    protected String cookie;


    public void setAcceptEncoding(String acceptEncoding) {
        this.acceptEncoding = acceptEncoding;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setCacheControl(String cacheControl) {
        this.cacheControl = cacheControl;
    }

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public void setAcceptLanguage(String acceptLanguage) {
        this.acceptLanguage = acceptLanguage;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public void setPragma(String pragma) {
        this.pragma = pragma;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
