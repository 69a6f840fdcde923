/*
 * Turns news-feed UI events into named analytics events for AnalyticsManager. Refresh, click,
 * recycle, attach, detach, video-display and app-destroy events also go to NewsCpEventReporter.
 * One shared instance, reached through getInstance, holds the only state: the list of item
 * identifiers already reported as exposed, which limits FeedsExposed to once per identifier. Most
 * item-level methods act only when NewsItem.isNormalItem() is true, and some log without checking
 * Logger2.utilEnabled. Dislike, download, visibility and app-stop calls at most log.
 */
package com.renvozo.mobile.browser.module.news.data;

import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;
import com.renvozo.mobile.browser.module.news.bean.NewsItemInner;
import com.renvozo.mobile.browser.module.news.cpevents.NewsCpEventReporter;
import com.renvozo.mobile.browser.module.news.config.NewsTypeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯模块的事件追踪记录者
 */
public class NewsEventTracker {
    private static final String TAG = NewsEventTracker.class.getSimpleName();

    /**
     * The JVM initializes this holder, and so creates INSTANCE, on the first getInstance call,
     * which gives lazy creation without explicit locking.
     */
    private static final class SingletonHolder {
        private static NewsEventTracker INSTANCE = new NewsEventTracker();
    }

    public static NewsEventTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 已经曝光的资讯标识
     */
    private List<String> exposedIdentifiers = new ArrayList<>();

    /**
     * browsingTime is put in as a long with no conversion, so the unit is whatever the caller
     * measured.
     */
    public void reportBrowsingFinished(String channelName, long browsingTime) {
        if (Logger2.utilEnabled) {
            Logger2.e(TAG, "onBrowsingNewsFinished, channelName=" + channelName + "," +
                    "browsingTime=" + browsingTime);
        }
        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName("BrowsingFeedsTime")
                .putParam("time_feeds_channel", channelName)
                .putParam("time_feeds_time_long", browsingTime)
                .build();
        AnalyticsManager.getInstance().dispatch(event);
    }

    /**
     * 新闻频道点击
     */
    public void reportChannelClick(String channelName, int channelPosition) {
        if (Logger2.utilEnabled) {
            Logger2.e(TAG, "onNewsChannelClick, channelName=" + channelName + ",channelPosition=" + channelPosition);
        }

        // channelPosition is sent as a string, while browsingTime above goes in as a long.
        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName("FeedsChannelClick")
                .putParam("channel_name", channelName)
                .putParam("channel_position", String.valueOf(channelPosition))
                .build();
        AnalyticsManager.getInstance().dispatch(event);
    }

    /**
     * 新闻滑动曝光
     */
    public void reportSlideExposed(String channelName) {
        if (Logger2.utilEnabled) {
            Logger2.e(TAG, "onNewsSlideExposed, channelName=" + channelName);
        }

        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName("FeedsSlideExposed")
                .putParam("feeds_exposed_channel", channelName)
                .build();
        AnalyticsManager.getInstance().dispatch(event);
    }

    /**
     * 刷新列表
     *
     * @param refreshType 刷新类型，5为自动刷新
     */
    public void reportRefresh(int refreshType, String channelName) {
        if (Logger2.utilEnabled) {
            Logger2.e(TAG, "onRefreshList, refreshType=" + refreshType + ",channelName=" + channelName);
        }

        // Only refreshType 5 sends FeedsRefreshAuto, which carries just the channel. Every other
        // value sends FeedsRefresh with the type as well: refreshType 2 on channel "news" gives
        // FeedsRefresh with feedsrefresh_type 2.
        if (refreshType == 5) {
            AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                    .setName("FeedsRefreshAuto")
                    .putParam("feedsrefreshauto_channel", channelName)
                    .build();
            AnalyticsManager.getInstance().dispatch(event);
        } else {
            AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                    .setName("FeedsRefresh")
                    .putParam("feedsrefresh_type", refreshType)
                    .putParam("feedsrefresh_channel", channelName)
                    .build();
            AnalyticsManager.getInstance().dispatch(event);
        }
        // Runs for every refresh type, after the analytics event has been dispatched.
        NewsCpEventReporter.getInstance().onRefreshList();
    }

