/*
 * A login screen that checks a name and password and passes them to the shared LoginManager. The
 * manager reports progress through the LoginListener callbacks, which are registered in onCreate
 * and removed in onDestroy. The loading indicator follows those callbacks, and a finish with
 * result 1 ends the screen with RESULT_OK. Register and forgot-password open other screens for a
 * result: a return from registering is judged by GlobalState, and a successful reset only clears
 * the password field. The source extra picks the register screen's source and decides whether the
 * web game's login flag is cleared when this screen goes away.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.fragment.frm.ReChangeWayFragment;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.widget.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in with a user name (or bound phone) and password through LoginManager. Ends with RESULT_OK
 * once logged in, also when the user registered from here instead. Extras: "source" (1 gift, 2
 * login, 3 a web game, whose login flag is cleared on leaving) and "from_tag".
 */
public class LoginActivity extends BaseToolbarActivity implements View.OnClickListener, LoginManager.LoginListener {

    /**
     * Request codes that onActivityResult uses to tell the register and password-reset screens
     * apart.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_FIND_PASSWORD = 2;

    private EditText et_login_name;
    private EditText et_login_pwd;
    /**
     * The "source" extra, 0 when absent; here only the game value changes behaviour.
     */
    private int source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        titleBar("登录");
        source = getIntent().getIntExtra("source", 0);
        et_login_name = (EditText) findViewById(R.id.et_login_name);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        TextView tv_register = (TextView) findViewById(R.id.tv_register);
        TextView tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        TextView tv_wx_login = (TextView) findViewById(R.id.tv_wx_login);
        btn_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        tv_wx_login.setOnClickListener(this);
        // Paired with removeListener in onDestroy, so the manager stops calling back into this
        // screen once it is destroyed.
        LoginManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().removeListener(this);
        // Dismisses any indicator that a still-running login left up, since its finish callback no
        // longer reaches this screen after removeListener.
        LoadingManager.dismiss();
        if (source == RegisterActivity.REGISTER_SOURCE_GAME) {
            // A web game starts one login at a time; it may start the next once this one is gone.
            AppContext.getInstance().loginActive = false;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                KeyboardUtil.hideSoftInput(self, v);
                login();
                break;
            case R.id.tv_register: {
                Intent intent = new Intent(self, RegisterActivity.class);
                // The game source is passed on as it is; every other source becomes the login
                // source for the register screen.
                intent.putExtra("source", source == RegisterActivity.REGISTER_SOURCE_GAME
                        ? RegisterActivity.REGISTER_SOURCE_GAME : RegisterActivity.REGISTER_SOURCE_LOGIN);
                startActivityForResult(intent, REQUEST_REGISTER);
            }
                break;
            case R.id.tv_forget_pwd:
                askPhoneForPassword();
                break;
            case R.id.tv_wx_login:
                // WeChat signs the user in through its own app, which must be installed.
                if (!ReChangeWayFragment.isWXAppInstalledAndSupported(self)) {
                    ShowShortToast("微信客户端未安装！");
                }
                break;
            default:
                break;
        }
    }

    private void login() {
        // The name is trimmed but the password is kept exactly as typed.
        String name = et_login_name.getText().toString().trim();
        String password = et_login_pwd.getText().toString();
        // The empty-name check comes first, so a blank form reports the name and never reaches the
        // password check.
        if (TextUtils.isEmpty(name)) {
            ShowShortToast(R.string.user_name_cannot_be_empty);
            return;
        }
        Utility.PasswordVerificationResult result = Utility.verifyPassword(password);
        if (!Utility.PasswordVerificationResult.OK.equals(result)) {
            ShowShortToast(result.getErrorMessage());
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("name", name);
            params.put("pw", password);
            // "1" is the name-and-password user type.
            params.put("usertype", "1");
        } catch (JSONException e) {
            return;
        }
        // Nothing else happens here; the outcome comes back through onLoginStart and
        // onLoginFinished.
        LoginManager.getInstance().loginWithUserData(params, false, 1);
    }

    /**
     * Forgotten password: the account is the name typed above; the bound phone is asked for, the
     * server sends it a code (1031) and the code screen takes over.
     */
    private void askPhoneForPassword() {
        // The account comes from the name field, so a blank name stops the flow before the dialog
        // opens.
        final String name = et_login_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ShowShortToast("请先输入用户名");
            return;
        }
        new MaterialDialog.Builder(self)
                .title("找回密码")
                .content("请输入账户绑定的手机号码")
                .inputType(InputType.TYPE_CLASS_PHONE)
                .input("手机号码", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String mobile = input.toString().trim();
                        // An invalid number only shows its error message, and no code is
                        // requested.
                        Utility.PhoneNumberVerificationCode code = Utility.verifyPhoneNumber(mobile);
                        if (!Utility.PhoneNumberVerificationCode.OK.equals(code)) {
                            ShowShortToast(code.getErrorMessage());
                            return;
                        }
                        sendFindPasswordCode(name, mobile);
                    }
                })
                .negativeText("取消")
                .show();
    }

    private void sendFindPasswordCode(final String name, final String mobile) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", name);
            json.put("mobile", mobile);
            json.put("id", 0);
        } catch (JSONException e) {
            return;
        }
        LoadingManager.show(self);
        HttpClient.post("https://user-api.lottery.example/user/public/securityMobileHandler.do", "1031", json.toString(),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String content) {
                        super.onSuccess(response, content);
                        try {
                            JSONObject result = new JSONObject(content);
                            // A missing code reads as -1 and counts as a failure, which shows the
                            // server's msg.
                            if (result.optInt("code", -1) == 0) {
                                // The answer names the account the code was sent for.
                                long id = result.optJSONObject("data") == null ? 0 : result.optJSONObject("data").optLong("id");
                                Intent intent = new Intent(self, VerificationCodeActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("mobile", mobile);
                                // The id is 0 when data is absent or has no id, and it is passed
                                // on as 0 along with the name and mobile.
                                intent.putExtra("id", id);
                                startActivityForResult(intent, REQUEST_FIND_PASSWORD);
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
        if (requestCode == REQUEST_REGISTER) {
            // Registering logs the new user in, whatever the register screen reports back.
            if (GlobalState.getInstance().isComplete()) {
                // With an incomplete login state the screen stays open, so a registration that was
                // abandoned returns the user to this form.
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == REQUEST_FIND_PASSWORD && resultCode == RESULT_OK) {
            // A reset leaves the old password useless, so the field is emptied and the user must
            // type the new one.
            et_login_pwd.setText("");
            ShowShortToast("密码已重置，请用新密码登录");
        }
    }

    @Override
    public void onLoginStart(String usertype, int type) {
        // Shown for every login start the manager reports, whatever its usertype or type.
        LoadingManager.show(self);
    }

    @Override
    public void onLoginFinished(String usertype, int result, String message, int type) {
        LoadingManager.dismiss();
        // Result 1 is the only success value here. Any other result shows the server's message, or
        // a default text when that message is empty.
        if (result == 1) {
            setResult(RESULT_OK);
            finish();
        } else if (!isFinishing()) {
            ShowShortToast(TextUtils.isEmpty(message) ? "登录失败，请重试" : message);
        }
    }

    /**
     * A logout needs no action while the login screen is open.
     */
    @Override
    public void onLogout() {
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
