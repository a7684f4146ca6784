/*
 * Lets the user pick one of the fixed sums, add an optional word and send the reward. onCreate
 * reads the extras into fields and builds one radio button per sum, each tagged with its amount.
 * submit reads the checked button's tag and posts it with those fields, showing a loading dialog
 * until the reply comes. A reply with code 0 closes the screen with RESULT_OK; any other code
 * shows the server's message.
 */
package com.obbetor.jdd.frm.godbet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.LoadingImgUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏: gives an expert a sum from the user's balance (command 136), with a word if the user wants.
 * Extras: userface, recommusername, rewarduserid, rewardtype (3 from a user's page, 1 after a won
 * scheme, 2 after a lost one) and, for a scheme, schemeid (long). Closes with RESULT_OK once paid.
 */
public class GodRewardPay extends BaseToolbarActivity {

    /** The sums offered, in yuan. */
    private static final int[] AMOUNTS = {2, 5, 10, 20, 50};

    private RadioGroup moneyGroup;
    private EditText reasonEdit;
    private String rewardUserId;
    private int rewardType;
    private long schemeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_god_reward_pay);
        titleBar(R.string.god_reward_title);
        rewardUserId = getIntent().getStringExtra("rewarduserid");
        // When the extras are absent, the type falls back to 3, the user's-page case, and the
        // scheme falls back to 0.
        rewardType = getIntent().getIntExtra("rewardtype", 3);
        schemeId = getIntent().getLongExtra("schemeid", 0);

        LoadingImgUtil.loadRoundImage(getIntent().getStringExtra("userface"), (ImageView) findViewById(R.id.iv_reward_face));
        ((TextView) findViewById(R.id.tv_reward_name)).setText(getIntent().getStringExtra("recommusername"));
        moneyGroup = (RadioGroup) findViewById(R.id.rg_reward_money);
        for (int i = 0; i < AMOUNTS.length; i++) {
            RadioButton button = new RadioButton(this);
            // Each button gets a fresh id because RadioGroup tracks its checked child by id;
            // without one the group could not report the choice.
            button.setId(View.generateViewId());
            button.setText(String.format(getString(R.string.god_reward_amount), AMOUNTS[i]));
            // The Integer tag is what submit sends as money, so the label and the sum come from
            // the same entry.
            button.setTag(AMOUNTS[i]);
            moneyGroup.addView(button);
            // The first sum, 2, starts checked, so a choice normally exists when submit runs.
            if (i == 0) {
                button.setChecked(true);
            }
        }
        reasonEdit = (EditText) findViewById(R.id.et_reward_reason);
        findViewById(R.id.btn_reward_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // getCheckedRadioButtonId gives -1 when nothing is checked, and no view has that id, so
        // checked is then null.
        View checked = moneyGroup.findViewById(moneyGroup.getCheckedRadioButtonId());
        if (checked == null) {
            ShowShortToast(R.string.god_reward_choose);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("rewarduserid", rewardUserId);
            params.put("rewardtype", rewardType);
            // Sent as 0 when the reward is not for a scheme.
            params.put("schemeid", schemeId);
            params.put("money", (Integer) checked.getTag());
            String reason = reasonEdit.getText().toString().trim();
            // A blank or all-space word is left out rather than sent empty.
            if (!TextUtils.isEmpty(reason)) {
                params.put("reason", reason);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the request goes out; onComplete dismisses it.
        LoadingManager.show(self);
        HttpClient.request("https://master-api.app.example/master/public/securityMobileHandler.do", "136", params.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response, Object result) {
                super.onSuccess(response, result);
                try {
                    JSONObject obj = new JSONObject((String) result);
                    // A reply that isn't JSON, or has no integer code, throws and falls through to
                    // the generic toast.
                    if (obj.getInt("code") == 0) {
                        ShowShortToast(R.string.god_reward_done);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ShowShortToast(obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    ShowShortToast("请求网络异常");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                ShowShortToast("请求网络异常");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
