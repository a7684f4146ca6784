/*
 * Registers a phone number and password with command 100, then passes the same phone and password
 * to PhoneVerificationActivity for a result. Only when that screen returns RESULT_OK does this one
 * open the redirect page, if there is one, report RESULT_OK and close; any other result leaves the
 * form as it was. The `running` flag blocks a second request while the first is still in flight.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.widget.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quick registration from a web page: a phone number and a password, registered (100) and then
 * verified by SMS on the phone screen, which also logs the user in. Afterwards the page named by
 * "key_params" (an address) opens, and the caller gets RESULT_OK.
 */
public class FastRegisterActivity extends BaseToolbarActivity {

    /**
     * Request code that onActivityResult matches to recognise the verification screen's answer.
     */
    private static final int REQUEST_PHONE_VERIFICATION = 1;

    private EditText et_fast_phone;
    private EditText et_fast_pwd;
    /**
     * The page address from the "key_params" extra. It may be null or empty, and then nothing
     * opens after verification.
     */
    private String redirectUrl;
    /**
     * Set when a request is about to be built and cleared in that request's onComplete; taps in
     * between return early.
     */
    private boolean running;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_register);
        titleBar("快速注册");
        redirectUrl = getIntent().getStringExtra("key_params");
        et_fast_phone = (EditText) findViewById(R.id.et_fast_phone);
        et_fast_pwd = (EditText) findViewById(R.id.et_fast_pwd);
        Button btn_fast_register = (Button) findViewById(R.id.btn_fast_register);
        btn_fast_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(self, v);
                register();
            }
        });
    }

    private void register() {
        // The phone number is trimmed but the password is not, so spaces typed in the password are
        // kept and sent.
        final String phone = et_fast_phone.getText().toString().trim();
        final String password = et_fast_pwd.getText().toString();
        Utility.PhoneNumberVerificationCode phoneCheck = Utility.verifyPhoneNumber(phone);
        // The phone is checked before the password, so only the first failing check's message is
        // toasted.
        if (!Utility.PhoneNumberVerificationCode.OK.equals(phoneCheck)) {
            ShowShortToast(phoneCheck.getErrorMessage());
            return;
        }
        Utility.PasswordVerificationResult passwordCheck = Utility.verifyPassword(password);
        if (!Utility.PasswordVerificationResult.OK.equals(passwordCheck)) {
            ShowShortToast(passwordCheck.getErrorMessage());
            return;
        }
        // Checked after validation, so invalid input still gets its message while a request is
        // pending.
        if (running) {
            return;
        }
        running = true;
        JSONObject params = new JSONObject();
        try {
            params.put("Name", phone);
            params.put("Pw", password);
            // Registype is the phone-registration value, sent as a string, and CmdID carries the
            // page index from GlobalState.
            params.put("Registype", String.valueOf(RegisterActivity.RegisterType.TYPE_PHONE.getValue()));
            params.put("CmdID", GlobalState.getInstance().getPageIndex());
        } catch (JSONException e) {
            return;
        }
        LoadingManager.show(self);
        HttpClient.post("https://user-api.example/user/public/securityMobileHandler.do", "100", params.toString(),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String content) {
                        super.onSuccess(response, content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // A missing code counts as -1, a failure. On 0 the SMS step starts
                            // with the same phone and password, the gift source and logtype 1.
                            if (json.optInt("code", -1) == 0) {
                                Intent intent = new Intent(self, PhoneVerificationActivity.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("password", password);
                                intent.putExtra("source", RegisterActivity.REGISTER_SOURCE_GIFT);
                                intent.putExtra("logtype", 1);
                                // Started for a result, so onActivityResult can end this flow once
                                // verification succeeds.
                                startActivityForResult(intent, REQUEST_PHONE_VERIFICATION);
                            } else {
                                ShowShortToast(json.optString("msg"));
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
                        // Cleared when the request completes, so the next tap can send again.
                        running = false;
                        LoadingManager.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled verification are ignored, and the filled-in form
        // stays as it was.
        if (requestCode == REQUEST_PHONE_VERIFICATION && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(redirectUrl)) {
                // The web page is started before this screen finishes, so it opens on top of the
                // caller that receives RESULT_OK.
                WebPageActivity.navigate(self, "", redirectUrl, new WebPageActivity.NoActionBackClickListener());
            }
            setResult(RESULT_OK);
            finish();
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
