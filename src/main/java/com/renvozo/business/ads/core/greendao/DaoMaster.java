/*
 * greenDAO entry point for the ad database. The static helpers create or drop the four entity
 * tables, and the constructor registers the same four DAO classes, so that each session can build
 * a DAO from the matching config. DevOpenHelper calls these helpers when the database file is new
 * or its stored version is lower than SCHEMA_VERSION.
 */
package com.renvozo.business.ads.core.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the ad database (schema version 1): knows the four DAO classes and creates or drops
 * their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes DevOpenHelper drop every table on the next open, so all stored ad
     * data is lost.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, creation fails if a table already exists; onCreate passes false
     * because it runs only on a new database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdDailyDBDao.createTable(db, ifNotExists);
        AdDataDBDao.createTable(db, ifNotExists);
        AdIndexInfoDBDao.createTable(db, ifNotExists);
        AdPriorityDBDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AdDailyDBDao.dropTable(db, ifExists);
        AdDataDBDao.dropTable(db, ifExists);
        AdIndexInfoDBDao.dropTable(db, ifExists);
        AdPriorityDBDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw SQLite database in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdDailyDBDao.class);
        registerDaoClass(AdDataDBDao.class);
        registerDaoClass(AdIndexInfoDBDao.class);
        registerDaoClass(AdPriorityDBDao.class);
    }

    public DaoSession createSession() {
        // Session scope means that, within one session, loading the same row twice yields the same
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession() {
        return createSession();
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open and, on a schema change, drops and creates them again.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Upgrade keeps no data: tables are dropped (ifExists true skips missing ones) and
            // created again empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
