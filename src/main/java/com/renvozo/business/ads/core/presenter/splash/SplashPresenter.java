/*
 * Builds and shows a splash ad image. apply checks the args, calls createView, and binds the click
 * listener if a view comes back. createView needs a base layout and a disk-cached image file.
 * displayImageView3 takes the bitmap from SplashImageCache, removing it after use, or loads it
 * asynchronously, so success or failure may be reported after createView returns. Both paths end
 * in adjustView2, which crops the rightmost 4:3 region, rotates it by -90 degrees, sizes the image
 * view to match, reports success and then runs the inherited adjustView.
 */
package com.renvozo.business.ads.core.presenter.splash;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.SplashImageCache;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.util.BitmapUtils2;
import com.renvozo.business.ads.core.data.cache.disk2.ImageLoader;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.BasePresenter;

/**
 * 开屏广告的Presenter
 */
public class SplashPresenter extends BasePresenter {
    private static final String TAG = "SplashPresenter";
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected void bindController(AdRenderResult displayView, AdjustCallback adjustCallback) {
        // Any other render result or callback type throws ClassCastException here.
        bindController6((SplashDisplayView) displayView, (SplashControlStrategy) adjustCallback);
    }

    @Override
    public AdRenderResult bindView(PresenterArgs args) {
        return createView(args);
    }

