package com.renvozo.mobile.browser.lib.download.consumer.annotation;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * End reason of a task, as DownloadFileUtils.mapDownloadError gives it: -1 unknown, 0 completed,
 * 1 error, 2 cancelled while the file is stored, 3 file busy, 4 same task busy, 5 pre-allocate
 * failed, 6 network, 7 cancelled without a stored file.
 */
@IntDef({-1, 0, 1, 2, 3, 4, 5, 6, 7})
@Retention(RetentionPolicy.SOURCE)
public @interface EndType {
}
