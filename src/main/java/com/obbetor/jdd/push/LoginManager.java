/*
 * Sends the app's login requests (token login, SMS-code login and quick login) through HttpClient
 * and passes each parsed response into handleLoginResult. handleLoginResult saves or clears the
 * stored account, broadcasts the outcome inside the app package, and tells every registered
 * LoginListener through a copy of the list. A success with result 1 also loads the user status,
 * reports the push device id and records an action. Token and code logins set the requesting flag
 * before sending, and callers check it to skip a second request. autoLoginPending ties autoLogin
 * to a single ListenerRegistry refresh when its result arrives.
 */
package com.obbetor.jdd.push;

import android.content.Intent;
import android.text.TextUtils;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.frm.yhzx.AccountHelper;
import com.obbetor.jdd.frm.yhzx.AccountHelper.AccountInfo;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.RedDotUtils;
import com.obbetor.jdd.util.sql.UserDao;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * LoginManager - 登录管理器
 * 单例模式，管理所有界面向服务器发起的登录请求，
 * 提供统一的登录结果监听机制。
 *
 * 职责：
 * 1. 提供token自动登录和验证码登录
 * 2. 管理多个LoginListener，在登录结果返回时通知所有订阅者
 * 3. 登录成功后执行公共后续动作：用户状态加载、推送上报、本地登录态更新
 * 4. 支持登录去重（防止重复请求）
 */
public class LoginManager {
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static LoginManager instance;
    /** 登录请求进行中标志，防止并发重复登录 */
    private boolean requesting = false;
    /** 登录状态标志，发出登录开始/完成通知时置为 true */
    private boolean loggingIn = false;
    /** 已注册的登录监听器列表 */
    private List<LoginListener> listeners = new ArrayList<LoginListener>();
    public boolean showLoginPrompt = false;
    /** 自动登录是否进行中 */
    private boolean autoLoginPending = false;

    /**
     * usertype and type are passed through unchanged. result is the loginResult built in the
     * request callbacks: 1 success, 3 rejected or empty data, 4 parse or network error, 5 for
     * server code -2, 6 for -10, 10 for code 1 in code login, and -96, -97, -90 or -91 passed
     * through as is.
     */
    public interface LoginListener {
        void onLoginStart(String usertype, int type);
        void onLoginFinished(String usertype, int result, String message, int type);
        /** 登出时通知监听者 */
        void onLogout();
    }

    /**
     * Double-checked locking on the class object, so two threads racing on the first call still
     * share one instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /** 返回当前是否有登录请求正在进行 */
    public boolean getRequesting() {
        return requesting;
    }

    /** 返回登录状态标志 */
    public boolean getLoggingIn() {
        return loggingIn;
    }

    /**
     * Lets callers reset the flag, because both notify methods only ever set it to true.
     */
    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    /** 通知所有已注册的监听器：登录开始 */
    public void notifyLoginStart(String usertype, int type) {
        loggingIn = true;
        // Iterates a copy, so a listener may add or remove listeners inside its callback without
        // breaking the loop.
        for (LoginListener l : snapshotListeners()) {
            l.onLoginStart(usertype, type);
        }
    }

    /** 通知所有已注册的监听器：登录完成 */
    public void notifyLoginFinished(String usertype, int result, String message, int type) {
        loggingIn = true;
        for (LoginListener l : snapshotListeners()) {
            l.onLoginFinished(usertype, result, message, type);
        }
    }

