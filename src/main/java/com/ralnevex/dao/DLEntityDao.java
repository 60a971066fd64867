/*
 * Maps DLEntity objects to rows of the DLENTITY SQLite table for greenDAO's AbstractDao, which
 * calls the overridden hooks here when it inserts, updates or loads rows. Each of the eighteen
 * columns has one fixed position, and five places must agree on it: the ordinal in Properties, the
 * order in the CREATE TABLE statement, the 1-based bind index in bindValues (ordinal plus one),
 * the cursor index in readEntity (offset plus ordinal) and the DLEntity constructor's parameter
 * order. Adding, removing or reordering a column means changing all of them together. A null field
 * is written as SQL NULL and read back as null.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.DLEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DLENTITY".
*/
public class DLEntityDao extends AbstractDao<DLEntity, Long> {

    /**
     * Table name without quotes; createTable and dropTable spell the same name again inside their
     * SQL strings, so a rename has to change all three.
     */
    public static final String TABLENAME = "DLENTITY";

    /**
     * Properties of entity DLEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity property name, primary-key flag and column
         * name; Id is the only property flagged as key, and it maps to the _id column rather than
         * an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property AppIcon = new Property(3, String.class, "appIcon", false, "APP_ICON");
        /**
         * AppSize, like VersionCode below, is a String stored in a TEXT column, so ordering or
         * range queries on it compare text, where "9" sorts after "10".
         */
        public final static Property AppSize = new Property(4, String.class, "appSize", false, "APP_SIZE");
        public final static Property AppUrl = new Property(5, String.class, "appUrl", false, "APP_URL");
        public final static Property DownloadUrl = new Property(6, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property VersionName = new Property(7, String.class, "versionName", false, "VERSION_NAME");
        public final static Property VersionCode = new Property(8, String.class, "versionCode", false, "VERSION_CODE");
        public final static Property FileName = new Property(9, String.class, "fileName", false, "FILE_NAME");
        /**
         * Size, Dlsize and Progress are Long properties in INTEGER columns, so queries on them
         * compare numerically.
         */
        public final static Property Size = new Property(10, Long.class, "size", false, "SIZE");
        public final static Property Dlsize = new Property(11, Long.class, "dlsize", false, "DLSIZE");
        public final static Property Progress = new Property(12, Long.class, "progress", false, "PROGRESS");
        /**
         * Status is the only Integer property; bindValues widens it to long for binding and the
         * readers narrow it back with getInt.
         */
        public final static Property Status = new Property(13, Integer.class, "status", false, "STATUS");
        public final static Property Callback = new Property(14, String.class, "callback", false, "CALLBACK");
        public final static Property InstallCallback = new Property(15, String.class, "installCallback", false, "INSTALL_CALLBACK");
        public final static Property DataId = new Property(16, Long.class, "dataId", false, "DATA_ID");
        public final static Property CreateTime = new Property(17, Long.class, "createTime", false, "CREATE_TIME");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument constructor instead.
     */
    public DLEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession calls this with its own cloned config, so the identity scope this DAO uses
     * belongs to that session.
     */
    public DLEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of making execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid;
        // inserting with a null id lets SQLite pick the next rowid, which updateKeyAfterInsert
        // then copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"DLENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"APP_ICON\" TEXT," + // 3: appIcon
                "\"APP_SIZE\" TEXT," + // 4: appSize
                "\"APP_URL\" TEXT," + // 5: appUrl
                "\"DOWNLOAD_URL\" TEXT," + // 6: downloadUrl
                "\"VERSION_NAME\" TEXT," + // 7: versionName
                "\"VERSION_CODE\" TEXT," + // 8: versionCode
                "\"FILE_NAME\" TEXT," + // 9: fileName
                "\"SIZE\" INTEGER," + // 10: size
                "\"DLSIZE\" INTEGER," + // 11: dlsize
                "\"PROGRESS\" INTEGER," + // 12: progress
                "\"STATUS\" INTEGER," + // 13: status
                "\"CALLBACK\" TEXT," + // 14: callback
                "\"INSTALL_CALLBACK\" TEXT," + // 15: installCallback
                "\"DATA_ID\" INTEGER," + // 16: dataId
                "\"CREATE_TIME\" INTEGER);"); // 17: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws when the table is absent; when it succeeds, every
        // stored row is lost with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DLENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DLEntity entity) {
        // The statement object is reused across entities, so old bindings must be cleared first; a
        // parameter left unbound after clearing is sent as NULL, which is how each skipped null
        // field below ends up as SQL NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above the Properties ordinal: id at ordinal 0 binds to 1,
        // packageName at ordinal 1 binds to 2.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            // An empty string is bound as empty TEXT, which stays distinct from the NULL written
            // for a null field.
            stmt.bindString(2, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
 
        String appIcon = entity.getAppIcon();
        if (appIcon != null) {
            stmt.bindString(4, appIcon);
        }
 
        String appSize = entity.getAppSize();
        if (appSize != null) {
            stmt.bindString(5, appSize);
        }
 
        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(6, appUrl);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(7, downloadUrl);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(8, versionName);
        }
 
        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(9, versionCode);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(10, fileName);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(11, size);
        }
 
        Long dlsize = entity.getDlsize();
        if (dlsize != null) {
            stmt.bindLong(12, dlsize);
        }
 
        Long progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(13, progress);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status is widened to long because SQLiteStatement has no int binder; it
            // lands in the INTEGER STATUS column.
            stmt.bindLong(14, status);
        }
 
        String callback = entity.getCallback();
        if (callback != null) {
            stmt.bindString(15, callback);
        }
 
        String installCallback = entity.getInstallCallback();
        if (installCallback != null) {
            stmt.bindString(16, installCallback);
        }
 
        Long dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindLong(17, dataId);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // createTime is ordinal 17, so it binds to index 18, the last of the eighteen
            // parameters.
            stmt.bindLong(18, createTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, 0 for a plain select but
        // higher when they follow other columns in a join; isNull is checked first so a NULL _id
        // yields null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DLEntity readEntity(Cursor cursor, int offset) {
        // Values are passed positionally to the 18-argument DLEntity constructor, so each cursor
        // read must stay at the same position as that constructor's parameter; with offset 3, for
        // example, packageName comes from cursor column 4 and createTime from column 20.
        DLEntity entity = new DLEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appIcon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appSize
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // appUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // downloadUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // versionName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // versionCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileName
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // size
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // dlsize
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // progress
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // callback
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // installCallback
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // dataId
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DLEntity entity, int offset) {
        // Refreshes an existing instance in place, reading the same columns at the same offsets as
        // the constructor-based readEntity; every field, the id included, is overwritten, and a
        // NULL column sets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownloadUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVersionName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVersionCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSize(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setDlsize(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setProgress(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCallback(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setInstallCallback(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDataId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setCreateTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DLEntity entity, long rowId) {
        // rowId is the SQLite rowid of the new row; since _id aliases the rowid it is the new
        // primary key, so it is written into the entity and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DLEntity entity) {
        // A null entity gives a null key rather than a NullPointerException; an entity whose id is
        // still null gives null as well.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that DLEntity instances may be changed by this DAO, as
        // updateKeyAfterInsert does when it sets the id.
        return true;
    }
    
}
