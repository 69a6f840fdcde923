/*
 * Path-based file helpers: existence and length checks, deletion, and creation of files and
 * directories. getStorageDirectory creates a file's parent folder and falls back to the external
 * storage root when there is none. Helpers report failure through -1, false or null results rather
 * than thrown IOExceptions.
 */
package com.renvozo.grace.http.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * <p>
 * 文件操作类,提供文件相关的常用方法
 * </p>
 */
public class FileUtils2 {

    private static final String TAG = FileUtils2.class.getSimpleName();

    public static boolean exists2(String filePath) {
        boolean exists = false;
        if (!TextUtils.isEmpty(filePath)) {
            final File file = new File(filePath);
            exists = file.exists();
        }
        return exists;
    }

    /**
     * Returns -1 for an empty path, a missing file or a directory, so absence can be told apart
     * from a zero-length file.
     */
    public static long length(String filePath) {
        long length = -1;
        do {
            if (exists2(filePath)) {
                final File file = new File(filePath);
                if (file.isFile()) {
                    length = file.length();
                    HttpLogger.logger.d(TAG, "length : " + filePath + "/" + length);
                    return length;
                }
            }
        } while (false);
        HttpLogger.logger.d(TAG, "length : " + filePath + "/ -1");
        return length;
    }

    /**
     * The result of File.delete is not checked; the log line follows either way.
     */
    public static void delete(String filePath) {
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
                HttpLogger.logger.d(TAG, "delete : " + filePath);
            }
        }
    }

    public static File createDirectory(final String dirctoryPath) {
        File file = null;
        if (!TextUtils.isEmpty(dirctoryPath)) {
            file = new File(dirctoryPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * Returns the existing File as is when the path exists. Otherwise it creates the parent
     * directories as needed and then an empty file, returning null if that fails.
     */
    public static File createFile(final String filePath) {
        File file = null;
        do {
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
                if (file.exists()) {
                    break;
                } else if (file.isDirectory()) {
                    file.mkdirs();
                    break;
                }
                String parentPath = getStorageDirectory(filePath);
                if (new File(parentPath).exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        HttpLogger.logger.e(TAG, e);
                        file = null;
                    }
                    break;
                }
                // Reached only when getStorageDirectory did not leave an existing directory; if
                // this second mkdirs also fails, the result is null.
                if (new File(parentPath).mkdirs()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        HttpLogger.logger.e(TAG, e);
                        file = null;
                    }
                    break;
                }
                file = null;
            }
        } while (false);
        return file;
    }

    /**
     * Returns the parent directory of filePath with a trailing slash, creating it if missing; for
     * example "/data/x/a.bin" gives "/data/x/". If the path is empty, has no parent, or the parent
     * is "/" or still missing, it returns the external storage root plus "/".
     */
    public static String getStorageDirectory(String filePath) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/";
        do {
            if (TextUtils.isEmpty(filePath)) {
                break;
            }
            File file = new File(filePath);
            String parentDir = file.getParent();
            if (TextUtils.isEmpty(parentDir)) {
                break;
            }
            parentDir += "/";
            if (!exists2(parentDir)) {
                createDirectory(parentDir);
            }
            File fdir = new File(parentDir);
            try {
                if (fdir != null && fdir.exists() && !fdir.getPath().equals("")
                        && !fdir.getPath().equals("/")) {
                    path = parentDir;
                    break;
                }
            } catch (Exception e) {
            }
        } while (false);
        return path;
    }

}
