/*
 * ExtensionListener that ignores its arguments: the two boolean methods return false and the rest
 * have empty bodies, so it can stand in for a real listener.
 */
package com.renvozo.mobile.browser.lib.webkit;

public class NoOpExtensionListener implements ExtensionListener {


    @Override
    public boolean onSaveLoginPassword(MtWebView view, ResultHandlerWrapper resultHandler, String message, boolean isUpdate) {
        // False reports the password prompt as not handled, the same answer
        // DelegatingWebViewExtensionClient gives with a null listener.
        return false;
    }

    @Override
    public void onSelectionChanged(MtWebView view, String text) {

    }

    @Override
    public void onSelectionTextUpdated(MtWebView view, String text) {

    }

    @Override
    public boolean onResultRequested(MtWebView view, ResultHandlerWrapper resultHandler, String url, boolean isHeightAvailable) {
        return false;
    }

    @Override
    public void onShareText(MtWebView view, String text) {

    }

    @Override
    public void onSearchText(MtWebView view, String text) {

    }
}
