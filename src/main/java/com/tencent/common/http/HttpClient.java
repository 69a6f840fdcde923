/*
 * Base for HTTP clients: it holds per-client settings for subclasses to read when they implement
 * execute, plus shared helpers for content-type parsing and timeouts. The client type chooses the
 * timeout pair, and setListener stores the listener for subclasses.
 */
package com.tencent.common.http;

import android.content.Context;

public abstract class HttpClient {

    protected int clientType;
    protected int maxRetries = -1;
    protected int retryDelay = -1;
    protected boolean keepAlive = true;
    protected boolean useGzip = true;
    protected boolean cacheEnabled = false;
    protected boolean cancelled = false;
    protected Context context = null;
    protected boolean reuseConnection = true;
    protected HttpListener listener = null;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setUseGzip(boolean useGzip) {
        this.useGzip = useGzip;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }


    /**
     * The MIME type from the URL's file extension is used only when the server gave no value at
     * all; an empty server value is not replaced.
     */
    protected ContentType parseContentType(String contentType, String url) {

        String theContentType = contentType;
        // Step 1: the server response
        if (contentType == null) {
            String pageType = UrlUtils.getFileExtension(url);
            if (pageType != null) {
                // Step 2: check file extension
                theContentType = MimeTypes.getInstance().getMimeType(pageType);
            }
        }

        // This default is returned when no type is known or the value is blank; each field is
        // overwritten only by a part that is actually found.
        ContentType result = new ContentType("text", "html", null);

        if (theContentType != null) {
            theContentType = theContentType.trim();
            if (!"".equals(theContentType)) {
                String type = null, charset = null;
                // Splits at the first semicolon: text/html; charset=UTF-8 gives type text, subtype
                // html, and charset UTF-8, taken after the first equals sign. A type without a
                // slash, such as image, keeps the default subtype html. The parts are not trimmed.
                int slash = theContentType.indexOf(';');
                if (slash != -1) {
                    type = theContentType.substring(0, slash);
                    charset = theContentType.substring(slash + 1);
                } else {
                    type = theContentType;
                }

                if (type != null) {
                    slash = type.indexOf('/');
                    if (slash != -1) {
                        result.type = type.substring(0, slash);
                        result.subtype = type.substring(slash + 1);
                    } else {
                        result.type = type;
                    }
                }

                if (charset != null) {
                    slash = charset.indexOf('=');
                    if (slash != -1) {
                        result.charset = charset.substring(slash + 1);
                    }
                }
            }
        }

        return result;
    }


    public void setListener(HttpListener listener) {
        this.listener = listener;
    }

    public int getConnectTimeout() {
        // Client type CM_TYPE gets 20000 to connect and 10000 to read; every other type gets 30000
        // and 20000.
        return clientType == HttpFactory.CM_TYPE ? 20000 : 30000;
    }

    public int getReadTimeout() {
        return clientType == HttpFactory.CM_TYPE ? 10000 : 20000;
    }

    public abstract HttpResponse execute(HttpRequest request) throws Exception;

    public abstract void release();
}
