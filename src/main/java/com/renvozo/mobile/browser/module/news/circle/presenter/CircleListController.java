/*
 * Drives a paged, refreshable list whose content depends on the content type: type 5 loads
 * circles, type 6 loads followed circles and type 8 loads likers for the comment or feed taken
 * from the intent. requestPage sends the request and marks any footer as busy. Each callback
 * converts its response into beans, advances the paging cursor and hands the beans to
 * onPageLoaded, which passes them to the view and rebuilds the loading footer. A follow toggle
 * updates its row at once, and its callback rolls the change back when the server rejects it.
 * followingIds ignores further toggles of a circle while one is in flight.
 */
package com.renvozo.mobile.browser.module.news.circle.presenter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.RequestHandle;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshAdapter;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshPresenter;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleListBean;
import com.renvozo.mobile.browser.module.news.circle.view.CircleFollowIcon;
import com.renvozo.mobile.browser.module.news.circle.view.CircleListItemView;
import com.renvozo.mobile.browser.module.news.circle.view.CircleLoadMoreView;
import com.renvozo.mobile.browser.module.news.circle.view.CirclePraiseListItemView;
import com.renvozo.mobile.browser.module.repository.BrowserRepository;
import com.renvozo.mobile.browser.module.repository.entities.CommentEntity;
import com.renvozo.mobile.browser.module.repository.entities.SocialEntity;
import com.renvozo.mobile.browser.module.repository.response.SocialFollowCancelResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialFollowResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialListsResponse;
import com.renvozo.mobile.browser.module.repository.response.UserLikeListsResponse;
import com.renvozo.mobile.browser.module.repository.response.UserSocialsResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;

public class CircleListController extends BaseRefreshPresenter<CircleListBean> {
    /**
     * Page size for circle lists; the like list (type 8) uses 15 instead, see getPageSize.
     */
    private static final int PAGE_SIZE = 10;

    private int type;
    /**
     * Next page to request on load-more for types 5 and 6. It is set to the requested page plus
     * one after each successful response, so a failed load-more leaves it unchanged and a retry
     * asks for the same page. Example: a refresh requests page 1 and sets this to 2; the next
     * load-more requests 2 and sets 3.
     */
    private int page = 1;
    /**
     * Cursor for the like list: the uid of the last comment on the most recent non-empty page,
     * sent on load-more in place of a page number.
     */
    private long lastUid;
    /**
     * Ids of circles already in the list, used by convertSocials to drop repeats across pages.
     */
    private HashSet<Long> socialIds = new HashSet<>();
    /**
     * Circles with a follow or unfollow request in flight. An id is added after its request is
     * sent and removed in the callback; while present, further taps on that circle are ignored.
     */
    private HashSet<Long> followingIds = new HashSet<>();

    /**
     * Read from the intent with -1 when absent, and used only by the like-list request.
     */
    private long commentId, feedId;

    public CircleListController(int contentType, Intent intent) {
        super(contentType);
        this.type = contentType;
        commentId = intent.getLongExtra("commentId",-1);
        feedId = intent.getLongExtra("feedId",-1);
    }

    @Override
    protected Future getRequest() {
        return null;
    }

    @Override
    protected RequestHandle requestPage(int requestType) {
        // This local shadows the page field; it carries the requested page number to the circle
        // callbacks, which store it as requestPage.
        int page = 1;
        RequestHandle requestHandle = null;
        switch (type) {
            case 5: // 圈子列表
                page = resolvePage(requestType);
                // The callback takes the load type first and the page number second; on success it
                // advances the page field from that page number.
                requestHandle = BrowserRepository.getInstance().socialLists(resolvePage(requestType), getPageSize(),
                        new SocialListsCallback(requestType, page));
                break;
            case 6: // 已关注的圈子
                page = resolvePage(requestType);
                requestHandle = BrowserRepository.getInstance().userSocials(resolvePage(requestType), getPageSize(),
                        new UserSocialsCallback(requestType, page));
                break;
            case 8: // 点赞列表
                // Load-more (type 3) sends the last uid as a cursor; any other load sends 0 to
                // start from the top. No page number is kept for this type.
                requestHandle = BrowserRepository.getInstance().userLikeLists(requestType == 3 ? getLastUid() : 0,
                        getPageSize(), commentId, feedId, new UserLikeListsCallback(requestType));
                break;
        }
        // Runs for every type; a type other than 5, 6 or 8 sends nothing and returns null.
        updateLoadingItems(requestType);
        return requestHandle;
    }

