package com.tencent.util;

import android.content.Context;
import android.os.Environment;

import com.tencent.mtt.ContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * File access for the GUID stores. read() hands back a pooled buffer whose position is the
 * number of bytes read; the caller gives it back with getBufferPool().recycle().
 */
public class GuidFileStore {
    private static final BufferPool sPool = new BufferPool();

    public static class BufferPool {
        private final ArrayList<ByteBuffer> free = new ArrayList<>();

        synchronized ByteBuffer obtain(int size) {
            for (int i = 0; i < free.size(); i++) {
                if (free.get(i).capacity() >= size) {
                    ByteBuffer buffer = free.remove(i);
                    buffer.clear();
                    return buffer;
                }
            }
            return ByteBuffer.allocate(Math.max(size, 64));
        }

        public synchronized void recycle(ByteBuffer buffer) {
            if (buffer != null && free.size() < 4) {
                free.add(buffer);
            }
        }
    }

    public static BufferPool getBufferPool() {
        return sPool;
    }

    public static boolean write(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static ByteBuffer read(File file) throws IOException {
        int length = (int) file.length();
        ByteBuffer buffer = sPool.obtain(length);
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[length];
            int done = 0;
            while (done < length) {
                int n = in.read(bytes, done, length - done);
                if (n < 0) {
                    break;
                }
                done += n;
            }
            buffer.put(bytes, 0, done);
        }
        return buffer;
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** This app's directory on shared storage, or null. */
    public static File getExternalDir() {
        Context context = ContextHolder.getAppContext();
        return context == null ? null : context.getExternalFilesDir(null);
    }

    /** Where an app keeps its guid.txt. */
    public static File getStorageDir(Context context) {
        return context.getFilesDir();
    }

    public static File getAppDir(Context context) {
        return context == null ? null : context.getFilesDir();
    }
}
