/*
 * Checks that CircleNavigator turns circle deep links into started activities carrying the ids and
 * names parsed from the query, and that sharing a post starts the share intent. Each call is
 * followed by one read of the shadow's next started activity, so each assertion sees only the
 * intent that call produced, and a null read means the call started nothing. Names and page URLs
 * travel Base64-encoded in the query.
 */
package com.renvozo.mobile.browser.module.news.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.renvozo.mobile.browser.lib.base.news.NewsItem2;
import com.renvozo.mobile.browser.module.news.circle.activity.CircleDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.NewsDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsShareBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleNavigatorTest {

    @Test
    public void deepLinksOpenTheirScreensAndSharingSendsTheShareIntent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // NO_WRAP keeps the encoded name free of line breaks, so it fits in the query; the
        // navigator must decode it back to "Films".
        String name = Base64.encodeToString("Films".getBytes(), Base64.NO_WRAP);

        // The trailing 11 goes to every call unchanged; nothing here checks its effect.
        CircleNavigator.handleDeepLink(activity, "browser://circle/circle_detail?socialId=5&socialName=" + name, 11);
        Intent circle = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(5L, circle.getLongExtra("socialId", 0));
        assertEquals("Films", circle.getStringExtra("socialName"));

        CircleNavigator.handleDeepLink(activity, "browser://circle/news_detail?socialId=5&feedId=9", 11);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9L, detail.getLongExtra("feedId", 0));

        // A bad id opens nothing.
        CircleNavigator.handleDeepLink(activity, "browser://circle/news_detail?socialId=x&feedId=9", 11);
        // getNextStartedActivity removes what it returns, so the earlier reads leave the queue
        // empty and null shows this link started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        CircleNewsBean post = new CircleNewsBean(1);
        post.setFeedId(9);
        CircleNavigator.shareNews(activity, post, NewsShareBean.ShareType.DETAIL);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("meitu.intent.action.BROWSER_SHARE", share.getAction());
        // The share intent carries the post's feed id as its content id, 9 here.
        assertEquals(9L, share.getLongExtra("sharecontent_id", 0));
    }

    @Test
    public void aFeedsLinkOpensItsPageWhoseBase64HoldsAPlus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://example.com/~ann/films.html";
        String url = Base64.encodeToString(page.getBytes(), Base64.NO_WRAP);
        // Standard Base64 uses '+', which form-style query decoding turns into a space; this check
        // makes sure the chosen page really encodes with one, so the test covers that case.
        assertTrue(url, url.contains("+"));

        CircleNavigator.handleDeepLink(activity, "browser://circle/feeds?url=" + url + "&title=Films", 11);
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The page reaches the web screen inside a serialized NewsItem2 extra, whose URL must
        // equal the original exactly.
        assertEquals(page, ((NewsItem2) web.getSerializableExtra("news_to_detail_activity")).getUrl());
    }
}
