package com.renvozo.mobile.browser.search.bean;

/**
 * One search hot word: its words, the page it opens (empty: the words are searched) and its tag
 * ("1": marked hot).
 */
public class SearchHotWordBean {

    private String tag;
    private String url;
    private String words;

    /**
     * The arguments come in the order words, url, tag, which is not the order of the fields.
     */
    public SearchHotWordBean(String words, String url, String tag) {
        this.words = words;
        this.url = url;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public String getWords() {
        return words;
    }
}
