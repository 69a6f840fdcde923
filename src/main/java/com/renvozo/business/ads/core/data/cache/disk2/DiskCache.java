/*
 * Contract for a key-addressed file cache: keys map to files under one cache directory, content is
 * stored from a bitmap, stream or byte array, and entries can be checked, cleared and closed. It
 * is deprecated, and DiskCacheUtils works only through its ExtendedDiskCache subtype.
 */
package com.renvozo.business.ads.core.data.cache.disk2;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public interface DiskCache {
    File getCacheDirectory();

    /**
     * DiskCacheUtils treats a null or non-existent file returned here as a cache miss.
     */
    File getFile(String key);

    /**
     * A null compressOptions leaves the format and quality to the implementation.
     */
    boolean saveBitmap(String key, Bitmap bitmap, @Nullable CompressOptions compressOptions)
            throws IOException;

    boolean saveStream(String key, InputStream stream, StreamUtils.ProgressListener errCallback)
            throws IOException;

    boolean saveBytes(String key, byte[] bytes, StreamUtils.ProgressListener errCallback)
            throws IOException;

    void clear();

    boolean contains(String key);

    void close();
}
