/*
 * Gives subclasses shared greenDAO persistence through one DaoSession taken from the DaoManager
 * singleton, so every subclass reads and writes the same database. The write and query methods
 * catch exceptions, log them under TAG and report failure as false or null. Several methods simply
 * forward to another with the same behaviour.
 */
package com.ralnevex.data;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ralnevex.dao.DaoSession;

import java.util.List;

public class BaseDao {
    public static final String TAG = "a";

    public DaoManager daoManager;
    public DaoSession daoSession;

    /**
     * Each construction points the shared manager at this context before asking for the session,
     * because the manager needs a context the first time it opens the database. It also switches
     * on SQL logging for every query builder.
     */
    public BaseDao(Context context) {
        daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
        daoManager.setDebug(true);
    }

    /**
     * A returned row id of -1, or any exception, yields false.
     */
    public <T> boolean insertObject(T obj) {
        Log.e(TAG, "insertObject");
        boolean flag = false;
        try {
            long i = daoManager.getDaoSession().insert(obj);
            if (i != -1) {
                flag = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    public <T> boolean insert(T obj) {
        return insertObject(obj);
    }

    /**
     * Null or empty input returns false. Otherwise every item goes through insertOrReplace inside
     * one transaction, so an exception on any item rolls all the writes back and gives false.
     */
    public boolean insertAll(final List lists) {
        boolean flag = false;
        if (lists == null) {
            return flag;
        }
        if (lists.isEmpty()) {
            return false;
        }
        try {
            daoManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (Object object : lists) {
                        daoManager.getDaoSession().insertOrReplace(object);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    public <T> void update(T obj) {
        update2(obj);
    }

    /**
     * A null entity is ignored, and update errors are only logged, so callers cannot tell whether
     * the row changed.
     */
    public <T> void update2(T obj) {
        if (obj == null) {
            return;
        }
        try {
            daoManager.getDaoSession().update(obj);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public boolean deleteAll(Class cls) {
        boolean flag = false;
        try {
            daoManager.getDaoSession().deleteAll(cls);
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    public <T> void delete(T obj) {
        try {
            daoSession.delete(obj);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Appends the where text and its ? arguments to the entity's SELECT and returns only the first
     * row. No match, no DAO or an exception all give null.
     */
    @Nullable
    public <T> T queryRaw2(Class<T> cls, String where, String... args) {
        List entityList = null;
        try {
            if(daoSession.getDao(cls) == null) {
                return null;
            }
            entityList = daoSession.getDao(cls).queryRaw(where, args);
            if (entityList != null && entityList.size() > 0) {
                return (T) entityList.get(0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    @Nullable
    public <T> T queryFirst(Class<T> cls, String where, String... args) {
        return queryRaw2(cls, where, args);
    }

    @Nullable
    public <T> T queryRaw(Class<T> cls, String where, String... args) {
        return queryRaw2(cls, where, args);
    }

    /**
     * Returns null, not an empty list, when loading throws.
     */
    public <T> List<T> queryAll(Class cls) {
        List<T> entityList = null;
        try {
            entityList = daoSession.getDao(cls).loadAll();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return entityList;
    }
}