    /**
     * 资讯点击
     */
    public void reportItemClick(NewsItem newsItem, int position) {
        // Items that aren't normal items are dropped entirely, including the cp reporter call. The
        // log line here is not gated by Logger2.utilEnabled.
        if (newsItem.isNormalItem()) {
            Logger2.e(TAG, "onItemClick, title=" + newsItem.getTitle());
            // Position is reported modulo 10, so only its last digit survives: position 23 is sent
            // as "3", the same as position 3.
            AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                    .setName("FeedsClick")
                    .putParam("feeds_title_name", newsItem.getTitle())
                    .putParam("feeds_click_type", NewsTypeHelper.getItemTypeLabel(newsItem))
                    .putParam("feeds_title_id", newsItem.getAid())
                    .putParam("feeds_title_position", String.valueOf(position % 10))
                    .putParam("feeds_title_channel", newsItem.getChannelName())
                    .build();
            AnalyticsManager.getInstance().dispatch(event);

            // Ad items send a second event, ad_click with no parameters, on top of FeedsClick.
            if (newsItem.isAd()) {
                AnalyticsEvent adEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                        .setName("ad_click")
                        .build();
                AnalyticsManager.getInstance().dispatch(adEvent);
            }
            NewsCpEventReporter.getInstance().onItemClick(newsItem);
        }
    }

    public void reportItemRecycled(NewsItem newsItem) {
        // Forwarded with no isNormalItem check, unlike attach and detach below.
        NewsCpEventReporter.getInstance().onItemRecycled(newsItem);
    }

    /**
     * 专题下的子资讯点击
     */
    public void reportTopicItemClick(NewsItem newsItem, int position, int specialItemIndex, boolean isMainTitle) {
        // Needs both a normal item and a non-null special, otherwise nothing is logged or sent.
        // Unlike reportItemClick, the cp reporter is never called here.
        if (newsItem.isNormalItem() && newsItem.getSpecial() != null) {
            Logger2.e(TAG, "onTopicItemClick, title=" + newsItem.getTitle());
            String analyticsTitle = null;
            NewsItemInner.Special special = newsItem.getSpecial();
            // The title is the special's own title for the main title, or the title of the
            // sub-item at specialItemIndex. An index out of range or a null sub-item list leaves
            // it null, and the event is still sent: index 3 with two sub-items sends a null title.
            if (isMainTitle) {
                analyticsTitle = special.getTitle();
            } else {
                List<NewsItemInner.SpecialSubItem> subItems = special.getSubItems();
                if (subItems != null && specialItemIndex < subItems.size() && specialItemIndex >= 0) {
                    analyticsTitle = subItems.get(specialItemIndex).getTitle();
                }
            }
            // Same event name, parameters and modulo-10 position as reportItemClick, so topic
            // clicks and plain clicks arrive as one event type.
            AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                    .setName("FeedsClick")
                    .putParam("feeds_title_name", analyticsTitle)
                    .putParam("feeds_click_type", NewsTypeHelper.getItemTypeLabel(newsItem))
                    .putParam("feeds_title_id", newsItem.getAid())
                    .putParam("feeds_title_position", String.valueOf(position % 10))
                    .putParam("feeds_title_channel", newsItem.getChannelName())
                    .build();
            AnalyticsManager.getInstance().dispatch(event);
        }
    }

    /**
     * 不喜欢的点击
     */
    public void reportDislikeClick(NewsItem newsItem, List<NewsItemInner.DislikeInfo> dislikeInfoList) {
        // dislikeInfoList is not read; a normal item only gets its title logged.
        if (newsItem.isNormalItem()) {
            Logger2.e(TAG, "onItemDislikeClick, title=" + newsItem.getTitle());
        }
    }


