package com.renvozo.mobile.browser.module.news.bean;

/**
 * A city of the flow server's local-news list: its name and code.
 */
public class NewsCityMapBean {
    /**
     * There are no setters; both fields come only from the parsed answer.
     */
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

}
