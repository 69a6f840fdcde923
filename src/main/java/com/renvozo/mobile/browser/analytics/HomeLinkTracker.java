/*
 * Reports home-page link and visual-ad events: quick links, navigation links, and clicks and
 * exposures of background ads and floating images. Click methods send their event at once. For
 * exposures, a set method stores the latest item in a field and sends it, and the matching track
 * method can later send that stored item again without arguments. A track method sends nothing
 * until its set method has been called. clearFloatExposure empties only the float slot, and the
 * background slot has no clear method.
 */
package com.renvozo.mobile.browser.analytics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页链接统计事件
 */
class HomeLinkTracker extends BaseTracker {

    /**
     * Last background ad passed to setBackgroundExposure; null until the first call.
     */
    private BackgroundInfo backgroundExposure;
    /**
     * Last floating image passed to setFloatExposure, stored in the same url, name and id holder
     * as the background ad.
     */
    private BackgroundInfo floatExposure;

    HomeLinkTracker(SensorsDataAPI api) {
        super(api);
    }

    /**
     * 记录快捷打开的链接
     */
    void trackFastLink(String url, String name, String id) {
        try {
            JSONObject object = new JSONObject();
            object.put("fastlink_url", url);
            object.put("fastlink_name", name);
            object.put("fastlink_id", id);
            api.track("FastLink", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 记录点击导航栏
     */
    public void trackNavigationLink(String url, String name, String id) {
        try {
            JSONObject object = new JSONObject();
            object.put("navigationlink_url", url);
            object.put("navigationlink_name", name);
            object.put("navigationlink_id", id);
            api.track("NavigationLink", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录点击视觉广告
     */
    void trackBackgroundClick(String url, String name, String id) {
        try {
            JSONObject object = new JSONObject();
            object.put("background_click_url", url);
            object.put("background_click_name", name);
            object.put("background_click_id", id);
            api.track("BackgroundClick", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier background item, then sends one exposure immediately.
     */
    void setBackgroundExposure(String url, String name, String id) {
        backgroundExposure = new BackgroundInfo(url, name, id);
        trackBackgroundExposure();
    }

    /**
     * 记录发生曝光的视觉背景
     */
    void trackBackgroundExposure() {
        // Sends nothing before the first setBackgroundExposure call; after that, each call sends
        // the stored item again.
        if (backgroundExposure != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("background_exposed_url", backgroundExposure.url);
                object.put("background_exposed_name", backgroundExposure.name);
                object.put("background_exposed_id", backgroundExposure.id);
                api.track("BackgroundExposed", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击悬浮图
     */
    void trackFloatClick(String id, String name, String url) {
        // Takes id, name and url in that order, the reverse of the background methods.
        try {
            JSONObject object = new JSONObject();
            object.put("float_click_id", id);
            object.put("float_click_name", name);
            object.put("float_click_url", url);
            api.track("FloatClick", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void setFloatExposure(String id, String name, String url) {
        // BackgroundInfo's constructor expects url, name and id, so the arguments are reordered
        // here. For example, setFloatExposure("7", "n", "u") stores url "u" and id "7".
        floatExposure = new BackgroundInfo(url, name, id);
        trackFloatExposure();
    }

    /**
     * 记录发生曝光的悬浮图
     *
     */
    void trackFloatExposure() {
        // Sends nothing after clearFloatExposure, or before any setFloatExposure call.
        if (floatExposure != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("float_exposed_id", floatExposure.id);
                object.put("float_exposed_name", floatExposure.name);
                object.put("float_exposed_url", floatExposure.url);
                api.track("FloatExposed", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清理掉悬浮图曝光统计信息
     */
    void clearFloatExposure() {
        // Only the float slot is cleared; a stored background exposure can still be sent again.
        floatExposure = null;
    }
}
