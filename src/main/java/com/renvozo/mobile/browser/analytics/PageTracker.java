/*
 * Measures how long a page stays open and reports stays longer than one second as an "OtherTime"
 * event through AnalyticsManager. A singleton keeps one start time per key, formed from the class
 * name plus an optional extra key. markStart records the start time, and markEnd computes the
 * elapsed time, reports it and resets the slot to -1. Class names map to numeric page types, with
 * 8 for unmapped pages, and a short list of detail pages is skipped by both calls. The two maps
 * are ArrayMaps and the shown code does not synchronize access to them.
 */
package com.renvozo.mobile.browser.analytics;

import android.support.v4.util.ArrayMap;

import com.android.browser.BrowserActivity;
import com.renvozo.mobile.browser.MeituAddBookmarkPage;
import com.renvozo.mobile.browser.MeituComboViewActivity;
import com.renvozo.mobile.browser.center.BrowserAccountActivity;
import com.renvozo.mobile.browser.infoflow.InfoWebActivity;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.CircleDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.NewsDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.NewsVideoPlayerActivity;
import com.renvozo.mobile.browser.module.settings.BrowserSettingsActivity;
import com.renvozo.mobile.browser.module.widget.flexiblephoto.FlexiblePhotoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageTracker {

    /**
     * Maps each combined key to its start time in milliseconds; -1 marks a page that has ended and
     * can start again.
     */
    private Map<String, Long> startTimes = new ArrayMap<>();
    /**
     * Looked up by class name alone, not by the combined key, so every otherKey variant of a page
     * reports the same type.
     */
    private Map<String, Integer> tagMap = new ArrayMap<>();

    // 部分页面不需要上报"页面切换"统计信息
    private List<String> ignoredEvent = new ArrayList<>();

    /**
     * The Holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance exactly once.
     */
    public static PageTracker getInstance() {
        return Holder.instance;
    }

    private PageTracker() {
        tagMap.put(BrowserActivity.class.getSimpleName(), 0);  // 0-首页(信息流);
        // This entry is keyed by a plain string rather than a class name, so callers must pass
        // exactly "BackTabPage" to get type 1.
        tagMap.put("BackTabPage", 1);  // 1-后台页
        tagMap.put(BrowserAccountActivity.class.getSimpleName(), 2);  // 2-个人中心(我的)
        tagMap.put(MeituComboViewActivity.class.getSimpleName(), 3);  // 3-收藏历史页
        tagMap.put(MeituAddBookmarkPage.class.getSimpleName(), 4);  // 4-添加书签页
        tagMap.put(DownloadActivity.class.getSimpleName(), 5);  // 5-下载页
        tagMap.put(BrowserSettingsActivity.class.getSimpleName(), 6);  // 6-设置页
        tagMap.put(BrowserSettingsActivity.class.getSimpleName(), 6);  // 6-设置页
        tagMap.put(InfoWebActivity.class.getSimpleName(), 7);
        // 默认是 8-其他页面

        ignoredEvent.add(NewsDetailActivity.class.getSimpleName());
        ignoredEvent.add(FlexiblePhotoActivity.class.getSimpleName()); // 资讯内的大图页面
        ignoredEvent.add(NewsVideoPlayerActivity.class.getSimpleName()); // 视频播放页
        ignoredEvent.add(CircleDetailActivity.class.getSimpleName());  // 圈子详情页
    }

    /**
     * 开始统计页面切换
     */
    public void markStart(String className, String otherKey) {
        // Ignored pages never get a start time, and markEnd returns early for them too, so they
        // are never reported.
        if (ignoredEvent.contains(className)) {
            return;
        }

        // The parts are joined with no separator; for example, ("InfoWebActivity", "tab2") gives
        // the key "InfoWebActivitytab2".
        String key = className + otherKey;
        Long startTime = startTimes.get(key);
        // A start time that has been recorded but not yet ended is kept, so two markStart calls
        // before markEnd measure from the first call.
        if (startTime == null || startTime == -1L) {
            startTimes.put(key, System.currentTimeMillis());
        }
    }

    public void markStart(String className) {
        markStart(className, "");
    }

    /**
     * 停止统计页面切换
     */
    public void markEnd(String className, String otherKey) {
        if (ignoredEvent.contains(className)) {
            return;
        }

        String key = className + otherKey;
        Long startTime = startTimes.get(key);
        // Without a matching markStart, nothing is reported, but the slot is still set to -1
        // below.
        if (startTime != null && startTime > -1L) {
            long stayTime = System.currentTimeMillis() - startTime;
            // Stays of one second or less are not reported. For example, a start at 10000 and an
            // end at 12500 give 2500, which is sent with the page type, or 8 if the page is
            // unmapped.
            if (stayTime > 1000) {
                Integer tag = tagMap.get(className);
                AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                        .setName("OtherTime")
                        .addTag("mt")
                        .putParam("othertime_type", tag == null ? 8 : tag)
                        .putParam("othertime", stayTime)
                        .putParam("otherKey",key)
                        .build();
                AnalyticsManager.getInstance().dispatch(event);
            }
        }
        // Reset even when nothing was sent, so the next markStart begins a fresh measurement.
        // Entries are never removed, so the map grows with each distinct key.
        startTimes.put(key, -1L);
    }

    public void markEnd(String className) {
        markEnd(className, "");
    }

    private static class Holder {
        private static final PageTracker instance = new PageTracker();
    }
}
