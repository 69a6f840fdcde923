package com.tencent.mtt.base.request.queue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    /**
     * The buffer pool to get and return buffers from
     */
    private final ByteArrayPool mPool;

    /**
     * @param pool The buffer pool to use for this ByteArrayOutputStream
     * @param size The initial size of the underlying buffer
     */
    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        mPool = pool;
        // The initial buffer is at least 256 bytes, even for a smaller or negative size.
        buf = mPool.getBuf(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        mPool.returnBuf(buf);
        // After close, buf is null. returnBuf ignores null, so finalize does not return the buffer
        // a second time.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        mPool.returnBuf(buf);
    }

    /**
     * Ensures there is enough space in the buffer for the given number of additional bytes.
     */
    private void ensureCapacity(int minCapacity) {
        // Grows to twice the needed size, taken from the pool. For example, count 200 plus 100
        // more on a 256-byte buffer requests 600 bytes.
        if (count + minCapacity > buf.length) {
            byte[] newbuf = mPool.getBuf((count + minCapacity) * 2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            mPool.returnBuf(buf);
            buf = newbuf;
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Growing here first means super.write never reallocates outside the pool.
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
