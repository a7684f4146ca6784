/*
 * The button label and the dial intent are both built from the one HOTLINE constant, so the number
 * is changed in a single place.
 */
package com.obbetor.jdd.frm.yhzx.customer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;

/**
 * 客服中心: the service hotline, dialled on a tap, and the service hours.
 */
public class CustomerActivity extends BaseToolbarActivity {

    private static final String HOTLINE = "400-555-0100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        titleBar("客服中心");
        Button btn_call_hotline = (Button) findViewById(R.id.btn_call_hotline);
        btn_call_hotline.setText("拨打客服热线 " + HOTLINE);
        btn_call_hotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves the call to
                // the user. It needs no call permission.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HOTLINE)));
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
