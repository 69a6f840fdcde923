package com.renvozo.mobile.browser.lib.download.consumer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointStoreOnSQLite;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.exception.SQLiteException;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadFileUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

/**
 * 下载Task管理器，实现任务的下载、暂停、恢复功能，同时监听任务生命周期转调给接收端
 */
class DownloadTaskManager {

    /**
     * Delay before onTasksRemoved when removeTasks cancelled tasks first, so the listener is told
     * only after the cancel calls have had 200 ms.
     */
    private static final long DELAY_MILLIS = 200;

    private Context context;

    private DownloadListener2 listener;

    private Handler handler;

    // Tag keys for the request fields that DownloadTask itself does not hold.
    private static final int TAG_MIME_TYPE = 1;
    private static final int TAG_START_TIME = 2;
    private static final int TAG_HIDE_LIST = 3;
    private static final int TAG_HIDE_NOTIFICATION = 4;
    private static final int TAG_TOTAL_LENGTH = 5;

    // Ids of the tasks enqueued and not yet ended.
    private final Set<Integer> activeIds = Collections.synchronizedSet(new HashSet<Integer>());

    DownloadTaskManager(Context context) {
        this.context = context;
        // Sets up the downloader entry point in the constructor, so it runs before any OkDownload.with() call
        // made by the other methods of this class.
        // OkDownload allows its singleton to be set once per process; DownloadManager.init and
        // DownloadService.onCreate both build a manager, so only the first one installs it.
        try {
            OkDownload.setSingletonInstance(
                    new OkDownload.Builder(this.context)
                    .downloadStore(new BreakpointStoreOnSQLite(this.context))
                    .build());
        } catch (IllegalArgumentException alreadyInstalled) {
            // The instance installed first stays in use.
        }
        // Bound to the main looper, so the onTasksRemoved callback from removeTasks always runs on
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
        DownloadTask task = buildTask(
                request.getFileName(),
                request.getUrl(),
                request.getMimeType(),
                System.currentTimeMillis(),
                request.isHideList(),
                request.isHideNotification(),
                request.getHeaders(),
                request.getTotalLength(),
                true);
        if (task == null) {
            return null;
        }

        DownloadResponse.Builder builder = toResponseBuilder(task);
        // Event types used in this class: 0 submitted, 1 paused, 2 resumed by the caller, 4
        // resumed callback, 5 ended, 6 progress.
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
            listener.onTaskResumeRequested(response);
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
                    listener.onTasksRemoved(responses, eventType);
                }
            }
        }, needPause ? DELAY_MILLIS : 0);
    }

    public void cancelAll() {
        OkDownload.with().downloadDispatcher().cancelAll();
    }

    private void deleteTaskRecord(final String requestId) {
        // Throws NumberFormatException for a null or non-numeric requestId.
        final int taskId = Integer.valueOf(requestId);
        OkDownload.with().breakpointStore().remove(taskId);
    }

    /**
     * 取消一个正在进行的下载任务
     * @param requestId {@link DownloadResponse#requestId}
     */
    public void cancelTask(String requestId) {
        int id = Integer.valueOf(requestId);
        OkDownload.with().downloadDispatcher().cancel(id);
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
     * @return {@link DownloadTask}
     */
    private DownloadTask buildTask(String fileName,
                                                        String url,
                                                        String mimeType,
                                                        long startTime,
                                                        boolean hideList,
                                                        boolean hideNotification,
                                                        Map<String, List<String>> headers,
                                                        long totalLength,
                                                        boolean execute) {

        String parentPath = DownloadManager.getInstance().getFileStore().getStorePath();
        // Any empty directory, file name or URL returns null and builds no task.
        if (TextUtils.isEmpty(parentPath)
                || TextUtils.isEmpty(fileName)
                || TextUtils.isEmpty(url)) {
            return null;
        }

        DownloadTask task =
                new DownloadTask.Builder(url, parentPath, fileName)
                                    .setPassIfAlreadyCompleted(!execute)
                                    .setFilenameFromResponse(false)
                                    .setHeaderMapFields(headers)
                                    .build();
        task.addTag(TAG_MIME_TYPE, mimeType)
                .addTag(TAG_START_TIME, startTime)
                .addTag(TAG_HIDE_LIST, hideList)
                .addTag(TAG_HIDE_NOTIFICATION, hideNotification)
                .addTag(TAG_TOTAL_LENGTH, totalLength);

        // Each built task gets its own adapter, so its lifecycle callbacks reach whichever
        // listener is set when they fire.
        activeIds.add(task.getId());
        task.enqueue(new ResponseListenerAdapter());

        return task;
    }

    public boolean hasRunningTasks() {
        return !activeIds.isEmpty();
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
        return activeIds.contains(taskId);
    }

    /**
     * 设置监听器，拿到下载任务的实时数据
     * @param listener {@link DownloadListener2}
     */
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * 将{@link DownloadTask}转换为一个{@link DownloadResponse.Builder}
     * @param task {@link DownloadTask}
     * @return {@link DownloadResponse.Builder}
     */
    private DownloadResponse.Builder toResponseBuilder(DownloadTask task) {
        StatusUtil.Status status = StatusUtil.getStatus(task);
        DownloadResponse.Builder builder = new DownloadResponse.Builder()
                .fileName(task.getFilename())
                .mimeType((String) task.getTag(TAG_MIME_TYPE))
                .url(task.getUrl())
                .parentPath(task.getParentFile().getAbsolutePath())
                .requestId(String.valueOf(task.getId()))
                .startTime((Long) task.getTag(TAG_START_TIME))
                .hideList((Boolean) task.getTag(TAG_HIDE_LIST))
                .hideNotification((Boolean) task.getTag(TAG_HIDE_NOTIFICATION))
                .headers(task.getHeaderMapFields())
                .statusType(DownloadFileUtils.mapTaskStatus(status));

        BreakpointInfo breakpointInfo = task.getInfo();
        // The breakpoint record is used only when its length is positive. Otherwise the offset is
        // 0 and the length is the one the task was built with, for example the request's
        // totalLength.
        if (breakpointInfo != null && breakpointInfo.getTotalLength() > 0) {
            builder.totalOffset(breakpointInfo.getTotalOffset())
                    .totalLength(breakpointInfo.getTotalLength());
        } else {
            builder.totalOffset(0).totalLength((Long) task.getTag(TAG_TOTAL_LENGTH));
        }

        return builder;
    }

    /**
     * Only three callbacks are forwarded: a(task) as resumed (4), the totalLength variant as
     * progress (6), and the cause variant as ended (5). The other overrides do nothing.
     */
    private class ResponseListenerAdapter extends DownloadListener4WithSpeed {
        @Override
        public void taskStart(@NonNull DownloadTask task) {
            DownloadResponse.Builder builder = toResponseBuilder(task);
            builder.eventType(4);
            if (listener != null) {
                listener.onTaskResumed(builder.build());
            }
        }

        @Override
        public void infoReady(@NonNull DownloadTask task,
                      @NonNull BreakpointInfo info,
                      boolean fromDisk,
                      @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {

        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

        }

        @Override
        public void progress(@NonNull DownloadTask task, long totalLength, @NonNull SpeedCalculator store) {
            DownloadResponse.Builder builder = toResponseBuilder(task);
            builder.eventType(6);
            if (listener != null) {
                listener.onTaskProgress(builder.build());
            }
        }

        @Override
        public void progressBlock(@NonNull DownloadTask task, int blockIndex, long increaseBytes, @NonNull SpeedCalculator store) {

        }

        @Override
        public void taskEnd(@NonNull DownloadTask task,
                      @NonNull EndCause cause,
                      @Nullable Exception realCause,
                      @NonNull SpeedCalculator store) {
            activeIds.remove(task.getId());
            DownloadResponse.Builder builder = toResponseBuilder(task);

            // The error mapping also receives the file that the file store resolves from the
            // task's file name.
            int endType = DownloadFileUtils.mapDownloadError(context, cause, realCause, DownloadManager.getInstance().getFileStore().isFileStored(task.getFilename()));
            builder.eventType(5)
                    .endType(endType)
                    .endTime(System.currentTimeMillis())
                    .realException(realCause);

            // For this exception type the task record is removed before the listener hears of the
            // failure.
            if (realCause instanceof SQLiteException) {
                deleteTaskRecord(String.valueOf(task.getId()));
            }

            if (listener != null) {
                listener.onTaskEnd(builder.build());
            }
        }

        @Override
        public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator store) {

        }
    }
}
