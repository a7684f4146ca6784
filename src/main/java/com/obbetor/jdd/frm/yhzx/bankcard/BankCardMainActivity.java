/*
 * Shows the bank card kept in GlobalState and sends the button to one of two screens, chosen by
 * the card status in GlobalState. The text is rebuilt on every resume, so changes written to
 * GlobalState by the binding screen appear when the user comes back.
 */
package com.obbetor.jdd.frm.yhzx.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;

/**
 * 我的银行卡: the card withdrawals go to (bank, last digits, holder) and its state, with the way to
 * bind one or change it. A card under review or refused shows its state page instead.
 */
public class BankCardMainActivity extends BaseToolbarActivity {

    private TextView tv_bank_name;
    private TextView tv_bank_card;
    private TextView tv_bank_holder;
    private Button btn_bind_bank_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_main);
        titleBar("我的银行卡");
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_bank_card = (TextView) findViewById(R.id.tv_bank_card);
        tv_bank_holder = (TextView) findViewById(R.id.tv_bank_holder);
        btn_bind_bank_card = (Button) findViewById(R.id.btn_bind_bank_card);
        btn_bind_bank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = GlobalState.getInstance().getBankCardStatus();
                // Status -1 (under review) and -2 (refused) open the state page; any other value,
                // including an unbound card, opens the number entry page.
                Intent intent = new Intent(self, state == -1 || state == -2 ? BankCardStateActivity.class : BankCardNumActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The views are filled here and not in onCreate, so that returning from BankCardNumActivity,
     * which updates GlobalState, shows the new card.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GlobalState gs = GlobalState.getInstance();
        String card = gs.getBankCard();
        // A card counts as bound only when both the bank name and the card number are non-empty;
        // otherwise the button offers binding.
        boolean bound = !TextUtils.isEmpty(gs.getBankName()) && !TextUtils.isEmpty(card);
        tv_bank_name.setText(bound ? gs.getBankName() : "尚未绑定银行卡");
        // Shows only the last four digits, so "6222021234567890123" becomes "尾号 0123". A card
        // number of four characters or fewer shows nothing.
        tv_bank_card.setText(bound && card.length() > 4 ? "尾号 " + card.substring(card.length() - 4) : "");
        // The holder line stays blank when no real name is known.
        tv_bank_holder.setText(TextUtils.isEmpty(gs.getRealName()) ? "" : "持卡人：" + gs.getRealName());
        btn_bind_bank_card.setText(bound ? "更换银行卡" : "绑定银行卡");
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
