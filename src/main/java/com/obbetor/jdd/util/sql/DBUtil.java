/*
 * Opens the UserAction SQLite database at version 1 and defines the d_user table that UserDao
 * reads and writes. getDatabase lazily creates one helper without synchronization, so the first
 * Context passed is the one kept.
 */
package com.obbetor.jdd.util.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtil extends SQLiteOpenHelper {

    private static DBUtil instance;

    private DBUtil(Context context, String name, SQLiteDatabase.CursorFactory factory,
                   int version) {
        super(context, name, factory, version);
    }

    public static SQLiteDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = new DBUtil(context, "UserAction", null, 1);
        }
        // getReadableDatabase returns the same writable database unless it can only be opened
        // read-only, so UserDao can write through it.
        return instance.getReadableDatabase(); // 得到数据库对象
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("create table d_user(_id integer primary key,"
                    + "dataType text," + "uuid text," + "uid text,"
                    + "xwid integer," + "xwsource text," + "xwcontent text,"
                    + "beginTime long," + "endTime long," + "totalTime long,"
                    + "other text," + "isupload integer," + "sign text)");
        } catch (Exception e) {
            // A failed create is only printed, which leaves the database without d_user.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the version change; the schema is left as it is.
        System.out.println("-----onUpgrade Called-----" + oldVersion + "--->"
                + newVersion);
    }

}
