/*
 * Shows one channel's feed articles in a vertical list and handles refreshing and paging. A
 * refresh can start from a pull gesture, the adapter's callback, a delayed refresh when the data
 * is stale, or a network retry job. loadData resolves the feed city and then fetches articles on
 * the io scheduler. It caches any valid non-empty result locally and delivers it on the main
 * thread, where a refresh prepends the articles and a load more appends them. After a refresh
 * shows articles, the current time is stored under a channel-specific preference key, and
 * refreshIfStale reads that key. release() unregisters the adapter and drops pending posts.
 */
package com.renvozo.mobile.browser.infoflow;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.analytics.ActionLogger;
import com.renvozo.mobile.browser.infoflow.adapter.IFeedsAdapter;
import com.renvozo.mobile.browser.infoflow.adapter.ReadRecordStore;
import com.renvozo.mobile.browser.infoflow.data.FeedsRepository;
import com.renvozo.mobile.browser.infoflow.data.api.FeedsSource;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCCities;
import com.renvozo.mobile.browser.infoflow.scheduler.NetRetryScheduler;
import com.renvozo.mobile.browser.infoflow.utils.LogHelper;
import com.renvozo.mobile.browser.infoflow.utils.NetworkUtils;
import com.renvozo.mobile.browser.infoflow.view.FeedsLoadMoreView;
import com.renvozo.mobile.browser.infoflow.view.MeituRecyclerView;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.util.EventTracker;

