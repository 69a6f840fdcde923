package com.renvozo.grace.http.callback;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.base.HttpCallback;
import com.renvozo.grace.http.utils.DownloadDatabase;
import com.renvozo.grace.http.utils.FileUtils2;
import com.renvozo.grace.http.utils.HttpLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Http Callback on File write. support for break point continuingly
 */
public abstract class FileCallback extends HttpCallback {
    private static final String TAG = FileCallback.class.getSimpleName();
    private String mFileSavePath = "";
    /**
     * 1024 * 256 = 262144 bytes per read, unless setBufferSize changes it.
     */
    private static final int BUFFER_SIZE = 1024 * 256;
    /**
     * Default size used when a stored record lacks a file size.
     */
    private static final long INVALD_FILE_SIZE = -1;
    private int mBufferSize = BUFFER_SIZE;

    /**
     * Constructor, init the File save path
     * @param fileSavePath path to save file
     */
    public FileCallback(String fileSavePath) {
        this.mFileSavePath = fileSavePath;
        HttpLogger.logger.d(TAG, "fileSavePath: " + fileSavePath);
    }

    /**
     * Gets the file save path
     * @return the fileSavePath
     */
    public String getFileSavePath() {
        return mFileSavePath;
    }

    /**
     * Changes the IO buffer size.
     * @param buffSize Buffer size (bytes)
     */
    public void setBufferSize(int buffSize) {
        // The buffer is allocated once per response, so a new size applies from the next download.
        this.mBufferSize = buffSize;
    }

    /**
     * Gets the IO buffer size.
     * @return int,the buffer size
     */
    public int getBufferSize() {
        return mBufferSize;
    }

    /**
     * Override this method to receive when the stream start to write.
     * @param fileSize file's size
     * @param contentLength response body size
     */
    public abstract void onWriteStart(long fileSize, long contentLength);

    /**
     * Override this method to obtain the IO write size event.
     * @param fileSize file's size.
     * @param contentLength length of response body size
     * @param write the written size.
     */
    public abstract void onWirte(long fileSize, long contentLength, long write);

    /**
     * Override this method to receive when the writing has finished.
     * @param fileSize file's size.
     * @param contentLength length of response body size
     * @param write the written size.
     */
    public abstract void onWriteFinish(long fileSize, long contentLength, long write);

    /**
     * Override onException to receive any possible error during your IO write.
     * @param request the http request indicated the url
     * @param exception the exception instance
     * @param errorCode the response http errorCode
     */
    public abstract void onException(HttpRequest request, int errorCode, Exception exception);

    @Override
    public final void handleException(HttpRequest request, Exception e) {
        onException(getRequest(), -1, e);
    }

