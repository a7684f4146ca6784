/*
 * Runs a text search whose results fill a pull-to-refresh list. Typing in the SearchView calls
 * onSearch, which hides the placeholder image and has MasterSearchAdapter load the first page of
 * results. Pulling the list calls pullrefresh, which requests the next page while the adapter's
 * pageInfo reports that more exist. The last query is kept in searchText so that later pages
 * repeat it.
 */
package com.obbetor.jdd.frm.godbet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

/**
 * 搜索大神页面
 */
public class SearchActivity extends BaseToolbarActivity implements SearchView.OnSearchListener {
    private static final String TAG = "SearchActivity";
    private PullToRefreshListView pull_main;
    private ListView listView;
    private MasterSearchAdapter findAdapter;
    private SearchView search_view;
    private String searchText;
    private ImageView find_you_god;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard when the window opens, and onResume then focuses the search
        // input so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); //显示软键盘
        setContentView(R.layout.search_main_layotu);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        search_view.requestInputFocus(); //默认使键盘弹出
    }

    private void initView() {
        find_you_god = (ImageView) findViewById(R.id.find_you_god);
        pull_main = (PullToRefreshListView) findViewById(R.id.pull_main);
        findAdapter = new MasterSearchAdapter(this);
        listView = pull_main.getRefreshableView();
        listView.setAdapter(findAdapter);

        search_view = (SearchView) findViewById(R.id.search_view);
        search_view.setSearchLiseener(this);

        pull_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no query yet there is nothing to page, so the pull finishes at once.
                if (!TextUtils.isEmpty(searchText))
                    pullrefresh(pull_main, searchText);
                else
                    pull_main.onRefreshComplete();
            }
        });
    }

    @Override
    public void onSearch(String searchViewText) {
        // Stored even when empty, and an empty value makes later pulls finish without loading.
        searchText = searchViewText;
        if (!TextUtils.isEmpty(searchText)) {
            find_you_god.setVisibility(View.GONE);
            // Passes null for the pull view and true as the last argument, whereas pullrefresh
            // passes the list and false.
            findAdapter.loadData(null, searchViewText, true);
        }
    }

    public void pullrefresh(PullToRefreshListView plv, String toString) {
        // Only refresh type 2 loads another page; any other type just ends the pull.
        if (plv.getRefreshType() == 2) {
            if (findAdapter.pageInfo.hasNextPage(findAdapter.getCount())) {
                // The next page number is the adapter's current page plus one; for example, after
                // page 2 it requests page 3.
                findAdapter.pageNum = findAdapter.pageInfo.getPageno();
                findAdapter.pageNum++;
                findAdapter.loadData(plv, toString, false);
            } else {
                plv.onRefreshComplete();
                Toast.makeText(AppContext.getInstance(), R.string.last_page, Toast.LENGTH_SHORT).show();
            }
        } else {
            plv.onRefreshComplete();
        }
    }
}
