/*
 * Hosts one post's detail page. The intent's socialId, feedId and scroll_comment go to a
 * NewsDetailPresenter, which is then bound to a NewsDetailListView. Control runs both ways. The
 * presenter calls the public methods here to drive the comment bar, the share button and the
 * delete dialog. The CommentToolBar's events and the list's touches come back here and go on to
 * the presenter. The presenter must be created and initialised before the list is bound, since
 * every callback dereferences it. Login is checked here before liking the post and when the
 * comment input gains focus.
 */
package com.renvozo.mobile.browser.module.news.circle.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.sliding.MeituSlideBaseActivity;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.base.CircleBaseAdapter;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentBean;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsDetailBean;
import com.renvozo.mobile.browser.module.news.circle.presenter.NewsDetailPresenter;
import com.renvozo.mobile.browser.module.news.circle.view.CircleNewsHeaderView;
import com.renvozo.mobile.browser.module.news.circle.view.CommentToolBar;
import com.renvozo.mobile.browser.module.news.circle.view.NewsDetailListView;
import com.renvozo.mobile.browser.module.news.view.CircleListStateProvider;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightAlertDialog;

/**
 * One circle post with its hot and latest comments: like, reply, delete and share. Extras:
 * socialId, feedId (long), scroll_comment (open at the comments), source_page.
 */
public class NewsDetailActivity extends MeituSlideBaseActivity implements CommentToolBar.CommentToolBarListener {

    /** The detail page's own page type (reports and the feed's page type). */
    private static final int PAGE_TYPE_DETAIL = 7;

    private NewsDetailPresenter presenter;
    private CommentToolBar toolBar;
    private View shareButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_news_detail_layout);

        // Missing ids arrive as -1 and are passed to the presenter unchanged.
        long socialId = getIntent().getLongExtra("socialId", -1);
        long feedId = getIntent().getLongExtra("feedId", -1);
        boolean scrollComment = getIntent().getBooleanExtra("scroll_comment", false);

        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.module_news_detail_title);
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the title bar goes through the presenter instead of calling finish
                // directly.
                presenter.closePage();
            }
        });

        presenter = new NewsDetailPresenter(PAGE_TYPE_DETAIL);
        // init runs before bind, so the presenter already knows the post and whether to open at
        // the comments.
        presenter.init(this, socialId, feedId, scrollComment);

        NewsDetailListView listView = (NewsDetailListView) findViewById(R.id.rv_content);
        listView.bind(presenter, new CircleBaseAdapter<NewsDetailBean>(), NewsDetailBean.getTypeViewMap(),
                new CircleNewsHeaderView(this), null,
                View.inflate(this, R.layout.module_news_circle_list_page_all_empty_view, null),
                new CircleListStateProvider(),
                View.inflate(this, R.layout.module_news_circle_list_page_loading_view, null),
                View.inflate(this, R.layout.module_news_circle_list_page_error_view, null));
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The presenter's return value decides the touch: true consumes it and the list's
                // own handling is skipped.
                return presenter.onListTouch(v, event);
            }
        });
        listView.setRefreshing(true);

        shareButton = findViewById(R.id.iv_share);
        toolBar = (CommentToolBar) findViewById(R.id.tb_detail_input_view);
        toolBar.setCommentToolBarListener(this);
        // The comment bar starts hidden; the presenter reveals it through setCommentBarVisible or
        // showCommentInput.
        toolBar.setVisibility(View.GONE);
    }

    @Override
    public int onGetBackgroundColor() {
        return getResources().getColor(DayNightManager.getInstance().isNightMode()
                ? R.color.module_news_activity_bg_color_night : R.color.module_news_activity_bg_color);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the video is paused; requests keep running until onDestroy.
        presenter.pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Video and pending requests are released before the presenter itself is destroyed.
        presenter.releaseVideoAndRequests();
        presenter.onDestroy();
    }

    // ---- what the presenter drives ----

    /** The comment bar goes back to its resting state (no input focus). */
    public void clearCommentFocus() {
        toolBar.clearEditFocus();
    }

    /** The resting bar gives way to the input: focus and keyboard for typing a comment. */
    public void showCommentInput() {
        toolBar.setVisibility(View.VISIBLE);
        // The bar is made visible first, and focus is requested in a post delayed by 100 ms, so it
        // runs on a later main-thread pass after the visibility change.
        toolBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                toolBar.requestInputFocus();
            }
        }, 100);
    }

    /** Clears the text and the comment being replied to. */
    public void resetCommentBar() {
        toolBar.reset();
        // The hint goes back to the default add-comment text, undoing any hint the presenter set
        // through setEditHint.
        toolBar.setEditHint(getString(R.string.module_news_comment_tool_bar_add_comment));
        toolBar.clearEditFocus();
    }

    public void setCommentBarVisible(boolean visible) {
        toolBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEditHint(String hint) {
        toolBar.setEditHint(hint);
    }

    public void setCommentBean(NewsDetailBean bean) {
        // The bar receives only the comment part of the detail item.
        toolBar.setCommentBean(bean.getCommentBean());
    }

    public void setShareButtonVisible(boolean visible) {
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the post's like state in the comment bar; animate on the user's own like. */
    public void updateNewsBean(final CircleNewsBean bean, boolean animate) {
        toolBar.setLike(bean.getLikeNumber(), bean.isLike(), animate);
        // The share listener is replaced on every update, so sharing always uses the latest bean
        // passed in.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareFeed(v.getContext(), bean);
            }
        });
    }

    public void showDeleteCommentDialog(final NewsDetailBean bean) {
        // Deletion happens only through the confirm button; cancel simply closes the dialog.
        new DayNightAlertDialog.Builder(this)
                .setMessage(R.string.module_news_comment_delete_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.meitu_common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteComment(bean);
                    }
                })
                .show();
    }

    // ---- comment bar events ----

    @Override
    public void onSend(CommentToolBar view, String content, NewsCommentBean replyBean) {
        presenter.sendComment(view, content, replyBean);
    }

    @Override
    public void onInputTextChanged(String content) {
        presenter.onInputChanged(content);
    }

    @Override
    public void onLikeClick() {
        // A logged-in user toggles the like directly; otherwise the presenter handles the login
        // requirement, given the bar and true.
        if (AccountManager.getInstance().isLogin()) {
            presenter.toggleFeedLike();
        } else {
            presenter.requireLoginForLike(toolBar, true);
        }
    }

    @Override
    public void onInputTouch(View view, MotionEvent event) {
        presenter.onCommentInputTouch(view, event);
    }

    @Override
    public void onInputFocusChange(View view, boolean hasFocus) {
        // Gaining focus while logged out starts login. Losing focus, or gaining it while logged
        // in, does nothing here.
        if (hasFocus && !AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().login(this);
        }
    }
}
