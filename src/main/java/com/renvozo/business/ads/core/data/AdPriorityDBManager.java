/*
 * Stores one priority row per ad position through the greenDAO AdPriorityDBDao, keyed by the
 * positionId written as a string. insert sets that key before insertOrReplace, so a later insert
 * for the same position replaces the earlier row, and getByPositionId rebuilds the same key for a
 * direct load. getPriorities builds on getByPositionId and splits the stored comma-separated
 * priority text into an array. Each database access first takes the current DaoSession from
 * DaoManager and does nothing, or returns null or an empty result, when it is null.
 */
package com.renvozo.business.ads.core.data;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.AdPriorityDB;
import com.renvozo.business.ads.core.greendao.AdPriorityDBDao;
import com.renvozo.business.ads.core.greendao.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AdPriorityDBManager {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "AdPriorityDBManager";

    private static DaoSession getDaoSession() {
        return DaoManager.getInstance().getDaoSession();
    }

    /**
     * 插入操作
     */
    public static void insert(AdPriorityDB adPriorityDB) {
        if (adPriorityDB == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "insertAdPriority adPriorityDB ====== null");
            }
            return;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "insertAdPriority : mainKey:" + adPriorityDB.getMainKey() + " adPriorityDB.toString:" + adPriorityDB.toString());
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession != null) {
            AdPriorityDBDao adInfoDbDao = daoSession.getAdPriorityDBDao();
            // The key is the positionId as text, e.g. 5 becomes "5". It is set on the caller's
            // object before the copy is inserted, so insertOrReplace overwrites any row already
            // stored for that position.
            adPriorityDB.setMainKey(adPriorityDB.getPositionId() + "");
            try {
                adInfoDbDao.insertOrReplace(AdPriorityDB.copy(adPriorityDB));
            } catch (Exception e) {
                LogUtils.printException(e);
                if (DEBUG) {
                    LogUtils.d(TAG, "insertAdPriority Exception " + e.toString());
                }
            }

        }
    }

    /**
     * 删除数据库所有的推广id
     */
    public static void deleteAll() {
        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdPriorityAll");
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession != null) {
            AdPriorityDBDao adPriorityDBDao = daoSession.getAdPriorityDBDao();
            try {
                adPriorityDBDao.deleteAll();
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.d(TAG, "deleteAdPriorityAll Exception " + e.toString());
                }
                // Fallback when the bulk delete throws: load all rows and delete them singly; this
                // query is not wrapped, so its own exception reaches the caller.
                QueryBuilder<AdPriorityDB> queryBuilder = adPriorityDBDao.queryBuilder();
                List<AdPriorityDB> list = queryBuilder.list();
                deleteList(list);
            }
        }
    }

    /**
     * 删除通过key对应的推广Id
     */
    public static void deleteByKey(String key) {
        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdPriority key: " + key);
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession != null) {
            AdPriorityDBDao adPriorityDBDao = daoSession.getAdPriorityDBDao();
            try {
                adPriorityDBDao.deleteByKey(key);
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.d(TAG, "deleteAdPriority key " + key + " Exception " + e.toString());
                }
            }

        }
    }

    /**
     * 删除单个主键下的推广id
     */
    public static void delete(AdPriorityDB adPriorityDB) {
        if (adPriorityDB == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "deleteAdPriority adPriorityDB ====== null");
            }

            return;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdPriority adPriorityDB: " + adPriorityDB.toString());
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }

        AdPriorityDBDao adPriorityDBDao = daoSession.getAdPriorityDBDao();
        // delete(entity) needs the entity's key, so an empty mainKey is rebuilt from positionId in
        // the same form insert uses.
        if (TextUtils.isEmpty(adPriorityDB.getMainKey())) {
            adPriorityDB.setMainKey(adPriorityDB.getPositionId() + "");
        }

        try {
            adPriorityDBDao.delete(adPriorityDB);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "deleteAdPriority Exception " + e.toString());
            }
        }
    }

    public static void deleteList(List<AdPriorityDB> adPriorityDBs) {
        if (CollectionUtils.isEmpty(adPriorityDBs)) {
            if (DEBUG) {
                LogUtils.d(TAG, "deleteAdPriority adPriorityDBs ====== null");
            }
            return;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdPriority adPriorityDBs.size(): " + adPriorityDBs.size());
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        AdPriorityDBDao adPriorityDBDao = daoSession.getAdPriorityDBDao();
        // Null elements are skipped, and each row is deleted on its own so one failure does not
        // stop the rest.
        for (AdPriorityDB adPriorityDb : adPriorityDBs) {
            if (adPriorityDb != null) {
                if (TextUtils.isEmpty(adPriorityDb.getMainKey())) {
                    adPriorityDb.setMainKey(adPriorityDb.getPositionId() + "");
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "deleteAdPriority adPriorityDb.getMainKey(): " + adPriorityDb.getMainKey());
                }

                try {
                    adPriorityDBDao.delete(adPriorityDb);
                } catch (Exception e) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "deleteAdPriority Exception " + e.toString());
                    }

                }
            }
        }
    }

    /**
     * 通过positionid 删除推广id数据
     */
    public static void deleteByPositionId(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdPriorityPositionId positionId: " + positionId);
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession != null) {
            AdPriorityDBDao adPriorityDBDao = daoSession.getAdPriorityDBDao();

            // Rows written by insert carry one key per positionId, so at most one of those
            // matches. The query is outside any try, so a query error reaches the caller.
            QueryBuilder<AdPriorityDB> queryBuilder = adPriorityDBDao.queryBuilder();
            queryBuilder.where(AdPriorityDBDao.Properties.PositionId.eq(positionId));
            List<AdPriorityDB> list = queryBuilder.list();
            deleteList(list);
        }
    }

    /**
     * 查询所有的缓存数据
     */
    public static List<AdPriorityDB> getAll() {
        if (DEBUG) {
            LogUtils.d(TAG, "getAdPriorityAll");
        }
        List<AdPriorityDB> adPriorityDbs;
        DaoSession daoSession = getDaoSession();
        // Callers must handle both outcomes: an empty list when there is no session, but null when
        // the query throws.
        if (daoSession == null) {
            adPriorityDbs = new ArrayList<>();
            return adPriorityDbs;
        }


        AdPriorityDBDao adInfoDbDao = daoSession.getAdPriorityDBDao();
        try {
            adPriorityDbs = adInfoDbDao.queryBuilder().list();
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "getAdPriorityAll Exception " + e.toString());
            }
            adPriorityDbs = null;
        }

        return adPriorityDbs;
    }

    /**
     * 通过key 查询对应的推广Id
     */
    public static AdPriorityDB getByKey(String key) {
        if (DEBUG) {
            LogUtils.d(TAG, "getAdPriorityKey  key :" + key);
        }
        AdPriorityDB adPriorityDb;
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return null;
        }


        AdPriorityDBDao adPriorityDBDao = daoSession.getAdPriorityDBDao();
        try {
            // load returns null when no row has this key.
            adPriorityDb = adPriorityDBDao.load(key);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "getAdPriorityKey key " + key + " Exception " + e.toString());
            }
            adPriorityDb = null;
        }

        return adPriorityDb;
    }

    /**
     * Returns the position's stored priority text split on commas, e.g. "3,1,2" gives
     * {"3","1","2"}. A missing row or empty text gives a zero-length array, never null.
     * String.split drops trailing empty pieces, so "3,1," gives {"3","1"}, and entries are not
     * trimmed.
     */
    public static String[] getPriorities(int positionId) {
        AdPriorityDB adPriorityDB = getByPositionId(positionId);
        if (adPriorityDB != null) {
            String cachedResult = adPriorityDB.getPriority();
            if (!TextUtils.isEmpty(cachedResult)) {
                return cachedResult.split(",");
            }
        }
        if (DEBUG) {
            LogUtils.w(TAG, "getAdPriorityArr no cached priority positionId : " + positionId);
        }
        return new String[0];
    }

    /**
     * 根据positionId 获取相应的推广ID集合
     */
    public static AdPriorityDB getByPositionId(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "getAdPriority  positionId :" + positionId);
        }
        // Uses the same key form as insert, so this is a direct primary-key load rather than a
        // query.
        String key = positionId + "";
        return getByKey(key);
    }
}
