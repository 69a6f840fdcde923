/*
 * Adds id, name, url and pic to the report fields. It is a plain holder whose values arrive
 * through setters or reflection.
 */
package com.renvozo.mobile.browser.module.home.page.entity;

import android.support.annotation.Keep;

import com.renvozo.mobile.browser.lib.common.entity.BaseReportEntity;

/**
 * Fields every home page entry has (ads and navigation sites) on top of the report fields.
 */
@Keep
public class PageBaseEntity extends BaseReportEntity {
    private String id;
    private String name;
    private String url;
    private String pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

}
