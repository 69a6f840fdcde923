/*
 * Loads the ad slot configuration once from a named config file and answers lookups against it
 * through static methods. init passes sConfigFileName to an AdConfigFileParser that runs on the
 * pool from MtbExecutors. The parse result reaches storeConfigNodes through ParseCallback, which
 * keeps the first non-empty map and fires the dsp_file_parse_action update to ObserverHub
 * listeners. Every lookup checks isParsed first, so before parsing finishes, or after an empty
 * parse, lookups return null, -1 or a default. sConfigFileName has to be set, by the constructor
 * or directly, before init, because init hands it to the parser as it stands.
 */
package com.renvozo.business.ads.core.agent;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.util.pool.MtbExecutors;
import com.renvozo.business.ads.core.dsp.model.DspConfigNode;
import com.renvozo.business.ads.core.dsp.parser.MtbXmlDspParser;
import com.renvozo.business.ads.core.session.AdLoadCallback;
import com.renvozo.business.ads.core.observer.ObserverHub;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * 广告配置类
 *
 */
public class AdConfigAgent {

    private static final String TAG = "AdConfigAgent";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Parse tasks run on this pool, not on the thread that calls init. The callback passed to init
     * is therefore called from this pool's thread.
     */
    private static ExecutorService parseExecutor = MtbExecutors.getSinglePool();

    /**
     * This field is static, so the most recently constructed instance decides which file every
     * later init parses.
     */
    public static String sConfigFileName = null;

    public AdConfigAgent(String fileName) {
        sConfigFileName = fileName;
    }

    /**
     * Once a non-empty map is stored, the callback is answered at once with true. A call made
     * while a parse is still running submits another parse task, and storeConfigNodes keeps only
     * the first non-empty result.
     */
    public static void init(final AdLoadCallback callback) {
        if (DEBUG) {
            LogUtils.d(TAG, "init");
        }
        if (!isParsed()) {// 外部控制调用次方法还是由dsp file是否已解析决定，如果已解析则回调，反之则重新解析
            if (DEBUG) {
                LogUtils.d(TAG, "sConfigFileName = " + sConfigFileName);
            }
            parseExecutor.execute(new AdConfigFileParser(sConfigFileName, new ParseCallback() {
                @Override
                public void onParsed(Map<String, DspConfigNode> nodes) {
                    AdConfigAgent.storeConfigNodes(nodes);
                    if (callback != null) {
                        // Reports isParsed rather than assuming success. A null or empty parse
                        // result leaves the map unset, so the callback receives false and the next
                        // init parses again.
                        callback.onResult(isParsed());
                    }
                }
            }));
        } else {
            if (callback != null) {
                callback.onResult(AdConfigAgent.isParsed());
            }
        }
    }


    /// NOTE: ---------------------------------- Slot --------------------------------------------------

