/*
 * Minimal Glide target that puts each ready Bitmap straight into the ImageView given at
 * construction, with no placeholder, error or clearing handling of its own.
 */
package com.renvozo.mobile.browser.lib.image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageViewBitmapTarget extends SimpleTarget<Bitmap> {

    private ImageView imageView;

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        imageView.setImageBitmap(resource);
    }


    public ImageViewBitmapTarget(ImageView imageView) {
        this.imageView = imageView;
    }

}
