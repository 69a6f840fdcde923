package com.tencent.mtt;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.device.DeviceInfo;

/**
 * App facts sent with the GUID request: the QUA (product, version and platform line) and the
 * QIMEI (this device's id).
 */
public class AppInfoProvider {

    public enum InfoKey {
        APP_INFO_QUA, APP_INFO_QIMEI
    }

    public static String getInfo(InfoKey key) {
        if (key == InfoKey.APP_INFO_QIMEI) {
            return DeviceInfo.getDeviceId();
        }
        Context context = ContextHolder.getAppContext();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
        }
        // For example "PR=com.example&VE=1.2&PL=ADR&OS=30"; VE is empty when the package lookup
        // fails.
        return "PR=" + context.getPackageName() + "&VE=" + version + "&PL=ADR&OS=" + android.os.Build.VERSION.SDK_INT;
    }
}
