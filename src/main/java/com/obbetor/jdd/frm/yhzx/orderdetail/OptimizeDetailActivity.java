/*
 * Fetches the order detail through OrderDetailActivity.requestDetail, with the scheme id and three
 * empty arguments. It parses the answer into OrderDetailData and appends the number view built by
 * OrderDetailPages to the page's layout. The loading indicator stays up from the request until
 * onComplete.
 */
package com.obbetor.jdd.frm.yhzx.orderdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.pages.OrderDetailPages;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;

/**
 * The bets an optimised order (奖金优化, or 单关配) was split into (extras "schemeId" and the page
 * "title").
 */
public class OptimizeDetailActivity extends BaseToolbarActivity {

    private LinearLayout ll_optimize_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize_detail);
        String title = getIntent().getStringExtra("title");
        // Without a "title" extra the page falls back to "优化详情".
        titleBar(TextUtils.isEmpty(title) ? "优化详情" : title);
        ll_optimize_detail = (LinearLayout) findViewById(R.id.ll_optimize_detail);
        LoadingManager.show(self);
        // The id is read as a long extra and sent as its decimal string. When the extra is absent
        // it is 0 and sent as "0".
        OrderDetailActivity.requestDetail(String.valueOf(getIntent().getLongExtra("schemeId", 0)), "", "", "",
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String content) {
                        super.onSuccess(response, content);
                        org.json.JSONObject result;
                        try {
                            result = new org.json.JSONObject(content);
                        } catch (org.json.JSONException e) {
                            // An answer that is not JSON shows the generic problem_01 toast and
                            // adds nothing.
                            ShowShortToast(R.string.problem_01);
                            return;
                        }
                        // A missing "code" falls back to -1, so it is handled like any non-zero
                        // code: the server's "msg" is shown.
                        if (result.optInt("code", -1) != 0) {
                            ShowShortToast(result.optString("msg"));
                            return;
                        }
                        OrderDetailData data = OrderDetailData.fromJson(result.optString("data"));
                        // When fromJson gives null, nothing is added and no message is shown, so
                        // the page stays empty.
                        if (data != null) {
                            ll_optimize_detail.addView(new OrderDetailPages(self, data).createNumberView());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Hides the indicator shown before the request.
                        LoadingManager.dismiss();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
