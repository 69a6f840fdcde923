/*
 * Fills whatever bounds it is given with one rounded rectangle in a fixed colour, with the corner
 * radius set once from the context.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.util.DisplayUtils;

/**
 * 闪屏跳过按钮的背景绘制类
 * 半透明的圆角矩形背景。背景色：#7F000000
 */

public class SkipButtonDrawable extends Drawable {
    private final static String TAG = "MtbSkipButtonDrawable";
    private final static boolean DEBUG = LogUtils.isEnabled;

    /**
     * An alpha of 0x7f is 127 out of 255, about half opacity, over black.
     */
    private static final int BACKGROUND_COLOR = Color.argb(Math.round(0x7f), 0, 0, 0);

    /**
     * Set at construction from DisplayUtils.dp2px(context, 20.0F) and used for both the x and the
     * y corner radius.
     */
    private final float cornerRadius;

    public SkipButtonDrawable(Context context) {
        cornerRadius = DisplayUtils.dp2px(context, 20.0F);
    }

    /**
     * Paints the full current bounds on each call, using a new anti-aliased Paint.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        if (DEBUG) {
            LogUtils.info(TAG, "draw");
        }
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(BACKGROUND_COLOR);
        canvas.drawRoundRect(new RectF(getBounds()), cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * TRANSLUCENT matches the half-alpha fill, so content beneath stays visible through it.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
    }
}
