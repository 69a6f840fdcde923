/*
 * A pull-to-refresh, load-more news list that owns a BaseRefreshAdapter and drives a
 * BaseRefreshPresenter. One of the bind methods must run first: it stores the item store, builds
 * the adapter and layout manager, and connects the presenter in both directions. Requests go out
 * through the presenter's refresh(requestType): 2 from a pull, 3 for load more, and 5 from the
 * delayed refreshTask. Results come back through onDataLoaded, which updates the store and adapter
 * and switches the loading, empty and reload overlays added to the parent view. lastRefreshTime is
 * shared by the refresh-state and visibility-timing methods.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.view.CircleNewsHeaderView;
import com.renvozo.mobile.browser.module.news.view.MtRecyclerView;

import java.util.List;

public abstract class BaseRefreshView<T extends MultiItemEntity> extends MtRecyclerView implements BaseQuickAdapter.RequestLoadMoreListener {

    private BaseRefreshPresenter<T> callback;
    private BaseRefreshAdapter<T> adapter;
    /**
     * Starts as an empty store so size() checks work before bind. bind replaces it with the
     * caller's store.
     */
    private CircleBaseAdapter<T> itemStore = new CircleBaseAdapter<>();

    /**
     * Created in bindAll, so scrollToPosition before bind fails on null.
     */
    private PositionSmoothScroller smoothScroller;
    /**
     * Zero means no timed span is running; otherwise it holds the wall-clock start in milliseconds
     * from which costTime is computed.
     */
    private long lastRefreshTime;
    /**
     * True from the start of a drag until the following idle state; read and reset by the scroll
     * listener.
     */
    private boolean dragging;
    /**
     * A main-looper handler that carries both refreshTask and the load-more task.
     */
    private Handler handler;

    private View emptyView;
    private View reloadView;
    /**
     * Set when bind receives a load-more view, or by setEnableLoadMoreRefresh; loadMore does
     * nothing while it is false.
     */
    private boolean loadMoreEnabled;
    private View loadingView;

    public BaseRefreshView(Context context) {
        super(context);
        initHandler();
    }

    public BaseRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    /**
     * It is protected and called from both constructors, so a subclass override runs before that
     * subclass's own field initialisers.
     */
    protected void initHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * One instance is reused for every scrollToPosition call. SNAP_TO_START lines the target row
     * up with the top edge instead of scrolling just far enough to show it.
     */
    private final class PositionSmoothScroller extends LinearSmoothScroller {

        private LinearLayoutManager layoutManager;

        public PositionSmoothScroller(Context context, LinearLayoutManager layoutManager) {
            super(context);
            this.layoutManager = layoutManager;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return layoutManager.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        /**
         * Setting the target before each start lets this single instance serve repeated calls.
         */
        public void scrollTo(int position) {
            setTargetPosition(position);
            layoutManager.startSmoothScroll(this);
        }
    }

    public void bind(BaseRefreshPresenter<T> presenter, CircleBaseAdapter<T> items,
                     SparseIntArray itemTypes, CircleNewsHeaderView headerView, List<View> headerViews,
                     View adapterEmptyView, LoadMoreView loadMoreView) {
        // Passes the view as the adapter's own empty view and leaves the overlay empty, loading
        // and reload views null.
        bindAll(presenter, items, itemTypes, headerView, headerViews, null, loadMoreView, null, null, adapterEmptyView);
    }

    public void bind(BaseRefreshPresenter<T> presenter, CircleBaseAdapter<T> items,
                     SparseIntArray itemTypes, CircleNewsHeaderView headerView, List<View> headerViews,
                     View emptyView, LoadMoreView loadMoreView, View loadingView, View reloadView) {
        // This variant uses overlay views on the parent instead of an adapter empty view.
        bindAll(presenter, items, itemTypes, headerView, headerViews, emptyView, loadMoreView, loadingView, reloadView, null);
    }

    public void bindAll(BaseRefreshPresenter<T> presenter, CircleBaseAdapter<T> items,
                        SparseIntArray itemTypes, CircleNewsHeaderView headerView, List<View> headerViews,
                        View emptyView, final LoadMoreView loadMoreView,
                        View loadingView, View reloadView, View adapterEmptyView) {
        // Replacing the store matters because the overlay methods and the scroll listener both
        // check itemStore.size().
        this.itemStore = items;

        adapter = new BaseRefreshAdapter<>(items);
        adapter.registerItemTypes(itemTypes);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return allowChildScroll;
            }
        };
        smoothScroller = new PositionSmoothScroller(getContext(), layoutManager);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        // Binding after setLayoutManager gives the adapter this view, which getViewHolderAt later
        // queries.
        adapter.bindToRecyclerView(this);

        setRefreshHeaderView(headerView);
        if (headerViews != null) {
            for (View v : headerViews) {
                adapter.addHeaderView(v);
            }
        }
        // The refresh header is added after any extra headers, so it comes last among them, just
        // above the items.
        if (headerView != null) {
            adapter.addHeaderView(headerView);
        }

        this.emptyView = emptyView;

        // Only whether loadMoreView is null matters here: a non-null view turns load-more on and
        // attaches the scroll listener that triggers it.
        if (loadMoreView != null) {
            loadMoreEnabled = true;
            addOnScrollListener(scrollListener);
        }

        this.callback = presenter;
        // The presenter receives this view and the store/adapter pair before it becomes the
        // adapter's listener, so binds and clicks reach it only after its own bind.
        this.callback.setView(this);
        this.callback.bind(items, adapter);

        if (adapter != null) {
            adapter.setListener(callback);
        }

        this.loadingView = loadingView;
        this.reloadView = reloadView;

        if (this.reloadView != null) {
            // The reload button shows the loading overlay and posts refreshTask with no delay,
            // which means refresh(5).
            this.reloadView.findViewById(R.id.tv_reload).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDelayed(0);
                }
            });
        }

        if (adapterEmptyView != null) {
            adapter.setEmptyView(adapterEmptyView);
        }
        // 去除item变更动画时间
        getItemAnimator().setChangeDuration(0);
    }

    public void hideTips() {
        CircleNewsHeaderView header = getHeaderView();
        if (header != null) {
            header.hideTips();
        }
    }

    public void startRefresh() {
        if (callback != null) {
            callback.loadIfEmpty();
        }
    }

    /**
     * Starts or ends a timed refresh span. Starting is ignored while a span runs (lastRefreshTime
     * != 0), and ending is ignored when none runs. For example, a span started at 10,000 ms and
     * ended at 12,500 ms gives a costTime of 2,500, which is reported only while the presenter
     * counts as exposed.
     */
    public void setRefreshState(boolean isRefreshing, long delay) {
        if (isRefreshing) {
            if (lastRefreshTime == 0) {
                showLoadingDelayed(delay);
                lastRefreshTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onPageStarted();
                }
            }
        } else {
            if (lastRefreshTime > 0) {
                long costTime = System.currentTimeMillis() - lastRefreshTime;
                cancelLoading();
                lastRefreshTime = 0;
                if (callback != null && callback.isExposure()) {
                    callback.onFeedViewed(costTime);
                }
            }
        }
    }

    public void setRefreshing(boolean isRefreshing) {
        // The default waits 100 ms before refreshTask fires.
        setRefreshState(isRefreshing, 100);
    }

    /**
     * 开始记录停留时间
     */
    public void startTiming() {
        // Acts only on the hidden-to-visible change, so repeated calls while scrolling don't
        // restart anything. A running span is restarted here so that time spent hidden is not
        // counted.
        if (callback != null && !callback.isExposure()) {
            callback.setUserVisibleHint(true);
            callback.onPageShown();
            if (lastRefreshTime > 0) {
                // 重置计时起点
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 统计页面停留时间
     */
    public void stopTiming() {
        // Acts only on the visible-to-hidden change. It reports the elapsed span and clears it, so
        // a later setRefreshState(false) cannot report the same span again.
        if (callback != null && callback.isExposure()) {
            callback.setUserVisibleHint(false);
            if (lastRefreshTime > 0) {
                long costTime = System.currentTimeMillis() - lastRefreshTime;
                callback.onFeedViewed(costTime);
                lastRefreshTime = 0;
            }
        }
    }

    /**
     * Posted by showLoadingDelayed; asks the presenter for request type 5.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.refresh(5);
            }
        }
    };

    public void showLoadingDelayed(long delay) {
        showLoadingView();
        // Removing before posting keeps at most one refreshTask pending, so two calls within the
        // delay produce a single request.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, delay);
    }

    /**
     * Drops a pending refreshTask, the header's tip hiding and the superclass's pull timeout; it
     * leaves the overlays untouched.
     */
    public void cancelLoading() {
        handler.removeCallbacks(refreshTask);
        if (headerView != null) {
            headerView.cancelHideTips();
        }
        removeCallbacks(pullTimeoutRunnable);
    }

    public void dispatchRefresh(int requestType) {
        if (callback != null) {
            callback.refresh(requestType);
        }
    }

    public void loadMore() {
        // 3: 加载更多
        if (loadMoreEnabled && callback != null && !callback.refresh(3)) {
            adapter.loadMoreComplete();
        }
    }

    public void onRefreshState(int requestType) {
        // Type 3 keeps the pull header hidden. Every request type disables pulling until
        // onDataLoaded turns it back on.
        if (requestType != 3) {
            triggerRefresh();
        }
        setCanPullToRefresh(false);
    }

    public void onDataLoaded(int requestType, int errorNo, List<T> items, int delay) {
        // errorNo 1 with a non-null list counts as success; anything else is failure. errorNo 2
        // also shows the reload overlay instead of the empty one. callback must be non-null when
        // this runs.
        if (errorNo == 1 && items != null) {
            if (requestType == 3) {
                if (items.size() > 0) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreComplete();
                }
                itemStore.addItems(items);
                // Assumes adapter.getData() already holds the appended items. For example, a store
                // of 10 with 5 appended and 2 headers gives a data size of 15 and a start of 15 -
                // 5 + 2 = 12.
                int startPosition = adapter.getData().size() - items.size() + adapter.getHeaderLayoutCount();
                adapter.notifyItemRangeInserted(startPosition, items.size());
            } else {
                setRefreshState(true, delay);
                // A refresh replaces the whole store, then replaces the adapter's data with the
                // store's list.
                itemStore.setItems(items);
                adapter.setItems(itemStore);
            }
        } else {
            if (requestType == 3) {
                adapter.loadMoreFail();
            } else {
                setRefreshState(false, 0);
            }
        }
        // Runs for both success and failure, followed by the overlay update. showEmptyView adds
        // its view only when the store is empty.
        callback.resetRequest();
        hideLoadingView();
        if (errorNo == 2) {
            showReloadView();
        } else {
            showEmptyView();
        }
        setCanPullToRefresh(true);
    }

    public void appendData(List<T> items) {
        // The overlays are hidden only for a non-empty list; items and callback must both be
        // non-null.
        if (items.size() > 0) {
            hideLoadingView();
            hideEmptyView();
            hideReloadView();
        }
        itemStore.setItems(items);
        adapter.setItems(itemStore);
        callback.clearFuture();
    }

    @Override
    public void onLoadMoreRequested() {
        loadMore();
    }

    @Override
    protected void onRefreshTriggered() {
        // A completed pull is sent as request type 2.
        dispatchRefresh(2);
    }

    /**
     * 取消加载并销毁callback
     */
    public void destroy() {
        // Cancels first so that no pending refreshTask reaches the presenter after its onDestroy.
        cancelLoading();
        if (callback != null) {
            callback.onDestroy();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Overridden to animate through PositionSmoothScroller; scrollToTop uses the superclass
        // jump to move instantly.
        smoothScroller.scrollTo(position);
    }

    public void scrollToTop() {
        super.scrollToPosition(0);
    }

    public void showLoadingView() {
        hideReloadView();
        hideEmptyView();
        // Shown only when it exists, is not already attached and the store is empty, so a refresh
        // over existing items keeps them visible. It fills the parent as a MATCH_PARENT child.
        if (loadingView != null && loadingView.getParent() == null && itemStore.size() == 0) {
            // add到父布局中
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void hideLoadingView() {
        // 移除
        if (loadingView != null && loadingView.getParent() != null) {
            // Assumes the overlay's parent is this view's parent, which is the only place the show
            // methods add it.
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(loadingView);
        }
    }

    private void showReloadView() {
        // Reload and empty overlays exclude each other: each show method hides the other, and
        // showLoadingView hides both.
        hideEmptyView();
        if (reloadView != null && reloadView.getParent() == null && itemStore.size() == 0) {
            // add到父布局中
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.addView(reloadView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void hideReloadView() {
        // 移除
        if (reloadView != null && reloadView.getParent() != null) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(reloadView);
        }

    }

    private void showEmptyView() {
        hideReloadView();
        if (emptyView != null && emptyView.getParent() == null && itemStore.size() == 0) {
            // add到父布局中
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void hideEmptyView() {
        // 移除
        if (emptyView != null && emptyView.getParent() != null) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(emptyView);
        }

    }

    /**
     * Triggers load-more from user scrolling; it is attached only when bind received a load-more
     * view.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private static final long LOAD_MORE_DELAY = 100;

        private Runnable loadMoreTask = new Runnable() {
            @Override
            public void run() {
                triggerLoadMore(BaseRefreshView.this);
            }
        };

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 调用约束，只有在拖动的情况下才生效
            if (dragging && (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING)) {
                // Reached only during a drag, while idle or settling with the flag set, and only
                // with more than one stored item. Each qualifying event removes and reposts
                // loadMoreTask, so it runs 100 ms after the last such scroll.
                int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                Logger2.d("loadMoreI", "firstVisible=" + firstVisible + ",isLastItem(recyclerView)=" + isLastItemVisible(recyclerView));
                if (canTriggerLoad(firstVisible) && itemStore.size() > 1) {
                    handler.removeCallbacks(loadMoreTask);
                    handler.postDelayed(loadMoreTask, LOAD_MORE_DELAY);
                }
            }
        }

        private boolean canTriggerLoad(int firstVisible) {
            // True while dragging; otherwise true only when the first completely visible row is
            // not position 0. Both callers reach it with dragging already true.
            return dragging || (firstVisible != 0 && !dragging);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The flag is set when a drag starts and cleared only on the next idle, so settling
            // after a fling still counts as dragging.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                dragging = true;
            }
            if (dragging) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // On the idle that ends a drag, the task is posted with no delay if the end of
                    // the list is already visible.
                    int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (canTriggerLoad(firstVisible) && isLastItemVisible(recyclerView)) {
                        handler.removeCallbacks(loadMoreTask);
                        handler.post(loadMoreTask);
                    }
                    dragging = false;
                }
                // This runs after dragging was cleared, but inside the block already entered, so
                // every idle that ends a drag restarts timing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止后开始计时
                    startTiming();
                }
            }
        }

        private boolean isLastItemVisible(RecyclerView recyclerView) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            boolean isLastItem = false;
            // The end counts as reached when the last completely visible position is above 0 and
            // reaches adapter.getItemCount() - 1, a count that includes headers and footer (e.g.
            // 12 rows with 11 last visible). It also counts when the list cannot scroll further
            // down.
            if (lastVisibleItemPosition > 0 && lastVisibleItemPosition >= adapter.getItemCount() - 1) {
                isLastItem = true;
            }
            return (isLastItem || !recyclerView.canScrollVertically(1));
        }

        private void triggerLoadMore(RecyclerView recyclerView) {
            Logger2.d("loadMoreI", "triggerLoadingMore=" + isLastItemVisible(recyclerView));
            // Rechecked when the task runs, because the list may have moved during the delay.
            if (isLastItemVisible(recyclerView)) {
                loadMore();
            }
        }
    };

    public void setEnableLoadMoreRefresh(boolean isEnable) {
        // Overrides the value bind set. While false, loadMore does nothing, though the scroll
        // listener stays attached.
        loadMoreEnabled = isEnable;
    }

    public boolean getLoadMoreEnabled() {
        return loadMoreEnabled;
    }

}
