package com.renvozo.mobile.meituappupdate.download;

import android.net.Uri;

/**
 * The system download provider's table, as the update library queries it.
 */
public final class Downloads {
    /**
     * Holds constants only and is never instantiated.
     */
    private Downloads() {
    }

    public static final class Impl {
        /**
         * The downloads this app may read (the provider's own table of the system DownloadManager).
         */
        public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

        private Impl() {
        }
    }
}
