/*
 * Builds RequestQueues with four network dispatchers, an ExecutorDelivery and a NoCache, and keeps
 * one shared queue that is created lazily.
 */
package com.tencent.mtt.base.request.queue;

import android.content.Context;

public class RequestQueueFactory
{
    private static RequestQueue sRequestQueue = null;
    private static Object sLock = new Object();
    
    /**
     * Each call builds and starts a separate queue; only getOrCreateRequestQueue keeps one.
     */
    public static RequestQueue createRequestQueue(Context context, RequestQueue.EventListener listener)
    {
        Delivery delivery = new ExecutorDelivery();
        NoCache cache = new NoCache();

        RequestQueue queue = new RequestQueue(cache, 4, delivery);
        queue.setListener(listener);
        queue.start();
        return queue;
    }
    
    public static RequestQueue getRequestQueue(Context context)
    {
        return getOrCreateRequestQueue(context, null);
    }
    
    /**
     * Double-checked creation under sLock. The listener takes effect only on the call that creates
     * the queue; later callers get the stored queue.
     */
    public static RequestQueue getOrCreateRequestQueue(Context context, RequestQueue.EventListener listener)
    {
        if (sRequestQueue != null) {
            return sRequestQueue;
        }
        
        synchronized (sLock)
        {
            if (sRequestQueue == null) {
                sRequestQueue = createRequestQueue(context, listener);
            }
        }
        
        return sRequestQueue;
    }
}
