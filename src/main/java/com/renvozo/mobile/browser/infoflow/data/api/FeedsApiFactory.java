/*
 * Builds service implementations for the feeds data layer: remote ones as Retrofit proxies over
 * OkHttp, local ones as Ares proxies rooted in the app's cache directory. remote picks a base URL
 * through DebugConfig and goes through the HttpUrl overload of create. That overload validates its
 * arguments and assembles Retrofit with the infoflow converter, an RxJava 2 call adapter and a
 * fresh client. local reads the application context from AppContextProvider, so that provider must
 * hold a context before local is called.
 */
package com.renvozo.mobile.browser.infoflow.data.api;

import android.content.Context;

import io.reactivex.internal.functions.ObjectHelper;

import com.renvozo.mobile.browser.infoflow.converter.InfoflowConverterFactory;
import com.renvozo.mobile.browser.infoflow.data.api.ares.Ares;
import com.renvozo.mobile.browser.infoflow.data.api.ares.adapter.Rxjava2AresAdapter;
import com.renvozo.mobile.browser.infoflow.data.api.ares.convert.GsonAresResultConverter;
import com.renvozo.mobile.browser.lib.base.net.interceptor.ChuckInterceptor;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class FeedsApiFactory {
    private static final String BASE_URL_RELEASE = "https://browser.example";
    private static final String BASE_URL_DEBUG = "http://prebrowser.example";

    /**
     * HttpUrl.get throws IllegalArgumentException for a malformed string, so a bad URL fails here
     * before the null and interface checks run.
     */
    static <T> T create(Class<T> apiCls, String baseUrl) {
        return create(apiCls, HttpUrl.get((baseUrl)));
    }

    static <T> T create(Class<T> apiCls, HttpUrl baseUrl) {
        ObjectHelper.requireNonNull(baseUrl, "FeedsApiFactory-create() baseUrl is Null!");
        ObjectHelper.requireNonNull(apiCls, "FeedsApiFactory-create() apiCls is Null!");

        // Retrofit can only proxy interfaces, and this check fails early with the offending class
        // name in the message.
        if (!apiCls.isInterface()) {
            throw new IllegalArgumentException(apiCls.getName() + " is not an interface");
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(InfoflowConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createOkhttpClient())
                .build()
                .create(apiCls);
    }

    /**
     * Each create call builds its own client, so services made by separate calls do not share a
     * connection pool.
     */
    private static OkHttpClient createOkhttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new ChuckInterceptor())
                .build();
    }

    /**
     * 本地数据,在assets和本地存储下获取数据
     */
    public static <T> T local(Class<T> apiCls) {
        Context context = AppContextProvider.getContext();
        File cache = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is the fallback root.
        String path = cache == null ? context.getCacheDir().getAbsolutePath() : cache.getAbsolutePath();
        return new Ares.Builder().baseUri(path)
                .addIoAdapter(new Rxjava2AresAdapter<T>())
                .addIoConverter(new GsonAresResultConverter<T>())
                .build()
                .create(apiCls);
    }

    public static <T> T remote(Class<T> apiCls) {
        // The debug base is chosen only when isCustomEnvironment is true, and either way
        // resolveUrl produces the address actually used.
        return create(apiCls, DebugConfig.resolveUrl(DebugConfig.isCustomEnvironment() ? BASE_URL_DEBUG : BASE_URL_RELEASE));
    }
}
