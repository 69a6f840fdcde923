/*
 * Reports search behaviour: submitted searches, clicks on and exposures of direct search results,
 * and chosen search suggestions. Each method sends one event built from its arguments. trackSearch
 * also adds which search box was used, read from AppSettings, and the hot word currently held by
 * HotWordManager. Both values are read at send time rather than passed in by the caller.
 */
package com.renvozo.mobile.browser.analytics;

import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;
import com.renvozo.mobile.browser.search.HotWordManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 记录搜索时用户的行为
 */
class SearchTracker extends BaseTracker {
    SearchTracker(SensorsDataAPI api) {
        super(api);
    }

    public void trackSearch(String keyword, String url, String engine) {
        String entry = "";
        // When isOpen is true, the search is labelled as coming from the home page box; otherwise
        // it is labelled as coming from the feed page box. The empty initial value is always
        // overwritten.
        if (AppSettings.getInstance().isOpen()) {
            entry = "首页搜索框";
        } else {
            entry = "信息流页搜索框";
        }
        try {
            JSONObject object = new JSONObject();
            object.put("search_entry", entry);
            object.put("search_content", keyword);
            object.put("search_url", url);
            object.put("search_engine", engine);
            // The current hot word is attached to every search, whether or not the user picked it;
            // a null hot word leaves the property out.
            object.put("searchwordclick_name",HotWordManager.getInstance().getHotWord());
            api.track("Search", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索内容点击事件
     */
    void trackSearchDirectClick(String searchDirectType, String openUrl) {
        // The click and exposure methods use parallel type and content property names, so the two
        // events can be paired by type.
        try {
            JSONObject object = new JSONObject();
            object.put("searchdirect_click_type", searchDirectType);
            object.put("searchdirect_click_content", openUrl);
            api.track("SearchDirectClick", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索内容曝光
     */
    void trackSearchDirectExposure(String searchContentType, String exposedUrl) {
        try {
            JSONObject object = new JSONObject();
            object.put("searchdirect_exposed_type", searchContentType);
            object.put("searchdirect_exposed_content", exposedUrl);
            api.track("SearchDirectExposure", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户选择搜索建议时需要统计的内容
     */
    void trackSearchSuggestClick(String searchType, String searchKeyword, String engineName) {
        // Sends the suggestion category, the chosen text and the engine as one
        // "SearchSuggestClick" event.
        try {
            JSONObject object = new JSONObject();
            object.put("search_suggest_category", searchType);
            object.put("search_suggest_content", searchKeyword);
            object.put("search_suggest_engine", engineName);
            api.track("SearchSuggestClick", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
