/*
 * Each save is written to a temporary file, then renamed onto the name the generator derives from
 * the key, and recorded in an access-ordered index of name to byte size together with a running
 * total. After each successful commit the eldest entries are deleted until the total fits maxSize.
 * At construction the index is rebuilt from the files already in the directory, oldest
 * modification time first, so touched files stay recent across instances.
 */
package com.renvozo.business.ads.core.data.cache.disk2;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Disk cache in one directory, limited to maxSize bytes: when a save passes the limit, the least
 * recently used files are deleted. File names come from the FileNameGenerator.
 */
public class LruDiskCache implements ExtendedDiskCache {
    /**
     * Temporary files carry this suffix until commit renames them; readEntries skips them, so
     * leftovers are never indexed.
     */
    private static final String TEMP_SUFFIX = ".tmp";

    private final File cacheDir;
    private final FileNameGenerator fileNameGenerator;
    /**
     * The limit applies to the sum of indexed file sizes; one file larger than this is still kept,
     * because trimming never removes the last entry.
     */
    private final long maxSize;
    /**
     * File name to size, in access order (eldest first).
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * The sum of the values in entries, kept in step by commit, getFile, trimToSize and clear.
     */
    private long size;

    public LruDiskCache(File cacheDir, FileNameGenerator fileNameGenerator, long maxSize) throws IOException {
        if (cacheDir == null || fileNameGenerator == null) {
            throw new IOException("cache dir and file name generator are required");
        }
        // mkdirs can fail when the directory appeared in the meantime, so the isDirectory check
        // accepts that case.
        if (!cacheDir.exists() && !cacheDir.mkdirs() && !cacheDir.isDirectory()) {
            throw new IOException("cannot create cache dir " + cacheDir);
        }
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
        this.maxSize = maxSize;
        readEntries();
    }

    private synchronized void readEntries() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting by modification time puts the oldest files in first, so they become the first
        // candidates for trimming.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (file.isFile() && !file.getName().endsWith(TEMP_SUFFIX)) {
                entries.put(file.getName(), file.length());
                size += file.length();
            }
        }
    }

    @Override
    public File getCacheDirectory() {
        return cacheDir;
    }

    @Override
    public synchronized File getFile(String key) {
        String name = fileNameGenerator.generate(key);
        File file = new File(cacheDir, name);
        if (entries.containsKey(name)) {
            // A file deleted outside the cache loses its entry and its size; the path is still
            // returned, so callers must check that it exists.
            if (!file.exists()) {
                size -= entries.remove(name);
            } else {
                // The new modification time moves the file later when readEntries next sorts the
                // directory.
                file.setLastModified(System.currentTimeMillis());
            }
        }
        return file;
    }

    @Override
    public boolean saveBitmap(String key, Bitmap bitmap, @Nullable CompressOptions compressOptions) throws IOException {
        // Without options the bitmap is saved as PNG at quality 100.
        Bitmap.CompressFormat format = compressOptions == null ? Bitmap.CompressFormat.PNG : compressOptions.getFormat();
        int quality = compressOptions == null ? 100 : compressOptions.getQuality();
        File tmp = new File(cacheDir, fileNameGenerator.generate(key) + TEMP_SUFFIX);
        OutputStream os = new BufferedOutputStream(new FileOutputStream(tmp));
        boolean saved;
        try {
            saved = bitmap.compress(format, quality, os);
        } finally {
            StreamUtils.closeQuietly(os);
        }
        return commit(key, tmp, saved);
    }

    @Override
    public boolean saveStream(String key, InputStream stream, StreamUtils.ProgressListener listener) throws IOException {
        File tmp = new File(cacheDir, fileNameGenerator.generate(key) + TEMP_SUFFIX);
        OutputStream os = new BufferedOutputStream(new FileOutputStream(tmp));
        boolean copied = false;
        try {
            copied = StreamUtils.copyStream(stream, os, listener);
        } finally {
            StreamUtils.closeQuietly(os);
            // A failed copy deletes the partial file here; commit then returns false.
            if (!copied) {
                tmp.delete();
            }
        }
        return commit(key, tmp, copied);
    }

    @Override
    public boolean saveBytes(String key, byte[] bytes, StreamUtils.ProgressListener listener) throws IOException {
        // The bytes are saved through the same temporary-file path as a stream.
        return saveStream(key, new ByteArrayInputStream(bytes), listener);
    }

    private synchronized boolean commit(String key, File tmp, boolean ok) {
        if (!ok) {
            tmp.delete();
            return false;
        }
        String name = fileNameGenerator.generate(key);
        File file = new File(cacheDir, name);
        // The old entry and its size are dropped before the file is replaced; if the rename then
        // fails, the key is no longer indexed.
        Long old = entries.remove(name);
        if (old != null) {
            size -= old;
        }
        if (file.exists()) {
            // File.renameTo may not replace an existing file on every platform, so the old file is
            // deleted first.
            file.delete();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            return false;
        }
        // put places the new entry last, as the most recently used, so trimming removes it last.
        entries.put(name, file.length());
        size += file.length();
        trimToSize();
        return true;
    }

    /**
     * Not synchronized itself; it is only called from commit, which holds the lock.
     */
    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Example: with maxSize 100 and a=60, b=30 indexed (90), committing c=50 gives 140;
        // deleting a gives 80, and the loop stops.
        while (size > maxSize && entries.size() > 1 && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            new File(cacheDir, eldest.getKey()).delete();
            size -= eldest.getValue();
            it.remove();
        }
    }

    @Override
    public synchronized void clear() {
        // Only indexed files are deleted; anything else in the directory, such as temporary files,
        // stays.
        for (String name : new ArrayList<>(entries.keySet())) {
            new File(cacheDir, name).delete();
        }
        entries.clear();
        size = 0;
    }

    @Override
    public synchronized boolean contains(String key) {
        String name = fileNameGenerator.generate(key);
        // A key counts only when it is indexed and its file still exists.
        return entries.containsKey(name) && new File(cacheDir, name).exists();
    }

    /**
     * Drops the in-memory index; the files stay and are read again by a new instance.
     */
    @Override
    public synchronized void close() {
        entries.clear();
        size = 0;
    }
}
