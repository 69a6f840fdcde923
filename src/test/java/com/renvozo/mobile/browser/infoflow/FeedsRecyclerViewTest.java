/*
 * Robolectric tests load an info-flow feed view against a MockWebServer whose address is set as
 * the DebugConfig server. A refresh fills the adapter and the rendered row and caches the articles
 * locally. A row's thumbnail is requested from a second server. A load that fails while offline
 * schedules the NetRetryScheduler job, which reloads when run, and one job is pending again after
 * a listener registers. Each test enqueues its responses, sets the app context and server address,
 * builds a FeedsRecyclerView with a channel id and calls loadData(false). It then idles the main
 * looper until results show. The one static server is shared by all tests and stopped after the
 * class, with DebugConfig's server cleared.
 */
package com.renvozo.mobile.browser.infoflow;

import org.robolectric.annotation.Config;
import com.renvozo.library.application.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.infoflow.adapter.FeedItem;
import com.renvozo.mobile.browser.infoflow.adapter.IFeedsAdapter;
import com.renvozo.mobile.browser.infoflow.data.FeedsRepository;
import com.renvozo.mobile.browser.infoflow.scheduler.NetRetryScheduler;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FeedsRecyclerViewTest {
    /** One server for the class: the feed repository is a process-wide singleton bound to its address. */
    private static final MockWebServer server = new MockWebServer();

    /**
     * Runs once after every test in the class, since the server is static and shared.
     */
    @AfterClass
    public static void stopServer() throws Exception {
        DebugConfig.setServer(null);
        server.shutdown();
    }

    @Test
    public void aRefreshShowsTheServersArticlesAndCachesThem() throws Exception {
        // Item "a1" points into the "articles" map, whose entry carries the title "Hello feed"
        // checked in the adapter and in the rendered row.
        server.enqueue(new MockResponse().setBody("{\"meta\":{\"code\":0,\"msg\":\"ok\"},\"response\":{\"cp_data\":"
                + "{\"items\":[{\"id\":\"a1\",\"map\":\"articles\"}],\"banners\":[],"
                + "\"articles\":{\"a1\":{\"id\":\"a1\",\"title\":\"Hello feed\",\"item_type\":0}}}}}"));
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setContext(app);
        DebugConfig.setServer(server.url("/").toString());

        // Channel id 100 is expected to appear as cid=100 in the request body.
        FeedsRecyclerView view = new FeedsRecyclerView(app, 100, "推荐");
        view.loadData(false);

        // takeRequest waits up to 10 s and returns null on timeout, in which case getPath fails
        // the test.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/flow/articles.json", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("cid=100"));
        IFeedsAdapter<?> adapter = (IFeedsAdapter<?>) view.getAdapter();
        // The adapter fills asynchronously. Each round idles the main looper and sleeps 20 ms, for
        // up to 200 rounds (about 4 s); the size assertion then reports a timeout.
        for (int i = 0; i < 200 && adapter.getData().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, adapter.getData().size());
        assertEquals("Hello feed", ((FeedItem) adapter.getData().get(0)).getCommonItem().getTitle());
        // Measuring and laying out at 480x800 creates the row views, so findViewById can reach the
        // title TextView.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        TextView title = view.findViewById(R.id.info_flow_title);
        assertEquals("Hello feed", title.getText().toString());
        // After the refresh, the local store for channel 100 yields an entry that reports itself
        // valid.
        assertTrue(FeedsRepository.ins().local().getFeedsArticles(100).blockingFirst().isValidate());
    }

    /** An article's thumbnail is fetched into its row. */
    @Test
    public void aRowLoadsItsArticlesThumbnail() throws Exception {
        // The image server answers 404: the test checks only that the thumbnail is requested, not
        // that a picture shows.
        MockWebServer images = new MockWebServer();
        images.enqueue(new MockResponse().setResponseCode(404));
        // The thumbnail URL already has the query "?v=1"; the check at the end expects more
        // parameters joined after it with '&'.
        server.enqueue(new MockResponse().setBody("{\"meta\":{\"code\":0,\"msg\":\"ok\"},\"response\":{\"cp_data\":"
                + "{\"items\":[{\"id\":\"a2\",\"map\":\"articles\"}],\"banners\":[],\"articles\":{\"a2\":{\"id\":\"a2\","
                + "\"title\":\"With picture\",\"item_type\":0,\"thumbnails\":[{\"url\":\"" + images.url("/thumb.jpg?v=1") + "\"}]}}}}}"));
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setContext(app);
        DebugConfig.setServer(server.url("/").toString());
        try {
            FeedsRecyclerView view = new FeedsRecyclerView(app, 101, "推荐");
            view.loadData(false);
            server.takeRequest(10, TimeUnit.SECONDS);
            IFeedsAdapter<?> adapter = (IFeedsAdapter<?>) view.getAdapter();
            for (int i = 0; i < 200 && adapter.getData().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 800);
            // the frame after layout: the image now has its size
            view.findViewById(R.id.info_flow_img1).getViewTreeObserver().dispatchOnPreDraw();

            // A null request after the 10 s wait is caught by the assertion, whose message prints
            // it.
            RecordedRequest image = images.takeRequest(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(image), image != null && image.getPath().startsWith("/thumb.jpg?v=1&"));
        } finally {
            // The image server is stopped even when an assertion fails.
            images.shutdown();
        }
    }

    @Test
    public void aLoadThatFailedOfflineIsRetriedWhenTheNetworkIsBack() throws Exception {
        // Both loads get 500: the first while offline, and the retried load after the network
        // returns.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setContext(app);
        DebugConfig.setServer(server.url("/").toString());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the device can be put back online later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network makes the device look offline during the first load.
        shadowOf(cm).setActiveNetworkInfo(null);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        FeedsRecyclerView view = new FeedsRecyclerView(app, 100, "news");
        view.loadData(false);
        server.takeRequest(10, TimeUnit.SECONDS);
        // Polls, at most 200 rounds of 20 ms, until the failed load has scheduled a job.
        for (int i = 0; i < 200 && scheduler.getAllPendingJobs().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(NetRetryScheduler.jobId, scheduler.getAllPendingJobs().get(0).getId());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Clearing pending jobs makes the final count reflect only jobs scheduled after this
        // point.
        scheduler.cancelAll();
        // The job is started directly on a service built by Robolectric, with parameters carrying
        // the retry job id.
        Robolectric.setupService(NetRetryScheduler.class).onStartJob(jobParameters(NetRetryScheduler.jobId));
        assertEquals("/flow/articles.json", server.takeRequest(10, TimeUnit.SECONDS).getPath());

        // Registering a listener is followed by exactly one pending job, as asserted next.
        NetRetryScheduler.RetryRegistry.register(new NetRetryScheduler.RetryListener() {
            @Override
            public void onJobStarted(JobService jobService, JobParameters params) {
            }
        });
        assertEquals(1, scheduler.getAllPendingJobs().size());
    }

    /** JobParameters has no public constructor: one is allocated and given its job id. */
    private static JobParameters jobParameters(int jobId) throws Exception {
        // Unsafe.allocateInstance makes a JobParameters without running a constructor, so every
        // field keeps its default value until set.
        java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        JobParameters params = (JobParameters) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, JobParameters.class);
        // Only jobId is filled in, since the test's job start relies on the id alone.
        ReflectionHelpers.setField(params, "jobId", jobId);
        return params;
    }
}
