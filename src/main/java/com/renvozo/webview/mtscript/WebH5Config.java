package com.renvozo.webview.mtscript;

import java.util.HashMap;

/**
 * Where the offline H5 modules and saved images go, and extra values for the init script.
 */
public class WebH5Config {
    private String mWebH5DirPath;
    private String mImageSavePath;
    private HashMap<String, String> mJsInitExtraParams;

    public String getWebH5DirPath() {
        return mWebH5DirPath;
    }

    public String getImageSavePath() {
        return mImageSavePath;
    }

    /**
     * Returns the map itself, not a copy, so changes to it show in later calls.
     */
    public HashMap<String, String> getJsInitExtraParams() {
        return mJsInitExtraParams;
    }
}
