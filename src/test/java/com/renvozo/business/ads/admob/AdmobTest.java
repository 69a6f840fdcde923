package com.renvozo.business.ads.admob;

import static org.junit.Assert.assertEquals;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {

    /** A CPM round runs the Admob DSP through Google's loader; with no fill it reports the SDK's error code. */
    @Test
    public void cpmRoundReportsTheLoadersNoFill() throws Exception {
        MockWebServer reportServer = new MockWebServer();
        reportServer.start();
        GlobalAdConfig.setApplication(RuntimeEnvironment.getApplication());
        StatisticsImpl.getInstance().init2(RuntimeEnvironment.getApplication(), "key", "pw", "", "chan", "3.6.5",
                reportServer.url("/").toString(), true, false);
        ConfigInfo info = new ConfigInfo.Builder().setPosition(9).build();
        ConfigInfo.Config config = new ConfigInfo.Config("admob", 1, info);
        config.setAbsRequest(new AdmobRequest.Builder().withPosition(9).withUnitId("unit-1").build());
        final List<String> results = new ArrayList<>();

        CpmDsp dsp = CpmHelper.createCpmDsp(config, new ICpmCallback() {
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
        }, "com.renvozo.business.ads.admob.Admob");
        dsp.execute();
        ShadowLooper.idleMainLooper();

        assertEquals("[failure 3]", results.toString());
        assertEquals(false, config.isNetworkSuccessFlag());
        reportServer.shutdown();
    }
}
