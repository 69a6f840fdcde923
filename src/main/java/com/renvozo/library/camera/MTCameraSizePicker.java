/*
 * Picks one camera size from a list in two passes. Every registered SizeFilter must accept a size
 * for it to stay a candidate, and the survivors are then ordered by pixel area and one is taken at
 * a percentile. Filters accumulate and are never removed, so one picker applies all of them to
 * every later getSize call.
 */
package com.renvozo.library.camera;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按过滤条件从支持的尺寸里挑选预览或拍照尺寸。
 */
public class MTCameraSizePicker {

    public interface SizeFilter {
        boolean accept(MTCamera.Size size);
    }

    /**
     * 长边与短边之比接近 ratio（误差 0.05 以内）的尺寸。
     */
    public static class AspectRatioFilter implements SizeFilter {
        private final float ratio;

        public AspectRatioFilter(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public boolean accept(MTCamera.Size size) {
            // Dividing the long side by the short side makes the test independent of orientation,
            // e.g. 1080x1920 and 1920x1080 both give about 1.778, which passes a ratio of 16/9 but
            // not 4/3 (1.333).
            float value = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            return Math.abs(value - ratio) <= 0.05f;
        }
    }

    /**
     * 与 width x height（短边 x 长边）比较：AT_LEAST 要求不小于它，AT_MOST 要求不大于它。
     */
    public static class SizeLimitFilter implements SizeFilter {
        public static final int AT_LEAST = 0;
        public static final int AT_MOST = 1;
        private final int shortSide;
        private final int longSide;
        private final int mode;

        /**
         * Sides are normalized the same way as in accept, so passing 1080,1920 or 1920,1080 builds
         * the same limit.
         */
        public SizeLimitFilter(int width, int height, int mode) {
            this.shortSide = Math.min(width, height);
            this.longSide = Math.max(width, height);
            this.mode = mode;
        }

        @Override
        public boolean accept(MTCamera.Size size) {
            int s = Math.min(size.width, size.height);
            int l = Math.max(size.width, size.height);
            // Any mode other than AT_MOST behaves as AT_LEAST, and both sides must pass: with a
            // 720x1280 AT_LEAST limit, 1080x1920 passes but 1080x1080 fails on the long side.
            return mode == AT_MOST ? s <= shortSide && l <= longSide : s >= shortSide && l >= longSide;
        }
    }

    private final List<SizeFilter> filters = new ArrayList<>();

    public void addSizeFilter(SizeFilter filter) {
        // Null filters are dropped here, so the loop in getSize never meets one.
        if (filter != null) {
            filters.add(filter);
        }
    }

    /**
     * 通过所有过滤条件的尺寸按面积从小到大排列，取 percent（0~100）位置上的一个，100 即最大；
     * 没有符合的尺寸时返回 defaultSize。
     */
    public <T extends MTCamera.Size> T getSize(@Nullable List<T> sizes, int percent, T defaultSize) {
        List<T> candidates = new ArrayList<>();
        if (sizes != null) {
            for (T size : sizes) {
                boolean accepted = true;
                for (SizeFilter filter : filters) {
                    // Every filter runs even after one rejects; with no filters registered, every
                    // size is accepted.
                    accepted &= filter.accept(size);
                }
                if (accepted) {
                    candidates.add(size);
                }
            }
        }
        if (candidates.isEmpty()) {
            // Covers a null list, an empty list and a list in which no size passes.
            return defaultSize;
        }
        Collections.sort(candidates, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                // Areas are multiplied as long so the product of two large int sides doesn't
                // overflow.
                return Long.compare((long) a.width * a.height, (long) b.width * b.height);
            }
        });
        int p = Math.max(0, Math.min(100, percent));
        // Percent is clamped to 0..100, and the index scales the last position, rounding down:
        // with 5 candidates, 50 gives 4*50/100 = 2 (the middle one), 99 gives 3, and 100 gives 4,
        // the largest.
        return candidates.get((candidates.size() - 1) * p / 100);
    }
}
