/*
 * Maps FeedsEntity objects to the FEEDS_ENTITY table, the widest here at thirty-one columns, for
 * greenDAO's AbstractDao. Each column has a single position shared by the Properties ordinal, the
 * CREATE TABLE list, the 1-based index in bindValues (ordinal plus one), the cursor index in both
 * readEntity methods (offset plus ordinal) and the FeedsEntity constructor's parameter order, so
 * adding or moving a column means editing all of them in step. Of the properties, ten are Long and
 * seven are Integer, all stored as INTEGER, and fourteen are String stored as TEXT. A null field
 * is written as SQL NULL and comes back as null.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.FeedsEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FEEDS_ENTITY".
*/
public class FeedsEntityDao extends AbstractDao<FeedsEntity, Long> {

    /**
     * Table name without quotes; createTable and dropTable repeat it quoted in their SQL, so a
     * rename must touch all three.
     */
    public static final String TABLENAME = "FEEDS_ENTITY";

    /**
     * Properties of entity FeedsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key and is the only one whose column name,
         * _id, is not the upper-cased property name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Img = new Property(1, String.class, "img", false, "IMG");
        public final static Property MembName = new Property(2, String.class, "membName", false, "MEMB_NAME");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property AnsrId = new Property(4, Long.class, "ansrId", false, "ANSR_ID");
        /**
         * TagId is Integer here but Long in ExpertListenHistoryEntityDao, so code copying a tag id
         * between the two entities must convert between the types.
         */
        public final static Property TagId = new Property(5, Integer.class, "tagId", false, "TAG_ID");
        /**
         * Describe maps to a column named DESCRIBE; createTable quotes every column name, which
         * keeps such names from being read as SQL words.
         */
        public final static Property Describe = new Property(6, String.class, "describe", false, "DESCRIBE");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property VideoUrl = new Property(8, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property Litimg = new Property(9, String.class, "litimg", false, "LITIMG");
        public final static Property DoctorName = new Property(10, String.class, "doctorName", false, "DOCTOR_NAME");
        public final static Property DoctorHeader = new Property(11, String.class, "doctorHeader", false, "DOCTOR_HEADER");
        public final static Property AddTime = new Property(12, Long.class, "addTime", false, "ADD_TIME");
        public final static Property ItemTime = new Property(13, Long.class, "itemTime", false, "ITEM_TIME");
        /**
         * MessageType, GroupType, Type, MsgType, ShowType and MsgId are Integer values; bindValues
         * widens them to long and the readers narrow them back with getInt.
         */
        public final static Property MessageType = new Property(14, Integer.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property GroupType = new Property(15, Integer.class, "groupType", false, "GROUP_TYPE");
        public final static Property Type = new Property(16, Integer.class, "type", false, "TYPE");
        public final static Property InfoId = new Property(17, Long.class, "infoId", false, "INFO_ID");
        /**
         * LikeNum is a String in a TEXT column, so sorting or comparing it in SQL is textual: "9"
         * sorts after "10".
         */
        public final static Property LikeNum = new Property(18, String.class, "likeNum", false, "LIKE_NUM");
        public final static Property TagName = new Property(19, String.class, "tagName", false, "TAG_NAME");
        public final static Property PublishDate = new Property(20, Long.class, "publishDate", false, "PUBLISH_DATE");
        public final static Property BeginTime = new Property(21, Long.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(22, Long.class, "endTime", false, "END_TIME");
        public final static Property MsgType = new Property(23, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property ShowType = new Property(24, Integer.class, "showType", false, "SHOW_TYPE");
        public final static Property MsgId = new Property(25, Integer.class, "msgId", false, "MSG_ID");
        public final static Property ReadTime = new Property(26, Long.class, "readTime", false, "READ_TIME");
        /**
         * HeartRate, BloodViscosity and BloodOxygen are kept as String in TEXT columns, so SQL
         * comparisons on them are text comparisons, not numeric ones.
         */
        public final static Property HeartRate = new Property(27, String.class, "heartRate", false, "HEART_RATE");
        public final static Property BloodViscosity = new Property(28, String.class, "bloodViscosity", false, "BLOOD_VISCOSITY");
        public final static Property BloodOxygen = new Property(29, String.class, "bloodOxygen", false, "BLOOD_OXYGEN");
        /**
         * CourseId is the last property, ordinal 30, giving thirty-one columns in total.
         */
        public final static Property CourseId = new Property(30, Long.class, "courseId", false, "COURSE_ID");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument constructor.
     */
    public FeedsEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The config comes from DaoSession already cloned and scoped for that session, so this DAO's
     * entity cache is per session.
     */
    public FeedsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Only with ifNotExists true is IF NOT EXISTS inserted; otherwise running this on an
        // existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting with a null id lets
        // SQLite assign the key, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"FEEDS_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IMG\" TEXT," + // 1: img
                "\"MEMB_NAME\" TEXT," + // 2: membName
                "\"TITLE\" TEXT," + // 3: title
                "\"ANSR_ID\" INTEGER," + // 4: ansrId
                "\"TAG_ID\" INTEGER," + // 5: tagId
                "\"DESCRIBE\" TEXT," + // 6: describe
                "\"URL\" TEXT," + // 7: url
                "\"VIDEO_URL\" TEXT," + // 8: videoUrl
                "\"LITIMG\" TEXT," + // 9: litimg
                "\"DOCTOR_NAME\" TEXT," + // 10: doctorName
                "\"DOCTOR_HEADER\" TEXT," + // 11: doctorHeader
                "\"ADD_TIME\" INTEGER," + // 12: addTime
                "\"ITEM_TIME\" INTEGER," + // 13: itemTime
                "\"MESSAGE_TYPE\" INTEGER," + // 14: messageType
                "\"GROUP_TYPE\" INTEGER," + // 15: groupType
                "\"TYPE\" INTEGER," + // 16: type
                "\"INFO_ID\" INTEGER," + // 17: infoId
                "\"LIKE_NUM\" TEXT," + // 18: likeNum
                "\"TAG_NAME\" TEXT," + // 19: tagName
                "\"PUBLISH_DATE\" INTEGER," + // 20: publishDate
                "\"BEGIN_TIME\" INTEGER," + // 21: beginTime
                "\"END_TIME\" INTEGER," + // 22: endTime
                "\"MSG_TYPE\" INTEGER," + // 23: msgType
                "\"SHOW_TYPE\" INTEGER," + // 24: showType
                "\"MSG_ID\" INTEGER," + // 25: msgId
                "\"READ_TIME\" INTEGER," + // 26: readTime
                "\"HEART_RATE\" TEXT," + // 27: heartRate
                "\"BLOOD_VISCOSITY\" TEXT," + // 28: bloodViscosity
                "\"BLOOD_OXYGEN\" TEXT," + // 29: bloodOxygen
                "\"COURSE_ID\" INTEGER);"); // 30: courseId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS the drop throws on a missing table; when it runs, every stored row
        // goes with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEEDS_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FeedsEntity entity) {
        // The statement is reused between entities, so old values are cleared first; any parameter
        // not bound below is then sent as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Indexes run from 1, one above the ordinal: id at ordinal 0 binds to 1, and courseId
            // at ordinal 30 binds to 31.
            stmt.bindLong(1, id);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(2, img);
        }
 
        String membName = entity.getMembName();
        if (membName != null) {
            stmt.bindString(3, membName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        Long ansrId = entity.getAnsrId();
        if (ansrId != null) {
            stmt.bindLong(5, ansrId);
        }
 
        Integer tagId = entity.getTagId();
        if (tagId != null) {
            // The Integer tagId is widened to long because SQLiteStatement binds integers only as
            // long.
            stmt.bindLong(6, tagId);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            // An empty describe string is stored as empty TEXT, which stays distinct from the NULL
            // written when the field is null.
            stmt.bindString(7, describe);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(9, videoUrl);
        }
 
        String litimg = entity.getLitimg();
        if (litimg != null) {
            stmt.bindString(10, litimg);
        }
 
        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(11, doctorName);
        }
 
        String doctorHeader = entity.getDoctorHeader();
        if (doctorHeader != null) {
            stmt.bindString(12, doctorHeader);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            // addTime is ordinal 12 and therefore parameter 13.
            stmt.bindLong(13, addTime);
        }
 
        Long itemTime = entity.getItemTime();
        if (itemTime != null) {
            stmt.bindLong(14, itemTime);
        }
 
        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindLong(15, messageType);
        }
 
        Integer groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(16, groupType);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(17, type);
        }
 
        Long infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindLong(18, infoId);
        }
 
