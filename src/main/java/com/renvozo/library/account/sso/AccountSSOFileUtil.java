/*
 * Writes and deletes this app's shared sign-in file. The bean is stored as UTF-8 JSON in a file
 * named after the package, inside a fixed folder under the external storage root.
 * AccountSSOFetchImpl reads the other apps' files in that folder. Failures are logged and
 * swallowed, so callers get no signal.
 */
package com.renvozo.library.account.sso;

import android.content.Context;
import android.os.Environment;

import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Cross-app single sign-on: each app of the account keeps its (encoded) token in a file named
 * after its package in one shared folder on external storage.
 */
public class AccountSSOFileUtil {

    public static File getSSODir() {
        return new File(Environment.getExternalStorageDirectory(), ".account_sso");
    }

    private static File getOwnFile() {
        Context context = BaseApplication.getApplication();
        return new File(getSSODir(), context.getPackageName());
    }

    public static void writeSSOToFile(AccountSSOBean bean) {
        if (bean == null) {
            return;
        }
        File dir = getSSODir();
        FileOutputStream out = null;
        try {
            // Gives up silently when the folder is missing and cannot be created.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // FileOutputStream truncates any earlier file, so each write replaces the previous
            // record.
            out = new FileOutputStream(getOwnFile());
            out.write(AccountSdkJsonUtil.toJson(bean).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            AccountSdkLog.d("writeSSOToFile: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void deleteSSOFile() {
        try {
            File file = getOwnFile();
            if (file.exists()) {
                // Only this app's file is removed; other apps' files in the folder stay.
                file.delete();
            }
        } catch (Exception e) {
            AccountSdkLog.d("deleteSSOFile: " + e);
        }
    }
}
