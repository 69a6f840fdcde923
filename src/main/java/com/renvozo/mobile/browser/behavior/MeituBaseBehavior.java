/*
 * A CoordinatorLayout behavior that stacks a view under a dependency chosen by the subclass's
 * findDependency. Once the dependency is laid out, onMeasureChild gives a match_parent or
 * wrap_content child the parent height minus the dependency's height plus getOverlapHeight.
 * layoutChild then places the child by gravity starting at the dependency's bottom, moves it up by
 * computeOffsetRange and records lastOffset. setOffsetRange supplies the range that
 * computeOffsetRange scales and clamps.
 */
package com.renvozo.mobile.browser.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.math.MathUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MeituBaseBehavior extends ViewOffsetBehavior<View> {

    /**
     * Scratch rects reused by layoutChild so that layout allocates nothing; both are overwritten
     * before use.
     */
    private final Rect childRect = new Rect();
    private final Rect outRect = new Rect();

    private int offsetRange;

    /**
     * The child's gravity-placed top minus the dependency's bottom, taken before the upward shift.
     * It is reset to zero when no dependency is found.
     */
    private int lastOffset = 0;

    public MeituBaseBehavior() {
    }

    public MeituBaseBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child,
                                  int parentWidthMeasureSpec, int widthUsed,int parentHeightMeasureSpec,int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // If the child's height is set to match_parent/wrap_content then measure it with the size of
            // the visible area
            final View dependency = findDependency(parent.getDependencies(child));
            if (dependency != null) {
                if (ViewCompat.getFitsSystemWindows(dependency)
                        && !ViewCompat.getFitsSystemWindows(child)) {
                    // If the dependency fits system windows and the child does not,
                    // force fits system windows on the child too
                    ViewCompat.setFitsSystemWindows(child, true);

                    if (ViewCompat.getFitsSystemWindows(child)) {
                        // After making the child fit system windows it has to be laid out again
                        child.requestLayout();
                        return true;
                    }
                }

                // Before the dependency is laid out its measured height is not usable, so the
                // method falls through to false and CoordinatorLayout measures the child itself.
                if (ViewCompat.isLaidOut(dependency)) {
                    int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                    if (availableHeight == 0) {
                        availableHeight = parent.getHeight();
                    }

                    // With the default overlap, which is the dependency's measured height, the
                    // terms cancel. An available height of 1920 and a dependency of 300 give 1920
                    // - 300 + 300 = 1920, so the child gets the full height.
                    int childHeight = availableHeight - dependency.getMeasuredHeight();
                    childHeight += getOverlapHeight(dependency);
                    final int heightSpec;
                    if (childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        heightSpec = View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.AT_MOST);
                    } else {
                        heightSpec = View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY);
                    }
                    // Now measure the child with a height of the visible area
                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightSpec, heightUsed);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final View dependency = findDependency(parent.getDependencies(child));
        if (dependency != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            final Rect childRect = this.childRect;
            // The frame is the parent's full inner height, starting at the dependency's bottom. A
            // parent of 1920 with a dependency bottom of 300 and no padding or margins gives top
            // 300 and bottom 2220.
            childRect.set(
        parent.getPaddingLeft() + lp.leftMargin,
        dependency.getBottom() + lp.topMargin,
        parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
        parent.getHeight() + dependency.getBottom() - parent.getPaddingBottom() - lp.bottomMargin);

            final Rect outRect = this.outRect;
            GravityCompat.apply(resolveGravity(lp.gravity), child.getMeasuredWidth(),
                    child.getMeasuredHeight(), childRect, outRect, layoutDirection);
            // The dependency, not the child, is passed to computeOffsetRange here. With range 120
            // and factor 1, a top of 300 is laid out at 180.
            final int overlap = computeOffsetRange(dependency);
            child.layout(outRect.left, outRect.top - overlap, outRect.right, outRect.bottom - overlap);
            lastOffset = outRect.top - dependency.getBottom();
        } else {
            // Without a dependency, fall back to the default layout
            super.layoutChild(parent, child, layoutDirection);
            lastOffset = 0;
        }
    }

    float getOffsetFactor(View child) {
        return 1.f;
    }

    private static int resolveGravity(int gravity) {
        return gravity == Gravity.NO_GRAVITY ? GravityCompat.START | Gravity.TOP : gravity;
    }

    protected int getOverlapHeight(View child) {
        // The overlap height is the view's measured height
        return child.getMeasuredHeight();
    }

    final int getLastOffset() {
        return lastOffset;
    }

    public final void setOffsetRange(int offsetRange) {
        this.offsetRange = offsetRange;
    }

    public final int getOffsetRange() {
        return offsetRange;
    }

    /**
     * A zero range gives zero. Otherwise the result is round(factor × range) clamped to 0..range,
     * so factor 0.5 with range 120 gives 60, and factor 1.7 still gives 120.
     */
    final int computeOffsetRange(View child) {
        return (offsetRange != 0) ? MathUtils.clamp(Math.round(getOffsetFactor(child) * offsetRange), 0, offsetRange) : 0;
    }

    /**
     * Returning null makes measurement fall back to the default, and layout uses super.layoutChild
     * with lastOffset 0.
     */
    protected abstract View findDependency(List<View> dependencies);
}
