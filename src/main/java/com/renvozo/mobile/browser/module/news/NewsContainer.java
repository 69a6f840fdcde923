/*
 * Presents a two-page news feed as a tab strip over a ViewPager, with follow at page 0 and
 * recommend at page 1, and a circle page that is inflated on demand on top of it. The constructor
 * builds a NewsContainerPresenter, and that presenter's loadChannels call comes straight back into
 * showChannels, which builds both pages and their video scroll listeners. Host callbacks (start,
 * resume, pause, stop, destroy) and visibility switches turn page refresh state, video playback
 * and the circle page on and off. A NetworkObserver registered on AppSettings stops or restarts
 * timed refresh whenever that shared setting changes. The state most methods share is
 * refreshViews, indexed by page position.
 */
package com.renvozo.mobile.browser.module.news;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.base.news.BaseNewsContainer;
import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.module.news.bean.NewsChannelBean;
import com.renvozo.mobile.browser.module.news.circle.FeedScrollListener;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshView;
import com.renvozo.mobile.browser.module.news.circle.base.LoadFinishListener;
import com.renvozo.mobile.browser.module.news.circle.base.TabLayout;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.cache.CircleNewsAdapter;
import com.renvozo.mobile.browser.module.news.circle.presenter.CircleNewsListPresenter;
import com.renvozo.mobile.browser.module.news.circle.view.CircleNewsHeaderView;
import com.renvozo.mobile.browser.module.news.circle.view.CirclePageView;
import com.renvozo.mobile.browser.module.news.circle.view.NewsRefreshView;
import com.renvozo.mobile.browser.module.news.data.NewsEventTracker;
import com.renvozo.mobile.browser.module.news.data.NewsRepository;
import com.renvozo.mobile.browser.module.news.util.LifecycleHelper;
import com.renvozo.mobile.browser.module.news.view.CircleListStateProvider;
import com.renvozo.mobile.browser.module.news.view.MtRecyclerView;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayerManager;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VisibleItemScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NewsContainer extends BaseNewsContainer implements
        NewsContainerContract.ContainerView {
    private static final String logTag = NewsContainer.class.getSimpleName();

    private ViewGroup containerView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FeedsPagerAdapter pagerAdapter;
    private CirclePageView circlePageView;
    private ViewStub circlePageStub;
    private NetworkObserver networkObserver;
    /**
     * Video autoplay listeners for page 1 (recommend) and page 0 (follow). Both stay null until
     * showChannels builds the pages, so every use checks for null.
     */
    private VisibleItemScrollListener recommendVideoListener, followVideoListener;
    /**
     * Holds one NewsRefreshView per page in page order, so refreshViews.get(i) is the list shown
     * at ViewPager position i. showChannels clears and refills it.
     */
    private List<NewsRefreshView> refreshViews = new ArrayList<>();
    /**
     * Page roots handed to pagerAdapter. Each is the FrameLayout from createPageView that wraps
     * the matching entry of refreshViews.
     */
    private List<View> pageViews = new ArrayList<>();
    private static final int channelLimit = 6;
    private boolean initialLoad = true;
    private long lastRefreshTime = 0;

    /**
     * Toggled by onResume() so the current video is replayed only on every other call; onPause()
     * clears it so the next onResume() replays.
     */
    private boolean resumed = false;

    private final NewsContainerContract.ContainerPresenter presenter;

    public NewsContainer(Context context) {
        super(context);

        // The presenter has to exist before checkFlowChanged and bindLifecycle, because both go
        // through it.
        presenter = new NewsContainerPresenter();
        presenter.attachView(this);
        checkFlowChanged();
        bindLifecycle(context);
        containerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.module_news_news_container, this);
        tabLayout = (TabLayout) containerView.findViewById(R.id.feeds_tab);
        tabLayout.setTabIndicatorDrawable(getResources().getDrawable(R.drawable.module_news_tab_indicator_drawable), getResources().getDrawable(R.drawable.module_news_tab_indicator_drawable_night));
        viewPager = (ViewPager) containerView.findViewById(R.id.feeds_viewpager);
        pagerAdapter = new FeedsPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Evaluates to 1, which keeps both pages attached while either one is shown, since there
        // are only two pages.
        viewPager.setOffscreenPageLimit(2 - 1);
        // Runs last because NewsContainerPresenter.loadChannels calls showChannels synchronously,
        // and showChannels needs tabLayout, viewPager and pagerAdapter to be set already.
        presenter.loadChannels(false);
        networkObserver = new NetworkObserver();
        // Removed again in onDestroy(); until then AppSettings holds a reference to this
        // container.
        AppSettings.getInstance().addObserver(networkObserver);
    }

    /**
     * Attaches the presenter to the host's lifecycle only when LifecycleHelper finds an owner for
     * the context; with no owner nothing is attached. unbindLifecycle undoes this in onDestroy.
     */
    private void bindLifecycle(Context context) {
        LifecycleOwner lifecycleOwner = LifecycleHelper.findLifecycleOwner(context);
        if (lifecycleOwner != null && presenter != null) {
            presenter.addLifecycleObserver(lifecycleOwner.getLifecycle());
        }
    }

    private void unbindLifecycle(Context context) {
        LifecycleOwner lifecycleOwner = LifecycleHelper.findLifecycleOwner(context);
        if (lifecycleOwner != null && presenter != null) {
            presenter.removeLifecycleObserver(lifecycleOwner.getLifecycle());
        }
    }

    @Override
    public void showChannels(List<NewsChannelBean> channels, boolean useCache) {
        if (channels == null || channels.size() == 0) {
            return;
        }
        setupTabs();
        checkFlowChanged();
        initialLoad = true;
        // Both lists are cleared before createPageView appends to them, which keeps
        // refreshViews.get(i) aligned with page i.
        refreshViews.clear();
        pageViews.clear();
        pageViews.add(createPageView(0));
        pageViews.add(createPageView(1));
        pagerAdapter.setViews(pageViews);
        pagerAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                tabLayout.onPageScrolled(i, v);
            }

            @Override
            public void onPageSelected(int i) {
                if (followVideoListener != null) {
                    followVideoListener.resume();
                }
                if (recommendVideoListener != null) {
                    recommendVideoListener.resume();
                }
                VideoPlayerManager.releaseCurrent();
                tabLayout.setCurrentTab(i);
                noticePageVisibility(i, true);
                // 1 - i picks the other page, so selecting 0 hides page 1 and selecting 1 hides
                // page 0.
                noticePageVisibility(1 - i, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Starts on the recommend page. When the pager is still on page 0, this fires
        // onPageSelected(1), which moves the tab highlight off the tab 0 that setupTabs set.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onRefreshNews() {
        refreshPage(1);
    }

    @Override
    public void onLoadNews() {
        // Reloads only the circle page, and only while it is inflated and visible; the feed pages
        // are not touched.
        if (isCircleVisible()) {
            circlePageView.refreshContent();
        }
    }

    @Override
    public void onStop() {
        if (followVideoListener != null) {
            followVideoListener.resume();
        }
        if (recommendVideoListener != null) {
            recommendVideoListener.resume();
        }
        VideoPlayerManager.releaseCurrent();
        for (BaseRefreshView refreshView : refreshViews) {
            refreshView.scrollToTop();
        }
    }

    @Override
    public boolean collapseIfExpanded() {
        if (bridge != null && bridge.isExpanded()) {
            collapseCircle();
            return true;
        }
        return false;
    }

    @Override
    public void setCanPullToRefresh(boolean canPullToRefresh) {
        if (refreshViews != null) {
            for (BaseRefreshView baseRefreshView : refreshViews) {
                baseRefreshView.setCanPullToRefresh(canPullToRefresh);
            }
        }
    }

    @Override
    public void onResume() {
        if (isCircleVisible()) {
            noticeCircleVisibility(true);
        } else {
            noticePageVisibility(viewPager.getCurrentItem(), true);
        }
        if (!resumed) {
            //重现播放视频
            VideoPlayerManager.replayCurrent();
            resumed = true;
        } else {
            resumed = false;
        }
    }

    @Override
    public void onPause() {
        // Mirror of onResume(): the surface on top is marked hidden and both pages' video listeners
        // are paused.
        if (isCircleVisible()) {
            noticeCircleVisibility(false);
        } else {
            noticePageVisibility(viewPager.getCurrentItem(), false);
        }
        if (followVideoListener != null) {
            followVideoListener.pause();
        }
        if (recommendVideoListener != null) {
            recommendVideoListener.pause();
        }

        VideoPlayerManager.pauseCurrent();
        // Ensures the next onResume() replays the current video.
        resumed = false;
    }

    @Override
    public void onDestroy() {
        // Final teardown: destroys the pages, releases the presenter, unbinds the lifecycle,
        // stops observing AppSettings and releases the player.
        NewsEventTracker.getInstance().reportAppDestroy();
        if (refreshViews != null) {
            for (BaseRefreshView refreshView : refreshViews) {
                refreshView.destroy();
            }
        }
        if (presenter != null) {
            presenter.release();
        }
        unbindLifecycle(getContext());
        AppSettings.getInstance().deleteObserver(networkObserver);
        if (followVideoListener != null) {
            followVideoListener.pause();
        }
        if (recommendVideoListener != null) {
            recommendVideoListener.pause();
        }
        VideoPlayerManager.releaseCurrent();
    }

    @Override
    public void onStart() {
        noticePageVisibility(viewPager.getCurrentItem(), true);
    }

    @Override
    public String getFlowId() {
        return NewsRepository.getInstance().getCacheFlowId();
    }

    @Override
    public void setCircleViewVisible(boolean visible) {
        if (circlePageView == null && visible) {
            // ViewStub.inflate removes the stub from the layout, so this branch can run only once;
            // after it, the non-null circlePageView guards it.
            circlePageStub = (ViewStub) findViewById(R.id.view_stub_circle_page);
            circlePageStub.inflate();
            circlePageView = (CirclePageView) findViewById(R.id.circle_page_view);
        }
        if (circlePageView != null) {
            circlePageView.setVisibility(visible ? VISIBLE : GONE);
            if (visible) {
                noticeCircleVisibility(true);
                noticePageVisibility(viewPager.getCurrentItem(), false);
            } else {
                noticeCircleVisibility(false);
                noticePageVisibility(viewPager.getCurrentItem(), true);
            }
        }
        if (followVideoListener != null) {
            followVideoListener.resume();
        }
        if (recommendVideoListener != null) {
            recommendVideoListener.resume();
        }
        VideoPlayerManager.pauseCurrent();
    }

    @Override
    public boolean isCircleVisible() {
        return circlePageView != null && circlePageView.getVisibility() == VISIBLE;
    }

    // Lets the presenter report the current flow id if it has changed.
    private void checkFlowChanged() {
        if (presenter != null) {
            presenter.reportFlowIfChanged();
        }
    }

    private void refreshPage(int selectPosition) {
        // Requires showChannels to have filled refreshViews; with an empty list, get() throws
        // IndexOutOfBoundsException. A request made while the page's header is active is dropped
        // rather than queued.
        BaseRefreshView refreshView = refreshViews.get(viewPager.getCurrentItem());
        if (refreshView == null) {
            return;
        }
        if (refreshView.isHeaderActive()) {
            return;
        }
        refreshView.dispatchRefresh(selectPosition);
    }

    private void collapseCircle() {
        // Does nothing when there is no bridge.
        if (bridge == null) {
            return;
        }
        // Collapses only when AppSettings reports closed; otherwise the bridge stays expanded even
        // though collapseIfExpanded() still returns true.
        if (AppSettings.getInstance().isClosed()) {
            bridge.collapse();
        }
    }

    private View createPageView(final int position) {
        // Builds one feed page: a NewsRefreshView bound to its own CircleNewsListPresenter for
        // this position, wrapped in a FrameLayout that also hosts the header's tips. It must be
        // called for 0 and then 1 so that the append to refreshViews matches page order.
        final NewsRefreshView refreshView = new NewsRefreshView(getContext());
        // A per-page list presenter; inside this method it shadows the container's presenter
        // field.
        CircleNewsListPresenter presenter = new CircleNewsListPresenter(position, new Bundle());
        CircleNewsHeaderView headerView = new CircleNewsHeaderView(getContext());
        if (position == 0) {
            // Only the follow page (0) gets an empty-state message.
            headerView.setEmptyMessage(getResources().getString(R.string.no_update_see_recommend));
        }
        refreshView.bind(presenter, new CircleNewsAdapter(), CircleNewsBean.getTypeViewMap(), headerView, null, null, new CircleListStateProvider(), null, null);
        // Each page starts refreshing as soon as it is built, before it is attached to the pager.
        refreshView.startRefresh();
        refreshView.setCanScrollCallback(new MtRecyclerView.CanScrollCallback() {
            @Override
            public boolean canScroll() {
                // The list scrolls only while AppSettings reports closed.
                return AppSettings.getInstance().isClosed();
            }
        });
        refreshView.setTag(R.id.refresh_page_type, position);
        FrameLayout frameLayout = new FrameLayout(getContext());
        // -1 is MATCH_PARENT, used here for both width and height.
        frameLayout.addView(refreshView, new FrameLayout.LayoutParams(-1, -1));
        refreshViews.add(refreshView);
        headerView.setHeaderTipsContainer(frameLayout);
        if (position == 0) {
            // The cast requires the refresh view's layout manager to be a LinearLayoutManager.
            // Page 0's listener goes into followVideoListener, and any other position goes into
            // recommendVideoListener.
            followVideoListener = new VisibleItemScrollListener((LinearLayoutManager) refreshView.getLayoutManager(), R.id.vp_video_player, R.id.iv_play_icon, true);
            refreshView.addOnScrollListener(followVideoListener);
        } else {
            recommendVideoListener = new VisibleItemScrollListener((LinearLayoutManager) refreshView.getLayoutManager(), R.id.vp_video_player, R.id.iv_play_icon, true);
            refreshView.addOnScrollListener(recommendVideoListener);

        }
        // Added after the video listener, so both listeners receive every scroll event of the
        // page.
        refreshView.addOnScrollListener(new FeedScrollListener());
        // After each load of this page, the page's own video listener is given the currently
        // visible item range.
        presenter.setLoadListener(new LoadFinishListener() {
            @Override
            public void onFinished() {
                // Runs only when AppSettings is not open. The listener and the visible range both
                // belong to this page.
                if (!AppSettings.getInstance().isOpen()) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) refreshView.getLayoutManager();
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (position == 0) {
                        if (followVideoListener != null) {
                            followVideoListener.reportVisibleRange(refreshView, firstItemPosition, lastItemPosition);
                        }

                    } else {
                        if (recommendVideoListener != null) {
                            recommendVideoListener.reportVisibleRange(refreshView, firstItemPosition, lastItemPosition);
                        }
                    }
                }
            }
        });
        return frameLayout;
    }

    private void setupTabs() {
        // Exactly two tabs, each at the index that the pager and refreshViews use for the same
        // page.
        String[] titles = new String[]{getResources().getString(R.string.translate_follow),
                getResources().getString(R.string.translate_recommend)};
        int count = tabLayout.getTabCount();
        for (int i = count - 1; i >= 0; i--) {
            tabLayout.removeTab(i);
        }
        for (int i = 0; i < titles.length; i++) {
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.module_news_circle_tab_item_view, null);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setText(titles[i]);
            // The tag holds the tab's page index, which the click listener reads back.
            textView.setTag(i);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPage = viewPager.getCurrentItem();
                    int tag = (int) v.getTag();
                    // Tapping another tab smooth-scrolls the pager to it. Tapping the tab already
                    // shown calls dispatchRefresh(0) on that page instead, which needs the pages
                    // to be built.
                    if (currentPage != tag) {
                        viewPager.setCurrentItem(tag, true);
                    } else {
                        NewsRefreshView refreshView = refreshViews.get(tag);
                        refreshView.dispatchRefresh(0);
                    }
                }
            });
            tabLayout.addTab(textView);
        }
        // Highlights tab 0 here; showChannels then selects page 1.
        tabLayout.setCurrentTab(0);
    }

    private void noticePageVisibility(int position, boolean visible) {
        // Positions with no built page are ignored, as happens before showChannels has run.
        if (position < refreshViews.size()) {
            NewsRefreshView refreshView = refreshViews.get(position);
            if (refreshView != null) {
                Logger2.d(logTag, "noticeViewPagerView, position=" + position + ",visible=" + visible);

                // Timed refresh is started only while AppSettings reports closed, whichever
                // visibility is passed.
                if (AppSettings.getInstance().isClosed()) {
                    refreshView.startTiming();
                }
                // Passes the visibility on together with the value 400.
                refreshView.setRefreshState(visible, 400);
            }
        }
    }

    private void noticeCircleVisibility(boolean visible) {
        // Assumes circlePageView exists; callers check isCircleVisible() or null first.
        if (visible) {
            circlePageView.onResume();
        } else {
            circlePageView.onPause();
        }
        Logger2.d(logTag, "noticeCirclePageView, visible=" + visible);
    }

    private boolean isFirstPageSelected() {
        // False when there is no pager; otherwise true only for the follow page at index 0.
        return viewPager != null && viewPager.getCurrentItem() == 0;
    }

    /**
     * Reacts to every AppSettings change notification. When not closed, every page stops timed
     * refresh and hides its tips. When closed, only the current page restarts timing and
     * refreshing, and that page's video listener gets SCROLL_STATE_IDLE as if a scroll had just
     * ended.
     */
    private class NetworkObserver implements Observer {
        @Override
        public void update(Observable observable, Object o) {
            boolean isClose = AppSettings.getInstance().isClosed();
            if (refreshViews != null) {
                if (!isClose) {
                    //如果是展开则停止定时刷新
                    for (NewsRefreshView refreshView : refreshViews) {
                        refreshView.stopTiming();
                        refreshView.hideTips();
                    }
                } else {
                    int currentItem = viewPager.getCurrentItem();
                    if (currentItem < refreshViews.size()) {
                        NewsRefreshView refreshView = refreshViews.get(currentItem);
                        refreshView.startTiming();
                        refreshView.setRefreshing(true);

                    }
                    if (isFirstPageSelected()) {
                        if (followVideoListener != null) {
                            // Casting the page's NewsRefreshView to RecyclerView requires it to be
                            // one.
                            followVideoListener.onScrollStateChanged((RecyclerView) refreshViews.get(currentItem), RecyclerView.SCROLL_STATE_IDLE);
                        }
                    } else {
                        if (recommendVideoListener != null) {
                            recommendVideoListener.onScrollStateChanged((RecyclerView) refreshViews.get(currentItem), RecyclerView.SCROLL_STATE_IDLE);
                        }
                    }
                }
            }
        }
    }

}
