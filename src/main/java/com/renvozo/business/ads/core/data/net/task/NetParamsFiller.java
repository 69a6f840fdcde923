/*
 * Fills a request map in place with device, app and channel fields shared by ad requests. Each
 * value comes from a ParamProvider and passes through resolveValue, so one failing lookup does not
 * stop the rest. Entries are written in a fixed order, ending with a token computed from
 * everything put before it.
 */
package com.renvozo.business.ads.core.data.net.task;

import android.os.Build;
import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.cpm.s2s.BaseAdsHttpTask;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.core.util.RandomUtils;
import com.renvozo.business.ads.core.util.TimeUtils;

import java.util.Map;

/**
 * 广告请求 Task 的请求参数填充
 */
public final class NetParamsFiller {

    private NetParamsFiller() {
    }

    /**
     * Existing keys are overwritten. params must be non-null, since the first put on a null map
     * throws NullPointerException.
     */
    public static void fillCommonParams(final Map<String, String> params) {

        // Each anonymous provider runs at once inside resolveValue, before put, so values are read
        // at fill time and not later.
        params.put("resolution",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return DisplayUtils.getScreenSizeMinMax(GlobalAdConfig.getApplication());
                    }
                }));
        params.put("resolution_logical",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return DisplayUtils.getScreenSize(GlobalAdConfig.getApplication());
                    }
                }));
        // os_type, platform and timestamp are written directly, so an exception from TimeUtils
        // here would leave the map partly filled.
        params.put("os_type", "android");            // os_type
        params.put("platform", "2");        // platform
        params.put("timestamp", TimeUtils.getCurrentTimestampString());// timestamp
        params.put("mac_addr",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return NetworkUtils.getMacAddress2();
                    }
                }));
        params.put("os_version",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return String.valueOf(Build.VERSION.SDK_INT);
                    }
                }));
        params.put("version",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return String.valueOf(Build.VERSION.RELEASE);
                    }
                }));
        // sdk_version and sdk_version_code are fixed strings that match the ones FilterAppTask
        // sends.
        params.put("sdk_version",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return "3.6.5";
                    }
                }));
        params.put("sdk_version_code",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return "3060400";
                    }
                }));
        params.put("device_model",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return Build.MODEL;
                    }
                }));
        params.put("network",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return NetworkUtils.getNetworkType(GlobalAdConfig.getApplication(), "");
                    }
                }));
        params.put("language",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return RandomUtils.getLocale(GlobalAdConfig.getApplication());
                    }
                }));
        params.put("app_version",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return GlobalAdConfig.getSdkVersion();
                    }
                }));
        params.put("channel", // 渠道名称
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return GlobalAdConfig.getAppKey();
                    }
                }));
        params.put("channel_id", // 渠道号
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return GlobalAdConfig.getPassword();
                    }
                }));
        // getImei is called twice, once for the emptiness test and once for the value; a null or
        // empty result becomes "".
        params.put("device_id",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return !TextUtils.isEmpty(NetworkUtils.getImei()) ? NetworkUtils.getImei() : "";
                    }
                }));
        // This call is not wrapped in resolveValue. A RuntimeException from getAndroidId
        // propagates, and the remaining fields, including token, are not added. A null result is
        // stored as null, which NetRequest later turns into "" for the POST body.
        params.put("android_id", RandomUtils.getAndroidId(GlobalAdConfig.getApplication()));
        // SIM卡国家代码
        params.put("mcc",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return !TextUtils.isEmpty(RandomUtils.getSimCountryIso(GlobalAdConfig.getApplication())) ? RandomUtils.getSimCountryIso(GlobalAdConfig.getApplication()) : "";
                    }
                }));
        // 包名
        params.put("bundle",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() throws NullPointerException {
                        String bundle = BaseAdsHttpTask.getBundle();
                        return bundle;
                    }
                }));
        //取product
        params.put("product",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() throws NullPointerException {
                        // Surrounding whitespace is trimmed, and null or empty becomes "".
                        String product = RandomUtils.getDeviceInfo();
                        return !TextUtils.isEmpty(product) ? product.trim() : "";
                    }
                }));
        // 广告过滤掩码
        params.put("filtermask",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() throws NullPointerException {
                        String filter = AdDataManager2.CacheSyncHelper.getBinaryFilter();
                        return filter;
                    }
                }));

        // Must stay last: getToken reads params as filled so far, and the token itself is not yet
        // in the map when it is computed.
        params.put("token",
                resolveValue(new ParamProvider() {
                    @Override
                    public String get() {
                        return NetworkUtils.getToken(params);
                    }
                }));
    }

    /**
     * A null provider gives "", a null result gives the four-letter text "null", and any
     * RuntimeException gives "" after logging. Checked exceptions cannot reach here because get
     * declares none.
     */
    private static String resolveValue(ParamProvider provider) {
        String value;
        if (provider == null) {
            value = "";
        } else {
            try {
                value = provider.get();
                if (value == null) {
                    value = "null";
                }
            } catch (RuntimeException e) {
                LogUtils.printException(e);
                value = "";
            }
        }
        return value;
    }

    /**
     * The throws clause names an unchecked exception, so it neither forces callers to catch it nor
     * limits which runtime exceptions get may throw.
     */
    private interface ParamProvider {
        String get() throws NullPointerException;
    }

}
