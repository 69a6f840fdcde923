/*
 * Reports a click event as an event number, DSP name and reserved string.
 */
package com.renvozo.business.ads.core.callback;

import com.renvozo.business.ads.common.TrackedApi;

/**
 * Mtb中预留的回调，用来点击了某些东西
 */
public interface MtbClickCallback {


    @TrackedApi
    void onResult(int event, String dspName, String reserved);
}
