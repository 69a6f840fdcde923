/*
 * Classifies DSP names by prefix or group membership and builds CPM DSP objects and their
 * configuration. buildConfigArgs walks a priority list of DSP names against the ad list of the
 * agent from createCommand, turning each match into a ConfigArgs that carries a request and the
 * class path of the DSP implementation; createCpmDsp instantiates such a class by reflection. The
 * startup ad position gets its own agent in createCommand and its own requests in buildConfigArgs.
 * getUserAgent reads the WebView user agent, picking the method by SDK level.
 */
package com.renvozo.business.ads.core.cpm.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.AdConfigAgent;
import com.renvozo.business.ads.core.agent.ConfigurableDspAgent;
import com.renvozo.business.ads.core.agent.CpmLocalCommand;
import com.renvozo.business.ads.core.agent.DspAgent;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.NoOpCpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.custom.Custom;
import com.renvozo.business.ads.core.data.constants.AdConstants;
import com.renvozo.business.ads.core.dsp.Dsp;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cpm相关帮助类，提供相关判断和方法。
 */
public class CpmHelper {
    private static final String TAG = "CpmHelper";
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * True only for names in the Baidu group constant; isKnownDsp uses it.
     */
    public static boolean isInDspList(String dspName) {
        return AdConstants.BAIDU_GROUP_DSPS.contains(dspName);
    }

    /**
     * Server-to-server DSPs are recognised solely by the "mt_" prefix; null or empty names give
     * false, e.g. "mt_feed" is true and "admob" false.
     */
    public static boolean isS2sAds(String dspName) {
        if (DEBUG) {
            LogUtils.debug(TAG, "isS2SAds() called with: dspName = [" + dspName + "]");
        }
        return !TextUtils.isEmpty(dspName) && dspName.startsWith("mt_");
    }

    /**
     * DSPs whose cached ad is kept 30 minutes: DFP and custom (special) DSPs.
     */
    public static boolean isHalfHourExpireDsp(String dspName) {
        return isSpecialDsp(dspName);
    }

    /**
     * DSPs whose cached ad is kept an hour: the server-to-server ("mt_") ones.
     */
    public static boolean isHourExpireDsp(String dspName) {
        return isS2sAds(dspName);
    }

    /**
     * 判断是否是特殊dsp, 如: dfp
     *
     * @param dspName dsp名称
     * @return true: 特殊dsp; false: 不是特殊dsp
     */
    public static boolean isSpecialDsp(String dspName) {
        // Every custom DSP also counts as special, so custom names take the special-DSP paths
        // here, in buildConfigArgs and in RENDER's enabled check.
        return AdConstants.DFP_GROUP_DSPS.contains(dspName) || isCustomDsp(dspName);
    }

    /**
     * 判断是否是自定义广告。
     *
     * @param dspName dsp名称
     * @return true: 自定义广告 false 其他广告
     */
    public static boolean isCustomDsp(String dspName) {
        return !TextUtils.isEmpty(dspName) && dspName.startsWith("custom_");
    }

    /**
     * 辅助方法：判断{@param dspRequest}请求，是否已知的dsp请求。
     */
    public static boolean isKnownDsp(String dspRequest) {
        // Known means the S2S prefix, the Baidu group, the DFP group or the custom prefix; e.g.
        // "custom_x" is known through isSpecialDsp.
        return isS2sAds(dspRequest) || isInDspList(dspRequest) || isSpecialDsp(dspRequest);
    }

