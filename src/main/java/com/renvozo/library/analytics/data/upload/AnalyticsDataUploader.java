/*
 * Serializes stored session data, protects it with the configured keys and posts it to the
 * analytics upload URL on a dedicated thread. upload() queues work on the shared TaskExecutor;
 * startUpload then refuses to start while a previous thread is running, takes the cached entity or
 * builds one from the database once permissions, network and the caller's condition allow, and
 * starts an UploadThread. The thread's response callback deletes the uploaded sessions on a "T"
 * reply, retries once on some failure codes, and reports each attempt to the MonitorCollector. The
 * running flag is the only guard against overlapping uploads.
 */
package com.renvozo.library.analytics.data.upload;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.renvozo.library.analytics.Permission;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.SessionData;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.data.monitor.MonitorCollector;
import com.renvozo.library.analytics.data.security.AnalyticsDataSecurity;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.h.LogUtils;
import com.renvozo.library.analytics.h.NetworkUtils;
import com.renvozo.library.analytics.h.PermissionUtils;
import com.renvozo.library.analytics.http.HttpCallbacks;
import com.renvozo.library.analytics.http.HttpClient;
import com.renvozo.library.analytics.http.UrlConnectionClient;

import java.io.IOException;

public class AnalyticsDataUploader {
    private Analytics config;
    private MonitorCollector statistics;
    /**
     * Set under the instance lock in startUpload and reset in the finally block of
     * UploadThread.run; while it is true, further upload requests are dropped rather than queued.
     */
    private boolean running = false;

    @VisibleForTesting
    boolean dryRun;
    @VisibleForTesting
    HttpCallbacks httpSender;
    @VisibleForTesting
    SessionData cachedEntity;

    public AnalyticsDataUploader(Analytics config, MonitorCollector statistics) {
        this.config = config;
        this.statistics = statistics;
    }

    public interface UploadCondition {
        boolean shouldUpload(SessionData entity);
    }

    private class UploadThread extends Thread {
        /**
         * The sessions being sent; the same object is passed to deleteSessions when the server
         * accepts the data or rejects it twice with "P".
         */
        private SessionData entity;

        UploadThread(SessionData entity) {
            super();
            this.setName("MTAnalytics-UploadAnalyticsDataThread");
            this.entity = entity;
        }

        private void processAndSend() {

            /*
             * If not enough parameters, we do not process and upload analytics data.
             */
            String appKey = config.getAppKey();
            String secretKey = config.getSecretKey();
            int secretVersion = config.getSecretKeyVersion();
            String publicKeyStr = config.getPublicKey();
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(publicKeyStr)
                    || secretVersion == 0) {
                return;
            }

            byte[] data = null;
            try {
                data = entity.toBytes();
            } catch (IOException e) {
                logMessage(config, "Failed to process avro data.");
            }

            if (data == null) {
                logMessage(config, "Failed to process avro data.");
                return;
            }

            // The raw public key string is converted to PEM form before it is used to process the
            // serialized bytes.
            String publicKey = AnalyticsDataSecurity.toPemPublicKey(publicKeyStr);
            data = AnalyticsDataSecurity.processAnalyticsData(appKey, secretKey, publicKey, secretVersion, 0x9, data);

            if (data == null) {
                logMessage(config, "Failed to process final data.");
                return;
            }

            /*
             * Upload analytics data.
             */

            final byte[] finalData = data;

            final String url = config.getAnalyticsUploadUrl();
            HttpCallbacks sender = null;
            // An injected sender takes priority; otherwise the config picks between the
            // URL-connection client and HttpClient.
            if (httpSender != null) {
                sender = httpSender;
            } else if (config.isUrlConnectionEnabled()) {
                sender = new UrlConnectionClient();
            } else {
                sender = new HttpClient();
            }

