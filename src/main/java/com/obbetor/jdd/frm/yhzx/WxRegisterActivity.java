/*
 * Shows a full-screen window, pinned to the bottom, that offers three choices: close, bind the
 * third-party account from the intent to an existing account, or register a new one through
 * LoginManager.quickLogin. The activity listens to LoginManager from onCreate until onDestroy. It
 * closes with RESULT_OK when a login finishes with tokenID 1, first opening the success page if
 * showLoginPrompt is set. Binding runs in WxBindUserActivity for a result, and a RESULT_OK from it
 * also closes this screen.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.urls.AppConstants;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.sql.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录
 *
 */
public class WxRegisterActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginListener {

  private String nickname;
  private String openid;

  private void initView() {
    findViewById(R.id.tv_close).setOnClickListener(this);
    findViewById(R.id.tv_bind_user).setOnClickListener(this);
    findViewById(R.id.tv_register).setOnClickListener(this);
  }

  /**
   * Sends the nickname and openid as the quick-login payload; the outcome arrives later through
   * onLoginFinished, not as a return value.
   */
  private void wxRegister(){
    LoadingManager.show(this);
    JSONObject data = new JSONObject();

    try {
      data.put("thdUserName", nickname);
      data.put("thdUserId",openid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    LoginManager.getInstance().quickLogin(data.toString());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dlg_user_wx_load);
    Window win = getWindow();
    win.setGravity(Gravity.BOTTOM);
    Display d = win.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams p = win.getAttributes();
    // Sizes the window to the full display, so the bottom-anchored layout covers the screen.
    p.height = d.getHeight();
    p.width = d.getWidth();
    win.setAttributes(p);
    // Registered before any click, so a login started from here is delivered; removed in
    // onDestroy.
    LoginManager.getInstance().addListener(this);
    getDataFromPre();
    initView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LoginManager.getInstance().removeListener(this);
  }

  public void getDataFromPre() {
    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
       nickname = bundle.getString("nickname", "");
       openid = bundle.getString("openid", "");
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_close:
        finish();
        break;
      case R.id.tv_bind_user:
        // Logs an action with a numeric id before the bind screen opens.
        UserDao.getInstance(self).addAction(
            20008,
            "");

        Intent intent = new Intent(self, WxBindUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("nickname", nickname);
        bundle.putString("openid", openid);
        intent.putExtras(bundle);
        // Forwarding nickname and openid lets the bind screen send them; its result comes back
        // through onActivityResult.
        startActivityForResult(intent, ActivityHelper.REQUEST_CODE);
        break;
      case R.id.tv_register:
        UserDao.getInstance(self).addAction(
            20009,
            "");
        // 标记注册成功后是否显示提示页
        LoginManager.getInstance().showLoginPrompt = true;
        wxRegister();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other result, such as backing out of the bind screen, leaves this window open.
    if (requestCode == ActivityHelper.REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        finish();
      }
    }
  }

  /**
   * Empty; present because LoginListener requires it.
   */
  @Override
  public void onLoginStart(String token, int loginType) {

  }

  @Override
  public void onLoginFinished(String token, int tokenID, String tokenContent, int loginType) {
    // 获取帐号信息成功
    if (tokenID == 1) {
      if (LoginManager.getInstance().showLoginPrompt) {
        WebPageActivity.navigate(self, "注册成功",
            AppConstants.successUrl, new WebPageActivity.NoActionBackClickListener());
      }
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onLogout() {

  }
}
