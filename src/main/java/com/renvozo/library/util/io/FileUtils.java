/*
 * Static file-system helpers for an Android app: stream copying, creating and deleting files and
 * directories, parsing path strings, saving and loading Java-serialized objects, listing asset and
 * folder names, and opening a file in another app through an ACTION_VIEW intent. The class holds
 * no state, so calls need no particular order. Several helpers build on each other: createNewFile
 * calls getParentPath, which checks with isFileExist and may create the directory with createDir.
 * getNoRepeatFileName relies on renameFile, getFileNameWithoutSuffix and getFileSuffix. getFolders
 * combines DirFilter with sort. Each deletion helper first renames the target to its absolute path
 * plus the current millisecond count, then deletes the renamed entry.
 */
package com.renvozo.library.util.io;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class FileUtils {

    /**
     * 文件拷贝
     *
     * @param srcFilePath  源文件路径
     * @param destFilePath 目标文件路径
     */
    public static void copyFile(String srcFilePath, String destFilePath) throws IOException {
        // Both paths are checked before any File is built, so an empty or null argument fails with
        // an IOException instead of copying from or to the working directory.
        if (TextUtils.isEmpty(srcFilePath)) {
            throw new IOException("param srcFilePath is empty");
        }

        if (TextUtils.isEmpty(destFilePath)) {
            throw new IOException("param destFilePath is empty");
        }

        copyFile(new File(srcFilePath), new File(destFilePath));
    }

    /**
     * @param srcFile  源文件
     * @param destFile 目标文件
     * @throws IOException
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {

        // Missing parent directories are created first so the FileOutputStream can open a
        // destination inside a folder that does not exist yet.
        createParentDirs(destFile);

        copyFile(new FileInputStream(srcFile), new FileOutputStream(destFile));
    }

    private static void createParentDirs(File destFile) {
        File parent = destFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * 复制Stream
     *
     * @param is  输入流
     * @param out 输出流
     * @throws IOException
     */
    public static void copyFile(InputStream is, OutputStream out) throws IOException {
        // This overload takes ownership of both streams: they are closed in the finally block
        // whether the copy succeeds or throws, so callers must not reuse them.
        try {
            StreamUtils.copy(is, out);
        } finally {
            StreamUtils.close(is);
            StreamUtils.close(out);
        }
    }

    /**
     * 判断目录是否存在，不存在就创建整个目录，并返回
     *
     * @param dirPath 目录路径
     * @return
     */
    public static File createDir(String dirPath) {
        File dir = null;

        // When the external-storage check fails, null is returned and nothing is created. The same
        // happens for an empty path. Otherwise the File is returned even if mkdirs could not
        // create it.
        boolean isCan = StorageUtils.isExternalStorageWritable(0);
        if (!isCan) {
            return dir;
        }
        if (!TextUtils.isEmpty(dirPath)) {
            dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs(); // create needed directories
            }
        }
        return dir;
    }

    /**
     * 根据路径创建这个文件或者文件夹，中间缺目录则补全目录，最后是文件则创建文件，最后是目录则创建目录
     *
     * @param aFilePath 要创建的文件路径
     * @return 创建后的文件，若失败则返回null
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static File createNewFile(String aFilePath) {
        File file = null;
        // Returns null when storage is not writable, when the path is empty, when the parent
        // cannot be created, or when createNewFile throws. An existing file or directory is
        // returned unchanged.
        boolean isCan = StorageUtils.isExternalStorageWritable(0);
        if (!isCan) {
            return null;
        }
        Debug.d("createNewFile path = " + aFilePath);

        // 参数验证
        if (TextUtils.isEmpty(aFilePath)) {
            return null;
        }

        // 文件目录存在判断
        file = new File(aFilePath);
        if (file.exists()) {
            return file;
        } else if (file.isDirectory()) {
            file.mkdirs();
            return file;
        } else {
            // getParentPath may already create the parent directory through createDir. Because of
            // that, the exists check below usually succeeds, and the mkdirs branch covers only
            // cases where it did not. If the path has no usable parent, getParentPath falls back
            // to the external storage root.
            String parentPath = getParentPath(aFilePath);
            Debug.d("createNewFile getParentPath = " + parentPath);
            // 父目录存在判断
            if (new File(parentPath).exists()) {
                // 父目录存在，直接创建文件
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Debug.e(e);
                    return null;
                }
                return file;
            } else {
                // 父目录不存在，创建父目录后，再创建文件
                if (new File(parentPath).mkdirs()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        Debug.e(e);
                        return null;
                    }
                    return file;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * 删除文件
     *
     * @param aFilePath 文件存放路径
     * @return 是否删除成功的标志，true：删除成功
     */
    public static boolean deleteFile(String aFilePath) {
        boolean result = false;
        // A null or empty path returns false without touching the file system.
        if (!TextUtils.isEmpty(aFilePath)) {
            result = deleteFile(new File(aFilePath));
        }
        return result;
    }

    /**
     * 删除文件
     *
     * @param aFile 要删除的文件
     * @return 是否删除成功的标志，true：删除成功
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static boolean deleteFile(File aFile) {
        boolean result = false;
        // 进行文件删除
        if (aFile != null && aFile.exists()) {
            // For example, "/sdcard/a.txt" is first renamed to "/sdcard/a.txt" followed by the
            // current millisecond count. The returned flag is the result of deleting that renamed
            // entry, so it is true only when that delete succeeds.
            File tempFile = new File(aFile.getAbsolutePath() + System.currentTimeMillis());
            // 文件存在，则先进行文件名重命名
            aFile.renameTo(tempFile);
            result = tempFile.delete();
        }
        return result;
    }

    /**
     * 递归删除目录
     *
     * @param aFile        要进行递归删除的目录
     * @param isDeleteRoot 是否要删除根目录
     * @return 是否删除成功的标志，true：删除成功
     */
    public static boolean deleteDirectory(File aFile, final boolean isDeleteRoot) {
        // Public callers always get rename-before-delete behaviour for the top level. Only the
        // private recursion switches renaming off.
        return deleteDirectory(aFile, isDeleteRoot, true);
    }

    /**
     * @param aFile        要进行递归删除的目录
     * @param isDeleteRoot 是否要删除根目录
     * @param isRename     是否要重命名文件
     * @return 是否删除成功的标志，true：删除成功
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static boolean deleteDirectory(File aFile, final boolean isDeleteRoot, boolean isRename) {
        // Returns true whenever aFile existed on entry, whatever the outcome of the individual
        // deletes, and false for null or missing input. The one exception is a plain file with
        // isRename false, which returns the result of delete directly.
        boolean bool = false;

        // 判断文件合法性
        if (aFile != null && aFile.exists()) {
            // 如果是文件类型，则删除这个文件
            if (aFile.isFile()) {
                // 对文件直接进行删除
                if (isRename) {
                    // After deleteFile the original path no longer exists, so the isDirectory
                    // check below is false and the method falls through to return true.
                    deleteFile(aFile);
                } else {
                    return aFile.delete();
                }
            }
            // 如果是文件目录，则进行递归删除操作
            if (aFile.isDirectory()) {
                // With isDeleteRoot true, the whole tree goes. The root is renamed once, every
                // child is deleted recursively without renaming, and then the now-empty root is
                // deleted. With it false, only the contents are removed: each child is deleted
                // recursively, with renaming, and the root directory itself stays.
                if (isDeleteRoot) {
                    if (isRename) {
                        // 先重命名该文件目录，然后进行删除
                        File tempFile = new File(aFile.getAbsolutePath() + System.currentTimeMillis());
                        aFile.renameTo(tempFile);
                        // From here on the recursion works on the renamed directory, because the
                        // original path no longer points at anything.
                        aFile = tempFile;
                    }

                    // 进行文件递归删除操作
                    File[] files = aFile.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            deleteDirectory(file, true, false);
                        }
                    }

                    // File.delete succeeds only on an empty directory, so this must come after the
                    // children loop.
                    aFile.delete();
                } else {
                    File[] files = aFile.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            deleteDirectory(file, true, true);
                        }
                    }
                }
            }

            bool = true;
        } else {
            bool = false;
        }

        return bool;
    }

    /**
     * 删除实现Serializable接口的文件
     *
     * @param path 要删除的文件路径
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void deleteSerializableFile(String path) {
        // Uses the same rename-then-delete sequence as deleteFile. A null path throws inside the
        // try and is only logged.
        try {
            File file = new File(path);
            if (file.exists()) {
                File tempFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(tempFile);
                tempFile.delete();
            }
        } catch (Exception e) {
            Debug.PrintError(e);
        }
    }

    public static File getFile(String path) {
        // Returns the File only when the path is non-null and something exists there. Both files
        // and directories qualify.
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * 获取文件去除后缀之后的名字
     *
     * @param filePath
     * @return
     */
    public static String getFileNameWithoutSuffix(String filePath) {
        if (filePath == null || "".equals(filePath)) {
            return null;
        }

        String result = null;

        // lastIndexOf searches the whole path, so a dot in a directory name counts when the file
        // name has none. Example: "pics/a.jpg" gives "pics/a", and "dir.v2/readme" gives "dir".
        // Index 0 is excluded, so ".nomedia" gives null.
        int index = filePath.lastIndexOf(".");
        if (index > 0) {
            result = filePath.substring(0, index);
        }

        return result;
    }

    /**
     * 根据文件路径，获取文件的后缀名
     *
     * @param filePath
     * @return
     */
    public static String getFileSuffix(String filePath) {
        if (filePath == null || "".equals(filePath)) {
            return null;
        }

        String result = null;

        // Example: "photo.JPG" gives "JPG" with its case kept. A trailing dot passes the index + 1
        // <= length check, so "name." gives an empty string. A path with no dot, or only a leading
        // one, gives null.
        int index = filePath.lastIndexOf(".");
        if (index > 0 && index + 1 <= filePath.length()) {
            result = filePath.substring(index + 1, filePath.length());
        }

        return result;
    }

    /**
     * 根据路径获取文件夹名称
     *
     * @param filePath 要获取名称的文件夹路径
     * @return 指定路径文件夹的名称
     */
    public static String getFolderName(String filePath) {
        if (filePath == null) {
            return null;
        }

        // Two cuts at the last slash. Example: "/sdcard/pics/a.jpg" is first cut to "/sdcard/pics"
        // and then to "pics", the name of the directory that contains the file.
        String result = filePath.substring(0, filePath.lastIndexOf("/"));
        result = result.substring(result.lastIndexOf("/") + 1, result.length());

        return result;
    }

    /**
     * 获取指定路径下所有文件夹的名称
     *
     * @param path 要获取所有名称的文件夹路径
     * @return 指定路径文件夹的名称数组
     */
    @SuppressWarnings("ConstantConditions")
    public static String[] getFolders(String path) {
        String[] folders = null;
        try {
            File file = null;

            // Returns null for an empty path, a missing path or any exception. Otherwise it
            // returns the visible subdirectory names, ordered by sort.
            if (path == null || "".equals(path)) {
                file = null;
            } else {
                file = new File(path);
            }

            if (file != null && file.exists()) {
                folders = file.list(new DirFilter());
                if (folders != null) {
                    folders = sort(folders);
                }

            }
        } catch (Exception e) {
            Debug.PrintError(e);
        }
        return folders;
    }

    /**
     * Each asset name is prefixed with the directory so the results can be passed straight to
     * AssetManager.open. Example: dir "fonts" with entry "a.ttf" gives "fonts/a.ttf". A listing
     * failure returns null.
     */
    public static String[] getListFilesOnAssert(AssetManager assets, String dir) {
        String fileNames[] = null;
        try {
            fileNames = assets.list(dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        int fileNameCount = fileNames.length;
        for (int i = 0; i < fileNameCount; i++) {
            fileNames[i] = dir + "/" + fileNames[i];
        }
        return fileNames;
    }

    /**
     * filePath is joined to the name as plain text, so it must end with a separator. Example: with
     * "/sdcard/" and "a.txt", if a.txt and a_1.txt both exist, the loop tries "_1" and then "_2"
     * and returns "a_2.txt". Each attempt starts again from the original fileName. A name without
     * a dot gets the suffix appended instead, as in "readme_1", because renameFile expects a dot.
     */
    public static String getNoRepeatFileName(String filePath, String fileName) {
        File tempFile = new File(filePath + fileName);
        int i = 1;
        String name, result = fileName;
        boolean flag = tempFile.exists();
        while (flag) {
            name = "_" + i;
            result = getFileNameWithoutSuffix(fileName) == null ? fileName + name : renameFile(fileName, name);
            tempFile = new File(filePath + result);
            flag = tempFile.exists();
            i++;
        }
        return result;
    }

    /**
     * 获取文件的父路径，不存在会尝试创建（空路径，父目录获取失败）返回外部存储根目录
     */
    public static String getParentPath(String filePath) {
        // The external storage root plus "/" is the default result. Example: "/sdcard/a/b.txt" has
        // the parent "/sdcard/a/", which is created if absent and returned if it then exists. For
        // "/x.txt" the parent becomes "//", which File normalizes to "/". That fails the check
        // below, so the storage root is returned.
        String result = Environment.getExternalStorageDirectory().getPath() + "/";
        if (!TextUtils.isEmpty(filePath)) {
            String parentFileString = new File(filePath).getParent();
            if (!TextUtils.isEmpty(parentFileString)) {
                parentFileString = parentFileString + "/";
                if (!isFileExist(parentFileString)) {
                    createDir(parentFileString);
                }
                File file = new File(parentFileString);
                try {
                    if (file != null && file.exists() && !file.getPath().equals("") && !file.getPath().equals("/")) {
                        result = parentFileString;
                    }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * 获取指定位置的可序列化的文件
     *
     * @param path 要获取文件的路径
     * @return 指定路径上的可序列化对象，若失败则返回null
     */
    public static Serializable getSerializableFile(String path) {
        // Returns null when the file is missing or when opening, deserializing or casting throws.
        // Closing the ObjectInputStream also closes the FileInputStream it wraps.
        Serializable serializable;
        ObjectInputStream ois = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }

            FileInputStream fileInputStream = new FileInputStream(file);
            ois = new ObjectInputStream(fileInputStream);

            serializable = (Serializable) ois.readObject();

        } catch (Exception e) {
            Debug.PrintError(e);
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return serializable;
    }

    /**
     * 判断文件是否存在，路径为空或外部存储不可读时返回false
     *
     * @param filePaths
     * @return
     */
    public static boolean isFileExist(String filePaths) {
        // False for an empty path and also whenever external storage is not readable, even if the
        // file exists.
        boolean flag = false;
        if (!TextUtils.isEmpty(filePaths)) {
            boolean diskReadable = StorageUtils.isExternalStorageReadable();
            if (diskReadable) {
                File file = new File(filePaths);
                flag = file.exists();
            }
        }

        return flag;
    }

    /**
     * 判断是否是图片文件
     *
     * @param filePath
     * @return true：是；false：否
     */
    public static boolean isImageFile(String filePath) {
        boolean result = false;

        if (filePath == null || filePath.equalsIgnoreCase("")) {
            return result;
        }

        // A candidate needs at least one slash and at least four characters, so bare names such as
        // "a.png" are rejected before the extension is examined.
        if (filePath.lastIndexOf("/") < 0 || filePath.length() < 4 || filePath.equals("")) {
            return result;
        }

        int index = filePath.lastIndexOf(".");
        if (index != -1) {

            // The extension is lowercased before matching. Example: "/sdcard/a.PNG" gives "png",
            // which is in the list, and then the file must also exist for the result to be true.
            String endStr = filePath.substring(index + 1, filePath.length()).toLowerCase();

            if (endStr.equals("bmp") || endStr.equals("jpg") || endStr.equals("jpeg") || endStr.equals("peg") || endStr.equals("png") || endStr.equals("gif") || endStr.equals("wbmp") || endStr.equals("webp")

            ) {
                File imageFile = new File(filePath);

                if (imageFile != null && imageFile.exists()) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 判断文件是否为空
     *
     * @param path 要检查的文件路径
     * @return 文件是否为空的标志，true：空文件；false：非空文件
     */
    public static boolean judgeFileIsNull(String path) {
        // True only for an existing directory that has no entries. A regular file, a missing path
        // or a directory with contents all give false.
        boolean judge = false;
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                if (file.listFiles().length == 0) {
                    judge = true;
                }
            }
        } catch (Exception e) {
            Debug.PrintError(e);
        }
        return judge;
    }

    /**
     * 文件的移动
     *
     * @param srcFile  源文件
     * @param destFile 目标文件
     */
    public static void moveFile(File srcFile, File destFile) {
        // The boolean from renameTo is discarded, so this method itself gives no signal of whether
        // the move took place.
        srcFile.renameTo(destFile);
    }

    public static void openFile(Context context, String path) {
        // Passing null makes the other overload use the default FileProvider authority.
        openFile(context, path, null);
    }

    /**
     * 使用系统文件打开应用打开指定文件
     *
     * @param context
     * @param filePath 文件路径
     */
    public static void openFile(Context context, String filePath, String authorities) {
        try {
            // The MIME type comes from the extension through MimeTypeMap. An unknown extension can
            // leave type as null, and a missing extension leaves it empty.
            String fileSuffix = getFileSuffix(filePath);
            String type = "";
            if (!TextUtils.isEmpty(fileSuffix)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix);
            }
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Both the device and the app's target SDK must be at least N before a content URI is
            // used. Otherwise a plain file URI is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                // setFlags replaces every existing flag, so it has to come before addFlags or it
                // would erase FLAG_ACTIVITY_NEW_TASK. NEW_TASK lets a non-Activity context start
                // the viewer.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without an explicit authority, the default is the package name plus
                // ".fileProvider". The app must declare a FileProvider with that authority
                // covering this file, or getUriForFile throws and the failure is only logged.
                Uri contentUri = FileProvider.getUriForFile(context, TextUtils.isEmpty(authorities) ? (context.getPackageName() + ".fileProvider") : authorities, file);
                intent.setDataAndType(contentUri, type);
            } else {
                intent.setDataAndType(Uri.fromFile(file), type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A missing viewer app or any earlier failure is caught and logged, so nothing is
            // reported back to the caller.
            context.startActivity(intent);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
    }

    /**
     * 在文件名中间重命名
     *
     * @param filePath     原始文件路径
     * @param modifyString 要修改的字符串
     * @return
     */
    public static String renameFile(String filePath, String modifyString) {
        // 获取文件去除后缀之后的名字
        String fileNameWithoutSuffix = getFileNameWithoutSuffix(filePath);
        // Example: "a.txt" with "_1" gives "a" + "_1" + "." + "txt", which is "a_1.txt". The
        // modifier goes between the base name and the extension.
        if (fileNameWithoutSuffix != null) {
            fileNameWithoutSuffix = fileNameWithoutSuffix + modifyString;
        }
        return fileNameWithoutSuffix + "." + getFileSuffix(filePath);
    }

    /**
     * 保存实现Serializable接口对象到指定路径
     *
     * @param paramObject 要保存的对象
     * @param path        要保存对象的路径
     * @return 保存是否成功的标志，true：成功保存
     */
    public static boolean saveSerializableFile(Serializable paramObject, String path) {
        ObjectOutputStream oos = null;
        try {
            File localFile = new File(path);
            // createNewFile does not create parent directories, so the parent must already exist.
            // Otherwise the exception is logged and false is returned.
            if (!localFile.exists()) {
                localFile.createNewFile();
            }
            FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
            // The FileOutputStream truncates any existing content, so the file ends up holding
            // only this one serialized object.
            oos = new ObjectOutputStream(localFileOutputStream);
            oos.writeObject(paramObject);
            oos.flush();
        } catch (Exception e) {
            Debug.PrintError(e);
            return false;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    Debug.e(e);
                }
            }
        }
        return true;
    }

    /**
     * 字符串的气泡排序
     *
     * @param str 需要排序的字符串数组
     * @return 排序后的字符串数组, 出现异常会返回null
     */
    public static String[] sort(String[] str) {
        // Returns null for a null array, a null element or any other exception.
        String[] result = null;
        try {
            List<String> sList = new ArrayList<String>();
            for (int i = 0; i < str.length; i++) {
                sList.add(str[i]);
            }
            // Collections.sort uses natural String order, which is case-sensitive. The nested
            // loops then swap adjacent pairs from index 1 onward whenever compareToIgnoreCase
            // finds them out of order.
            Collections.sort(sList);

            result = sList.toArray(new String[str.length]);

            for (int i = 0; i < result.length; i++) {
                for (int k = 1; k < result.length - 1; k++) {
                    if (result[k].compareToIgnoreCase(result[k + 1]) > 0) {
                        String swap = result[k + 1];
                        result[k + 1] = result[k];
                        result[k] = swap;
                    }
                }
            }

        } catch (Exception e) {
            Debug.PrintError(e);
            return null;
        }
        return result;
    }

    /**
     * 将字符串转换到文件
     *
     * @return true 表示操作成功
     */
    public static boolean writeStringToFile(String str, String filePath) {
        // Starts as true and becomes false only if writing throws, so the result reports whether
        // the text was written.
        boolean flag = true;

        File file = null;
        FileWriter fw = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // Only the missing parent directories are created here. A bare file name has no
                // parent, and the resulting exception is caught and returns false.
                file.getParentFile().mkdirs();
            }
            // FileWriter replaces any existing content and encodes the text with the platform
            // default charset.
            fw = new FileWriter(file);
            fw.write(str);
        } catch (Exception e) {
            flag = false;
            Debug.w(e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    Debug.w(e);
                }
            }
        }
        return flag;
    }

    /**
     * 将assets文件拷贝到指定目录
     *
     * @param context
     * @param assetsFilePath assets路径
     * @param destFilePath   目标路径
     * @return
     */
    public static boolean copyFromAssets(Context context, String assetsFilePath, String destFilePath) {
        // Becomes true only after every byte has been copied. Any Throwable deletes the partial
        // destination and leaves the result false.
        boolean result = false;

        File destFile = new File(destFilePath);

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetsFilePath);

            //目标文件存在就删除重建
            if (destFile.exists()) {
                // An existing destination is removed first. The FileOutputStream below then
                // recreates it, so the copy always starts from an empty file.
                FileUtils.deleteFile(destFile);
            } else {
                //不存在的话 首先创建所有父元素
                destFile.getParentFile().mkdirs();
                destFile.createNewFile();
            }

            fos = new FileOutputStream(destFilePath);
            // The copy goes through a 1024-byte buffer. Each write uses only the length just read,
            // so the final partial chunk is not padded.
            byte[] buffer = new byte[1024];
            int length;

            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }

            result = true;
        } catch (Throwable t) {
            Debug.d(t);

            try {
                FileUtils.deleteFile(destFile);
            } catch (Exception e) {
                Debug.d(e);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Debug.d(e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Debug.d(e);
                }
            }
        }

        return result;
    }

    /**
     * 目录过滤器
     */
    public static class DirFilter implements FilenameFilter {

        /**
         * This one-argument overload is not part of FilenameFilter, so File.list never calls it.
         * It only reports whether the given File is a directory.
         */
        public boolean accept(File aFile) {
            return aFile.isDirectory();
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean accept(File aFile, String str) {
            // Rebuilds the child path from the parent and the entry name. An entry is accepted
            // only when it exists, is a directory and is not hidden. Any exception is logged and
            // rejects the entry.
            try {
                File file = new File(aFile + "/" + str);
                if (file != null && file.exists() && file.isDirectory() && !file.isHidden()) {
                    return true;
                }
            } catch (Exception e) {
                Debug.PrintError(e);
            }
            return false;
        }
    }

}
