/*
 * Displays the entrusted-betting agreement from a string resource, read as HTML so its markup
 * becomes styled text in a single TextView. The toolbar's up arrow closes the screen.
 */
package com.obbetor.jdd.frm.yhzx;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;

/**
 * The entrusted-betting agreement (委托投注协议) a buyer accepts with an order.
 */
public class BetProtocolActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bet_protocol);
        titleBar("委托投注协议");
        TextView tv_bet_protocol_text = (TextView) findViewById(R.id.tv_bet_protocol_text);
        // Html.fromHtml turns the tags in the resource into text spans; the text is set once here
        // and never reloaded.
        tv_bet_protocol_text.setText(Html.fromHtml(getString(R.string.bet_protocol_text)));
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
