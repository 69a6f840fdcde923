/*
 * Draws a placeholder bitmap, fetched once from BitmapUtils2 when the view is built, so that it
 * covers the padded view area. It scales by the larger of the width and height ratios and always
 * centers horizontally, but centers vertically only for one placeholder value. Without a bitmap
 * the view starts invisible.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.business.ads.core.util.BitmapUtils2;

/**
 * 将占位图按比例缩放至铺满视图后绘制
 */
public class FrameImageView extends ImageView {
    /**
     * Reused on every draw; setScale replaces its previous contents, so the transforms do not pile
     * up between frames.
     */
    private Matrix matrix;
    private Bitmap bitmap;
    /**
     * Only the value 2 centers the bitmap vertically; any other value keeps its top edge at the
     * top of the view.
     */
    private int orientation;

    public FrameImageView(Context context) {
        this(context, null);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        setup();
    }

    private void setup() {
        setScaleType(ScaleType.MATRIX);
        bitmap = BitmapUtils2.getPlaceholderBitmap();
        orientation = BitmapUtils2.getPlaceholderValue();
        if (null == bitmap) {
            // Nothing in this class makes the view visible again, and onDraw then skips the
            // placeholder.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != bitmap) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float maxDrawWidth = viewWidth / (float) bitmapWidth;
            float maxDrawHeight = viewHeight / (float) bitmapHeight;
            // The larger ratio fills both axes and crops the rest: a 500x500 bitmap in a 1000x500
            // area gives ratios 2.0 and 1.0, so scale 2.0, a 1000x1000 drawing, dx 0 and a dy of
            // -250 when centered.
            float scale = (maxDrawHeight < maxDrawWidth) ? maxDrawWidth : maxDrawHeight;
            float dx = Math.round((viewWidth - bitmapWidth * scale) * 0.5f);
            // 仅当取值为 2 时垂直方向居中
            float dy = orientation == 2 ? Math.round((viewHeight - bitmapHeight * scale) * 0.5f) : 0;
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(bitmap, matrix, null);
        }
        // Calling super after the placeholder paints any drawable set on this ImageView over it.
        super.onDraw(canvas);
    }

}
