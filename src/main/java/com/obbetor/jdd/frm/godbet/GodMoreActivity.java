/*
 * Shows every hot expert in a grid: it builds a GodHitAdapter, attaches it to the grid and asks it
 * to load the list at once.
 */
package com.obbetor.jdd.frm.godbet;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;

/**
 * 爆热大神: every hot expert (command 1617), of which the hall shows the first five.
 */
public class GodMoreActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_more);
        titleBar(R.string.god_more_title);
        GridView gridView = (GridView) findViewById(R.id.gv_god_hit);
        GodHitAdapter adapter = new GodHitAdapter(this);
        gridView.setAdapter(adapter);
        adapter.loadHitList();
    }

    /**
     * Every item is reported as handled. Only the home arrow acts, and it closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
