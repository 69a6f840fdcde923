/*
 * Inflates the interstitial layout, looks up its picture, close button, ad mark and stroke views,
 * and creates an InterstitialDisplayStrategy bound to itself. It has two modes. With both a parent
 * and a wrapper, the wrapper is searched for views and the inflated layout is added to the parent
 * as the container. Otherwise the inflated layout serves as both root and container and stays
 * detached. The constructor dereferences the data and its controller, so callers must check them
 * first, as createView does.
 */
package com.renvozo.business.ads.core.presenter.interstitial.dfp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.ui.interstitial.InterstitialData;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 插屏广告的UI类
 */
public class InterstitialDisplayView extends DefaultDisplayView {
    private static final String TAG = "InterstitialDisplayView";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Returned by getDisplayControl and created at the end of the constructor.
     */
    private DisplayStrategy displayStrategy;

    private ImageView pictureView; //大图
    private ImageView closeButton; //关闭按钮
    private ImageView adSignalView; //广告标识
    private View strokeLayout;
    /**
     * Returned by getContainer, which the presenter uses for the container's click listener.
     */
    private ViewGroup container; // 广告显示容器
    private ViewGroup rootLayout;

    public InterstitialDisplayView(PresenterArgs<InterstitialData, InterstitialControlStrategy> args) {
        InterstitialData interstitialData = args.getData();
        MtbBaseLayout mtbBaseLayout = interstitialData.getController().getBaseLayout();
        LayoutInflater inflater = LayoutInflater.from(mtbBaseLayout.getContext());
        // Both a parent and a wrapper are needed for this mode; if either is null, the detached
        // mode is used.
        if (args.getParent() != null && args.getWrapperLayout() != null) {
            if (DEBUG) LogUtils.debug(TAG, "[InterstitialDisplayView] InterstitialDisplayView(): has parent");
            rootLayout = args.getWrapperLayout();
            // Inflated against the parent for its layout params only, then added to the parent
            // explicitly.
            ViewGroup dfpView = (ViewGroup) inflater.inflate(R.layout.mtb_main_dfp_interstitial_layout, args.getParent(), false);
            args.getParent().addView(dfpView);
            container = dfpView;
        } else {
            if (DEBUG) LogUtils.debug(TAG, "[InterstitialDisplayView] InterstitialDisplayView(): has no parent");
            // mtbBaseLayout only supplies layout params here; since attachToRoot is false, the
            // view is not added to it.
            rootLayout = (ViewGroup) inflater.inflate(R.layout.mtb_main_dfp_interstitial_layout, mtbBaseLayout, false);
            container = rootLayout;
        }
        // Lookups use rootLayout, so in the parent mode these views are found only if the wrapper
        // contains the parent.
        pictureView = rootLayout.findViewById(R.id.mtb_interstitial_img_large_picture);
        closeButton = rootLayout.findViewById(R.id.mtb_main_interstitial_img_close_button);
        adSignalView = rootLayout.findViewById(R.id.mtb_main_img_ad_signal);
        strokeLayout = rootLayout.findViewById(R.id.mtb_main_interstitial_stoke_layout);
        if(DEBUG) LogUtils.debug(TAG, "[InterstitialDisplayView] InterstitialDisplayView(): displayStrategy is "
                + InterstitialDisplayView.class.getSimpleName());
        // The strategy receives the data's controller as its DspRender, this view and the DSP
        // name.
        displayStrategy = new InterstitialDisplayStrategy(interstitialData.getController(),
                this, interstitialData.getDspName());
    }

    @Override
    public ImageView getMainImageView() {
        return pictureView;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    @Override
    public ImageView getAdLogoView() {
        return adSignalView;
    }

    /**
     * bindController5 gives this view the same click listener as the main image.
     */
    public ViewGroup getContainer() {
        return container;
    }

    public View getStrokeLayout() {
        return strokeLayout;
    }

    @Override
    public DisplayStrategy getDisplayControl() {
        return displayStrategy;
    }

}
