package com.renvozo.business.ads.core.presenter.splash;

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
 * DisplayView 实现
 */
public class SplashDisplayView extends DefaultDisplayView {
    private static final String TAG = "SplashDisplayView";
    private static final boolean DEBUG = LogUtils.isEnabled;

    private ImageView mainImage;
    private DisplayStrategy displayStrategy;

    public SplashDisplayView(PresenterArgs<SplashData, SplashControlStrategy> args) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[SplashDisplayView] SplashDisplayView()");
        }
        SplashData splashData = args.getData();
        MtbBaseLayout mtbBaseLayout = splashData.getController().getBaseLayout();
        LayoutInflater inflater = LayoutInflater.from(mtbBaseLayout.getContext());
        // With a wrapper and a parent, the icon layout is added to the parent and the wrapper
        // becomes container; otherwise the inflated layout is container and stays unattached.
        if (args.getWrapperLayout() != null && args.getParent() != null) {
            if (DEBUG) LogUtils.debug(TAG, "[SplashDisplayView] SplashDisplayView(): hasParent");
            container = args.getWrapperLayout();
            // The layout root must be a FrameLayout, or this cast throws.
            FrameLayout splashView = (FrameLayout) inflater.inflate(R.layout.mtb_main_icon_layout, args.getParent(), false);
            args.getParent().addView(splashView);
        } else {
            if (DEBUG) LogUtils.debug(TAG, "[SplashDisplayView] SplashDisplayView(): no parent");
            container = (FrameLayout) inflater.inflate(R.layout.mtb_main_icon_layout, mtbBaseLayout, false);
        }
        // Looked up from container, so in the parent branch the image is found only if the
        // wrapper contains the parent.
        mainImage = container.findViewById(R.id.mtb_main_image_icon);
        displayStrategy = new SplashDisplayStrategy(splashData.getController(), this, splashData.getDspName());
    }

    @Override
    public ImageView getMainImageView() {
        if (DEBUG) LogUtils.debug(TAG, "[SplashDisplayView] getMainImage()");
        return mainImage;
    }

    @Override
    public DisplayStrategy getDisplayControl() {
        if (DEBUG) LogUtils.debug(TAG, "[SplashDisplayView] getDisplayStrategy()");
        return displayStrategy;
    }
}
