package com.obbetor.jdd.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * The stack of open activities: each base activity adds itself when created and removes itself
 * when destroyed, so the last one added is the screen on top.
 */
public class SysApplication {

	private static SysApplication instance;

	private final List<Activity> activities = new LinkedList<Activity>();

	private SysApplication() {
	}

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * The activity on top of the stack, or null when none is open.
	 */
	public Activity getCurrentActivity() {
		if (activities.isEmpty()) {
			return null;
		}
		return activities.get(activities.size() - 1);
	}

	/**
	 * Finishes every open activity, top first, and empties the stack.
	 */
	public void exit() {
		List<Activity> open = new LinkedList<Activity>(activities);
		activities.clear();
		for (int i = open.size() - 1; i >= 0; i--) {
			Activity activity = open.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
