/*
 * Plain holder for the url, name and id of an exposed item, kept by HomeLinkTracker so the
 * exposure can be sent again later.
 */
package com.renvozo.mobile.browser.analytics;

/**
 * 首页视觉广告信息类
 */
class BackgroundInfo {
    final String url;
    final String name;
    final String id;

    BackgroundInfo(String url, String name, String id) {
        this.url = url;
        this.name = name;
        this.id = id;
    }
}
