/*
 * Base for AppCompat screens with a Toolbar, doing the same lifecycle work as the FragmentActivity
 * base. It registers with SysApplication across onCreate/onDestroy, pairs MobclickAgent
 * pause/resume and page calls, and starts ReportIntentService when a pause finds the app in the
 * background. Subclasses call titleBar after setting their layout, which installs the toolbar as
 * the support action bar.
 */
package com.obbetor.jdd.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.obbetor.jdd.R;
import com.obbetor.jdd.service.report.ReportIntentService;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.SysApplication;
import com.obbetor.jdd.util.toast.ToastManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 项目的基本Activity
 */
public class BaseToolbarActivity extends AppCompatActivity {
	protected BaseToolbarActivity self;
	/**
	 * Fixed to this class's simple name, so onPageStart and onPageEnd report every subclass under
	 * the same page name.
	 */
	protected static final String TAG = BaseToolbarActivity.class.getSimpleName();
  protected Toolbar toolbar;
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
	  MobclickAgent.onPageEnd(TAG);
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
	  MobclickAgent.onPageStart(TAG);
	}
  public void titleBar(int resId){
    // Needs a view with id toolbar in the current content view; if setContentView has not run or
    // the layout lacks it, toolbar is null and the next line throws.
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(resId);
    toolbar.setNavigationIcon(R.drawable.top_title_back_bg_normal);
    // getSupportActionBar below returns the toolbar-backed bar only after this call.
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeButtonEnabled(true);
  }
  public void titleBar(String title){
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(title);
    toolbar.setNavigationIcon(R.drawable.top_title_back_bg_normal);
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeButtonEnabled(true);
  }
}
