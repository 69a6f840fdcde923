package com.renvozo.business.ads.dfp.startup;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.dsp.model.DspExtras;
import com.renvozo.business.ads.dfp.DfpRequest;

/**
 * Builds the DFP request for the startup (splash) position. As for Admob, the unit id comes from
 * the splash controller's source extra and the ui type from its download url; the DSP name picks
 * which unit id slot DfpRequest.getUnitIdForType reads, so each slot gets the one unit id.
 */
public final class DfpStartupAdClient {

    private DfpStartupAdClient() {
    }

    public static DfpRequest createRequest(String dspName) {
        DspExtras extras = StartupAdClient.getInstance().getSplashController();
        // Without a splash controller, a fresh DspExtras is read instead of failing on null.
        if (extras == null) {
            extras = new DspExtras();
        }
        String unitId = extras.getSourceExtra();
        DfpRequest request = new DfpRequest.DfpRequestBuilder()
                .setPosition(StartupAdClient.getInstance().getPositionId())
                .setAdType(dspName)
                .setDfpUnitId(unitId)
                .setDfpTWUnitId(unitId)
                .setDfpMOUnitId(unitId)
                .setDfpHKUnitId(unitId)
                .setDfpUiType(extras.getDownloadUrl())
                .build();
        // Every startup request gets the same fixed page id and CPM sale type.
        request.setPageId("startup_page_id");
        request.setSaleType("cpm");
        return request;
    }
}
