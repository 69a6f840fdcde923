/*
 * Describes one row of a multi-type circle list: its item type picks a layout from the shared
 * static map, and only the fields for that type are filled. Rows are made only through the
 * newInstance factories, since every constructor is private. A SocialEntity gives a circle row
 * with id, name, icon, follow state and count. A CommentEntity gives a praise row with user id,
 * avatar, name and user type. A bare int gives a row with no data, such as the load-more row.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

import android.support.annotation.IntDef;
import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.repository.entities.CommentEntity;
import com.renvozo.mobile.browser.module.repository.entities.SocialEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CircleListBean implements MultiItemEntity {

    /**
     * Shared by every instance and filled once by the static block; getTypeViewMap hands out this
     * same map, so a change made through it is seen everywhere.
     */
    private static SparseIntArray sTypeViewMaps = new SparseIntArray();

    //社区id （社区列表页使用）
    private long socialId;
    //社区名称（社区列表页使用）
    private String socialName;
    //社区icon （社区列表页使用）
    private String iconUrl;
    //是否关注（社区列表页使用）
    private boolean isFollow;
    //社区关注数 （社区列表页使用）
    private int followCount;
    private boolean loading;
    private long uid;
    private String avatar;
    private String screenName;
    private int loadingType;
    /**
     * Starts at 1 and is overwritten only by the CommentEntity constructor, so circle rows and
     * bare rows report 1.
     */
    private int userType = 1;


    static {
        sTypeViewMaps.put(ItemType.TYPE_ALL_CIRCLE, R.layout.module_news_circle_all_item_view);
        sTypeViewMaps.put(ItemType.TYPE_LOAD_MORE, R.layout.module_news_circle_common_load_more);
        sTypeViewMaps.put(ItemType.TYPE_PRAISE_ITEM, R.layout.module_news_circle_praise_list_item_view);
    }

    public static SparseIntArray getTypeViewMap() {
        return sTypeViewMaps;
    }

    // item的类型
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ItemType.TYPE_ALL_CIRCLE, ItemType.TYPE_LOAD_MORE, ItemType.TYPE_PRAISE_ITEM})
    public @interface ItemType {
        int TYPE_ALL_CIRCLE = 0;
        int TYPE_LOAD_MORE = 1;
        int TYPE_PRAISE_ITEM = 2;
    }

    private int mItemType;

    /**
     * No data field is set here, so ids and counts read 0, strings read null and userType reads 1.
     */
    private CircleListBean(int itemType) {
        this.mItemType = itemType;
    }

    private CircleListBean(SocialEntity socialEntity) {
        mItemType = ItemType.TYPE_ALL_CIRCLE;
        this.socialId = socialEntity.getSocial_id();
        this.socialName = socialEntity.getSocial_name();
        this.iconUrl = socialEntity.getIcon_url();
        this.followCount = socialEntity.getFollow_count();
        // Only exactly 1 counts as followed; 0 or any other value gives false.
        this.isFollow = socialEntity.getIs_followed() == 1;
    }

    private CircleListBean(CommentEntity commentEntity) {
        mItemType = ItemType.TYPE_PRAISE_ITEM;
        this.uid = commentEntity.getUid();
        this.avatar = commentEntity.getAvatar();
        this.screenName = commentEntity.getScreen_name();
        this.userType = commentEntity.getUser_type();
    }

    public static CircleListBean newInstance(SocialEntity socialEntity) {
        return new CircleListBean(socialEntity);
    }

    public static CircleListBean newInstance(CommentEntity commentEntity) {
        return new CircleListBean(commentEntity);
    }

    /**
     * The value should be one of ItemType; any other value has no entry in the layout map.
     */
    public static CircleListBean newInstance(int itemType) {
        return new CircleListBean(itemType);
    }


    @Override
    public int getItemType() {
        return mItemType;
    }

    public long getSocialId() {
        return socialId;
    }

    public String getSocialName() {
        return socialName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public int getFollowCount() {
        return followCount;
    }

    /**
     * Kept apart from setFollow: changing the follow flag does not adjust this count.
     */
    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getScreenName() {
        return screenName;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
