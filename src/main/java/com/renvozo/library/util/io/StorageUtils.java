/*
 * Builds and checks folder paths for the app on external storage and in internal storage, and
 * measures free space in KB with StatFs. Most external paths are joined by hand from the storage
 * root, "/Android/data/", the package name and a subfolder. The existence checks first call
 * isExternalStorageReadable and throw IllegalStateException when storage is not mounted.
 * ensureDirectoriesExistOnExternalStorage runs the existence check, then the writable check (which
 * measures free space), then mkdirs, in that order. Every method is static and no state is shared.
 */
package com.renvozo.library.util.io;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {
    
    /**
     * Passed only to the two state log calls in the space methods; the other Debug.d calls go
     * without it.
     */
    private static final String TAG = "StorageUtil";

    /**
     * 检测外部存储文件夹中是否存在指定的文件夹，如果不存在则创建这样的文件夹。
     * @param context
     * @param dir 指定文件夹的相对路径，相对于/Android/data/<package name>/files/目录
     * @return 指定的文件夹是否存在
     */
    public static boolean ensureDirectoriesExistOnExternalStorage(Context context, String dir) {
        boolean result;
        // This check throws when storage is not readable, so that exception can come before the
        // writable check below.
        if (isDirectoryExistingOnExternalStorage(context, dir)) {
            result = true;
        } else {
            // Check to see if it's writeable first
            if (isExternalStorageWriteable()) {
                // Get directory path in external storage
                String absolutePath = getExternalFilesDir(context, dir);
                File external = new File(absolutePath);
                // Create the directory if it doesn't exist
                result = external.mkdirs();
            } else {
                // The writable check also needs 10240 KB free, so a mounted card with too little
                // space ends here too.
                throw new IllegalStateException("External Storage is not writeable.");
            }
        }
        return result;
    }

    /**
     * 获取外部存储的根目录。获取失败时返回/sdcard。
     * @return 外部存储的根目录
     */
    public static String getExternalStorageDirectory() {
        File externalStorage = Environment.getExternalStorageDirectory();
        // Falls back to the fixed "/sdcard" path when the platform gives no root.
        return externalStorage == null ? "/sdcard" : externalStorage.getAbsolutePath();
    }

    /**
     * 获取应用在外部存储上的文件目录，其路径为<外部存储根目录>/Android/data/<package name>。
     * @param context
     * @return 应用在外部存储上的文件目录
     */
    public static String getExternalPackagePath(Context context) {
        // The result has no trailing slash, unlike getAppAndroidDataPathOnExternalStorage.
        String result = getExternalStorageDirectory() + "/Android/data/"
            + context.getApplicationInfo().packageName;
        return result;
    }

    /**
     * 获取应用在外部存储上的files目录，在这个目录内找到的文件将会在应用被卸载之后被删除。
     * 其路径为<外部存储根目录>/Android/data/<package name>/files/。
     * @param context Context对象。
     * @param dir 指定文件夹的相对路径，相对于/Android/data/<package name>/files/目录
     * @return 应用在外部存储上的files目录的完整路径
     */
    public static String getExternalFilesDir(Context context, String dir) {
        // dir is appended as given: with package <pkg> and dir "img" the result is
        // <root>/Android/data/<pkg>/files/img, and an empty dir leaves the path ending in
        // "/files/".
        return getExternalStorageDirectory() + "/Android/data/"
            + context.getApplicationInfo().packageName + "/files/" + dir;
    }

    /**
     * 获取指定文件在外部存储上的绝对完整路径。
     * @param filename 指定的文件名
     * @return 指定文件在外部存储上的绝对完整路径
     */
    public static String getAbsolutePathOnExternalStorage(String filename) {
        // filename is taken as relative to the storage root.
        return getExternalStorageDirectory() + "/" + filename;
    }

    public static String getAppAndroidDataPathOnExternalStorage(Context ct) {
        // Reads the root straight from Environment, so the "/sdcard" fallback does not apply here;
        // the result ends with a slash.
        return Environment.getExternalStorageDirectory() + "/Android/data/"
            + ct.getApplicationInfo().packageName + "/";
    }

    /**
     * <p>Get sd card's available space</p>
     *
     * @return available space in KB, or -1 if it can't be determined
     */
    public static long getAvailableSpace() {
        // -1 is returned when storage is still being checked, is not mounted, or StatFs throws.
        long result = -1L;
        // get external storage state
        final String externalStorageState = Environment.getExternalStorageState();
        Debug.d(TAG, "External storage state=" + externalStorageState);
        if (Environment.MEDIA_CHECKING.equals(externalStorageState)) {
            // external storage is still being checked, nothing to measure
        } else if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            try {
                // get current sd card directory
                File currentDir = Environment.getExternalStorageDirectory();
                // get external storage status
                StatFs status = new StatFs(currentDir.getPath());
                // get block size
                long blockSize = status.getBlockSize();

                // get blocks count
                long blockCount = status.getBlockCount();
                long availableBlocks = status.getAvailableBlocks();

                // calculate total size
                long total = (blockCount * blockSize) / 1024L;

                // calculate available space
                result = (availableBlocks * blockSize) / 1024L;

                Debug.d("blocks size:" + blockSize + ",blocks count:" + blockCount
                    + ",total size:" + total + "KB");

                Debug.d("available blocks count:" + availableBlocks + ",free space:"
                    + ((blockSize * availableBlocks) / 1024L) + "KB");
            } catch (Exception e) {
                // The exception is swallowed and the method falls through to return -1.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取应用程序内部的缓存路径。
     * @param context Context实例。
     * @return 应用程序内部的缓存路径。若获取失败，返回null
     */
    public static String getCachePath(Context context) {
        String cachePath = null;
        if (context != null) {
            File file = context.getCacheDir();
            if (file == null) {
                // Used only when the platform gives no cache folder; the mkdirs result is not
                // checked, and the path is still returned.
                cachePath = "/data/" + context.getApplicationInfo().packageName + "/cache/";
                file = new File(cachePath);
                file.mkdirs();
            }
            if (file != null) {
                cachePath = file.getPath();
            }
        }
        // null is returned only when context is null.
        return cachePath;
    }

    /**
     * 获取应用程序内部的数据库存储路径。
     * @param context Context实例。
     * @return 应用程序内部的数据库存储路径。若获取失败，返回null
     */
    public static String getDatabasePath(Context context){
        String databasePath = null;
        if (context != null) {
            // getDir returns the private folder for the name "database", creating it if needed;
            // the hand-built path below is used only if it returns null.
            File file = context.getDir("database", Context.MODE_PRIVATE);
            if (file == null) {
                databasePath = "/data/" + context.getApplicationInfo().packageName + "/database/";
                file = new File(databasePath);
                file.mkdirs();
            }
            if (file != null) {
                databasePath = file.getPath();
            }
        }
        return databasePath;
    }

    /**
     * 获取硬盘缓存目录的缓存路径。
     * @param context Context实例。
     * @param uniqueName 缓存路径的子路径。
     * @return 硬盘缓存目录的缓存路径。
     */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		final String cachePath;
		// The external branch builds the path by hand and does not check that it exists. Neither
		// branch creates the folder: "thumbs" gives <cache>/thumbs as a File that may not yet
		// exist.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cachePath = getExternalCacheDir(context).getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

    /**
     * 获取存放缓存数据的外部存储路径。
     * @param context Context实例。
     * @return 存放缓存数据的外部存储路径。
     */
    public static File getExternalCacheDir(Context context) {
        // Uses getPackageName rather than ApplicationInfo, and only names the path without
        // creating it.
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(android.os.Environment.getExternalStorageDirectory().getPath()
                + cacheDir);
    }

    /**
     * 获取外部存储中应用程序缓存目录的缓存路径。
     * @param context Context实例。
     * @return 外部存储中应用程序缓存目录的缓存路径。若获取失败，返回null
     */
    public static String getExternalCachePath(Context context) {
        String cachePath = null;
        if (context != null) {
            // This can return null when external storage is unavailable, so the same layout is
            // then built by hand from the root.
            File file = context.getExternalCacheDir();
            if (file == null) {
                file = new File(Environment.getExternalStorageDirectory(), "/Android/data/"
                        + context.getApplicationInfo().packageName + "/cache/");
            }
            if (!file.exists()) {
                // The mkdirs result is ignored, so the returned path may still not exist.
                file.mkdirs();
            }
            cachePath = file == null ? null : file.getPath();
        }
        return cachePath;
    }

    /**
     * 获取外部存储设备的可用空间大小。以KB为单位。
     * <p>此操作为慢操作，禁止在UI线程执行</p>
     * @return 外部存储设备的可用空间大小。获取失败时返回-1
     */
    public static long getExternalStorageAvailableSpace() {
        final File root = Environment.getExternalStorageDirectory();
        // A missing root is reported as -1, the same value as an unmeasurable partition.
        if (root == null) {
            return -1L;
        }
        return getExternalStorageAvailableSpaceWithFilePath(root.getPath());
    }

    /**
     * 获取指定路径所在分区的可用空间大小,以KB为单位。
     * <p>此操作可能会是慢操作，禁止在UI线程执行</p>
     * @param path 分区路径。
     * @return 获取指定路径所在分区的可用空间大小。
     */
    public static long getExternalStorageAvailableSpaceWithFilePath(String path) {
        long result = -1L;
        // A path that FileUtils reports missing gives -1 before any storage state is read.
        if (!FileUtils.isFileExist(path)) {
            return result;
        }
        // get external storage state
        final String externalStorageState = Environment.getExternalStorageState();
        Debug.d(TAG, "ExternalStorageState = " + externalStorageState);
        // The state checked is that of primary external storage, not of the partition holding
        // path. Unlike getAvailableSpace, there is no try block, so a StatFs failure reaches the
        // caller.
        if (Environment.MEDIA_CHECKING.equals(externalStorageState)) {
            // external storage is still being checked, nothing to measure
        } else if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            // get external storage status
            StatFs statFs = new StatFs(path);
            // get block size
            long blockSize = statFs.getBlockSize();

            // get blocks count
            long blockCount = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();

            // calculate total size
            long total = (blockCount * blockSize) / 1024L;

            // calculate available space
            result = (availableBlocks * blockSize) / 1024L;

            Debug.d("blocks size:" + blockSize + ",blocks count:" + blockCount
                + ",total size:" + total + "KB");

            Debug.d("available blocks count:" + availableBlocks + ",free space:"
                + ((blockSize * availableBlocks) / 1024L) + "KB");
        }
        return result;
    }
    
    /**
     * 列出外部存储上的指定文件夹中的所有文件元素，包括文件和文件夹。
     * <p>异常状态：如果传入的目标文件不存在，返回null</p>
     * @param directory 完整的文件夹路径。
     * @return 所有的文件列表。
     */
    public static ArrayList<String> getListFilesOnExternalStorage(String directory) {
        // Throws when storage is not readable; a missing path returns null instead of an empty
        // list.
        boolean fileExist = isFileExistingOnExternalStorage(directory);
        if (!fileExist) {
            return null;
        }
        
        ArrayList<String> list = new ArrayList<String>();
        File dir = new File(directory);
        File[] files = dir.listFiles();
        // listFiles returns null for a plain file or an unreadable folder, so both cases yield an
        // empty list.
        int length = files == null ? 0 : files.length;
        for (int i = 0; i < length; i++) {
            File f = files[i];
            list.add(f.getPath());
        }
        
        return list;
    }
    
    
    /**
     * 检测外部存储上指定的文件夹是否存在。
     * @param context
     * @param dir 指定文件夹的相对路径，相对于/Android/data/<package name>/files/目录
     * @return 指定的文件夹是否存在
     */
    public static boolean isDirectoryExistingOnExternalStorage(Context context, String dir) {
        boolean result = false;
        if (isExternalStorageReadable()) {
            // Get directory path in external storage
            String absolutePath = getExternalFilesDir(context, dir);
            File external = new File(absolutePath);
            // A plain file with the same name counts as not existing.
            result = external.exists() && external.isDirectory();
        } else {
            throw new IllegalStateException("External Storage is not readable.");
        }
        return result;
    }

    /**
     * 检测外部存储是否可读。
     * @return 外部存储是否可读，返回是否可读。
     */
    public static boolean isExternalStorageReadable() {
        boolean result = false;
        String state = Environment.getExternalStorageState();
        // A read-only mount counts as readable, so the checks built on this one accept read-only
        // storage.
        if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            result = true;
        }
        return result;
    }

    /**
     * 检测外部存储是否可写，及是否尚存10240 KB的可用空间。
     * @return 外部存储是否可写，返回是否可写。
     * @see #isExternalStorageWritable(int)
     */
    @Deprecated
    public static boolean isExternalStorageWriteable() {
        // 10 * 1024 KB is a 10 MB free-space minimum.
        return isExternalStorageWritable(10 * 1024);
    }

    /**
     * 检测外部存储是否可写，及是否尚存放置指定大小文件所需的可用空间。
     * @param size 需要放置的文件大小，以KB为单位
     * @return 外部存储是否可写，返回是否可写。
     */
    public static boolean isExternalStorageWritable(int size) {
        boolean result = true;
        // A size of zero or less skips the space check. Otherwise an unmeasurable card (-1) fails,
        // and so does a low one: with size 2048 and 1500 KB free, the result is false.
        if (size > 0) {
            long availableSpace = getAvailableSpace();
            if (availableSpace < size) {
                result = false;
            }
        }
        // Even with enough space, a read-only mount gives false here.
        result = result && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return result;
    }
    
    /**
     * 检测外部存储上指定的文件是否存在。
     * @param filePath 指定的文件路径
     * @return 指定的文件是否存在，路径为null时返回false。
     */
    public static boolean isFileExistingOnExternalStorage(String filePath) {
        boolean result = false;
        // A null path returns false before the storage state is checked, so it never throws.
        if (filePath == null) {
            result = false;
        } else if (isExternalStorageReadable()) {
            File f = new File(filePath);
            result = f.exists();
        } else {
            throw new IllegalStateException("External Storage is not readable.");
        }
        return result;
    }

	public static String getCacheDir(Context context) {
		// A read-only mount also takes the external branch, which then tries to create the cache
		// folder there.
		if (isExternalStorageReadable()) {
			return getExternalCachePath(context);
		} else {
			return context.getCacheDir().getPath();
		}
	}
    
}
