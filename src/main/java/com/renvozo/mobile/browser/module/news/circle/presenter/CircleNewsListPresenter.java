/*
 * Drives a paged list of circle news items: it fills an empty list from a local cache, then
 * requests pages from the server by page type (follow, hot, all hot circles, one circle's newest
 * or hot feed) and hands the converted beans to the view along with trailing load-more or end
 * items. The paging cursors nextPage, lastFeedId and lastScore are written by the cache callback
 * and the response callbacks, and read back by requestPage on the next pull-up load (refresh
 * action 3). shownKeys keeps a page from showing a social/feed pair that an earlier page already
 * showed. Item and child clicks lead to detail, photo, video, share, like and not-interested
 * flows, most of them through a delayed post on the main handler. Likes update the UI at once and
 * are rolled back when the server call fails, and onDestroy removes the listeners that the
 * constructor registered.
 */
package com.renvozo.mobile.browser.module.news.circle.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;
import com.renvozo.mobile.browser.lib.base.function.FuncManager;
import com.renvozo.mobile.browser.lib.common.db.callback.ResultCallback;
import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.ClickUtil;
import com.renvozo.mobile.browser.lib.common.util.FileUtils2;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.RequestHandle;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;
import com.renvozo.mobile.browser.module.news.circle.NewsActionIds;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshAdapter;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshPresenter;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.base.LoadFinishListener;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleLabelChoiceBean;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsCacheBean;
import com.renvozo.mobile.browser.module.news.circle.cache.CircleLabelChoiceCache;
import com.renvozo.mobile.browser.module.news.circle.cache.CircleNewsCache;
import com.renvozo.mobile.browser.module.news.circle.report.FeedDispatcher;
import com.renvozo.mobile.browser.module.news.circle.report.FeedReporter;
import com.renvozo.mobile.browser.module.news.circle.view.CircleLabelView;
import com.renvozo.mobile.browser.module.news.circle.view.CircleLoadMoreView;
import com.renvozo.mobile.browser.module.news.circle.view.CommentPopupMenu;
import com.renvozo.mobile.browser.module.news.circle.view.NewsExpandableTextView;
import com.renvozo.mobile.browser.module.news.circle.view.VideoItemView;
import com.renvozo.mobile.browser.module.news.util.HtmlTextUtils;
import com.renvozo.mobile.browser.module.news.data.NewsRepository;
import com.renvozo.mobile.browser.module.repository.BrowserRepository;
import com.renvozo.mobile.browser.module.repository.entities.DataEntity;
import com.renvozo.mobile.browser.module.repository.entities.LabelTagEntity;
import com.renvozo.mobile.browser.module.repository.entities.SocialEntity;
import com.renvozo.mobile.browser.module.repository.response.ChannelFollowResponse;
import com.renvozo.mobile.browser.module.repository.response.ChannelHotResponse;
import com.renvozo.mobile.browser.module.repository.response.FeedLikeCancelResponse;
import com.renvozo.mobile.browser.module.repository.response.FeedLikeResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialAllHotFeedResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialHotFeedResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialNewFeedResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialRecommendResponse;
import com.renvozo.mobile.browser.module.widget.gsyplayer.MtGsyVideoPlayer;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayPolicy;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayerHolder;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoUrlChecker;
import com.xujiaji.happybubble.BubbleDialog;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 管理圈子信息流列表的数据加载与展示
 */

public class CircleNewsListPresenter extends BaseRefreshPresenter<CircleNewsBean> {
    private static final String TAG = CircleNewsListPresenter.class.getSimpleName();

    /**
     * Page number sent on the next pull-up load for the page-number types 2, 3 and 4. Any other
     * refresh action asks for page 1. The callbacks set it to the server's current page plus one,
     * and the cache callback sets it to 2.
     */
    private int nextPage = 1;
    /**
     * Score of the last item received, formatted by getLastScoreText into the cursor for the hot
     * channel (type 1).
     */
    private double lastScore;
    /**
     * Feed id of the last item received, used as the paging cursor for the follow channel.
     */
    private long lastFeedId;
    /**
     * Circle id taken from the arguments, -1 when it is absent. Types 3 and 4 send it with their
     * requests and add it to their cache key.
     */
    private long socialId;
    /**
     * Circle name taken from the arguments. It is copied into server items that carry no name of
     * their own.
     */
    private String socialName;
    private Bundle arguments;
    /**
     * Only one popup menu is kept. The previous one is dismissed before a new one is shown.
     * ItemActionListener also requires it to be non-null before it removes an item.
     */
    private CommentPopupMenu actionMenu;
    private BubbleDialog bubbleDialog;
    //正在点赞的数据
    private HashSet<String> likingKeys = new HashSet<>();
    //已经展示过的数据的key集合（socialId和feedId拼接成的一个key）
    private HashSet<String> shownKeys = new HashSet<>();
    /**
     * Notified when a load other than pull-up brings in at least one new item.
     */
    private LoadFinishListener loadListener;
    //曝光数据发送给服务器用的对象
    private FeedDispatcher tracker;

    /**
     * Runs the navigation runnables on the main looper after getPlayDelay milliseconds.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created only for the hot page (type 1) and null otherwise, which is why onDestroy checks it
     * before unregistering.
     */
    private NetworkChangeListener networkListener;
    /**
     * Registered in the constructor for every page type and removed in onDestroy.
     */
    private AccountChangeObserver accountObserver;
    //每次增加的item个数
    private static final int PAGE_SIZE = 10;
    /**
     * Delay in milliseconds before a click navigates, used only while AppSettings reports isOpen;
     * otherwise the delay is 0.
     */
    private static final int DELAY_MS = 300;

    /**
     * With null arguments, socialId becomes -1 and socialName becomes "". With arguments that lack
     * the name key, getString gives null, which the name fallback in toNewsBeans treats as empty.
     * Both listeners registered here must be undone by onDestroy.
     */
    public CircleNewsListPresenter(int type, Bundle arguments) {
        super(type);
        this.arguments = arguments;
        this.socialId = arguments != null ? arguments.getLong("socialId", -1) : -1;
        this.socialName = arguments != null ? arguments.getString("socialName") : "";
        this.tracker = new FeedDispatcher();
        this.accountObserver = new AccountChangeObserver();
        AccountManager.getInstance().addListener(accountObserver);
        // Only the hot page shows the label widget, so only it needs to upload label choices when
        // the network comes back.
        if (pageType == 1) {
            networkListener = new NetworkChangeListener();
            NetUtil.addNetworkListener(networkListener);
        }
    }

