package com.tencent.common.wup;

/**
 * A request to a servant. A request that cannot be sent is marked with fail() and handed to its
 * dispatcher, which reports the outcome.
 */
public abstract class ServantRequest implements ServantInfo {
    protected Throwable failure;

    public interface Dispatcher {
        void dispatch(ServantRequest request);
    }

    public void fail(Throwable error) {
        this.failure = error;
    }

    /**
     * Every request shares NewsBadgeManager's dispatcher unless a subclass overrides this.
     */
    public Dispatcher getDispatcher() {
        return NewsBadgeManager.DISPATCHER;
    }
}
