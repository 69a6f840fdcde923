/*
 * Persists download tasks and their progress through a content provider. As a DownloadCallback, it
 * turns task lifecycle events into rows of the cache_response table, keyed by file name. A submit
 * event writes a row that adds request-only fields such as MIME type, hide flags and serialized
 * headers. Resume, progress and end events update that row, and removal deletes it in one batch.
 * The load methods query synchronously and rebuild DownloadResponse objects in readResponses,
 * which prefers OkDownload's breakpoint data for offsets. resolveFileName keeps a per-name counter
 * in file_name_map so that repeated names get a numbered suffix.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.data.DownloadProvider;
import com.renvozo.mobile.browser.lib.download.consumer.db.AsyncContentResolver;
import com.renvozo.mobile.browser.lib.download.consumer.db.CursorIdentityMapper;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.BatchCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.InsertCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.UpdateCallback;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadFileUtils;
import com.renvozo.mobile.browser.lib.common.util.IoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载任务信息的持久类，将任务以及对应的下载情况缓存到Provider中
 */
class DownloadResponseStore implements DownloadCallback {

    /**
     * Single wrapper for all provider access. The load methods and the lookup in resolveFileName
     * read synchronously, while event writes go through async update or batch calls whose
     * callbacks are empty, so their results are not acted on here.
     */
    private AsyncContentResolver database;

    DownloadResponseStore(Context context) {
        this.database = new AsyncContentResolver(context);
    }

    /**
     * 记录新创建的下载任务
     * @param request {@link DownloadRequest}
     * @param response {@link DownloadResponse}
     */
    @Override
    public void onTaskEvent(DownloadRequest request, DownloadResponse response) {
        // The response supplies offsets and identity columns; the request supplies the columns
        // only it knows.
        ContentValues values = toContentValues(response);
        values.put("mime_type", request.getMimeType());
        // start_time is taken at the moment the event is stored, not from the response.
        values.put("start_time", System.currentTimeMillis());
        values.put("total_length", request.getTotalLength());
        values.put("hide_list", request.isHideList());
        values.put("hide_notification", request.isHideNotification());
        // Headers are stored as one serialized string and turned back into a map by
        // DownloadFileUtils.deserializeMap in readResponses.
        values.put("header", DownloadFileUtils.serializeMap(request.getHeaders()));
        values.put("total_length", request.getTotalLength());
        insertResponse(values);
    }

    @Override
    public void onTaskResumeRequested(DownloadResponse response) {
    }

