/*
 * Explains that a verified real name cannot be changed in the app, and offers a button that opens
 * the phone dialer with the customer-service number filled in. The name shown is read once from
 * GlobalState when the screen is built.
 */
package com.obbetor.jdd.frm.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;

/**
 * 修改实名信息: a verified real name and ID number can only be changed by customer service, which
 * this screen explains and calls.
 */
public class IdentityResetActivity extends BaseToolbarActivity {

    private static final String HOTLINE = "400-555-0100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_reset);
        titleBar("修改实名信息");
        TextView tv_identity_reset_tip = (TextView) findViewById(R.id.tv_identity_reset_tip);
        String name = GlobalState.getInstance().getRealName();
        // Only the first character of the real name is shown, followed by two asterisks, so a
        // three-character name shows as its first character plus "**". An empty name leaves
        // nothing after the label.
        tv_identity_reset_tip.setText("当前实名：" + (name.length() > 0 ? name.substring(0, 1) + "**" : "")
                + "\n实名信息认证后不能自行修改，如需修改请联系客服，并准备好本人身份证件。");
        Button btn_identity_reset_call = (Button) findViewById(R.id.btn_identity_reset_call);
        btn_identity_reset_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and the user still places the
                // call, so this screen needs no call permission.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HOTLINE)));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
