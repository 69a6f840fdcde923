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

    private SearchTracker searchTracker;
    private BrowsingTimeTracker timeTracker;
    private FeedsTracker feedsTracker;
    private HomeLinkTracker homeLinkTracker;
    private ShareDownloadTracker shareDownloadTracker;
    private ClickEventTracker clickEventTracker;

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
    private SearchTracker getSearchTracker() {
        if (searchTracker == null) {
            searchTracker = new SearchTracker(getSensorsDataApi());
        }
        return searchTracker;
    }

    public void trackPageEvent(String categoryId, String actionId, String label) {
        getSearchTracker().trackSearch(categoryId, actionId, label);
    }

    public void trackPageView(String category, String action) {
        getSearchTracker().trackSearchDirectClick(category, action);
    }

    public void trackPageClick(String category, String action) {
        getSearchTracker().trackSearchDirectExposure(category, action);
    }

    public void trackPageAction(String category, String action, String label) {
        getSearchTracker().trackSearchSuggestClick(category, action, label);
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

    private FeedsTracker getFeedsTracker() {
        if (feedsTracker == null) {
            feedsTracker = new FeedsTracker(getSensorsDataApi());
        }
        return feedsTracker;
    }

    public void trackSearch(String word, String source) {
        getFeedsTracker().trackFeeds(word, source);
    }

    public void trackSearchSuggestion(String feedsType, String word) {
        getFeedsTracker().trackFeedsChannelClick(feedsType, word);
    }

    public void trackSearchEvent(String categoryId, String zoneId, String feedsId, String contentType, String readStatus) {
        getFeedsTracker().trackFeedsClick(categoryId, zoneId, feedsId, contentType, readStatus);
    }

    public void trackSearchEventDetail(String categoryId, String zoneId, String feedsId, String enter) {
        getFeedsTracker().trackFeedsExposed(categoryId, zoneId, feedsId, enter);
    }

    public void trackSearchQuery(String timeLong) {
        getFeedsTracker().trackFeedsActive( timeLong);
    }

    /**
     * feedsCount is passed as an int here, while trackSearchSelect and trackSearchCancel take
     * their count as a String.
     */
    public void trackSearchIndexed(int feedsCount, String zoneId) {
        getFeedsTracker().trackFeedsRefresh( feedsCount, zoneId);
    }

    public void trackSearchSelect(String feedsCount) {
        getFeedsTracker().trackFeedsRefreshAuto(feedsCount);
    }

    public void trackSearchCancel(String feedsCount) {
        getFeedsTracker().trackFeedsSlideExposed(feedsCount);
    }

    private HomeLinkTracker getHomeLinkTracker() {
        if (homeLinkTracker == null) {
            homeLinkTracker = new HomeLinkTracker(getSensorsDataApi());
        }
        return homeLinkTracker;
    }

    public void trackShareTap(String userId, String goodsCount, String position) {
        getHomeLinkTracker().trackFastLink( userId, goodsCount, position);
    }

    public void trackShareResult(String userId, String goodsCount, String position) {
        getHomeLinkTracker().trackNavigationLink( userId, goodsCount, position);
    }

    public void trackShareChannel(String userId, String goodsCount, String position) {
        getHomeLinkTracker().trackBackgroundClick( userId, goodsCount, position);
    }

    public void trackShareFailure(String userId, String goodsCount, String position) {
        getHomeLinkTracker().setBackgroundExposure( userId, goodsCount, position);
    }

    public void flushShareQueue() {
        getHomeLinkTracker().trackBackgroundExposure();
    }

    public void trackShareStart(String userId, String goodsCount, String position) {
        getHomeLinkTracker().trackFloatClick( userId, goodsCount, position);
    }

    public void trackShareStop(String userId, String goodsCount, String position) {
        getHomeLinkTracker().setFloatExposure( userId, goodsCount, position);
    }

    public void resetShareTracker() {
        getHomeLinkTracker().trackFloatExposure();
    }

    public void flushShareEvents() {
        getHomeLinkTracker().clearFloatExposure();
    }

    private ShareDownloadTracker getShareDownloadTracker() {
        if (shareDownloadTracker == null) {
            shareDownloadTracker = new ShareDownloadTracker(getSensorsDataApi());
        }
        return shareDownloadTracker;
    }

    public void trackLabelEvent(String labelContent, String labelId, String labelType, String enter) {
        getShareDownloadTracker().trackShare( labelContent, labelId, labelType, enter);
    }

    public void trackLabelChange(String labelAction, String labelId, String labelType) {
        getShareDownloadTracker().trackDownload( labelAction, labelId, labelType);
    }

    public void trackLabelClick(String labelId) {
        getShareDownloadTracker().trackLaunchMode(labelId);
    }

    /**
     * Built on first use like the other trackers, over the same shared API.
     */
    private ClickEventTracker getClickEventTracker() {
        if (clickEventTracker == null) {
            clickEventTracker = new ClickEventTracker(getSensorsDataApi());
        }

        return clickEventTracker;
    }

    public void trackHistoryEvent(String eventId) {
        getClickEventTracker().trackClick(eventId);
    }

}
