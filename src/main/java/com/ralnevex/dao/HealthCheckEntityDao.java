/*
 * Maps HealthCheckEntity objects to rows of the HEALTH_CHECK_ENTITY SQLite table, and greenDAO's
 * AbstractDao drives inserts, updates and loads through the overrides below. Column order is the
 * contract that ties everything together. Property ordinals 0–10, the column order in createTable,
 * the 1-based bind indexes in bindValues (ordinal + 1) and the cursor offsets in both readEntity
 * methods must all line up. Null wrapper fields become SQL NULL because their binding is left
 * unset, and NULL columns read back as null. The id column is the row key, and it is copied back
 * into the entity after an insert.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.HealthCheckEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HEALTH_CHECK_ENTITY".
*/
public class HealthCheckEntityDao extends AbstractDao<HealthCheckEntity, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out again instead of using the
     * constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "HEALTH_CHECK_ENTITY";

    /**
     * Properties of entity HealthCheckEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key (true). Its ordinal 0 is the cursor
         * column that readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MembId = new Property(1, Integer.class, "membId", false, "MEMB_ID");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property CheckTime = new Property(3, String.class, "checkTime", false, "CHECK_TIME");
        /**
         * Declared as Boolean but stored in an INTEGER column, so the boolean is converted in
         * bindValues and in both readEntity methods.
         */
        public final static Property IsUploaded = new Property(4, Boolean.class, "isUploaded", false, "IS_UPLOADED");
        /**
         * Property names keep the underscores of the entity accessors, e.g. getHeart_rate, so they
         * must match those names exactly.
         */
        public final static Property Heart_rate = new Property(5, String.class, "heart_rate", false, "HEART_RATE");
        public final static Property Blood_oxygen = new Property(6, String.class, "blood_oxygen", false, "BLOOD_OXYGEN");
        public final static Property Blood_viscosity = new Property(7, String.class, "blood_viscosity", false, "BLOOD_VISCOSITY");
        public final static Property Blood_pressure_low = new Property(8, String.class, "blood_pressure_low", false, "BLOOD_PRESSURE_LOW");
        public final static Property Blood_pressure_high = new Property(9, String.class, "blood_pressure_high", false, "BLOOD_PRESSURE_HIGH");
        public final static Property Mood = new Property(10, String.class, "mood", false, "MOOD");
    }


    public HealthCheckEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passing the session gives this DAO access to its owning DaoSession. The one-argument
     * constructor above leaves it out.
     */
    public HealthCheckEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so an insert that
        // leaves it NULL gets a generated id.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_CHECK_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MEMB_ID\" INTEGER," + // 1: membId
                "\"PHONE\" TEXT," + // 2: phone
                "\"CHECK_TIME\" TEXT," + // 3: checkTime
                "\"IS_UPLOADED\" INTEGER," + // 4: isUploaded
                "\"HEART_RATE\" TEXT," + // 5: heart_rate
                "\"BLOOD_OXYGEN\" TEXT," + // 6: blood_oxygen
                "\"BLOOD_VISCOSITY\" TEXT," + // 7: blood_viscosity
                "\"BLOOD_PRESSURE_LOW\" TEXT," + // 8: blood_pressure_low
                "\"BLOOD_PRESSURE_HIGH\" TEXT," + // 9: blood_pressure_high
                "\"MOOD\" TEXT);"); // 10: mood
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite throws if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_CHECK_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HealthCheckEntity entity) {
        // The compiled statement is reused across entities. Without clearing, a null field here
        // would silently keep the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer membId = entity.getMembId();
        if (membId != null) {
            // The Integer is unboxed and widened to long because SQLiteStatement only binds
            // integers as long.
            stmt.bindLong(2, membId);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String checkTime = entity.getCheckTime();
        if (checkTime != null) {
            stmt.bindString(4, checkTime);
        }
 
        Boolean isUploaded = entity.getIsUploaded();
        if (isUploaded != null) {
            // true is stored as 1 and false as 0. null stays NULL, so three states survive the
            // round trip.
            stmt.bindLong(5, isUploaded ? 1L: 0L);
        }
 
        String heart_rate = entity.getHeart_rate();
        if (heart_rate != null) {
            stmt.bindString(6, heart_rate);
        }
 
        String blood_oxygen = entity.getBlood_oxygen();
        if (blood_oxygen != null) {
            stmt.bindString(7, blood_oxygen);
        }
 
        String blood_viscosity = entity.getBlood_viscosity();
        if (blood_viscosity != null) {
            stmt.bindString(8, blood_viscosity);
        }
 
        String blood_pressure_low = entity.getBlood_pressure_low();
        if (blood_pressure_low != null) {
            stmt.bindString(9, blood_pressure_low);
        }
 
        String blood_pressure_high = entity.getBlood_pressure_high();
        if (blood_pressure_high != null) {
            stmt.bindString(10, blood_pressure_high);
        }
 
        String mood = entity.getMood();
        if (mood != null) {
            // Index 11 is the mood column's ordinal 10 plus one, since statement parameters are
            // 1-based.
            stmt.bindString(11, mood);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null instead of 0 when the key column is NULL, which keeps rows that have no key
        // distinct from a row with id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HealthCheckEntity readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start mid-row. With offset 3, id is read from cursor
        // column 3 and mood from column 13.
        HealthCheckEntity entity = new HealthCheckEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // membId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // checkTime
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isUploaded
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // heart_rate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // blood_oxygen
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // blood_viscosity
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // blood_pressure_low
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // blood_pressure_high
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // mood
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HealthCheckEntity entity, int offset) {
        // Overwrites every field of an existing instance, including resetting fields to null where
        // the column is NULL, so no stale values remain.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMembId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCheckTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsUploaded(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setHeart_rate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBlood_oxygen(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBlood_viscosity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBlood_pressure_low(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBlood_pressure_high(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMood(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HealthCheckEntity entity, long rowId) {
        // Copies the rowid produced by the insert into the entity, so later update or delete calls
        // on the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HealthCheckEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows of this table.
        return true;
    }
    
}
