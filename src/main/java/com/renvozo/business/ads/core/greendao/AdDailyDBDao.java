/*
 * Maps AdDailyDB entities to and from the AD_DAILY_DB SQLite table through greenDAO's AbstractDao,
 * keyed by the string mainKey rather than a numeric row id. Properties, createTable, both
 * bindValues overloads and both readEntity overloads share one column order, mainKey, date,
 * positionId, so a change to one must be made in all of them.
 */
package com.renvozo.business.ads.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.business.ads.core.data.bean.AdDailyDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdDailyDBDao extends AbstractDao<AdDailyDB, String> {

    public static final String TABLENAME = "AD_DAILY_DB";

    public static class Properties {
        /**
         * Each Property's first argument is its column index: it matches the cursor position
         * relative to offset and is one less than the bind index, so PositionId at 2 is read from
         * offset + 2 and bound at index 3. The true flag marks the primary key.
         */
        public final static Property MainKey = new Property(0, String.class, "mainKey", true, "MAIN_KEY");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property PositionId = new Property(2, int.class, "positionId", false, "POSITION_ID");
    }

    public AdDailyDBDao(DaoConfig config) {
        super(config);
    }

    public AdDailyDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_DAILY_DB\" (" +
                "\"MAIN_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: mainKey
                "\"DATE\" TEXT," + // 1: date
                "\"POSITION_ID\" INTEGER NOT NULL );"); // 2: positionId
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_DAILY_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdDailyDB entity) {
        // The statement may be reused for several entities, so clearing first makes every null
        // string bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        // A null mainKey leaves parameter 1 NULL, which the NOT NULL primary key rejects, so every
        // stored entity needs a key.
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        stmt.bindLong(3, entity.getPositionId());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android statement; both must keep
     * the same indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdDailyDB entity) {
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        stmt.bindLong(3, entity.getPositionId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AdDailyDB readEntity(Cursor cursor, int offset) {
        AdDailyDB entity = new AdDailyDB(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mainKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.getInt(offset + 2) // positionId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdDailyDB entity, int offset) {
        entity.setMainKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPositionId(cursor.getInt(offset + 2));
     }

    @Override
    protected final String updateKeyAfterInsert(AdDailyDB entity, long rowId) {
        return entity.getMainKey();
    }

    @Override
    public String getKey(AdDailyDB entity) {
        return entity != null ? entity.getMainKey() : null;
    }

    @Override
    public boolean hasKey(AdDailyDB entity) {
        return entity.getMainKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
