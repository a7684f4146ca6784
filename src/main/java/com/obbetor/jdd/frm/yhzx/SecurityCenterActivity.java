/*
 * Shows the account's security settings from GlobalState as five state labels and opens a screen
 * for each of seven rows. onResume first shows the cached values. It then asks ListenerRegistry to
 * refresh the account with this activity as listener. onAccountFinished redraws the labels when
 * the refresh reports 1. The bank-card row opens the card screen only when an ID card is on
 * record, and otherwise opens identity verification.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.frm.yhzx.bankcard.BankCardMainActivity;
import com.obbetor.jdd.push.ListenerRegistry;

/**
 * 账户安全: one row per security setting with its state, each opening its screen. The states are
 * read from the account data again whenever the screen comes back.
 */
public class SecurityCenterActivity extends BaseToolbarActivity implements View.OnClickListener, ListenerRegistry.AccountListener {

    private TextView tv_sc_person_state;
    private TextView tv_sc_telephone_state;
    private TextView tv_sc_withdraw_pwd_state;
    private TextView tv_sc_question_state;
    private TextView tv_sc_bankcard_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_center);
        titleBar("账户安全");
        tv_sc_person_state = (TextView) findViewById(R.id.tv_sc_person_state);
        tv_sc_telephone_state = (TextView) findViewById(R.id.tv_sc_telephone_state);
        tv_sc_withdraw_pwd_state = (TextView) findViewById(R.id.tv_sc_withdraw_pwd_state);
        tv_sc_question_state = (TextView) findViewById(R.id.tv_sc_question_state);
        tv_sc_bankcard_state = (TextView) findViewById(R.id.tv_sc_bankcard_state);
        // Seven rows are clickable, but only five have state labels: the login and pay password
        // rows show no state.
        int[] rows = {R.id.rl_sc_person, R.id.rl_sc_telephone, R.id.rl_sc_login_pwd, R.id.rl_sc_withdraw_pwd,
                R.id.rl_sc_pay_pwd, R.id.rl_sc_question, R.id.rl_sc_bankcard};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showStates();
        // Cached values are shown before the refresh, so the screen is filled at once and redrawn
        // when onAccountFinished reports success.
        ListenerRegistry.getInstance().refresh(this, false);
    }

    private void showStates() {
        GlobalState gs = GlobalState.getInstance();
        tv_sc_person_state.setText(gs.hasIdCard() ? "已认证" : "未认证");
        // The number is shown only when the bound flag is set and the stored mobile is non-empty.
        // PhoneVerificationActivity stores it already masked.
        tv_sc_telephone_state.setText(gs.isMobileBound() && !TextUtils.isEmpty(gs.getMobile()) ? gs.getMobile() : "未绑定");
        // Only the value 1 counts as set, so any other number shows "未设置".
        tv_sc_withdraw_pwd_state.setText(gs.getPayPwdSet() == 1 ? "已设置" : "未设置");
        tv_sc_question_state.setText(TextUtils.isEmpty(gs.getSecurityQuestion()) ? "未设置" : "已设置");
        // Any non-zero bank flag counts as bound and shows the bank name in place of a status
        // word.
        tv_sc_bankcard_state.setText(gs.getBankBound() == 0 ? "未绑定" : gs.getBankName());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_sc_person:
                intent = new Intent(self, ScPersonActivity.class);
                break;
            case R.id.rl_sc_telephone:
                intent = new Intent(self, ScTelephoneActivity.class);
                break;
            case R.id.rl_sc_login_pwd:
                intent = new Intent(self, ScLoginPwdActivity.class);
                break;
            case R.id.rl_sc_withdraw_pwd:
                intent = new Intent(self, ScWithdrawPwdActivity.class);
                break;
            case R.id.rl_sc_pay_pwd:
                intent = new Intent(self, ScPayPsswordActivity.class);
                break;
            case R.id.rl_sc_question:
                intent = new Intent(self, ScQuestionActivity.class);
                break;
            case R.id.rl_sc_bankcard:
                // A card is bound in the name of the verified real name, so that comes first.
                if (GlobalState.getInstance().hasIdCard()) {
                    intent = new Intent(self, BankCardMainActivity.class);
                } else {
                    intent = new Intent(self, ScPersonActivity.class);
                    // The "from" extra tells the verification screen that it was opened from this
                    // one.
                    intent.putExtra("from", "SecurityCenterActivity");
                }
                break;
            default:
                // Ids that are not in the switch return early, so no intent is started.
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onAccountStart() {
    }

    @Override
    public void onAccountFinished(int result, String message) {
        // Only a successful refresh redraws, and not while the activity is finishing.
        if (result == 1 && !isFinishing()) {
            showStates();
        }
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
