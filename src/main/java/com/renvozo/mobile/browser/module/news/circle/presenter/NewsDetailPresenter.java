/*
 * Drives a feed detail screen whose list holds the feed row first, then an optional hot-comment
 * section, then a latest-comment section, then at most one loading or failure row at the end. A
 * full load (type 5) starts the feed-detail request and the first comment-page request one after
 * the other, and their callbacks may land in either order. Both callbacks share feedBean,
 * hotComments, latestComments and commentPage, and whichever callback arrives second is the one
 * that puts the comments on screen. Likes and new comments appear at once and are then confirmed
 * or rolled back by their response callbacks. init must run before any request, click or callback,
 * because activity, context and mainHandler are only set there.
 */
package com.renvozo.mobile.browser.module.news.circle.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.ClickUtil;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.lib.common.util.StringUtils;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.RequestHandle;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.account.UserInfo;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.NewsActionIds;
import com.renvozo.mobile.browser.module.news.circle.activity.NewsDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshAdapter;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshPresenter;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentBean;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentParentBean;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsDetailBean;
import com.renvozo.mobile.browser.module.news.circle.report.FeedReporter;
import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;
import com.renvozo.mobile.browser.module.news.circle.view.CircleLoadMoreView;
import com.renvozo.mobile.browser.module.news.circle.view.CommentItemRenderer;
import com.renvozo.mobile.browser.module.news.circle.view.CommentPopupMenu;
import com.renvozo.mobile.browser.module.news.circle.view.CommentToolBar;
import com.renvozo.mobile.browser.module.news.circle.view.LikeImageView;
import com.renvozo.mobile.browser.module.news.circle.view.VideoItemView;
import com.renvozo.mobile.browser.module.news.util.CountFormatter;
import com.renvozo.mobile.browser.module.news.util.HtmlTextUtils;
import com.renvozo.mobile.browser.module.repository.BrowserRepository;
import com.renvozo.mobile.browser.module.repository.entities.CommentEntity;
import com.renvozo.mobile.browser.module.repository.response.CommentCreateResponse;
import com.renvozo.mobile.browser.module.repository.response.CommentDestroyResponse;
import com.renvozo.mobile.browser.module.repository.response.CommentLikeCancelResponse;
import com.renvozo.mobile.browser.module.repository.response.CommentLikeResponse;
import com.renvozo.mobile.browser.module.repository.response.CommentListsResponse;
import com.renvozo.mobile.browser.module.repository.response.FeedDetailResponse;
import com.renvozo.mobile.browser.module.repository.response.FeedLikeCancelResponse;
import com.renvozo.mobile.browser.module.repository.response.FeedLikeResponse;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.module.widget.gsyplayer.MtGsyVideoPlayer;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayPolicy;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayerHolder;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayerManager;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoUrlChecker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;

/**
 * A simple {@link BaseRefreshPresenter} subclass.
 */
public class NewsDetailPresenter extends BaseRefreshPresenter<NewsDetailBean> {
    /**
     * 日志数据
     */
    private static final String TAG = "NewsDetailPresenter";
    /**
     * Handles of the two list requests, kept so releaseVideoAndRequests can cancel them. Each
     * callback sets its handle back to null when it finishes.
     */
    private RequestHandle feedDetailCall;
    private RequestHandle commentListsCall;
    private long socialId;
    private long feedId;
    private String socialName;
    /**
     * Next comment page for load type 3. requestCommentLists writes the page it is about to ask
     * for here. CommentListsCallback raises it to page + 1 only when the server reports a next
     * page.
     */
    private int commentPage = 1;
    /**
     * Feed shown in row 0, set by buildItems and null until a feed detail succeeds. The like
     * callbacks read its id at response time, not at tap time.
     */
    private CircleNewsBean feedBean;
    /**
     * When true, the first updateList that finds latest comments and a feed scrolls to row 1. The
     * flag is then cleared, so the jump happens once.
     */
    private boolean scrollToComments;
    /**
     * Hot-comment section as placed in the list: index 0 is a type-1000 title entry and the rest
     * are type-1001 comments. It is null when the feed had none. deleteComment and
     * buildFakeComment compute row positions from its size.
     */
    private List<NewsCommentBean> hotComments;
    /**
     * Latest-comment section: either a title followed by comments, or one placeholder entry. Code
     * throughout treats a size of at most one as having no real latest comments, so a lone entry
     * is replaced rather than appended to.
     */
    private List<NewsCommentBean> latestComments;
    private NewsDetailActivity activity;
    /**
     * Ids whose like or unlike request is still running. Feed ids and comment ids share this one
     * set, so equal numeric ids block each other until the first response removes the id.
     */
    private HashSet<Long> pendingLikeIds = new HashSet<>();
    /**
     * Main-looper handler for the delayed comment send and the delayed comment-input opening.
     * releaseVideoAndRequests clears every task queued on it.
     */
    private Handler mainHandler;
    /**
     * Player and play icon from the most recently bound VideoItemView row, used by pauseVideo,
     * showVideoFullscreen and releaseVideoAndRequests. Both stay null until such a row is bound.
     */
    private MtGsyVideoPlayer videoPlayer;
    private View playIconView;
    /**
     * Long-press menu currently on screen, if any. A new long press and onDestroy dismiss it.
     */
    private CommentPopupMenu popupMenu;
    /**
     * Application context rather than the activity, used for strings, colors, network checks and
     * login.
     */
    private Context context;

    public NewsDetailPresenter(int pageType) {
        super(pageType);
    }

    /**
     * Must be called before the first load. It stores the screen's ids and creates the main-thread
     * handler. scrollToComments asks for a one-time jump to the comments once they are in the
     * list.
     */
    public void init(NewsDetailActivity activity, long socialId, long feedId, boolean scrollToComments) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.socialId = socialId;
        this.feedId = feedId;
        this.scrollToComments = scrollToComments;
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Returns no Future; loading goes through requestPage and the repository callbacks instead.
     */
    @Override
    protected Future getRequest() {
        return null;
    }

    /**
     * Load type 5 requests the feed detail and comment page 1 together, type 3 requests only the
     * page held in commentPage, and other types start nothing. Results reach the list through the
     * callbacks and updateList, so this always returns null.
     */
    @Override
    protected RequestHandle requestPage(int type) {
        if (type == 5) {
            requestFeedDetail(type);
            requestCommentLists(type);
        } else if (type == 3) {
            requestCommentLists(type);
        }
        // For type 3 this runs right after the request is sent. Existing loading rows are
        // therefore switched to loading type 2 and redrawn before any response arrives. Other
        // types return at once.
        markLoadMoreFailed(type);
        return null;
    }

    /**
     * Example: after page 2 reported a next page, commentPage is 3, so type 3 asks for page 3
     * while type 5 restarts at 1.
     */
    private int resolveCommentPage(int type) {
        return type != 3 ? 1 : commentPage;
    }

