/*
 * Fills tracking URLs by replacing fixed placeholder tokens with device values and, for clicks,
 * with ad sizes and touch coordinates. The device values are computed once when the class loads:
 * IMEI, MAC and Android ID go through Md5Utils.generateMD5, the term value has its spaces removed,
 * and the OS value is fixed. replaceSystemInfo2 does the device substitution, and
 * replaceSystemInfoList maps it over a list. replaceSystemAndLocation runs the device substitution
 * and then fills the eight location slots.
 */
package com.renvozo.business.ads.core.data;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.util.Md5Utils;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.core.util.RandomUtils;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MacroReplaceManager {

    private static final String TAG = "MacroReplaceManager";
    private static final String IMEI_PLACEHOLDER = "__IMEI__";
    private static final String MAC_PLACEHOLDER = "__MAC__";
    private static final String IP_PLACEHOLDER = "__IP__";
    private static final String ANDROID_ID_PLACEHOLDER = "__ANDROIDID__";
    private static final String TERM_PLACEHOLDER = "__TERM__";
    private static final String OS_PLACEHOLDER = "__OS__";
    private static final String REQ_WIDTH_PLACEHOLDER = "__REQ_WIDTH__";
    private static final String REQ_HEIGHT_PLACEHOLDER = "__REQ_HEIGHT__";
    private static final String WIDTH_PLACEHOLDER = "__WIDTH__";
    private static final String HEIGHT_PLACEHOLDER = "__HEIGHT__";
    private static final String DOWN_X_PLACEHOLDER = "__DOWN_X__";
    private static final String DOWN_Y_PLACEHOLDER = "__DOWN_Y__";
    private static final String UP_X_PLACEHOLDER = "__UP_X__";
    private static final String UP_Y_PLACEHOLDER = "__UP_Y__";

    /**
     * Written in place of any location slot whose value equals INVALID_INT.
     */
    private static final String INVALID_VALUE = "-999";
    /**
     * Required length of the location array; an array of any other length leaves the URL
     * untouched.
     */
    private static final int LOCATION_LENGTH = 8;
    private static final int INVALID_INT = -1;
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * These values are read once at class load, and nothing in this class reassigns them
     * afterwards, so every URL in the process gets the same values.
     */
    private static String osValue = "0";
    private static String imeiValue = Md5Utils.generateMD5(NetworkUtils.getImei());
    private static String ipValue  = NetworkUtils.getIPv4Address2();
    private static String androidIdValue = Md5Utils.generateMD5(RandomUtils.getAndroidId(GlobalAdConfig.getApplication()));
    private static String termValue;
    private static String macValue;

    static {
        String deviceInfo = RandomUtils.getDeviceInfo();
        if (!TextUtils.isEmpty(deviceInfo)) {
            // Strips every space, so a device string "Model X 2" becomes "ModelX2". When the
            // device info is empty, termValue stays null.
            termValue = deviceInfo.replace(" ", "");
        }
        String mac = NetworkUtils.getMacAddress2();
        if (!TextUtils.isEmpty(mac)) {
            // Uppercasing and dropping colons turns "aa:bb:cc:dd:ee:ff" into "AABBCCDDEEFF" before
            // hashing, so the hash input does not depend on the letter case or separators of the
            // raw address.
            mac = mac.toUpperCase().replace(":", "");
        }
        // The MD5 step runs whether or not an address was found.
        macValue = Md5Utils.generateMD5(mac);
        if (DEBUG) {
            LogUtils.debug(TAG, "OS_VALUE = " + osValue
                + " IMEI_VALUE = " + imeiValue
                + " IP_VALUE = " + ipValue
                + " IP_VALUE = " + ipValue
                + " AndroidID_VALUE = " + androidIdValue
                + " TERM_VALUE = " + termValue
                + " MAC_VALUE = " + macValue);
        }
    }

    /**
     * 处理各类url上的 adsInfoBean 替换系统信息的参数，配置的urls，拿来直接Replace
     */
    public static List<String> replaceSystemInfoList(List<String> urls) {
        if (DEBUG) {
            LogUtils.debug(TAG, "replaceSystemInfo() called with urls = [" + urls + "]");
        }

        // For null or empty input, the same reference is returned unchanged.
        if (CollectionUtils.isEmpty(urls)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "replaceTrackingAttr CollectionUtils.isEmpty(urls)");
            }
        } else {
            List<String> replaceUrls = new ArrayList<>();
            long startTime = System.currentTimeMillis();
            for (String url : urls) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "origin url " + url);
                }
                // Null entries are dropped, so the result can be shorter than the input; for
                // example, [a, null, b] yields two URLs.
                if(null == url){
                    if (DEBUG) {
                        LogUtils.debug(TAG, "url === null");
                    }
                    continue;
                }
                // Empty strings are kept, and replaceSystemInfo2 turns them into "".
                replaceUrls.add(replaceSystemInfo2(url));
            }
            long endTime = System.currentTimeMillis();
            if (DEBUG) {
                LogUtils.debug(TAG, "replaceSystemInfo replaceUrls.size() " + replaceUrls.size() + " endTime - startTime ==== " + endTime + " - " + startTime + " = " + (endTime - startTime));
            }
            // The result is a new list; the caller's list is not modified.
            urls = replaceUrls;
        }
        return urls;
    }

    /**
     * 处理click上报上的位置信息，替换系统信息的参数和坐标的宏定义
     *
     * @param linkUrl       需要处理的url
     * @param location 保存地点信息数组，[0=请求广告宽， 1=请求广告高，2=位图宽，3=位图高，4=按下X，5=按下Y，6=抬起X，7=抬起Y ]
     */
    public static String replaceSystemAndLocation(String linkUrl, int[] location) {
        if (DEBUG) {
            LogUtils.debug(TAG, "replaceSystemAndLocation linkUrl = " + linkUrl + "\n" +
                    "mtbBaseLocation " + Arrays.toString(location)
                    + " getScreenWidth " + DeviceUtils.getScreenWidth()
                    + " getScreenHeight " + DeviceUtils.getScreenHeight());
        }

        if (TextUtils.isEmpty(linkUrl)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "replaceSystemAndLocation TextUtils.isEmpty(url) url = " + linkUrl);
            }
        } else {
            // Each slot is substituted on its own. For example, a location of {320, 50, -1, ...}
            // writes "320" for __REQ_WIDTH__, "50" for __REQ_HEIGHT__ and "-999" for __WIDTH__.
            // String.replace changes every occurrence of a placeholder.
            if (null != location && location.length == LOCATION_LENGTH) {
                String replaceUrl = replaceSystemInfo2(
                    linkUrl).replace(REQ_WIDTH_PLACEHOLDER, location[0] == INVALID_INT ? INVALID_VALUE : location[0] + "")
                    .replace(REQ_HEIGHT_PLACEHOLDER, location[1] == INVALID_INT ? INVALID_VALUE : location[1] + "")
                    .replace(WIDTH_PLACEHOLDER, location[2] == INVALID_INT ? INVALID_VALUE : location[2] + "")
                    .replace(HEIGHT_PLACEHOLDER, location[3] == INVALID_INT ? INVALID_VALUE : location[3] + "")
                    .replace(DOWN_X_PLACEHOLDER, location[4] == INVALID_INT ? INVALID_VALUE : location[4] + "")
                    .replace(DOWN_Y_PLACEHOLDER, location[5] == INVALID_INT ? INVALID_VALUE : location[5] + "")
                    .replace(UP_X_PLACEHOLDER, location[6] == INVALID_INT ? INVALID_VALUE : location[6] + "")
                    .replace(UP_Y_PLACEHOLDER, location[7] == INVALID_INT ? INVALID_VALUE : location[7] + "");
                if (DEBUG) {
                    LogUtils.debug(TAG, "replaceSystemAndLocation replaceUrl = " + replaceUrl);
                }
                return replaceUrl;
            } else {
                if (DEBUG) {
                    LogUtils.debug(TAG, "mtbBaseLocation is null or length is error return linkUrl = " + linkUrl);
                }
            }
        }

        // Reached for an empty URL or for a missing or wrongly sized location array; the input
        // comes back unchanged.
        return linkUrl;
    }

    /**
     * 处理各类url上的 adsInfoBean替换系统信息的参数，配置的url
     *
     * @param url 需要处理的url
     */
	public static String replaceSystemInfo2(String url) {
        if (DEBUG) {
            LogUtils.debug(TAG, "replaceSystemInfo() called with url = [" + url + "]");
        }

        String adsInfoUrl = "";
        // Null or empty input gives "" rather than null.
        if (TextUtils.isEmpty(url)) {
            return adsInfoUrl;
        }

        // A placeholder whose value is empty is replaced with itself, so it stays in the URL; for
        // example, while termValue is null, __TERM__ is left as is.
        adsInfoUrl = url.replace(OS_PLACEHOLDER, TextUtils.isEmpty(osValue) ? OS_PLACEHOLDER : osValue)
                .replace(IMEI_PLACEHOLDER, TextUtils.isEmpty(imeiValue) ? IMEI_PLACEHOLDER : imeiValue)
                .replace(MAC_PLACEHOLDER, TextUtils.isEmpty(macValue) ? MAC_PLACEHOLDER : macValue)
                .replace(IP_PLACEHOLDER, TextUtils.isEmpty(ipValue) ? IP_PLACEHOLDER : ipValue)
                .replace(ANDROID_ID_PLACEHOLDER, TextUtils.isEmpty(androidIdValue) ? ANDROID_ID_PLACEHOLDER : androidIdValue)
                .replace(TERM_PLACEHOLDER, TextUtils.isEmpty(termValue) ? TERM_PLACEHOLDER : termValue);

        if (DEBUG){
            LogUtils.debug(TAG, "replaced url " +adsInfoUrl);
        }
        return adsInfoUrl;
    }
}
