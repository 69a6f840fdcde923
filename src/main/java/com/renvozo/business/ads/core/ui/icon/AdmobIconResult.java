/*
 * Builds the view for an icon ad. It inflates the icon layout either into a parent supplied by the
 * caller, keeping the caller's wrapper as container, or detached against the base layout. It then
 * finds the icon ImageView and creates an IconDisplayStrategy bound to this view. IconPresenter
 * constructs it and reads the ImageView and strategy through the getters.
 */
package com.renvozo.business.ads.core.ui.icon;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

public class AdmobIconResult extends DefaultDisplayView {
    private static final String TAG = "IconDisplayView";
    private static final boolean DEBUG = LogUtils.isEnabled;
    private ImageView imageView;
    private DisplayStrategy displayStrategy;

    public AdmobIconResult(final PresenterArgs<IconAdData, AdmobIconCallback> presenterArgs) {
        if (DEBUG) {
            LogUtils.d(TAG, "[IconDisplayView] IconDisplayView()");
        }

        IconAdData adData = presenterArgs.getData();
        // The controller and its base layout are used without null checks, so callers must confirm
        // hasBaseLayout first, as IconPresenter.bindDisplayView does.
        MtbBaseLayout mtbBaseLayout = adData.getController().getBaseLayout();
        // 1. 设置展示View
        LayoutInflater layoutInflater = LayoutInflater.from(mtbBaseLayout.getContext());
        // Both a wrapper and a parent are needed for the nested mode; if either is null the layout
        // is inflated standalone instead.
        if (presenterArgs.getWrapperLayout() != null && presenterArgs.getParent() != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[IconDisplayView] IconDisplayView(): has parent");
            }
            container = presenterArgs.getWrapperLayout();
            // Inflating with the parent but attachToRoot false gives the child the parent's layout
            // params; addView then attaches it explicitly.
            FrameLayout child = (FrameLayout) layoutInflater.inflate(R.layout.mtb_main_icon_layout, presenterArgs.getParent(), false);
            presenterArgs.getParent().addView(child);
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[IconDisplayView] IconDisplayView(): has no parent");
            }
            // Inflated against the base layout only for its layout params; the container is not
            // attached to anything here.
            container = (FrameLayout) layoutInflater.inflate(R.layout.mtb_main_icon_layout, mtbBaseLayout, false);
        }
        // findViewById searches the container's descendants, so in the wrapper mode the parent
        // that received the inflated layout must lie inside the wrapper.
        imageView = container.findViewById(R.id.mtb_main_image_icon);

        // Created last, after the views exist, so the strategy receives a fully set-up view.
        displayStrategy = new IconDisplayStrategy(adData.getController(), this, adData.getDspName());
    }

    @Override
    public ImageView getMainImageView() {
        return imageView;
    }

    @Override
    public DisplayStrategy getDisplayControl() {
        return displayStrategy;
    }


}
