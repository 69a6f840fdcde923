/*
 * Maps AdIndexInfoDB entities to the eleven-column AD_INDEX_INFO_DB table through greenDAO, keyed
 * by the string mainKey. The Properties ordinals, the CREATE TABLE column list, the bind indices
 * in both bindValues overloads and the cursor offsets in both readEntity overloads follow one
 * shared order, each bind index being the column index plus one. Adding or moving a column
 * therefore means editing all six places together.
 */
package com.renvozo.business.ads.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdIndexInfoDBDao extends AbstractDao<AdIndexInfoDB, String> {

    public static final String TABLENAME = "AD_INDEX_INFO_DB";

    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes mainKey the primary key property; ordinals run 0 to
         * 10 without gaps so they line up with the table's column positions.
         */
        public final static Property MainKey = new Property(0, String.class, "mainKey", true, "MAIN_KEY");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property PositionId = new Property(2, int.class, "positionId", false, "POSITION_ID");
        public final static Property AdId = new Property(3, String.class, "adId", false, "AD_ID");
        public final static Property AdIdeaId = new Property(4, String.class, "adIdeaId", false, "AD_IDEA_ID");
        /**
         * adSaleType and isDailyAd are Java ints stored in INTEGER NOT NULL columns; isDailyAd
         * holds a number, not a boolean, so it keeps whatever int the entity sets.
         */
        public final static Property AdSaleType = new Property(5, int.class, "adSaleType", false, "AD_SALE_TYPE");
        public final static Property IsDailyAd = new Property(6, int.class, "isDailyAd", false, "IS_DAILY_AD");
        public final static Property ShowTime = new Property(7, String.class, "showTime", false, "SHOW_TIME");
        public final static Property AdNetworkId = new Property(8, String.class, "adNetworkId", false, "AD_NETWORK_ID");
        public final static Property TrackingUrl = new Property(9, String.class, "trackingUrl", false, "TRACKING_URL");
        public final static Property ClickTrackingUrl = new Property(10, String.class, "clickTrackingUrl", false, "CLICK_TRACKING_URL");
    }

    public AdIndexInfoDBDao(DaoConfig config) {
        super(config);
    }

    public AdIndexInfoDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint yields a plain CREATE TABLE, which fails if the table already
        // exists; passing true makes the call repeatable.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_INDEX_INFO_DB\" (" +
                "\"MAIN_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: mainKey
                "\"DATE\" TEXT," + // 1: date
                "\"POSITION_ID\" INTEGER NOT NULL ," + // 2: positionId
                "\"AD_ID\" TEXT," + // 3: adId
                "\"AD_IDEA_ID\" TEXT," + // 4: adIdeaId
                "\"AD_SALE_TYPE\" INTEGER NOT NULL ," + // 5: adSaleType
                "\"IS_DAILY_AD\" INTEGER NOT NULL ," + // 6: isDailyAd
                "\"SHOW_TIME\" TEXT," + // 7: showTime
                "\"AD_NETWORK_ID\" TEXT," + // 8: adNetworkId
                "\"TRACKING_URL\" TEXT," + // 9: trackingUrl
                "\"CLICK_TRACKING_URL\" TEXT);"); // 10: clickTrackingUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails on a missing table; with true it does nothing in that
        // case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_INDEX_INFO_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdIndexInfoDB entity) {
        // Clearing first matters because the statement may be reused across entities: the eight
        // string fields are bound only when non-null, so without this a null field would keep the
        // previous entity's value.
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            // A null mainKey leaves parameter 1 unbound, and the NOT NULL primary key then makes
            // the insert fail.
            stmt.bindString(1, mainKey);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        // Int fields need no null check; positionId, adSaleType and isDailyAd are always bound,
        // widened to long, at indices 3, 6 and 7.
        stmt.bindLong(3, entity.getPositionId());

        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(4, adId);
        }

        String adIdeaId = entity.getAdIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(5, adIdeaId);
        }
        stmt.bindLong(6, entity.getAdSaleType());
        stmt.bindLong(7, entity.getIsDailyAd());

        String showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindString(8, showTime);
        }

        String adNetworkId = entity.getAdNetworkId();
        if (adNetworkId != null) {
            stmt.bindString(9, adNetworkId);
        }

        String trackingUrl = entity.getTrackingUrl();
        if (trackingUrl != null) {
            stmt.bindString(10, trackingUrl);
        }

        String clickTrackingUrl = entity.getClickTrackingUrl();
        if (clickTrackingUrl != null) {
            stmt.bindString(11, clickTrackingUrl);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, for a raw Android SQLiteStatement; any
     * change to one must be copied to the other or the two paths will store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdIndexInfoDB entity) {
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

        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(4, adId);
        }

        String adIdeaId = entity.getAdIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(5, adIdeaId);
        }
        stmt.bindLong(6, entity.getAdSaleType());
        stmt.bindLong(7, entity.getIsDailyAd());

        String showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindString(8, showTime);
        }

        String adNetworkId = entity.getAdNetworkId();
        if (adNetworkId != null) {
            stmt.bindString(9, adNetworkId);
        }

        String trackingUrl = entity.getTrackingUrl();
        if (trackingUrl != null) {
            stmt.bindString(10, trackingUrl);
        }

        String clickTrackingUrl = entity.getClickTrackingUrl();
        if (clickTrackingUrl != null) {
            stmt.bindString(11, clickTrackingUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AdIndexInfoDB readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eleven consecutive cursor columns starting at offset; with
        // offset 0 clickTrackingUrl is column 10, with offset 5 it is column 15. String columns
        // map SQL NULL to null, while the three int columns are read with getInt directly since
        // the schema forbids NULL there.
        AdIndexInfoDB entity = new AdIndexInfoDB(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mainKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.getInt(offset + 2), // positionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // adIdeaId
            cursor.getInt(offset + 5), // adSaleType
            cursor.getInt(offset + 6), // isDailyAd
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // showTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // adNetworkId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // trackingUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // clickTrackingUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdIndexInfoDB entity, int offset) {
        // Refills an existing instance field by field from the same eleven columns, in the
        // constructor's order, replacing any values it held.
        entity.setMainKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPositionId(cursor.getInt(offset + 2));
        entity.setAdId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdIdeaId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAdSaleType(cursor.getInt(offset + 5));
        entity.setIsDailyAd(cursor.getInt(offset + 6));
        entity.setShowTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdNetworkId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTrackingUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClickTrackingUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final String updateKeyAfterInsert(AdIndexInfoDB entity, long rowId) {
        return entity.getMainKey();
    }

    @Override
    public String getKey(AdIndexInfoDB entity) {
        // Returns null for a null entity instead of throwing, unlike hasKey below, which calls
        // getMainKey directly.
        return entity != null ? entity.getMainKey() : null;
    }

    @Override
    public boolean hasKey(AdIndexInfoDB entity) {
        // True only when mainKey is set; an entity without a key cannot be stored because the
        // column is NOT NULL.
        return entity.getMainKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
