/*
 * Source-only int codes for a download status, from waiting 0 through downloading, paused,
 * finished and failed 4.
 */
package com.renvozo.mobile.browser.lib.download.consumer.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DownloadStatus {
    int STATUS_WAITING = 0;
    int STATUS_DOWNLOADING = 1;
    int STATUS_PAUSED = 2;
    int STATUS_FINISHED = 3;
    int STATUS_FAILED = 4;
}
