/*
 * Passes the response body through unchanged and gives null as the default body; the interface
 * methods call parseBody and emptyBody, so a subclass changes both results by overriding those.
 */
package com.renvozo.mobile.browser.lib.net;

import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;

public class DefaultResponseParser implements ResponseConverter {

    @Override public Object convertResponseBody(String response) {
        return parseBody(response);
    }

    @Override public Object defaultResponseBody() {
        return emptyBody();
    }

    public String parseBody(String response) {
        return response;
    }

    public String emptyBody() {
        return null;
    }
}
