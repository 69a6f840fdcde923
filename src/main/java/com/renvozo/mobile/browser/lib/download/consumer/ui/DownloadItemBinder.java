/*
 * Callback contract for binding a download entry to its view holder, with attach and detach hooks.
 */
package com.renvozo.mobile.browser.lib.download.consumer.ui;

public interface DownloadItemBinder {
    void onViewAttached(DownloadViewHolder viewHolder);

    void bindItem(DownloadViewHolder viewHolder, DownloadItem item, DownloadAdapter adapter);

    void onViewDetached(DownloadViewHolder viewHolder);
}
