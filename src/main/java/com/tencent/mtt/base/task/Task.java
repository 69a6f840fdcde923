package com.tencent.mtt.base.task;

import com.tencent.common.http.HttpClient;
import com.tencent.common.http.HttpFactory;
import com.tencent.common.http.HttpRequest;
import com.tencent.common.http.HttpResponse;
import com.tencent.mtt.base.request.queue.RequestQueue;

/**
 * An HTTP request run by a RequestQueue: a dispatcher executes it with a sync client, and the
 * result (the HttpResponse, or the exception) is delivered to its listener. Ordered by priority,
 * then by the order it was added.
 */
public class Task implements Comparable<Task> {
    public static final int STATUS_CANCELED = 3;

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public interface Listener {
        void onTaskResult(Task task, Object result);
    }

    public static class Stats {
        public long queuedTime;
        public long sequence;
        public long waitTime;
        public int pendingCount;
        public long executeTime;
        public long postTime;
        public long deliveryDelay;
        public int deliveryQueueSize;
        public long deliverTime;
    }

    public Stats stats = new Stats();
    public Object result;
    public Priority priority = Priority.NORMAL;
    public RequestQueue requestQueue;
    public int sequence;
    public boolean shouldCache;
    public volatile int status;
    public int maxRetries;
    private int retries;
    protected final HttpRequest request;
    private final Listener listener;

    public Task(HttpRequest request, Listener listener) {
        this.request = request;
        this.listener = listener;
    }

    public int getSequence() {
        return sequence;
    }

    public void cancel() {
        // Only stops delivery; an execute() already running carries on.
        status = STATUS_CANCELED;
    }

    public boolean isCanceled() {
        return status == STATUS_CANCELED;
    }

    public HttpResponse execute() {
        HttpClient client = HttpFactory.createClient(HttpFactory.SYNC_MODE);
        try {
            HttpResponse response = client.execute(request);
            // result holds the response or the exception; shouldRetry and delivery read it.
            result = response;
            return response;
        } catch (Exception e) {
            result = e;
            return null;
        } finally {
            client.release();
        }
    }

    /** A failed run is tried again, up to maxRetries times. */
    public boolean shouldRetry() {
        // Only a failed run is retried; a response of any status, 500 included, is not. retries
        // counts up, so maxRetries 2 allows three runs in all.
        return !(result instanceof HttpResponse) && retries++ < maxRetries;
    }

    public void deliverResult(Object result) {
        // A task cancelled before delivery never reaches its listener.
        if (listener != null && !isCanceled()) {
            listener.onTaskResult(this, result);
        }
    }

    public void finish(String reason) {
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    @Override
    public int compareTo(Task other) {
        // Higher priority comes first, IMMEDIATE before LOW; within one priority the lower
        // sequence comes first, so 3 before 7.
        return priority == other.priority ? sequence - other.sequence : other.priority.ordinal() - priority.ordinal();
    }
}
