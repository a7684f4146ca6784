/*
 * Shows the bound bank card and the available balance from GlobalState and validates the amount
 * and withdraw password entered. It then asks the trade server to open a withdrawal with command
 * 1090. The DistillID from the reply goes to WithDrawalDetailActivity inside a SerializableMap,
 * which is started for a result. When that screen returns RESULT_OK, the account data is refreshed
 * and this screen also closes with RESULT_OK. The balance label is filled in onResume so it
 * follows GlobalState after returning from other screens.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.push.ListenerRegistry;
import com.obbetor.jdd.util.SerializableMap;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.widget.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 提款: an amount taken from the balance to the bound bank card, with the pay (withdraw) password.
 * The server opens the withdrawal (1090) and the detail screen shows it, where "完成" submits it.
 * RESULT_OK when the withdrawal was submitted.
 */
public class WithDrawalActivity extends BaseToolbarActivity implements View.OnClickListener {

    /**
     * This request code lets onActivityResult tell the detail screen's answer apart from any other
     * result.
     */
    private static final int REQUEST_DETAIL = 1;

    private TextView tv_withdraw_balance;
    private EditText et_withdraw_money;
    private EditText et_withdraw_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        titleBar("提款");
        tv_withdraw_balance = (TextView) findViewById(R.id.tv_withdraw_balance);
        TextView tv_withdraw_bank = (TextView) findViewById(R.id.tv_withdraw_bank);
        et_withdraw_money = (EditText) findViewById(R.id.et_withdraw_money);
        et_withdraw_pwd = (EditText) findViewById(R.id.et_withdraw_pwd);
        Button btn_withdraw_submit = (Button) findViewById(R.id.btn_withdraw_submit);
        TextView tv_withdraw_forget_pwd = (TextView) findViewById(R.id.tv_withdraw_forget_pwd);
        // getBankCard must not be null. Cards longer than four characters show only the last four,
        // for example "6222021234567890" gives "(尾号7890)". Shorter ones are shown whole.
        String card = GlobalState.getInstance().getBankCard();
        tv_withdraw_bank.setText(GlobalState.getInstance().getBankName()
                + (card.length() > 4 ? "(尾号" + card.substring(card.length() - 4) + ")" : card));
        btn_withdraw_submit.setOnClickListener(this);
        tv_withdraw_forget_pwd.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_withdraw_balance.setText("可提款金额：" + GlobalState.getInstance().getBalance() + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw_submit:
                // The keyboard is hidden before validation runs.
                KeyboardUtil.hideSoftInput(self, v);
                submit();
                break;
            case R.id.tv_withdraw_forget_pwd: {
                Intent intent = new Intent(self, ResetWithdrawPasswordVerifyUserActivity.class);
                // The extra tells the reset-password flow that it was started from the withdrawal
                // screen.
                intent.putExtra(ResetWithdrawPasswordNewPassword.sCallingActivity,
                        ResetWithdrawPasswordNewPassword.CALLING_ACTIVITY_WITHDRAW);
                startActivity(intent);
            }
                break;
            default:
                break;
        }
    }

    private void submit() {
        String money = et_withdraw_money.getText().toString().trim();
        double amount = Utility.toDouble(money);
        // Empty text, or text whose parsed value is zero or less, is refused.
        if (TextUtils.isEmpty(money) || amount <= 0) {
            et_withdraw_money.setError("请输入提款金额");
            return;
        }
        // Commas in the balance are removed before parsing, so "1,234.50" reads as 1234.50. In
        // that case 1234.51 is refused, while exactly 1234.50 is allowed.
        if (amount > Utility.toDouble(GlobalState.getInstance().getBalance().replace(",", ""))) {
            et_withdraw_money.setError("提款金额不能大于账户余额");
            return;
        }
        String password = et_withdraw_pwd.getText().toString();
        // The withdraw password goes through the same rule check as the login password before
        // anything is sent.
        Utility.PasswordVerificationResult check = Utility.verifyPassword(password);
        if (!Utility.PasswordVerificationResult.OK.equals(check)) {
            et_withdraw_pwd.setError(check.getErrorMessage());
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // The trimmed text is sent, not the parsed double, so "100.50" goes as typed.
            json.put("money", money);
            json.put("pwd", password);
        } catch (JSONException e) {
            return;
        }
        LoadingManager.show(self);
        HttpClient.request("https://trade-api.example/trade/public/securityApiHandler.do", "1090", json.toString(),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String content) {
                        super.onSuccess(response, content);
                        try {
                            JSONObject result = new JSONObject(content);
                            if (result.optInt("code", -1) == 0) {
                                Map<String, Object> info = new HashMap<String, Object>();
                                // A missing "data" object throws and shows the generic message. A
                                // missing DistillID inside it becomes an empty string.
                                info.put("DistillID", result.getJSONObject("data").optString("DistillID"));
                                // The isFromTX flag is passed to the detail screen along with the
                                // id.
                                info.put("isFromTX", true);
                                SerializableMap map = new SerializableMap();
                                map.setMap(info);
                                Intent intent = new Intent(self, WithDrawalDetailActivity.class);
                                intent.putExtra("withdraw_info", map);
                                // The detail screen decides the outcome. This screen waits for its
                                // result in onActivityResult.
                                startActivityForResult(intent, REQUEST_DETAIL);
                            } else {
                                ShowShortToast(result.optString("msg"));
                            }
                        } catch (JSONException e) {
                            ShowShortToast(R.string.problem_01);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        ShowShortToast(R.string.problem_01);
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
        // Any other result leaves this screen open, for example when the user backs out of the
        // detail screen.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            // The balance went down: the account data is read again for the screens behind.
            ListenerRegistry.getInstance().refresh(null, true);
            // The caller gets RESULT_OK only after the detail screen reports success.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing by the home arrow sets no result, so the caller sees RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