public class FeedsRecyclerView extends MeituRecyclerView implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Delay before the refresh posted by refreshIfStale runs.
     */
    private static final int RETRY_DELAY_MS = 400;
    private final long channelId;
    private final String channelName;
    /**
     * Bound to the main looper, so refreshRunnable touches the adapter on the UI thread.
     */
    private Handler handler;
    private IFeedsAdapter<?> adapter;
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            ActionLogger.getInstance().trackFeedsRefreshAuto(getChannelName());
            loadData(false);
        }
    };
    /**
     * Created once on the first qualifying failure and reused for every later registration.
     */
    private NetRetryScheduler.RetryListener retryListener;

    public FeedsRecyclerView(Context context, long channelId, String channelName) {
        super(context);
        this.channelId = channelId;
        this.channelName = channelName;
        handler = new Handler(Looper.getMainLooper());
        setupAdapter();
    }

    private void setupAdapter() {
        Context context = getContext();
        adapter = IFeedsAdapter.AdapterFactory.create(FeedsRepository.ins().getFlowId(), channelId, channelName);
        adapter.setCallback(new IFeedsAdapter.Callback() {
            @Override
            public void run() {
                scrollToPosition(0);
                ActionLogger.getInstance().trackFeedsRefresh(4, getChannelName());
                loadData(false);
            }
        });
        LinearLayoutManager lm = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling follows the inherited allowTouch flag, so the list can be
                // frozen while touch is blocked.
                return allowTouch;
            }
        };

        lm.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(lm);
        setAdapter(adapter);
        adapter.setHeaderView(getHeaderView());
        // Paging starts disabled; the load-more view and listener are only wired up here.
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new FeedsLoadMoreView());
        // Both arguments are this view: it acts as the load-more listener and is the list the
        // adapter is attached to.
        adapter.setOnLoadMoreListener(this, this);

        View view = View.inflate(context, R.layout.meitu_infoflow_empty_view, null);
        adapter.setEmptyView(view);
    }


    // 超过 30 分钟未刷新时自动刷新
    public void refreshIfStale() {
        boolean isStale;
        long lastRefreshTime = 0;
        if (!TextUtils.isEmpty(channelName)) {
            // The key joins name and id, for example "news_5". With an empty name the time stays
            // 0, so the channel always counts as stale.
            lastRefreshTime = PreferenceStore.getInstance().getLong("com.renvozo.mobile.browser.permission", this.channelName + "_" + channelId, 0L);

        }
        // 30 * 60 * 1000 = 1,800,000 ms; a refresh stored 31 minutes ago (1,860,000 ms) is stale,
        // one stored 29 minutes ago is not.
        isStale = System.currentTimeMillis() - lastRefreshTime >= 30 * 60 * 1000L;
        if (isStale) {
            // Removing first means several calls within 400 ms post only one refresh.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, RETRY_DELAY_MS);
        }
    }

    public void loadData(final boolean loadMore) {
        // A channel id of -1 never loads.
        if (channelId == -1) {
            return;
        }

        if (!loadMore) {
            triggerRefresh();
        }

        final FeedsSource source = FeedsRepository.ins();
        final Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (loadMore) {
                    adapter.loadMoreFail();
                } else {
                    finishRefresh(false, -1);
                }

                LogHelper.e(throwable);
                // An adapter with two or fewer items is treated as having no articles. Only then,
                // and only while offline, is a retry job registered.
                final boolean emptyDataUnavailable = adapter.getItemCount() <= 2;
                if (emptyDataUnavailable && !NetworkUtils.isNetworkAvailable(getContext())) {
                    if (retryListener == null) {
                        retryListener = new NetRetryScheduler.RetryListener() {
                            @Override
                            public void onJobStarted(JobService service, JobParameters job) {
                                ActionLogger.getInstance().trackFeedsRefreshAuto(getChannelName());
                                loadData(false);
                                // Reports the job as done without rescheduling; a later failure
                                // registers again.
                                service.jobFinished(job, false);
                            }
                        };
                    }

                    NetRetryScheduler.RetryRegistry.register(retryListener);
                }
            }
        };

        // The city value is not used; it only makes the article request wait until the city has
        // been resolved.
        source.getFeedsCity().flatMap(new Function<UCCities.City, ObservableSource<FeedsArticle>>() {
            @Override
            public ObservableSource<FeedsArticle> apply(UCCities.City city) throws Exception {
                return source.getArticles(getContext(), channelId);
            }
        }).flatMap(new Function<FeedsArticle, ObservableSource<FeedsArticle>>() {
            @Override
            public ObservableSource<FeedsArticle> apply(FeedsArticle article) throws Exception {
                // 无论加载更多还是刷新, 都将数据缓存一份到本地
                return article.isValidate() && article.size() > 0
                        ? source.local().setFeedsArticles(article, channelId) : Observable.just(article);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Predicate<FeedsArticle>() {
                    @Override
                    public boolean test(FeedsArticle article) throws Exception {
                        // Filtered items never reach the subscriber, so the loading state has to
                        // end here for invalid results.
                        boolean valid = article != null && article.isValidate();
                        if (!valid) {
                            // 非法的state, 结束loading状态
                            if (loadMore) {
                                adapter.loadMoreFail();
                            } else {
                                finishRefresh(false, -1);
                            }
                        }
                        return valid;
                    }
                })
                .subscribe(new Consumer<FeedsArticle>() {
                    @Override
                    public void accept(FeedsArticle article) throws Exception {
                        // 下拉刷新
                        boolean bulletAnimNeeded = !loadMore && finishRefresh(true, article.size());
                        // 显示新闻
                        if (loadMore || bulletAnimNeeded) {
                            showArticles(article, loadMore);
                        }
                    }
                }, errorConsumer);
    }

    public void showArticles(final FeedsArticle article, boolean loadMore) {
        if (loadMore) {
            // 加载更多
            if (article.size() > 0) {
                adapter.appendArticles(article);
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            // 刷新成功
            adapter.prependArticles(article);
            scrollToPosition(0);
            // Written only after a refresh actually shows articles, so failed or skipped refreshes
            // leave the channel stale.
            PreferenceStore.getInstance().putLong("com.renvozo.mobile.browser.permission", this.channelName + "_" + channelId, System.currentTimeMillis());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh trigger codes used in this class: 2 for pull, 3 for load more, 4 for the adapter
        // callback.
        ActionLogger.getInstance().trackFeedsRefresh(3, getChannelName());
        loadData(true);
    }

    @Override
    protected void onRefresh() {
        EventTracker.getInstance().logEventWithParam("pull_to_refresh", "channel_name", channelName);
        ActionLogger.getInstance().trackFeedsRefresh(2, getChannelName());
        loadData(false);
    }

    public void release() {
        if (adapter != null) {
            adapter.unregister();
        }
        // Also drops any pending stale refresh.
        handler.removeCallbacksAndMessages(null);
    }

    public String getChannelName() {
        return channelName;
    }


    public long getChannelId() {
        return channelId;
    }

    public void clearChannelCache() {
        // Read records are saved before the adapter flushes its stats.
        ReadRecordStore.get(channelId).save();
        adapter.flushStats();
    }

    public void setUserVisible(boolean visible) {
        adapter.onUserVisibilityChanged(visible);
        // Any visibility change, including becoming visible, cancels a pending stale refresh.
        handler.removeCallbacks(refreshRunnable);
    }

}
