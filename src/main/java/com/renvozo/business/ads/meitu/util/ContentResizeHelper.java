/*
 * Keeps an activity's content view as tall as the visible part of the window. The height shrinks
 * when a large share of the window is hidden and goes back to full height otherwise. attach builds
 * a helper that registers a global layout listener on the first child of android.R.id.content. On
 * each layout pass the listener compares the visible display frame height with the last one seen
 * and updates that child's layout params.
 */
package com.renvozo.business.ads.meitu.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 可见区域变化时调整内容区高度
 */
public final class ContentResizeHelper {
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;

    private ContentResizeHelper() {

    }

    /**
     * The helper is not returned; the layout listener keeps it reachable for as long as the view
     * tree holds the listener.
     */
    public static void attach(Activity activity) {
        if (activity != null) {
            new ContentResizeHelper(activity);
        }
    }

    private ContentResizeHelper(Activity activity) {
        FrameLayout parent = (FrameLayout) activity.findViewById(android.R.id.content);
        if (parent != null) {
            if (parent.getChildCount() > 0) {
                contentView = parent.getChildAt(0);
            }
            if (contentView != null) {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight();
                    }
                });
                contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            }
        }
    }

    /**
     * Example with a 2000 px root view: visible 1200 gives hidden 800, above 2000/4 = 500, so the
     * content height becomes 1200; visible 1900 gives hidden 100, so the height returns to 2000.
     */
    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout pass always sets a height; an
        // unchanged height skips requestLayout, which would otherwise start another layout pass.
        if (visibleHeight != lastVisibleHeight) {
            int contentHeight = contentView.getRootView().getHeight();
            int hiddenHeight = contentHeight - visibleHeight;
            if (hiddenHeight > contentHeight / 4) {
                contentParams.height = contentHeight - hiddenHeight;
            } else {
                contentParams.height = contentHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        return frame.bottom - frame.top;
    }
}
