/*
 * Holds schema version 1 and the full set of seven table DAOs. The static helpers create or drop
 * every table in one fixed order, OpenHelper runs the create step when Android first creates the
 * database, and a DaoMaster instance registers each DAO class on an open database so that
 * newSession can build sessions from the resulting configs.
 */
package com.ralnevex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version; raising it makes Android call onUpgrade,
     * which OpenHelper leaves abstract for subclasses to supply.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        StepCountEntityDao.createTable(db, ifNotExists);
        CourseEntityDao.createTable(db, ifNotExists);
        HealthCheckEntityDao.createTable(db, ifNotExists);
        FeedsEntityDao.createTable(db, ifNotExists);
        MessageEntityDao.createTable(db, ifNotExists);
        DLEntityDao.createTable(db, ifNotExists);
        ExpertListenHistoryEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        StepCountEntityDao.dropTable(db, ifExists);
        CourseEntityDao.dropTable(db, ifExists);
        HealthCheckEntityDao.dropTable(db, ifExists);
        FeedsEntityDao.dropTable(db, ifExists);
        MessageEntityDao.dropTable(db, ifExists);
        DLEntityDao.dropTable(db, ifExists);
        ExpertListenHistoryEntityDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it implements only onCreate; a subclass must provide onUpgrade.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a newly created database, so a
            // table that already exists makes CREATE TABLE throw.
            createAllTables(db, false);
        }
    }

    /**
     * Each registered DAO class gets a DaoConfig in daoConfigMap, and both newSession overloads
     * pass that same map to the sessions they build.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(StepCountEntityDao.class);
        registerDaoClass(CourseEntityDao.class);
        registerDaoClass(HealthCheckEntityDao.class);
        registerDaoClass(FeedsEntityDao.class);
        registerDaoClass(MessageEntityDao.class);
        registerDaoClass(DLEntityDao.class);
        registerDaoClass(ExpertListenHistoryEntityDao.class);
    }
    
    /**
     * Defaults to the Session identity scope, so within one session loading the same key twice
     * returns the same cached object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
