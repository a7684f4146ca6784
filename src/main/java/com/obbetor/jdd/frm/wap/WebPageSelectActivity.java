/*
 * Hosts a WebView that shows a page for one lottery play type, with a title that opens a drop-down
 * of play-type buttons. navigate() packs the URL and play-type extras into an intent. onCreate
 * reads those extras, builds the title, configures the WebView, and pulls the page URL out of a
 * serialized NavigatorAction. onResume loads the page on the first resume, or again when the
 * JavaScript bridge asks for a refresh. Picking a button in the drop-down switches playTypeId
 * within the group chosen by lotID, maps it through getCurrentId and reloads the chart page.
 * onDestroy tears down the WebView and deletes its cache files.
 */
package com.obbetor.jdd.frm.wap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.obbetor.jdd.frm.godbet.CommnetReportActivity;
import com.obbetor.jdd.navigator.ActionHandler;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.popup.PopupHelper;
import com.obbetor.jdd.push.ShareManager;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.MenuPopupWindow;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Implements ActionHandler so that handleNavigation can open a fresh instance of this screen for
 * router actions.
 */
public class WebPageSelectActivity extends ProgressActivityBase implements ActionHandler {

	public static final String TAG = "WebPageActivity";
	/**
	 * Subdirectory under getCacheDir; initView uses it as the app cache path and clearWebViewCache
	 * deletes it, so both depend on this one constant.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	/**
	 * Comes from the "back" extra and may be null; onback calls it when the screen was not opened
	 * from a push.
	 */
	private OnBackClickListener mBackClickListener;
	private WebView mWebView;
	private String mUrl;
	/**
	 * Set in onCreate and cleared by the first onResume, so later resumes reload only when the
	 * bridge requests a refresh.
	 */
	private boolean mFirstLoad;
	private ShareJsBridge mNativeCall;
	private LinearLayout ad_top_bar;
	private LinearLayout webContent;
	/**
	 * Keeps the page callbacks from driving the loading indicator after onDestroy.
	 */
	private boolean mDestroyed;
	/**
	 * Right toolbar item shared by the report action and the share action; it is assigned in
	 * onCreateOptionsMenu.
	 */
	private MenuItem item_1;
	private MenuPopupWindow menu_popupWindow;
	private View menutypeview;
	private int currentId;
	private TextView tv_title;
	/**
	 * The titles array and the four id arrays below are parallel: index i in each id array names
	 * the same play, and titles[i] is its label. They are loaded when the class loads, so
	 * AppContext must already exist by then.
	 */
	private static String[] titles = AppContext.getInstance().getResources().getStringArray(R.array.elv_yun_titles);
	private static int[] titlesId = AppContext.getInstance().getResources().getIntArray(R.array.elv_yun_titles_id);
	private static int[] gdtitlesId = AppContext.getInstance().getResources()
			.getIntArray(R.array.elv_gdselfive_titles_id);
	private static int[] xjtitlesId = AppContext.getInstance().getResources()
			.getIntArray(R.array.elv_xjselfive_titles_id);
	private static int[] hbtitlesId = AppContext.getInstance().getResources()
			.getIntArray(R.array.elv_hbselfive_titles_id);
	/**
	 * Parallel to the id arrays: button i in the drop-down stands for titles[i].
	 */
	private static int[] popButtons = { R.id.buy_new11x5_topmenulink_Button01,
			R.id.buy_new11x5_topmenulink_Button02, R.id.buy_new11x5_topmenulink_Button03,
			R.id.buy_new11x5_topmenulink_Button04, R.id.buy_new11x5_topmenulink_Button05,
			R.id.buy_new11x5_topmenulink_Button06, R.id.buy_new11x5_topmenulink_Button07,
			R.id.buy_new11x5_topmenulink_Button08, R.id.buy_new11x5_topmenulink_Button09,
			R.id.buy_new11x5_topmenulink_Button10, R.id.buy_new11x5_topmenulink_Button11,
            R.id.buy_new11x5_topmenulink_Button12, R.id.buy_new11x5_topmenulink_Button13,
            R.id.buy_new11x5_topmenulink_Button14, R.id.buy_new11x5_topmenulink_Button15,
			R.id.buy_new11x5_topmenulink_Button16, R.id.buy_new11x5_topmenulink_Button17,
			R.id.buy_new11x5_topmenulink_Button18, R.id.buy_new11x5_topmenulink_Button20,
			R.id.buy_new11x5_topmenulink_Button21
    };
	/**
	 * Filled in the static block, keyed by the play-type ids of all four groups.
	 */
	private static HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
	private static HashMap<Integer, Integer> hashMapButtons = new HashMap<Integer, Integer>();
	private MenuItem item_2;
	private boolean isFromPush = false;
	private boolean isReport = false;
	private int mNewsid = 0;
	private int reportType;
	private int lotID = 0;
	private String strPlayType = null;
	/**
	 * Currently selected play type. It starts from the intent extra and changes when a drop-down
	 * button is picked.
	 */
	private int playTypeId = 0;

