/*
 * Handles clicks on push notifications posted through NotificationHelper. For the click action
 * with notifytype 1, it rebuilds a NavigatorAction from the intent extras and reports the message
 * id to the push server. It then opens a web page activity for action id 10006, or otherwise hands
 * the action to NavigatorRouter, and in both cases marks the launch with ifPush. Notifications
 * that a click does not dismiss are then cancelled by their id.
 */
package com.obbetor.jdd.service.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.Logger;

import org.json.JSONObject;

public class ActionReceiver extends BroadcastReceiver {
    /**
     * 上传推送消息设置
     */
    private void uploadPushInfo(String pushId) {
        try {

            // Sends {"msgId": pushId} with request code "1001"; the outcome is only logged, and
            // errors while building the JSON are caught and printed.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgId", pushId);
            final String url = "https://push-server.example/app/public/safe/pushSet.do";
            HttpClient.request(url, "1001", jsonObject.toString(), new ResponseCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onFail(int error_code, String errMessage) {
                    super.onFail(error_code, errMessage);
                }

                // Logs success when the response's code is 0 and the server's msg otherwise; a
                // parse error or a missing field is logged as an exception.
                public void handleSuccess(HttpResponse response, String result) {
                    super.onSuccess(response, result);
                    try {
                        JSONObject jsb = new JSONObject(result);
                        int code = jsb.getInt("code");
                        if (code == 0) {
                            Logger.d("uploadPushInfo", "上报成功");
                        } else {
                            Logger.d("uploadPushInfo", "上报失败：" + jsb.getString("msg"));
                        }

                    } catch (Exception e) {
                        Logger.d("uploadPushInfo", "上报异常");
                    }
                }

                @Override
                public void onSuccess(HttpResponse response, Object result) {
                    // The untyped result is cast to String so handleSuccess can parse it.
                    handleSuccess(response, (String) result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if ("com.obbetor.jdd.action_clicked".equals(action)) {
            // The type defaults to 0, which matches no case, so clicks without a type do nothing;
            // only type 1 is handled.
            int notifyType = intent.getIntExtra("notifytype", 0);
            switch (notifyType) {
                case 1:
                    // These extras are the push bundle that showDefinedNotification copied onto
                    // the click intent.
                    Bundle bundle = intent.getExtras();
                    NavigatorAction navigatorAction = new NavigatorAction();
                    navigatorAction.setId(bundle.getInt("id", 0));
                    navigatorAction.setCategory(bundle.getInt("category"));
                    navigatorAction.setBusiness(bundle.getInt("business"));
                    navigatorAction.setParam(bundle.getString("param"));
                    navigatorAction.setDescription(bundle.getString("description"));
                    // An id of 0, the default when the push had no id, means no target: nothing is
                    // reported, opened or cancelled.
                    if (navigatorAction.getId() != 0) {
                        uploadPushInfo(bundle.getString("msgId"));
                        // The action is serialised with fastjson under action_string. NEW_TASK is
                        // required because the activity is started from the application context,
                        // not from an activity.
                        if (navigatorAction.getId() == 10006) {
                            // 打开URL
                            Intent mIntent = new Intent(AppContext.getInstance(), WebPageActivity.class);
                            mIntent.putExtra("action_string", JSON.toJSONString(navigatorAction));
                            mIntent.putExtra("ifPush", true);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getInstance().startActivity(mIntent);
                        } else {
                            Bundle pushBundle = new Bundle();
                            pushBundle.putBoolean("ifPush", true);
                            // Every other id goes to the router, with an ifPush flag in the extra
                            // bundle.
                            NavigatorRouter.getInstance().navigate(navigatorAction, AppContext.getInstance(), pushBundle);
                        }

                        // Non-clearable notifications were posted as ongoing, so a click does not
                        // remove them; they are cancelled here by notifyid, which defaults to
                        // 1000. Clearable ones already carry auto-cancel.
                        if (!bundle.getBoolean("clearable")) {
                            NotificationHelper.cancelNotification(bundle.getInt("notifyid", 1000));
                        }
                    }
                    break;
            }
        }
    }
}
