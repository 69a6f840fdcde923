/*
 * Loads an ad image, crops a 7:5 slice from it, rotates the slice a quarter turn and shows it
 * stretched in the ImageView. Success is handled entirely inside the load listener and sends no
 * callback; a null drawable leaves the view untouched. On failure the AdjustCallback is told
 * twice, first of the display exception and then of a bind failure, so controlStrategy must be
 * non-null.
 */
package com.renvozo.business.ads.core.adjust.strategy;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.util.BitmapUtils2;
import com.renvozo.business.ads.core.data.cache.disk2.ImageLoader;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.ImageAdjust;

/**
 * 7:5布局调整策略
 *
 */
public class Ratio7To5ImageAdjust implements ImageAdjust {
    private static final String TAG = "Ratio7To5ImageAdjust";
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    public void adjustImage(AdRenderResult displayView,
                            final AdjustCallback controlStrategy, final ImageView imageView, final String imageUrl) {
        if (DEBUG) {
            LogUtils.d(TAG, "adjustImage() called with: displayView = [" + displayView + "], controlStrategy = [" + controlStrategy + "], imageView = [" + imageView + "], imageUrl = [" + imageUrl + "]");
        }
        // Unlike the default strategy, the last flag is false and an ImageLoadListener is used,
        // whose completion hook hands over the drawable for cropping.
        AdDataManager2.MaterialCacheHelper.displayImage(imageView, imageUrl, false, false, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingComplete(Drawable baseBitmapDrawable) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[generator] DfpInterstitialGenerator loadImage\n"
                            + "imageUrl :" + imageUrl
                            + "\nbaseBitmapDrawable : " + baseBitmapDrawable);
                }
                if (baseBitmapDrawable != null) {
                    // The crop is computed from the decoded bitmap's own pixel size, not from the
                    // size of the ImageView.
                    Bitmap bitmap = BitmapUtils2.drawableToBitmap(baseBitmapDrawable);
                    int imgWidth = bitmap.getWidth();
                    int imgHeight = bitmap.getHeight();
                    // The crop is a 7:5 slice as tall as the image, taken from the right edge. For
                    // example, a 900x500 image gives scale 100, scaledWidth 700 and offsetX 200,
                    // so the rightmost 700 pixels are kept. An image narrower than 7:5 keeps its
                    // full width and a 7:5 slice from the top instead.
                    float scale = imgHeight / 5.0f;
                    int scaledWidth = Math.round(7 * scale);
                    int cropHeight = imgHeight;
                    if (scaledWidth > imgWidth) {
                        scaledWidth = imgWidth;
                        // Example: a 600x500 image gives scaledWidth 700, which exceeds 600, so
                        // the width stays 600, cropHeight is round(428.57) = 429 and offsetX is 0.
                        cropHeight = Math.round(imgWidth * 5 / 7.0f);
                    }
                    if (DEBUG) {
                        LogUtils.i(TAG, "[generator] DfpInterstitialGenerator bitmap \nimgWidth     : " + imgWidth
                                + "\nimgHeight    : " + imgHeight
                                + "\nscale        : " + scale
                                + "\nscaledWidth  : " + scaledWidth);
                    }
                    int offsetX = imgWidth - scaledWidth;
                    if (DEBUG) {
                        LogUtils.i(TAG, "[generator] DfpInterstitialGenerator offset offsetX : " + offsetX);
                    }
                    Matrix matrix = new Matrix();
                    // Rotating by -90 degrees turns the landscape 7:5 slice into a portrait
                    // bitmap, for example 700x500 into 500x700; the filter flag smooths the
                    // transform.
                    matrix.setRotate(-90f);
                    bitmap = Bitmap.createBitmap(bitmap, offsetX, 0, scaledWidth, cropHeight, matrix, true);
                    imageView.setImageBitmap(bitmap);
                    // FIT_XY stretches the rotated bitmap to the view bounds without keeping its
                    // aspect ratio.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (DEBUG) {
                        LogUtils.e(TAG, "[generator] DfpInterstitialGenerator onLoadingComplete ready to adjustment，"
                                + " imageUrl :" + imageUrl);
                    }
                }
            }

            @Override
            public void onLoadFailed(Throwable e, String uri) {
                if (DEBUG) {
                    LogUtils.e(TAG, "[generator] DfpInterstitialGenerator ImageLoader load Failed \nurl : " + imageUrl + "\nfailReason : " + e.toString());
                }
                // The order is fixed: the exception report with view and url comes before the bind
                // failure with the render result.
                controlStrategy.onImageDisplayException(displayView, imageView, imageUrl);
                controlStrategy.onBindViewFailure(displayView);
            }
        });
    }
}
