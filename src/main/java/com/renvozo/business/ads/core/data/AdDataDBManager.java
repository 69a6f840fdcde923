/*
 * Keeps ad data records in a greenDAO table under a String mainKey that is filled from the
 * record's adIdeaId. Every public method gets the session from DaoManager and does nothing, or
 * returns its default, when that session is null. Writes use insertOrReplace, so saving a record
 * under an existing key overwrites it. Deleting by adIdeaId queries the matching rows and passes
 * them to deleteAdDataList. Exceptions caught in the try blocks are logged only when DEBUG is set,
 * and reads report them by returning null.
 */
package com.renvozo.business.ads.core.data;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.AdDataDB;
import com.renvozo.business.ads.core.greendao.AdDataDBDao;
import com.renvozo.business.ads.core.greendao.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告数据的DB管理
 */
public class AdDataDBManager {
    private static final String TAG = "AdDataDBManager";
    private static final boolean DEBUG = LogUtils.isEnabled;

    private static DaoSession getDaoManager() {
        return DaoManager.getInstance().getDaoSession();
    }

    //增/改
    public static void insertAdData(AdDataDB adDataDB) {
        if (adDataDB == null) {
            if (DEBUG)
                LogUtils.d(TAG, "insertAdData adDataDB ====== null");

            return;
        }

        if (DEBUG)
            LogUtils.d(TAG, "insertAdData : mainKey:" + adDataDB.getMainKey() + " adDataDB.toString:" + adDataDB.toString());

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDataDBDao adDataDao = daoSession.getAdDataDBDao();

            // Unlike insertAdDataList, this always overwrites mainKey with adIdeaId, even on the
            // caller's object, and stores a copy made by AdDataDB.copy rather than the passed
            // instance.
            adDataDB.setMainKey(adDataDB.getAdIdeaId());
            try {
                AdDataDB insertAdDataDB = AdDataDB.copy(adDataDB);
                adDataDao.insertOrReplace(insertAdDataDB);
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "insertAdData e " + e.toString());
            }
        }
    }

    //增/改
    public static void insertAdDataList(List<AdDataDB> adDataDBList) {
        if (CollectionUtils.isEmpty(adDataDBList)) {
            if (DEBUG)
                LogUtils.d(TAG, "insertAdData adDataDBs ====== null");

            return;
        }

        if (DEBUG)
            LogUtils.d(TAG, "insertAdData : adDataDBs.size():" + adDataDBList.size());

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDataDBDao adDataDao = daoSession.getAdDataDBDao();
            for (AdDataDB adDataDB : adDataDBList) {
                if (adDataDB != null) {
                    //以防万一
                    if (TextUtils.isEmpty(adDataDB.getMainKey())) {
                        adDataDB.setMainKey(adDataDB.getAdIdeaId());
                    }
                    if (DEBUG)
                        LogUtils.d(TAG, "insertAdData : mainKey:" + adDataDB.getMainKey() + " adDataDB.toString:" + adDataDB.toString());

                    try {
                        // The passed instance itself is stored here, not a copy. Each record has
                        // its own try, so one failure does not stop the rest of the list.
                        adDataDao.insertOrReplace(adDataDB);
                    } catch (Exception e) {
                        if (DEBUG)
                            LogUtils.d(TAG, "insertAdData e " + e.toString());
                    }
                }
            }
        }
    }

    //删全部
    public static void deleteAdDataAll() {
        if (DEBUG)
            LogUtils.d(TAG, "deleteAdDataAll");

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDataDBDao adDataDao = daoSession.getAdDataDBDao();
            try {
                // If the bulk delete throws, the table is left as it was, because this method has
                // no row-by-row fallback.
                adDataDao.deleteAll();
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "deleteAdDataAll e " + e.toString());
            }
        }
    }

    //删一个
    public static void deleteAdData(AdDataDB adDataDB) {
        if (adDataDB == null) {
            if (DEBUG)
                LogUtils.d(TAG, "deleteAdData adDataDB ====== null");

            return;
        }

        if (DEBUG)
            LogUtils.d(TAG, "deleteAdData : mainKey:" + adDataDB.getMainKey() + " adDataDB.toString:" + adDataDB.toString());

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDataDBDao adDataDao = daoSession.getAdDataDBDao();
            // delete matches rows by the entity's key, so an empty mainKey is filled from adIdeaId
            // first, which also changes the caller's object.
            if (TextUtils.isEmpty(adDataDB.getMainKey())) {
                adDataDB.setMainKey(adDataDB.getAdIdeaId());
            }
            try {
                adDataDao.delete(adDataDB);
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "deleteAdData e " + e.toString());
            }
        }
    }

    //删列表
    public static void deleteAdDataList(List<AdDataDB> adDataDBList) {
        if (CollectionUtils.isEmpty(adDataDBList)) {
            if (DEBUG)
                LogUtils.d(TAG, "deleteAdData adDataDBs ====== null");

            return;
        }

        if (DEBUG)
            LogUtils.d(TAG, "deleteAdData : adDataDBs.size():" + adDataDBList.size());

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDataDBDao adDataDao = daoSession.getAdDataDBDao();
            // Null entries are skipped, and each delete has its own try, so one failing record
            // does not stop the loop.
            for (AdDataDB adDataDB : adDataDBList) {
                if (adDataDB != null) {
                    //以防万一
                    if (TextUtils.isEmpty(adDataDB.getMainKey())) {
                        adDataDB.setMainKey(adDataDB.getAdIdeaId());
                    }
                    if (DEBUG)
                        LogUtils.d(TAG, "deleteAdData : mainKey:" + adDataDB.getMainKey() + " adDataDB.toString:" + adDataDB.toString());

                    try {
                        adDataDao.delete(adDataDB);
                    } catch (Exception e) {
                        if (DEBUG)
                            LogUtils.d(TAG, "deleteAdData e " + e.toString());
                    }
                }
            }
        }
    }

    //删key
    public static void deleteAdDataByKey(String key) {
        if (DEBUG)
            LogUtils.d(TAG, "deleteAdDataByKey : mainKey:" + key);

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDataDBDao adDataDao = daoSession.getAdDataDBDao();
            try {
                adDataDao.deleteByKey(key);
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "deleteAdDataByKey key : " + key + " e " + e.toString());
            }
        }
    }

    //删adIdeaId
    public static void deleteAdDataByAdIdeaId(String adIdeaId) {
        if (DEBUG)
            LogUtils.d(TAG, "deleteAdData : adIdeaId:" + adIdeaId);

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDataDBDao adDataDao = daoSession.getAdDataDBDao();
            // Matches on the AdIdeaId column rather than the key, so it also removes records that
            // were stored under some other mainKey.
            List<AdDataDB> adDataDBList = adDataDao.queryBuilder().where(AdDataDBDao.Properties.AdIdeaId.eq(adIdeaId)).list();
            deleteAdDataList(adDataDBList);//删
        }
    }

    //查全部
    public static List<AdDataDB> getAdDataAll() {
        if (DEBUG)
            LogUtils.d(TAG, "getAdDataAll");

        // Returns an empty list when there is no session, the loadAll result on success, and null
        // when loading throws.
        List<AdDataDB> adDataDBList = new ArrayList<>();
        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDataDBDao adDataDao = daoSession.getAdDataDBDao();
            try {
                adDataDBList = adDataDao.loadAll();
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "getAdDataAll e " + e.toString());
                adDataDBList = null;
            }

        }
        return adDataDBList;
    }

    //查key
    public static AdDataDB getAdDataByKey(String key) {
        if (DEBUG)
            LogUtils.d(TAG, "[getVideoDuration] getAdDataKey key:" + key);

        AdDataDB adDataDB = null;
        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDataDBDao adDataDao = daoSession.getAdDataDBDao();
            try {
                // load returns null for a key that has no row, so null here can mean either
                // "absent" or "failed".
                adDataDB = adDataDao.load(key);
                if (DEBUG)
                    LogUtils.d(TAG, "[getVideoDuration] getAdDataKey key:" + key + ", adDataDB = " + adDataDB);
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "getAdDataKey key " + key + " e " + e.toString());
                adDataDB = null;
            }

        }
        return adDataDB;
    }

    //查adIdeaId
    public static AdDataDB getAdData(String adIdeaId) {
        if (DEBUG)
            LogUtils.d(TAG, "getAdData adIdeaId:" + adIdeaId);

        // This works because insertAdData sets mainKey to adIdeaId; a record that insertAdDataList
        // stored under a different mainKey is not found by this lookup.
        return getAdDataByKey(adIdeaId);
    }
}
