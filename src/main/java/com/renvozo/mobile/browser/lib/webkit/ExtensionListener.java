/*
 * Callbacks that app code implements for engine extension events. Every method takes the view as
 * an MtWebView, and result handlers arrive as ResultHandlerWrapper.
 */
package com.renvozo.mobile.browser.lib.webkit;

public interface ExtensionListener {

    boolean onSaveLoginPassword(MtWebView view, ResultHandlerWrapper resultHandler, String message, boolean isUpdate);

    void onSelectionChanged(MtWebView view, String text);

    void onSelectionTextUpdated(MtWebView view, String text);

    boolean onResultRequested(MtWebView view, ResultHandlerWrapper resultHandler, String url, boolean isHeightAvailable);

    void onShareText(MtWebView view, String text);

    void onSearchText(MtWebView view, String text);

}
