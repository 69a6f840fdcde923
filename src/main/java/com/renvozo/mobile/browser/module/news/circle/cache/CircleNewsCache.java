/*
 * Stores circle news lists as JSON rows in the circle_cache table, one row per source key, and
 * rotates a list of social entities through a window of ROTATE_COUNT items. saveCache writes a row
 * with the current time, and deleteCache removes rows for a key. loadCache reads the first
 * matching row back into a CircleNewsCacheBean through the shared database helper and returns the
 * query's Future. rotateList does not use the table; it keeps its position and the time of its
 * last advance in the sp_news preferences.
 */
package com.renvozo.mobile.browser.module.news.circle.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.db.callback.CursorMapper;
import com.renvozo.mobile.browser.lib.common.db.callback.ResultCallback;
import com.renvozo.mobile.browser.lib.common.util.IoUtils;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsCacheBean;
import com.renvozo.mobile.browser.module.news.data.NewsContentProvider;
import com.renvozo.mobile.browser.module.repository.entities.SocialEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * [圈子新闻列表缓存]
 */

public class CircleNewsCache {

    /**
     * 每次轮询数量
     */
    public static final int ROTATE_COUNT = 6;

    public interface CacheCodes {
        int CIRCLE_CODE = 13101;
        int NEWS_CODE = 10101;
        int SQUARE_CODE = 13101;
        int SOCIAL_CODE = 13101;
    }

    public static class InstanceHolder {
        private static final CircleNewsCache INSTANCE = new CircleNewsCache();
    }

    public static CircleNewsCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Deletes every row keyed by src, asynchronously.
     */
    public void deleteCache(String src) {
        AppComponent.getInstance().getDbHelper().deleteAsync(NewsContentProvider.AUTHORITY_URI, "circle_cache",
                "circle_cache_key = ?", new String[]{src},
                null, false);
    }

    /**
     * [从缓存中加载数据]
     */
    public Future loadCache(final String src , final ResultCallback<CircleNewsCacheBean> callback) {
        // The mapper turns the cursor into the bean that is handed to callback, and this method
        // returns the Future that queryAsync gives back.
        return AppComponent.getInstance().getDbHelper().queryAsync(NewsContentProvider.AUTHORITY_URI, "circle_cache",
                null,
                "circle_cache_key = ?",
                new String[]{src}, null, null, null, null,
                new CursorMapper<CircleNewsCacheBean>() {
                    @Override
                    public CircleNewsCacheBean mapCursor(Cursor cursor) {
                        CircleNewsCacheBean circleNewsCacheBean = null;
                        if (cursor != null) {
                            // Only the first matching row is read. With no row or a null cursor,
                            // the result is null.
                            if (cursor.moveToNext()) {
                                cursor.getString(cursor.getColumnIndex("circle_cache_key"));
                                String listJson = cursor.getString(cursor.getColumnIndex("circle_data"));
                                // The row's save time goes into the bean alongside the parsed
                                // list.
                                long saveTime = cursor.getLong(cursor.getColumnIndex("circle_cache_time"));

                                List<CircleNewsBean> circleNewsBeanList = new Gson().fromJson(listJson, new TypeToken<List<CircleNewsBean>>() {
                                }.getType());
                                circleNewsCacheBean = new CircleNewsCacheBean(7, circleNewsBeanList, saveTime);
                            }
                            IoUtils.closeCursor(cursor);
                        }
                        return circleNewsCacheBean;
                    }
                },
                callback, true);
    }

    /**
     * [存入个别数据到缓存中]
     */
    public void saveCache(String src, List<CircleNewsBean> list) {
        // Stamped with the current time, so a later loadCache can report when this list was saved.
        String json = new Gson().toJson(list);

        ContentValues values = new ContentValues(3);
        values.put("circle_cache_key", src);
        values.put("circle_cache_time", System.currentTimeMillis());
        values.put("circle_data", json);
        AppComponent.getInstance().getDbHelper().insertAsync(NewsContentProvider.AUTHORITY_URI, "circle_cache", values, null, false);
    }

    /**
     * Null and lists of ROTATE_COUNT items or fewer come back as the same object. Longer lists
     * give a new list of exactly ROTATE_COUNT items starting at the stored index.
     */
    public List<SocialEntity> rotateList(List<SocialEntity> src){
        if (src != null && src.size() > ROTATE_COUNT){
            List<SocialEntity> rotated = new ArrayList<>();
            int previousIndex = PreferenceStore.getInstance().getInt("sp_news","rotate_square_index",0);
            final int size = src.size();
            // A stored index past the end, for example after the list shrank, restarts at 0 and
            // restarts the hour timer.
            if (previousIndex >= size){
                previousIndex = 0;
                PreferenceStore.getInstance().putInt("sp_news","rotate_square_index",previousIndex);
                PreferenceStore.getInstance().putLong("sp_news","rotate_square_time",System.currentTimeMillis());
            }
            long savedTime = PreferenceStore.getInstance().getLong("sp_news","rotate_square_time",-1);
            // The first run only records the time. After that, the window advances only once more
            // than 3,600,000 ms (one hour) have passed since the last advance.
            if (savedTime == -1){
                PreferenceStore.getInstance().putLong("sp_news","rotate_square_time",System.currentTimeMillis());
            }else {
                if (System.currentTimeMillis() - savedTime > 1000 * 60 * 60){
                    // Advances by one window and wraps: with 10 items, index 6 plus 6 gives 12 %
                    // 10 = 2.
                    previousIndex += ROTATE_COUNT;
                    previousIndex %= size;
                    PreferenceStore.getInstance().putInt("sp_news","rotate_square_index",previousIndex);
                    PreferenceStore.getInstance().putLong("sp_news","rotate_square_time",System.currentTimeMillis());
                }
            }

            int count = ROTATE_COUNT;
            // Example with 10 items and index 6: this loop adds items 6 to 9 and leaves count at
            // 2.
            for (int i = previousIndex;i < size && count > 0;count --,i++){
                rotated.add(src.get(i));
            }

            // wrap around to the head of the list for the remaining slots
            for (int i = 0 ;i < count;i++){
                // In that example, items 0 and 1 complete [6,7,8,9,0,1]; count stays below size
                // here because size is greater than ROTATE_COUNT.
                rotated.add(src.get(i));
            }
            return rotated;
        }
        return src;
    }
}
