/*
 * Sends click analytics events, turning a short event key into a readable label taken from a table
 * that is filled once at construction. trackClick builds one property whose name is the key and
 * whose value is the label, and sends it under the single event name "ClickEvent".
 */
package com.renvozo.mobile.browser.analytics;

import android.support.v4.util.ArrayMap;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 统计点击事件
 */
class ClickEventTracker extends BaseTracker {

    /**
     * Keys are the identifiers callers pass to trackClick, and values are the labels reported with
     * them.
     */
    private Map<String, String> eventNames = new ArrayMap<>();

    ClickEventTracker(SensorsDataAPI api) {
        super(api);
        // Runs in the constructor so the table is complete before any trackClick call.
        registerEventNames();
    }

    private void registerEventNames() {
        // toolbar 部分
        eventNames.put("SearchBoxClick", "搜索框点击");
        eventNames.put("QRcodeClick", "搜索框二维码点击");
        eventNames.put("HomeClick", "主页按钮点击");
        eventNames.put("BackClick", "后退按钮点击");
        eventNames.put("ForwardClick", "前进按钮点击");

        // 标签页部分
        eventNames.put("LabelClick", "后台标签页点击");
        eventNames.put("LabelCloseClick", "后台标签页-单页关闭点击");
        eventNames.put("NewLabelClick", "后台标签页-新建点击");
        eventNames.put("AllLabelCloseClick", "后台标签页-全部关闭点击");

        //更多部分
        eventNames.put("MoreClick", "更多按钮点击");
        eventNames.put("AddHistoryClick", "更多-添加书签点击");
        eventNames.put("HistoryClick", "更多-收藏/历史点击");
        eventNames.put("ShareClick", "更多-分享点击");
        eventNames.put("DownloadClick", "更多-下载点击");
        eventNames.put("SettingClick", "更多-设置点击");
        eventNames.put("ExitClick", "更多-退出点击");

        //设置部分
        eventNames.put("ClearLogClick", "设置-清除记录点击");
        eventNames.put("SettingMoreClick", "设置-更多点击");
        eventNames.put("AboutClick", "设置-关于点击");

        eventNames.put("CheckUpdate", "检查版本更新点击");

        //首页
        eventNames.put("RefreshClick", "信息流刷新按钮点击");
        eventNames.put("WeatherClick", "首页天气点击");
        eventNames.put("FeedbackClick", "意见反馈点击");
        eventNames.put("FeedClick", "资讯按钮点击");
        eventNames.put("SocialClick", "圈子按钮点击");
    }

    void trackClick(String eventName) {
        try {
            JSONObject object = new JSONObject();
            // For example, trackClick("HomeClick") sends ClickEvent with the HomeClick label. For
            // a key that is not in the table, get returns null, and Android's JSONObject.put with
            // a null value stores nothing, so the event is sent with an empty property object. A
            // null key makes put throw JSONException; that exception is printed and no event is
            // sent.
            object.put(eventName, eventNames.get(eventName));
            api.track("ClickEvent", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
