/*
 * Finds and reads other apps' sign-in files. queryAccountApps lists the shared folder and skips
 * subfolders and the file named after this package. Each resulting query is then passed to
 * queryAccountSSO, which reads that one file whole and parses it from JSON. Errors give an empty
 * list or null rather than exceptions.
 */
package com.renvozo.library.account.sso.impl;

import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOFileUtil;
import com.renvozo.library.account.sso.AccountSSOQuery;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the other apps' shared sign-in files (see AccountSSOFileUtil).
 */
public class AccountSSOFetchImpl {

    /** The other apps that left a sign-in file; empty when there are none. */
    public List<AccountSSOQuery> queryAccountApps() {
        List<AccountSSOQuery> list = new ArrayList<>();
        File[] files = AccountSSOFileUtil.getSSODir().listFiles();
        // listFiles returns null when the folder does not exist or cannot be read, which yields an
        // empty list.
        if (files == null) {
            return list;
        }
        String own = BaseApplication.getApplication().getPackageName();
        for (File file : files) {
            if (file.isFile() && !own.equals(file.getName())) {
                list.add(new AccountSSOQuery(file.getName(), file));
            }
        }
        return list;
    }

    public AccountSSOBean queryAccountSSO(AccountSSOQuery query) {
        if (query == null || query.getFile() == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(query.getFile());
            // The buffer is sized from the file length at this moment. The loop reads until the
            // buffer is full or the stream ends, and only the bytes actually read are parsed, so a
            // file that shrank meanwhile still yields its content.
            byte[] data = new byte[(int) query.getFile().length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return AccountSdkJsonUtil.fromJson(new String(data, 0, read, StandardCharsets.UTF_8), AccountSSOBean.class);
        } catch (Exception e) {
            AccountSdkLog.d("queryAccountSSO: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
