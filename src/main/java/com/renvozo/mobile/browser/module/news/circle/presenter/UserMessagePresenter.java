/*
 * Drives the user's message list: it pages notices from BrowserRepository with the last loaded
 * notice id as a cursor, turns them into list items, and keeps a footer item and a divider before
 * already-read notices in step with the adapter. requestPage starts a request, UserNoticesCallback
 * checks the reply, buildItems converts entities while tracking the read boundary, and
 * onNoticesLoaded hands the items to the view, rebuilds the footer and stores the first item's
 * notice id in PreferenceStore. Row clicks open the comment menu, the reply input or the like
 * list, or retry loading. Likes change the row at once and are rolled back by the like callbacks
 * on failure, with pendingLikeCommentIds allowing one request per comment at a time. setActivity
 * must be called before clicks or comment sending, since those paths use the activity.
 */
package com.renvozo.mobile.browser.module.news.circle.presenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.RequestHandle;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;
import com.renvozo.mobile.browser.module.news.circle.activity.UserMessageActivity;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshAdapter;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshPresenter;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentBean;
import com.renvozo.mobile.browser.module.news.circle.report.FeedReporter;
import com.renvozo.mobile.browser.module.news.circle.view.CircleLoadMoreView;
import com.renvozo.mobile.browser.module.news.circle.view.CommentItemRenderer;
import com.renvozo.mobile.browser.module.news.circle.view.CommentToolBar;
import com.renvozo.mobile.browser.module.news.circle.view.LikeImageView;
import com.renvozo.mobile.browser.module.news.util.CountFormatter;
import com.renvozo.mobile.browser.module.repository.BrowserRepository;
import com.renvozo.mobile.browser.module.repository.entities.CommentEntity;
import com.renvozo.mobile.browser.module.repository.response.CommentCreateResponse;
import com.renvozo.mobile.browser.module.repository.response.CommentLikeCancelResponse;
import com.renvozo.mobile.browser.module.repository.response.CommentLikeResponse;
import com.renvozo.mobile.browser.module.repository.response.UserNoticesResponse;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;

public class UserMessagePresenter extends BaseRefreshPresenter<NewsCommentBean> {

    /**
     * Number of notices asked for per request, returned by getPageSize.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Preference file and key holding the read threshold; notices with an id at or below the
     * stored value are placed after the read divider.
     */
    private static final String PREF_NAME = "com.renvozo.mobile.browser.user_message";
    private static final String LAST_READ_NOTICE_ID_KEY = "user_msg_last_read_notice_id";

    private UserMessageActivity activity;
    /**
     * Paging cursor: the notice id of the last item built by buildItems, sent with every request
     * except pages 2 and 5, which send 0.
     */
    private long lastNoticeId = 0;
    /**
     * Read threshold, loaded from preferences in the constructor and again whenever page 2 or 5 is
     * requested.
     */
    private long lastReadNoticeId;
    /**
     * Set once buildItems meets the first notice at or below lastReadNoticeId, so at most one
     * divider is inserted until the next page 2 or 5 request clears it.
     */
    private boolean readBoundaryReached = false;

    /**
     * Comment ids with a like or unlike request in flight; the like callbacks remove the id when
     * they finish, and like taps on a comment still listed here send nothing.
     */
    private HashSet<Long> pendingLikeCommentIds = new HashSet<>();

    /**
     * Reads the stored read threshold at construction so the first page can already place the
     * divider.
     */
    public UserMessagePresenter(int pageType) {
        super(pageType);
        this.pageType = pageType;
        lastReadNoticeId = getLastReadNoticeId();
    }

    public void setActivity(UserMessageActivity activity) {
        this.activity = activity;
    }

    /**
     * No Future is supplied here; loading in this class is issued through requestPage.
     */
    @Override
    protected Future getRequest() {
        return null;
    }

    @Override
    protected RequestHandle requestPage(final int page) {
        RequestHandle request = BrowserRepository.getInstance().
                userNotices(getRequestNoticeId(page),
                        getPageSize(),
                        new UserNoticesCallback(page));
        // Runs after the request is issued, so the footer is switched to its loading state while
        // the reply is pending.
        updateLoadMoreState(page);
        return request;
    }

