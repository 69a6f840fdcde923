/*
 * Decodes image files and byte arrays, optionally in two passes: the first reads only the bounds,
 * the second decodes with a power-of-two sample size, and the result is then scaled down to the
 * size limit. Scaling can recycle its source, and the save helper writes to a path after creating
 * missing folders. Callers should treat a returned null as a failed decode or an unusable bitmap.
 */
package com.renvozo.library.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Bitmap loading, scaling and saving on the file system.
 */
public class BitmapUtils {

    /** Width and height of the image file at path, read from its bounds only. */
    public static int[] getBitmapWidthAndHeightByPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static Bitmap loadBitmapFromSDcard(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Loads the image scaled down to fit within maxWidth x maxHeight, keeping its aspect ratio. */
    public static Bitmap loadBitmapFromSDcard(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Stops here when the bounds could not be read, so a file that is not an image gives null.
        if (!sampleToFit(options, maxWidth, maxHeight)) {
            return null;
        }
        // The second decode reuses the same options, now with the sample size set and bounds-only
        // turned off.
        return fit(BitmapFactory.decodeFile(path, options), maxWidth, maxHeight);
    }

    /** Decodes the image bytes scaled down to fit within maxWidth x maxHeight. */
    public static Bitmap loadBitmapFromByte(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (!sampleToFit(options, maxWidth, maxHeight)) {
            return null;
        }
        return fit(BitmapFactory.decodeByteArray(data, 0, data.length, options), maxWidth, maxHeight);
    }

    /**
     * Doubles the sample while halving once more still leaves both sides at or above the limit.
     * For example, 4000x3000 with a limit of 1000x1000 stops at 2, because 4000/4 is 1000 but
     * 3000/4 is 750. That decodes 2000x1500, and fit then scales it by 0.5 to 1000x750.
     */
    private static boolean sampleToFit(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        // Clearing the bounds-only flag makes the caller's next decode return real pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return true;
    }

    private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (!isAvailableBitmap(bitmap)) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // A scale of 1 or more returns the bitmap unchanged, so images smaller than the limit are
        // not enlarged.
        return scale < 1 ? scaleBitmap(bitmap, scale, true) : bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap source, float scale, boolean recycle) {
        if (!isAvailableBitmap(source)) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap target = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap may return the source itself when nothing changes, so recycling it in that
        // case would destroy the result.
        if (recycle && target != source) {
            source.recycle();
        }
        return target;
    }

    public static boolean saveBitmap2SD(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (!isAvailableBitmap(bitmap)) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100 is the highest setting and lossless formats ignore it; the boolean from
            // compress is the method's result.
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            return false;
        } finally {
            // The stream is closed whether compress succeeded or threw, and a failing close does
            // not change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean isAvailableBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void release(Bitmap bitmap) {
        if (isAvailableBitmap(bitmap)) {
            bitmap.recycle();
        }
    }
}
