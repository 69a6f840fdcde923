package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * The frame around a rendered ad. It holds at most one pre-draw and one scroll-changed listener,
 * registered on its ViewTreeObserver, so the exposure checks can be replaced or removed.
 */
public class PaddingFrameLayout extends FrameLayout {
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    public PaddingFrameLayout(Context context) {
        super(context);
    }

    public void addPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        // Replaces rather than stacks: the old listener is removed first, so at most one stays
        // registered.
        removePreDrawListener();
        preDrawListener = listener;
        getViewTreeObserver().addOnPreDrawListener(listener);
    }

    public void removePreDrawListener() {
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            // Cleared so that a second remove does nothing.
            preDrawListener = null;
        }
    }

    public void addScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
        // Same replace-then-add rule as the pre-draw listener.
        removeScrollChangedListener();
        scrollChangedListener = listener;
        getViewTreeObserver().addOnScrollChangedListener(listener);
    }

    public void removeScrollChangedListener() {
        if (scrollChangedListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
    }
}
