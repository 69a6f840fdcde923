package com.renvozo.business.ads.core.util;

import android.text.TextUtils;

import com.renvozo.business.ads.core.data.constants.AdConstants;

/**
 * Maps a DSP name of the ad config (meitu, dfp..., admob, gdt, baidu, custom_...) to the class
 * that implements it.
 */
public final class DspNameUtils {

    private DspNameUtils() {
    }

    /**
     * @return the DSP's class name, or "" for an unknown name
     */
    public static String getDspClassPath(String dspName) {
        if (TextUtils.isEmpty(dspName)) {
            return "";
        }
        // The custom_ prefix is checked first, so it wins even over a name in DFP_GROUP_DSPS.
        if (dspName.startsWith("custom_")) {
            return AdConstants.CUSTOM_CLASS_NAME;
        }
        if (AdConstants.DFP_GROUP_DSPS.contains(dspName)) {
            return AdConstants.DFP_CLASS_NAME;
        }
        // Names are matched exactly and are case-sensitive. Example: "Admob" gives "".
        switch (dspName) {
            case "meitu":
                return AdConstants.MEITU_CLASS_NAME;
            case "admob":
                return AdConstants.ADMOB_CLASS_NAME;
            case "gdt":
                return AdConstants.TENCENT_CLASS_NAME;
            case "facebook":
                return AdConstants.FACEBOOK_CLASS_NAME;
            case "baidu":
                return AdConstants.BAIDU_CLASS_NAME;
            case "baiduhw":
                return AdConstants.BAIDU_HW_CLASS_NAME;
            case "yeahmobi":
                return AdConstants.YEAHMOBI_CLASS_NAME;
            default:
                // An unknown name and an empty name both give "", so callers cannot tell them
                // apart.
                return "";
        }
    }
}
