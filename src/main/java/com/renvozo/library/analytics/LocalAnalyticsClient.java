/*
 * Runs analytics collection inside the app process. The constructor builds one Analytics config, a
 * SessionManager and a set of collectors, and links them as observers. SessionManager feeds the
 * GID, session, page, H5, WiFi and start-source collectors and DataManager. The session collector
 * feeds the event-log, start-source, page, H5 and WiFi collectors and DataManager. The event-log,
 * start-source, page, H5 and monitor collectors each also feed DataManager. Activity and memory
 * callbacks drive SessionManager. Public API calls either write to the config or forward directly
 * to one collector. Permission changes run as posted tasks.
 */
package com.renvozo.library.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.session.SessionManager;
import com.renvozo.library.analytics.data.collector.session.SessionCollector;
import com.renvozo.library.analytics.data.launch.StartSourceCollector;
import com.renvozo.library.analytics.data.a.b.EventLogCollector;
import com.renvozo.library.analytics.data.collector.page.PageCollector;
import com.renvozo.library.analytics.data.page.H5PageCollector;
import com.renvozo.library.analytics.data.wifi.WifiCollector;
import com.renvozo.library.analytics.data.monitor.MonitorCollector;
import com.renvozo.library.analytics.data.DataManager;
import com.renvozo.library.analytics.data.gid.GidCollector;
import com.renvozo.library.analytics.data.gid.GidHelper;
import com.renvozo.library.analytics.data.gid.GidInfo;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.d.CrashReporter;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.h.AbSdkHelper;
import com.renvozo.library.analytics.h.UriParser;
import com.renvozo.library.analytics.h.StringUtils;

import java.util.Map;

public class LocalAnalyticsClient extends AnalyticsClient {
    /**
     * Taken from the builder once at construction and returned unchanged by getChannel; nothing
     * here reassigns it.
     */
    private String channel;
    /**
     * Shared settings object passed to every collector and to DataManager. The AB-code, location,
     * user-id and permission methods below write to it directly.
     */
    private Analytics config;
    private SessionManager sessionManager;
    /**
     * Sits in the middle of the graph: it observes sessionManager and is itself observed by six
     * collectors and DataManager.
     */
    private SessionCollector dispatchCollector;
    private StartSourceCollector startSourceCollector;
    private EventLogCollector eventLogCollector;
    private final PageCollector pageCollector;
    private final H5PageCollector h5PageCollector;
    private final WifiCollector networkCollector;
    private MonitorCollector monitorCollector;
    private DataManager dataManager;

