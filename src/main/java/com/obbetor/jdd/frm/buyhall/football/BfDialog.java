/*
 * Score picker for one football match inside the BaseHhtzView frame. bindViews collects the option
 * TextViews, refreshViews fills them from childDto's options, stop state and current bfAnswer, and
 * saveToModel writes the edited codes back. Picks change only in the bfData holder while shown, so
 * childDto.bfAnswer is updated just when saveToModel runs.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.customview.BaseHhtzView;

import java.util.ArrayList;
import java.util.List;

/**
 * The score (比分) picker of the BF list: the 31 scores of a match with their odds. The picks are
 * kept in the match's bfAnswer as the codes "a"–"z" and "1"–"5", in the order of the labels.
 */
public class BfDialog extends BaseHhtzView {

    /**
     * Each code pairs by position with bfLabels, both 31 long: "1:0" is "a", "胜其他" (index 12) is
     * "m", "负其他" (index 30) is "5".
     */
    private static final String CODES = "abcdefghijklmnopqrstuvwxyz12345";

    private String[] bfLabels = new String[]{
            "1:0\n", "2:0\n", "2:1\n", "3:0\n", "3:1\n", "3:2\n", "4:0\n", "4:1\n", "4:2\n", "5:0\n", "5:1\n", "5:2\n", "胜其他\n",
            "0:0\n", "1:1\n", "2:2\n", "3:3\n", "平其他\n",
            "0:1\n", "0:2\n", "1:2\n", "0:3\n", "1:3\n", "2:3\n", "0:4\n", "1:4\n", "2:4\n", "0:5\n", "1:5\n",
            "2:5\n", "负其他\n"
    };

    private List<TextView> bfViews = new ArrayList<TextView>();
    private ViewGroup bfContainer;
    private Button stopButton;
    private ValueHolder bfData = new ValueHolder("");

    public BfDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buy_jczq_bf_content;
    }

    @Override
    protected void bindViews() {
        bfContainer = (ViewGroup) findView(R.id.hhtz_bf);
        collectOptionViews(bfContainer, bfViews);
        stopButton = (Button) findView(R.id.bt_cbf_stop);
    }

    @Override
    protected void refreshViews() {
        setHeaderText(Html.fromHtml("<font color='#333333'>" + childDto.playType + "</font>"
                + "&nbsp;&nbsp;&nbsp;<font color='#999999'>VS</font>&nbsp;&nbsp;&nbsp;"
                + "<font color='#333333'>" + childDto.multiple + "</font>"));
        bfData.value = childDto.bfAnswer;
        // Without a detail state, status stays "1" and no stop flags are passed, so the stop
        // button is hidden.
        List<String> stopFlags = null;
        String status = "1";
        if (childDto.getDetailState() != null) {
            stopFlags = childDto.getDetailState().getLevelThreeList();
            status = childDto.getDetailState().getLevelThree();
        }
        bindAnswerOptions(bfViews, bfLabels, childDto.bfOptions, bfData, CODES, bfContainer, stopFlags, status);
        // The stop button appears only when the score play's status is exactly "0".
        stopButton.setVisibility("0".equals(status) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void saveToModel() {
        childDto.bfAnswer = bfData.value;
    }
}
