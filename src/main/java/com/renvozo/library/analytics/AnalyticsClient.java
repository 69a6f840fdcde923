/*
 * Abstract analytics client. Its nested Builder picks the concrete subclass for the current
 * process. build takes values from the setters, falls back to the app's manifest meta-data for any
 * that are still unset, and throws if a required one is missing. It then creates a
 * LocalAnalyticsClient in the main process or a RemoteAnalyticsClient otherwise. The builder is
 * handed to the subclass constructor, which can read the values back through the getters. The
 * abstract methods match the calls AnalyticsAgent forwards; the protected ones are the session,
 * collection and gid hooks the agent uses inside the package.
 */
package com.renvozo.library.analytics;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.renvozo.library.analytics.h.PermissionUtils;

import java.util.Map;

public abstract class AnalyticsClient {

    /**
     * Keeps no state of its own; a subclass reads whatever it needs from the builder it receives.
     */
    protected AnalyticsClient(Builder builder) {
    }

    public abstract void setAbCodes(String abCodes);

    public abstract void bindAbSdk(boolean resume);

    protected abstract void startSession();

    protected abstract void stopSession();

    public abstract void setStartSource(String source, String openSource, String openSourceId, String eventId);

    public abstract boolean setStartSource(Uri data);

    protected abstract void pauseCollection();

    protected abstract void resumeCollection();

    public abstract String getChannel();

    protected abstract String getGid();

    protected abstract int getGidStatus();

    public abstract boolean isPermissionsOn(Permission... permissions);

    @Deprecated
    public abstract void logEvent(String eventId);

    @Deprecated
    public abstract void logEvent(String eventId, Map<String, String> params);

    public abstract void logEvent(String eventId, EventType eventType);

    public abstract void logEvent(String eventId, EventType eventType, Map<String, String> params);

    public abstract void logMonitorEvent(String type);

    public abstract void logMonitorEvent(String type, Map<String, String> params);

    public abstract void onKillProcess();

    public abstract void setLocation(double latitude, double longitude);

    public abstract void setUserId(String userId);

    public abstract void startPage(String pageName);

    public abstract void startH5Page(String pageUrl);

    public abstract void stopH5Page(String pageUrl);

    public abstract void stopLastH5Page();

    public abstract void stopPage(String pageName);

    public abstract void turnOffPermissions(Permission... permissions);

    public abstract void turnOnPermissions(Permission... permissions);

    public final static class Builder {

        private Application application;
        private String appKey;
        /**
         * build overwrites this with the detected value unless auto-check is off. It decides
         * between the local and the remote client.
         */
        private boolean mainProcess = false;
        private String channel;
        /**
         * When true, build goes on in a non-main process, and in the main process it also starts
         * AnalyticsService.
         */
        private boolean supportMultiProcess = false;
        /**
         * 0 means unset; build then looks for ANA_VERSION in meta-data.
         */
        private int version = 0;
        private String password;
        private String rsaKey;
        private boolean logcatEnabled = false;
        private boolean fileLogEnabled = false;
        private boolean toastLogEnabled = false;
        private boolean locationEnabled = false;
        /**
         * Defaults to true, so build asks PermissionUtils whether this is the main process unless
         * setMainProcess or checkIsMainProcess(false) switched detection off.
         */
        private boolean autoCheckProcess = true;
        private String advertisingId;
        private boolean monitorSupported = false;
        private String monitorSecretKey;
        private int monitorSecretKeyVersion;
        private int monitorProtocolVersion;
        private boolean networkPermission = true;

        @Deprecated
        public Builder() {
        }

        public Builder(Application application) {
            this.application = application;
        }

