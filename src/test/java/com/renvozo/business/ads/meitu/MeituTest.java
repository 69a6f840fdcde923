/*
 * Exercises the self-render DSP: the AD JSON is parsed into AdsInfoBean, its elements are drawn
 * into an MtbBaseLayout, and a tap follows an element's mtec link. render is the shared path for
 * most tests. It builds the DSP from its class name, sets the request flags, renders, and idles
 * the main looper once, so tests can inspect the layout and the events right after it returns. The
 * MockWebServer started before each test receives statistics reports, and in the download tests it
 * also serves the APK body from a queued response. Views are found by depth-first walks, so the
 * first match in child order wins.
 */
package com.renvozo.business.ads.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.callback.RenderCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.data.AdParams;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.business.ads.meitu.ui.activity.WebViewActivity;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;
import com.renvozo.business.ads.meitu.ui.widget.MtbProgress;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.multithreaddownload.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MeituTest {

    /**
     * The base size 300x100 matches the layout size that render sets. The single element is type 3
     * text, covering the whole base and linking with type 1 to a web page. The padding "1,2,3,4"
     * is expected back as the left, top, right and bottom margins. Tests build their variants with
     * String.replace on exact substrings of this text, so editing it can silently turn those
     * replacements into no-ops.
     */
    private static final String AD = "{\"ad_imp_type\":1,\"render_info\":{\"content_base_size\":\"300x100\",\"adjustment_padding\":\"1,2,3,4\","
            + "\"elements\":[{\"element_type\":3,\"position\":\"0,0,300,100\",\"text\":\"Ad text\","
            + "\"link_instructions\":\"mtec://ad?type=1&web_url=http%3A%2F%2Flocalhost%2Fp&page_id=p1\"}]}}";

    /**
     * A new server for each test. It is shut down in tearDown, so every test reports to its own
     * port.
     */
    private MockWebServer reportServer;

    @Before
    public void setUp() throws Exception {
        reportServer = new MockWebServer();
        reportServer.start();
        GlobalAdConfig.setApplication(RuntimeEnvironment.getApplication());
        StatisticsImpl.getInstance().init2(RuntimeEnvironment.getApplication(), "key", "pw", "", "chan", "3.6.5",
                reportServer.url("/").toString(), true, false);
    }

    @After
    public void tearDown() throws Exception {
        reportServer.shutdown();
    }

    /** The self-render DSP, built by name as the SDK does, draws the server's ad into the ad view. */
    @Test
    public void rendersTheAdIntoTheContainer() {
        List<String> events = new ArrayList<>();
        MtbBaseLayout layout = render(AD, events);

        assertEquals("[shown, finished]", events.toString());
        assertNotNull(findText(layout, "Ad text"));
        ViewGroup.MarginLayoutParams frame = (ViewGroup.MarginLayoutParams) findView(layout, PaddingFrameLayout.class).getLayoutParams();
        // The margins are read in left, top, right, bottom order, the same order as
        // adjustment_padding, so "1,2,3,4" must come back as [1, 2, 3, 4].
        assertEquals("[1, 2, 3, 4]", java.util.Arrays.toString(new int[]{frame.leftMargin, frame.topMargin, frame.rightMargin, frame.bottomMargin}));
    }

    /** A splash ad (ad_imp_type 3) is drawn with the count-down skip button on the ad view. */
    @Test
    public void splashAdGetsItsCountDown() {
        List<String> events = new ArrayList<>();
        // Only the ad_imp_type value changes from 1 to 3; the element and its link stay the same.
        MtbBaseLayout layout = render(AD.replace("\"ad_imp_type\":1", "\"ad_imp_type\":3"), events);

        assertEquals("[shown, finished]", events.toString());
        assertNotNull(findView(layout, MeituCountDownView.class));
    }

    /** With request flag 2 the ad is drawn as a full-screen interstitial: the ad view plus its close button. */
    @Test
    public void fullScreenInterstitialGetsItsCloseButton() {
        List<String> events = new ArrayList<>();
        // Flag 2 reaches the request through KitRequest.setRequestFlags inside render.
        MtbBaseLayout layout = render(AD, 2, events);

        assertEquals("[shown, finished]", events.toString());
        assertNotNull(findText(layout, "Ad text"));
        assertNotNull(layout.findViewById(com.renvozo.business.ads.core.R.id.mtb_interstitial_img_close_button));
    }

    /** A tap on a rendered element follows its link: type 1 opens the SDK's web page. */
    @Test
    public void tapOnTheAdOpensItsLandingPage() {
        TextView element = findText(render(AD, new ArrayList<String>()), "Ad text");
        // A down at (5,5) and an up 10 ms later at the same point, inside the element's bounds,
        // make a click.
        element.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        element.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));

        // The start is recorded on the application's shadow, so the activity was started with the
        // application context.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The web_url from the link, URL-decoded, must appear among the extras of the started
        // activity.
        assertTrue(started.getExtras().toString().contains("http://localhost/p"));
    }

    /** A native-page link (type 5) given to the SDK's public link API opens the native landing page. */
    @Test
    public void nativePageLinkOpensTheNativePage() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // page_url is URL-encoded as "/native". AdParams supplies position 7 to match the other
        // tests.
        MtbAdLinkUtils.openLink(host, Uri.parse("mtec://ad?type=5&page_id=n1&page_url=%2Fnative&page_title=T"),
                new AdParams().setPositionId(7));

        // This link is opened with the host activity, so the started intent is read from that
        // activity's shadow rather than from the application's.
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(NativeActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The download button of an app ad downloads the app through the download service and then offers to install it. */
    @Test
    public void downloadButtonDownloadsTheApp() throws Exception {
        // One queued response, so the first request the server receives gets "apk-bytes".
        reportServer.enqueue(new MockResponse().setBody("apk-bytes"));
        String link = "mtec://ad?type=6&package_name=com.example.app&version_code=3&download_url="
                + Uri.encode(reportServer.url("/app.apk").toString());
        // The element becomes type 4 with is_download set, and its type 1 link is swapped for a
        // type 6 link that carries a package, version 3 and the encoded URL of the local APK. The
        // replaced link text must match AD exactly.
        MtbBaseLayout layout = render(AD.replace("\"element_type\":3", "\"element_type\":4,\"is_download\":true")
                .replace("mtec://ad?type=1&web_url=http%3A%2F%2Flocalhost%2Fp&page_id=p1", link), new ArrayList<String>());
        MtbProgress button = findView(layout, MtbProgress.class);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));

        // The tap only records a service start. Robolectric does not run the service, so the test
        // builds DownloadService with that intent and calls startCommand itself.
        Intent download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The test polls for about 5 s at most, idling the main looper so progress updates posted
        // there reach the button.
        for (int i = 0; i < 100 && button.getProgress() < 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(100, button.getProgress());
    }

    /** With two app ads on screen, each download button shows the progress of its own app only. */
    @Test
    public void downloadButtonShowsOnlyItsOwnDownload() throws Exception {
        // Only one response is queued, because only the second button's download is actually run.
        reportServer.enqueue(new MockResponse().setBody("apk-bytes"));
        MtbProgress first = tap(downloadButton("/first.apk"));
        MtbProgress second = tap(downloadButton("/second.apk"));
        // The first button's service intent is taken and dropped, so only the second app is
        // downloaded.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        for (int i = 0; i < 100 && second.getProgress() < 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(100, second.getProgress());
        // The first button must stay at 0 while the service reports progress for the second app's
        // download.
        assertEquals(0, first.getProgress());
    }

    private MtbProgress downloadButton(String path) {
        // The package name comes from the path. "/first.apk" becomes ".first.apk", then ".first",
        // which gives "com.example.first", so the two buttons have different packages.
        String link = "mtec://ad?type=6&package_name=com.example" + path.replace("/", ".").replace(".apk", "")
                + "&version_code=3&download_url=" + Uri.encode(reportServer.url(path).toString());
        return findView(render(AD.replace("\"element_type\":3", "\"element_type\":4,\"is_download\":true")
                .replace("mtec://ad?type=1&web_url=http%3A%2F%2Flocalhost%2Fp&page_id=p1", link), new ArrayList<String>()),
                MtbProgress.class);
    }

    /**
     * The tap is the same down/up pair used above. The button is returned so a call can tap it and
     * keep the reference in one step.
     */
    private static MtbProgress tap(MtbProgress button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        return button;
    }

    /**
     * Returns the view itself when it matches, otherwise the first match among its children in
     * order, or null when nothing matches.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MtbBaseLayout render(String ad, List<String> events) {
        return render(ad, 0, events);
    }

    /**
     * Each call makes a new activity and layout, so separate renders never share views.
     */
    private static MtbBaseLayout render(String ad, int requestFlags, final List<String> events) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MtbBaseLayout layout = new MtbBaseLayout(activity);
        // 300x100 matches content_base_size in AD, so element positions map one to one onto the
        // layout.
        activity.setContentView(layout, new ViewGroup.LayoutParams(300, 100));

        // The DSP is built from its class name through DspFactoryImpl.
        Dsp dsp = DspFactoryImpl.create().buildDsp("com.renvozo.business.ads.meitu.Meitu");
        // buildRequest must run before getRequest so there is a request to cast and pass on.
        // Position 7 matches setPositionId below.
        dsp.buildRequest(7, "page", null);
        ((KitRequest) dsp.getRequest()).setRequestFlags(requestFlags);
        AdLoadParams params = new AdLoadParams();
        params.setPositionId(7);
        params.setAdsInfo(new Gson().fromJson(ad, AdsInfoBean.class));
        DspRender render = new DspRender.DspRenderBuilder().withLayout(layout).withRequest(dsp.getRequest())
                .withLoadParams(params).withDsp("meitu").build();
        dsp.render(render, new RenderCallback() {
            @Override
            public void onRenderFailed() {
                events.add("failed");
            }

            @Override
            public void onRenderSuccess(long endShowTime) {
                events.add("shown");
            }

            @Override
            public void onRenderFinished() {
                events.add("finished");
            }
        });
        // One idle runs the tasks that rendering posted to the main thread, so the events and
        // views are in place when this method returns.
        ShadowLooper.idleMainLooper();
        return layout;
    }

    /** The TextView under view that shows text, or null. */
    public static TextView findText(View view, String text) {
        // contentEquals compares the characters, so a styled CharSequence with the same text also
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
