/*
 * Holds the data for one news feed entry: ids, title, publish time, link, source name, raw item
 * and content types, dislike and comment settings, and nested NewsItemInner parts such as
 * thumbnails, videos, a special (topic) block and report extras. Every member is a plain getter or
 * setter with no checks. NewsItem wraps an instance, turns itemType into a view type and reads
 * flowId to tell feed sources apart. NewsDetailLauncher copies fields from it into the
 * detail-screen payload.
 */
package com.renvozo.mobile.browser.module.news.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailBean {

    private String aid;
    private String cid;
    private String title;
    private String publishTime;
    private String url;
    private String sourceName;
    /**
     * NewsDetailLauncher reads this only through NewsItem.getSourceContentType; nothing shown here
     * interprets it.
     */
    private int contentType;
    /**
     * This is the raw type from the feed. NewsItem.parseNewsItemType maps 1 to 11 onto the view
     * type with the same number, and any other value becomes text-only. For example, 0 and 12 both
     * render as TYPE_ONLY_TEXT.
     */
    private int itemType;
    private boolean enableDislike;
    private int cmtCnt;
    /**
     * Starts as an empty list, so reads return a list rather than null until a setter stores null.
     */
    private List<NewsItemInner.DislikeInfo> dislikeInfos = new ArrayList<>();
    /**
     * NewsItem compares this with exact, case-sensitive equals against "uc", "inveno" and "meitu".
     * A null or other value matches none of them.
     */
    private String flowId;
    private NewsItemInner.AppDownload appDownload;
    private NewsItemInner.BottomLeftMark bottomLeftMark;
    private List<NewsItemInner.Thumbnail> thumbnails = new ArrayList<>();
    private List<NewsItemInner.Video> videos = new ArrayList<>();
    private NewsItemInner.Special special;
    /**
     * For uc items NewsDetailLauncher reads getUc() from this, and for inveno items it reads
     * getInveno().
     */
    private NewsItemInner.ReportExtra reportExtra;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isEnableDislike() {
        return enableDislike;
    }

    public void setEnableDislike(boolean enableDislike) {
        this.enableDislike = enableDislike;
    }

    public int getCmtCnt() {
        return cmtCnt;
    }

    public void setCmtCnt(int cmtCnt) {
        this.cmtCnt = cmtCnt;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this bean.
     */
    public List<NewsItemInner.DislikeInfo> getDislikeInfos() {
        return dislikeInfos;
    }

    /**
     * Replaces the list reference, so passing null removes the empty default.
     */
    public void setDislikeInfos(List<NewsItemInner.DislikeInfo> dislikeInfos) {
        this.dislikeInfos = dislikeInfos;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public NewsItemInner.BottomLeftMark getBottomLeftMark() {
        return bottomLeftMark;
    }

    public void setBottomLeftMark(NewsItemInner.BottomLeftMark bottomLeftMark) {
        this.bottomLeftMark = bottomLeftMark;
    }

    public List<NewsItemInner.Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<NewsItemInner.Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public List<NewsItemInner.Video> getVideos() {
        return videos;
    }

    public void setVideos(List<NewsItemInner.Video> videos) {
        this.videos = videos;
    }

    public NewsItemInner.Special getSpecial() {
        return special;
    }

    public void setSpecial(NewsItemInner.Special special) {
        this.special = special;
    }

    public NewsItemInner.AppDownload getAppDownload() {
        return appDownload;
    }

    public void setAppDownload(NewsItemInner.AppDownload appDownload) {
        this.appDownload = appDownload;
    }

    public NewsItemInner.ReportExtra getReportExtra() {
        return reportExtra;
    }

    public void setReportExtra(NewsItemInner.ReportExtra reportExtra) {
        this.reportExtra = reportExtra;
    }
}
