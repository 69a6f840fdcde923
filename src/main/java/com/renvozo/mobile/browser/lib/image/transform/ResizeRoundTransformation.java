/*
 * Bitmap transformation that sizes an ImageView to fit within a maximum width and height and draws
 * the loaded image at that size with rounded corners. roundCorners picks the display size from the
 * source size, the limits and whether the URL ends in .gif. It writes that size into the view's
 * layout params, then makes the pooled output by one of three drawing paths. The size is stored
 * per URL in a static map that getCachedRect reads, and the ImageView reference is then dropped,
 * so a second transform on the same instance returns null.
 */
package com.renvozo.mobile.browser.lib.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.ArrayMap;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 用于在图片加载后，对其进行圆角处理和设置ImageView显示样式
 */
public class ResizeRoundTransformation extends BitmapTransformation {

    private float cornerRadius;

    // 图片加载时，图片视图所能显示的最大宽度和高度
    private int maxHeight;
    private int maxWidth;

    /**
     * Set at construction and cleared after the first transform that has a bitmap; its layout
     * params are overwritten with the chosen size.
     */
    private ImageView imageView;
    /**
     * Key for the size cache and the input to the gif check; when it is null, gif stays false.
     */
    private String url;

    // 按URL缓存已加载图片的显示尺寸
    private static final ArrayMap<String, Rect> rectCache = new ArrayMap<>();


    /**
     * The height limit comes before the width limit in this parameter list, and the int radius is
     * stored as a float for drawing.
     */
    public ResizeRoundTransformation(Context context, String url, int radius, int maxHeight, int maxWidth, ImageView view) {
        cornerRadius = radius;
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        imageView = view;
        this.url = url;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not read; the size comes only from the limits and the source
        // bitmap.
        return roundCorners(pool, toTransform);
    }


    private Bitmap roundCorners(BitmapPool pool, Bitmap toTransform) {
        Bitmap result = null;
        // With a null bitmap, or once the view has been released, nothing is computed and null is
        // returned.
        if (toTransform != null && imageView != null) {
            // 实际展示的宽高，加载的图片真实的宽高，缩放比例，是否转换
            int height = toTransform.getHeight();
            int width = toTransform.getWidth();
            int sourceHeight = toTransform.getHeight();
            int sourceWidth = toTransform.getWidth();
            float scaleFactor = 1.0f;
            boolean convert = false;

            // 判断是否动图
            boolean gif = false;
            // Only an exact lowercase .gif ending counts, so a query string after the extension
            // makes the image count as static.
            if (url != null && url.endsWith(".gif")) {
                gif = true;
            }

            // 如果图片真实宽高小于imageView的宽高，显示真实宽高或者设置成imageView的最大宽高(gif)
            if (sourceHeight < maxHeight && sourceWidth < maxWidth) {
                if (gif) {
                    height = maxHeight;
                    width = maxWidth;
                    convert = true;
                } else {
                    height = sourceHeight;
                    width = sourceWidth;
                }
            } else if (sourceHeight > maxHeight) {
                // 如果图片的高超出了imageView设定的最大高度，或者图片的宽和高都超出了最大宽高。
                if (sourceWidth > maxWidth) {
                    // 等比伸缩的缩放比例
                    scaleFactor = (float) sourceWidth / maxWidth;
                    width = maxWidth;
                }
                // Example: limits 600x800 with a 1200x2000 source give scale 1200/600 = 2, width
                // 600 and height 2000/2 = 1000, capped to 800. A 500x2000 source keeps scale 1 and
                // width 500, and its height is capped to 800.
                height = (int) (sourceHeight / scaleFactor);
                if (height > maxHeight) {
                    height = maxHeight;
                }
            } else if (sourceWidth > maxWidth) {
                // 宽度超出，说明高度一定不超过最大高度
                if (sourceHeight > maxHeight) {
                    scaleFactor = sourceHeight / maxHeight;
                    height = maxHeight;
                }
                // On this path the height is within its limit, so scaleFactor is still 1 and the
                // width is only capped; example: a 900x400 source with limits 600x800 gives
                // 600x400.
                width = (int) (sourceWidth / scaleFactor);
                if (width > maxWidth) {
                    width = maxWidth;
                }
            }

            Log.d("bitmap", "url=" + url + ",sourceHeight=" + sourceHeight + "\n" + ",sourceWidth=" + sourceWidth
                    + ",height=" + height + ",width=" + width);

            // 设置imageView显示的宽高
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // getLayoutParams must be non-null here; the values are pixel sizes equal to the
            // output bitmap's dimensions.
            layoutParams.height = height;
            layoutParams.width = width;

            // Only reached for a gif smaller than the maximum. The source is cropped to the target
            // size and painted with rounded corners into a new bitmap.
            if (convert) {
                // 将bitmap转换成目标尺寸，再画到画布上返回
                Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, width, height);
                result = pool.get(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                paint.setAntiAlias(true);
                RectF rect = new RectF(0, 0, width, height);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            } else {
                // scaleFactor exceeds 1 only when both sides overflow, so this branch covers small
                // static images and sources that were capped without scaling. The shader paints
                // the source at its own scale from the top-left, so capping crops rather than
                // shrinks; a 500x2000 source capped to 500x800 shows its top 800 rows.
                if (scaleFactor <= 1.0f) {
                    result = pool.get(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    Paint paint = new Paint();
                    paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    paint.setAntiAlias(true);
                    Matrix matrix = new Matrix();
                    float s = 1.0f / scaleFactor;
                    matrix.postScale(s, s);
                    RectF rect = new RectF(0, 0, width, height);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                    // 转换成目标尺寸的width和height
                    canvas.concat(matrix);
                } else {
                    // Reached only when both sides exceed their limits, so scaleFactor is the
                    // width ratio and is greater than 1.
                    Matrix matrix = new Matrix();
                    float s1 = 1.0f / scaleFactor;
                    matrix.postScale(s1, s1);
                    // Example: source 1200x2000, scale 2, target 600x800: the top 1200x1600 region
                    // is taken and scaled by 0.5 to 600x800, then painted with rounded corners.
                    Bitmap scaled = Bitmap.createBitmap(toTransform, 0, 0, (int) (width * scaleFactor),
                            (int) (height * scaleFactor), matrix, true);
                    result = pool.get(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    Paint paint = new Paint();
                    paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    paint.setAntiAlias(true);
                    canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
                }
            }

            // 未被缓存，记录图片大小
            synchronized (rectCache) {
                if (rectCache.get(url) == null) {
                    Rect rect = new Rect(0, 0, width, height);
                    rectCache.put(url, rect);
                }
            }
            // 施工结束，imageView置空
            imageView = null;
        }
        return result;
    }


    public String getId() {
        // Same id scheme as the circle-crop transformation: the limits, URL and view play no part
        // in it.
        return getClass().getName() + Math.round(cornerRadius);
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }


    /**
     * 根据URL  获取图片大小视图测量值
     *
     * @return 未获取到，返回null
     */
    public static Rect getCachedRect(String url) {
        // Returns the stored Rect instance itself, so changes a caller makes to it change the
        // cached value.
        synchronized (rectCache) {
            return rectCache.get(url);
        }
    }
}
