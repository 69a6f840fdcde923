/*
 * Singleton that stores home page values in the home preference file and keeps an in-memory map of
 * preloaded rounded bitmaps. String arrays are saved as one comma-joined string and split again on
 * load. preloadPictures reads the stored entry and site icon URLs and asks the image loader for
 * each one. The map fills as the bitmaps arrive, so getBitmap returns null for a URL until its
 * load callback has run.
 */
package com.renvozo.mobile.browser.module.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.lib.image.callback.LoadListener;

import java.util.ArrayList;
import java.util.List;

public class HomeImageCache {
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class HomePreloadCacheHolder {

        private static final HomeImageCache instance = new HomeImageCache();
    }

    public static HomeImageCache getInstance() {
        return HomePreloadCacheHolder.instance;
    }

    /**
     * Keyed by image URL and filled only from load callbacks; nothing in this class removes
     * entries, so they live as long as the singleton.
     */
    private ArrayMap<String, Bitmap> bitmapCache = new ArrayMap<>();

    /**
     * Returns -1 when no value has been stored yet.
     */
    public int getLastTopBannerWeather(){
        return PreferenceStore.getInstance().getInt(HomeConstants.HOME_SP_FILE, HomeConstants.LAST_TOP_BANNER_WEATHER,-1);
    }

    public void setLastTopBannerWeather(int weather){
        PreferenceStore.getInstance().putInt(HomeConstants.HOME_SP_FILE, HomeConstants.LAST_TOP_BANNER_WEATHER,weather);
    }

    public String[] loadStringArray(String key) {
        String data = PreferenceStore.getInstance().getString(HomeConstants.HOME_SP_FILE, key, null);
        // A missing or empty stored string gives null, not an empty array; split drops trailing
        // empty items, e.g. stored "a," reads back as {"a"}.
        return TextUtils.isEmpty(data) ? null : data.split(",");
    }

    /**
     * Joins items with commas, e.g. {"x","y"} becomes "x,y"; an empty array stores "", which
     * loadStringArray then reads as null.
     */
    public void saveStringArray(String[] array, String key) {
        String array2Str = "";
        boolean first = true;
        for (String data : array) {
            if (!first) {
                array2Str += ",";
            }
            array2Str += data;
            first = false;
        }
        PreferenceStore.getInstance().putString(HomeConstants.HOME_SP_FILE, key, array2Str);
    }

    public String getString(String key) {
        return PreferenceStore.getInstance().getString(HomeConstants.HOME_SP_FILE, key, null);
    }

    public void putString(String key, String date) {
        PreferenceStore.getInstance().putString(HomeConstants.HOME_SP_FILE, key, date);
    }

    public void preloadPictures(Context context) {
        List<String> urlList = new ArrayList<>();

        // 加载入口图标
        String[] data = loadStringArray(HomeConstants.LAST_ENTRY_PIC);
        // A null array counts as length zero, so the loop is skipped and nothing is added.
        int length = data == null ? 0 : data.length;
        for (int i = 0; i < length; i++) {
            String url = data[i];
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            urlList.add(url);
        }

        // 加载网址图标
        data = loadStringArray(HomeConstants.LAST_SITE_PIC);
        length = data == null ? 0 : data.length;
        for (int i = 0; i < length; i++) {
            String url = data[i];
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            urlList.add(url);
        }
        for (final String url : urlList) {
            // Each listener captures its own url, so every bitmap is stored under the URL it was
            // requested for; 18.0F is the rounding passed to the loader.
            ImageManager.getInstance().loadRoundedWithCallback(context, url, new LoadListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    bitmapCache.put(url, bitmap);
                }
            }, 0, 0, 18.0F);
        }
    }

    public Bitmap getBitmap(String url) {
        return bitmapCache.get(url);
    }

}
