package com.renvozo.mobile.browser.module.news.bean;

/**
 * A news channel of the flow server: its id and display name.
 */
public class NewsChannelBean {

    private String id;
    private String name;

    /**
     * The constructor is the only way to set the fields; there are no setters, so an instance does
     * not change once built.
     */
    public NewsChannelBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
