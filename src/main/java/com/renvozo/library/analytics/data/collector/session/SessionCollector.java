/*
 * Manages the life of one analytics session record: it opens a session when the app starts,
 * refreshes it when the app goes to background, and closes it either after a delay or at once on
 * pause, reset or destroy. The open session lives in sessionRef, which is set by a successful
 * insert and cleared only by a successful close. Each close path first writes the final record,
 * then raises the changed flag and sends the matching callback to session observers, so an
 * observer that holds the same session object already sees its end time. Starting also closes a
 * record left open by a previous run and prunes stored sessions.
 */
package com.renvozo.library.analytics.data.collector.session;

import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.renvozo.library.analytics.lifecycle.LifecycleListener;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.h.HashUtils;
import com.renvozo.library.analytics.h.LogUtils;
import com.renvozo.library.analytics.h.NetworkUtils;
import com.renvozo.library.analytics.h.PermissionUtils;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Description: 会话收集器。会话的结束（重置、暂停、销毁）在主线程中执行，结束后通知观察者。
 */
public class SessionCollector extends SessionObservable implements LifecycleListener {

    /**
     * Non-null only between a successful createSession and a successful stopSession update.
     */
    private volatile AtomicReference<DeviceSnapshot> sessionRef = new AtomicReference<>(null);


    /**
     * 延时停止会话的 Task
     */
    private Runnable stopTask = new Runnable() {
        // The same Runnable instance is posted and later removed by reference, which is what lets
        // startSession cancel a pending stop. Observers are notified even when stopSession found
        // no session or failed, because setChanged is called unconditionally.
        @Override
        public void run() {
            stopSession();
            setChanged();
            notifyStop();
        }
    };

    private Analytics analytics;

    /**
     * When non-null, getStorage returns this instead of the singleton.
     */
    @VisibleForTesting
    AnalyticsDatabaseHelper storage;

    public SessionCollector(Analytics analytics) {
        this.analytics = analytics;
    }

    /**
     * 安排一个延时任务去停止会话周期。
     */
    private void scheduleStop(long sessionLongtimeWaitMs) {
        // Integer division, so 30000 ms logs as 30 seconds and 1500 ms as 1 second.
        LogUtils.Log2.debug(analytics, "SessionCollector",
                "Session is going to be stopped in " + sessionLongtimeWaitMs / 1000 + " seconds.");
        LogUtils.Log2.print(analytics,
                "Session is going to be stopped in " + sessionLongtimeWaitMs / 1000 + " seconds.");

        // 安排在指定期限后结束会话的Task
        TaskExecutor.getInstance().postDelayed(stopTask, sessionLongtimeWaitMs);
    }

    /**
     * @return 返回数据库存储策略工具类，主要用于保存和查询session
     */
    private AnalyticsDatabaseHelper getStorage() {
        if (storage != null) {
            return storage;
        } else {
            return AnalyticsDatabaseHelper.getInstance();
        }
    }

    /**
     * 修正上个会话周期的结束时间和状态。
     */
    private void fixLastSession() {
        // Acts only when no session is open in memory. Example: a latest row with endTime 0 and
        // state 0 gets the current time and state 1, then is saved; the row is written even when
        // neither field changed.
        if (sessionRef.get() == null) {
            AnalyticsDatabaseHelper analyticsDB = getStorage();
            DeviceSnapshot session = analyticsDB.getLatestSession();
            if (session != null) {
                // 修正数据库中最近的一次session结束时间为当前时间
                if (session.endTime == 0) {
                    LogUtils.TaggedLogger.warn(analytics, "SessionCollector",
                            "Correct last session end time.");
                    session.endTime = System.currentTimeMillis();
                }
                // 修正session状态
                if (session.state == 0) {
                    LogUtils.TaggedLogger.warn(analytics, "SessionCollector",
                            "Correct last session state.");
                    session.state = 1;
                }

                analyticsDB.updateSession(session);
            }
        }
    }

    /**
     * @return true 有当前会话；false 无当前会话
     */
    private boolean hasSession() {
        return sessionRef.get() != null;
    }

    /**
     * 若没有当前会话则创建一个新会话并通知观察者，否则取消延时停止会话的Task。
     */
    private void startSession() {
        // When a session is still open, for example the app returned before the delayed stop ran,
        // the pending stop is cancelled and the same session continues.
        if (!hasSession()) {
            DeviceSnapshot session = createSession();
            if (session != null) {
                // If createSession returned null the reference stays null and no observer is told,
                // so page collection has no session to check against.
                sessionRef.set(session);
                setChanged();
                notifySession(session);
            }
        } else {
            TaskExecutor.getInstance().removeCallbacks(stopTask);
        }
    }

    private void deleteOutdatedSessions() {
        AnalyticsDatabaseHelper analyticsDB = getStorage();
        // The returned count of deleted rows is logged only when positive.
        int deleteCounts = analyticsDB.deleteExcessSessions();
        if (deleteCounts > 0) {
            LogUtils.TaggedLogger.warn(analytics, "SessionCollector",
                    "Delete outdated sessions: " + deleteCounts);
        }
    }

