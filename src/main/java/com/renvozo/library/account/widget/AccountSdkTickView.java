/*
 * Draws a tick mark as a two-segment stroked path, in a color that starts from a color resource
 * and can be changed with setTickColor.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.account.R;

public class AccountSdkTickView extends View {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path path = new Path();

    public int mColor = getResources().getColor(R.color.account_color_dddddd);

    public AccountSdkTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(mColor);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);

        path.reset();
        // Both coordinates come from getWidth with integer division, and height is not used. A
        // width of 90 gives the points (30,30), (42,42) and (60,18).
        path.moveTo(getWidth() / 3, getWidth() / 3);
        path.lineTo(getWidth() / 3 + 12, getWidth() / 3 + 12);
        path.lineTo(getWidth() / 3 + 30, getWidth() / 5);

        canvas.drawPath(path, paint);
    }

    /**
     * onDraw reads mColor on every pass, so invalidate redraws the tick in the new color.
     */
    public void setTickColor(int color) {
        this.mColor = color;
        invalidate();
    }
}
