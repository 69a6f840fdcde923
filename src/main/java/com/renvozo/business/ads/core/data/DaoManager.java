/*
 * Lazily builds one process-wide greenDAO database handle over the file named by DB_NAME and hands
 * out its session. The constructor and getInstance both run init, which opens the writable
 * database through the DevOpenHelper and creates the DaoMaster and DaoSession. On SQLiteException,
 * init clears both and returns false, so a later getInstance call tries again. getDaoSession
 * repeats the same opening steps while the session is still null and returns null if opening
 * fails. refreshDaoSession swaps in a new session from the existing DaoMaster.
 */
package com.renvozo.business.ads.core.data;

import android.database.sqlite.SQLiteException;
import android.support.annotation.Nullable;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.greendao.DaoMaster;
import com.renvozo.business.ads.core.greendao.DaoSession;

/**
 * 获取greendao的帮助类
 */

public class DaoManager {
    protected static final boolean DEBUG = LogUtils.enabled;
    public static final String TAG = "GreenDaoManager";
    public static final String DB_NAME = "BusinessDB.db";
    private static DaoManager instance;

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private DaoMaster.DevOpenHelper openHelper;

    /**
     * Result of the last init; while it is false, each getInstance call runs init again.
     */
    private volatile boolean initialized = false;

    private DaoManager() {
        initialized = init();
    }

    public static DaoManager getInstance() {

        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }else if (!instance.initialized){
            // Retries opening the database after an earlier attempt threw SQLiteException.
            instance.initialized = instance.init();
        }
        return instance;
    }

    private boolean init() {
        boolean enabled = true;
        try {
            // The helper is kept across retries, so a retry repeats only the database open and
            // session creation.
            if (openHelper == null) {
                openHelper = new DaoMaster.DevOpenHelper(GlobalAdConfig.getApplication(), DB_NAME);
            }
            daoMaster = new DaoMaster(openHelper.getWritableDatabase());
            daoSession = daoMaster.createSession();
        } catch (SQLiteException e) {
            if (DEBUG) {
                LogUtils.printException(e);
            }
            // Clearing both sends a later getDaoSession call down its full open path instead of
            // reusing a master from an earlier attempt.
            daoMaster = null;
            daoSession = null;
            enabled = false;
        }
        return enabled;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    @Nullable public synchronized DaoSession getDaoSession() {
        // With a master present, only a new session is needed. Without one, the database is opened
        // first, and a SQLiteException yields null instead of propagating.
        if (daoSession == null) {
            if (daoMaster == null) {
                try {
                    if (openHelper == null) {
                        openHelper = new DaoMaster.DevOpenHelper(GlobalAdConfig.getApplication(), DB_NAME);
                    }
                    daoMaster = new DaoMaster(openHelper.getWritableDatabase());
                    daoSession = daoMaster.createSession();
                } catch (SQLiteException e) {
                    return null;
                }
            } else {
                daoSession = daoMaster.createSession();
            }
        }
        return daoSession;
    }
    /**
     * Replaces the cached session, so callers that fetch it afterwards get the new one; this
     * dereferences daoMaster, so a master must already exist.
     */
    public DaoSession refreshDaoSession() {
        daoSession = daoMaster.createSession();
        return daoSession;
    }
}