    /**
     * @return a new session saved into the database, or null if saving failed.
     */
    private DeviceSnapshot createSession() {
        DeviceSnapshot session = new DeviceSnapshot();
        session.sessionId = generateSessionId();
        session.startTime = System.currentTimeMillis();
        session.state = 0;
        session.appVersion = analytics.getAppVersion();
        session.permissionState = PermissionUtils.getPermissionState(analytics.getContext());
        session.network = NetworkUtils.getNetworkType(analytics.getContext(), null);
        session.abCodes = analytics.getSessionTag();

        AnalyticsDatabaseHelper analyticsDB = getStorage();
        // insertSession returns -1 on failure, in which case null is returned and no session is
        // opened.
        boolean isSuccess = analyticsDB.insertSession(session) != -1;
        if (isSuccess) {
            LogUtils.Log2.debug(analytics, "SessionCollector", "Start a new session.");
            LogUtils.Log2.print(analytics, "Start a new session.");
        } else {
            LogUtils.Log2.debug(analytics, "SessionCollector", "Failed to start a new session.");
            LogUtils.Log2.print(analytics, "Failed to start a new session.");
            session = null;
        }
        return session;
    }

    /**
     * stop current session.
     */
    private void stopSession() {
        DeviceSnapshot session = sessionRef.get();
        if (session == null) {
            LogUtils.TaggedLogger.warn(analytics, "SessionCollector",
                    "You must start a session before stop it.");
        } else {

            session.endTime = System.currentTimeMillis();
            // State 1 marks a closed session, against 0 set at creation.
            session.state = 1;
            session.permissionState = PermissionUtils.getPermissionState(analytics.getContext());
            session.network = NetworkUtils.getNetworkType(analytics.getContext(), null);
            session.abCodes = analytics.getSessionTag();

            AnalyticsDatabaseHelper analyticsDB = getStorage();
            if (analyticsDB.updateSession(session)) {
                LogUtils.Log2.debug(analytics, "SessionCollector", "Stop current session.");
                LogUtils.Log2.print(analytics, "Stop current session.");
                // The reference is cleared only when the write succeeds; on failure the session
                // stays current and a later stop works on it again.
                sessionRef.set(null);
            } else {
                LogUtils.Log2.debug(analytics, "SessionCollector", "Failed to stop current session.");
                LogUtils.Log2.print(analytics, "Failed to stop current session.");
            }
        }
    }


    /**
     * 更新当前会话（刷新最近创建的session）的结束时间等字段。
     */
    private boolean updateSession() {
        DeviceSnapshot session = sessionRef.get();
        if (session == null) {
            LogUtils.TaggedLogger.warn(analytics, "SessionCollector",
                    "You must start a session before update it.");
            return false;
        } else {
            // Refreshes the end time without closing the session, so a record left after the
            // process ends in background keeps this time rather than 0, and fixLastSession then
            // leaves its end time as is.
            session.endTime = System.currentTimeMillis();
            session.permissionState = PermissionUtils.getPermissionState(analytics.getContext());
            session.network = NetworkUtils.getNetworkType(analytics.getContext(), null);
            session.abCodes = analytics.getSessionTag();

            AnalyticsDatabaseHelper analyticsDB = AnalyticsDatabaseHelper.getInstance();
            return analyticsDB.updateSession(session);
        }
    }


    /**
     * session id的生成机制为，获取当前时间和一个随机数的摘要字符串。
     */
    private String generateSessionId() {
        long currentTime = System.currentTimeMillis();
        double random = Math.random();
        // Example: time 1000 and random 0.5 concatenate to "10000.5" before hashing.
        return HashUtils.digest(String.valueOf(currentTime) + String.valueOf(random));
    }


    @WorkerThread
    @Override
    public void onAppStart() {
        // fixLastSession must run before startSession, because it acts only while sessionRef is
        // still null.
        fixLastSession();
        deleteOutdatedSessions();
        startSession();
    }

    @WorkerThread
    @Override
    public void onAppStart(Intent intent) {
        fixLastSession();
        deleteOutdatedSessions();
        startSession();
    }

    /**
     * Updates the current session's tag and saves it.
     */
    public void setSessionTag(String sessionTag) {
        // No-op without an open session; later updates and the stop reload abCodes from
        // analytics.getSessionTag().
        DeviceSnapshot deviceSnapshot = sessionRef.get();
        if (deviceSnapshot != null) {
            deviceSnapshot.abCodes = sessionTag;
            getStorage().updateSession(deviceSnapshot);
        }
    }

    @WorkerThread
    @Override
    public void onAppBackground() {
        // The end time is saved now and the close is scheduled after analytics.getSessionWaitMs();
        // a start before it runs cancels it.
        updateSession();
        scheduleStop(analytics.getSessionWaitMs());
    }

    @WorkerThread
    @Override
    public void onAppIdle() {

    }

    @MainThread
    @Override
    public void onAppReset() {
        // Closes at once on the calling main thread; observers receive onReset even if no session
        // was open.
        stopSession();
        setChanged();
        notifyReset();
    }

    @MainThread
    @Override
    public void onAppPause() {
        stopSession();
        setChanged();
        notifyPause();
    }

    @MainThread
    @Override
    public void onAppDestroy() {
        stopSession();
        setChanged();
        notifyDestroy();
    }

}
