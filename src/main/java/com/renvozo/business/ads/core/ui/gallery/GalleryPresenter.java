/*
 * Renders a gallery ad through two BasePresenter hooks: bindView builds a GalleryDisplayView and
 * fills it, and bindController attaches the controller's click listener to its parts. Filling
 * stops at the first failure, in the fixed order image, title, content and button text; the
 * failure is reported to the controller and null is returned. When every step succeeds, the ad
 * logo is set and success is reported.
 */
package com.renvozo.business.ads.core.ui.gallery;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.BasePresenter;

/**
 * 大图集ui渲染器
 *
 */
public class GalleryPresenter extends BasePresenter {

    private static final String TAG = "GalleryPresenter";
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected void bindController(AdRenderResult displayView, AdjustCallback control) {
        // The casts assume that the view and controller came from this presenter's own bindView
        // and args; any other types throw ClassCastException.
        bindGalleryController((GalleryDisplayView) displayView, (GalleryControlStrategy) control);
    }

    @Override
    protected AdRenderResult bindView(PresenterArgs args) {
        // The raw args go to the typed method unchecked, so the data must be a GalleryAdData and
        // the controller a GalleryControlStrategy.
        return createGalleryView(args);
    }

    protected GalleryDisplayView createGalleryView(PresenterArgs<GalleryAdData, GalleryControlStrategy> args) {
        if (DEBUG) LogUtils.d(TAG, "[GalleryPresenter] bindView()");

        GalleryAdData adData = args.getData();
        GalleryDisplayView displayView = null;
        // Without a controller that holds a base layout, nothing is built and null is returned,
        // and the controller gets no failure callback.
        if (adData.getController() != null && adData.getController().hasBaseLayout()) {
            GalleryControlStrategy control = args.getController();

            // 构建View
            displayView = new GalleryDisplayView(args);

            // 显示图片
            if (!displayImage(displayView, control, displayView.getMainImageView(), adData.getImageUrl())) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[GalleryPresenter] bindView(): display icon failure url = " + adData.getImageUrl());
                }
                // This branch and each later failure branch report the partly built view to the
                // controller, whose DefaultControlStrategy handling asks that view's display
                // strategy to show failure; the view is then dropped so that null is returned.
                control.onBindViewFailure(displayView);
                displayView = null;
            } else if (!setText(displayView.getHeadlineView(), adData.getTitle())) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[GalleryPresenter] bindView(): set title text failure");
                }
                control.onBindViewFailure(displayView);
                displayView = null;
            } else if (!setText(displayView.getContentView(), adData.getContent())) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[GalleryPresenter] bindView(): set content text failure");
                }
                control.onBindViewFailure(displayView);
                displayView = null;
            } else if (!setButtonText(displayView.getBuyButton(), adData.getButtonText())) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[GalleryPresenter] bindView(): set button text failure");
                }
                control.onBindViewFailure(displayView);
                displayView = null;
            } else {
                // 显示通投标识
                setAdLogo(adData, displayView);
                // 视图绑定完成
                control.onBindViewSuccess(displayView);
                if (DEBUG) {
                    LogUtils.d(TAG, "[GalleryPresenter] bindView() success");
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[GalleryPresenter] bindView(): has no mtbaselayout");
            }
        }
        return displayView;
    }


    protected void bindGalleryController(GalleryDisplayView displayView, GalleryControlStrategy control) {
        // A null listener, which is the DefaultControlStrategy default, leaves the view with no
        // click handling at all.
        if (control.getClickListener() == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[GalleryPresenter] bindController(): clickListener is null");
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[GalleryPresenter] bindController(): bindController()");
            }

            // The same listener goes on five views, including the container, so a click anywhere
            // on the ad reaches it; the listener receives the view that was clicked.
            displayView.getBuyButton().setOnClickListener(control.getClickListener());
            displayView.getMainImageView().setOnClickListener(control.getClickListener());
            displayView.getContentView().setOnClickListener(control.getClickListener());
            displayView.getHeadlineView().setOnClickListener(control.getClickListener());
            displayView.getContainer().setOnClickListener(control.getClickListener());
        }
    }

}
