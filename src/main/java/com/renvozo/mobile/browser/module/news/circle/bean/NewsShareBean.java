/*
 * Carries what a share needs from a circle post: link, title, description, picture url, id and
 * where the share started. Plain setters fill it and getters read it back; nothing is checked, so
 * unset strings stay null and unset numbers stay 0.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * What a circle post hands to the share screen.
 */
public class NewsShareBean {

    /**
     * Where the share was started from (sent as the share type extra).
     */
    @IntDef({ShareType.LIST, ShareType.DETAIL, ShareType.VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
        // The share type values start at 1, so a field left at its default of 0 matches none of
        // them.
        int LIST = 1;
        int DETAIL = 2;
        int VIDEO = 3;
    }

    private String url;
    private String title;
    private String description;
    private String picUrl;
    private long id;
    private int type;
    private int listFrom;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getListFrom() {
        return listFrom;
    }

    public void setListFrom(int listFrom) {
        this.listFrom = listFrom;
    }

}
