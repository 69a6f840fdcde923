/*
 * Fluent builder that fills one ShareContent through chained setters, each of which writes a
 * single field and returns this builder. Subclasses pass an existing ShareContent to the protected
 * constructor, or null to start from an empty one. getData hands back that same object the setters
 * modified.
 */
package com.renvozo.mobile.browser.sharesdk.model;

import android.graphics.Bitmap;

public abstract class ShareBuilder {

    private ShareContent data;

    /**
     * A null argument is replaced by a fresh ShareContent, so data is never null and every setter
     * can write to it without a check.
     */
    protected ShareBuilder(ShareContent data) {
        this.data = data;
        if (this.data == null) {
            this.data = new ShareContent();
        }
    }

    public ShareBuilder setTitle(String title) {
        data.title = title;
        return this;
    }

    public ShareBuilder setText(String text) {
        data.text = text;
        return this;
    }

    public ShareBuilder setTargetUrl(String targetUrl) {
        data.targetUrl = targetUrl;
        return this;
    }

    public ShareBuilder setImage(Bitmap image) {
        data.image = image;
        return this;
    }

    public ShareBuilder setThumb(Bitmap thumb) {
        data.thumb = thumb;
        return this;
    }

    public ShareBuilder setDescription(String description) {
        data.description = description;
        return this;
    }

    public ShareBuilder setSummary(String summary) {
        data.summary = summary;
        return this;
    }

    public ShareBuilder setImageBytes(byte[] imageBytes) {
        data.imageBytes = imageBytes;
        return this;
    }

    public ShareBuilder setLinkUrl(String linkUrl) {
      data.linkUrl=linkUrl;
      return this;
    }

    public ShareBuilder setWeiboText(String weiboText){
        data.weiboText =weiboText;
      return this;
    }

    public ShareBuilder setQqText(String qqText){
      data.qqText =qqText;
      return this;
    }

    public ShareBuilder setWxText(String wxText){
      data.wxText =wxText;
      return this;
    }

    /**
     * Returns the held object itself, so setters called later still change what an earlier caller
     * received.
     */
    public ShareContent getData() {
        return data;
    }
}
