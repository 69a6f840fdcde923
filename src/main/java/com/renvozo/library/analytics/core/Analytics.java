/*
 * Builds the per-process configuration from an AnalyticsClient.Builder and hands it out through
 * getInstance, which returns null until create has run. The constructor copies the fixed values
 * from the builder and reads and normalises the server base address from the application
 * meta-data. State that must survive restarts (gid, user id, upload time and strategy, permission
 * switches, ab codes) is read from and written to one private SharedPreferences file on each call,
 * and only abCodes is also kept in memory. Device identifiers are read from the system on each
 * call and fall back to "" when unavailable.
 */
package com.renvozo.library.analytics.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.AnalyticsClient;
import com.renvozo.library.analytics.Permission;
import com.renvozo.library.analytics.h.PermissionUtils;

/**
 * The SDK's configuration for one process: the values from AnalyticsClient.Builder (or the
 * manifest meta-data), the server addresses, and the state kept in the SDK's preferences (gid,
 * upload time and strategy, permission switches, ab codes, user id, location).
 * The analytics server's base address is the meta-data ANA_SERVER_URL.
 */
public class Analytics {
    /**
     * The name of the preferences file that every getter and setter below uses.
     */
    public static final String PREFS = "mtanalytics_config";
    /**
     * Used when the meta-data value is missing or empty.
     */
    static final String DEFAULT_SERVER_URL = "https://analytics.example/";

    /**
     * Only the application context is held, so this static field keeps no activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Analytics instance;

    private final Context context;
    private final String appKey;
    private final String channel;
    private final String password;
    private final int secretKeyVersion;
    private final String publicKey;
    private final String advertisingId;
    private final boolean debug;
    private final boolean monitorEnabled;
    private final String monitorSecretKey;
    private final int monitorSecretKeyVersion;
    private final int monitorProtocolVersion;
    private final String serverUrl;
    private final SharedPreferences prefs;
    /**
     * volatile so a value set on one thread is seen by readers on others; loaded from prefs in the
     * constructor and replaced by setAbCodes.
     */
    private volatile String abCodes;

    private Analytics(AnalyticsClient.Builder builder) {
        context = builder.getApplication().getApplicationContext();
        appKey = builder.getAppKey();
        channel = builder.getChannel();
        password = builder.getPassword();
        secretKeyVersion = builder.getVersion();
        publicKey = builder.getRsaKey();
        advertisingId = builder.getAdvertisingId();
        debug = builder.isLogcatEnabled();
        monitorEnabled = builder.isMonitorSupported();
        monitorSecretKey = builder.getMonitorSecretKey();
        monitorSecretKeyVersion = builder.getMonitorSecretKeyVersion();
        monitorProtocolVersion = builder.getMonitorProtocolVersion();
        // A missing meta-data bundle, a missing key or an unknown package all leave url null and
        // fall back to the default.
        String url = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            url = meta == null ? null : meta.getString("ANA_SERVER_URL");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Ensures one trailing slash so the endpoint getters can append paths: base/api becomes
        // base/api/, while a value already ending in / is kept.
        serverUrl = TextUtils.isEmpty(url) ? DEFAULT_SERVER_URL : (url.endsWith("/") ? url : url + "/");
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        abCodes = prefs.getString("ab_codes", null);
        // This only switches the network off; when the builder allows the network, the stored
        // switch is left as it is.
        if (!builder.isNetworkPermission()) {
            turnOffPermissions(Permission.NETWORK);
        }
    }

    public static Analytics create(AnalyticsClient.Builder builder) {
        // Each call replaces the instance, and callers holding an earlier one keep its old values.
        instance = new Analytics(builder);
        return instance;
    }

