package com.obbetor.jdd.fragment.frm;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.bean.home.HomeNewBannerBean;
import com.obbetor.jdd.bean.home.HomeNewCzBean;
import com.obbetor.jdd.bean.home.HomeNewFLBean;
import com.obbetor.jdd.bean.home.HomeNewQuickBean;
import com.obbetor.jdd.bean.home.HomeNewRmssBean;
import com.obbetor.jdd.bean.home.HomeNewSzcBean;
import com.obbetor.jdd.bean.home.HomeNewXxbbBean;
import com.obbetor.jdd.bean.home.HomeNewYywBean;
import com.obbetor.jdd.bean.home.HomeNewZxBean;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.MyPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the home feed (command 903302): {code, msg, data:[{moduleId, info}, ...]}. Each entry of
 * data becomes one HomeModule, in the server's order, with its info parsed into the bean of its
 * module id. The banner module's pages are also handed to the banner header by the broadcast
 * "com.obbetor.jdd.banner" that BannerFragment listens to, and the lottery grid takes the order
 * the user gave it.
 */
public class HomeModuleParser {

	private static final String TAG = "HomeModuleParser";

	/**
	 * One module of the home feed: its id (HomeHallFragment.HOME_MODULE_*) and its bean.
	 */
	public static class HomeModule {
		private int moduleId;
		private Object bean;

		public HomeModule(int moduleId, Object bean) {
			this.moduleId = moduleId;
			this.bean = bean;
		}

		public int getModuleId() {
			return moduleId;
		}

		public Object getBean() {
			return bean;
		}

		public void setBean(Object bean) {
			this.bean = bean;
		}
	}

	/**
	 * Returns the modules of a home answer; a body that is not such an answer, or one with a code
	 * other than 0, gives an empty list. Modules of an unknown id or without info are left out, and
	 * the floating-icon modules (XTB), which are no list group, come after all the others: the
	 * home list takes its first getGroupCount() modules as its groups.
	 * fromNetwork is passed on with the banners ("isLoad"): only a fresh answer reports them.
	 */
	public List<HomeModule> parseHomeModules(String body, boolean fromNetwork) {
		List<HomeModule> modules = new ArrayList<HomeModule>();
		JSONArray data;
		try {
			JSONObject answer = JSON.parseObject(body);
			if (answer == null || answer.getIntValue("code") != 0) {
				return modules;
			}
			data = answer.getJSONArray("data");
		} catch (Exception e) {
			Logger.logWarning(TAG, "bad home answer: " + e);
			return modules;
		}
		if (data == null) {
			return modules;
		}
		List<HomeModule> floating = new ArrayList<HomeModule>();
		for (int i = 0; i < data.size(); i++) {
			try {
				JSONObject item = data.getJSONObject(i);
				if (item == null || item.get("info") == null) {
					continue;
				}
				int moduleId = item.getIntValue("moduleId");
				Class<?> type = beanType(moduleId);
				if (type == null) {
					continue;
				}
				Object bean = JSON.toJavaObject(item, type);
				if (moduleId == HomeHallFragment.HOME_MODULE_LBT) {
					sendBanners(item.getJSONArray("info"), fromNetwork);
				} else if (moduleId == HomeHallFragment.HOME_MODULE_CZ) {
					applyLotOrder((HomeNewCzBean) bean);
				}
				if (moduleId == HomeHallFragment.HOME_MODULE_XTB) {
					floating.add(new HomeModule(moduleId, bean));
				} else {
					modules.add(new HomeModule(moduleId, bean));
				}
			} catch (Exception e) {
				Logger.logWarning(TAG, "bad home module " + i + ": " + e);
			}
		}
		modules.addAll(floating);
		return modules;
	}

	private static Class<?> beanType(int moduleId) {
		switch (moduleId) {
			case HomeHallFragment.HOME_MODULE_FL:
				return HomeNewFLBean.class;
			case HomeHallFragment.HOME_MODULE_SZC:
				return HomeNewSzcBean.class;
			case HomeHallFragment.HOME_MODULE_RMSS:
				return HomeNewRmssBean.class;
			case HomeHallFragment.HOME_MODULE_CZ:
				return HomeNewCzBean.class;
			case HomeHallFragment.HOME_MODULE_YYW:
				return HomeNewYywBean.class;
			case HomeHallFragment.HOME_MODULE_XXBB:
				return HomeNewXxbbBean.class;
			case HomeHallFragment.HOME_MODULE_LBT:
				return HomeNewBannerBean.class;
			case HomeHallFragment.HOME_MODULE_XTB:
				return HomeNewQuickBean.class;
			case HomeHallFragment.HOME_MODULE_ZX:
				return HomeNewZxBean.class;
			default:
				return null;
		}
	}

	/**
	 * Puts the lottery grid in the order the user dragged it into (MoreLottActivity, kept by
	 * MyPreference); lotteries that order doesn't know yet follow in the server's order.
	 */
	private static void applyLotOrder(HomeNewCzBean bean) {
		List<Integer> order = MyPreference.getHomeLotOrderedList();
		if (bean.getInfo() == null || order.isEmpty()) {
			return;
		}
		List<HomeNewCzBean.InfoBean> rest = new ArrayList<HomeNewCzBean.InfoBean>(bean.getInfo());
		ArrayList<HomeNewCzBean.InfoBean> sorted = new ArrayList<HomeNewCzBean.InfoBean>();
		for (Integer lotteryId : order) {
			for (int i = 0; i < rest.size(); i++) {
				if (rest.get(i) != null && rest.get(i).getLotteryId() == lotteryId) {
					sorted.add(rest.remove(i));
					break;
				}
			}
		}
		sorted.addAll(rest);
		bean.setInfo(sorted);
	}

	/**
	 * Hands the banner pages to BannerFragment's receiver, which stores them through PromotionTask
	 * and shows those inside their time window.
	 */
	private static void sendBanners(JSONArray banners, boolean fromNetwork) {
		Intent intent = new Intent("com.obbetor.jdd.banner");
		intent.setPackage(AppContext.getInstance().getPackageName());
		intent.putExtra("msg", banners.toJSONString());
		intent.putExtra("isLoad", fromNetwork);
		AppContext.getInstance().sendBroadcast(intent, "com.obbetor.jdd.permission.BANNER");
	}
}
