/*
 * Runs a one-time upgrade of stored account data, tracked as an int version in the
 * ACCOUNT_DATA_TABLE preferences. checkAccountModule acts only when external storage is mounted
 * and the stored version is below 2805. It then moves any old access token into current storage
 * under the host client ID and deletes the unpacked MTAccountWebUI H5 directory. Finally it
 * records 2805 so later calls skip the work.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

public class AccountSdkModuleUtils {

    private static final String PREFERENCES_NAME = "ACCOUNT_DATA_TABLE";
    private static final String PREFERENCES_DATA_VERSION = "PREFERENCES_DATA_VERSION";

    private static void keepAccountModuleVersion(int version) {
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(PREFERENCES_DATA_VERSION, version);
        edit.apply();
    }

    private static int getAccountModuleVersion() {
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        // Returns 0 when the version was never written, so a first run takes the upgrade path.
        return sp.getInt(PREFERENCES_DATA_VERSION, 0);
    }

    /**
     * 模块版本过旧时迁移旧 token 并删除 H5 模块目录
     */
    protected static void checkAccountModule() {
        try {
            // When storage is not mounted nothing runs and the version is not written, so the
            // check happens again on the next call.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                int versionCode = getAccountModuleVersion();
                if (versionCode < 2805) {
                    AccountSdkLoginConnectBean accessToken = AccountSdkTokenKeeperUtils.readOldAccessToken();
                    if (accessToken != null) {
                        AccountSdkTokenKeeperUtils.onRestoreAccessToken(accessToken, AccountSdk.getHostClientId());
                        // The old token is destroyed only after it has been restored under the
                        // host client ID.
                        AccountSdkTokenKeeperUtils.destroyOldAccessToken();
                    }
                    AccountSdkLog.d("account module need reZip");
                    File unzupPath = MTCommandWebH5Utils.getH5ModularPath("MTAccountWebUI");
                    //删除解压目录
                    FileUtils.deleteDirectory(unzupPath, true);
                    // Written last, so an exception in any earlier step is caught without saving
                    // the version, and the whole upgrade is retried on the next call.
                    keepAccountModuleVersion(2805);
                } else {
                    AccountSdkLog.d("account module version " + versionCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
