/*
 * Turns download callbacks into events on the shared DownloadEventBus. DownloadManager registers
 * it last, and addListener inserts new listeners ahead of the last entry, so bus subscribers see
 * each event after the other registered listeners.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadEvent;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadEventBus;

import java.util.List;

/**
 * Forwards every single-task callback to the event bus as type 0; onTasksRemoved posts nothing.
 */
class EventReportListener implements DownloadCallback {

    @Override
    public void onTaskEvent(DownloadRequest request, DownloadResponse task) {
        report(task);
    }

    @Override
    public void onTaskResumeRequested(DownloadResponse task) {
        report(task);
    }

    @Override
    public void onTaskPaused(DownloadResponse task) {
        report(task);
    }

    @Override
    public void onTasksRemoved(List<DownloadResponse> responses, int type) {
    }

    @Override
    public void onTaskResumed(DownloadResponse task) {
        report(task);
    }

    @Override
    public void onTaskProgress(DownloadResponse task) {
        report(task);
    }

    @Override
    public void onTaskEnd(DownloadResponse task) {
        report(task);
    }

    /**
     * Every event carries type 0, so subscribers tell callbacks apart only by the state of the
     * response they receive.
     */
    private void report(DownloadResponse taskInfo) {
        DownloadEventBus.getInstance().post(new DownloadEvent(0, taskInfo));
    }
}
