/*
 * Declares the same seven callbacks as DownloadCallback, with identical parameter types. Only the
 * first parameter of onTaskEvent is named differently.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;

import java.util.List;

/**
 * 任务状态变化监听
 */
public interface DownloadListener2 {
    void onTaskResumeRequested(DownloadResponse task);

    void onTaskEvent(DownloadRequest request, DownloadResponse downloadResponse);

    void onTasksRemoved(List<DownloadResponse> removedTasks, int eventType);

    void onTaskPaused(DownloadResponse task);

    void onTaskResumed(DownloadResponse task);

    void onTaskProgress(DownloadResponse task);

    void onTaskEnd(DownloadResponse task);
}
