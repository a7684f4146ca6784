/*
 * Wraps one private SharedPreferences file, named after the app package, behind a lazily created
 * singleton with typed getters and setters for individual keys. Each getter supplies its own
 * default when a key is missing, for example true for the notice and tip flags, 4 for order_time,
 * "0" for the user id and -1 for wx_source. Setters write through a fresh Editor, some with apply,
 * which queues the disk write, and some with commit, which writes before returning. Per-lottery
 * values use the lottery code plus an underscore as the key, and the two static list methods reach
 * the singleton through AppContext.
 */
package com.obbetor.jdd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.obbetor.jdd.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 本地配置
 * 
 */
public class MyPreference {

	/**
	 * Held for the life of the singleton; only the context from the first getInstance call is ever
	 * stored.
	 */
	private Context context;
	private SharedPreferences prefs;
	private String packageName = "";
	private static MyPreference instance = null;

	private MyPreference(Context context) {
		this.context = context;
		this.packageName = this.context.getPackageName();
		prefs = this.context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);

	}

	/**
	 * Creates the instance on the first call only. Later calls do not use the context argument, so
	 * every caller shares the same prefs object.
	 */
	public static MyPreference getInstance(Context context) {
		if (instance == null) {
			instance = new MyPreference(context);
			return instance;
		} else {
			return instance;
		}
	}

	/**
	 * Returns an empty string, not null, for a missing key.
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void setOrderTime(int orderTime) {
		Editor edit = prefs.edit();
		edit.putInt("order_time", orderTime);
		edit.apply();
	}

	/**
	 * 
	 * @param lot 彩种编号
	 */
	public void setLotValue(int lot, String times) {
		// The key is the code followed by an underscore, so lot 5 is stored as "5_". getLotValue
		// and removeLotValue build the same key.
		Editor edit = prefs.edit();
		edit.putString(String.valueOf(lot) + "_", times);
		edit.apply();
	}

	public void setString(String key, String value) {
		Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.apply();
	}

	public void setZhTime(int time) {
		Editor edit = prefs.edit();
		edit.putInt("zh_time", time);
		edit.apply();
	}

	/**
	 * 
	 * @Description 去除数据本地存储
	 * @param key 键名
	 */
	public void removeString(String key) {
		Editor edit = prefs.edit();
		edit.remove(key);
		edit.apply();
	}

	/**
	 * 
	 * @param lot 彩种编号，未存储时返回 "0"
	 */
	public String getLotValue(int lot) {
		return prefs.getString(String.valueOf(lot) + "_", "0");
	}

	public void setGetuiCid(String cid) {
		Editor edit = prefs.edit();
		edit.putString("ge_tui_cid", cid);
		edit.apply();
	}

	public void removeLotValue(int lot) {
		Editor edit = prefs.edit();
		edit.remove(String.valueOf(lot) + "_");
		edit.apply();
	}

	public void setBLotID(int lotno) {
		Editor edit = prefs.edit();
		edit.putInt("BLotID", lotno);
		// commit writes to disk before returning, unlike the apply used by most setters here.
		edit.commit();
	}

	public int getBLotID() {
		if (prefs != null) {
			// Returns 0 when no id has been stored.
			return prefs.getInt("BLotID", 0);
		} else {
			return 0;
		}
	}

	public String getGetuiCid() {
		return prefs.getString("ge_tui_cid", "");
	}

	public boolean getHomeAdNewMen() {
		return prefs.getBoolean("home_ad_new_men", true);
	}

	public int getOrderTimeInfo() {
		return prefs.getInt("order_time", 4);
	}

	public boolean getScoreTipDialog() {
		return prefs.getBoolean("score_tip_dialog", true);

	}

	public boolean getScoreTipVibrator() {
		return prefs.getBoolean("score_tip_vibrator", true);
	}

	public boolean getSoundFlgHH() {

		return prefs.getBoolean("soundFlghh", true);
	}

	public boolean getSoundFlgJQ() {
		return prefs.getBoolean("soundFlgjq", true);
	}

	public String getUserID() {
		return prefs.getString("loginuserid", "0");
	}

	public int getUserLoginWay() {
		return prefs.getInt("user_login_way", 0);
	}

	public boolean getVGodFollowFirst() {
		return prefs.getBoolean("v_god_follow_first", true);
	}

	public boolean getVGodGuide() {
		return prefs.getBoolean("v_god_guide", true);
	}

	public int getWxSource() {
		return prefs.getInt("wx_source", -1);
	}

	public boolean isDLTNotice() {
		return prefs.getBoolean("dltkjinfonotice", true);
	}

	public boolean isFC3DNotice() {
		return prefs.getBoolean("fc3dkjinfonotice", true);
	}

	public boolean isPL3Notice() {
		return prefs.getBoolean("pl3kjinfonotice", true);
	}

	public boolean isPL5Notice() {
		return prefs.getBoolean("pl5kjinfonotice", true);
	}

	public boolean isQLCNotice() {
		return prefs.getBoolean("qlckjinfonotice", true);
	}

	public boolean isQXCNotice() {
		return prefs.getBoolean("qxckjinfonotice", true);
	}

	public boolean isSFCNotice() {
		return prefs.getBoolean("sfckjinfonotice", true);
	}

	public boolean isSSQNotice() {
		return prefs.getBoolean("ssqkjinfonotice", true);
	}

	public void setDLTNotice(boolean on) {
		Editor edit = prefs.edit();
		// The notice setters use commit, so the flag is on disk before the method returns.
		edit.putBoolean("dltkjinfonotice", on).commit();
	}

	public void setFC3DNotice(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("fc3dkjinfonotice", on).commit();
	}

	public void setHomeAdNewMen(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("home_ad_new_men", on).apply();
	}

	public void setPL3Notice(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("pl3kjinfonotice", on).commit();
	}

	public void setPL5Notice(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("pl5kjinfonotice", on).commit();
	}

	public void setQLCNotice(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("qlckjinfonotice", on).commit();
	}

	public void setQXCNotice(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("qxckjinfonotice", on).commit();
	}

	public void setSFCNotice(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("sfckjinfonotice", on).commit();
	}

	public void setSSQNotice(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("ssqkjinfonotice", on).commit();
	}

	public void setScoreTipDialog(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("score_tip_dialog", on).apply();
	}

	public void setScoreTipVibrator(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("score_tip_vibrator", on).apply();
	}

	public void setUserId(String id) {
		Editor edit = prefs.edit();
		edit.putString("loginuserid", id).commit();
	}

	public void setUserLoginWay(int loginWay) {
		Editor edit = prefs.edit();
		edit.putInt("user_login_way", loginWay).apply();
	}

	public void setVGodFollowFirst(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("v_god_follow_first", on).apply();
	}

	public void setWxSource(int value) {
		Editor edit = prefs.edit();
		edit.putInt("wx_source", value).apply();
	}

	public void setvGodGuide(boolean on) {
		Editor edit = prefs.edit();
		edit.putBoolean("v_god_guide", on).apply();
	}

	/**
	 * The lottery ids in the order the user arranged them, e.g. [5, 39, 6]; empty until arranged.
	 */
	public static List<Integer> getHomeLotOrderedList() {
		// Parses the comma-joined string written by setLotOrderedList. With nothing stored, split
		// yields one empty token that the isEmpty check drops, giving an empty list. A stored
		// "5,39,6" gives [5, 39, 6], and a non-numeric token would make Integer.valueOf throw
		// NumberFormatException.
		List<Integer> list = new ArrayList<Integer>();
		String stored = getInstance(AppContext.getInstance()).prefs.getString("home_lot_order", "");
		for (String id : stored.split(",")) {
			if (!TextUtils.isEmpty(id)) {
				list.add(Integer.valueOf(id));
			}
		}
		return list;
	}

	public static void setLotOrderedList(List<Integer> lotIds) {
		// Joins the ids with commas, so [5, 39, 6] becomes "5,39,6". An empty list stores an empty
		// string, which the getter reads back as an empty list.
		getInstance(AppContext.getInstance()).prefs.edit()
				.putString("home_lot_order", TextUtils.join(",", lotIds)).apply();
	}

}
