/*
 * Turns either a NewsDetailBean (a news entry) or a ReadHereBean (the "read here" marker row) into
 * a multi-type list entity. newInstance picks the constructor from the runtime type. The view type
 * is fixed at construction, and sTypeViewMaps maps it to a layout resource. Channel id and name
 * are not in either bean; callers set them afterwards. Every accessor delegates to the detail bean
 * and returns a default for read-here rows, and equality is based on the bean's aid.
 */
package com.renvozo.mobile.browser.module.news.bean;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvozo.mobile.browser.module.news.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NewsItem implements MultiItemEntity {

    /**
     * Constants 0 to 11 serve both as adapter view types and as keys of sTypeViewMaps. Values 1 to
     * 10 also match the raw bean item types they come from.
     */
    @Retention(RetentionPolicy.SOURCE)
    public  @interface ItemType {
        int TYPE_READ_HERE = 0;
        int TYPE_ONLY_TEXT = 1;
        int TYPE_TEXT_PIC = 2;
        int TYPE_BIG_PIC = 3;
        int TYPE_MULTI_PIC = 4;
        int TYPE_VIDEO_BIG = 5;
        int TYPE_VIDEO_SMALL = 6;
        int TYPE_AD_STYLE1 = 7;
        int TYPE_AD_STYLE2 = 8;
        int TYPE_AD_STYLE3 = 9;
        int TYPE_AD_STYLE4 = 10;
        int TYPE_TOPICS = 11;
    }

    /**
     * This static map is shared by every list. getTypeViewMap hands out the map itself, so a
     * caller that changes it affects all users.
     */
    private static SparseIntArray sTypeViewMaps = new SparseIntArray();
    static {
        sTypeViewMaps.put(ItemType.TYPE_READ_HERE, R.layout.module_news_meitu_infoflow_readhere);
        sTypeViewMaps.put(ItemType.TYPE_ONLY_TEXT, R.layout.module_news_meitu_infoflow_item_type_label);
        sTypeViewMaps.put(ItemType.TYPE_TEXT_PIC, R.layout.module_news_meitu_infoflow_item_type_labelpic);
        sTypeViewMaps.put(ItemType.TYPE_BIG_PIC, R.layout.module_news_meitu_infoflow_item_type_largepic);
        sTypeViewMaps.put(ItemType.TYPE_MULTI_PIC, R.layout.module_news_meitu_infoflow_item_type_multipics);
        sTypeViewMaps.put(ItemType.TYPE_VIDEO_BIG, R.layout.module_news_meitu_infoflow_item_type_vedio_large);
        sTypeViewMaps.put(ItemType.TYPE_VIDEO_SMALL, R.layout.module_news_meitu_infoflow_item_type_vedio_small);
        sTypeViewMaps.put(ItemType.TYPE_AD_STYLE1, R.layout.module_news_meitu_infoflow_item_type_labelpic_ad);
        sTypeViewMaps.put(ItemType.TYPE_AD_STYLE2, R.layout.module_news_meitu_infoflow_item_type_largepic_ad);
        sTypeViewMaps.put(ItemType.TYPE_AD_STYLE3, R.layout.module_news_meitu_infoflow_item_type_multipic_ad);
        sTypeViewMaps.put(ItemType.TYPE_AD_STYLE4, R.layout.module_news_meitu_infoflow_item_type_video_ad);
        sTypeViewMaps.put(ItemType.TYPE_TOPICS, R.layout.module_news_meitu_infoflow_item_type_special);
    }

    /**
     * Holds a single channel name. Only items whose channel name matches it exactly show a comment
     * count.
     */
    private static HashSet<String> sDisplayCmtChannelSet = new HashSet<>(1);
    static {
        sDisplayCmtChannelSet.add("视频");
    }

    public static SparseIntArray getTypeViewMap() {
        return sTypeViewMaps;
    }

    /**
     * Returns null for any other type, including null input, so callers must check the result.
     */
    public static NewsItem newInstance(Object rowData) {
        if (rowData instanceof NewsDetailBean) {
            return  new NewsItem((NewsDetailBean) rowData);
        } else if (rowData instanceof ReadHereBean) {
            return new NewsItem((ReadHereBean) rowData);
        }
        return null;
    }

    private NewsDetailBean mNewsDetailBean;
    private ReadHereBean mReadHereBean;
    private String mChannelId;
    private String mChannelName;
    private @ItemType int mItemType;
    /**
     * The view type is computed once here, so a later change to the bean's itemType does not
     * change getItemType.
     */
    private NewsItem(NewsDetailBean newsDetailBean) {
        this.mNewsDetailBean = newsDetailBean;
        mItemType = parseNewsItemType(newsDetailBean);
    }

    private NewsDetailBean getNewsDetailBean() {
        return this.mNewsDetailBean;
    }

    /**
     * A read-here row has no detail bean, so isNormalItem is false and every accessor returns its
     * default.
     */
    private NewsItem(ReadHereBean readHereBean) {
        this.mReadHereBean = readHereBean;
        this.mItemType = ItemType.TYPE_READ_HERE;
    }

    public boolean isReadHere() {
        return mReadHereBean != null;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    @ItemType
    private int parseNewsItemType(NewsDetailBean newsDetailBean) {
        int type = ItemType.TYPE_ONLY_TEXT;
        switch (newsDetailBean.getItemType()) {
            case 1:
                type = ItemType.TYPE_ONLY_TEXT;
                break;
            case 2:
                type = ItemType.TYPE_TEXT_PIC;
                break;
            case 3:
                type = ItemType.TYPE_BIG_PIC;
                break;
            case 4:
                type = ItemType.TYPE_MULTI_PIC;
                break;
            case 5:
                type = ItemType.TYPE_VIDEO_BIG;
                break;
            case 6:
                type = ItemType.TYPE_VIDEO_SMALL;
                break;
            case 7:
                type = ItemType.TYPE_AD_STYLE1;
                break;
            case 8:
                type = ItemType.TYPE_AD_STYLE2;
                break;
            case 9:
                type = ItemType.TYPE_AD_STYLE3;
                break;
            case 10:
                type = ItemType.TYPE_AD_STYLE4;
                break;
            case 11:
                type = ItemType.TYPE_TOPICS;
            default:
        }
        return type;
    }

    /**
     * Returns true only for the four ad view types, 7 to 10. The fallthrough into the empty
     * default leaves the result as it is.
     */
    public boolean isAd() {
        boolean ad = false;
        switch (mItemType) {
            case ItemType.TYPE_AD_STYLE1:
            case ItemType.TYPE_AD_STYLE2:
            case ItemType.TYPE_AD_STYLE3:
            case ItemType.TYPE_AD_STYLE4:
                ad = true;
            default:
        }
        return  ad;
    }

    /**
     * equals relies on this. It returns null for read-here rows and for beans without an aid.
     */
    public String getIdentify() {
        return mNewsDetailBean != null ? mNewsDetailBean.getAid() : null;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channel) {
        this.mChannelName = channel;
    }

    /**
     * Returns false for read-here rows and for a null flowId.
     */
    public boolean isUcNews() {
        return mNewsDetailBean != null && "uc".equals(mNewsDetailBean.getFlowId());
    }

    public boolean isInvenoNews() {
        return mNewsDetailBean != null && "inveno".equals(mNewsDetailBean.getFlowId());
    }

    public boolean isMeituNews() {
        return mNewsDetailBean != null && "meitu".equals(mNewsDetailBean.getFlowId());
    }

    /**
     * For read-here rows the defaults are "" for title and source name and "0" for publish time. A
     * present bean can still return null.
     */
    public String getTitle() {
        String title = "";
        if (mNewsDetailBean != null) {
            title = mNewsDetailBean.getTitle();
        }
        return title;
    }

    public String getPublishTime() {
        String publishTime = "0";
        if (mNewsDetailBean != null) {
            publishTime = mNewsDetailBean.getPublishTime();
        }
        return  publishTime;
    }

    public String getSourceName() {
        String sourceName = "";
        if (mNewsDetailBean != null) {
            sourceName = mNewsDetailBean.getSourceName();
        }
        return sourceName;
    }

    public boolean isEnableDislike() {
        boolean enableDislike = false;
        if (mNewsDetailBean != null) {
            enableDislike = mNewsDetailBean.isEnableDislike();
        }
        return enableDislike;
    }

    public int getCmtCnt() {
        int cmtCnt = 0;
        if (mNewsDetailBean != null) {
            cmtCnt = mNewsDetailBean.getCmtCnt();
        }
        return  cmtCnt;
    }

    /**
     * The default of 1 is the raw text-only value, matching parseNewsItemType's fallback.
     */
    public int getSourceItemType() {
        int sourceItemType = 1;
        if (mNewsDetailBean != null) {
            sourceItemType = mNewsDetailBean.getItemType();
        }
        return sourceItemType;
    }

    public int getSourceContentType() {
        int contentType = 0;
        if (mNewsDetailBean != null) {
            contentType = mNewsDetailBean.getContentType();
        }
        return  contentType;
    }

    public String getUrl() {
        String url = "";
        if (mNewsDetailBean != null) {
            url = mNewsDetailBean.getUrl();
        }
        return  url;
    }

    /**
     * For read-here rows this returns a new empty list; otherwise it returns the bean's own list.
     */
    public List<NewsItemInner.Thumbnail> getThumbnails() {
        List<NewsItemInner.Thumbnail> thumbnails = new ArrayList<>();
        if (mNewsDetailBean != null) {
            thumbnails = mNewsDetailBean.getThumbnails();
        }
        return thumbnails;
    }

    public NewsItemInner.AppDownload getAppDownload() {
        NewsItemInner.AppDownload appDownload = null;
        if (mNewsDetailBean != null) {
            appDownload = mNewsDetailBean.getAppDownload();
        }
        return appDownload;
    }

    /**
     * Unlike getThumbnails, this returns null for read-here rows, as getVideos does too.
     */
    public List<NewsItemInner.DislikeInfo> getDislikeInfos() {
        List<NewsItemInner.DislikeInfo> dislikeInfos = null;
        if (mNewsDetailBean != null) {
            dislikeInfos = mNewsDetailBean.getDislikeInfos();
        }
        return  dislikeInfos;
    }

    public NewsItemInner.BottomLeftMark getBottomLeftMark() {
        return mNewsDetailBean != null ? mNewsDetailBean.getBottomLeftMark() : null;
    }

    public List<NewsItemInner.Video> getVideos() {
        List<NewsItemInner.Video> videos = null;
        if (mNewsDetailBean != null) {
            videos = mNewsDetailBean.getVideos();
        }
        return  videos;
    }

    public NewsItemInner.Special getSpecial() {
        NewsItemInner.Special special = null;
        if (mNewsDetailBean != null) {
            special = mNewsDetailBean.getSpecial();
        }
        return  special;
    }

    public NewsItemInner.ReportExtra getReportExtra() {
        NewsItemInner.ReportExtra reportExtra = null;
        if (mNewsDetailBean != null) {
            reportExtra = mNewsDetailBean.getReportExtra();
        }
        return reportExtra;
    }

    public String getAid() {
        String aid = null;
        if (mNewsDetailBean != null) {
            aid = mNewsDetailBean.getAid();
        }
        return aid;
    }

    public String getCid() {
        String cid = null;
        if (mNewsDetailBean != null) {
            cid = mNewsDetailBean.getCid();
        }
        return cid;
    }

    /**
     * NewsDetailLauncher adds its payload only when this is true.
     */
    public boolean isNormalItem() {
        return  mNewsDetailBean != null;
    }

    /**
     * Depends on setChannelName having been called. A null channel name gives false.
     */
    public boolean displayCmtCnt() {
        return mChannelName != null && sDisplayCmtChannelSet.contains(mChannelName);
    }


    /**
     * Two items are equal when the other item's aid is non-null and equals this item's aid. Items
     * without an aid, including every read-here row, compare unequal to every item.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null && obj instanceof NewsItem) {
            NewsItem tmp = (NewsItem) obj;

            String aid = tmp.getIdentify();
            if (aid != null && aid.equals(this.getIdentify())) {
                equal = true;
            }
        }
        return equal;
    }
}
