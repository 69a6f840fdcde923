/*
 * Singleton listener that turns list and playback activity into reporting calls on EventSender. Ad
 * view holders are parked in a map keyed by layout position when tracked, and their impressions
 * are sent only on the next trackHolder call, provided they have not been untracked first.
 * Reported positions go into a set that blocks further tracking until clearReported empties it.
 * Click, dislike and playback reports are forwarded directly and subscribed on the io scheduler,
 * with errors only printed.
 */
package com.renvozo.mobile.browser.infoflow.adapter.cache;

import android.content.Context;
import android.support.v4.util.ArraySet;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.renvozo.mobile.browser.infoflow.adapter.FeedsEventListener;
import com.renvozo.mobile.browser.infoflow.adapter.IFeedsAdapter;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCEvent;
import com.renvozo.mobile.browser.infoflow.utils.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FeedsEventReporter implements FeedsEventListener {

    private static final FeedsEventListener instance = new FeedsEventReporter();

    /**
     * Ad holders waiting for impression reporting, keyed by the layout position seen when they
     * were tracked.
     */
    private final Map<Integer, IFeedsAdapter.ViewHolder> visibleHolders = new ConcurrentHashMap<>();
    /**
     * Positions whose impressions were sent. Only trackHolder consults this set, so clearing it
     * lets the same positions report again.
     */
    private final Set<Integer> reportedPositions = new ArraySet<>();

    public void trackHolder(IFeedsAdapter.ViewHolder holder) {
        // Pending holders are reported before this one is added, so the holder tracked now waits
        // for a later call.
        reportTrackedHolders();
        if (holder.isAd() && isNotReported(holder)) {
            visibleHolders.put(holder.getLayoutPosition() ,holder);
        }
    }

    public void untrackHolder(IFeedsAdapter.ViewHolder holder) {
        if (holder.isAd()) {
            // Removes by value because the holder's position may have changed since it was stored
            // under its old key.
            visibleHolders.values().remove(holder);
        }
    }

    public void clearReported() {
        reportedPositions.clear();
    }

    /**
     * Holders whose current position is -1 stay in the map and are retried on the next pass.
     * Removing entries while iterating the key view is allowed by ConcurrentHashMap, whose
     * iterators do not throw on concurrent change.
     */
    private void reportTrackedHolders() {
        if (!visibleHolders.isEmpty()) {
            Set<Integer> keys = visibleHolders.keySet();
            for (final Integer key : keys) {
                final IFeedsAdapter.ViewHolder holder = visibleHolders.get(key);
                final int position = holder.getLayoutPosition();
                if (position > -1) {
                    visibleHolders.remove(key);
                    // The current position is recorded, and it can differ from the key the holder
                    // was stored under.
                    reportedPositions.add(position);
                    EventSender.getAdReporter()
                            .buildAdEvents(holder)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<UCEvent>() {
                                @Override
                                public void accept(UCEvent feedsEvent) throws Exception {
                                    LogHelper.e("position:", position, " reported ad holder");
                                    LogHelper.i("feedsEvent:", feedsEvent);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            });
                }
            }
        }
    }

    private boolean isNotReported(IFeedsAdapter.ViewHolder holder) {
        final int position = holder.getLayoutPosition();
        return !reportedPositions.contains(position);
    }

    /**
     * Null content or a null click-URL list sends nothing.
     */
    public void reportClickUrls(UCArticles.ADetails.AdContent adContent) {
        if (adContent != null) {
            List<String> click_ad_url_array = adContent.getClick_ad_url_array();
            if (click_ad_url_array != null) {
                EventSender.getAdReporter()
                        .sendClickUrls(click_ad_url_array)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<UCEvent>() {
                            @Override
                            public void accept(UCEvent feedsEvent) throws Exception {
                                LogHelper.i("click ad feedsEvent:", feedsEvent);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            }
        }
    }

    public void reportDislike(Context ctx, UCArticles.CommonItem article, List<UCArticles.ADetails.DislikeInfos> infos) {
        EventSender.getAdReporter()
                .sendDislike(ctx, article, infos)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<UCEvent>() {
                    @Override
                    public void accept(UCEvent event) throws Exception {
                        LogHelper.i(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        error.printStackTrace();
                    }
                });
    }

    /**
     * UC parameters become reading and video logs. Inveno parameters are ignored here, and any
     * other type is only logged.
     */
    @Override
    public void reportPlayback(Context context, FeedsWebParam param, long duration, long autoPlayTime, boolean isAuto) {
        if (param instanceof FeedsWebParam.UCParam) {
            EventSender.getAdReporter().sendUcLogs(context, (FeedsWebParam.UCParam) param, duration, autoPlayTime, isAuto);
        } else if (!(param instanceof FeedsWebParam.InvenoParam)) {
            LogHelper.i("what is the type? neither uc nor inveno");
        }
    }

    @Override
    public void reportInvenoEvent(Context context, FeedsWebParam uc) {
        if (uc instanceof FeedsWebParam.InvenoParam) {
            EventSender.getInvenoReporter().sendClickEvent(context, (FeedsWebParam.InvenoParam) uc);
        }
    }

    public static FeedsEventListener getInstance() {
        return instance;
    }
}
