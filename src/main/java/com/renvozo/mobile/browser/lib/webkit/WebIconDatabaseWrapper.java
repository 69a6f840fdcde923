/*
 * Stateless singleton whose methods each fetch the library's WebIconDatabase instance at call time
 * and forward to it, so open, close, removal and release all act on that one shared database.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.WebIconDatabase;

/**
 * 封装类操作图标数据库
 */
public class WebIconDatabaseWrapper {
	private WebIconDatabaseWrapper() {

	}

	/**
	 * Built lazily on the first getInstance call through class initialization.
	 */
	private final static class Holder {
		private static final WebIconDatabaseWrapper instance = new WebIconDatabaseWrapper();
	}

	public static WebIconDatabaseWrapper getInstance() {
		return Holder.instance;
	}

	public void removeAllIcons() {
		WebIconDatabase.getInstance().removeAllIcons();
	}

	public void open(String path) {
		WebIconDatabase.getInstance().open(path);
	}

	public void close() {
		WebIconDatabase.getInstance().close();
	}

	public void releaseIconForPageUrl(String pageUrl) {
		WebIconDatabase.getInstance().releaseIconForPageUrl(pageUrl);
	}
}
