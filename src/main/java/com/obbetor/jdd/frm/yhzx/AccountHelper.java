package com.obbetor.jdd.frm.yhzx;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The account the app stays logged in with: read from a login answer's data, kept in the "account"
 * preferences (user id, name, type and the token the next automatic login sends, never the
 * password), and cleared when the user logs out or the server ends the session.
 */
public class AccountHelper {

	private static final String PREFS = "account";

	/**
	 * A logged-in account. userType is "1" for a name-and-password user, "5" for an SMS login, "6"
	 * for a WeChat one.
	 */
	public static class AccountInfo {
		public String userId = "";
		public String userName = "";
		public String userType = "";
		public String token = "";
	}

	/**
	 * The account in a login answer's data: {userid, username, usertype, token}. Throws when data is
	 * not a JSON object; the login then fails with "数据异常".
	 */
	public static AccountInfo parseAccount(String data) {
		JSONObject json = JSON.parseObject(data);
		AccountInfo account = new AccountInfo();
		account.userId = text(json.getString("userid"));
		account.userName = text(json.getString("username"));
		account.userType = text(json.getString("usertype"));
		account.token = text(json.getString("token"));
		return account;
	}

	/**
	 * The saved account; its fields are empty strings when none is saved.
	 */
	public static AccountInfo loadAccount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		AccountInfo account = new AccountInfo();
		account.userId = prefs.getString("userid", "");
		account.userName = prefs.getString("username", "");
		account.userType = prefs.getString("usertype", "");
		account.token = prefs.getString("token", "");
		return account;
	}

	public static void saveAccount(Context context, AccountInfo account) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("userid", text(account.userId))
				.putString("username", text(account.userName))
				.putString("usertype", text(account.userType))
				.putString("token", text(account.token))
				.apply();
	}

	public static void clearAccount(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
