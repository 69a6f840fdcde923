/*
 * Wraps either a comment row or a feed row so both can share one detail list. Setting a wrapped
 * bean also copies its item type, and the static map merges both classes' type-to-layout entries.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

import android.support.annotation.Keep;
import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 *
 * Description: 详情页的Bean
 */
@Keep
public class NewsDetailBean implements MultiItemEntity {

    private static SparseIntArray sTypeViewMaps = new SparseIntArray();

    private int mItemType;

    public NewsCommentBean getCommentBean() {
        return mCommentBean;
    }

    /**
     * Copies the type at call time, so a later change to the wrapped bean's type is not seen; a
     * null argument throws NullPointerException.
     */
    public void setCommentBean(NewsCommentBean commentBean) {
        mCommentBean = commentBean;
        mItemType = commentBean.getItemType();
    }

    public CircleNewsBean getCircleNewsBean() {
        return mCircleNewsBean;
    }

    public void setCircleNewsBean(CircleNewsBean circleNewsBean) {
        mCircleNewsBean = circleNewsBean;
        mItemType = circleNewsBean.getItemType();
    }

    private NewsCommentBean mCommentBean;
    private CircleNewsBean mCircleNewsBean;

    @Override
    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    /**
     * Fills the merged map on the first call only, while it is still empty. The two sources use
     * disjoint keys, 1000 to 1004 and 0 to 12, so no entry overwrites another.
     */
    public static SparseIntArray getTypeViewMap() {
        if (sTypeViewMaps.size() > 0) {
            return sTypeViewMaps;
        } else {
            int newsCommentBeanSize = NewsCommentBean.getTypeViewMap().size();
            for (int i = 0; i < newsCommentBeanSize; i++) {
                int key = NewsCommentBean.getTypeViewMap().keyAt(i);
                int value = NewsCommentBean.getTypeViewMap().get(key);
                sTypeViewMaps.put(key, value);
            }
            int circleNewsBeanSize = CircleNewsBean.getTypeViewMap().size();
            for (int i = 0; i < circleNewsBeanSize; i++) {
                int key = CircleNewsBean.getTypeViewMap().keyAt(i);
                int value = CircleNewsBean.getTypeViewMap().get(key);
                sTypeViewMaps.put(key, value);
            }
            return sTypeViewMaps;
        }
    }
}
