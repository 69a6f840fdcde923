/*
 * Base class of empty hooks that image targets call with their ImageView when a load starts,
 * fails, is cleared or succeeds. Subclasses override only the stages they need, and the success
 * hook gets the decoded Bitmap.
 */
package com.renvozo.mobile.browser.lib.image.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

public abstract class ImageEffect {

    /**
     * 图片加载开始，初始化
     */
    public void onLoadStarted(@NonNull ImageView imageView, @Nullable Drawable placeholderDrawable) {
    }


    /**
     * 图片加载失败
     */
    public void onLoadFailed(@NonNull ImageView imageView, @Nullable Drawable errorDrawable) {
    }


    /**
     * 图片加载被清除，如imageView视图被销毁
     */
    public void onLoadCleared(@NonNull ImageView imageView, @Nullable Drawable placeholderDrawable) {
    }


    /**
     * 图片加载完成，回调资源
     */
    public void onLoadResource(@NonNull ImageView imageView, @NonNull Bitmap bitmap) {
    }
}
