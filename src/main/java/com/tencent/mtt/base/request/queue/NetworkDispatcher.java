/*
 * A worker thread that takes the highest-priority Task from the RequestQueue's network queue,
 * drops cancelled ones, runs the rest, and either schedules a retry or passes the result on.
 * Results go to the Delivery when one was given; otherwise they are delivered and finished on this
 * thread. Each dispatch resets the task's stats, then records wait time, a per-thread sequence
 * number, the pending count and the execute time.
 */
package com.tencent.mtt.base.request.queue;

import android.os.Process;

import com.tencent.common.http.HttpResponse;
import com.tencent.mtt.base.task.Task;

public class NetworkDispatcher extends Thread {
    /** The queue of request to service. */
    private final RequestQueue mQueue;

    /** Used for telling us to die. */
    private volatile boolean mQuit = false;

    /** For generating monotonically-increasing sequence numbers for requests. */

    private long mSequenceNumber = 0;

    private final Delivery mDelivery;

    public NetworkDispatcher(RequestQueue queue, Cache cache, Delivery delivery, String name) {
        super("network_dispatcher_" + name);
        mQueue = queue;
        mDelivery = delivery;
    }

    /**
     * Setting the flag before interrupting lets run() tell a quit apart from a stray interrupt
     * while it is blocked in take().
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            Task request = null;
            try {
                // Get a request from the queue.
                request = mQueue.getNetworkQueue().take();
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                continue;
            }

            // Computed from the queuedTime set in RequestQueue.add, before the fresh Stats below
            // replaces it, so the value is carried over.
            long waitTime = System.currentTimeMillis() - request.stats.queuedTime;

            if (request.isCanceled()) {
                request.finish("network-discard-cancelled");
                continue;
            }

            HttpResponse response = null;
            mSequenceNumber++;
            request.stats = new Task.Stats();
            request.stats.sequence = mSequenceNumber;
            request.stats.waitTime = waitTime;
            request.stats.pendingCount = mQueue.getCurrentRequestCount();

            long st = System.currentTimeMillis();
            response = request.execute();
            request.stats.executeTime = System.currentTimeMillis() - st;

            // retryDelayed finishes the task and re-adds it after 2000 ms, so no result is
            // delivered for this attempt.
            if (request.shouldRetry()) {
                mQueue.retryDelayed(request, 2000);
                continue;
            }

            if (mDelivery != null) {
                request.stats.postTime = System.currentTimeMillis();
                mDelivery.postResponse(request, response);
            }
            else {
                st = System.currentTimeMillis();
                request.deliverResult(request.result);
                request.stats.deliverTime = System.currentTimeMillis() - st;
                request.finish("done");
            }
        }
    }
}