    /**
     * 遍历Map获取指定position的广告配置id。
     *
     * @param position 广告位
     * @return 广告配置id，如果没有匹配的广告配置返回null
     */
    public static String getAdConfigId(int position) {
        if (DEBUG) {
            LogUtils.d(TAG, "getAdConfigId position= " + position);
        }
        if (AdConfigAgent.isParsed()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] getAdConfigId() for position = " + position);
            }
            // A linear scan that returns the first key whose node has this position. For example,
            // with {"a": position 1, "b": position 3}, position 3 gives "b". ConcurrentHashMap
            // iteration order is unspecified, so if two nodes share a position, either key may
            // come back.
            for (Map.Entry<String, DspConfigNode> entry : configNodes.entrySet()) {
                DspConfigNode value = entry.getValue();
                String key = entry.getKey();
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] getAdConfigId() for key = " + key + ", node = " + value);
                }
                if (value != null && value.position == position) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CPMTest] getAdConfigId() find node for position = " + position + ", key = " + key);
                    }
                    return key;
                }
            }
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] getAdConfigId() find NO node for position = " + position);
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] getAdConfigId() for position = " + position + ", NOT PARSED");
            }
        }
        return null;
    }

    public static DspConfigNode getConfigNode(String adConfigId) {
        DspConfigNode rtnNode = null;
        DspConfigNode copyNode;
        if (!TextUtils.isEmpty(adConfigId) && isParsed()) {
            DspConfigNode node = configNodes.get(adConfigId);
            if (node != null) {
                try {
                    // Callers get a copy of the stored node, so their changes don't reach the
                    // shared map. A failed copy is logged and yields null, the same as a missing
                    // id.
                    copyNode = node.copy();
                    rtnNode = copyNode;
                } catch (CloneNotSupportedException e) {
                    LogUtils.printException(e);
                }
            }
            if (DEBUG) {
                LogUtils.d("AdConfigAgent", "getConfigNode rtn == null ========== " + (rtnNode == null));
            }
        } else {
            if (DEBUG) {
                LogUtils.d("AdConfigAgent", "getConfigNode adConfigId is empty ===== " + TextUtils.isEmpty(adConfigId));
            }
        }
        return rtnNode;
    }

    public static DspConfigNode getConfigNodeByPosition(int position) {
        String adConfigId = getAdConfigId(position);
        return getConfigNode(adConfigId);
    }

    /**
     * A slot counts as disabled when it has no config node or when its node has waitLoad set. It
     * has no node when config is unparsed, the position is unknown or the copy fails.
     */
    public static boolean isConfigDisabled(int position) {
        String adConfigId = getAdConfigId(position);
        DspConfigNode configNode = getConfigNode(adConfigId);
        return configNode == null || configNode.waitLoad;
    }

    /**
     * Returns null before parsing, and otherwise only the nodes flagged mainAd. These are the
     * stored instances themselves, not the copies that getConfigNode returns.
     */
    public static List<DspConfigNode> getConfigNodes() {
        List<DspConfigNode> rtnNodeList = null;
        if (isParsed()) {
            rtnNodeList = new ArrayList<>(configNodes.size());
            for (Map.Entry<String, DspConfigNode> entry : configNodes.entrySet()) {
                DspConfigNode value = entry.getValue();
                if (value.mainAd) {
                    rtnNodeList.add(value);
                }
            }
        }
        return rtnNodeList;
    }

    public static String getTransitionType(int position) {
        String adConfigId = getAdConfigId(position);
        DspConfigNode configNode = getConfigNode(adConfigId);
        // Falls back to "fade_in" both when no node is found and when the node's animator is null
        // or empty.
        return configNode != null ? !TextUtils.isEmpty(configNode.animator) ? configNode.animator : "fade_in" : "fade_in";
    }

    public static int getAdPositionId(String adConfigId) {
        // -1 is returned when the id is empty or unknown, or when config is not parsed yet.
        int positionId = -1;
        DspConfigNode configNode = getConfigNode(adConfigId);
        if (configNode != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "getAdPositionId node.position:" + configNode.position);
            }
            positionId = configNode.position;
        }
        return positionId;
    }


    /// NOTE: ---------------------------------- Store --------------------------------------------------

    private static Map<String, DspConfigNode> configNodes;

    /**
     * Synchronized together with the isParsed check so that two concurrent parse results cannot
     * both be stored: the first non-empty map wins and later ones are dropped. The entries are
     * copied into a ConcurrentHashMap, which the lookups above read without taking this lock.
     */
    private static synchronized void storeConfigNodes(Map<String, DspConfigNode> nodes) {
        if (!isParsed() && nodes != null && !nodes.isEmpty()) {
            configNodes = new ConcurrentHashMap<>();
            configNodes.putAll(nodes);
            // ConfigurableDspAgent listens for this action to fetch its config node once parsing
            // completes.
            ObserverHub.getInstance().fireUpdate("mtb.observer.dsp_file_parse_action");
        }
    }

    /**
     * 配置文件是否经过解析
     *
     * @return true: 解析完成, false: 没有解析完成
     */
    private static boolean isParsed() {
        if (DEBUG) {
            LogUtils.d(TAG, "isParsed is " + (configNodes != null && !configNodes.isEmpty()));
        }
        // An empty map counts as unparsed, which is what makes init parse again and every lookup
        // return nothing.
        return configNodes != null && !configNodes.isEmpty();
    }

    /**
     * 配置文件解析任务
     */
    private static class AdConfigFileParser implements Runnable {
        private final String fileName;
        private final ParseCallback callback;

        AdConfigFileParser(String fileName, ParseCallback callback) {
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            if (DEBUG) {
                LogUtils.d(TAG, "AdConfigFileParser start parse time: " + startTime);
            }
            doParse();
            if (DEBUG) {
                LogUtils.d(TAG, "AdConfigFileParser parse cost time: " + (System.currentTimeMillis() - startTime));
            }
        }

        private void doParse() {
            if (DEBUG) {
                LogUtils.d(TAG, "doParse");
            }
            MtbXmlDspParser parser = new MtbXmlDspParser();
            // The stream is logged but not checked. It goes to parseDspConfig as it is, and the
            // resulting map, which may be null or empty, goes to the callback.
            InputStream stream = parser.openConfigStream(fileName);
            if (DEBUG) {
                LogUtils.d(TAG, "AdConfigFileParser doParse() result " + stream);
            }
            if (callback != null) {
                callback.onParsed(parser.parseDspConfig(stream));
            }
        }
    }

    /**
     * 配置文件解析回调
     */
    private interface ParseCallback {
        void onParsed(Map<String, DspConfigNode> nodes);
    }

}
