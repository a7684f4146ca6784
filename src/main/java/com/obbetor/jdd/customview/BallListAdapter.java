package com.obbetor.jdd.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rows of a bet list ("basket"): a SimpleAdapter over the screen's row maps, whose column
 * bound to a key ending in "_delete" deletes its row when tapped. After a delete the screen that
 * shows the list (a {@link BasketList}) rebuilds its totals and stored bets from the remaining rows.
 * <p>
 * getBallList() gives the bets the rows show, each as the row's texts joined with "-" in column
 * order (the delete column and a play-type label left out, a numeric play id kept), e.g.
 * "01 02 03 04 05 06-07-2" or "1 2 3-6-6705"; the text is set in every ball field of the BallDTO,
 * so each screen reads the field of its own lottery. The list is a new one, so a screen may empty
 * its stored bets while going through it.
 */
public class BallListAdapter extends SimpleAdapter {

    /** A bet-list screen: rebuilds the list, its totals and its stored bets from the rows. */
    public interface BasketList {
        void initSimpleAdapter(ArrayList<HashMap<String, Object>> rows);
    }

    private static final String DELETE_SUFFIX = "_delete";
    private static final String PLAY_TYPE_SUFFIX = "_playtype";

    private final Context context;
    private final ArrayList<HashMap<String, Object>> rows;
    private final String[] from;
    private final int[] to;

    public BallListAdapter(Context context, ArrayList<HashMap<String, Object>> rows, int resource,
                           String[] from, int[] to) {
        super(context, rows, resource, from, to);
        this.context = context;
        this.rows = rows;
        this.from = from;
        this.to = to;
    }

    /** The row maps the adapter shows (the list the screen handed over). */
    public ArrayList<HashMap<String, Object>> getDataList() {
        return rows;
    }

    /** The bets of the rows, one BallDTO per row, in a new list. */
    public List<BallDTO> getBallList() {
        List<BallDTO> balls = new ArrayList<BallDTO>();
        for (HashMap<String, Object> row : rows) {
            StringBuilder sb = new StringBuilder();
            for (String key : from) {
                Object value = row.get(key);
                if (value == null || key.endsWith(DELETE_SUFFIX)
                        || key.endsWith(PLAY_TYPE_SUFFIX) && !value.toString().matches("\\d+")) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('-');
                }
                sb.append(value.toString());
            }
            String ball = sb.toString();
            BallDTO dto = new BallDTO();
            dto.setElv_ball(ball);
            dto.setSsq_ball(ball);
            dto.setDlt_ball(ball);
            dto.setPl3_ball(ball);
            dto.setPl5_ball(ball);
            balls.add(dto);
        }
        return balls;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        for (int i = 0; i < from.length && i < to.length; i++) {
            if (!from[i].endsWith(DELETE_SUFFIX)) {
                continue;
            }
            View delete = view.findViewById(to[i]);
            if (delete != null) {
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteRow(position);
                    }
                });
            }
        }
        return view;
    }

    private void deleteRow(int position) {
        if (position < 0 || position >= rows.size()) {
            return;
        }
        rows.remove(position);
        if (context instanceof BasketList) {
            ((BasketList) context).initSimpleAdapter(rows);
        } else {
            notifyDataSetChanged();
        }
    }
}
