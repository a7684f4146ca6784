package com.obbetor.jdd.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.R;

/**
 * A ListView with a loading header, shown until the owner hides it after the first page, and a
 * "load more" footer: tapping the footer, or scrolling to the end while auto-fetch is on, asks the
 * listener for more, and the owner reports the end of that load with notifyDidMore.
 */
public class PullDownView extends LinearLayout {

    public interface OnPullDownListener {
        void onRefresh();

        void onMore();
    }

    private ListView listView;
    private View header;
    private View footer;
    private TextView footerText;
    private OnPullDownListener listener;
    private boolean autoFetchMore = false;
    /** How many rows before the end the auto-fetch starts. */
    private int autoFetchIndex = 1;
    private boolean loading = false;

    public PullDownView(Context context) {
        super(context);
        init(context);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.pull_down_header, this, false);
        addView(header);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View footerFrame = inflater.inflate(R.layout.pull_down_footer, listView, false);
        footer = footerFrame.findViewById(R.id.pull_down_footer);
        footerText = (TextView) footerFrame.findViewById(R.id.pull_down_footer_text);
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMore();
            }
        });
        listView.addFooterView(footerFrame, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (autoFetchMore && visibleItemCount > 0 && totalItemCount > visibleItemCount
                        && firstVisibleItem + visibleItemCount >= totalItemCount - autoFetchIndex + 1) {
                    fetchMore();
                }
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.listener = listener;
    }

    public void setHideHeader() {
        header.setVisibility(View.GONE);
    }

    public void setShowFooter() {
        footer.setVisibility(View.VISIBLE);
    }

    public void setHideFooter() {
        footer.setVisibility(View.GONE);
    }

    /**
     * Turns fetching more on reaching the end of the list on or off; index is how many rows before
     * the end that happens.
     */
    public void enableAutoFetchMore(boolean enable, int index) {
        autoFetchMore = enable;
        autoFetchIndex = Math.max(1, index);
    }

    /** Ends a load of more rows. */
    public void notifyDidMore() {
        loading = false;
        footerText.setText(R.string.pull_down_more);
    }

    private void fetchMore() {
        if (!loading && listener != null && footer.getVisibility() == View.VISIBLE) {
            loading = true;
            footerText.setText(R.string.pull_down_loading);
            listener.onMore();
        }
    }
}
