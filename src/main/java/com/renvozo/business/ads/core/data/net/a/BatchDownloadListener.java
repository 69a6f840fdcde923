package com.renvozo.business.ads.core.data.net.a;

/**
 * Outcome of a batch of material downloads (see BatchLoadTask): all done, or the first failure.
 */
public interface BatchDownloadListener {
    /**
     * @param realLoad true when no file came from the material store
     * @param costTime the time (ms) the batch ended
     */
    void onSuccess(boolean realLoad, long costTime);

    /**
     * costTime is the time (ms) the batch ended, as in onSuccess.
     */
    void onFailure(int errorCode, long costTime);
}
