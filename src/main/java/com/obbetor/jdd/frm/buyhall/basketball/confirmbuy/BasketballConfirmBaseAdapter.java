package com.obbetor.jdd.frm.buyhall.basketball.confirmbuy;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.obbetor.jdd.frm.buyhall.basketball.data.BasketBallPlayType;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;

import java.util.ArrayList;

/**
 * Base of the rows of the basketball confirm screen: the picked matches, edited in place. Every
 * change (a pick, a removed row) redraws the list and tells the screen through its handler
 * (MSG_SELECTION_CHANGED), which then counts bets and money again.
 */
public abstract class BasketballConfirmBaseAdapter extends BaseAdapter {

    public static final int MSG_SELECTION_CHANGED = 1;

    protected Context context;
    protected Handler handler;
    protected ArrayList<BasketballMatchItem> items;
    protected BasketBallPlayType playType;
    protected LayoutInflater inflater;

    public BasketballConfirmBaseAdapter(Context context, Handler handler, ArrayList<BasketballMatchItem> items,
                                        BasketBallPlayType playType) {
        this.context = context;
        this.handler = handler;
        this.items = items;
        this.playType = playType;
        this.inflater = LayoutInflater.from(context);
    }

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
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_SELECTION_CHANGED);
        }
    }
}
