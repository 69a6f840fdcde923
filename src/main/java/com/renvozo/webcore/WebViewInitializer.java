/*
 * Decides whether web views run on the system WebView or on the X5 (TBS) core from QbSdk, and
 * starts that core. initWithCore wires QbSdk logging and listener, launches one background policy
 * fetch, and at once applies the core already stored in preferences, so the start-up choice
 * normally comes from an earlier fetch. fetchPolicy writes the server's core and a
 * forbidden-version regex into PolicyPreferences. When the TBS core finishes loading,
 * onCoreInitFinished re-reads both and may switch to the system WebView. currentCore, initializing
 * and preferences are static and shared by these steps and the callback threads.
 */
package com.renvozo.webcore;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.io.SharedPreferencesUtils;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.utils.TbsLogClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * WebView 初始化类。
 * <p>
 * 该类负责静默请求 X5 策略，初始化用户可用核心。
 */
public class WebViewInitializer {

    /**
     * 核心类型。
     */
    public enum WebViewCore {
        SYSTEM,
        TBS
    }

    private static final String emptyString = "";

    /**
     * 默认核心。
     */
    private static final WebViewCore DEFAULT_CORE = WebViewCore.TBS;

    /**
     * 当前正在使用的核心。
     */
    private static WebViewCore currentCore = DEFAULT_CORE;
    /**
     * 策略请求是否正在进行，用于避免重复请求。
     */
    private static volatile boolean initializing = false;
    /**
     * 缓存配置文件。
     */
    private static PolicyPreferences preferences;
    /**
     * 策略接口地址（测试时指向本机）。
     */
    static String sPolicyUrl = "https://strategy.example/webview/strategy";

    /**
     * 初始化WebView组件
     * <p>
     * 初始化真正使用的WebView组件，静默请求WebView策略等
     *
     * @param applicationContext
     */
    public static void init(Context applicationContext) {
        initWithCore(applicationContext, DEFAULT_CORE);
    }

    /**
     * 根据<code>core</code>核心，初始化真正使用的WebView组件，<code>core</code>为策略返回缺失情况下的默认核心
     *
     * @param applicationContext
     */
    public static void initWithCore(Context applicationContext, WebViewCore core) {
        // The application context is kept so the fetch thread and the X5 callback do not hold a
        // shorter-lived context.
        applicationContext = applicationContext.getApplicationContext();
        // Must be set before the fetch thread starts and before the core is applied, because both
        // read it; a new instance is made on each call.
        preferences = new PolicyPreferences();

        QbSdk.setTbsLogClient(new TbsLogger(applicationContext));
        QbSdk.setTbsListener(new TbsListenerImpl());
        HashMap<String, Object> map = new HashMap();
        map.put("use_speedy_classloader", true);
        // QbSdk settings, log client and listener are all set before any initX5Environment call
        // made through applyCore below.
        QbSdk.initTbsSettings(map);

        // The fetch runs in parallel with the next line, which reads the stored policy right away,
        // so a fresh result may not be written yet when it is read.
        requestPolicyAsync(applicationContext);

        loadCoreFromPolicy(applicationContext, core);
    }

    private static void loadCoreFromPolicy(Context applicationContext, WebViewCore defaultCore) {
        String core = preferences.getCore();
        WebViewCore targetCore;
        try {
            // The stored value is upper-cased before valueOf, so "tbs" yields TBS; a name that is
            // not a constant, or a null, throws and the given default is used instead. With
            // nothing stored, getCore returns DEFAULT_CORE's name.
            targetCore = WebViewCore.valueOf(core.toUpperCase());
        } catch (Throwable throwable) {
            Utils.e("MTWebSdk", "Load webview core error! " + throwable.getMessage());
            targetCore = defaultCore;
        }
        applyCore(applicationContext, targetCore);
    }

    /**
     * 强制要求使用<code>core</code>WebView核心。
     *
     * @param applicationContext
     * @param targetCore
     */
    public static void forceCore(Context applicationContext, WebViewCore targetCore) {
        // Ignores the stored policy; forcing TBS also re-runs X5 initialisation.
        Utils.i("MTWebSdk", String.format("Force %s view.", targetCore.name()));
        applyCore(applicationContext, targetCore);
    }

    /**
     * 采用指定核心。
     * <p>
     *
     * @param applicationContext
     * @param targetCore
     */
    private static void applyCore(Context applicationContext, WebViewCore targetCore) {
        // currentCore is set first, so getCore reports the target even while X5 initialisation is
        // pending. Only TBS triggers initX5Environment; SYSTEM just tells QbSdk to use the system
        // WebView.
        currentCore = targetCore;
        Utils.d("MTWebSdk", "Init WebView with " + currentCore.name());
        if (currentCore == WebViewCore.SYSTEM) {
            QbSdk.forceSysWebView();
        } else if (currentCore == WebViewCore.TBS) {
            QbSdk.unForceSysWebView();
            initX5Environment(applicationContext);
        }
    }

