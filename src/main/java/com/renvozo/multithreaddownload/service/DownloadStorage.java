/*
 * Resolves the directory where finished downloads are stored: a path set through the static setter
 * is used, and an empty path falls back to the default directory for the given context.
 */
package com.renvozo.multithreaddownload.service;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.multithreaddownload.util.DownloadDirUtil;

import java.io.File;

/**
 * 下载使用的存储
 */

public class DownloadStorage {

    /**
     * Shared by all callers; an empty value selects the default directory.
     */
    public static String dirPath = "";

    public static void setDirPath(String path) {
        dirPath = path;
    }

    private static File getDirFile() {
        return new File(dirPath);
    }

    private static File getDefaultDir(Context context) {
      return DownloadDirUtil.getDownloadDir(context);
    }

    /**
     * @return 获取下载之后的文件存放的目录
     */
    public static File getDir(Context context) {
        return TextUtils.isEmpty(dirPath) ? getDefaultDir(context) : getDirFile();
    }
}
