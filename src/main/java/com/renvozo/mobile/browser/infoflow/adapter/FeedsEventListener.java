/*
 * Contract for reporting feed events: an opened item's web parameters, or a playback span with
 * start, end and completion.
 */
package com.renvozo.mobile.browser.infoflow.adapter;

import android.content.Context;

import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam;

/**
 * 事件报备通知
 */

public interface FeedsEventListener {
    void reportInvenoEvent(Context context, FeedsWebParam param);

    void reportPlayback(Context context, FeedsWebParam param, long start, long end, boolean completed);

}
