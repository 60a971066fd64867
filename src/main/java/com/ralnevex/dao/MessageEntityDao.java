/*
 * Maps MessageEntity objects to the MESSAGE_ENTITY SQLite table for greenDAO, with the same
 * column-order contract as the other DAOs. Properties ordinals 0–9, the createTable column list,
 * bindValues indexes (ordinal + 1) and readEntity offsets must stay aligned. Integer, Long and
 * Boolean fields all share INTEGER columns. Boolean isNew is stored as 1/0, and a null field of
 * any type is written and read back as NULL.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.MessageEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_ENTITY".
*/
public class MessageEntityDao extends AbstractDao<MessageEntity, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so keep them in step with the
     * constant.
     */
    public static final String TABLENAME = "MESSAGE_ENTITY";

    /**
     * Properties of entity MessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key property (flag true), read at ordinal 0 by readKey and filled in by
         * updateKeyAfterInsert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageType = new Property(1, Integer.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property MessageDate = new Property(3, String.class, "messageDate", false, "MESSAGE_DATE");
        /**
         * time is a Long in an INTEGER column, so it keeps the full 64-bit range, unlike
         * messageType and urlType, which are read with getInt.
         */
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        /**
         * IsNew is a Boolean held in INTEGER as 1/0.
         */
        public final static Property IsNew = new Property(5, Boolean.class, "isNew", false, "IS_NEW");
        public final static Property Uuid = new Property(6, String.class, "uuid", false, "UUID");
        public final static Property UrlType = new Property(7, Integer.class, "urlType", false, "URL_TYPE");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property UrlId = new Property(9, Long.class, "urlId", false, "URL_ID");
    }


    public MessageEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor also hands over the owning DaoSession, which the one-argument form omits.
     */
    public MessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true turns creation into a no-op when MESSAGE_ENTITY already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As an INTEGER PRIMARY KEY, "_id" aliases the rowid, so inserting with a NULL id makes
        // SQLite generate one.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MESSAGE_TYPE\" INTEGER," + // 1: messageType
                "\"CONTENT\" TEXT," + // 2: content
                "\"MESSAGE_DATE\" TEXT," + // 3: messageDate
                "\"TIME\" INTEGER," + // 4: time
                "\"IS_NEW\" INTEGER," + // 5: isNew
                "\"UUID\" TEXT," + // 6: uuid
                "\"URL_TYPE\" INTEGER," + // 7: urlType
                "\"URL\" TEXT," + // 8: url
                "\"URL_ID\" INTEGER);"); // 9: urlId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        // Clearing first matters because the statement is reused. A field that is null for this
        // entity must not inherit the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            // messageType is unboxed and widened to long, the only integer type SQLiteStatement
            // binds.
            stmt.bindLong(2, messageType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String messageDate = entity.getMessageDate();
        if (messageDate != null) {
            stmt.bindString(4, messageDate);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
 
        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            // Example: isNew true binds 1, false binds 0, and null leaves parameter 6 as NULL.
            stmt.bindLong(6, isNew ? 1L: 0L);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(7, uuid);
        }
 
        Integer urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindLong(8, urlType);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        Long urlId = entity.getUrlId();
        if (urlId != null) {
            // Parameter 10 is urlId's ordinal 9 plus one, the last column of the table.
            stmt.bindLong(10, urlId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        // Cursor columns are read relative to offset. With offset 0, urlId comes from column 9,
        // and with offset 5, from column 14.
        MessageEntity entity = new MessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // messageType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // messageDate
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isNew
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uuid
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // urlType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // urlId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        // Refreshes an existing instance in place. Every field is overwritten, and NULL columns
        // reset fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIsNew(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setUuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrlType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrlId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        // Stores the generated rowid on the entity so subsequent updates and deletes on this
        // object target the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageEntity entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows the base class to run updates on this table.
        return true;
    }
    
}
