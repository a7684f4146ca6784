/*
 * Maps a NavigatorAction's three integer codes (id, category, business) to an Activity class and
 * starts that screen. A tree of RouteNode objects is keyed by id at the top, then by category,
 * then by business. resolve walks as deep as the action's non-zero codes allow and keeps the
 * deepest node it reaches. navigate either passes the action to the current screen, when that
 * screen already is the target class and implements ActionHandler, or writes the action as JSON
 * into an Intent extra that parseIntent reads back on the receiving screen. The init methods
 * called from the constructor fill the tree, and the other methods only read it.
 */
package com.obbetor.jdd.navigator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.fragment.frm.KjinfoActivity;
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.fragment.frm.ZhRecordActivity;
import com.obbetor.jdd.frm.buyhall.BDActivity;
import com.obbetor.jdd.frm.buyhall.CQSSCActivity;
import com.obbetor.jdd.frm.buyhall.CtzqRx9Activity;
import com.obbetor.jdd.frm.buyhall.CtzqSfcActivity;
import com.obbetor.jdd.frm.buyhall.DltxhActivity;
import com.obbetor.jdd.frm.buyhall.ElvYunDJActivity;
import com.obbetor.jdd.frm.buyhall.Fc3dxhActivity;
import com.obbetor.jdd.frm.buyhall.GXKuai3Activity;
import com.obbetor.jdd.frm.buyhall.Kuai3Activity;
import com.obbetor.jdd.frm.buyhall.N7lxhActivity;
import com.obbetor.jdd.frm.buyhall.N7xxhActivity;
import com.obbetor.jdd.frm.buyhall.Pailie3xhActivity;
import com.obbetor.jdd.frm.buyhall.Pailie5xhActivity;
import com.obbetor.jdd.frm.buyhall.SsqxhActivity;
import com.obbetor.jdd.frm.buyhall.basketball.JcBasketballActivity;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.frm.godbet.GodCenterActivity;
import com.obbetor.jdd.frm.godbet.RecommendDetailsActivity;
import com.obbetor.jdd.frm.godbet.VGodCenterActivity;
import com.obbetor.jdd.frm.kjinfo.KjinfoBDResult;
import com.obbetor.jdd.frm.kjinfo.KjinfoBasketBallResult;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.kjinfo.KjinfoListDetail;
import com.obbetor.jdd.frm.kjinfo.KjinfoMatchResult;
import com.obbetor.jdd.frm.wap.AwardCardActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;
import com.obbetor.jdd.frm.yhzx.JddRechargeActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.PostOrderListActivity;
import com.obbetor.jdd.service.report.OrderReportHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the Android lint hint to use SparseArray for the Integer-keyed HashMaps used in this
 * class.
 */
@SuppressLint("UseSparseArrays")
public class NavigatorRouter {
	/**
	 * Built eagerly when the class loads, so the whole route tree exists before the first
	 * getInstance call.
	 */
	private static final NavigatorRouter INSTANCE = new NavigatorRouter();
	
	/**
	 * These shorter overloads pass an empty string for each omitted text field and all end in the
	 * six-argument version.
	 */
	public static NavigatorAction createAction(int id, int category, int business) {
		return createAction(id, category, business, "");
	}
	
	public static NavigatorAction createAction(int id, int category, int business, String param){
		return createAction(id, category, business, param, "");
	}
	
	public static NavigatorAction createAction(int id, int category, int business, String param, String description) {
		return createAction(id, category, business, param, description, "");
	}
	
	/**
	 * A null text argument skips its setter, so that field keeps whatever default NavigatorAction
	 * gives it instead of becoming null. A zero id, category or business is stored as given, and
	 * resolve treats zero as "not set".
	 */
	public static NavigatorAction createAction(int id, int category, int business, String param, String description, String extra) {
		NavigatorAction action = new NavigatorAction();
		action.setId(id);
		action.setCategory(category);
		action.setBusiness(business);
		if (param != null) {
			action.setParam(param);
		}
		if (description != null) {
			action.setDescription(description);
		}
		if (extra != null) {
			action.setExtra(extra);
		}
		return action;
	}
	
