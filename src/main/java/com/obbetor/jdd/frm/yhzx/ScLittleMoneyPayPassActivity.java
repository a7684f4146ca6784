/*
 * Screen for the small-amount no-password payment setting. A switch image shows whether the
 * setting is on and, when it is, a row with the per-payment limit that opens ScMoneyListActivity
 * to pick a new amount. State comes from a ScPayPassState.DataBean passed as the "data" extra and
 * is rendered by getData on every resume. A tap on the switch and an amount returned from the
 * picker both go through updatePaypass, which posts to the trade API. On success it writes the
 * change into dataBean and calls getData again, so the views change only after the server accepts.
 */
package com.obbetor.jdd.frm.yhzx;

import com.alibaba.fastjson.JSON;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.ResultBean;
import com.obbetor.jdd.bean.ScPayPassState;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.util.sql.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小额免密页面
 */

public class ScLittleMoneyPayPassActivity extends BaseToolbarActivity implements View.OnClickListener {

    private ImageView iv_pass_open;
    private TextView tv_money;
    /**
     * Source of state for all the views; if the extra is absent it is null, and getData shows
     * nothing.
     */
    private ScPayPassState.DataBean dataBean;
    private LinearLayout ll_money_edit;

    /**
     * Request code for the amount picker, matched in onActivityResult.
     */
    public static int SCLITTLEMONEY = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_little_paypass);
        dataBean = (ScPayPassState.DataBean) getIntent().getSerializableExtra("data");
        titleBar("小额免密支付");
        InitView();
    }

    private void InitView() {
        ll_money_edit = findViewById(R.id.ll_money_edit);
        tv_money = findViewById(R.id.tv_money);
        iv_pass_open = findViewById(R.id.iv_pass_open);

        iv_pass_open.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger-up event triggers a toggle, and returning true consumes the
                // whole gesture. The selected state is not flipped here, so checkSelectState still
                // sees the old state; the switch changes only when getData runs after a successful
                // request.
                if(MotionEvent.ACTION_UP == motionEvent.getAction()){
                    UserDao.getInstance(self).addAction(110519,"");
                    updatePaypass(-1);
                    checkSelectState();
                }
                return true;
            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        if(dataBean == null)return;
        // Shows the stored limit followed by the per-payment unit.
        tv_money.setText(dataBean.getNoPayPwdLittleMoney() + "元/笔");
        iv_pass_open.setSelected(dataBean.isIsOpenLittleNoPayPwd());
        checkSelectState();
        // The limit row is clickable only while the setting is on; passing null removes the
        // listener when it is off.
        ll_money_edit.setOnClickListener(dataBean.isIsOpenLittleNoPayPwd() ? this : null);
    }

    private void checkSelectState() {
        if (iv_pass_open.isSelected()) {
            ll_money_edit.setVisibility(View.VISIBLE);
        } else {
            ll_money_edit.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_money_edit:
                UserDao.getInstance(self).addAction(110520,"");
                Intent intent = new Intent(self, ScMoneyListActivity.class);
                intent.putExtra("money", dataBean.getNoPayPwdLittleMoney());
                startActivityForResult(intent, SCLITTLEMONEY);
                break;
        }
    }

    /**
     * A money value above 0 sets that limit (type 3, operate 1); any other value toggles the
     * setting (type 2, freemoney 0). For example, with the switch shown selected, operate is 0.
     * After success, dataBean's open flag becomes false, and getData deselects the switch and
     * hides the row.
     */
    private void updatePaypass(final int money) {
        JSONObject json = new JSONObject();
        try {
            if (money > 0) {
                json.put("type", 3);
                json.put("freemoney", money);
                json.put("operate", 1);
            } else {
                json.put("type", 2);
                //如果是取消 checkstate是已开通  所以要取反
                json.put("operate", iv_pass_open.isSelected() ? 0 : 1);
                json.put("freemoney", 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingManager.show(self);
        HttpClient.post("https://trade-api.lottery.example/trade/public/securityApiHandler.do","1627", json.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response, Object obj) {
                handleResponse(response, JSON.parseObject((String) obj, ResultBean.class));
            }

            public void handleResponse(HttpResponse response, ResultBean obj) {
                super.onSuccess(response, obj);
                // Success here is code 0, read from a ResultBean parsed with fastjson; a null bean
                // falls to the error branch.
                if (obj != null && obj.getCode() == 0) {
                    if (money < 0)
                        dataBean.setIsOpenLittleNoPayPwd(!iv_pass_open.isSelected());
                    // When the chained request to 100 is fired, getData below still runs at once
                    // with the toggled flag and the old limit. The chained request's own success
                    // then stores 100 and refreshes again.
                    if(money < 0 && dataBean.getNoPayPwdLittleMoney() <= 0) {
                        //如果打开或关闭免密支付并且金额小于等于0 那么就会默认请求把金额修改为100的接口
                        updatePaypass(100);
                    } else if(money > 0){
                        dataBean.setNoPayPwdLittleMoney(money);
                    }
                    getData();
                } else {
                    // A generic string is used when there is no server message to show.
                    if (obj == null || TextUtils.isEmpty(obj.getMsg())) {
                        ShowShortToast(R.string.problem_01);
                    } else {
                        ShowShortToast(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String error_msg) {
                super.onFail(statusCode, error_msg);
                if (!TextUtils.isEmpty(error_msg)) {
                    ShowShortToast(error_msg);
                } else {
                    ShowShortToast(R.string.problem_01);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SCLITTLEMONEY) {
                if (data != null) {
                    // The -1 default means no amount came back. Only a positive amount that
                    // differs from the current limit sends a request, so picking the same value
                    // does nothing.
                    int money = data.getIntExtra("money", -1);
                    if (money > 0 && dataBean.getNoPayPwdLittleMoney() != money) {
                        updatePaypass(money);
                    }
                }
            }
        }
    }
}
