package com.obbetor.jdd.frm.yhzx.orderdetail.gridlayout;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailData;

/**
 * The bet lines of an order as a two-column table: play and numbers. A followed recommendation
 * whose numbers are hidden (isRecomShow false) shows "已隐藏" in place of the numbers.
 */
public class OrderDetailGridLayout extends GridLayout {

    private final boolean showNumbers;

    public OrderDetailGridLayout(Context context) {
        this(context, true);
    }

    public OrderDetailGridLayout(Context context, boolean showNumbers) {
        super(context);
        this.showNumbers = showNumbers;
        setColumnCount(2);
        setBackgroundColor(Color.WHITE);
    }

    public void setmDatas(OrderDetailData data) {
        removeAllViews();
        addCell("玩法", true);
        addCell("投注内容", true);
        if (data.lotteryNumber == null || data.lotteryNumber.items == null) {
            return;
        }
        for (Object object : data.lotteryNumber.items) {
            JSONObject item = (JSONObject) object;
            String play = item.getString("PlayTypeName");
            String number = item.containsKey("ColorNumber") ? item.getString("ColorNumber") : item.getString("LotNumber");
            addCell(play == null ? "" : play, false);
            addCell(showNumbers ? (number == null ? "" : number) : "已隐藏", false);
        }
    }

    private void addCell(String text, boolean header) {
        TextView cell = new TextView(getContext());
        cell.setText(Html.fromHtml(text.replace("\n", "<br>")));
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        cell.setTextColor(Color.parseColor(header ? "#999999" : "#333333"));
        cell.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        cell.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams params = new LayoutParams();
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        params.width = 0;
        addView(cell, params);
    }
}
