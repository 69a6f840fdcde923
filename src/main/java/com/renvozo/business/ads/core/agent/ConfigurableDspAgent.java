package com.renvozo.business.ads.core.agent;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.ThreadUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;
import com.renvozo.business.ads.core.dsp.model.DspConfigNode;
import com.renvozo.business.ads.core.dsp.model.MtbDspNode;
import com.renvozo.business.ads.core.util.DspNameUtils;
import com.renvozo.business.ads.core.observer.ObserverHub;
import com.renvozo.business.ads.core.observer.UpdateListener;

import java.util.List;
import java.util.Vector;

/**
 * Serves the ads of one configured slot. setAdConfigId registers the agent with ObserverHub and
 * then tries isAdReady, which fetches a copy of the slot's config node from AdConfigAgent and the
 * slot's Dsp list from DspCache. If the config file is not parsed yet, that attempt leaves
 * initialized false. The parse-finished update later fills in the config node, and a later
 * isAdReady call on the main thread builds the list. findAdByName and getAdList work on that list,
 * findAd builds a separate Dsp on demand, and onDestroyAgent destroys the listed Dsps and
 * unregisters the observer.
 */
public class ConfigurableDspAgent implements DspAgent, UpdateListener<Object> {
    private static final String TAG = "ConfigDspAgent";

    private static final boolean DEBUG = LogUtils.isEnabled;
    private String adConfigId;
    private DspConfigNode configNode;
    /**
     * A Vector, whose methods are synchronized, sized like the lists DspCache builds.
     */
    private final List<Dsp> dspList = new Vector<>(DspCache.DEFAULT_CAPACITY);
    private volatile boolean initialized;// 用于标识是否已经初始化过

    private String transitionType;// 转场动画类型

    @Override
    public final boolean isAdReady() {
        if (DEBUG) {
            LogUtils.d(TAG, "initDspAgent");
        }
        // Throws unless called on the main thread. Initialization succeeds at most once. A failed
        // attempt, with no config node or an empty Dsp list, leaves initialized false, so the next
        // call tries again and reuses any node fetched earlier.
        if (!ThreadUtils.isMainThread()) {
            throw new RuntimeException("Please call the method in mainthread");
        }
        if (!initialized) {
            initDspConfigNode();
            if (initIDspList()) {
                transitionType = configNode.animator;
                initialized = true;
            }
        }
        return initialized;
    }

    private void initDspConfigNode() {
        if (DEBUG) {
            LogUtils.d(TAG, "initDspConfigNode");
        }
        // Fetches only while the node is null, so once found it is kept. findAd, however,
        // reassigns the field directly.
        if (configNode == null) {
            synchronized (this) {
                configNode = AdConfigAgent.getConfigNode(adConfigId);
            }
        }
    }

