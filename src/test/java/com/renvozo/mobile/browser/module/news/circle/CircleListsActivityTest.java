/*
 * Robolectric tests of the news module's circle screens. Each test scripts server replies with
 * ModuleTestEnv.start().answer and opens a screen either directly or by clicks from the browser
 * window. It then checks the rows shown and, through server.request, the request the screen sent
 * for a path. Lists load asynchronously, so lookups go through ModuleTestEnv.await with callables
 * that return null until the wanted item or view exists. ModuleTestEnv.row and next find a row's
 * view and the activity just started.
 */
package com.renvozo.mobile.browser.module.news.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.mobile.browser.center.BrowserAccountActivity;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.activity.CircleDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.CircleListActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.NewsDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.UserMessageActivity;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleListBean;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentBean;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CircleListsActivityTest {

    /**
     * Scans the adapter data of rv_content for the first item of the given class and yields null
     * while there is none, so await receives null until the server's list has been shown.
     */
    private static Object firstMatching(final Activity activity, final Class<?> type) throws Exception {
        return ModuleTestEnv.await(new Callable<Object>() {
            @Override
            public Object call() {
                BaseRefreshView list = activity.findViewById(R.id.rv_content);
                // getData is read through the raw BaseQuickAdapter, so items come back as Object
                // and are matched with isInstance.
                for (Object item : ((BaseQuickAdapter) list.getAdapter()).getData()) {
                    if (type.isInstance(item)) {
                        return item;
                    }
                }
                return null;
            }
        });
    }

    @Test
    public void allCirclesAndCommentNoticesComeFromTheServer() throws Exception {
        // Both replies carry meta code 0 and has_next_page 0, so each is a single page.
        ModuleTestEnv.Routes server = ModuleTestEnv.start()
                .answer("/social/lists.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,"
                        + "\"list\":[{\"social_id\":5,\"social_name\":\"Films\",\"follow_count\":12}]}}")
                .answer("/user/notices.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,"
                        + "\"list\":[{\"comment_id\":71,\"feed_id\":9,\"notice_id\":3,\"text\":\"hello\",\"screen_name\":\"ann\"}]}}");

        // With circle_list_type 5 the screen loads /social/lists.json, as the request check below
        // shows.
        Intent circles = new Intent(RuntimeEnvironment.getApplication(), CircleListActivity.class).putExtra("circle_list_type", 5);
        Activity list = Robolectric.buildActivity(CircleListActivity.class, circles).setup().get();
        CircleListBean circle = (CircleListBean) firstMatching(list, CircleListBean.class);
        assertEquals(5, circle.getSocialId());
        // The first load asks for page 1.
        assertTrue(server.request("/social/lists.json").contains("page=1"));

        Activity messages = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        NewsCommentBean notice = (NewsCommentBean) firstMatching(messages, NewsCommentBean.class);
        assertEquals("hello", notice.getText());
        // The recorded request text begins with its method, so this checks that notices are
        // fetched by POST.
        assertTrue(server.request("/user/notices.json").startsWith("POST"));
    }

    @Test
    public void circleDetailShowsTheCirclesLatestPosts() throws Exception {
        ModuleTestEnv.Routes server = ModuleTestEnv.start().answer("/social/new_feed.json",
                "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                        + "{\"feed_id\":301,\"social_id\":5,\"text\":\"latest\",\"media_type\":0}]}}");
        // The circle id is passed as a long extra together with its name.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
                .putExtra("socialId", 5L).putExtra("socialName", "Films");
        Activity activity = Robolectric.buildActivity(CircleDetailActivity.class, detail).setup().get();
        CircleNewsBean post = (CircleNewsBean) firstMatching(activity, CircleNewsBean.class);
        assertEquals(301, post.getFeedId());
        // The feed request names the circle whose id was passed in.
        assertTrue(server.request("/social/new_feed.json").contains("social_id=5"));
    }

    /** A post too long to show whole opens its own page from its expand tip. */
    @Test
    public void aLongPostsExpandTipOpensItsPage() throws Exception {
        // 1200 characters make the post long enough to be cut short with an expand tip.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 1200; i++) {
            text.append('x');
        }
        ModuleTestEnv.start().answer("/social/new_feed.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                + "{\"feed_id\":303,\"social_id\":6,\"text\":\"" + text + "\",\"media_type\":0}]}}");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
                .putExtra("socialId", 6L).putExtra("socialName", "Books");
        Activity activity = Robolectric.buildActivity(CircleDetailActivity.class, detail).setup().get();
        // row finds the shown view for feed 303, and its expand tip is clicked.
        ModuleTestEnv.row(activity, item -> ((CircleNewsBean) item).getFeedId() == 303)
                .findViewById(R.id.tv_expand_tips).performClick();
        // getLongExtra defaults to 0, so a missing feedId fails here rather than passing.
        assertEquals(303L, ModuleTestEnv.next(NewsDetailActivity.class).getIntent().getLongExtra("feedId", 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void allCirclesFromTheCirclePageShowTheirFollowCounts() throws Exception {
        ModuleTestEnv.Routes server = ModuleTestEnv.start().answer("/social/lists.json", "{\"meta\":{\"code\":0},"
                + "\"response\":{\"has_next_page\":0,\"list\":[{\"social_id\":5,\"social_name\":\"Films\",\"follow_count\":12}]}}");
        // Opens the browser window wired to this server. Its forward button then shows the circle
        // page, and tv_all_circle is awaited because it is not there at once.
        final Activity window = ModuleTestEnv.window(server);
        window.findViewById(R.id.ll_bottom_bar_forward).performClick();
        ModuleTestEnv.<View>await(() -> window.findViewById(R.id.tv_all_circle)).performClick();
        Activity circles = ModuleTestEnv.next(CircleListActivity.class);
        View row = ModuleTestEnv.row(circles, item -> ((CircleListBean) item).getSocialId() == 5);
        // follow_count 12 is shown as "12 followers".
        assertEquals("12 followers", text(row, R.id.tv_description));
        // following counts the user at once
        row.findViewById(R.id.view_follow_status).performClick();
        // No follow route is scripted and nothing is awaited, so the count must rise from 12 to 13
        // on the click alone.
        assertEquals("13 followers", text(row, R.id.tv_description));
    }

    @Test
    public void aCommentNoticeOpensItsLikeListWithTheUsersNames() throws Exception {
        // Logs the user in before the flow reaches the account and messages screens.
        ModuleTestEnv.login();
        ModuleTestEnv.Routes server = ModuleTestEnv.start()
                .answer("/user/notices.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                        + "{\"comment_id\":71,\"feed_id\":9,\"notice_id\":3,\"type\":1,\"text\":\"hello\",\"screen_name\":\"ann\"}]}}")
                .answer("/user/like_lists.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                        + "{\"uid\":3,\"screen_name\":\"bob\"}]}}");
        // The window opens with the notices and like-list routes scripted above.
        Activity window = ModuleTestEnv.window(server);
        // the menu's header opens the account page, its third row the messages
        window.findViewById(R.id.ll_bottom_bar_menu).performClick();
        ((ViewGroup) window.findViewById(R.id.rv_bottom_popup_menu)).getChildAt(0).performClick();
        Activity account = ModuleTestEnv.next(BrowserAccountActivity.class);
        // Runs pending main-thread work so the account list has its rows before the third one is
        // picked.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) account.findViewById(R.id.rv_personal_info)).getChildAt(2).performClick();
        Activity messages = ModuleTestEnv.next(UserMessageActivity.class);
        // The instanceof check keeps the cast from failing on items of other classes. Clicking the
        // user icon of comment 71 opens its like list.
        ModuleTestEnv.row(messages, item -> item instanceof NewsCommentBean && ((NewsCommentBean) item).getCommentId() == 71)
                .findViewById(R.id.iv_comment_view_item_user_icon).performClick();
        // The like list is shown by CircleListActivity with CircleListBean rows, matched here by
        // screen name.
        Activity likes = ModuleTestEnv.next(CircleListActivity.class);
        View liker = ModuleTestEnv.row(likes, item -> "bob".equals(((CircleListBean) item).getScreenName()));
        assertEquals("bob", text(liker, R.id.iv_user_name));
        // The like-list request carries the id of the comment whose icon was clicked.
        assertTrue(server.request("/user/like_lists.json").contains("comment_id=71"));
    }

    /** A reply that the server refuses is told as failed, not as posted. */
    @Test
    public void aRefusedReplyIsToldAsFailed() throws Exception {
        ModuleTestEnv.login();
        // The comment reply comes back with meta code 20001 and msg refused instead of code 0,
        // which is the case this test needs.
        ModuleTestEnv.Routes server = ModuleTestEnv.start()
                .answer("/user/notices.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                        + "{\"comment_id\":72,\"feed_id\":9,\"notice_id\":4,\"type\":2,\"text\":\"hello\",\"screen_name\":\"ann\"}]}}")
                .answer("/comment/create.json", "{\"meta\":{\"code\":20001,\"msg\":\"refused\"}}");
        Activity messages = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        // Clicking reply on comment 72 opens the input bar.
        ModuleTestEnv.row(messages, item -> ((NewsCommentBean) item).getCommentId() == 72)
                .findViewById(R.id.tv_comment_view_item_reply).performClick();
        // the input bar shows: a frame lays it out, and its hint then fits its width
        View screen = messages.getWindow().getDecorView();
        // Measures the whole window at exactly 480 by 800 pixels and lays it out, so the input bar
        // has a size before text is typed.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        ((EditText) messages.findViewById(R.id.comment_edit_text)).setText("thanks");
        // Sends the typed reply to /comment/create.json.
        messages.findViewById(R.id.add_comment).performClick();

        // The toast is awaited because the refusal arrives after the send returns. "Comment
        // failed" confirms the non-zero code was not taken as success.
        assertEquals("Comment failed", ModuleTestEnv.await(() -> ShadowToast.getTextOfLatestToast()));
        // The reply request names the comment being answered.
        assertTrue(server.request("/comment/create.json").contains("comment_id=72"));
    }

    @Test
    public void pullingAllCirclesToRefreshShowsTheFirstPageWhole() throws Exception {
        ModuleTestEnv.Routes server = ModuleTestEnv.start().answer("/social/lists.json", "{\"meta\":{\"code\":0},"
                + "\"response\":{\"has_next_page\":0,\"list\":[{\"social_id\":5,\"social_name\":\"Films\"}]}}");
        Intent circles = new Intent(RuntimeEnvironment.getApplication(), CircleListActivity.class).putExtra("circle_list_type", 5);
        final Activity list = Robolectric.buildActivity(CircleListActivity.class, circles).setup().get();
        // Waits for the first page, which holds only circle 5, before the route changes, so the
        // refresh below gets the new reply.
        firstMatching(list, CircleListBean.class);
        // meanwhile a new circle came first; a pull on the list refreshes it (request type 2)
        server.answer("/social/lists.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                + "{\"social_id\":6,\"social_name\":\"Books\"},{\"social_id\":5,\"social_name\":\"Films\"}]}}");
        ((BaseRefreshView) list.findViewById(R.id.rv_content)).dispatchRefresh(2);
        // Collects the shown ids in order and returns null until the list starts with 6, that is,
        // until the refreshed page is shown.
        String ids = ModuleTestEnv.await(() -> {
            StringBuilder shown = new StringBuilder();
            for (Object item : ((BaseQuickAdapter) ((BaseRefreshView) list.findViewById(R.id.rv_content)).getAdapter()).getData()) {
                shown.append(((CircleListBean) item).getSocialId()).append(' ');
            }
            return shown.toString().startsWith("6 ") ? shown.toString() : null;
        });
        // The old list was "5 ". An exact "6 5 " means the refresh replaced it rather than adding
        // to it, which would have given "6 5 5 ".
        assertEquals("6 5 ", ids);
    }
}
