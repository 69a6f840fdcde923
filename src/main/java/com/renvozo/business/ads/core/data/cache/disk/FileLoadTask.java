/*
 * Runnable that starts a Glide load of a local file with disk caching turned off and delivers the
 * result through a DrawableTarget, which reports to the listener held here.
 * ImageUtil.loadFromContext posts it to the UI thread.
 */
package com.renvozo.business.ads.core.data.cache.disk;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

final class FileLoadTask implements Runnable {
    final Context context;
    final File file;
    final ImageUtil.LoadCallback listener;

    FileLoadTask(Context context, File file, ImageUtil.LoadCallback listener) {
        this.context = context;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The DrawableTarget gets this task so it can reach the listener; DiskCacheStrategy.NONE
        // stops Glide writing its own disk copy of a file that is already local.
        Glide.with(context)
                .load(file)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(new DrawableTarget(this));
    }
}
