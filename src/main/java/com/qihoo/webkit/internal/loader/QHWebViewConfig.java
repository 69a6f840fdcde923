/*
 * Finds the web core APK, its version string and its base directory, and wraps them in a small
 * value object. getPackageConfig reads the version from a properties file under the app's data
 * directory, copying the global value into the renderer file, and falls back to a layout where the
 * version is encoded in a file name. getBuildinConfig instead finds an APK packaged as a native
 * library, and getBuildinAssetsConfig extracts one from assets into the cache directory. Both
 * compare the host app's last update time with a value kept in SharedPreferences to decide when to
 * copy or extract again. Progress and failures are reported as short step codes through QhAdapter.
 */
package com.qihoo.webkit.internal.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.webkit.internal.QhAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Properties;

/**
 * Holds a located core APK together with its version and base directory; the base directory is
 * null for configs built from a native-library APK.
 */
public class QHWebViewConfig {
    public static final String CORE_DIR_NAME = "qihoo_webview";
    public static final String DIR_NATIVE_LIBRARY_NAME = "lib/armeabi-v7a";
    public static final String CORE_FILE_NAME = "QihooWebView.apk";
    public static final String VERSION_FILE_NAME_PREFIX = "qwv_ver_";

    public static final String CORE_PREF = "qihoo_webview_core_pref";
    public static final String APP_VERSION_PREF = "QHWebViewConfig.Version";

    private File mWebViewApk;
    private File mBaseDir;
    private String mVersion;

    public QHWebViewConfig(File baseDir, String version, File webviewApk) {
        mBaseDir = baseDir;
        mVersion = version;
        mWebViewApk = webviewApk;
    }

    public File getBaseDir() {
        return mBaseDir;
    }

    public String getVersion() {
        return mVersion;
    }

    public File getWebViewApk() {
        return mWebViewApk;
    }
    
    /**
     * Resolves the fixed native library subdirectory under the base directory, or null when no
     * base directory was set.
     */
    public File getNativeLibraryDir() {
        return mBaseDir != null?new File(mBaseDir,DIR_NATIVE_LIBRARY_NAME):null;
    }

    private static final String CORE_OPT_DIR_NAME = "opt";
    
    /**
     * Builds dataDir/CORE_DIR_NAME/(subDirName or "opt") and creates each level with a single
     * mkdir. If the package is not found, the null base dir makes exists() throw, and the catch
     * returns null. A failed mkdir still returns the path.
     */
    public static File getFixedOptDir(Context context,String subDirName) {
        File optDir = null;
        try {
            File coreBaseDir = getCoreBaseDir(context, context.getPackageName());
            if (!coreBaseDir.exists()) coreBaseDir.mkdir();
            if (TextUtils.isEmpty(subDirName)) {
                optDir = new File(coreBaseDir, CORE_OPT_DIR_NAME);
            } else {
                optDir = new File(coreBaseDir, subDirName);
            }
            if (!optDir.exists()) optDir.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return optDir;
    }

    
    /**
     * Returns the same directory as getBaseDir.
     */
    public File getOptDir() {
        return mBaseDir;
    }

    private static final String SEPARATOR = "_";

    private static final String LIB_QWV_APK_PREFIX = "libqwv_";

    private static final String GLOBAL_CONFIG_FILE_NAME = "global_config.properties";

    private static final String RENDERER_CONFIG_FILE_NAME = "renderer_config.properties";

    private static final String GLOBAL_CONFIG_VERSION = "version";


    /**
     * Only computes the path from the package's data directory and does not create it; returns
     * null if the package is unknown.
     */
    public static File getCoreBaseDir(Context context,String packageName) {
        File baseDir = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            baseDir = new File(appInfo.dataDir,QHWebViewConfig.CORE_DIR_NAME);
        }catch(PackageManager.NameNotFoundException nnf){
            nnf.printStackTrace();
        }

        return baseDir;
    }

    public static File getVersionFile(String baseDir,boolean global) {
        return global ? new File(baseDir, GLOBAL_CONFIG_FILE_NAME) : new File(baseDir, RENDERER_CONFIG_FILE_NAME);
    }

