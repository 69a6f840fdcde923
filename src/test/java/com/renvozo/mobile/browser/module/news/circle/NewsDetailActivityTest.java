package com.renvozo.mobile.browser.module.news.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.activity.NewsDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsDetailBean;
import com.renvozo.mobile.browser.module.news.circle.view.NewsDetailListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Test
    public void detailShowsThePostWithItsCommentsFromTheServer() throws Exception {
        ModuleTestEnv.Routes server = ModuleTestEnv.start()
                .answer("/feed/detail.json", "{\"meta\":{\"code\":0},\"response\":{\"feed_id\":9,\"social_id\":5,"
                        + "\"social_name\":\"Films\",\"text\":\"a post\",\"media_type\":0,\"like_count\":3}}")
                .answer("/comment/lists.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                        + "{\"comment_id\":71,\"feed_id\":9,\"text\":\"nice\",\"screen_name\":\"ann\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("socialId", 5L).putExtra("feedId", 9L);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        final NewsDetailListView list = (NewsDetailListView) activity.findViewById(R.id.rv_content);

        String texts = ModuleTestEnv.await(new Callable<String>() {
            @Override
            public String call() {
                StringBuilder seen = new StringBuilder();
                boolean post = false;
                boolean comment = false;
                for (Object item : ((BaseQuickAdapter) list.getAdapter()).getData()) {
                    NewsDetailBean bean = (NewsDetailBean) item;
                    if (bean.getCircleNewsBean() != null && bean.getCircleNewsBean().getFeedId() == 9) {
                        post = true;
                    }
                    if (bean.getCommentBean() != null && "nice".equals(bean.getCommentBean().getText())) {
                        comment = true;
                    }
                }
                return post && comment ? "ok" : null;
            }
        });
        assertEquals("ok", texts);
        String detail = server.request("/feed/detail.json");
        assertTrue(detail, detail.contains("feed_id=9") && detail.contains("social_id=5"));
        String comments = server.request("/comment/lists.json");
        assertTrue(comments, comments.contains("feed_id=9") && comments.contains("social_id=5"));
    }
}
