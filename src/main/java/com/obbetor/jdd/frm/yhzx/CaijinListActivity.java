/*
 * Lists the red-packet cards passed in by the caller and returns the index of the tapped one. The
 * card list, the index chosen so far and the server time all come from intent extras. CardAdapter
 * marks the chosen index with a check image. The returned "position" is the row's index in the
 * list that was received.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.base.HongbaoItem;

import java.util.ArrayList;

/**
 * Chooses which 彩金卡 (red packet) pays part of an order. Extras: "listhongbao" (the usable
 * cards), "position" (the one chosen so far), "currentTime" (the server's time). A tap returns
 * RESULT_OK with the chosen "position".
 */
public class CaijinListActivity extends BaseToolbarActivity {

    /**
     * Starts empty, so the adapter still works when no list is passed; it is replaced whole by the
     * extra when that extra is present.
     */
    private ArrayList<HongbaoItem> cards = new ArrayList<HongbaoItem>();
    /**
     * Index of the card already chosen. It stays 0 when there are no extras or no "position", so
     * the first card is then checked.
     */
    private int position;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caijin_list);
        titleBar("选择彩金卡");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only a non-null list replaces the empty default, so the adapter never holds null.
            if (extras.getSerializable("listhongbao") != null) {
                cards = (ArrayList<HongbaoItem>) extras.getSerializable("listhongbao");
            }
            position = extras.getInt("position", 0);
            TextView tv_caijin_time = (TextView) findViewById(R.id.tv_caijin_time);
            String currentTime = extras.getString("currentTime");
            // Without a currentTime extra the label is blanked instead of showing "当前时间：null".
            tv_caijin_time.setText(currentTime == null ? "" : "当前时间：" + currentTime);
        }
        ListView lv_caijin = (ListView) findViewById(R.id.lv_caijin);
        lv_caijin.setAdapter(new CardAdapter());
        lv_caijin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                Intent data = new Intent();
                data.putExtra("position", index);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int index) {
            return cards.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // The Holder caches the four child views on the row's tag, so a recycled row skips the
            // findViewById lookups.
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(self).inflate(R.layout.item_caijin, parent, false);
                holder = new Holder();
                holder.moneyText = (TextView) convertView.findViewById(R.id.tv_caijin_money);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_caijin_name);
                holder.ruleText = (TextView) convertView.findViewById(R.id.tv_caijin_rule);
                holder.checkImage = (ImageView) convertView.findViewById(R.id.iv_caijin_check);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HongbaoItem card = cards.get(index);
            // Usable money is shown in the money view, and face value and the minimum order amount
            // go in the lines beside it. For example, a minimum of 10 reads "满10元可用" followed by
            // the expiry.
            holder.moneyText.setText("￥" + card.getUsableMoney());
            holder.nameText.setText(card.getUseForName() + "  面值" + card.getTotalMoney() + "元");
            holder.ruleText.setText("满" + card.getMinSchemeMoney() + "元可用  有效期至" + card.getAvailabilityTime());
            // The check follows the position passed in, not the tap, because a tap closes the
            // screen at once. INVISIBLE keeps a row's layout the same whether or not it is
            // checked.
            holder.checkImage.setVisibility(index == position ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        class Holder {
            TextView moneyText;
            TextView nameText;
            TextView ruleText;
            ImageView checkImage;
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
