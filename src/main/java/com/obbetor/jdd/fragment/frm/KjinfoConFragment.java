/*
 * The page gets its rows either before or after its view exists: setData stores them and binds at
 * once if the list is built, otherwise onCreateView binds them. Until then the LoadingLayout shows
 * status 4, and onActivityCreated asks the hosting KjinfoActivity for this lottype; reload asks
 * again with force set. Each row shows its latest result as a match score, red and blue balls, or
 * plain text. A tap opens a screen chosen by LottID.
 */
package com.obbetor.jdd.fragment.frm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.frm.kjinfo.KjinfoBDResult;
import com.obbetor.jdd.frm.kjinfo.KjinfoBasketBallResult;
import com.obbetor.jdd.frm.kjinfo.KjinfoListByType;
import com.obbetor.jdd.frm.kjinfo.KjinfoMatchResult;
import com.obbetor.jdd.widget.LoadingLayout;

import java.util.List;
import java.util.Map;

/**
 * One tab of KjinfoActivity (argument "lottype": 0 all, 1 numeric, 2 quick, 3 match lotteries):
 * the latest draw of each lottery of that group. The activity fetches the draws and hands this
 * page its rows through setData; a row opens that lottery's draw history, or the results screen
 * of 竞彩足球, 竞彩篮球 and 北京单场.
 */
public class KjinfoConFragment extends Fragment {

    /**
     * Falls back to TYPE_TOTAL when the fragment has no arguments.
     */
    private int lottype;
    /**
     * null means no rows have arrived yet; an empty list means rows arrived and there are none.
     */
    private List<Map<String, Object>> data;
    private LoadingLayout loading;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        lottype = getArguments() != null ? getArguments().getInt("lottype") : KjinfoActivity.TYPE_TOTAL;
        View root = inflater.inflate(R.layout.kjinfo_con_fragment, container, false);
        loading = (LoadingLayout) root.findViewById(R.id.loading);
        loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                // Shows the loading state again before the forced fetch.
                loading.setStatus(4);
                fetch(true);
            }
        });
        listView = (ListView) root.findViewById(R.id.kjinfo_con_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes data directly.
                openLottery(data.get(position));
            }
        });
        // When the view is rebuilt after the rows arrived, they are bound at once and no loading
        // state is shown.
        if (data != null) {
            bind();
        } else {
            loading.setStatus(4);
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a page without rows fetches, so a rebuilt view that already has data does not ask
        // again.
        if (data == null) {
            fetch(false);
        }
    }

    private void fetch(boolean force) {
        // With any other host nothing is fetched and the page stays in status 4.
        if (getActivity() instanceof KjinfoActivity) {
            ((KjinfoActivity) getActivity()).getKJData(lottype, force);
        }
    }

    /** True until this page has its rows. */
    public boolean isNeedreFresh() {
        return data == null;
    }

    /** Shows a failed load: 2 error, 3 network failure. */
    public void setLoadingState(int state) {
        // Before onCreateView, loading is null and the state is dropped.
        if (loading != null) {
            loading.setStatus(state);
        }
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
        // Before the view exists, the rows are only kept; onCreateView binds them later.
        if (listView != null) {
            bind();
        }
    }

    private void bind() {
        listView.setAdapter(new DrawAdapter());
        // Status 1 for an empty list, 0 when there are rows.
        loading.setStatus(data.isEmpty() ? 1 : 0);
    }

    private void openLottery(Map<String, Object> row) {
        // String.valueOf turns a missing LottID into "null", which falls through to the history
        // screen.
        String lottId = String.valueOf(row.get("LottID"));
        Intent intent = new Intent();
        // Ids 90, 91 and 45 open their own results screens, which get no LottID extra.
        if ("90".equals(lottId)) {
            intent.setClass(getActivity(), KjinfoMatchResult.class);
        } else if ("91".equals(lottId)) {
            intent.setClass(getActivity(), KjinfoBasketBallResult.class);
        } else if ("45".equals(lottId)) {
            intent.setClass(getActivity(), KjinfoBDResult.class);
        } else {
            intent.setClass(getActivity(), KjinfoListByType.class);
            intent.putExtra("LottID", lottId);
        }
        startActivity(intent);
    }

    private class DrawAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.kjinfo_con_item, parent, false);
            }
            Map<String, Object> row = data.get(position);
            ((TextView) convertView.findViewById(R.id.kjinfo_con_name)).setText(String.valueOf(row.get("LottName")));
            ((TextView) convertView.findViewById(R.id.kjinfo_con_issue)).setText(String.valueOf(row.get("Issue")));
            TextView matchText = (TextView) convertView.findViewById(R.id.kjinfo_con_match);
            LinearLayout balls = (LinearLayout) convertView.findViewById(R.id.kjinfo_con_balls);
            // A recycled row still holds the balls of its previous draw, so they are cleared
            // first.
            balls.removeAllViews();
            String winNumber = String.valueOf(row.get("WinNumber"));
            // A team value that is missing, prints as "null" or is empty counts as no match.
            if (row.get("HTeam") != null && !"null".equals(String.valueOf(row.get("HTeam")))
                    && String.valueOf(row.get("HTeam")).length() > 0) {
                // 竞技彩: the latest match and its score instead of balls
                matchText.setVisibility(View.VISIBLE);
                matchText.setText(row.get("HTeam") + " " + row.get("Score") + " " + row.get("VTeam"));
            } else if (winNumber.contains(",") || winNumber.matches("\\d+(\\+\\d+)?")) {
                matchText.setVisibility(View.GONE);
                // Splitting at "+" puts everything before it in the red part and the next part in
                // the blue one.
                String[] parts = winNumber.split("\\+");
                // Without a comma, the empty separator makes each digit its own ball.
                String separator = winNumber.contains(",") ? "," : "";
                addBalls(balls, parts[0], separator, R.drawable.redball_selected);
                if (parts.length > 1) {
                    addBalls(balls, parts[1], separator, R.drawable.blueball_selected);
                }
            } else {
                matchText.setVisibility(View.VISIBLE);
                matchText.setText(winNumber);
            }
            return convertView;
        }

        /** Numbers split at the separator: "," or "" for single digits when the draw has no comma ("123"). */
        private void addBalls(LinearLayout balls, String numbers, String separator, int background) {
            // Splitting on "" gives one item per character.
            String[] items = numbers.trim().split(separator);
            for (String item : items) {
                // Skips the empty or blank items that splitting can give, such as the first entry
                // of a split on "" or the gap in ",,".
                if (item.trim().length() == 0) {
                    continue;
                }
                TextView ball = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.kjinfo_con_ball, balls, false);
                ball.setText(item.trim());
                ball.setBackgroundResource(background);
                balls.addView(ball);
            }
        }
    }
}
