/*
 * Shows the ranking in a pull-to-refresh list fed by GodWinAdapter, which loads once when the
 * screen opens. The adapter also gets the LoadingLayout, whose reload button asks for the list
 * again with no pull view to stop. An empty list is replaced by a second pull-to-refresh view, so
 * the user can still pull to reload.
 */
package com.obbetor.jdd.frm.godbet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

/**
 * 人气榜: the popularity ranking (command 1615), with each expert's move since the last ranking.
 */
public class GodWinActivity extends BaseToolbarActivity {

    private GodWinAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_win);
        titleBar(R.string.god_win_title);
        final PullToRefreshListView pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_list);
        final LoadingLayout loading = (LoadingLayout) findViewById(R.id.loading);
        // This listener runs only on a later tap, and by then mAdapter has been assigned below.
        loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                mAdapter.loadWinList(null);
            }
        });
        mAdapter = new GodWinAdapter(this, loading);
        ListView listView = pullRefreshListView.getRefreshableView();
        listView.setAdapter(mAdapter);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullrefresh(pullRefreshListView);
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
        // The empty view has its own refresh listener because it, not the list, takes the pull
        // while there are no rows.
        listView.setEmptyView(emptyView);
        mAdapter.loadWinList(null);
    }

    private void pullrefresh(PullToRefreshListView listView) {
        // The whole ranking comes in one reply, so only a pull down reloads.
        if (listView.getRefreshType() == 1) {
            mAdapter.loadWinList(listView);
        } else {
            // A pull up still needs onRefreshComplete, or its indicator would keep spinning.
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
