/*
 * Shows the agreement text from a string resource, rendered as HTML, under a toolbar titled 服务协议;
 * the toolbar's up button closes the screen.
 */
package com.obbetor.jdd.frm;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;

/**
 * The terms of service a user accepts by registering.
 */
public class AnnouncementActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        titleBar("服务协议");
        TextView tv_announcement_text = (TextView) findViewById(R.id.tv_announcement_text);
        // Html.fromHtml turns the resource's markup into styled text.
        tv_announcement_text.setText(Html.fromHtml(getString(R.string.service_agreement_text)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; finish() returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
