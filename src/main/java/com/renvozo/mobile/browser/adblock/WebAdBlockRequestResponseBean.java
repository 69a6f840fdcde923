package com.renvozo.mobile.browser.adblock;

/**
 * The ad-rule server's answer: the rule file's version, address and name.
 */
public class WebAdBlockRequestResponseBean {

    private long version;
    private String url;
    private String name;

    public long getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
