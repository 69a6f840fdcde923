/*
 * Starts the AdServer test helper and waits until AdConfigAgent holds config nodes. It then checks
 * values read from the shipped config: a position id by name, a config id by position, a main-ad
 * flag and the first DSP class of a node.
 */
package com.renvozo.business.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.business.ads.core.agent.AdConfigAgent;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AdSetupTest {

    /** Setting the SDK up reads the ad config shipped in the assets: its positions and DSPs. */
    @Test
    public void setupReadsTheAdConfigAsset() throws Exception {
        AdServer.setUp();
        // Both a null node list and an empty one count as not loaded yet, so the reads below run
        // only after nodes exist.
        AdServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdConfigAgent.getConfigNodes() != null && !AdConfigAgent.getConfigNodes().isEmpty();
            }
        });

        // Lookups go both ways: the name home_banner gives position 2, and position 1 gives its
        // config id.
        assertEquals(2, AdConfigAgent.getAdPositionId("home_banner"));
        assertEquals("startup_page_id", AdConfigAgent.getAdConfigId(1));
        assertTrue(AdConfigAgent.getConfigNodeByPosition(1).mainAd);
        assertEquals("com.renvozo.business.ads.meitu.Meitu", AdConfigAgent.getConfigNode("home_banner").nodes.get(0).dspName);
    }
}
