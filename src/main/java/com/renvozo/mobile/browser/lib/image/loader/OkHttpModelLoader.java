/*
 * Plugs the OkHttp fetcher into Glide for GlideUrl models. The loader accepts every GlideUrl and,
 * for each load, creates a new OkHttpFetcher over the same Call.Factory, ignoring the requested
 * size and options. Its Factory supplies that client: either one passed in, or a single
 * OkHttpClient shared by every factory built with the no-argument constructor.
 */
package com.renvozo.mobile.browser.lib.image.loader;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 包装OkHttp以加载GlideUrl，是Glide的扩展工具类。
 */
public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory client;

    public OkHttpModelLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                                               @NonNull Options options) {
        // The GlideUrl itself serves as the source key, and no alternate keys are given.
        return new LoadData<>(model, new OkHttpFetcher(client, model));
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private static volatile Call.Factory defaultClient;

        private final Call.Factory client;

        /**
         * 懒加载共享的默认OkHttpClient
         */
        private static Call.Factory getDefaultClient() {
            // Double-checked locking: the volatile field and the second check inside the lock make
            // sure only one client is created even when several threads race here.
            if (defaultClient == null) {
                synchronized (Factory.class) {
                    if (defaultClient == null) {
                        defaultClient = new OkHttpClient();
                    }
                }
            }
            return defaultClient;
        }

        public Factory() {
            this(getDefaultClient());
        }


        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @Override
        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpModelLoader(client);
        }

        @Override
        public void teardown() {
        }
    }
}
