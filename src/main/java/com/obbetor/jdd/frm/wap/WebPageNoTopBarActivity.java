/*
 * Shows a web page in a full-screen WebView with a back button in place of a top bar, loading the
 * URL carried in an "action_string" JSON extra. navigate() packs the URL and title into a
 * NavigatorAction JSON string, plus an optional serializable back listener; onCreate unpacks them
 * through processNavigation and then setData loads the page. Page-start and page-finish callbacks
 * drive the progress indicator and record the current URL, while NativeCallBridge gives page
 * JavaScript native calls under the name "NativeCall". Back steps through WebView history before
 * finishing, and onDestroy tears down the WebView and deletes its cache files.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseWebViewClient;
import com.obbetor.jdd.navigator.ActionHandler;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.popup.PopupHelper;
import com.obbetor.jdd.push.ShareManager;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Logger;

import java.io.File;
import java.io.Serializable;

public class WebPageNoTopBarActivity extends ProgressActivityBase implements ActionHandler
{
	public static final String TAG="WebPageActivity";
	/**
	 * Appended to getCacheDir() both when setting the app cache path and when clearing it, so both
	 * places point at the same directory.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	
	private WebView mWebView;
	private TextView tv_back;
	private String mUrl;
	private String mTitle;
	private LinearLayout webContent;
	/*webview回调接口*/
	private NativeCallBridge mNativeCall;
	/**
	 * Read from the "ifPush" extra; when true, leaving the first history page opens
	 * JddMainActivity instead of calling the back listener.
	 */
	private boolean isFromPush=false;
	
	/**
	 * Serializable so an instance can travel in the Intent extra "back" and be read back in
	 * onCreate.
	 */
	public static interface OnBackClickListener extends Serializable {
		void onBackClicked(Context context);
	}

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory; at the first child that cannot be deleted it returns false and leaves
     * the rest in place.
     */
    private static boolean deleteDir(File dir)
    {
    	boolean result = false;
    	
        if (dir != null && dir.isDirectory())
        {
        	String[] children = dir.list();
        	for (int i = 0; i < children.length; i++)
        	{
        		boolean success = deleteDir(new File(dir, children[i]));
        		if (!success)
        		{
        			return result;
        		}
        	}
        }

        result = dir.delete();
        return result;
    }
    
	private OnBackClickListener mBackClickListener;
	private boolean mDestroyed;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" }) 
	private void initView ()
	{
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onback();
			}
		});
		webContent = (LinearLayout) findViewById(R.id.webContent);
		// Built in code and added into webContent so onDestroy can detach it from the layout
		// before destroying it.
		mWebView = new WebView(this);
		mWebView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		webContent.addView(mWebView);

		String defaultAgent = mWebView.getSettings().getUserAgentString();
		// Adds the marker " JSCP/Android" to the default agent string, so pages can tell they run
		// inside this app.
		String userAgent = defaultAgent + " JSCP/Android";
		mWebView.getSettings().setUserAgentString(userAgent);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setSupportZoom(true); 
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		/* 启用webview对数据库 database storage API的支持 */
		mWebView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getCacheDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);

		// setDisplayZoomControls exists only from API 11; pinch zoom stays on while the on-screen
		// zoom buttons are hidden.
		if (Build.VERSION.SDK_INT > 10) {
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		mWebView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Callbacks can still arrive after onDestroy; the guard keeps them from touching
				// the progress UI then.
				if (!mDestroyed)
					stopLoading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap bitmap) {
				if (!mDestroyed)
					startLoading();
				mUrl = url;
				super.onPageStarted(view, url, bitmap);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("/apps/news/detail.html") > 0) {
					navigate(WebPageNoTopBarActivity.this,
							mTitle, url,
							new NoActionBackClickListener());
					return true;
				}else if(url.startsWith("tel:")){//点击拨打电话连接的特殊处理
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL); 
				    intent.setData(Uri.parse(url)); 
				    startActivity(intent); 
					return true;
				}
				// False lets the WebView load every other URL itself.
				return false;
			}
		});

		mNativeCall = new NativeCallBridge(this);
		// Page scripts reach the bridge's @JavascriptInterface methods as window.NativeCall.
		mWebView.addJavascriptInterface(mNativeCall, "NativeCall");
	}

	public static void navigate(Context fromContext,
			String descrip, String param, OnBackClickListener backListener) {
		navigate(fromContext, descrip, param, false, backListener);
	}

	public static void navigate(Context fromContext,
			String descrip, String param, boolean showTopBar,
			OnBackClickListener backListener) {
		Intent tent = new Intent(fromContext, WebPageNoTopBarActivity.class);
		// param becomes the page URL and descrip the title; processNavigation reads them back from
		// the JSON string.
		NavigatorAction nak = NavigatorRouter.createAction(
				10006, 0, 0, param, descrip);
		String jsonString = JSON.toJSONString(nak);
		tent.putExtra("action_string", jsonString);

		if (backListener != null) {
			Bundle extra = new Bundle();
			extra.putSerializable("back", backListener);
			tent.putExtras(extra);
		}
		tent.putExtra("topbar", showTopBar);
		// From an Activity the page is started for result with JsBridge.loginRequestCode, so the
		// caller's onActivityResult runs when it closes; from any other context it is started
		// plainly.
		if (fromContext instanceof Activity)
			((Activity) fromContext)
					.startActivityForResult(tent, JsBridge.loginRequestCode);
		else
			fromContext.startActivity(tent);
	}

	/**
	 * Walks back through WebView history first; only on the first page does it notify the listener
	 * (or open the main screen) and finish.
	 */
	private void onback() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			if(isFromPush){
				Intent intent =new Intent(this,JddMainActivity.class);
				startActivity(intent);
			}else{
				if (mBackClickListener != null)
					mBackClickListener.onBackClicked(this);
			}
			this.finish();
		}
	}

	public static class NoActionBackClickListener implements
			OnBackClickListener {

		@Override
		public void onBackClicked(Context ctx) {

		}

	}

	@SuppressLint("DefaultLocale")
	private void processNavigation() {

		// A missing or unparsable extra leaves URL and title as empty strings rather than null,
		// since JSONException is swallowed.
		String actionText = getIntent().getStringExtra(
				"action_string");

		String param = "", description = "";
		NavigatorAction navAct = null;
		if (actionText != null) {
			try {
				navAct = JSON.parseObject(actionText, NavigatorAction.class);
			} catch (JSONException jsonEx) {
			}

			if (navAct != null) {
				param = navAct.getParam();
				if (param == null)
					param = "";

				description = navAct.getDescription();
				if (description == null)
					description = "";
			}
		}

		mUrl = param;
		mTitle = description;

		PopupHelper.markViewed(mUrl);
	}

	private void setData() {
		if (mUrl != null && mWebView != null) {
			// The URL goes through HttpClient.target before loading; onActivityResult calls this
			// again to reload.
			mWebView.loadUrl(HttpClient.target(mUrl));
		}
	}

	/**
	 * Removes the WebView database files and the app cache directory; exceptions from
	 * deleteDatabase are printed, not rethrown.
	 */
	public void clearWebViewCache() {
		try {
			this.deleteDatabase("webview.db");
			this.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// WebView 缓存文件
		File appCacheDir = new File(getCacheDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME);
		Logger.d(TAG, "webviewCacheDir path="
				+ appCacheDir.getAbsolutePath());

		if (appCacheDir.exists()) {
			deleteDir(appCacheDir);
		}

	}

	/**
	 * 导航
	 */
	@Override
	public void handleNavigation(NavigatorAction nav) {
		// Only actions that NavigatorRouter.isNavigatorId accepts open another instance; the rest
		// are ignored.
		if (NavigatorRouter.isNavigatorId(nav)) {
			navigate(this, nav.getDescription(), nav.getParam(),
					new NoActionBackClickListener());
		}
	}

	public class NativeCallBridge extends JsBridge
	{
		public NativeCallBridge(Activity act) {
			super(act);
		}
		
		@JavascriptInterface
		public void shareHuodong(final String shareInfo){
			// JavaScript calls arrive off the UI thread, so the share dialog is posted to it; null
			// or empty share info does nothing.
			if(null !=activity && !TextUtils.isEmpty(shareInfo)){
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ShareManager.getInstance().setServerParams(0, shareInfo);
						ShareManager.getInstance().showShareDialog(activity);
					}
				});
			}
		}
		
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		
		// gameLoginPending marks a login screen opened from the page; the page is reloaded on
		// return only if login info now exists.
		if (mNativeCall.gameLoginPending) {
			// the login that gameLogin() opened is over: a later gameLogin() may open it again
			AppContext.getInstance().loginActive = false;
			if (AppUtils.hasLoginInfo()) {
				
				mNativeCall.setRefreshOnBack(true);
			}
			else {
				mNativeCall.setRefreshOnBack(false);
			}
		}

		// Reloads mUrl, which onPageStarted keeps at the last page started, whenever the bridge
		// asks for a refresh on return.
		if (null != mNativeCall && mNativeCall.getRefreshOnBack())
			setData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDestroyed = false;
		// The layout must contain tv_back and webContent, which initView looks up.
		setContentView(R.layout.webpage_no_topbar);
		Intent data = getIntent();
		mBackClickListener = (OnBackClickListener) data.getSerializableExtra("back");
		isFromPush=data.getBooleanExtra("ifPush", false);
		// initView must create the WebView before processNavigation sets mUrl, because setData
		// skips loading while the WebView is null.
		initView();
		processNavigation();
		setData();
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Set here so WebView callbacks that arrive late skip the progress updates.
    	mDestroyed = true;
		if (null != webContent) {
			if (null != mWebView) {
				// Detached from the layout before destroy, and the field is nulled so a later
				// setData does nothing.
				webContent.removeView(mWebView);
				mWebView.stopLoading();
				mWebView.removeAllViews();
				mWebView.clearCache(true);
				mWebView.destroy();
				mWebView = null;
			}
		}

		// 清理缓存
		clearWebViewCache();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		// The back key is always consumed and routed through onback, so history navigation applies
		// to it too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onback();
			return true;
		}
		return super.onKeyDown(keyCode, evt);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The keep-screen-on flag is added in onResume and cleared here, so the screen stays on
		// only while this page is visible.
		if (mNativeCall.keepScreenOn) {
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mNativeCall.keepScreenOn) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
