/*
 * Holds the parameters of one feed request as a mutable bean with no validation; unset fields keep
 * Java defaults, so channelId and grab_time start at 0, the strings at null and isLoadMore at
 * false.
 */
package com.renvozo.mobile.browser.infoflow.model;

public class InfoRequestParams {
    private long channelId;
    private long grab_time;
    /**
     * count and content_ratio are strings, so callers must format numbers themselves; no parsing
     * or range check happens here.
     */
    private String count;
    private String content_ratio;
    private String no_op;
    private String recoId;
    private boolean isLoadMore;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    /**
     * The setter drops the is prefix while the getter keeps it, so bean tools see the property as
     * loadMore.
     */
    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public long getGrab_time() {
        return grab_time;
    }

    public void setGrab_time(long grab_time) {
        this.grab_time = grab_time;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getContent_ratio() {
        return content_ratio;
    }

    public void setContent_ratio(String content_ratio) {
        this.content_ratio = content_ratio;
    }

    public String getNo_op() {
        return no_op;
    }

    public void setNo_op(String no_op) {
        this.no_op = no_op;
    }

    public String getRecoId() {
        return recoId;
    }

    public void setRecoId(String recoId) {
        this.recoId = recoId;
    }
}
