/*
 * Takes "username" and "id" from the intent and asks for a new password twice. submit checks the
 * password with Utility.verifyPassword and then checks that the two entries match. It sends
 * username, id and newpw with command 1033. A reply with code 0 closes the screen with RESULT_OK.
 * Any other reply or error shows a message and leaves the form for another try.
 */
package com.obbetor.jdd.frm.yhzx;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of finding a forgotten login password: the new password, twice, sent for the account
 * whose SMS code was checked (extras "username", "mobile", "id"; command 1033). RESULT_OK once it
 * is changed.
 */
public class SetNewPwdActivity extends BaseToolbarActivity {

    private EditText et_new_pwd;
    private EditText et_new_pwd_confirm;
    private String username;
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pwd);
        titleBar("设置新密码");
        username = getIntent().getStringExtra("username");
        // When the "id" extra is absent, the value 0 is sent.
        id = getIntent().getLongExtra("id", 0);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_pwd_confirm = (EditText) findViewById(R.id.et_new_pwd_confirm);
        Button btn_new_pwd_submit = (Button) findViewById(R.id.btn_new_pwd_submit);
        btn_new_pwd_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The text is not trimmed, so leading or trailing spaces become part of the password.
        String password = et_new_pwd.getText().toString();
        Utility.PasswordVerificationResult check = Utility.verifyPassword(password);
        // The rule check comes first, and its message is shown on the field. The confirm field is
        // compared only when the rules pass.
        if (!Utility.PasswordVerificationResult.OK.equals(check)) {
            et_new_pwd.setError(check.getErrorMessage());
            return;
        }
        // The comparison is exact, so "abc123" and "abc123 " count as different.
        if (!password.equals(et_new_pwd_confirm.getText().toString())) {
            ShowShortToast(R.string.password_and_confirm_password_no_match);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("id", id);
            json.put("newpw", password);
        } catch (JSONException e) {
            return;
        }
        LoadingManager.show(self);
        // The request is posted to the user endpoint with command 1033. The loading dialog shown
        // above is closed in onComplete.
        HttpClient.post("https://user-api.lottery.example/user/public/securityMobileHandler.do", "1033", json.toString(),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String content) {
                        super.onSuccess(response, content);
                        try {
                            JSONObject result = new JSONObject(content);
                            if (result.optInt("code", -1) == 0) {
                                // RESULT_OK is set only for code 0. Without "code" the reply reads
                                // as -1 and shows the server message.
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
                        // A failed request keeps the screen open, so the user can submit again
                        // without re-entering the password.
                        ShowShortToast(R.string.problem_01);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The dialog is dismissed here, once per request, whatever the outcome.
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
