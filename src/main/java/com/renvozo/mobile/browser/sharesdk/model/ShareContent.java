/*
 * Plain holder for share data: a title, several text variants, URLs, and images as bitmaps or raw
 * bytes, read through getters only. Fields are protected, so ShareBuilder in this package writes
 * them directly instead of through setters.
 */
package com.renvozo.mobile.browser.sharesdk.model;

import android.graphics.Bitmap;

public class ShareContent {
    protected String title;
    protected String text;
    protected String targetUrl;
    protected Bitmap image;
    protected byte[] imageBytes;
    protected Bitmap thumb;
    protected String description;
    protected String summary;
    protected String linkUrl;
    protected String weiboText;
    protected String qqText;
    protected String wxText;

    /**
     * Protected, so only this package and subclasses can create one; ShareBuilder creates an empty
     * instance when it is given null.
     */
    protected ShareContent(){

    }

    public String getWxText() {
        return wxText;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public Bitmap getImage() {
        return image;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getWeiboText() {
        return weiboText;
    }

    public String getQqText() {
        return qqText;
    }
}
