/*
 * Receives the drag lifecycle of a captured view from the scaling layout: capture, stop, release
 * and progress updates.
 */
package com.renvozo.mobile.browser.module.widget.flexiblephoto.listener;

import android.support.annotation.NonNull;
import android.view.View;

public interface ScaleImageListener {
    void onViewCaptured(@NonNull View view, int activePointerId);
    void onStopCapture(@NonNull View view);
    void onViewReleased(@NonNull View view);
    void onDragProgress(float progress);
}
