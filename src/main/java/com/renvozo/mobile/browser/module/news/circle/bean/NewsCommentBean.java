/*
 * Turns one comment record into a row of the multi-type comment list, or stands for a row with no
 * comment, such as the header, empty, load-more or history-tip rows. The caller picks the item
 * type, which selects a layout from the shared static map, while the separate type field is copied
 * from the record. Counts, the like and delete flags and a parent comment are copied when the
 * record is present. Most fields can be changed later through setters.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;
import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.repository.entities.CommentEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * Description: 接口详情Bean
 */
@Keep
public class NewsCommentBean implements MultiItemEntity {

    /**
     * Shared by every instance and filled once in the static block; NewsDetailBean merges these
     * entries with the feed layouts.
     */
    private static SparseIntArray sTypeViewMaps = new SparseIntArray();

    /**
     * A separate numbering from ItemType, not used as view types in this class.
     */
    public static final int TYPE_NORMAL_COMMENT = 0;
    public static final int TYPE_LIKE_COMMENT = 1;
    public static final int TYPE_REPLY_COMMENT = 2;


    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ItemType.TYPE_HEADER, ItemType.TYPE_COMMENT, ItemType.TYPE_COMMENT_EMPTY, ItemType
            .TYPE_LOAD_MORE, ItemType.TYPE_HISTORY_TIPS})
    public @interface ItemType {
        // View types start at 1000 so they never equal CircleNewsBean's 0 to 12, which lets
        // NewsDetailBean put both sets of layouts in one map without one overwriting the other.
        int TYPE_HEADER = 1000;
        int TYPE_COMMENT = 1001;
        int TYPE_COMMENT_EMPTY = 1002;
        int TYPE_LOAD_MORE = 1003;
        int TYPE_HISTORY_TIPS = 1004;
    }

    static {
        sTypeViewMaps.put(ItemType.TYPE_HEADER, R.layout.module_news_comment_item_header_layout);
        sTypeViewMaps.put(ItemType.TYPE_COMMENT, R.layout.module_news_comment_normal_item_view);
        sTypeViewMaps.put(ItemType.TYPE_COMMENT_EMPTY, R.layout.module_news_comment_empty_view);
        sTypeViewMaps.put(ItemType.TYPE_LOAD_MORE, R.layout.module_news_circle_common_load_more);
        sTypeViewMaps.put(ItemType.TYPE_HISTORY_TIPS, R.layout
                .module_news_comment_item_history_tip_view);

    }

    public static SparseIntArray getTypeViewMap() {
        return sTypeViewMaps;
    }

    private int itemType;

    /**
     * A null record is allowed: then only itemType is set, ids and counts stay 0, strings and
     * parent stay null, and userType keeps its default of 1.
     */
    public NewsCommentBean(CommentEntity commentEntity, @ItemType int itemType) {
        this.itemType = itemType;
        if (commentEntity != null) {
            uid = commentEntity.getUid();
            commentId = commentEntity.getComment_id();
            feedId = commentEntity.getFeed_id();
            socialId = commentEntity.getSocial_id();
            text = commentEntity.getText();
            screenName = commentEntity.getScreen_name();
            avatar = commentEntity.getAvatar();
            likeCount = commentEntity.getLike_count();
            createTime = commentEntity.getCreate_time();
            // Only exactly 1 means liked; the same rule gives isDelete below.
            isLike = commentEntity.getIs_like() == 1;

            type = commentEntity.getType();
            title = commentEntity.getTitle();
            noticeId = commentEntity.getNotice_id();
            isDelete = commentEntity.getIs_delete() == 1;
            userType = commentEntity.getUser_type();
            // The parent is wrapped in its own bean when present and set to null otherwise, so
            // getParent returns null for a record without a parent.
            if (commentEntity.getParent() != null) {
                parent = new NewsCommentParentBean(commentEntity.getParent());
            } else {
                parent = null;
            }
        }
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    private long uid;
    private long commentId;
    private long feedId;
    private long socialId;
    private String text;
    private String screenName;
    private String avatar;
    private long likeCount;
    private String createTime;
    private NewsCommentParentBean parent;
    private boolean isLike;
    /**
     * False unless setFake is called; no constructor path sets it.
     */
    private boolean isFake;
    private boolean loading;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getSocialId() {
        return socialId;
    }

    public void setSocialId(long socialId) {
        this.socialId = socialId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public NewsCommentParentBean getParent() {
        return parent;
    }

    public void setParent(NewsCommentParentBean parent) {
        this.parent = parent;
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * Independent of setLikeCount: changing the like flag leaves the count as it is.
     */
    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isFake() {
        return isFake;
    }

    public void setFake(boolean fake) {
        isFake = fake;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Copied from the record and kept apart from itemType, which alone decides the layout.
     */
    private int type;
    private String title;
    private long noticeId;
    private boolean isDelete;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * Not set by the constructor; stays 0 until setLoadingType is called.
     */
    private int loadingType;

    public int getLoadingType() {
        return loadingType;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    /**
     * The initializer runs before the constructor body, so a record's user type replaces this 1,
     * while a null record leaves it at 1.
     */
    private int userType = 1;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