    /**
     * Loads the class by name and calls its public (Config, ICpmCallback) constructor, casting the
     * result to CpmDsp. A null name returns null at once, and on any of the five caught reflection
     * exceptions the exception is logged and null is returned, so callers must handle a missing
     * implementation class.
     */
    @Nullable
    public static CpmDsp createCpmDsp(ConfigInfo.Config config, ICpmCallback callback, String classPathName) {
        if (classPathName == null) {
            return null;
        }
        CpmDsp dsp = null;
        try {
            Class clazz = Class.forName(classPathName);
            Constructor constructor = clazz.getConstructor(ConfigInfo.Config.class, ICpmCallback.class);
            dsp = (CpmDsp) constructor.newInstance(config, callback);
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] getCpmDsp for " + classPathName + ", config = " + config);
            }
        } catch (ClassNotFoundException e) {
            LogUtils.printException(e);
        } catch (NoSuchMethodException e) {
            LogUtils.printException(e);
        } catch (IllegalAccessException e) {
            LogUtils.printException(e);
        } catch (InstantiationException e) {
            LogUtils.printException(e);
        } catch (InvocationTargetException e) {
            LogUtils.printException(e);
        }
        return dsp;
    }

    /**
     * Sets the DSP name as the exact name on the caller's request object itself, then builds one
     * config allowing a single schedule, with 1.0 in the timeout slot of ConfigArgs.
     */
    public static IExecutable createPrefetchDsp(int positionId, String dspName, AbsRequest request) {
        if (DEBUG) {
            LogUtils.debug(TAG, "createPrefetchSpecialDsp() called with position = ["
                    + positionId + "], specialName = [" + dspName + "], absRequest = [" + request + "]");
        }
        request.setDspExactName(dspName);
        List<ConfigArgs> argsList = new ArrayList<>();

        // Any name without the custom prefix is treated as DFP, e.g. "custom_a" picks Custom and
        // "dfp_x" or any other name picks DFP.
        String classPathName = isCustomDsp(dspName) ? "com.renvozo.business.ads.core.cpm.custom.Custom" : "com.renvozo.business.ads.dfp.DFP";
        ConfigArgs configArgs = new ConfigArgs(1.0, request, classPathName, dspName);
        argsList.add(configArgs);
        List<ConfigInfo.Config> configs = new ConfigInfo.Builder().setMaxScheduleCount(1).setPosition(positionId)
                .setPriorityList(argsList, null).setIsPreload(false).setUsePreload().build().getConfigList();
        // Custom is built directly, while DFP goes through createCpmDsp and may therefore be null;
        // an empty config list also gives null. Both get a no-op callback, so their callback
        // events go nowhere.
        return CollectionUtils.isEmpty(configs) ? null :
                isCustomDsp(dspName) ? new Custom(configs.get(0), new NoOpCpmCallback()) :
                        CpmHelper.createCpmDsp(configs.get(0), new NoOpCpmCallback(), "com.renvozo.business.ads.dfp.DFP");
    }

    /**
     * Produces at most one ConfigArgs per priority name, in priority order, and names with no
     * matching DSP add nothing. If the agent's ad list is empty, or a null entry is reached before
     * a match, the method returns at once with the outer list, which is still empty then, even
     * when earlier names had matched. An empty or null priority list also yields an empty list.
     */
    public static List<ConfigArgs> buildConfigArgs(int positionId, double timeOut, List<String> priority) {
        if (DEBUG) {
            LogUtils.debug(TAG, "initConfigArgs() called with: position = [" + positionId + "], timeout = ["
                    + timeOut + "], priority = [" + priority + "]");
        }
        List<ConfigArgs> configArgsList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(priority)) {
            List<ConfigArgs> configArgList = new ArrayList<>(priority.size());
            int priorityLen = priority.size();
            // The agent is built once per call, and its ad list is read again for each priority
            // name.
            DspAgent command = createCommand(positionId);
            for (int i = 0; i < priorityLen; i++) {
                String dspName = priority.get(i);
                List<Dsp> dspList = command.getAdList();
                if (!CollectionUtils.isEmpty(dspList)) {
                    // the first matching dsp of the list is taken, non-matching ones are skipped
                    for (Dsp iDsp : dspList) {
                        if (iDsp == null) {
                            if (DEBUG) {
                                LogUtils.warn(TAG, "[CPMTest] iDsp is null !");
                            }
                            return configArgsList;
                        }
                        AbsRequest absRequest = iDsp.getRequest();
                        // Checks run in this order: an "mt_" name matches only a DSP whose request
                        // key is "meitu" and maps to the Meitu class; a special name matches key
                        // "custom_" if it is custom or "dfp" otherwise; any other name must equal
                        // the request key exactly.
                        if (absRequest != null && isS2sAds(dspName)) {
                            if (DEBUG) {
                                LogUtils.info(TAG, "[CPMTest] dspName match : " + absRequest.getKey());
                            }
                            if (absRequest.getKey().equals("meitu")) {
                                configArgList.add(createConfigArgs(absRequest, "com.renvozo.business.ads.meitu.Meitu", dspName, timeOut));
                            } else {
                                continue;
                            }
                        } else if (absRequest != null && isSpecialDsp(dspName)) {
                            if (DEBUG) {
                                LogUtils.info(TAG, "[CPMTest] dspName match : " + absRequest.getKey());
                            }
                            if (isCustomDsp(dspName) && absRequest.getKey().equals("custom_")) {
                                // For the startup position the DSP's startup request for this name
                                // is used in place of its regular request; the same choice is made
                                // for each branch below.
                                configArgList.add(createConfigArgs(StartupAdClient.getInstance().getPositionId() == positionId ? iDsp.getStartupRequest(dspName) : absRequest, "com.renvozo.business.ads.core.cpm.custom.Custom", dspName, timeOut));
                            } else if (!isCustomDsp(dspName) && absRequest.getKey().equals("dfp")) {
                                configArgList.add(createConfigArgs(StartupAdClient.getInstance().getPositionId() == positionId ? iDsp.getStartupRequest(dspName) : absRequest, "com.renvozo.business.ads.dfp.DFP", dspName, timeOut));
                            } else {
                                continue;
                            }
                        } else if (absRequest != null && dspName.equals(absRequest.getKey())) {
                            if (DEBUG) {
                                LogUtils.info(TAG, "[CPMTest] dspName match : " + absRequest.getKey());
                            }
                            // Only five exact names are mapped, e.g. priority "gdt" with a DSP
                            // keyed "gdt" yields a ConfigArgs for the Tencent class; an equal key
                            // with any other name is skipped.
                            if ("admob".equals(dspName)) {
                                configArgList.add(createConfigArgs(StartupAdClient.getInstance().getPositionId() == positionId ? iDsp.getStartupRequest("admob") : absRequest, "com.renvozo.business.ads.admob.Admob", dspName, timeOut));
                            } else if ("gdt".equals(dspName)) {
                                configArgList.add(createConfigArgs(StartupAdClient.getInstance().getPositionId() == positionId ? iDsp.getStartupRequest("gdt") : absRequest, "com.renvozo.business.ads.tencent.Tencent", dspName, timeOut));
                            } else if ("baidu".equals(dspName)) {
                                configArgList.add(createConfigArgs(StartupAdClient.getInstance().getPositionId() == positionId ? iDsp.getStartupRequest("baidu") : absRequest, "com.renvozo.business.ads.baidu.Baidu", dspName, timeOut));
                            } else if ("baiduhw".equals(dspName)) {
                                configArgList.add(createConfigArgs(StartupAdClient.getInstance().getPositionId() == positionId ? iDsp.getStartupRequest("baiduhw") : absRequest, "com.renvozo.business.ads.baiduhw.BaiduHW", dspName, timeOut));
                            } else if ("yeahmobi".equals(dspName)) {
                                configArgList.add(createConfigArgs(StartupAdClient.getInstance().getPositionId() == positionId ? iDsp.getStartupRequest("yeahmobi") : absRequest, "com.renvozo.business.ads.yeahmobi.Yeahmobi", dspName, timeOut));
                            } else {
                                continue;
                            }
                        } else {
                            // This DSP's request is null or its key fits none of the branches, so
                            // the next DSP in the list is tried.
                            if (DEBUG) {
                                LogUtils.debug(TAG, "initConfigArgs() called with: absRequest != null = [" + (absRequest != null)
                                        + "], dspName = [" + dspName + "], absRequest.getRequestType() = [" + (absRequest != null ? absRequest.getKey() : null) + "]");
                            }
                            continue;
                        }
                        // Only reached after an add, since every non-matching case above continues
                        // the loop instead.
                        break;
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.warn(TAG, "[CPMTest] iDspList is null !");
                    }
                    return configArgsList;
                }
            }
            if (DEBUG) {
                LogUtils.warn(TAG, "[CPMTest] initConfigArgs() success ! configArgList = [" + configArgList + "]");
            }
            configArgsList = configArgList;
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "initConfigArgs CollectionUtils.isEmpty(priority)");
            }
        }
        return configArgsList;
    }

    /**
     * A null request returns null, and the caller adds that null to its list as it is. Otherwise
     * the class path, the original DSP name as both exact name and brand, and sale type "cpm" are
     * set on the object returned by copy(), and the timeout goes into the first ConfigArgs slot.
     */
    private static ConfigArgs createConfigArgs(AbsRequest absRequest, final String classPathName, final String originDspName, final double timeOut) {
        if (absRequest == null) {
            return null;
        }
        AbsRequest request = absRequest.copy();
        request.setClassPathName(classPathName);
        request.setDspExactName(originDspName);
        request.setBrand(originDspName);
        request.setSaleType("cpm");
        return new ConfigArgs(timeOut, request, classPathName, originDspName);
    }

    /**
     * 获取运营策略
     */
    @NonNull
    @UiThread
    public static DspAgent createCommand(int positionId) {
        // The startup position gets a CpmLocalCommand filled with the startup DSPs; every other
        // position gets a ConfigurableDspAgent bound to that position's ad config id, with
        // isAdReady called on it before it is returned.
        DspAgent dspCommand;
        if (positionId == StartupAdClient.getInstance().getPositionId()) {
            dspCommand = new CpmLocalCommand();
            ((CpmLocalCommand) dspCommand).addStartupDsps();
        } else {
            dspCommand = new ConfigurableDspAgent();
            ((ConfigurableDspAgent) dspCommand).setAdConfigId(AdConfigAgent.getAdConfigId(positionId));
            ((ConfigurableDspAgent) dspCommand).isAdReady();
        }
        return dspCommand;
    }

    /**
     * 获取packageName
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取UA
     */
    @UiThread
    public static String getUserAgent(Context context) {
        String userAgent;
        // A null context gives null instead of throwing.
        if (context == null) {
            return null;
        }

        // From API 17 the static default user agent is used, which needs no WebView instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return DefaultUserAgent.getDefaultUserAgent(context);
        }

        // Below API 17 the hidden WebSettings(Context, WebView) constructor is called by
        // reflection with a null WebView; any exception from it is logged.
        try {
            Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
            constructor.setAccessible(true);
            try {
                WebSettings settings = constructor.newInstance(context, null);
                userAgent = settings.getUserAgentString();
            } finally {
                // Accessibility is reset even when construction throws.
                constructor.setAccessible(false);
            }
            return userAgent;
        } catch (Exception e) {
            // fall back to the settings of a new WebView
            LogUtils.printException(e);
        }

        // Building a WebView has to happen on the UI thread, which the method's annotation
        // requires of callers.
        userAgent = new WebView(context).getSettings().getUserAgentString();

        return userAgent;
    }

    /**
     * Kept in its own class marked for API 17; getUserAgent reaches it only after its SDK check.
     */
    @TargetApi(17)
    static class DefaultUserAgent {
        static String getDefaultUserAgent(Context context) {
            // Starts as an empty string, which is returned if the platform call throws.
            String userAgent = "";
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                LogUtils.printException(e);
            }
            return userAgent;
        }
    }

}