    private void markLoadMoreFailed(int loadType) {
        if (loadType != 3) {
            return;
        }
        List<NewsDetailBean> items = dataList.getItems();
        if (items != null && items.size() > 0) {
            // Walks backwards over the rows. Each adapter position adds the header count, because
            // header views sit before the data rows in the adapter.
            for (int i = items.size() - 1; i >= 0; i--) {
                NewsDetailBean commentItem = items.get(i);
                if (commentItem.getItemType() == 1003) {
                    commentItem.getCommentBean().setLoadingType(2);
                    adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                }
            }
        }
    }

    /**
     * Removes every type-1003 row. updateList calls this before it decides whether to add one, so
     * at most one loading row remains after each update.
     */
    private void removeLoadingItems() {
        List<NewsDetailBean> items = dataList.getItems();
        if (items != null && items.size() > 0) {
            // Backwards iteration keeps indexes valid: a removal at i shifts only later rows,
            // which have already been visited.
            for (int i = items.size() - 1; i >= 0; i--) {
                NewsDetailBean commentItem = items.get(i);
                if (commentItem.getItemType() == 1003) {
                    items.remove(i);
                    adapter.notifyItemRemoved(i + adapter.getHeaderLayoutCount());
                }
            }
        }
    }

    /**
     * Appends one type-1003 row at the end of the list. Example: with 5 data rows after the add
     * and 1 header, the insert is reported at 5 - 1 + 1 = 5 with count 1.
     */
    private void addLoadingItem(int loadingType) {
        NewsCommentBean loading = new NewsCommentBean(null, 1003);
        loading.setLoadingType(loadingType);
        NewsDetailBean newsDetailBean = new NewsDetailBean();
        newsDetailBean.setCommentBean(loading);
        dataList.getItems().add(newsDetailBean);
        int changeCount = 1;
        adapter.notifyItemRangeInserted(dataList.size() - changeCount + adapter.getHeaderLayoutCount(), changeCount);
    }

    /**
     * Dispatches on the row view's class. Comment rows render their bean, the video row binds the
     * feed and hands its player to the presenter, and load-more rows show the stored loading type.
     */
    @Override
    public void onBindItem(BaseRefreshRecyclerViewHolder holder, NewsDetailBean bean) {
        super.onBindItem(holder, bean);
        View itemView = holder.itemView;
        if (itemView instanceof CommentItemRenderer) {
            ((CommentItemRenderer) itemView).render(holder, bean.getCommentBean());
        } else if (itemView instanceof VideoItemView) {
            ((VideoItemView) itemView).bindItem(holder, bean.getCircleNewsBean());
            // Kept for the video methods at the end of the class. Binding another video row later
            // overwrites it.
            videoPlayer = itemView.findViewById(R.id.vp_video_player);
            playIconView = itemView.findViewById(R.id.iv_play_icon);
        } else if (itemView instanceof CircleLoadMoreView) {
            ((CircleLoadMoreView) itemView).setLoadMoreState(holder, bean.getCommentBean().getLoadingType());
        }
    }

    /**
     * A tap on a whole row opens the reply input for a comment row, unless ClickUtil rejects the
     * click for CLICK_INTERVAL.
     */
    @Override
    public void onItemClick(BaseRefreshAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        if (!ClickUtil.isInvalidClick(view, ClickUtil.CLICK_INTERVAL)) {
            openCommentReply(position);
        }
    }

    /**
     * Routes taps on child views by view id. Clicks rejected by ClickUtil and positions outside
     * dataList are dropped before anything reads the row.
     */
    @Override
    public void onItemChildClick(BaseRefreshAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        if (ClickUtil.isInvalidClick(view, ClickUtil.CLICK_INTERVAL)) {
            return;
        }
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        NewsDetailBean dataBean = dataList.getItem(position);
        int id = view.getId();
        int indexOfItemId = NewsActionIds.indexOfItemId(id);
        BaseViewHolder holder = adapter.getViewHolderAt(position);
        // A thumbnail tap is also dropped when ClickUtil rejects a click on the same row's surface
        // container.
        if (view == holder.getView(R.id.thumb) &&
                ClickUtil.isInvalidClick(holder.getView(R.id.surface_container), ClickUtil.CLICK_INTERVAL)) {
            return;
        }
        // Ids known to NewsActionIds open the photo viewer for the feed, the same action as a tap
        // on iv_single. This check runs before the per-id branches below.
        if (indexOfItemId >= 0) {
            handleThumbClick(holder, view, dataBean);
            return;
        }
        if (id == R.id.tv_origin_link) {
            // Opens the feed's link URL in the web page, using the original-link title from
            // resources.
            CircleNavigator.openInfoWeb(view.getContext(), dataBean.getCircleNewsBean().getLinkUrl(),
                                        this.view.getResources().getString(R.string.web_detail_original_link_title));
        } else if (id == R.id.tv_comment_view_item_delete) {
            // The comment bar is reset before the delete dialog is shown for this row.
            activity.resetCommentBar();
            //删除
            activity.showDeleteCommentDialog(dataBean);
        } else if (id == R.id.ll_comment_view_item_like_layout) {
            //评论喜欢
            if (!pendingLikeIds.contains(dataBean.getCommentBean().getCommentId())) {
                // The like is flipped on screen first and the request sent second. The comment id
                // then goes into pendingLikeIds, so further taps do nothing until
                // CommentLikeCallback or CommentLikeCancelCallback removes it.
                boolean isLike = !dataBean.getCommentBean().isLike();
                updateLikeView(dataBean.getCommentBean(), isLike, view);
                requestCommentLike(dataBean.getCommentBean(), isLike, view);
                pendingLikeIds.add(dataBean.getCommentBean().getCommentId());
            }
        } else if (id == R.id.tv_load_more_failed) {
            // Retry after a failed page. Load more is re-enabled and type 3 runs again, asking for
            // the page still stored in commentPage.
            setLoadMoreEnabled(3, true);
            refresh(3);
        } else if (id == R.id.tv_comment_item_empty_tips) {
            // The empty-comments tip reloads as type 5, which restarts at page 1. Because the feed
            // row already exists, the callback appends the result as type 3.
            requestCommentLists(5);
        } else if (id == R.id.iv_single) {
            handleThumbClick(holder, view, dataBean);
        } else if (id == R.id.ll_header_title) {
            // socialName is null until a feed detail has been built.
            CircleNavigator.startCircleDetail(view.getContext(), socialId, socialName, pageType);
        } else if (id == R.id.thumb || id == R.id.surface_container) {
            //可直接播放的视频地址就播放，其他情况打开网页
            if (VideoUrlChecker.isPlayableUrl(feedBean.getVideoPlayUrl())) {
                // A playable URL stores the inline player's position under that URL before the
                // player screen opens. Any other URL opens the feed link in the web page. Both
                // cases report video click 7.
                VideoPlayerHolder.getInstance()
                                 .updatePosition(feedBean.getVideoPlayUrl(),
                                                 (MtGsyVideoPlayer) holder.getView(R.id.vp_video_player));
                CircleNavigator.startVideoPlayer(view.getContext(), feedBean, pageType);
            } else {
                CircleNavigator.openInfoWeb(view.getContext(), feedBean.getLinkUrl(),
                                            this.view.getResources().getString(R.string.web_detail_video_link_title));
            }

            FeedReporter.getInstance().reportVideoClick(7);
        } else if (id == R.id.tv_share) {
            // Shares the row's feed with share type 2, the same value shareFeed and the popup menu
            // use.
            CircleNavigator.shareNews(view.getContext(), dataBean.getCircleNewsBean(), 2);
        }  else if (id == R.id.tv_reload || id == R.id.tv_replay) {
            MtGsyVideoPlayer videoPlayer = holder.getView(R.id.vp_video_player);
            // On Wi-Fi, or when VideoPlayPolicy needs no confirmation, the row's player restarts
            // inline. Otherwise the position is saved and the full player screen opens.
            if (NetUtil.isWifi(context) || !VideoPlayPolicy.getInstance().isConfirmNeeded()) {
                videoPlayer.onClickStartIcon();
            } else {
                VideoPlayerHolder.getInstance().updatePosition(feedBean.getVideoPlayUrl(), videoPlayer);
                CircleNavigator.startVideoPlayer(view.getContext(), feedBean, pageType);
            }
        } else if (id == R.id.tv_comment_view_item_content) {
            openCommentReply(position);
        }
    }

