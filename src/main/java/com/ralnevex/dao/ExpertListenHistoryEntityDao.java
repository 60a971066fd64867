/*
 * Maps ExpertListenHistoryEntity objects to the EXPERT_LISTEN_HISTORY_ENTITY table for greenDAO's
 * AbstractDao. Its fourteen columns each hold one position that must match across the Properties
 * ordinals, the CREATE TABLE column list, the 1-based indexes in bindValues, the offset-relative
 * reads in both readEntity methods and the entity constructor's parameter order; any schema change
 * has to move all of them together. Seven properties are Long stored as INTEGER and seven are
 * String stored as TEXT, and every field that is null is written as SQL NULL and read back as
 * null.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.ExpertListenHistoryEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EXPERT_LISTEN_HISTORY_ENTITY".
*/
public class ExpertListenHistoryEntityDao extends AbstractDao<ExpertListenHistoryEntity, Long> {

    /**
     * Unquoted table name; the same name appears quoted inside the createTable and dropTable SQL,
     * so all three must change together.
     */
    public static final String TABLENAME = "EXPERT_LISTEN_HISTORY_ENTITY";

    /**
     * Properties of entity ExpertListenHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key, mapped to _id; every other property has that flag
         * false.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property AnswerId = new Property(2, Long.class, "answerId", false, "ANSWER_ID");
        public final static Property UpdateTime = new Property(3, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DoctorId = new Property(4, Long.class, "doctorId", false, "DOCTOR_ID");
        /**
         * Head is the first String property; ordinals 5, 6 and 8 to 12 are TEXT and the rest
         * INTEGER.
         */
        public final static Property Head = new Property(5, String.class, "head", false, "HEAD");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        /**
         * ListenTimes is a Long in an INTEGER column, so sorting by it in a query is numeric.
         */
        public final static Property ListenTimes = new Property(7, Long.class, "listenTimes", false, "LISTEN_TIMES");
        public final static Property Position = new Property(8, String.class, "position", false, "POSITION");
        public final static Property RadioUrl = new Property(9, String.class, "radioUrl", false, "RADIO_URL");
        public final static Property VideoUrl = new Property(10, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property Litimg = new Property(11, String.class, "litimg", false, "LITIMG");
        public final static Property Title = new Property(12, String.class, "title", false, "TITLE");
        public final static Property TagId = new Property(13, Long.class, "tagId", false, "TAG_ID");
    }


    /**
     * Builds the DAO without a session; DaoSession instead uses the constructor that also takes
     * the session.
     */
    public ExpertListenHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession supplies a config cloned for itself, so the identity scope used here is that
     * session's own.
     */
    public ExpertListenHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked; without it, running this on an existing table
        // makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted with a null id gets
        // the next rowid as its key.
        db.execSQL("CREATE TABLE " + constraint + "\"EXPERT_LISTEN_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"ANSWER_ID\" INTEGER," + // 2: answerId
                "\"UPDATE_TIME\" INTEGER," + // 3: updateTime
                "\"DOCTOR_ID\" INTEGER," + // 4: doctorId
                "\"HEAD\" TEXT," + // 5: head
                "\"NAME\" TEXT," + // 6: name
                "\"LISTEN_TIMES\" INTEGER," + // 7: listenTimes
                "\"POSITION\" TEXT," + // 8: position
                "\"RADIO_URL\" TEXT," + // 9: radioUrl
                "\"VIDEO_URL\" TEXT," + // 10: videoUrl
                "\"LITIMG\" TEXT," + // 11: litimg
                "\"TITLE\" TEXT," + // 12: title
                "\"TAG_ID\" INTEGER);"); // 13: tagId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS the drop throws when the table is missing; a successful drop discards
        // every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPERT_LISTEN_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ExpertListenHistoryEntity entity) {
        // The insert or update statement is reused, so previous values must be cleared; any index
        // not bound below then goes out as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind index is ordinal plus one: id at ordinal 0 binds to 1, userId at ordinal 1
            // binds to 2.
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Long answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindLong(3, answerId);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(4, updateTime);
        }
 
        Long doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindLong(5, doctorId);
        }
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(6, head);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        Long listenTimes = entity.getListenTimes();
        if (listenTimes != null) {
            // listenTimes is ordinal 7, so its parameter index is 8.
            stmt.bindLong(8, listenTimes);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(9, position);
        }
 
        String radioUrl = entity.getRadioUrl();
        if (radioUrl != null) {
            stmt.bindString(10, radioUrl);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(11, videoUrl);
        }
 
        String litimg = entity.getLitimg();
        if (litimg != null) {
            stmt.bindString(12, litimg);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(13, title);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            // tagId is ordinal 13 and binds to 14, the last of the fourteen parameters.
            stmt.bindLong(14, tagId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0 within this table's columns in the row; isNull is checked
        // first so a NULL _id gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExpertListenHistoryEntity readEntity(Cursor cursor, int offset) {
        // Cursor values go positionally into the 14-argument constructor, so each read must line
        // up with that constructor's parameter; with offset 2, for example, name comes from column
        // 8 and tagId from column 15.
        ExpertListenHistoryEntity entity = new ExpertListenHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // answerId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // updateTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // doctorId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // head
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // listenTimes
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // position
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // radioUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // videoUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // litimg
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // title
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // tagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExpertListenHistoryEntity entity, int offset) {
        // Overwrites every field of the given instance, the id included, from the same column
        // positions as the constructor-based readEntity; a NULL column clears its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAnswerId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUpdateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDoctorId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHead(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setListenTimes(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setPosition(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRadioUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideoUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLitimg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTagId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ExpertListenHistoryEntity entity, long rowId) {
        // The rowid of the new row is the primary key because _id aliases it, so it is stored in
        // the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExpertListenHistoryEntity entity) {
        // Null entity in, null key out, with no exception; an entity whose id was never set also
        // yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Declares that the DAO may modify ExpertListenHistoryEntity instances, as
        // updateKeyAfterInsert does when it fills in the id.
        return true;
    }
    
}
