package com.renvozo.mobile.browser.module.widget.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small tip bubble shown next to a view (above it for Gravity.TOP, else below), in a
 * PopupWindow holding the given content.
 */
public class BubbleTip {

    private final PopupWindow window;
    private View content;

    public BubbleTip(Context context) {
        window = new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with setOutsideTouchable, a background lets a touch outside close the bubble.
        // Transparent keeps the content's own look.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public void setBubbleContent(View content) {
        this.content = content;
        window.setContentView(content);
    }

    /** The content's measured width (0 before content is set). */
    public int getContentWidth() {
        if (content == null) {
            return 0;
        }
        // Measured unconstrained because the content may not have been laid out yet.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return content.getMeasuredWidth();
    }

    public void show(View anchor, int gravity) {
        show(anchor, gravity, 0, 0);
    }

    /**
     * Centred on the anchor and moved by xOffset/yOffset; above the anchor for Gravity.TOP.
     */
    public void show(View anchor, int gravity, int xOffset, int yOffset) {
        // Without a window token the anchor is not attached and the window cannot be shown, so
        // nothing happens.
        if (content == null || anchor.getWindowToken() == null) {
            return;
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the bubble on the anchor. Anchor 200 wide and content 80 wide give x = (200 -
        // 80) / 2 = 60.
        int x = (anchor.getWidth() - content.getMeasuredWidth()) / 2 + xOffset;
        // showAsDropDown places below the anchor, so going above moves up by both heights. Anchor
        // 40 and content 30 give y = -70.
        int y = gravity == Gravity.TOP ? -(anchor.getHeight() + content.getMeasuredHeight()) + yOffset : yOffset;
        window.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }
}
