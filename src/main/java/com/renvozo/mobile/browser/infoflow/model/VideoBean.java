package com.renvozo.mobile.browser.infoflow.model;

/**
 * The video server's answer: the playable address of a feed video.
 */
public class VideoBean {
    /**
     * Null until set; check it before handing it to a player.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
