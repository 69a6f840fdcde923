/*
 * Vertical list for one news channel that joins a NewsLoader presenter to a NewsAdapter through a
 * shared NewsDataStore. The constructor attaches itself as the loader's view, sets up paging and
 * loads the cache, either at once or after 500 ms. Refreshes are requested with integer types: 2
 * from the pull gesture, 3 for the next page, 4 from the adapter's action, and 5 from the
 * visibility timeout. Results come back through onNewsLoaded, which appends page loads, prepends
 * refreshes and then redraws the adapter from the store. destroy cancels the timeout and detaches
 * the loader and adapter.
 */
package com.renvozo.mobile.browser.module.news.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.mobile.browser.module.news.NewsAdapter;
import com.renvozo.mobile.browser.module.news.NewsDataStore;
import com.renvozo.mobile.browser.module.news.NewsLoader;
import com.renvozo.mobile.browser.module.news.NewsRepository;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;
import com.renvozo.mobile.browser.module.news.data.NewsEventTracker;

import java.util.List;

public class NewsRecyclerView extends MtRecyclerView implements BaseQuickAdapter.RequestLoadMoreListener, NewsLoader.LoaderView {

    private final long channelId;
    private final String channelName;

    private NewsLoader.Presenter loader;
    private NewsAdapter adapter;

    private NewsDataStore newsData;
    /**
     * Main-thread handler shared by the delayed cache load and the visibility timeout.
     */
    private Handler handler;

    public NewsRecyclerView(int delayLoad, Context context, long channelId, String channelName) {
        super(context);

        this.channelId = channelId;
        this.channelName = channelName;

        newsData = new NewsDataStore();
        handler = new Handler(Looper.getMainLooper());
        loader = new NewsRepository(String.valueOf(channelId), channelName, newsData);
        loader.attachView(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is gated by the inherited allowChildScroll flag.
                return allowChildScroll;
            }
        };
        adapter = new NewsAdapter(newsData);
        adapter.setListener(new NewsAdapter.ActionListener() {
            @Override
            public void onActionTriggered() {
                // Jumps to the top before a type 4 refresh so new items at the head are seen.
                scrollToPosition(0);
                if (null != loader) {
                    loader.refresh(4);
                }
            }
        });
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        setAdapter(adapter);

        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new CircleListStateProvider());
        // Asks for the next page when one item from the end is reached.
        adapter.setPreLoadNumber(1);
        adapter.setOnLoadMoreListener(this, this);
        adapter.setEmptyView(View.inflate(context, R.layout.module_news_meitu_infoflow_empty_view, null));

        // Only the sign of delayLoad matters. Any positive value gives the same 500 ms delay.
        if (delayLoad > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loader.loadCache();
                }
            }, 500);
        } else {
            loader.loadCache();
        }
    }

    /**
     * When the list becomes visible, a type 5 refresh is scheduled for 400 ms later. Becoming
     * hidden cancels it, so passing quickly through a channel triggers no request.
     */
    public void setUserVisible(boolean visible) {
        if (visible) {
            scheduleTimeout(400);
        } else {
            cancelTimeout();
        }
        NewsEventTracker.getInstance().reportVisibleToUser(visible, channelName, String.valueOf(channelId));
        if (null != adapter) {
            adapter.onVisibilityChanged(visible);
        }
    }

    public void scheduleTimeout(long delayMS) {
        // Removing first keeps at most one timeout pending.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, delayMS);
    }

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    public void loadChannelData(int type) {
        if (null != loader) {
            loader.refresh(type);
        }
    }

    public void loadMore() {
        if (null != loader) {
            // type 3 requests the next page
            boolean requested = loader.refresh(3);
            // When the loader declines the request, the footer's loading state is cleared so
            // paging can be asked for again.
            if (!requested) {
                adapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onLoadStateChanged(int state) {
        // Any state other than 3 (a page load) shows the pull-refresh header. Page loads use the
        // footer instead.
        if (state != 3) {
            triggerRefresh();
        }
    }

    @Override
    public void onNewsLoaded(int loadType, int source, List<NewsItem> items) {
        // Success means source 1 with a non-null list. An empty page marks the end of paging.
        // Refreshes report their item count, for example 8, to finishRefresh before prepending.
        if (source == 1 && null != items) {
            if (loadType == 3) {
                if (items.size() > 0) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                newsData.appendItems(items);
            } else {
                finishRefresh(true, items.size());
                newsData.prependItems(items);
            }
            adapter.replaceItems(newsData);
        } else {
            if (loadType == 3) {
                // A failed page load switches the footer to its failure state. A failed refresh
                // closes the header with a count of 0.
                adapter.loadMoreFail();
            } else {
                finishRefresh(false, 0);
            }
        }
    }

    @Override
    public void onNewsAppended(List<NewsItem> newList) {
        // Incoming items go at the head of the store, and the adapter redraws from it.
        newsData.prependItems(newList);
        adapter.replaceItems(newsData);
    }

    @Override
    public void onLoadMoreRequested() {
        loadMore();
    }

    @Override
    protected void onRefreshTriggered() {
        // The pull gesture maps to refresh type 2.
        loadChannelData(2);
    }

    public void destroy() {
        cancelTimeout();

        if (null != loader) {
            loader.detachView();
        }

        if (null != adapter) {
            adapter.destroy();
        }
    }

    public String getChannelName() {
        return channelName;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getLastRefreshTime() {
        // Returns 0 when there is no loader.
        return null != loader ? loader.getLastUpdateTime() : 0;
    }

    /**
     * Field initialisers run before the constructor body, so this is set before any scheduling.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (null != loader) {
                loader.refresh(5);
            }
        }
    };
}
