/*
 * Empty Cache implementation, used by RequestQueueFactory for its queue.
 */
package com.tencent.mtt.base.request.queue;

public class NoCache implements Cache {

    public NoCache() {
    }
}
