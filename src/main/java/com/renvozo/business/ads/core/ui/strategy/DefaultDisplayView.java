/*
 * Base view holder whose parts are all absent by default; subclasses override the getters to
 * expose their main image, ad logo and display strategy.
 */
package com.renvozo.business.ads.core.ui.strategy;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.base.AbsViewHolder;

/**
 * 默认显示view
 *
 */
public class DefaultDisplayView extends AbsViewHolder {

    private static final String TAG = "DefaultDisplayView";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 获取主图
     *
     * @return 主图
     */
    public ImageView getMainImageView() {
        return null;
    }

    @Override
    public SparseArray<View> getRawAdjustView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[DefaultDisplayView] getRawAdjustView()");
        }
        // Keys are slot indexes and only slot 0, the main image, is ever filled, so a view without
        // a main image yields an empty array rather than null.
        SparseArray<View> adjustViewList = new SparseArray<>();

        if (getMainImageView() != null) {
            adjustViewList.put(0, getMainImageView());
        }
        return adjustViewList;
    }

    @Override
    public ImageView getAdLogoView() {
        return null;
    }

    @Override
    public DisplayStrategy getDisplayControl() {
        return null;
    }
}
