package com.obbetor.jdd.util.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.frm.godbet.CommnetReportActivity;
import com.obbetor.jdd.frm.godbet.RecommendDetailsActivity;
import com.obbetor.jdd.frm.yhzx.JddPayActivity;
import com.obbetor.jdd.frm.yhzx.JddZHPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the screens that several areas open: the pay screens for an order, the scheme detail of
 * an expert's recommendation and the report screen.
 */
public class ActivityHelper {

	/** Request code of the pay screens (and of other screens whose result only means "done"). */
	public static final int REQUEST_CODE = 122;

	/** Result a confirm screen gives its caller after the order was paid, so the caller closes too. */
	public static final int RESULT_FINISH = 10;

	/** Request code of the ticket-order pay screen of the Jingcai confirm screens. */
	private static final int REQUEST_TICKET_ORDER = 0;

	/** JddPayActivity's godmode: a plain purchase, following a scheme, or recommending one. */
	private static final int GOD_MODE_BUY = 0;
	private static final int GOD_MODE_FOLLOW = 1;
	private static final int GOD_MODE_RECOMMEND = 2;

	/** The follow and recommend orders are Jingcai football schemes. */
	private static final int LOTTERY_JCZQ = 90;

	/**
	 * Opens the pay screen for an order. mode 0 is an order for one issue, paid in JddPayActivity
	 * (params: LotteryID, Money, IssueName/IssueID and the ticket body); mode 1 is a chase over
	 * several issues, paid from the balance in JddZHPayActivity (params: LottID, BuyMoney,
	 * ChaseIsuses…). From an activity the screen is started for request REQUEST_CODE and answers
	 * RESULT_OK once paid.
	 */
	public static void startPay(Context context, int mode, String params) {
		Intent intent;
		if (mode == 1) {
			intent = new Intent(context, JddZHPayActivity.class);
			intent.putExtra("payMode", mode);
		} else {
			intent = new Intent(context, JddPayActivity.class);
			intent.putExtra("godmode", GOD_MODE_BUY);
		}
		intent.putExtra("params", params);
		start(context, intent, REQUEST_CODE);
	}

	/**
	 * Opens the pay screen to follow an expert's scheme with the given multiple; money is the
	 * scheme's amount times the multiple.
	 */
	public static void startBet(Activity activity, String money, String schemeId, String multiple) {
		JSONObject params = new JSONObject();
		try {
			params.put("LotteryID", LOTTERY_JCZQ);
			params.put("Money", toLong(money));
			params.put("schemeid", toLong(schemeId));
			params.put("multiple", toLong(multiple));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(activity, JddPayActivity.class);
		intent.putExtra("params", params.toString());
		intent.putExtra("godmode", GOD_MODE_FOLLOW);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * The pay screen for a Jingcai ticket order: money is multiple × everyMoney, number the
	 * ticket body (playid and numbers). recomType, title and description tell whether and how the
	 * order is also recommended to others.
	 */
	public static Intent createTicketOrderIntent(int schemeType, int betType, int lotteryId, String issueName,
			long multiple, long everyMoney, String number, int recomType, String title, String description) {
		JSONObject params = betParams(lotteryId, issueName, multiple, everyMoney, number);
		try {
			params.put("SchemeType", schemeType);
			params.put("BetType", betType);
			params.put("recomtype", recomType);
			params.put("CommonTitle", title);
			params.put("CommonDescription", description);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(AppContext.getInstance(), JddPayActivity.class);
		intent.putExtra("params", params.toString());
		intent.putExtra("godmode", GOD_MODE_BUY);
		return intent;
	}

	/**
	 * The pay screen for an expert recommending a Jingcai order: publicStatus says who may see it,
	 * ratio is the commission (0.03 for 3 %) the expert takes from followers' winnings.
	 */
	public static Intent createTicketOrderIntent(int lotteryId, String issueName, long multiple, long everyMoney,
			String number, int publicStatus, double ratio, String title, String description) {
		JSONObject params = betParams(lotteryId, issueName, multiple, everyMoney, number);
		try {
			params.put("publicStatus", publicStatus);
			params.put("CommissionRatio", ratio);
			params.put("CommonTitle", title);
			params.put("CommonDescription", description);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(AppContext.getInstance(), JddPayActivity.class);
		intent.putExtra("params", params.toString());
		intent.putExtra("godmode", GOD_MODE_RECOMMEND);
		return intent;
	}

	/**
	 * Starts a pay screen made by createTicketOrderIntent; it answers RESULT_OK once paid.
	 */
	public static void toTicketOrder(Activity activity, Intent intent) {
		activity.startActivityForResult(intent, REQUEST_TICKET_ORDER);
	}

	/**
	 * Opens the detail of an expert's recommended scheme, where it can be followed.
	 */
	public static void openSchemeDetail(Context context, long recommUserId, String schemeId) {
		Intent intent = new Intent(context, RecommendDetailsActivity.class);
		intent.putExtra("recommuserid", recommUserId);
		intent.putExtra("schemeid", schemeId);
		start(context, intent, -1);
	}

	/**
	 * Opens the report screen for a post or user (id) and, when replyId is not empty, one reply
	 * under it.
	 */
	public static void openReport(Context context, String id, String replyId, int type) {
		Intent intent = new Intent(context, CommnetReportActivity.class);
		intent.putExtra("newsid", id);
		intent.putExtra("replyid", replyId);
		start(context, intent, -1);
	}

	private static JSONObject betParams(int lotteryId, String issueName, long multiple, long everyMoney,
			String number) {
		JSONObject params = new JSONObject();
		try {
			params.put("BonusScale", 0);
			params.put("AssureShare", 0);
			params.put("Description", "");
			params.put("OpenUserList", "");
			params.put("SecrecyLevel", 4);
			params.put("BuyShare", multiple * everyMoney);
			params.put("Multiple", multiple);
			params.put("LotteryID", lotteryId);
			params.put("IssueName", issueName);
			params.put("Number", "[" + number + "]");
			params.put("Money", multiple * everyMoney);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * From an activity with requestCode ≥ 0 the screen is started for a result; from any other
	 * context it is started in a new task.
	 */
	private static void start(Context context, Intent intent, int requestCode) {
		if (context instanceof Activity) {
			if (requestCode >= 0) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private static long toLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
