/*
 * Static helpers for the web view module. They build the user-agent tag and its language code, and
 * they log either when CommonWebView.isWriteLog allows or through a pluggable WebDebugger. They
 * also cover small file, media, store, package and reflection tasks. getMeituUATag relies on
 * getHttpLangParam, which combines getCurrentIso639LanguageStr with locale checks that all read
 * the same current locale.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

public class Utils {

    /**
     * Only receives output after setDebugger is called; until then debug() discards messages.
     */
    private static WebDebugger sDebugger = null;

    /**
     * 获取APP公共UA tag
     */
    public static String getMeituUATag(Context context) {
        return getMeituUATag(context, getHttpLangParam());
    }

    /**
     * The result has the form package/versionCode(android<release>)/lang:<lang>. A few known
     * package names are first swapped for fixed replacement names, one of which carries a (lite)
     * prefix.
     */
    public static String getMeituUATag(Context context, String lang) {
        String mtlang = "lang:" + lang;

        String pkName = context.getPackageName();

        // com.mt.mtxx.mtxx";
        String S1 = "com.mt.mtxx.mtxx";
        // com.renvozo.mtxx.mtxx";
        String S2 = "com.renvozo.mtxx.mtxx";

        // com.renvozo.meiyancamera;
        String S3 = "com.renvozo.meiyancamera";
        // com.renvozo.myxj
        String S4 = "com.renvozo.myxj";

        // com.renvozo.meipaimv
        String S5 = "com.renvozo.meipaimv";
        // com.renvozo.mtmv
        String S6 = "com.renvozo.mtmv";
        // 保留对白皮包的支持
        // (lite) com.renvozo.mtmv
        String S7 = "com.renvozo.meipailite";// 白皮包
        String S8 = "(lite) com.renvozo.mtmv";// lite

        if (S1.equals(pkName)) {
            pkName = S2;
        } else if (S3.equals(pkName)) {
            pkName = S4;
        } else if (S5.equals(pkName)) {
            pkName = S6;
        } else if (S7.equals(pkName)) {
            pkName = S8;
        }

        return pkName + "/" + AppUtils.getApkVersionCode() + "(android" + Build.VERSION.RELEASE + ")/" +
                mtlang;
    }

    public static void showToast(String text) {
        Toast.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    public static void setDebugger(WebDebugger debugger) {
        sDebugger = debugger;
    }

    /**
     * 调试信息, 交给设置的WebDebugger输出
     */
    public static void debug(String tag, String msg) {
        if (sDebugger != null) {
            sDebugger.println(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        // i, d, e and w each write only while CommonWebView.isWriteLog is true.
        if (CommonWebView.isWriteLog()) {
            Debug.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (CommonWebView.isWriteLog()) {
            Debug.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (CommonWebView.isWriteLog()) {
            Debug.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (CommonWebView.isWriteLog()) {
            Debug.w(tag, msg);
        }
    }

    /**
     * The ja and ko checks use the mapped two-letter code, while the Chinese checks read the
     * locale directly. zh with country CN gives zh, any other zh gives tw, and other languages
     * keep the value from getCurrentIso639LanguageStr.
     */
    public static String getHttpLangParam() {
        String language = getCurrentIso639LanguageStr();
        if (language.equals("ja")) {
            // 日语用日本
            language = "jp";
        } else if (language.equals("ko")) {
            // 韩语用韩语
            language = "kor";
        } else if (isZhCNLocale()) {
            // 中国大陆中文
            language = "zh";
        } else if (isZhLocale()) {
            // 中文的处理
            language = "tw";
        }
        return language;
    }

    /**
     * 获取当前语言的ISO 639-1两位代码, 获取失败时返回zh
     *
     * @return not null
     */
    public static String getCurrentIso639LanguageStr() {
        String language = "";
        try {
            // The locale's three-letter code is the key looked up in a properties resource; if
            // getISO3Language throws, the empty string is looked up instead.
            Locale locale = getCurrentLocale();
            language = locale.getISO3Language();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Properties prop = new Properties();
        InputStream in = null;
        try {
            in = BaseApplication.getApplication().getResources().openRawResource(R.raw.lang_639_1);
            prop.load(in);
            // A key missing from the resource gives null here, which the checks below replace.
            language = (String) prop.get(language);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (TextUtils.isEmpty(language)) {
            language = "zh";
        }
        // A present value of any length other than two is also replaced.
        if (language.length() != 2) {
            language = "zh";
        }
        return language;
    }

    /**
     * 获得当前语言环境
     */
    private static Locale getCurrentLocale() {
        Locale locale = null;
        try {
            // The application's resource configuration is read first because it can differ from
            // the JVM default; the default is used when that read fails or gives null.
            locale = BaseApplication.getApplication().getResources().getConfiguration().locale;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * 是否为中文语言
     */
    private static boolean isZhLocale() {
        Locale locale = getCurrentLocale();
        String language = locale.getLanguage();
        return "zh".equals(language);
    }

    /**
     * 是否为中国大陆的中文环境
     */
    private static boolean isZhCNLocale() {
        Locale locale = getCurrentLocale();
        String language = locale.getLanguage();
        // The country is lower-cased so that CN and cn both match.
        String country = locale.getCountry().toLowerCase();
        return "zh".equals(language) && "cn".equals(country);
    }

    /**
     * Recursively sums file lengths in bytes: a missing path gives 0 and a plain file gives its
     * own length. A directory whose listing fails, where listFiles returns null, counts as 0.
     */
    public static long getDirSize(File dir) {
        if (!dir.exists()) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return dir.length();
        }
        long result = 0;
        File[] fileList = dir.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                // Recursive call if it's a directory
                if (fileList[i].isDirectory()) {
                    result += getDirSize(fileList[i]);
                } else {
                    // Sum the file size in bytes
                    result += fileList[i].length();
                }
            }
        }
        return result; // return the file size
    }

    /**
     * 通知Android媒体库更新
     */
    public static void scanFile(String filePath) {
        if (!FileUtils.isFileExist(filePath)) {
            return;
        }
        // No MIME types and no completion callback are passed, and the scan runs asynchronously.
        MediaScannerConnection.scanFile(BaseApplication.getApplication(), new String[]{
                filePath
        }, null, null);
    }

    public static boolean isApkFile(String url) {
        boolean is = false;
        if (!TextUtils.isEmpty(url)) {
            // The name is guessed from the URL alone, without a Content-Disposition header or a
            // MIME type. It is compared in lower case, so a URL ending in .APK also counts.
            String filename = URLUtil.guessFileName(url, null, null);
            if (!TextUtils.isEmpty(filename) && filename.toLowerCase().endsWith(".apk")) {
                is = true;
            }
        }
        return is;
    }

    /**
     * @param applicationid 应用包名
     */
    public static void startAppMarket(Context context, String applicationid) {
        if (context == null) {
            return;
        }
        // Tries the market: scheme first. If startActivity throws because no app handles it, the
        // store web page is opened instead, and a second failure is only printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + applicationid));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + applicationid));
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取APP version code
     *
     * @param packName 包名
     */
    public static int getAppVersionCode(String packName) {
        // Stays 0 when the package is not installed or the lookup fails.
        int code = 0;
        try {
            PackageManager pm = BaseApplication.getApplication().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packName, 0);
            code = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 反射调用
     */
    public static void invoke(Object receiver, String methodName, boolean bArgValue) {
        // Finds only a public method, declared or inherited, that takes one primitive boolean. A
        // missing method, a null receiver or an exception from the call is caught and printed, and
        // the success line is logged only after the call returns.
        try {
            Class<?> clsClass = receiver.getClass();
            Method method = clsClass.getMethod(methodName, Boolean.TYPE);
            method.invoke(receiver, bArgValue);
            d("CommonWebView", "invoke " + methodName + " " + bArgValue);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Unicode解码(如 \u505a)
     */
    public static String unicodeDecode(String asciiString) {
        if (asciiString == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            int length = asciiString.length();

            for (int i = 0; i < length; i++) {
                if (asciiString.charAt(i) == '\\') {
                    if (i < length - 5 && (asciiString.charAt(i + 1) == 'u' || asciiString.charAt(i + 1) == 'U')) {
                        try {
                            sb.append((char) Integer.parseInt(asciiString.substring(i + 2, i + 6), 16));
                            // Together with the loop increment, this moves past all six characters
                            // of the escape.
                            i += 5;
                        } catch (NumberFormatException e) {
                            // On invalid hex only the backslash is copied and scanning resumes at
                            // the next character, so the rest of the sequence stays as text.
                            sb.append(asciiString.charAt(i));
                        }
                    } else {
                        sb.append(asciiString.charAt(i));
                    }
                } else {
                    sb.append(asciiString.charAt(i));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return asciiString;
        }
    }

    /**
     * 判断程序是否为debug模式
     */
    public static boolean isDebug() {
        boolean isDebug = false;
        try {
            int flags = 0;
            // The flags are read again on each call, and each result is logged; any failure while
            // reading them gives false.
            flags = BaseApplication.getApplication().getApplicationInfo().flags;
            isDebug = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0; // debug模式
        } catch (Exception e) {
            isDebug = false;
        }
        d("CommonWebView", "isDebug:" + isDebug);
        return isDebug;
    }
}
