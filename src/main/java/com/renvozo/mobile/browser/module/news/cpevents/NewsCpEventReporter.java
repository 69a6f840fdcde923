/*
 * Batches the Inveno events of the news flow and uploads each batch as one form POST. Every event
 * is appended to the pending list under the instance lock. flush copies and clears that list,
 * advances the session and builds the form, all under the lock, then queues the request outside
 * it. A new flow resets both the session and the impression set, and a refresh clears the
 * impression set, so an item can be counted again. UC video logs skip the batching and go out at
 * once. One shared instance serves every caller, and any lifecycle it is attached to flushes it on
 * stop.
 */
package com.renvozo.mobile.browser.module.news.cpevents;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.module.news.bean.NewsDetailBean;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;
import com.renvozo.mobile.browser.module.news.bean.NewsItemInner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reports what the user does with the news flow to the content providers: UC items get their
 * play logs (UcEventReporter), Inveno items collect list / impression / click events that are
 * uploaded in one form post per batch (when the page stops, on a click and when the app ends).
 */
public class NewsCpEventReporter implements LifecycleObserver {

    /** The Inveno report host; the form carries the CpEventParams event params. */
    static final String INVENO_REPORT_URL = "https://meitubrowser.inveno.com/report";

    static final String EVENT_LIST = "list";
    static final String EVENT_IMPRESSION = "impression";
    static final String EVENT_CLICK = "click";
    static final String EVENT_REFRESH = "refresh";
    static final String EVENT_SPECIAL = "special";
    static final String EVENT_SEARCH = "search";

    /**
     * This list is guarded by the instance lock and is drained only by flush.
     */
    private final List<InvenoEventBody> pending = new ArrayList<>();
    /**
     * The keys have the form "aid/contentId". The set is cleared on a new flow and on a refresh.
     */
    private final Set<String> impressed = new HashSet<>();
    private InvenoEvent.SessionInfo session = new InvenoEvent.SessionInfo();
    /**
     * This holds the last non-null upack seen on any item and is sent with every batch. It starts
     * as an empty string.
     */
    private String upack = "";
    private String cateChannel;
    private String flowId;

    /**
     * The holder class is loaded on the first call, so the instance is created lazily, and the
     * JVM's class initialisation makes that thread-safe.
     */
    public static NewsCpEventReporter getInstance() {
        return Holder.INSTANCE;
    }

