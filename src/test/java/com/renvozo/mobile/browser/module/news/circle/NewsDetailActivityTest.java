/*
 * Drives NewsDetailActivity against ModuleTestEnv's local server, which answers each API path with
 * canned JSON and records the requests made to it. One test opens the detail directly by intent.
 * The others reach it as a user would: detailFromTheWindow taps a post in the window's feed, and
 * the test then acts on rows of the detail list. The callables given to ModuleTestEnv.await return
 * null until their condition holds, which lets the tests wait out the asynchronous loads.
 * server.request returns the recorded request for a path, so its parameters can be checked.
 */
package com.renvozo.mobile.browser.module.news.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.activity.CircleDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.NewsDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsDetailBean;
import com.renvozo.mobile.browser.module.news.circle.view.CommentToolBar;
import com.renvozo.mobile.browser.module.news.circle.view.NewsDetailListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Test
    public void detailShowsThePostWithItsCommentsFromTheServer() throws Exception {
        // The detail route answers post 9 of circle 5 and the comment route answers one comment
        // with text "nice"; the list must end up showing both.
        ModuleTestEnv.Routes server = ModuleTestEnv.start()
                .answer("/feed/detail.json", "{\"meta\":{\"code\":0},\"response\":{\"feed_id\":9,\"social_id\":5,"
                        + "\"social_name\":\"Films\",\"text\":\"a post\",\"media_type\":0,\"like_count\":3}}")
                .answer("/comment/lists.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                        + "{\"comment_id\":71,\"feed_id\":9,\"text\":\"nice\",\"screen_name\":\"ann\"}]}}");
        // The ids go as long extras, and the activity must pass them on to both requests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("socialId", 5L).putExtra("feedId", 9L);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        final NewsDetailListView list = activity.findViewById(R.id.rv_content);

        String texts = ModuleTestEnv.await(new Callable<String>() {
            @Override
            public String call() {
                StringBuilder seen = new StringBuilder();
                boolean post = false;
                boolean comment = false;
                // One adapter holds every row kind: each NewsDetailBean carries either the post or
                // a comment, so every item is checked for both.
                for (Object item : ((BaseQuickAdapter) list.getAdapter()).getData()) {
                    NewsDetailBean bean = (NewsDetailBean) item;
                    if (bean.getCircleNewsBean() != null && bean.getCircleNewsBean().getFeedId() == 9) {
                        post = true;
                    }
                    if (bean.getCommentBean() != null && "nice".equals(bean.getCommentBean().getText())) {
                        comment = true;
                    }
                }
                // Null while either row is missing keeps await polling; "ok" comes only once the
                // post and the comment are both in the list.
                return post && comment ? "ok" : null;
            }
        });
        assertEquals("ok", texts);
        String detail = server.request("/feed/detail.json");
        // Both recorded requests must carry the intent's ids, 9 and 5, as parameters.
        assertTrue(detail, detail.contains("feed_id=9") && detail.contains("social_id=5"));
        String comments = server.request("/comment/lists.json");
        assertTrue(comments, comments.contains("feed_id=9") && comments.contains("social_id=5"));
    }

    /** The window's feed shows post 9 of circle 5 with a comment by ann; a tap on its text opens its detail. */
    private static NewsDetailActivity detailFromTheWindow() throws Exception {
        // The hot channel lists post 9 so the window's feed has a row to tap; the detail and
        // comment routes then serve the detail screen that the tap opens.
        ModuleTestEnv.Routes server = ModuleTestEnv.start()
                .answer("/channel/hot.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                        + "{\"feed_id\":9,\"social_id\":5,\"social_name\":\"Films\",\"text\":\"a post\",\"media_type\":0}]}}")
                .answer("/feed/detail.json", "{\"meta\":{\"code\":0},\"response\":{\"feed_id\":9,\"social_id\":5,"
                        + "\"social_name\":\"Films\",\"text\":\"a post\",\"media_type\":0}}")
                .answer("/comment/lists.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                        + "{\"comment_id\":71,\"feed_id\":9,\"text\":\"nice\",\"screen_name\":\"ann\"}]}}");
        // row finds the feed row whose item has feed id 9; the click goes to its text view, which
        // is the part that opens the detail here.
        ModuleTestEnv.row(ModuleTestEnv.window(server), item -> ((CircleNewsBean) item).getFeedId() == 9)
                .findViewById(R.id.tv_ep_content).performClick();
        // The detail activity is built from the intent the tap started.
        return ModuleTestEnv.next(NewsDetailActivity.class);
    }

    @Test
    public void detailsCircleHeaderOpensThePostsCircle() throws Exception {
        NewsDetailActivity detail = detailFromTheWindow();
        // The header row is the one whose bean holds the post rather than a comment.
        ModuleTestEnv.row(detail, item -> ((NewsDetailBean) item).getCircleNewsBean() != null)
                .findViewById(R.id.ll_header_title).performClick();
        // The circle screen must receive the post's social id, 5.
        assertEquals(5L, ModuleTestEnv.next(CircleDetailActivity.class).getIntent().getLongExtra("socialId", 0));
    }

    @Test
    public void aTapOnTheHeartLikesThePost() throws Exception {
        // Logging in before the detail opens lets the like go through.
        ModuleTestEnv.login();
        NewsDetailActivity detail = detailFromTheWindow();
        // Waiting for the post row means the heart is laid out before its position is read.
        ModuleTestEnv.row(detail, item -> ((NewsDetailBean) item).getCircleNewsBean() != null);
        // The like request is read from the Routes this second start returns.
        ModuleTestEnv.Routes server = ModuleTestEnv.start();
        View heart = detail.findViewById(R.id.iv_like);
        // The tap is aimed at the heart's centre in window coordinates: a heart at (100, 200) that
        // is 40 wide and 40 high is tapped at (120, 220).
        int[] at = new int[2];
        heart.getLocationInWindow(at);
        float x = at[0] + heart.getWidth() / 2f;
        float y = at[1] + heart.getHeight() / 2f;
        // A real down/up pair sent through the decor view exercises touch dispatch to the heart,
        // not just its click listener; the 10 ms between the two keeps it a short tap.
        View window = detail.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the posted click handling and the count update before the count is read.
        ShadowLooper.idleMainLooper();

        // The detail answer here carries no like_count, so a single tap must show 1.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_like_num)).getText().toString());
        String like = server.request("/feed/like.json");
        // The like request must name the post and its circle.
        assertTrue(like, like.contains("feed_id=9") && like.contains("social_id=5"));
    }

    @Test
    public void aTapOnACommentOpensTheReplyInput() throws Exception {
        ModuleTestEnv.login();
        NewsDetailActivity detail = detailFromTheWindow();
        // The click goes to the comment row itself, the row whose comment text is "nice".
        ModuleTestEnv.row(detail, item -> ((NewsDetailBean) item).getCommentBean() != null
                && "nice".equals(((NewsDetailBean) item).getCommentBean().getText())).performClick();
        // the input shows the reply hint and the main loop comes to rest
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs queued tasks one at a time until the looper is idle, capped at 100 so a task that
        // keeps reposting cannot hang the test.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        CommentToolBar bar = detail.findViewById(R.id.tb_detail_input_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The hint is the reply string, a space, then the commenter's screen name from the comment
        // list.
        assertEquals(detail.getString(R.string.module_news_detail_comment_reply_to) + " ann", bar.getEditHint().toString());
    }
}
