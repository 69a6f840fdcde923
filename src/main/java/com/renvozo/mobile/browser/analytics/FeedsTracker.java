/*
 * Reports news feed analytics: feed opens, channel and item clicks, automatic exposures, daily
 * activity, manual and automatic refreshes, and channel switches. Each method packs its arguments
 * into a new JSONObject under fixed property names and sends it with one track call under its own
 * event name. The methods share no state, so they can be called in any order. A JSONException
 * while building the properties is printed, and that event is not sent.
 */
package com.renvozo.mobile.browser.analytics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 信息流资讯统计事件
 */
class FeedsTracker extends BaseTracker {

    FeedsTracker(SensorsDataAPI api) {
        super(api);
    }

    /**
     * 信息流打开事件
     * @param feedsSource 资讯来源
     * @param channelNum 渠道号
     */
    void trackFeeds(String feedsSource, String channelNum) {
        // Sent as event "Feeds". A null argument leaves its property out, because Android's put
        // with a null value stores nothing.
        try {
            JSONObject object = new JSONObject();
            object.put("feeds_source", feedsSource);
            object.put("feeds_channel_number", channelNum);
            api.track("Feeds", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息流点击统计(频道点击)
     * @param channelName 频道名
     * @param channelPosition 频道位置
     */
    void trackFeedsChannelClick(String channelName, String channelPosition) {
        // The position arrives as a string, so it is reported as text rather than as a number.
        try {
            JSONObject object = new JSONObject();
            object.put("channel_name", channelName);
            object.put("channel_position", channelPosition);
            api.track("FeedsChannelClick", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息流点击统计（频道内容点击）
     * @param titleName 标题名
     * @param clickType 点击类型
     * @param titleId 标题id
     * @param titlePosition 标题位置
     * @param titleChannel 标题所在频道
     */
    void trackFeedsClick(String titleName, String clickType, String titleId,
                         String titlePosition, String titleChannel) {
        // Five string properties are sent as one "FeedsClick" event. Because all parameters are
        // strings, the compiler would not catch swapped arguments, and the values would land under
        // the wrong property names.
        try {
            JSONObject object = new JSONObject();
            object.put("feeds_title_name", titleName);
            object.put("feeds_click_type", clickType);
            object.put("feeds_title_id", titleId);
            object.put("feeds_title_position", titlePosition);
            object.put("feeds_title_channel", titleChannel);
            api.track("FeedsClick", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息流统计(自动曝光)
     * @param exposedName 曝光标题名
     * @param exposedType 曝光类型
     * @param exposedId 曝光id
     * @param exposedChannel 曝光所在频道
     */
    void trackFeedsExposed(String exposedName, String exposedType, String exposedId, String exposedChannel) {
        // Sent as event "FeedsExposed". Its channel property name is reused by
        // trackFeedsSlideExposed, so the two events can be compared by channel.
        try {
            JSONObject object = new JSONObject();
            object.put("feeds_exposed_name", exposedName);
            object.put("feeds_exposed_type", exposedType);
            object.put("feeds_exposed_id", exposedId);
            object.put("feeds_exposed_channel", exposedChannel);
            api.track("FeedsExposed", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息流统计（信息流日活跃）
     * @param activeDate 日活跃日期
     */
    void trackFeedsActive(String activeDate) {
        // The date is sent exactly as given; no parsing or formatting happens here.
        try {
            JSONObject object = new JSONObject();
            object.put("feeds_activie_date", activeDate);
            api.track("FeedsActive", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息流刷新统计（进入信息流和手动下拉刷新）
     * @param refreshType 刷新类型
     * @param refreshChannel 刷新所在频道
     */
    void trackFeedsRefresh(int refreshType, String refreshChannel) {
        // refreshType is the only int property in this class, so it reaches the server as a number
        // rather than as a string.
        try {
            JSONObject object = new JSONObject();
            object.put("feedsrefresh_type", refreshType);
            object.put("feedsrefresh_channel", refreshChannel);
            api.track("FeedsRefresh", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息流统计(自动刷新)
     * @param refreshChannel 刷新所在频道
     */
    void trackFeedsRefreshAuto(String refreshChannel) {
        // Automatic refreshes send only the channel, with no type property as in
        // trackFeedsRefresh.
        try {
            JSONObject object = new JSONObject();
            object.put("feedsrefreshauto_channel", refreshChannel);
            api.track("FeedsRefreshAuto", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息流统计（切换频道统计）
     * @param exposedChannel 曝光所在频道
     */
    void trackFeedsSlideExposed(String exposedChannel) {
        // Uses the same feeds_exposed_channel property as trackFeedsExposed, but sends it under
        // the separate event "FeedsSlideExposed".
        try {
            JSONObject object = new JSONObject();
            object.put("feeds_exposed_channel", exposedChannel);
            api.track("FeedsSlideExposed", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