    private boolean initIDspList() {
        boolean ret = false;
        if (DEBUG) {
            LogUtils.d(TAG, "initIDspList");
        }
        // On a cache hit this returns the list DspCache already holds for this id. On a miss it
        // builds a list from configNode and caches it. addAll copies the references, so this
        // agent's Dsps are the same instances the cache holds.
        List<Dsp> iDspList = DspCache.getIDspList(adConfigId, configNode);
        dspList.clear();
        if (!CollectionUtils.isEmpty(iDspList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "initIDspList dspList size = " + iDspList.size());
            }
            dspList.addAll(iDspList);
            if (DEBUG) {
                for (int i = 0; i < dspList.size(); i++) {
                    Dsp dsp = dspList.get(i);
                    LogUtils.d(TAG, "[20180212]initIDspList for " + i + " dsp = " + dsp + " request = " + dsp
                            .getRequest());
                }
            }
            ret = true;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "initIDspList dspList is emptys");
            }
        }
        return ret;
    }

    private void destroyIDspList() {
        if (DEBUG) {
            LogUtils.d(TAG, "destroyIDspList");
        }
        for (Dsp dsp : dspList) {
            if (dsp != null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[20180212]destroyIDspList  dsp = " + dsp + " request = " + dsp.getRequest());
                }
                dsp.destroy();
            }
        }
    }

    @Override
    public Dsp findAd(int position, String dspName,
                      String adConfigId) {
        // The name is first resolved to a class path. An empty result, such as for an unknown
        // name, ends the search with null.
        String classPath = DspNameUtils.getDspClassPath(dspName);
        if (DEBUG) {
            LogUtils.i(TAG, "getIDspByName \nposition   : " + position + "\n" + "dspName    : " +
                    dspName + "\n" + "classPath  : " + classPath + "\n" + "adConfigId : " + adConfigId);
        }

        if (TextUtils.isEmpty(classPath)) {
            if (DEBUG) {
                LogUtils.i(TAG, "getIDspByName info is null, return");
            }
            return null;
        }
        Dsp dsp = DspFactoryImpl.create().buildDsp(classPath);
        // For the startup position, the request is built from the fixed startup page id with no
        // DSP node, and the config is not consulted. Every other position needs a config node.
        if (dsp != null && position == StartupAdClient.getInstance().getPositionId()) {// 如果是开机位的话，dsp的request不需要配置，create出来就直接使用
            if (DEBUG) {
                LogUtils.i(TAG, "createIDsp is Startup Position");
            }
            dsp.buildRequest(position, "startup_page_id", null);
        } else {
            // This assignment also replaces the agent's own configNode, which getPosition and
            // getTransitionType setup read.
            configNode = AdConfigAgent.getConfigNode(adConfigId);
            MtbDspNode node = null;
            if (configNode != null && configNode.nodes != null) {
                // The loop has no break, so if several nodes carry this class path, the last one
                // is used.
                for (MtbDspNode dspNode : configNode.nodes) {
                    if (classPath.equals(dspNode.dspName)) {
                        if (DEBUG) {
                            LogUtils.i(TAG, "getIDspByName match class path, get node : " + node);
                        }
                        node = dspNode;
                    }
                }
            }
            // If the config has no matching node, the Dsp is still returned, but with no request
            // built.
            if (dsp != null && node != null && configNode != null) {
                dsp.buildRequest(configNode.position, configNode.pageId, node);
                if (DEBUG) {
                    LogUtils.i(TAG, "getIDspByName , dsp != null && node != null && mDspConfigNode != null, build request, position : " + configNode.position + ", pageId : " + configNode.pageId);
                }
            }
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[20180212]createIDsp dsp = " + dsp + " request = " + (dsp != null ? dsp.getRequest() : null));
        }
        return dsp;
    }

    @Override
    public AbsRequest getRequest() {
        return null;
    }

    @Override
    public final int getPosition() {
        return configNode != null ? configNode.position : -1;
    }

    @Override
    public final Dsp findAdByName(String dspName) {
        if (DEBUG) {
            LogUtils.d(TAG, "getIDspByName");
        }
        if (!CollectionUtils.isEmpty(dspList)) {
            for (int i = 0, size = dspList.size(); i < size; i++) {
                Dsp tempDsp = dspList.get(i);
                AbsRequest request = tempDsp.getRequest();

                // A Dsp matches when its request key equals dspName ignoring case, or appears
                // inside dspName with case counted. For example, key "Key" matches "key" and
                // "my.Key" but not "my.key". The first match in list order wins.
                if (dspName.equalsIgnoreCase(request.getKey()) || dspName.contains(request.getKey())) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[20180212]getIDspByName dsp = " + tempDsp + " request = " + tempDsp.getRequest());
                    }
                    return tempDsp;
                }
            }
        }
        return null;
    }

    @Override
    public final List<Dsp> getAdList() {
        // Returns the live list, not a copy. initIDspList clears and refills it on each
        // initialization attempt.
        return dspList;
    }

    @Override
    public final String getTransitionType() {
        // It defaults to "fade_in".
        return !TextUtils.isEmpty(transitionType) ? transitionType : "fade_in";
    }

    @Override
    public final boolean isValid() {
        if (DEBUG) {
            LogUtils.d(TAG, "enableRender");
        }
        // True only while the list is non-empty and GlobalAdConfig reports ads not closed.
        return !dspList.isEmpty() && !GlobalAdConfig.isAdsClosed();
    }

    @Override
    public final void onDestroyAgent() {
        if (DEBUG) {
            LogUtils.d(TAG, "destroy");
        }
        // Destroys every non-null Dsp in the list, then stops receiving parse updates.
        destroyIDspList();
        removeConfigObserver();
    }

    public final void setAdConfigId(String adConfigId) {
        if (DEBUG) {
            LogUtils.d(TAG, "setAdConfigId");
        }
        this.adConfigId = adConfigId;

        // The observer is added before the first readiness attempt, so a parse that completes
        // after a failed attempt still delivers its config node.
        addConfigObserver();
        isAdReady();
    }

    @Override
    public void fireUpdate(String action, Object... results) {
        if (DEBUG) {
            LogUtils.d(TAG, "notifyAll mAdConfigId=" + adConfigId);
        }
        // Only the parse-finished action matters here. It fills configNode if the node was still
        // null but does not build the Dsp list, which waits for the next isAdReady call.
        if ("mtb.observer.dsp_file_parse_action".equals(action)) {
            initDspConfigNode();
        }
    }

    private void addConfigObserver() {
        if (DEBUG) {
            LogUtils.d(TAG, "addConfigObserver");
        }
        ObserverHub.getInstance().addListener(this);
    }

    private void removeConfigObserver() {
        if (DEBUG) {
            LogUtils.d(TAG, "removeConfigObserver");
        }
        ObserverHub.getInstance().removeListener(this);
    }

}
