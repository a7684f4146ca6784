/*
 * Lists the followers of a scheme, one row per RewardDetail in the list last passed to setItems.
 * getView reuses rows through a ViewHolder kept in each row's tag, loads the round face and
 * formats the money with the god_follow_money string.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.godbet.RewardDetail;
import com.obbetor.jdd.util.LoadingImgUtil;

import java.util.List;

/**
 * The users who followed a scheme (command 138): face, name and the money each put in. The list
 * given to setItems is held, not copied.
 */
public class RewardDetailAdapter extends BaseAdapter {

    private Context context;
    private List<RewardDetail> items;

    public RewardDetailAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<RewardDetail> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setItems is called, or after it is given null, the list shows no rows.
        return items == null ? 0 : items.size();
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the list's layout
            // parameters, and the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_detail_item, parent, false);
            holder = new ViewHolder();
            holder.faceView = (ImageView) convertView.findViewById(R.id.iv_user_face);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.moneyView = (TextView) convertView.findViewById(R.id.tv_follow_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RewardDetail item = items.get(position);
        LoadingImgUtil.loadRoundImage(item.getUserFace(), holder.faceView);
        holder.nameView.setText(item.getUserName());
        holder.moneyView.setText(String.format(context.getString(R.string.god_follow_money), item.getSchemeMoney()));
        return convertView;
    }

    /**
     * Holds the row's three views, so a recycled row skips the lookups.
     */
    class ViewHolder {
        ImageView faceView;
        TextView nameView;
        TextView moneyView;
    }
}