	/**
	 * Does nothing when isShow is false, so item_1 stays hidden as onCreateOptionsMenu left it.
	 * Any reportType other than -1 goes through ActivityHelper.openReport. -1, the default when
	 * the extra is missing, opens CommnetReportActivity with reply id "0".
	 */
	private void InitReportButton(final boolean isShow) {
		if (isShow) {
			item_1.setTitle("举报");
			item_1.setVisible(true);
			item_1.setOnMenuItemClickListener(new OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (reportType != -1) {
						ActivityHelper.openReport(self, String.valueOf(mNewsid), "", reportType);
					} else {
						Intent intent = new Intent(WebPageSelectActivity.this.self, CommnetReportActivity.class);
						intent.putExtra("newsid", Long.toString(mNewsid));
						intent.putExtra("replyid", "0");
						startActivity(intent);
					}

					return true;
				}
			});
		}
	}

	static {
		// For each index i, the ids from all four groups map to the same title and the same
		// button, so an id from any group finds its button. For example, titlesId[2] and
		// gdtitlesId[2] both map to popButtons[2]. The loop runs over titlesId.length, so every
		// other array needs at least that many entries.
		for (int i = 0; i < titlesId.length; i++) {
			hashMap.put(titlesId[i], titles[i]);
			hashMap.put(gdtitlesId[i], titles[i]);
			hashMap.put(xjtitlesId[i], titles[i]);
			hashMap.put(hbtitlesId[i], titles[i]);
			hashMapButtons.put(titlesId[i], popButtons[i]);
			hashMapButtons.put(gdtitlesId[i], popButtons[i]);
			hashMapButtons.put(xjtitlesId[i], popButtons[i]);
			hashMapButtons.put(hbtitlesId[i], popButtons[i]);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here so that page callbacks drive the loading indicator and the first onResume
		// loads the page.
		mDestroyed = false;
		mFirstLoad = true;
		setContentView(R.layout.webpage_select);

		Intent intent = getIntent();
		mBackClickListener = (OnBackClickListener)intent.getSerializableExtra("back");
		isReport = intent.getBooleanExtra("isreport", false);
		mNewsid = intent.getIntExtra("newsid", 0);
		reportType = intent.getIntExtra("reportType", -1);
		isFromPush = intent.getBooleanExtra("ifPush", false);
		lotID = intent.getIntExtra("lotId", 0);
		strPlayType = intent.getStringExtra("strPlayType");
		playTypeId = intent.getIntExtra("playTypeId", 0);
		// titleBar shows the "strPlayType" extra. It must run before processNavigation, which
		// later overwrites strPlayType with the action description without refreshing the title.
		// initView must also come first, because processNavigation uses ad_top_bar.
		titleBar();

		initView();

		processNavigation();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView() {
		ad_top_bar = (LinearLayout)findViewById(R.id.ad_top_bar);
		webContent = (LinearLayout)findViewById(R.id.webContent);
		// The WebView is created in code and added to webContent so that onDestroy can detach and
		// destroy it.
		mWebView = new WebView(this);
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(layoutparams);
		webContent.addView(mWebView); // 加进容器中
		String userAgent = mWebView.getSettings().getUserAgentString(); // 获取userAgent

        // 追加终端类型标识
        mWebView.getSettings().setUserAgentString(userAgent + " JSCP/Android");

		mWebView.getSettings().setJavaScriptEnabled(true);
		// 启用存储
		mWebView.getSettings().setDomStorageEnabled(true);
		// 设置缓存模式 -1为默认，
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// 设置此属性，可任意比例缩放
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		mWebView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getCacheDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		// 设置Application caches缓存目录
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		// 开启Application Cache功能
		mWebView.getSettings().setAppCacheEnabled(true);
		// The mixed-content setting only exists from API 21, so it is set only there.
		if (Build.VERSION.SDK_INT >= 21) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		// Hides the on-screen zoom buttons from API 11 while built-in pinch zoom stays enabled.
		if (Build.VERSION.SDK_INT > 10) {
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		mWebView.setWebViewClient(new BaseWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!mDestroyed) {
					stopLoading();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!mDestroyed) {
					startLoading();
				}
				// Tracks the last started URL, so a refresh in onResume reloads the current page
				// rather than the first one.
				mUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The first in-page link reveals the close item, which finishes the activity
				// directly.
				if(!item_2.isVisible()){
					item_2.setVisible(true);
				}
				// tel: links open the dialer instead of loading; returning false lets the WebView
				// load every other URL itself.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		mNativeCall = new ShareJsBridge(this);
		// Exposed to page JavaScript as NativeCall; the page calls shareHuodong to show the share
		// item.
		mWebView.addJavascriptInterface(mNativeCall, "NativeCall");
	}

	/**
	 * 默认显示顶部栏
	 */
	public static void navigate(final Context context, final int ID, final String strPlayType, final int playTypeId,
			String url, OnBackClickListener backListener) {
		// Same as the full overload with the top bar shown.
		navigate(context, ID, strPlayType, playTypeId, url, true, backListener);
	}

	public static void navigate(final Context context, final int ID, final String strPlayType, final int playTypeId,
			String url, boolean showTopBar, OnBackClickListener backListener) {
		Intent intent = new Intent(context, WebPageSelectActivity.class);
		// The URL and strPlayType travel inside a NavigatorAction serialized to JSON;
		// processNavigation reads them back as param and description.
		NavigatorAction action = NavigatorRouter.createAction(10006, 0, 0, url,
				strPlayType);
		String finashactionstring = JSON.toJSONString(action);
		intent.putExtra("action_string", finashactionstring);
		// Without a listener the extra is absent and onCreate stores null.
		if (backListener != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("back", backListener);
			intent.putExtras(bundle);
		}
		intent.putExtra("playTypeId", playTypeId);
		intent.putExtra("strPlayType", strPlayType);
		intent.putExtra("lotId", ID);
		intent.putExtra("topbar", showTopBar);
		context.startActivity(intent);
	}

	private void onback() {
		// A screen opened from a push has no back stack, so the main activity is started first. In
		// every case the activity then finishes.
		if (isFromPush) {
			Intent intent = new Intent(this, JddMainActivity.class);
			startActivity(intent);
		} else if (mBackClickListener != null) {
			mBackClickListener.onBackClicked(this);
		}
		finish();
	}

	@SuppressLint("DefaultLocale")
	private void processNavigation() {
		Intent intent = getIntent();
		String actionstring = intent.getStringExtra("action_string");
		String param = "";
		String description = "";
		// A missing extra, a parse failure, a null action or null fields all end in empty strings,
		// so mUrl is never null after this method.
		if (actionstring == null) {
			param = description = "";
		} else {
			NavigatorAction action = null;
			try {
				action = JSON.parseObject(actionstring, NavigatorAction.class);
			} catch (JSONException e) {

			}
			if (action != null) {
				param = action.getParam();
				if (param == null) {
					param = "";
				}

				description = action.getDescription();
				if (description == null) {
					description = "";
				}
			} else {
				param = description = "";
			}
		}

		// The top bar shows unless the "topbar" extra says false.
		boolean showTopbar = intent.getBooleanExtra("topbar", true);
		ad_top_bar.setVisibility(showTopbar ? View.VISIBLE : View.GONE);

		mUrl = param;
		strPlayType = description;
		PopupHelper.markViewed(mUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// mWebView is null after onDestroy. The page loads on the first resume, or when the
		// bridge's getRefreshOnBack returns true, and the URL always passes through
		// HttpClient.target first.
		if (mUrl != null && mWebView != null) {
			if (mFirstLoad || (mNativeCall != null && mNativeCall.getRefreshOnBack())) {
				mFirstLoad = false;
				mWebView.loadUrl(HttpClient.target(mUrl));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches the WebView before stopping and destroying it. Nulling the field makes onResume
		// skip loading, and the cache files are removed last.
		super.onDestroy();
		mDestroyed = true;
		if (webContent != null && mWebView != null) {
			webContent.removeView(mWebView);
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.clearCache(true);
			mWebView.destroy();
			mWebView = null;
		}
		clearWebViewCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never steps back through the WebView history; it always leaves through
		// onback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.toolbar_right, menu);
		// Both items start hidden. item_2 becomes the close item once a link is followed, and
		// item_1 is shown by InitReportButton or by the bridge.
		item_1 = menu.findItem(R.id.action_right_one);
		item_1.setVisible(false);
		
		item_2 = menu.findItem(R.id.action_right_two);
		item_2.setTitle("关闭");
		item_2.setVisible(false);
		InitReportButton(this.isReport);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home goes through onback, while the close item finishes without the push or listener
		// handling.
		case android.R.id.home:
			onback();
			break;
		case R.id.action_right_two:
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * JavaScript calls arrive off the UI thread, so menu changes are posted through runOnUiThread.
	 */
	public class ShareJsBridge extends JsBridge {

		public ShareJsBridge(Activity activity) {
			super(activity);
		}

		/**
		 * 显示分享按钮，点击后弹出分享框
		 */
		@JavascriptInterface
		public void shareHuodong(final String url) {
			// A null activity or an empty URL is ignored, leaving the menu unchanged.
			if (activity == null) {
				return;
			}
			if (TextUtils.isEmpty(url)) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Replaces item_1's icon and click handler, which overrides any report action
					// set earlier.
					WebPageSelectActivity.this.item_1.setIcon(R.drawable.share_huodong);
					WebPageSelectActivity.this.item_1.setVisible(true);
					WebPageSelectActivity.this.item_1.setOnMenuItemClickListener(new OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							ShareManager.getInstance().setServerParams(0, url);
							ShareManager.getInstance().showShareDialog(ShareJsBridge.this.activity);
							return true;
						}
					});
				}
			});
		}
	}

	/**
	 * Back listener that does nothing, so back simply finishes; handleNavigation passes it.
	 */
	public static class NoActionBackClickListener implements OnBackClickListener {

		@Override
		public void onBackClicked(Context ctx) {

		}

	}

	public interface OnBackClickListener extends Serializable {
		void onBackClicked(Context ctx);
	}

	/**
	 * 显示标题部分
	 */
	public void titleBar() {
		// The base title is set empty, and the custom tv_title shows strPlayType with a down
		// arrow.
		titleBar("");
		tv_title = (TextView)findViewById(R.id.tv_title);
		setTitleName();
		tv_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drop-down view is inflated anew on each tap, so its listeners and selection
				// are rebuilt, and the menutypeview and menu_popupWindow fields point at the
				// latest one.
				LayoutInflater menuInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				menutypeview = menuInflater.inflate(R.layout.buy_new11x5_topmenulink, null);
				menu_popupWindow = new MenuPopupWindow(menutypeview, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
				menu_popupWindow.setFocusable(true);
				menu_popupWindow.setBackgroundDrawable(new BitmapDrawable());
				menu_popupWindow.setTouchable(true);
				menu_popupWindow.setOutsideTouchable(false);
				menu_popupWindow.showAsDropDown(toolbar);
				menutypeview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						menu_popupWindow.dismiss();
					}
				});
				// Selects the button whose id in any of the four groups equals playTypeId; for
				// example, if playTypeId equals gdtitlesId[3], popButtons[3] is marked.
				for (int i = 0; i < popButtons.length; i++) {
					setBtnOnClick(popButtons[i]);
					if (playTypeId == titlesId[i] || playTypeId == gdtitlesId[i] || playTypeId == xjtitlesId[i]
							|| playTypeId == hbtitlesId[i]) {
						menutypeview.findViewById(popButtons[i]).setSelected(true);
					}
				}
			}
		});
	}

	/**
	 * 初始化Button点击事件
	 *
	 * @param buttonId
	 */
	private void setBtnOnClick(final int buttonId) {
		menutypeview.findViewById(buttonId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu_popupWindow.dismiss();
				// Picking the current button only reloads. Otherwise the selection moves, a linear
				// scan finds the button's index, and lotID picks which group supplies the new
				// playTypeId and which action is recorded. For any other lotID, playTypeId stays
				// unchanged but the title still changes.
				if (hashMapButtons.get(playTypeId) != buttonId) {
					menutypeview.findViewById(buttonId).setSelected(true);
					menutypeview.findViewById(hashMapButtons.get(playTypeId)).setSelected(false);
					int index = 0;
					for (int i = 0; i < popButtons.length; i++) {
						if (buttonId == popButtons[i]) {
							index = i;
						}
					}
					if (lotID == 62) {
						playTypeId = titlesId[index];
						UserDao.getInstance(self).addAction(110498, "");
					} else if (lotID == 72) {
						playTypeId = gdtitlesId[index];
						UserDao.getInstance(self).addAction(110506, "");
					} else if (lotID == 74) {
						playTypeId = xjtitlesId[index];
						UserDao.getInstance(self).addAction(110510, "");
					} else if (lotID == 78) {
						playTypeId = hbtitlesId[index];
						UserDao.getInstance(self).addAction(110502, "");
					}
					// Title becomes the lot name, a dash and titles[index].
					strPlayType = LotUtil.getLotName(lotID) + "-" + titles[index];
				}
				// currentId, not playTypeId, goes into the chart URL, which also carries lotID and
				// a count of 50.
				getCurrentId();
				String webUrl = "https://h5.lottery.example/common/zst/index.html?source=app&id=" + lotID + "&count=50&playTypeId="
						+ currentId
						+ "&yy=1";
				mWebView.loadUrl(HttpClient.target(webUrl));
				setTitleName();
			}
		});
	}

	/**
	 * 设置标题文本和右侧的箭头
	 */
	private void setTitleName() {
		tv_title.setText(strPlayType);
		Drawable drawable = getResources().getDrawable(R.drawable.icon_smallarrow_dow);
		// setCompoundDrawables does not size the drawable itself, so its bounds are set to the
		// intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tv_title.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 清理本地webview数据
	 */
	public void clearWebViewCache() {
		try {
			// Any exception while deleting the WebView databases is printed, and the cache
			// directory is still removed afterwards.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
		Logger.d(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

		// 删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			deleteDir(webviewCacheDir);
		}

	}

	/**
	 * 递归删除 文件/文件夹
	 *
	 * @param dir
	 * @return
	 */
	private static boolean deleteDir(File dir) {
		// Children of a directory are deleted first, stopping with false at the first failure;
		// then the directory or file itself is deleted.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 将玩法id转换为页面请求使用的id
	 */
	public void getCurrentId() {
		// Within each block the table subtracts 20 for endings 22 to 27 and 18 for endings 29 and
		// 30. For example, 7224 becomes 7204 and 6229 becomes 6211. Ids not listed, such as 6228,
		// pass through unchanged.
		switch (playTypeId) {
		case 6222:
			currentId = 6202;
			break;
		case 6223:
			currentId = 6203;
			break;
		case 6224:
			currentId = 6204;
			break;
		case 6225:
			currentId = 6205;
			break;
		case 6226:
			currentId = 6206;
			break;
		case 6227:
			currentId = 6207;
			break;
		case 6229:
			currentId = 6211;
			break;
		case 6230:
			currentId = 6212;
			break;

		case 7222:
			currentId = 7202;
			break;
		case 7223:
			currentId = 7203;
			break;
		case 7224:
			currentId = 7204;
			break;
		case 7225:
			currentId = 7205;
			break;
		case 7226:
			currentId = 7206;
			break;
		case 7227:
			currentId = 7207;
			break;
		case 7229:
			currentId = 7211;
			break;
		case 7230:
			currentId = 7212;
			break;
		case 7422:
			currentId = 7402;
			break;
		case 7423:
			currentId = 7403;
			break;
		case 7424:
			currentId = 7404;
			break;
		case 7425:
			currentId = 7405;
			break;

		case 7426:
			currentId = 7406;
			break;
		case 7427:
			currentId = 7407;
			break;
		case 7429:
			currentId = 7411;
			break;
		case 7430:
			currentId = 7412;
			break;

		case 7822:
			currentId = 7802;
			break;
		case 7823:
			currentId = 7803;
			break;
		case 7824:
			currentId = 7804;
			break;
		case 7825:
			currentId = 7805;
			break;
		case 7826:
			currentId = 7806;
			break;
		case 7827:
			currentId = 7807;
			break;
		case 7829:
			currentId = 7811;
			break;
		case 7830:
			currentId = 7812;
			break;

		default:
			currentId = playTypeId;
			break;
		}
	}

	@Override
	public void handleNavigation(NavigatorAction action) {
		// For navigator ids, opens a new instance with the current lotID and playTypeId, the
		// action's description as title and its param as URL.
		if (NavigatorRouter.isNavigatorId(action)) {
			navigate(this, lotID, action.getDescription(), playTypeId, action.getParam(),
					new NoActionBackClickListener());
		}
	}
}