    /**
     * Pages 2 and 5 restart paging: they reload the read threshold, clear the boundary flag and
     * send 0 instead of the cursor, so the divider can be placed again in the new data.
     */
    private long getRequestNoticeId(int page) {
        switch (page) {
            case 2:
            case 5:
                lastReadNoticeId = getLastReadNoticeId();
                readBoundaryReached = false;
                return 0;
            default:
                return lastNoticeId;
        }
    }

    private void updateLoadMoreState(int page) {
        // 刷新当前的加载更多状态
        if (page == 3) {
            List<NewsCommentBean> list = dataList.getItems();
            if (list != null && list.size() > 0) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    NewsCommentBean item = list.get(i);
                    if (item.getItemType() == 1003) { // 加载更多条目
                        item.setLoadingType(2);
                        adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + i);
                    }
                }
            }
        }
    }

    private void removeLoadMoreItems() {
        List<NewsCommentBean> list = dataList.getItems();
        if (list != null && list.size() > 0) {
            // Walks backwards so removing an item does not shift the indices still to be visited;
            // each removal is reported to the adapter with the header offset.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getItemType() == 1003) {
                    list.remove(i);
                    adapter.notifyItemRemoved(adapter.getHeaderLayoutCount() + i);
                }
            }
        }
    }

    /**
     * Appends one footer with the given loading type; with the list grown to 5 items and 1 header,
     * the inserted row is 5 - 1 + 1 = 5.
     */
    private void addLoadMoreItem(int type) {
        NewsCommentBean bean2 = new NewsCommentBean(null, 1003);
        bean2.setLoadingType(type);
        dataList.getItems().add(bean2);
        adapter.notifyItemRangeInserted(dataList.size() - 1 + adapter.getHeaderLayoutCount(), 1);
    }

    private int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * Does nothing without a view. The view receives load state 1 for a list, even an empty one,
     * and 2 for null; any old footer is then dropped and a new one added to match the outcome.
     */
    private void onNoticesLoaded(final int page, List<NewsCommentBean> notices) {
        if (view != null) {
            view.onDataLoaded(page, notices != null ? 1 : 2, notices, 0);

            // 每次使用分页加载数据之后，删除上一次可能存在的加载更多条目
            removeLoadMoreItems();

            // 如果返回有数据, 添加 "加载更多"
            // 如果返回为null, 添加 "加载更多 --> 点击加载失败"
            boolean isFirstPage = dataList.size() == 0;
            boolean isFailed = notices == null;
            boolean hasData = notices != null && notices.size() > 0;
            // An empty list after the view has taken the data gets no footer and leaves the stored
            // read threshold untouched.
            if (!isFirstPage) {
                if (view.getLoadMoreEnabled()) {
                    if (isFailed) {
                        addLoadMoreItem(3);
                    } else if (hasData) {
                        addLoadMoreItem(1);
                    }
                }
                // Saved whether or not load-more is enabled, so opening the list once moves the
                // threshold to the top item.
                saveLastReadNoticeId();
            }
        }
    }

    /**
     * Returns null for a null list, which callers treat as failure. Example: threshold 50, page 2
     * with notices 60, 55, 50, 40 gives 60, 55, divider, 50, 40 and leaves the cursor at 40.
     */
    private List<NewsCommentBean> buildItems(int page, List<CommentEntity> list) {
        List<NewsCommentBean> resultList = null;
        if (list != null) {
            resultList = new ArrayList<>();
            for (CommentEntity entity : list) {
                if (!readBoundaryReached && entity.getNotice_id() <= lastReadNoticeId) {
                    // 添加划线
                    if ((page != 2 && page != 5 && dataList.size() > 0) || resultList.size() > 0) { // 已读消息前还有其他条目时, 添加划线
                        NewsCommentBean bean = new NewsCommentBean(null, 1004);
                        resultList.add(bean);
                    }
                    readBoundaryReached = true;
                }
                NewsCommentBean bean = new NewsCommentBean(entity, 1001);
                resultList.add(bean);
                // Overwritten on each entity, so the cursor ends on the last notice of the batch.
                lastNoticeId = bean.getNoticeId();
            }
        }
        return resultList;
    }

    @Override
    public void onBindItem(BaseRefreshRecyclerViewHolder holder, NewsCommentBean item) {
        View itemView = holder.itemView;
        if (itemView instanceof CommentItemRenderer) {
            ((CommentItemRenderer) itemView).render(holder, item);
        } else if (itemView instanceof CircleLoadMoreView) {
            ((CircleLoadMoreView) itemView).setLoadMoreState(holder, item.getLoadingType());
        }
    }

    @Override
    public void onItemClick(final BaseRefreshAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // 输入状态下，点击体开包含评论项的区域不响应
        if (activity.isInputVisible()) {
            activity.hideToolBar();
        } else {
            NewsCommentBean bean = this.dataList.getItem(position);
            if (bean != null && bean.getItemType() == 1001 && activity != null) {
                // Like is offered in the menu only for type 2 comments that are not deleted.
                boolean enableLike = bean.getType() == 2 && !bean.isDelete();
                activity.showCommentMenu(bean, enableLike);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseRefreshAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // 输入状态下，点击体开包含评论项的区域不响应
        if (activity.isInputVisible()) {
            activity.hideToolBar();
        } else {
            int id = view.getId();
            final NewsCommentBean bean = this.dataList.getItem(position);
            if (id == R.id.tv_load_more_failed) {
                // Action 3 lets setLoadMoreEnabled turn paging back on only if the list already
                // has items, then page 3 is requested again.
                setLoadMoreEnabled(3, true);
                refresh(3);
            } else if (id == R.id.ll_comment_view_item_like_layout) { // like
                // The row changes before the request is sent, and the callback rolls it back if
                // the server rejects it.
                if (!pendingLikeCommentIds.contains(bean.getCommentId())) {
                    boolean newLike = !bean.isLike();
                    updateLikeView(bean, newLike, view);

                    if (newLike) {
                        requestLike(bean.getFeedId(), bean.getCommentId(), true, bean, view);
                    } else {
                        requestLike(bean.getFeedId(), bean.getCommentId(), false, bean, view);
                    }

                    // 记录当前正在请求点赞的comment
                    pendingLikeCommentIds.add(bean.getCommentId());
                }
                // Reported on every like tap, including taps ignored because a request is still
                // pending.
                FeedReporter.getInstance().reportMyMessageLike();
            } else if (id == R.id.tv_comment_view_item_reply) { // reply
                reply(bean);
                FeedReporter.getInstance().reportReplyClick();
            } else if (id == R.id.iv_comment_view_item_user_icon || id == R.id.ll_comment_view_user_name_layout) { // user icon
                // Type 1 opens the comment's like list; other types open the menu.
                if (bean.getType() == 1) {
                    // 点击评论头像，进评论详情页
                    CircleNavigator.startLikeList(activity, bean.getCommentId(), bean.getFeedId());
                } else {
                    boolean enableLike = bean.getType() == 2 && !bean.isDelete();
                    activity.showCommentMenu(bean, enableLike);
                }
            }
        }
    }

    /**
     * Opens the activity's reply input for this comment; sendComment later receives the same bean
     * as replyBean.
     */
    public void reply(NewsCommentBean bean) {
        activity.showReplyInput(bean);
    }

    public void openNewsDetail(NewsCommentBean bean) {
        CircleNavigator.startNewsDetail(activity, bean.getSocialId(), bean.getFeedId(), false, 9);
    }

    /**
     * Does nothing when replyBean is null, and with no network only shows a toast. The comment is
     * posted to the replied item's feed and social ids, with the replied comment's id as replyId.
     */
    public void sendComment(CommentToolBar toolBar,
                            String content,
                            NewsCommentBean replyBean) {
        if (!NetUtil.isNetworkConnected(view.getContext())) {
            ToastUtil.showToast(view.getContext(), R.string.module_news_circle_no_net_tips, Toast.LENGTH_SHORT);
        } else {
            if (replyBean != null) {
                activity.resetInput();

                long replyId = replyBean.getCommentId();

                createComment(replyBean.getFeedId(), replyBean.getSocialId(), replyId, content, replyBean);
            }
        }
    }

    private void createComment(final long newsId, long socialId, long replyId, String content, NewsCommentBean replyBean) {
        // Percent-encodes the text with URLEncoder's one-argument form, which uses the platform
        // default charset.
        content = URLEncoder.encode(content);

        BrowserRepository.getInstance()
                .commentCreate(newsId,
                        socialId,
                        replyId,
                        content,
                        new CommentCreateCallback(replyBean));
    }

    /**
     * Sends a like or a like cancel; each callback gets the bean and row view so it can undo the
     * optimistic change.
     */
    private void requestLike(long newsId, long commentId, boolean like, NewsCommentBean itemBean, View view) {
        if (like) {
            BrowserRepository.getInstance().commentLike(newsId, commentId, new CommentLikeCallback(itemBean, view));
        } else {
            BrowserRepository.getInstance().commentLikeCancel(newsId, commentId, new CommentLikeCancelCallback(itemBean, view));
        }
    }

    /**
     * Applies a like state to both the bean and the row; the count moves by one, e.g. 3 becomes 4
     * on like, and the callbacks roll back by calling it with the opposite flag. Any view that is
     * not a LinearLayout leaves the bean unchanged as well.
     */
    private void updateLikeView(NewsCommentBean bean, boolean like, View view) {
        if (view != null && view instanceof LinearLayout) {
            // 更新数据
            bean.setLike(like);
            long likeCount = bean.getLikeCount();
            if (like) {
                likeCount++;
            } else {
                likeCount--;
            }
            bean.setLikeCount(likeCount);

            // 更新ui
            LikeImageView itemLike = (LikeImageView) view.findViewById(R.id.iv_comment_view_item_like);
            itemLike.setLikeAnimator(like);

            TextView itemLikeCount = (TextView) view.findViewById(R.id.tv_comment_view_item_like_num);
            itemLikeCount.setText(CountFormatter.formatCount(likeCount));
            // The count text is hidden when the count is zero or below, or when the bean is fake.
            itemLikeCount.setVisibility(likeCount > 0 && !bean.isFake()? View.VISIBLE : View.GONE); // 如果数量为0, 不显示文字
            int textColorId = like ? R.color.module_news_circle_text_color_90 :
                    R.color.module_news_circle_text_color_40;

            DayNightManager dayNightManager = DayNightManager.getInstance();

            // Night mode replaces both day colours, so the like state still decides which one is
            // used.
            if (dayNightManager.isNightMode()) {
                textColorId = like ? R.color.white : R.color.module_news_circle_text_color_60_night;
            }
            itemLikeCount.setTextColor(itemLikeCount.getContext().getResources().getColor(textColorId));
        }
    }

    /**
     * Only action 3 is gated on existing data; other page values pass enable through, e.g. page 2
     * with has_next_page 1 enables paging even for an empty list.
     */
    private void setLoadMoreEnabled(int action, boolean enable) {
        if (view != null) {
            if (action == 3) {
                enable = enable && dataList != null && dataList.size() > 0; // 在有数据的情况下才能打开加载更多的开关
            }
            view.setEnableLoadMoreRefresh(enable);
        }
    }

    private class CommentCreateCallback implements ResponseCallback<CommentCreateResponse> {

        private NewsCommentBean bean;

        private CommentCreateCallback(NewsCommentBean bean) {
            this.bean = bean;
        }

        @Override
        public void onFinished(NetResponse<CommentCreateResponse> netResponse) {
            Logger2.d("UserMessagePresenter", "NewsCommentCreateCallback onFinished :" + netResponse.toString());
            // As on the news page, the comment is made only with HTTP 200 and an ok body.
            CommentCreateResponse value = netResponse.getValue();
            // A null value or any other HTTP code counts as failure; the toast is the only
            // feedback and the list is not updated.
            boolean created = netResponse.getCode() == 200 && value != null && value.isOk();
            Toast.makeText(activity, activity.getResources().getString(created ? R.string.module_news_comment_success
                    : R.string.module_news_comment_error_tips), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs when a like request finishes; the bean and row it holds are the ones changed before the
     * request.
     */
    private class CommentLikeCallback implements ResponseCallback<CommentLikeResponse> {

        private NewsCommentBean bean;
        private View itemView;

        private CommentLikeCallback(NewsCommentBean bean, View itemView) {
            this.bean = bean;
            this.itemView = itemView;
        }

        @Override
        public void onFinished(NetResponse<CommentLikeResponse> netResponse) {
            // remove the comment from pendingLikeCommentIds
            pendingLikeCommentIds.remove(bean.getCommentId());

            // A missing response, value or meta counts as failure; meta code 0 or 13101 counts as
            // success.
            boolean failed = true;
            if (netResponse != null) {
                CommentLikeResponse response = netResponse.getValue();
                if (response != null) {
                    CommonResponse.Meta meta = response.getMeta();
                    if (meta != null) {
                        int code = meta.getCode();

                        switch (code) {
                            case 0:     // ok
                                failed = false;
                                break;
                            case 13101:
                                failed = false;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            // Rolling back decrements the count again, e.g. 4 returns to 3, and shows the unliked
            // icon.
            if (failed) {
                // rollback
                updateLikeView(bean, false, itemView);
            }
        }
    }

    /**
     * Runs when a like cancel finishes; it keeps the bean and row so a failed cancel can be
     * undone.
     */
    private class CommentLikeCancelCallback implements ResponseCallback<CommentLikeCancelResponse> {

        private NewsCommentBean bean;
        private View itemView;

        private CommentLikeCancelCallback(NewsCommentBean bean, View itemView) {
            this.bean = bean;
            this.itemView = itemView;
        }

        @Override
        public void onFinished(NetResponse<CommentLikeCancelResponse> netResponse) {
            // remove the comment from pendingLikeCommentIds
            pendingLikeCommentIds.remove(bean.getCommentId());

            // 没有响应时不回滚
            boolean failed = false;
            if (netResponse != null) {
                // Once a response exists, anything but meta code 0 or 10101 restores the like and
                // its count.
                failed = true;
                CommentLikeCancelResponse response = netResponse.getValue();
                if (response != null) {
                    CommonResponse.Meta meta = response.getMeta();
                    if (meta != null) {
                        int code = meta.getCode();

                        switch (code) {
                            case 0:     // ok
                                failed = false;
                                break;
                            case 10101:
                                failed = false;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            if (failed) {
                // rollback
                updateLikeView(bean, true, itemView);
            }
        }
    }

    /**
     * Stores the first item's notice id as the new read threshold; skipped when that item is a
     * divider (type 1004), so a divider at the top never overwrites it.
     */
    private void saveLastReadNoticeId() {
        if (dataList != null && dataList.size() > 0 && dataList.getItem(0).getItemType() != 1004) {
            PreferenceStore.getInstance().putLong(PREF_NAME, LAST_READ_NOTICE_ID_KEY, dataList.getItem(0).getNoticeId());
        }
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    private long getLastReadNoticeId() {
        return PreferenceStore.getInstance().getLong(PREF_NAME, LAST_READ_NOTICE_ID_KEY, 0);
    }

    /**
     * Callback for one notices request; it keeps the page code so the result goes to the matching
     * page.
     */
    private class UserNoticesCallback implements ResponseCallback<UserNoticesResponse> {

        int page;

        UserNoticesCallback(int page) {
            this.page = page;
        }

        @Override
        public void onFinished(NetResponse<UserNoticesResponse> netResponse) {
            // Stays null unless meta code is 0 and a list is present; null reaches onNoticesLoaded
            // as a failure, which can add the retry footer.
            List<NewsCommentBean> result = null;

            if (netResponse != null) {
                Logger2.d("UserMessagePresenter", "onFinished :" + netResponse.toString());
                UserNoticesResponse response = netResponse.getValue();
                if (response != null) {
                    CommonResponse.Meta meta = response.getMeta();
                    if (meta != null) {
                        int code = meta.getCode();

                        switch (code) {
                            case 0: // 请求成功
                                UserNoticesResponse.Response list = response.getResponse();
                                if (list != null) {
                                    // has_next_page equal to 1 turns load-more on for this page
                                    // action; any other value turns it off.
                                    setLoadMoreEnabled(page, list.getHas_next_page() == 1);
                                    if (list.getList() != null) {
                                        List<CommentEntity> commentEntities = list.getList();
                                        result = buildItems(page, commentEntities);
                                    }
                                }
                                break;
                            default: // 请求失败
                                break;
                        }
                    }
                }
            }
            onNoticesLoaded(page, result);
        }
    }

}
