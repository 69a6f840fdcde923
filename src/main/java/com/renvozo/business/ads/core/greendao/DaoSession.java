/*
 * Per-session holder of the four ad DAOs. The constructor clones each DaoConfig from the master's
 * map and gives the clone its own identity scope, so sessions built from one master never share
 * entity caches. Each DAO is then registered under its entity class, which lets the base session's
 * generic insert, load and delete calls find the DAO for an object.
 */
package com.renvozo.business.ads.core.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.renvozo.business.ads.core.data.bean.AdDailyDB;
import com.renvozo.business.ads.core.data.bean.AdDataDB;
import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;
import com.renvozo.business.ads.core.data.bean.AdPriorityDB;

import java.util.Map;

/**
 * Session of the ad database: holds one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final AdDailyDBDao adDailyDBDao;
    private final AdDataDBDao adDataDBDao;
    private final AdIndexInfoDBDao adIndexInfoDBDao;
    private final AdPriorityDBDao adPriorityDBDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone matters because initIdentityScope on the shared config would give every
        // session one common cache. A class missing from the map throws NullPointerException here;
        // the map holds exactly the four classes DaoMaster registers.
        DaoConfig adDailyConfig = daoConfigMap.get(AdDailyDBDao.class).clone();
        adDailyConfig.initIdentityScope(type);
        DaoConfig adDataConfig = daoConfigMap.get(AdDataDBDao.class).clone();
        adDataConfig.initIdentityScope(type);
        DaoConfig adIndexInfoConfig = daoConfigMap.get(AdIndexInfoDBDao.class).clone();
        adIndexInfoConfig.initIdentityScope(type);
        DaoConfig adPriorityConfig = daoConfigMap.get(AdPriorityDBDao.class).clone();
        adPriorityConfig.initIdentityScope(type);

        adDailyDBDao = new AdDailyDBDao(adDailyConfig, this);
        adDataDBDao = new AdDataDBDao(adDataConfig, this);
        adIndexInfoDBDao = new AdIndexInfoDBDao(adIndexInfoConfig, this);
        adPriorityDBDao = new AdPriorityDBDao(adPriorityConfig, this);

        registerDao(AdDailyDB.class, adDailyDBDao);
        registerDao(AdDataDB.class, adDataDBDao);
        registerDao(AdIndexInfoDB.class, adIndexInfoDBDao);
        registerDao(AdPriorityDB.class, adPriorityDBDao);
    }

    /**
     * Each getter returns the same DAO instance for the life of the session.
     */
    public AdDailyDBDao getAdDailyDBDao() {
        return adDailyDBDao;
    }

    public AdDataDBDao getAdDataDBDao() {
        return adDataDBDao;
    }

    public AdIndexInfoDBDao getAdIndexInfoDBDao() {
        return adIndexInfoDBDao;
    }

    public AdPriorityDBDao getAdPriorityDBDao() {
        return adPriorityDBDao;
    }
}
