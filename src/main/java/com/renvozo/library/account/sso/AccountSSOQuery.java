package com.renvozo.library.account.sso;

import java.io.File;

/**
 * One app's shared sign-in file found in the shared folder.
 */
public class AccountSSOQuery {
    /**
     * queryAccountApps fills this with the file's name, which is the package of the app that wrote
     * it.
     */
    private final String packageName;
    private final File file;

    public AccountSSOQuery(String packageName, File file) {
        this.packageName = packageName;
        this.file = file;
    }

    public String getPackageName() {
        return packageName;
    }

    public File getFile() {
        return file;
    }
}
