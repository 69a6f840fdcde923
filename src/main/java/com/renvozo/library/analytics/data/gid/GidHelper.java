/*
 * Refreshes the session's stored gid on a background executor. refreshIfNeeded throttles calls and
 * posts refreshTask, which reloads state from the session's encoded gid and checks whether an
 * update is needed (network permission, missing id, age, device change). If so, it posts a request
 * to the server and acts on the returned status. The static isRefreshing and lastActiveTime fields
 * are shared by every instance and keep refreshes from overlapping or repeating too soon. A status
 * of 202 clears the gid and makes the same task run once more.
 */
package com.renvozo.library.analytics.data.gid;

import android.text.TextUtils;

import com.renvozo.library.analytics.Permission;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.http.HttpCallbacks;
import com.renvozo.library.analytics.http.HttpClient;
import com.renvozo.library.analytics.http.UrlConnectionClient;
import com.renvozo.library.analytics.h.LogUtils;

public class GidHelper {
    private Analytics session;
    private final transient boolean debugMode;
    private GidInfo gidInfo;
    private GidNetWrapper gidNetWrapper;
    /**
     * Set only by status 202; retryRefreshIfNeeded checks it after requestGid returns, and
     * initGidState resets it at the start of each pass.
     */
    private boolean needSecondRefresh = false;
    /**
     * Status 100 decrements before checking, so from 5 the retries run at counts 4 down to 0 and
     * the sixth consecutive 100 stops: at most six requests per pass.
     */
    private int retryCount = 5;
    /**
     * Static, so the guard in refreshIfNeeded sees work started by any instance.
     */
    private static boolean isRefreshing = false;
    private static long lastActiveTime = 0;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            logInfo("Gid refresh with LAST_ACTIVE_TIME:" + lastActiveTime);
            // Set before any work so calls to refreshIfNeeded return early while the task runs;
            // cleared only after any second refresh finishes.
            isRefreshing = true;
            lastActiveTime = System.currentTimeMillis();
            logInfo("Gid refresh Start.");
            initGidState();
            if (needsUpdate()) {
                requestGid();
            } else {
                logInfo("Gid need not update.");
            }
            retryRefreshIfNeeded();
            isRefreshing = false;
            lastActiveTime = System.currentTimeMillis();
            logInfo("Gid refresh completed.");
        }
    };

    private GidHelper(Analytics session) {
        this.session = session;
        this.debugMode = session.isDebug();
    }

    public static GidHelper create(Analytics session) {
        return new GidHelper(session);
    }

    public static void refreshIfNeeded() {
        Analytics session = Analytics.getInstance();
        // The 10-second window runs from the latest stamp, whether set at post, start or end. A
        // call 9 seconds after completion returns without posting.
        if (session == null || isRefreshing || System.currentTimeMillis() - lastActiveTime < 10000) {
            return;
        }
        // Stamped before posting, so a second call made before the task starts is also rejected.
        lastActiveTime = System.currentTimeMillis();
        TaskExecutor.getInstance().post(GidHelper.create(session).getRefreshTask());
    }

    private void logInfo(String msg) {
        Analytics session = this.session;
        LogUtils.TaggedLogger.info(session, "GidHelper", msg);
        LogUtils.Log2.info(session, "GidHelper", msg);
        if (debugMode) {
            LogUtils.Log2.debug(session, msg);
        }
    }

    private void logError(String msg) {
        Analytics session = this.session;
        LogUtils.Log2.error(session, "GidHelper", msg);
        LogUtils.TaggedLogger.error(session, "GidHelper", msg);
        if (debugMode) {
            LogUtils.Log2.debug(session, msg);
        }
    }

    /**
     * Reads the gid from the session on every pass, so a second refresh after 202 starts from the
     * cleared value. Also restores the retry budget.
     */
    private void initGidState() {
        gidInfo = new GidInfo(session.getEncodedGid());
        gidNetWrapper = new GidNetWrapper(session, gidInfo);
        needSecondRefresh = false;
        retryCount = 5;
    }

    private boolean needsUpdate() {
        logInfo("Gid->check: start. with ads:" + session.getAds());
        if (!session.hasPermissions(new Permission[]{Permission.NETWORK})) {
            logInfo("Gid check: not have NETWORK permissions.");
            return false;
        }
        GidNetWrapper netWrapper = gidNetWrapper;
        GidInfo gidInfo = this.gidInfo;

        if (TextUtils.isEmpty(gidInfo.getId())) {
            logInfo("Gid check: not find info, need update.");
            return true;
        }

        // The limit is 5 minutes in debug mode and 24 hours otherwise. In release, an updateAt
        // from 25 hours ago exceeds the limit and triggers an update.
        long timeLimit = debugMode ? 5 * 60 * 1000L : 24 * 60 * 60 * 1000L;
        long updateAt = gidInfo.getUpdateAt();
        long now = System.currentTimeMillis();
        if (now - updateAt > timeLimit) {
            logInfo("Gid->check: timed out, need update.");
            return true;
        }
        if (netWrapper.isDeviceChanged(gidInfo)) {
            logInfo("Gid->check: device changed, need update.");
            return true;
        }

        return false;
    }

    private void requestGid() {
        logInfo("Gid->update: start.");
        final Analytics session = this.session;
        GidNetWrapper netWrapper = gidNetWrapper;
        GidInfo gidInfo = this.gidInfo;

        if (!netWrapper.isConfigValid()) {
            logError("Gid->update: Can not allow build request.");
            return;
        }
        byte[] data = netWrapper.buildEntity(gidInfo);
        if (data == null || data.length == 0) {
            logError("Gid->update: Failed to build request data.");
            return;
        }
        logInfo("Gid->update: request data length:" + data.length);
        String serverUrl = session.getServerUrl();
        HttpCallbacks.HttpResponse httpResponse =
                (debugMode ? new UrlConnectionClient() : new HttpClient()).post(serverUrl, data);
        byte[] response = httpResponse.getBody();
        logInfo("Gid->update: http response code:" + httpResponse.getStatusCode());

        // Rebinds only the local variable; the field still holds the info that was sent in the
        // request.
        gidInfo = netWrapper.parseResponse(response);
        if (gidInfo == null) {
            logError("Gid->update: http response data parse error.");
            return;
        }
        int realStatus = gidInfo.getStatus();
        int status;
        int debugStatus = session.getDebugStatus();
        // The override applies only when the real status is success (1 or 2) and debugStatus is
        // nonzero. A debug session with debugStatus 202 therefore follows the clear-and-refresh
        // path even after a successful response.
        if (debugMode && debugStatus != 0 && (realStatus == 1 || realStatus == 2)) {
            status = debugStatus;
            logInfo("Gid->update: override code with realStatus:" + realStatus + ", debugStatus:" + debugStatus);
        } else {
            status = realStatus;
        }
        logInfo("Gid->update: http response gid status:" + status);
        switch (status) {
            case 1:
            case 2:
                session.setGid(gidInfo.getBinaryString());
                logInfo("Gid->update: updated local info with gid:" + gidInfo.getId() + ", status:" + gidInfo.getStatus());
                break;

            case 100:
                retryCount--;
                if (retryCount >= 0) {
                    logInfo("Gid->update: service error, try again with count:" + retryCount);
                    // Synchronous recursion that rebuilds the request from the same gidInfo field,
                    // which the response has not changed.
                    requestGid();
                } else {
                    logInfo("Gid->update: service error, do stop.");
                }
                break;

            case 202:
                // Clearing the stored gid and flagging a second refresh makes the next pass reload
                // state and reach requestGid again only if needsUpdate agrees.
                session.setGid(null);
                needSecondRefresh = true;
                logInfo("Gid->update: cleared local info to try again.");
                break;

            default:
                logError("Gid->update: other error, do nothing~~");
                break;
        }
    }

    private void retryRefreshIfNeeded() {
        if (needSecondRefresh) {
            logInfo("Gid->done: try the second refresh.");
            // Runs the whole task again on the current thread, nested inside the first run, with
            // isRefreshing still true.
            refreshTask.run();
        }
    }

    Runnable getRefreshTask() {
        return refreshTask;
    }

}
