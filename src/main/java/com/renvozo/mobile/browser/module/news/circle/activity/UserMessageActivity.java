/*
 * Hosts a scrolling list of comments driven by a UserMessagePresenter, with a popup menu for each
 * comment and a bottom input bar for replies. onCreate must run first: it binds the list view to
 * the presenter, an adapter, a header and the empty, loading and error views, then gives the
 * presenter this activity. A menu choice goes to presenter.reply or presenter.openNewsDetail, and
 * a send from the input bar goes through onSend to presenter.sendComment. The commentMenu field
 * holds at most one open popup, and the toolBar field is shared by the show, hide and reset
 * methods.
 */
package com.renvozo.mobile.browser.module.news.circle.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.sliding.MeituSlideBaseActivity;
import com.renvozo.mobile.browser.lib.common.util.StatusBarUtils;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.base.CircleBaseAdapter;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentBean;
import com.renvozo.mobile.browser.module.news.circle.presenter.UserMessagePresenter;
import com.renvozo.mobile.browser.module.news.circle.view.CircleNewsHeaderView;
import com.renvozo.mobile.browser.module.news.circle.view.CommentPopupMenu;
import com.renvozo.mobile.browser.module.news.circle.view.CommentToolBar;
import com.renvozo.mobile.browser.module.news.circle.view.UserMessageListView;
import com.renvozo.mobile.browser.module.news.view.CircleListStateProvider;
import com.renvozo.mobile.browser.module.news.view.MtRecyclerView;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CommentToolBarListener so the input bar reports sends and input events back to this
 * activity.
 */
