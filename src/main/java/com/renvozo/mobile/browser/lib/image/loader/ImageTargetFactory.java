/*
 * Builds the Glide target that shows a request's image in an ImageView while passing each load
 * stage to the request's ImageEffect and LoadListener. createTarget picks one of two private
 * classes: one lets ImageViewTarget drive the view, and the other, a SimpleTarget, sets every
 * image itself. Both read the effect and listener from the ImageRequest once, at construction. For
 * start, failure and clearing, the effect hook runs before the view changes; on success the
 * listener fires first and the effect runs after the view is updated.
 */
package com.renvozo.mobile.browser.lib.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.mobile.browser.lib.image.ImageRequest;
import com.renvozo.mobile.browser.lib.image.callback.ImageEffect;
import com.renvozo.mobile.browser.lib.image.callback.LoadListener;

/**
 * 创建图片加载目标的工厂
 */
public class ImageTargetFactory {

    /**
     * 根据useTransition创建基于ImageViewTarget或SimpleTarget的目标
     */
    public static com.bumptech.glide.request.target.Target createTarget(boolean useTransition, @NonNull ImageView imageView, ImageRequest options) {
        // true gives the ImageViewTarget subclass, which passes the Transition on to its parent;
        // false gives the SimpleTarget subclass, which never reads the Transition.
        return useTransition ? new DrawableImageViewTarget(imageView, options) : new CallbackImageViewTarget(imageView, options);
    }


    /**
     * 保持位图接口、图片效果回调的图片目标，基于ImageViewTarget展示图片
     */
    private static class DrawableImageViewTarget extends ImageViewTarget {

        // 位图和图片效果回调保存起来
        private final LoadListener bitmapCallback;
        private final ImageEffect imageCallback;

        /**
         * options must be non-null because both getters are called here; either result may be
         * null, and each hook checks for that.
         */
        DrawableImageViewTarget(ImageView view, ImageRequest options) {
            super(view);
            imageCallback = options.getEffect();
            bitmapCallback = options.getListener();
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            if (imageCallback != null) {
                imageCallback.onLoadStarted((ImageView) view, placeholder);
            }
            super.onLoadStarted(placeholder);
        }


        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (imageCallback != null) {
                imageCallback.onLoadFailed((ImageView) view, errorDrawable);
            }
            super.onLoadFailed(errorDrawable);
        }


        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            if (imageCallback != null) {
                imageCallback.onLoadCleared((ImageView) view, placeholder);
            }
            super.onLoadCleared(placeholder);
        }


        /**
         * 当图片加载成功，回调加载后的位图对象或者动画资源
         */
        @Override
        public void onResourceReady(Object resource, @Nullable Transition transition) {
            // Computed once so that both callbacks skip non-Bitmap resources such as a Drawable,
            // which only reach the view.
            boolean isBitmap = resource instanceof Bitmap;
            if (bitmapCallback != null && isBitmap) {
                bitmapCallback.onBitmapReady((Bitmap) resource);
            }
            // The parent updates the view between the two callbacks, so the effect sees the image
            // already in place and the listener does not.
            super.onResourceReady(resource, transition);
            if (imageCallback != null && isBitmap) {
                imageCallback.onLoadResource((ImageView) view, (Bitmap) resource);
            }
        }


        /**
         * 将位图或Drawable设置到ImageView
         */
        @Override
        protected void setResource(@Nullable Object resource) {
            // Only a Bitmap or a Drawable changes the view; for null or any other type this method
            // leaves the current image as it is.
            if (resource instanceof Bitmap) {
                ((ImageView) view).setImageBitmap((Bitmap) resource);
            } else if (resource instanceof Drawable) {
                ((ImageView) view).setImageDrawable((Drawable) resource);
            }
        }
    }


    /**
     * 保持位图接口、图片效果回调的图片目标
     */
    private static class CallbackImageViewTarget extends SimpleTarget {

        // 图像视图，位图和图片效果回调保存起来
        private final ImageView imageView;
        private final LoadListener bitmapCallback;
        private final ImageEffect imageCallback;

        /**
         * SimpleTarget holds no view, so the view is stored here alongside the effect and listener
         * taken from the request.
         */
        CallbackImageViewTarget(ImageView targetImageView, ImageRequest options) {
            imageView = targetImageView;
            bitmapCallback = options.getListener();
            imageCallback = options.getEffect();
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            // A null view turns each stage into a no-op, and the effect hook is skipped too.
            if (imageView != null) {
                if (imageCallback != null) {
                    imageCallback.onLoadStarted(imageView, placeholder);
                }
                // The view ends up showing the placeholder, or nothing when it is null, because
                // setResource maps null to an empty drawable.
                setResource(null);
                setResource(placeholder);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (imageView != null) {
                if (imageCallback != null) {
                    imageCallback.onLoadFailed(imageView, errorDrawable);
                }
                setResource(null);
                setResource(errorDrawable);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            if (imageView != null) {
                if (imageCallback != null) {
                    imageCallback.onLoadCleared(imageView, placeholder);
                }
                setResource(null);
                setResource(placeholder);
            }
        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            // Unlike the stage hooks, the listener fires even when the view is null; only the view
            // update and the effect hook depend on the view.
            boolean isBitmap = resource instanceof Bitmap;
            if (bitmapCallback != null && isBitmap) {
                bitmapCallback.onBitmapReady((Bitmap) resource);
            }
            if (imageView != null) {
                setResource(resource);
                if (imageCallback != null && isBitmap) {
                    imageCallback.onLoadResource(imageView, (Bitmap) resource);
                }
            }
        }

        /**
         * Three cases: a Bitmap or a Drawable is shown, null empties the view, and any other
         * object is ignored.
         */
        private void setResource(@Nullable Object resource) {
            if (resource instanceof Bitmap) {
                imageView.setImageBitmap((Bitmap) resource);
            } else if (resource instanceof Drawable) {
                imageView.setImageDrawable((Drawable) resource);
            } else if (resource == null) {
                imageView.setImageDrawable(null);
            }
        }
    }
}
