/*
 * Mutable Serializable holder for one item to share: title, page URL, description, picture URL and
 * raw image bytes. The no-arg constructor leaves every field null, and the setters fill them in
 * one by one.
 */
package com.renvozo.mobile.browser.sharesdk;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 分享的数据
 *
 */
public class ShareData implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 4387636050622688600L;

    private String shareTitle;

    private String shareUrl;

    private String picUrl;

    private byte[] imgData;

    private String description;

    public ShareData() {
    }

    /**
     * Parameter order is title, url, description, picUrl, imgData, which differs from the field
     * order. Four of the parameters are Strings, so swapped arguments still compile.
     */
    public ShareData(String title, String url, String description, String picUrl, byte[] imgData) {
        super();
        this.shareTitle = title;
        this.shareUrl = url;
        this.description = description;
        this.picUrl = picUrl;
        this.imgData = imgData;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String url) {
        this.shareUrl = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it alter this object.
     * setImgData likewise keeps the caller's array.
     */
    public byte[] getImgData() {
        return imgData;
    }

    public void setImgData(byte[] imgData) {
        this.imgData = imgData;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String title) {
        this.shareTitle = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "ShareData [mShareTitle=" + shareTitle
                + ", mShareUrl=" + shareUrl + ", mDescription=" + description + ", mPicUrl=" + picUrl + ", mImgData="
                + Arrays.toString(imgData) + "]";
    }

}