	/**
	 * Reads the "action_string" extra that RouteNode.createIntent writes, so a screen started
	 * through navigate can rebuild the action that opened it. Returns null when the Intent has no
	 * such extra.
	 */
	public static NavigatorAction parseIntent(Intent intent) {
		String json = intent.getStringExtra("action_string");
		if (json == null) return null;
		return parse(json);
	}
	
	/**
	 * Returns null for null input and also for malformed JSON, because the JSONException is caught
	 * and only printed. Callers must therefore null-check the result.
	 */
	public static NavigatorAction parse(String jsonString) {
		NavigatorAction action = null;
		try {
			action = jsonString == null ? null : JSON.parseObject(jsonString, NavigatorAction.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return action;
	}

	
	/**
	 * Top level of the route tree, keyed by action id. The init methods fill it in the
	 * constructor.
	 */
	private Map<Integer, RouteNode> routes = new HashMap<Integer, NavigatorRouter.RouteNode>();
	/**
	 * One level of the route tree: the Activity to open when the walk stops here, plus child nodes
	 * keyed by the next code (category under an id node, business under a category node).
	 */
	private class RouteNode {
		private int id;
		private Class<?> activityClass;
		/**
		 * Keyed by category or by business, depending on the node's depth. No child is ever
		 * registered under key 0, since zero means "not given".
		 */
		private Map<Integer, RouteNode> children = new HashMap<Integer, RouteNode>();
		
		public RouteNode(int id, Class<?> activityClass) {
			this.id = id;
			this.activityClass = activityClass;
		}
		
		public Intent createIntent(NavigatorAction action, Context context) {
			return createIntent(action, context, true);
		}

		/**
		 * Returns null when the context is already an instance of exactly this class (== on Class,
		 * so subclasses do not match). Otherwise returns an Intent that carries the action and the
		 * caller's simple class name.
		 */
		public Intent createIntent(NavigatorAction action, Context context, Boolean taskNew) {
			Intent intent = null;
			if (context.getClass() != activityClass) {
				intent = new Intent(context, activityClass);
				// Uses the same key that parseIntent reads. Changing one side breaks the other.
				intent.putExtra("action_string", JSON.toJSONString(action));
				intent.putExtra("from_tag", context.getClass().getSimpleName());			
				// taskNew is a boxed Boolean, so passing null here would throw on unboxing. The
				// shown callers pass only true or false.
				if (taskNew){
					// 每次导航都会新起一个Task
					intent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}
			return intent;
		}
		
		public RouteNode getChild(int category) {
			return children.get(category);
		}
		
		/**
		 * Returns the new child so the caller can hang a business level under a category.
		 * Registering the same key twice replaces the earlier child, because children is a
		 * HashMap.
		 */
		public RouteNode addChild(int category, Class<?> activity) {
			RouteNode child = new RouteNode(category, activity);
			children.put(category, child);
			return child;
		}
		
		public Class<?> getActivityClass() {
			return activityClass;
		}
	}
	
	/**
	 * Falls back to the shallowest matching node. For example, (10001, 90, 3) goes lottery → 90 →
	 * 3 and opens JcfootballActivity. (10001, 999, 0) has no category 999, so it returns the
	 * lottery node itself (JddMainActivity). An unknown or zero id returns null, and navigate then
	 * does nothing.
	 */
	private RouteNode resolve(NavigatorAction action) {
		RouteNode pre = findNode(action);
		if (pre == null) {
			return null;
		}
		RouteNode current = findChild(pre, action);
		if (current == null) {
			return pre;
		}
		pre = findBusinessChild(current, action);
		if (pre == null) {
			return current;
		}
		return pre; 
	}
	
	/**
	 * Id 0 counts as absent even before the map is consulted.
	 */
	private RouteNode findNode(NavigatorAction action) {
		return action.getId() == 0 ? null : routes.get(action.getId());
	}
	
	private RouteNode findChild(RouteNode node, NavigatorAction action) {
		return action.getCategory() == 0 ? null : node.getChild(action.getCategory());
	}
	
	/**
	 * The business code is looked up only among the children of the category node already found,
	 * never at the top level.
	 */
	private RouteNode findBusinessChild(RouteNode node, NavigatorAction action) {
		return action.getBusiness() == 0 ? null : node.getChild(action.getBusiness());
	}
	
	/**
	 * Public, so each new instance builds its own full tree. getInstance returns the one shared
	 * instance.
	 */
	public NavigatorRouter() {
		initRoutes();
	}
	/**
	 * Each init method registers a distinct top-level id, so the call order does not change the
	 * result. Reusing an id in a later method would replace the earlier tree.
	 */
	private synchronized void initRoutes() {
		initLotteryRoutes();
		initTicketRoutes();
		initShopRoutes();
		initKjinfoRoutes();
		initRechargeRoutes();
		initWebRoutes();
		initWebNoTopBarRoutes();
		initOrderRecordRoutes();
		initAwardCardRoutes();
		initGodCenterRoutes();
		initVGodCenterRoutes();
		initKjinfoActivityRoutes();
		initPostOrderRoutes();
		initRecommendRoutes();
	}
	
	public static NavigatorRouter getInstance() {
		return INSTANCE;
	}
	
	/**
	 * A pure range check from 10001 to 10014 inclusive that does not consult routes. So 10009
	 * returns true though no route uses it, and 100001 returns false although
	 * initWebNoTopBarRoutes registers it.
	 */
	public static boolean isNavigatorId(NavigatorAction action) {
		if (action != null) {
			int id = action.getId();
			return id >= 10001 && id <= 10014;
		}
		return false;
	}
	
	/**
	 * Activity variant: the target is started for a result with requestCode, and it gets no
	 * NEW_TASK flag.
	 */
	public void navigate(NavigatorAction action, Activity fromActivity, int requestCode) {
		navigate(action, fromActivity, null, null, requestCode);
	}

	public void navigate(NavigatorAction action, Activity fromActivity, List<Integer> flags, Bundle bundle, int requestCode) {
		RouteNode to = resolve(action);
		if (to != null) {
			// Reports every resolved action, including ones the current screen handles itself.
			// Unresolved actions are not reported.
			OrderReportHelper.recordNavigation(action);

			// Exact class comparison. If the current screen is the target but does not implement
			// ActionHandler, the action is dropped without any error.
			if (fromActivity.getClass() == to.getActivityClass()) {
				if (fromActivity instanceof ActionHandler) {
					((ActionHandler) fromActivity).handleNavigation(action);
				}
			} else {
				// taskNew false keeps the new screen in the caller's task, so
				// startActivityForResult can deliver the result back.
				Intent intent = to.createIntent(action, fromActivity, false);
				if (intent != null) {
					if (flags != null) {
						for (Integer flag : flags) {
							intent.addFlags(flag);
						}
					}
					// putExtras merges after "action_string" and "from_tag" are set, so a bundle
					// entry with either key overwrites the router's value.
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					fromActivity.startActivityForResult(intent, requestCode);
				}
			}
		}
	}

	public void navigate(NavigatorAction action, Context fromContext) {
		navigate(action, fromContext, null, null);
	}

	public void navigate(NavigatorAction action, Context fromContext, Bundle bundle) {
		navigate(action, fromContext, null, bundle);		
	}

	/**
	 * Context variant: works from any Context, such as a service or the application, and cannot
	 * receive a result.
	 */
	public void navigate(NavigatorAction action, Context fromContext, List<Integer> flags, Bundle bundle) {
		RouteNode to = resolve(action);
		if (to != null) {
			OrderReportHelper.recordNavigation(action);

			if (fromContext.getClass() == to.getActivityClass()) {
				if (fromContext instanceof ActionHandler) {
					((ActionHandler) fromContext).handleNavigation(action);
				}
			} else {
				// The two-argument createIntent sets FLAG_ACTIVITY_NEW_TASK, which Android
				// requires when starting an Activity from a non-Activity context.
				Intent intent = to.createIntent(action, fromContext);
				if (intent != null) {
					// setFlags ran first inside createIntent, so addFlags here combines the
					// caller's flags with NEW_TASK instead of replacing it.
					if (flags != null) {
						for (Integer flag : flags) {
							intent.addFlags(flag);
						}
					}
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					fromContext.startActivity(intent);
				}
			}
		}		
	}

	/**
	 * Buying screens under id 10001, one category per lottery type. Codes not listed fall back to
	 * JddMainActivity.
	 */
	private void initLotteryRoutes() {
		RouteNode lottery = new RouteNode(10001, JddMainActivity.class);
		lottery.addChild(5,    SsqxhActivity.class);
		lottery.addChild(39,   DltxhActivity.class);
		//加了一层
		RouteNode zuQiu = lottery.addChild(90, JcfootballActivity.class);
		// Every business child opens the same class as its parent, so (10001, 90, 10) and (10001,
		// 90, 4) reach the same screen. Only the action's business code, carried in the extra,
		// tells them apart.
		zuQiu.addChild(1, JcfootballActivity.class);
		zuQiu.addChild(2, JcfootballActivity.class);
		zuQiu.addChild(3, JcfootballActivity.class);
		zuQiu.addChild(4, JcfootballActivity.class);
		zuQiu.addChild(5, JcfootballActivity.class);
		zuQiu.addChild(6, JcfootballActivity.class);
		zuQiu.addChild(7, JcfootballActivity.class);
		zuQiu.addChild(8, JcfootballActivity.class);
		zuQiu.addChild(9, JcfootballActivity.class);
		
		//加了一层
		RouteNode quanGuo = lottery.addChild(62, ElvYunDJActivity.class);
		// Category 62, like 72, 74 and 78 below, accepts business codes 1–12, 22–27, 29 and 30,
		// all opening ElvYunDJActivity.
		quanGuo.addChild(1,  ElvYunDJActivity.class);
		quanGuo.addChild(2,  ElvYunDJActivity.class);
		quanGuo.addChild(3,  ElvYunDJActivity.class);
		quanGuo.addChild(4,  ElvYunDJActivity.class);
		quanGuo.addChild(5,  ElvYunDJActivity.class);
		quanGuo.addChild(6,  ElvYunDJActivity.class);
		quanGuo.addChild(7,  ElvYunDJActivity.class);
		quanGuo.addChild(8,  ElvYunDJActivity.class);
		quanGuo.addChild(9,  ElvYunDJActivity.class);
		quanGuo.addChild(10, ElvYunDJActivity.class);
		quanGuo.addChild(11, ElvYunDJActivity.class);
		quanGuo.addChild(12, ElvYunDJActivity.class);
		quanGuo.addChild(22, ElvYunDJActivity.class);
		quanGuo.addChild(23, ElvYunDJActivity.class);
		quanGuo.addChild(24, ElvYunDJActivity.class);
		quanGuo.addChild(25, ElvYunDJActivity.class);
		quanGuo.addChild(26, ElvYunDJActivity.class);
		quanGuo.addChild(27, ElvYunDJActivity.class);
		quanGuo.addChild(29, ElvYunDJActivity.class);
		quanGuo.addChild(30, ElvYunDJActivity.class);
		
		//加了一层
		RouteNode qiTa = lottery.addChild(72, ElvYunDJActivity.class);
		qiTa.addChild(1,  ElvYunDJActivity.class);
		qiTa.addChild(2,  ElvYunDJActivity.class);
		qiTa.addChild(3,  ElvYunDJActivity.class);
		qiTa.addChild(4,  ElvYunDJActivity.class);
		qiTa.addChild(5,  ElvYunDJActivity.class);
		qiTa.addChild(6,  ElvYunDJActivity.class);
		qiTa.addChild(7,  ElvYunDJActivity.class);
		qiTa.addChild(8,  ElvYunDJActivity.class);
		qiTa.addChild(9,  ElvYunDJActivity.class);
		qiTa.addChild(10, ElvYunDJActivity.class);
		qiTa.addChild(11, ElvYunDJActivity.class);
		qiTa.addChild(12, ElvYunDJActivity.class);
		qiTa.addChild(22, ElvYunDJActivity.class);
		qiTa.addChild(23, ElvYunDJActivity.class);
		qiTa.addChild(24, ElvYunDJActivity.class);
		qiTa.addChild(25, ElvYunDJActivity.class);
		qiTa.addChild(26, ElvYunDJActivity.class);
		qiTa.addChild(27, ElvYunDJActivity.class);
		qiTa.addChild(29, ElvYunDJActivity.class);
		qiTa.addChild(30, ElvYunDJActivity.class);

		//加了一层
		RouteNode elvYun74 = lottery.addChild(74, ElvYunDJActivity.class);
		elvYun74.addChild(1,  ElvYunDJActivity.class);
		elvYun74.addChild(2,  ElvYunDJActivity.class);
		elvYun74.addChild(3,  ElvYunDJActivity.class);
		elvYun74.addChild(4,  ElvYunDJActivity.class);
		elvYun74.addChild(5,  ElvYunDJActivity.class);
		elvYun74.addChild(6,  ElvYunDJActivity.class);
		elvYun74.addChild(7,  ElvYunDJActivity.class);
		elvYun74.addChild(8,  ElvYunDJActivity.class);
		elvYun74.addChild(9,  ElvYunDJActivity.class);
		elvYun74.addChild(10, ElvYunDJActivity.class);
		elvYun74.addChild(11, ElvYunDJActivity.class);
		elvYun74.addChild(12, ElvYunDJActivity.class);
		elvYun74.addChild(22, ElvYunDJActivity.class);
		elvYun74.addChild(23, ElvYunDJActivity.class);
		elvYun74.addChild(24, ElvYunDJActivity.class);
		elvYun74.addChild(25, ElvYunDJActivity.class);
		elvYun74.addChild(26, ElvYunDJActivity.class);
		elvYun74.addChild(27, ElvYunDJActivity.class);
		elvYun74.addChild(29, ElvYunDJActivity.class);
		elvYun74.addChild(30, ElvYunDJActivity.class);

		//加了一层
		RouteNode elvYun78 = lottery.addChild(78, ElvYunDJActivity.class);
		elvYun78.addChild(1,  ElvYunDJActivity.class);
		elvYun78.addChild(2,  ElvYunDJActivity.class);
		elvYun78.addChild(3,  ElvYunDJActivity.class);
		elvYun78.addChild(4,  ElvYunDJActivity.class);
		elvYun78.addChild(5,  ElvYunDJActivity.class);
		elvYun78.addChild(6,  ElvYunDJActivity.class);
		elvYun78.addChild(7,  ElvYunDJActivity.class);
		elvYun78.addChild(8,  ElvYunDJActivity.class);
		elvYun78.addChild(9,  ElvYunDJActivity.class);
		elvYun78.addChild(10, ElvYunDJActivity.class);
		elvYun78.addChild(11, ElvYunDJActivity.class);
		elvYun78.addChild(12, ElvYunDJActivity.class);
		elvYun78.addChild(22, ElvYunDJActivity.class);
		elvYun78.addChild(23, ElvYunDJActivity.class);
		elvYun78.addChild(24, ElvYunDJActivity.class);
		elvYun78.addChild(25, ElvYunDJActivity.class);
		elvYun78.addChild(26, ElvYunDJActivity.class);
		elvYun78.addChild(27, ElvYunDJActivity.class);
		elvYun78.addChild(29, ElvYunDJActivity.class);
		elvYun78.addChild(30, ElvYunDJActivity.class);

		//加了一层
		RouteNode lanQiu = lottery.addChild(91, JcBasketballActivity.class);
		lanQiu.addChild(1, JcBasketballActivity.class);
		lanQiu.addChild(2, JcBasketballActivity.class);
		lanQiu.addChild(3, JcBasketballActivity.class);
		lanQiu.addChild(4, JcBasketballActivity.class);
		lanQiu.addChild(5, JcBasketballActivity.class);
		lanQiu.addChild(6, JcBasketballActivity.class);
		
		// Categories 67 and 68 each accept business codes 1–5. The 4-before-3 order has no effect,
		// because children is a map.
		RouteNode JK3 = lottery.addChild(67,Kuai3Activity.class);
		JK3.addChild(1,Kuai3Activity.class);
		JK3.addChild(2,Kuai3Activity.class);
		JK3.addChild(4,Kuai3Activity.class);
		JK3.addChild(3,Kuai3Activity.class);
		JK3.addChild(5, Kuai3Activity.class);
		
		RouteNode GXK3 = lottery.addChild(68,GXKuai3Activity.class);
		GXK3.addChild(1,GXKuai3Activity.class);
		GXK3.addChild(2,GXKuai3Activity.class);
		GXK3.addChild(4,GXKuai3Activity.class);
		GXK3.addChild(3,GXKuai3Activity.class);
		GXK3.addChild(5, GXKuai3Activity.class);
		
		// Flat categories with no business level: any business code on them resolves to the
		// category node itself.
		lottery.addChild(28 , CQSSCActivity.class);
		lottery.addChild(6 ,  Fc3dxhActivity.class);
		lottery.addChild(63 , Pailie3xhActivity.class);
		lottery.addChild(64 , Pailie5xhActivity.class);
		lottery.addChild(3,   N7xxhActivity.class);
		lottery.addChild(13,  N7lxhActivity.class);
		
		//北单
		RouteNode BD = lottery.addChild(45,BDActivity.class);
		// Business codes 1–5 under category 45 all stay on BDActivity.
		BD.addChild(1, BDActivity.class);
		BD.addChild(2, BDActivity.class);
		BD.addChild(3, BDActivity.class);
		BD.addChild(4, BDActivity.class);
		BD.addChild(5, BDActivity.class);
		
		//传统足彩 胜负彩CtzqSfcActivity.class 任选9 CtzqRx9Activity.class 
		lottery.addChild(1 ,  CtzqSfcActivity.class);
		// Registered straight under the lottery node, so codes 1 and 19 open CtzqSfcActivity and
		// CtzqRx9Activity directly.
		lottery.addChild(19 , CtzqRx9Activity.class);
		


		// Uses the same key as the node's own id. findNode looks up by action id, not by the
		// stored field.
		routes.put(10001, lottery);
	}
	/**
	 * Id 10002 routes every listed category to JddMainActivity with no business level. It also
	 * lists category 70, which the lottery tree has no child for.
	 */
	private void initTicketRoutes() {
		RouteNode ticket = new RouteNode(10002, JddMainActivity.class);
		ticket.addChild(5,    JddMainActivity.class);
		ticket.addChild(39,   JddMainActivity.class);
		ticket.addChild(90,   JddMainActivity.class);
		ticket.addChild(62,   JddMainActivity.class);
		ticket.addChild(72,   JddMainActivity.class);
		ticket.addChild(74,   JddMainActivity.class);
		ticket.addChild(91,   JddMainActivity.class);
		
		
		ticket.addChild(67, JddMainActivity.class);
		ticket.addChild(68, JddMainActivity.class);
		ticket.addChild(78, JddMainActivity.class);
		// (10002, 70) and (10001, 70) both end at JddMainActivity: the first through this child,
		// the second through the lottery fallback.
		ticket.addChild(70, JddMainActivity.class);
		ticket.addChild(28 ,  JddMainActivity.class);
		ticket.addChild(6 ,   JddMainActivity.class);
		ticket.addChild(63 ,  JddMainActivity.class);
		ticket.addChild(64 ,  JddMainActivity.class);
		ticket.addChild(3,    JddMainActivity.class);
		ticket.addChild(13 ,  JddMainActivity.class);
		ticket.addChild(45 ,  JddMainActivity.class);
		ticket.addChild(1 ,   JddMainActivity.class);
		ticket.addChild(19 ,  JddMainActivity.class);
		
		routes.put(10002, ticket);
	}
	/**
	 * No children, so any action with id 10003 resolves to JddMainActivity whatever its category
	 * or business.
	 */
	private void initShopRoutes() {
		RouteNode shop = new RouteNode(10003, JddMainActivity.class);
		routes.put(10003, shop);
	}
	
	/**
	 * Results screens under id 10004: the category opens a per-type list, and a business code
	 * equal to that same category opens its detail screen.
	 */
	private void initKjinfoRoutes() {
		//中福体彩- 定义一个开奖信息
		RouteNode kjinfo = new RouteNode(10004, JddMainActivity.class);
		//中福体彩- 定义双色球信息
		RouteNode ssq = kjinfo.addChild(5, KjinfoListByType.class);
		// The detail is reached only when business equals category. For example, (10004, 5, 5)
		// opens KjinfoListDetail, while (10004, 5, 39) finds no child 39 under 5 and opens
		// KjinfoListByType.
		ssq.addChild(5, KjinfoListDetail.class);

		//中福体彩- 定义大乐透信息
		RouteNode dlt = kjinfo.addChild(39, KjinfoListByType.class);
		dlt.addChild(39, KjinfoListDetail.class );

		//中福体彩- 定义竞彩足球信息
		kjinfo.addChild(90, KjinfoMatchResult.class);
		// Same list-then-detail pattern as above for categories 62, 72, 74 and 78.
		RouteNode elvyun62 = kjinfo.addChild(62, KjinfoListByType.class);
		elvyun62.addChild(62, KjinfoListDetail.class);
		RouteNode elvyun72 = kjinfo.addChild(72, KjinfoListByType.class);
		elvyun72.addChild(72, KjinfoListDetail.class);
		RouteNode elvyun74 = kjinfo.addChild(74, KjinfoListByType.class);
		elvyun74.addChild(74, KjinfoListDetail.class);
		RouteNode elvyun78 = kjinfo.addChild(78, KjinfoListByType.class);
		elvyun78.addChild(78, KjinfoListDetail.class);
		//竞彩篮球
		kjinfo.addChild(91, KjinfoBasketBallResult.class);
		
		//快三
		RouteNode ks = kjinfo.addChild(67, KjinfoListByType.class);
		// Category 70 is reachable here, although the lottery tree has no child for it.
		ks.addChild(67, KjinfoListDetail.class);
		RouteNode gxks = kjinfo.addChild(68, KjinfoListByType.class);
		gxks.addChild(68, KjinfoListDetail.class);
		RouteNode ahks = kjinfo.addChild(70, KjinfoListByType.class);
		ahks.addChild(70, KjinfoListDetail.class);
		//重庆时时彩
		RouteNode cqssc = kjinfo.addChild(28, KjinfoListByType.class);
		cqssc.addChild(28, KjinfoListDetail.class);
		//福彩3D信息
		RouteNode fc3d = kjinfo.addChild(6, KjinfoListByType.class);
		fc3d.addChild(6, KjinfoListDetail.class);
		//排列3
		RouteNode pls = kjinfo.addChild(63, KjinfoListByType.class);
		pls.addChild(63, KjinfoListDetail.class);
		//排列5
		RouteNode plw = kjinfo.addChild(64, KjinfoListByType.class);
		plw.addChild(64, KjinfoListDetail.class);
		//七星彩
		RouteNode qxc = kjinfo.addChild(3, KjinfoListByType.class);
		qxc.addChild(3, KjinfoListDetail.class);
		//七乐彩
		RouteNode qlc = kjinfo.addChild(13, KjinfoListByType.class);
		qlc.addChild(13, KjinfoListDetail.class);
		//北单
		kjinfo.addChild(45, KjinfoBDResult.class);
		//传统足彩
		RouteNode sfc = kjinfo.addChild(1, KjinfoListByType.class);
		sfc.addChild(1, KjinfoListDetail.class);
		RouteNode rx9 = kjinfo.addChild(19, KjinfoListByType.class);
		rx9.addChild(19, KjinfoListDetail.class);
		
		// Categories 90, 91 and 45 have no detail child, so any business code keeps them on their
		// result screens.
		routes.put(10004, kjinfo);
	}
	
	/**
	 * Id 10005 only leaves JddMainActivity for two exact paths: (10005, 1, 5) opens
	 * ZhRecordActivity and (10005, 2, 2) opens JddRechargeActivity.
	 */
	private void initRechargeRoutes() {
		RouteNode logonActivity = new RouteNode(10005, JddMainActivity.class);
		RouteNode logonByPwd = logonActivity.addChild(1, JddMainActivity.class);
		// Any other business code under category 1 stops at the category node and stays on
		// JddMainActivity.
		logonByPwd.addChild(5, ZhRecordActivity.class);
		RouteNode recharge = logonActivity.addChild(2, JddMainActivity.class);
		recharge.addChild(2, JddRechargeActivity.class);
		routes.put(10005, logonActivity);
	}
	/**
	 * Single-node routes: category and business are ignored, since there are no children, and only
	 * the serialized action differs between calls.
	 */
	private void initWebRoutes(){
		RouteNode webPage = new RouteNode(10006, WebPageActivity.class);
		routes.put(10006, webPage);
	}
	private void initWebNoTopBarRoutes(){
		// Id 100001 has six digits, unlike the other five-digit ids, and lies outside the
		// isNavigatorId range.
		RouteNode webPage = new RouteNode(100001, WebPageNoTopBarActivity.class);
		routes.put(100001, webPage);
	}
	private void initOrderRecordRoutes(){
		RouteNode webPage = new RouteNode(10007, OrderRecordActivity.class);
		routes.put(10007, webPage);
	}
	private void initAwardCardRoutes(){
		RouteNode page = new RouteNode(10008, AwardCardActivity.class);
		routes.put(10008, page);
	}
	
	/**
	 * Ids 10010 and 10011 open separate single screens, with no category level.
	 */
	private void initGodCenterRoutes() {
		RouteNode selectChoiceness = new RouteNode(10010, GodCenterActivity.class);
		routes.put(10010, selectChoiceness);
	}
	
	private void initVGodCenterRoutes() {
		RouteNode selectChoiceness = new RouteNode(10011, VGodCenterActivity.class);
		routes.put(10011, selectChoiceness);
	}
	private void initKjinfoActivityRoutes(){		
		RouteNode kjinfoActivity = new RouteNode(10012, KjinfoActivity.class);
		routes.put(10012,kjinfoActivity);
	}
	private void initPostOrderRoutes() {
		RouteNode kjinfoActivity = new RouteNode(10013, PostOrderListActivity.class);
		routes.put(10013, kjinfoActivity);
	}
	/**
	 * Last top-level route. Together with 10013 and 10012, it completes the 10001–10014 range
	 * except 10009.
	 */
	private void initRecommendRoutes() {
		RouteNode kjinfoActivity = new RouteNode(10014, RecommendDetailsActivity.class);
		routes.put(10014, kjinfoActivity);
	}
}
