/*
 * Logs in with the "phone" and "password" extras through LoginManager, and this activity receives
 * the outcome as a login listener. When login reports 1, it requests an SMS code for the phone
 * (command 103) and starts a 60-second countdown on the resend button. The user then types the
 * code, and bindPhone sends it with command 104. On success it stores the masked phone and the
 * bound flag in GlobalState and closes with RESULT_OK. The listener is added in onCreate and
 * removed in onDestroy, which also cancels any running countdown.
 */
package com.obbetor.jdd.frm.yhzx;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.obbetor.jdd.push.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of registering by phone: logs the new account in (extras "phone", "password"), has
 * an SMS code sent to the phone (103) and binds the phone with it (104). RESULT_OK once the phone
 * is bound; the user stays logged in.
 */
public class PhoneVerificationActivity extends BaseToolbarActivity implements View.OnClickListener, LoginManager.LoginListener {

    /**
     * Both commands post to this one endpoint: "103" requests the code and "104" binds the phone.
     */
    private static final String URL = "https://user-api.example/user/public/securityMobileHandler.do";

    private String phone;
    private String password;
    private EditText code_text;
    private TextView code_again_btn;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        titleBar("验证手机");
        // bindPhone masks this value with substring(0, 3) and substring(length - 3), so it needs
        // at least three characters.
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        TextView tv_verify_phone = (TextView) findViewById(R.id.tv_verify_phone);
        tv_verify_phone.setText("验证码将发送至手机：" + phone);
        code_text = (EditText) findViewById(R.id.code_text);
        code_again_btn = (TextView) findViewById(R.id.code_again_btn);
        Button code_next_btn = (Button) findViewById(R.id.code_next_btn);
        code_again_btn.setOnClickListener(this);
        code_next_btn.setOnClickListener(this);
        // The resend button starts disabled. It is enabled again only when a send fails or when
        // the countdown finishes.
        code_again_btn.setEnabled(false);
        // The listener is registered before the login call so that onLoginStart and
        // onLoginFinished reach this screen.
        LoginManager.getInstance().addListener(this);
        JSONObject params = new JSONObject();
        try {
            params.put("name", phone);
            params.put("pw", password);
            params.put("usertype", "1");
        } catch (JSONException e) {
            // If the JSON cannot be built, no login starts, so no code is ever requested.
            return;
        }
        LoginManager.getInstance().loginWithUserData(params, false, 1);
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().removeListener(this);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLoginStart(String usertype, int type) {
        LoadingManager.show(self);
    }

    @Override
    public void onLoginFinished(String usertype, int result, String message, int type) {
        LoadingManager.dismiss();
        // A code is requested only after login reports 1. Any other result shows the server
        // message, or the generic text when it is empty, and closes the screen.
        if (result == 1) {
            sendCode();
        } else {
            ShowShortToast(TextUtils.isEmpty(message) ? getString(R.string.problem_01) : message);
            finish();
        }
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_again_btn:
                sendCode();
                break;
            case R.id.code_next_btn:
                // The trimmed text must be exactly six characters, so "12345" or "1234567" is
                // refused. The characters themselves are not checked to be digits.
                String code = code_text.getText().toString().trim();
                if (code.length() != 6) {
                    ShowShortToast("请输入正确的验证码");
                } else {
                    bindPhone(code);
                }
                break;
            default:
                break;
        }
    }

    private void sendCode() {
        JSONObject json = new JSONObject();
        try {
            json.put("Mobile", phone);
            json.put("OldMobile", "");
        } catch (JSONException e) {
            return;
        }
        // The button is disabled while the request runs so another tap cannot send a second code.
        // Each failure path re-enables it, while success leaves it off until the countdown ends.
        code_again_btn.setEnabled(false);
        HttpClient.post(URL, "103", json.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject result = new JSONObject(content);
                    // Only code 0 counts as sent. A reply without "code" reads as -1 and is
                    // treated as a failure.
                    if (result.optInt("code", -1) == 0) {
                        startCountdown();
                        return;
                    }
                    ShowShortToast(result.optString("msg"));
                } catch (JSONException e) {
                    ShowShortToast(R.string.problem_01);
                }
                code_again_btn.setEnabled(true);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                ShowShortToast(R.string.problem_01);
                code_again_btn.setEnabled(true);
            }
        });
    }

    /** The resend button wakes up after 60 seconds. */
    private void startCountdown() {
        // Cancelling the earlier timer keeps two countdowns from writing to the same label.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the seconds, so 45300 ms left shows "45秒后重新获取".
                code_again_btn.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                code_again_btn.setText("重新获取");
                code_again_btn.setEnabled(true);
            }
        }.start();
    }

    private void bindPhone(String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("PhoneCode", code);
        } catch (JSONException e) {
            return;
        }
        // The loading dialog shown here is dismissed in onComplete.
        LoadingManager.show(self);
        HttpClient.post(URL, "104", json.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject result = new JSONObject(content);
                    if (result.optInt("code", -1) == 0) {
                        // Only a masked form is kept, for example "13812345678" becomes
                        // "138***678".
                        GlobalState.getInstance().setMobile(phone.substring(0, 3) + "***" + phone.substring(phone.length() - 3));
                        GlobalState.getInstance().setMobileBound(true);
                        // The caller gets RESULT_OK, and the login from onCreate stays in place.
                        setResult(RESULT_OK);
                        finish();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes without calling setResult, so the caller sees RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
