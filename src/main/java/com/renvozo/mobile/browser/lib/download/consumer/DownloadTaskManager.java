package com.renvozo.mobile.browser.lib.download.consumer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadFileUtils;

import java.util.List;
import java.util.Map;

/**
 * 下载Task管理器，实现任务的下载、暂停、恢复功能，同时监听任务生命周期转调给接收端
 */
class DownloadTaskManager {

    /**
     * Delay before onTasksLoaded when removeTasks cancelled tasks first, so the listener is told
     * only after the cancel calls have had 200 ms.
     */
    private static final long DELAY_MILLIS = 200;

    private Context context;

    private DownloadListener2 listener;

    private Handler handler;

    DownloadTaskManager(Context context) {
        this.context = context;
        // Sets up the downloader entry point in the constructor, so it runs before any g.j() call
        // made by the other methods of this class.
        com.renvozo.mobile.browser.lib.download.core.okdownload.g.a(
                new com.renvozo.mobile.browser.lib.download.core.okdownload.g.a_2(this.context)
                .a(new com.renvozo.mobile.browser.lib.download.core.okdownload.a.a.i(this.context))
                .a());
        // Bound to the main looper, so the onTasksLoaded callback from removeTasks always runs on
        // the main thread, whichever thread called removeTasks.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 提交一个下载请求(新的下载)
     * @param request {@link DownloadRequest}
     * @return {@link DownloadResponse}
     */
    public DownloadResponse submitRequest(final DownloadRequest request) {

        // The start time is the moment of submission, and execute is true for a new task.
        // buildTask returns null when the download directory, file name or URL is empty.
        com.renvozo.mobile.browser.lib.download.core.okdownload.f task = buildTask(
                request.getFileName(),
                request.getUrl(),
                request.getMimeType(),
                System.currentTimeMillis(),
                request.isHideList(),
                request.isHideNotification(),
                request.getHeaders(),
                request.getTotalLength(),
                true);

        DownloadResponse.Builder builder = toResponseBuilder(task);
        // Event types used in this class: 0 submitted, 1 paused, 2 resumed by the caller, 4
        // resumed callback, 5 failed, 6 finished.
        builder.eventType(0);
        final DownloadResponse response = builder.build();

        if (listener != null) {
            // The request is passed along with the response because some fields exist only on the
            // request; DownloadResponseStore reads mime type, headers and total length from it.
            listener.onTaskEvent(request, response);
        }

        return response;
    }

    /**
     * 恢复一个暂停的下载任务
     * @param response {@link DownloadResponse}
     * @return {@link DownloadResponse}
     */
    public DownloadResponse resumeTask(DownloadResponse response) {

        // A null response returns null, builds no task and does not notify the listener.
        if (response == null) {
            return null;
        }

        // 新建一个task
        buildTask(response.getFileName(),
                  response.getUrl(),
                  response.getMimeType(),
                  response.getStartTime(),
                  response.isHideList(),
                  response.isHideNotification(),
                  response.getHeaders(),
                  response.getTotalLength(),
                  false);
        // The same response object that came in is changed and returned. The task built above
        // keeps the stored start time, but no fresh status is read from it.
        response.setEventType(2);

        if (listener != null) {
            listener.onTaskAdded(response);
        }

        return response;
    }

    /**
     * 暂停一个下载任务
     * @param response {@link DownloadResponse}
     * @return {@link DownloadResponse}
     */
    public DownloadResponse pauseTask(DownloadResponse response) {
        if (response == null) {
            return null;
        }
        // requestId must be numeric; cancelTask parses it with Integer.valueOf, which throws
        // NumberFormatException otherwise.
        cancelTask(response.getRequestId());
        response.setEventType(1);
        if (listener != null) {
            listener.onTaskPaused(response);
        }
        return response;
    }

    /**
     * 移除一批下载任务，可选删除任务同时，是否需要将任务暂停
     *
     * @param responses {@link DownloadResponse}
     * @param eventType 事件类型，为2或1时先取消任务
     */
    public void removeTasks(final List<DownloadResponse> responses, final int eventType) {

        // Only the pause (1) and resume (2) codes cancel a running task before its record is
        // deleted. Any other code only deletes the record.
        boolean needPause = eventType == 2
                || eventType == 1;

        for (DownloadResponse response : responses) {
            String requestId = response.getRequestId();
            if (needPause) {
                cancelTask(requestId);
            }
            // The record is deleted for every response, whether or not it was cancelled.
            deleteTaskRecord(requestId);
        }

        // The responses list is captured by reference, so changes the caller makes before the post
        // runs are visible here. The listener is read at run time, not at post time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTasksLoaded(responses, eventType);
                }
            }
        }, needPause ? DELAY_MILLIS : 0);
    }

    public void cancelAll() {
        com.renvozo.mobile.browser.lib.download.core.okdownload.g.j().a().b();
    }

    private void deleteTaskRecord(final String requestId) {
        // Throws NumberFormatException for a null or non-numeric requestId.
        final int taskId = Integer.valueOf(requestId);
        com.renvozo.mobile.browser.lib.download.core.okdownload.g.j().c().b(taskId);
    }

    /**
     * 取消一个正在进行的下载任务
     * @param requestId {@link DownloadResponse#requestId}
     */
    public void cancelTask(String requestId) {
        int id = Integer.valueOf(requestId);
        com.renvozo.mobile.browser.lib.download.core.okdownload.g.j().a().a(id);
    }

    /**
     * 构造下载任务
     * @param fileName 文件名称
     * @param url 下载链接
     * @param mimeType 任务MimeType
     * @param startTime 创建任务时间戳
     * @param hideList 是否隐藏DownloadManager中任务
     * @param hideNotification 是否隐藏Notification
     * @param headers HTTP请求头部内容
     * @param totalLength 总文件长度
     * @param execute  新提交的任务为true，恢复的任务为false
     * @return {@link com.renvozo.mobile.browser.lib.download.core.okdownload.f}
     */
    private com.renvozo.mobile.browser.lib.download.core.okdownload.f buildTask(String fileName,
                                                        String url,
                                                        String mimeType,
                                                        long startTime,
                                                        boolean hideList,
                                                        boolean hideNotification,
                                                        Map<String, List<String>> headers,
                                                        long totalLength,
                                                        boolean execute) {

        String parentPath = DownloadManager2.getInstance().getTimeSource().getDownloadDirectory();
        // Any empty directory, file name or URL returns null and builds no task.
        if (TextUtils.isEmpty(parentPath)
                || TextUtils.isEmpty(fileName)
                || TextUtils.isEmpty(url)) {
            return null;
        }

        com.renvozo.mobile.browser.lib.download.core.okdownload.f task =
                new com.renvozo.mobile.browser.lib.download.core.okdownload.f.a_2(url, parentPath, fileName)
                                    .c(!execute)
                                    .b(mimeType)
                                    .b(startTime)
                                    .d(false)
                                    .e(hideList)
                                    .f(hideNotification)
                                    .a(headers)
                                    .a(totalLength)
                                    .a();

        // Each built task gets its own adapter, so its lifecycle callbacks reach whichever
        // listener is set when they fire.
        task.b(new ResponseListenerAdapter());

        return task;
    }

    public boolean hasRunningTasks() {
        return com.renvozo.mobile.browser.lib.download.core.okdownload.g.j().a().c();
    }

    /**
     * 此任务是否在正在进行中
     * @param requestId 任务ID
     * @return true,表明task存在
     */
    public boolean hasTask(String requestId) {
        // A null or empty id returns false without touching the downloader. A non-numeric id still
        // throws.
        if (TextUtils.isEmpty(requestId)) {
            return false;
        }

        int taskId = Integer.valueOf(requestId);
        return com.renvozo.mobile.browser.lib.download.core.okdownload.g.j().a().d(taskId);
    }

    /**
     * 设置监听器，拿到下载任务的实时数据
     * @param listener {@link DownloadListener2}
     */
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * 将{@link com.renvozo.mobile.browser.lib.download.core.okdownload.f}转换为一个{@link DownloadResponse.Builder}
     * @param task {@link com.renvozo.mobile.browser.lib.download.core.okdownload.f}
     * @return {@link DownloadResponse.Builder}
     */
    private DownloadResponse.Builder toResponseBuilder(com.renvozo.mobile.browser.lib.download.core.okdownload.f task) {
        com.renvozo.mobile.browser.lib.download.core.okdownload.i.a_2 status =
                com.renvozo.mobile.browser.lib.download.core.okdownload.i.b(task);
        DownloadResponse.Builder builder = new DownloadResponse.Builder()
                .fileName(task.g())
                .mimeType(task.F())
                .url(task.l())
                .parentPath(task.n().getAbsolutePath())
                .requestId(String.valueOf(task.f()))
                .startTime(task.G())
                .hideList(task.a())
                .hideNotification(task.b())
                .headers(task.e())
                .statusType(DownloadFileUtils.mapTaskStatus(status));

        com.renvozo.mobile.browser.lib.download.core.okdownload.a.a.c_2 breakpointInfo = task.z();
        // The breakpoint record is used only when its length is positive. Otherwise the offset is
        // 0 and the length is the one the task was built with, for example the request's
        // totalLength.
        if (breakpointInfo != null && breakpointInfo.i() > 0) {
            builder.totalOffset(breakpointInfo.h())
                    .totalLength(breakpointInfo.i());
        } else {
            builder.totalOffset(0).totalLength(task.c());
        }

        return builder;
    }

    /**
     * Only three callbacks are forwarded: a(task) as resumed (4), the totalLength variant as
     * finished (6), and the cause variant as failed (5). The other overrides do nothing.
     */
    private class ResponseListenerAdapter extends com.renvozo.mobile.browser.lib.download.core.okdownload.a.i.e_2 {
        @Override
        public void a(@NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.f task) {
            DownloadResponse.Builder builder = toResponseBuilder(task);
            builder.eventType(4);
            if (listener != null) {
                listener.onTaskResumed(builder.build());
            }
        }

        @Override
        public void a(@NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.f task,
                      @NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.a.a.c_2 info,
                      boolean fromDisk,
                      @NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.a.i.a.c_2.b_2 model) {

        }

        @Override
        public void a(@NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.f task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

        }

        @Override
        public void a(@NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.f task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

        }

        @Override
        public void a(@NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.f task, long totalLength, @NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.h store) {
            DownloadResponse.Builder builder = toResponseBuilder(task);
            builder.eventType(6);
            if (listener != null) {
                listener.onTaskFinished(builder.build());
            }
        }

        @Override
        public void a(@NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.f task, int blockIndex, long increaseBytes, @NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.h store) {

        }

        @Override
        public void a(@NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.f task,
                      @NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.a.b.a_2 cause,
                      @Nullable Exception realCause,
                      @NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.h store) {
            DownloadResponse.Builder builder = toResponseBuilder(task);

            // The error mapping also receives the file that the file store resolves from the
            // task's file name.
            int endType = DownloadFileUtils.mapDownloadError(context, cause, realCause, DownloadManager2.getInstance().getTimeSource().getFile(task.g()));
            builder.eventType(5)
                    .endType(endType)
                    .endTime(System.currentTimeMillis())
                    .realException(realCause);

            // For this exception type the task record is removed before the listener hears of the
            // failure.
            if (realCause instanceof com.renvozo.mobile.browser.lib.download.core.okdownload.a.f.h) {
                deleteTaskRecord(String.valueOf(task.f()));
            }

            if (listener != null) {
                listener.onTaskFailed(builder.build());
            }
        }

        @Override
        public void a(@NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.f task, int blockIndex, com.renvozo.mobile.browser.lib.download.core.okdownload.a.a.a_2 info, @NonNull com.renvozo.mobile.browser.lib.download.core.okdownload.h store) {

        }
    }
}
