/*
 * A message centre with two tabs that share one pull-to-refresh list. Tapping a tab swaps which
 * NoticeAdapter feeds the list, and `current` records that choice so refresh and reload act on the
 * visible tab. An adapter keeps its loaded rows, so going back to a tab that already has rows
 * shows them without a request, while an empty tab loads page 1. Every load goes through the
 * adapter's loadPage with the list, the adapter's type and the LoadingLayout.
 */
package com.obbetor.jdd.frm.usercenter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

/**
 * 消息中心: two lists, the user's messages (replies, likes, wins, …) and the system notices, each
 * loaded page by page by its NoticeAdapter. Pull down reloads, pull up loads the next page.
 */
public class NewsListActivity extends BaseToolbarActivity implements View.OnClickListener {

    private TextView tv_news_message;
    private TextView tv_news_system;
    private LoadingLayout loading;
    private PullToRefreshListView list_news;
    private NoticeAdapter messageAdapter;
    private NoticeAdapter systemAdapter;
    /**
     * The adapter on screen. It is set only by show(), which onCreate calls before any refresh or
     * reload can fire.
     */
    private NoticeAdapter current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        titleBar("消息中心");
        tv_news_message = (TextView) findViewById(R.id.tv_news_message);
        tv_news_system = (TextView) findViewById(R.id.tv_news_system);
        loading = (LoadingLayout) findViewById(R.id.loading);
        list_news = (PullToRefreshListView) findViewById(R.id.list_news);
        tv_news_message.setOnClickListener(this);
        tv_news_system.setOnClickListener(this);
        messageAdapter = new NoticeAdapter(this, NoticeAdapter.TYPE_MESSAGE);
        systemAdapter = new NoticeAdapter(this, NoticeAdapter.TYPE_SYSTEM);
        loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                reload();
            }
        });
        list_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh type 1 discards the page position and starts over at page 1 of the
                // current tab.
                if (list_news.getRefreshType() == 1) {
                    current.pageNo = 1;
                    current.loadPage(list_news, type(current), loading);
                } else if (list_news.getRefreshType() == 2
                        && current.getCount() < current.pageInfo.getTotalCount()) {
                    // Type 2 asks for the page after the last one the server reported, but only
                    // while fewer rows are held than its total count. For example, 20 rows of 45
                    // with pageno 2 requests page 3.
                    current.pageNo = current.pageInfo.getPageno() + 1;
                    current.loadPage(list_news, type(current), loading);
                } else {
                    // No request is made on this branch, so the refresh indicator has to be ended
                    // here or it would keep spinning. The toast is only for a pull up when
                    // everything is already loaded.
                    list_news.onRefreshComplete();
                    if (list_news.getRefreshType() == 2) {
                        ShowShortToast("没有更多消息了");
                    }
                }
            }
        });
        // The messages tab is the one shown first.
        show(messageAdapter);
    }

    /**
     * The type comes from which adapter instance is passed, compared by identity, rather than from
     * a value stored on the adapter.
     */
    private int type(NoticeAdapter adapter) {
        return adapter == messageAdapter ? NoticeAdapter.TYPE_MESSAGE : NoticeAdapter.TYPE_SYSTEM;
    }

    private void show(NoticeAdapter adapter) {
        current = adapter;
        // Both tabs' selected states are set on each call, so exactly one tab is highlighted.
        tv_news_message.setSelected(adapter == messageAdapter);
        tv_news_system.setSelected(adapter == systemAdapter);
        ((ListView) list_news.getRefreshableView()).setAdapter(adapter);
        // Only an empty adapter triggers a load. Tabs that are already filled keep their rows and
        // page number.
        if (adapter.getCount() == 0) {
            reload();
        }
    }

    /**
     * Shared by an empty tab and by the loading layout's reload button. The current tab is reset
     * to page 1 before its loading status is set and the load starts.
     */
    private void reload() {
        current.pageNo = 1;
        loading.setStatus(4);
        current.loadPage(list_news, type(current), loading);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_news_message) {
            show(messageAdapter);
        } else if (v.getId() == R.id.tv_news_system) {
            show(systemAdapter);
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
