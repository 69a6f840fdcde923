/*
 * Wraps the greenDAO AdIndexInfoDBDao in static helpers that insert, delete and query ad index
 * rows. Each helper takes the current DaoSession from DaoManager and does nothing, or returns an
 * empty list or null, when that session is null. Rows are keyed by a mainKey string built by
 * joining positionId, date, adId and adIdeaId. Inserts always rebuild that key, deletes rebuild it
 * only when it is empty, and getByPositionIdDateAdIdAndAdIdeaId rebuilds it to do one key lookup.
 * The field-based delete methods query the matching rows and pass them to deleteList, which
 * removes them one at a time, and most DAO failures are logged rather than thrown.
 */
package com.renvozo.business.ads.core.data;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;
import com.renvozo.business.ads.core.greendao.AdIndexInfoDBDao;
import com.renvozo.business.ads.core.greendao.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AdIndexInfoDBManager {
    /**
     * Read once when the class is initialized; every debug log line below is skipped when it is
     * false.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "AdIndexInfoDBManager";

    /**
     * Fetched on every call rather than cached, so each operation uses whatever session DaoManager
     * holds at that moment; every caller below treats null as "do nothing".
     */
    private static DaoSession getDaoSession() {
        return DaoManager.getInstance().getDaoSession();
    }

    //插入操作

    /**
     * 插入操作
     *
     * @param adIndexInfo 将要插入的数据
     */
    public static void insert(AdIndexInfoDB adIndexInfo) {
        if (adIndexInfo == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "insertAdIndexInfo adIndexInfo ====== null");
            }
            return;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "insertAdIndexInfo : mainKey:" + adIndexInfo.getMainKey() + " adIndexInfo.toString:" + adIndexInfo.toString());
        }

        // A null session makes the insert a silent no-op with no log, even in debug.
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        AdIndexInfoDBDao adInfoDbDao = daoSession.getAdIndexInfoDBDao();
        // 在插入数据库前将数据厍所需的mainKey 放进去
        adIndexInfo.setMainKey(adIndexInfo.getPositionId() + adIndexInfo.getDate() + adIndexInfo.getAdId() + adIndexInfo.getAdIdeaId());
        // The mainKey set just above is plain string concatenation with no separator, e.g.
        // positionId 12, date "D", adId "A7", adIdeaId "I3" give "12DA7I3". load and deleteByKey
        // look rows up by this string, so insertOrReplace overwrites a row built from the same
        // four values instead of adding a second one. The key is written onto the caller's object
        // before AdIdexInfoDB.copy is called, so the caller sees it too.
        try {
            adInfoDbDao.insertOrReplace(AdIndexInfoDB.copy(adIndexInfo));
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "insertAdIndexInfo : mainKey:" + adIndexInfo.getMainKey() + " adIndexInfo.toString:" + adIndexInfo.toString() + " has exception");
            }
            // The failure is logged and swallowed; the caller gets no sign that the row was not
            // written.
            LogUtils.printException(e);
        }
    }

    /**
     * 批量插入
     */
    public static void insertAll(List<AdIndexInfoDB> adIndexInfos) {
        // Guards only the list itself; null elements inside it are skipped by the loop below.
        if (CollectionUtils.isEmpty(adIndexInfos)) {
            if (DEBUG) {
                LogUtils.d(TAG, "insertAdIndexInfo adIndexInfos ====== null");
            }
            return;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "insertAdIndexInfo list.size " + adIndexInfos.size());
        }

        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        AdIndexInfoDBDao adInfoDbDao = daoSession.getAdIndexInfoDBDao();
        // Each element gets its own key and its own insertOrReplace call, so one failing row is
        // logged and the loop continues; rows written before it stay written.
        for (AdIndexInfoDB adIndexInfo : adIndexInfos) {
            if (adIndexInfo != null) {
                adIndexInfo.setMainKey(adIndexInfo.getPositionId() + adIndexInfo.getDate() + adIndexInfo.getAdId() + adIndexInfo.getAdIdeaId());
                if (DEBUG) {
                    LogUtils.d(TAG, "insertAdIndexInfo : mainKey:" + adIndexInfo.getMainKey() + " adIndexInfo.toString:" + adIndexInfo.toString());
                }
                try {
                    adInfoDbDao.insertOrReplace(AdIndexInfoDB.copy(adIndexInfo));
                } catch (Exception e) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "insertAdIndexInfo : mainKey = [" + adIndexInfo.getMainKey() + "], adIndexInfo.toString = [" + adIndexInfo.toString() + "], exception = [" + e.getMessage() + "]");
                    }
                    LogUtils.printException(e);
                }
            }
        }
    }

    //删除操作

    /**
     * 数据库删除所有线索索引
     */
    public static void deleteAll() {
        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdIndexInfoAll ");
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDBDao();
        try {
            adIndexInfoDBDao.deleteAll();
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "deleteAdIndexInfoAll adInfoDbDao.deleteAll() e : " + e.toString());
            }
            // Fallback when the bulk delete throws: load every row and delete them one by one
            // through deleteList. This query is outside any try, so an exception from it reaches
            // the caller.
            QueryBuilder<AdIndexInfoDB> queryBuilder = adIndexInfoDBDao.queryBuilder();
            deleteList(queryBuilder.list());
        }
    }

    /**
     * 删除某条线索索引
     */
    public static void delete(AdIndexInfoDB adIndexInfoDB) {
        if (adIndexInfoDB == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "deleteAdIndexInfo adIndexInfo ====== null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdIndexInfo  :" + adIndexInfoDB.toString());
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }

        AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDBDao();
        // greenDAO's delete(entity) removes by the entity's key, so an object whose mainKey is
        // empty gets one rebuilt from its four fields in the same form insert uses; a non-empty
        // mainKey is used as it is.
        if (TextUtils.isEmpty(adIndexInfoDB.getMainKey())) {
            adIndexInfoDB.setMainKey(adIndexInfoDB.getPositionId() + adIndexInfoDB.getDate() + adIndexInfoDB.getAdId() + adIndexInfoDB.getAdIdeaId());
        }

        try {
            // Unlike insert, a failure here is only logged in debug, with no stack trace printed.
            adIndexInfoDBDao.delete(adIndexInfoDB);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "deleteAdIndexInfo : adIndexInfo:" + adIndexInfoDB + " e : " + e.toString());
            }
        }
    }

    /**
     * 通过key删除
     */
    public static void deleteByKey(String key) {
        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdIndexInfoByKey  :" + key);
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }


        AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDBDao();

        try {
            // The key must be a complete mainKey; a key with no matching row deletes nothing.
            adIndexInfoDBDao.deleteByKey(key);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "deleteAdIndexInfo : key:" + key + " e : " + e.toString());
            }

        }
    }

    /**
     * 删除所有索引中包含在输入集合中的内容
     */
    public static void deleteList(List<AdIndexInfoDB> list) {
        if (CollectionUtils.isEmpty(list)) {
            if (DEBUG) {
                LogUtils.d(TAG, "deleteAdIndexInfo 待删除的 adIndexInfoList   为空");
            }
            return;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdIndexInfo  list.size  :" + list.size());
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDBDao();
        // Each row is deleted separately, with the same empty-key rebuild as delete; a failure on
        // one is logged in debug and the remaining rows are still processed.
        for (AdIndexInfoDB adIndexInfoDb : list) {
            if (TextUtils.isEmpty(adIndexInfoDb.getMainKey())) {
                adIndexInfoDb.setMainKey(adIndexInfoDb.getPositionId() + adIndexInfoDb.getDate() + adIndexInfoDb.getAdId() + adIndexInfoDb.getAdIdeaId());
            }

            try {
                adIndexInfoDBDao.delete(adIndexInfoDb);
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.d(TAG, "deleteAdIndexInfo : adIndexInfo:" + adIndexInfoDb + " e : " + e.toString());
                }

            }
        }
    }

    /**
     *
     * 通过positionId 删除所有索引
     */
    public static void deleteByPositionId(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdIndexInfo  positionId  :" + positionId);
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDBDao();
        // The query runs outside any try, so a database error here propagates; the matched rows
        // are then removed one by one by deleteList, which returns early when nothing matched.
        QueryBuilder<AdIndexInfoDB> queryBuilder = adIndexInfoDBDao.queryBuilder();
        queryBuilder.where(AdIndexInfoDBDao.Properties.PositionId.eq(positionId));
        List<AdIndexInfoDB> list = queryBuilder.list();
        deleteList(list);
    }

    /**
     * 通过positionId 和 date 两个字段删除相关的索引
     */
    public static void deleteByPositionIdAndDate(int positionId, String date) {
        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdIndexInfo positionId:" + positionId + " date:" + date);
        }
        // The date goes through AdDataManager.stripDashes before the comparison, the same
        // conversion the date-based query methods apply, so a delete removes the rows those
        // queries return for the same arguments.
        date = AdDataManager.stripDashes(date);

        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }

        AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDBDao();
        QueryBuilder<AdIndexInfoDB> queryBuilder = adIndexInfoDBDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(AdIndexInfoDBDao.Properties.PositionId.eq(positionId), AdIndexInfoDBDao.Properties.Date.eq(date)));
        List<AdIndexInfoDB> list = queryBuilder.list();
        deleteList(list);
    }

    /**
     * Deletes rows matching positionId, the converted date and adId together; any adIdeaId
     * matches, so several rows may be removed.
     */
    public static void deleteByPositionIdDateAndAdId(int positionId, String date, String adId) {
        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdIndexInfo positionId:" + positionId + " date:" + date + " adId:" + adId);
        }
        date = AdDataManager.stripDashes(date);

        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }

        AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDBDao();
        QueryBuilder<AdIndexInfoDB> queryBuilder = adIndexInfoDBDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(AdIndexInfoDBDao.Properties.PositionId.eq(positionId), AdIndexInfoDBDao.Properties.Date.eq(date), AdIndexInfoDBDao.Properties.AdId.eq(adId)));
        List<AdIndexInfoDB> list = queryBuilder.list();
        deleteList(list);
    }

    /**
     * Matches all four fields that make up the mainKey, yet the rows are still found by query and
     * removed through deleteList rather than by a key delete.
     */
    public static void deleteByPositionIdDateAdIdAndAdIdeaId(int positionId, String date, String adId, String adIdeaId) {
        if (DEBUG) {
            LogUtils.d(TAG, "deleteAdIndexInfo positionId:" + positionId + " date:" + date + " adId:" + adId + "adIdeaId:" + adIdeaId);
        }
        date = AdDataManager.stripDashes(date);

        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }

        AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDBDao();
        QueryBuilder<AdIndexInfoDB> queryBuilder = adIndexInfoDBDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(AdIndexInfoDBDao.Properties.PositionId.eq(positionId), AdIndexInfoDBDao.Properties.Date.eq(date), AdIndexInfoDBDao.Properties.AdId.eq(adId), AdIndexInfoDBDao.Properties.AdIdeaId.eq(adIdeaId)));
        List<AdIndexInfoDB> list = queryBuilder.list();
        deleteList(list);
    }

    //查询操作

    /**
     * 查出数据库中所有的线索索引
     *
     * @return 数据库中的所有数据
     */
    public static List<AdIndexInfoDB> getAll() {
        if (DEBUG) {
            LogUtils.d(TAG, "getAdIndexInfoAll");
        }
        // Returned on a null session or a failed query, so callers always receive a non-null list.
        List<AdIndexInfoDB> lsit = new ArrayList<>();
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return lsit;
        }
        try {
            QueryBuilder<AdIndexInfoDB> queryBuilder = daoSession.getAdIndexInfoDBDao().queryBuilder();
            // When DEBUG is true the query runs twice: once for the logged count and again for the
            // returned list.
            if (DEBUG) {
                LogUtils.d(TAG, "getAdIndexInfoAll lsit.size" + queryBuilder.list().size());
            }
            return queryBuilder.list();
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "getAdIndexInfoAll e : " + e.toString());
            }
        }
        return lsit;
    }

    /**
     * 通过主键查询，主键在生成时是由 mainKey = positionId+date+adId+adIdeaId 四个字段进行生成的
     */
    public static AdIndexInfoDB getByKey(String key) {
        if (DEBUG) {
            LogUtils.d(TAG, "getAdIndexInfo key:" + key);
        }
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return null;
        }
        AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDBDao();
        AdIndexInfoDB adIndexInfo = null;
        try {
            // load gives null when no row has this key, so a null result means not found, no
            // session, or a failed load.
            adIndexInfo = adIndexInfoDBDao.load(key);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "getAdIndexInfo : key:" + key + " e : " + e.toString());
            }
        }
        return adIndexInfo;
    }

    /**
     * 通过ideaId 进行查询
     */
    public static List<AdIndexInfoDB> getByIdeaId(String ideaId) {
        if (DEBUG) {
            LogUtils.d(TAG, "getAdIndexInfoIdeaId ideaId:" + ideaId);
        }
        List<AdIndexInfoDB> lsit = new ArrayList<>();
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return lsit;
        }
        try {
            QueryBuilder<AdIndexInfoDB> queryBuilder = daoSession.getAdIndexInfoDBDao().queryBuilder();
            // Filters only on AdIdeaId, so rows from any position, date or ad that share this idea
            // id are all returned.
            queryBuilder.where(AdIndexInfoDBDao.Properties.AdIdeaId.eq(ideaId));
            if (DEBUG) {
                LogUtils.d(TAG, "getAdIndexInfoIdeaId  ideaId :" + ideaId + " list.size:" + queryBuilder.list().size());
            }
            return queryBuilder.list();
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "getAdIndexInfoIdeaId e : " + e.toString());
            }
        }
        return lsit;
    }

    /**
     * 通过positionId 进行查询
     */
    public static List<AdIndexInfoDB> getByPositionId(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "getAdIndexInfo positionId:" + positionId);
        }
        List<AdIndexInfoDB> lsit = new ArrayList<>();
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return lsit;
        }
        try {
            QueryBuilder<AdIndexInfoDB> queryBuilder = daoSession.getAdIndexInfoDBDao().queryBuilder();
            queryBuilder.where(AdIndexInfoDBDao.Properties.PositionId.eq(positionId));
            if (DEBUG) {
                LogUtils.d(TAG, "getAdIndexInfo  positionId :" + positionId + " list.size:" + queryBuilder.list().size());
            }
            return queryBuilder.list();
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "getAdIndexInfo e : " + e.toString());
            }

        }
        return lsit;
    }

    /**
     * 通过positionId 和日期进行联合查询索引
     */
    public static List<AdIndexInfoDB> getByPositionIdAndDate(int positionId, String date) {
        // Here the date is converted before the debug log, so the log shows the converted value
        // rather than the argument as passed.
        date = AdDataManager.stripDashes(date);
        if (DEBUG) {
            LogUtils.d(TAG, "getAdIndexInfo positionId:" + positionId + " date:" + date);
        }
        List<AdIndexInfoDB> lsit = new ArrayList<>();
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return lsit;
        }
        try {
            QueryBuilder<AdIndexInfoDB> queryBuilder = daoSession.getAdIndexInfoDBDao().queryBuilder();
            queryBuilder.where(queryBuilder.and(AdIndexInfoDBDao.Properties.PositionId.eq(positionId), AdIndexInfoDBDao.Properties.Date.eq(date)));
            if (DEBUG) {
                LogUtils.d(TAG, "getAdIndexInfo  positionId :" + positionId + " date :" + date + " list.size:" + queryBuilder.list().size());
            }
            return queryBuilder.list();
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "getAdIndexInfo e : " + e.toString());
            }

        }
        return lsit;
    }

    /**
     * 根据 positionId,date,adId 进行联合查询索引
     */
    public static List<AdIndexInfoDB> getByPositionIdDateAndAdId(int positionId, String date, String adId) {
        date = AdDataManager.stripDashes(date);
        if (DEBUG) {
            LogUtils.d(TAG, "getAdIndexInfo positionId:" + positionId + " date:" + date + " adId:" + adId);
        }
        List<AdIndexInfoDB> lsit = new ArrayList<>();
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return lsit;
        }
        try {
            QueryBuilder<AdIndexInfoDB> queryBuilder = daoSession.getAdIndexInfoDBDao().queryBuilder();
            queryBuilder.where(queryBuilder.and(AdIndexInfoDBDao.Properties.PositionId.eq(positionId), AdIndexInfoDBDao.Properties.Date.eq(date), AdIndexInfoDBDao.Properties.AdId.eq(adId)));
            if (DEBUG) {
                LogUtils.d(TAG, "getAdIndexInfo positionId :" + positionId + " date :" + date + " adId :" + adId + " list.size:" + queryBuilder.list().size());
            }
            return queryBuilder.list();
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "getAdIndexInfo e : " + e.toString());
            }

        }
        return lsit;
    }

    /**
     * Rebuilds the mainKey in insert's order and does a single load, returning null when nothing
     * is stored. Only the date is passed through stripDashes here, while insert concatenates
     * getDate() unchanged, so this matches only rows whose stored date already had the converted
     * form.
     */
    public static AdIndexInfoDB getByPositionIdDateAdIdAndAdIdeaId(int positionId, String date, String adId, String adIdeaId) {
        if (DEBUG) {
            LogUtils.d(TAG, "getAdIndexInfo positionId:" + positionId + " date:" + date + " adId:" + adId + " ideaId:" + adIdeaId);
        }
        return getByKey(positionId + AdDataManager.stripDashes(date) + adId + adIdeaId);
    }
}
