/*
 * Stores download task rows (DLEntity) and selects, resets or deletes them by Status value,
 * package name or Progress. Queries build raw where text from the generated column names, and the
 * DAO appends that text to its SELECT. List queries sort by Status ascending and return null if
 * they throw. The update and delete statements run straight on the database and let exceptions
 * propagate, and DLEntity objects already in memory keep their old field values.
 */
package com.ralnevex.data;

import android.content.Context;
import android.util.Log;

import com.ralnevex.dao.DLEntityDao;
import com.ralnevex.entity.DLEntity;

import java.util.List;

public class DownloadDao extends BaseDao {
    public DownloadDao(Context context) {
        super(context);
    }

    /**
     * 获取状态为3、4、5的任务列表
     */
    public List<DLEntity> loadDownloadableList() {
        List<DLEntity> entityList = null;
        try {
            // Rows come back with Status 3 first, then 4, then 5; rows with equal Status have no
            // set order.
            String sql = "where " + DLEntityDao.Properties.Status.columnName + " = 3 or " + DLEntityDao.Properties.Status.columnName + " = 4 or " + DLEntityDao.Properties.Status.columnName + " = 5 order By " + DLEntityDao.Properties.Status.columnName + " asc ";
            entityList = (List<DLEntity>) daoSession.getDao(DLEntity.class).queryRaw(sql);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return entityList;
    }

    /**
     * 获取状态为3、5的任务列表
     */
    public List<DLEntity> loadMobileDownloadableList() {
        List<DLEntity> entityList = null;
        try {
            // Same form as loadDownloadableList but without status 4. Returns null if the
            // query throws.
            String sql = "where " + DLEntityDao.Properties.Status.columnName + " = 3 or " + DLEntityDao.Properties.Status.columnName + " = 5 order By " + DLEntityDao.Properties.Status.columnName + " asc ";
            entityList = (List<DLEntity>) daoSession.getDao(DLEntity.class).queryRaw(sql);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return entityList;
    }


    /**
     * 通过包名删除数据
     */
    public void deleteByPackageName(String packageName) {
        // Deletes through a built delete query, leaving entities attached to the session, and
        // errors are not caught.
        daoSession.getDLEntityDao().queryBuilder()
                .where(DLEntityDao.Properties.PackageName.eq(packageName))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 获取状态为2至7的任务列表
     */

    public List<DLEntity> queryIncompleteEntities() {
        List<DLEntity> entityList = null;
        try {
            // Lists each Status from 2 to 7 one by one, so a row with any other Status, such as 1,
            // is not returned.
            String sql = "where " + DLEntityDao.Properties.Status.columnName + " = 2 or " +
                    DLEntityDao.Properties.Status.columnName + " = 3 or " +
                    DLEntityDao.Properties.Status.columnName + " = 4 or " +
                    DLEntityDao.Properties.Status.columnName + " = 5 or " +
                    DLEntityDao.Properties.Status.columnName + " = 6 or " +
                    DLEntityDao.Properties.Status.columnName + " = 7" +
                    " order By " + DLEntityDao.Properties.Status.columnName + " asc ";
            entityList = (List<DLEntity>) daoSession.getDao(DLEntity.class).queryRaw(sql);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return entityList;
    }

    /**
     * 将状态为4至7的任务状态重置为3
     */
    public void clearPending() {
        // The table name is written out while the column name comes from the DAO properties. Rows
        // already at 3, or at 2, are left unchanged.
        String sql = "update DLENTITY set " + DLEntityDao.Properties.Status.columnName + " = 3 "
                + " where "
                + DLEntityDao.Properties.Status.columnName + " = 4 or "
                + DLEntityDao.Properties.Status.columnName + " = 5 or "
                + DLEntityDao.Properties.Status.columnName + " = 6 or "
                + DLEntityDao.Properties.Status.columnName + " = 7 "
                ;
        daoSession.getDatabase().execSQL(sql);
    }

    /**
     * 删除状态为2至7的任务数据
     */
    public void clearUnfinished() {
        // Removes the same Status set that queryIncompleteEntities returns, so after this call
        // that query yields an empty list.
        String sql = "delete from DLENTITY where "
                + DLEntityDao.Properties.Status.columnName + " = 2 or "
                + DLEntityDao.Properties.Status.columnName + " = 3 or "
                + DLEntityDao.Properties.Status.columnName + " = 4 or "
                + DLEntityDao.Properties.Status.columnName + " = 5 or "
                + DLEntityDao.Properties.Status.columnName + " = 6 or "
                + DLEntityDao.Properties.Status.columnName + " = 7 "
                ;
        daoSession.getDatabase().execSQL(sql);
    }

    /**
     * 删除未下载的任务数据
     *
     * 清除progress为0的下载数据
     */
    public void release() {
        // Every row with Progress 0 is removed, whatever its Status.
        String sql = "delete from DLENTITY where "
                + DLEntityDao.Properties.Progress.columnName + " = 0 "
                ;
        daoSession.getDatabase().execSQL(sql);
    }

    /**
     * 通过包名查询下载数据
     */
    public DLEntity queryByPackageName(String packageName) {
        // Passes packageName as a bound ? argument. When several rows share the name the first
        // returned row wins, and no match, no DAO or an exception give null.
        List entityList = null;
        try {
            if (daoSession.getDao(DLEntity.class) == null) {
                return null;
            }
            String sql = "where " + DLEntityDao.Properties.PackageName.columnName + " = ?";
            entityList = daoSession.getDao(DLEntity.class).queryRaw(sql, packageName);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        if (entityList != null && entityList.size() > 0) {
            return (DLEntity) entityList.get(0);
        }
        return null;
    }

    public DLEntity findByPackageName(String packageName) {
        return queryByPackageName(packageName);
    }

    public void updateEntity(DLEntity entity) {
        update2(entity);
    }
}
