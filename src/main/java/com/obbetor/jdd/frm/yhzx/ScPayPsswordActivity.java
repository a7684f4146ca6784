/*
 * Payment-password settings screen. On each resume, getData fetches the current state with request
 * 1626, stores it in scPayPassState, and setData binds the on/off switch, the small-payment limit
 * and the click listeners. Turning the password off first asks for the payment password:
 * Utility.verifyPassword checks it, then request 1628 confirms it on the server. Turning it on
 * goes straight to updatePaypass, which sends request 1627 and, on success, flips the stored flag
 * and rebinds. Listeners are attached only in setData, so the rows and switch react only after a
 * successful fetch.
 */
package com.obbetor.jdd.frm.yhzx;

import com.alibaba.fastjson.JSON;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.ResultBean;
import com.obbetor.jdd.bean.ScPayPassState;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

public class ScPayPsswordActivity extends BaseToolbarActivity implements View.OnClickListener {

    private LinearLayout ll_password_edit,ll_money_edit;
    private ImageView iv_pass_open;
    /**
     * Last server state. It is null until the first 1626 reply with code 0, replaced on each later
     * fetch, and changed locally after a successful toggle.
     */
    private ScPayPassState scPayPassState;
    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scpassword);
        titleBar("支付密码");
        InitView();
    }

    /**
     * Only looks up views. Listeners and values are set in setData once state has arrived.
     */
    private void InitView() {
        ll_password_edit = (LinearLayout) findViewById(R.id.ll_password_edit);
        iv_pass_open = (ImageView) findViewById(R.id.iv_pass_open);
        ll_money_edit= (LinearLayout) findViewById(R.id.ll_money_edit);
        tv_money = (TextView) findViewById(R.id.tv_money);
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

    /**
     * Empty input toasts an error without sending a request. Otherwise the password goes out as
     * pwd with request 1628. Code 0 triggers the toggle and closes the dialog; any other result
     * leaves the dialog open and toasts the server message or a generic string.
     */
    private void confirmPassword(final String printStr, final Dialog dialog) {
        if (TextUtils.isEmpty(printStr)) {
            ShowShortToast("支付密码不正确");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pwd",printStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post("https://trade-api.app.example/trade/public/securityApiHandler.do", "1628", jsonObject.toString(), new ResponseCallback() {
                public void handleResult(HttpResponse httpResponse, ResultBean resultBean) {
                    super.onSuccess(httpResponse, resultBean);
                    if (resultBean != null && resultBean.getCode() == 0) {
                        updatePaypass();
                        dialog.dismiss();
                    } else {
                        if (resultBean == null || TextUtils.isEmpty(resultBean.getMsg())) ShowShortToast(R.string.problem_01);
                        else ShowShortToast(resultBean.getMsg());
                    }
                }

                @Override
                public void onComplete() {
                    // No loading indicator is shown for this request, so there is nothing to
                    // dismiss here.
                    super.onComplete();

                }

                @Override
                public void onFail(int i, String s) {
                    super.onFail(i, s);
                    // Shows the failure text when present, otherwise the generic problem string.
                    if (!TextUtils.isEmpty(s)) ShowShortToast(s);
                    else ShowShortToast(R.string.problem_01);
                }

                @Override
                public void onSuccess(HttpResponse httpResponse, Object o) {
                    // fastjson parses the raw String body into a ResultBean, and handleResult,
                    // which is not a ResponseCallback override, receives the bean.
                    handleResult(httpResponse, JSON.parseObject((String) o, ResultBean.class));
                }
            });
        }
    }

    /**
     * Sends an empty JSON object with request 1626. A code 0 reply is stored and bound through
     * setData; any other reply toasts its msg or the generic string.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        LoadingManager.show(self);
        HttpClient.post("https://trade-api.app.example/trade/public/securityApiHandler.do", "1626", jsonObject.toString(), new ResponseCallback() {
            public void handleState(HttpResponse httpResponse, ScPayPassState scPayPassState) {
                super.onSuccess(httpResponse, scPayPassState);

                if (scPayPassState != null && scPayPassState.getCode() == 0) {
                    // The qualified this is needed because the parameter shadows the field of the
                    // same name.
                    ScPayPsswordActivity.this.scPayPassState = scPayPassState;
                    setData();
                } else {
                    if (scPayPassState == null || TextUtils.isEmpty(scPayPassState.getMsg())) ShowShortToast(R.string.problem_01);
                    else ShowShortToast(scPayPassState.getMsg());
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }

            @Override
            public void onFail(int i, String s) {
                super.onFail(i, s);
                if (!TextUtils.isEmpty(s)) ShowShortToast(s);
                else ShowShortToast(R.string.problem_01);
            }

            @Override
            public void onSuccess(HttpResponse httpResponse, Object o) {
                handleState(httpResponse, JSON.parseObject((String) o, ScPayPassState.class));
            }
        });
    }

    /**
     * Requires scPayPassState and its data to be non-null. The switch's selected flag mirrors
     * isOpenPayPwd, which onClick reads to choose the toggle direction. Example: a limit of 300
     * shows "300元/笔".
     */
    private void setData() {

        ll_password_edit.setOnClickListener(this);
        iv_pass_open.setOnClickListener(this);
        iv_pass_open.setSelected(scPayPassState.getData().isIsOpenPayPwd());
        tv_money.setText(scPayPassState.getData().getNoPayPwdLittleMoney()+"元/笔");
        // The limit row gets a listener only while the password is on. Passing null removes a
        // listener left over from before it was turned off.
        ll_money_edit.setOnClickListener(scPayPassState.getData().isIsOpenPayPwd()?this:null);
    }

    /**
     * A non-OK result from Utility.verifyPassword shows its message in red on the input and keeps
     * the dialog open; only OK input is sent to the server. The second callback just dismisses the
     * dialog.
     */
    private void showConfirmDialog() {
        MaterialDialogUtil.getInstance().showSecurePasswordDialog(self, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                Utility.PasswordVerificationResult rtn = Utility.verifyPassword(input.toString());
                if (!Utility.PasswordVerificationResult.OK.equals(rtn)) {
                    dialog.getInputEditText().setError(AppUtils.createRedText(rtn.getErrorMessage()));
                } else {
                    confirmPassword(input.toString(),dialog);
                }
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * With no state loaded yet, this refetches instead of toggling. Otherwise it sends type 1,
     * freemoney 0 and an operate value of 0 when the password is currently on or 1 when it is off.
     */
    private void updatePaypass() {

        if (scPayPassState==null) {
            getData();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type",1);
                jsonObject.put("operate",scPayPassState.getData().isIsOpenPayPwd()?0:1);
                jsonObject.put("freemoney",0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LoadingManager.show(self);
            HttpClient.post("https://trade-api.app.example/trade/public/securityApiHandler.do", "1627", jsonObject.toString(), new ResponseCallback() {
                public void handleResult(HttpResponse httpResponse, ResultBean resultBean) {
                    super.onSuccess(httpResponse, resultBean);
                    if (resultBean != null && resultBean.getCode() == 0) {
                        // Flips the local flag without refetching. Example: on becomes off, so
                        // setData deselects the switch and removes the limit row's listener.
                        scPayPassState.getData().setIsOpenPayPwd(!scPayPassState.getData().isIsOpenPayPwd());
                        setData();
                    } else {
                        if (resultBean == null || TextUtils.isEmpty(resultBean.getMsg())) ShowShortToast(R.string.problem_01);
                        else ShowShortToast(resultBean.getMsg());
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    LoadingManager.dismiss();

                }

                @Override
                public void onFail(int i, String s) {
                    super.onFail(i, s);
                    if (!TextUtils.isEmpty(s)) ShowShortToast(s);
                    else ShowShortToast(R.string.problem_01);
                }

                @Override
                public void onSuccess(HttpResponse httpResponse, Object o) {
                    handleResult(httpResponse, JSON.parseObject((String) o, ResultBean.class));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_password_edit:
                // Each click records an action code through UserDao before acting.
                UserDao.getInstance(self).addAction(110516, "");
                startActivity(new Intent(self, ScWithdrawPwdActivity.class));
                break;
            case R.id.iv_pass_open:
                UserDao.getInstance(self).addAction(110517, "");
                // Selected means the password is currently on. Turning it off needs the password
                // dialog, while turning it on posts the toggle directly.
                if (iv_pass_open.isSelected()) {
                    showConfirmDialog();
                } else updatePaypass();
                break;
            case R.id.ll_money_edit:
                UserDao.getInstance(self).addAction(110518,"");
                // Guard for clicks that arrive without loaded state. The row is normally clickable
                // only when state is loaded and the password is on.
                if (scPayPassState==null||scPayPassState.getData()==null) {
                    ShowShortToast("未获取到支付信息");
                } else {
                    if (scPayPassState.getData().isIsOpenPayPwd()) {
                        Intent intent = new Intent(self,ScLittleMoneyPayPassActivity.class);
                        // The whole data object is passed as the "data" extra to the limit screen.
                        intent.putExtra("data",scPayPassState.getData());
                        startActivity(intent);
                    } else ShowShortToast("请先启用支付密码");
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
