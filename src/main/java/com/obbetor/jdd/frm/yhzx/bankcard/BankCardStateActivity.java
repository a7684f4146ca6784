/*
 * Reads the card status once in onCreate and picks the text from it. Status -2 shows the refusal
 * text with a rebind button. Any other value, not only -1, shows the under-review text with the
 * button hidden.
 */
package com.obbetor.jdd.frm.yhzx.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;

/**
 * The state of a bank card that cannot take withdrawals yet: -1 under review, -2 refused (bind
 * another one).
 */
public class BankCardStateActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_state);
        titleBar("银行卡状态");
        int state = GlobalState.getInstance().getBankCardStatus();
        TextView tv_bank_state = (TextView) findViewById(R.id.tv_bank_state);
        Button btn_bank_rebind = (Button) findViewById(R.id.btn_bank_rebind);
        if (state == -2) {
            tv_bank_state.setText("银行卡审核未通过，请重新绑定一张本人名下的银行卡");
            btn_bank_rebind.setVisibility(View.VISIBLE);
        } else {
            tv_bank_state.setText("银行卡正在审核中，审核通过后即可提款");
            btn_bank_rebind.setVisibility(View.GONE);
        }
        // The listener is attached in both cases, but the user can only reach it when the button
        // is visible, that is, at status -2.
        btn_bank_rebind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, BankCardNumActivity.class));
                // Closing this page means that pressing back from the new binding form skips the
                // outdated state page.
                finish();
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
