/*
 * Draws a horizontal shadow across the rightmost 22dp of the view, and can also show a translucent
 * full-view background of the same color. setShowColor fills 11 gradient stops from a circular
 * curve. onLayout builds a LinearGradient shader from those stops whenever the width differs from
 * the cached one, and onDraw paints that shader clipped to the strip. setShowColor resets the
 * cached width so that the next layout rebuilds the shader with the new stops.
 */
package com.renvozo.mobile.browser.lib.common.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class ShadowView extends View {
    private final float density;

    private final Paint paint;

    /**
     * There is one stop for each tenth of the offset, from 0.0 to 1.0.
     */
    private int[] gradientColors = new int[11];
    private float[] gradientPositions = new float[11];

    private int lastWidth;
    private int shadowColor;
    private boolean shadowEnabled;

    public ShadowView(Context context, boolean shadowVisible, boolean backgroundVisiable) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        setShowColor(Color.BLACK, shadowVisible, backgroundVisiable);
    }

    public ShadowView(Context context) {
        this(context, true, true);
    }

    public void setShadowVisiable(boolean shadowVisible, boolean bgVisiable) {
        setShowColor(shadowColor, shadowVisible, bgVisiable);
    }

    public void setShowColor(int shadowColor, boolean shadowVisible, boolean bgVisiable) {
        // Forces full opacity, so only the argument's RGB counts; for example, 0x00112233 becomes
        // 0xFF112233.
        this.shadowColor = (255 << 24) | shadowColor;
        this.shadowEnabled = shadowVisible;
        if (this.shadowEnabled) {
            for (int i = 0; i < gradientColors.length; i++) {
                // Alpha rises with the offset: 0 gives 0, and 1.0 gives (1.25 - 0.75) * 255 + 0.5,
                // which truncates to 128.
                int alpha = alphaForOffset(0.1f * i);
                // Keeps the color's RGB and replaces its alpha.
                gradientColors[i] = this.shadowColor & ((alpha << 24) | 0xFFFFFF);
                // Each stop's position comes from its alpha rather than its index: alpha 128 gives
                // 1.5625 - (1.25 - 0.502)^2 ≈ 1.003, which clamps to 1.0, and alpha 0 gives 0.
                float fraction = gradientAlpha(alpha);
                gradientPositions[i] = fraction;
            }
        }
        // Since the color is fully opaque, the mask keeps its RGB and sets the alpha to 0x66,
        // which is 102 of 255.
        setBackground(bgVisiable ? new ColorDrawable(this.shadowColor & 0x66ffffff) : null);
        // The shader holds copies of the arrays, so the next layout builds it again.
        lastWidth = 0;
        requestLayout();
    }

    private float gradientAlpha(int alpha) {
        final float pull = 1.25f;
        double fraction =
                pull * pull - Math.pow(pull - (alpha / 255.0f), 2);
        if (fraction <= 0) {
            return 0.0f;
        } else if (fraction >= 1) {
            return 1.0f;
        }

        return (float) Math.sqrt(fraction);
    }

    private int alphaForOffset(float xOffset) {
        final float pull = 1.25f;
        int alpha = (int) ((pull - Math.sqrt(pull * pull - (xOffset * xOffset))) * 255 + 0.5);
        if (alpha <= 0) {
            return 0;
        }
        if (alpha < 255) {
            return alpha;
        }
        return 255;
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader is rebuilt only when the width or the colors change. The gradient covers the
        // rightmost 22dp and clamps to its end colors outside it.
        if (getWidth() != lastWidth) {
            lastWidth = getWidth();
            LinearGradient linearGradient =
                    new LinearGradient(lastWidth - 22 * density, 0, lastWidth, 0, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadowEnabled) {
            canvas.save();
            // The clip matches the gradient span, so drawPaint, which fills the whole clip, paints
            // only the strip.
            canvas.clipRect(getWidth() - 22 * density, 0, getWidth(), getHeight());
            canvas.drawPaint(paint);
            canvas.restore();
        }
    }
}