    /** 清除加载状态的Item */
    private void removeLoadingItems() {
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited. Each notification adds the header count because adapter positions include
        // headers.
        List<CircleListBean> list = dataList.getItems();
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                CircleListBean item = list.get(i);
                if (item.getItemType() == 1) {
                    list.remove(i);
                    adapter.notifyItemRemoved(i + adapter.getHeaderLayoutCount());
                }
            }
        }
    }

    /** 解释页码 */
    private int resolvePage(int loadType) {
        // Load type 3 continues from the stored page; every other load type restarts at page 1.
        return (loadType == 3 ? page : 1);
    }

    /** 获取最后一个UID，用于分页 */
    private long getLastUid () {
        return lastUid;
    }

    private int getPageSize() {
        return type == 8 ? 15 : PAGE_SIZE;
    }

    /**
     * Returns null only for null input; otherwise a possibly empty list of circles not seen
     * before.
     */
    private List<CircleListBean> convertSocials(List<SocialEntity> socials) {
        List<CircleListBean> beans = null;
        if (socials != null) {
            beans = new ArrayList<>();
            for (SocialEntity social : socials) {
                CircleListBean bean = CircleListBean.newInstance(social);
                long socialId = bean.getSocialId();
                // socialIds is cleared only when a refresh succeeds, so a circle already shown on any
                // earlier page is dropped rather than duplicated. A page made only of repeats yields an empty
                // list, not null.
                if (!socialIds.contains(socialId)) {
                    // The followed-circles list shows only followed circles, so the flag is forced
                    // on here.
                    if (type == 6) {
                        bean.setFollow(true);
                    }
                    beans.add(bean);
                    socialIds.add(socialId);
                }
            }
        }
        return beans;
    }

    private List<CircleListBean> convertComments(List<CommentEntity> comments) {
        List<CircleListBean> beans = null;
        if (comments != null) {
            beans = new ArrayList<>();
            for (CommentEntity comment : comments) {
                beans.add(CircleListBean.newInstance(comment));
            }
            // The last comment's uid becomes the cursor for the next load-more; an empty page
            // keeps the previous cursor.
            int size = comments.size();
            if (size > 0) {
                CommentEntity comment = comments.get(size - 1);
                lastUid = comment.getUid();
            }
        }
        return beans;
    }

    private void onPageLoaded(int loadType, List<CircleListBean> beans) {
        if (view != null) {
            // Null beans mean the request failed and are reported with status 2; any list, even an
            // empty one, is reported with status 1.
            view.onDataLoaded(loadType, (beans != null ? 1 : 2),
                    beans, 0);
            // Footers are removed only after the view has taken the new data. At most one footer
            // is then appended, and only when the list is non-empty and load-more is still
            // enabled: state 3 after a failure, or state 1 after a page with rows. An empty
            // successful page adds none.
            removeLoadingItems();
            boolean noData = dataList.size() == 0;
            boolean haveData = beans != null && beans.size() > 0;
            boolean succeeded = beans != null;
            if (!noData && view.getLoadMoreEnabled()) {
                if (!succeeded) {
                    addLoadingItem(3);
                } else if (haveData) {
                    addLoadingItem(1);
                }
            }
        }
    }

    private void requestFollow(long socialId, boolean isFollow) {
        // Offline, only a toast is shown; no request is sent and the row is left unchanged.
        if (!NetUtil.isNetworkAvailable(view.getContext())) {
            ToastUtil.showToast(view.getContext(), R.string.module_news_circle_no_net_tips, 0);
        } else if (!followingIds.contains(socialId)) {
            if (isFollow) {
                BrowserRepository.getInstance().socialFollow(socialId, new SocialFollowCallback(socialId));
            } else {
                BrowserRepository.getInstance().socialFollowCancel(socialId, new SocialFollowCancelCallback(socialId));
            }
            // The row changes before any response arrives; the callback reverts it if the server
            // rejects the change.
            updateFollowState(socialId, isFollow);
            followingIds.add(socialId);
        }
    }

    private void updateFollowState(long socialId, boolean isFollow) {
        List<CircleListBean> list = dataList.getItems();
        CircleListBean bean = null;
        int position = -1;
        // Only the first row with a matching socialId is updated; if none matches, bean stays null
        // and nothing changes.
        for (int i = 0; i < list.size(); i++) {
            bean = list.get(i);
            if (bean.getSocialId() == socialId) {
                position = i;
                break;
            } else {
                bean = null;
            }
        }
        if (bean != null) {
            bean.setFollow(isFollow);
            int count = bean.getFollowCount();
            if (isFollow) {
                count++;
            } else {
                count--;
            }
            // Clamped so that an unfollow at count 0 gives 0, not -1; a follow from 4 gives 5.
            count = Math.max(0, count);
            bean.setFollowCount(count);
        }
        if (bean != null && position < dataList.size()) {
            BaseViewHolder viewHolder = adapter.getViewHolderAt(position);
            // A null holder means the row is not currently bound; the bean already carries the new
            // state.
            if (viewHolder != null) {
                if (bean.getFollowCount() >= 0) {
                    String msg = String.format(view.getResources().getString(R.string.translate_uses_followed), String.valueOf(bean.getFollowCount()));
                    viewHolder.setText(R.id.tv_description, msg);
                }
                CircleFollowIcon iconView = viewHolder.getView(R.id.view_follow_status);
                iconView.setFollowed(bean.isFollow());
            }
        }
    }

    @Override
    public void onBindItem(BaseRefreshRecyclerViewHolder holder, CircleListBean item) {
        // Rows are told apart by the class of their item view, not by item type.
        View itemView = holder.itemView;
        if (itemView instanceof CircleListItemView) {
            ((CircleListItemView) itemView).bind(holder, item);
        } else if (itemView instanceof CircleLoadMoreView) {
            ((CircleLoadMoreView) itemView).setLoadMoreState(holder, item.getLoadingType());
        } else if (itemView instanceof CirclePraiseListItemView) {
            ((CirclePraiseListItemView) itemView).bind(holder, item);
        }
    }

    @Override
    public void onItemClick(BaseRefreshAdapter adapter, View itemView, int position) {
        super.onItemClick(adapter, itemView, position);
        // The bounds check guards against stale positions. Only the circle list types open a
        // detail page; like-list rows do nothing here.
        if (position >= 0 && position < dataList.size()) {
            switch (type) {
                case 5:
                case 6:
                    CircleListBean bean = dataList.getItem(position);
                    CircleNavigator.startCircleDetail(itemView.getContext(), bean.getSocialId(), bean.getSocialName(), type);
                    break;
            }
        }
    }

    @Override
    public void onItemChildClick(BaseRefreshAdapter adapter, View itemView, int position) {
        super.onItemChildClick(adapter, itemView, position);
        if (position >= 0 && position < dataList.size()) {
            CircleListBean bean = dataList.getItem(position);
            int itemId = itemView.getId();
            // The follow button requests the opposite of the row's current flag.
            if (itemId == R.id.view_follow_status) {
                requestFollow(bean.getSocialId(), !bean.isFollow());
            } else if (itemId == R.id.tv_load_more_failed) {
                // Load-more is switched back on, then a load-more (type 3) is requested again. It
                // reuses the stored page or uid cursor, so the page that failed is fetched again.
                setLoadMoreEnabled(true);
                refresh(3);
            }
        }
    }

    private void addLoadingItem(int state) {
        // Footer rows are beans created with item type 1, the type that removeLoadingItems and
        // updateLoadingItems look for. Example: with 10 rows and one header, the footer becomes
        // row 11 and is announced at adapter position 10 + 1 = 11.
        CircleListBean bean = CircleListBean.newInstance(1);
        bean.setLoadingType(state);
        dataList.getItems().add(bean);
        adapter.notifyItemRangeInserted(dataList.size() - 1 + adapter.getHeaderLayoutCount(), 1);
    }

    private void updateLoadingItems(int loadType) {
        // Only a load-more marks footers. Each one is switched to state 2 and redrawn while the
        // request runs, and onPageLoaded replaces it later.
        if (loadType == 3) {
            List<CircleListBean> list = dataList.getItems();
            if (list != null && list.size() > 0) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    CircleListBean item = list.get(i);
                    if (item.getItemType() == 1) {
                        item.setLoadingType(2);
                        adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                    }
                }
            }
        }
    }

    private void setLoadMoreEnabled(boolean enable) {
        // The view may already be detached, so the call is skipped when it is null.
        if (view != null) {
            view.setEnableLoadMoreRefresh(enable);
        }
    }

    private class UserLikeListsCallback implements ResponseCallback<UserLikeListsResponse> {
        /**
         * Holds the load type, not a page number; it is passed back to onPageLoaded.
         */
        int page;

        UserLikeListsCallback(int page) {
            this.page = page;
        }

        @Override
        public void onFinished(NetResponse<UserLikeListsResponse> response) {
            List<CircleListBean> beans = null;
            if (response != null) {
                UserLikeListsResponse result = response.getValue();
                // Anything short of an ok result with a body leaves beans null, which is reported
                // as a failure. has_next_page equal to 1 keeps load-more enabled.
                if (result != null && result.isOk()) {
                    UserLikeListsResponse.Response data = result.getResponse();
                    if (data != null) {
                        setLoadMoreEnabled(data.getHas_next_page() == 1);
                        beans = convertComments(data.getList());
                    }
                }
            }
            onPageLoaded(page, beans);
        }
    }

    private class SocialListsCallback implements ResponseCallback<SocialListsResponse> {
        int page;
        /**
         * page holds the load type and requestPage holds the page number that was requested.
         */
        int requestPage;

        SocialListsCallback(int page, int requestPage) {
            this.page = page;
            this.requestPage = requestPage;
        }

        @Override
        public void onFinished(NetResponse<SocialListsResponse> response) {
            List<CircleListBean> beans = null;
            if (response != null) {
                SocialListsResponse result = response.getValue();
                if (result != null) {
                    CommonResponse.Meta meta = result.getMeta();
                    if (meta != null && meta.getCode() == 0) {
                        // Advanced as soon as the meta code is 0, even when the body or its list
                        // is missing.
                        CircleListController.this.page = requestPage + 1;
                        SocialListsResponse.Response data = result.getResponse();
                        if (data != null) {
                            setLoadMoreEnabled(data.getHas_next_page() == 1);
                            if (data.getList() != null) {
                                List<SocialEntity> entities = data.getList();
                                // A refresh clears the seen ids so the new first page is not
                                // filtered against the old list; a load-more keeps them so that
                                // repeats are dropped.
                                if (page != 3) socialIds.clear();
                                beans = convertSocials(entities);
                            }
                        }
                    }
                }
            }
            onPageLoaded(page, beans);
        }
    }

    private class UserSocialsCallback implements ResponseCallback<UserSocialsResponse> {
        /**
         * Same fields and flow as SocialListsCallback, here for the followed-circles request.
         */
        int page;
        int requestPage;

        UserSocialsCallback(int page, int requestPage) {
            this.page = page;
            this.requestPage = requestPage;
        }

        @Override
        public void onFinished(NetResponse<UserSocialsResponse> response) {
            List<CircleListBean> beans = null;
            if (response != null) {
                UserSocialsResponse result = response.getValue();
                if (result != null) {
                    CommonResponse.Meta meta = result.getMeta();
                    if (meta != null && meta.getCode() == 0) {
                        CircleListController.this.page = requestPage + 1;
                        UserSocialsResponse.Response data = result.getResponse();
                        if (data != null) {
                            setLoadMoreEnabled(data.getHas_next_page() == 1);
                            if (data.getList() != null) {
                                List<SocialEntity> entities = data.getList();
                                if (page != 3) socialIds.clear();
                                beans = convertSocials(entities);
                            }
                        }
                    }
                }
            }
            onPageLoaded(page, beans);
        }
    }

    private class SocialFollowCancelCallback implements ResponseCallback<SocialFollowCancelResponse> {
        private long socialId;

        SocialFollowCancelCallback(long socialId) {
            this.socialId = socialId;
        }

        @Override
        public void onFinished(NetResponse<SocialFollowCancelResponse> response) {
            if (view != null) {
                // The in-flight mark is released before the outcome is checked, so the circle can
                // be toggled again whether or not the request succeeded.
                followingIds.remove(socialId);
                if (response != null) {
                    SocialFollowCancelResponse result = response.getValue();
                    if (result != null) {
                        CommonResponse.Meta meta = result.getMeta();
                        if (meta != null) {
                            int code = meta.getCode();
                            // Code 0 or 13101 keeps the state set when the request was sent. Any
                            // other code, or a missing response, value or meta, falls through to
                            // the rollback, which also raises the count again.
                            if (code == 0 || code == 13101) {
                                return;
                            }
                        }
                    }
                }
                // 请求失败时恢复关注状态
                updateFollowState(socialId, true);
            }
        }
    }

    private class SocialFollowCallback implements ResponseCallback<SocialFollowResponse> {
        private long socialId;

        SocialFollowCallback(long socialId) {
            this.socialId = socialId;
        }

        @Override
        public void onFinished(NetResponse<SocialFollowResponse> response) {
            if (view != null) {
                // Mirrors SocialFollowCancelCallback: a rejected follow restores the unfollowed
                // state and lowers the count again, clamped at 0.
                followingIds.remove(socialId);
                if (response != null) {
                    SocialFollowResponse result = response.getValue();
                    if (result != null) {
                        CommonResponse.Meta meta = result.getMeta();
                        if (meta != null) {
                            int code = meta.getCode();
                            if (code == 0 || code == 13101) {
                                return;
                            }
                        }
                    }
                }
                // 请求失败时恢复未关注状态
                updateFollowState(socialId, false);
            }
        }
    }


}
