/*
 * Presents icon ads. apply checks its arguments, builds an AdmobIconResult through
 * bindDisplayView, and then attaches the click listener. bindDisplayView requires a base layout
 * and an image that is already cached. It then starts an asynchronous image load whose listener
 * finishes the work. On completion the listener sizes the ImageView to the drawable, picks a scale
 * type, reports success and calls adjustView. On failure it reports the exception and then the
 * bind failure. The click listener is therefore bound before the image has necessarily loaded.
 */
package com.renvozo.business.ads.core.ui.icon;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.cache.disk2.ImageLoader;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.BasePresenter;

public class IconPresenter extends BasePresenter {
    private static final String TAG = "IconPresenter";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Bridges the untyped BasePresenter hook to the typed overload by casting, so any other view
     * or control type throws ClassCastException.
     */
    @Override
    protected void bindController(AdRenderResult displayView, AdjustCallback adControl) {
        bindController((AdmobIconResult) displayView, (AdmobIconCallback) adControl);
    }

    /**
     * Builds the view only; unlike apply it does not attach the click listener.
     */
    @Override
    public AdRenderResult bindView(PresenterArgs presenterArgs) {
        return bindDisplayView(presenterArgs);
    }

    @Override
    public void apply(PresenterArgs presenterArgs) {
        // Null arguments, data or controller end apply silently, with no failure callback.
        if (presenterArgs == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[IconPresenter] apply(): presenterArgs is null");
            }
            return;
        }

        if (presenterArgs.getData() == null || presenterArgs.getController() == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[IconPresenter] apply(): dspData or control is null");
            }
            return;
        }
        AdmobIconCallback adControl = (AdmobIconCallback) presenterArgs.getController();
        AdmobIconResult admobIconResult = bindDisplayView(presenterArgs);
        if (DEBUG) {
            LogUtils.d(TAG, "[IconPresenter] apply(): displayView is null ? " + (admobIconResult == null));
        }
        // A null view means binding already stopped, and any failure callback was sent inside
        // bindDisplayView.
        if (admobIconResult != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[IconPresenter] apply(): bindController()");
            }
            bindController(admobIconResult, adControl);
        }
    }

    /**
     * 设置视图数据
     */
    public AdmobIconResult bindDisplayView(PresenterArgs<IconAdData, AdmobIconCallback> presenterArgs) {
        if (DEBUG) {
            LogUtils.d(TAG, "[IconPresenter] bindView()");
        }

        // Neither data nor controller is null-checked here; apply checks both before calling.
        IconAdData dspData = presenterArgs.getData();
        AdmobIconCallback adControl = presenterArgs.getController();

        // The AdmobIconResult constructor reads the base layout's context, so this guard must come
        // before the view is constructed.
        if (dspData.getController() == null || !dspData.getController().hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[IconPresenter] bindView():  has no mtbbaselayout");
            }
            return null;
        }

        AdmobIconResult admobIconResult = new AdmobIconResult(presenterArgs);
        // Only an image already in the cache is shown; an uncached image URL fails at once, before
        // any load starts. displayImage always returns true, so a later load failure arrives
        // through its listener instead.
        if (!AdDataManager2.MaterialCacheHelper.isFileCached(dspData.getImageUrl()) || !displayImage(dspData, admobIconResult, adControl)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[IconPresenter] bindView(): display icon failure");
            }
            // The failure callback still receives the new view even though null is returned to the
            // caller.
            adControl.onBindViewFailure(admobIconResult);
            return null;
        }
        return admobIconResult;
    }

    private boolean displayImage(final IconAdData adData, final AdmobIconResult displayView
            , final AdmobIconCallback adControl) {
        if (DEBUG) {
            LogUtils.d(TAG, "displayImageView() called with: url = [" + adData.getImageUrl() + "], displayView = [" + displayView + "], controlStrategy = [" + adControl + "]");
        }

        // The image URL is the icon here.
        final String imageUrl = adData.getImageUrl();
        final ImageView imageView = displayView.getMainImageView();
        AdDataManager2.MaterialCacheHelper.displayImage(imageView, imageUrl, false, false, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingComplete(Drawable baseBitmapDrawable) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[generator] icon onLoadingComplete\nimageUrl :" + imageUrl + "\nbaseBitmapDrawable : " + baseBitmapDrawable);
                }
                // A null drawable ends the listener with neither a success nor a failure callback.
                if (baseBitmapDrawable == null) {
                    return;
                }
                // Intrinsic size becomes the ImageView size, e.g. a 96 by 96 drawable gives 96 by
                // 96 layout params; a drawable with no intrinsic size reports -1, which equals
                // MATCH_PARENT.
                int width = baseBitmapDrawable.getIntrinsicWidth();
                int height = baseBitmapDrawable.getIntrinsicHeight();
                // The base layout may be gone by the time the load completes; if so nothing is
                // applied and no callback is made.
                if (adData.getController().hasBaseLayout()) {
                    adData.getController().getBaseLayout().setAdJson(imageUrl);
                } else {
                    return;
                }
                // setBackground exists from API 16; older versions use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setBackground(baseBitmapDrawable);
                } else {
                    imageView.setBackgroundDrawable(baseBitmapDrawable);
                }
                imageView.getLayoutParams().width = width;
                imageView.getLayoutParams().height = height;
                // Changing the params object does not by itself request a layout; setting it again
                // does.
                imageView.setLayoutParams(imageView.getLayoutParams());
                if (adData.isCircle()) {
                    // 该图片圆形展示，靠左展示
                    if (DEBUG) {
                        LogUtils.d(TAG, "[IconPresenter] onLoadingComplete(): isCircle image use FIT_START");
                    }
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[IconPresenter] onLoadingComplete(): is Square use CENTER_CROP");
                    }
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Success is reported before adjustView runs, so the control sees the bound view
                // first.
                adControl.onBindViewSuccess(displayView);
                if (DEBUG) {
                    LogUtils.d(TAG, "[IconPresenter] onLoadingComplete(): adjustView()");
                }
                adjustView(adData, displayView, adControl);
            }

            @Override
            public void onLoadFailed(Throwable failReason, String imageUri) {
                if (DEBUG) {
                    LogUtils.e(TAG, "[generator] icon ImageLoader load Failed \nurl : " + imageUrl + "\nfailReason : " + failReason.getMessage());
                }
                // The exception callback comes before the bind failure callback.
                adControl.onImageDisplayException(displayView, imageView, imageUrl);
                adControl.onBindViewFailure(displayView);
            }
        });

        return true;
    }

    /**
     * 子类处理响应
     */
    protected void bindController(final AdmobIconResult displayView, final AdmobIconCallback adControl) {
        // Without a click listener the icon stays unclickable.
        if (adControl.getClickListener() == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[IconPresenter] bindController(): clickListener is null");
            }
            return;
        }
        // 主图点击
        ImageView imageView = displayView.getMainImageView();
        imageView.setOnClickListener(adControl.getClickListener());
    }

}
