/*
 * Shows a fixed web page in the layout's WebView with a NativeCall bridge for toasts and a help
 * item that logs an action before opening a rules page. Links whose host matches the start page's
 * host stay in the WebView; any other link goes to the system through ACTION_VIEW. The start page
 * is loaded in onCreate and again on every onResume, and a RESULT_OK from a started activity is
 * passed back to the caller before closing.
 */
package com.obbetor.jdd.frm.wap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.base.BaseWebViewClient;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.util.LotConstants;
import com.obbetor.jdd.util.sql.UserDao;

public class CardToRechargeActivity extends BaseToolbarActivity implements LotConstants {

    private WebView webView;
    private CardToRechargeJsBridge mNativeCall;

    /**
     * onResume loads the same URL again right after onCreate.
     */
    private void initData() {
        webView.loadUrl(HttpClient.target("https://h5.app.example/common/yhk/index.html?source=app"));
    }


    private void initView() {
        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // Every request from this WebView carries the " JSCP/Android" suffix after the default
        // user agent.
        webView.getSettings().setUserAgentString(ua + " JSCP/Android");
        // No cache, so each load, including every onResume reload, goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //https 页面仅允许加载 http 图片等被动资源
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                LoadingManager.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingManager.show(self);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true: trusted URLs are loaded again through HttpClient.target,
                // others are handed to another app, and a link no app handles is dropped.
                if (isTrustedUrl(url)) {
                    view.loadUrl(HttpClient.target(url));
                } else {
                    try {
                        CardToRechargeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no handler for this link
                    }
                }
                return true;
            }
        });
        mNativeCall = new CardToRechargeJsBridge(this);
        webView.addJavascriptInterface(mNativeCall, "NativeCall");
    }


    /**
     * Compares hosts case-insensitively after both URLs pass through HttpClient.target; a URL
     * without a host, such as tel:123, gives null and is treated as untrusted.
     */
    private boolean isTrustedUrl(String url) {
        String host = Uri.parse(HttpClient.target(url)).getHost();
        String trustedHost = Uri.parse(HttpClient.target("https://h5.app.example/common/yhk/index.html?source=app")).getHost();
        return host != null && host.equalsIgnoreCase(trustedHost);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Propagates RESULT_OK to the caller and closes; other result codes leave the screen open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardlist_webview);
        titleBar("充值优惠卡");
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_right, menu);
        MenuItem scanItem = menu.findItem(R.id.action_right_one);
        scanItem.setTitle("说明");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks page history first; at the first page the normal back behaviour closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_right_one:
                // Logs action 110272 before opening the rules page.
                UserDao.getInstance(self).addAction(110272, "");
                WebPageActivity.navigate(self, "充值优惠卡说明", "https://h5.app.example/common/yhk/rule.html?source=app", new WebPageActivity.NoActionBackClickListener());
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the start page on every resume, discarding the current page and its history.
        webView.loadUrl(HttpClient.target("https://h5.app.example/common/yhk/index.html?source=app"));
    }

    public class CardToRechargeJsBridge extends JsBridge {
        public CardToRechargeJsBridge(Activity activity) {
            super(activity);
        }


        @JavascriptInterface
        public void showTip(final String msg) {
            // Bridge calls arrive off the main thread, so the toast is posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CardToRechargeActivity.this.self, msg, Toast.LENGTH_LONG).show();
                }
            });


        }


    }
}
