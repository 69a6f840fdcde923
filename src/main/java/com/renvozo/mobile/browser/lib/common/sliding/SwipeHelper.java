package com.renvozo.mobile.browser.lib.common.sliding;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swipe from the left edge to go back: the content follows the finger, and released beyond a third
 * of its width it slides out and the activity finishes; otherwise it slides back.
 */
public class SwipeHelper {
    private static final float EDGE_DP = 24;
    private static final long ANIM_MILLIS = 200;

    private final Activity activity;
    private View content;
    private float edgeSize;
    private float downX;
    private boolean tracking;

    public SwipeHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The window turns transparent behind the content, which takes the background color, so the
     * screen below shows while swiping.
     */
    public void init(int bgColor) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the content root. Without one, dispatchTouch does nothing.
        content = decor.getChildAt(0);
        if (content != null) {
            content.setBackgroundColor(bgColor);
        }
        // 24 dp in pixels, e.g. 72 px at density 3.
        edgeSize = EDGE_DP * activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Sees every touch of the window; starts tracking on a press at the left edge.
     */
    public void dispatchTouch(MotionEvent ev) {
        if (content == null) {
            return;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each press decides anew whether the gesture is tracked, so only presses within the
            // edge strip can close the screen.
            tracking = ev.getX() <= edgeSize;
            downX = ev.getX();
        } else if (tracking) {
            handleTouch(ev);
        }
    }

    /**
     * Moves the content with a tracked swipe and settles it on release.
     */
    public void handleTouch(MotionEvent ev) {
        if (!tracking || content == null) {
            return;
        }
        // A drag left of the start point is clamped to 0, so the content never moves left.
        float offset = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(offset);
                break;
            case MotionEvent.ACTION_UP:
                tracking = false;
                // Threshold of a third of the width: on 1080 px wide content, a release past 360
                // px closes the screen.
                if (offset > content.getWidth() / 3f) {
                    content.animate().translationX(content.getWidth()).setDuration(ANIM_MILLIS)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                    // No exit transition, because the content has already slid
                                    // out.
                                    activity.overridePendingTransition(0, 0);
                                }
                            });
                } else {
                    content.animate().translationX(0).setDuration(ANIM_MILLIS);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                // A cancelled gesture always slides back, however far it went.
                content.animate().translationX(0).setDuration(ANIM_MILLIS);
                break;
            default:
                break;
        }
    }
}
