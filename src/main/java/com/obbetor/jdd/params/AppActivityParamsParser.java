package com.obbetor.jdd.params;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.navigator.NavigatorAction;

/**
 * Reads AppActivityParams from a navigation action's extra, a JSON object such as
 * {"recharge":{"forceMoney":true,"pageTitle":"…","protocol":"108","money":"100"}}.
 */
public class AppActivityParamsParser {

	/**
	 * Null when there is no action, its extra is empty, or the extra is not such a JSON object.
	 */
	public static AppActivityParams fromNavigatorAction(NavigatorAction action) {
		if (action == null || TextUtils.isEmpty(action.getExtra())) {
			return null;
		}
		try {
			return JSON.parseObject(action.getExtra(), AppActivityParams.class);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
