/*
 * Glide target that receives the drawable from a FileLoadTask request and passes the outcome to
 * that task's listener. An animated GIF result is started only after the listener has received it.
 * A failure is reported as a newly built GlideException, because this failure hook gets only an
 * optional error drawable and no cause.
 */
package com.renvozo.business.ads.core.data.cache.disk;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.renvozo.business.ads.common.LogUtils;

class DrawableTarget extends SimpleTarget<Drawable> {
    /**
     * The owning task supplies the listener, which is read at each callback; a null listener means
     * the result is not reported.
     */
    final FileLoadTask fileLoadTask;

    DrawableTarget(FileLoadTask fileLoadTask) {
        this.fileLoadTask = fileLoadTask;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
        if (ImageUtil.DEBUG) {
            LogUtils.d(ImageUtil.TAG, "onResourceReady() called with: resource = [" + resource + "], glideAnimation = ["
                    + resource + "]");
        }
        if (fileLoadTask.listener != null) {
            fileLoadTask.listener.onSuccess(resource);
        }

        // A GifDrawable does not animate until start() is called; the listener receives the
        // drawable before playback begins.
        if (resource instanceof GifDrawable) {
            if (ImageUtil.DEBUG) {
                LogUtils.e(ImageUtil.TAG, "[CountDown3] " + "((GifDrawable) resource).start()");
            }
            ((GifDrawable) resource).start();
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // onLoadFailed carries no cause here, so a generic GlideException is made to meet
        // LoadCallback.onFailure's Exception argument.
        Exception e = new GlideException("argument is error");
        if (ImageUtil.DEBUG) {
            LogUtils.d(ImageUtil.TAG, "onLoadFailed() called with: e = [" + e + "], errorDrawable = [" + errorDrawable + "]");
        }
        if (fileLoadTask.listener != null) {
            fileLoadTask.listener.onFailure(e);
        }
    }
}
