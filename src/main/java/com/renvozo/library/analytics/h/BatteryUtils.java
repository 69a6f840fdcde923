/*
 * Reports battery facts as display strings by reading the sticky BATTERY_CHANGED broadcast.
 * Calling registerReceiver with a null receiver only returns the last such intent and registers
 * nothing. Each method falls back to a fixed Chinese "unknown" label when no intent comes back.
 */
package com.renvozo.library.analytics.h;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.text.DecimalFormat;

public class BatteryUtils {
    public static String getChargeStatus(Context context) {
        Intent registerReceiver = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (registerReceiver != null) {
            // Uses the BatteryManager status codes; code 1 and every unlisted value, including 4
            // (not charging) and the -1 default, give the "unknown" label.
            switch (registerReceiver.getIntExtra("status", -1)) {
                case 1:
                    return "未知状态";
                case 2:
                    return "充电状态";
                case 3:
                    return "放电状态";
                case 5:
                    return "满电状态";
            }
        }
        return "未知状态";
    }

    public static String getHealthStatus(Context context) {
        Intent registerReceiver = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (registerReceiver != null) {
            // Health codes 1 (unknown) and 6 (unspecified failure) share the "unknown" label, as
            // does any value not listed.
            switch (registerReceiver.getIntExtra("health", 1)) {
                case 1:
                case 6:
                    return "未知状态";
                case 2:
                    return "状态良好";
                case 3:
                    return "电池过热";
                case 4:
                    return "电池没电";
                case 5:
                    return "电压过高";
                case 7:
                    return "电池过冷";
            }
        }
        return "未知状态";
    }

    public static String getBatteryLevel(Context context) {
        String str = "未知电量";
        Intent registerReceiver = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (registerReceiver != null) {
            int intExtra = registerReceiver.getIntExtra("level", -1);
            int intExtra2 = registerReceiver.getIntExtra("scale", -1);
            // The percent pattern multiplies by 100, so level 45 with scale 100 gives 0.45, which
            // formats as "45%".
            str = new DecimalFormat("##0%").format(((float) intExtra) / ((float) intExtra2));
        }
        return str;
    }

    public static String getBatteryTemperature(Context context) {
        String str = "未知温度";
        Intent registerReceiver = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (registerReceiver != null) {
            // The temperature arrives in tenths of a degree Celsius, so 312 becomes "31.2℃".
            str = new DecimalFormat("##0.0").format(((float) registerReceiver.getIntExtra("temperature", -1)) / 10.0f) + "℃";
        }
        return str;
    }

    public static String getBatteryVoltage(Context context) {
        String str = "未知电压";
        Intent registerReceiver = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (registerReceiver != null) {
            // Reports the raw millivolts; for example, 4200 gives "4200mV".
            str = registerReceiver.getIntExtra("voltage", -1) + "mV";
        }
        return str;
    }
}
