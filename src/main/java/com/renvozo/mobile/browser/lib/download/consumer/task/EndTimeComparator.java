/*
 * Orders download list items by their response end time, latest first. The raw Comparator casts
 * both arguments to DownloadItem, so any other type throws ClassCastException.
 */
package com.renvozo.mobile.browser.lib.download.consumer.task;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadItem;

import java.util.Comparator;

public class EndTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByEndTime((DownloadItem) o1, (DownloadItem) o2);
    }

    public int compareByEndTime(DownloadItem item1, DownloadItem item2) {
        final DownloadResponse task1 = item1.getResponse();
        final DownloadResponse task2 = item2.getResponse();
        final long ltime = task1.getEndTime();
        final long rtime = task2.getEndTime();
        // Descending order. For example, end times 200 and 100 give -1, so item1 sorts first.
        // Equal times give 0.
        return ltime < rtime ? 1 : ltime > rtime ? -1 : 0;
    }
}