            final HttpCallbacks httpCallbacks = sender;
            final HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {

                private long startTime = 0L;

                private int status = 0;
                private String response = "";
                private int retryCount = 0;
                // 2 until the connection is made, then 1
                private int uploadType = 2;
                // Stays empty until onFinish stores the first failed reply here, which both limits
                // retries to one and lets the second reply be compared with the first.
                private String lastResponse = "";
                private boolean retry = false;

                @Override
                public void onStart() {
                    startTime = System.currentTimeMillis();
                    logMessage(config, "Start upload analytics data.");
                }

                @Override
                public void onConnected() {
                    uploadType = 1;
                }

                @Override
                public void onSuccess(int status, String response, int retryCount) {
                    this.status = status;
                    this.response = response;
                    this.retryCount = retryCount;

                    if (dryRun) {
                        return;
                    }

                    Analytics config = AnalyticsDataUploader.this.config;

                    // A "T" reply clears the upload-on-init flag, deletes the sessions and records
                    // the last upload time that the interval strategy compares against.
                    if (TextUtils.isEmpty(response)) {
                        logMessage(config, "Upload analytics data failed with response is null");
                    } else if (response.equals("T")) {
                        if (config.isUploadOnInit()) {
                            config.setUploadOnInit(false);
                        }
                        clearEntity();
                        config.setLastUploadTime(System.currentTimeMillis());
                        logMessage(config, "Upload analytics data completed.");
                    } else {
                        logMessage(config, "Upload analytics data failed: " + response);

                        // Example: a first reply of "F" sets retry; onFinish stores "F" as
                        // lastResponse and reposts, and because lastResponse is then non-empty the
                        // second reply never retries. Any other non-"T" code is only logged.
                        retry = TextUtils.isEmpty(lastResponse)
                                && (response.equals("P") || response.equals("F") || response.equals("H"));

                        // Only two consecutive "P" replies, the first and the retry, delete the
                        // sessions; a single "P", or a "P" after "F" or "H", keeps them for a
                        // later attempt.
                        if (response.equals("P") && response.equals(lastResponse)) {
                            clearEntity();
                        }
                    }
                }

                @Override
                public void onError(int status, String response, int retryCount) {
                    this.status = status;
                    // The stored response is blanked, so statistics report an empty response;
                    // onError never sets retry.
                    this.response = "";
                    this.retryCount = retryCount;
                    logMessage(config, "Upload analytics data failed: " + response);
                }

                @Override
                public void onFinish() {
                    if (dryRun) {
                        statistics.logNetworkEvent(0, "", 0.0d, 0, retryCount);
                    } else {
                        statistics.logNetworkEvent(status, response, (System.currentTimeMillis() - startTime),
                                uploadType, retryCount);
                    }

                    // Fields are reset to their initial values before the same payload is reposted
                    // with this callback, so the second attempt's timing, status and upload type
                    // start from scratch.
                    if (retry) {
                        retry = false;
                        lastResponse = response;
                        startTime = 0L;
                        status = 0;
                        retryCount = 0;
                        response = "";
                        uploadType = 2;
                        httpCallbacks.post(url, finalData, this);
                    }

                }
            };

            sender.post(url, data, callback);
        }

        private void clearEntity() {
            // Deletion goes to the front of the executor queue, so it runs ahead of upload
            // requests already queued.
            TaskExecutor.getInstance().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    AnalyticsDatabaseHelper.getInstance().deleteSessions(entity);
                }
            });
        }

        @Override
        public void run() {
            logMessage(config, "UploadAnalyticsData thread running");
            try {
                // Any exception is printed and swallowed so the finally block still clears
                // running.
                processAndSend();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                running = false;
                logMessage(config, "UploadAnalyticsData thread stop");
            }
        }
    }

    private static void logMessage(Analytics config, String message) {
        if (config != null && message != null) {
            LogUtils.Log2.info(config, "AnalyticsDataUploader", message);
            LogUtils.Log2.record(config, message);
            LogUtils.Log2.trace(config, message);
        }
    }

    private synchronized void startUpload(UploadCondition condition) {
        Analytics config = this.config;
        if (running) {
            logMessage(config, "Upload but thread is running");
            return;
        }

        SessionData entity = cachedEntity != null ? cachedEntity : buildEntity(condition);

        if (entity == null) {
            logMessage(config, "Build DataEntity is null");
            return;
        }

        logMessage(config, "Upload try start thread");
        running = true;
        new UploadThread(entity).start();
    }

    private synchronized SessionData buildEntity(UploadCondition condition) {
        SessionData entity = null;
        // A null condition, a missing INTERNET permission, an ungranted NETWORK permission or no
        // available network yields null without querying the database.
        if (condition == null || !PermissionUtils.hasPermission(config.getContext(), "android.permission.INTERNET")
                || !config.isPermissionGranted(new Permission[]{Permission.NETWORK})
                || !NetworkUtils.isNetworkAvailable(config.getContext())) {
            return null;
        }

        // The condition sees the queried sessions only when some exist; a null query result
        // returns null.
        entity = AnalyticsDatabaseHelper.getInstance().querySessionData(config);
        if (entity != null && condition.shouldUpload(entity)) {
            return entity;
        }

        return null;
    }

    public void upload(final UploadCondition condition) {
        // Runs startUpload on the executor, so callers on any thread return immediately and upload
        // requests are handled in the executor's order.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                startUpload(condition);
            }
        });
    }
}
