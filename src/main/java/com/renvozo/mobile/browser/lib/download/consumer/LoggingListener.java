/*
 * Mirrors each download callback to logcat and, for every callback except progress, appends a
 * timestamped record to the file written by DownloadLogger's background thread. Progress goes to
 * logcat only, so the record file gets no entry per progress update.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;

import java.util.List;

public class LoggingListener implements DownloadCallback {

    @Override
    public void onTaskEvent(DownloadRequest request, DownloadResponse task) {
        DownloadLogger.debug("onDownloadRequestAdd\nrequest=" + request + "\nDownloadResponse=" + task);
        // Each record starts with a newline and the timestamp. The tag inside the angle brackets
        // is the text to search for, and it differs from the method name; for example, onTaskEvent
        // is written as onDownloadRequestAdd.
        final String content = "\n" + DownloadLogger.getTimeStamp() + "<<onDownloadRequestAdd>>\nDownloadRequest=" + request + "\nDownloadResponse=" + task;
        DownloadLogger.writeRecordAsync(content);
    }

    @Override
    public void onTaskResumeRequested(DownloadResponse task) {
        DownloadLogger.debug("onDownloadRequestResume\nDownloadResponse=" + task);
        final String content = "\n" + DownloadLogger.getTimeStamp() + "<<onDownloadRequestResume>>\nDownloadResponse=" + task;
        DownloadLogger.writeRecordAsync(content);
    }

    @Override
    public void onTaskPaused(DownloadResponse task) {
        // Pause callbacks are tagged as Cancel, and onTaskResumed is tagged as Begin, in both
        // outputs.
        DownloadLogger.debug("onDownloadRequestCancel\nDownloadResponse=" + task);
        final String content = "\n" + DownloadLogger.getTimeStamp() + "<<onDownloadRequestCancel>>\nDownloadResponse=" + task;
        DownloadLogger.writeRecordAsync(content);
    }

    @Override
    public void onTasksRemoved(List<DownloadResponse> taskList, int type) {
        DownloadLogger.debug("onDownloadRequestDelete\ndeleteRequest=" + taskList + "\ndeleteType=" + type);
        // The removed list is printed through the list's toString, so the record contains every
        // response in it followed by the delete type.
        final String content = "\n" + DownloadLogger.getTimeStamp() + "<<onDownloadRequestDelete>>\ndeleteRequest=" + taskList + "\ndeleteType=" + type;
        DownloadLogger.writeRecordAsync(content);
    }

    @Override
    public void onTaskResumed(DownloadResponse task) {
        DownloadLogger.debug("onDownloadRequestBegin\nDownloadResponse=" + task);
        final String content = "\n" + DownloadLogger.getTimeStamp() + "<<onDownloadRequestBegin>>\nDownloadResponse=" + task;
        DownloadLogger.writeRecordAsync(content);
    }

    @Override
    public void onTaskProgress(DownloadResponse task) {
        DownloadLogger.debug("onDownloadRequestProgressChanged\nDownloadResponse=" + task);
    }

    @Override
    public void onTaskEnd(DownloadResponse task) {
        DownloadLogger.debug("onDownloadRequestEnd\nDownloadResponse=" + task);
        final String content = "\n" + DownloadLogger.getTimeStamp() + "<<onDownloadRequestEnd>>\nDownloadResponse=" + task;
        DownloadLogger.writeRecordAsync(content);
    }
}
