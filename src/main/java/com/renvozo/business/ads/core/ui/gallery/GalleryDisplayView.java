/*
 * Builds the gallery ad's layout and looks up the main image, ad logo, headline, content text and
 * action button so the presenter can fill and wire them. When both a parent and a wrapper layout
 * are supplied, the inflated layout is added to the parent and the wrapper becomes the container;
 * otherwise the layout is inflated against the base layout and left unattached. Each view also
 * owns a GalleryDisplayStrategy, which the controller reaches through getDisplayControl when
 * binding fails.
 */
package com.renvozo.business.ads.core.ui.gallery;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 大图View，展示大图的时候需要的view
 *
 */
public class GalleryDisplayView extends DefaultDisplayView {

    private static final String TAG = "GalleryDisplayView";
    private static final boolean DEBUG = LogUtils.isEnabled;

    private ImageView shareLogoView;// 主图
    private ImageView adLogoView;// ad 图标
    private TextView headlineView;// 标题
    private TextView contentView;// 描述
    private Button buyButton;// 广告按钮
    private DisplayStrategy displayControl; // 展示控制

    public GalleryDisplayView(PresenterArgs<GalleryAdData, GalleryControlStrategy> args) {
        if (DEBUG) {
            LogUtils.d(TAG, "[GalleryDisplayView] GalleryDisplayView()");
        }

        GalleryAdData galleryAdData = args.getData();
        // The base layout is used without a null check, so callers must first confirm that the
        // controller has one, as GalleryPresenter does with hasBaseLayout.
        MtbBaseLayout mtbBaseLayout = galleryAdData.getController().getBaseLayout();
        LayoutInflater inflater = LayoutInflater.from(mtbBaseLayout.getContext());
        // Both the parent and the wrapper must be non-null; if only one is given, the no-parent
        // branch runs and neither is used.
        if (args.getParent() != null && args.getWrapperLayout() != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[GalleryDisplayView] GalleryDisplayView(): has parent");
            }
            // Here container is the wrapper itself, not the inflated content, so the lookups
            // below search the wrapper's hierarchy.
            container = args.getWrapperLayout();

            // deal with wrapper layout and content layout.
            ViewGroup content = (ViewGroup) inflater.inflate(R.layout.mtb_main_gallery_layout, args.getParent(), false);
            args.getParent().addView(content);
        } else {// has no parent
            if (DEBUG) {
                LogUtils.d(TAG, "[GalleryDisplayView] GalleryDisplayView(): has no parent");
            }
            // Inflating with the base layout as root but with false keeps that layout's parameters
            // and leaves attaching the container to the display strategy when it is shown.
            container = (ViewGroup) inflater
                    .inflate(R.layout.mtb_main_gallery_layout, mtbBaseLayout, false);
        }
        // A field stays null when its id is not found in the hierarchy being searched.
        shareLogoView = container.findViewById(R.id.mtb_main_share_logo);
        adLogoView = container.findViewById(R.id.mtb_main_ad_logo);
        headlineView = container.findViewById(R.id.mtb_main_share_headline);
        contentView = container.findViewById(R.id.mtb_main_share_content);
        buyButton = container.findViewById(R.id.mtb_main_btn_share_buy);
        displayControl = new GalleryDisplayStrategy(galleryAdData.getController(), this, galleryAdData.getDescription());
    }


    @Override
    public ImageView getMainImageView() {
        return shareLogoView;
    }

    @Override
    public ImageView getAdLogoView() {
        return adLogoView;
    }

    public TextView getHeadlineView() {
        return headlineView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public Button getBuyButton() {
        return buyButton;
    }

    @Override
    public DisplayStrategy getDisplayControl() {
        return displayControl;
    }
}
