/*
 * Turns one feed record into a row of a multi-type feed list, or stands for a row with no feed
 * data, such as the load-more, empty or recommend rows. The int constructor sets the item type
 * directly. The DataEntity constructor copies the record, fills the image lists from its medias
 * and then derives the item type in parseServerType from the media type and the image count. The
 * item type then picks a layout from the shared static map. Counts, like state and several strings
 * can be changed later through setters, each independently of the others.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

import android.support.annotation.IntDef;
import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.repository.entities.DataEntity;
import com.renvozo.mobile.browser.module.repository.entities.SocialEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description: 分享中Item类型的BEAN
 */
public class CircleNewsBean implements MultiItemEntity {

    /**
     * Shared by every instance and filled once in the static block; NewsDetailBean copies its
     * entries into its own merged map.
     */
    private static SparseIntArray sTypeViewMaps = new SparseIntArray();

    /**
     * The type used for rendering; for feed records it is derived from serverType rather than
     * taken from the server directly.
     */
    private int itemType;

    //服务端定的item type 的类型
    private int serverType;
    // item type
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ItemType.TYPE_ONE_PIC_IMAGE,
            ItemType.TYPE_VIDEO,
            ItemType.TYPE_LINK,
            ItemType.TYPE_TEXT,
            ItemType.TYPE_READ_HERE,
            ItemType.TYPE_LOAD_MORE,
            ItemType.TYPE_EMPTY,
            ItemType.TYPE_RECOMMEND,
            ItemType.TYPE_IMAGE_ONE_LINE_PIC,
            ItemType.TYPE_IMAGE_TWO_LINE_PIC,
            ItemType.TYPE_IMAGE_THREE_LINE_PIC,
            ItemType.TYPE_IMAGE_TEXT,
            ItemType.TYPE_CIRCLE_LABEL})
    public @interface ItemType {
        int TYPE_ONE_PIC_IMAGE = 0;
        int TYPE_VIDEO = 1;
        int TYPE_LINK = 2;
        int TYPE_TEXT = 3;
        int TYPE_READ_HERE = 4;
        int TYPE_LOAD_MORE = 5;
        int TYPE_EMPTY = 6;
        int TYPE_RECOMMEND = 7;
        int TYPE_IMAGE_ONE_LINE_PIC = 8;
        int TYPE_IMAGE_TWO_LINE_PIC = 9;
        int TYPE_IMAGE_THREE_LINE_PIC = 10;
        int TYPE_IMAGE_TEXT = 11;
        int TYPE_CIRCLE_LABEL = 12;
    }

    static {
        sTypeViewMaps.put(ItemType.TYPE_ONE_PIC_IMAGE, R.layout
                .module_news_circle_news_item_image_one_pic_view);
        sTypeViewMaps.put(ItemType.TYPE_IMAGE_ONE_LINE_PIC, R.layout
                .module_news_circle_news_item_image_one_line_pic_view);
        sTypeViewMaps.put(ItemType.TYPE_IMAGE_TWO_LINE_PIC, R.layout
                .module_news_circle_news_item_image_two_line_pic_view);
        sTypeViewMaps.put(ItemType.TYPE_IMAGE_THREE_LINE_PIC, R.layout
                .module_news_circle_news_item_image_three_line_pic_view);
        sTypeViewMaps.put(ItemType.TYPE_IMAGE_TEXT, R.layout
                .module_news_circle_news_item_image_text_view);
        sTypeViewMaps.put(ItemType.TYPE_VIDEO, R.layout.module_news_circle_news_item_video_view);
        sTypeViewMaps.put(ItemType.TYPE_LINK, R.layout.module_news_circle_news_item_link_view);
        sTypeViewMaps.put(ItemType.TYPE_TEXT, R.layout.module_news_circle_news_item_text_view);
        sTypeViewMaps.put(ItemType.TYPE_READ_HERE, R.layout
                .module_news_circle_news_item_read_here_view);
        sTypeViewMaps.put(ItemType.TYPE_LOAD_MORE, R.layout
                .module_news_circle_common_load_more);
        sTypeViewMaps.put(ItemType.TYPE_EMPTY, R.layout
                .module_news_meitu_infoflow_empty_view);
        sTypeViewMaps.put(ItemType.TYPE_RECOMMEND, R.layout
                .module_news_circle_recommend_item_view);
        sTypeViewMaps.put(ItemType.TYPE_CIRCLE_LABEL, R.layout
                .module_news_circle_news_item_label_view);
    }

    public static SparseIntArray getTypeViewMap() {
        return sTypeViewMaps;
    }

    //*********************************** 一下是数据实体 ***********************************////
    //社区名称
    private String socialName;

    //url数组里面有多个图片的连接
    private ArrayList<String> imageUrls = new ArrayList<>();
    //客户端接口用 标准原图流（用于看大图的时候用）
    private ArrayList<String> picUrls = new ArrayList<>();

    //视频封面图片地址
    private String videoImageUrl;
    //视频播放地址
    private String videoPlayUrl;

    //链接第一张图片
    private String linkImageUrl;
    //feedId
    private long feedId;

    //点赞 回复数
    private int commentCount;
    //转发数
    private int shareCount;

    //是否点赞了
    private boolean isLike;

    //点赞数
    private long likeNumber;

    private boolean loading;

    //链接Url
    private String linkUrl;

    private String text;//feed 文字

    // 折叠标签
    private String collapse;

    private String createTime;

    private long socialId;

    /**
     * Not set by either constructor; stays 0 until setPageType is called.
     */
    private int pageType;

    private List<SocialEntity> recommendResponse;

    private int loadingType;

    private CircleLabelChoiceBean mChoiceBean;

    private double score;

    private String socialIcon;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getServerType() {
        return serverType;
    }

    /**
     * For rows without feed data; serverType stays 0, so a later call to parseServerType would
     * replace this type with TYPE_IMAGE_TEXT.
     */
    public CircleNewsBean(int type) {
        this.itemType = type;
    }

    /**
     * Maps serverType and image count to a layout type. Media type 1 with 1 image gives
     * TYPE_ONE_PIC_IMAGE, 2 to 3 images give one line, 4 to 6 give two lines, 7 to 9 give three
     * lines, and 0 or more than 9 fall back to TYPE_IMAGE_TEXT; for example, 5 images give
     * TYPE_IMAGE_TWO_LINE_PIC. Media type 2 always gives TYPE_VIDEO whatever the image count, and
     * every other value gives TYPE_IMAGE_TEXT.
     */
    public void parseServerType() {
        // 服务端类型 1 为图片，2 为视频
        if (serverType == 1) {
            if (imageUrls != null) {
                int imageSize = imageUrls.size();
                if (imageSize == 1) {
                    this.itemType = ItemType.TYPE_ONE_PIC_IMAGE;
                } else if (imageSize > 1 && imageSize <= 3) {
                    this.itemType = ItemType.TYPE_IMAGE_ONE_LINE_PIC;
                } else if (imageSize >= 4 && imageSize <= 6) {
                    this.itemType = ItemType.TYPE_IMAGE_TWO_LINE_PIC;
                } else if (imageSize >= 7 && imageSize <= 9) {
                    this.itemType = ItemType.TYPE_IMAGE_THREE_LINE_PIC;
                } else {
                    this.itemType = ItemType.TYPE_IMAGE_TEXT;
                }
            } else {
                this.itemType = ItemType.TYPE_IMAGE_TEXT;
            }

        } else if (serverType == 2) {
            this.itemType = ItemType.TYPE_VIDEO;
        } else {
            this.itemType = ItemType.TYPE_IMAGE_TEXT;
        }

    }

    /**
     * Copies the record field by field and then derives the item type, so imageUrls must be filled
     * before parseServerType runs.
     */
    public CircleNewsBean(DataEntity dataEntity) {
        //item类型
        this.serverType = dataEntity.getMedia_type();
        //社区名称
        this.socialName = dataEntity.getSocial_name();
        this.createTime = dataEntity.getCreate_time();
        //社区ID
        this.socialId = dataEntity.getSocial_id();
        //feed ID
        this.feedId = dataEntity.getFeed_id();
        //feed 标题
        this.text = dataEntity.getText();
        //视频信息
        List<DataEntity.Medias> medias = dataEntity.getMedias();
        // With no medias both lists stay empty and the video urls stay null; a media type 1 record
        // then renders as TYPE_IMAGE_TEXT.
        if (medias != null) {
            for (DataEntity.Medias media : medias) {
                // Each media adds its cover url to one list and its original url to the other in
                // the same step, so index i in both lists refers to the same media.
                this.imageUrls.add(media.getRecommend_cover_url());
                this.picUrls.add(media.getUrl());
            }
            // Guards get(0): a non-null but empty list leaves the video urls null.
            if (medias.size() > 0) {
                //视频的第一张图片
                this.videoImageUrl = medias.get(0).getRecommend_cover_url();
                this.videoPlayUrl = medias.get(0).getConvert_url();
            }

        }
        //点赞数
        this.likeNumber = dataEntity.getLike_count();
        //是否点赞了
        this.isLike = dataEntity.getIs_like() == 1;
        //评论数
        this.commentCount = dataEntity.getComment_count();
        //转发数
        this.shareCount = dataEntity.getShare_count();
        // 链接的url
        this.linkUrl = dataEntity.getOrigin_link();
        this.score = dataEntity.getScore();
        // Must follow the medias loop, because it counts imageUrls to choose the picture layout.
        parseServerType();
        this.socialIcon = dataEntity.getSocial_icon();
        this.shareLink = dataEntity.getShare_link();
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public long getSocialId() {
        return socialId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getSocialName() {
        return socialName;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCollapse() {
        return collapse;
    }


    /**
     * Returns the live list, so adding or removing urls changes what a later parseServerType call
     * would count.
     */
    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public String getLinkImageUrl() {
        return linkImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public long getLikeNumber() {
        return likeNumber;
    }

    /**
     * Independent of setLike: toggling the like flag leaves this count unchanged.
     */
    public void setLikeNumber(long likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getPageType() {
        return pageType;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Null unless set through the setter; neither constructor fills it.
     */
    public List<SocialEntity> getRecommendResponse() {
        return recommendResponse;
    }

    public void setRecommendResponse(List<SocialEntity> recommendResponse) {
        this.recommendResponse = recommendResponse;
    }

    public ArrayList<String> getPicUrls() {
        return picUrls;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public String getSocialIcon() {
        return socialIcon;
    }

    public void setSocialIcon(String socialIcon) {
        this.socialIcon = socialIcon;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }

    /**
     * Null until setChoiceBean is called, since no constructor assigns it.
     */
    public CircleLabelChoiceBean getChoiceBean() {
        return mChoiceBean;
    }

    public void setChoiceBean(CircleLabelChoiceBean choiceBean) {
        mChoiceBean = choiceBean;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    /**
     * Filled from the record's share link in the DataEntity constructor; null for rows built from
     * an item type.
     */
    private String shareLink;

}
