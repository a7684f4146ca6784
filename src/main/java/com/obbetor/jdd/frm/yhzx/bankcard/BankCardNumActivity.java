/*
 * Checks the two inputs, then sends them as JSON {bankName, bankCard} with command 1093 while a
 * loading indicator is shown. On code 0 it writes the card and the returned status into
 * GlobalState, may open the withdrawal screen, and closes. Any other answer shows the server's
 * message and keeps the page open so the user can try again.
 */
package com.obbetor.jdd.frm.yhzx.bankcard;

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
import com.obbetor.jdd.frm.yhzx.WithDrawalActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.widget.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a bank card in the verified real name: the bank and the card number (command 1093). When
 * opened from the withdrawal steps ("from" UserCenterFragment) the withdrawal screen follows.
 */
public class BankCardNumActivity extends BaseToolbarActivity {

    private EditText et_bank_name;
    private EditText et_bank_card;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_num);
        titleBar("绑定银行卡");
        from = getIntent().getStringExtra("from");
        TextView tv_bank_holder = (TextView) findViewById(R.id.tv_bank_holder);
        tv_bank_holder.setText("持卡人：" + GlobalState.getInstance().getRealName());
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);
        et_bank_card = (EditText) findViewById(R.id.et_bank_card);
        Button btn_bank_card_submit = (Button) findViewById(R.id.btn_bank_card_submit);
        btn_bank_card_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before checking, so an error set on a field is not covered by
                // it.
                KeyboardUtil.hideSoftInput(self, v);
                submit();
            }
        });
    }

    private void submit() {
        final String bankName = et_bank_name.getText().toString().trim();
        // Removes only spaces, so grouped input such as "6222 0212 3456 7890" becomes 16 digits.
        // Dashes or other separators stay and fail the digit check.
        final String bankCard = et_bank_card.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(bankName)) {
            et_bank_name.setError("请输入开户银行");
            return;
        }
        // matches tests the whole string, so the number must be made only of digits, 16 to 19 of
        // them.
        if (!bankCard.matches("\\d{16,19}")) {
            et_bank_card.setError("请输入16到19位银行卡号");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("bankName", bankName);
            json.put("bankCard", bankCard);
        } catch (JSONException e) {
            // This returns before the loading indicator is shown, so nothing is left showing.
            return;
        }
        // Shown only after both checks pass, so the early returns above never leave the indicator
        // on screen.
        LoadingManager.show(self);
        HttpClient.request("https://trade-api.example/trade/public/securityApiHandler.do", "1093", json.toString(),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String content) {
                        super.onSuccess(response, content);
                        try {
                            JSONObject result = new JSONObject(content);
                            // An answer with no "code" falls back to -1 and is treated as a
                            // failure.
                            if (result.optInt("code", -1) == 0) {
                                GlobalState gs = GlobalState.getInstance();
                                gs.setBankName(bankName);
                                gs.setBankCard(bankCard);
                                gs.setBankBound(1);
                                // When "data" has no bankstatus, the status is 1. When there is no
                                // "data" object, getJSONObject throws, and the catch below shows
                                // the generic problem_01 toast.
                                gs.setBankCardStatus(result.getJSONObject("data").optInt("bankstatus", 1));
                                ShowShortToast("银行卡绑定成功");
                                // Goes on to withdrawal only when the page was opened from the
                                // user centre and the card is usable at once (status 1). A card
                                // under review or refused stops here.
                                if ("UserCenterFragment".equals(from) && gs.getBankCardStatus() == 1) {
                                    Intent intent = new Intent(self, WithDrawalActivity.class);
                                    intent.putExtra("from", from);
                                    startActivity(intent);
                                }
                                // Closes on every success, so pressing back from the withdrawal
                                // screen does not return to this form.
                                finish();
                            } else {
                                // optString gives an empty string when the answer has no "msg".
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
                        // Hides the indicator that was shown just before the request.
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
