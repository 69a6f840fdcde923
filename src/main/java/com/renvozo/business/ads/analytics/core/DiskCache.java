/*
 * Stores each key as one file in a named subdirectory of the app cache directory, with entities
 * written by Java serialization and byte arrays as raw content. Every read and the listing pass
 * through isExpired, which deletes files from seven or more days ago and admits only files last
 * modified more than reportInterval minutes earlier. Writes, removal and listing are synchronized
 * on the instance, but get and getBytes are not. Without a Context every file lookup is null, so
 * writes store nothing and reads return null.
 */
package com.renvozo.business.ads.analytics.core;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renvozo.business.ads.analytics.entity.BaseEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DiskCache implements Cache {
    private static final String TAG = "analytics-DiskCache";
    public static final int MAX_AGE_DAYS = 7;
    public static final int MAX_FILES = 50;
    /**
     * Null when the constructor got no Context; getFile checks it on every call.
     */
    private File cacheDir;

    public DiskCache(Context context, String cacheDirName) {
        cacheDir = createCacheDir(context, cacheDirName);
    }

    private static File createCacheDir(Context app, String cacheDirName) {
        File cacheDir = null;
        if (app != null) {
            cacheDir = new File(app.getCacheDir(), cacheDirName);
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
        }
        return cacheDir;
    }

    private File getFile(String key) {
        return cacheDir == null ? null : new File(cacheDir, key);
    }

    /**
     * Minutes a file must age before reads or listing return it. The field is static, so it
     * applies to every instance, and it is changed through setReportInterval.
     */
    public static int reportInterval = 5;

    private boolean isExpired(File file) {
        boolean useful = false;
        if (file == null || !file.exists()) {
            // do nothing
        } else {
            // Days are counted as differences of whole epoch days, not 24-hour spans. A file
            // modified just before midnight UTC on day N is deleted at the first read after
            // midnight that starts day N+7, about six days later.
            long ageDays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) - TimeUnit.MILLISECONDS.toDays(file.lastModified());
            if (ageDays >= MAX_AGE_DAYS) {
                file.delete();
            } else {
                // Minutes are truncated the same way, so with reportInterval 5 the difference must
                // reach 6. A file written at 12:00:59 and read at 12:06:00 gives 6 and passes,
                // although just over five minutes have elapsed.
                long intervalMinutes = TimeUnit.MILLISECONDS
                        .toMinutes(System
                                .currentTimeMillis()) - TimeUnit
                        .MILLISECONDS
                        .toMinutes(file.lastModified());
                if (intervalMinutes > DiskCache
                        .reportInterval) {
                    useful = true;
                }
            }
        }
        return useful;
    }

    @Nullable
    public synchronized List<String> listFileNames() {
        List<String> fileList = new ArrayList<>();
        if (cacheDir != null) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    // The cap is checked before isExpired, so files past the first 50 in listFiles
                    // order are neither listed nor aged out on this pass. File.listFiles defines
                    // no order.
                    if (fileList.size() >= MAX_FILES) {
                        return fileList;
                    }
                    // Only files that isExpired accepts are listed, and checking a file may delete
                    // it.
                    if (isExpired(f)) {
                        fileList.add(f.getName());
                    }
                }
            }
        }
        AnalyticsLog.info(TAG, "getFilesName() called report files num = [" + fileList.size() + "]");
        return fileList;
    }

    @Override
    public synchronized <T extends BaseEntity> void putEntity(String key, T value) {
        AnalyticsLog.info(TAG, "put() called with: key = [" + key + "], value = [" + value + "]");
        File file = getFile(key);
        if (file != null) {
            FileOutputStream fis = null;
            ObjectOutputStream os = null;
            boolean failed = false;
            try {
                // FileOutputStream truncates an existing file, so a put replaces the previous
                // value and resets its modification time. The key then reads as null until
                // reportInterval minutes pass.
                fis = new FileOutputStream(file);
                os = new ObjectOutputStream(fis);
                os.writeObject(value);// 写入对象
                os.flush();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } finally {
                try {
                    if (null != fis) {
                        fis.close();
                    }
                    if (null != os) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed write deletes the partial file so later reads do not meet a truncated
            // stream.
            if (failed) {
                // clean up file, since it is corrupted
                if (!file.delete()) {
                    AnalyticsLog.info(TAG, "Could not clean up file " + file.getAbsolutePath());
                }
            }
        } else {
            AnalyticsLog.info(TAG, "put() file == null key = [" + key + "], value = [" + value + "]");
        }
    }

    @Override
    public synchronized void putBytes(String key, byte[] value) {
        AnalyticsLog.info(TAG, "put() called with: key = [" + key + "], value = [" + Arrays.toString
                (value) + "]");
        // A null array returns before any file is opened, leaving an existing entry untouched.
        if (value == null) {
            return;
        }
        File file = getFile(key);
        if (file != null) {
            FileOutputStream fis = null;
            BufferedOutputStream os = null;
            boolean failed = false;
            try {
                fis = new FileOutputStream(file);
                os = new BufferedOutputStream(fis);
                os.write(value);
                os.flush();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } finally {
                try {
                    if (null != fis) {
                        fis.close();
                    }
                    if (null != os) {
                        os.close();
                    }
                    AnalyticsLog.info(TAG, "push disk cache with " + key + " succeed.");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (failed) {
                // clean up file, since it is corrupted
                if (!file.delete()) {
                    Log.d(TAG, "Could not clean up file " + file.getAbsolutePath());
                }
            }
        } else {
            AnalyticsLog.info(TAG, "put() file == null key = [" + key + "], value = [" + value + "]");
        }
    }

    @Override
    @Nullable
    public <T extends BaseEntity> T get(String key) {
        File file = getFile(key);
        if (isExpired(file)) {
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new FileInputStream(file));
                // The cast is unchecked, so a stored object of another type surfaces as
                // ClassCastException where the caller assigns the result.
                T t = (T) ois.readObject();
                return t;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } finally {
                if (null != ois) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached for a missing file, a file not yet older than reportInterval, or a failed
        // deserialization; a file that fails to parse is kept on disk.
        return null;
    }

    @Override
    @Nullable
    public byte[] getBytes(String key) {
        File file = getFile(key);
        byte[] bytes = null;
        if (isExpired(file)) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                bytes = new byte[is.available()];
                is.read(bytes);
            } catch (IOException | ArrayIndexOutOfBoundsException e) {
                // A read failure deletes the file, so the entry is gone on the next call.
                e.printStackTrace();
                //clean up file
                file.delete();
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bytes;
    }

    @Override
    public synchronized void remove(String key) {
        File file = getFile(key);
        // A missing file makes delete return false, so removing an absent key only logs.
        if (file != null && !file.delete()) {
            AnalyticsLog.info(TAG, "Could not delete by " + key + " in " + cacheDir.getPath());
        }
    }

    /**
     * Takes minutes; the field is static, so every DiskCache uses the new value on its next check.
     */
    public static void setReportInterval(int interval) {
        AnalyticsLog.info(TAG, "setReportInterval() called with: " +
                "reportInterval = [" + interval + "]");
        reportInterval = interval;
    }
}
