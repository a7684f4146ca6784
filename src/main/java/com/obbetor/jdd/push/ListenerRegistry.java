package com.obbetor.jdd.push;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the logged-in user's account data (command 101: balance, nickname, avatar, level, points,
 * 彩金卡 count, real name, ID card, phone, pay password, bank card, security question) into
 * GlobalState, and tells its listeners when a load starts and how it ended.
 */
public class ListenerRegistry {

    private static final String URL = "https://user-api.lottery.example/user/public/securityMobileHandler.do";

    private static ListenerRegistry instance;

    private final List<AccountListener> listeners = new ArrayList<AccountListener>();

    /**
     * Told when an account load starts, and when it ends: result 1 loaded, 3 refused by the server
     * (message = its msg), 4 failed (network or a body that can't be read).
     */
    public interface AccountListener {
        void onAccountStart();

        void onAccountFinished(int result, String message);
    }

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    /** Adds a listener once; adding it again does nothing. */
    public void addListener(AccountListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(AccountListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Reloads the account data of the logged-in user; nothing is sent while nobody is logged in.
     *
     * @param listener        told of this load besides the registered listeners (may be null)
     * @param notifyListeners whether the registered listeners are told of it
     */
    public void refresh(final AccountListener listener, final boolean notifyListeners) {
        if (!GlobalState.getInstance().isComplete()) {
            return;
        }
        for (AccountListener l : receivers(listener, notifyListeners)) {
            l.onAccountStart();
        }
        HttpClient.request(URL, "101", "{}", new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                int result;
                String message = "";
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.optInt("code", -1) == 0) {
                        apply(json.getJSONObject("data"));
                        result = 1;
                    } else {
                        result = 3;
                        message = json.optString("msg");
                    }
                } catch (Exception e) {
                    Logger.d("ListenerRegistry", "账户数据异常");
                    result = 4;
                    message = "数据异常";
                }
                finish(listener, notifyListeners, result, message);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                finish(listener, notifyListeners, 4, "网络不给力");
            }
        });
    }

    private void finish(AccountListener listener, boolean notifyListeners, int result, String message) {
        for (AccountListener l : receivers(listener, notifyListeners)) {
            l.onAccountFinished(result, message);
        }
    }

    /** A copy, so a listener may add or remove itself while it is told. */
    private List<AccountListener> receivers(AccountListener listener, boolean notifyListeners) {
        List<AccountListener> out = new ArrayList<AccountListener>();
        if (notifyListeners) {
            synchronized (listeners) {
                out.addAll(listeners);
            }
        }
        if (listener != null && !out.contains(listener)) {
            out.add(listener);
        }
        return out;
    }

    /** Puts the account data into GlobalState's fields (see their readers). */
    private static void apply(JSONObject data) {
        GlobalState gs = GlobalState.getInstance();
        gs.setUserId(data.optLong("userid"));
        gs.setNickname(data.optString("nickname"));
        gs.setUserFace(data.optString("userface"));
        gs.setBalance(data.optString("balance", "0.00"));
        gs.setCardCount(data.optInt("cardcount"));
        gs.setIntegrals(data.optInt("integrals"));
        gs.setUserLevel(data.optInt("level"));
        gs.setRealName(data.optString("realname"));
        gs.setIdCard(data.optString("idcard"));
        gs.setMobile(data.optString("mobile"));
        gs.setMobileBound(data.optBoolean("mobilebind"));
        gs.setPayPwdSet(data.optInt("paypwd"));
        gs.setBankBound(data.optInt("bankbind"));
        gs.setBankName(data.optString("bankname"));
        gs.setBankCard(data.optString("bankcard"));
        gs.setBankCardStatus(data.optInt("bankstatus"));
        gs.setSecurityQuestion(data.optString("question"));
    }
}