    /**
     * A long press on the feed text or a comment text opens a popup with Copy, plus Share for the
     * feed text only. Other views fall back to the superclass result.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        boolean handled;
        if (position < 0 || position >= dataList.size()) {
            return false;
        }
        NewsDetailBean dataBean = dataList.getItem(position);
        int id = view.getId();
        if (id == R.id.tv_ep_content || id == R.id.tv_comment_view_item_content) {
            // Only one menu is kept: the old one is dismissed before the field is replaced.
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
            handled = true;
            List<String> menuTexts = new ArrayList<>();
            List<Integer> menuIds = new ArrayList<>();
            Context context = this.view.getContext();
            menuTexts.add(context.getResources().getString(R.string.module_news_dialog_copy));
            menuIds.add(R.id.id_copy);
            if (id == R.id.tv_ep_content) {
                menuTexts.add(context.getResources().getString(R.string.module_news_dialog_share));
                menuIds.add(R.id.id_share);
            }
            popupMenu = new CommentPopupMenu();
            popupMenu.show(this.view.getContext(), menuTexts, menuIds,
                           new CopyShareItemClickListener(dataBean, id));
        } else {
            handled = super.onItemLongClick(adapter, view, position);
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Opens the reply input only for type-1001 rows whose comment is not fake. A fake comment
     * keeps comment id 0 until CommentCreateCallback sets the server id. Logged-out users are sent
     * to login instead.
     */
    private void openCommentReply(int position) {
        if (position >= 0 && position < dataList.size()) {
            NewsDetailBean dataBean = dataList.getItem(position);
            if (dataBean == null) {
                return;
            }
            int itemType = dataBean.getItemType();
            if (itemType == 1001) {
                NewsCommentBean commentBean = dataBean.getCommentBean();
                if (!commentBean.isFake()) {
                    //回复评论
                    if (!AccountManager.getInstance().isLogin()) {
                        AccountManager.getInstance().login(activity);
                    } else {
                        //弹出评论编辑框
                        activity.setEditHint(activity.getResources().getString(
                                R.string.module_news_detail_comment_reply_to) + ' ' + commentBean.getScreenName());
                        // Hands the tapped row to the activity before the input opens.
                        activity.setCommentBean(dataBean);
                        activity.showCommentInput();
                    }
                }
            }
        }
    }

    /**
     * Applies a like change locally: the bean is updated and only the tapped like layout is
     * redrawn, with no adapter refresh. A view that is not a LinearLayout is ignored, and the bean
     * is then left unchanged too. The callbacks call this again with the opposite value to undo a
     * failed request.
     */
    private void updateLikeView(NewsCommentBean bean, boolean isLike, View itemView) {
        if (itemView == null || !(itemView instanceof LinearLayout)) {
            return;
        }
        //改变缓存数据
        bean.setLike(isLike);
        long likeNum = bean.getLikeCount();
        // Example: 4 likes with isLike true gives 5, and undoing gives 4 again. The count shows
        // only when above zero and the comment is not fake.
        likeNum = isLike ? likeNum + 1 : likeNum - 1;
        bean.setLikeCount(likeNum);
        //改变被点击View的外观，不用全部刷新
        LikeImageView likeView = itemView.findViewById(R.id.iv_comment_view_item_like);
        likeView.setLikeAnimator(isLike);
        TextView likeNumView = itemView.findViewById(R.id.tv_comment_view_item_like_num);
        likeNumView.setText(CountFormatter.formatCount(likeNum));
        likeNumView.setVisibility(likeNum > 0 && !bean.isFake() ? View.VISIBLE : View.GONE);
        // Day mode picks the 90 or 40 text color by like state. Night mode overrides this with
        // white or the night 60 color.
        int textColorResId = isLike ? R.color.module_news_circle_text_color_90 :
                R.color.module_news_circle_text_color_40;
        int textColorId = textColorResId;
        if (DayNightManager.getInstance().isNightMode()) {
            textColorId = isLike ? R.color.white : R.color.module_news_circle_text_color_60_night;
        }
        likeNumView.setTextColor(context.getResources().getColor(textColorId));
    }

    private void handleThumbClick(BaseViewHolder holder, View view, NewsDetailBean dataBean) {
        CircleNavigator.openPhotoLook(dataBean.getCircleNewsBean(), holder, view, 1);
    }

    /**
     * Takes effect only after init. For type 3, enabling also needs a non-empty dataList; other
     * types pass the value through unchanged.
     */
    private void setLoadMoreEnabled(int loadType, boolean enable) {
        if (activity != null) {
            enable = loadType == 3 ? enable && dataList != null && dataList.size() > 0 : enable;
            view.setEnableLoadMoreRefresh(enable);
        }
    }

    /**
     * Any touch on the list drops comment focus. Returning false leaves the event to the list
     * itself.
     */
    public boolean onListTouch(View v, MotionEvent event) {
        activity.clearCommentFocus();
        return false;
    }

