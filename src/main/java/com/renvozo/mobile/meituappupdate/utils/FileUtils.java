/*
 * File helpers for the update library. createFile gives true when the path already exists, even as
 * a folder. Otherwise it makes missing parent folders and reports whether the file itself was
 * created, logging an IO error as false. isExitDir is true only for an existing directory.
 */
package com.renvozo.mobile.meituappupdate.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /**
     * Creates the file and its folders when it is not there yet.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LogUtil.e("createFile " + path + ": " + e);
            return false;
        }
    }

    public static boolean isExitDir(String path) {
        File dir = new File(path);
        return dir.exists() && dir.isDirectory();
    }
}
