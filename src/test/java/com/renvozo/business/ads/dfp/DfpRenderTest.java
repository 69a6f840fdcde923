/*
 * Checks end to end that the DFP DSP renders a cached native content ad into an MtbBaseLayout. A
 * local MockWebServer serves a PNG for image paths and a JSON success body for everything else,
 * and statistics reporting is pointed at it. The ad's two image URLs are downloaded first through
 * AdDataManager2, then an Ad is saved in DfpMemoryCache under the unit id the request names. The
 * DSP is then built by class name from a ConfigInfo.Config and asked to render. The test polls the
 * callback events while pumping the main looper, then asserts "shown" followed by "finished", and
 * that the ad's headline reached a TextView inside the layout.
 */
package com.renvozo.business.ads.dfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.callback.RenderCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.s2s.BatchLoadTask;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.net.a.BatchDownloadListener;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.dfp.cache.DfpMemoryCache;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DfpRenderTest {
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", android.util.Base64.DEFAULT);

    /** A native content ad that DFP has loaded (cached, its images downloaded) is bound into a banner and shown. */
    @Test
    public void loadedAdIsShownAsBanner() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path not ending in ".png" gets an error_code 0 JSON body, which is what
                // statistics initialization and reports receive.
                return request.getPath().endsWith(".png") ? new MockResponse().setBody(new Buffer().write(PNG))
                        : new MockResponse().setBody("{\"error_code\":0}");
            }
        });
        server.start();
        GlobalAdConfig.setApplication(RuntimeEnvironment.getApplication());
        // Statistics are pointed at the local server, so any reports sent while rendering are
        // answered by the dispatcher above.
        StatisticsImpl.getInstance().init2(RuntimeEnvironment.getApplication(), "key", "pw", "", "chan", "3.6.5",
                server.url("/").toString(), true, false);
        final String image = server.url("/image.png").toString();
        final String logo = server.url("/logo.png").toString();
        final boolean[] cached = new boolean[1];
        // Both image URLs go through the same batch task. onSuccess sets the flag the loop below
        // waits on; onFailure leaves it false.
        AdDataManager2.DataRequestHelper.requestData(Arrays.asList(image, logo), false, new BatchLoadTask(new BatchDownloadListener() {
            @Override
            public void onSuccess(boolean realLoad, long costTime) {
                cached[0] = true;
            }

            @Override
            public void onFailure(int errorCode, long costTime) {
            }
        }, 2, "dfp"));
        // The loop runs at most 100 rounds of 50 ms, about 5 s. It does not throw when the time
        // runs out, so a failed download only shows up in the assertions at the end. Idling the
        // main looper runs anything the download posted to the main thread.
        for (int i = 0; i < 100 && !cached[0]; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The ad is stored under "unit-3", the same id that setDfpUnitId gives the request below,
        // so render finds a loaded ad in the cache.
        DfpMemoryCache.getInstance().saveNativeAd("unit-3", new Ad(image, logo), 0);

        Activity activity = Robolectric.setupActivity(Activity.class);
        MtbBaseLayout layout = new MtbBaseLayout(activity);
        // The layout has a fixed 600x300 size inside a live activity, so the banner has real
        // bounds to render into.
        activity.setContentView(layout, new ViewGroup.LayoutParams(600, 300));
        DfpRequest request = new DfpRequest.DfpRequestBuilder().setPosition(9).setAdType("dfp").setDfpUnitId("unit-3")
                .setDfpUiType("ui_type_banner").build();
        AdLoadParams params = new AdLoadParams();
        params.setPositionId(9);
        final List<String> events = new ArrayList<>();
        // The request is attached to the config before createCpmDsp, so the DSP built from it
        // carries the same unit id and position 9.
        ConfigInfo.Config config = new ConfigInfo.Config("dfp", 1, new ConfigInfo.Builder().setPosition(9).build());
        config.setAbsRequest(request);
        ((DFP) CpmHelper.createCpmDsp(config, null, DFP.class.getName())).render(new DspRender.DspRenderBuilder().withLayout(layout).withRequest(request).withLoadParams(params)
                .withDsp("dfp").build(), new RenderCallback() {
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
        // The loop waits for two events. If only "failed" arrives, it runs out after about 5 s and
        // the assertion below reports the event list.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The server is stopped before the assertions. The polling loops above never throw, so
        // this line is reached whenever they end.
        server.shutdown();

        assertEquals("[shown, finished]", events.toString());
        // "Headline" is what Ad.getHeadline returns, so finding it in the layout shows that the
        // ad's fields were bound into the banner's views.
        assertTrue(hasText(layout, "Headline"));
    }

    /**
     * Searches the tree depth first. contentEquals compares the characters, so styled text that
     * shows the same words also matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What Google's loader hands over for a content ad. */
    private static final class Ad extends NativeContentAd {
        private final String image;
        private final String logo;

        Ad(String image, String logo) {
            this.image = image;
            this.logo = logo;
        }

        @Override
        public CharSequence getHeadline() {
            return "Headline";
        }

        @Override
        public CharSequence getBody() {
            return "Body text";
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.singletonList(image(image));
        }

        @Override
        public NativeAd.Image getLogo() {
            return image(logo);
        }

        @Override
        public CharSequence getCallToAction() {
            return "Open";
        }

        /**
         * Left empty because this ad holds nothing that needs releasing.
         */
        @Override
        public void destroy() {
        }

        private static NativeAd.Image image(final String url) {
            return new NativeAd.Image() {
                @Override
                public Drawable getDrawable() {
                    return null;
                }

                @Override
                public Uri getUri() {
                    return Uri.parse(url);
                }
            };
        }
    }
}
