/*
 * Shows a list of strings, one per row, as the text of a view inflated from the search history
 * layout. The adapter keeps the list reference it was given, not a copy. Changes the caller makes
 * to that list show up after notifyDataSetChanged. Rows are reused through a holder stored in the
 * view tag.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.jdd.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {
    private ArrayList<String> historyList;
    private Context context;

    /**
     * The list must be non-null, because getCount calls size on it directly.
     */
    public SearchHistoryAdapter(Context context, ArrayList<String> histories) {
        this.context = context;
        this.historyList = histories;
    }
    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder searchHistoryViewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.search_history_layout,parent,false);
            // The holder finds the text view once, when the row is first inflated.
            searchHistoryViewHolder = new SearchHistoryViewHolder(convertView);
            convertView.setTag(searchHistoryViewHolder);
        }else{
            searchHistoryViewHolder = (SearchHistoryViewHolder)convertView.getTag();
        }

        // A null entry in the list would throw here when toString is called.
        searchHistoryViewHolder.usernameView.setText(historyList.get(position).toString());
        return convertView;
    }

    class SearchHistoryViewHolder{
        private TextView usernameView;
        public SearchHistoryViewHolder(View view){
            usernameView = (TextView)view.findViewById(R.id.search_username);
        }
    }
}
