/*
 * Hosts a fixed web page that builds a bet and starts payment. Each finished page load calls the
 * page's OnLoad with schemes and issueName from the Intent extras. The page answers through
 * NativeCall.callByWebView with number, unit money and multiple; makeBetParams turns these into a
 * JSON bet for ActivityHelper.startPay. A RESULT_OK from the started activity is passed back to
 * the caller and closes this screen, and every link is loaded inside the WebView through
 * HttpClient.target.
 */
package com.obbetor.jdd.frm.wap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.obbetor.jdd.urls.AppConstants;
import com.obbetor.jdd.util.LotConstants;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.sql.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizeActivity extends BaseToolbarActivity implements LotConstants {

    private WebView webView;
    /**
     * Filled from the Intent in initData; getStringExtra returns null when the extra is absent,
     * which escapeJs renders as the text null.
     */
    private String schemes = "";
    private String issueName = "";
    private int periods;
    /**
     * Set by makeBetParams to the computed total as text.
     */
    private String showMoney = "";

    private void initData() {
        Intent i = getIntent();
        // The page loads only when an Intent is present.
        if (i != null) {
            schemes = i.getStringExtra("schemes");
            issueName = i.getStringExtra("issueName");
            periods = i.getIntExtra("periods", 0);
            webView.loadUrl(HttpClient.target("https://h5.app.example/common/bonusyh/index.html?source=app"));
        }
    }


    private void initView() {
        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //https 页面仅允许加载 http 的图片等被动资源，不加载 http 脚本和框架
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, not just the first; escapeJs keeps each value
                // inside its single-quoted JavaScript literal.
                webView.loadUrl("javascript:OnLoad('" + escapeJs(schemes) + "','" + escapeJs(issueName) + "')");
                LoadingManager.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingManager.show(OptimizeActivity.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView after HttpClient.target, and returning true
                // stops the default handling.
                view.loadUrl(HttpClient.target(url));
                return true;
            }
        });
        webView.addJavascriptInterface(new OptimizeJsBridge(this), "NativeCall");
    }

    // 转义后用作 JS 单引号字符串
    private static String escapeJs(String value) {
        // Backslashes are doubled first so those added before quotes and line breaks are not
        // doubled again; e.g. it's becomes it\'s, a\b becomes a\\b, and a null value becomes the
        // text null through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * Parses multiple before unit money and returns null if either is not an integer, which makes
     * the caller skip payment. The total is multiple times unit money, e.g. beishu "3" and
     * unitmoney "2" give 6, written to both BuyShare and Money, while Multiple keeps the original
     * string.
     */
    private String makeBetParams(String number, String unitmoney, String qihao, String beishu) {
        int money = 0;
        int multiple = 0;
        try {
            multiple = Integer.parseInt(beishu);
            money = Integer.parseInt(unitmoney);
        } catch (Exception e) {
            Log.e("error", e.toString());
            return null;
        }
        money = multiple * money;
        showMoney = money + "";
        JSONObject bet = new JSONObject();
        try {
            // SchemeType through SecrecyLevel and LotteryID are constants; only the share,
            // multiple, issue, number and money vary per call.
            bet.put("SchemeType", 1);
            bet.put("BetType", 5);
            bet.put("BonusScale", 0);
            bet.put("AssureShare", 0);
            bet.put("Description", "");
            bet.put("OpenUserList", "");
            bet.put("SecrecyLevel", 4);
            bet.put("BuyShare", money);
            bet.put("Multiple", beishu);
            bet.put("LotteryID", 90);
            bet.put("IssueName", qihao);
            bet.put("Number", number);
            bet.put("Money", money);

        } catch (JSONException e) {
            // On a put failure the error is logged and the JSON built so far is still returned.
            Log.e("error", e.toString());
        }
        return bet.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK from the started activity is forwarded to the caller and closes this screen;
        // other codes leave it open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optimize);
        titleBar("奖金优化");
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_right, menu);
        MenuItem scanItem = menu.findItem(R.id.action_right_one);
        scanItem.setTitle("帮助");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks page history before closing the activity.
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
                // Logs action 15053 before opening the help page.
                UserDao.getInstance(self).addAction(15053, "");
                WebPageActivity.navigate(self, "奖金优化说明", AppConstants.bonusHelpUrl, new WebPageActivity.NoActionBackClickListener());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class OptimizeJsBridge extends JsBridge {
        public OptimizeJsBridge(Activity activity) {
            super(activity);
        }

        @JavascriptInterface
        public void callByWebView(final String number, final String unitMoney, String extra, final String multiple) {
            // extra is ignored and the issue comes from the Intent, not the page. Work is posted
            // to the main thread; any empty or null argument, or a non-integer amount, ends it
            // without starting payment.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(unitMoney)
                            && !TextUtils.isEmpty(number)
                            && !TextUtils.isEmpty(multiple)) {
                        String strBet = makeBetParams(number, unitMoney, issueName, multiple);
                        if (strBet != null) {
                            // The result of the started activity arrives in onActivityResult.
                            ActivityHelper.startPay(self, 0, strBet);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void showTip(final String msg) {
            // Posted to the main thread because bridge calls arrive on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OptimizeActivity.this.self, msg, Toast.LENGTH_LONG).show();
                }
            });


        }

    }
}
