package com.renvozo.business.ads.core.data.net.a;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.grace.http.HttpRequest;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The material download queue's base: the grace download queue (which runs the downloads through
 * DownloadManager2 with a FileCallback each) under the names MaterialDownloadQueue uses, plus the
 * list of requests added and not yet removed.
 */
abstract class DownloadQueue extends com.renvozo.grace.http.utils.DownloadQueue {

    /**
     * Mirrors the requests handed to the grace queue, so getQueue can list them. Finished
     * downloads stay listed until removed or cleared.
     */
    private final LinkedList<HttpRequest> queue = new LinkedList<>();

    DownloadQueue(int threadPoolSize) {
        super(GlobalAdConfig.getApplication(), threadPoolSize);
    }

    /**
     * Queues the request; its download is written to localPath. Nothing runs before start().
     */
    public synchronized void addRequest(HttpRequest request, String localPath) {
        queue.add(request);
        // Listed before it is enqueued, so a callback for it already finds it in the list.
        enqueue(request, localPath);
    }

    public synchronized void removeRequest(HttpRequest request) {
        queue.remove(request);
        // Also cancels the download if it is already running.
        cancel(request);
    }

    public synchronized void clearQueue() {
        queue.clear();
        reset();
    }

    /**
     * @return a copy of the requests added and not yet removed
     */
    public synchronized Queue<HttpRequest> getQueue() {
        // A copy, so callers can iterate without holding this queue's lock.
        return new LinkedList<>(queue);
    }

    /**
     * Starts queued downloads up to the thread count.
     */
    public void start() {
        // Not synchronized: it only tells the grace queue to schedule.
        schedule();
    }

    public abstract void onOutException(HttpRequest httpRequest, int returnCode, Exception exp);

    public abstract void onOutWriteStart(HttpRequest httpRequest, long size, long completeSize);

    public abstract void onOutWrite(HttpRequest httpRequest, long size, long completeSize, long speed);

    public abstract void onOutWriteFinish(HttpRequest httpRequest, long size, long completeSize, long speed);

    @Override
    public void onError(HttpRequest request, int state, Exception e) {
        // The grace callbacks are passed on unchanged to the onOut methods that
        // MaterialDownloadQueue implements.
        onOutException(request, state, e);
    }

    @Override
    public void onWriteStart2(HttpRequest request, long totalSize, long writeCount) {
        onOutWriteStart(request, totalSize, writeCount);
    }

    @Override
    public void onWrite(HttpRequest request, long totalSize, long writeCount, long writeSize) {
        onOutWrite(request, totalSize, writeCount, writeSize);
    }

    @Override
    public void onWriteFinish2(HttpRequest request, long totalSize, long writeCount, long averageSpeed) {
        onOutWriteFinish(request, totalSize, writeCount, averageSpeed);
    }
}