    public void attach(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    public void detach(Lifecycle lifecycle) {
        lifecycle.removeObserver(this);
    }

    /**
     * This fires for every lifecycle passed to attach and not yet detached.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        flush();
    }

    /** A new flow starts a new Inveno session. */
    public synchronized void report(Event event) {
        // Only flow events change anything here. Every other type is ignored, and nothing is
        // queued.
        if (event.getType() == Event.TYPE_FLOW) {
            flowId = event.getFlowId();
            session = new InvenoEvent.SessionInfo();
            impressed.clear();
        }
    }

    /** Items of a page shown from the cache; slideType tells how the page came. */
    public void report(List<NewsDetailBean> details, int slideType) {
        // This behaves the same as reportDetails: cached pages are handled exactly like fresh
        // ones.
        reportDetails(details, slideType);
    }

    /** A page of Inveno items was listed. */
    public synchronized void reportDetails(List<NewsDetailBean> details, int slideType) {
        // A null list is ignored. Items without an Inveno report extra are skipped one by one.
        if (details == null) {
            return;
        }
        for (NewsDetailBean detail : details) {
            NewsItemInner.ReportExtra extra = detail.getReportExtra();
            if (extra != null && extra.getInveno() != null) {
                add(EVENT_LIST, extra.getInveno());
            }
        }
    }

    public void reportChannel(String channelId) {
        cateChannel = channelId;
    }

    public String getCateChannel() {
        return cateChannel;
    }

    public String getFlowId() {
        return flowId;
    }

    public synchronized void reportSpecialEvent() {
        add(EVENT_SPECIAL, null);
    }

    public synchronized void onSearchClick() {
        add(EVENT_SEARCH, null);
    }

    public synchronized void onRefreshList() {
        // Clearing the set first means items seen again after the refresh each produce a new
        // impression.
        impressed.clear();
        add(EVENT_REFRESH, null);
    }

    public void onItemClick(NewsItem item) {
        NewsItemInner.ReportExtra.Inveno inveno = invenoOf(item);
        if (inveno != null) {
            // The click is queued under the lock. flush then takes the lock itself, so the click
            // leaves in the same batch as everything queued before it.
            synchronized (this) {
                add(EVENT_CLICK, inveno);
            }
            flush();
        }
    }

    /** One impression per item and refresh. */
    public synchronized void onItemAttach(NewsItem item) {
        NewsItemInner.ReportExtra.Inveno inveno = invenoOf(item);
        // Example: aid 12 with content id "c9" gives the key "12/c9". A second attach of that item
        // makes Set.add return false, so no second impression is queued until a refresh or a new
        // flow.
        if (inveno != null && impressed.add(item.getAid() + "/" + inveno.getContentId())) {
            add(EVENT_IMPRESSION, inveno);
        }
    }

    public void onItemDetach(NewsItem item) {
    }

    public void onItemRecycled(NewsItem item) {
    }

    /** A UC video was shown for displayTime ms: its view and play logs go to UC. */
    public void onVideoDisplay(NewsItem item, long displayTime) {
        // Only UC items are handled here. Their logs are uploaded straight away, not batched.
        if (UcEventReporter.isUcNewsItem(item)) {
            UcEventReporter.uploadLogs(UcEventReporter.buildLogs(item, displayTime));
        }
    }

    public void onAppDestroy() {
        flush();
    }

    private static NewsItemInner.ReportExtra.Inveno invenoOf(NewsItem item) {
        // This returns null for a null item, a non-Inveno item or one without a report extra, and
        // callers then queue nothing.
        if (item == null || !item.isInvenoNews() || item.getReportExtra() == null) {
            return null;
        }
        return item.getReportExtra().getInveno();
    }

    /**
     * Callers must hold the instance lock, as every caller shown does. The timestamp is the time
     * of queuing, not of upload.
     */
    private void add(String eventId, NewsItemInner.ReportExtra.Inveno inveno) {
        InvenoEventBody body = new InvenoEventBody();
        body.setEvent_id(eventId);
        body.setTimestamp(System.currentTimeMillis());
        if (inveno != null) {
            body.setContent_id(inveno.getContentId());
            body.setCpack(inveno.getCpack());
            body.setServer_time(inveno.getServerTime());
            body.setContent_type(inveno.getContentType());
            body.setScenario(inveno.getScenario());
            // A null upack leaves the previous value in place.
            if (inveno.getUpack() != null) {
                upack = inveno.getUpack();
            }
        }
        pending.add(body);
    }

    /** Uploads the pending Inveno events as one batch. */
    void flush() {
        List<InvenoEventBody> batch;
        Map<String, String> params;
        synchronized (this) {
            // With nothing pending, no request is sent and the session does not advance.
            if (pending.isEmpty()) {
                return;
            }
            // The list is copied and then cleared, so events queued while the request is in flight
            // start the next batch. These events are already out of pending before the request is
            // built.
            batch = new ArrayList<>(pending);
            pending.clear();
            // The session advances exactly once per batch that is sent.
            session.next();
            params = CpEventParams.buildEventParams(session, batch, upack);
        }
        // The request is built and queued outside the lock, so callers adding events are not held
        // up by it.
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setUrl(DebugConfig.resolveUrl(INVENO_REPORT_URL))
                .setRequestType(1)
                .setContentType("application/x-www-form-urlencoded")
                .addBodyParams(params)
                .build();
        AppComponent.getInstance().getNetClient().enqueue(request);
    }

    private static class Holder {
        private static final NewsCpEventReporter INSTANCE = new NewsCpEventReporter();
    }
}
