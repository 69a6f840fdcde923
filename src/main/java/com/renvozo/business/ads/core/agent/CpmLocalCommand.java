/*
 * Wraps ad requests supplied by the caller, instead of the parsed config, as a DspAgent.
 * DspFactoryImpl turns each request's tag into a Dsp, which gets that request's position and page
 * id and no DSP node. addStartupDsps instead adds two fixed Dsps bound to the startup position.
 * The agent always reports itself ready and valid and never looks up config, so findAd always
 * returns null.
 */
package com.renvozo.business.ads.core.agent;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.factory.DspFactory;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 直接请求Dsp时请求广告的类
 *
 */
public final class CpmLocalCommand implements DspAgent {

    /**
     * Stays null after the no-arg constructor. getRequest then returns null and the Dsp list stays
     * empty until addStartupDsps.
     */
    private List<AbsRequest> requests;
    /**
     * Filled in request order with one Dsp per request whose tag the factory can build. Tags it
     * cannot build are skipped, so indexes here need not match those in requests.
     */
    private final List<Dsp> dspList = new ArrayList<>();
    private String transitionType = null;

    public CpmLocalCommand() {

    }

    public CpmLocalCommand(AbsRequest request) {
        requests = new ArrayList<>();
        requests.add(request);
        initDspList();
    }

    public CpmLocalCommand(List<AbsRequest> requests) {
        // The caller's list is kept as it is, not copied.
        this.requests = requests;
        initDspList();
    }

    /**
     * Appends to whatever the constructor already built, so calling this twice adds the two
     * startup Dsps twice.
     */
    public void addStartupDsps() {
        DspFactory factory = DspFactoryImpl.create();
        ArrayList<String> tags = new ArrayList();
        tags.add("com.renvozo.business.ads.meitu.Meitu");
        tags.add("com.renvozo.business.ads.dfp.DFP");
        Iterator it = tags.iterator();
        while (it.hasNext()) {
            String tag = (String) it.next();
            Dsp dsp = factory.buildDsp(tag);
            if (dsp != null) {
                dsp.buildRequest(StartupAdClient.getInstance().getPositionId(), "startup_page_id", null);
                dspList.add(dsp);
            }
        }
    }

    public List<AbsRequest> getRequests() {
        return requests;
    }

    @Override
    public AbsRequest getRequest() {
        return requests == null ? null : requests.get(0);
    }

    /**
     * 表示底层数据已准备好
     */
    @Override
    public boolean isAdReady() {
        return true;
    }

    @Override
    public int getPosition() {
        if (!CollectionUtils.isEmpty(requests)) {
            // The first request's position, which initDspList also passes to buildRequest. With no requests this returns 0.
            return requests.get(0).getPositionId();
        }
        return 0;
    }

    @Override
    public Dsp findAdByName(String dspName) {
        if (!CollectionUtils.isEmpty(dspList) && !TextUtils.isEmpty(dspName)) {
            ListIterator<Dsp> it = dspList.listIterator();
            while (it.hasNext()) {
                Dsp dsp = it.next();
                String key = dsp.getRequest().getKey();

                // Both tests ignore case. For example, key "Key" matches "key" and "MY_KEY". The
                // first matching Dsp in list order is returned, and a null or empty dspName
                // returns null.
                if (dspName.equalsIgnoreCase(key) ||
                        dspName.toLowerCase().contains(key.toLowerCase())) {
                    return dsp;
                }
            }
        }
        return null;
    }

    @Override
    public List<Dsp> getAdList() {
        return dspList;
    }

    @Override
    public Dsp findAd(int position, String dspName, String adConfigId) {
        return null;
    }

    @Override
    public String getTransitionType() {
        return transitionType == null ? "fade_in" : transitionType;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void onDestroyAgent() {
        // Destroys each non-null Dsp but leaves it in dspList.
        for (Dsp dsp : dspList) {
            if (dsp != null) {
                dsp.destroy();
            }
        }
    }

    private void initDspList() {

        // A null or empty request list builds nothing.
        if (!CollectionUtils.isEmpty(requests)) {
            DspFactory factory = DspFactoryImpl.create();
            ListIterator<AbsRequest> it = requests.listIterator();
            while (it.hasNext()) {
                AbsRequest request = it.next();
                Dsp dsp = factory.buildDsp(request.getTag());
                if (dsp != null) {
                    dsp.buildRequest(request.getPositionId(), request.getPageId(), null);
                    dspList.add(dsp);
                }
            }
        }

    }

    /**
     * Returns this for chaining. Passing null restores the "fade_in" default in getTransitionType.
     */
    public CpmLocalCommand setTransitionType(String transitionType) {
        this.transitionType = transitionType;
        return this;
    }
}