    /**
     * Shares with type 2 and reports feed_share with the feed's social and feed ids. A null bean
     * only clears focus.
     */
    public void shareFeed(Context context, CircleNewsBean newsBean) {
        activity.clearCommentFocus();
        if (newsBean != null) {
            CircleNavigator.shareNews(context, newsBean, 2);
            FeedReporter.getInstance()
                        .reportCircleUpload("feed_share", newsBean.getSocialId(),
                                            newsBean.getFeedId());
        }
    }

    /**
     * Opens the circle page with page type 7, the same value FeedDetailCallback stamps on the feed
     * bean.
     */
    public void openCommentsPage() {
        activity.clearCommentFocus();
        CircleNavigator.startCircleDetail(activity, this.socialId, this.socialName, 7);
    }

    public void closePage() {
        activity.clearCommentFocus();
        activity.finish();
    }

    /**
     * Reports the comment bar touch together with the current login state, socialId and
     * socialName.
     */
    public void onCommentInputTouch(View v, MotionEvent event) {
        FeedReporter.getInstance()
                    .reportCommentBarClick(AccountManager.getInstance().isLogin(), socialId, socialName);
    }

    public void onInputChanged(String input) {

    }

    /**
     * Without network this only shows a toast, and with no feed loaded it does nothing. Otherwise
     * the bar is reset, and 200 ms later on the main thread the fake comment is inserted and the
     * create request sent. A null fake comment, when no user info exists, sends nothing.
     */
    public void sendComment(CommentToolBar commentToolBar, final String text, final NewsCommentBean parent) {
        boolean isConnect = NetUtil.isNetworkAvailable(this.view.getContext());
        if (!isConnect) {
            ToastUtil.showToast(this.view.getContext(), R.string.module_news_circle_no_net_tips, Toast.LENGTH_SHORT);
        } else if (feedBean != null) {
            activity.resetCommentBar();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewsCommentBean newsCommentBean = buildFakeComment(text, parent);
                    if (newsCommentBean != null) {
                        // A top-level comment sends parent id 0, and a reply sends the parent's
                        // comment id.
                        long commentId = parent == null ? 0 : parent.getCommentId();
                        requestCommentCreate(feedBean.getFeedId(), feedBean.getSocialId(), commentId, text,
                                             newsCommentBean);
                    }
                }
            }, 200);
        }
    }

    /**
     * Optimistic feed like toggle: state and count change on screen first and the request follows.
     * The feed id stays in pendingLikeIds until FeedLikeCallback or FeedLikeCancelCallback removes
     * it.
     */
    public void toggleFeedLike() {
        if (feedBean == null || pendingLikeIds.contains(feedBean.getFeedId())) {
            return;
        }
        boolean isLike = !feedBean.isLike();
        updateFeedLikeState(isLike);
        requestFeedLike(feedBean.getFeedId(), feedBean.getSocialId(), isLike);
        pendingLikeIds.add(feedBean.getFeedId());
        FeedReporter.getInstance().reportFeedLike(feedBean);
    }

    /**
     * Example: 10 likes with isLike true gives 11. The callbacks call this with the opposite value
     * to undo a failed request.
     */
    private void updateFeedLikeState(boolean isLike) {
        if (feedBean != null) {
            long likeCount = feedBean.getLikeNumber();
            likeCount = isLike ? likeCount + 1 : likeCount - 1;
            feedBean.setLike(isLike);
            feedBean.setLikeNumber(likeCount);
            activity.updateNewsBean(feedBean, true);
        }
    }

    /**
     * Prompts login only when isLogin is true and the account is logged out.
     */
    public void requireLoginForLike(View v, boolean isLogin) {
        if (isLogin && !AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().login(context);
        }
    }

    /**
     * 请求新闻详情
     *
     * @param loadType 加载类型
     */
    private void requestFeedDetail(int loadType) {
        // The handle is kept so releaseVideoAndRequests can cancel the call.
        FeedDetailCallback callback = new FeedDetailCallback(loadType);
        this.feedDetailCall = BrowserRepository.getInstance().feedDetail(feedId, socialId, callback);
    }

    private void requestCommentLists(int loadType) {
        // The resolved page is written back before the request, so commentPage already names the
        // page in flight; CommentListsCallback gets the same value.
        int resolveCommentPage = resolveCommentPage(loadType);
        commentPage = resolveCommentPage;
        CommentListsCallback callback = new CommentListsCallback(loadType, resolveCommentPage);
        this.commentListsCall = BrowserRepository.getInstance()
                                                 .commentLists(feedId, socialId, 10,
                                                               resolveCommentPage, callback);
    }

    /**
     * 点击了新闻按赞或者取消按赞
     */
    private void requestFeedLike(long feedId, long socialId, boolean isLike) {
        // True sends a like and false a cancel. Each has its own callback with its own accepted
        // codes.
        if (isLike) {
            BrowserRepository.getInstance().feedLike(feedId, socialId, new FeedLikeCallback());
        } else {
            BrowserRepository.getInstance().feedLikeCancel(feedId, socialId, new FeedLikeCancelCallback());
        }
    }

    private void requestCommentLike(final NewsCommentBean comment, boolean isLike, View likeView) {
        if (isLike) {
            BrowserRepository.getInstance()
                             .commentLike(comment.getFeedId(), comment.getCommentId(),
                                          new CommentLikeCallback(comment, likeView));
        } else {
            BrowserRepository.getInstance()
                             .commentLikeCancel(comment.getFeedId(), comment.getCommentId(),
                                                new CommentLikeCancelCallback(comment, likeView));
        }
        // The report is sent whether or not the request later succeeds.
        FeedReporter.getInstance()
                    .reportCommentLike(comment.getFeedId(), comment.getCommentId(), socialName);
    }

    private void requestCommentCreate(long feedId, long socialId, long commentId, String text,
                                      NewsCommentBean newsCommentBean) {
        // The text is URL-encoded, and any "*" the encoder left is replaced with "%2A" before
        // sending.
        BrowserRepository.getInstance()
                         .commentCreate(feedId, socialId, commentId,
                                        StringUtils.urlEncode(text).replace("*", "%2A"),
                                        new CommentCreateCallback(newsCommentBean));
    }

    /**
     * The row is already gone locally when this runs. The callback only logs and reports, so a
     * failed delete is not shown again.
     */
    private void requestCommentDestroy(long feedId, long commentId) {
        BrowserRepository.getInstance()
                         .commentDestroy(feedId, commentId, new CommentDestroyCallback(commentId));
    }

    /**
     * Replaces a missing or one-entry latestComments with a single type-1002 entry marked loading,
     * and returns that entry. When real latest comments exist, meaning size above one, it changes
     * nothing and returns null.
     */
    private NewsCommentBean addLatestPlaceholder() {
        NewsCommentBean empty = null;
        if (latestComments == null || latestComments.size() <= 1) {
            latestComments = new ArrayList<>();
            CommentEntity emptyComment = new CommentEntity();
            empty = new NewsCommentBean(emptyComment, 1002);
            empty.setLoading(true);
            latestComments.add(empty);
        }
        return empty;
    }

    /**
     * Removes a comment row locally, then asks the server to delete it. A section also loses its
     * title row when this was its only comment. A comment in neither list skips the removal and
     * the request, but the reply marking below still runs.
     */
    public void deleteComment(NewsDetailBean dataBean) {
        NewsCommentBean comment = dataBean.getCommentBean();
        if (hotComments != null && hotComments.contains(comment)) {
            // Size two means the title plus this one comment. Example: hot list [title, c] with c
            // at row 3 clears the list and removes row 2 twice, first the title and then the
            // comment that moved up.
            boolean isRemoveTitle = hotComments.size() <= 2;
            if (isRemoveTitle) {
                hotComments.clear();
            } else {
                hotComments.remove(comment);
            }
            int position = dataList.getItems().indexOf(dataBean);
            // Row 0 is the feed, so only positive positions are removed.
            if (position > 0) {
                if (isRemoveTitle) {
                    dataList.getItems().remove(position - 1);
                    dataList.getItems().remove(position - 1);
                    adapter.notifyItemRangeRemoved(position - 1 + adapter.getHeaderLayoutCount(), 2);
                } else {
                    dataList.getItems().remove(position);
                    adapter.notifyItemRemoved(position + adapter.getHeaderLayoutCount());
                }
            }
            requestCommentDestroy(comment.getFeedId(), comment.getCommentId());
        } else if (latestComments != null && latestComments.contains(comment)) {
            // More than two entries means other comments remain, so only this row goes.
            if (latestComments.size() > 2) {
                latestComments.remove(comment);
                int deletedPosition = dataList.getItems().indexOf(dataBean);
                dataList.getItems().remove(deletedPosition);
                adapter.notifyItemRemoved(deletedPosition + adapter.getHeaderLayoutCount());
            } else {
                // Last latest comment: the title and comment rows are removed, and a no-loading
                // type-1002 entry takes the title's place. Example: title at 4 and comment at 5
                // are removed, and the placeholder goes in at 4.
                latestComments.clear();
                int position = dataList.getItems().indexOf(dataBean);
                dataList.getItems().remove(position - 1);
                dataList.getItems().remove(position - 1);
                adapter.notifyItemRangeRemoved(position - 1 + adapter.getHeaderLayoutCount(), 2);
                //加入无评论UI，但刚开始进入无loading
                NewsCommentBean empty = addLatestPlaceholder();
                if (empty != null) {
                    empty.setLoading(false);
                }
                NewsDetailBean placeHolder = new NewsDetailBean();
                placeHolder.setCommentBean(empty);
                dataList.getItems().add(position - 1, placeHolder);
                adapter.notifyItemInserted(position - 1 + adapter.getHeaderLayoutCount());
            }
            requestCommentDestroy(comment.getFeedId(), comment.getCommentId());
        }

        //对这个评论的回复，标记其父评论状态
        for (int i = 0; i < dataList.getItems().size(); i++) {
            NewsDetailBean dataBeanT = dataList.getItems().get(i);
            if (dataBeanT.getItemType() == 1001) {
                NewsCommentParentBean parentBean = dataBeanT.getCommentBean().getParent();
                if (parentBean != null && parentBean.getCommentId() == comment.getCommentId()) {
                    parentBean.setStatus(11);
                    adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                }
            }
        }
    }

    /**
     * Handles the feed-detail response for one load type. A response that is not ok hides share
     * and yields an empty list. A missing result or value yields null, which counts as failure. An
     * ok response builds the feed row plus any comment sections already loaded.
     */
    private class FeedDetailCallback implements ResponseCallback<FeedDetailResponse> {
        int loadType;

        FeedDetailCallback(int loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onFinished(NetResponse<FeedDetailResponse> result) {
            List<NewsDetailBean> feedListItems = null;
            if (result != null) {
                FeedDetailResponse response = result.getValue();
                if (response != null) {
                    if (!response.isOk()) {
                        activity.setShareButtonVisible(false);
                        feedListItems = new ArrayList<>();
                    } else {
                        CircleNewsBean newsBean = new CircleNewsBean(response.getResponse());
                        newsBean.setPageType(7);
                        List<NewsCommentBean> hotComments = null;
                        //热门评论
                        List<CommentEntity> commentHot = response.getResponse().getComment_hot();
                        // A hot section is built only when the server sent hot comments: a title
                        // entry first, then one type-1001 entry per comment.
                        if (commentHot != null && commentHot.size() > 0) {
                            hotComments = new ArrayList<>();
                            CommentEntity title = new CommentEntity();
                            title.setText(context.getString(R.string.translate_trending_comment));
                            hotComments.add(new NewsCommentBean(title, 1000));
                            for (CommentEntity entity : commentHot) {
                                hotComments.add(new NewsCommentBean(entity, 1001));
                            }
                        }
                        // With commentPage at 1, load more is switched off here;
                        // CommentListsCallback sets it from has_next_page when its response
                        // arrives.
                        if (commentPage == 1) {
                            setLoadMoreEnabled(loadType, false);
                        }
                        // Passes the current latestComments field, so comments that arrived before
                        // the feed are built in the same pass.
                        feedListItems = buildItems(newsBean, hotComments, latestComments);
                    }
                }
            }
            // The comment bar shows only when at least one row was built. Both the failure case
            // and the not-ok case hide it.
            boolean hasData = feedListItems != null && feedListItems.size() > 0;
            activity.setCommentBarVisible(hasData);
            updateList(loadType, feedListItems);
            feedDetailCall = null;
        }
    }

    /**
     * Stores the three sections in the shared fields. For a feed with a positive id it returns the
     * feed row followed by comment rows; otherwise it returns null. Hot comments are added only
     * when latestComments has more than one entry, so they never sit beside a lone placeholder.
     */
    private List<NewsDetailBean> buildItems(CircleNewsBean newsBean, List<NewsCommentBean> hotComments,
                                            List<NewsCommentBean> latestComments) {
        // The fields are assigned before any check, so a null newsBean also clears feedBean.
        this.feedBean = newsBean;
        this.hotComments = hotComments;
        this.latestComments = latestComments;
        List<NewsDetailBean> newsDetailBeans = null;
        //请求帖子并将数据放入帖子数据，并更新帖子输入栏信息
        if (newsBean != null && newsBean.getFeedId() > 0) {
            this.socialName = newsBean.getSocialName();
            activity.updateNewsBean(newsBean, false);
        }
        //各种列表项
        if (newsBean != null && newsBean.getFeedId() > 0) {
            newsDetailBeans = new ArrayList<>();
            NewsDetailBean newsBeanItem = new NewsDetailBean();
            newsBeanItem.setCircleNewsBean(newsBean);
            newsDetailBeans.add(newsBeanItem);
            if (latestComments != null) {
                if (latestComments.size() > 1 && hotComments != null) {
                    //热门评论
                    for (NewsCommentBean bean : hotComments) {
                        NewsDetailBean detailBean = new NewsDetailBean();
                        detailBean.setCommentBean(bean);
                        newsDetailBeans.add(detailBean);
                    }
                }
                //最新评论
                for (NewsCommentBean bean : latestComments) {
                    NewsDetailBean detailBean = new NewsDetailBean();
                    detailBean.setCommentBean(bean);
                    newsDetailBeans.add(detailBean);
                }
            }
        }

        return newsDetailBeans;
    }

    /**
     * Hands the rows to the view with status 1 for a list or 2 for null, then runs the one-time
     * comment scroll, then rebuilds the trailing loading row. It does nothing once the view is
     * gone.
     */
    private void updateList(int loadType, List<NewsDetailBean> feedListItems) {
        if (this.view == null) {
            return;
        }
        this.view.onDataLoaded(loadType, feedListItems != null ? 1 : 2,
                          feedListItems, 0);
        //如果是进入到新闻评论区逻辑
        if (scrollToComments && latestComments != null && latestComments.size() > 0 && feedBean != null) {
            //最新评论标题
            view.scrollToPosition(1);
            //此条新闻没有评论且已经登录时
            if (feedBean.getCommentCount() <= 0 && AccountManager.getInstance().isLogin()) {
                // When the post has no comments and the user is logged in, the comment input is
                // opened after 50 ms.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.showCommentInput();
                    }
                }, 50);
            }
            // Cleared after the first qualifying update, so later loads do not scroll again.
            scrollToComments = false;
        }

        //更新加载更多的UI
        removeLoadingItems();
        // Loading rows are re-added at the end: a null result adds loading type 3, a non-empty
        // result adds type 1, and an empty result adds none. Each case also needs a non-empty list
        // with load more enabled.
        boolean isEmptyNew = dataList.size() == 0;
        boolean isFailure = feedListItems == null;
        boolean isSuccessWithContent = feedListItems != null && feedListItems.size() > 0;
        if (!isEmptyNew && view.getLoadMoreEnabled()) {
            if (isFailure) {
                addLoadingItem(3);
            } else if (isSuccessWithContent) {
                addLoadingItem(1);
            }
        }
    }

    /**
     * Handles one comment page. It first drops a lone latest placeholder, then turns the response
     * into entries, updates commentPage and load more, and appends to latestComments. Type 5
     * rebuilds the full list and type 3 wraps only the new entries. Rows reach the view only when
     * the feed row is already shown; otherwise FeedDetailCallback picks the comments up from
     * latestComments.
     */
    private class CommentListsCallback implements ResponseCallback<CommentListsResponse> {
        int loadType;
        int page;

        CommentListsCallback(int loadType, int page) {
            this.loadType = loadType;
            this.page = page;
        }

        @Override
        public void onFinished(NetResponse<CommentListsResponse> result) {
            List<NewsCommentBean> commentList = new ArrayList<>();
            //移除评论的占位
            if (feedBean != null && dataList != null && dataList.getItems() != null && dataList.getItems()
                                                                                               .size() > 0) {
                // A latestComments of exactly one entry is a placeholder. It is found in dataList
                // by identity and removed together with its row.
                if (latestComments != null && latestComments.size() == 1) {
                    NewsCommentBean placeHolder = latestComments.get(0);
                    latestComments.remove(placeHolder);
                    for (int i = 0; i < dataList.getItems().size(); i++) {
                        if (placeHolder == dataList.getItems().get(i).getCommentBean()) {
                            dataList.getItems().remove(i);
                            adapter.notifyItemRemoved(i + adapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                }
            }
            if (result != null && result.getValue() != null) {
                CommentListsResponse.Response response = result.getValue().getResponse();
                if (response != null) {
                    // has_next_page of 1 means another page exists, and only then does commentPage
                    // advance. A retry after a page without a next page therefore asks for the
                    // same page again.
                    boolean hasNextPage = response.getHas_next_page() == 1;
                    if (hasNextPage) {
                        commentPage = page + 1;
                    }
                    setLoadMoreEnabled(loadType, hasNextPage);
                    List<CommentEntity> entities = response.getList();
                    if (entities != null && entities.size() > 0) {
                        // The title entry is added only when no real latest comments are stored,
                        // so later pages append plain comments.
                        if (latestComments == null || latestComments.size() <= 1) {
                            //最新评论头
                            CommentEntity title = new CommentEntity();
                            title.setText(context.getString(R.string.translate_latest_comment));
                            commentList.add(new NewsCommentBean(title, 1000));
                        }
                        for (CommentEntity entity : entities) {
                            commentList.add(new NewsCommentBean(entity, 1001));
                        }
                    } else {
                        //如果评论为空，展示到无评论视图
                        if (commentPage == 1) {
                            CommentEntity empty = new CommentEntity();
                            NewsCommentBean emptyComment =
                                    new NewsCommentBean(empty, 1002);
                            emptyComment.setLoading(false);
                            commentList.add(emptyComment);
                        }
                    }
                    //更新最新评论缓存
                    if (latestComments == null || latestComments.size() <= 1) {
                        latestComments = new ArrayList<>();
                    }
                    latestComments
                            .addAll(latestComments.size(), commentList);
                } else if (commentPage == 1) {
                    // A null response body on the first page, like a failed first-page request
                    // below, leaves a loading placeholder in latestComments.
                    addLatestPlaceholder();
                }
            } else {
                //请求失败
                if (commentPage == 1) {
                    //尝试添加占位
                    addLatestPlaceholder();
                }
            }
            List<NewsDetailBean> details = null;
            // Type 5 rebuilds the whole list from the shared fields, while type 3 wraps only this
            // page's entries.
            if (loadType == 5) {
                details = buildItems(feedBean, hotComments, latestComments);
            } else if (loadType == 3) {

                details = new ArrayList<>();
                for (NewsCommentBean commentBean : commentList) {
                    NewsDetailBean bean = new NewsDetailBean();
                    bean.setCommentBean(commentBean);
                    details.add(bean);
                }
            }
            // Without a feed row on screen, nothing is delivered here, and the comments wait in
            // latestComments for FeedDetailCallback.
            if (feedBean != null && dataList != null && dataList.getItems() != null && dataList.getItems()
                                                                                               .size() > 0) {
                //初始化时去掉第一项（帖子本身），按刷新处理
                if (loadType == 5 && details != null && details.size() > 1) {
                    // The feed row is already shown, so the rebuilt list loses its first row and
                    // is appended as type 3 instead of replacing the list. Example: a page with a
                    // title and 3 comments and no hot comments gives 5 rows; the feed row is
                    // dropped and 4 are appended.
                    details.remove(0);
                    loadType = 3;
                }
                updateList(loadType, details);
            }
            commentListsCall = null;
        }
    }

    /**
     * Result of a feed like request. The feed id is released from pendingLikeIds first. Codes 0
     * and 13101 count as success; anything else, including a missing result, sets the feed back to
     * not liked.
     */
    private class FeedLikeCallback implements ResponseCallback<FeedLikeResponse> {
        @Override
        public void onFinished(NetResponse<FeedLikeResponse> result) {
            pendingLikeIds.remove(feedBean.getFeedId());
            if (result != null) {
                FeedLikeResponse value = result.getValue();
                if (value != null) {
                    CommonResponse.Meta meta = value.getMeta();
                    if (meta != null) {
                        int code = meta.getCode();
                        if (code == 0 || code == 13101) {
                            //这些返回码视为成功
                            return;
                        }
                    }
                }
            }
            updateFeedLikeState(false);
        }
    }

    /**
     * Counterpart for a feed like cancel: codes 0 and 10101 count as success, and any failure
     * restores the liked state and count.
     */
    private class FeedLikeCancelCallback implements ResponseCallback<FeedLikeCancelResponse> {
        @Override
        public void onFinished(NetResponse<FeedLikeCancelResponse> result) {
            pendingLikeIds.remove(feedBean.getFeedId());
            if (result != null) {
                FeedLikeCancelResponse value = result.getValue();
                if (value != null) {
                    CommonResponse.Meta meta = value.getMeta();
                    if (meta != null) {
                        int code = meta.getCode();
                        if (code == 0 || code == 10101) {
                            //这些返回码视为成功
                            return;
                        }
                    }
                }
            }
            updateFeedLikeState(true);
        }
    }

    /**
     * Same pattern for a comment like: the comment id is released and 0 or 13101 is accepted.
     * Otherwise the bean and like layout captured at tap time are set back to not liked.
     */
    private class CommentLikeCallback implements ResponseCallback<CommentLikeResponse> {
        NewsCommentBean comment;
        View likeView;

        private CommentLikeCallback(NewsCommentBean comment, View likeView) {
            this.comment = comment;
            this.likeView = likeView;
        }

        @Override
        public void onFinished(NetResponse<CommentLikeResponse> result) {
            pendingLikeIds.remove(comment.getCommentId());
            if (result != null) {
                CommentLikeResponse value = result.getValue();
                if (value != null) {
                    CommonResponse.Meta meta = value.getMeta();
                    if (meta != null) {
                        int code = meta.getCode();
                        if (code == 0 || code == 13101) {
                            return;
                        }
                    }
                }
            }
            updateLikeView(comment, false, likeView);
        }
    }

    /**
     * Comment unlike: 0 or 10101 is accepted, and otherwise the comment is set back to liked on
     * the captured layout.
     */
    private class CommentLikeCancelCallback implements ResponseCallback<CommentLikeCancelResponse> {
        NewsCommentBean comment;
        View likeView;

        private CommentLikeCancelCallback(NewsCommentBean comment, View likeView) {
            this.comment = comment;
            this.likeView = likeView;
        }

        @Override
        public void onFinished(NetResponse<CommentLikeCancelResponse> result) {
            pendingLikeIds.remove(comment.getCommentId());
            if (result != null) {
                CommentLikeCancelResponse value = result.getValue();
                if (value != null) {
                    CommonResponse.Meta meta = value.getMeta();
                    if (meta != null) {
                        int code = meta.getCode();
                        if (code == 0 || code == 10101) {
                            return;
                        }
                    }
                }
            }
            updateLikeView(comment, true, likeView);
        }
    }

    /**
     * Only logs the result and reports the deletion with the captured comment id, whatever the
     * outcome.
     */
    private class CommentDestroyCallback implements ResponseCallback<CommentDestroyResponse> {
        private long commentId;

        private CommentDestroyCallback(long commentId) {
            this.commentId = commentId;
        }

        @Override
        public void onFinished(NetResponse<CommentDestroyResponse> result) {
            Logger2.debug(TAG, "NewsCommentDestroyCallback onFinished :" + result);
            FeedReporter.getInstance().reportDeleteComment(commentId);
        }
    }

    /**
     * Completes a sent comment. On code 200 with an ok body and a response, the fake entry takes
     * the server's comment id, stops being fake, and only its row is redrawn. The send report runs
     * in every case, reading success from the fake flag.
     */
    private class CommentCreateCallback implements ResponseCallback<CommentCreateResponse> {
        private NewsCommentBean comment;

        private CommentCreateCallback(NewsCommentBean comment) {
            this.comment = comment;
        }

        @Override
        public void onFinished(NetResponse<CommentCreateResponse> result) {
            if (result != null) {
                Logger2.debug(TAG, "NewsCommentCreateCallback onFinished :" + result.toString());
                if (result.getCode() == 200) {
                    CommentCreateResponse value = result.getValue();
                    if (value != null && value.isOk()) {
                        CommentCreateResponse.Response response = value.getResponse();
                        if (response != null) {
                            comment.setCommentId(response.getComment_id());
                            //更新假数据
                            comment.setFake(false);
                            // The row is found by identity, because the entry in dataList is the
                            // same object buildFakeComment inserted.
                            int count = 0;
                            for (NewsDetailBean detailBean : dataList.getItems()) {
                                if (detailBean.getCommentBean() == comment) {
                                    //找到发送的评论，只更新这条评论
                                    adapter.notifyItemChanged(count + adapter.getHeaderLayoutCount());
                                    break;
                                }
                                count++;
                            }
                        }
                    }
                }
            }
            FeedReporter.getInstance().reportSendComment(comment.getFeedId(), comment.getCommentId(), socialName,
                                                         !comment.isFake(), comment.getParent() != null);
        }
    }

    /**
     * Builds a local comment from the logged-in user's profile, with comment id 0 and the "just
     * now" time. It inserts the comment at the top of the latest section and scrolls to it. With
     * no user info it logs, leaves the list alone and returns null. It reads feedBean, which
     * sendComment has checked.
     */
    private NewsCommentBean buildFakeComment(String text, NewsCommentBean parent) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        NewsCommentBean comment = null;
        if (userInfo == null) {
            Logger2.warn(TAG, "buildFakeComment userInfo is null!!!!");
        } else {
            CommentEntity newEntity = new CommentEntity();
            newEntity.setLike_count(0);
            newEntity.setCreate_time(
                    context.getResources().getString(R.string.module_news_detail_just_now));
            newEntity.setAvatar(userInfo.getAvatar());
            newEntity.setScreen_name(userInfo.getScreen_name());
            newEntity.setUid(userInfo.getId());
            newEntity.setText(text);
            newEntity.setFeed_id(feedBean.getFeedId());
            newEntity.setSocial_id(feedBean.getSocialId());
            newEntity.setComment_id(0);
            newEntity.setIs_like(0);
            if (parent != null) {
                CommentEntity.Parent entityParent = new CommentEntity.Parent();
                entityParent.setText(parent.getText());
                entityParent.setScreen_name(parent.getScreenName());
                entityParent.setComment_id(parent.getCommentId());
                newEntity.setParent(entityParent);
            }
            comment = new NewsCommentBean(newEntity, 1001);
            comment.setFake(true);
            //和最新评论逻辑一致
            if (latestComments == null || latestComments.size() <= 1) {
                //以前没有最新评论，留了一个loading图，此处可以丢弃，加入标题+实列
                int position;
                // With no real latest comments, the section is rebuilt as a title plus the new
                // comment. Example with no headers and a hot list of 3 entries: the feed is row 0
                // and hot rows are 1 to 3, so the title goes at 4 and the comment at 5.
                if (hotComments == null) {
                    //只有1个标题
                    position = adapter.getHeaderLayoutCount() + 1;
                } else {
                    //大小是热评数量+1+1
                    position = adapter.getHeaderLayoutCount() + hotComments.size() + 1;
                }
                //这里还要删除以前的占位，重新加入
                if (latestComments != null && latestComments.size() > 0) {
                    // A one-entry latestComments is a placeholder row at that position, and it is
                    // removed before the title goes in.
                    dataList.getItems().remove(position);
                    adapter.notifyItemRemoved(adapter.getHeaderLayoutCount() + position);
                }
                CommentEntity title = new CommentEntity();
                title.setText(context.getResources().getString(R.string.translate_latest_comment));
                latestComments = new ArrayList<>();
                NewsCommentBean realTitle = new NewsCommentBean(title, 1000);
                latestComments.add(realTitle);
                latestComments.add(comment);
                NewsDetailBean realHead = new NewsDetailBean();
                realHead.setCommentBean(realTitle);
                dataList.getItems().add(position, realHead);
                NewsDetailBean detailBean = new NewsDetailBean();
                detailBean.setCommentBean(comment);
                dataList.getItems().add(position + 1, detailBean);
                adapter.notifyItemRangeInserted(position, 2);
            } else {
                //加在最新评论的第一个
                int position;
                // Otherwise the comment goes straight after the latest title. Example: no headers
                // and no hot comments gives feed 0, title 1 and new comment 2, and latestComments
                // takes it at index 1, right after its title.
                if (hotComments == null) {
                    //两个标题
                    position = adapter.getHeaderLayoutCount() + 2;
                } else {
                    //标题直接加大小是热评数量+2
                    position = adapter.getHeaderLayoutCount() + hotComments.size() + 2;
                }
                latestComments.add(1, comment);
                NewsDetailBean detailBean = new NewsDetailBean();
                detailBean.setCommentBean(comment);
                dataList.getItems().add(position, detailBean);
                adapter.notifyItemInserted(position + adapter.getHeaderLayoutCount());
            }

            // The target row counts the feed row and the latest title: 2 without hot comments, or
            // 2 plus the hot list size with them. Example: a hot list of 3 entries gives row 5.
            int scrollPosition;
            if (hotComments == null) {
                //两个标题
                scrollPosition = 2;
            } else {
                //标题+1+热评数量
                scrollPosition = 2 + hotComments.size();
            }
            //滚动到新评论处
            view.scrollToPosition(scrollPosition);
        }
        return comment;
    }

    /**
     * Runs the chosen popup action for the row and source view captured at long press, matching
     * the incoming id against the menu ids passed to CommentPopupMenu.
     */
    private class CopyShareItemClickListener implements AdapterView.OnItemClickListener {
        private NewsDetailBean bean;
        private int viewId;

        CopyShareItemClickListener(NewsDetailBean bean, int viewId) {
            this.bean = bean;
            this.viewId = viewId;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (id == R.id.id_copy) {
                String text;
                // Feed text passes through HtmlTextUtils.replaceLinksWithUrls before copying,
                // while comment text is copied as stored. Any other source view copies nothing.
                if (viewId == R.id.tv_ep_content) {
                    text = HtmlTextUtils.replaceLinksWithUrls(bean.getCircleNewsBean().getText());
                } else if (viewId == R.id.tv_comment_view_item_content) {
                    text = bean.getCommentBean().getText();
                } else {
                    return;
                }
                ClipboardManager clipboard =
                        (ClipboardManager) NewsDetailPresenter.this.view.getContext()
                                                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // When the clipboard service comes back null, nothing is copied.
                if (clipboard != null) {
                    ClipData clipData = ClipData.newPlainText(null, text);
                    clipboard.setPrimaryClip(clipData);
                }
            } else if (id == R.id.id_share) {
                CircleNavigator.shareNews(NewsDetailPresenter.this.view.getContext(), bean.getCircleNewsBean(), 2);
            }
        }
    }

    /**
     * Pauses the bound video row and saves its position, but only when a player is bound and its
     * URL is playable.
     */
    public void pauseVideo() {
        if (videoPlayer != null &&
                VideoUrlChecker.isPlayableUrl(videoPlayer.getPlayUrl())) {
            videoPlayer.getCurrentPlayer().onVideoPause();
            VideoPlayerHolder.getInstance().updatePosition(videoPlayer.getPlayUrl(), videoPlayer);
        }
    }

    /**
     * Passes the bound player's URL, thumbnail, tag and position to VideoPlayerManager with the
     * last flag true. This happens only for playable URLs.
     */
    public void showVideoFullscreen() {
        if (videoPlayer != null && VideoUrlChecker.isPlayableUrl(videoPlayer.getPlayUrl())) {
            String playUrl = videoPlayer.getPlayUrl();
            String thumbUrl = videoPlayer.getThumbUrl();
            String playTag = videoPlayer.getPlayTag();
            int playPosition = videoPlayer.getPlayPosition();
            VideoPlayerManager.playVideo(videoPlayer, playIconView, playUrl, thumbUrl, playTag, playPosition, true);
        }
    }

    /**
     * Teardown: drops every pending handler task, such as the delayed send or the input opening.
     * It saves and releases the bound player, and cancels any list request that is not done yet.
     */
    public void releaseVideoAndRequests() {
        mainHandler.removeCallbacksAndMessages(null);
        if (videoPlayer != null) {
            VideoPlayerHolder.getInstance().updatePosition(videoPlayer.getPlayUrl(), videoPlayer);
            videoPlayer.getCurrentPlayer().release();
        }
        if (feedDetailCall != null && !feedDetailCall.isDone()) {
            feedDetailCall.cancel();
        }
        if (commentListsCall != null && !commentListsCall.isDone()) {
            commentListsCall.cancel();
        }
    }
}
