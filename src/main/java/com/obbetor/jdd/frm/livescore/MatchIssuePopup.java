/*
 * A drop-down popup that shows a grid of issue entries under a reference view, highlights the
 * entry whose text equals the current issue string, and reports the tapped entry's position to a
 * callback. The constructor hands the content view to the superclass at full width and wrapped
 * height, wires the grid to an inner adapter, and then sets the popup flags. Callers must use
 * showMatchTypePopup to load the list and display the popup. Tapping a grid cell dismisses the
 * popup and then calls the callback, while tapping elsewhere on the content only dismisses it.
 */
package com.obbetor.jdd.frm.livescore;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.widget.LiveScorePopup;

import java.util.List;

public class MatchIssuePopup extends LiveScorePopup {
    private MatchIssuePopupBack matchIssuePopupBack;
    private IssueGirdViewAdapter issueGirdViewAdapter;
    private View referView;
    private Context context;
    public MatchIssuePopup(Context context, View content, View referView, MatchIssuePopupBack callBack) {
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.referView = referView;
        this.matchIssuePopupBack = callBack;
        this.context = context;
        initView(content);
        initPopup();
    }

    private void initPopup() {
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
    }

    private void initView(View content) {
        GridView grid_issue_view = (GridView) content.findViewById(R.id.grid_view_issue);
        issueGirdViewAdapter = new IssueGirdViewAdapter();
        grid_issue_view.setAdapter(issueGirdViewAdapter);
        // Clicks on the content root dismiss the popup, so a tap on the content outside any grid
        // cell closes it without calling the callback.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The adapter keeps this list by reference, and the position later sent to the callback is an
     * index into it. For example, with issues A, B and C and currentIssue B, the second cell is
     * drawn selected.
     */
    public void showMatchTypePopup(List<IssueObject> mIssueList, String currentIssue) {
        issueGirdViewAdapter.setData(mIssueList, currentIssue);
        issueGirdViewAdapter.notifyDataSetChanged();
        this.showAsDropDown(referView);
    }

    public interface MatchIssuePopupBack{
        void matchIssuePopupBack(int position);
    }

    /**
     * Non-static inner class, so its cells can reach the outer context, dismiss() and the
     * callback.
     */
    class IssueGirdViewAdapter extends BaseAdapter {
        private List<IssueObject> mIssueList;
        private String issue;

        @Override
        public int getCount() {
            // A null list yields zero cells, so the grid can be attached before any data is set.
            return mIssueList != null?mIssueList.size():0;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            if(null != mIssueList && mIssueList.size() > position) {
                return mIssueList.get(position);
            }else{
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView;
            // The inflated TextView is stored as the tag so that recycled cells skip the
            // findViewById lookup.
            if(null == convertView){
                convertView = LayoutInflater.from(context).inflate(R.layout.live_score_issue_gridview_item, null);
                textView = (TextView)convertView.findViewById(R.id.grid_item_tv);
                convertView.setTag(textView);
            }else{
                textView = (TextView) convertView.getTag();
            }
            if(null != mIssueList && mIssueList.size() > position) {
                String currentIssue = mIssueList.get(position).getIssue();
                textView.setText(currentIssue);
                // Exact string equality decides the highlight, so a null current issue leaves
                // every cell unselected.
                textView.setSelected(currentIssue.equals(this.issue));
                // The listener is replaced on each bind so that a recycled cell reports the
                // position it currently shows; it dismisses first and then notifies.
                textView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        matchIssuePopupBack.matchIssuePopupBack(position);
                    }
                });
            }
            return convertView;
        }

        public void setData(List<IssueObject> mIssueList, String issue) {
            this.mIssueList = mIssueList;
            this.issue = issue;
        }
    }
}
