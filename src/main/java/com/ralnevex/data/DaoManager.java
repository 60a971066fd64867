/*
 * Opens the app's greenDAO database once and shares its DaoMaster and DaoSession across the
 * process through static fields and a lazily built singleton. The context from init is used only
 * when the first session is created; after that, init has no effect on the database.
 */
package com.ralnevex.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralnevex.dao.DaoMaster;
import com.ralnevex.dao.DaoSession;
import com.ralnevex.dao.MySQLiteOpenHelper;

import de.greenrobot.dao.query.QueryBuilder;

public class DaoManager {
    private static final String TAG = "c";
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static MySQLiteOpenHelper dbHelper;
    private Context context;
    private static volatile DaoManager instance = null;

    /**
     * Double-checked locking on the volatile field keeps two threads from building two managers.
     */
    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {

            /**
             * 该类为SQLiteOpenHelper的子类，方便管理
             */
            dbHelper = new MySQLiteOpenHelper(context, "gsjk.db", null);
            //得到可以读写的数据库
            SQLiteDatabase writableDb = dbHelper.getWritableDatabase();
            daoMaster = new DaoMaster(writableDb);
        }
        return daoMaster;
    }

    /**
     * Building the session through getDaoMaster opens the database file on first use, so init must
     * have been called before then.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * These are static flags, so logging changes for every query builder in the process.
     */
    public void setDebug(boolean flag) {
        QueryBuilder.LOG_SQL = flag;
        QueryBuilder.LOG_VALUES = flag;
    }
}
