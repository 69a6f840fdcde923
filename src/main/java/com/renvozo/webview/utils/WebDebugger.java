package com.renvozo.webview.utils;

/**
 * Receives the debug messages of the web view library.
 */
public interface WebDebugger {
    /**
     * Takes one message at a time, labelled by tag.
     */
    void println(String tag, String msg);
}
