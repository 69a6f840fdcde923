/*
 * Sends batched monitor events to the monitor upload URL on a worker thread and deletes them once
 * the server reports success. uploadMonitorData queues a check on the shared TaskExecutor; if no
 * upload is in progress, monitoring is enabled, network permissions are held and a network is
 * available, it sets the uploading flag, loads the stored batch and starts a MonitorUploadThread.
 * The thread validates the monitor keys, serializes and packs the batch, and posts it; the
 * uploading flag is cleared on every early exit, on exceptions, and when the response callback
 * finishes.
 */
package com.renvozo.library.analytics.data.upload;

import android.text.TextUtils;

import com.renvozo.library.analytics.Permission;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.MonitorEventBatch;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.data.security.MonitorDataSecurity;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.h.LogUtils;
import com.renvozo.library.analytics.h.NetworkUtils;
import com.renvozo.library.analytics.h.PermissionUtils;
import com.renvozo.library.analytics.http.HttpCallbacks;
import com.renvozo.library.analytics.http.HttpClient;
import com.renvozo.library.analytics.http.UrlConnectionClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorDataUploader {

    private class MonitorUploadThread extends Thread {

        /**
         * Kept so the exact batch that was sent is the one deleted after a successful reply.
         */
        private MonitorEventBatch entity;

        public MonitorUploadThread(MonitorEventBatch entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            try {
                byte[] data = null;
                HttpCallbacks sender = null;

                String appKey = config.getAppKey();
                String secretKey = config.getMonitorSecretKey();
                int protocolVersion = config.getMonitorProtocolVersion();
                int secretVersion = config.getMonitorSecretKeyVersion();

                /*
                 * If not enough parameters, we do not process and upload monitor data.
                 */
                if (TextUtils.isEmpty(appKey)) {
                    // Every early return must clear uploading itself, or no further monitor upload
                    // could start.
                    uploading = false;
                    LogUtils.Log2.error(config, "MonitorDataUploader", "App key must not be null.");
                    return;
                }


                if (TextUtils.isEmpty(secretKey)) {
                    uploading = false;
                    LogUtils.Log2.error(config, "MonitorDataUploader", "Secret key must not be null.");
                    return;
                }


                // Each missing setting gets its own error message; zero versions count as missing.
                if (protocolVersion == 0) {
                    uploading = false;
                    LogUtils.Log2.error(config, "MonitorDataUploader", "Protocol version must not be 0.");
                    return;
                }

                if (secretVersion == 0) {
                    uploading = false;
                    LogUtils.Log2.error(config, "MonitorDataUploader", "Secret key version must not be 0.");
                    return;
                }


                /*
                 * Process monitor data.
                 */
                data = entity.toBytes();
                if (data == null) {
                    uploading = false;
                    LogUtils.Log2.error(config, "MonitorDataUploader", "Failed to process monitor data.");
                    LogUtils.Log2.record(config, "Failed to process monitor data.");
                    return;
                }

                // buildMonitorPacket receives the config and both version numbers alongside the
                // keys; a null result means packing failed and nothing is sent.
                data = MonitorDataSecurity.buildMonitorPacket(config, data, appKey, secretKey, protocolVersion, secretVersion, 0x1);

                if (data == null) {
                    uploading = false;
                    LogUtils.Log2.error(config, "MonitorDataUploader", "Failed to process final data.");
                    LogUtils.Log2.record(config, "Failed to process final data.");
                    return;
                }

                /*
                 * Send monitor data.
                 */
                String url = config.getMonitorUploadUrl();
                // There is no injectable sender here: the config alone chooses between the
                // URL-connection client and HttpClient.
                sender = config.isUrlConnectionEnabled() ? new UrlConnectionClient() : new HttpClient();
                sender.post(url, data, new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onStart() {
                        // The batch's string form goes to the info and record logs, while the
                        // trace log gets only a fixed message.
                        LogUtils.Log2.info(config, "MonitorDataUploader", "Start upload monitor data: " + entity);
                        LogUtils.Log2.record(config, "Start upload monitor data: " + entity);
                        LogUtils.Log2.trace(config, "Start upload monitor data.");
                    }

                    @Override
                    public void onConnected() {
                    }

                    @Override
                    public void onSuccess(int status, String response, int retryCount) {
                        try {
                            // The reply must be a JSON object with an integer state; a malformed
                            // body or a missing state throws JSONException, which is printed and
                            // leaves the events stored.
                            JSONObject jsonObject = new JSONObject(response);
                            int state = jsonObject.getInt("state");

                            switch (state) {
                                // Only state 1 deletes the batch, scheduled at the front of the
                                // executor queue; any other state is logged with its value and the
                                // events stay for a later upload.
                                case 1:
                                    TaskExecutor.getInstance().postAtFrontOfQueue(new Runnable() {
                                        @Override
                                        public void run() {
                                            AnalyticsDatabaseHelper.getInstance().deleteMonitorEvents(entity);
                                        }
                                    });
                                    LogUtils.Log2.info(config, "MonitorDataUploader", "Upload monitor data completed.");
                                    LogUtils.Log2.record(config, "Upload monitor data completed.");
                                    LogUtils.Log2.trace(config, "Upload monitor data completed.");
                                    break;
                                default:
                                    LogUtils.Log2.error(config, "MonitorDataUploader", "Upload monitor data failed: " + state);
                                    LogUtils.Log2.record(config, "Upload monitor data failed: " + state);
                                    LogUtils.Log2.trace(config, "Upload monitor data failed: " + state);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int status, String response, int retryCount) {
                        // Errors are only logged; the events remain in the database.
                        LogUtils.Log2.error(config, "MonitorDataUploader", "Upload monitor data failed: " + response);
                        LogUtils.Log2.record(config, "Upload monitor data failed: " + response);
                        LogUtils.Log2.trace(config, "Upload monitor data failed: " + response);
                    }

                    @Override
                    public void onFinish() {
                        // This is where a posted upload clears the flag, so a new upload can start
                        // once the callback finishes.
                        uploading = false;
                    }
                });
            } catch (Exception e) {
                // Any exception thrown while preparing or posting clears the flag so later uploads
                // are not blocked.
                uploading = false;
                e.printStackTrace();
            }
        }
    }

    private Analytics config;
    /**
     * Read and written from the executor thread, the upload thread and the response callback; it
     * is true from the moment a batch is taken until that attempt ends.
     */
    private boolean uploading = false;

    public MonitorDataUploader(Analytics config) {
        this.config = config;
    }

    /**
     * The method lock covers only posting the runnable; the checks and the flag update run later
     * on the executor.
     */
    public synchronized void uploadMonitorData() {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Any failed check silently skips this request; nothing is queued for later.
                if (!uploading && config.isMonitorEnabled()
                        && PermissionUtils.hasPermission(config.getContext(), "android.permission.INTERNET")
                        && config.isPermissionGranted(new Permission[]{Permission.NETWORK})
                        && NetworkUtils.isNetworkAvailable(config.getContext())) {
                    uploading = true;
                    final MonitorEventBatch entity = AnalyticsDatabaseHelper.getInstance().getMonitorEvents();
                    // A null or empty batch releases the flag at once, since no thread will be
                    // started to clear it.
                    if (entity == null || entity.isEmpty()) {
                        uploading = false;
                        return;
                    }
                    new MonitorUploadThread(entity).start();
                }
            }
        });
    }
}
