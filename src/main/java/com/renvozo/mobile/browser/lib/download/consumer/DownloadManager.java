/*
 * Acts as the single entry point of the download library: init builds the task manager, the record
 * and file stores and four built-in listeners. It then routes every task-manager callback through
 * ListenerDispatcher to the listener list. Calls such as enqueue, pause, resume, delete and stop
 * go straight to the task manager, while queries read from the record store. init must run once
 * before any other method, since every collaborator field stays null until then. Listeners run in
 * list order, so the two stores see each event before the notification, media-scan, logging and
 * event-report listeners.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadFileUtils;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadActivity;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private Context context;
    private DownloadTaskManager taskManager;//下载任务管理器
    private DownloadResponseStore recordStore;//下载数据管理器
    private DownloadFileStore fileStore;//下载文件管理器
    private DownloadResumeWatcher cacheManager;//缓存管理器
    private DownloadCallback notificationListener;//通知类
    private DownloadCallback mediaScanListener;//媒体扫描
    private DownloadCallback eventReportListener;//事件上报
    private DownloadCallback loggingListener;//事件Log
    private List<DownloadCallback> listeners = new ArrayList<>();//回调列表
    private boolean active;

    public void init(Application application) {
        long start = System.currentTimeMillis();
        this.context = application;
        DownloadLogger.setContext(context);
        // Open and share intents hand files out through the app's FileProvider.
        DownloadFileUtils.authority = application.getPackageName() + ".fileProvider";
        this.taskManager = new DownloadTaskManager(context);
        this.recordStore = new DownloadResponseStore(context);
        this.fileStore = new DownloadFileStore();
        this.notificationListener = new NotificationListener(context);
        this.loggingListener = new LoggingListener();
        this.eventReportListener = new EventReportListener();
        this.mediaScanListener = new MediaScanListener(context);
        this.cacheManager = new DownloadResumeWatcher(application);
        // The dispatcher is an inner class, so it reads the live listeners list at each callback,
        // and later addListener and removeListener calls take effect on the next event.
        this.taskManager.setListener(new ListenerDispatcher());
        this.listeners.add(fileStore);
        this.listeners.add(recordStore);
        this.listeners.add(notificationListener);
        this.listeners.add(mediaScanListener);
        this.listeners.add(loggingListener);
        this.listeners.add(eventReportListener);
        DownloadLogger.debug("buildTime=" + (System.currentTimeMillis() - start));
    }

    //添加下载任务
    public void enqueue(DownloadRequest request) {
        // The file name is resolved and stored on the request before submission, so the task
        // manager receives a request that already names its target.
        assignFilePath(request);
        taskManager.submitRequest(request);
    }

    private void assignFilePath(DownloadRequest request) {
        request.setFileName(getFilePath(DownloadFileUtils.buildTaskKey(request)));
    }

    //继续下载任务
    public void resumeTask(DownloadResponse task) {
        taskManager.resumeTask(task);
    }

    //暂停下载任务
    public void pauseTask(DownloadResponse task) {
        taskManager.pauseTask(task);
    }

    //删除下载任务
    public void deleteTasks(List<DownloadResponse> taskList, int type) {
        taskManager.removeTasks(taskList, type);
    }

    //停止下载任务
    public void stopTask(String fileName) {
        taskManager.cancelTask(fileName);
    }

    //停止所有下载任务
    public void stopAll() {
        taskManager.cancelAll();
    }

    //是否有正在运行的任务
    public boolean hasActiveTasks() {
        return taskManager.hasRunningTasks();
    }

    // 获取下载列表
    public List<DownloadResponse> getDownloadingList() {
        return recordStore.loadAllResponses();
    }

    public List<DownloadResponse> getRecordsByKey(String fileName) {
        return recordStore.loadResponsesByFileName(fileName);
    }

    public List<DownloadResponse> getRunningRecords() {
        return recordStore.loadRunningResponses();
    }

    public void clearRunningState() {
        recordStore.resetRunningState();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Delegates name resolution to the record store; enqueue passes it the key built from the
     * request.
     */
    public String getFilePath(String name) {
        return recordStore.resolveFileName(name);
    }

    /**
     * Returns true when the manager is inactive, or when free space is larger than the bytes still
     * owed by the record store plus fileSize. For example, 500 free, 300 remaining and a 100-byte
     * file gives 500 > 400, so the result is true.
     */
    public boolean isExpired(long fileSize) {
        return !getInstance().isActive() || fileStore.getFreeSpace() > recordStore.getRemainingLength() + fileSize;
    }

    //添加下载监听
    public void addListener(DownloadCallback listener) {
        // Duplicates, judged by equals, are ignored. Each new listener is inserted just before the
        // current last entry: with the six from init, it goes to index 5 and the event-report
        // listener moves to index 6, so that listener stays last unless it is removed.
        if (!listeners.contains(listener)) {
            int count = listeners.size();
            if (count == 0) {
                listeners.add(listener);
            } else {
                listeners.add(count - 1, listener);
            }
        }
    }

    //删除下载监听
    public void removeListener(DownloadCallback listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    // 将任务管理器的回调分发给所有监听
    private class ListenerDispatcher implements DownloadListener2 {

        @Override
        public void onTaskEvent(DownloadRequest request, DownloadResponse task) {
            // Adding or removing a listener from inside a callback changes the ArrayList during
            // this for-each, which throws ConcurrentModificationException.
            for (DownloadCallback listener : listeners) {
                listener.onTaskEvent(request, task);
            }
        }

        @Override
        public void onTaskResumeRequested(DownloadResponse task) {
            for (DownloadCallback listener : listeners) {
                listener.onTaskResumeRequested(task);
            }
        }

        @Override
        public void onTaskPaused(DownloadResponse task) {
            for (DownloadCallback listener : listeners) {
                listener.onTaskPaused(task);
            }
        }

        @Override
        public void onTasksRemoved(List<DownloadResponse> taskList, int type) {
            for (DownloadCallback listener : listeners) {
                listener.onTasksRemoved(taskList, type);
            }
        }

        @Override
        public void onTaskResumed(DownloadResponse task) {
            for (DownloadCallback listener : listeners) {
                listener.onTaskResumed(task);
            }
        }

        @Override
        public void onTaskProgress(DownloadResponse task) {
            for (DownloadCallback listener : listeners) {
                listener.onTaskProgress(task);
            }
        }

        @Override
        public void onTaskEnd(DownloadResponse task) {
            for (DownloadCallback listener : listeners) {
                listener.onTaskEnd(task);
            }
        }
    }

    /**
     * Package-private so NotificationListener can ask whether a file is still stored.
     */
    DownloadFileStore getFileStore() {
        return fileStore;
    }

    public void openDownloadActivity(Context context) {
        Intent intent = new Intent(context, DownloadActivity.class);
        context.startActivity(intent);
    }

    /**
     * 单例类
     */
    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * lazily, and JVM class initialisation makes that creation happen once.
         */
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
