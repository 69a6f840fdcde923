/*
 * Glide target that draws nothing itself and hands each ready Bitmap to a LoadListener. The
 * two-int constructor fixes the requested size; the other uses SimpleTarget's no-argument size.
 */
package com.renvozo.mobile.browser.lib.image.loader;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.mobile.browser.lib.image.callback.LoadListener;

public class BitmapTarget extends SimpleTarget<Bitmap> {

    private LoadListener callback;

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // A null listener is accepted, and the bitmap is then dropped without notice.
        if (callback != null) {
            callback.onBitmapReady(resource);
        }
    }


    public BitmapTarget(LoadListener callback) {
        this.callback = callback;
    }


    public BitmapTarget(int w, int h, LoadListener callback) {
        super(w, h);
        this.callback = callback;
    }
}
