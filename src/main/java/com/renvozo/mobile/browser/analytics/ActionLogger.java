package com.renvozo.mobile.browser.analytics;

import android.content.Context;

import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Process-wide facade. Each tracking call is forwarded to a tracker created on first use, and all
 * trackers share one SensorsDataAPI.
 */
public class ActionLogger {

    /**
     * Created when the class loads, but the constructor does nothing. The SDK is not initialized
     * until the first tracking call or getSensorsDataApi.
     */
    private static ActionLogger INSTANCE = new ActionLogger();

    private SensorsDataAPI sensorsDataApi;

    private SearchTracker pageTracker;
    private BrowsingTimeTracker timeTracker;
    private FeedsTracker searchTracker;
    private HomeLinkTracker shareTracker;
    private ShareDownloadTracker labelTracker;
    private ClickEventTracker historyTracker;

    public static ActionLogger getInstance() {
        return INSTANCE;
    }

    private ActionLogger() {

    }

    /**
     * Synchronized so that concurrent first calls initialize the SDK only once. Every later call
     * returns the same instance.
     */
    public synchronized SensorsDataAPI getSensorsDataApi() {
        if (sensorsDataApi == null) {
            Context context = AppContextProvider.getContext();
            SensorsInitializer sensorsInitializer = new SensorsInitializer();
            // The environment flag is read only here, on first use. Changing it afterwards does
            // not rebuild the API, so test or release is fixed for the process.
            sensorsDataApi = sensorsInitializer.initSensors(context, DebugConfig.isCustomEnvironment());
        }
        return sensorsDataApi;
    }

    /**
     * Every tracker getter below follows this pattern: it creates its tracker once, bound to the
     * shared API, and then reuses it.
     */
    private SearchTracker getPageTracker() {
        if (pageTracker == null) {
            pageTracker = new SearchTracker(getSensorsDataApi());
        }
        return pageTracker;
    }

    public void trackPageEvent(String categoryId, String actionId, String label) {
        getPageTracker().trackSearch(categoryId, actionId, label);
    }

    public void trackPageView(String category, String action) {
        getPageTracker().trackSearchDirectClick(category, action);
    }

    public void trackPageClick(String category, String action) {
        getPageTracker().trackSearchDirectExposure(category, action);
    }

    public void trackPageAction(String category, String action, String label) {
        getPageTracker().trackSearchSuggestClick(category, action, label);
    }

    private BrowsingTimeTracker getTimeTracker() {
        if (timeTracker == null) {
            timeTracker = new BrowsingTimeTracker(getSensorsDataApi());
        }
        return timeTracker;
    }

    /**
     * timeLong arrives as text and is parsed to a long in BrowsingTimeTracker. A non-numeric value
     * throws from there, up through this call.
     */
    public void trackWebsiteAccess(String accessUrl, String accessTitle, String timeLong, String accessType){
        getTimeTracker().trackAccessWebsiteTime( accessUrl,accessTitle,timeLong,accessType);
    }

    /**
     * Same string-to-long rule for timeLong as trackWebsiteAccess.
     */
    public void trackFeedsBrowsing(String feedsChannel, String timeLong){
        getTimeTracker().trackBrowsingFeedsTime(feedsChannel, timeLong);
    }

    private FeedsTracker getSearchTracker() {
        if (searchTracker == null) {
            searchTracker = new FeedsTracker(getSensorsDataApi());
        }
        return searchTracker;
    }

    public void trackSearch(String word, String source) {
        getSearchTracker().trackFeeds(word, source);
    }

    public void trackSearchSuggestion(String feedsType, String word) {
        getSearchTracker().trackFeedsChannelClick(feedsType, word);
    }

    public void trackSearchEvent(String categoryId, String zoneId, String feedsId, String contentType, String readStatus) {
        getSearchTracker().trackFeedsClick(categoryId, zoneId, feedsId, contentType, readStatus);
    }

    public void trackSearchEventDetail(String categoryId, String zoneId, String feedsId, String enter) {
        getSearchTracker().trackFeedsExposed(categoryId, zoneId, feedsId, enter);
    }

    public void trackSearchQuery(String timeLong) {
        getSearchTracker().trackFeedsActive( timeLong);
    }

    /**
     * feedsCount is passed as an int here, while trackSearchSelect and trackSearchCancel take
     * their count as a String.
     */
    public void trackSearchIndexed(int feedsCount, String zoneId) {
        getSearchTracker().trackFeedsRefresh( feedsCount, zoneId);
    }

    public void trackSearchSelect(String feedsCount) {
        getSearchTracker().trackFeedsRefreshAuto(feedsCount);
    }

    public void trackSearchCancel(String feedsCount) {
        getSearchTracker().trackFeedsSlideExposed(feedsCount);
    }

    private HomeLinkTracker getShareTracker() {
        if (shareTracker == null) {
            shareTracker = new HomeLinkTracker(getSensorsDataApi());
        }
        return shareTracker;
    }

    public void trackShareTap(String userId, String goodsCount, String position) {
        getShareTracker().trackFastLink( userId, goodsCount, position);
    }

    public void trackShareResult(String userId, String goodsCount, String position) {
        getShareTracker().trackNavigationLink( userId, goodsCount, position);
    }

    public void trackShareChannel(String userId, String goodsCount, String position) {
        getShareTracker().trackBackgroundClick( userId, goodsCount, position);
    }

    public void trackShareFailure(String userId, String goodsCount, String position) {
        getShareTracker().setBackgroundExposure( userId, goodsCount, position);
    }

    public void flushShareQueue() {
        getShareTracker().trackBackgroundExposure();
    }

    public void trackShareStart(String userId, String goodsCount, String position) {
        getShareTracker().trackFloatClick( userId, goodsCount, position);
    }

    public void trackShareStop(String userId, String goodsCount, String position) {
        getShareTracker().setFloatExposure( userId, goodsCount, position);
    }

    public void resetShareTracker() {
        getShareTracker().trackFloatExposure();
    }

    public void flushShareEvents() {
        getShareTracker().clearFloatExposure();
    }

    private ShareDownloadTracker getLabelTracker() {
        if (labelTracker == null) {
            labelTracker = new ShareDownloadTracker(getSensorsDataApi());
        }
        return labelTracker;
    }

    public void trackLabelEvent(String labelContent, String labelId, String labelType, String enter) {
        getLabelTracker().trackShare( labelContent, labelId, labelType, enter);
    }

    public void trackLabelChange(String labelAction, String labelId, String labelType) {
        getLabelTracker().trackDownload( labelAction, labelId, labelType);
    }

    public void trackLabelClick(String labelId) {
        getLabelTracker().trackLaunchMode(labelId);
    }

    /**
     * Built on first use like the other trackers, over the same shared API.
     */
    private ClickEventTracker getHistoryTracker() {
        if (historyTracker == null) {
            historyTracker = new ClickEventTracker(getSensorsDataApi());
        }

        return historyTracker;
    }

    public void trackHistoryEvent(String eventId) {
        getHistoryTracker().trackClick(eventId);
    }

}
