/*
 * Mutable holder for the data one share action needs: a share type, title, image address, link,
 * embedded text and a callback from MTCommandScriptListener. Callers fill it through the setters,
 * and the getters marked @TrackedApi read the values back. No value is checked or defaulted, so an
 * unset field reads as null.
 */
package com.renvozo.business.ads.core.data.bean;

import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * 分享需要传递的数据Bean
 */
public final class ShareInfo extends BaseBean {

    /**
     * Fixed id that Java serialization uses instead of one computed from the class structure.
     */
    private static final long serialVersionUID = 7911629946853766275L;

    private String type;//分享类型
    private String shareTitle;
    private String shareImage;
    private String shareLink;
    private String shareText;
    /**
     * Kept by reference, so getShareCallback returns the same object last passed to the setter, or
     * null.
     */
    private MTCommandScriptListener.ShareCallback shareCallback;

    /**
     * 分享类型
     */
    @TrackedApi
    public String getType() {
        return type;
    }

    /**
     * 设置分享类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 分享标题
     */
    @TrackedApi
    public String getShareTitle() {
        return shareTitle;
    }

    /**
     * 设置分享标题
     */
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * 分享图片地址
     */
    @TrackedApi
    public String getShareImage() {
        return shareImage;
    }

    /**
     * 设置分享图片地址
     */
    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    /**
     * 分享链接
     */
    @TrackedApi
    public String getShareLink() {
        return shareLink;
    }

    /**
     * 设置分享链接
     */
    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    /**
     * 分享内容（内嵌的文本）
     */
    @TrackedApi
    public String getShareText() {
        return shareText;
    }

    /**
     * 设置分享内容（内嵌的文本）
     */
    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * 分享回调方法
     */
    @TrackedApi
    public MTCommandScriptListener.ShareCallback getShareCallback() {
        return shareCallback;
    }

    /**
     * 设置分享回调方法
     */
    public void setShareCallback(MTCommandScriptListener.ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }
}
