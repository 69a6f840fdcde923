/*
 * Renders an image element: the render goes ahead only when the resource is in the material cache,
 * then createImageView picks the view type and loadImage fills it. Asset type 6 gets an
 * AdImageView. Otherwise, when the request flags equal 1 and the element is nearly as wide as the
 * container, a rounded-corner ImageView is inflated from a layout; anything else gets a plain
 * ImageView. The image comes from SplashImageCache when a drawable is held there, and otherwise
 * from MaterialCacheHelper.displayImage.
 */
package com.renvozo.business.ads.meitu.ui.builder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.SplashImageCache;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.cache.disk2.ImageLoader;
import com.renvozo.business.ads.core.data.AdDataManager2.MaterialCacheHelper;
import com.renvozo.business.ads.core.view.AdImageView;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.R;

/**
 * 图片效果实现类
 */
public class ImageViewBuilder extends ViewBuilder {

    private static final String TAG = "ImageViewBuilder";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    protected View createView(BuildContext buildContext) {
        return createImageView(buildContext);
    }

    @Override
    protected void bindView(View view, BuildContext buildContext) {
        ImageView imageView = (ImageView) view;
        loadImage(imageView, buildContext);
    }

    @Override
    protected boolean isResourceValid(BuildContext buildContext) {
        RenderInfoBean.ElementsBean elementsBean = buildContext.getElement();
        // A resource missing from the material cache stops the render here, before any view is
        // created or added, and the failure is reported.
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
        RenderInfoBean.ElementsBean mElement = buildContext.getElement();

        if (DEBUG) {
            LogUtils.debug(TAG, "resource has cache,path: :" + mElement.resource);
        }

        ImageView imageView;
        if (mElement.asset_type == 6) {
            AdImageView imageViewTemp = new AdImageView(buildContext.getContainer().getContext());
            imageView = imageViewTemp;
        } else {
            // 宽度与容器接近时使用圆角布局
            KitRequest kitRequest = buildContext.getKitRequest();
            ViewGroup container = buildContext.getContainer();
            // These are the same position-based params that addToContainer will compute; here they
            // are used only to compare widths.
            ViewGroup.LayoutParams layoutParams = createLayoutParams(buildContext.getAdsInfo(), buildContext.getElement());

            // kitRequest and the container's layout params must be non-null here. The width must
            // be within 10 px: 1075 against 1080 qualifies, but 1070 does not.
            if (1 == kitRequest.getRequestFlags()
                    && Math.abs(layoutParams.width - container.getLayoutParams().width) < 10) {
                // The view is inflated against the container so the layout's XML parameters
                // resolve, but it is not attached; addToContainer adds it afterwards with the
                // element's own layout params.
                imageView = (ImageView) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.mtb_kit_mt_image_round_corner, container, false);
            } else {
                imageView = new ImageView(buildContext.getContainer().getContext());
            }
        }
        return imageView;
    }

    protected void loadImage(ImageView imageView, final BuildContext buildContext) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setClickable(true);
        String url = buildContext.getElement().resource;
        // A hit in SplashImageCache is shown at once and removed with remove2; a miss falls
        // through to the asynchronous load.
        Drawable drawable = SplashImageCache.getInstance().get3(url);
        if (drawable != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[ImageViewBuilder] initData(): resource = " + url + " found in cache");
            }
            imageView.setImageDrawable(drawable);
            SplashImageCache.getInstance().remove2(url);
        } else {
            MaterialCacheHelper.displayImage(imageView,
                    url,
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
