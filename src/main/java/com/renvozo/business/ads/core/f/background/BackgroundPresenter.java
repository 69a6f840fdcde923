/*
 * Presents a background ad. It checks that the render is enabled, builds the display view and
 * requires the image to be cached already. It then loads the image through a listener, crops the
 * rightmost 4:3 region, rotates it a quarter turn counter-clockwise and shows it. Success, failure
 * and adjustView are reached only from the load callbacks, so a non-null view from bindView2 does
 * not by itself mean the image is shown. apply runs bindView2 and then, for a non-null view,
 * bindController2, which puts the strategy's click listener on the main image.
 */
package com.renvozo.business.ads.core.f.background;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.util.BitmapUtils2;
import com.renvozo.business.ads.core.data.cache.disk2.ImageLoader;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.BasePresenter;

public class BackgroundPresenter extends BasePresenter {

    private static final String TAG = "BackgroundPresenter";
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected void bindController(AdRenderResult adRenderResult, AdjustCallback adjustCallback) {
        // The casts throw ClassCastException if any other view or callback type is passed in.
        bindController2((BackgroundDisplayView) adRenderResult,
                (BackgroundControlStrategy) adjustCallback);
    }

    @Override
    public AdRenderResult bindView(PresenterArgs presenterArgs) {
        // The raw PresenterArgs goes through unchecked; its data and controller must be background
        // types, or the casts inside bindView2 fail.
        return bindView2(presenterArgs);
    }

