/*
 * Builds the view for a background ad by inflating the icon layout, and gives the presenter its
 * main image view and an exposure tracker. The constructor takes its inflation context from the
 * render's base layout. When both a wrapper layout and a parent are supplied, the wrapper becomes
 * the container and the inflated layout is added to the parent. Otherwise the inflated layout
 * itself is the container. getMainImageView searches the container on every call rather than
 * caching the image view.
 */
package com.renvozo.business.ads.core.f.background;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 展示广告内容View层类，为基类的拓展类，负责背景展示广告内容标签内容的设置
 */
public class BackgroundDisplayView extends DefaultDisplayView {

    private static final String TAG = "BackgroundDisplayView";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * 广告曝光追踪
     */
    private DisplayStrategy<BackgroundDisplayView> exposureTracker;

    /**
     * constructor of background
     *
     */
    public BackgroundDisplayView(
            PresenterArgs<BackgroundData, BackgroundControlStrategy> presenterArgs) {
        if (DEBUG) {
            LogUtils.d(TAG, "[BackgroundDisplayView] BackgroundDisplayView()");
        }
        BackgroundData backgroundData = presenterArgs.getData();
        // getController() must be non-null and hold a base layout here; the presenter checks the
        // render before it constructs this view.
        MtbBaseLayout mtbBaseLayout = backgroundData.getController().getBaseLayout();

        LayoutInflater mInflater = LayoutInflater.from(mtbBaseLayout.getContext());
        // Both values must be set for the wrapper path; if only one of them is set, the else
        // branch runs and the wrapper is ignored.
        if (presenterArgs.getWrapperLayout() != null && presenterArgs.getParent() != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BackgroundDisplayView] BackgroundDisplayView(): has parent");
            }
            container = presenterArgs.getWrapperLayout();
            // Inflating with attachToRoot false gives the layout the parent's layout params
            // without adding it, so the addView call below is what attaches it.
            FrameLayout mainContainer = (FrameLayout) mInflater
                    .inflate(R.layout.mtb_main_icon_layout, presenterArgs.getParent(), false);
            presenterArgs.getParent().addView(mainContainer);
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[BackgroundDisplayView] BackgroundDisplayView(): has no parent");
            }
            // The base layout is used only as the root for layout params; with attachToRoot false
            // the inflated view is not added to it here.
            container = (FrameLayout) mInflater
                    .inflate(R.layout.mtb_main_icon_layout, mtbBaseLayout, false);
        }

        // 广告曝光追踪
        exposureTracker = new BackgroundExposureTracker(backgroundData.getController(), this,
                backgroundData.getDspName());
    }

    /**
     * 获取主用图片的ImageView
     */
    @Override
    public ImageView getMainImageView() {
        // findViewById searches the container and its descendants. In the wrapper path, the image
        // is found only if the parent's inflated layout lies inside the wrapper; otherwise this
        // returns null.
        return container.findViewById(R.id.mtb_main_image_icon);
    }

    @Override
    public DisplayStrategy getDisplayControl() {
        return exposureTracker;
    }
}
