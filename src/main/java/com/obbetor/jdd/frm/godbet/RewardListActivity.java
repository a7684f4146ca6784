/*
 * Builds a GodRewardAdapter for the scheme and expert named in the extras, shows it in a
 * pull-to-refresh list and loads at once. An empty list shows a second pull-to-refresh view with
 * its own listener, so pulling still reloads when there are no rows.
 */
package com.obbetor.jdd.frm.godbet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

/**
 * 打赏记录: the rewards given for a scheme (extras schemeid, goduserid), all in one reply
 * (command 137); a pull down reloads them.
 */
public class RewardListActivity extends BaseToolbarActivity {

    private GodRewardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_list);
        titleBar(R.string.god_reward_list_title);
        // Both extras are read as strings, so an extra put under another type reads as null.
        mAdapter = new GodRewardAdapter(this, getIntent().getStringExtra("schemeid"), getIntent().getStringExtra("goduserid"));
        final PullToRefreshListView refreshList = (PullToRefreshListView) findViewById(R.id.pullrefresh_list);
        ListView listView = refreshList.getRefreshableView();
        listView.setAdapter(mAdapter);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullrefresh(refreshList);
            }
        });
        View emptyView = LayoutInflater.from(this).inflate(R.layout.no_data_pull, null);
        final PullToRefreshListView emptyList = (PullToRefreshListView) emptyView.findViewById(R.id.no_data_layout);
        emptyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullrefresh(emptyList);
            }
        });
        listView.setEmptyView(emptyView);
        // Null is passed because the first load has no pull indicator to stop.
        mAdapter.loadRewards(null);
    }

    private void pullrefresh(PullToRefreshListView listView) {
        // A pull down (type 1) reloads. Any other pull only stops its indicator, since every
        // reward came in the one reply.
        if (listView.getRefreshType() == 1) {
            mAdapter.loadRewards(listView);
        } else {
            listView.onRefreshComplete();
        }
    }

    /**
     * Every item is reported as handled; the home arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
