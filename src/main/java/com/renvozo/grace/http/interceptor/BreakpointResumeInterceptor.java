/*
 * Resumes interrupted downloads by rewriting outgoing OkHttp requests that match a registered
 * task. A caller registers a task with its temporary file path through addTask, and intercept
 * later finds it by exact URL when the request runs. If the request carries the RFBP marker but no
 * Range header, tryModifyRangeHeader checks the saved download record and the temp file length.
 * When they agree, the marker is replaced with a "bytes=N-" Range header. A matched task is
 * removed whichever branch runs, so one registration affects one request, and the map is only
 * touched under the instance lock.
 */
package com.renvozo.grace.http.interceptor;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.utils.DownloadDatabase;
import com.renvozo.grace.http.utils.FileUtils2;
import com.renvozo.grace.http.utils.HttpLogger;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 断点续传拦截器
 */
public class BreakpointResumeInterceptor implements Interceptor {

    /**
     * 任务携带正确RANGE头域的标识<br>
     * 只有含有该头域的请求才可能实现断点续传
     */
    public static final String RFBP_HEADER = "RFBP";

    /**
     * 请求携带的RANGE头域
     */
    public static final String RANGE_HEADER = "Range";

    private static final String TAG = BreakpointResumeInterceptor.class.getSimpleName();

    // 任务以及其临时文件
    private LinkedHashMap<HttpRequest, String> tasks = new LinkedHashMap<HttpRequest, String>();

    /**
     * Must be called before the request enters the chain, because the lookup happens only at
     * interception time; registering a key already present replaces its path.
     */
    public synchronized void addTask(HttpRequest task, String filePath) {
        tasks.put(task, filePath);
    }

    private synchronized void removeTask(HttpRequest task) {
        tasks.remove(task);
    }

    /**
     * Linear scan in insertion order comparing OkHttp's rendering of the URL with task.getUrl() by
     * exact string equality, so the first registered task for a URL wins and null means no task
     * matched.
     */
    private synchronized HttpRequest findTask(Request request) {
        for (Map.Entry<HttpRequest, String> entry : tasks.entrySet()) {
            HttpRequest task = entry.getKey();
            if (request.url().toString().equals(task.getUrl()))
                return task;
        }
        return null;
    }

    private synchronized String getFilePath(HttpRequest task) {
        return tasks.get(task);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        // A null task means the request was never registered, and it passes through untouched.
        HttpRequest task = findTask(request);

        // 对于非断点续传的文件，直接交由下一个拦截器去请求网络
        if (task == null) {
            HttpLogger.logger.d(TAG, HttpLogger.getThreadTag() + "Chain no task in map: " + request.url());
            response = chain.proceed(request);
        }
        // 含RFBP头域，无Range头域，添加Range头域并请求结果
        else if (!TextUtils.isEmpty(request.header(RFBP_HEADER))) {
            // A Range header set by the caller is kept as is and the task is dropped without
            // consulting the record.
            if (!TextUtils.isEmpty(request.header(RANGE_HEADER))) {
                HttpLogger.logger.d(TAG, HttpLogger.getThreadTag() + "Chain arrive a RFBP request but Range has value :" +
                        request.url() + "  Range:" + request.header(RANGE_HEADER));
                removeTask(task);
                response = chain.proceed(request);
            } else {
                String filePath = getFilePath(task);
                // Besides building the header, this call may delete the temp file and the stored
                // record, so a failed check leaves the download to start from byte zero.
                String header = tryModifyRangeHeader(task, filePath);
                // 使用本地文件实现断点续传
                if (!TextUtils.isEmpty(header)) {
                    Request.Builder builder = request.newBuilder();
                    // 移除断点续传标识头域并设置Range头域
                    builder.removeHeader(RFBP_HEADER);
                    builder.header(RANGE_HEADER, header);
                    // Removed before proceeding, so a later request for the same URL goes through
                    // unchanged unless it is registered again.
                    removeTask(task);
                    HttpLogger.logger.d(TAG, HttpLogger.getThreadTag() + "Chain a RFBP request success : " + request.url());
                    response = chain.proceed(builder.build());
                }
                // 不满足断点续传条件，直接执行
                else {
                    HttpLogger.logger.d(TAG, HttpLogger.getThreadTag() + "Chain arrive a RFBP request but Range modify nothing :" +
                            request.url());
                    removeTask(task);
                    response = chain.proceed(request);
                }
            }
        }
        // 不含RFBP头域，不处理
        else {
            HttpLogger.logger.d(TAG, HttpLogger.getThreadTag() + "Chain arrive a NO-RFBP request : " + request.url());
            removeTask(task);
            response = chain.proceed(request);
        }

        return response;
    }