    @Override
    public void onTasksRemoved(final List<DownloadResponse> responses, final int eventType) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // Each response becomes one delete of the cache_response rows matching its file name, so
        // every row sharing that name is deleted.
        for (DownloadResponse response : responses) {
            String fileName = response.getFileName();
            ContentProviderOperation operation = ContentProviderOperation.newDelete(database.insertUri(
                    DownloadProvider.CONTENT_URI, "cache_response"))
                    .withSelection("file_name = ?", new String[] {fileName})
                    .build();
            operationList.add(operation);
        }
        // Skips the provider call when there is nothing to delete; otherwise all deletes run as
        // one asynchronous batch whose result is ignored.
        if (operationList.size() > 0) {
            database.applyBatchAsync(DownloadProvider.CONTENT_URI, operationList, new BatchCallback() {
                @Override
                public void onBatchApplied(ContentProviderResult[] results) {

                }
            });
        }
    }

    @Override
    public void onTaskPaused(DownloadResponse response) {

    }

    @Override
    public void onTaskResumed(DownloadResponse response) {
        // Marks the row as running again and clears any earlier end type with -1, while also
        // refreshing offsets and identity columns from the response.
        ContentValues values = toContentValues(response);
        values.put("running", 1);
        values.put("end_type", -1);
        updateByFileName(values, response.getFileName());
    }

    @Override
    public void onTaskProgress(DownloadResponse response) {
        ContentValues values = toContentValues(response);
        // A progress event sets end_type to -1 but leaves the running flag as it was.
        values.put("end_type", -1);
        updateByFileName(values, response.getFileName());
    }

    @Override
    public void onTaskEnd(DownloadResponse response) {
        // Only end type 0 stamps end_time. End type 6 leaves the running flag untouched, while
        // every other end type clears it. For example, endType 0 writes end_time and running 0,
        // while endType 6 writes neither.
        ContentValues values = toContentValues(response);
        int endType = response.getEndType();
        if (endType == 0) {
            values.put("end_time", System.currentTimeMillis());
        }
        if (endType != 6) {
            values.put("running", 0);
        }
        values.put("end_type", endType);
        updateByFileName(values, response.getFileName());
    }

    /**
     * 解析此文件名，如在数据库中已存在同样名称的文件名，需要为该文件新建名称编号
     * @param fileName 提交过来的原始文件名称
     * @return 解析后的文件名称
     */
    public String resolveFileName(String fileName) {
        // When the DownloadManager is not active, the name is returned unchanged and nothing is
        // read or written.
        if (DownloadManager.getInstance().isActive()) {
            // Looks up at most one file_name_map row for the exact requested name; its
            // file_name_index is the value stored there by an earlier call.
            Cursor cursor = database.querySync(DownloadProvider.CONTENT_URI,
                    "file_name_map",
                    null,
                    "file_name = ?",
                    new String[] {fileName},
                    null,
                    null,
                    null,
                    "1",
                    new CursorIdentityMapper());

            String resolvedName = fileName;
            // With no matching row, the name stays as given and index 0 is recorded.
            int index = 0;
            if (cursor != null && cursor.moveToNext()) {
                // The new number is one past the stored index and goes before the last dot. With
                // stored index 2, "report.pdf" becomes "report-3.pdf", ".profile" (dot at 0)
                // becomes "3.profile", and "readme" becomes "readme-3".
                index = cursor.getInt(cursor.getColumnIndex("file_name_index")) + 1;
                int position = fileName.lastIndexOf(".");
                if (position == 0) {
                    resolvedName = index + fileName;
                } else if (position > 0) {
                    resolvedName = fileName.substring(0, position) + "-" + index + fileName.substring(position, fileName.length());
                } else {
                    resolvedName = fileName + "-" + index;
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            DownloadFileStore fileStore = DownloadManager.getInstance().getFileStore();
            // If the chosen name is locked in the file store, the store picks a free name starting
            // from the original name and index, and its index replaces the computed one.
            if (fileStore.isFileLocked(resolvedName)) {
                Pair<String, Integer> pair = fileStore.findAvailableName(fileName, index);
                resolvedName = pair.first;
                index = pair.second;
            }

            // Records the index actually used against the original name, so the next call for the
            // same name counts on from it.
            ContentValues values = new ContentValues(2);
            values.put("file_name", fileName);
            values.put("file_name_index", index);
            database.updateAsync(DownloadProvider.CONTENT_URI, "file_name_map",
                    values, new InsertCallback() {
                        @Override
                        public void onInserted(long inserted) {

                        }
                    }, false);

            return resolvedName;
        }
        return fileName;
    }

    /**
     * 加载running标记为1的下载任务
     * @return {@link DownloadResponse}
     */
    public List<DownloadResponse> loadRunningResponses() {
        // Selects rows whose running column is 1, as set by onTaskResumed and cleared by onTaskEnd
        // or resetRunningState.
        Cursor cursor = database.querySync(DownloadProvider.CONTENT_URI,
                                           "cache_response",
                                           null,
                                           "running= ?",
                                           new String[] {"1"},
                                           null,
                                           null,
                                           null,
                                           null,
                                           new CursorIdentityMapper());
        return readResponses(cursor);
    }

    /**
     * 将数据库中running标记为1的任务重置为0
     */
    public void resetRunningState() {
        // Clears running on every row still marked 1, asynchronously; rows with other values are
        // untouched.
        ContentValues values = new ContentValues(1);
        values.put("running", 0);
        database.updateAsyncWithMapper(DownloadProvider.CONTENT_URI,
                "cache_response",
                values,
                "running= ?",
                new String[] {"1"},
                new UpdateCallback() {
                    @Override
                    public void onUpdated(int count) {
                    }
                }, true);
    }

    /**
     * 查询end_type不为0的下载任务
     * @return {@link DownloadResponse}
     */
    public List<DownloadResponse> loadFinishedResponses() {
        // end_type -1, set on resume and on progress, also counts as not 0 and is included.
        Cursor cursor = database.querySync(DownloadProvider.CONTENT_URI,
                "cache_response",
                null,
                "end_type!= ?",
                new String[] {String.valueOf(0)},
                null,
                null,
                null,
                null,
                new CursorIdentityMapper());
        return readResponses(cursor);
    }

    /**
     * 根据{@code fileName}查询下载任务
     * @param fileName 文件名称
     * @return {@link DownloadResponse}
     */
    public List<DownloadResponse> loadResponsesByFileName(String fileName) {
        // Matches the file name exactly, so the list holds one response for each row that carries
        // that name.
        Cursor cursor = database.querySync(DownloadProvider.CONTENT_URI,
                "cache_response",
                null,
                "file_name= ?",
                new String[] {fileName},
                null,
                null,
                null,
                null,
                new CursorIdentityMapper());
        return readResponses(cursor);
    }

    /**
     * 查询所有下载任务
     * @return {@link DownloadResponse}
     */
    public List<DownloadResponse> loadAllResponses() {
        // No selection, so every cache_response row is returned.
        Cursor cursor = database.querySync(DownloadProvider.CONTENT_URI,
                "cache_response",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                new CursorIdentityMapper());
        return readResponses(cursor);
    }

    /**
     * Builds one DownloadResponse per cursor row and then closes the cursor; a null cursor yields
     * an empty list.
     */
    private List<DownloadResponse> readResponses(Cursor cursor) {
        List<DownloadResponse> responses = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String totalOffsetText = cursor.getString(cursor.getColumnIndex("total_offset"));
                String totalLengthText = cursor.getString(cursor.getColumnIndex("total_length"));
                String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                String requestId = cursor.getString(cursor.getColumnIndex("request_id"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String path = cursor.getString(cursor.getColumnIndex("parent_path"));
                String startTimeText = cursor.getString(cursor.getColumnIndex("start_time"));
                String endTimeText = cursor.getString(cursor.getColumnIndex("end_time"));
                int mobileEnable = cursor.getInt(cursor.getColumnIndex("mobile_enable"));
                int running = cursor.getInt(cursor.getColumnIndex("running"));
                int endType = cursor.getInt(cursor.getColumnIndex("end_type"));
                int hideList = cursor.getInt(cursor.getColumnIndex("hide_list"));
                int hideNotification = cursor.getInt(cursor.getColumnIndex("hide_notification"));
                String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                String headerSerializableString = cursor.getString(cursor.getColumnIndex("header"));

                // OkDownload's breakpoint record for the same url, folder and name takes
                // precedence for offset and length. The stored strings are used only when no
                // record exists and both are non-empty; otherwise neither value is set here.
                com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info =
                        com.liulishuo.okdownload.StatusUtil.getCurrentInfo(url, path, fileName);
                DownloadResponse.Builder builder = new DownloadResponse.Builder();
                if (info != null) {
                    builder.totalOffset(info.getTotalOffset())
                            .totalLength(info.getTotalLength());
                } else {
                    if (!TextUtils.isEmpty(totalOffsetText) && !TextUtils.isEmpty(totalLengthText)) {
                        builder.totalOffset(Long.valueOf(totalOffsetText))
                                .totalLength(Long.valueOf(totalLengthText));
                    }
                }

                if (!TextUtils.isEmpty(startTimeText)) {
                    builder.startTime(Long.valueOf(startTimeText));
                }

                // 记录中无结束时间且状态为2时，以当前时间补写结束时间
                long endTime = 0;
                // Status comes live from OkDownload, not from the row, and
                // DownloadFileUtils.mapTaskStatus maps it to the numeric status type.
                com.liulishuo.okdownload.StatusUtil.Status status =
                        com.liulishuo.okdownload.StatusUtil.getStatus(url, path, fileName);
                int statusType = DownloadFileUtils.mapTaskStatus(status);
                if (!TextUtils.isEmpty(endTimeText)) {
                    endTime = Long.valueOf(endTimeText);
                } else if (statusType == 2) {
                    endTime =  System.currentTimeMillis();
                    updateEndTime(endTime, fileName);
                }
                builder.endTime(endTime);
                // Every loaded response gets event type -1. Flags stored as integers become true
                // only when greater than 0.
                builder.statusType(statusType)
                        .fileName(fileName)
                        .parentPath(path)
                        .url(url)
                        .mobileEnable(mobileEnable > 0)
                        .running(running > 0)
                        .endType(endType)
                        .requestId(requestId)
                        .eventType(-1)
                        .hideList(hideList > 0)
                        .hideNotification(hideNotification > 0)
                        .headers(DownloadFileUtils.deserializeMap(headerSerializableString))
                        .mimeType(mimeType);
                responses.add(builder.build());
            }
            IoUtils.closeQuietly(cursor);
        }
        return responses;
    }

    /**
     * 获取剩余未下载文件长度
     * @return 剩余未下载文件长度
     */
    public long getRemainingLength() {
        // Sums totalLength minus totalOffset over the rows whose end_type is not 0. For example,
        // rows of 1000/400 and 500/500 give 600 + 0 = 600.
        List<DownloadResponse> responses = loadFinishedResponses();
        long total = 0;
        for (DownloadResponse response : responses) {
            total += (response.getTotalLength() - response.getTotalOffset());
        }
        return total;
    }

    /**
     * Used by readResponses to persist a backfilled end time through the same asynchronous
     * file-name update.
     */
    private void updateEndTime(long endTime, String fileName) {
        ContentValues values = new ContentValues(1);
        values.put("end_time", endTime);
        updateByFileName(values, fileName);
    }

    /**
     * Deletes the rows matching both request id and file name for each entry, running the batch
     * synchronously, unlike onTasksRemoved.
     */
    private void deleteResponses(ConcurrentHashMap<String, String> map) {
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String requestId = entry.getKey();
            String fileName = entry.getValue();
            ContentProviderOperation operation =  ContentProviderOperation.newDelete(database.insertUri(
                    DownloadProvider.CONTENT_URI, "cache_response"))
                    .withSelection("request_id = ? and file_name = ?",
                            new String[] {requestId, fileName})
                    .build();
            operationList.add(operation);
        }

        if (operationList.size() > 0) {
            database.applyBatch(DownloadProvider.CONTENT_URI, operationList);
        }
    }

    /**
     * Hands the full row to updateAsync on cache_response with an empty callback, so the outcome
     * is not acted on here.
     */
    private void insertResponse(ContentValues values) {
        database.updateAsync(DownloadProvider.CONTENT_URI, "cache_response", values,
                new InsertCallback() {
                    @Override
                    public void onInserted(long insertedId) {

                    }
                }, false);
    }

    /**
     * Every update keyed by file name touches all cache_response rows with that exact name.
     */
    private void updateByFileName(ContentValues values, String fileName) {
        database.updateAsyncWithMapper(DownloadProvider.CONTENT_URI, "cache_response",
                values, "file_name= ?", new String[] {fileName},
                new UpdateCallback() {
                    @Override
                    public void onUpdated(int rows) {

                    }
                }, true);
    }

    /**
     * Offset and length are stored as text, which is why readResponses reads them with getString
     * and parses them with Long.valueOf.
     */
    private ContentValues toContentValues(DownloadResponse response) {
        ContentValues values = new ContentValues();
        values.put("total_offset", String.valueOf(response.getTotalOffset()));
        values.put("total_length", String.valueOf(response.getTotalLength()));
        values.put("file_name", response.getFileName());
        values.put("request_id", response.getRequestId());
        values.put("url", response.getUrl());
        values.put("parent_path", response.getParentPath());
        return values;
    }
}
