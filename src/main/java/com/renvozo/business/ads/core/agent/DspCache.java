/*
 * Keeps Dsp lists per ad config id, so ConfigurableDspAgent instances for the same slot reuse the
 * Dsps built for it. getIDspList returns the cached list. On a miss it builds one with
 * createDspList from the config node's DSP entries and stores it through addCache. The map holds
 * at most MAX_SIZE ids and drops the earliest inserted beyond that.
 */
package com.renvozo.business.ads.core.agent;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.factory.DspFactory;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;
import com.renvozo.business.ads.core.dsp.model.DspConfigNode;
import com.renvozo.business.ads.core.dsp.model.MtbDspNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class DspCache {
    public static final int DEFAULT_CAPACITY = 6;// 集合默认容量
    private static final String TAG = "DspCache";
    private static final int MAX_SIZE = 8;// map集合的最大长度
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * An insertion-ordered LinkedHashMap. removeEldestEntry drops the first-inserted id once a put
     * makes the size exceed 8, so the ninth distinct id evicts the first. Replacing the list of an
     * existing id keeps that id's original place in the order.
     */
    private static Map<String, List<Dsp>> cache = new LinkedHashMap<String, List<Dsp>>(MAX_SIZE) {

        private static final long serialVersionUID = -4550529205356538684L;

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > MAX_SIZE;
        }
    };

    public static void addCache(String adConfigId, List<Dsp> iDspList) {
        if (DEBUG) {
            LogUtils.d(TAG, "addCache() called with adConfigId = [" + adConfigId + "], iDspList = [" + iDspList + "]");
        }
        if (TextUtils.isEmpty(adConfigId) || CollectionUtils.isEmpty(iDspList)) {
            return;
        }
        // Writes lock on ConfigurableDspAgent.class, while reads in getIDspList take no lock.
        synchronized (ConfigurableDspAgent.class) {
            if (DEBUG) {
                LogUtils.d(TAG, "addCache() called with adConfigId = [" + adConfigId + "], iDspList.size() = [" + iDspList.size() + "]");
            }
            cache.put(adConfigId, iDspList);
        }
    }

    public static List<Dsp> getIDspList(String adConfigId, DspConfigNode mDspConfigNode) {
        if (DEBUG) {
            LogUtils.d(TAG, "getIDspList");
        }
        List<Dsp> iDspList = null;
        if (!TextUtils.isEmpty(adConfigId) && cache != null) {
            iDspList = cache.get(adConfigId);
        }
        // An empty cached list is treated like a miss and rebuilt.
        if (CollectionUtils.isEmpty(iDspList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "getIDspList in map dspList is empty ");
            }
            iDspList = createDspList(adConfigId, mDspConfigNode);
        }
        return iDspList;
    }

    public static List<Dsp> createDspList(String adConfigId, DspConfigNode mDspConfigNode) {
        if (DEBUG) {
            LogUtils.d(TAG, "createDspList  adConfigId = " + adConfigId);
        }
        List<Dsp> iDspList = null;
        // A null node returns null and caches nothing. A node without usable DSP entries yields an
        // empty list, which addCache also declines to store.
        if (mDspConfigNode != null) {

            DspFactory factory = DspFactoryImpl.create();
            iDspList = new Vector<>(DEFAULT_CAPACITY);
            if (!CollectionUtils.isEmpty(mDspConfigNode.nodes)) {
                for (MtbDspNode node : mDspConfigNode.nodes) {
                    if (node != null && !TextUtils.isEmpty(node.dspName)) {
                        Dsp dsp = factory.buildDsp(node.dspName);
                        if (dsp != null) {
                            // Each built Dsp gets the slot's position and page id plus its own DSP
                            // node.
                            dsp.buildRequest(mDspConfigNode.position, mDspConfigNode.pageId, node);
                            iDspList.add(dsp);
                        }
                    }
                }

            }
            addCache(adConfigId, iDspList);
        }
        return iDspList;
    }
}
