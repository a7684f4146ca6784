/*
 * Turns incoming push broadcasts into app actions, based on an integer action in the extras.
 * Action 10001 carries a JSON payload that becomes a custom notification with a fresh id. Action
 * 10002 carries a client id, which is saved in preferences and then reported through LoginManager.
 * Any other action is ignored.
 */
package com.obbetor.jdd.service.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.util.MyPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class PushGeTuiReceiver extends BroadcastReceiver {
    /**
     * Static and shared by every receiver instance in the process. It starts at 1000 and is
     * incremented before each use, so the first message gets 1001; it restarts at 1000 with a new
     * process.
     */
    public static int notifyIdCounter = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    Log.e("onReceive", data);

                    try {
                        // The opt getters fill missing fields with an empty string, 0 or false;
                        // e.g. {"title":"A","content":"B"} yields id 0, which ActionReceiver
                        // treats as having no target on click.
                        JSONObject jsonObject = new JSONObject(data);
                        String title = jsonObject.optString("title");
                        String content = jsonObject.optString("content");
                        int id = jsonObject.optInt("id", 0);
                        Log.e("onReceive", id + "");
                        int category = jsonObject.optInt("category");
                        int business = jsonObject.optInt("business");
                        String param = jsonObject.optString("param");
                        String description = jsonObject.optString("description");
                        // These keys are the ones ActionReceiver reads back from the click intent,
                        // and clearable, ring, vibrate and notifyid also drive showNotification.
                        Bundle pushBundle = new Bundle();
                        pushBundle.putInt("id", id);
                        pushBundle.putInt("category", category);
                        pushBundle.putInt("business", business);
                        pushBundle.putString("param", param);
                        pushBundle.putString("description", description);
                        pushBundle.putBoolean("clearable", jsonObject.optBoolean("clearable", false));
                        pushBundle.putBoolean("ring", jsonObject.optBoolean("ring", false));
                        pushBundle.putBoolean("vibrate", jsonObject.optBoolean("vibrate", false));
                        pushBundle.putString("msgId", jsonObject.optString("msgId"));
                        notifyIdCounter++;  // 先自增，再取值
                        pushBundle.putInt("notifyid", notifyIdCounter);
                        // Type 1 is the only notifytype ActionReceiver acts on; malformed JSON is
                        // caught and printed below.
                        NotificationHelper.showDefinedNotification(title, content, pushBundle, 1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10002:
                // A fixed fallback string is stored when clientid is missing; the id is saved
                // before the report call is made.
                String cid = bundle.getString("clientid", "getui_null");
                MyPreference.getInstance(AppContext.getInstance()).setGetuiCid(cid);
                LoginManager.getInstance().reportPushCid();
                break;
            default:
                break;
        }
    }
}
