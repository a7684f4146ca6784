/*
 * Shows a web page in a WebView built at runtime, with a top progress bar from
 * ProgressActivityBase, a NativeCall JavaScript bridge and custom back handling. navigate packs
 * the URL and title into a JSON NavigatorAction extra, plus an optional back listener. onCreate
 * reads the listener, builds the WebView in initView, then processNavigation unpacks mUrl and
 * mTitle. onResume loads the page on first show and afterwards only when the bridge asks for a
 * refresh. News detail links open a fresh instance, other links stay in the WebView and reveal the
 * close item, and onDestroy tears the WebView down and deletes its databases and cache directory.
 */
package com.obbetor.jdd.frm.wap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseWebViewClient;
import com.obbetor.jdd.navigator.ActionHandler;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.popup.PopupHelper;
import com.obbetor.jdd.urls.AppConstants;
import com.obbetor.jdd.util.sql.UserDao;

import java.io.File;
import java.io.Serializable;

public class AwardCardActivity extends ProgressActivityBase implements ActionHandler {
    /**
     * Appended to the cache dir for the WebView app cache; clearWebViewCache rebuilds the same
     * path from a literal, so both must change together.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    public static final String TAG = "AwardCardActivity";
    /**
     * Read from the "back" extra in onCreate; when null, leaving the root page starts
     * JddMainActivity before finishing.
     */
    private OnBackClickListener mBackClickListener;
    /**
     * Set in onDestroy so page callbacks arriving after teardown no longer start or stop the
     * progress bar.
     */
    private boolean mDestroyed;
    /**
     * True until the first load in onResume; later resumes reload only when the bridge requests
     * it.
     */
    private boolean mFirstLoad;
    private AwardCardJsBridge mNativeCall;
    private String mTitle;
    private String mUrl;
    private WebView mWebView;
    /**
     * Assigned and hidden in onCreateOptionsMenu; shown once the page follows a link, and hidden
     * again when back navigation empties the history.
     */
    private MenuItem closeItem;
    private LinearLayout webContent;
    private LinearLayout ad_top_bar;
    /**
     * Serializable so navigate can store it in the Intent extras under "back".
     */
    public interface OnBackClickListener extends Serializable {
        void onBackClicked(Context context);
    }

    /**
     * Non-null, so leaving the root page of a nested instance just finishes instead of starting
     * JddMainActivity.
     */
    public static class NoActionBackClickListener implements OnBackClickListener {
        @Override
        public void onBackClicked(Context context) {

        }
    }

    /**
     * Exposed to page script as NativeCall; the base JsBridge supplies the activity field and
     * getRefreshOnBack, which onResume checks.
     */
    public class AwardCardJsBridge extends JsBridge {

        public AwardCardJsBridge(Activity activity) {
            super(activity);
        }

        /**
         * Records a user action for types 0 to 2, e.g. reportData(1) stores code 80032; any other
         * type records nothing.
         */
        @JavascriptInterface
        public void reportData(int type) {
            switch (type) {
                case 0:
                    UserDao.getInstance(activity).addAction(80031, "");
                    break;
                case 1:
                    UserDao.getInstance(activity).addAction(80032, "");
                    break;
                case 2:
                    UserDao.getInstance(activity).addAction(80033, "");
                    break;
            }

        }
    }