    /**
     * Older layout: the version is the text after the prefix in a marker file name, so
     * "qwv_ver_12" gives "12", and the APK sits directly in coreBaseDir. list() has no defined
     * order, so with several marker files the one chosen is not fixed.
     */
    private static QHWebViewConfig getPackageConfig_8_2_1_106(File coreBaseDir){
        //兼容集成8.2.1(106)版本的逻辑
        //版本号取自以 qwv_ver_ 开头的文件名
        String [] apks = coreBaseDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(VERSION_FILE_NAME_PREFIX);
            }
        });
        QhAdapter.addLoaderStep("d1");
        String version = null;
        if(apks != null && apks.length >= 1){
            version = apks[0].substring(VERSION_FILE_NAME_PREFIX.length());
        }

        // A marker named exactly as the prefix yields an empty version and is treated as having
        // none.
        if(TextUtils.isEmpty(version)){
            QhAdapter.addLoaderStep("d2");
            QhAdapter.addException("nv");
            return null;
        }

        File webviewApk = new File(coreBaseDir, CORE_FILE_NAME);
        if(!webviewApk.exists()){
            QhAdapter.addLoaderStep("d3=" + version);
            QhAdapter.addException("nca");
            return null;
        }

        return new QHWebViewConfig(coreBaseDir, version, webviewApk);
    }

    /**
     * Returns null when no version can be found or when the versioned APK is missing; callers must
     * handle that.
     */
    public static QHWebViewConfig getPackageConfig(File coreBaseDir,boolean isGlobal) {
        //读取版本配置文件，非全局时缺失则回退到全局配置文件
        File versionFileGlobal = getVersionFile(coreBaseDir.getAbsolutePath(),isGlobal);
        String version = null;
        if(versionFileGlobal.exists()){
            version = readProperties(versionFileGlobal.getPath(),GLOBAL_CONFIG_VERSION);
            //同步写入渲染进程配置文件
            if (isGlobal) {
                try {
                    File versionFile = getVersionFile(coreBaseDir.getAbsolutePath(), false);
                    writeProperties(versionFile.getAbsolutePath(), GLOBAL_CONFIG_VERSION, version);
                    versionFile.setReadable(true, false);
                } catch (Throwable ignore) {
                }
            }
        }else if(!isGlobal){
        	File rendererConfig = getVersionFile(coreBaseDir.getAbsolutePath(),true);
        	if(rendererConfig.exists()){
        		version = readProperties(rendererConfig.getPath(),GLOBAL_CONFIG_VERSION);
        	}
        }
        if(TextUtils.isEmpty(version)){//无配置文件
            //兼容8.2.1(106)版本集成书写
            return getPackageConfig_8_2_1_106(coreBaseDir);
        }

        QhAdapter.addLoaderStep("c1");

        // The version names a subdirectory: version "5" gives coreBaseDir/5/QihooWebView.apk, and
        // that subdirectory becomes the base dir.
        File baseDir = new File(coreBaseDir, version);
        File webviewApk = new File(baseDir, CORE_FILE_NAME);
        if(!webviewApk.exists()){
            QhAdapter.addLoaderStep("c2=" + version);
            QhAdapter.addException("nca:" + version);
            return null;
        }
        return new QHWebViewConfig(baseDir,version,webviewApk);
    }

    /**
     * Extracts the bundled APK into cacheDir/CORE_DIR_NAME. The version reported is the host app's
     * last update time as a string.
     */
    private static QHWebViewConfig getBuildinAssetsConfig(Context context) {
        if(context.getApplicationInfo() == null) return null;
        File dir = new File(context.getCacheDir(), QHWebViewConfig.CORE_DIR_NAME);
        if(!dir.exists()) dir.mkdir();
        File webviewApk = new File(dir,CORE_FILE_NAME);
        long version = getApkVersion();
        SharedPreferences sp = context.getSharedPreferences(CORE_PREF,Context.MODE_PRIVATE);
        // The stored default is 0, so a first run counts as changed unless lastUpdateTime is
        // itself 0. The stale copy is deleted so the extraction below runs again.
        boolean needUpdate = version != sp.getLong(APP_VERSION_PREF,0l);
        if(needUpdate && webviewApk.exists()){
            webviewApk.delete();
        }
        if(!webviewApk.exists()) {
            QhAdapter.extractAsset(context,CORE_FILE_NAME,webviewApk);
            sp.edit().putLong(APP_VERSION_PREF,version).apply();
        }
        return new QHWebViewConfig(webviewApk.getParentFile(),String.valueOf(version),webviewApk);
    }

    /**
     * Looks for the APK shipped under the app's native library directory with a name like
     * libqwv_<version>.so. Returns null if no usable match exists.
     */
    public static QHWebViewConfig getBuildinConfig(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if(applicationInfo == null) return null;
        File nativeDir = new File(applicationInfo.nativeLibraryDir);
        String [] fileNames = nativeDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(LIB_QWV_APK_PREFIX);
            }
        });

        if(fileNames == null || fileNames.length <= 0) return null;

        String fileName = null;
        String version = null;

        // Removes the last three characters (".so") and splits on "_": "libqwv_123.so" gives
        // ["libqwv", "123"] and version "123". Names with extra underscores are skipped, and if
        // several match, the last one in list order wins.
        for(String s : fileNames){
            //去掉 .so 后缀
            String [] parts = s.substring(0,s.length()-3).split(SEPARATOR);
            if(parts.length == 2){
                version = parts[1];
                fileName = s;
            }
        }

        if(TextUtils.isEmpty(fileName)) return null;

        File webviewApk = new File(nativeDir,fileName);

        if(!webviewApk.exists()) return null;

        //API 20及以下，应用更新后复制到固定目录使用
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            long apkVersion = getApkVersion();
            SharedPreferences sp = context.getSharedPreferences(CORE_PREF, Context.MODE_PRIVATE);
            boolean needUpdate = apkVersion != sp.getLong(APP_VERSION_PREF, 0l);
            File optDir = getFixedOptDir(context, version);
            File WebviewApkNew = new File(optDir, CORE_FILE_NAME);
            if (needUpdate || !WebviewApkNew.exists()) {
                QhAdapter.copyFile(webviewApk, WebviewApkNew);
                sp.edit().putLong(APP_VERSION_PREF, apkVersion).apply();
            }
            webviewApk = WebviewApkNew;
        }

        // The null base dir makes getNativeLibraryDir return null for this config.
        return new QHWebViewConfig(null,version,webviewApk);
    }

    /**
     * Uses the host package's lastUpdateTime as a change token. An unknown package is rethrown as
     * an unchecked exception.
     */
    private static long getApkVersion() {
        Context context = QhAdapter.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo p = pm.getPackageInfo(context.getPackageName(), 0);
            return p.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Recursively marks the directory and every file and subdirectory under it as readable and
     * executable by all users.
     */
    public static void exportCoreBaseDir(Context context,File baseDir){
        baseDir.setExecutable(true,false);
        baseDir.setReadable(true,false);
        File[] files = baseDir.listFiles();
        
        if(files != null){
            for(File file : files){
                if(file.isDirectory()) {
                    exportCoreBaseDir(context,file);
                }else{
                    file.setExecutable(true,false);
                    file.setReadable(true,false);
                }
            }
        }
    }

    /**
     * Returns the key's value, or null if the file cannot be read or the key is absent. The stream
     * is always closed.
     */
    private static String readProperties(String filename, String key) {
        String value = null;
        Properties properties = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filename);
            properties.load(fis);
            value = properties.getProperty(key);

        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * Read-modify-write: existing keys are kept, a missing or unreadable file starts from empty,
     * and store rewrites the whole file. Returns true only when the write succeeded; a null value
     * throws from setProperty instead of returning false.
     */
    private static boolean writeProperties(String filename, String key, String value) {
        boolean success = false;
        Properties properties = new Properties();

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filename);
            properties.load(fis);
        } catch (IOException e) {
            //读取失败时从空配置开始
        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }


        properties.setProperty(key, value);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filename);
            properties.store(fos, null);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }
}