    /**
     * 绑定背景广告的数据到View，图片未缓存时认为绑定View出错；
     * 图片加载完成后裁剪并旋转显示。
     *
     * @param presenterArgs post输入实体类
     * @return BackgroundDisplayView，若返回null，则表示绑定出错
     */
    public BackgroundDisplayView bindView2(
            PresenterArgs<BackgroundData, BackgroundControlStrategy> presenterArgs) {
        if (DEBUG) {
            LogUtils.d(TAG, "[BackgroundPresenter] bindView()");
        }

        BackgroundData data = presenterArgs.getData();
        BackgroundControlStrategy controlStrategy = presenterArgs.getController();
        BackgroundDisplayView displayView = null;

        // A missing or disabled render returns null without calling onBindViewFailure, unlike the
        // cache-miss path below.
        if (data.getController() == null || !data.getController().isEnabled()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BackgroundPresenter] bindView(): has no mtbbaselayout");
            }
            return null;
        }
        // The view is created before the cache check so that the failure callback has a view to
        // receive.
        displayView = new BackgroundDisplayView(presenterArgs);
        // Only cached images go on; an uncached URL is reported as a bind failure and null is
        // returned, so no load is started from here.
        if (!AdDataManager2.MaterialCacheHelper.isFileCached(data.getImageUrl())) {
            controlStrategy.onBindViewFailure(displayView);
            if (DEBUG) {
                LogUtils.d(TAG,
                        "[BackgroundPresenter] bindView(): display image failure, url = "
                                + data.getImageUrl());
            }
            return null;
        }
        //先加载图片然后设置旋转角度
        displayImageView2(data, displayView, controlStrategy);

        if (DEBUG) {
            LogUtils.d(TAG, "[BackgroundPresenter] bindView(): success");
        }

        // The load callbacks may fire after this returns, so the caller can still get
        // onBindViewFailure for this same view later.
        return displayView;
    }

    /**
     * Always returns true; the real outcome reaches the caller only through controlStrategy in the
     * listener callbacks.
     */
    private boolean displayImageView2(BackgroundData data, BackgroundDisplayView displayView,
            BackgroundControlStrategy controlStrategy) {
        if (DEBUG) {
            LogUtils.d(TAG,
                    "displayImageView() called with: url = [" + data.getImageUrl()
                            + "], displayView = ["
                            + displayView + "], controlStrategy = [" + controlStrategy + "]");
        }
        // Held in final locals so that the anonymous listener can capture them.
        final String url = data.getImageUrl();
        final ImageView imageView = displayView.getMainImageView();
        AdDataManager2.MaterialCacheHelper.displayImage(imageView, url, false, false,
                new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(Drawable baseBitmapDrawable) {
                        if (DEBUG) {
                            LogUtils.d(TAG,
                                    "[generator] BackgroundPresenter loadImage" + "image" + "Url : "
                                            + url + "\nbaseBitmapDrawable : "
                                            + baseBitmapDrawable);
                        }
                        // A null drawable ends the callback with nothing shown and with neither
                        // success nor failure reported.
                        if (baseBitmapDrawable != null) {
                            final Bitmap bitmap = BitmapUtils2
                                    .drawableToBitmap(baseBitmapDrawable);
                            //从图片右侧裁剪出4:3的区域
                            int imgWidth = bitmap.getWidth();
                            int imgHeight = bitmap.getHeight();
                            // For example, 1600x900 gives scale 300, a 1200x900 crop and offsetX
                            // 400, so columns 400 to 1599 are kept. The source must be at least
                            // 4/3 as wide as it is tall; otherwise offsetX goes negative and
                            // the bind is reported as a failure.
                            float scale = imgHeight / 3f;
                            // Rounding keeps the sizes whole: a height of 901 gives scale 300.33,
                            // scaledWidth 1201 and scaledHeight 901.
                            int scaledWidth = Math.round(scale * 4f);
                            int scaledHeight = Math.round(scale * 3f);
                            int offsetX = imgWidth - scaledWidth;
                            if (DEBUG) {
                                LogUtils.i(TAG,
                                        "[generator] BackgroundPresenter bitmap " + "\nimgWidth"
                                                + "     : "
                                                + imgWidth + "\nimgHeight    : " + imgHeight
                                                + "\nscale"
                                                + "        : "
                                                + scale + "\nscaledWidth  : " + scaledWidth
                                                + "\nscaledHeight"
                                                + " : "
                                                + scaledHeight + "\noffsetX      : " + offsetX);
                            }

                            if (offsetX < 0) {
                                controlStrategy.onBindViewFailure(displayView);
                                return;
                            }

                            // If the render was disabled while the image loaded, nothing is shown
                            // and no callback fires.
                            if (data.getController().isEnabled()) {
                                data.getController().getBaseLayout().setAdJson(url);
                                // 创建操作图片是用的matrix对象
                                Matrix matrix = new Matrix();
                                // 执行图片的旋转
                                matrix.setRotate(-90);

                                //裁剪并旋转图片
                                Bitmap bitmapResult =
                                        Bitmap.createBitmap(bitmap, offsetX, 0, scaledWidth,
                                                scaledHeight, matrix,
                                                true);
                                // Width and height are swapped because the quarter-turn rotation
                                // makes the crop upright; for example, a 1200x900 crop becomes a
                                // 900x1200 bitmap.
                                FrameLayout.LayoutParams params =
                                        new FrameLayout.LayoutParams(
                                                scaledHeight, scaledWidth);
                                // The layout params are set before the bitmap so that the view
                                // takes the rotated size.
                                imageView.setLayoutParams(params);

                                imageView.setImageBitmap(bitmapResult);
                                // Success is reported only after the cropped bitmap is in the
                                // view.
                                controlStrategy.onBindViewSuccess(displayView);
                                if (DEBUG) {
                                    LogUtils.d(TAG,
                                            "[BackgroundPresenter] onLoadingComplete():"
                                                    + " adjustView()");
                                }
                                // adjustView runs only on this success path; it gets the same
                                // data, view and strategy, cast to the base interfaces.
                                BackgroundPresenter.this.adjustView(
                                        (AdData) data,
                                        (AdRenderResult) displayView,
                                        (AdjustCallback) controlStrategy);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Throwable failReason, String imageUrl) {
                        if (DEBUG) {
                            LogUtils.e(TAG,
                                    "[generator] BackgroundPresenter ImageLoader " + "load Failed"
                                            + " \n" + "url : "
                                            + url + "\nfailReason : " + failReason
                                            .getMessage());
                        }
                        // onImageDisplayException runs before the failure callback, and both get the same
                        // view.
                        controlStrategy.onImageDisplayException(displayView, imageView, url);
                        controlStrategy.onBindViewFailure(displayView);
                    }
                });
        return true;
    }

    /**
     * 绑定背景广告控制逻辑到View，设置控制逻辑，若clickListener为null，则取消设置控制逻辑。
     * 背景广告提供主图点击事件的设置。
     *
     * @param displayView      待绑定的背景广告View
     * @param controlStrategy 背景广告控制逻辑
     */
    protected void bindController2(BackgroundDisplayView displayView,
            BackgroundControlStrategy controlStrategy) {
        // With no click listener, the main image keeps whatever listener it already had, and
        // nothing is attached.
        if (controlStrategy.getClickListener() == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BackgroundPresenter] bindController(): clickListener is null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[BackgroundPresenter] bindController()");
        }

        // 主图设置点击监听器
        displayView.getMainImageView().setOnClickListener(controlStrategy.getClickListener());
    }

    /**
     * 绑定背景广告数据到View，并绑定控制逻辑到View。
     *
     * @param presenterArgs 绑定View的输入参数
     */
    @Override
    public void apply(PresenterArgs presenterArgs) {
        // A null argument returns silently; there is no strategy to notify.
        if (presenterArgs == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BackgroundPresenter] apply(): presenterArgs is null");
            }
            return;
        }

        // Either part missing returns without any callback, because the strategy may be the
        // missing part.
        if (presenterArgs.getData() == null || presenterArgs.getController() == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BackgroundPresenter] apply(): dspData or control is null");
            }
            return;
        }
        BackgroundControlStrategy control = (BackgroundControlStrategy) presenterArgs.getController();

        // A null result covers both a disabled render and an uncached image; in either case the
        // click listener is never bound.
        BackgroundDisplayView displayView = bindView2(presenterArgs);
        if (DEBUG) {
            LogUtils.d(TAG,
                    "[BackgroundPresenter] apply(): displayView is null ? "
                            + (displayView == null));
        }
        if (displayView != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BackgroundPresenter] apply(): bindController()");
            }
            // 绑定控制器以点击监听器
            bindController2(displayView, control);
        }
    }
}
