/*
 * Reads three notification settings from the push server with command 141 and shows each as the
 * selected state of an ImageView. A tap sends the opposite state for that one setting with command
 * 142. The view flips only after the server answers with code 0. KEYS, SWITCHES and switches are
 * matched by index, so the click handler finds the key to send from the view's position.
 */
package com.obbetor.jdd.frm.yhzx;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送设置: which notifications the push server sends this user (draw results, wins, match starts),
 * read with 141 and switched with 142. "push_frm" names the screen it was opened from.
 */
public class PushCenterActivity extends BaseToolbarActivity implements View.OnClickListener {

    private static final String URL = "https://push.example/app/public/safe/pushSet.do";
    /**
     * KEYS and SWITCHES pair up by position. A new setting needs an entry at the same index in
     * both arrays.
     */
    private static final String[] KEYS = {"isDrawNotice", "isWinNotice", "isMatchStart"};
    private static final int[] SWITCHES = {R.id.iv_push_draw, R.id.iv_push_win, R.id.iv_push_match};

    /**
     * The array is sized from KEYS and filled in onCreate in the same order.
     */
    private final ImageView[] switches = new ImageView[KEYS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_center);
        titleBar("推送设置");
        for (int i = 0; i < KEYS.length; i++) {
            switches[i] = (ImageView) findViewById(SWITCHES[i]);
            switches[i].setOnClickListener(this);
        }
        LoadingManager.show(self);
        // The empty object asks for the current settings without sending any changes.
        HttpClient.request(URL, "141", "{}", new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject result = new JSONObject(content);
                    if (result.optInt("code", -1) == 0) {
                        // getJSONObject throws when "data" is missing. That lands in the catch
                        // block and shows the generic message.
                        JSONObject data = result.getJSONObject("data");
                        for (int i = 0; i < KEYS.length; i++) {
                            // A key the server leaves out reads as 1 and shows as on. For example,
                            // data {"isWinNotice":0} gives draw on, win off and match on.
                            switches[i].setSelected(data.optInt(KEYS[i], 1) == 1);
                        }
                    } else {
                        ShowShortToast(result.optString("msg"));
                    }
                } catch (JSONException e) {
                    ShowShortToast(R.string.problem_01);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < KEYS.length; i++) {
            if (switches[i] == v) {
                // The selected state is the current setting, so tapping a selected switch asks for
                // 0 and tapping an unselected one asks for 1.
                change(i, !v.isSelected());
            }
        }
    }

    /** The switch changes on screen only once the server has stored it. */
    private void change(final int index, final boolean on) {
        JSONObject params = new JSONObject();
        try {
            // Only the tapped key is sent, as 1 or 0, so the other settings are not part of the
            // request.
            params.put(KEYS[index], on ? 1 : 0);
        } catch (JSONException e) {
            return;
        }
        LoadingManager.show(self);
        HttpClient.request(URL, "142", params.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject result = new JSONObject(content);
                    if (result.optInt("code", -1) == 0) {
                        // On any error the view keeps its old state, so the screen does not show a
                        // change the server refused.
                        switches[index].setSelected(on);
                    } else {
                        ShowShortToast(result.optString("msg"));
                    }
                } catch (JSONException e) {
                    ShowShortToast(R.string.problem_01);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The dialog is closed in onComplete, so it is handled in one place for success
                // and error replies.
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
