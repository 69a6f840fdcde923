/*
 * Manages the download folder on external storage and keeps it consistent with DownloadManager's
 * task records. File work runs on a private HandlerThread. If DownloadManager is active at
 * construction, it queues a scan of existing names, then a check that drops tasks whose files are
 * gone, and it watches the folder so that deleting a file removes its records. As a
 * DownloadCallback it acts only on removals with index 1. It deletes those files on the worker
 * thread and retries once after a second. fileNameSet feeds name-clash checks, and fileNames marks
 * names being deleted so isFileStored treats them as absent.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DownloadFileStore implements DownloadCallback {

    /**
     * Subdirectory created under the external storage root.
     */
    private static final String storeDirName = "SampleApp";
    /**
     * Used only as the name of the worker HandlerThread.
     */
    private static final String storePath = "DOWNLOAD_FILE_STORE";

    private String storeDir;
    /**
     * Synchronized because the worker thread fills it while other threads query it. Only
     * scanStoreFiles adds to it, so it holds the names present at scan time.
     */
    private Set<String> fileNameSet;
    /**
     * Names from the latest deleteFiles batch. isFileStored reports them as not stored until a
     * DeleteFilesRunnable clears the list.
     */
    private List<String> fileNames = new ArrayList<>();

    private FileWatcher directoryWatcher;
    private Handler handler;

    /**
     * mkdirs runs before the FileWatcher is built so the watched path exists. The two runnables
     * share one looper, so the scan always finishes before the unsaved-task check starts.
     */
    DownloadFileStore() {
        fileNameSet = Collections.synchronizedSet(new HashSet<String>());
        storeDir = Environment.getExternalStorageDirectory().getPath() + "/" + storeDirName;
        new File(storeDir).mkdirs();
        HandlerThread workThread = new HandlerThread(storePath);
        workThread.start();
        directoryWatcher = new FileWatcher(storeDir);
        handler = new Handler(workThread.getLooper());
        // Scanning, the unsaved-task check and the directory watch start only when
        // DownloadManager is active. Otherwise fileNameSet stays empty and findAvailableName
        // never sees a clash.
        if (DownloadManager.getInstance().isActive()) {
            handler.post(new ScanFilesRunnable());
            handler.post(new FindUnsavedRunnable());
            directoryWatcher.startWatching();
        }
    }

    @Override
    public void onTaskEvent(DownloadRequest request, DownloadResponse response) {
        // Do nothing
    }

    @Override
    public void onTaskResumeRequested(DownloadResponse response) {
        // Do nothing
    }

    @Override
    public void onTaskPaused(DownloadResponse response) {
        // Do nothing
    }

    @Override
    public void onTasksRemoved(List<DownloadResponse> responses, int index) {
        // Only a removal with index 1 deletes files; other indexes are ignored here.
        if (index == 1) {
            deleteFiles(responses);
        }
    }

    @Override
    public void onTaskResumed(DownloadResponse response) {
        // Do nothing
    }

    @Override
    public void onTaskProgress(DownloadResponse response) {
        // Do nothing
    }

    @Override
    public void onTaskEnd(DownloadResponse response) {
        // Do nothing
    }

    public String getStorePath() {
        return storeDir;
    }

    /**
     * Example: a file "a.mp4" exists on disk but is in the current delete batch, so this returns
     * false.
     */
    public boolean isFileStored(String fileName) {
        return new File(storeDir, fileName).exists() && !fileNames.contains(fileName);
    }

    /**
     * Replaces the previous batch rather than adding to it, then queues attempt 0 on the worker
     * thread.
     */
    private void deleteFiles(List<DownloadResponse> responses) {
        fileNames.clear();
        for (DownloadResponse response : responses) {
            fileNames.add(response.getFileName());
        }
        handler.post(new DeleteFilesRunnable(responses, 0));
    }

    public boolean isFileLocked(String fileName) {
        return fileNameSet.contains(fileName);
    }

    /**
     * Inserts "-counter" before the last dot. "a.txt", 1 gives "a-1.txt", ".rc" (dot at 0) gives
     * "1.rc", and "readme", 2 gives "readme-2". A taken name recurses with counter+1: if "a-1.txt"
     * is in the set, the result is ("a-2.txt", 2). Only fileNameSet is checked, not the disk, and
     * the recursion depth equals the number of consecutive taken names.
     */
    public Pair<String, Integer> findAvailableName(String fileName, int counter) {
        int pos = fileName.lastIndexOf(".");
        String name;
        if (pos == 0) {
            name = "" + counter + fileName;
        } else if (pos > 0) {
            name = fileName.substring(0, pos) + "-" + counter + fileName.substring(pos, fileName.length());
        } else {
            name = fileName + "-" + counter;
        }
        if (fileNameSet.contains(name)) {
            return findAvailableName(fileName, counter + 1);
        }
        return new Pair<>(name, counter);
    }

    /**
     * Measures the partition of Environment.getDataDirectory(), not the external store folder.
     * Free bytes are available blocks times block size, e.g. 1000 × 4096 = 4,096,000.
     */
    public long getFreeSpace() {
        String dataDir = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(dataDir);
        long blockSize = statFs.getBlockSizeLong();
        long freeBlocks = statFs.getAvailableBlocksLong();
        return (freeBlocks * blockSize);
    }

    private void scanStoreFiles() {
        File storeDir = new File(this.storeDir);
        // listFiles returns null when the path is not a readable directory. That case and an empty
        // folder both leave the set unchanged.
        File[] files = storeDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            fileNameSet.add(file.getName());
        }
    }

    /**
     * Runs on FileObserver's own thread. Only named DELETE events pass, and they are handed to the
     * worker handler so the record lookup runs there.
     */
    private class FileWatcher extends FileObserver {

        FileWatcher(String loggerDir) {
            super(loggerDir);
        }

        @Override
        public void onEvent(int event, @Nullable String file) {
            if (file != null && event == FileObserver.DELETE) {
                handler.post(new FileChangedRunnable(file));
            }
        }
    }

    private class ScanFilesRunnable implements Runnable {

        @Override
        public void run() {
            scanStoreFiles();
        }
    }

    /**
     * Drops tasks whose file is missing. A response qualifies when isFileStored is false and
     * either endType is 0 or bytes were already written. For example, a missing file with endType
     * 3 and totalOffset 0 is kept, while the same file with totalOffset 500 is removed. Copies are
     * passed to deleteTasks rather than the manager's own objects.
     */
    private class FindUnsavedRunnable implements Runnable {

        @Override
        public void run() {

            List<DownloadResponse> downloadingList = DownloadManager.getInstance().getDownloadingList();
            if (downloadingList == null || downloadingList.size() == 0) {
                return;
            }

            List<DownloadResponse> unsavedList = new ArrayList<>();
            for (DownloadResponse response : downloadingList) {
                String fileName = response.getFileName();
                int endType = response.getEndType();
                if (!isFileStored(fileName) && (endType == 0 || response.getTotalOffset() > 0)) {
                    unsavedList.add(new DownloadResponse(response));
                }
            }

            if (unsavedList.size() > 0) {
                DownloadManager.getInstance().deleteTasks(unsavedList, 0);
            }
        }
    }

    /**
     * Looks up records by the deleted file's name and removes them with index 2. onTasksRemoved
     * deletes files only for index 1, so this path does not try to delete the file again.
     */
    private class FileChangedRunnable implements Runnable {

        private String fileName;

        FileChangedRunnable(String file) {
            this.fileName = file;
        }

        @Override
        public void run() {

            List<DownloadResponse> responses = DownloadManager.getInstance().getRecordsByKey(fileName);
            if (responses != null && responses.size() > 0) {
                DownloadManager.getInstance().deleteTasks(responses, 2);
            }
        }
    }

    private class DeleteFilesRunnable implements Runnable {

        List<DownloadResponse> files;
        /**
         * Attempt number: 0 for the first pass, 1 for the retry.
         */
        int index;

        DeleteFilesRunnable(List<DownloadResponse> files, int index) {
            this.files = files;
            this.index = index;
        }

        @Override
        public void run() {

            if (files == null || files.size() == 0) {
                return;
            }

            for (DownloadResponse response : files) {
                String fileName = response.getFileName();
                File file = new File(storeDir, fileName);
                boolean result = file.delete();
                DownloadLogger.debug("DeleteFileRunnable:index=" + index + ",deleteResult=" + result + ",fileName=" + fileName);
                DownloadLogger.writeRecordAsync("\nDeleteFileRunnable:index=" + index + ",deleteResult=" + result + ",fileName=" + fileName + "\n");
            }

            // Retry the deletion once more after a second
            if (index < 1) {
                // ++index makes the retry's index 1, which fails index < 1, so each batch gets at
                // most two passes. The retry works on its own copy of the list.
                handler.postDelayed(new DeleteFilesRunnable(new ArrayList<>(files), ++index), 1000L);
            }

            // Runs after the first pass too, so isFileStored stops excluding these names during
            // the one-second gap before the retry.
            fileNames.clear();
        }
    }

}
