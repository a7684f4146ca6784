/*
 * Shows a help or rules web page inside a toolbar activity. onCreate builds the WebView first and
 * then reads the intent, because initData loads its url into that view. Every url passes through
 * HttpClient.target before loading, whether it comes from the intent or from a link tapped in the
 * page; tel: links open the dialer instead. When the intent's source extra is 1, the toolbar gets
 * an extra item that opens CustomerActivity. The back key walks the page history before leaving
 * the activity.
 */
package com.obbetor.jdd.frm.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.base.BaseWebViewClient;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.urls.AppConstants;
import com.obbetor.jdd.frm.yhzx.customer.CustomerActivity;

public class CaiPiaoHelp extends BaseToolbarActivity {
	private int source = 0;
	private WebView webView;

	private void initData() {
		Intent intent = getIntent();
		source = intent.getIntExtra("source", 0);
		// 标题
		String cpTitle = intent.getStringExtra("cp_title");
		String url = intent.getStringExtra("cp_url");
		if (url != null) {
			// A url that is not absolute (http/https) is a help page's name, such as "ssq.html",
			// and is prefixed with helpAndroidUrl; rule pages of any host are loaded as given.
			if (url.toLowerCase().trim().indexOf("http") != 0) {
				url = AppConstants.helpAndroidUrl + url;
			}
			if (!url.contains("?source=app") && !url.contains("&source=app")) {
				// Adds source=app unless it is already a query parameter. For example, "a.html"
				// becomes "a.html?source=app", and "a.html?x=1" becomes "a.html?x=1&source=app".
				url += (url.contains("?") ? "&" : "?") + "source=app";
			}
		}
		toolbar.setTitle(cpTitle);
		webView.loadUrl(HttpClient.target(url));
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.web);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= 21) {
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links are handed to the dialer; every other link is reloaded in this same
				// WebView through HttpClient.target.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(HttpClient.target(url));
				}
				// Returning true means this handler has taken care of every navigation itself.
				return true;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		titleBar("");
		// initView must run before initData, which calls loadUrl on webView.
		initView();
		initData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// source was set by initData during onCreate, so it is already known here.
		if (source == 1) {
			getMenuInflater().inflate(R.menu.toolbar_right, menu);
			menu.findItem(R.id.action_right_one).setTitle("客服");
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back first steps through the WebView history; only when there is none does the activity
		// handle the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_right_one:
			Intent intent = new Intent(self, CustomerActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
