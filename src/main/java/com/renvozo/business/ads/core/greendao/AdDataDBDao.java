/*
 * Maps AdDataDB entities to the AD_DATA_DB table through greenDAO, keyed by the string mainKey.
 * One five-column order, mainKey, adIdeaId, cacheExpires, adData, videoDuration, runs through
 * Properties, createTable, both bindValues overloads and both readEntity overloads. Reads and
 * writes are symmetric: bind position n + 1 holds the value readEntity takes from offset + n.
 */
package com.renvozo.business.ads.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.business.ads.core.data.bean.AdDataDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdDataDBDao extends AbstractDao<AdDataDB, String> {

    public static final String TABLENAME = "AD_DATA_DB";


    public static class Properties {
        public final static Property MainKey = new Property(0, String.class, "mainKey", true, "MAIN_KEY");
        public final static Property AdIdeaId = new Property(1, String.class, "adIdeaId", false, "AD_IDEA_ID");
        /**
         * cacheExpires is a Java long stored in an INTEGER column, so it is bound with bindLong
         * and read with getLong without narrowing.
         */
        public final static Property CacheExpires = new Property(2, long.class, "cacheExpires", false, "CACHE_EXPIRES");
        public final static Property AdData = new Property(3, String.class, "adData", false, "AD_DATA");
        public final static Property VideoDuration = new Property(4, int.class, "videoDuration", false, "VIDEO_DURATION");
    }

    public AdDataDBDao(DaoConfig config) {
        super(config);
    }

    public AdDataDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CACHE_EXPIRES and VIDEO_DURATION are NOT NULL because they come from primitives that
        // always have a value; the TEXT columns allow NULL to carry null strings.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_DATA_DB\" (" +
                "\"MAIN_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: mainKey
                "\"AD_IDEA_ID\" TEXT," + // 1: adIdeaId
                "\"CACHE_EXPIRES\" INTEGER NOT NULL ," + // 2: cacheExpires
                "\"AD_DATA\" TEXT," + // 3: adData
                "\"VIDEO_DURATION\" INTEGER NOT NULL );"); // 4: videoDuration
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_DATA_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdDataDB entity) {
        // Clearing first matters because the statement may be reused: a null adIdeaId or adData
        // must bind as SQL NULL, not as the last entity's value.
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }

        String adIdeaId = entity.getAdIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(2, adIdeaId);
        }
        // Primitive fields need no null check and are always bound; the int videoDuration below is
        // widened to long the same way.
        stmt.bindLong(3, entity.getCacheExpires());

        String adData = entity.getAdData();
        if (adData != null) {
            stmt.bindString(4, adData);
        }
        stmt.bindLong(5, entity.getVideoDuration());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdDataDB entity) {
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }

        String adIdeaId = entity.getAdIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(2, adIdeaId);
        }
        stmt.bindLong(3, entity.getCacheExpires());

        String adData = entity.getAdData();
        if (adData != null) {
            stmt.bindString(4, adData);
        }
        stmt.bindLong(5, entity.getVideoDuration());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AdDataDB readEntity(Cursor cursor, int offset) {
        // The offset lets the row start past other columns, as in a joined query: with offset 3,
        // mainKey is cursor column 3 and videoDuration column 7. Primitive columns skip the isNull
        // check because the schema declares them NOT NULL.
        AdDataDB entity = new AdDataDB(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mainKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // adIdeaId
            cursor.getLong(offset + 2), // cacheExpires
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adData
            cursor.getInt(offset + 4) // videoDuration
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdDataDB entity, int offset) {
        // Overwrites every field of an existing instance from the row, in the same column order as
        // the constructor call above.
        entity.setMainKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAdIdeaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheExpires(cursor.getLong(offset + 2));
        entity.setAdData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoDuration(cursor.getInt(offset + 4));
     }

    @Override
    protected final String updateKeyAfterInsert(AdDataDB entity, long rowId) {
        return entity.getMainKey();
    }

    @Override
    public String getKey(AdDataDB entity) {
        return entity != null ? entity.getMainKey() : null;
    }

    @Override
    public boolean hasKey(AdDataDB entity) {
        return entity.getMainKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
