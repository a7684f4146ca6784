package com.obbetor.jdd.frm.yhzx.orderdetail;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.KeyValueLinearLayout;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;

/**
 * 票面详情 of an order (extra "schemeId"): each ticket of the bet with whether the shop has printed
 * it, and the shop that holds the tickets.
 */
public class TicketDetailActivity extends BaseToolbarActivity {

    private LinearLayout ll_ticket_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        titleBar("票面详情");
        ll_ticket_detail = (LinearLayout) findViewById(R.id.ll_ticket_detail);
        LoadingManager.show(self);
        OrderDetailActivity.requestDetail(String.valueOf(getIntent().getLongExtra("schemeId", 0)), "", "", "",
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String content) {
                        super.onSuccess(response, content);
                        org.json.JSONObject result;
                        try {
                            result = new org.json.JSONObject(content);
                        } catch (org.json.JSONException e) {
                            ShowShortToast(R.string.problem_01);
                            return;
                        }
                        if (result.optInt("code", -1) != 0) {
                            ShowShortToast(result.optString("msg"));
                            return;
                        }
                        show(OrderDetailData.fromJson(result.optString("data")));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LoadingManager.dismiss();
                    }
                });
    }

    private void show(OrderDetailData data) {
        if (data == null) {
            return;
        }
        boolean printed = data.canShowTicket();
        KeyValueLinearLayout.Builder builder = new KeyValueLinearLayout.Builder(self);
        if (data.lotteryNumber != null && data.lotteryNumber.items != null) {
            for (int i = 0; i < data.lotteryNumber.items.size(); i++) {
                JSONObject item = data.lotteryNumber.items.getJSONObject(i);
                String number = item.containsKey("ColorNumber") ? item.getString("ColorNumber") : item.getString("LotNumber");
                String state = printed ? "<br><font color='#e54042'>已出票 " + data.shop.printTime + "</font>" : "<br>等待出票";
                builder.addItem("第" + (i + 1) + "张", Html.fromHtml((number == null ? "" : number) + state));
            }
        }
        ll_ticket_detail.addView(builder.build());
        if (data.shop != null && !TextUtils.isEmpty(data.shop.shopNo)) {
            TextView shop = new TextView(self);
            shop.setText("出票点：" + data.shop.shopNo + "  " + (data.shop.address == null ? "" : data.shop.address));
            int pad = getResources().getDimensionPixelSize(R.dimen.order_detail_padding_left_right);
            shop.setPadding(pad, pad, pad, pad);
            ll_ticket_detail.addView(shop);
        }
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
