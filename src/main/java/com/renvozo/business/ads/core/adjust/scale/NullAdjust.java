/*
 * Implements the adjust step as a no-op that only logs in debug builds. It never calls success or
 * failure on the callback, so a caller waiting on the callback gets no answer.
 */
package com.renvozo.business.ads.core.adjust.scale;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.presenter.Adjust;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.AdRenderResult;

public class NullAdjust implements Adjust {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "NullAdjust";

    @Override
    public void adjust(AdData data, AdRenderResult adRenderResult, AdjustCallback callback) {
        if (DEBUG) {
            LogUtils.d(TAG, "[NullAdjust] adjust()");
        }
    }
}
