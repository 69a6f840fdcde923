/*
 * Reads and writes small text files in the app's internal files directory or external cache
 * directory, and reads text from assets and raw resources. Every file path goes through
 * obtainFile, which resolves a relative name to a File and creates missing directories and the
 * file itself. The bytes are then moved by readStream or writeStream using the platform default
 * charset. Errors are logged and turned into false, null or an empty string instead of being
 * thrown.
 */
package com.renvozo.mobile.browser.lib.download.consumer.task;

import android.content.Context;
import android.util.Log;

import com.renvozo.mobile.browser.lib.common.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    private static final String TAG = FileUtils2.class.getSimpleName();
    /**
     * Chunk size in bytes for each read call in readStream.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * With append false the file is truncated and replaced; with true the text is added to its
     * end. Returns false when the file cannot be obtained or the write fails.
     */
    public static boolean writeToPrivateFile(Context context, String name, String data, boolean append) {
        boolean s = false;
        try {
            File file = obtainFile(context.getFilesDir(), name);
            if (file != null) {
                s = writeStream(new FileOutputStream(file, append), data, true);
            }
        } catch (Exception e) {
            Log.d(TAG, "writeToPrivateFile, e=" + e);
        }
        return s;
    }

    /**
     * Because obtainFile creates a missing file, reading an absent name leaves an empty file
     * behind and returns "". Null is returned only when obtainFile fails; if opening the stream
     * throws, the result becomes "".
     */
    public static String readFromPrivateFile(Context context, String name) {
        String data = null;
        try {
            File file = obtainFile(context.getFilesDir(), name);
            if (file == null) {
                return null;
            }
            data = readStream(new FileInputStream(file), true);
        } catch (Exception e) {
            Log.d(TAG, "readFromPrivateFile, e=" + e);
        }
        return data == null ? "" : data;
    }

    /**
     * getExternalCacheDir can return null when external storage is unavailable. In that case
     * obtainFile returns null and this returns false.
     */
    public static boolean writeToExternalCacheFile(Context context, String name, String data, boolean append) {
        boolean s = false;
        try {
            File file = obtainFile(context.getExternalCacheDir(), name);
            if (file != null) {
                s = writeStream(new FileOutputStream(file, append), data, true);
            }
        } catch (Exception e) {
            Log.d(TAG, "writeToExternalPrivateFile, e=" + e);
        }
        return s;
    }

    /**
     * Unlike readFromPrivateFile, any failure here gives null instead of an empty string.
     */
    public static String readFromExternalCacheFile(Context context, String name) {
        String data = null;
        try {
            File file = obtainFile(context.getExternalCacheDir(), name);
            if (file != null) {
                data = readStream(new FileInputStream(file), true);
            }
        } catch (Exception e) {
            Log.d(TAG, "readFromExternalFile, e=" + e);
        }
        return data;
    }

    /**
     * Splits name at its last slash into a subdirectory and a file name: for "logs/a.txt" it uses
     * baseDir/logs and a.txt, and for "a.txt" it uses baseDir itself. Returns null if the base is
     * null or the directory or file cannot be created; an exception during creation is printed and
     * also gives null.
     */
    private static File obtainFile(File baseDir, String name) {
        File file = null;
        if (baseDir == null) {
            return null;
        }
        try {
            String path = null;
            String fileName = name;

            int index = name.lastIndexOf("/");
            if (index >= 0) {
                path = name.substring(0, index);
                fileName = name.substring(index + 1);
            }

            if (path != null) {
                baseDir = new File(baseDir.getAbsolutePath() + "/" + path);
            }

            // mkdirs creates all missing levels at once, so a nested name such as "a/b/c.txt"
            // needs no separate calls per level.
            if (!baseDir.exists()) {
                boolean s = baseDir.mkdirs();
                if (!s) {
                    return null;
                }
            }

            File target = new File(baseDir, fileName);
            if (!target.exists()) {
                boolean s = target.createNewFile();
                if (!s) {
                    return null;
                }
            }
            file = target;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Returns null for a null context or name, and also when the asset cannot be opened.
     */
    public static String readFromAssets(Context context, String file) {
        String data = null;
        if (context == null || file == null) {
            return null;
        }
        try {
            data = readStream(context.getAssets().open(file), true);
        } catch (Exception e) {
            Log.d(TAG, "readFromAssertFile, e=" + e);
        }
        return data;
    }

    /**
     * Returns null for a null context or when the resource id cannot be opened.
     */
    public static String readFromRawResource(Context context, int id) {
        String data = null;
        if (context == null) {
            return null;
        }
        try {
            data = readStream(context.getResources().openRawResource(id), true);
        } catch (Exception e) {
            Log.d(TAG, "readFromAssertFile, e=" + e);
        }
        return data;
    }

    /**
     * The stream is decoded with the platform default charset. The result is never null.
     */
    public static String readStream(InputStream inputStream, boolean close) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BufferedInputStream reader = null;
        try {
            reader = new BufferedInputStream(inputStream);
            byte[] b = new byte[BUFFER_SIZE];
            int len;
            while ((len = reader.read(b)) != -1) {
                bytes.write(b, 0, len);
            }
            return new String(bytes.toByteArray());
        } catch (Exception e) {
            Log.d(TAG, "readFromInputStream, e=" + e);
        } finally {
            IoUtils.closeQuietly(reader);
            if (close) {
                IoUtils.closeQuietly(inputStream);
            }
        }
        // on failure, whatever was read before the error is returned
        return new String(bytes.toByteArray());
    }

    public static boolean writeStream(OutputStream outputStream, String text, boolean close) {
        boolean success = false;
        BufferedOutputStream output = null;
        try {
            output = new BufferedOutputStream(outputStream);
            // getBytes uses the platform default charset, matching how readStream decodes. A null
            // text throws here, is caught, and gives false.
            output.write(text.getBytes(), 0, text.getBytes().length);
            output.flush();
            success = true;
        } catch (Exception e) {
            Log.d(TAG, "writeToOutputStream, e=" + e);
        } finally {
            IoUtils.closeQuietly(output);
            if (close) {
                IoUtils.closeQuietly(outputStream);
            }
        }
        return success;
    }
}
