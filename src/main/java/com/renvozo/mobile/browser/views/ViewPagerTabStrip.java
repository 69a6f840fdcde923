/*
 * Draws a selection underline beneath the tab views it holds and slides it between tabs as a pager
 * scrolls. setScrollPosition stores the current page and the fraction scrolled toward the next
 * one, and onDraw blends the selected tab's edges with the next tab's edges by that fraction. In
 * right-to-left layouts the next tab is the one to the left.
 */
package com.renvozo.mobile.browser.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvozo.browser.R;

public class ViewPagerTabStrip extends LinearLayout {

    private final Paint paint;
    /**
     * Index of the tab the underline starts from, with positionOffset giving how far (0 to 1) it
     * has moved toward the next tab.
     */
    private int selectedPosition;
    private float positionOffset;
    private int underlineHeight;

    public ViewPagerTabStrip(Context context) {
        this(context, null);
    }

    public ViewPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Resources res = context.getResources();

        underlineHeight = res.getDimensionPixelSize(
            R.dimen.tab_selected_underline_height);

        int defaultUnderlineColor = res.getColor(R.color.meitu_trip_color);

        paint = new Paint();
        paint.setColor(defaultUnderlineColor);

        // LinearLayout skips onDraw by default, so this is needed for the underline to be painted.
        setWillNotDraw(false);
    }

    /**
     * Each call triggers a redraw at the new position.
     */
    void setScrollPosition(int position, float positionOffset,
                           int positionOffsetPixels) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();

        if (childCount > 0) {
            final View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();

            final boolean isRtl = isRtl();
            final boolean hasNextTab =
                (isRtl ? selectedPosition > 0
                    : selectedPosition < (childCount - 1));
            // Blends the edges linearly: a selected tab at 0..100 and a next tab at 100..220 with
            // offset 0.25 give an underline from 25 to 130.
            if (positionOffset > 0f && hasNextTab) {
                final View nextTitle =
                    getChildAt(selectedPosition + (isRtl ? -1 : 1));
                final int nextTitleLeft = nextTitle.getLeft();
                final int nextTitleRight = nextTitle.getRight();

                left = (int) (positionOffset * nextTitleLeft
                    + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitleRight
                    + (1.0f - positionOffset) * right);
            }
            // The underline fills the bottom underlineHeight pixels of the strip.
            canvas.drawRect(left, height - underlineHeight, right, height,
                paint);
        }
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

}
