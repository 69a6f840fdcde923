/*
 * Builds and sends event logs for news items that carry extra report data. buildLogs creates a
 * view log and a play log for one item, and uploadLogs posts them as JSON with the common
 * parameters and the repository token. Both requests are queued on the shared network client, and
 * their results are only written to the debug log. isUcNewsItem should pass before buildLogs,
 * because filling the logs reads the item's extra report data without null checks.
 */
package com.renvozo.mobile.browser.module.news.cpevents;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;
import com.renvozo.mobile.browser.module.news.bean.NewsItemInner;
import com.renvozo.mobile.browser.module.news.data.NewsRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UcEventReporter {
    private static final String CLIENT_EVENT_URL = "https://open.uczzd.cn/openlog/openapi/v1/client_event";

    /**
     * Action codes written into each log: AC_BASIC marks the view log and AC_PLAY marks the play
     * log.
     */
    private static final int AC_BASIC = 1;
    private static final int AC_PLAY = 15;

    /**
     * Both logs share one timestamp and one duration; for a duration of 5000 each log records 5000
     * and the play content records played as 5000.
     */
    public static UCEventLogs buildLogs(NewsItem newsItem, long duration) {
        UCEventLogs logs = new UCEventLogs();
        List<UCEventLogs.Log> list = new ArrayList<>();
        long timestamp = System.currentTimeMillis();
        list.add(buildViewLog(newsItem, duration, timestamp));
        list.add(buildPlayLog(newsItem, duration, timestamp));
        logs.setLogs(list);
        return logs;
    }

    private static UCEventLogs.Log buildViewLog(NewsItem newsItem, long duration, long timestamp) {
        UCEventLogs.Log log = new UCEventLogs.Log();
        fillLogFields(log, newsItem, duration, timestamp);
        log.setAc(AC_BASIC);
        return log;
    }

    /**
     * The content object is stored as a JSON string inside the log, so after upload it appears as
     * an escaped string nested in the outer JSON.
     */
    private static UCEventLogs.Log buildPlayLog(NewsItem newsItem, long duration, long timestamp) {
        UCEventLogs.Log log = new UCEventLogs.Log();
        fillLogFields(log, newsItem, duration, timestamp);
        log.setAc(AC_PLAY);

        UCEventLogs.Log.Content content = new UCEventLogs.Log.Content();
        content.setAuto(0);
        content.setPlayed(duration); // 播放时长
        content.setScene(0);
        log.setContent(new Gson().toJson(content));
        return log;
    }

    /**
     * Long.parseLong throws if cid is null or not a number, and reading the extra data throws if
     * either getReportExtra() or getUc() is null.
     */
    private static void fillLogFields(UCEventLogs.Log log, NewsItem newsItem, long duration, long timestamp) {
        log.setAid(newsItem.getAid());
        log.setCid(Long.parseLong(newsItem.getCid()));
        log.setDuration(duration);
        NewsItemInner.ReportExtra.Uc uc = newsItem.getReportExtra().getUc();
        log.setItem_type(uc.getItemType());
        log.setRecoid(uc.getRecoid());
        log.setTm(timestamp);
    }

    public static void uploadLogs(UCEventLogs logs) {
        Map<String, String> params = CpEventParams.buildCommonParams();
        // The callback runs off the main thread and only logs the response when
        // Logger2.utilEnabled is set, so a failed upload is neither retried nor reported to the
        // caller.
        NetRequest task = new NetRequest.NetRequestBuilder()
                .setUrl(DebugConfig.resolveUrl(CLIENT_EVENT_URL))
                .setRequestType(1)
                .setCallbackOnMainThread(false)
                .setJsonBody(new Gson().toJson(logs))
                .setContentType("application/json")
                .addHeader("access_token", NewsRepository.getInstance().getToken())
                .addParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onFinished(NetResponse netResult) {
                        if (Logger2.utilEnabled) {
                            Logger2.d(netResult.toString());
                        }
                    }
                })
                .build();
        AppComponent.getInstance().getNetClient().enqueue(task);
    }

    static void sendPingUrl(String pingUrl) {
        // A null or empty URL sends nothing.
        if (!TextUtils.isEmpty(pingUrl)) {
            NetRequest task = new NetRequest.NetRequestBuilder()
                    .setRequestType(2)
                    .setUrl(pingUrl)
                    .setCallbackOnMainThread(false)
                    .setCallback(new ResponseCallback() {
                        @Override
                        public void onFinished(NetResponse netResult) {
                            if (Logger2.utilEnabled) {
                                Logger2.d(netResult.toString());
                            }
                        }
                    })
                    .build();
            AppComponent.getInstance().getNetClient().enqueue(task);
        }
    }

    /**
     * Returns the item's identify only for ads, and null for every other item.
     */
    static String getAdIdentify(NewsItem newsItem) {
        String adIdentify = null;
        if (newsItem.isAd()) {
            adIdentify = newsItem.getIdentify();
        }
        return adIdentify;
    }

    /**
     * Both conditions are required: being marked as this kind of news is not enough unless the
     * extra data with its nested object is present.
     */
    static boolean isUcNewsItem(NewsItem newsItem) {
        boolean isUc = newsItem.isUcNews();
        boolean isUcExtra = newsItem.getReportExtra() != null && newsItem.getReportExtra().getUc() != null;
        return isUc && isUcExtra;
    }
}
