/*
 * Stores HTTP responses keyed by url and params in the cache table of NetDBHelper's database.
 * getInstance lazily creates a single instance with double-checked locking on the volatile field.
 * That instance opens the writable database once and keeps it. Callers read a row with getCache
 * and pass the result to save, which inserts when nothing was found and updates the matching row
 * otherwise. clear empties the table.
 */
package com.obbetor.jdd.util.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class CacheDao {

	private static volatile CacheDao instance;
	private SQLiteDatabase database;
	private NetDBHelper dbHelper;

	private CacheDao(Context context) {
		super();
		// Only the application context is kept, so the long-lived singleton does not hold on to an
		// Activity.
		context=context.getApplicationContext();
		dbHelper=new NetDBHelper(context);
		database=dbHelper.getWritableDatabase();
	}

	public static CacheDao getInstance(Context context){
		if (instance==null) {
			synchronized (CacheDao.class) {
				if (instance==null) {
					instance= new CacheDao(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 根据url，param获取缓存
	 */
	public NetCache getCache(String url,String param){
		Cursor cursor=null;
		NetCache cache=null;
		// Reads inside a transaction and returns the first matching row, or null when no row
		// matches or the query throws.
		database.beginTransaction();
		try {
			cursor=database.rawQuery("SELECT * FROM cache WHERE url = ? and params = ?", new String[]{url,param});
			if (cursor.moveToFirst()) {
				cache=new NetCache();
				cache.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				cache.setParam(cursor.getString(cursor.getColumnIndex("params")));
				cache.setResponse(cursor.getString(cursor.getColumnIndex("response")));
				cache.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			database.endTransaction();
		}
		return cache;
	}

	/**
	 * 清空缓存表cache
	 */
	public void clear(){
		database.execSQL("delete from cache");
	}

	/**
	 * Empty url or response, or a null params, is not written, so that column stays NULL. Nothing prevents duplicate
	 * rows, and getCache reads only the first match.
	 */
	public void insert(String url,String params,String response){
		ContentValues values = new ContentValues();
		if(!TextUtils.isEmpty(url)){
			values.put("url", url);
		}
		if (params != null) {
			values.put("params", params);
		}
		if (!TextUtils.isEmpty(response)) {
			values.put("response",response);
		}
		values.put("time",System.currentTimeMillis());
		database.insert("cache", null, values);
	}
	/**
	 * The cache argument only chooses between insert (null) and update (non-null); its fields are
	 * not read.
	 */
	public void save(String url,String params,String response,NetCache cache){
		try {
			if(cache==null) {
				insert(url, params, response);
			}else {
				update(url, params, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empty values are left out of the SET clause, the WHERE clause uses url and params as given,
	 * and time is always refreshed. Exceptions are printed and swallowed.
	 */
	public void update(String url,String params,String response){
		try {
			ContentValues values = new ContentValues();
			if(!TextUtils.isEmpty(url)){
				values.put("url", url);
			}
			if (!TextUtils.isEmpty(params)) {
				values.put("params", params);
			}
			if (!TextUtils.isEmpty(response)) {
				values.put("response",response);
			}
			values.put("time",System.currentTimeMillis());
			database.update("cache", values, "url=? and params=?",new String[]{url,params} );
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