    private static void initX5Environment(final Context context) {
        // This callback runs after the X5 core loads and applies the latest stored policy, which
        // the background fetch may have updated since start-up.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Utils.d("MTWebSdk", "init finished, web core from pkg :" + getCorePackageName(context));
                String core = preferences.getCore();
                // Any stored core other than TBS, compared ignoring case, switches to the system
                // WebView through forceCore.
                if (!WebViewCore.TBS.name().equalsIgnoreCase(core)) {//策略不是TBS
                    forceCore(context, WebViewCore.SYSTEM);
                } else {
                    String forbiddenVersion = preferences.getForbiddenVersion();
                    // The stored regex must match the whole version string: with "45.*", core
                    // version 45114 is forbidden and the view switches to SYSTEM, while 44200
                    // keeps TBS.
                    if (!TextUtils.isEmpty(forbiddenVersion)) {
                        //强制禁用TBS
                        boolean forbidden = Pattern.compile(forbiddenVersion)
                                .matcher(String.valueOf(getTbsCoreVersion(context)))
                                .matches();
                        if (forbidden) {
                            forceCore(context, WebViewCore.SYSTEM);
                            Utils.w("MTWebSdk", "Server disable current core version !");
                        }
                    }
                }
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调
                Utils.d("MTWebSdk", "x5 view init result : " + isX5Core);
            }
        });
    }

    /**
     * Yields an empty string when no core info is stored or the package key is absent.
     */
    protected static String getCorePackageName(Context context) {
        Properties savedProperties = CoreInfoStore.loadCoreInfo(context);
        return savedProperties == null || savedProperties.isEmpty() ? emptyString :
                savedProperties.getProperty(CoreInfoStore.PROP_CORE_PKG, emptyString);
    }

    /**
     * 异步请求 WebView 相关策略。
     */
    private static void requestPolicyAsync(final Context context) {
        // The flag is tested and set under the class lock, so only one fetch runs at a time; a
        // call during a running fetch logs and returns without fetching.
        synchronized (WebViewInitializer.class) {
            if (initializing) {
                Utils.w("MTWebSdk", "Repeated requests!");
                return;
            }
            initializing = true;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchPolicy(context);
                // Reset after each fetch so a later initWithCore can start another.
                initializing = false;
            }
        }, "CommonWebView-requestPolicy");
        thread.start();
    }

    /**
     * 请求策略网络接口。
     *
     * @param context
     */
    private static void fetchPolicy(Context context) {
        String packageName = context.getPackageName();
        // Query parameters are appended as they are, each followed by '&' except the last, giving
        // app, app_version, android_version, tbs_version and sdk_version.
        String policyUrl = sPolicyUrl + "?" + String.format("%s=%s&", "app", packageName);
        policyUrl += String.format("%s=%s&", "app_version", AppUtils.getApkVersionCode());
        policyUrl += String.format("%s=%s&", "android_version", String.valueOf(Build.VERSION.SDK_INT));
        policyUrl += String.format("%s=%s&", "tbs_version", String.valueOf(QbSdk.getTbsVersion(context)));
        policyUrl += String.format("%s=%s", "sdk_version", "1.0.15");
        Utils.d("MTWebSdk", "WebView policy url: " + policyUrl);

        HttpsURLConnection httpsURLConnection = null;
        InputStream inputStream = null;
        try {
            httpsURLConnection = (HttpsURLConnection) new URL(policyUrl).openConnection();
            // One-second connect and read limits keep the fetch short; caching and redirects are
            // off.
            httpsURLConnection.setConnectTimeout(1000);
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setReadTimeout(1000);
            httpsURLConnection.setRequestMethod("GET");
            httpsURLConnection.setInstanceFollowRedirects(false);
            httpsURLConnection.connect();
            inputStream = httpsURLConnection.getInputStream();

            // getInputStream already throws for status 400 and above, and with redirects off a 3xx
            // reply reaches this check, which rejects every code other than 200.
            if (HttpsURLConnection.HTTP_OK != httpsURLConnection.getResponseCode()) {
                throw new Exception("Response code is not Ok! " + httpsURLConnection.getResponseCode());
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String response;
            // readLine drops line breaks, so the body is joined into one line, which is enough for
            // JSON.
            for (; (response = bufferedReader.readLine()) != null; )
                stringBuilder.append(response);
            response = stringBuilder.toString();

            if (TextUtils.isEmpty(response)) {
                throw new Exception("Response is empty or null!");
            }
            Utils.d("MTWebSdk", String.format("response : %s ", response));
            JSONObject jsonObject = new JSONObject(response);
            // Data.App, Data.Core and Data.TBSVersion must all be present as strings, or getString
            // throws and nothing is stored; a policy for another package is rejected, comparing
            // names without case.
            JSONObject dataObject = jsonObject.getJSONObject("Data");
            String app = dataObject.getString("App");
            if (!packageName.equalsIgnoreCase(app)) {
                throw new Exception("Server return wrong app policy! " + app + " != " + packageName);
            }

            String core = dataObject.getString("Core");
            String tbsVersion = dataObject.getString("TBSVersion");
            //动态禁用指定TBS版本
            if (WebViewCore.TBS.name().equalsIgnoreCase(core)) {
                if (!TextUtils.isEmpty(tbsVersion)) {
                    Utils.d("MTWebSdk", String.format("tbs core version:[%s], regx:[%s]",
                            String.valueOf(getTbsCoreVersion(context)),
                            tbsVersion));
                    // For a TBS policy, a full match against the installed core version turns the
                    // stored core into SYSTEM; for example, TBSVersion "45.*" with version 45114
                    // stores SYSTEM.
                    boolean forbidden = Pattern.compile(tbsVersion)
                            .matcher(String.valueOf(getTbsCoreVersion(context)))
                            .matches();
                    if (forbidden) {
                        core = WebViewCore.SYSTEM.name();
                        Utils.w("MTWebSdk", "Server disable current core version !");
                    }
                }
            }

            // Both values are written only after every check has passed, and the regex is stored
            // even when the core is not TBS; the current core is not reapplied here.
            preferences.setCore(core.toUpperCase());
            preferences.setForbiddenVersion(tbsVersion);

            Utils.i("MTWebSdk", "CommonWebView pull remote policy success. Core is " + core);
        } catch (Throwable throwable) {
            // Any failure here leaves the stored policy unchanged and is only logged.
            Utils.e("MTWebSdk", "CommonWebView pull remote policy failed: " + throwable);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            } catch (Throwable throwable) {
                Utils.e("MTWebSdk", "close connection error!" + throwable);
            }
        }
    }

    /**
     * 获取当前采用的核心，在初始化结束之前，此结果始终为{@link #DEFAULT_CORE}
     */
    public static WebViewCore getCore() {
        // Static and read without locking, so a caller on another thread may briefly see the
        // previous core.
        return currentCore;
    }

    /**
     * 获取当前安装的X5内核版本。
     *
     * @return 内核版本。
     */
    public static int getTbsCoreVersion(Context context) {
        return WebView.getTbsCoreVersion(context);
    }


    /**
     * 保存并读取策略。
     */
    private static class PolicyPreferences {

        private static final String CORE_FILE = "";
        private static final String FORBIDDEN_FILE = "";
        private static final String EMPTY_FILE = "";

        /**
         * The core and forbidden-version values live in the same preferences file, CORE_FILE,
         * under two different keys; getCore falls back to DEFAULT_CORE's name.
         */
        public String getCore() {
            return SharedPreferencesUtils.getSharedPreferencesValue(CORE_FILE, EMPTY_FILE, DEFAULT_CORE.name());
        }

        public void setCore(String core) {
            SharedPreferencesUtils.setSharedPreferences(CORE_FILE, EMPTY_FILE, core);
        }

        public void setForbiddenVersion(String version) {
            SharedPreferencesUtils.setSharedPreferences(CORE_FILE, "forbidden_version", version);
        }

        /**
         * An empty result means no version is forbidden; onCoreInitFinished then skips the regex
         * check.
         */
        public String getForbiddenVersion() {
            return SharedPreferencesUtils.getSharedPreferencesValue(CORE_FILE, "forbidden_version", emptyString);
        }
    }

    /**
     * Every log level the TBS SDK emits is sent to Utils.d with the tag and message joined;
     * writeLog and writeLogToDisk are overridden with empty bodies.
     */
    private static class TbsLogger extends TbsLogClient {

        public TbsLogger(Context context) {
            super(context);
        }

        @Override
        public void i(String s, String s1) {
            Utils.d("MTWebSdk", String.format("%s: %s", s, s1));
        }

        @Override
        public void e(String s, String s1) {
            Utils.d("MTWebSdk", String.format("%s: %s", s, s1));
        }

        @Override
        public void w(String s, String s1) {
            Utils.d("MTWebSdk", String.format("%s: %s", s, s1));
        }

        @Override
        public void d(String s, String s1) {
            Utils.d("MTWebSdk", String.format("%s: %s", s, s1));
        }

        @Override
        public void v(String s, String s1) {
            Utils.d("MTWebSdk", String.format("%s: %s", s, s1));
        }

        @Override
        public void writeLog(String s) {

        }

        @Override
        public void writeLogToDisk() {

        }
    }


    /**
     * Only logs download progress and completion events; it neither restarts nor reapplies a core.
     */
    private static class TbsListenerImpl implements TbsListener {
        @Override
        public void onDownloadFinish(int i) {
            Utils.i("MTWebSdk", "tbs download finish.");
        }

        @Override
        public void onInstallFinish(int i) {
            Utils.i("MTWebSdk", "tbs install finish. You can restart now.");
        }

        @Override
        public void onDownloadProgress(int i) {
            Utils.d("MTWebSdk", String.format(Locale.getDefault(), "x5 download progress : %d ", i));
        }
    }
}
