/*
 * Holds the integer-to-label tables used when printing download actions, statuses and end reasons.
 * It also owns one background thread that appends text records to a cache file. debug and error go
 * straight to logcat, while writeRecordAsync queues file writes on the handler so the caller does
 * not wait on disk I/O. The static context set by setContext is read only when a queued write
 * runs, so it must be set before the first write executes.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.ArrayMap;
import android.util.Log;

import com.renvozo.mobile.browser.lib.download.consumer.annotation.EndType;
import com.renvozo.mobile.browser.lib.download.consumer.task.FileUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownloadLogger {

    private static final String TAG = DownloadLogger.class.getSimpleName();
    private static final String RECORD_FILE_NAME = "download_record.txt";
    private static final String LOG_THREAD_NAME = "DOWNLOAD_LOG_MODEL";

    /**
     * Lookups go through ArrayMap.get, so a code with no entry yields null; for example, actions
     * have no entry for 3.
     */
    public static ArrayMap<Integer, String> actionNames = new ArrayMap<>();
    public static ArrayMap<Integer, String> statusNames = new ArrayMap<>();
    public static ArrayMap<Integer, String> endReasonNames = new ArrayMap<>();

    public static Handler handler;
    private static Context context;

    static {
        actionNames.put(-1, "缓存");
        actionNames.put(0, "添加");
        actionNames.put(1, "取消");
        actionNames.put(2, "恢复");
        actionNames.put(4, "开始");
        actionNames.put(5, "结束");
        actionNames.put(6, "进度");
        statusNames.put(0, "排队");
        statusNames.put(1, "运行");
        statusNames.put(2, "完成");
        statusNames.put(3, "空闲");
        statusNames.put(4, "未知");
        endReasonNames.put(-1, "初始");
        endReasonNames.put(0, "完成");
        endReasonNames.put(1, "错误");
        endReasonNames.put(2, "取消");
        endReasonNames.put(3, "文件繁忙");
        endReasonNames.put(4, "任务繁忙");
        endReasonNames.put(5, "预分配错误");
        endReasonNames.put(6, "无网络");
        endReasonNames.put(7, "取消但是文件不存在");

        // Created once during class initialisation. Every queued write runs on this one looper, so
        // records land in the file in the order they were posted.
        HandlerThread handlerThread = new HandlerThread(LOG_THREAD_NAME);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static void setContext(Context context) {
        DownloadLogger.context = context;
    }

    public static void debug(String action) {
        Log.d(TAG, action);
    }
    public static void error(String action) {
        Log.e(TAG, action);
    }

    public static String getActionName(int action) {
        return actionNames.get(action);
    }

    public static String getStatusName(int status) {
        return statusNames.get(status);
    }

    public static String getEndReasonName(@EndType int endReason) {
        return endReasonNames.get(endReason);
    }

    /**
     * A new formatter is built per call because SimpleDateFormat is not thread-safe. The pattern
     * has no year, and the trailing space separates the stamp from the text that follows.
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat("MM月dd日HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis())) + " ";
    }

    public static void writeRecordAsync(String content) {
        handler.post(new LogWriteTask(content));
    }

    /**
     * Captures one message and, when the looper runs it, hands it with the static context to the
     * cache-file writer.
     */
    private static class LogWriteTask implements Runnable {
        private String message;

        LogWriteTask(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            FileUtils2.writeToExternalCacheFile(context, RECORD_FILE_NAME, message,true);
        }
    }
}
