package com.tencent.mtt.base.request.queue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps returned buffers up to a total byte limit. The same buffers are listed twice: by size for
 * lookup, and by return order for eviction. All public methods are synchronized on the pool.
 */
public class ByteArrayPool {

    static ByteArrayPool sInstance = null;
    public static ByteArrayPool getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (ByteArrayPool.class) {
            if (sInstance == null) {
                sInstance = new ByteArrayPool(sizeLimit);
            }
        }
        return sInstance;
    }

    /**
     * Limit for the shared instance: 1024 * 10 = 10240 bytes in total across all pooled buffers.
     */
    private static int sizeLimit = 1024 * 10;

    protected static final Comparator<byte[]> sBufComparator = new Comparator<byte[]>() {

        public int compare(byte[] object1, byte[] object2) {
            return compareBuffers(object1, object2);
        }

        // Lengths are never negative, so the difference stays within int range.
        public int compareBuffers(byte[] b1, byte[] b2) {
            return b1.length - b2.length;
        }

    };

    /**
     * The buffer pool, arranged both by last use and by buffer size
     */
    private List<byte[]> mBuffersByLastUse = new LinkedList<byte[]>();
    private List<byte[]> mBuffersBySize = new ArrayList<byte[]>(64);

    /**
     * The total size of the buffers in the pool
     */
    private int mCurrentSize = 0;

    /**
     * The size limit in bytes.
     */
    private final int mSizeLimit;

    /**
     * @param sizeLimit The max size of the pool, in bytes.
     */
    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /**
     * Returns a buffer from the pool if one is available in the requested size, or allocates a new one if a pooled one is not available.
     *
     * @param len the minimum size of the returned buffer
     * @return a byte[] buffer of the requested length
     */
    public synchronized byte[] getBuf(int len) {
        // The list is sorted by length, so the first match is the smallest buffer of at least len.
        // It can be longer than len and still holds bytes from its earlier use.
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            byte[] buf = mBuffersBySize.get(i);
            if (buf.length >= len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    /**
     * Returns a buffer to the pool, throwing away old buffers if the pool would exceed its max allowable size.
     *
     * @param buf the buffer to return to the pool.
     */
    public synchronized void returnBuf(byte[] buf) {
        // A buffer longer than the whole limit is never pooled, since trimming would evict it at
        // once.
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mBuffersByLastUse.add(buf);
        // A negative result encodes the insertion point as -(point) - 1, so -3 means index 2. An
        // equal length inserts beside the match, and the list stays sorted.
        int pos = Collections.binarySearch(mBuffersBySize, buf, sBufComparator);
        if (pos < 0) {
            pos = -pos - 1;
        }
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length;
        trimToSize();
    }

    /**
     * Removes buffers from the pool until it is under its size limit.
     */
    private synchronized void trimToSize() {
        // Evicts from the front of the last-use list, which holds the buffers returned longest
        // ago.
        while (mCurrentSize > mSizeLimit) {
            byte[] buf = mBuffersByLastUse.remove(0);
            mBuffersBySize.remove(buf);
            mCurrentSize -= buf.length;
        }
    }
}
