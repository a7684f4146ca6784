/*
 * Lets a user link a third-party account, identified by the nickname and openid passed in the
 * launching intent, to a phone-verified account. Tapping code_again_btn sends the typed number in
 * a code request and, on a zero response code, starts a one-second CountdownTask that locks the
 * button. The submit button checks the number, that a code was requested and that the code is six
 * characters, then posts the bind request. Both requests go to the same URL with different second
 * arguments. A successful bind hands the parsed account to LoginManager, returns RESULT_OK and
 * finishes, which WxRegisterActivity treats as a signal to close too.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.CustomAlertDialog2;
import com.obbetor.jdd.frm.yhzx.customer.CustomerActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.widget.KeyboardUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信账号绑定
 */
public class WxBindUserActivity extends BaseToolbarActivity implements View.OnClickListener {
  // 验证码剩余获取时长,每秒减1
  private int time = 60;

  // 手机号
  private String mobile;
  /**
   * Phone number input; its text becomes mobile when a code is requested and again on submit.
   */
  private EditText et_user_name;
  private EditText code_text;
  /**
   * Doubles as the countdown label; CountdownTask rewrites its text, color and enabled state on
   * every tick.
   */
  private TextView code_again_btn;
  /**
   * Replaced with a new Timer on each successful code request; onDestroy cancels whichever one is
   * held at that time.
   */
  private Timer mTimer;
  /**
   * Becomes true after the first successful code request and is never reset; submit refuses to
   * proceed until then.
   */
  private boolean isGetCode = false;
  private String code;
  /**
   * Blocks a second bind request while one is in flight; cleared in the bind callback's
   * onComplete.
   */
  private boolean isLoading = false;
  private String nickname;
  /**
   * Both read from the intent extras and sent as thdUserName and thdUserId; they stay null if the
   * intent carries no extras.
   */
  private String openid;