    /**
     * 下载按钮点击
     */
    public void reportDownloadClick(NewsItem newsItem) {
        if (newsItem.isNormalItem()) {
            // Only logs; no analytics event or cp call is made.
            Logger2.e(TAG, "onItemDownloadClick, title=" + newsItem.getTitle());
        }
    }

    /**
     * item曝光，同一资讯只上报一次
     */
    public void reportItemExposed(NewsItem newsItem) {
        if (newsItem.isNormalItem()) {
            if (Logger2.utilEnabled) {
                Logger2.e(TAG, "onItemConvert, title=" + newsItem.getTitle());
            }
            String identify = newsItem.getIdentify();
            // exposedIdentifiers grows by one entry per distinct identifier and is not cleared
            // anywhere in this class, so each identifier yields at most one FeedsExposed while
            // this instance lives. The log above still fires on every call. The key is
            // getIdentify(), not getAid().
            if (!exposedIdentifiers.contains(identify)) {
                exposedIdentifiers.add(identify);
                AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                        .setName("FeedsExposed")
                        .putParam("feeds_exposed_name", newsItem.getTitle())
                        .putParam("feeds_exposed_type", NewsTypeHelper.getItemTypeLabel(newsItem))
                        .putParam("feeds_exposed_id", newsItem.getAid())
                        .putParam("feeds_exposed_channel", newsItem.getChannelName())
                        .build();
                AnalyticsManager.getInstance().dispatch(event);
            }
        }
    }

    /**
     * attach
     */
    public void reportItemAttached(NewsItem newsItem) {
        if (newsItem.isNormalItem()) {
            if (Logger2.utilEnabled) {
                Logger2.e(TAG, "onItemAttach, title=" + newsItem.getTitle());
            }
            // Only normal items reach the cp reporter; only the log line depends on
            // Logger2.utilEnabled.
            NewsCpEventReporter.getInstance().onItemAttach(newsItem);
        }
    }

    /**
     * detach
     */
    public void reportItemDetached(NewsItem newsItem) {
        if (newsItem.isNormalItem()) {
            if (Logger2.utilEnabled) {
                Logger2.e(TAG, "onItemDetach, title=" + newsItem.getTitle());
            }
            NewsCpEventReporter.getInstance().onItemDetach(newsItem);
        }
    }


    /**
     * 视频展示
     */
    public void reportVideoDisplay(NewsItem newsItem, long displayTime) {
        if (newsItem.isNormalItem()) {
            Logger2.e(TAG, "onVideoDisplay, title=" + newsItem.getTitle() + ",playTime=" + displayTime);
            // displayTime is passed through unchanged. The log line is not gated by
            // Logger2.utilEnabled.
            NewsCpEventReporter.getInstance().onVideoDisplay(newsItem, displayTime);
        }
    }

    /**
     * 频道可见的改变
     *
     * @param visibleToUser true可见/false不可见
     */
    public void reportVisibleToUser(boolean visibleToUser, String currentChannelName, String currentChannelId) {
        // Only logs; currentChannelId is used nowhere else in this class.
        if (Logger2.utilEnabled) {
            Logger2.e(TAG, "onVisibleToUser, selected=" + visibleToUser + ",channelName=" + currentChannelName + "," +
                    "channelId=" + currentChannelId);
        }
    }

    public void reportAppStop() {
        // Only logs; unlike reportAppDestroy, the cp reporter is not notified.
        if (Logger2.utilEnabled) {
            Logger2.e(TAG, "onAppStop");
        }
    }

    public void reportAppDestroy() {
        if (Logger2.utilEnabled) {
            Logger2.e(TAG, "onAppDestroy");
        }
        // The cp reporter hook runs whether or not logging is enabled.
        NewsCpEventReporter.getInstance().onAppDestroy();
    }


}