        /**
         * Returns null, not an exception, when the process is neither the main one nor allowed by
         * supportMultiProcess. For example, with auto-check off, mainProcess false and
         * supportMultiProcess false, no checks run and the result is null.
         */
        public AnalyticsClient build() {
            AnalyticsClient analyticsClient = null;
            final long start = System.currentTimeMillis();
            // The detected value replaces any mainProcess set earlier. This only happens when
            // auto-check is still on, for example when checkIsMainProcess(true) is called after
            // setMainProcess.
            if (autoCheckProcess) {
                Log.d("MTAnalyticsSDK", "[AnalyticsClient.Builder]Check process automatically.");
                mainProcess = PermissionUtils.isMainProcess(application);
            }
            if (supportMultiProcess || mainProcess) {
                if (application == null) {
                    throw new IllegalArgumentException("Application must not be null.");
                }
                ApplicationInfo applicationInfo;
                try {
                    // A failed lookup is printed and treated as having no meta-data, so every
                    // required value must then come from a setter.
                    applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                    applicationInfo = null;
                }

                // A value given to the builder wins; meta-data is read only for values still null.
                // channel, password and rsaKey below follow the same rule, each with its own
                // meta-data key.
                if (appKey == null) {
                    if (applicationInfo != null) {
                        appKey = applicationInfo.metaData.getString("ANA_APP_KEY", null);
                    }
                    if (appKey == null) {
                        throw new IllegalArgumentException("App key must not be null.");
                    }
                }
                if (channel == null) {
                    if (applicationInfo != null) {
                        channel = applicationInfo.metaData.getString("ANA_CHANNEL", null);
                    }
                    if (channel == null) {
                        throw new IllegalArgumentException("Channel must not be null.");
                    }
                }
                if (password == null) {
                    if (applicationInfo != null) {
                        password = applicationInfo.metaData.getString("ANA_PASSWORD", null);
                    }
                    if (password == null) {
                        throw new IllegalArgumentException("Password must not be null.");
                    }
                }
                if (rsaKey == null) {
                    if (applicationInfo != null) {
                        rsaKey = applicationInfo.metaData.getString("ANA_RSA_KEY", null);
                    }
                    if (rsaKey == null) {
                        throw new IllegalArgumentException("Rsa key must not be null.");
                    }
                }
                // 0 marks version as unset, so setVersion(0) falls through to meta-data. If
                // ANA_VERSION is also absent or 0, build throws.
                if (version == 0) {
                    if (applicationInfo != null) {
                        version = applicationInfo.metaData.getInt("ANA_VERSION", 0);
                    }
                    if (version == 0) {
                        throw new IllegalArgumentException("Version must not be set.");
                    }
                }

                // In the main process the local client is made first, and AnalyticsService is
                // started only if multi-process support was requested.
                if (mainProcess) {
                    Log.d("MTAnalyticsSDK", "[APP_KEY: " + appKey + "][AnalyticsClient.Builder]Initialize sdk on main process.");

                    analyticsClient = new LocalAnalyticsClient(this);
                    if (supportMultiProcess) {
                        Log.d("MTAnalyticsSDK", "[APP_KEY: " + appKey + "][AnalyticsClient.Builder]Sdk is support multi process.");
                        application.startService(new Intent(application, AnalyticsService.class));
                    }
                } else {
                    Log.d("MTAnalyticsSDK", "[APP_KEY: " + appKey + "][AnalyticsClient.Builder]Initialize sdk on sub process.");
                    // A sub process reaches here only with supportMultiProcess set, since
                    // otherwise the outer check skips all of this.
                    analyticsClient = new RemoteAnalyticsClient(this);
                }
                final long end = System.currentTimeMillis();
                // The time measured covers process detection, the meta-data read, validation and
                // client creation.
                Log.d("MTAnalyticsSDK", "[APP_KEY: " + appKey + "][AnalyticsClient.Builder]It costs " + (end - start) + " ms to initialize sdk on main thread.");
            }

            return analyticsClient;
        }

        @Deprecated
        public Builder checkIsMainProcess(boolean checkIsMainProcess) {
            autoCheckProcess = checkIsMainProcess;
            return this;
        }

        public String getAdvertisingId() {
            return advertisingId;
        }

        public String getAppKey() {
            return appKey;
        }

        public Application getApplication() {
            return application;
        }

        public String getChannel() {
            return channel;
        }

        public int getMonitorProtocolVersion() {
            return monitorProtocolVersion;
        }

        public String getMonitorSecretKey() {
            return monitorSecretKey;
        }

        public int getMonitorSecretKeyVersion() {
            return monitorSecretKeyVersion;
        }

        public String getPassword() {
            return password;
        }

        public String getRsaKey() {
            return rsaKey;
        }

        /**
         * Reports the auto-check flag that checkIsMainProcess and setMainProcess change.
         */
        public boolean isCheckIsMainProcess() {
            return autoCheckProcess;
        }

        public int getVersion() {
            return version;
        }

        public boolean isFileLogEnabled() {
            return fileLogEnabled;
        }

        public boolean isLocationEnabled() {
            return locationEnabled;
        }

        public boolean isLogcatEnabled() {
            return logcatEnabled;
        }

        public boolean isMainProcess() {
            return mainProcess;
        }

        public boolean isMonitorSupported() {
            return monitorSupported;
        }

        public boolean isNetworkPermission() {
            return networkPermission;
        }

        public boolean isSupportMultiProcess() {
            return supportMultiProcess;
        }

        public boolean isToastLogEnabled() {
            return toastLogEnabled;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        @Deprecated
        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        @Deprecated
        public Builder setIsAndroidLogEnabled(boolean android) {
            logcatEnabled = android;
            return this;
        }

        @Deprecated
        public Builder setIsLocalLogEnabled(boolean local) {
            // Same effect as setFileLogEnabled.
            fileLogEnabled = local;
            return this;
        }

        @Deprecated
        public Builder setIsLocationEnabled(boolean locationEnabled) {
            this.locationEnabled = locationEnabled;
            return this;
        }

        public Builder setLogcatEnabled(boolean android) {
            logcatEnabled = android;
            return this;
        }

        /**
         * Turning auto-check off is what lets this value survive build. A later
         * checkIsMainProcess(true) undoes that.
         */
        public Builder setMainProcess(boolean mainProcess) {
            this.mainProcess = mainProcess;
            autoCheckProcess = false;
            return this;
        }

        public Builder setMonitorProtocolVersion(int protocolVersion) {
            this.monitorProtocolVersion = protocolVersion;
            return this;
        }

        public Builder setMonitorSecretKey(String secretKey) {
            this.monitorSecretKey = secretKey;
            return this;
        }

        public Builder setMonitorSecretKeyVersion(int secretKeyVersion) {
            this.monitorSecretKeyVersion = secretKeyVersion;
            return this;
        }

        public Builder setNetworkPermission(boolean networkPermission) {
            this.networkPermission = networkPermission;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setRsaKey(String rsaKey) {
            this.rsaKey = rsaKey;
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder setToastLogEnabled(boolean toast) {
            toastLogEnabled = toast;
            return this;
        }

        /**
         * A value of 0 counts as unset, and build then falls back to meta-data.
         */
        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setFileLogEnabled(boolean local) {
            fileLogEnabled = local;
            return this;
        }

        public Builder setMonitorSupported(boolean use) {
            monitorSupported = use;
            return this;
        }
    }
}
