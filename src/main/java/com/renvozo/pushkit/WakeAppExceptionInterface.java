package com.renvozo.pushkit;

/**
 * Told when waking other apps failed; what is the wake method that failed (2 = activity).
 */
public interface WakeAppExceptionInterface {
    /**
     * what uses the numbering of WakeBean.method: 1 service, 2 activity.
     */
    void exception(int what);
}
