/*
 * Base for the app's FragmentActivity screens: each instance registers itself with the
 * SysApplication singleton in onCreate and unregisters in onDestroy. It pairs MobclickAgent
 * pause/resume and page start/end calls, naming the page by the runtime subclass. When a pause
 * finds the app in the background, it starts ReportIntentService.
 */
package com.obbetor.jdd.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obbetor.jdd.service.report.ReportIntentService;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.SysApplication;
import com.obbetor.jdd.util.toast.ToastManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 项目的基本Activity
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Set in onCreate and null before it; the other lifecycle methods rely on onCreate having run
	 * first.
	 */
	protected BaseActivity self;
	private static final String TAG = BaseActivity.class.getSimpleName();

	protected void ShowShortToast(String text) {
		ToastManager.showShort(text);
	}

	protected void ShowShortToast(int resId) {
		ToastManager.showShort(resId);
	}

	protected void ShowToast(String text) {
		ToastManager.show(text);

	}
	protected void ShowToast(int resId) {
		ToastManager.show(resId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		SysApplication.getInstance().addActivity(self);
	}

	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  SysApplication.getInstance().removeActivity(self);
	}

	@Override
	protected void onPause() {
	  super.onPause();
	  //页面结束
	  MobclickAgent.onPause(this);
	  // Uses the runtime class, so each subclass reports under its own name, matching the
	  // onPageStart call in onResume.
	  MobclickAgent.onPageEnd(self.getClass().getSimpleName());
	  if(AppUtils.isAppInBackground(self)){
	    //应用处于后台
	    startService(new Intent(self, ReportIntentService.class));
	  }
	}

	@Override
	protected void onResume() {
	  super.onResume();
	  //页面开始
	  MobclickAgent.onResume(this);
	  MobclickAgent.onPageStart(self.getClass().getSimpleName());
	}
}
