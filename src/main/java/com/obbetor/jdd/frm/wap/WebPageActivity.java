/*
 * Shows one web page in a WebView whose URL and title arrive as a JSON NavigatorAction in the
 * launching Intent. onCreate reads the extras, builds and configures the WebView, decodes the
 * action into mUrl and mTitle, and then loads the page. The options menu is created later and
 * fills its two right-hand items from the report, customer-service and share flags. Back presses
 * walk the WebView history first and only then leave. A NativeCallBridge, exposed to page
 * JavaScript, shares the reload-after-login and keep-screen-on flags with the activity.
 */
package com.obbetor.jdd.frm.wap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseWebViewClient;
import com.obbetor.jdd.frm.godbet.CommnetReportActivity;
import com.obbetor.jdd.frm.yhzx.customer.CustomerActivity;
import com.obbetor.jdd.navigator.ActionHandler;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.popup.PopupHelper;
import com.obbetor.jdd.push.ShareManager;
import com.obbetor.jdd.urls.AppConstants;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.io.File;
import java.io.Serializable;

public class WebPageActivity extends ProgressActivityBase implements ActionHandler
{
	/**
	 * Set true in onDestroy so the WebViewClient callbacks stop driving the progress indicator
	 * once the activity is gone.
	 */
	private boolean mDestroyed;
	private WebView mWebView;
	/**
	 * Starts as the action's param, then follows the URL of each page that starts loading; onback
	 * compares it with the home URL and setData reloads it.
	 */
	private String mUrl;
	private String mTitle;
	/**
	 * Read from the "back" extra. It is called only when the history is exhausted and the page did
	 * not come from a push; the page still closes afterwards.
	 */
	private OnBackClickListener mBackClickListener;
	public static final String TAG = "WebPageActivity";
	private boolean isFromPush=false;
	private boolean isReport=false;
	private boolean isRight = false;
	/**
	 * Stays "0" when no newsid extra is present.
	 */
	private String mNewsid = "0";

	/**
	 * One right-hand slot shared by the report, customer-service and share buttons, so whichever
	 * setter runs last decides its title and listener.
	 */
	private MenuItem item_1;
	/**
	 * Close item, shown once a link is followed inside the page.
	 */
	private MenuItem item_2;
	private NativeCallBridge mNativeCall;

	/**
	 * -1 means no type was given, and reports then go to CommnetReportActivity.
	 */
	private int reportType;
	
	private LinearLayout ad_top_bar;
	private LinearLayout webContent;
	
	/** 缓存在应用中的路径 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	
	/**
	 * Extends Serializable so an implementation can travel in the Intent as the "back" extra,
	 * which means its fields must be serializable too.
	 */
	public static interface OnBackClickListener extends Serializable
	{
		public void onBackClicked(Context context);
	}
	
	/**
	 * Used for pages opened from links and router actions, where back adds no extra step before
	 * closing.
	 */
	public static class NoActionBackClickListener implements OnBackClickListener
	{
		@Override
		public void onBackClicked(Context context)
		{
			// do nothing
		}
	}
	