    /**
     * 判断任务是否符合断点续传的情形，校验机制如下：
     * 1、任务在数据库中存在记录
     * 2、记录的文件总大小大于0且大于已写入大小
     * 3、临时文件的大小和记录的已写入大小一致
     *
     * @param task     下载任务
     * @param filePath 临时文件路径
     * @return 续传的Range头域值，不满足条件时为空字符串
     */
    private String tryModifyRangeHeader(HttpRequest task, String filePath) {
        // An empty string is the signal for no resume, and callers test it with TextUtils.isEmpty.
        String header = "";
        // 校验空指针
        if (task == null || TextUtils.isEmpty(task.getUrl()) || TextUtils.isEmpty(filePath)) {
            HttpLogger.logger.d(TAG, HttpLogger.getThreadTag() + "tryModifyRequestRangeHeader no helper request is not breakpoint resume");
        } else {
            DownloadDatabase helper = new DownloadDatabase(task.getContext());
            if (helper == null) {
                // 删除临时文件
                FileUtils2.delete(filePath);
                HttpLogger.logger.d(TAG, HttpLogger.getThreadTag() + "tryModifyRequestRangeHeader no helper request is not breakpoint resume");
            } else {
                JSONObject jsonObject = helper.findTask(task.getUrl());
                // 如果该记录不存在，均不满足续传条件
                if (jsonObject != null && jsonObject.has("filesize") && jsonObject.has("write")) {
                    long fileSize = jsonObject.optLong("filesize", 0);
                    long write = jsonObject.optLong("write", 0);
                    // For example, with filesize 1000, write 400 and a 400-byte temp file, the
                    // header becomes "bytes=400-". A 390-byte file or write equal to 1000 fails
                    // the check, and both the record and the file are deleted.
                    HttpLogger.logger.d(TAG, HttpLogger.getThreadTag() + "tryModifyRequestRangeHeader query in record [FileSize/Write][" + fileSize + "/" + write + "]");
                    // 记录的总大小必须大于0且大于已写入大小，临时文件大小和已写入大小保持一致
                    if (fileSize > write && fileSize > 0 && FileUtils2.length(filePath) == write) {
                        // 校验通过,设置续传Header并返回
                        header = "bytes=" + write + "-";
                        HttpLogger.logger.d(TAG, HttpLogger.getThreadTag() + "tryModifyRequestRangeHeader url : " + task.getUrl() + " the header is : " + header);
                    } else {
                        // 记录无效,删除该记录，重新下载
                        helper.deleteTask(task.getUrl());
                        // 删除临时文件
                        FileUtils2.delete(filePath);
                        HttpLogger.logger.w(TAG, HttpLogger.getThreadTag() + "tryModifyRequestRangeHeader find the record error or file error, delete it : " + task.getUrl());
                    }
                } else {
                    // 删除临时文件
                    FileUtils2.delete(filePath);
                    HttpLogger.logger.d(TAG, HttpLogger.getThreadTag() + "tryModifyRequestRangeHeader no record request is not breakpoint resume");
                }
            }
        }
        // Returns "" on every failure path and the Range value only when all three checks pass.
        return header;
    }
}
