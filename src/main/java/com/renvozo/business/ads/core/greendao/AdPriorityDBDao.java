/*
 * Maps AdPriorityDB entities to the three-column AD_PRIORITY_DB table through greenDAO, keyed by
 * the string mainKey; each row pairs an int positionId with a priority string. The column order
 * mainKey, positionId, priority is shared by Properties at the end of the class, createTable, the
 * bind indices 1 to 3 and the cursor offsets 0 to 2.
 */
package com.renvozo.business.ads.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.business.ads.core.data.bean.AdPriorityDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdPriorityDBDao extends AbstractDao<AdPriorityDB, String> {

    public static final String TABLENAME = "AD_PRIORITY_DB";

    public AdPriorityDBDao(DaoConfig config) {
        super(config);
    }

    public AdPriorityDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so repeated creation on an existing database is a no-op
        // rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_PRIORITY_DB\" (" +
                "\"MAIN_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: mainKey
                "\"POSITION_ID\" INTEGER NOT NULL ," + // 1: positionId
                "\"PRIORITY\" TEXT);"); // 2: priority
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_PRIORITY_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdPriorityDB entity) {
        // The statement may be reused, so clearing it makes a null priority bind as SQL NULL
        // rather than the prior entity's value.
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
        // positionId is an int and always bound, at index 2 between the two strings.
        stmt.bindLong(2, entity.getPositionId());

        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(3, priority);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdPriorityDB entity) {
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
        stmt.bindLong(2, entity.getPositionId());

        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(3, priority);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AdPriorityDB readEntity(Cursor cursor, int offset) {
        // Reads three columns starting at offset; with offset 2, mainKey is column 2, positionId
        // column 3 and priority column 4. positionId skips the null check because its column is
        // NOT NULL.
        AdPriorityDB entity = new AdPriorityDB(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mainKey
            cursor.getInt(offset + 1), // positionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // priority
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdPriorityDB entity, int offset) {
        entity.setMainKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPositionId(cursor.getInt(offset + 1));
        entity.setPriority(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(AdPriorityDB entity, long rowId) {
        // rowId is not used since the key is the entity's own mainKey.
        return entity.getMainKey();
    }

    /** @inheritdoc */
    @Override
    public String getKey(AdPriorityDB entity) {
        return entity != null ? entity.getMainKey() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AdPriorityDB entity) {
        // Calls getMainKey directly, so a null entity throws here, whereas getKey above returns
        // null for it.
        return entity.getMainKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Declared last, yet the ordinals 0, 1, 2 still set column order and must match
         * createTable and the bind and read code.
         */
        public final static Property MainKey = new Property(0, String.class, "mainKey", true, "MAIN_KEY");
        public final static Property PositionId = new Property(1, int.class, "positionId", false, "POSITION_ID");
        public final static Property Priority = new Property(2, String.class, "priority", false, "PRIORITY");
    }

}
