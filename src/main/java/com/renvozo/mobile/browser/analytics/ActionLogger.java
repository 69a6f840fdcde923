/*
 * Single entry point for analytics events: each public track method forwards its arguments
 * unchanged to one of six trackers grouped by area (search, browsing time, feeds, home links,
 * share and download, clicks). The SDK client is created on first use by getSensorsDataApi. Each
 * tracker is created on the first call for its group and is given that same client, so nothing is
 * set up until an event is sent. The logger itself is built eagerly when the class loads.
 */
package com.renvozo.mobile.browser.analytics;

import android.content.Context;

import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class ActionLogger {

    /**
     * Created at class load. The constructor does nothing, so this triggers no SDK setup.
     */
    private static ActionLogger INSTANCE = new ActionLogger();

    /**
     * Stays null until getSensorsDataApi first runs. Every tracker is built with this one client.
     */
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
     * Synchronized so that concurrent first callers create only one client. The boolean passed to
     * initSensors says whether the custom debug environment is active.
     */
    public synchronized SensorsDataAPI getSensorsDataApi() {
        if (sensorsDataApi == null) {
            Context context = AppContextProvider.getContext();
            SensorsInitializer sensorsInitializer = new SensorsInitializer();
            sensorsDataApi = sensorsInitializer.initSensors(context, DebugConfig.isCustomEnvironment());
        }
        return sensorsDataApi;
    }

    /**
     * Lazy getter. All six tracker getters follow this pattern and call getSensorsDataApi, so the
     * first event of any group also initializes the SDK.
     */
    private SearchTracker getSearchTracker() {
        if (searchTracker == null) {
            searchTracker = new SearchTracker(getSensorsDataApi());
        }
        return searchTracker;
    }

    public void trackSearch(String keyword, String url, String engine) {
        getSearchTracker().trackSearch(keyword, url, engine);
    }

    public void trackSearchDirectClick(String searchDirectType, String openUrl) {
        getSearchTracker().trackSearchDirectClick(searchDirectType, openUrl);
    }

    public void trackSearchDirectExposure(String searchContentType, String exposedUrl) {
        getSearchTracker().trackSearchDirectExposure(searchContentType, exposedUrl);
    }

    public void trackSearchSuggestClick(String searchType, String searchKeyword, String engineName) {
        getSearchTracker().trackSearchSuggestClick(searchType, searchKeyword, engineName);
    }

    private BrowsingTimeTracker getTimeTracker() {
        if (timeTracker == null) {
            timeTracker = new BrowsingTimeTracker(getSensorsDataApi());
        }
        return timeTracker;
    }

    /**
     * timeLong is passed as text, and BrowsingTimeTracker parses it with Long.valueOf, so it must
     * be a decimal number.
     */
    public void trackWebsiteAccess(String accessUrl, String accessTitle, String timeLong, String accessType){
        getTimeTracker().trackAccessWebsiteTime( accessUrl,accessTitle,timeLong,accessType);
    }

    /**
     * Goes to the same BrowsingTimeTracker as trackWebsiteAccess, with the same numeric-text rule
     * for timeLong.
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

    public void trackFeeds(String feedsSource, String channelNum) {
        getFeedsTracker().trackFeeds(feedsSource, channelNum);
    }

    public void trackFeedsChannelClick(String channelName, String channelPosition) {
        getFeedsTracker().trackFeedsChannelClick(channelName, channelPosition);
    }

    public void trackFeedsClick(String titleName, String clickType, String titleId, String titlePosition, String titleChannel) {
        getFeedsTracker().trackFeedsClick(titleName, clickType, titleId, titlePosition, titleChannel);
    }

    public void trackFeedsExposed(String exposedName, String exposedType, String exposedId, String exposedChannel) {
        getFeedsTracker().trackFeedsExposed(exposedName, exposedType, exposedId, exposedChannel);
    }

    public void trackFeedsActive(String activeDate) {
        getFeedsTracker().trackFeedsActive( activeDate);
    }

    /**
     * The refresh type is passed as an int here, while trackFeedsRefreshAuto and
     * trackFeedsSlideExposed take a channel String.
     */
    public void trackFeedsRefresh(int refreshType, String refreshChannel) {
        getFeedsTracker().trackFeedsRefresh( refreshType, refreshChannel);
    }

    public void trackFeedsRefreshAuto(String refreshChannel) {
        getFeedsTracker().trackFeedsRefreshAuto(refreshChannel);
    }

    public void trackFeedsSlideExposed(String exposedChannel) {
        getFeedsTracker().trackFeedsSlideExposed(exposedChannel);
    }

    private HomeLinkTracker getHomeLinkTracker() {
        if (homeLinkTracker == null) {
            homeLinkTracker = new HomeLinkTracker(getSensorsDataApi());
        }
        return homeLinkTracker;
    }

    public void trackFastLink(String url, String name, String id) {
        getHomeLinkTracker().trackFastLink( url, name, id);
    }

    public void trackNavigationLink(String url, String name, String id) {
        getHomeLinkTracker().trackNavigationLink( url, name, id);
    }

    public void trackBackgroundClick(String url, String name, String id) {
        getHomeLinkTracker().trackBackgroundClick( url, name, id);
    }

    /**
     * Background and float exposure is split in two: set methods pass the item, while track and
     * clear take no arguments, so any state between these calls is held inside HomeLinkTracker.
     */
    public void setBackgroundExposure(String url, String name, String id) {
        getHomeLinkTracker().setBackgroundExposure( url, name, id);
    }

    public void trackBackgroundExposure() {
        getHomeLinkTracker().trackBackgroundExposure();
    }

    /**
     * Takes id, name, url, which is the reverse of the link methods above, so keep this order when
     * calling.
     */
    public void trackFloatClick(String id, String name, String url) {
        getHomeLinkTracker().trackFloatClick( id, name, url);
    }

    public void setFloatExposure(String id, String name, String url) {
        getHomeLinkTracker().setFloatExposure( id, name, url);
    }

    public void trackFloatExposure() {
        getHomeLinkTracker().trackFloatExposure();
    }

    public void clearFloatExposure() {
        getHomeLinkTracker().clearFloatExposure();
    }

    private ShareDownloadTracker getShareDownloadTracker() {
        if (shareDownloadTracker == null) {
            shareDownloadTracker = new ShareDownloadTracker(getSensorsDataApi());
        }
        return shareDownloadTracker;
    }

    public void trackShare(String url, String title, String shareType, String placeHolder) {
        getShareDownloadTracker().trackShare( url, title, shareType, placeHolder);
    }

    public void trackDownload(String downloadType, String downloadUrl, String downloadName) {
        getShareDownloadTracker().trackDownload( downloadType, downloadUrl, downloadName);
    }

    /**
     * Launch mode events go through ShareDownloadTracker rather than a tracker of their own.
     */
    public void trackLaunchMode(String launchMode) {
        getShareDownloadTracker().trackLaunchMode(launchMode);
    }

    private ClickEventTracker getClickEventTracker() {
        if (clickEventTracker == null) {
            clickEventTracker = new ClickEventTracker(getSensorsDataApi());
        }

        return clickEventTracker;
    }

    /**
     * Only the event name is forwarded, with no properties added at this level.
     */
    public void trackClick(String eventName) {
        getClickEventTracker().trackClick(eventName);
    }

}
