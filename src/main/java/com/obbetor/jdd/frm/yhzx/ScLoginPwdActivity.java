/*
 * Screen for changing the login password. Three password fields each have a text watcher that
 * keeps the submit button enabled only while every field holds text. They do this through the
 * isLight flags: onTextChanged sets the flag and afterTextChanged recomputes the button. On
 * submit, the click handler runs the fields through a fixed chain of checks, and only input that
 * passes all of them reaches UpdateUserSecret. UpdateUserSecret posts the old and new password as
 * JSON with request code 106, toasts the server's msg, and closes the screen when the reply's code
 * is 0.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScLoginPwdActivity extends BaseToolbarActivity {

    /**
     * Private preferences file named userNamesFile, opened in initData after the views are wired.
     */
    private SharedPreferences sp;

    /**
     * 密保问题模块
     */
    private View view_sc_loginpwd_question;
    private TextView yhzx_sc_tv_question;
    private EditText yhzx_sc_et_answer;
    private Button yhzx_sc_btn_next;

    /**
     * 更改密码模块
     */
    private View view_sc_loginpwd_change;
    private EditText yhzx_sc_et_loginpwd_old;
    private EditText yhzx_sc_et_loginpwd_new;
    private EditText yhzx_sc_et_loginpwd_confirm;
    private Button yhzx_sc_et_loginpwd_submit;

    /**
     * Read from the three fields on each submit click before validation. UpdateUserSecret sends
     * oldPw and newPw, while confirmPw is only compared with newPw.
     */
    String oldPw;
    String newPw;
    String confirmPw;

    /**
     * One flag per password field, true while that field holds at least one character.
     * isButtonLight enables submit only when all three are true.
     */
    private boolean isLight1 = false;
    private boolean isLight2 = false;
    private boolean isLight3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById there looks inside
        // it.
        setContentView(R.layout.yhzx_sc_login_pwd);
        titleBar(R.string.yhzx_sc_loginp_wd);

        initView();
        initData();
    }

    /**
     * 修改密码
     */
    private void UpdateUserSecret() {
        // Shown before the request and dismissed only in onComplete, so the indicator covers the
        // whole round trip whatever the outcome.
        LoadingManager.show(self);

        JSONObject json = new JSONObject();
        // If put throws, the exception is only logged and the request is still sent with whatever
        // keys were added.
        try {
            json.put("oldPw", oldPw);
            json.put("newPw", newPw);
        } catch (JSONException e) {
            e.printStackTrace();
        }

//将以前的用户密码修改掉
        HttpClient.post("https://user-api.app.example/user/public/securityMobileHandler.do", "106", json.toString(), new ResponseCallback() {

            public void onSuccess(HttpResponse httpResponse, String s) {
                super.onSuccess(httpResponse, s);

                // A null body skips parsing, so no toast is shown and the screen stays open.
                if (s != null) {
                    JSONObject json;
                    try {
                        // nextValue returns the first JSON value in the text, and the cast expects
                        // it to be an object. A missing msg or code makes getString or getInt
                        // throw JSONException, which is only logged.
                        json = (JSONObject) new JSONTokener(s).nextValue();

                        ShowShortToast(json.getString("msg"));
                        // Example: a reply of {"msg":"ok","code":0} toasts ok and finishes the
                        // screen. A reply of {"msg":"wrong","code":1} only toasts wrong, leaving
                        // the form open for another try.
                        if (json.getInt("code") == 0) {
                            self.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }

            @Override
            public void onFail(int i, String s) {
                // Failure runs only the base handling; nothing is toasted here.
                super.onFail(i, s);
            }

            @Override
            public void onSuccess(HttpResponse httpResponse, Object o) {
                onSuccess(httpResponse, (String) o);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        sp = self.getSharedPreferences("userNamesFile", MODE_PRIVATE);
    }

    /**
     * 初始化布局
     */
    private void initView() {

        // The question module's next button shares btn_onclick, whose switch handles only the
        // submit id.
        view_sc_loginpwd_question = findViewById(R.id.view_sc_loginpwd_question);
        yhzx_sc_tv_question = (TextView) findViewById(R.id.yhzx_sc_tv_question);
        yhzx_sc_et_answer = (EditText) findViewById(R.id.yhzx_sc_et_answer);
        yhzx_sc_btn_next = (Button) findViewById(R.id.yhzx_sc_btn_next);
        yhzx_sc_btn_next.setOnClickListener(btn_onclick);

        view_sc_loginpwd_change = findViewById(R.id.view_sc_loginpwd_change);
        yhzx_sc_et_loginpwd_old = (EditText) findViewById(R.id.yhzx_sc_et_loginpwd_old);
        // For one edit, onTextChanged runs before afterTextChanged, so the flag is already updated
        // when isButtonLight reads all three.
        yhzx_sc_et_loginpwd_old.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s))
                    isLight1 = true;
                else
                    isLight1 = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isButtonLight();
            }
        });
        // Same pattern as the old-password watcher, driving isLight2.
        yhzx_sc_et_loginpwd_new = (EditText) findViewById(R.id.yhzx_sc_et_loginpwd_new);
        yhzx_sc_et_loginpwd_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s))
                    isLight2 = true;
                else
                    isLight2 = false;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isButtonLight();
            }
        });
        // Same pattern again, driving isLight3 for the confirmation field.
        yhzx_sc_et_loginpwd_confirm = (EditText) findViewById(R.id.yhzx_sc_et_loginpwd_confirm);
        yhzx_sc_et_loginpwd_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s))
                    isLight3 = true;
                else
                    isLight3 = false;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isButtonLight();
            }
        });
        yhzx_sc_et_loginpwd_submit = (Button) findViewById(R.id.yhzx_sc_et_loginpwd_submit);
        yhzx_sc_et_loginpwd_submit.setOnClickListener(btn_onclick);
    }

    /***
     * 完成按钮高亮方法
     */
    private void isButtonLight() {
        // Example: clearing only the confirm field sets isLight3 to false, so the button turns
        // grey and is disabled. onClick therefore never sees an empty field through this button.
        // Until the first edit, the button keeps the state the layout gives it.
        if (isLight1 && isLight2 && isLight3) {
            yhzx_sc_et_loginpwd_submit.setEnabled(true);
            yhzx_sc_et_loginpwd_submit.setTextColor(getResources().getColor(
                    R.color.white));
            yhzx_sc_et_loginpwd_submit
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.ui_new_btn_yes_selector));
        } else {
            yhzx_sc_et_loginpwd_submit.setEnabled(false);
            yhzx_sc_et_loginpwd_submit.setTextColor(getResources().getColor(
                    R.color.color_gray));
            yhzx_sc_et_loginpwd_submit.setBackgroundColor(getResources()
                    .getColor(R.color.color_gray_selected));
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener btn_onclick = new View.OnClickListener() {
        // Checks run in a fixed order and stop at the first failure, which sets an error on that
        // field. The order is: a space in old, then in new, then in confirm; old length outside 6
        // to 15; new differing from confirm; new length outside 6 to 15.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yhzx_sc_et_loginpwd_submit:
                    oldPw = yhzx_sc_et_loginpwd_old.getText().toString();
                    newPw = yhzx_sc_et_loginpwd_new.getText().toString();
                    confirmPw = yhzx_sc_et_loginpwd_confirm.getText().toString();
                    // indexOf(" ") looks only for the plain space character, so other whitespace
                    // passes this check.
                    if (oldPw.indexOf(" ") >= 0) {
                        yhzx_sc_et_loginpwd_old.setError("密码中不能使用空格");
                    } else {
                        if (newPw.indexOf(" ") >= 0) {
                            yhzx_sc_et_loginpwd_new.setError("密码中不能使用空格");
                        } else {
                            if (confirmPw.indexOf(" ") >= 0) {
                                yhzx_sc_et_loginpwd_confirm.setError("密码中不能使用空格");
                            } else {
                                // length() counts UTF-16 units: lengths 6 and 15 pass, while 5 and
                                // 16 fail.
                                if ((oldPw.length() < 6) || (oldPw.length() > 15)) {
                                    yhzx_sc_et_loginpwd_old.setError("6到15位字符组成");
                                } else if (!newPw.equals(confirmPw)) {
                                    yhzx_sc_et_loginpwd_confirm.setError("确认密码不正确");
                                } else {
                                    if ((newPw.length() < 6) || (newPw.length() > 15)) {
                                        yhzx_sc_et_loginpwd_new.setError("6到15位字符组成");
                                    } else {
                                        // Reached only when every check passes, with oldPw and
                                        // newPw already stored in the fields that the request
                                        // reads.
                                        UpdateUserSecret();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen, and the event still goes to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
