/*
 * Callback interface reporting the remaining time as a long.
 */
package com.renvozo.business.ads.core.view;

public interface ProgressListener {

    void onProgress(long leftTime);
}
