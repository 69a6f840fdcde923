/*
 * Declares the callbacks a download consumer receives: a resume request, a generic event pairing a
 * request with its response, removal of a task list with an event type, and pause, resume,
 * progress and end.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;

import java.util.List;

/**
 * 任务状态变化监听
 */
public interface DownloadCallback {
    void onTaskResumeRequested(DownloadResponse task);

    void onTaskEvent(DownloadRequest task, DownloadResponse downloadResponse);

    void onTasksRemoved(List<DownloadResponse> removedTasks, int eventType);

    void onTaskPaused(DownloadResponse task);

    void onTaskResumed(DownloadResponse task);

    void onTaskProgress(DownloadResponse task);

    void onTaskEnd(DownloadResponse task);
}