  /**
   * Requests a verification code for the current mobile; the loading indicator shown before the
   * request is dismissed in onComplete.
   */
  private void getVerCode() {

    JSONObject data = new JSONObject();
    try {
      data.put("mobile", mobile);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    LoadingManager.show(this);
    HttpClient.request("https://user-api.lottery.example/user/public/securityMobileHandler.do", "20013",
        data.toString(), new ResponseCallback<String>() {
          @Override
          public void onSuccess(HttpResponse res, String body) {
            super.onSuccess(res, body);
            try {
              JSONObject json = new JSONObject(body);
              // The -1 default means a response without a code field counts as failure and shows
              // msg.
              int code = json.optInt("code", -1);
              if (code == 0) {
                isGetCode =true;
                // Resetting to 60 restarts the count even after an earlier countdown has run down.
                time = 60;
                //重新计时
                mTimer = new Timer();
                // Zero delay makes the first tick show 60 at once; later ticks follow every 1000
                // ms.
                mTimer.schedule(new CountdownTask(), 0, 1000);
              } else {
                ShowShortToast(json.optString("msg", ""));
              }
            } catch (JSONException e) {
              ShowToast("解析异常");
            }
          }

          @Override
          public void onComplete() {
            super.onComplete();
            LoadingManager.dismiss();
          }
        });
  }

  // 倒计时的Task
  class CountdownTask extends TimerTask {

    @Override
    public void run() {
      // TimerTask runs on the timer's background thread, so view updates are posted to the UI
      // thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Example: after time is set to 60, ticks show 60, 59 … 1 with the button disabled; the
          // 61st tick, at time 0, restores the prompt text and blue color, cancels the timer and
          // re-enables the button.
          code_again_btn.setText(time + "秒后重新获取");
          code_again_btn.setTextColor(getResources().getColor(R.color.text_color_unselected));
          if (time == 0) {
            code_again_btn.setText("重新获取验证码");
            code_again_btn.setTextColor(getResources().getColor(R.color.color_blue_unselected));
            // 倒计时结束,取消计时器
            mTimer.cancel();
            code_again_btn.setEnabled(true);
          } else {
            code_again_btn.setEnabled(false);
          }
          // Decrements after the check, so time is left at -1 once the countdown stops.
          time--;
        }
      });
    }
  }

  private void initView() {
    et_user_name = (EditText) findViewById(R.id.et_user_name);
    code_text = (EditText) findViewById(R.id.code_text);
    code_again_btn = (TextView) findViewById(R.id.code_again_btn);
    findViewById(R.id.del_pwd_btn).setOnClickListener(this);
    findViewById(R.id.code_next_btn).setOnClickListener(this);
    findViewById(R.id.tv_zx_kf).setOnClickListener(this);
    findViewById(R.id.tv_call_kf).setOnClickListener(this);
    code_again_btn.setOnClickListener(this);
    mTimer = new Timer();
  }

  /**
   * Posts mobile, code and the third-party name and id; does nothing while isLoading is set, so
   * repeated taps send a single request.
   */
  private void wxBindUser() {
    if (!isLoading) {
      isLoading = true;
      JSONObject data = new JSONObject();
      try {
        data.put("mobile", mobile);
        data.put("verifyCode", code);
        data.put("thdUserName", nickname);
        data.put("thdUserId",openid);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Starts the login flow before the request. Every request then ends in exactly one
      // handleLoginResult call: success with 1, or failure with 3 and a message.
      LoginManager.getInstance().notifyLoginStart("5", 1);
      HttpClient.request("https://user-api.lottery.example/user/public/securityMobileHandler.do", "20014",
          data.toString(), new ResponseCallback<String>() {
            // Per-request flag shared by onSuccess and onComplete, so onComplete reports the
            // generic failure only when onSuccess never ran.
            private boolean reported = false;

            @Override
            public void onSuccess(HttpResponse res, String body) {
              super.onSuccess(res, body);
              reported = true;
              // 通知登录结果
              String msg = "";
              try {
                JSONObject json = new JSONObject(body);
                int code = json.optInt("code", -1);
                // data holds the account payload and is parsed only on code 0; msg falls back to a
                // default text when the response has none.
                String data = json.optString("data", "");
                msg = json.optString("msg", "网络不给力");
                if (code == 0) {
                  AccountHelper.AccountInfo account = AccountHelper.parseAccount(data);
                  LoginManager.getInstance().handleLoginResult(
                      account, "6",
                      1, "", 1);
                  // RESULT_OK lets WxRegisterActivity's onActivityResult close that screen as
                  // well.
                  setResult(RESULT_OK);
                  finish();
                  AppUtils.showToast(AppContext.getInstance(), "绑定成功");
                  // Returning skips the failure report below; non-zero codes and parse errors fall
                  // through to it with their msg.
                  return;
                }else {
                  ShowShortToast(msg);
                }
              } catch (JSONException e) {
                msg = "解析异常";
                ShowShortToast("解析异常");
              }
              LoginManager.getInstance().handleLoginResult(null,
                  "6", 3,
                  msg, 1);
            }
            @Override
            public void onComplete() {
              // Cleared before reporting, so a new bind can start after any outcome.
              isLoading = false;
              if (!reported) {
                reported = true;
                LoginManager.getInstance().handleLoginResult(null,
                    "6", 3,
                    "网络不给力", 1);
              }
              super.onComplete();
            }
          });
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_user_wx_bind_user);
    // Extras are read before initView, so nickname and openid are set before any click can arrive.
    getDataFromPre();
    titleBar("账号绑定");
    initView();
  }

  @Override
  protected void onDestroy() {
    if (mTimer != null) {
      // Stops pending ticks, so CountdownTask no longer touches the views of a destroyed activity.
      mTimer.cancel();
    }
    super.onDestroy();
  }

  public void getDataFromPre() {
    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
      nickname = bundle.getString("nickname", "");
      openid = bundle.getString("openid", "");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar back arrow closes the screen; super still runs afterwards.
      case android.R.id.home:
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.code_again_btn:
        // Only emptiness is checked before requesting a code; the format check runs on submit.
        if (et_user_name.getText().toString().equals("")) {
          ShowToast(R.string.phone_cannot_be_empty);
          return;
        }
        mobile = et_user_name.getText().toString();
        //获取验证码
        getVerCode();
        break;
      case R.id.del_pwd_btn:
        et_user_name.setText("");
        break;
      case R.id.code_next_btn:
        KeyboardUtil.hideSoftInput(self, v);
        if (et_user_name.getText().toString().equals("")) {
          ShowShortToast(R.string.phone_cannot_be_empty);
          return;
        }
        // Checks run in order: non-empty number, valid format, code already requested,
        // six-character code; the first failure shows its toast and stops.
        if (!Utility.PhoneNumberVerificationCode.OK.equals(Utility.verifyPhoneNumber(et_user_name.getText().toString()))) {
          ShowShortToast(R.string.input_ok_mobile_phone_number);
          return;
        }
        if (!isGetCode) {
          ShowShortToast("请先获取验证码");
          return;
        }
        if (TextUtils.isEmpty(code_text.getText().toString()) || code_text.getText().length() != 6) {
          ShowShortToast("请输入正确的验证码");
          return;
        }
        // mobile and code are taken from the fields at submit time and then sent by wxBindUser.
        mobile = et_user_name.getText().toString();
        code = code_text.getText().toString();
        wxBindUser();
        break;
      case R.id.tv_zx_kf:
        Intent intent = new Intent(self, CustomerActivity.class);
        startActivity(intent);
        break;
      case R.id.tv_call_kf:
        CustomAlertDialog2.Builder lBuilder = new CustomAlertDialog2.Builder(self);
        lBuilder.setTitle("联系客服")
            .setMessage("是否拨打：400-555-0100？").setNegativeButton("取消",
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog,
                                  int which) {
                dialog.dismiss();

              }
            }).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            Intent intent = new Intent("android.intent.action.DIAL", Uri
                .parse("tel:400-555-0100"));
            startActivity(intent);
            dialog.dismiss();
          }
        }).show();
        break;

    }
  }
}
