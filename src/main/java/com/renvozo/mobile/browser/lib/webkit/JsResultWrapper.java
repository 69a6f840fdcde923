/*
 * Passes the cancel or confirm choice for a JavaScript alert, confirm or before-unload dialog back
 * to the library's JsResult.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.JsResult;

public class JsResultWrapper {
	private JsResult result;

	public JsResultWrapper(JsResult result) {
		this.result = result;
	}

	public void cancel() {
		result.cancel();
	}

	public void confirm() {
		result.confirm();
	}

	public static JsResultWrapper wrap(JsResult result) {
		return new JsResultWrapper(result);
	}
}
