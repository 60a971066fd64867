package com.ralnevex.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * The app's database helper. Unlike a drop-and-recreate helper, an upgrade keeps the stored rows:
 * tables new to the schema are created, and columns new to an existing table are appended
 * (empty in the old rows).
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " keeping data");
        DaoMaster.createAllTables(db, true);
        for (AbstractDao<?, ?> dao : new DaoMaster(db).newSession().getAllDaos()) {
            List<String> columns;
            Cursor cursor = db.rawQuery("SELECT * FROM \"" + dao.getTablename() + "\" LIMIT 0", null);
            try {
                columns = Arrays.asList(cursor.getColumnNames());
            } finally {
                cursor.close();
            }
            for (Property property : dao.getProperties()) {
                if (!columns.contains(property.columnName)) {
                    db.execSQL("ALTER TABLE \"" + dao.getTablename() + "\" ADD COLUMN \"" + property.columnName + "\" "
                            + (property.type == String.class ? "TEXT" : "INTEGER"));
                }
            }
        }
    }
}
