package com.renvozo.mobile.browser.infoflow.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers of the feed views and parameters: colours sent by the provider, dp sizes and the
 * device id.
 */
public class ColorParser {
    /**
     * A provider colour given as 0xRRGGBB (or 0xAARRGGBB); without alpha it is made opaque.
     */
    public static int parseColor(int color) {
        // 0x336699 has no alpha and becomes 0xFF336699, while 0x80336699 is kept. A fully
        // transparent colour cannot be passed, because it turns opaque.
        return (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The phone's IMEI where the app may read it, else the Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw without the phone permission; that case and a null manager
            // both fall through to the Android id.
            id = tm == null ? null : tm.getDeviceId();
        } catch (RuntimeException e) {
            LogHelper.e(e);
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never null, so the result can go straight into hashImei.
        return id == null ? "" : id;
    }

    /**
     * MD5 of the id as lower-case hex, so the id itself is not sent in the dn field.
     */
    public static String hashImei(String imei) {
        try {
            // A null id hashes like the empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest((imei == null ? "" : imei).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, so the 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms must provide both MD5 and UTF-8, so this empty result is not expected
            // in practice.
            return "";
        }
    }
}
