package com.tencent.mtt.base.request.queue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.mtt.base.task.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Feeds requests to a pool of NetworkDispatcher threads. A request stays in mCurrentRequests from
 * add() until finish(). A delayed retry leaves the set until it is re-added.
 */
public class RequestQueue
{
    /**
     * Callback interface for reporting events.
     */
    public interface EventListener {
        public void onEvent(String eventName, HashMap<String, String> attr);
    }

    private EventListener mListener = null;
    
    /**
     * Used for generating monotonically-increasing sequence numbers for requests.
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger();

    /**
     * Staging area for requests that already have a duplicate (same cacheKey) request in flight.
     * <p/>
     * <ul>
     * <li>containsKey(cacheKey) indicates that there is a request in flight for the given cache key.
     * <li>get(cacheKey) returns waiting requests for the given cache key. The in flight request is <em>not</em> contained in that list. Is null if no requests are staged.
     * </ul>
     */
    private final Map<String, Queue<Task>> mWaitingByKey = new HashMap<String, Queue<Task>>();

    /**
     * The set of all requests currently being processed by this RequestQueue. A Request will be in this set if it is waiting in any queue or currently being
     * processed by any dispatcher.
     */
    private final Set<Task> mCurrentRequests = new HashSet<Task>();

    private final PriorityBlockingQueue<Task> mCacheQueue = new PriorityBlockingQueue<Task>();

    /**
     * The queue of requests that are actually going out to the network.
     */
    private final PriorityBlockingQueue<Task> mNetworkQueue = new PriorityBlockingQueue<Task>();

    /** Cache interface for retrieving and storing responses. */
    private final Cache mCache;

    /** The network dispatchers. */
    private NetworkDispatcher[] mDispatchers;

    /** Response delivery mechanism. */
    private final Delivery mDelivery;
    
    Handler mHandler = null;

    private Object mHandlerLock = new Object();
    
    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     * 
     */
    public RequestQueue(Cache cache, int threadPoolSize, Delivery delivery)
    {
        mCache = cache;
        // threadPoolSize fixes the number of dispatcher slots, which start() fills.
        mDispatchers = new NetworkDispatcher[threadPoolSize];
        mDelivery = delivery;
    }
    
    /**
     * Gets the {@link PriorityBlockingQueue} containing requests that are intended for immediate execution.
     */
    public PriorityBlockingQueue<Task> getNetworkQueue()
    {
        return mNetworkQueue;
    }
    
    public void setListener(EventListener listener)
    {
        mListener = listener;
    }

    /**
     * Starts monitoring and processing request activity.
     */
    public void start()
    {
        // stop() only signals quit, so old threads may still be finishing a request while the new
        // ones start.
        stop(); // Make sure any currently running dispatchers are stopped.

        // Create network dispatchers (and corresponding threads) up to the pool size.
        for (int i = 0; i < mDispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(this, mCache, mDelivery, (i + "") );
            try {
                networkDispatcher.start();
                mDispatchers[i] = networkDispatcher;
            }
            catch (Throwable e)
            {
                // A slot whose thread failed to start stays null, and stop() skips null slots.
                mDispatchers[i] = null;
            }
        }
    }

    /**
     * Stops network dispatchers.
     */
    public void stop()
    {
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null ) {
                mDispatchers[i].quit();
            }
        }
    }

    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber()
    {
        // Starts at 1. Each call returns a unique, increasing value until int overflow.
        return mSequenceGenerator.incrementAndGet();
    }

    /**
     * Adds a Request to the dispatch queue.
     * 
     * @param request The request to service
     * @return The passed-in request
     */
    public Task add(Task request)
    {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.requestQueue = this;
        // Set again on every add, so a retried request's wait time counts from its re-add, not
        // from its first add.
        request.stats.queuedTime = System.currentTimeMillis();
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }

        // Process requests in the order they are added.
        request.sequence = getSequenceNumber();

        // If the request is uncacheable, skip the cache queue and go straight to the network.
        if (!request.shouldCache) {
            // Only requests with shouldCache false reach the network queue from here.
            mNetworkQueue.add(request);
            return request;
        }

        // Insert request into stage if there's already a request with the same cache
        // key in flight.
        synchronized (mWaitingByKey) {
            if (mWaitingByKey.containsKey("")) {
                // There is already a request in flight. Queue up.
                Queue<Task> stagedRequests = mWaitingByKey.get("");

                if (stagedRequests == null) {
                    stagedRequests = new LinkedList<Task>();
                }
                stagedRequests.add(request);
                mWaitingByKey.put("", stagedRequests);
            }
            else {
                // Insert 'null' queue for this cacheKey, indicating there is now a
                // request in
                // flight.
                mWaitingByKey.put("", null);
                mNetworkQueue.add(request);
            }
        }
        return request;
    }

    public int getCurrentRequestCount()
    {
        return mCurrentRequests.size();
    }

    /**
     * Indicates that processing of the given request has finished.
     * <p/>
     * <p>
     * Releases waiting requests if <code>request.shouldCache</code>.
     * </p>
     */
    public void finish(Task request)
    {
        // Null is ignored.
        if (request==null) {
            return;
        }

        // Remove from the set of requests currently being processed.
        synchronized (mCurrentRequests) {
            // Removed before the status check, so even a cancelled request stops being counted.
            mCurrentRequests.remove(request);
        }

        if (request.status == Task.STATUS_CANCELED && !request.shouldCache) {
            return;
        }

        // Only cacheable requests release staged requests, which move to the network queue as one
        // batch.
        if (  request.shouldCache) {
            synchronized (mWaitingByKey) {
                String cacheKey = "";
                Queue<Task> waitingRequests = mWaitingByKey.remove(cacheKey);
                if (waitingRequests != null) {
                    // Process all queued up requests. They won't be considered as in flight,
                    // but
                    // that's not a problem as the cache has been primed by 'request'.
                    mNetworkQueue.addAll(waitingRequests);
                }
            }
        }
    }

    /**
     * 延迟重试
     */
    Handler getHandler()
    {
        // Created on first use, so the retry thread starts only when the first retry is scheduled.
        if (mHandler != null) {
            return mHandler;
        }

        synchronized (mHandlerLock)
        {
            if (mHandler == null) {
                Looper looper;
                try {
                    HandlerThread thread = new HandlerThread("request_queue_handler");
                    thread.start();
                    looper = thread.getLooper();
                } catch (Throwable e) {
                    // If the handler thread cannot be started, retries run on the main looper.
                    looper = Looper.getMainLooper();
                }
                mHandler = new RetryHandler(looper);
            }
        }

        return mHandler;
    }

    public void retryDelayed(Task request, long delayTime)
    {
        // Finished first, so during the delay the request is out of the current set and staged
        // requests are released. add() later re-registers it with a new sequence number.
        finish(request);
        Handler handler = getHandler();
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = request;
        handler.sendMessageDelayed(msg, delayTime);
    }

    class RetryHandler extends Handler{

        public RetryHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // what 1 marks a delayed retry. Other messages are ignored.
            if (msg.what == 1) {
                Task request = (Task) msg.obj;
                add(request);
            }
        }
    };

    public void logEvent(String eventName, HashMap<String, String> attr)
    {
        // Without a listener, events are dropped.
        if (mListener != null) {
            mListener.onEvent(eventName, attr);
        }
    }
}