    public static Analytics getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The channel's numeric code, as the gid request carries it; 0 when the channel is not a number.
     */
    public int getChannel() {
        try {
            // Example: " 12 " trims to 12, while a channel name that is not a number gives 0.
            return Integer.parseInt(channel.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getChannelName() {
        return channel;
    }

    public String getSecretKey() {
        return password;
    }

    public int getSecretKeyVersion() {
        return secretKeyVersion;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getAppVersion() {
        try {
            // versionName may be null, and any failure, such as an unknown package, also gives "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public String getProductId() {
        return context.getPackageName();
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getAds() {
        return advertisingId == null ? "" : advertisingId;
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        try {
            // READ_PHONE_STATE is checked first, and any exception, such as a missing telephony
            // service, gives "".
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIccid() {
        try {
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                String iccid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
                return iccid == null ? "" : iccid;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public String getServerUrl() {
        // Every endpoint is the normalised base plus a fixed path, so base/api/ gives
        // base/api/gid/refresh here.
        return serverUrl + "gid/refresh";
    }

    public String getAnalyticsUploadUrl() {
        return serverUrl + "analytics/upload";
    }

    public String getMonitorUploadUrl() {
        return serverUrl + "monitor/upload";
    }

    public String getConfigUrl() {
        return serverUrl + "analytics/config";
    }

    public String getMonitorSecretKey() {
        return monitorSecretKey;
    }

    public int getMonitorSecretKeyVersion() {
        return monitorSecretKeyVersion;
    }

    public int getMonitorProtocolVersion() {
        return monitorProtocolVersion;
    }

    public boolean isMonitorEnabled() {
        return monitorEnabled;
    }

    /**
     * HttpClient speaks HTTPS only; a plain http server is reached through UrlConnectionClient.
     */
    public boolean isUrlConnectionEnabled() {
        return !serverUrl.startsWith("https:");
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * A gid status forced for debugging; 0 leaves the server's status in force.
     */
    public int getDebugStatus() {
        // Read on each call, so a value stored in prefs applies at once.
        return prefs.getInt("debug_gid_status", 0);
    }

    public boolean isUploadOnInit() {
        // true until setUploadOnInit(false) is stored.
        return prefs.getBoolean("upload_on_init", true);
    }

    public void setUploadOnInit(boolean uploadOnInit) {
        prefs.edit().putBoolean("upload_on_init", uploadOnInit).apply();
    }

    public long getLastUploadTime() {
        // 0 until setLastUploadTime stores a time.
        return prefs.getLong("last_upload_time", 0);
    }

    public void setLastUploadTime(long time) {
        prefs.edit().putLong("last_upload_time", time).apply();
    }

    /** Milliseconds between two uploads in the interval strategy. */
    public long getUploadInterval() {
        // 90 000 ms (90 s) until refreshStrategy stores the server's value.
        return prefs.getLong("upload_interval", 90 * 1000L);
    }

    /** 1 uploads at session start and stop, 2 on an interval; set by the server's config. */
    public int getStrategyType() {
        return prefs.getInt("strategy_type", 1);
    }

    public void refreshStrategy(int strategyType, long uploadInterval) {
        // Both values go in one apply, so they are saved together.
        prefs.edit().putInt("strategy_type", strategyType).putLong("upload_interval", uploadInterval).apply();
    }

    public String getSessionTag() {
        return abCodes;
    }

    /** A session ends this long after the app went to the background. */
    public long getSessionWaitMs() {
        // 30 000 ms unless the key is set; nothing in this class writes it.
        return prefs.getLong("session_wait_ms", 30 * 1000L);
    }

    public String getEncodedGid() {
        // null until setGid stores one.
        return prefs.getString("gid", null);
    }

    public String getNativeHandle() {
        // Returns the same stored gid as getEncodedGid.
        return getEncodedGid();
    }

    public void setGid(String encodedGid) {
        prefs.edit().putString("gid", encodedGid).apply();
    }

    public String getAbCodes() {
        return abCodes;
    }

    public void setAbCodes(String abCodes) {
        // The field is set first, so getAbCodes returns the new value at once even though apply
        // writes the file later.
        this.abCodes = abCodes;
        prefs.edit().putString("ab_codes", abCodes).apply();
    }

    public void setLocation(double latitude, double longitude) {
        // Stored as text: 31.2 and 121.5 give "31.2,121.5"; nothing here reads it back.
        prefs.edit().putString("location", latitude + "," + longitude).apply();
    }

    public String getUserId() {
        return prefs.getString("user_id", null);
    }

    public void setUserId(String userId) {
        prefs.edit().putString("user_id", userId).apply();
    }

    /** Whether the app has switched these on (all are on until turned off). */
    public boolean isPermissionsOn(Permission... permissions) {
        // Keys are "permission_" plus the enum name, such as permission_NETWORK, and a missing key
        // counts as on; with no arguments the result is true.
        for (Permission permission : permissions) {
            if (!prefs.getBoolean("permission_" + permission.name(), true)) {
                return false;
            }
        }
        return true;
    }

    /** Switched on and granted by the system. */
    public boolean isPermissionGranted(Permission... permissions) {
        // Every app switch must be on before any system grant is checked, and both are needed.
        if (!isPermissionsOn(permissions)) {
            return false;
        }
        for (Permission permission : permissions) {
            if (!PermissionUtils.hasPermission(context, permission.systemPermission)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPermissions(Permission... permissions) {
        return isPermissionGranted(permissions);
    }

    public void turnOnPermissions(Permission... permissions) {
        setPermissions(true, permissions);
    }

    public void turnOffPermissions(Permission... permissions) {
        setPermissions(false, permissions);
    }

    private void setPermissions(boolean on, Permission... permissions) {
        // One editor holds all the changes, so they are saved in one apply.
        SharedPreferences.Editor editor = prefs.edit();
        for (Permission permission : permissions) {
            editor.putBoolean("permission_" + permission.name(), on);
        }
        editor.apply();
    }
}
