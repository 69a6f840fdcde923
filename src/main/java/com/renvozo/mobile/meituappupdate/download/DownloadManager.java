/*
 * Puts the system DownloadManager behind the update library's own class, whose Request and Query
 * types only forward to the matching platform objects. The constructor gets the system service
 * from the application context. It also registers, once per process, a relay that turns the
 * system's completion broadcast into ACTION_DOWNLOAD_COMPLETE for this app's package, copying the
 * download id. enqueue, query and remove pass straight through, while restartDownload calls the
 * platform method by name.
 */
package com.renvozo.mobile.meituappupdate.download;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;

import java.io.File;

/**
 * The update library's download client. It hands the work to the system DownloadManager (the same
 * download provider) and, when one of its downloads completes, sends the completion broadcast the
 * update library listens for ("com.renvozo.action.DOWNLOAD_COMPLETE" with "extra_download_id").
 */
public class DownloadManager {
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.renvozo.action.DOWNLOAD_COMPLETE";
    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    /**
     * Static, so the relay is registered once however many instances are made.
     */
    private static boolean sRelayRegistered;

    private final android.app.DownloadManager mSystem;
    private final String mPackageName;
    private final Context mContext;

    public DownloadManager(ContentResolver resolver, String packageName) {
        mContext = AppContextProvider.getContext();
        mSystem = (android.app.DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mPackageName = packageName;
        registerRelay(mContext);
    }

    /**
     * With the method synchronized and the flag set before registering, two threads constructing
     * at once cannot register the relay twice.
     */
    private static synchronized void registerRelay(Context context) {
        if (sRelayRegistered) {
            return;
        }
        sRelayRegistered = true;
        BroadcastReceiver relay = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // 0 stands in when the system intent carries no id.
                long id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // setPackage limits delivery of the relayed broadcast to receivers inside this
                // app.
                Intent done = new Intent(ACTION_DOWNLOAD_COMPLETE).setPackage(ctx.getPackageName());
                done.putExtra(EXTRA_DOWNLOAD_ID, id);
                ctx.sendBroadcast(done);
            }
        };
        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 a receiver registered at runtime must state whether it is exported; the
        // system's broadcast comes from outside the app, so it is registered with
        // RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(relay, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(relay, filter);
        }
    }

    public long enqueue(Request request) {
        // The id returned is the system's, the same id the relay later sends in EXTRA_DOWNLOAD_ID.
        return mSystem.enqueue(request.mRequest);
    }

    public Cursor query(Query query) {
        return mSystem.query(query.mQuery);
    }

    public int remove(long... ids) {
        return mSystem.remove(ids);
    }

    /**
     * Starts an unfinished download again (the system manager's hidden restart call).
     */
    public void restartDownload(long... ids) {
        try {
            // The method is looked up by name on every call. The cast to Object passes the array
            // as the single argument instead of spreading it as varargs. Any failure, such as the
            // method being absent, is only logged.
            android.app.DownloadManager.class.getMethod("restartDownload", long[].class).invoke(mSystem, (Object) ids);
        } catch (Exception e) {
            LogUtil.e("restartDownload " + mPackageName + ": " + e);
        }
    }

    public static class Request {
        /**
         * The builder methods return this, so calls chain as they do on the platform Request.
         */
        final android.app.DownloadManager.Request mRequest;

        public Request(Uri uri) {
            mRequest = new android.app.DownloadManager.Request(uri);
        }

        public Request setMimeType(String mimeType) {
            mRequest.setMimeType(mimeType);
            return this;
        }

        public Request setNotificationVisibility(int visibility) {
            mRequest.setNotificationVisibility(visibility);
            return this;
        }

        public Request allowScanningByMediaScanner() {
            mRequest.allowScanningByMediaScanner();
            return this;
        }

        public Request setVisibleInDownloadsUi(boolean visible) {
            mRequest.setVisibleInDownloadsUi(visible);
            return this;
        }

        /**
         * The file goes to dirType/subPath under the external storage root (the folder is made
         * when missing); false when the folder can't be made.
         */
        public boolean setDestinationInExternalPublicDir(String dirType, String subPath) {
            // dirType is a plain folder name under the storage root; e.g. "Download" and "app.apk"
            // give <root>/Download/app.apk.
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            // When this returns false, no destination has been set on the request, so callers must
            // check the result.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                LogUtil.e("setDestinationInExternalPublicDir: can't make " + dir);
                return false;
            }
            mRequest.setDestinationUri(Uri.fromFile(new File(dir, subPath)));
            return true;
        }
    }

    public static class Query {
        final android.app.DownloadManager.Query mQuery = new android.app.DownloadManager.Query();

        public Query setFilterById(long... ids) {
            mQuery.setFilterById(ids);
            return this;
        }
    }
}
