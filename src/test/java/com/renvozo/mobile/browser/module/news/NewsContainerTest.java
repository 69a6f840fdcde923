/*
 * Exercises NewsContainer's pages against canned feeds-server answers. The first test finds the
 * two NewsRefreshView pages the pager creates and picks the recommend page. It waits until that
 * page's adapter holds the hot feeds, then loads more and checks that the next answer is appended.
 * The second test builds one feed for each photo count from two to nine, and checks that each post
 * row shows a visible cell for its last photo.
 */
package com.renvozo.mobile.browser.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.news.circle.NewsActionIds;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.view.NewsRefreshView;
import com.renvozo.mobile.browser.module.news.data.NewsContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;


@RunWith(RobolectricTestRunner.class)
public class NewsContainerTest {

    /**
     * Depth-first walk that collects every NewsRefreshView under the given view. It does not look
     * inside a NewsRefreshView it has found, so nested ones are not collected.
     */
    private static void collect(View view, List<NewsRefreshView> out) {
        if (view instanceof NewsRefreshView) {
            out.add((NewsRefreshView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void recommendPageLoadsHotFeedsFromTheFeedsServer() throws Exception {
        // Registers the news content provider so that queries to its authority resolve inside
        // Robolectric during this test.
        Robolectric.setupContentProvider(NewsContentProvider.class, "com.renvozo.browser.news");
        // has_next_page is 1 here, which is what lets loadMore ask the server again later.
        ModuleTestEnv.Routes server = ModuleTestEnv.start().answer("/channel/hot.json",
                "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":1,\"list\":["
                + "{\"feed_id\":101,\"social_id\":7,\"social_name\":\"Films\",\"text\":\"first\",\"media_type\":0},"
                + "{\"feed_id\":102,\"social_id\":7,\"social_name\":\"Films\",\"text\":\"second\",\"media_type\":0}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsContainer container = new NewsContainer(activity);
        activity.setContentView(container);
        container.onRefreshNews();
        // The pager adds its pages at the first layout pass.
        ShadowLooper.idleMainLooper();

        final List<NewsRefreshView> pages = new ArrayList<>();
        collect(container, pages);
        assertEquals(2, pages.size());
        // The page position is kept in the view's tag: 1 is the recommend page.
        final NewsRefreshView recommend = Integer.valueOf(1).equals(pages.get(0).getTag(R.id.refresh_page_type)) ? pages.get(0) : pages.get(1);
        Long firstFeed = ModuleTestEnv.await(new Callable<Long>() {
            @Override
            public Long call() {
                // While no adapter is attached, the loop sees an empty list and the poll returns
                // null. It ends at the first item with a positive feed id.
                for (Object item : recommend.getAdapter() == null ? new ArrayList<>()
                        : ((com.chad.library.adapter.base.BaseQuickAdapter) recommend.getAdapter()).getData()) {
                    if (((CircleNewsBean) item).getFeedId() > 0) {
                        return ((CircleNewsBean) item).getFeedId();
                    }
                }
                return null;
            }
        });
        assertEquals(Long.valueOf(101), firstFeed);
        // The recorded request text must start with POST, so the hot feeds are fetched with that
        // method.
        assertTrue(server.request("/channel/hot.json").startsWith("POST"));

        // The server said a next page exists: loading more asks again and appends the new feeds.
        server.answer("/channel/hot.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":["
                + "{\"feed_id\":103,\"social_id\":7,\"social_name\":\"Films\",\"text\":\"third\",\"media_type\":0}]}}");
        recommend.loadMore();
        Boolean appended = ModuleTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter) recommend.getAdapter()).getData()) {
                    if (((CircleNewsBean) item).getFeedId() == 103) {
                        return Boolean.TRUE;
                    }
                }
                return null;
            }
        });
        assertEquals(Boolean.TRUE, appended);
        // Two requests in all, the first page and the load-more, so nothing else fetched the hot
        // channel.
        assertEquals(2, server.count("/channel/hot.json"));
    }

    @Test
    public void windowFeedShowsPostsOfTwoToNinePhotosInTheirLines() throws Exception {
        StringBuilder feeds = new StringBuilder();
        for (int photos = 2; photos <= 9; photos++) {
            // Builds feed ids 2 to 9, each with media_type 1 and as many empty media objects as
            // its id. For 3 photos the medias array is [{},{},{}]. Only the first feed has no
            // leading comma.
            feeds.append(photos == 2 ? "" : ",").append("{\"feed_id\":").append(photos).append(",\"social_id\":7,")
                    .append("\"social_name\":\"Films\",\"text\":\"photos\",\"media_type\":1,\"medias\":[{}");
            for (int i = 1; i < photos; i++) {
                feeds.append(",{}");
            }
            feeds.append("]}");
        }
        ModuleTestEnv.Routes server = ModuleTestEnv.start().answer("/channel/hot.json",
                "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":0,\"list\":[" + feeds + "]}}");
        FragmentActivity window = ModuleTestEnv.window(server);
        for (int photos = 2; photos <= 9; photos++) {
            // Copied to a final long so the anonymous predicate can capture it and compare it with
            // getFeedId.
            final long feedId = photos;
            View row = ModuleTestEnv.row(window, new Predicate<Object>() {
                @Override
                public boolean test(Object item) {
                    return ((CircleNewsBean) item).getFeedId() == feedId;
                }
            });
            // the last photo has its cell (image and GIF label) in the post's lines
            ViewGroup cell = row.findViewById(NewsActionIds.getItemId(photos - 1));
            assertEquals(View.VISIBLE, cell.getVisibility());
            // The cell's first child must be the image view. The other children are not checked.
            assertTrue(cell.getChildAt(0) instanceof ImageView);
        }
    }
}