	/**
	 * initView must run before processNavigation, which touches ad_top_bar, and setData needs both
	 * the WebView and mUrl. titleBar("") leaves the title empty until setData sets it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mDestroyed = false;
		setContentView(R.layout.webpage);
		
    	final Intent intent = getIntent();
    	
    	mBackClickListener = (OnBackClickListener) intent.getSerializableExtra("back");

		isReport = intent.getBooleanExtra("isreport", false);
		// callers put the id as a long or as a String
		Object newsid = intent.getExtras() == null ? null : intent.getExtras().get("newsid");
		// A long extra 42 and a String extra "42" both become "42".
		mNewsid = newsid == null ? "0" : newsid.toString();
		reportType = intent.getIntExtra("reportType",-1);
		isFromPush = intent.getBooleanExtra("ifPush", false);
		isRight = intent.getBooleanExtra("isRight", false);
		titleBar("");
		
		initView();
		
		processNavigation();
		
		setData();
	}
	
	public static void navigate(Context from, String title, String url, OnBackClickListener backListener)
	{
		navigate(from, title, url, true, backListener);
	}

	/**
	 * Packs the URL and title into a router action serialized as JSON under "action_string", which
	 * processNavigation parses back. From an Activity the page starts for a result with
	 * JsBridge.loginRequestCode; from any other Context it starts plainly.
	 */
	public static void navigate(Context from, String title, String url, boolean haveTopBar, OnBackClickListener backListener)
	{
		Intent intent = new Intent(from, WebPageActivity.class);
		NavigatorAction action = NavigatorRouter.createAction(10006, 0, 0, url, title);
		intent.putExtra("action_string", JSON.toJSONString(action));
		if(backListener != null)
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("back", backListener);
			intent.putExtras(bundle);
		}
		// Only this title literal turns on the customer-service button.
		if("帮助中心".equals(title))
			intent.putExtra("isRight", true);
		intent.putExtra("topbar", haveTopBar);
		if (from instanceof Activity)
		{
			((Activity) from).startActivityForResult(intent, JsBridge.loginRequestCode);
		}
		else
		{
			from.startActivity(intent);
		}
	}
	/**
	 * Has an effect only once item_1 exists, which is from onCreateOptionsMenu on.
	 */
	private void InitReportButton(boolean isReport) {
		if (isReport) {
			//初始化举报统计初始化
			if (item_1!=null)
			{
				item_1.setTitle("举报");
				item_1.setVisible(true);
				item_1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem arg0)
					{
						UserDao.getInstance(self).addAction(120104, "");
						// With a known report type the report goes through
						// ActivityHelper.openReport. Otherwise it falls back to the comment report
						// screen with reply id "0".
						if(reportType != -1)
						{
							ActivityHelper.openReport(
									self,
									String.valueOf(mNewsid),
									"",
									reportType);
						}
				   		else {
				   			Intent intent2 = new Intent(self, CommnetReportActivity.class);
				   			intent2.putExtra("newsid", mNewsid);
				   			intent2.putExtra("replyid", "0");
							startActivity(intent2);
						}
						return true;
					}
				});
			}

		}
	}

	/**
	 * Runs after InitReportButton, so when both flags are set the customer-service title and
	 * listener replace the report ones.
	 */
	private void initRightButton(boolean isRight) {
		if (isRight) {
			if (item_1!=null)
			{
				item_1.setTitle("客服");
				item_1.setVisible(true);
				item_1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem arg0)
					{
						UserDao.getInstance(self).addAction(15213, "");

						Intent kefuIntent = new Intent(self, CustomerActivity.class);
						startActivity(kefuIntent);
						return true;
					}
				});
			}

		}
	}

	/**
	 * When the bridge was waiting on a game login, the refresh flag follows whether login info now
	 * exists. A set flag reloads mUrl through setData.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(mNativeCall.gameLoginPending)
		{
			// the login that gameLogin() opened is over: a later gameLogin() may open it again
			AppContext.getInstance().loginActive = false;
			// A user who finished logging in has login info, so the flag becomes true and the page
			// reloads below.
			if(AppUtils.hasLoginInfo())
			{
				mNativeCall.setRefreshOnBack(true);
			}
			else
			{
				mNativeCall.setRefreshOnBack(false);
			}
		}
		if(mNativeCall != null && mNativeCall.getRefreshOnBack())
		{
			setData();
		}
	}
	
	// 返回
	private void onback()
	{
		// Steps back one history entry. The close item is hidden when that step leaves no history
		// behind.
		if (mWebView.canGoBack())
		{
			mWebView.goBack();
			if (item_2 != null && !mWebView.canGoBack())
				item_2.setVisible(false);
		}
		else
		{
			// 推送消息判断
			if(isFromPush)
			{
				// The push case opens the main screen and the listener case runs the listener;
				// both then fall through to closing this page.
				startActivity(new Intent(this, JddMainActivity.class));
			}
			else if (mBackClickListener != null)
			{
				mBackClickListener.onBackClicked(this);
			}

            // On a page under the home URL the user must confirm before leaving. Confirm finishes
            // and logs one action; cancel logs another and stays.
            if(!TextUtils.isEmpty(mUrl) && mUrl.startsWith(AppConstants.homeUrl)) {
                MaterialDialogUtil.getInstance().showCustomTextDialog(self, "退出提示", "是否退出多多游戏", "确定", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        WebPageActivity.this.finish();
                        UserDao.getInstance(WebPageActivity.this.self).addAction(15275, null);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                        UserDao.getInstance(self).addAction(15274, null);
                    }
                });
            } else {
                finish();
            }
		}
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	private void initView()
	{
		// The WebView is built in code and added to webContent, and onDestroy removes it from that
		// container before destroying it.
		ad_top_bar = (LinearLayout)findViewById(R.id.ad_top_bar);
		webContent = (LinearLayout) findViewById(R.id.webContent);
		
		mWebView = new WebView(this);
		mWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		webContent.addView(mWebView);

		// Appends a marker to the user-agent string, so every request from this view carries it.
		String UA = mWebView.getSettings().getUserAgentString()+" JSCP/Android";
		mWebView.getSettings().setUserAgentString(UA);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport plus overview mode open the page zoomed out to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
		
		mWebView.getSettings().setDatabaseEnabled(true);
		
		// 设置应用缓存的路径
        String appCachePath = getCacheDir().getAbsolutePath() + APP_CACAHE_DIRNAME;  
        // The same directory that clearWebViewCache deletes on destroy.
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAppCacheEnabled(true);  
		
	    // setDisplayZoomControls needs API 11, so pinch zoom stays while the on-screen buttons are
	    // hidden.
	    if(Build.VERSION.SDK_INT > 10)
	    {
	    	mWebView.getSettings().setDisplayZoomControls(false);
	    }

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // HTTP subresources on an HTTPS page are blocked from Lollipop on.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
	    
		mWebView.setWebViewClient(new BaseWebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				if (!mDestroyed)
				{
					stopLoading();
				}
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				if (!mDestroyed)
				{
					startLoading();
				}
				// Updated on every page start, so back and reload act on the latest page rather
				// than the first.
				mUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				final boolean handled;
				// indexOf greater than 0 needs the path after at least one character. Such links
				// open in a new WebPageActivity with the current title, and returning true keeps
				// this view from loading them.
				if(url.indexOf("/apps/news/detail.html")>0){
					navigate(WebPageActivity.this, mTitle, url, new NoActionBackClickListener());
					handled = true;
				} else {
				
					// Any other link reveals the close item.
					if (item_2 != null && !item_2
							.isVisible()) {
						item_2.setVisible(true);
					}

					// tel: links open the dialer with the number filled in, without placing the
					// call.
					if (url.startsWith("tel:")) {
						final Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						handled = true;
					} else {
						// false lets the WebView load the URL itself.
						handled = false;
					}
				}
				return handled;
			}

		});
        // Kept in a field because onResume, onPause and onActivityResult read its flags; pages
        // reach it as window.NativeCall.
        mNativeCall = new NativeCallBridge(this);
		mWebView.addJavascriptInterface(mNativeCall,"NativeCall");
	}

	// webView回调
	public class NativeCallBridge extends JsBridge {
		public NativeCallBridge(Activity activity) {
			super(activity);
		}

		/**
		 * JavaScript interface methods run off the UI thread, so the menu change is posted to it.
		 * Empty content is ignored; otherwise item_1 becomes a share icon that hands the content
		 * to ShareManager.
		 */
		@JavascriptInterface
		public void shareHuodong(final String content){
			if(activity != null && !TextUtils.isEmpty(content)){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (item_1!=null)
						{
							item_1.setIcon(R.drawable.share_huodong);
							item_1.setVisible(true);
							item_1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem arg0)
								{
									ShareManager.getInstance().setServerParams(0,content);
									ShareManager.getInstance().showShareDialog(activity);
									return true;
								}
							});
						}
					}
				});
			}
		}
	}
	/**
	 * A missing or unparsable action, or null fields, leave the URL and title as empty strings
	 * rather than null. The top bar is shown unless the "topbar" extra is false.
	 */
	@SuppressLint("DefaultLocale")
	private void processNavigation()
	{
		String param = "";
		String description = "";
		
		final Intent intent = getIntent();
		final String json = intent.getStringExtra("action_string");

		if(json != null)
		{
			NavigatorAction action = null;
			try
			{
				action = JSON.parseObject(json, NavigatorAction.class);
			}
			catch(JSONException e)
			{
				// VOID
			}
			if(action != null)
			{
				param = action.getParam();
				if(param == null)
				{
					param = "";
				}
				description = action.getDescription();
				if(description == null)
				{
					description = "";
				}
			}
		}

		ad_top_bar.setVisibility(intent.getBooleanExtra("topbar", true) ? View.VISIBLE : View.GONE);
		
		mUrl = param;
		mTitle = description;
		PopupHelper.markViewed(mUrl);

	}

	/**
	 * The title is set only when a toolbar exists. The URL is passed through HttpClient.target
	 * before loading.
	 */
	private void setData()
	{
		if(mTitle!=null){
			if(toolbar!=null)
				getSupportActionBar().setTitle(mTitle);
		}
		if(mUrl!=null){
			if(mWebView!=null){
				mWebView.loadUrl(HttpClient.target(mUrl));
			}
		}
	}
	
	/**
	 * Both items start hidden, the close item gets its title, and then the report and
	 * customer-service flags decide item_1.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.toolbar_right, menu);
		item_1 = menu.findItem(R.id.action_right_one);
		item_1.setVisible(false);
		item_2 = menu.findItem(R.id.action_right_two);
		item_2.setTitle("关闭");
		item_2.setVisible(false);
		InitReportButton(isReport);
		initRightButton(isRight);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar home arrow shares the back logic of the hardware key, while the close item
		// finishes at once, with no confirm dialog.
		switch (item.getItemId())
		{
			case android.R.id.home:
				onback();
				break;
			case R.id.action_right_two:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed here, so the default finish never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onback();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
        // The bridge sets keepScreenOn. Adding the flag on resume and clearing it on pause keeps
        // it in force only while the page is visible.
        if(mNativeCall.keepScreenOn)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
	}

	@Override
	protected void onPause()
	{
		super.onPause();
        if(mNativeCall.keepScreenOn)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mDestroyed = true;
		// The view is detached before it is stopped, cleared and destroyed, and the field is
		// nulled so later calls in setData skip it.
		if(webContent != null && mWebView != null){
			webContent.removeView(mWebView);
			mWebView.stopLoading();
			mWebView.removeAllViews();
	        mWebView.clearCache(true);
	        mWebView.destroy();
	        mWebView = null;
		}
		clearWebViewCache();
	}

	/**
	 * Deletes the two WebView databases and the app cache directory set up in initView. Errors
	 * from deleteDatabase are only printed.
	 */
	public void clearWebViewCache() {
		try {
			this.deleteDatabase("webview.db");  
			this.deleteDatabase("webviewCache.db"); 
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+APP_CACAHE_DIRNAME);  
		Logger.d(TAG,"webviewCacheDir path="+webviewCacheDir.getAbsolutePath());
        if(webviewCacheDir.exists()){  
        	deleteDir(webviewCacheDir);  
        }  
    }  
	
	//删除目录及其子目录中的所有文件
	private static boolean deleteDir(File dir) {  
        // Deletes depth first and stops at the first failure. For webcache/a/b.txt it deletes
        // b.txt, then a, then webcache.
        if(dir != null && dir.isDirectory()) {  
             String[] children = dir.list();  
             for(int i=0; i<children.length; i++) {  
                 boolean success = deleteDir(new File(dir, children[i]));  
                 if(!success) {  
                     return false;  
                 }  
             }  
        }  
        return dir.delete();
    }
	
	@Override
	public void handleNavigation(NavigatorAction action)
	{
		// Only actions the router recognizes open a new page with the action's description and
		// param; any other action is ignored.
		if(NavigatorRouter.isNavigatorId(action))
		{
			navigate(this, action.getDescription(), action.getParam(), new NoActionBackClickListener());
		}
	}

}
