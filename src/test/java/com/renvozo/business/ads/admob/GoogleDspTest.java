/*
 * Runs one CPM round for each of two DSP classes, named by their class names, and checks the
 * single callback each round ends with. setUp registers the Robolectric application with
 * GlobalAdConfig and points statistics reporting at a local MockWebServer, so report traffic stays
 * on loopback. runCpmRound builds a config for position 9 and passes it to CpmHelper.createCpmDsp
 * with a callback that records each outcome as text. It then executes the round and drains the
 * main looper before reading the list. Both tests expect exactly one failure with code 3.
 */
package com.renvozo.business.ads.admob;

import static org.junit.Assert.assertEquals;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.library.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/** The Admob and DFP DSPs load through Google's ad loader (a stand-in with no ad to give). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GoogleDspTest {
    private MockWebServer reportServer;

    @Before
    public void setUp() throws Exception {
        // Started before init2, because the report URL passed there is taken from this server.
        reportServer = new MockWebServer();
        reportServer.start();
        GlobalAdConfig.setApplication(RuntimeEnvironment.getApplication());
        StatisticsImpl.getInstance().init2(RuntimeEnvironment.getApplication(), "key", "pw", "", "chan", "3.6.5",
                reportServer.url("/").toString(), true, false);
    }

    @After
    public void tearDown() throws Exception {
        // Each test starts its own server in setUp, so each one is shut down here.
        reportServer.shutdown();
    }

    @Test
    public void admobCpmRoundReportsTheLoadersNoFill() {
        assertEquals("[failure 3]", runCpmRound("com.renvozo.business.ads.admob.Admob",
                new AdmobRequest.Builder().withPosition(9).withUnitId("unit-1").build()));
    }

    @Test
    public void dfpCpmRoundReportsTheLoadersNoFill() {
        assertEquals("[failure 3]", runCpmRound("com.renvozo.business.ads.dfp.DFP",
                new DfpRequest.DfpRequestBuilder().setPosition(9).setAdType("dfp").setDfpUnitId("unit-2").build()));
    }

    private static String runCpmRound(String dspClass, AbsRequest request) {
        // The config's position, 9, is the same as the position in the request each test builds.
        ConfigInfo.Config config = new ConfigInfo.Config("dsp", 1, new ConfigInfo.Builder().setPosition(9).build());
        config.setAbsRequest(request);
        final List<String> results = new ArrayList<>();
        // The callback never intercepts. Each outcome is appended as text, so the result string
        // shows both how many callbacks came and which codes they carried.
        CpmHelper.createCpmDsp(config, new ICpmCallback() {
            @Override
            public boolean onIntercept(ConfigInfo.Config c) {
                return false;
            }

            @Override
            public void onSuccess(ConfigInfo.Config c) {
                results.add("success");
            }

            @Override
            public void onFailure(ConfigInfo.Config c, int errorCode) {
                results.add("failure " + errorCode);
            }
        }, dspClass).execute();
        // Callbacks posted to the main looper run only when Robolectric idles it; without this
        // step the list could still be empty when it is read.
        ShadowLooper.idleMainLooper();
        // For one failure with code 3, List.toString gives "[failure 3]", the exact string the
        // tests compare.
        return results.toString();
    }
}
