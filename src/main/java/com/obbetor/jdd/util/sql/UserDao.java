/*
 * Records user actions as rows of the d_user table and turns the pending ones into a JSON upload
 * payload. addAction gathers device and session values and passes them to insertAction, which
 * writes a row with isupload set to 0. getUnuploadAction reads every row still at 0 and remembers
 * the largest rowid it saw in uploadRowId. markUploaded then flags the rows up to that rowid and
 * deletes them, so rows added between the two calls wait for the next batch. The instance and
 * uploadRowId are shared without synchronization.
 */
package com.obbetor.jdd.util.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.util.IntenetUtil;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.MD5Encrypt;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDao {

	private static UserDao instance;
	private SQLiteDatabase database; // 数据库对象
	/**
	 * Starts at Long.MAX_VALUE, so calling markUploaded before any getUnuploadAction covers every
	 * pending row.
	 */
	private long uploadRowId = Long.MAX_VALUE; // 最后一次读取的最大 rowid

	public UserDao(Context context) {
		database = DBUtil.getDatabase(context);
	}

	/**
	 * Lazily created without synchronization; the public constructor can also make separate
	 * instances, which share DBUtil's database.
	 */
	public static UserDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserDao(context);
		}
		return instance;
	}

	// 添加用户行为
	/**
	 * 把用户行为添加到本地数据库
	 */
	public long addAction(int xwid, String other) {
		if (TextUtils.isEmpty(other)) {
			other = "";
		}
		// uid falls back to "0" when GlobalState has no game name.
		String uid = "0";
		if (!TextUtils.isEmpty(GlobalState.getInstance().getGameName())) {
			uid = GlobalState.getInstance().getGameName();
		}
		// The dataType column receives the host IP and the uuid column receives the network type;
		// getUnuploadAction reads them back as ip and net.
		String dataType = IntenetUtil.getHostIP();
		String uuid = IntenetUtil.getNetworkType(AppContext.getInstance());
		String nonce = UUID.randomUUID().toString().replace("-", "");
		String xwsource = HttpClient.deviceId;
		String xwcontent = "null";
		long beginTime = System.currentTimeMillis();
		// Zero is stored for endTime and totalTime, because insertAction skips only -1.
		long endTime = 0;
		long totalTime = 0;
		// sign is the MD5 of a random 32-hex-character nonce plus a fixed suffix; the nonce itself
		// is not stored.
		String sign = nonce + "company.example";
		sign = MD5Encrypt.encryptMd5(sign);
		Logger.d("UserDao", xwid + other + beginTime + "");
		return insertAction(dataType, uuid, uid, xwid, xwsource, xwcontent,
			beginTime, endTime, totalTime, other, sign);
		
	}

	/**
	 * 用户入口行为，返回插入行的ID，-1 代表失败
	 */
	public long insertAction(String dataType, String uuid, String uid,
			int xwid, String xwsource, String xwcontent, long beginTime,
			long endTime, double totalTime, String other, String sign) {

		// Stays -1 if the insert fails or throws.
		long index = -1;
		try {
			ContentValues v = new ContentValues();
			if (!TextUtils.isEmpty(dataType)) {
				v.put("dataType", dataType);
			}
			if (!TextUtils.isEmpty(uuid)) {
				v.put("uuid", uuid);
			}
			if (!TextUtils.isEmpty(uid)) {
				v.put("uid", uid);
			}
			// A value of -1 for xwid or for any of the three times leaves that column NULL.
			if (xwid != -1) {
				v.put("xwid", xwid);
			}
			if (!TextUtils.isEmpty(xwsource)) {
				v.put("xwsource", xwsource);
			} else {
				v.put("xwsource", "");
			}
			if (!TextUtils.isEmpty(xwcontent)) {
				v.put("xwcontent", xwcontent);
			} else {
				v.put("xwcontent", xwcontent);
			}
			if (beginTime != -1) {
				v.put("beginTime", beginTime);
			}
			if (endTime != -1) {
				v.put("endTime", endTime);
			}
			if (totalTime != -1) {
				v.put("totalTime", totalTime);
			}
			if (TextUtils.isEmpty(other)) {
				v.put("other", "");
			} else {
				v.put("other", other);
			}
			// New rows start as pending with 0; markUploaded moves them to 1.
			v.put("isupload", 0);
			v.put("sign", sign);
			index = database.insert("d_user", null, v);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * 删除已上传数据
	 */
	public void deleteUploaded() {
		// Deletes every row flagged 1, not only the batch just marked.
		database.execSQL(
				"delete from d_user where isupload=?",
				new String[] { "1" });
	}

	/**
	 * 把用户行为更改成已上传状态
	 * 
	 * @return true 操作成功 ， false 操作失败
	 */
	public boolean markUploaded() {
		// Sets rows still at 0 and read by the last getUnuploadAction to 1, and then deletes them.
		// Returns false if either step throws.
		boolean state = true;
		try {
			ContentValues v = new ContentValues();
			v.put("isupload", 1);
			// Example: a read that saw rowids 3, 7 and 9 sets the bound to 9, while a read that
			// saw nothing sets it to 0 and no row matches.
			String[] uuid = { String.valueOf(0), String.valueOf(uploadRowId) };

			database.update("d_user", v, "isupload=? AND rowid<=?", uuid);
			deleteUploaded();
		} catch (Exception e) {
			e.printStackTrace();
			state = false;
		}
		return state;
	}

	/**
	 * 获取没有上传过的用户行为，返回JSON字符串
	 */
	public String getUnuploadAction() {
		String result = "";
		Cursor cursor = null;
		String ip = "", net = "";
		// The transaction wraps only the read and is committed even when no rows are found.
		database.beginTransaction();
		try {
			JSONObject json = new JSONObject();
			JSONArray arr = new JSONArray();
			// Stays 0 when no row is pending, which leaves markUploaded nothing to mark.
			long maxRowId = 0;
			cursor = database.rawQuery(
					"SELECT rowid AS up_rowid, * FROM d_user WHERE isupload = ?",
					new String[] { "0" });
			if (cursor.moveToFirst()) {
				do {
					maxRowId = Math.max(maxRowId, cursor.getLong(cursor
							.getColumnIndex("up_rowid")));

					String dataType = cursor.getString(cursor
							.getColumnIndex("dataType"));
					String uuid = cursor.getString(cursor
							.getColumnIndex("uuid"));
					String uid = cursor
							.getString(cursor.getColumnIndex("uid"));
					int eventid = cursor
							.getInt(cursor.getColumnIndex("xwid"));
					long eventtime = cursor.getLong(cursor
							.getColumnIndex("beginTime"));
					String eventcontent = cursor.getString(cursor
							.getColumnIndex("other"));

					JSONObject log = new JSONObject();
					log.put("uid", uid);
					log.put("eventid", eventid);
					log.put("eventcontent", eventcontent);
					log.put("begintime", eventtime);
					log.put("pmenu", "");
					log.put("menu", "");
					// A stored value of "android" is sent as an empty ip.
					if (!"android".equals(dataType)) {
						ip = dataType;
						log.put("ip", ip);
					} else {
						ip = "";
						log.put("ip", ip);
					}
					// 手机上网类型
					if (!TextUtils.isEmpty(uuid) && uuid.length() < 5) {
						// Network types of 1 to 4 characters are sent as net; empty or longer
						// values become "".
						net = uuid;
						log.put("net", net);
					} else {
						net = "";
						log.put("net", net);
					}

					arr.put(log);
				} while (cursor.moveToNext());
			}
			uploadRowId = maxRowId;

			// The device envelope and logs are added only when rows exist, so an empty batch
			// returns {} followed by CRLF.
			if (arr.length() > 0) {
				json.put("deviceid", HttpClient.deviceId);
				json.put("plateform", "android");
				json.put("version", GlobalState.versionName);
				json.put("channel", GlobalState.getInstance().getAppChannel());
				json.put("client", android.os.Build.MODEL);
				json.put("os", android.os.Build.VERSION.RELEASE);
				json.put("logs", arr);
			}
			database.setTransactionSuccessful();

			result = json.toString();
			// If an exception occurs before this point, result stays "".
			result = result + "\r\n";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.endTransaction();
		}
		return result;
	}

}