    public SplashDisplayView createView(final PresenterArgs<SplashData, SplashControlStrategy> args) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[SplashPresenter] bindView()");
        }
        SplashDisplayView displayView = null;
        SplashData splashData = args.getData();
        final SplashControlStrategy controlStrategy = args.getController();
        // splashData itself is not null-checked here; apply rejects null data before calling.
        if (splashData.getController() == null || !splashData.getController().hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[SplashPresenter] bindView(): has no mtbBaseLayout");
            }
            return null;
        }
        displayView = new SplashDisplayView(args);
        // The image file must already be on disk; otherwise the view is built but failure is
        // reported and null returned.
        if (!AdDataManager2.MaterialCacheHelper.isFileCached(splashData.getImageUrl())) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[SplashPresenter] bindView(): has no image cache");
            }
            controlStrategy.onBindViewFailure(displayView);
            return null;
        }
        // The result is ignored and is always true, since success or failure is reported through
        // the strategy instead.
        displayImageView3(splashData, displayView, controlStrategy);
        return displayView;
    }

    private boolean displayImageView3(final SplashData splashData, final SplashDisplayView displayView, final SplashControlStrategy controlStrategy) {
        if (DEBUG) {
            LogUtils.debug(TAG, "displayImageView() called with: url = [" + splashData.getImageUrl() + "], displayView = [" + displayView + "], controlStrategy = [" + controlStrategy + "]");
        }
        final String url = splashData.getImageUrl();
        final ImageView mainImage = displayView.getMainImageView();
        //从预缓存中图片
        Drawable drawable = SplashImageCache.getInstance().get3(url);
        if (drawable instanceof BitmapDrawable) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[SplashPresenter] displayImageView(): splash FOUND cache");
            }
            adjustView2(((BitmapDrawable) drawable).getBitmap(), mainImage, controlStrategy, displayView, splashData);
            // The entry is dropped after use, so a later display of the same url goes through the
            // loader.
            SplashImageCache.getInstance().remove2(url);
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "[SplashPresenter] displayImageView(): SPLASH NOT FOUND MEMORY CACHE");
            }
            AdDataManager2.MaterialCacheHelper.displayImage(mainImage, url, false, false, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadingComplete(Drawable baseBitmapDrawable) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[generator] SplashPresenter onLoadingComplete" +
                                "\nimageUrl           : " + url +
                                "\nbaseBitmapDrawable : " + baseBitmapDrawable);
                    }
                    if (baseBitmapDrawable != null) {
                        // The loader may return any Drawable type, so it is converted to a Bitmap
                        // before cropping.
                        Bitmap bitmap = BitmapUtils2.drawableToBitmap(baseBitmapDrawable);
                        adjustView2(bitmap, mainImage, controlStrategy, displayView, splashData);
                    }
                }

                @Override
                public void onLoadFailed(Throwable e, String failReason) {
                    if (DEBUG) {
                        LogUtils.error(TAG, "[generator] SplashPresenter ImageLoader load Failed " +
                                "\nurl : " + url + "\nfailReason : " + e.getMessage());
                    }
                    // The image exception is reported first, then the bind failure.
                    controlStrategy.onImageDisplayException(displayView, mainImage, url);
                    controlStrategy.onBindViewFailure(displayView);
                }
            });
        }
        return true;
    }

    /**
     * 调整开屏View的显示效果
     *
     * @param baseBitmap      原图片信息
     * @param mainImage       展示View
     * @param controlStrategy 控制策略
     * @param displayView     {@link #createView(PresenterArgs)} 返回的View
     * @param splashData      开屏数据
     */
    private void adjustView2(Bitmap baseBitmap, ImageView mainImage, SplashControlStrategy controlStrategy, SplashDisplayView displayView, SplashData splashData) {
        int imgWidth = baseBitmap.getWidth();
        int imgHeight = baseBitmap.getHeight();
        // scale is one third of the height, so the crop is as tall as the bitmap and 4/3 as wide.
        // For 1600x900, scale is 300, scaledWidth is 1200, scaledHeight is 900 and offsetX is 400.
        float scale = imgHeight / 3f;
        int scaledWidth = Math.round(4f * scale);
        int scaledHeight = Math.round(scale * 3f);
        // The bitmap must be at least 4/3 as wide as it is tall; otherwise offsetX is negative and
        // the bind is reported as a failure.
        int offsetX = imgWidth - scaledWidth;
        if (DEBUG) {
            LogUtils.info(TAG, "[generator] SplashPresenter bitmap " +
                    "\nimgWidth     : " + imgWidth +
                    "\nimgHeight    : " + imgHeight +
                    "\nscale        : " + scale +
                    "\nscaledWidth  : " + scaledWidth +
                    "\nscaledHeight : " + scaledHeight +
                    "\noffsetX      : " + offsetX);
        }
        if (offsetX < 0) {
            controlStrategy.onBindViewFailure(displayView);
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(-90f);
        // The crop starts at offsetX, so it keeps the right edge and drops the extra width on the
        // left. In the 1600x900 case this keeps x 400..1600, which after rotation becomes a
        // 900x1200 bitmap.
        Bitmap scaledBitmap = Bitmap.createBitmap(baseBitmap, offsetX, 0, scaledWidth, scaledHeight, matrix, true);
        // Width and height are swapped to match the rotated bitmap, giving 900 wide and 1200 tall
        // in the example.
        mainImage.setLayoutParams(new FrameLayout.LayoutParams(scaledHeight, scaledWidth));
        mainImage.setImageBitmap(scaledBitmap);
        // Success is reported before adjustView runs, and only when the crop has been shown.
        controlStrategy.onBindViewSuccess(displayView);

        if (DEBUG) {
            LogUtils.debug(TAG, "[SplashPresenter] onLoadingComplete(): adjustView()");
        }
        adjustView(splashData, displayView, controlStrategy);
    }

    /**
     * 为开屏绑定点击事件
     *
     * @param displayView 开屏的UI实例，由bindView()返回的实例
     * @param controlStrategy       开屏的控制策略
     */
    protected void bindController6(SplashDisplayView displayView, final SplashControlStrategy controlStrategy) {
        // With no click listener, nothing is attached; splash views get no close handling here.
        if (controlStrategy.getClickListener() == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[SplashPresenter] bindController(): clickListener is null");
            }
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "[SplashPresenter] bindController()");
            }
            displayView.getMainImageView().setOnClickListener(controlStrategy.getClickListener());
        }
    }

    @Override
    public void apply(PresenterArgs args) {
        // Null args, data or controller end apply silently, without any strategy callback.
        if (args == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[SplashPresenter] apply(): presenterArgs is null");
            }
            return;
        }
        if (args.getData() == null || args.getController() == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[SplashPresenter] apply(): dspData or controlStrategy is null");
            }
            return;
        }
        // Cast before the view is built, so a wrong controller type throws before anything is
        // inflated.
        SplashControlStrategy controlStrategy = (SplashControlStrategy) args.getController();
        SplashDisplayView displayView = createView(args);
        if (DEBUG) {
            LogUtils.debug(TAG, "[SplashPresenter] apply(): displayView is null ? " + (displayView == null));
        }
        // A null view means createView stopped early, so no click listener is bound.
        if (displayView != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[SplashPresenter] apply(): bindController()");
            }
            bindController6(displayView, controlStrategy);
        }
    }
}
