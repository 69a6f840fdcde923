/*
 * Renders a GIF element into an ImageView. The render goes ahead only when the element's resource
 * is already in the material cache. The image then comes from a drawable held by SplashImageCache
 * if one is there; otherwise it comes from an asynchronous MaterialCacheHelper.displayImage call
 * whose failure is reported.
 */
package com.renvozo.business.ads.meitu.ui.builder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.SplashImageCache;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.cache.disk2.ImageLoader;
import com.renvozo.business.ads.core.data.AdDataManager2.MaterialCacheHelper;

/**
 * Gif数据建造者
 */
public class GifImageBuilder extends ViewBuilder {

    private static final String TAG = "GifImageBuilder";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    protected View createView(BuildContext buildContext) {
        return createImageView(buildContext);
    }

    @Override
    protected void bindView(View view, BuildContext buildContext) {
        ImageView imageView = (ImageView) view;
        renderGif(imageView, buildContext);
    }

    @Override
    protected boolean isResourceValid(BuildContext buildContext) {
        RenderInfoBean.ElementsBean elementsBean = buildContext.getElement();
        // There is no empty check here: the resource itself must be cached, or the render stops
        // and is reported.
        if (!MaterialCacheHelper.isFileCached(elementsBean.resource)) {
            reportExposure(buildContext.getKitRequest(), buildContext.getAdsInfo());
            if (DEBUG) {
                LogUtils.debug(TAG, "setRenderIsFailed resource :" + elementsBean.resource);
            }
            return false;
        }
        return true;
    }

    protected ImageView createImageView(BuildContext buildContext) {
        return new ImageView(buildContext.getContainer().getContext());
    }

    protected void renderGif(ImageView imageView, final BuildContext buildContext) {
        RenderInfoBean.ElementsBean elementsBean = buildContext.getElement();
        // FIT_XY stretches the image to exactly the width and height from createLayoutParams,
        // ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setClickable(true);

        if (DEBUG) {
            LogUtils.debug(TAG, "syncDisplayCachedImageAsGif resource :" + elementsBean.resource);
        }

        // A drawable already held in SplashImageCache is shown directly and its entry is dropped
        // with remove2; only a miss falls through to displayImage.
        Drawable drawable = SplashImageCache.getInstance().get3(elementsBean.resource);
        if (drawable != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[GifImageBuilder] initData(): resource" + elementsBean.resource + " found in cache");
            }
            imageView.setImageDrawable(drawable);
            SplashImageCache.getInstance().remove2(elementsBean.resource);
        } else {
            MaterialCacheHelper.displayImage(imageView,
                    elementsBean.resource,
                    false,
                    true,
                    new ImageLoader.LoadListener() {
                        @Override
                        public void onLoadFailed(Throwable throwable, String url) {
                            // This only reports; the ImageView stays in the container.
                            reportExposure(buildContext.getKitRequest(), buildContext.getAdsInfo());
                        }
                    });
        }
    }
}
