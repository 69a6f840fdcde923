/*
 * Holds one suggestion entry in public mutable fields. The three-argument constructor leaves
 * historyType at zero and search null, the five-argument one sets both, and neither sets extra.
 */
package com.renvozo.mobile.browser.bean;

public class SuggestItemBean {
    public String title;
    public String url;
    public int type;
    public int historyType;
    public String extra;
    public String search;

    public SuggestItemBean(String title, String url, int type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }


    public SuggestItemBean(String title, String url, int type, int historyType, String search) {
        this.title = title;
        this.url = url;
        this.type = type;
        this.historyType = historyType;
        this.search = search;
    }

}
