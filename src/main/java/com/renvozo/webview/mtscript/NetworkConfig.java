package com.renvozo.webview.mtscript;

import java.util.HashMap;

/**
 * Settings of an HTTP request that a page asks the app to make.
 */
public class NetworkConfig {
    public int timeout;
    /**
     * The page's params, handed on unchanged.
     */
    public HashMap<String, String> requestParams;
}
