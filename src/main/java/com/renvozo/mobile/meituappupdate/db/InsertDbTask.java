/*
 * Runs AppUpdateInfoDbHelper.insert off the main thread: the task keeps the given context and
 * record, then creates a fresh helper in the background to add or update that record's row.
 */
package com.renvozo.mobile.meituappupdate.db;

import android.content.Context;
import android.os.AsyncTask;

import com.renvozo.mobile.meituappupdate.data.UpdateAppInfo;

public class InsertDbTask extends AsyncTask<Void, Void, Void> {

    private final Context mContext;
    private final UpdateAppInfo mUpdateAppInfo;

    public InsertDbTask(Context context, UpdateAppInfo updateAppInfo) {

        mContext = context;
        mUpdateAppInfo = updateAppInfo;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The helper is not kept after the run; insert opens and closes its own writable database.
        AppUpdateInfoDbHelper appUpdateInfoDbHelper = new AppUpdateInfoDbHelper(mContext);
        appUpdateInfoDbHelper.insert(mUpdateAppInfo);
        return null;
    }
}
