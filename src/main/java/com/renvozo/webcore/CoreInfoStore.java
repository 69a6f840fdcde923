/*
 * Reads and writes a properties file of web core information inside the app's private directory
 * from Context.getDir, and resolves a share directory and other packages' contexts. loadCoreInfo
 * and saveCoreInfo both go through getCoreInfoFile and swallow every error, so callers get an
 * empty Properties or a silent no-op instead of an exception. WebViewInitializer reads the
 * PROP_CORE_PKG entry this way.
 */
package com.renvozo.webcore;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class CoreInfoStore {
    private static final String PROP_FILE_NAME = "core_info";
    private static final String SHARE_CORE_DIR = "core_share";
    public static final String PROP_CORE_PKG = "core_packagename";

    /**
     * Returns null for a null context or when the subdirectory does not exist as a directory;
     * nothing is created.
     */
    public static File getCoreShareDir(Context context) {
        File f = null;
        if (context != null) {
            File dir = context.getDir("", Context.MODE_PRIVATE);
            dir = new File(dir, SHARE_CORE_DIR);
            if (dir.isDirectory()) {
                f = dir;
            }
        }
        return f;
    }

    /**
     * Any failure, such as an unknown package or a null context, yields null.
     */
    public static Context createPackageContext(Context context, String pkgName) {
        Context ctx = null;
        try {
            ctx = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
        }

        return ctx;
    }

    /**
     * Only builds the path; the share subdirectory is not created, so saving fails silently when
     * it is missing.
     */
    public static File getCoreInfoFile(Context context) {
        File dir = context.getDir("", Context.MODE_PRIVATE);
        File shareDir = new File(dir, "share");
        return new File(shareDir, PROP_FILE_NAME);
    }

    /**
     * Never returns null; a missing or unreadable file gives an empty Properties.
     */
    public static Properties loadCoreInfo(Context context) {
        File infoFile = getCoreInfoFile(context);

        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            if (infoFile.exists()) {
                inputStream = new FileInputStream(infoFile);
                properties.load(inputStream);
            }
        } catch (Throwable e) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }

        }
        return properties;
    }

    public static void saveCoreInfo(Context context, Properties props) {
        try {
            File prop = getCoreInfoFile(context);
            FileOutputStream fos = new FileOutputStream(prop);
            props.store(fos, "");
        } catch (Throwable e) {
        }
    }
}
