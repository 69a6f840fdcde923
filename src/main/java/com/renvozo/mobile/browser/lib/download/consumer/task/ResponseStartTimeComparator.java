/*
 * Orders download items by their response start time, latest first: for start times 100 and 200,
 * compare returns 1, so the item that started at 200 sorts ahead.
 */
package com.renvozo.mobile.browser.lib.download.consumer.task;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadItem;

import java.util.Comparator;

public class ResponseStartTimeComparator implements Comparator<DownloadItem> {
    @Override
    public int compare(DownloadItem o1, DownloadItem o2) {
        return compareStartTime(o1, o2);
    }

    public int compareStartTime(DownloadItem o1, DownloadItem o2) {
        DownloadResponse d1 = o1.getResponse();
        DownloadResponse d2 = o2.getResponse();

        long i1 = d1.getStartTime();
        long i2 = d2.getStartTime();

        // Uses comparisons instead of subtracting the longs, so a large gap between times cannot
        // overflow the int result.
        return (i1 < i2 ? 1 : (i1 > i2 ? -1 : 0));
    }
}
