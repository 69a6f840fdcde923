/*
 * Robolectric tests of a CPM round. Each test first has AdServer load the ad config, then sets the
 * body AdServer returns for the server-to-server path. It runs one round with the single DSP mt_a
 * and checks which listener event fires. The video test also polls until the downloaded
 * first-frame image loads as a bitmap.
 */
package com.renvozo.business.ads.core;

import org.robolectric.annotation.Config;
import com.renvozo.library.application.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.renvozo.business.ads.core.agent.AdConfigAgent;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.NoOpCpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.util.BitmapUtils2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CpmAgentTest {
    private static final String S2S = "/lua/advertv3/gets2s.json";
    /**
     * Static so the anonymous listener can record the time passed to onCpmNetFailure.
     */
    private static long failureTime;

    @Before
    public void setUp() throws Exception {
        AdServer.setUp();
        // Waits until the config maps home_banner to position 2, the position the round below
        // requests.
        AdServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdConfigAgent.getAdPositionId("home_banner") == 2;
            }
        });
    }

    /** A CPM round on the in-page position: the server-to-server DSP's ad and material are fetched and it wins. */
    @Test
    public void serverToServerDspWinsTheRound() throws Exception {
        // cache_expires is in epoch seconds, one hour ahead of now.
        long expires = System.currentTimeMillis() / 1000 + 3600;
        AdServer.BODIES.put(S2S, "{\"ad_network_id\":\"mt_a\",\"ad_data\":[{\"ad_imp_type\":1,\"cache_expires\":" + expires
                + ",\"render_info\":{\"elements\":[{\"element_type\":2,\"resource\":\"" + AdServer.url("/s2s.png") + "\"}]}}]}");
        assertEquals("[success mt_a]", runRound().toString());
    }

    /** A video ad wins the round: its first-frame image is downloaded with its materials and the player's first frame is loaded. */
    @Test
    public void videoAdsFirstFrameIsLoaded() throws Exception {
        final String firstImg = AdServer.url("/first.png");
        AdServer.BODIES.put("/video.mp4", "video");
        // Here the element is type 1, with the video URL and a first-frame image URL.
        AdServer.BODIES.put(S2S, "{\"ad_network_id\":\"mt_a\",\"ad_data\":[{\"ad_imp_type\":1,"
                + "\"render_info\":{\"elements\":[{\"element_type\":1,\"resource\":\"" + AdServer.url("/video.mp4")
                + "\",\"video_first_img\":\"" + firstImg + "\"}]}}]}");
        assertEquals("[success mt_a]", runRound().toString());
        final Bitmap[] frame = new Bitmap[1];
        AdServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the first frame loads; the array carries the bitmap out of the
                // anonymous class.
                return (frame[0] = BitmapUtils2.getFirstFrame2(firstImg)) != null;
            }
        });
        assertEquals(1, frame[0].getWidth());
    }

    /** When the only DSP fails, the round ends in a network failure, reported with the round's time. */
    @Test
    public void roundFailsWhenTheDspHasNoAd() throws Exception {
        // No body is set for the S2S path in this test, so the DSP returns no ad.
        assertEquals("[failure]", runRound().toString());
        // The DSP's endpoint is asked exactly once in the round.
        assertEquals(1, AdServer.hits(S2S));
        assertTrue(failureTime > 0);
        assertEquals(CpmAgent.getElapsedTime(), failureTime);
    }

    private static List<String> runRound() throws Exception {
        final List<String> events = new ArrayList<>();
        // Only mt_a is listed, so the round's outcome is that one DSP's result.
        CpmAgent agent = CpmAgent.createCpmAgent(2, 3.0, Collections.singletonList("mt_a"), false, null, null,
                new NoOpCpmListener() {
                    @Override
                    public void onCpmNetSuccess(DspScheduleInfo.DspSchedule schedule) {
                        events.add("success " + schedule.getConfig().getDspName());
                    }

                    @Override
                    public void onCpmNetFailure(long time) {
                        failureTime = time;
                        events.add("failure");
                    }
                });
        // loadCpm returns before the round ends; the wait below ends at the first listener event.
        agent.loadCpm();
        AdServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        return events;
    }
}
