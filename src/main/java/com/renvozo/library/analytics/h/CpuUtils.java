/*
 * Reads CPU details from sysfs and procfs and returns them as display strings. Each method returns
 * its fixed Chinese "unknown" label when the storage permission check fails, when the file is
 * absent, or when any exception is thrown while reading or parsing, such as a missing line or a
 * number that will not parse. The reader is passed to IoUtils.closeQuietly in finally on every
 * path, including early returns where it is still null.
 */
package com.renvozo.library.analytics.h;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class CpuUtils {
    public static String getMaxCpuFreq(Context context) {
        BufferedReader reader = null;
        try {
            // Without this permission no file is read.
            if (!PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return "未知频率";
            }
            File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            if (!file.exists()) {
                return "未知频率";
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            // The division below by one million turns 2841600 into 2.8416, which formats as
            // "2.8GHz"; a null line makes parseLong throw, ending in the unknown label.
            long freq = Long.parseLong(reader.readLine());
            // The value is in kHz
            return new DecimalFormat("0.0GHz").format(freq / 1E06F);
        } catch (Exception e) {
            e.printStackTrace();
            return "未知频率";
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public static String getMinCpuFreq(Context context) {
        BufferedReader reader = null;
        try {
            if (!PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return "未知频率";
            }
            File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
            if (!file.exists()) {
                return "未知频率";
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            // Same conversion as for the maximum; for example, 300000 gives "0.3GHz".
            long freq = Long.parseLong(reader.readLine());
            // The value is in kHz
            return new DecimalFormat("0.0GHz").format(freq / 1E06F);
        } catch (Exception e) {
            e.printStackTrace();
            return "未知频率";
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public static String getCpuCoreCount(Context context) {
        BufferedReader reader = null;
        try {
            if (!PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return "未知数目";
            }
            File file = new File("/sys/devices/system/cpu/present");
            if (!file.exists()) {
                return "未知数目";
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            // present lists the core indexes such as "0-7"; the last one is the highest core index
            String[] parts = reader.readLine().trim().split("[-,]");
            // The text "0-7" splits into "0" and "7", giving 7 + 1 = 8 and the text "8核"; a lone
            // "0" gives "1核".
            return Integer.parseInt(parts[parts.length - 1]) + 1 + "核";
        } catch (Exception e) {
            e.printStackTrace();
            return "未知数目";
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public static String getCpuModel(Context context) {
        BufferedReader reader = null;
        try {
            if (!PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return "未知型号";
            }
            File file = new File("/proc/cpuinfo");
            if (!file.exists()) {
                return "未知型号";
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            // The first line of /proc/cpuinfo that names the processor model is used.
            String line;
            // Lines are scanned in file order, so whichever of the three prefixes appears first
            // wins.
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Processor") || line.startsWith("model name")
                        || line.startsWith("Hardware")) {
                    // The split happens at the first colon followed by whitespace and keeps the
                    // text after it, so "Hardware\t: X" yields "X"; a line with no whitespace
                    // after its colon gives one element, and the index then throws, ending in the
                    // unknown label.
                    return line.split(":\\s+", 2)[1];
                }
            }
            return "未知型号";
        } catch (Exception e) {
            e.printStackTrace();
            return "未知型号";
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