    /**
     * Deletes children before the directory because File.delete only removes empty directories;
     * returns false at the first child that fails, leaving the remaining entries in place. A plain
     * file skips the loop and is deleted directly.
     */
    private static boolean deleteDir(File dir) {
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
     * Creates the WebView in code and adds it to webContent so onDestroy can detach and destroy
     * it; setContentView must already have run so the layout views exist.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initView() {
        ad_top_bar = (LinearLayout) findViewById(R.id.ad_top_bar);
        webContent = (LinearLayout) findViewById(R.id.webContent);
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webContent.addView(mWebView);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Unlike the other web screens this one uses LOAD_DEFAULT, so valid cached responses are
        // reused.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        String appCachePath = getCacheDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAppCacheEnabled(true);
        // setDisplayZoomControls exists from API 11; pinch zoom stays on but the on-screen zoom
        // buttons are hidden.
        if (Build.VERSION.SDK_INT > 10) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        //https 页面仅允许加载 http 图片等被动资源，不加载 http 脚本
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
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

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // indexOf > 0 matches the path anywhere after the first character, e.g. a URL
                // ending in /apps/news/detail.html?id=1 opens a new AwardCardActivity with the
                // current title and a no-op back listener, and returning true leaves this page
                // where it is. Other URLs return false so the WebView loads them itself, which
                // creates history, so the close item is shown.
                if (url.indexOf("/apps/news/detail.html") > 0) {
                    navigate(AwardCardActivity.this, mTitle, url, new NoActionBackClickListener());
                    return true;
                } else if (!closeItem.isVisible()) {
                    closeItem.setVisible(true);
                }
                return false;
            }
        });
        mNativeCall = new AwardCardJsBridge(this);
        mWebView.addJavascriptInterface(mNativeCall, "NativeCall");
    }

    public static void navigate(Context context, String title, String url, OnBackClickListener listener) {
        navigate(context, title, url, true, listener);
    }

    /**
     * Action type 10006 carries the URL as param and the title as description, which
     * processNavigation reads back. A null listener leaves "back" unset, so the new screen falls
     * back to JddMainActivity when leaving its root page.
     */
    public static void navigate(Context context, String title, String url, boolean topbar, OnBackClickListener listener) {
        Intent intent = new Intent(context, AwardCardActivity.class);
        NavigatorAction action = NavigatorRouter.createAction(10006, 0, 0, url, title);
        intent.putExtra("action_string", JSON.toJSONString(action));
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("back", listener);
            intent.putExtras(bundle);
        }
        intent.putExtra("topbar", topbar);
        context.startActivity(intent);
    }

    /**
     * With WebView history, steps back one page and hides the close item once no history remains;
     * without it, runs the back listener or starts JddMainActivity, then finishes.
     */
    private void onback() {

        if (mWebView.canGoBack()) {
            mWebView.goBack();
            if (!mWebView.canGoBack()) {
                closeItem.setVisible(false);
            }
        } else {
            if (mBackClickListener != null) {
                mBackClickListener.onBackClicked(AwardCardActivity.this);
            } else {
                startActivity(new Intent(this, JddMainActivity.class));
            }
            this.finish();
        }
    }

    /**
     * Any missing extra, parse failure or null field yields an empty URL or title, so mUrl and
     * mTitle are never null after this; must run after initView because ad_top_bar is looked up
     * there.
     */
    @SuppressLint("DefaultLocale")
    private void processNavigation() {
        String url = "";
        String title = "";
        Intent intent = getIntent();
        String url_string = intent.getStringExtra("action_string");
        if (url_string != null) {
            NavigatorAction action = null;
            try {
                action = JSON.parseObject(url_string, NavigatorAction.class);
            } catch (JSONException e) {
            }
            if (action != null) {
                url = action.getParam();
                if (url == null) {
                    url = "";
                }
                title = action.getDescription();
                if (title == null) {
                    title = "";
                }
            }
        }
        boolean showAdtoBar = intent.getBooleanExtra("topbar", true);
        ad_top_bar.setVisibility(showAdtoBar ? View.VISIBLE : View.GONE);
        mUrl = url;
        mTitle = title;
        PopupHelper.markViewed(mUrl);
    }

    /**
     * 清空WebView缓存
     */
    public void clearWebViewCache() {

        // Deletes the two WebView database files by name; any exception is printed and deletion of
        // the cache directory still goes ahead.
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(getCacheDir().getAbsolutePath() + "/webcache");
        if (appCacheDir.exists()) {
            deleteDir(appCacheDir);
        }
    }

    @Override
    public void handleNavigation(NavigatorAction action) {
        // Only actions the router recognises are opened, each in a new instance with a no-op back
        // listener.
        if (NavigatorRouter.isNavigatorId(action)) {
            navigate(this, action.getDescription(), action.getParam(), new NoActionBackClickListener());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyed = false;
        mFirstLoad = true;
        setContentView(R.layout.webpage);
        // Null when the sender passed no listener.
        mBackClickListener = (OnBackClickListener) getIntent().getSerializableExtra("back");
        titleBar("");
        // initView must precede processNavigation, which uses ad_top_bar.
        initView();
        processNavigation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_right, menu);
        menu.findItem(R.id.action_right_one).setTitle("说明");
        closeItem = menu.findItem(R.id.action_right_two);
        closeItem.setTitle("关闭");
        // Hidden until the page follows its first link.
        closeItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs ProgressActivityBase's stopLoading first; mDestroyed then blocks
        // progress calls from late page callbacks.
        super.onDestroy();
        mDestroyed = true;
        if (webContent != null && mWebView != null) {
            // Detaches the WebView before destroying it; clearing the field makes onResume's null
            // check skip loading.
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
        // Back is always consumed; onback chooses between page history and leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onback();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onback();
                break;
            case R.id.action_right_one:
                WebPageActivity.navigate(this, "彩金卡说明", AppConstants.cardRuleUrl, new WebPageActivity.NoActionBackClickListener());
                break;
            case R.id.action_right_two:
                // Close finishes at once, skipping both page history and the back listener.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title extracted in processNavigation becomes the action bar title; toolbar comes
        // from the base class.
        if (mTitle != null && toolbar != null) {
            getSupportActionBar().setTitle(mTitle);
        }

        if (mUrl != null && mWebView != null) {
            // && binds tighter than ||, so the page loads on the first resume, or later when the
            // bridge exists and reports getRefreshOnBack true; returning from a nested page with
            // it false keeps the current page and its history.
            if (mFirstLoad || mNativeCall != null && mNativeCall.getRefreshOnBack()) {
                mFirstLoad = false;
                // Loads the start URL after HttpClient.target, not the page currently shown, so a
                // refresh returns to the first page.
                mWebView.loadUrl(HttpClient.target(mUrl));
            }
        }
    }

}
