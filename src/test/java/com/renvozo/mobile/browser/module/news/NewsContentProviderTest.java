/*
 * Exercises the circle news cache end to end, with NewsContentProvider registered under
 * Robolectric. A one-feed list is saved under a key and read back until the wanted feed id
 * appears. It is then saved again with a new id and re-read. Last, a load of a key that was never
 * saved must answer null. Loads report through callbacks, so the test polls shared atomic
 * references from Callables handed to ModuleTestEnv.await, which return null until the answer is
 * in.
 */
package com.renvozo.mobile.browser.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.renvozo.mobile.browser.lib.common.db.callback.ResultCallback;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.cache.CircleNewsCache;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsCacheBean;
import com.renvozo.mobile.browser.module.news.data.NewsContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NewsContentProviderTest {

    @Test
    public void circleCacheIsStoredAndReadThroughTheNewsProvider() throws Exception {
        // Registers the provider under this authority so that lookups of it resolve in the test
        // process; this runs before the environment starts and before any cache call.
        Robolectric.setupContentProvider(NewsContentProvider.class, "com.renvozo.browser.news");
        ModuleTestEnv.start();
        CircleNewsBean feed = new CircleNewsBean(1);
        feed.setFeedId(42);

        CircleNewsCache.getInstance().saveCache("circle_news_cache_1", Arrays.asList(feed));
        final AtomicReference<CircleNewsCacheBean> loaded = new AtomicReference<>();
        // Stays null until the last load's callback runs, so the final await keeps polling until
        // then.
        final AtomicReference<Boolean> answered = new AtomicReference<>();
        // The feed id a load must return to count; setting it to 901 later lets the same Callable
        // serve the second check.
        final AtomicInteger wanted = new AtomicInteger(42);
        // Loads until the cache holds the wanted feed.
        Callable<CircleNewsCacheBean> load = new Callable<CircleNewsCacheBean>() {
            @Override
            public CircleNewsCacheBean call() {
                // getAndSet(null) consumes each answer once, so a non-matching answer triggers a
                // fresh load instead of being rechecked; after the 901 save, a stale row with 42
                // is dropped and loaded again.
                CircleNewsCacheBean cache = loaded.getAndSet(null);
                // Only the first cached feed is compared; the saved list holds just one.
                if (cache != null && cache.getCacheValues().get(0).getFeedId() == wanted.get()) {
                    return cache;
                }
                CircleNewsCache.getInstance().loadCache("circle_news_cache_1", new ResultCallback<CircleNewsCacheBean>() {
                    @Override
                    public void onResult(CircleNewsCacheBean result) {
                        loaded.set(result);
                    }
                });
                // Null means the answer is not in yet; the callback fills loaded for the next
                // poll.
                return null;
            }
        };
        assertNotNull(ModuleTestEnv.await(load));

        // Saving the key again refreshes its row.
        feed.setFeedId(901);
        CircleNewsCache.getInstance().saveCache("circle_news_cache_1", Arrays.asList(feed));
        wanted.set(901);
        assertNotNull(ModuleTestEnv.await(load));

        CircleNewsCache.getInstance().deleteCache("circle_news_cache_1");
        // other_key was never saved, so its load is expected to find nothing.
        CircleNewsCache.getInstance().loadCache("other_key", new ResultCallback<CircleNewsCacheBean>() {
            @Override
            public void onResult(CircleNewsCacheBean result) {
                // Records true only when the load found nothing; a non-null result records false
                // and fails the assertion below.
                answered.set(result == null);
            }
        });
        assertEquals(Boolean.TRUE, ModuleTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered.get();
            }
        }));
    }
}
