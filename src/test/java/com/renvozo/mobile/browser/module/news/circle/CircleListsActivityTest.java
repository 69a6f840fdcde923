package com.renvozo.mobile.browser.module.news.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.activity.CircleDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.CircleListActivity;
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

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CircleListsActivityTest {

    private static Object firstMatching(final Activity activity, final Class<?> type) throws Exception {
        return ModuleTestEnv.await(new Callable<Object>() {
            @Override
            public Object call() {
                BaseRefreshView list = (BaseRefreshView) activity.findViewById(R.id.rv_content);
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
        ModuleTestEnv.Routes server = ModuleTestEnv.start()
                .answer("/social/lists.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,"
                        + "\"list\":[{\"social_id\":5,\"social_name\":\"Films\",\"follow_count\":12}]}}")
                .answer("/user/notices.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,"
                        + "\"list\":[{\"comment_id\":71,\"feed_id\":9,\"notice_id\":3,\"text\":\"hello\",\"screen_name\":\"ann\"}]}}");

        Intent circles = new Intent(RuntimeEnvironment.getApplication(), CircleListActivity.class).putExtra("circle_list_type", 5);
        Activity list = Robolectric.buildActivity(CircleListActivity.class, circles).setup().get();
        CircleListBean circle = (CircleListBean) firstMatching(list, CircleListBean.class);
        assertEquals(5, circle.getSocialId());
        assertTrue(server.request("/social/lists.json").contains("page=1"));

        Activity messages = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        NewsCommentBean notice = (NewsCommentBean) firstMatching(messages, NewsCommentBean.class);
        assertEquals("hello", notice.getText());
        assertTrue(server.request("/user/notices.json").startsWith("POST"));
    }

    @Test
    public void circleDetailShowsTheCirclesLatestPosts() throws Exception {
        ModuleTestEnv.Routes server = ModuleTestEnv.start().answer("/social/new_feed.json",
                "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                        + "{\"feed_id\":301,\"social_id\":5,\"text\":\"latest\",\"media_type\":0}]}}");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
                .putExtra("socialId", 5L).putExtra("socialName", "Films");
        Activity activity = Robolectric.buildActivity(CircleDetailActivity.class, detail).setup().get();
        CircleNewsBean post = (CircleNewsBean) firstMatching(activity, CircleNewsBean.class);
        assertEquals(301, post.getFeedId());
        assertTrue(server.request("/social/new_feed.json").contains("social_id=5"));
    }
}