    public void setLoadListener(LoadFinishListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Exposure reporting is switched on or off together with the page's visibility.
        super.setUserVisibleHint(isVisibleToUser);
        tracker.setEnabled(isVisibleToUser);
    }

    @Override
    public void onFeedViewed(long feedId) {
        super.onFeedViewed(feedId);
        // Viewing time is reported only for feed ids above 100; smaller ids are passed to the base
        // class only.
        if (feedId > 100) {
            FeedReporter.getInstance().reportFeedTime(feedId, pageType);
        }
    }

    /**
     * Fills the list from the cached page before any network data is shown. It does nothing once
     * the view is gone or the list already holds items. Disliked feeds are left out of
     * visibleList, and the last cached item becomes the paging cursor. With no cached items, a
     * single type 6 end item is shown instead.
     */
    private class CircleCacheCallback extends ResultCallback<CircleNewsCacheBean> {
        @Override
        public void onResult(CircleNewsCacheBean cache) {
            // A non-empty list means a network result arrived first, so the older cache is not
            // mixed in.
            if (view != null && dataList.size() == 0) {
                List<CircleNewsBean> list = null;
                if (cache != null) {
                    // The cache time becomes the last request time, so the base class sees how old
                    // the shown data is.
                    setLastRequestTime(cache.getCacheTime());
                    list = cache.getCacheValues();
                }
                List<CircleNewsBean> visibleList = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        CircleNewsBean item = list.get(i);
                        //过滤不喜欢的数据
                        String feedId = String.valueOf(item.getFeedId());
                        if (!NewsRepository.getInstance().isDisliked(feedId)) {
                            item.parseServerType();//初始化一下服务器返回的参数
                            // The cursor is taken only when the last cached item is not disliked.
                            // If it is disliked, lastFeedId and lastScore keep their old values.
                            if (i == size - 1) {//最后一个数据的信息用于请求下一页
                                lastFeedId = item.getFeedId();
                                lastScore = item.getScore();
                            }
                            // Recording the key keeps a following pull-up page from showing this
                            // pair again. A refresh with any other action clears the set in
                            // toNewsBeans.
                            shownKeys.add(buildFeedKey(item.getSocialId(), item.getFeedId()));
                            visibleList.add(item);
                        }
                    }
                    // A type 5 footer with loading type 1 is appended after the cached items.
                    CircleNewsBean loadMoreItem = new CircleNewsBean(5);
                    loadMoreItem.setLoadingType(1);
                    list.add(loadMoreItem);
                    // The cached items count as page 1, so the next pull-up load asks for page 2.
                    nextPage = 2;
                    view.appendData(list);
                } else {
                    visibleList = new ArrayList<>();
                    visibleList.add(new CircleNewsBean(6));
                }
                view.appendData(visibleList);
            }
        }
    }

    /**
     * Starts the asynchronous cache read for this page's cache key. The result arrives in
     * CircleCacheCallback.
     */
    @Override
    protected Future getRequest() {
        return CircleNewsCache.getInstance().loadCache(getCacheKey(), new CircleCacheCallback());
    }

    //刷新数据
    @Override
    protected RequestHandle requestPage(int refreshAction) {
        // On the hot page, label tags are fetched with every refresh except a pull-up load.
        if (pageType == 1 && refreshAction != 3) {
            CircleLabelChoiceCache.getInstance().fetchLabelTags();
        }

        RequestHandle request = null;
        switch (pageType) {
            // The follow channel pages by the last feed id.
            case 0: {//关注
                request = BrowserRepository.getInstance()
                        .channelFollow(getPageSize(), getRefreshLastId(refreshAction)
                                , new ChannelFollowCallback(refreshAction));
                break;
            }
            // The hot channel pages by a score string instead of a page number.
            case 1: {//热点
                request = BrowserRepository.getInstance().channelHot(
                        getRefreshScore(refreshAction), getPageSize(), new ChannelHotCallback(refreshAction));
                break;
            }
            case 2: {//热门圈子
                int page = getNextPage(refreshAction);
                request = BrowserRepository.getInstance().socialAllHotFeed(
                        getNextPage(refreshAction), getPageSize(), new AllHotFeedCallback(refreshAction, page));
                break;
            }
            case 3: {//某个圈子的最新
                // One circle's newest feed sends the circle id together with the page number.
                request = BrowserRepository.getInstance().socialNewFeed(getSocialId(), getNextPage(refreshAction)
                        , getPageSize(), new NewFeedCallback(refreshAction));
                break;
            }
            case 4: {//某个圈子的热点
                int page = getNextPage(refreshAction);
                // One circle's hot feed sends the circle id and the page number computed just
                // above.
                request = BrowserRepository.getInstance().socialHotFeed(
                        getSocialId(), page, getPageSize(), new HotFeedCallback(refreshAction));
                break;
            }
            default:
                request = BrowserRepository.getInstance().channelFollow(
                        getPageSize(), getRefreshLastId(refreshAction), new ChannelFollowCallback(refreshAction));
                break;
        }
        //除上拉加载以外，其他刷新需要显示loading
        if (refreshAction != 3) {
            view.showLoadingView();
        }
        //打点：刷新原因
        FeedReporter.getInstance().reportFeedRefresh(refreshAction, pageType);
        //刷新：加载中状态更新
        refreshLoadingItems(refreshAction);
        return request;
    }

    @Override
    protected boolean isRefreshAllowed(int refreshAction) {
        // Answers false for every refresh action.
        return false;
    }

    @Override
    public void onBindItem(BaseRefreshRecyclerViewHolder helper, CircleNewsBean item) {
        // Binding depends on the class of the item view. Video items are also submitted to the
        // exposure dispatcher each time they are bound.
        super.onBindItem(helper, item);
        View view = helper.itemView;
        if (view instanceof VideoItemView) {
            ((VideoItemView) view).bindItem(helper, item);
            //收集feed展现到用户面前的信息
            tracker.submit(item);
        } else if (view instanceof CircleLoadMoreView) {
            ((CircleLoadMoreView) view).setLoadMoreState(helper, item.getLoadingType());
        } else if (view instanceof CircleLabelView) {
            ((CircleLabelView) view).bindLabels(this, helper, item.getChoiceBean());
        }
    }

    @Override
    public void onItemClick(BaseRefreshAdapter helper, final View view, int position) {
        super.onItemClick(helper, view, position);
        // Rapid repeat clicks and positions outside the list are ignored.
        if (ClickUtil.isInvalidClick(view, ClickUtil.CLICK_INTERVAL) || position < 0 || position >= dataList.size()) {
            return;
        }
        final CircleNewsBean item = dataList.getItem(position);
        if (view instanceof VideoItemView) {
            // Only items with a positive server type open the detail page; other items ignore the
            // tap.
            if (item.getServerType() > 0) {
                // The ids and URL are read now because the runnable runs after the delay.
                final long socialId = item.getSocialId();
                final long feedId = item.getFeedId();
                final String videoUrl = item.getVideoPlayUrl();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The player holder is given the URL and the player view before the detail
                        // page opens.
                        VideoPlayerHolder.getInstance().updatePosition(videoUrl, view.findViewById(R.id.vp_video_player));
                        CircleNavigator.startNewsDetail(view.getContext(), socialId, feedId, false, pageType);
                    }
                }, getPlayDelay());
                // Feed action 2 is reported for opening the detail page, and only on the follow
                // and hot pages.
                reportFeedAction(2);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseRefreshAdapter adapter, final View clickView, int position) {
        if (ClickUtil.isInvalidClick(clickView, ClickUtil.CLICK_INTERVAL)
                || position < 0 || position >= dataList.size()) {
            return;
        }
        final BaseViewHolder holder = adapter.getViewHolderAt(position);
        //点击封面时，若视频区域刚被点击过则忽略
        if (clickView == holder.getView(R.id.thumb) && ClickUtil.isInvalidClick(holder.getView(R.id.surface_container), ClickUtil.CLICK_INTERVAL)) {
            return;
        }
        final CircleNewsBean item = dataList.getItem(position);
        final long socialId = item.getSocialId();
        final long feedId = item.getFeedId();
        final String linkUrl = item.getLinkUrl();
        final String videoUrl = item.getVideoPlayUrl();
        int id = clickView.getId();
        // A non-negative index means the id is one of NewsActionIds's item ids. Together with
        // iv_single, these open the photo viewer.
        int itemId = NewsActionIds.indexOfItemId(id);
        if (itemId >= 0 || id == R.id.iv_single) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CircleNavigator.openPhotoLook(item, holder, clickView, 0);
                }
            }, getPlayDelay());
            reportFeedAction(3);
        } else if (id == R.id.tv_ep_content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerHolder.getInstance().updatePosition(videoUrl, holder.getView(R.id.vp_video_player));
                    // Inside this runnable, view is the presenter's view field, not the clicked
                    // child.
                    CircleNavigator.startNewsDetail(view.getContext(), socialId, feedId, false, pageType);
                }
            }, getPlayDelay());
            reportFeedAction(2);
        } else if (id == R.id.ll_header_title) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CircleNavigator.startCircleDetail(clickView.getContext(), socialId, item.getSocialName(), pageType);
                }
            }, getPlayDelay());
            reportFeedAction(1);
        } else if (id == R.id.tv_ep_content) {
            // no code
        } else if (id == R.id.thumb || id == R.id.surface_container) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A playable URL opens the video player. Otherwise the item's link opens in a
                    // web page with the video-link title.
                    if (VideoUrlChecker.isPlayableUrl(videoUrl)) {
                        VideoPlayerHolder.getInstance().updatePosition(videoUrl, holder.getView(R.id.vp_video_player));
                        CircleNavigator.startVideoPlayer(clickView.getContext(), item, pageType);
                    } else {
                        CircleNavigator.openInfoWeb(clickView.getContext(), item.getLinkUrl(),
                                view.getResources().getString(R.string.web_detail_video_link_title));
                    }
                }
            }, getPlayDelay());
            reportFeedAction(4);
            // Video clicks have their own report besides the feed action.
            FeedReporter.getInstance().reportVideoClick(pageType);
        } else if (id == R.id.tv_reload || id == R.id.tv_replay) {
            final MtGsyVideoPlayer video = holder.getView(R.id.vp_video_player);
            // Playback starts in place on Wi-Fi, or when VideoPlayPolicy asks for no confirmation.
            // Otherwise the full player page opens after the delay.
            if (NetUtil.isWifiConnected(clickView.getContext()) || (!VideoPlayPolicy.getInstance().isConfirmNeeded())) {
                video.onClickStartIcon();
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerHolder.getInstance().updatePosition(item.getVideoPlayUrl(), video);
                        CircleNavigator.startVideoPlayer(clickView.getContext(), item, pageType);
                    }
                }, getPlayDelay());
                reportFeedAction(4);
            }
        } else if (id == R.id.iv_praise || id == R.id.tv_praise) {
            // The requested state is the inverse of the current one. The like report is sent even
            // when toggleLike skips a request.
            toggleLike(socialId, feedId, !item.isLike());
            FeedReporter.getInstance().reportFeedLike(item);
        } else if (id == R.id.iv_comment || id == R.id.tv_comment) {
            FeedReporter.getInstance().reportFeedComment(item);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerHolder.getInstance().updatePosition(videoUrl, holder.getView(R.id.vp_video_player));
                    CircleNavigator.startNewsDetail(clickView.getContext(), socialId, feedId, true, pageType);
                }
            }, getPlayDelay());
            reportFeedAction(5);
        } else if (id == R.id.bt_share || id == R.id.tv_share) {
            // The 1 passed as the last argument is the same value the long-press share uses.
            CircleNavigator.shareNews(clickView.getContext(), item, 1);
            FeedReporter.getInstance().reportCircleUpload("feed_share", socialId, feedId);
        } else if (id == R.id.tv_load_more_failed) {//如果是加载更多失败，再重新加载
            // Load more is switched back on, and a pull-up load is requested again after a failed
            // one.
            view.setEnableLoadMoreRefresh(true);
            refresh(3);
        } else if (id == R.id.tv_expand_tips) {
            // The content is measured in UTF-8 bytes after links, newlines and surrounding
            // whitespace are removed. Text over 1152 bytes opens the detail page; shorter text
            // expands in place. For example, 400 CJK characters (3 bytes each, 1200 bytes) open
            // the detail page, while 300 (900 bytes) toggle the expansion.
            boolean isShowTips = false;
            String content = HtmlTextUtils.removeLinks(item.getText()).replace("\n", "");
            content = HtmlTextUtils.trimWhitespace(content);
            int len = 0;
            if (!TextUtils.isEmpty(content)) {
                try {
                    // If encoding fails, len stays 0, so the text is toggled in place.
                    len = content.getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                }
            }
            if (len > 1152) {
                isShowTips = true;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerHolder.getInstance().updatePosition(videoUrl, holder.getView(R.id.vp_video_player));
                        CircleNavigator.startNewsDetail(view.getContext(), socialId, feedId, false, pageType);
                    }
                }, getPlayDelay());
                reportFeedAction(2);
            }
            if (!isShowTips) {
                View contentV = holder.getView(R.id.tv_ep_content);
                if (contentV instanceof NewsExpandableTextView) {
                    ((NewsExpandableTextView) contentV).toggleExpand();
                }
            }
        } else if (id == R.id.iv_negative_close) {
            // The not-interested menu keeps the position so the chosen item can be removed.
            showNotInterestedMenu(position);
        }
        // Feed click and upload are reported only for the photo, header, content and comment ids.
        // Video, like and share report on their own branches.
        if (itemId >= 0 || id == R.id.iv_single || id == R.id.ll_header_title || id == R.id.tv_ep_content
                || id == R.id.iv_comment || id == R.id.tv_comment) {
            FeedReporter.getInstance().reportFeedClick(item, position);
            FeedReporter.getInstance().reportCircleUpload("feed_click", socialId, feedId);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Only a long press on the content text opens the copy and share menu and returns true to
        // consume the event. Any other long press returns false.
        if (view.getId() == R.id.tv_ep_content // 长按了内容
                && position >= 0 && position < dataList.size()) {
            CircleNewsBean item = dataList.getItem(position);
            if (actionMenu != null) {
                actionMenu.dismiss();
            }
            // A new menu is created for each long press after the old one is dismissed.
            actionMenu = new CommentPopupMenu();

            List<String> data = new ArrayList<>();
            List<Integer> ids = new ArrayList<>();
            Context context = this.view.getContext();
            data.add(context.getResources().getString(R.string.module_news_dialog_copy));
            data.add(context.getResources().getString(R.string.module_news_dialog_share));
            ids.add(R.id.id_copy);
            ids.add(R.id.id_share);
            actionMenu.show(this.view.getContext(), data, ids, new ItemActionListener(item));
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().removeListener(accountObserver);
        if (actionMenu != null) {
            actionMenu.dismiss();
        }
        if (bubbleDialog != null) {
            bubbleDialog.dismiss();
        }
        if (networkListener != null) {
            NetUtil.removeNetworkListener(networkListener);
        }
    }

    //====================== Not-Interested Menu ======================

    private class ItemActionListener implements AdapterView.OnItemClickListener {
        /**
         * The item captured when the menu opened; copy and share act on it.
         */
        private CircleNewsBean bean;
        /**
         * Set only by the two-argument constructor. For the long-press menu it stays 0, and only
         * the report row reads it.
         */
        private int position;

        ItemActionListener(CircleNewsBean bean) {
            this.bean = bean;
        }

        ItemActionListener(CircleNewsBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
            if (id == R.id.id_copy) {
                ClipboardManager clipboard = (ClipboardManager) CircleNewsListPresenter.this.view.getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null) {
                    return;
                }
                String plainText = HtmlTextUtils.removeLinks(bean.getText());
                // The clipboard gets the item text with its links removed.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, plainText));
            } else if (id == R.id.id_share) {
                CircleNavigator.shareNews(CircleNewsListPresenter.this.view.getContext(), bean, 1);
                FeedReporter.getInstance().reportCircleUpload("feed_share", bean.getSocialId(), bean.getFeedId());
            } else if (id == R.id.id_report) {
                // The position is checked again because the list may have changed while the menu
                // was open. The item removed is whichever one sits at that position now.
                if (actionMenu != null && position >= 0 && position < dataList.size()) {
                    CircleNewsBean feedItem = dataList.getItem(position);
                    if (feedItem != null) {
                        long feedId = feedItem.getFeedId();
                        // Recording the dislike makes later cache loads skip this feed.
                        NewsRepository.getInstance().addDislike(String.valueOf(feedId));
                        FeedReporter.getInstance().reportNotLike(feedId);
                        FeedReporter.getInstance().reportNegativeFeedback(feedId, feedItem.getSocialName());
                        removeItem(position);
                    }
                }
            }
        }
    }

    /**
     * Shows one row, "not interested", whose id is id_report, and passes the position so the
     * listener can remove that item.
     */
    private void showNotInterestedMenu(int position) {
        final CircleNewsBean item = dataList.getItem(position);
        if (actionMenu != null) {
            actionMenu.dismiss();
        }
        actionMenu = new CommentPopupMenu();
        List<String> data = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        data.add(view.getContext().getResources().getString(R.string.translate_not_interested));
        ids.add(R.id.id_report);
        actionMenu.show(view.getContext(), data, ids, new ItemActionListener(item, position));
    }

    //====================== 自定义标签 ======================

    //找列表中标签widget所在item的位置
    private int findLabelPosition() {
        // Returns the index of the first type 12 label item, or -1 when there is none.
        int position = -1;
        for (int i = 0; i < dataList.size(); i++) {
            int type = dataList.getItem(i).getItemType();
            if (type == 12) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * The label item is removed only when at least one label was chosen, and the choice is then
     * uploaded and reported. removeItem ignores a position of -1.
     */
    public void onLabelsConfirmed(BaseViewHolder holder) {
        List<LabelTagEntity> choice = collectSelectedLabels(holder);
        int position = findLabelPosition();
        if (choice != null && choice.size() > 0) {
            removeItem(position);
            //选择的标签上传给服务器
            FeedReporter.getInstance().uploadLabelTags(choice);
            FeedReporter.getInstance().reportUserTags(choice);
        }
    }

    //收集选择的标签
    private List<LabelTagEntity> collectSelectedLabels(BaseViewHolder holder) {
        //遍历子View，
        ViewGroup[] lineContainers = {
                (ViewGroup) holder.getView(R.id.ll_line_1),
                (ViewGroup) holder.getView(R.id.ll_line_2),
                (ViewGroup) holder.getView(R.id.ll_line_3),
        };
        List<LabelTagEntity> labels = new ArrayList<>();
        for (ViewGroup container : lineContainers) {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View labelView = container.getChildAt(i);
                //当前是否选择了
                boolean sel = (boolean) labelView.getTag(R.id.id_label_sel);
                LabelTagEntity label = (LabelTagEntity) labelView.getTag(R.id.id_label_data);
                if (sel && label != null) {
                    labels.add(label);
                }
            }
        }
        return labels;
    }

    private int getPlayDelay() {
        // Example: DELAY_MS gives a 300 ms wait before navigation while the setting is open, and
        // none otherwise.
        return AppSettings.getInstance().isOpen() ? DELAY_MS : 0;
    }

    private void reportFeedAction(int action) {
        // Feed actions are posted only for the follow (0) and hot (1) pages.
        if (pageType == 1 || pageType == 0) {
            CircleNavigator.postFeedEvent(action);
        }
    }

    //====================== 网络数据请求 ======================
    //获取上一页最后一条数据的id，在不同页面不同刷新状态是要做不同的处理,
    private long getRefreshLastId(int refreshAction) {
        // A pull-up load (3) always sends the stored id. Actions 0, 1, 2 and 4 send it only on the
        // hot page, and any other action sends 0. Example: a follow-page refresh with action 1
        // sends 0 and gets the first page, while action 3 sends lastFeedId.
        long lastFeedId = 0;
        switch (refreshAction) {
            case 0:
            case 1:
            case 2:
            case 4:
                if (pageType == 1) {
                    lastFeedId = getLastFeedId();
                }
                break;
            //上拉
            case 3:
                lastFeedId = getLastFeedId();
                break;
        }
        Logger2.d(TAG, "refreshType=" + refreshAction + ",getLastItemId="
                + lastFeedId + ",mPageType=" + pageType);
        return lastFeedId;
    }

    private String getRefreshScore(int refreshAction) {
        // Same rule as getRefreshLastId, but action 5 also sends the stored score on the hot page
        // when the FuncManager flag feed_next_page_auto_refresh is on. Otherwise the score is "".
        String score = "";
        switch (refreshAction) {
            case 0:
            case 1:
            case 2:
            case 4:
                if (pageType == 1) {
                    score = getLastScoreText();
                }
                break;
            case 3:
                score = getLastScoreText();
                break;
            case 5:
                boolean needAutoRefresh = FuncManager.getInstance().getBoolean("feed_next_page_auto_refresh", false);
                if (needAutoRefresh && pageType == 1) {
                    score = getLastScoreText();
                }
                break;
        }
        Logger2.d(TAG, "refreshType=" + refreshAction + ",getScore="
                + score + ",mPageType=" + pageType);
        return score;
    }

    private long getLastFeedId() {
        return this.lastFeedId;
    }

    //分数排序刷新中有用到
    private String getLastScoreText() {
        // Uses the default-locale NumberFormat with grouping off, so 12345.678 becomes "12345.678"
        // and not "12,345.678". The default of three fraction digits rounds 0.12345 to "0.123",
        // and the decimal mark follows the locale.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(false);
        return formatter.format(lastScore);
    }

    //此次加载的页数
    private int getNextPage(int refreshAction) {
        // Example: with nextPage 3, action 3 gives 3, while action 1 gives 1.
        int next = nextPage;
        if (refreshAction != 3) {
            next = 1;
        }
        Logger2.d(TAG, "refreshType=" + refreshAction + ",nextPage="
                + next + ",mPageType=" + pageType);
        return next;
    }

    private int getPageSize() {
        return PAGE_SIZE;
    }

    private long getSocialId() {
        return this.socialId;
    }

    //是否需要缓存
    private boolean shouldCache(int action) {
        // Pull-up pages are not cached, so the cache holds only the first page of the latest
        // refresh.
        return action != 3;
    }

    //======缓存相关=======
    private List<CircleNewsBean> toNewsBeans(int refreshAction, List<DataEntity> entities) {
        // Any load other than pull-up starts a fresh list, so the duplicate filter is cleared.
        if (refreshAction != 3) {
            shownKeys.clear();
        }
        // Null entities give null, which callers pass on as a failed load. An empty list gives an
        // empty result and still stamps the request time.
        List<CircleNewsBean> visibleList = null;
        if (entities != null) {
            visibleList = new ArrayList<CircleNewsBean>();

            // Every entity goes into cacheList, but only keys not yet shown go into visibleList.
            // Example: A, B and A2 with A's key give visible A and B, while A2 is cached and
            // becomes the cursor.
            List<CircleNewsBean> cacheList = new ArrayList<>();
            int size = entities.size();
            for (int i = 0; i < size; i++) {
                DataEntity dataEntity = entities.get(i);
                String key = buildFeedKey(dataEntity.getSocial_id(), dataEntity.getFeed_id());
                //服务器返回的数据
                CircleNewsBean item = new CircleNewsBean(dataEntity);
                // The circle name from the arguments fills items that lack one.
                if (!TextUtils.isEmpty(socialName) && TextUtils.isEmpty(item.getSocialName())) {
                    item.setSocialName(socialName);
                }
                item.setPageType(pageType);
                cacheList.add(item);
                //如果没在展示数据集合里
                if (!shownKeys.contains(key)) {
                    visibleList.add(item);
                    shownKeys.add(key);
                }
            }
            if (shouldCache(refreshAction) && cacheList.size() > 0) {
                CircleNewsCache.getInstance().saveCache(getCacheKey(), cacheList);
            }
            // The cursor comes from the last entity even when that entity was filtered as a
            // duplicate.
            if (cacheList.size() > 0) {
                CircleNewsBean lastItem = cacheList.get(cacheList.size() - 1);
                lastFeedId = lastItem.getFeedId();
                lastScore = lastItem.getScore();
            }
            setLastRequestTime(System.currentTimeMillis());
        }
        // On a hot-page load other than pull-up that produced items, the label widget is inserted
        // after the first item when the cached choice has tags. Index 1 is valid because the list
        // is non-empty.
        if (pageType == 1 && visibleList != null && visibleList.size() > 0
                && refreshAction != 3) {
            CircleLabelChoiceBean choice = CircleLabelChoiceCache.getInstance().getCachedChoice();
            if (choice != null && choice.getLabelTagEntities() != null && choice.getLabelTagEntities().size() > 0) {
                CircleNewsBean labelItem = new CircleNewsBean(12);
                labelItem.setChoiceBean(choice);
                visibleList.add(1, labelItem);
            }
        }
        return visibleList;
    }

    private String buildFeedKey(long socialId, long feedId) {
        // Example: social 12 and feed 345 give "12_345".
        return socialId + "_" + feedId;
    }

    private String getCacheKey() {
        // Example: type 3 for circle 88 gives "circle_news_cache_3_88", and type 1 gives
        // "circle_news_cache_1".
        return (pageType == 4 || pageType == 3)
                ? "circle_news_cache_" + pageType + "_" + getSocialId()
                : "circle_news_cache_" + pageType;
    }

    //=========回调处理请求到的数据=====
    //1.加载页面
    private void onDataLoaded(int refreshAction, List<CircleNewsBean> dataList) {
        // The parameter dataList shadows the field; this.dataList is the presenter's list. Status
        // 1 is passed for a non-null result and 2 for null. Old footers are then removed before a
        // new one is added.
        if (view != null) {
            //刷新ui中的数据
            int changedPosition = findChangedIndex(dataList);
            view.onDataLoaded(refreshAction, dataList != null ? 1 : 2, dataList, changedPosition);
            removeLoadingItems();
            boolean isEmpty = this.dataList.size() == 0;
            boolean noneNew = (dataList == null);
            boolean hasNew = (dataList != null && dataList.size() > 0);
            // An empty list after the load shows the end item and turns load more off.
            if (isEmpty) {//数据为空添加结束页
                appendEndItem();
                setLoadMoreEnabled(false);
            } else {
                if (view.getLoadMoreEnabled()) {
                    // A failed pull-up load gets a type 3 footer, and a load with new items gets a
                    // type 1 footer. Both happen only while load more is on.
                    if (noneNew && refreshAction == 3) {
                        appendLoadingItem(3);
                    } else if (hasNew) {
                        appendLoadingItem(1);
                    }
                }
                if (hasNew) {
                    if (refreshAction != 3 && loadListener != null) {
                        loadListener.onFinished();
                    }
                }
            }
        }
    }


    //判断新数据与已展示数据是否有变化
    private int findChangedIndex(List<CircleNewsBean> dataList) {
        // Returns 1 when any position held by both the old and the new list has a different feed
        // id, and 0 otherwise. A null or empty result gives 0, as does the follow page's single
        // type 7 recommend item. Example: old 10, 11 and new 10, 12, 13 differ at index 1, so the
        // result is 1.
        int changedPosition = 0;
        if (dataList != null && dataList.size() != 0) {
            if (pageType != 0 || dataList.size() != 1
                    || dataList.get(0).getItemType() != 7) {
                List<CircleNewsBean> visibleList = this.dataList.getItems();
                for (int i = 0; i < dataList.size(); i++) {
                    CircleNewsBean newBean = dataList.get(i);
                    if (i < visibleList.size()) {
                        CircleNewsBean oldBean = visibleList.get(i);
                        if (oldBean.getFeedId() != newBean.getFeedId()) {
                            changedPosition = 1;
                            break;
                        }
                    }
                }
            }
        }
        return changedPosition;
    }

    //1.关注页数据为空调取推荐圈子接口
    private class RecommendCallback implements ResponseCallback<SocialRecommendResponse> {
        private int refreshAction;

        RecommendCallback(int refreshAction) {
            this.refreshAction = refreshAction;
        }

        @Override
        public void onFinished(NetResponse<SocialRecommendResponse> result) {
            List<CircleNewsBean> dataList = null;
            SocialRecommendResponse response;
            if (result != null && (response = result.getValue()) != null
                    && response.isOk()) {
                SocialRecommendResponse.Response item = response.getResponse();
                if (item != null) {
                    List<SocialEntity> datas = item.getList();
                    if (datas != null && datas.size() > 0) {
                        CircleNewsBean recommendItem = new CircleNewsBean(7);
                        recommendItem.setRecommendResponse(datas);
                        dataList = new ArrayList<>();
                        dataList.add(recommendItem);
                        setLoadMoreEnabled(false);
                        setLastRequestTime(System.currentTimeMillis());
                        CircleNewsCache.getInstance().deleteCache(getCacheKey());
                    }
                }
            }
            onDataLoaded(refreshAction, dataList);
        }
    }

    /**
     * 推荐圈子接口数据解析
     */
    private class RecommendResponseParser implements ResponseConverter {
        @Override
        public Object convertResponseBody(String responseString) {
            return parseRecommend(responseString);
        }

        @Override
        public Object defaultResponseBody() {
            return loadDefaultRecommend();
        }

        public SocialRecommendResponse parseRecommend(String responseString) {
            // Returns the parsed response only when the meta code is 0 and the list is non-empty,
            // and null otherwise.
            Gson gson = new Gson();
            SocialRecommendResponse recommend = gson.fromJson(responseString, SocialRecommendResponse.class);
            if (recommend != null && recommend.getMeta() != null && recommend.getMeta().getCode() == 0) {
                SocialRecommendResponse.Response response = recommend.getResponse();
                if (response != null && response.getList() != null && response.getList().size() > 0) {
                    return recommend;
                }
            }
            return null;
        }

        public SocialRecommendResponse loadDefaultRecommend() {
            // Parses the asset file circle_page_square.json into a recommend response.
            Gson gson = new Gson();
            Context context = AppContextProvider.getContext();
            String responseString = FileUtils2.readFromAssets(context, "circle_page_square.json");
            return gson.fromJson(responseString, SocialRecommendResponse.class);
        }

    }

    private class AllHotFeedCallback implements ResponseCallback<SocialAllHotFeedResponse> {
        private int refreshAction;
        /**
         * Set from the page requested. The outer nextPage must be written by its qualified name
         * because this field shadows it.
         */
        private int nextPage;

        AllHotFeedCallback(int refreshAction, int nextPage) {
            this.refreshAction = refreshAction;
            this.nextPage = nextPage;
        }

        @Override
        public void onFinished(NetResponse<SocialAllHotFeedResponse> result) {
            List<CircleNewsBean> dataList = null;
            SocialAllHotFeedResponse response;
            if (result != null && (response = result.getValue()) != null
                    && response.isOk()) {
                SocialAllHotFeedResponse.Response item = response.getResponse();
                if (item != null) {
                    if (item.getCurrent_page() > 0) {
                        CircleNewsListPresenter.this.nextPage = item.getCurrent_page() + 1;
                    }
                    setLoadMoreEnabled(item.getHas_next_page() == 1);
                    List<DataEntity> datas = item.getList();
                    dataList = toNewsBeans(refreshAction, datas);
                }
            }
            onDataLoaded(refreshAction, dataList);
        }
    }

    private class HotFeedCallback implements ResponseCallback<SocialHotFeedResponse> {
        private int refreshAction;

        HotFeedCallback(int refreshAction) {
            this.refreshAction = refreshAction;
        }

        @Override
        public void onFinished(NetResponse<SocialHotFeedResponse> result) {
            List<CircleNewsBean> dataList = null;
            SocialHotFeedResponse response;
            if (result != null && (response = result.getValue()) != null
                    && response.isOk()) {
                SocialHotFeedResponse.Response item = response.getResponse();
                if (item != null) {
                    if (item.getCurrent_page() > 0) {
                        nextPage = item.getCurrent_page() + 1;
                    }
                    setLoadMoreEnabled(item.getHas_next_page() == 1);
                    List<DataEntity> datas = item.getList();
                    dataList = toNewsBeans(refreshAction, datas);
                }
            }
            onDataLoaded(refreshAction, dataList);
        }
    }

    private class NewFeedCallback implements ResponseCallback<SocialNewFeedResponse> {
        private int refreshAction;

        NewFeedCallback(int refreshAction) {
            this.refreshAction = refreshAction;
        }

        @Override
        public void onFinished(NetResponse<SocialNewFeedResponse> result) {
            List<CircleNewsBean> dataList = null;
            SocialNewFeedResponse response;
            if (result != null && (response = result.getValue()) != null && response.isOk()) {
                SocialNewFeedResponse.Response item = response.getResponse();
                if (item != null) {
                    if (item.getCurrent_page() > 0) {
                        nextPage = item.getCurrent_page() + 1;
                    }
                    setLoadMoreEnabled(item.getHas_next_page() == 1);
                    List<DataEntity> datas = item.getList();
                    dataList = toNewsBeans(refreshAction, datas);
                }
            }
            onDataLoaded(refreshAction, dataList);
        }
    }

    private class ChannelHotCallback implements ResponseCallback<ChannelHotResponse> {
        private int refreshAction;

        ChannelHotCallback(int refreshAction) {
            this.refreshAction = refreshAction;
        }

        @Override
        public void onFinished(NetResponse<ChannelHotResponse> result) {
            List<CircleNewsBean> dataList = null;
            ChannelHotResponse response;
            if (result != null && (response = result.getValue()) != null && response.isOk()) {
                ChannelHotResponse.Response item = response.getResponse();
                if (item != null) {
                    setLoadMoreEnabled(item.getHas_next_page() == 1);
                    List<DataEntity> datas = item.getList();
                    dataList = toNewsBeans(refreshAction, datas);
                }
            }
            onDataLoaded(refreshAction, dataList);
        }
    }

    //刷新关注页面数据
    private class ChannelFollowCallback implements ResponseCallback<ChannelFollowResponse> {
        private int refreshAction;

        ChannelFollowCallback(int refreshAction) {
            this.refreshAction = refreshAction;
        }

        @Override
        public void onFinished(NetResponse<ChannelFollowResponse> result) {
            boolean handled = false;
            List<CircleNewsBean> dataList = null;
            ChannelFollowResponse response;
            if (result != null) {
                if ((response = result.getValue()) != null && response.isOk()) {
                    ChannelFollowResponse.Response item = response.getResponse();
                    if (item != null) {
                        List<DataEntity> datas = item.getList();
                        setLoadMoreEnabled(item.getHas_next_page() == 1);
                        if (refreshAction != 3 && datas != null && datas.size() == 0) {
                            handled = true;
                            //请求并转换圈子推荐的数据，推荐圈子数据是另外一个接口，
                            BrowserRepository.getInstance().socialRecommend(new RecommendCallback(5)
                                    , new RecommendResponseParser());
                        } else {
                            dataList = toNewsBeans(refreshAction, datas);
                        }
                    }
                }
            }
            if (!handled) {
                onDataLoaded(refreshAction, dataList);
            }
        }
    }

    private void refreshLoadingItems(int refreshAction) {
        // Walks the list backwards and sets every type 5 footer to loading type 2. Adapter
        // positions are offset by the header count.
        if (refreshAction == 3) {
            List<CircleNewsBean> visibleList = dataList.getItems();
            if (visibleList != null && visibleList.size() > 0) {
                for (int i = visibleList.size() - 1; i >= 0; i--) {
                    CircleNewsBean item = visibleList.get(i);
                    if (item.getItemType() == 5) {
                        item.setLoadingType(2);
                        adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + i);
                    }
                }
            }
        }
    }

    //原来数据集合中，移除加载中和结束类型的item
    private void removeLoadingItems() {
        // Iterating from the end keeps the removals from shifting indices not yet visited. Types 5
        // and 6 are the footers this presenter adds.
        List<CircleNewsBean> visibleList = dataList.getItems();
        if (visibleList != null && visibleList.size() > 0) {
            for (int i = visibleList.size() - 1; i >= 0; i--) {
                CircleNewsBean item = visibleList.get(i);
                if (item.getItemType() == 5
                        || item.getItemType() == 6) {
                    visibleList.remove(i);
                    adapter.notifyItemRemoved(adapter.getHeaderLayoutCount() + i);
                }
            }
        }
    }

    //添加滑动更多结束item到数据集合
    private void appendEndItem() {
        int itemType = 6;
        CircleNewsBean loadMoreItem = new CircleNewsBean(itemType);
        // The end item is added directly to the item list, and the whole adapter is refreshed.
        dataList.getItems().add(loadMoreItem);
        adapter.notifyDataSetChanged();
    }

    //添加滑动更多加载item到数据集合
    private void appendLoadingItem(int type) {
        int itemType = 5;
        CircleNewsBean loadMoreItem = new CircleNewsBean(itemType);
        loadMoreItem.setLoadingType(type);
        dataList.getItems().add(loadMoreItem);
        // The inserted position is the new last index plus the header count. Example: 3 items
        // after the add and 1 header give position 3.
        adapter.notifyItemRangeInserted(dataList.size() - 1 + adapter.getHeaderLayoutCount(), 1);
    }

    private void setLoadMoreEnabled(boolean enabled) {
        // Does nothing once the view is detached.
        if (view != null) {
            Logger2.d(TAG, "updateLoadMoreEnable=" + enabled + ",mPageType=" + pageType);
            view.setEnableLoadMoreRefresh(enabled);
        }
    }

    private void removeItem(int index) {
        if (view != null && adapter != null) {
            // Out-of-range indices are ignored. If the list is then empty or holds only a type 5
            // footer, a pull-up load is requested to refill it.
            if (index >= 0 && index < dataList.size()) {
                dataList.removeItem(index);
                int curPosition = index + adapter.getHeaderLayoutCount();
                adapter.notifyItemRemoved(curPosition);
                if (dataList.size() == 0 || dataList.size() == 1 && dataList.getItem(0).getItemType() == 5) {
                    refresh(3);
                }
            }
        }
    }

    //====================== Like ======================
    //点赞、取消点赞
    private void toggleLike(final long socialId, final long feedId, final boolean like) {
        // Skipped while the key is in likingKeys. Otherwise the request is sent and the UI changes
        // at once; the callback rolls it back on failure.
        boolean doing = likingKeys.contains(likeKey(socialId, feedId));
        if (!doing) {
            if (like) {
                BrowserRepository.getInstance().feedLike(feedId, socialId, new FeedLikeCallback(socialId, feedId));
            } else {
                BrowserRepository.getInstance().feedLikeCancel(feedId, socialId, new FeedLikeCancelCallback(socialId, feedId));
            }
            updateLikeUi(socialId, feedId, like);
        }
    }

    private void updateLikeUi(long socialId, long feedId, boolean like) {
        // The first item matching both ids gets the new flag and a count changed by one, and the
        // praise views on its holder are rebound. position is incremented before the check, so it
        // equals the index of the match.
        List<CircleNewsBean> items = dataList.getItems();
        CircleNewsBean foundItem = null;
        int position = -1;
        for (CircleNewsBean item : items) {
            position++;
            if (item.getSocialId() == socialId && item.getFeedId() == feedId) {
                item.setLike(like);
                long likeNumber = item.getLikeNumber();
                item.setLikeNumber(like ? (likeNumber + 1) : (likeNumber - 1));
                foundItem = item;
                break;
            }
        }
        if (foundItem != null && position >= 0 && position < dataList.size()) {
            BaseViewHolder mHolder = adapter.getViewHolderAt(position);
            if (mHolder != null && mHolder instanceof BaseRefreshRecyclerViewHolder) {
                NewsActionIds.bindPraise((BaseRefreshRecyclerViewHolder) mHolder, foundItem, true);
            }
        }
    }

    //点赞、取消点赞接口状态回调（socialId + “_” + feedId）
    private class FeedLikeCallback implements ResponseCallback<FeedLikeResponse> {
        private long socialId;
        private long feedId;

        FeedLikeCallback(long socialId, long feedId) {
            this.socialId = socialId;
            this.feedId = feedId;
        }

        @Override
        public void onFinished(NetResponse<FeedLikeResponse> result) {
            boolean ok = false;
            if (result != null) {
                FeedLikeResponse response = result.getValue();
                if (response != null) {
                    CommonResponse.Meta meta = response.getMeta();
                    if (meta != null) {
                        int code = meta.getCode();
                        ok = (code == 0 || code == 13101);
                    }
                }
            }
            if (!ok) {
                updateLikeUi(socialId, feedId, false);
                likingKeys.remove(likeKey(socialId, feedId));
            }
        }
    }

    private class FeedLikeCancelCallback implements ResponseCallback<FeedLikeCancelResponse> {
        private long socialId;
        private long feedId;

        FeedLikeCancelCallback(long socialId, long feedId) {
            this.socialId = socialId;
            this.feedId = feedId;
        }

        @Override
        public void onFinished(NetResponse<FeedLikeCancelResponse> result) {
            boolean ok = false;
            if (result != null) {
                FeedLikeCancelResponse response = result.getValue();
                if (response != null) {
                    CommonResponse.Meta meta = response.getMeta();
                    if (meta != null) {
                        int code = meta.getCode();
                        ok = (code == 0 || code == 10101);
                    }
                }
            }
            if (!ok) {
                updateLikeUi(socialId, feedId, true);
                likingKeys.remove(likeKey(socialId, feedId));
            }
        }
    }

    private String likeKey(long socialId, long feedId) {
        // Uses the same "socialId_feedId" form as buildFeedKey.
        return String.valueOf(socialId + "_" + feedId);
    }

    //====================== Account / Network ======================

    private class AccountChangeObserver implements AccountManager.AccountListener {
        @Override
        public void onChanged() {
            Logger2.d(TAG, "AccountObserver onChanged");
            setLastRequestTime(0);
            lastScore = 0;
            lastFeedId = 0;
            nextPage = 1;
            if (view != null && pageType == 1) {
                CircleLabelChoiceCache.getInstance().reset();
            }
        }
    }

    private class NetworkChangeListener implements NetUtil.NetworkListener {
        @Override
        public void onNetworkChanged(boolean isConnected) {
            if (isConnected && pageType == 1) {
                CircleLabelChoiceCache.getInstance().uploadChoices();
            }
        }
    }
}
