/*
 * Glide bitmap transformation that centre-crops the image to the requested size and then redraws
 * it with rounded corners of a fixed radius, 4 by default. The cropped bitmap becomes a clamped
 * shader, drawn as an anti-aliased round rectangle onto a pooled ARGB_8888 bitmap of the same
 * size, so pixels outside the corner curves are never painted.
 */
package com.renvozo.mobile.browser.lib.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 自定义图片圆角
 */
public class CircleCropTransformation extends BitmapTransformation {

    private float cornerRadius = 0f;


    public CircleCropTransformation(Context context, float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }


    public CircleCropTransformation(Context context) {
        this(context, 4f);
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return cropCircle(pool, bitmap);
    }


    /**
     * 绘制出圆角矩形
     */
    private Bitmap cropCircle(BitmapPool pool, Bitmap toTransform) {
        Bitmap result = null;
        // A null input returns null without taking a bitmap from the pool.
        if (toTransform == null) {
            return result;
        }

        result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rect = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        // The same value is used for the x and y radius, so the corners are circular arcs; a
        // radius of 0 gives a plain rectangle.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        return result;
    }


    public String getId() {
        // Example: radius 4.3 gives the class name followed by 4, so radii that round to the same
        // integer share one id.
        return getClass().getName() + Math.round(cornerRadius);
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
