// Stand-in for the Sensors Analytics Android SDK (com.sensorsdata.analytics.android.sdk, not served):
// only the members this app calls. Events are kept in a queue with the distinct id and the super
// properties, and posted as a JSON array to the server URL given to sharedInstance (at 100 queued
// events, 15 s after the first queued one, or on flush()). DEBUG_ONLY checks and logs without sending.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class SensorsDataAPI {
    private static final String TAG = "SA.SensorsDataAPI";
    private static final int FLUSH_BULK_SIZE = 100;
    private static final long FLUSH_INTERVAL_MS = 15000L;

    public enum DebugMode {
        DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK
    }

    public enum AutoTrackEventType {
        APP_START, APP_END, APP_CLICK, APP_VIEW_SCREEN
    }

    private static SensorsDataAPI sInstance;

    private final Context context;
    private final String serverUrl;
    private final DebugMode debugMode;
    private final JSONObject superProperties = new JSONObject();
    private final Set<AutoTrackEventType> autoTrackTypes = new HashSet<>();
    private final List<JSONObject> queue = new ArrayList<>();
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SA.Sender");
            thread.setDaemon(true);
            return thread;
        }
    });
    private boolean flushScheduled;
    private boolean logEnabled;
    private String distinctId;

    private SensorsDataAPI(Context context, String serverUrl, DebugMode debugMode) {
        this.context = context == null ? null : context.getApplicationContext();
        this.serverUrl = serverUrl;
        this.debugMode = debugMode == null ? DebugMode.DEBUG_OFF : debugMode;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        if (sInstance == null) {
            sInstance = new SensorsDataAPI(context, serverUrl, debugMode);
        }
        return sInstance;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        return sharedInstance();
    }

    /**
     * Before the first sharedInstance(context, url, mode) this is an instance that sends nothing.
     */
    public static synchronized SensorsDataAPI sharedInstance() {
        if (sInstance == null) {
            return new SensorsDataAPI(null, null, DebugMode.DEBUG_ONLY);
        }
        return sInstance;
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        try {
            for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                superProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "registerSuperProperties: " + e);
        }
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        if (eventTypes != null) {
            autoTrackTypes.addAll(eventTypes);
        }
    }

    public synchronized boolean isAutoTrackEnabled(AutoTrackEventType type) {
        return autoTrackTypes.contains(type);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            JSONObject all = new JSONObject();
            synchronized (this) {
                for (Iterator<String> it = superProperties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    all.put(key, superProperties.get(key));
                }
            }
            if (properties != null) {
                for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    all.put(key, properties.get(key));
                }
            }
            // An event carries only the given properties and the super properties, while the SDK
            // also adds its preset properties such as $os and $app_version.
            event.put("type", "track");
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            // With no identify call the distinct id is empty here, while the SDK falls back to an
            // anonymous id that it generates.
            event.put("distinct_id", distinctId == null ? "" : distinctId);
            event.put("properties", all);
        } catch (JSONException e) {
            Log.w(TAG, "track " + eventName + ": " + e);
            return;
        }
        if (logEnabled || debugMode != DebugMode.DEBUG_OFF) {
            Log.i(TAG, "track: " + event);
        }
        // DEBUG_ONLY sends nothing in this stub, while the SDK posts such events to the server,
        // which checks them without importing them.
        if (debugMode == DebugMode.DEBUG_ONLY || serverUrl == null) {
            return;
        }
        synchronized (this) {
            queue.add(event);
            if (queue.size() >= FLUSH_BULK_SIZE) {
                sender.execute(this::send);
            } else if (!flushScheduled) {
                flushScheduled = true;
                sender.schedule(this::send, FLUSH_INTERVAL_MS, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Sends what is queued now, on the sender thread.
     */
    public void flush() {
        sender.execute(this::send);
    }

    private void send() {
        JSONArray batch = new JSONArray();
        synchronized (this) {
            flushScheduled = false;
            for (JSONObject event : queue) {
                batch.put(event);
            }
            queue.clear();
        }
        if (batch.length() == 0) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            // The batch is posted as plain JSON, while the SDK gzips and Base64-encodes it into a
            // data_list form field.
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(batch.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "flush: server answered " + code);
            }
        } catch (Exception e) {
            // Events that can't be sent are dropped, as a stand-in has no store for them.
            Log.w(TAG, "flush: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
