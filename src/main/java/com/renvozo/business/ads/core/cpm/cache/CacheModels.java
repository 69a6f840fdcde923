/*
 * Defines the key and value types held by the in-memory ad cache map. A key identifies an entry by
 * tag, position and a preload string, compared field by field. A value pairs cached data with the
 * moment it was created and a lifetime in seconds, which the cache reader checks against the
 * current time.
 */
package com.renvozo.business.ads.core.cpm.cache;

import android.text.TextUtils;

/**
 * 内存缓存的 model
 *
 */
public class CacheModels {

    /**
     * Two keys match only when tag, position and preload all match; TextUtils.equals treats two
     * null strings as equal.
     */
    public static class CacheKey2 {
        private final String tag;
        private final int position;
        private final String preload;

        public CacheKey2(final String tag, final int position, final String preload) {
            this.tag = tag;
            this.position = position;
            this.preload = preload;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public boolean equals(final Object object) {
            if (object == null || object.getClass() != getClass()) {
                return false;
            }
            CacheKey2 cacheKey = (CacheKey2) object;
            return TextUtils.equals(tag, cacheKey.tag)
                    && position == cacheKey.position
                    && TextUtils.equals(preload, cacheKey.preload);
        }

        @Override
        public int hashCode() {
            // Sums the hashes of the three parts, so equal keys give equal sums.
            return this.tag.hashCode() + this.position + this.preload.hashCode();
        }

        @Override
        public String toString() {
            return "CacheKey{"
                    + "tag='" + tag + '\''
                    + ", position=" + position
                    + ", preload='" + preload + '\''
                    + '}';
        }
    }

    public static class CacheValue {
        private long lastModify;
        /**
         * Lifetime in seconds, which MemoryCache compares against the whole seconds elapsed since
         * lastModify.
         */
        private int expiredTime;
        private Object data;

        public CacheValue(final Object data, final int expiredTime) {
            // Milliseconds taken at construction; setData does not refresh it, so replacing the
            // data keeps the original expiry clock.
            this.lastModify = System.currentTimeMillis();
            this.expiredTime = expiredTime;
            this.data = data;
        }

        public long getLastModify() {
            return lastModify;
        }

        public Object getData() {
            return data;
        }

        public void setData(final Object data) {
            this.data = data;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        @Override
        public String toString() {
            return "CacheValue{"
                    + "lastModify=" + lastModify
                    + ", expiredTime=" + expiredTime
                    + ", data=" + data
                    + '}';
        }
    }
}
