/*
 * Static file helpers for the ad media cache: external storage state and root, recursive deletion,
 * MD5 naming of urls, renaming, existence and size checks, clearing a directory and creating one.
 * The helpers that take a File or path treat null or empty input as nothing to do and report false
 * or 0 instead of throwing. deleteFile recurses depth first, so a directory is emptied before it
 * is removed. In debug builds, renameFile also lists the contents of FileCache's media directory
 * after the move.
 */
package com.renvozo.business.ads.core.data.cache.disk;

import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.util.Md5Utils;

import java.io.File;

public final class FileUtils2 {
    private static final String TAG = "FileUtils";

    private static final boolean DEBUG = LogUtils.enabled;

    private FileUtils2() {
    }

    /**
     * False when the state is anything other than mounted, or when reading it throws.
     */
    public static boolean isSdcardAvailable() {
        boolean isSdcardAvailable = false;

        try {
            isSdcardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.debug(TAG, "sdcardAvailable Environment.getExternalStorageState() error");
            }
            LogUtils.printException(e);
        }

        return isSdcardAvailable;
    }

    /**
     * Has no null check; it uses whatever root Environment reports.
     */
    public static String getExternalStoragePath() {
        File file = Environment.getExternalStorageDirectory();
        return file.getAbsolutePath();
    }

    //=======================IO=========================================
    public static boolean deleteFileByPath(String filePath) {
        // An empty path gives false without touching the file system.
        boolean rst;
        if (TextUtils.isEmpty(filePath)) {
            rst = false;
        } else {
            rst = deleteFile(new File(filePath));
        }
        return rst;
    }

    /**
     * Null or missing input gives false. A directory has its children deleted recursively first,
     * and their results are ignored. The value returned is only the directory's own delete, which
     * fails if any child remains. Anything that is neither a file nor a directory gives false.
     */
    public static boolean deleteFile(File file) {
        boolean rst;
        if (!isFileExists2(file)) {
            if (DEBUG) {
                LogUtils.info(TAG, "deleteFile[MAKEUP-4943 !isFileExists(file) file = " + file);
            }
            rst = false;
        } else {
            if (DEBUG) {
                LogUtils.info(TAG, "deleteFile[MAKEUP-4943 file = " + file);
            }
            if (file.isFile()) {
                if (DEBUG) {
                    LogUtils.info(TAG, "deleteFile[MAKEUP-4943 file.isFile() file = " + file);
                }
                rst = file.delete();
            } else if (file.isDirectory()) {
                if (DEBUG) {
                    LogUtils.info(TAG, "deleteFile[MAKEUP-4943 file.isDirectory() file = " + file);
                }
                File[] childFiles = file.listFiles();
                if (CollectionUtils.isEmpty(childFiles)) {
                    if (DEBUG) {
                        LogUtils.info(TAG, "deleteFile[MAKEUP-4943 (CollectionUtils.isEmpty(childFiles) file = " + file);
                    }
                    rst = file.delete();
                } else {
                    if (DEBUG) {
                        LogUtils.info(TAG, "deleteFile[MAKEUP-4943 childFiles = " + childFiles.length);
                    }
                    for (File item : childFiles) {
                        deleteFile(item);
                    }
                    rst = file.delete();
                    if (DEBUG) {
                        LogUtils.info(TAG, "deleteFile[MAKEUP-4943 return ok = " + rst + " file = " + file);
                    }
                }
            } else {
                if (DEBUG) {
                    LogUtils.info(TAG, "deleteFile[MAKEUP-4943 return false file = " + file);
                }
                rst = false;
            }
        }

        return rst;
    }

    /**
     * Empty urls map to "", which makes FileCache's derived paths empty too, so its callers skip
     * work.
     */
    public static String getHashedName(String url) {
        String hashedName;
        if (TextUtils.isEmpty(url)) {
            hashedName = "";
        } else {
            hashedName = Md5Utils.generateMD5(url);
        }
        return hashedName;
    }

    /**
     * Returns the result of File.renameTo. The result is false when either path is empty or the
     * source does not exist.
     */
    public static boolean renameFile(String srcFilePath, String destFilePath, boolean deleteSrc) {
        boolean isRenameSuccess = false;
        if (DEBUG) {
            LogUtils.info(TAG, "renameFile " + "srcFilePath = " + srcFilePath + " destFilePath = " + destFilePath + " deleteSrc = " + deleteSrc);
        }
        if (!TextUtils.isEmpty(srcFilePath) && !TextUtils.isEmpty(destFilePath)) {
            File srcFile = new File(srcFilePath);
            if (!srcFile.exists()) {
                if (DEBUG) {
                    LogUtils.info(TAG, "renameFile " + "srcFilePath = " + srcFilePath + " srcFile.exists = false");
                }
            } else {
                File destFile = new File(destFilePath);
                if (DEBUG) {
                    LogUtils.info(TAG, "[renameFile 0]" + " srcFilePath = " + srcFile.getAbsolutePath() + " isDirectory =  " + srcFile.isDirectory() + " exists = " + srcFile.exists());
                    LogUtils.info(TAG, "[renameFile 0]" + " destFilePath = " + destFile.getAbsolutePath() + " isDirectory =  " + destFile.isDirectory() + " exists = " + destFile.exists());
                }
                // renameTo reports failure by returning false rather than throwing, for example
                // when the move cannot be done on the underlying file system.
                isRenameSuccess = srcFile.renameTo(destFile);
                if (DEBUG) {
                    LogUtils.info(TAG, "[renameFile 1]" + " srcFilePath = " + srcFile.getAbsolutePath() + " isDirectory =  " + srcFile.isDirectory() + " exists = " + srcFile.exists());
                    LogUtils.info(TAG, "[renameFile 1]" + " destFilePath = " + destFile.getAbsolutePath() + " isDirectory =  " + destFile.isDirectory() + " exists = " + destFile.exists());

                    LogUtils.info(TAG, "[renameFile]" + " =========start  ");
                    LogUtils.info(TAG, "[renameFile]" + " check " + " srcFile exists = " + srcFile.exists());
                    LogUtils.info(TAG, "[renameFile]" + " check " + " new srcFile exists = " + new File(srcFilePath).exists());

                    String p = FileCache.getMediaCachePath();
                    LogUtils.info(TAG, "[renameFile]" + " p = " + p);

                    if (!TextUtils.isEmpty(p)) {
                        File f = new File(p);
                        // The null check keeps the length and loop calls below from failing when
                        // the directory cannot be listed.
                        if (f.exists() && f.isDirectory() && f.listFiles() != null) {
                            LogUtils.info(TAG, "[renameFile]" + " p = " + p + "  f.listFiles() size =  " + f.listFiles().length);
                            int i = 0;
                            for (File file : f.listFiles()) {
                                if (file != null) {
                                    LogUtils.info(TAG, "[renameFile]" + "  file list[" + i + "]= " + file.getAbsolutePath());
                                    ++i;
                                }
                            }
                        }
                    }

                    LogUtils.info(TAG, "[renameFile]" + " =========end  ");


                    LogUtils.info(TAG, "[renameFile 2]" + " srcFilePath = " + srcFile.getAbsolutePath() + " isDirectory =  " + srcFile.isDirectory() + " exists = " + srcFile.exists());
                    LogUtils.info(TAG, "[renameFile 2]" + " destFilePath = " + destFile.getAbsolutePath() + " isDirectory =  " + destFile.isDirectory() + " exists = " + destFile.exists());
                }

                if (DEBUG) {
                    LogUtils.info(TAG, " renameFile " + "srcFilePath = " + srcFilePath + " destFilePath = " + destFilePath + " renameTo result = " + isRenameSuccess);
                }
            }
        }
        return isRenameSuccess;
    }

    /**
     * An empty path gives false. Otherwise this is the same as isFileExists2.
     */
    public static boolean isFilePathExists(String filePath) {
        boolean rst;
        if (TextUtils.isEmpty(filePath)) {
            rst = false;
        } else {
            rst = isFileExists2(new File(filePath));
        }
        return rst;
    }

    public static boolean isFileExists2(File file) {
        return null != file && file.exists();
    }

    /**
     * Null or missing files count as length 0.
     */
    public static long getFileLength(File file) {
        long length = 0;
        if (isFileExists2(file)) {
            length = file.length();
        }
        return length;
    }

    /**
     * Only direct children are summed. A subdirectory adds its own File.length, not the size of
     * what it contains.
     */
    public static long getDirSize(File dir) {
        long length = 0;
        if (isFileExists2(dir) && dir.canRead()) {
            File[] childFiles = dir.listFiles();
            if (!CollectionUtils.isEmpty(childFiles)) {
                for (File item : childFiles) {
                    length += getFileLength(item);
                }
            }
        }
        return length;
    }

    /**
     * The result reflects only the last child's deletion. It is false when the directory is
     * missing, is not writable, or has no children.
     */
    public static boolean clearDirectory(File dir) {
        boolean rst = false;
        if (isFileExists2(dir) && dir.canWrite()) {
            File[] childFiles = dir.listFiles();
            if (!CollectionUtils.isEmpty(childFiles)) {
                for (File item : childFiles) {
                    rst = deleteFile(item);
                }
            }
        }
        return rst;
    }

    /**
     * 若文件夹不存在，则创建
     *
     * @param dirPath 需要检测的文件夹路径
     */
    public static void ensureDir(String dirPath) {
        // An empty path is ignored. If anything already exists at the path, even a plain file,
        // nothing is created. Otherwise mkdirs also creates missing parents, and its result is
        // only logged.
        if (TextUtils.isEmpty(dirPath)) {
            if (DEBUG) {
                LogUtils.info(TAG, "ensureDir dirPath is null");
            }
            return;
        }

        File dir = new File(dirPath);
        if (DEBUG) {
            LogUtils.info(TAG, "ensureDir dirPath = " + dirPath + " isDirectory=" + dir.isDirectory());
        }
        if (!isFileExists2(dir)) {
            boolean isSuccess = dir.mkdirs();
            if (DEBUG) {
                LogUtils.info(TAG, "ensureDir->mkdirs success:" + isSuccess);
            }
        }
    }
}
