/*
 * Maps StepCountEntity objects to rows of the STEP_COUNT_ENTITY SQLite table through greenDAO's
 * AbstractDao. The six columns share one order everywhere: Property ordinals 0 to 5, the CREATE
 * TABLE column list, the 1-based statement bind indexes in bindValues, and the 0-based cursor
 * offsets in the readers. A column that is added or moved must therefore change in all four
 * places. Writes go through bindValues and reads through readKey and readEntity. Inserts write the
 * generated row id back through updateKeyAfterInsert.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.StepCountEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STEP_COUNT_ENTITY".
*/
public class StepCountEntityDao extends AbstractDao<StepCountEntity, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name as a literal rather than reading the
     * constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "STEP_COUNT_ENTITY";

    /**
     * Properties of entity StepCountEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, property name, whether it is the primary
         * key, and its column name; Id is the only key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MembId = new Property(1, Integer.class, "membId", false, "MEMB_ID");
        public final static Property CheckTime = new Property(2, Long.class, "checkTime", false, "CHECK_TIME");
        public final static Property CheckTick = new Property(3, String.class, "checkTick", false, "CHECK_TICK");
        public final static Property Step = new Property(4, Integer.class, "step", false, "STEP");
        /**
         * Stored as INTEGER 1 or 0 because SQLite has no boolean type; bindValues and readEntity
         * do the conversion.
         */
        public final static Property IsUploaded = new Property(5, Boolean.class, "isUploaded", false, "IS_UPLOADED");
    }


    /**
     * Used without a session; the second constructor also hands the DaoSession to AbstractDao.
     */
    public StepCountEntityDao(DaoConfig config) {
        super(config);
    }
    
    public StepCountEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error. Declaring _id as
        // INTEGER PRIMARY KEY makes it an alias of SQLite's rowid.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_COUNT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MEMB_ID\" INTEGER," + // 1: membId
                "\"CHECK_TIME\" INTEGER," + // 2: checkTime
                "\"CHECK_TICK\" TEXT," + // 3: checkTick
                "\"STEP\" INTEGER," + // 4: step
                "\"IS_UPLOADED\" INTEGER);"); // 5: isUploaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the statement gains IF EXISTS, so dropping a missing table does not
        // fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_COUNT_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StepCountEntity entity) {
        // The statement is reused across entities, so it is cleared first; any field left unbound
        // below then stores NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so SQLite assigns the next rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer membId = entity.getMembId();
        if (membId != null) {
            stmt.bindLong(2, membId);
        }
 
        Long checkTime = entity.getCheckTime();
        if (checkTime != null) {
            stmt.bindLong(3, checkTime);
        }
 
        String checkTick = entity.getCheckTick();
        if (checkTick != null) {
            stmt.bindString(4, checkTick);
        }
 
        Integer step = entity.getStep();
        if (step != null) {
            stmt.bindLong(5, step);
        }
 
        Boolean isUploaded = entity.getIsUploaded();
        if (isUploaded != null) {
            // True binds 1 and false binds 0; null binds nothing, so the column stores NULL.
            stmt.bindLong(6, isUploaded ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StepCountEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a Java null rather than 0
        // or false.
        StepCountEntity entity = new StepCountEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // membId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // checkTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // checkTick
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // step
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // isUploaded
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StepCountEntity entity, int offset) {
        // Fills an existing instance in place, using the same offsets as the constructing
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMembId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCheckTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCheckTick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStep(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        // Any nonzero stored value reads as true, so 1 gives true, 0 gives false and NULL gives
        // null.
        entity.setIsUploaded(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StepCountEntity entity, long rowId) {
        // The rowId is the id SQLite assigned on insert; writing it into the entity ties the
        // object to its row for later updates or deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StepCountEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