    /** 注册登录监听器（去重：已注册的监听器不会重复添加） */
    public void addListener(LoginListener listener) {
        // Locks the list itself, the same monitor used by snapshotListeners and removeListener, so
        // the contains check and the add happen as one step.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** 在锁内快照监听器列表，锁外遍历通知，避免阻塞注册/注销 */
    private List<LoginListener> snapshotListeners() {
        // The copy is taken under the lock and the callbacks run outside it, so a slow listener
        // does not block registration.
        List<LoginListener> snapshot = new ArrayList<LoginListener>();
        synchronized (listeners) {
            for (LoginListener l : listeners) {
                snapshot.add(l);
            }
        }
        return snapshot;
    }

    public void removeListener(LoginListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    private void loadUserStatus() {
        // Success stores status in godStatus and the ratio as a rounded percentage in
        // commissionRatio. A missing data object throws inside the try and shows the error toast
        // instead.
        HttpClient.request("https://master-api.lottery.example/master/public/securityMobileHandler.do", "8411", "{}", new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject js = new JSONObject(content);
                    if (js.optInt("code") == 0) {
                        JSONObject data = js.optJSONObject("data");
                        GlobalState.getInstance().godStatus = data.optInt("status");
                        // Rounds the ratio to the nearest whole percent. For example 0.125 gives
                        // 12.5 + 0.5 = 13.0, which casts to 13. If brokerageRatio is missing,
                        // optDouble yields NaN and the int cast gives 0.
                        GlobalState.getInstance().commissionRatio = (int) (data.optDouble("brokerageRatio") * 100 + 0.5);
                    } else {
                        AppUtils.showToast(AppContext.getInstance(), js.optString("msg"));
                    }
                } catch (Exception e) {
                    AppUtils.showToast(AppContext.getInstance(), "获取认证大神数据异常");
                }
            }
        });
    }

    /**
     * Sends the device IMEI and the stored push client id. The outcome is only logged and changes
     * no state.
     */
    public void reportPushCid() {
        String url = "https://push-server.lottery.example/app/public/safe/pushSet.do";    //上报个推设备id
        String action = "1000";
        JSONObject params = new JSONObject();
        try {
            // Android's JSONObject.put drops the key when the value is null, so a missing IMEI or
            // cid is simply left out of the body.
            params.put("IMEI", GlobalState.imei);  //客户端唯一标识符
            String cid = MyPreference.getInstance(AppContext.getInstance()).getGetuiCid();
            params.put("cid", cid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        HttpClient.request(url, action, params.toString(), new ResponseCallback<String>() {

            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject js = new JSONObject(content);
                    // getInt throws when code is absent, which lands in the exception log line
                    // below.
                    int code = js.getInt("code");

                    if (code == 0) {
                        Logger.d("reportCid", "上报成功");
                    } else {
                        Logger.d("reportCid", "上报失败：" + js.getString("msg"));
                    }
                } catch (Exception e) {
                    Logger.d("reportCid", "上报异常");
                }
            }
        });
    }

    /**
     * Only userid[0] is used: it is the complete request body, and any further arguments are
     * ignored. Listeners get the start notification before the argument check, so with no
     * arguments they see a start but no request is sent.
     */
    private void loginWithToken(final String usertype, final int loginSource, String... userid) {
        requesting = true;
        notifyLoginStart(usertype, loginSource);

        if (userid.length == 0)
            return;

        try {
            // The body is a JSON string with usertype, userid and token from autoLogin, or the
            // caller's whole userdata from loginWithUserData.
            HttpClient.request("https://user-api.lottery.example/user/public/securityMobileHandler.do", "1011", userid[0].toString(),
                    new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(HttpResponse response, String content) {
                            super.onSuccess(response, content);
                            AccountInfo account = null;
                            String loginMessage = "数据异常,请重试！";
                            // These defaults apply when content is empty, and also when code is 0
                            // but data is empty: the result is 3 with the generic retry message
                            // and a null account, so it counts as a failure.
                            int loginResult = 3;
                            if (TextUtils.isEmpty(content)) {
                                handleLoginResult(null, usertype, loginResult, loginMessage, loginSource);
                                return;
                            }
                            try {
                                // A response that is valid JSON but not an object fails this cast.
                                // The catch turns it into result 4.
                                JSONObject json = (JSONObject) new JSONTokener(content).nextValue();
                                int code = json.optInt("code", -1);
                                if (code == 0) {
                                    String data = json.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        account = AccountHelper.parseAccount(data);
                                        //登录成功
                                        loginResult = 1;
                                        loginMessage = "";
                                    }
                                } else {
                                    //登录失败
                                    loginResult = 3;
                                    // The server's msg becomes the message for every nonzero code.
                                    // Only the listed codes replace result 3. For example, code
                                    // -97 gives result -97, and handleLoginResult then deletes the
                                    // stored account.
                                    loginMessage = json.optString("msg");
                                    if (code == -2) {
                                        loginResult = 5;
                                    } else if (code == -10) {
                                        loginResult = 6;
                                    } else if (code == -96) {
                                        loginResult = -96;
                                    } else if (code == -97) {
                                        loginResult = -97;
                                    } else if (code == -90) {
                                        loginResult = -90;
                                    } else if (code == -91) {
                                        loginResult = -91;
                                    }
                                }
                            } catch (Exception e) {
                                //系统异常
                                loginResult = 4;
                                loginMessage = "数据异常";

                            } finally {
                                // In finally, so each outcome, including a thrown exception,
                                // reaches handleLoginResult exactly once.
                                handleLoginResult(account, usertype, loginResult, loginMessage, loginSource);
                            }
                        }
                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            super.onFail(errorCode, errorMessage);
                            // A transport failure always reports result 4 with a null account,
                            // which keeps the stored account for a later retry.
                            handleLoginResult(null, usertype, 4, "网络不给力", loginSource);
                        }
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // requesting is also cleared inside handleLoginResult. This second
                            // reset covers callbacks where handleLoginResult never ran.
                            requesting = false;
                        }
                    });
        } catch (Exception e) {
            // 防御：json解析或网络发起异常时，也需恢复requesting状态，避免永久卡死
            e.printStackTrace();
            // Only reached if HttpClient.request itself throws while the call is being set up.
            requesting = false;
        }
    }

    /**
     * Uses the account saved by a previous successful login. The flag is set before the checks
     * below, so when nothing is sent it stays set until handleLoginResult next runs or
     * loginWithUserData clears it.
     */
    public void autoLogin() {
        // 标记自动登录进行中
        autoLoginPending = true;
        AccountInfo account = AccountHelper.loadAccount(AppContext.getInstance());
        if (!TextUtils.isEmpty(account.userId)) {
            String usertype = account.userType;
            if (!this.getRequesting()) {
                try {
                    JSONObject userJson = new JSONObject();
                    Logger.d("login", account.userId);
                    userJson.put("usertype", account.userType);
                    userJson.put("userid", account.userId);
                    userJson.put("token", account.token);

                    // Login source 0. The trailing userId argument is not read by loginWithToken,
                    // and the JSON string is what gets sent.
                    loginWithToken(usertype, 0, userJson.toString(), account.userId);
                } catch (JSONException e) {

                }
            }
        }
    }

    /**
     * The smsId string is sent as the request body. The user type is fixed at "5" and the login
     * source at 1, both for the start notification and for the result.
     */
    public void loginByCode(String smsId) {
        requesting = true;
        notifyLoginStart("5", 1);

        final String usertype = "5";

        try {
            HttpClient.request("https://user-api.lottery.example/user/public/securityMobileHandler.do", "20011", smsId,
                    new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(HttpResponse response, String content) {
                            super.onSuccess(response, content);
                            AccountInfo account = null;
                            int loginResult = 3;
                            String loginMessage = "";
                            try {
                                JSONObject js = new JSONObject(content);
                                int code = js.optInt("code", -1);
                                // Code 1 maps to result 10 with an empty message. Any other
                                // nonzero code keeps result 3 and takes the server's msg.
                                if (code == 0) {
                                    String data = js.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        account = AccountHelper.parseAccount(data);
                                        //登录成功
                                        loginResult = 1;
                                    }
                                } else {
                                    if(code == 1){
                                        loginResult = 10;
                                    }else{
                                        loginMessage = js.optString("msg");
                                    }
                                }
                            } catch (Exception e) {
                                //系统异常
                                loginResult = 4;
                                loginMessage = "数据异常";
                            } finally {
                                handleLoginResult(account, usertype, loginResult, loginMessage, 1);
                            }
                        }
                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            super.onFail(errorCode, errorMessage);
                            handleLoginResult(null, usertype, 4, "网络不给力", 1);
                        }
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            requesting = false;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            requesting = false;
        }
    }

    /**
     * Unlike the other logins it neither sets requesting nor sends a start notification, and it
     * reports usertype "" with source 0. No onFail is overridden, so handleLoginResult runs only
     * from onSuccess. The loading indicator is dismissed in onComplete.
     */
    public void quickLogin(String params) {
        HttpClient.request("https://user-api.lottery.example/user/public/securityMobileHandler.do", "20012", params,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String content) {
                        super.onSuccess(response, content);
                        AccountInfo account = null;
                        int loginResult = 3;
                        String loginMessage = "";
                        try {
                            JSONObject js = new JSONObject(content);
                            if (js.optInt("code", -1) == 0) {
                                String data = js.optString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    account = AccountHelper.parseAccount(data);
                                    //登录成功
                                    loginResult = 1;
                                }
                            } else {
                                loginMessage = js.optString("msg");
                            }
                        } catch (Exception e) {
                            //系统异常
                            account = null;
                            loginResult = 4;
                            loginMessage = "数据异常";
                        } finally {
                            handleLoginResult(account, "", loginResult, loginMessage, 0);
                        }
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LoadingManager.dismiss();
                    }
                });
    }

    /**
     * Success is decided by whether account is non-null, not by loginResult. The order is: update
     * local state, broadcast, run the one-time auto-login refresh, fetch red dots, notify
     * listeners, clear requesting, then run the follow-ups for result 1.
     */
    public void handleLoginResult(AccountInfo account, String usertype, int loginResult, String loginMessage, int loginSource) {
        boolean result;
        if (account == null) {
            // 登录失败，清除用户数据
            GlobalState.getInstance().setUserName("");
            GlobalState.getInstance().setGameName("");
            // Only these four codes delete the stored account. Other failures keep it, so a later
            // autoLogin can try the token again.
            if (loginResult == -96 || loginResult == -97
                    || loginResult == -90 || loginResult == -91) {
                AccountHelper.clearAccount(AppContext.getInstance());
            }
            Logger.d("notifyLoginResult", "TOKEN");
            result = false;
        } else {
            // 登录成功，保存用户数据
            AccountHelper.saveAccount(AppContext.getInstance(), account);
            GlobalState.getInstance().setUserName(account.userName);
            GlobalState.getInstance().setGameName(account.userId);
            GlobalState.getInstance().setUserType(account.userType);

            // 统计登录
            result = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", GlobalState.getInstance().getGameName());
            // Umeng analytics event, sent only on a successful login.
            MobclickAgent.onEvent(AppContext.getInstance(), "__login", map);
        }
        // 发送登录广播
        Intent intent = new Intent("com.obbetor.jdd.action_user_login");
        intent.putExtra("result", result);
        // setPackage limits delivery to receivers in this app. The boolean extra "result" mirrors
        // the account null check.
        intent.setPackage(AppContext.getInstance().getPackageName());
        AppContext.getInstance().sendBroadcast(intent);

        // 自动登录完成后通知 ListenerRegistry
        if (autoLoginPending) {
            // Cleared before the refresh, so only the first result after autoLogin triggers
            // ListenerRegistry.refresh.
            autoLoginPending = false;
            ListenerRegistry.getInstance().refresh(null, true);
        }

        RedDotUtils.getInstance().getRedDot();

        // Listeners run while requesting is still true, so a listener that calls getRequesting
        // during onLoginFinished sees a request in progress.
        notifyLoginFinished(usertype, loginResult, loginMessage, loginSource);
        requesting = false;
        // Status loading, push id reporting and the stored action happen only for result 1. Every
        // shown caller that supplies a non-null account also sets result 1.
        if (loginResult == 1) {
            loadUserStatus();
            reportPushCid();
            UserDao.getInstance(AppContext.getInstance()).addAction(1005, "");
        }

    }

    /**
     * 通知所有登录监听者已登出。
     */
    public void notifyLogout() {
        for (LoginListener l : snapshotListeners()) {
            l.onLogout();
        }
    }

    /**
     * 判断返回码是否表示会话失效。
     */
    public boolean isSessionInvalid(int code) {
        // Code -2 counts as an invalid session here, but it is not one of the codes that make
        // handleLoginResult delete the stored account.
        return code == -96
                || code == -90
                || code == -91
                || code == -2
                || code == -97;
    }

    /**
     * 主动登出：清除本地登录态 + 通知监听者。
     */
    public void logout() {
        // Clears local state only. The server session is ended separately by requestServerLogout.
        AccountHelper.clearAccount(AppContext.getInstance());
        GlobalState.getInstance().reset();
        notifyLogout();
    }

    /**
     * 服务器安全登出。
     * 单次性请求，结果不影响本地状态，仅记录日志。
     */
    public void requestServerLogout() {
        // The body is an empty JSON object, and the outcome is only logged.
        HttpClient.request("https://user-api.lottery.example/user/public/securityMobileHandler.do", "110", "{}", new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject js = new JSONObject(content);
                    int code = js.optInt("code", -1);
                    if (code == 0) {
                        Logger.d("CommonApiProvider", "登出成功");
                    } else {
                        Logger.d("CommonApiProvider", "登出失败：" + js.optString("msg"));
                    }
                } catch (Exception e) {
                    Logger.d("CommonApiProvider", "登出异常");
                }
            }
        });
    }

    /**
     * Clearing autoLoginPending here means a user-started login never triggers the auto-login
     * refresh. If usertype is absent, "1" is used. Nothing is sent while another request is in
     * progress.
     */
    public void loginWithUserData(JSONObject userdata, boolean gotoCash, int logSource) {
        // 用户主动登录，清除自动登录标志
        autoLoginPending = false;
        // 缺省账号类型为"1"
        String usertype = "1";
        try {
            usertype = userdata.getString("usertype");
        } catch (JSONException e) {
        }
        if (!this.getRequesting()) {
            // The whole userdata JSON becomes the request body, and logSource is passed on as the
            // login source.
            loginWithToken(usertype, logSource, userdata.toString());
        }
    }
}