    @Override
    public final void handleResponse(HttpResponse response) {
        // Checks any stored progress for this URL, seeks the save file to the stored offset, and
        // appends each chunk while recording the new offset. The record is dropped once the stored
        // write equals the stored size.
        Response res = response.getResponse();
        RandomAccessFile raf = null;
        long write = 0;
        boolean finish = true;
        if (res.isSuccessful()) {
            long httpFileSize = parserFileSize(res);
            long httpContentLength = res.body().contentLength();
            HttpLogger.logger.d(TAG, "[httpFileSize/httpContentLength][" + httpFileSize + "/" + httpContentLength + "]");
            // The context comes from HttpRequest.attachContext. Without that call, a null context
            // is passed here.
            DownloadDatabase db = new DownloadDatabase(getRequest().getContext());
            long record = 0;
            if (db != null) {
                JSONObject object = db.findTask(response.getRequestUrl());
                if (object == null) {//没有记录  存数据库
                    // A first download stores the reported size and an offset of 0.
                    db.saveTask(response.getRequestUrl(), httpFileSize, 0);
                } else {//有记录 判断文件大小
                    long recordOfFileSize = object.optLong("filesize", 0);
                    record = object.optLong("write", 0);
                    HttpLogger.logger.d(TAG, "[recordOfFileSize/recordOfWrite][" + recordOfFileSize + "/" + record + "]");

                    String resson = null;
                    // Order matters: an offset beyond the stored size is checked first, then the
                    // sizes. With a stored offset of 0 and a stored size of -1, the first check
                    // already fires.
                    if (record > recordOfFileSize) {
                        resson = "recordOfWrite is Large than recordOfFileSize";
                    } else if (recordOfFileSize != httpFileSize) {
                        resson = "recordOfWrite is not equal httpFileSize";
                    } else if (recordOfFileSize < 0) {
                        resson = "recordOfFileSize is invalid";
                    } else if (httpFileSize < 0) {
                        resson = "httpFileSize is invalid";
                    }

                    // Any reason drops the record, releases the database and closes the response
                    // before reporting. A retry therefore starts from offset 0.
                    if (!TextUtils.isEmpty(resson)) {
                        db.deleteTask(response.getRequestUrl());
                        db.release();
                        close(res);
                        onException(getRequest(), res.code(), new Exception("FileCallBackException["
                                + resson + "][httpFileSize/httpContentLength/recordOfFileSize/recordOfWrite]["
                                + httpFileSize
                                + "/" + httpContentLength
                                + "/" + recordOfFileSize
                                + "/" + record + "]"));
                        return;
                    }
                }

            }
            byte[] buff = new byte[this.getBufferSize()];
            try {//以下是下载的核心代码
                int len = 0;
                checkSaveFile();
                // The file is created first if missing. "rw" mode keeps existing bytes up to the
                // stored offset, so resumed data lands after them.
                raf = new RandomAccessFile(new File(getFileSavePath()), "rw");
                raf.setLength(record);
                // For a new task the offset is 0. Otherwise writing continues where the stored
                // write count left off.
                raf.seek(record);
                HttpLogger.logger.d(TAG, "RandomAccessFile Seek to :" + record);
                onWriteStart(httpFileSize, httpContentLength);
                // write counts only this session's bytes, while the database gets write + record,
                // the absolute offset. With record 1000 and two full 262144-byte reads, it stores
                // 1000 + 524288 = 525288.
                while ((len = res.body().source().read(buff)) > 0) {//循环读入
                    raf.write(buff, 0, len);
                    write += len;
                    if (db != null) {
                        db.updateTask(response.getRequestUrl(), httpFileSize, write + record);
                    }
                    onWirte(httpFileSize, httpContentLength, write);
                }
            } catch (FileNotFoundException e) {
                finish = false;
                onException(getRequest(), res.code(), e);
            } catch (IOException e) {
                finish = false;
                onException(getRequest(), res.code(), e);
            } finally {
                // Runs after both success and failure: the response is closed first, then the
                // file. A failure closing the file also clears finish.
                close(res);//关闭http连接 文件流
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        finish = false;
                        onException(getRequest(), res.code(), e);
                    }
                }
                if (db != null) {
                    JSONObject object = db.findTask(response.getRequestUrl());
                    if (object != null) {
                        long recordOfFileSize = object.optLong("filesize", INVALD_FILE_SIZE);
                        // The write default is -2, one below the size default, so a record missing
                        // either field never counts as complete.
                        long recordOfWrite = object.optLong("write", INVALD_FILE_SIZE - 1);
                        // Only a complete record is removed. A partial one stays so the next
                        // attempt can resume.
                        if (recordOfFileSize == recordOfWrite) {
                            HttpLogger.logger.d(TAG, "File Download Finish : " + response.getRequestUrl());
                            db.deleteTask(response.getRequestUrl());
                        }
                    }
                    db.release();
                }
                // finish stays true whenever no exception was caught. onWriteFinish therefore also
                // fires when the stream ended before the stored size was reached.
                if (finish) {
                    onWriteFinish(httpFileSize, httpContentLength, write);
                }
            }
        } else {
            close(res);
            // The response is closed, and the same code value appears both in the message and as
            // errorCode.
            onException(getRequest(), res.code(), new Exception("statusCode is : " + res.code()));
        }

    }

    private void close(Response res) {
        if (res != null) {
            try {
                res.close();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * 解析HttpRespone头文件中的文件大小.
     * @param res the http response
     * @return file size. the file size
     */
    private long parserFileSize(Response res) {
        long ret = -1;
        // When this Range lookup finds a value, the total size is taken from the Content-Range
        // text after "/". For example, "bytes 500-999/1000" gives 1000.
        if (res.request().header("Range") != null) {
            //使用了断点续传.这时候Content-Length不代表文件大小了.
            String range = res.header("Content-Range");
            if (range != null && range.contains("/")) {
                // A non-numeric total such as "*" makes Long.valueOf throw NumberFormatException,
                // which this method does not catch.
                ret = Long.valueOf(range.substring(range.indexOf("/") + 1, range.length()));
            }
        } else {
            String len = res.header("Content-Length");
            if (len != null) {
                // Otherwise Content-Length is taken as the file size. If that header is absent, -1
                // is returned.
                ret = Long.valueOf(len);
            }
        }
        return ret;
    }

    /**
     * 检查文件是否存在,如果没有则初始创建.
     */
    private void checkSaveFile() throws IOException {
        if (!FileUtils2.exists2(getFileSavePath())) {//检测文件是否存在，不存在则创建
            FileUtils2.createFile(getFileSavePath());
        }
    }

}
