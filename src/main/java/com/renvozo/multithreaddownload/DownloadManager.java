/*
 * Downloads files over HTTP for a caller-chosen key, with one DownloadTask per key run on a shared
 * pool, and stores each transfer's progress in DownloadDB so that query can report it later. init
 * must run before download, pause or cancel touch the pool or the records, and query calls init
 * itself. A task stays in the tasks map from download until run ends, so that map both blocks
 * duplicate keys and tells query that a download is live. pause and cancel only set a stop status
 * and cancel the HTTP call. The worker thread then notices the stop, cleans up and picks the
 * listener callback.
 */
package com.renvozo.multithreaddownload;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.renvozo.multithreaddownload.db.DownloadDB;
import com.renvozo.multithreaddownload.entity.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The download engine: runs each request on a pool of DownloadConfig's thread count, resumes a
 * partly written file with a Range request, retries a failed transfer DownloadConfig's retry count
 * times, and keeps a record per URL. Status codes are those of AppInfo.
 */
public class DownloadManager {

    /**
     * These values are stored in records and carried by DownloadException, and query rewrites the
     * stored one from live task state. STATUS_NONE (0) also serves as the stop code for cancel, so
     * stopStatus must start below zero.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_CONNECT_ERROR = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_DOWNLOAD_ERROR = 5;
    public static final int STATUS_COMPLETE = 6;
    public static final int STATUS_INSTALLED = 7;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static DownloadManager sInstance;

    /**
     * Running tasks by key. An entry lives from download until the finally block in run, so a key
     * is held by at most one task at a time.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * The application context last given to init. A later init with the same one returns at once.
     */
    private Context context;
    private DownloadConfig config;
    private ExecutorService executor;
    private OkHttpClient client;
    private DownloadDB db;

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /** Sets up the pool, the HTTP client and the records of the application context (again when it changes). */
    public synchronized void init(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity, and
        // falls back to the given context when there is none.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext == this.context) {
            return;
        }
        this.context = appContext;
        // The config, pool and client are built once per process. A different context only reopens
        // the records below.
        if (executor == null) {
            config = new DownloadConfig();
            // The thread count caps how many downloads transfer at once. Further tasks wait in the
            // pool queue, and query shows them as STATUS_WAITING.
            executor = Executors.newFixedThreadPool(config.getThreadCount());
            client = new OkHttpClient.Builder()
                    .connectTimeout(DownloadConstants.HttpConstants.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(DownloadConstants.HttpConstants.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
        }
        db = new DownloadDB(appContext);
    }

    /** Starts (or resumes) the download of request, known by key; does nothing while one with that key runs. */
    public void download(DownloadRequest request, String key, DownloadListener2 listener) {
        // The task is built before the check. When another task already holds the key, this one is
        // dropped and its listener gets no callbacks.
        DownloadTask task = new DownloadTask(request, key, listener);
        // putIfAbsent is atomic, so two concurrent calls for the same key start only one task.
        if (tasks.putIfAbsent(key, task) == null) {
            executor.execute(task);
        }
    }

    public boolean isRunning(String key) {
        return tasks.containsKey(key);
    }

    /**
     * Does nothing for a key with no task. The paused record is written by the worker when its
     * transfer stops.
     */
    public void pause(String key) {
        DownloadTask task = tasks.get(key);
        if (task != null) {
            task.stop(STATUS_PAUSED);
        }
    }

    /** Stops the download and removes its file and record. */
    public void cancel(String key) {
        // With a live task, the worker deletes the file and the record once its transfer stops.
        // Without one, both are removed here, but only if init has opened the records.
        DownloadTask task = tasks.get(key);
        if (task != null) {
            task.stop(STATUS_NONE);
        } else if (db != null) {
            DownloadInfo info = db.query(key);
            if (info != null) {
                new File(info.getPath()).delete();
                db.delete(key);
            }
        }
    }

    /** Pauses every running download. */
    public void release() {
        // Queued tasks are stopped too. When the pool finally runs one, it fails at its first
        // checkStopped and ends in onPause.
        for (DownloadTask task : tasks.values()) {
            task.stop(STATUS_PAUSED);
        }
    }

    /**
     * The record of url: status 7 when the app identity (a package name) is installed at
     * versionCode or later, 3/1 while its task runs, 4 for a transfer that no task runs any more;
     * null without a record or when a downloaded file is gone.
     */
    public DownloadInfo query(Context context, String url, String identity, int versionCode) {
        // Calling init again costs only the context comparison once the same application context
        // is set.
        init(context);
        DownloadInfo info = db.query(url);
        // An installed app outranks any record. For example, installed versionCode 12 against a
        // requested 10 gives STATUS_INSTALLED, and a missing record is replaced by a placeholder
        // with an empty name and dir and zero lengths.
        if (isInstalled(context, identity, versionCode)) {
            if (info == null) {
                info = new DownloadInfo(url, "", "", 0, 0, STATUS_INSTALLED);
            }
            info.setStatus(STATUS_INSTALLED);
            return info;
        }
        if (info == null) {
            return null;
        }
        // A finished record whose file has been deleted is dropped, so the next download starts
        // from byte 0.
        if (info.getStatus() == STATUS_COMPLETE && !new File(info.getPath()).exists()) {
            db.delete(url);
            return null;
        }
        // started is set only after the server answers with a success status, so a task that is
        // queued or still connecting shows as waiting.
        DownloadTask task = tasks.get(url);
        if (task != null) {
            info.setStatus(task.started ? STATUS_DOWNLOADING : STATUS_WAITING);
        } else if (info.getStatus() == STATUS_DOWNLOADING || info.getStatus() == STATUS_WAITING) {
            info.setStatus(STATUS_PAUSED);
        }
        return info;
    }

    /**
     * Same result as query.
     */
    public DownloadInfo queryDownloadInfo(Context context, String url, String identity, int versionCode) {
        return query(context, url, identity, versionCode);
    }

    private static boolean isInstalled(Context context, String packageName, int versionCode) {
        // A null or empty identity is never installed.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is absent. Every exception counts as not
            // installed.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode >= versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * One key's download, run on a pool thread. stop may be called from any thread, which is why
     * the fields it shares are volatile.
     */
    private class DownloadTask implements Runnable {
        private final DownloadRequest request;
        private final String key;
        private final DownloadListener2 listener;
        /**
         * Stays -1 while running. pause stores STATUS_PAUSED and cancel stores STATUS_NONE, and
         * both checkStopped and the error handling in run read this value.
         */
        private volatile int stopStatus = -1;
        private volatile boolean started;
        /**
         * The HTTP call in flight, kept so that stop can cancel a blocking execute or read.
         */
        private volatile Call call;

        DownloadTask(DownloadRequest request, String key, DownloadListener2 listener) {
            this.request = request;
            this.key = key;
            this.listener = listener;
        }

        /**
         * The status is set before the call is cancelled, so the IOException caused by cancelling
         * always finds stopStatus already set.
         */
        void stop(int status) {
            stopStatus = status;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @Override
        public void run() {
            File file = request.getFile();
            try {
                listener.onStart();
                // A complete record whose file still has the recorded length finishes at once,
                // without network access; true is passed to onFinish in that case.
                DownloadInfo record = db.query(key);
                if (record != null && record.getStatus() == STATUS_COMPLETE && file.exists()
                        && file.length() == record.getLength()) {
                    listener.onFinish(record.getLength(), true);
                    listener.onSuccess();
                    return;
                }
                // Runs retryCount + 1 attempts: with a retry count of 2, attempts 0, 1 and 2 run
                // and the third failure is rethrown. A stopped transfer is never retried, and each
                // retry resumes from the current file length.
                for (int attempt = 0; ; attempt++) {
                    try {
                        transfer(file);
                        return;
                    } catch (DownloadException e) {
                        if (stopStatus >= 0 || attempt >= config.getRetryCount()) {
                            throw e;
                        }
                    }
                }
            } catch (DownloadException e) {
                // The stop status decides the callback, not the exception's status, so a paused or
                // cancelled transfer ends in onPause or onCancel even though it surfaced as an
                // error. Runtime exceptions skip these callbacks and only reach the finally block.
                if (stopStatus == STATUS_PAUSED) {
                    listener.onPause();
                } else if (stopStatus == STATUS_NONE) {
                    file.delete();
                    db.delete(key);
                    listener.onCancel();
                } else {
                    listener.onError(e);
                }
            } finally {
                // Frees the key on every exit path, so download can start it again.
                tasks.remove(key);
            }
        }

        private void transfer(File file) throws DownloadException {
            // The resume point is the current file length, used only when the request allows
            // resuming. For example, 4096 bytes on disk sends Range bytes=4096-.
            long finished = request.isResumable() && file.exists() ? file.length() : 0;
            Request.Builder builder = new Request.Builder().url(request.getUrl());
            if (finished > 0) {
                builder.header("Range", "bytes=" + finished + "-");
            }
            Response response;
            try {
                // A stop before connecting surfaces as an IOException and so as a connect error.
                // run still reports it according to stopStatus.
                checkStopped();
                call = client.newCall(builder.build());
                response = call.execute();
            } catch (IOException e) {
                throw new DownloadException(STATUS_CONNECT_ERROR, e);
            }
            ResponseBody body = response.body();
            // isSuccessful accepts only 2xx codes. Any other status, such as 416 for a range past
            // the end, is a connect error and may be retried.
            if (!response.isSuccessful() || body == null) {
                response.close();
                throw new DownloadException(STATUS_CONNECT_ERROR, "HTTP " + response.code());
            }
            // Only 206 means the server honoured the Range header. A 200 carries the whole file,
            // so finished drops to 0 and the file is overwritten rather than appended to.
            boolean append = response.code() == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                finished = 0;
            }
            // The total is the bytes already on disk plus this body. For example, 4096 resumed
            // plus a 6000-byte body gives 10096. An unknown body length gives -1, and the percent
            // then stays 0.
            long total = body.contentLength() < 0 ? -1 : finished + body.contentLength();
            listener.onTotalLength(total);
            started = true;
            File dir = file.getParentFile();
            // The record's dir is the parent path, or empty for a bare file name.
            DownloadInfo info = new DownloadInfo(key, file.getName(), dir == null ? "" : dir.getPath(), total, finished, STATUS_DOWNLOADING);
            db.save(info);
            InputStream in = body.byteStream();
            OutputStream out = null;
            int percent = -1;
            try {
                if (dir != null) {
                    dir.mkdirs();
                }
                out = new FileOutputStream(file, append);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    finished += len;
                    // Checked after every write, so a stop takes effect within one 8192-byte
                    // buffer.
                    checkStopped();
                    // Uses integer percent: 5048 of 10096 gives 50. onProgress fires only when the
                    // percent changes, and it receives the size of the last chunk as the second
                    // argument.
                    int newPercent = total > 0 ? (int) (finished * 100 / total) : 0;
                    if (newPercent != percent) {
                        percent = newPercent;
                        listener.onProgress(finished, len, percent);
                    }
                }
                out.close();
                out = null;
            } catch (IOException e) {
                // A read or write failure, or a stop, saves the bytes written so far as paused, so
                // a later transfer resumes from the file length.
                db.save(new DownloadInfo(key, info.getName(), info.getDir(), total, finished, STATUS_PAUSED));
                throw new DownloadException(STATUS_DOWNLOAD_ERROR, e);
            } finally {
                // The response is always closed here. out is closed only on the failure path,
                // because the success path has already closed it and set it to null.
                response.close();
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // On success the final byte count becomes both the length and finished, which is the
            // length that the completion check in run compares with the file.
            db.save(new DownloadInfo(key, info.getName(), info.getDir(), finished, finished, STATUS_COMPLETE));
            listener.onFinish(finished, false);
            listener.onSuccess();
        }

        private void checkStopped() throws IOException {
            // Thrown as an IOException so that a stop takes the same catch paths as a network
            // failure.
            if (stopStatus >= 0) {
                throw new IOException("stopped");
            }
        }
    }
}
