/*
 * Builds the view for a banner ad. It inflates the banner layout, keeps its image, button, icon,
 * text, ad logo and signal sub-views in fields, and creates an exposure tracker bound to the same
 * render. When both a parent and a wrapper are given, the wrapper is the container and the
 * inflated layout is added to the parent with its padding cleared. Otherwise the inflated layout
 * is the container. Because the sub-views are looked up once in the constructor, the getters
 * return those fixed references.
 */
package com.renvozo.business.ads.core.f.banner;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

public class BannerDisplayView extends DefaultDisplayView {

    private static final String logTag = "BannerDisplayView";
    private static final boolean debugEnabled = LogUtils.isEnabled;
    /**
     * 广告曝光追踪
     */
    private DisplayStrategy exposureTracker;
    /**
     * 分享主图
     */
    private ImageView mainImageView;
    /**
     * 买按钮
     */
    private TextView buyButton;
    /**
     * 分享icon
     */
    private ImageView logoView;
    /**
     * 标题
     */
    private TextView headlineView;
    /**
     * 内容
     */
    private TextView contentView;
    /**
     * 广告标识图片
     */
    private ImageView adLogoView;

    private ViewGroup signalContainer;

    public BannerDisplayView(
            PresenterArgs<BannerData, BannerControlStrategy> presenterArgs) {
        if (debugEnabled) {
            LogUtils.d(logTag, "[BannerDisplayView] BannerDisplayView()");
        }
        BannerData bannerData = presenterArgs.getData();
        MtbBaseLayout mtbBaseLayout = bannerData.getController().getBaseLayout();
        LayoutInflater mInflater = LayoutInflater.from(mtbBaseLayout.getContext());

        // The same rule as in the background view: both values are needed, and if either is
        // missing the else branch runs.
        if (presenterArgs.getParent() != null && presenterArgs.getWrapperLayout() != null) {
            if (debugEnabled) {
                LogUtils.d(logTag, "[BannerDisplayView] BannerDisplayView(): has parent");
            }
            container = presenterArgs.getWrapperLayout();
            ViewGroup mainContainer = (ViewGroup) mInflater
                    .inflate(R.layout.mtb_main_banner_layout, presenterArgs.getParent(), false);
            // Padding is cleared only on this path; the inflated layout keeps its own padding when
            // it is the container.
            mainContainer.setPadding(0, 0, 0, 0);
            presenterArgs.getParent().addView(mainContainer);
        } else {
            if (debugEnabled) {
                LogUtils.d(logTag, "[BannerDisplayView] BannerDisplayView(): has no parent");
            }
            container = (ViewGroup) mInflater
                    .inflate(R.layout.mtb_main_banner_layout, mtbBaseLayout, false);
        }
        // Each lookup searches only the container's subtree, so an id not found there leaves its
        // field null, and the matching getter returns null.
        mainImageView = container.findViewById(R.id.mtb_main_share_image);
        buyButton = container.findViewById(R.id.mtb_main_btn_share_buy);
        logoView = container.findViewById(R.id.mtb_main_share_logo);
        headlineView = container.findViewById(R.id.mtb_main_share_headline);
        contentView = container.findViewById(R.id.mtb_main_share_content);
        adLogoView = container.findViewById(R.id.mtb_main_ad_logo);
        signalContainer = container.findViewById(R.id.mtb_main_fl_ad_signal);

        // 广告曝光追踪
        exposureTracker = new BannerExposureTracker(bannerData.getController(), this,
                bannerData.getDspName());
    }

    @Override
    public ImageView getMainImageView() {
        return mainImageView;
    }

    public TextView getBuyButton() {
        return buyButton;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public TextView getContentView() {
        return contentView;
    }

    @Override
    public ImageView getAdLogoView() {
        return adLogoView;
    }

    public TextView getHeadlineView() {
        return headlineView;
    }

    public ViewGroup getSignalContainer() {
        return signalContainer;
    }

    /**
     * Returns the tracker made in the constructor, so every call shares the same instance.
     */
    @Override
    public DisplayStrategy getDisplayControl() {
        return exposureTracker;
    }
}
