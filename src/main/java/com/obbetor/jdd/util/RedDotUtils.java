/*
 * Holds the user-centre badge counts in one process-wide instance, which an asynchronous request
 * fills and screens read through the getters. getRedDot sends the three last-opened times kept in
 * the "jdd" preferences. A successful answer replaces every count at once, resets the four clicked
 * flags and notifies a snapshot of the registered callbacks. Screens mark a badge as seen with the
 * clicked setters, and record when a list was opened with the time setters. Those times are what
 * the next request sends.
 */
package com.obbetor.jdd.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The badge counts of the user centre (new wins, 彩金卡, free welfare, messages, recharge cards,
 * chases, daily sign-in). getRedDot() asks the server for the counts since the user last opened
 * each item and tells the registered callbacks when they have arrived.
 */
public class RedDotUtils {

	private static final String URL = "https://user-api.lottery.example/user/public/securityMobileHandler.do";
	private static final String CMD_RED_DOT = "20005";

	private static final String PREFS = "jdd";
	/**
	 * These keys hold long times; a time never recorded reads as 0 and is sent as 0 in the
	 * request.
	 */
	private static final String KEY_WIN_TIME = "red_dot_win_time";
	private static final String KEY_HB_TIME = "red_dot_hb_time";
	private static final String KEY_CARD_TIME = "red_dot_card_time";

	public interface RedDotCallback {
		void onRedDotFinished();
	}

	private static RedDotUtils instance;

	/**
	 * Callbacks are told in the order they were registered. The list holds them strongly until
	 * unregisterCallback removes them.
	 */
	private final List<RedDotCallback> callbacks = new ArrayList<RedDotCallback>();

	private int winCount;
	private int freeWelfareCount;
	private int hbAddedCount;
	private int newsCount;
	private int reChargeCardCount;
	private int chaseCount;
	private boolean chaseShow;
	private int todayStatus;
	private int signDay;
	private String integralsToAdd = "";

	/**
	 * The clicked flags only last until the next successful answer, which sets all four back to
	 * false.
	 */
	private boolean winCountClicked;
	private boolean freeWelfareCountClicked;
	private boolean hongBaoCountClicked;
	private boolean reChargeCardCountClicked;

	private RedDotUtils() {
	}

	/**
	 * The method is synchronized, so two threads calling it at once cannot create two instances.
	 */
	public static synchronized RedDotUtils getInstance() {
		if (instance == null) {
			instance = new RedDotUtils();
		}
		return instance;
	}

	public void registerCallback(RedDotCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void unregisterCallback(RedDotCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Requests the counts since the times the user last opened wins, 彩金卡 and recharge cards.
	 * On an answer with code 0 the counts are replaced, the clicked flags cleared and every
	 * callback told.
	 */
	public void getRedDot() {
		JSONObject params = new JSONObject();
		try {
			SharedPreferences prefs = prefs();
			params.put("winTime", prefs.getLong(KEY_WIN_TIME, 0));
			params.put("hongbaoTime", prefs.getLong(KEY_HB_TIME, 0));
			params.put("cardTime", prefs.getLong(KEY_CARD_TIME, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpClient.request(URL, CMD_RED_DOT, params.toString(), new ResponseCallback<String>() {
			@Override
			public void onSuccess(HttpResponse response, String body) {
				super.onSuccess(response, body);
				try {
					JSONObject json = new JSONObject(body);
					// A code other than 0, or no code at all (read as -1), leaves every count and
					// flag unchanged and tells no callback.
					if (json.optInt("code", -1) != 0) {
						return;
					}
					JSONObject data = json.optJSONObject("data");
					if (data == null) {
						return;
					}
					// Any count missing from data becomes 0 and does not keep its previous value.
					// For example, an answer without newsCount clears the message badge.
					winCount = data.optInt("winCount", 0);
					freeWelfareCount = data.optInt("freeWelfareCount", 0);
					hbAddedCount = data.optInt("hbAddedCount", 0);
					newsCount = data.optInt("newsCount", 0);
					reChargeCardCount = data.optInt("reChargeCardCount", 0);
					chaseCount = data.optInt("chaseCount", 0);
					chaseShow = data.optBoolean("chaseShow", false);
					todayStatus = data.optInt("todayStatus", 0);
					signDay = data.optInt("signDay", 0);
					integralsToAdd = data.optString("integralsToAdd", "");
					winCountClicked = false;
					freeWelfareCountClicked = false;
					hongBaoCountClicked = false;
					reChargeCardCountClicked = false;
					// The loop runs over a copy, so a callback may unregister itself while being
					// told without causing a ConcurrentModificationException.
					for (RedDotCallback callback : new ArrayList<RedDotCallback>(callbacks)) {
						callback.onRedDotFinished();
					}
				} catch (Exception e) {
					// A body that cannot be parsed ends up here, and no callback is told of it.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The preferences are looked up through the application context on each call, so the singleton
	 * holds no Context of its own.
	 */
	private SharedPreferences prefs() {
		return AppContext.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public int getWinCount() {
		return winCount;
	}

	public int getFreeWelfareCount() {
		return freeWelfareCount;
	}

	public int getHbAddedCount() {
		return hbAddedCount;
	}

	public int getNewsCount() {
		return newsCount;
	}

	public int getReChargeCardCount() {
		return reChargeCardCount;
	}

	public int getChaseCount() {
		return chaseCount;
	}

	public boolean getChaseShow() {
		return chaseShow;
	}

	/**
	 * This setter and the ones that follow change the value in memory only. The next successful
	 * getRedDot replaces it with the server's value.
	 */
	public void setChaseShow(boolean chaseShow) {
		this.chaseShow = chaseShow;
	}

	public int getTodayStatus() {
		return todayStatus;
	}

	public void setTodayStatus(int todayStatus) {
		this.todayStatus = todayStatus;
	}

	public int getSignDay() {
		return signDay;
	}

	public void setSignDay(int signDay) {
		this.signDay = signDay;
	}

	public String getIntegralsToAdd() {
		return integralsToAdd;
	}

	public void setIntegralsToAdd(String integralsToAdd) {
		this.integralsToAdd = integralsToAdd;
	}

	public boolean getWinCountClicked() {
		return winCountClicked;
	}

	public void setWinCountClicked(boolean clicked) {
		this.winCountClicked = clicked;
	}

	public boolean getFreeWelfareCountClicked() {
		return freeWelfareCountClicked;
	}

	public void setFreeWelfareCountClicked(boolean clicked) {
		this.freeWelfareCountClicked = clicked;
	}

	public boolean getHongBaoCountClicked() {
		return hongBaoCountClicked;
	}

	public void setHongBaoCountClicked(boolean clicked) {
		this.hongBaoCountClicked = clicked;
	}

	public boolean getReChargeCardCountClicked() {
		return reChargeCardCountClicked;
	}

	public void setReChargeCardCountClicked(boolean clicked) {
		this.reChargeCardCountClicked = clicked;
	}

	/** When the user last opened the 彩金卡 list. */
	public void setDateTime(long time) {
		// This writes the key that getRedDot sends as hongbaoTime.
		prefs().edit().putLong(KEY_HB_TIME, time).apply();
	}

	/** When the user last opened the won orders. */
	public void setWinTime(long time) {
		prefs().edit().putLong(KEY_WIN_TIME, time).apply();
	}

	/** When the user last opened the recharge cards. */
	public void setCardTime(long time) {
		prefs().edit().putLong(KEY_CARD_TIME, time).apply();
	}
}
