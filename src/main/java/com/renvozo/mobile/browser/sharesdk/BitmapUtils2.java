/*
 * Bitmap helpers for sharing: PNG and JPEG encoding, decoding from bytes or files, and shrinking
 * images toward a 32 KB JPEG size. They also save JPEGs under the external cache dir and capture a
 * view or a WebView thumbnail into a bitmap. All methods are static and keep no state. The
 * size-limiting methods estimate the scale from the square root of a byte ratio, because encoded
 * size roughly follows pixel area.
 */
package com.renvozo.mobile.browser.sharesdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.view.View;

import com.android.browser.BrowserWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils2 {

    /**
     * PNG is lossless, so the quality argument has no effect. Recycling happens after the bitmap
     * is already encoded into the stream, so the returned bytes stay valid. When needRecycle is
     * true, the caller must not use the bitmap again.
     */
    public static byte[] toPngBytesAndRecycle(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] bytes = os.toByteArray();
        try {
            os.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bytes;
    }

    /**
     * Same encoding as above, but the bitmap stays usable afterwards.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

        byte[] bytes = os.toByteArray();
        try {
            os.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bytes;
    }

    /**
     * data must not be null, because its length is read. BitmapFactory returns null when the bytes
     * cannot be decoded.
     */
    public static Bitmap decodeFromBytes(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * @return 把图片的尺寸固定在32KB左右
     */
    public static Bitmap limitBitmapSize(Bitmap bitmap) {
        // Returns the very same bitmap when it is null or already small enough, so callers cannot
        // assume they get a new instance.
        Bitmap newBit = bitmap;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageData = baos.toByteArray();
            int length = imageData.length;
            // Integer kilobytes: for example, 33791 bytes gives 32, which is not scaled. Scaling
            // starts only at 33 KB.
            int size = length / 1024;
            if (size > 32) {
                // Dividing each side by sqrt(size/32) shrinks the pixel area by size/32. For
                // example, 128 KB gives a factor of 2, so 1000×800 becomes 500×400.
                newBit = scaleBitmap(newBit, newBit.getWidth() / Math.sqrt(size / 32.0), newBit.getHeight() / Math.sqrt(size / 32.0));
            }
        }
        return newBit;
    }

    /**
     * 缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
        // Each axis gets its own factor, target divided by original. For example, target width 500
        // on a 1000-pixel bitmap gives 0.5. The filter flag smooths the result.
        float orgWidth = (float) bitmap.getWidth();
        float orgHeight = (float) bitmap.getHeight();
        float scaleWidth = ((float) width) / orgWidth;
        float scaleHeight = ((float) height) / orgHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) orgWidth, (int) orgHeight, matrix, true);
    }

    /**
     * Save a bitmap to file in JPEG format.
     *
     * @return The file absolute path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {

        String directory = context.getExternalCacheDir().getPath() + "/image/";
        File file = null;

        try {
            file = new File(directory + fileName);

            // Returns the path without writing anything when the bitmap is null or recycled, so a
            // returned path does not prove the file holds this bitmap.
            if (bitmap == null || bitmap.isRecycled()) {
                return file.getAbsolutePath();
            }

            // Missing parent directories are created first. An existing file is overwritten by the
            // FileOutputStream.
            if (file.exists() == false) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            FileOutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            // null is returned only when an IOException occurs. Every other path returns the
            // absolute file path.
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Decodes the file, re-encodes it as PNG and recycles the decoded bitmap. Returns null when
     * the path cannot be decoded.
     */
    public static byte[] decodeFileToPngBytes(String path) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            return BitmapUtils2.toPngBytesAndRecycle(bitmap, true);
        }

        return null;
    }

    public static Bitmap decodeFile(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * currentSize is a target byte count, and the first pass scales by sqrt(target / current JPEG
     * length). For example, a target of 32768 against 131072 bytes gives a ratio of 0.25 and a
     * scale of 0.5 per side. A target above the current length scales up.
     */
    public static byte[] compressToJpegBytes(Bitmap source, int currentSize, boolean downScaleWhenNeeded) {
        if (source == null) {
            return null;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 100, os);

        float scale = (float) Math.sqrt((float) currentSize / os.toByteArray().length);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap dest = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        os.reset();
        dest.compress(Bitmap.CompressFormat.JPEG, 100, os);
        // The loop bound is fixed at 32768 bytes, independent of currentSize. Each pass scales the
        // previous result by 0.9 per side (about 81% of the area) and re-encodes, until the bytes
        // fit.
        while (os.toByteArray().length > 32768) {
            matrix.setScale(0.9f, 0.9f);//每次缩小10%，直到小于32kb
            dest = Bitmap.createBitmap(dest, 0, 0, dest.getWidth(), dest.getHeight(), matrix, true);
            os.reset();
            dest.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }

        return os.toByteArray();
    }

    /**
     * Capture a view to bitmap.
     */
    public static Bitmap captureView(View view) {
        Bitmap screenShot = null;
        if (view == null) {
            return null;
        }
        // The drawing cache is built and copied by createBitmap before caching is turned off,
        // because turning it off discards the cache bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        screenShot = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return screenShot;
    }

    public static Bitmap captureWebView(Context context, BrowserWebView webview) {
        int thumbWidth = 180;
        int thumbHeight = 172;
        // Portrait thumbnails are 180×172. Landscape keeps width 180 and uses height 180×0.4,
        // which is 72.
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            thumbHeight = (int) (thumbWidth * 0.4f);
        }
        return drawWebViewToBitmap(webview, thumbWidth, thumbHeight);
    }

    private static Bitmap drawWebViewToBitmap(BrowserWebView webview, int targetWidth, int targetHeight) {
        if (webview == null) {
            return null;
        }

        // RGB_565 has no alpha channel and uses 2 bytes per pixel.
        Bitmap bDraw = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
        if (bDraw != null) {
            Canvas canvas = new Canvas(bDraw);
            // URLs matching the two hard-coded prefixes use capturePicture, scaled so the
            // picture's width fills targetWidth. This draws from the top of the page, not from the
            // scroll position.
            if ((webview.getUrl() != null) &&
                    ((webview.getUrl().startsWith("http://m.sohu.com/")) || webview.getUrl().startsWith("http://172.16"))) {
                Picture picture = webview.capturePicture();
                if (picture != null) {
                    final float scale = (float) (targetWidth) / picture.getWidth();
                    canvas.scale(scale, scale);
                    canvas.drawPicture(picture);
                }
            } else {
                float scale = (float) (targetWidth) / webview.getWidth();
                int scrollX = webview.getScrollX();
                int scrollY = webview.getScrollY();
                int saveCount = canvas.save();
                // Translate followed by scale-about-scroll maps the point (scrollX, scrollY) to
                // the bitmap's origin and scales everything else by targetWidth over the WebView's
                // width. For example, a 1080-wide view scales by 1/6. Content beyond targetHeight
                // is cut off.
                canvas.translate(-scrollX, -scrollY);
                canvas.scale(scale, scale, scrollX, scrollY);
                webview.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
            // Detaches the bitmap from the canvas before it is returned.
            canvas.setBitmap(null);
        }
        return bDraw;
    }
}
