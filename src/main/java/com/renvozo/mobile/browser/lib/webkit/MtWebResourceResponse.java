/*
 * A subclass of the imported webkit WebResourceResponse with three constructors. Each passes its
 * arguments straight to the matching parent constructor and adds no behavior, which lets it be
 * used wherever the parent type is expected.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * 自定义的WebResourceResponse
 * */
public class MtWebResourceResponse extends WebResourceResponse {

    public MtWebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public MtWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    public MtWebResourceResponse(boolean responseDataChunked, String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        super(responseDataChunked, mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }
}
