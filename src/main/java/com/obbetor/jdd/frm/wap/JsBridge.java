/*
 * Exposes native actions to pages in a WebView: each method marked @JavascriptInterface can be
 * called by name from the page on a bridge that wraps the hosting Activity. These calls do not
 * arrive on the main thread, so methods that touch toasts, dialogs or window flags post that work
 * with runOnUiThread, while others start activities or read state directly. Account and payment
 * screens are opened with startActivityForResult under loginRequestCode, except gameRecharge,
 * which uses payRequestCode, so the host's onActivityResult can tell the two flows apart. The game
 * recharge result lives in static fields that gameRecharge resets and gameBack returns to the page
 * as JSON.
 */
package com.obbetor.jdd.frm.wap;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.push.ShareManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.frm.yhzx.AccountHelper;
import com.obbetor.jdd.frm.yhzx.FastRegisterActivity;
import com.obbetor.jdd.frm.yhzx.JddPayActivity;
import com.obbetor.jdd.frm.yhzx.JddRechargeActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.frm.yhzx.RegisterActivity;
import com.obbetor.jdd.frm.yhzx.ScPersonActivity;
import com.obbetor.jdd.frm.yhzx.ScTelephoneActivity;
import com.obbetor.jdd.frm.yhzx.SecurityCenterActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.activity.ActivityHelper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsBridge {
	/**
	 * Static, so shared by every bridge instance and kept after the activity is gone; gameRecharge
	 * zeroes this and gameRechargeSuccess for each new order, and gameBack reports both.
	 */
	public static int gameRechargeState = 0;
	public static int gameRechargeSuccess = 0;
	/**
	 * Null until gameRecharge receives a non-empty GameOrderNumber; while it is null, gameBack's
	 * put leaves the key out of the reply.
	 */
	public static String gameOrderNumber = null;
	/**
	 * payRequestCode is used only by gameRecharge; every other launch here that passes a request
	 * code uses loginRequestCode, including the NavigatorRouter call in navigate.
	 */
	public static int payRequestCode = 101;
	public static int loginRequestCode = 102;
	/**
	 * Context for every intent, toast and preference access; some methods return early when it is
	 * null, while others use it without that check.
	 */
	protected Activity activity = null;
	/**
	 * Set from the page through setRefreshOnBack, set to true by gameLogin and to false by
	 * gameRecharge; the host reads it through getRefreshOnBack.
	 */
	private boolean refreshOnBack=false;
	public boolean gameLoginPending=false;
	public boolean keepScreenOn=false;//是否保持屏幕常亮

	public JsBridge(Activity act) {
		activity = act;
	}


	public boolean getRefreshOnBack(){
		return refreshOnBack;
	}
	@JavascriptInterface
	public void setRefreshOnBack(boolean refresh){
		refreshOnBack=refresh;
	}

	// 设置会员服务的设置之一
	@JavascriptInterface
	public void bindPersonal() {
		// Opens at most one screen: phone binding when no mobile is bound, otherwise ID card entry
		// when none is on file; when both are present nothing happens.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!GlobalState.getInstance().isMobileBound()) {
					Intent intent = new Intent(activity,
							ScTelephoneActivity.class);
					intent.putExtra("source", 1);// 用来标识是从js页面跳转来的activity
					intent.putExtra("from_tag", "NativeCall");
					activity.startActivityForResult(intent, loginRequestCode);
				} else if (!GlobalState.getInstance().hasIdCard()) {
					Intent intent = new Intent(activity,
							ScPersonActivity.class);
					intent.putExtra("source", 1);
					intent.putExtra("from_tag", "NativeCall");
					activity.startActivityForResult(intent, loginRequestCode);
				}
			}
		});
	}

	/**
	 * Unlike bindPersonal, this launches without checking bound state and runs directly on the
	 * calling thread.
	 */
	@JavascriptInterface
	public void bindPhone() {
		Intent intent = new Intent(activity, ScTelephoneActivity.class);
		intent.putExtra("from_tag", "NativeCall");
		intent.putExtra("source", 1);// 用来标识是从js页面跳转来的activity
		activity.startActivityForResult(intent, loginRequestCode);
	}

	@JavascriptInterface
	public void bindIdCardNumber() {
		Intent intent = new Intent(activity, ScPersonActivity.class);
		intent.putExtra("from_tag", "NativeCall");
		intent.putExtra("source", 1);// 用来标识是从js页面跳转来的activity
		activity.startActivityForResult(intent, loginRequestCode);
	}

	@JavascriptInterface
	public void bindSecurityCenter() {
		Intent intent = new Intent(activity, SecurityCenterActivity.class);
		activity.startActivityForResult(intent, loginRequestCode);
	}

	/**
	 * Answers from GlobalState's completeness flag, not from stored account data.
	 */
	@JavascriptInterface
	public boolean isUserLogin() {
		return GlobalState.getInstance().isComplete();
	}

	/**
	 * Wraps the page's action JSON as the recharge entry of an extra payload and hands it to
	 * NavigatorRouter on the UI thread.
	 */
	@JavascriptInterface
	public void pay(String action, String params, String reserve) {
		final String json = action;
		final String payParams = params;
		final String reserveInfo = reserve;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONTokener jsonParser = new JSONTokener(json);
				try {
					JSONObject jsObject = (JSONObject) jsonParser.nextValue();
					// A missing or empty protocol drops the call without any message.
					if (TextUtils.isEmpty(jsObject.optString("protocol"))) {
						return;
					}
					// 为空默认为充值
					if (TextUtils.isEmpty(jsObject.optString("pageTitle"))) {
						jsObject.put("pageTitle", "充值活动");
					}
					if (!TextUtils.isEmpty(payParams)) {
						jsObject.put("params", payParams);
					}
					// Example: action {"protocol":"x"}, params "p" and an empty reserve give
					// {"extra":"{\"recharge\":{\"protocol\":\"x\",\"pageTitle\":\"充值活动\",\"params\":\"p\"}}"};
					// extra holds a string, not a nested object.
					JSONObject jsObject2 = new JSONObject();
					jsObject2.put("recharge", jsObject);
					// An empty reserve becomes {} so the cast below has an object; a reserve that
					// is not a JSON object fails the cast and lands in the catch.
					String localReserveInfo = TextUtils.isEmpty(reserveInfo) ? "{}"
							: reserveInfo;
					JSONObject reserveObject = (JSONObject) new JSONTokener(
							localReserveInfo).nextValue();
					reserveObject.put("extra", jsObject2.toString());

					NavigatorAction navigatorAction = NavigatorRouter
							.createAction(10005, 2, 2, "", "",
									reserveObject.toString());
					NavigatorRouter.getInstance().navigate(navigatorAction,
							activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the calling thread and acts only when params is non-empty and mode is present, since
	 * -1 stands for a missing mode.
	 */
	@JavascriptInterface
	public void payCommon(String param) {
		JSONTokener jsonParser = new JSONTokener(param);
		try {
			JSONObject jsObject = (JSONObject) jsonParser.nextValue();
			String params = jsObject.optString("params", "");
			int mode = jsObject.optInt("mode", -1);
			if (!TextUtils.isEmpty(params) && mode != -1) {
				// The optional extra object is used only to record the order track before payment
				// starts.
				JSONObject extraObj = jsObject.optJSONObject("extra");
				if (extraObj != null) {
					OrderReportHelper.recordTrack(extraObj.optString("track"),
							extraObj.optString("name"));
				}
				ActivityHelper.startPay(activity, mode, params);
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void success(boolean isSuccess) {
		if (activity == null) {
			return;
		}
		if (isSuccess) {
			activity.setResult(Activity.RESULT_OK);
		}
	}

	@JavascriptInterface
	public void setReload(boolean needReload) {

	}

	@JavascriptInterface
	public void alert(final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	@JavascriptInterface
	public void signup(String redirectUrl) {
		// An empty redirect is left off the intent rather than sent as an empty key_params extra.
		final String redirectLink = redirectUrl;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, FastRegisterActivity.class);
				if (!TextUtils.isEmpty(redirectLink)) {
					intent.putExtra("key_params", redirectLink);
				}
				intent.putExtra("source", 1);
				intent.putExtra("from_tag", "NativeCall");
				activity.startActivityForResult(intent, loginRequestCode);
			}
		});
	}

	@JavascriptInterface
	public void register() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, RegisterActivity.class);
				intent.putExtra("from_tag", "NativeCall");
				activity.startActivityForResult(intent, loginRequestCode);
			}
		});
	}

	@JavascriptInterface
	public void login() {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				intent.putExtra("from_tag", "NativeCall");
				activity.startActivityForResult(intent, loginRequestCode);
				// When hosted by AwardCardActivity, the session is logged out and that screen
				// finished right after the login screen is launched.
				if (activity instanceof AwardCardActivity) {
					LoginManager.getInstance().logout();
					activity.finish();
				}
			}
		});
	}

	@JavascriptInterface
	public void shareHD(String param) {
		if (activity == null || TextUtils.isEmpty(param)) {
			return;
		}
		// Parsing and ShareManager setup run on the calling thread; only the dialog is posted to
		// the UI thread.
		JSONTokener jsonParser = new JSONTokener(param);
		try {
			JSONObject jsObject = (JSONObject) jsonParser.nextValue();
			String id = jsObject.optString("id", "");
			JSONArray params = jsObject.optJSONArray("params");
			// A missing id or params array ends the call with no dialog.
			if (TextUtils.isEmpty(id) || params == null) {
				return;
			} else {
				// Example: {"id":"7","params":["a","b"]} gives setFormatArgs {"a","b"} and
				// setServerParams(0, "7").
				String[] args = new String[params.length()];
				for (int i = 0; i < params.length(); i ++) {
					args[i] = params.getString(i);
				}
				ShareManager.getInstance().setFormatArgs(args);
				ShareManager.getInstance().setServerParams(0, id);
				// a page calls in on the WebView's thread; the dialog needs the main one
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShareManager.getInstance().showShareDialog(activity);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void share(String param) {
		if (activity == null || TextUtils.isEmpty(param)) {
			return;
		}
		final String json = param;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String title = "";
				String text = "";
				String url = "";
				String targetUrl = "";
				// getString throws at the first missing key, and the empty catch keeps the fields
				// read before it, so the dialog still opens with partial or empty content.
				try {
					JSONTokener jsonParser = new JSONTokener(json);
					JSONObject jsObject = (JSONObject) jsonParser.nextValue();
					title = jsObject.getString("title");
					text = jsObject.getString("text");
					url = jsObject.getString("url");
					targetUrl = jsObject.getString("targetUrl");
					// An empty targetUrl falls back to url.
					if (targetUrl.isEmpty()) {
						targetUrl = url;
					}
				} catch (Exception e) {

				}
				// The url is appended straight after the text to form the body.
				ShareManager.getInstance().setShareContent(title, text + url,
						targetUrl);
				ShareManager.getInstance().showShareDialog(activity);
			}
		});
	}

	@JavascriptInterface
	public void close() {
		if (activity == null) {
			return;
		}
		// Finishes on the calling thread rather than through runOnUiThread.
		activity.finish();
	}

	@JavascriptInterface
	public boolean h5StorageSetObject(String params) {
		boolean result;
		try {
			JSONObject json = new JSONObject(params);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				MyPreference.getInstance(activity).setString(key, json.optString(key));
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@JavascriptInterface
	public String h5StorageGetObject(String key) {
		// Reads the same MyPreference store that h5StorageSetObject writes.
		return MyPreference.getInstance(activity).getString(key);
	}

	@JavascriptInterface
	public void h5StorageDeleteObject(String key) {
		MyPreference.getInstance(activity).removeString(key);
	}

	@JavascriptInterface
	public void callByWebView(String value) {
		final String json = value;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(json)) {
					return;
				}
				try {
					JSONTokener jsonTokener = new JSONTokener(json);
					JSONObject obj;
					obj = (JSONObject) jsonTokener.nextValue();
					int cardId = obj.optInt("CardId", -1);
					String cardAward = obj.optString("ChargeAward", "");
					String recharge = obj.optString("ChargeMoney", "");
					int userCardId = obj.optInt("usercardid", -1);
					// Only a positive CardId opens the recharge screen; zero or a missing CardId,
					// which defaults to -1, shows an invalid-card toast instead.
					if (cardId > 0) {
						Intent intent = new Intent(activity,
								JddRechargeActivity.class);
						intent.putExtra("cardId", cardId);
						intent.putExtra("ChargeAward", cardAward);
						intent.putExtra("ChargeMoney", recharge);
						// ChargeMoney is passed twice, under both ChargeMoney and recharge.
						intent.putExtra("recharge", recharge);
						intent.putExtra("usercardid", userCardId);
						activity.startActivityForResult(intent, loginRequestCode);
					} else {
						Toast.makeText(activity, "充值卡无效，请重新获取", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void gameLogin() {//游戏跳转登录接口
		// While AppContext's loginActive flag is set, repeat calls do nothing; this method sets
		// it, and nothing in this class clears it.
		if(AppContext.getInstance().loginActive)
			return;
		AppContext.getInstance().loginActive=true;
		Logger.d("gamejdd","进入登录方法gameLogin");
		// Account and global state are cleared before the login screen opens, so the earlier
		// session is gone even if login is cancelled.
		AccountHelper.clearAccount(AppContext.getInstance());
		GlobalState.getInstance().reset();
		// Both flags tell the host on return that it should refresh and that a game login is still
		// outstanding; gameRecharge clears them again.
		refreshOnBack = true;
		gameLoginPending = true;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("source", RegisterActivity.REGISTER_SOURCE_GAME);
		activity.startActivityForResult(intent, loginRequestCode);
	}

	@JavascriptInterface
	public void gameRecharge(String param) {//游戏跳转充值接口
		Logger.d("gamejdd","进入游戏充值方法gameRecharge");
		refreshOnBack = false;
		gameLoginPending = false;
		if (!TextUtils.isEmpty(param)) {
			try {
				JSONTokener jsonParser = new JSONTokener(param);
				JSONObject reserveObject2 = (JSONObject) jsonParser
						.nextValue();
				String gameOrderNumber2 = reserveObject2.optString(
						"GameOrderNumber", "");//游戏单号
				String gameRechargeMoney = reserveObject2.optString(
						"GameRechargeMoney", "");//游戏金额
				// Without an order number nothing is launched, and the earlier order number and
				// result fields stay as they were.
				if (!TextUtils.isEmpty(gameOrderNumber2)) {
					JsBridge.gameOrderNumber = gameOrderNumber2;
					gameRechargeState = 0;
					gameRechargeSuccess = 0;
					// Example: {"GameOrderNumber":"A1","GameRechargeMoney":"10"} becomes params
					// {"GameOrderNumber":"A1","Money":"10","IsFromGame":1} for the pay screen.
					JSONObject obj = new JSONObject();
					obj.put("GameOrderNumber", gameOrderNumber2);
					obj.put("Money", gameRechargeMoney);
					obj.put("IsFromGame", 1);
					Intent intent = new Intent(activity, JddPayActivity.class);
					intent.putExtra("params", obj.toString());
					activity.startActivityForResult(intent, payRequestCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@JavascriptInterface
	public String gameBack() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("GameOrderNumber", JsBridge.gameOrderNumber);
			// The page reads this key under exactly the spelling used here.
			obj.put("GameRechangeSuccess", gameRechargeSuccess);// 游戏充值是否成功
			obj.put("GameRechargeState", gameRechargeState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String gameBack = obj.toString();//游戏返回时使用的信息，JSON串
		Logger.d("gamejdd", "gameBack:" + gameBack);
		return gameBack;
	}

	@JavascriptInterface
	public void idleTimerDisabled() {//保持屏幕常亮
		// The flag is set at once on the calling thread, while the window flag is added later on
		// the UI thread.
		keepScreenOn=true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	@JavascriptInterface
	public void navigate(final String json) {

		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Malformed input makes parseObject throw the fastjson JSONException imported
					// above, which the catch drops quietly; a null parse result returns early.
					NavigatorAction action = JSON.parseObject(json,
							NavigatorAction.class);
					if (action == null) {
						return;
					}
					// id 10001 with business 0 navigates without a request code and closes this
					// screen; every other action is launched under loginRequestCode.
					if (action.getId() == 10001 && action.getBusiness() == 0) {
						NavigatorRouter.getInstance().navigate(action, activity);
						activity.finish();						
					} else {
						NavigatorRouter.getInstance().navigate(action, activity,loginRequestCode);
					}
					// A pending REGISTER_SUCCESS is consumed after either branch: the flag is
					// reset and the screen finished.
					if (RegisterActivity.REGISTER_SUCCESS) {
						RegisterActivity.REGISTER_SUCCESS = false;
						activity.finish();
					}
				} catch (JSONException e) {

				}
			}
		});
	}	
	
	/**
	 * 产品信息
	 */
	@JavascriptInterface
	public String getProductData() {
		String uuid = HttpClient.uuid;
		String platformCode = "Android";
		String platformVersion = Build.VERSION.RELEASE;
		String appVersion = GlobalState.versionName;
		int cmdId = GlobalState.getInstance().getPageIndex();
		String cmdName = GlobalState.getInstance().getAppChannel();
		String apiServerHost = "https://activity-api.lottery.example/activity/public/mobileHandler.do";
		String server = apiServerHost.substring(apiServerHost.indexOf("//") + 2);
		server = server.substring(0, server.indexOf("/"));// 只保留域名部分
		String json = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("uuid", uuid);
			// deviceId comes from AppUtils and is separate from the HttpClient uuid above.
			obj.put("deviceId", AppUtils.getDeviceUuid(activity));
			obj.put("platformCode", platformCode);
			obj.put("platformVersion", platformVersion);
			obj.put("appVersion", appVersion);
			obj.put("cmdId", cmdId);
			obj.put("cmdName", cmdName);
			obj.put("server", server);
			json = obj.toString();
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * 用户信息
	 */
	@JavascriptInterface
	public String getUserData() {
		AccountHelper.AccountInfo info = AccountHelper.loadAccount(AppContext.getInstance());
		String json = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("userId", info.userId);
			obj.put("userName", info.userName);
			obj.put("userToken", info.token);
			// An empty userType reports 0; a non-numeric one throws, and the catch makes the
			// method return an empty string, as any other failure here does.
			obj.put("userType", TextUtils.isEmpty(info.userType) ? 0 : Integer.valueOf(info.userType).intValue());
			json = obj.toString();
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 请求公共参数，签名为空.
	 */
	@JavascriptInterface
	public String getRequestSign(final String paramStr) {
		// Builds the same common fields as getProductData without deviceId and server, adding
		// userId taken from getGameName and a sign that is always empty.
		String uuid = HttpClient.uuid;
		String platformCode = "Android";
		String platformVersion = Build.VERSION.RELEASE;
		String appVersion = GlobalState.versionName;
		String userId = GlobalState.getInstance().getGameName();
		HttpClient.init();
		int cmdId = GlobalState.getInstance().getPageIndex();
		String cmdName = GlobalState.getInstance().getAppChannel();
		String json = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("uuid", uuid);
			obj.put("platformCode", platformCode);
			obj.put("platformVersion", platformVersion);
			obj.put("appVersion", appVersion);
			obj.put("userId", userId);
			obj.put("cmdId", cmdId);
			obj.put("cmdName", cmdName);
			obj.put("sign", "");
			json = obj.toString();
		} catch (Exception e) {
		}
		return json;
	}
	
	@JavascriptInterface
	public String getHaHaltSales() {
		// The boolean is sent to the page as the text "true" or "false".
		return GlobalState.getInstance().isReady() + "";
	}
}
