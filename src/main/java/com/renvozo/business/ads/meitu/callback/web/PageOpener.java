/*
 * Opens a page for a URL and passes a header map along with it.
 */
package com.renvozo.business.ads.meitu.callback.web;

import android.content.Context;

import java.util.HashMap;

/**
 * PageOpener
 * 页面跳转.
 * */
public interface PageOpener {
    void openPage(Context context, String url, HashMap<String, String> headers);
}
