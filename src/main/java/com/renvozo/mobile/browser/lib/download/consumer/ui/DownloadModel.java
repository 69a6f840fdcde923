/*
 * Holds the screen's download list as LiveData and refills it on request. loadDownloads runs on
 * the TaskExecutor, asks DownloadManager for its downloading list, wraps each response in a plain
 * item and posts the result.
 */
package com.renvozo.mobile.browser.lib.download.consumer.ui;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.renvozo.mobile.browser.lib.download.consumer.DownloadManager;
import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Des    视图模型
 * </pre>
 */
public class DownloadModel extends ViewModel {
    private MutableLiveData<List<DownloadItem>> items;

    /**
     * Creates the LiveData lazily on first access, so callers must use this getter rather than the
     * field.
     */
    public MutableLiveData<List<DownloadItem>> getItems() {
        if (items == null) {
            items = new MutableLiveData<>();
        }
        return items;
    }
    public void loadDownloads() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<DownloadResponse> downloadResponses = DownloadManager
                        .getInstance().getDownloadingList();
                // A fresh list is built and posted each time; the list the LiveData already holds is
                // never changed.
                List<DownloadItem> downloadItems = new ArrayList<>();
                List<DownloadItem> entityList = new ArrayList<>();
                for (DownloadResponse response : downloadResponses) {
                    entityList.add(new DownloadItem(response));
                }
                downloadItems.addAll(entityList);
                // postValue is used because this runs inside the executor task; if several posts
                // land before the main thread handles them, only the last list is delivered.
                getItems().postValue(downloadItems);
            }
        });
    }
}
