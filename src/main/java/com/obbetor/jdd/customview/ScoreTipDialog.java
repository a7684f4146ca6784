package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.ScoreBallGoalAdapter;
import com.obbetor.jdd.bean.OrderMatchNumber;

/**
 * Goal alert of the scheme-score screen: lists the matches whose score just changed, the scoring
 * side highlighted (1 home, 2 away, 3 both). A later change updates the open dialog.
 */
public class ScoreTipDialog extends Dialog {

    private ScoreBallGoalAdapter adapter;

    public ScoreTipDialog(Context context, int lotteryId) {
        super(context, R.style.dialog_score_tip);
        setContentView(View.inflate(context, R.layout.dialog_score_tip, null));
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        adapter = new ScoreBallGoalAdapter(context, lotteryId);
        ((ListView) findViewById(R.id.lv_score_goal)).setAdapter(adapter);
    }

    public void setScoreChange(OrderMatchNumber number, int actionId) {
        adapter.addNumber(number, actionId);
    }
}
