/*
 * Opens netreponse.db at version 1 with a single cache table used by CacheDao. onUpgrade drops and
 * recreates that table, so raising the version discards every cached response.
 */
package com.obbetor.jdd.util.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 缓存数据库
 *
 */
public class NetDBHelper extends SQLiteOpenHelper {

    public NetDBHelper(Context context) {
        super(context, "netreponse.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists cache (url text, params text, response text , time long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS cache");
        onCreate(db);
    }

}
