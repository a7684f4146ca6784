package com.obbetor.jdd.frm.buyhall;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.customview.BaseHhtzView;

import java.util.ArrayList;
import java.util.List;

/**
 * The score (比分) picker of the Beijing-single list: the 25 scores of a match with their odds
 * (bfOptions). The picks are kept in the match's spfPicks as the codes "a"–"y", in the order of
 * the labels (the order MatchListAdapter reads them back in).
 */
public class BetPopup extends BaseHhtzView {

    private static final String CODES = "abcdefghijklmnopqrstuvwxy";

    private String[] scoreLabels = new String[]{
            "1:0\n", "2:0\n", "2:1\n", "3:0\n", "3:1\n", "3:2\n", "4:0\n", "4:1\n", "4:2\n", "胜其他\n",
            "0:0\n", "1:1\n", "2:2\n", "3:3\n", "平其他\n",
            "0:1\n", "0:2\n", "1:2\n", "0:3\n", "1:3\n", "2:3\n", "0:4\n", "1:4\n", "2:4\n", "负其他\n"
    };

    private List<TextView> scoreViews = new ArrayList<TextView>();
    private ViewGroup scoreContainer;
    private ValueHolder picks = new ValueHolder("");

    public BetPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bd_bf_pop_content;
    }

    @Override
    protected void bindViews() {
        scoreContainer = (ViewGroup) findView(R.id.bd_bf_options);
        collectOptionViews(scoreContainer, scoreViews);
    }

    @Override
    protected void refreshViews() {
        setHeaderText(Html.fromHtml("<font color='#333333'>" + childDto.playType + "</font>"
                + "&nbsp;&nbsp;&nbsp;<font color='#999999'>VS</font>&nbsp;&nbsp;&nbsp;"
                + "<font color='#333333'>" + childDto.multiple + "</font>"));
        picks.value = childDto.spfPicks;
        bindAnswerOptions(scoreViews, scoreLabels, childDto.bfOptions, picks, CODES, scoreContainer, null, "1");
    }

    @Override
    protected void saveToModel() {
        childDto.spfPicks = picks.value;
    }
}