    public LocalAnalyticsClient(final Builder builder) {
        super(builder);

        this.channel = builder.getChannel();

        // Initialized first because this constructor later posts a task to the executor, and the
        // permission methods post to it as well.
        TaskExecutor.getInstance().init();

        // The database helper gets the Application context before any collector or DataManager is
        // constructed.
        AnalyticsDatabaseHelper.setContext(builder.getApplication());

        // Built from the same builder; every collector below takes this single instance rather
        // than its own copy of the settings.
        config = Analytics.create(builder);
        sessionManager = new SessionManager();
        dispatchCollector = new SessionCollector(config);
        startSourceCollector = new StartSourceCollector(config);
        eventLogCollector = new EventLogCollector(config);
        pageCollector = new PageCollector(config);
        h5PageCollector = new H5PageCollector(config);
        networkCollector = new WifiCollector(config);
        monitorCollector = new MonitorCollector(config);
        // DataManager also receives the monitor collector directly, in addition to observing it
        // further down.
        dataManager = new DataManager(config, monitorCollector);
        // Observers are added to each source in the order listed. DataManager is attached both to
        // the session collector and, separately, to each producing collector.
        dispatchCollector.addObserver(eventLogCollector);
        dispatchCollector.addObserver(startSourceCollector);
        dispatchCollector.addObserver(pageCollector);
        dispatchCollector.addObserver(h5PageCollector);
        dispatchCollector.addObserver(dataManager);
        dispatchCollector.addObserver(networkCollector);
        eventLogCollector.addObserver(dataManager);
        startSourceCollector.addObserver(dataManager);
        pageCollector.addObserver(dataManager);
        h5PageCollector.addObserver(dataManager);
        // This GidCollector is created inline, and no field holds it, so sessionManager is its
        // only owner.
        sessionManager.addObserver(new GidCollector(config));
        sessionManager.addObserver(dispatchCollector);
        sessionManager.addObserver(pageCollector);
        sessionManager.addObserver(h5PageCollector);
        sessionManager.addObserver(networkCollector);
        sessionManager.addObserver(startSourceCollector);
        sessionManager.addObserver(dataManager);
        monitorCollector.addObserver(dataManager);

        // Registered synchronously so that activity events arriving after construction already
        // reach sessionManager. The component callbacks and crash handler are deferred into the
        // posted task below.
        registerLifecycleCallbacks(builder.getApplication());

        TaskExecutor.getInstance().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                registerComponentCallbacks(builder.getApplication());

                // Replaces the process-wide default uncaught-exception handler with a
                // CrashReporter that shares this config and sessionManager.
                Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(config, sessionManager));
            }
        });

        // Registers the receiver against the config's context, not the builder's Application
        // directly.
        AnalyticsEventReceiver.register(config.getContext());
    }

    private void registerComponentCallbacks(Application application) {
        // Only trim-memory levels are forwarded; configuration changes and onLowMemory are
        // ignored.
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                sessionManager.onTrimMemory(level);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    private void registerLifecycleCallbacks(Application application) {
        // Only created, started, stopped and destroyed reach sessionManager, and only
        // onActivityStarted passes the Activity itself. Resume, pause and save-state are ignored.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sessionManager.onActivityCreated();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sessionManager.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sessionManager.onActivityStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sessionManager.onActivityDestroyed();
            }
        });
    }

    @Override
    protected String getGid() {
        GidHelper.refreshIfNeeded();
        GidInfo gidInfo = new GidInfo(config.getNativeHandle());
        return gidInfo.getId();
    }

    @Override
    protected int getGidStatus() {
        GidHelper.refreshIfNeeded();
        GidInfo gidInfo = new GidInfo(config.getNativeHandle());
        return gidInfo.getStatus();
    }

    @Override
    public void bindAbSdk(boolean enable) {
        AbSdkHelper.init(config.getContext(), enable);
    }

    @Override
    protected void startSession() {
        sessionManager.onActivityCreated();
    }

    /**
     * Passes null where the lifecycle callback passes the real Activity.
     */
    @Override
    protected void stopSession() {
        sessionManager.onActivityStarted(null);
    }

    @Override
    protected void pauseCollection() {
        sessionManager.onActivityStopped();
    }

    @Override
    protected void resumeCollection() {
        sessionManager.onActivityDestroyed();
    }

    @Override
    public void setAbCodes(String abCodes) {
        // The old codes are read before being overwritten so the comparison below sees the
        // previous value. For example, setting "A" and then "A" again leaves the session tag
        // alone, while "A" then "B" calls setSessionTag("B"). Nothing happens at all when config
        // is null.
        if (config != null) {
            String oldAbCodes = config.getAbCodes();
            config.setAbCodes(abCodes);
            if (!StringUtils.isEqual(oldAbCodes, abCodes)) {
                dispatchCollector.setSessionTag(abCodes);
            }
        }
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        if (config != null) {
            config.setLocation(latitude, longitude);
        }
    }

    @Override
    public void setStartSource(String type, String name, String campaign, String content) {
        // The four parts are joined into a single string, which is always passed on. Unlike the
        // Uri overload, an empty result is not filtered out.
        startSourceCollector.setStartSource(UriParser.joinAdSource(type, name, campaign, content));
    }

    @Override
    public boolean setStartSource(Uri uri) {
        // Returns true only when UriParser yields a non-empty source. A null or empty result
        // leaves the previous start source untouched and returns false.
        boolean res = false;
        String startSource = UriParser.buildAdSource(uri);
        if (!TextUtils.isEmpty(startSource)) {
            startSourceCollector.setStartSource(startSource);
            res = true;
        }
        return res;
    }

    @Override
    public void setUserId(String userId) {
        if (config != null) {
            config.setUserId(userId);
        }
    }

    @Override
    public void startH5Page(String url) {
        h5PageCollector.startPage(url);
    }

    @Override
    public void startPage(String pageName) {
        pageCollector.startPage(pageName);
    }

    @Override
    public void stopH5Page(String url) {
        h5PageCollector.stopPage(url);
    }

    @Override
    public void stopLastH5Page() {
        // Delegates to stopAllPagesAsync on the H5 collector rather than stopping one named page.
        h5PageCollector.stopAllPagesAsync();
    }

    @Override
    public void stopPage(String pageName) {
        pageCollector.stopPage(pageName);
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public boolean isPermissionsOn(Permission... permissions) {
        // Reports false when config is null, whatever permissions are asked about.
        return config != null && config.isPermissionsOn(permissions);
    }

    @Override
    public void turnOffPermissions(final Permission... permissions) {
        // Runs as a posted task, so this method returns before the change is applied. A null array
        // does nothing. Each WIFI entry triggers a refresh, so listing WIFI twice refreshes twice.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (config != null && permissions != null) {
                    config.turnOffPermissions(permissions);

                    for (Permission permission : permissions) {
                        if (permission.equals(Permission.WIFI)) {
                            networkCollector.refreshPermission();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void turnOnPermissions(final Permission... permissions) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (config != null && permissions != null) {
                    // State is sampled before turnOnPermissions so the switch reacts only to a
                    // real off-to-on change. With NETWORK off, turnOnPermissions(NETWORK) gives
                    // networkOff = true, so flushNow runs and then flushLocal. If NETWORK is
                    // already on, nothing is flushed. Because the flags are computed once,
                    // turnOnPermissions(NETWORK, NETWORK) from off flushes twice.
                    boolean networkOff = !config.isPermissionsOn(Permission.NETWORK);
                    boolean wifiOff = !config.isPermissionsOn(Permission.WIFI);

                    config.turnOnPermissions(permissions);

                    for (Permission permission : permissions) {
                        // Only NETWORK and WIFI have follow-up work; any other permission is just
                        // turned on in the config.
                        switch (permission) {
                            case NETWORK:
                                if (networkOff) {
                                    // 网络权限刚开启，手动触发flush
                                    dataManager.flushNow();
                                    dataManager.flushLocal();
                                }
                                break;
                            case WIFI:
                                if (wifiOff) {
                                    networkCollector.refreshPermission();
                                }
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    @Deprecated
    public void logEvent(String eventId) {
        // The deprecated overloads default the type to ACTION. Every overload passes a null map
        // when none is given.
        if (eventLogCollector != null) {
            eventLogCollector.logEvent(eventId, EventType.ACTION, null);
        }
    }

    @Override
    public void logEvent(String eventId, EventType eventType) {
        if (eventLogCollector != null) {
            eventLogCollector.logEvent(eventId, eventType, null);
        }
    }

    @Override
    public void logEvent(String eventId, EventType eventType, Map<String, String> event) {
        if (eventLogCollector != null) {
            eventLogCollector.logEvent(eventId, eventType, event);
        }
    }

    @Override
    @Deprecated
    public void logEvent(String eventId, Map<String, String> event) {
        if (eventLogCollector != null) {
            eventLogCollector.logEvent(eventId, EventType.ACTION, event);
        }
    }

    @Override
    public void logMonitorEvent(String eventId) {
        // Both monitor overloads go to logCustomEvent; this one passes a null map.
        if (monitorCollector != null) {
            monitorCollector.logCustomEvent(eventId, null);
        }
    }

    @Override
    public void logMonitorEvent(String eventId, Map<String, String> event) {
        if (monitorCollector != null) {
            monitorCollector.logCustomEvent(eventId, event);
        }
    }

    @Override
    public void onKillProcess() {
        // Forwarded only when sessionManager is non-null.
        if (sessionManager != null) {
            sessionManager.onKillProcess();
        }
    }

}
