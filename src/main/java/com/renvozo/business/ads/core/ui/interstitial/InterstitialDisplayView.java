/*
 * Builds the interstitial ad view. It inflates the interstitial layout into a caller-supplied
 * parent or standalone, and looks up every child view by id once. It then picks
 * InterstitialFullScreenDisplayStrategy or InterstitialDisplayStrategy from the data's UI type.
 * InterstitialPresenter fills and wires the views through the getters, and the chosen strategy
 * reads the main image, banner, stroke and root views when showing.
 */
package com.renvozo.business.ads.core.ui.interstitial;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

public class InterstitialDisplayView extends DefaultDisplayView {
    private static final String TAG = "InterstitialDisplayView";
    private static final boolean DEBUG = LogUtils.isEnabled;
    private ImageView mainImageView;
    private LinearLayout shareButton;
    private TextView buyText;
    private ImageView shareLogo;
    private TextView titleView;
    private ImageView closeButton;
    private ImageView adSignal;
    private View bannerView;
    private View strokeView;
    private DisplayStrategy displayStrategy;
    /**
     * The inflated layout itself: the added child in wrapper mode, otherwise the same as
     * container; animations and whole-view clicks target it.
     */
    private View rootView;

    public InterstitialDisplayView(final PresenterArgs<InterstitialData, InterstitialControlStrategy> presenterArgs) {
        InterstitialData adData = presenterArgs.getData();
        // The controller and base layout are used without null checks; InterstitialPresenter
        // verifies hasBaseLayout before constructing.
        MtbBaseLayout mtbBaseLayout = adData.getController().getBaseLayout();
        // 1. 设置展示View
        LayoutInflater layoutInflater = LayoutInflater.from(mtbBaseLayout.getContext());
        // Both parent and wrapper are needed for the nested mode; if either is null the layout is
        // inflated standalone.
        if (presenterArgs.getParent() != null && presenterArgs.getWrapperLayout() != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialDisplayView] InterstitialDisplayView(): has parent");
            }
            container = presenterArgs.getWrapperLayout();
            // attachToRoot false applies the parent's layout params without attaching; addView
            // attaches it next.
            ViewGroup child = (ViewGroup) layoutInflater.inflate(R.layout.mtb_main_interstitial_layout, presenterArgs.getParent(), false);
            presenterArgs.getParent().addView(child);
            // rootView holds the inflated child, not the wrapper, so animation and the whole-view
            // click apply to the ad layout itself.
            rootView = child;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialDisplayView] InterstitialDisplayView(): has no parent");
            }
            // Not attached here; both interstitial strategies add the container to the base layout
            // in showAdView.
            container = (ViewGroup) layoutInflater.inflate(R.layout.mtb_main_interstitial_layout, mtbBaseLayout, false);
            rootView = container;
        }

        // Lookups run on container, so in wrapper mode the ids resolve only if the parent lies
        // inside the wrapper; an id that is not found leaves its field null.
        mainImageView = container.findViewById(R.id.mtb_interstitial_img_large_picture);
        shareButton = container.findViewById(R.id.mtb_main_interstitial_btn_share_buy);
        buyText = container.findViewById(R.id.mtb_main_interstitial_buy_text);
        shareLogo = container.findViewById(R.id.mtb_main_iv_share_logo);
        closeButton = container.findViewById(R.id.mtb_main_interstitial_img_close_button);
        titleView = container.findViewById(R.id.mtb_main_title);
        adSignal = container.findViewById(R.id.mtb_main_img_ad_signal);
        bannerView = container.findViewById(R.id.mtb_main_banner_view);
        strokeView = container.findViewById(R.id.mtb_main_interstitial_stoke_layout);

        // String comparison with the constant first, so a null UI type falls through to the
        // standard strategy.
        if ("ui_type_interstitial_full_screen".equals(adData.getUiType())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialDisplayView] InterstitialDisplayView(): displayStrategy is " + InterstitialFullScreenDisplayStrategy.class.getSimpleName());
            }
            displayStrategy = new InterstitialFullScreenDisplayStrategy(adData.getController(), this, adData.getDspName());
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialDisplayView] InterstitialDisplayView(): displayStrategy is " + InterstitialDisplayStrategy.class.getSimpleName());
            }
            // Created after all views are found, so the strategy can read them through this view.
            displayStrategy = new InterstitialDisplayStrategy(adData.getController(), this, adData.getDspName());
        }
    }

    @Override
    public ImageView getMainImageView() {
        return mainImageView;
    }

    public LinearLayout getShareButton() {
        return shareButton;
    }

    public TextView getBuyText() {
        return buyText;
    }

    public ImageView getShareLogo() {
        return shareLogo;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    @Override
    public ImageView getAdLogoView() {
        return adSignal;
    }

    public View getBannerView() {
        return bannerView;
    }

    public View getRootView() {
        return rootView;
    }

    public View getStrokeView() {
        return strokeView;
    }

    @Override
    public SparseArray<View> getRawAdjustView() {
        // Extends the base adjust set with the banner view under key 1, replacing anything the
        // parent put at that key.
        SparseArray<View> sparseArray = super.getRawAdjustView();
        sparseArray.put(1, bannerView);
        return sparseArray;
    }

    @Override
    public DisplayStrategy getDisplayControl() {
        return displayStrategy;
    }

}
