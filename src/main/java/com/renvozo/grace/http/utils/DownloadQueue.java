/*
 * Runs downloads from a ready list, with at most maxRunning active at once. enqueue records a
 * request with its tag. schedule, pause and each finished or failed task call promote, which moves
 * ready requests to the running list and starts them through DownloadManager2 with a FileCallback.
 * That callback forwards progress to the abstract hooks, and on finish or failure it frees the
 * slot and promotes the next request. List changes are synchronized on the instance.
 */
package com.renvozo.grace.http.utils;

import android.content.Context;

import com.renvozo.grace.http.DownloadManager2;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.FileCallback;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public abstract class DownloadQueue {

    private static final String TAG = DownloadQueue.class.getSimpleName();

    private Context context;
    private int maxRunning = 1;
    private LinkedList<HttpRequest> readyQueue = new LinkedList<HttpRequest>();
    private LinkedList<HttpRequest> runningQueue = new LinkedList<HttpRequest>();
    /**
     * Maps each request to the tag given at enqueue, which startTask uses as the file path.
     * Entries stay after cancel, reset or finish.
     */
    private LinkedHashMap<HttpRequest, String> taskTags = new LinkedHashMap<HttpRequest, String>();

    public DownloadQueue(Context context, int max) {
        this.context = context;
        this.maxRunning = max;
    }

    public synchronized void enqueue(HttpRequest request, String tag) {
        readyQueue.add(request);
        taskTags.put(request, tag);
    }

    /**
     * pause moves a running request back to readyQueue, so this removal is what keeps a cancelled
     * request from running again.
     */
    public synchronized void cancel(HttpRequest request) {
        pause(request);
        readyQueue.remove(request);
    }

    /**
     * pauseAll refills readyQueue with the running requests, and clear then drops them as well, so
     * nothing is left to promote.
     */
    public synchronized void reset() {
        pauseAll();
        readyQueue.clear();
        runningQueue.clear();
    }

    public synchronized void schedule() {
        promote();
    }

    /**
     * A request that is only ready is removed and stays out until it is enqueued again. A running
     * one is released and requeued at the back.
     */
    public synchronized void pause(HttpRequest request) {
        if (readyQueue.contains(request)) {
            readyQueue.remove(request);
        }
        if (runningQueue.contains(request)) {
            request.release();
            runningQueue.remove(request);
            promote();
            // The cancelled request goes to the back of readyQueue after the free slot is
            // refilled, so only a later promote may start it again.
            readyQueue.add(request);
            return;
        }
        promote();
    }

    /**
     * Does not call promote, so the moved requests wait for the next schedule.
     */
    public synchronized void pauseAll() {
        Iterator<HttpRequest> it = runningQueue.iterator();
        while (it.hasNext()) {
            HttpRequest request = it.next();
            request.release();
            readyQueue.add(request);
            it.remove();
        }
    }

    private synchronized void promote() {
        do {
            // With maxRunning = 2 and two requests running, nothing starts until onTaskFinished or
            // onTaskFailed removes one.
            if (runningQueue.size() >= maxRunning) {
                HttpLogger.logger.d(TAG, "strike running list : " + runningQueue.size());
                break;
            }
            if (readyQueue.isEmpty()) {
                HttpLogger.logger.d(TAG, "ready list is empty.");
                break;
            }

            Iterator<HttpRequest> it = readyQueue.iterator();
            while (it.hasNext()) {
                HttpRequest request = it.next();
                final String tag = taskTags.get(request);
                // A request with a null or empty tag is dropped from the ready list instead of
                // being started, since it has no file path.
                if (tag == null || "".equals(tag)) {
                    it.remove();
                    continue;
                }
                // A request is added while size < maxRunning. So with maxRunning = 1, one
                // request runs at a time.
                if (runningQueue.size() < maxRunning) {
                    runningQueue.add(request);
                    startTask(request, tag);
                    it.remove();
                }
            }
        } while (false);
    }

    public abstract void onError(HttpRequest request, int state, Exception e) ;
    public abstract void onWriteStart2(HttpRequest request, long totalSize, long writeCount) ;
    public abstract void onWrite(HttpRequest request, long totalSize, long writeCount, long writeSize);
    public abstract void onWriteFinish2(HttpRequest request, long totalSize, long writeCount, long averageSpeed) ;
    
    /**
     * Frees the slot before onError runs, so the next request is already started when the hook is
     * called.
     */
    private synchronized void onTaskFailed(HttpRequest request, int state, Exception e) {
        runningQueue.remove(request);
        HttpLogger.logger.w(TAG, e);
        promote();
    }

    private synchronized void onTaskFinished(HttpRequest request) {
        runningQueue.remove(request);
        promote();
    }
    
    /**
     * Not synchronized itself, but called only from promote, which holds the queue lock.
     */
    private void startTask(final HttpRequest request, String filepath) {
        FileCallback fileCallback = new FileCallback(filepath) {
            @Override
            public void onException(HttpRequest failedRequest, int state, Exception e) {
                // The hooks receive the request captured here, not the one FileCallback passes in.
                DownloadQueue.this.onTaskFailed(request, state, e);
                DownloadQueue.this.onError(request, state, e);
            }
            @Override
            public void onWriteStart(long totalSize, long writeCount) {
                DownloadQueue.this.onWriteStart2(request, totalSize, writeCount);
            }
            @Override
            public void onWirte(long totalSize, long writeCount, long writeSize) {
                DownloadQueue.this.onWrite(request, totalSize, writeCount, writeSize);
            }
            @Override
            public void onWriteFinish(long totalSize, long writeCount, long averageSpeed) {
                DownloadQueue.this.onTaskFinished(request);
                DownloadQueue.this.onWriteFinish2(request, totalSize, writeCount, averageSpeed);
            }
        };
        // The tag passed in as filepath becomes the FileCallback's target; the queue's context
        // gives the download its resume record.
        request.attachContext(context);
        DownloadManager2.getInstance().enqueue(request, fileCallback);
    }
    
}
