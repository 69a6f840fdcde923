package com.renvozo.mobile.browser.module.home.page.entity;

import android.support.annotation.Keep;

/**
 * The home page answer: {"status": true, "data": {...}}. source tells where it came from (2: the
 * server); it is set by the loader and not read from JSON.
 */
@Keep
public class PageEntity {

    private boolean status;
    private PageDataEntity data;
    /**
     * Being transient, gson skips it on reading and writing, so it stays 0 until setSource is
     * called.
     */
    private transient int source;

    public boolean isStatus() {
        return status;
    }

    public PageDataEntity getData() {
        return data;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
