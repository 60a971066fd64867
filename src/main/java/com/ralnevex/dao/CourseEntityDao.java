/*
 * Maps CourseEntity objects to rows of the COURSE_ENTITY table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes an entity into a prepared
 * statement, and both readEntity forms read one row back from a cursor. updateKeyAfterInsert
 * stores the new row id in the entity. The column order in Properties, the CREATE TABLE text, the
 * 1-based bind indexes and the cursor offsets must all agree, or values land in the wrong fields.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.CourseEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COURSE_ENTITY".
*/
public class CourseEntityDao extends AbstractDao<CourseEntity, Long> {

    public static final String TABLENAME = "COURSE_ENTITY";

    /**
     * Properties of entity CourseEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's first argument is its column position, the same one used in the CREATE
         * TABLE text and as the cursor offset. The true flag marks Id as the primary key, which is
         * stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Source = new Property(1, String.class, "source", false, "SOURCE");
        public final static Property RecordTime = new Property(2, Long.class, "recordTime", false, "RECORD_TIME");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sourcemd5 = new Property(4, String.class, "sourcemd5", false, "SOURCEMD5");
        public final static Property DownloadSize = new Property(5, Long.class, "downloadSize", false, "DOWNLOAD_SIZE");
        /**
         * Both Boolean properties are kept as INTEGER columns holding 0 or 1.
         */
        public final static Property IsDownloading = new Property(6, Boolean.class, "isDownloading", false, "IS_DOWNLOADING");
        public final static Property IsDownloadFinish = new Property(7, Boolean.class, "isDownloadFinish", false, "IS_DOWNLOAD_FINISH");
    }


    public CourseEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CourseEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, _id INTEGER PRIMARY KEY is an alias for the rowid, so a row inserted with a
        // NULL id gets a new row id.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SOURCE\" TEXT," + // 1: source
                "\"RECORD_TIME\" INTEGER," + // 2: recordTime
                "\"NAME\" TEXT," + // 3: name
                "\"SOURCEMD5\" TEXT," + // 4: sourcemd5
                "\"DOWNLOAD_SIZE\" INTEGER," + // 5: downloadSize
                "\"IS_DOWNLOADING\" INTEGER," + // 6: isDownloading
                "\"IS_DOWNLOAD_FINISH\" INTEGER);"); // 7: isDownloadFinish
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CourseEntity entity) {
        // Clearing first means any field skipped below because it is null is bound as NULL, not
        // left with a value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so index n is the column whose Property position is n-1.
            stmt.bindLong(1, id);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(2, source);
        }
 
        Long recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindLong(3, recordTime);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String sourcemd5 = entity.getSourcemd5();
        if (sourcemd5 != null) {
            stmt.bindString(5, sourcemd5);
        }
 
        Long downloadSize = entity.getDownloadSize();
        if (downloadSize != null) {
            stmt.bindLong(6, downloadSize);
        }
 
        Boolean isDownloading = entity.getIsDownloading();
        if (isDownloading != null) {
            // true is stored as 1 and false as 0. readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(7, isDownloading ? 1L: 0L);
        }
 
        Boolean isDownloadFinish = entity.getIsDownloadFinish();
        if (isDownloadFinish != null) {
            stmt.bindLong(8, isDownloadFinish ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. A NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CourseEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. Each NULL column becomes null, so every
        // field of the entity is a boxed value that may be null.
        CourseEntity entity = new CourseEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // source
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // recordTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sourcemd5
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // downloadSize
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isDownloading
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // isDownloadFinish
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CourseEntity entity, int offset) {
        // This uses the same column mapping as the constructor form, but fills an existing entity
        // in place and overwrites every field, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSource(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecordTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSourcemd5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownloadSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIsDownloading(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsDownloadFinish(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CourseEntity entity, long rowId) {
        // Writes the SQLite row id back into the entity, so after an insert the id field holds the
        // new _id. For example, inserting an entity with a null id into an empty table gives rowId
        // 1, and getId then returns 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CourseEntity entity) {
        // A null entity gives a null key instead of throwing.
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