        String likeNum = entity.getLikeNum();
        if (likeNum != null) {
            // likeNum is bound as a string, so any numeric-looking value is stored as TEXT, not as
            // a number.
            stmt.bindString(19, likeNum);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(20, tagName);
        }
 
        Long publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindLong(21, publishDate);
        }
 
        Long beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindLong(22, beginTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(23, endTime);
        }
 
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(24, msgType);
        }
 
        Integer showType = entity.getShowType();
        if (showType != null) {
            stmt.bindLong(25, showType);
        }
 
        Integer msgId = entity.getMsgId();
        if (msgId != null) {
            // msgId is ordinal 25 and binds to 26, widened from Integer like the other int fields.
            stmt.bindLong(26, msgId);
        }
 
        Long readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindLong(27, readTime);
        }
 
        String heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindString(28, heartRate);
        }
 
        String bloodViscosity = entity.getBloodViscosity();
        if (bloodViscosity != null) {
            stmt.bindString(29, bloodViscosity);
        }
 
        String bloodOxygen = entity.getBloodOxygen();
        if (bloodOxygen != null) {
            stmt.bindString(30, bloodOxygen);
        }
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            // courseId binds to 31, the last of the thirty-one parameters; a new column would take
            // 32 and must follow it in the CREATE TABLE list as well.
            stmt.bindLong(31, courseId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, 0 for a plain select and
        // higher when they follow other columns; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FeedsEntity readEntity(Cursor cursor, int offset) {
        // Cursor values go positionally into the 31-argument FeedsEntity constructor, so any
        // reordering here must match that constructor; with offset 4, for example, title comes
        // from column 7 and courseId from column 34.
        FeedsEntity entity = new FeedsEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // img
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // membName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // ansrId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // tagId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // describe
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // videoUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // litimg
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // doctorName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // doctorHeader
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // addTime
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // itemTime
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // messageType
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // groupType
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // type
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // infoId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // likeNum
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // tagName
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // publishDate
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // beginTime
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // endTime
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // msgType
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // showType
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // msgId
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // readTime
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // heartRate
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // bloodViscosity
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // bloodOxygen
            cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30) // courseId
        );
        // Returns a new detached instance; AbstractDao decides whether to cache it in the identity
        // scope.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FeedsEntity entity, int offset) {
        // Overwrites every field of the given instance, the id included, from the same positions
        // as the constructor-based readEntity; NULL columns set their fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMembName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAnsrId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTagId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDescribe(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideoUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLitimg(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDoctorName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDoctorHeader(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAddTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setItemTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setMessageType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setGroupType(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setType(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setInfoId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setLikeNum(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTagName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPublishDate(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setBeginTime(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setEndTime(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setMsgType(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setShowType(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setMsgId(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setReadTime(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setHeartRate(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setBloodViscosity(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setBloodOxygen(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // The last read, courseId at offset + 30, must stay in step with the constructor-based
        // readEntity and with bind index 31.
        entity.setCourseId(cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FeedsEntity entity, long rowId) {
        // rowId from the insert is the new primary key because _id aliases the rowid, so it is
        // stored in the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FeedsEntity entity) {
        // A null entity gives a null key rather than throwing; an entity whose id is still null
        // also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Declares that the DAO may change FeedsEntity instances, as updateKeyAfterInsert does
        // when it sets the id after an insert.
        return true;
    }
    
}
