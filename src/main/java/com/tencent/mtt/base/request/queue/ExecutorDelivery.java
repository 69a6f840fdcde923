/*
 * Delivers finished tasks on up to four background threads that share one priority queue.
 * postResponse wraps a Task in a DeliveryTask and queues it. Each DeliveryThread takes the
 * highest-priority entry, records delivery stats, calls deliverResult and finishes the task.
 * Threads start lazily on the first post; if none could be started, delivery runs on the caller's
 * thread instead.
 */
package com.tencent.mtt.base.request.queue;

import android.os.Process;

import com.tencent.common.http.HttpResponse;
import com.tencent.mtt.base.task.Task;

import java.util.concurrent.PriorityBlockingQueue;

public class ExecutorDelivery implements Delivery
{
    final PriorityBlockingQueue<DeliveryTask> mResponseQueue = new PriorityBlockingQueue<DeliveryTask>();

    DeliveryThread[] mThreads = null;

    Object mLock = new Object();

    @Override
    public void postResponse(Task request, HttpResponse response)
    {
        postResponse(request, response, null);
    }


    public void postResponse(Task request, HttpResponse response, Runnable runnable)
    {
        boolean started = ensureThreadsStarted();
        
        DeliveryTask task = new DeliveryTask();
        task.mRequest = request;
        task.mResponse = response;
        
        // With no running thread the task is delivered here, synchronously, and no queue size is
        // recorded.
        if (started ) {
            mResponseQueue.add(task);
        }
        else {
            deliverResponse(task, null);
        }
    }
    
    /**
     * Double-checked lazy start under mLock. The array is kept if at least one thread started,
     * even when a later start threw; in that case the slots after the failure stay null.
     */
    boolean ensureThreadsStarted()
    {
        if (mThreads == null) {
            synchronized (mLock) {
                if (mThreads == null) {
                    int started = 0;
                    // 增加多个线程，支持并发。
                    try {
                        mThreads = new DeliveryThread[4];
                        
                        for (int i = 0; i < mThreads.length; i++) {
                            mThreads[i] = new DeliveryThread(mResponseQueue, "response_delivery_" + i);
                            mThreads[i].start();
                            started++;
                        }
                    }
                    catch (Throwable e)
                    {
                    }
                    
                    if (started < 1) {
                        mThreads = null;
                    }
                }
            }
        }
        
        return mThreads != null && mThreads.length > 0;
    }
    
    /**
     * deliveryDelay is set only when postTime is positive: for example, postTime 1000 and start
     * 1040 give 40 ms. deliverTime covers just deliverResult, and finish("done") runs last.
     */
    static void deliverResponse(DeliveryTask task, PriorityBlockingQueue<DeliveryTask> queue)
    {
        Task request = task.mRequest;
        long st = System.currentTimeMillis();
        if (request.stats.postTime > 0) {
            request.stats.deliveryDelay = st - request.stats.postTime;
        }
        
        if (queue != null) {
            request.stats.deliveryQueueSize = queue.size();
        }
        
        request.deliverResult(request.result);
        request.stats.deliverTime = System.currentTimeMillis() - st;
        request.finish("done");
    }
    
    static class DeliveryTask implements Comparable
    {
        Task mRequest = null;
        HttpResponse mResponse = null;
        
        @Override
        public int compareTo(Object o)
        {
            return compare((DeliveryTask) o);
        }
        
        /**
         * For example, with ordinals 2 (this) and 1 (other) the result is 1 - 2 = -1, so the
         * ordinal-2 task is taken first. With equal priorities, sequences 5 and 7 give -2, so the
         * earlier task goes first.
         */
        public int compare(DeliveryTask other)
        {
            Task.Priority left = this.mRequest.priority;
            Task.Priority right = other.mRequest.priority;

            // Requests with a higher priority ordinal are sorted to the front.
            // Equal priorities are sorted by sequence number to provide FIFO ordering.
            return left == right
                    ? this.mRequest.getSequence() - other.mRequest.getSequence()
                    : right.ordinal() - left.ordinal();
        }
    }
    
    static class DeliveryThread extends Thread
    {
        PriorityBlockingQueue<DeliveryTask> mQueue = null;
        private volatile boolean mQuit = false;
        
        public DeliveryThread(PriorityBlockingQueue<DeliveryTask> queue, String name)
        {
            super(name);
            mQueue = queue;
        }

        @Override
        public void run() {
            // Background priority keeps delivery work from competing with foreground threads.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            while (!mQuit) {
                
                DeliveryTask task = null;
                try {
                    // Get a request from the queue.
                    task = mQueue.take();
                } catch (InterruptedException e) {
                    if (mQuit) {
                        return;
                    }
                    continue;
                }
                
                try {
                    deliverResponse(task, mQueue);
                } catch (RuntimeException e) {
                    // One failing delivery must not end this thread.
                }
            }
        }
    }
}
