/*
 * Decorates a webkit resource request while still implementing WebResourceRequest, so it can be
 * passed wherever the library interface is expected. Each getter reads through to the wrapped
 * request, so URL, method, flags and headers come straight from it.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.net.Uri;

import com.qihoo.webkit.WebResourceRequest;

import java.util.Map;

public class WebResourceRequestWrapper implements WebResourceRequest {
	private WebResourceRequest request;

	/**
	 * Only wrap creates one.
	 */
	private WebResourceRequestWrapper(WebResourceRequest request) {
		this.request = request;
	}

	@Override
	public Uri getUrl() {
		return request.getUrl();
	}

	@Override
	public boolean isForMainFrame() {
		return request.isForMainFrame();
	}

	@Override
	public boolean isRedirect() {
		return request.isRedirect();
	}

	@Override
	public boolean hasGesture() {
		return request.hasGesture();
	}

	@Override
	public String getMethod() {
		return request.getMethod();
	}

	@Override
	public Map<String, String> getRequestHeaders() {
		// Returns whatever map the wrapped request returns.
		return request.getRequestHeaders();
	}

	public static WebResourceRequestWrapper wrap(WebResourceRequest request) {
		return new WebResourceRequestWrapper(request);
	}
}
