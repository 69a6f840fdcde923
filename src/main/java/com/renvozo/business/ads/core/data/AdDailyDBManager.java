/*
 * Stores daily ad records in a greenDAO table, one row per position and date, under a String
 * mainKey made by joining the positionId directly to the date. Every public method gets the
 * session from DaoManager and does nothing, or returns its default, when that session is null.
 * Inserts replace any row that has the same key. The bulk deletes by position, date or both first
 * query the matching rows and then pass them to deleteAdDailyList, which removes them one at a
 * time. The by-date methods put their date argument through AdDataManager.stripDashes, while
 * insertAdDaily builds keys from the date as stored, so stored dates must already be in the
 * stripped form for those lookups to match.
 */
package com.renvozo.business.ads.core.data;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.AdDailyDB;
import com.renvozo.business.ads.core.greendao.AdDailyDBDao;
import com.renvozo.business.ads.core.greendao.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AdDailyDBManager {
    private static final String TAG = "AdDailyDBManager";
    /**
     * Read once when the class is initialised, so later changes to LogUtils.isEnabled do not
     * change this class's logging.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Fetched again on every call instead of being cached, so each operation uses whatever session
     * DaoManager holds at that moment; a null result makes the caller skip its work.
     */
    private static DaoSession getDaoManager() {
        return DaoManager.getInstance().getDaoSession();
    }

    //增/改
    public static void insertAdDaily(AdDailyDB adDailyDB) {
        // Null input is logged and ignored; nothing is thrown.
        if (adDailyDB == null) {
            if (DEBUG)
                LogUtils.d(TAG, "insertAdDaily adDailyDB ====== null");

            return;
        }

        if (DEBUG)
            LogUtils.d(TAG, "insertAdDaily : mainKey:" + adDailyDB.getMainKey() + " adDailyDB.toString:" + adDailyDB.toString());

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();

            // The key is the positionId followed directly by the date, with no separator; for
            // example, positionId 7 and date "abc" give "7abc". It is written back onto the
            // caller's object, so the caller sees the key even though a copy is what gets stored.
            String mainKey = String.valueOf(adDailyDB.getPositionId()) + adDailyDB.getDate();
            adDailyDB.setMainKey(mainKey);
            try {
                // The copy, not the passed instance, goes to insertOrReplace, which overwrites an
                // existing row with the same key, so saving twice for one position and date keeps
                // only the latest values.
                AdDailyDB insertAdDailyDB = AdDailyDB.copy(adDailyDB);
                adDailyDao.insertOrReplace(insertAdDailyDB);
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "insertAdDaily AdDailyDB insert exception mainKey " + mainKey
                            + " adDailyDB " + adDailyDB.toString());

                if (DEBUG)
                    LogUtils.d(TAG, "insertAdDaily Exception mainKey " + mainKey + " exception " + e.toString());
                // The exception is logged and swallowed, so the caller gets no sign that the row
                // was not written.
                LogUtils.printException(e);
            }
        }
    }

    //删全部
    public static void deleteAdDailyAll() {
        if (DEBUG)
            LogUtils.d(TAG, "deleteAdDailyAll");

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();
            try {
                // Removes every row in one call; the catch below falls back to querying the rows
                // and deleting them one by one.
                adDailyDao.deleteAll();
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "deleteAdDailyAll Exception " + e.toString());
                //整体删除失败时逐条删除
                deleteAdDailyList(adDailyDao.queryBuilder().list());
            }
        }
    }

    //删key
    public static void deleteAdDailyByKey(String key) {
        if (DEBUG)
            LogUtils.d(TAG, "insertAdDaily : mainKey:" + key);

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();
            try {
                // Expects the exact mainKey, that is, the positionId followed by the date; a key
                // that matches no row deletes nothing.
                adDailyDao.deleteByKey(key);
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "insertAdDaily Exception mainKey " + key + " exception " + e.toString());
                LogUtils.printException(e);
            }
        }
    }

    //删一个
    public static void deleteAdDaily(AdDailyDB adDailyDB) {
        if (adDailyDB == null) {
            if (DEBUG)
                LogUtils.d(TAG, "deleteAdDaily adDailyDB ====== null");

            return;
        }

        if (DEBUG)
            LogUtils.d(TAG, "deleteAdDaily : mainKey:" + adDailyDB.getMainKey() + " adDailyDB.toString:" + adDailyDB.toString());

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();
            // delete matches rows by the entity's key, so an empty mainKey is rebuilt from
            // positionId and date before the delete; this also changes the caller's object.
            if (TextUtils.isEmpty(adDailyDB.getMainKey())) {
                adDailyDB.setMainKey(adDailyDB.getPositionId() + adDailyDB.getDate());
            }
            try {
                adDailyDao.delete(adDailyDB);
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "deleteAdDaily exception " + e.toString());
                LogUtils.printException(e);
            }
        }
    }

    //删集合
    public static void deleteAdDailyList(List<AdDailyDB> adDailyDBList) {
        if (CollectionUtils.isEmpty(adDailyDBList)) {
            if (DEBUG)
                LogUtils.d(TAG, "deleteAdDaily adDailyDBs ====== null");

            return;
        }

        if (DEBUG)
            LogUtils.d(TAG, "deleteAdDaily : adDailyDBs.size():" + adDailyDBList.size());

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();
            // Null entries are skipped, and each row is deleted in its own try, so a failing row
            // is logged and the loop moves on to the rest.
            for (AdDailyDB adDailyDb : adDailyDBList) {
                if (adDailyDb != null) {
                    //以防万一
                    if (TextUtils.isEmpty(adDailyDb.getMainKey())) {
                        adDailyDb.setMainKey(adDailyDb.getPositionId() + adDailyDb.getDate());
                    }
                    if (DEBUG)
                        LogUtils.d(TAG, "deleteAdDaily : mainKey:" + adDailyDb.getMainKey() + " adDailyDb.toString:" + adDailyDb.toString());

                    try {
                        adDailyDao.delete(adDailyDb);
                    } catch (Exception e) {
                        if (DEBUG)
                            LogUtils.d(TAG, "deleteAdDaily exception " + e.toString());
                        LogUtils.printException(e);
                    }
                }
            }
        }
    }

    //删与该positionId有关的
    public static void deleteAdDailyByPositionId(int positionId) {
        if (DEBUG)
            LogUtils.d(TAG, "deleteAdDailyPositionId positionId: " + positionId);

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();
            // The query runs outside any try block, so an exception raised while querying reaches
            // the caller instead of being logged here.
            List<AdDailyDB> adDailyDBList = adDailyDao.queryBuilder().where(AdDailyDBDao.Properties.PositionId.eq(positionId)).list();
            deleteAdDailyList(adDailyDBList);
        }
    }

    //删与该日期有关的
    public static void deleteAdDailyByDate(String date) {
        if (DEBUG)
            LogUtils.d(TAG, "deleteAdDailyDate date: " + date);

        // The date is passed through stripDashes before matching. Only rows whose Date column holds
        // that normalized form are removed.
        String dateStr = AdDataManager.stripDashes(date);
        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();
            // Compares the Date column exactly against the stripped string.
            List<AdDailyDB> adDailyDBList = adDailyDao.queryBuilder().where(AdDailyDBDao.Properties.Date.eq(dateStr)).list();
            deleteAdDailyList(adDailyDBList);
        }
    }

    //删与该positionId和date的
    public static void deleteAdDailyByPositionIdAndDate(int positionId, String date) {
        if (DEBUG)
            LogUtils.d(TAG, "deleteAdDaily positionId: " + positionId + " date: " + date);

        String dateStr = AdDataManager.stripDashes(date);

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();
            QueryBuilder<AdDailyDB> qb = adDailyDao.queryBuilder();
            // A row is deleted only when both its PositionId and its Date columns match.
            List<AdDailyDB> adDailyDBList = qb.where(qb.and(AdDailyDBDao.Properties.PositionId.eq(positionId), AdDailyDBDao.Properties.Date.eq(dateStr))).list();
            deleteAdDailyList(adDailyDBList);
        }
    }

    //查全部
    public static List<AdDailyDB> getAdDailyAll() {
        if (DEBUG)
            LogUtils.d(TAG, "getAdDailyAll");

        // There are three possible results: an empty list when there is no session, the query
        // result on success, and null when the query throws. Callers must check for null as well
        // as for an empty list.
        List<AdDailyDB> adDailyDBList = new ArrayList<>();

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();
            try {
                adDailyDBList = adDailyDao.queryBuilder().list();
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "getAdDailyAll exception " + e.toString());
                LogUtils.printException(e);
                adDailyDBList = null;
            }

        }
        return adDailyDBList;
    }

    //查key
    public static AdDailyDB getAdDaily(String key) {
        if (DEBUG)
            LogUtils.d(TAG, "getAdDaily key:" + key);

        AdDailyDB adDailyDB = null;

        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();
            try {
                // load returns null when no row has this key, which is the same value returned for
                // a missing session or an exception, so null alone does not tell these cases
                // apart.
                adDailyDB = adDailyDao.load(key);
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "getAdDailyAll key" + key + " exception " + e.toString());
                LogUtils.printException(e);
                adDailyDB = null;
            }
        }
        return adDailyDB;
    }

    //查与该positionId有关的
    public static List<AdDailyDB> getAdDailyByPositionId(int positionId) {
        if (DEBUG)
            LogUtils.d(TAG, "getAdDailyPositionId positionId:" + positionId);

        // Follows the same three-outcome rule as getAdDailyAll: empty with no session, the result
        // on success, null on an exception.
        List<AdDailyDB> adDailyDBList = new ArrayList<>();
        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();
            try {
                adDailyDBList = adDailyDao.queryBuilder().where(AdDailyDBDao.Properties.PositionId.eq(positionId)).list();
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "getAdDailyPositionId positionId" + positionId + " exception " + e.toString());
                LogUtils.printException(e);
                adDailyDBList = null;
            }

        }
        return adDailyDBList;
    }

    //查与该date有关的
    public static List<AdDailyDB> getAdDailyByDate(String date) {
        // The date is stripped before the query, and the log line shows the stripped form.
        String dateStr = AdDataManager.stripDashes(date);

        if (DEBUG)
            LogUtils.d(TAG, "getAdDailyDate date:" + dateStr);

        List<AdDailyDB> adDailyDBList = new ArrayList<>();
        DaoSession daoSession = getDaoManager();
        if (daoSession != null) {
            AdDailyDBDao adDailyDao = daoSession.getAdDailyDBDao();
            try {
                adDailyDBList = adDailyDao.queryBuilder().where(AdDailyDBDao.Properties.Date.eq(dateStr)).list();
            } catch (Exception e) {
                if (DEBUG)
                    LogUtils.d(TAG, "getAdDailyPositionId date" + dateStr + " exception " + e.toString());
                LogUtils.printException(e);
                adDailyDBList = null;
            }

        }
        return adDailyDBList;
    }

    //查与该positionId和date的
    public static AdDailyDB getAdDailyByPositionIdAndDate(int positionId, String date) {
        String dateStr = AdDataManager.stripDashes(date);
        if (DEBUG)
            LogUtils.d(TAG, "getAdDaily positionId:" + positionId + " date:" + dateStr);

        // Rebuilds the key in the same way insertAdDaily does and loads by key instead of querying
        // the columns; for example, positionId 7 gives "7" followed by whatever stripDashes
        // returns for the date.
        return getAdDaily(String.valueOf(positionId) + dateStr);
    }

}