public class UserMessageActivity extends MeituSlideBaseActivity implements CommentToolBar.CommentToolBarListener {
    private UserMessagePresenter presenter;
    /**
     * The popup currently shown, or null; showCommentMenu replaces it each time it runs.
     */
    private CommentPopupMenu commentMenu;
    private CommentToolBar toolBar;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tints the status bar for day mode before super.onCreate; onAttachedToWindow tints it
        // again later using the real night-mode flag.
        StatusBarUtils.tintStatusBar(this,false);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_news_message_list_layout);

        TextView titleText = (TextView) findViewById(R.id.title_bar_title);
        titleText.setText(R.string.translate_message);

        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The empty view is inflated without a parent and gets its tip text here, before bind
        // receives it.
        View emptyView = View.inflate(this, R.layout.module_news_circle_list_page_all_empty_view, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_tips);
        emptyText.setText(getResources().getString(R.string.module_news_user_message_empty_tips));

        UserMessageListView contentView = (UserMessageListView) findViewById(R.id.rv_content);

        presenter = new UserMessagePresenter(9);
        // bind takes, in order: the presenter, an adapter, the view-type map from NewsCommentBean,
        // a header view, null in the fifth slot, the empty view, a state provider, the loading
        // view and the error view.
        contentView.bind(
                presenter,
                new CircleBaseAdapter(),
                NewsCommentBean.getTypeViewMap(),
                new CircleNewsHeaderView(this),
                null,
                emptyView,
                new CircleListStateProvider(),
                View.inflate(this, R.layout.module_news_circle_list_page_loading_view, null),
                View.inflate(this, R.layout.module_news_circle_list_page_error_view, null));
        // The list starts in the refreshing state before the presenter is given the activity
        // reference.
        contentView.setRefreshing(true);
        presenter.setActivity(this);

        // The callback returns true unconditionally, so scrolling is always allowed.
        contentView.setCanScrollCallback(new MtRecyclerView.CanScrollCallback() {
            @Override
            public boolean canScroll() {
                return true;
            }
        });

        // Any touch on the list hides the reply bar. Returning false leaves the event unconsumed,
        // so the list still handles its own scrolling and clicks.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideToolBar();
                return false;
            }
        });

        toolBar = (CommentToolBar) findViewById(R.id.tb_user_msg_input_view);
        // The like button is hidden, which matches the empty onLikeClick below.
        toolBar.setLikeVisible(false);
        toolBar.setCommentToolBarListener(this);
    }

    @Override
    public int onGetBackgroundColor() {
        // Picks the night or day background color from the global DayNightManager each time it is
        // asked.
        return DayNightManager.getInstance().isNightMode()
                ? getResources().getColor(R.color.module_news_activity_bg_color_night)
                : getResources().getColor(R.color.module_news_activity_bg_color);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        StatusBarUtils.tintStatusBar(this,DayNightManager.getInstance().isNightMode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a popup that is still open when the activity is destroyed.
        dismissCommentMenu();
    }

    public void dismissCommentMenu() {
        if (commentMenu != null) {
            commentMenu.dismiss();
        }
    }

    /**
     * Closes any earlier popup first, so at most one menu is open. items and selectedItems are
     * parallel lists: the label at position N goes with the id at position N. With showReply true
     * the menu is [reply, open news]; with false it is only [open news].
     */
    public void showCommentMenu(NewsCommentBean comment, boolean showReply) {
        dismissCommentMenu();

        List<String> items = new ArrayList<>();
        List<Integer> selectedItems = new ArrayList<>();
        if (showReply) {
            items.add(getResources().getString(R.string.module_news_detail_comment_reply));
            selectedItems.add(R.id.id_reply);
        }

        items.add(getResources().getString(R.string.module_news_open_origin_news));
        selectedItems.add(R.id.id_open_news);

        commentMenu = new CommentPopupMenu();
        commentMenu.show(this, items, selectedItems, new CommentMenuClickListener(comment));
    }

    /**
     * Keeps the comment the menu was opened for, so a later click acts on that comment. It
     * compares the click's id argument with the ids passed alongside the labels, and any other id
     * does nothing.
     */
    private class CommentMenuClickListener implements AdapterView.OnItemClickListener {
        private NewsCommentBean comment;

        CommentMenuClickListener(NewsCommentBean comment) {
            this.comment = comment;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (id == R.id.id_reply) {
                presenter.reply(comment);
            } else if (id == R.id.id_open_news) {
                presenter.openNewsDetail(comment);
            }
        }
    }

    public boolean isInputVisible() {
        // Counts as visible only when the bar is VISIBLE; GONE and INVISIBLE both give false.
        return toolBar.getVisibility() == View.VISIBLE;
    }

    public void hideToolBar() {
        // Clears focus before hiding, so the edit field does not keep focus while it is gone.
        toolBar.clearEditFocus();
        toolBar.setVisibility(View.GONE);
    }

    public void showReplyInput(NewsCommentBean comment) {
        toolBar.setVisibility(View.VISIBLE);
        // The hint becomes the reply-to prefix, a space and the comment's screen name, and the
        // comment is stored on the bar with setCommentBean.
        toolBar.setEditHint(getResources().getString(R.string.module_news_detail_comment_reply_to) + " " + comment.getScreenName());
        toolBar.setCommentBean(comment);
        // Focus is requested 100 ms after the bar becomes visible rather than at once.
        toolBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                toolBar.requestInputFocus();
            }
        }, 100);
    }

    public void resetInput() {
        // Guards against a call made before onCreate has assigned toolBar.
        if (toolBar != null){
            toolBar.reset();
            toolBar.clearEditFocus();
        }
    }

    //发表评论 点击事件
    @Override
    public void onSend(CommentToolBar view, String content, NewsCommentBean replyBean) {
        // Sends through the presenter, then hides the bar, which also clears its focus.
        presenter.sendComment(view, content, replyBean);
        hideToolBar();
    }

    /**
     * This callback and the three below are left empty on this screen.
     */
    @Override
    public void onInputTextChanged(String content) {

    }

    @Override
    public void onLikeClick() {

    }

    @Override
    public void onInputTouch(View view, MotionEvent event) {

    }

    @Override
    public void onInputFocusChange(View view, boolean hasFocus) {

    }
}
