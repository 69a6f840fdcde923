/*
 * Buffers a response body in one growing byte array and writes it out either whole or in paced
 * chunks. appendData grows the array and the size counter together, writeTo reads that array, and
 * cancel stops a chunked write between chunks.
 */
package com.tencent.common.http;

import android.text.TextUtils;

import com.tencent.util.ByteUtils;

import java.io.IOException;
import java.io.OutputStream;

class ByteArrayBody implements ResponseBody {

    /**
     * Shared by all instances: each chunked write sends at most 4096 bytes, then sleeps 10
     * milliseconds.
     */
    private static int chunkSize = 1024 * 4;
    private static int sleepMillis = 10;
    private byte[] data;
    private int size;
    private boolean cancelled = false;

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public boolean hasContent() {
        return size > 0;
    }

    @Override
    public void appendData(byte[] chunk) {
        if (chunk != null) {
            // The first chunk becomes the array itself; later chunks are concatenated onto it, and
            // null chunks change nothing.
            data = data == null ? chunk : ByteUtils.concat(data, chunk);
        }
        size += (chunk != null ? chunk.length : 0);
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException, InterruptedException {
        writeTo(outputStream, false);
    }

    @Override
    public void writeTo(OutputStream outputStream, boolean streaming) throws IOException, InterruptedException {

        if (outputStream != null) {
            if (streaming) {
                int offset = 0;
                // For 10000 bytes this writes 4096, then 4096, then 1808 bytes, sleeping after
                // each write.
                while (offset < data.length && !cancelled) {
                    int currentChunkSize = Math.min(chunkSize, data.length - offset);
                    outputStream.write(data, offset, currentChunkSize);
                    offset += currentChunkSize;
                    if (offset < data.length) {
                    }
                    Thread.sleep(sleepMillis);
                }
            } else {
                outputStream.write(data);
            }
        }

    }

    @Override
    public String parseFileName() {

        if (data != null && data.length > 0) {
            String sdata = new String(data);
            if (sdata != null) {
                // Takes the text from index 2 up to two characters before the first
                // Content-Disposition: for --abc, CR, LF, then Content-Disposition, start is 7 and
                // abc is returned.
                int start = sdata.indexOf("Content-Disposition");
                if (start > 3) {
                    sdata = sdata.substring(2, start - 2);
                    if (!TextUtils.isEmpty(sdata)) {
                        return sdata;
                    }
                }
            }

        }
        return null;
    }
}
