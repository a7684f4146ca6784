/*
 * Shows a bottom sheet, 60 percent of the display height, listing draw results of a three-dice
 * game, one row per item with issue, three dice images, number text and a last column. The
 * constructor copies the items and the type string, then initView inflates the layout, sets the
 * title from type, attaches the adapter and sizes the window. The adapter derives each row's sum
 * and dice pattern at bind time, and type decides which of the two the last column shows.
 */
package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.KaiJiangItem;

import java.util.ArrayList;
import java.util.List;

public class K3KjDialog extends Dialog implements View.OnClickListener {

    /**
     * Maps a die face to its image: face n uses index n minus 1, so face 1 maps to index 0 and
     * face 6 to index 5.
     */
    private static final List<Integer> diceImageIds = new ArrayList<Integer>(6);

    static {
        diceImageIds.add(R.drawable.buy_kuai3_dice_1);
        diceImageIds.add(R.drawable.buy_kuai3_dice_2);
        diceImageIds.add(R.drawable.buy_kuai3_dice_3);
        diceImageIds.add(R.drawable.buy_kuai3_dice_4);
        diceImageIds.add(R.drawable.buy_kuai3_dice_5);
        diceImageIds.add(R.drawable.buy_kuai3_dice_6);
    }

    private DiceAdapter adapter;
    private Context context;
    private List<KaiJiangItem> items = new ArrayList<KaiJiangItem>();
    /**
     * Must be non-null: getView calls type.equals on it for every row.
     */
    private String type;

    public K3KjDialog(Context context, List<KaiJiangItem> items, String type) {
        super(context, R.style.dialog_actionsheet);
        this.context = context;
        this.type = type;
        // Items are copied into this dialog's own list, so later changes to the caller's list do
        // not reach the adapter; null leaves the list empty.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.activity_kj_k3_layout, null);
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((TextView) findViewById(R.id.tv_kj_type)).setText(type);
        ListView lv_kj_list = (ListView) view.findViewById(R.id.kj_list);
        adapter = new DiceAdapter();
        lv_kj_list.setAdapter(adapter);
        view.findViewById(R.id.tv_kj_close).setOnClickListener(this);

        adjustWindowSize();
    }

    public void adjustWindowSize() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams w = window.getAttributes();
        // Example: a display 1920 pixels high gives a window height of (int)(1920 * 0.6) = 1152,
        // with the full display width.
        int current_height = (int) (display.getHeight() * 0.6);
        int current_width = display.getWidth();
        w.height = current_height;
        w.width = current_width;
        window.setAttributes(w);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_kj_close:
                K3KjDialog.this.dismiss();
                break;
        }
    }

    private class DiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KaiJiangItem item = items.get(position);

            DiceViewHolder holder;
            // New rows inflate with the parent for layout params but stay unattached; recycled
            // rows reuse the holder from the view tag.
            if (convertView == null) {
                holder = new DiceViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.buy_kuai3_kaijiang_item_simple, parent, false);

                holder.issueView = (TextView) convertView.findViewById(R.id.buy_kuai3_kaijiang_item_simple_issue_tv);
                holder.background = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                holder.dice1View = (ImageView) convertView.findViewById(R.id.buy_kuai3_kaijiang_item_simple_dice_1_iv);
                holder.dice2View = (ImageView) convertView.findViewById(R.id.buy_kuai3_kaijiang_item_simple_dice_2_iv);
                holder.dice3View = (ImageView) convertView.findViewById(R.id.buy_kuai3_kaijiang_item_simple_dice_3_iv);
                holder.numberView = (TextView) convertView.findViewById(R.id.buy_kuai3_kaijiang_item_simple_number_tv);
                holder.sumView = (TextView) convertView.findViewById(R.id.buy_kuai3_kaijiang_item_simple_sum_tv);

                convertView.setTag(holder);
            } else {
                holder = (DiceViewHolder) convertView.getTag();
            }

            holder.issueView.setText(item.issue + "期");

            // Dice images are set only when all three faces are at most 6; otherwise the three
            // image views are left unchanged.
            if (item.winNumber[0] <= 6 && item.winNumber[1] <= 6 && item.winNumber[2] <= 6) {
                holder.dice1View.setImageResource(diceImageIds.get(item.winNumber[0] - 1));
                holder.dice2View.setImageResource(diceImageIds.get(item.winNumber[1] - 1));
                holder.dice3View.setImageResource(diceImageIds.get(item.winNumber[2] - 1));
            }
            holder.numberView.setText(item.winNumberString);
            int sum = 0;
            // Adds every entry of winNumber, not just the first three; for faces 2, 2 and 5 the
            // sum is 9.
            for (int i = 0; i < item.winNumber.length; i++) {
                sum += item.winNumber[i];
            }
            // classify the three dice: all equal, all different, or a pair
            if (item.winNumber[0] == item.winNumber[1] && item.winNumber[0] == item.winNumber[2]) {
                // The pattern is written back into the shared KaiJiangItem each time the row is
                // bound, so the item's shape field changes as a side effect.
                item.shape = "三同号";
            } else if (item.winNumber[0] != item.winNumber[1] && item.winNumber[0] != item.winNumber[2] && item.winNumber[1] != item.winNumber[2]) {
                if (item.winNumber[0] != item.winNumber[1] && item.winNumber[0] != item.winNumber[2] && item.winNumber[1] != item.winNumber[2]) {
                    item.shape = "三不同号";
                }
            } else {
                // Reached when exactly two faces match, as with 2, 2 and 5.
                item.shape = "两同号";
            }
            // Only the literal sum-type label shows the sum; any other type shows the pattern
            // label.
            if (type.equals("和值")) {
                holder.sumView.setText(String.valueOf(sum));
            } else {
                holder.sumView.setText(item.shape);
            }

            return convertView;
        }

        class DiceViewHolder {
            TextView issueView;
            TextView numberView;
            TextView sumView;
            ImageView dice1View;
            ImageView dice2View;
            ImageView dice3View;
            LinearLayout background;
        }
    }
}
