/*
 * Shows one match's five play rows in a mixed-bet panel and keeps the picked answers in step with
 * a ChildDTO. bindViews looks up the row containers and stop buttons and gathers each row's option
 * views into a list. refreshViews reads those fields, so bindViews must have run first. It fills
 * the header and handicap, copies the five answer strings into ValueHolders, binds the rows whose
 * bit is in selectionMask and hides the rest. saveToModel copies the holders' current strings back
 * to childDto.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.customview.BaseHhtzView;
import com.obbetor.jdd.customview.ChildDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：   混合投注的主体内容
 */
public class HhtzContentView extends BaseHhtzView {

    public HhtzContentView(Context context) {
        super(context);
    }

    /**
     * One list per play, filled by collectOptionViews in bindViews and handed to bindAnswerOptions
     * with that play's labels.
     */
    private List<TextView> bfViews = new ArrayList<TextView>();
    private List<TextView> zjqViews = new ArrayList<TextView>();
    private List<TextView> bqcViews = new ArrayList<TextView>();
    private List<TextView> spfViews = new ArrayList<TextView>();
    private List<TextView> rqspfViews = new ArrayList<TextView>();

    // UI components
    private TextView rqspfNameText;
    private ViewGroup spfContainer;
    private ViewGroup rqspfContainer;
    private ViewGroup zjqContainer;
    private ViewGroup bqcContainer;
    private ViewGroup bfContainer;

    private Button spfStopButton;
    private Button rqspfStopButton;
    private Button zjqStopButton;
    private Button bqcStopButton;
    private Button cbfStopButton;

    /**
     * Row labels, with spfLabels serving both the spf and rqspf rows. Each array has the same
     * length as the key string its row is bound with: 3, 8, 9 and 31.
     */
    private String[] spfLabels = new String[]{"主胜 ", "平 ", "客胜 "};
    private String[] zjqLabels = new String[]{"0球\n", "1球\n", "2球\n", "3球\n",
            "4球\n", "5球\n", "6球\n", "7+球\n"};
    private String[] bqcLabels = new String[]{
            "胜胜\n", "胜平\n", "胜负\n",
            "平胜\n", "平平\n", "平负\n",
            "负胜\n", "负平\n", "负负\n"
    };
    /**
     * 31 labels: 13 scores with the first number higher, ending in 胜其他; 5 level scores, ending in
     * 平其他; then 13 with the second number higher, ending in 负其他.
     */
    private String[] bfLabels = new String[]{
            "1:0\n", "2:0\n", "2:1\n", "3:0\n", "3:1\n", "3:2\n", "4:0\n", "4:1\n", "4:2\n", "5:0\n", "5:1\n", "5:2\n", "胜其他\n",
            "0:0\n", "1:1\n", "2:2\n", "3:3\n", "平其他\n",
            "0:1\n", "0:2\n", "1:2\n", "0:3\n", "1:3\n", "2:3\n", "0:4\n", "1:4\n", "2:4\n", "0:5\n", "1:5\n",
            "2:5\n", "负其他\n"
    };

    /**
     * Mutable holders for the five answer strings. They are passed to bindAnswerOptions by
     * reference, and whatever they hold when saveToModel runs is written back to childDto.
     */
    private ValueHolder bfData = new ValueHolder("");
    private ValueHolder zjqData = new ValueHolder("");
    private ValueHolder bqcData = new ValueHolder("");
    private ValueHolder spfData = new ValueHolder("");
    private ValueHolder rqspfData = new ValueHolder("");

    /**
     * One bit per play: 0x01 spf, 0x02 rqspf, 0x04 zjq, 0x08 bqc, 0x10 bf. (1 << 5) - 1 = 31 sets
     * all five, so every row is bound until setSelectionMask narrows it.
     */
    private int selectionMask = (1 << 5) - 1;

    /**
     * True only when every bit of flag is set in the mask. With mask 5 (0x01 | 0x04), flag 0x04
     * gives 4 == 4, which is true, and flag 0x08 gives 0, which is false.
     */
    public boolean isSelected(int flag) {
        return (selectionMask & flag) == flag;
    }

    @Override
    protected void bindViews() {

        rqspfNameText = (TextView) findView(R.id.textViewRqspfName);

        spfContainer = (ViewGroup) findView(R.id.hhtz_spf);
        collectOptionViews(spfContainer, spfViews);
        rqspfContainer = (ViewGroup) findView(R.id.hhtz_rqspf);
        collectOptionViews(rqspfContainer, rqspfViews);
        zjqContainer = (ViewGroup) findView(R.id.hhtz_zjq);
        collectOptionViews(zjqContainer, zjqViews);
        bqcContainer = (ViewGroup) findView(R.id.hhtz_bqc);
        collectOptionViews(bqcContainer, bqcViews);
        bfContainer = (ViewGroup) findView(R.id.hhtz_bf);
        collectOptionViews(bfContainer, bfViews);
        spfStopButton = (Button) findView(R.id.bt_spf_stop);
        rqspfStopButton = (Button) findView(R.id.bt_rqspf_stop);
        zjqStopButton = (Button) findView(R.id.bt_zjq_stop);
        bqcStopButton = (Button) findView(R.id.bt_bqc_stop);
        cbfStopButton = (Button) findView(R.id.bt_cbf_stop);
    }

    public void setSelectionMask(int mask) {
        this.selectionMask = mask;

    }

    @Override
    protected void refreshViews() {
        // The header shows childDto.playType and childDto.multiple on either side of a grey VS.
        setHeaderText(Html.fromHtml("<font size = '22sp' color='#333333'>" + childDto.playType
                + "</font>" + "  " + "<font size = '10sp' color='#999999'>"
                + "&nbsp;&nbsp;&nbsp;VS&nbsp;&nbsp;&nbsp;" + "</font>"
                + "  " + "<font size = '22sp' color='#333333'>" + childDto.multiple
                + "</font>"));
        // A positive handicap gets a plus sign: "1" becomes "+1", while "-1" and "0" stay as they
        // are. An empty value skips parsing, and a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        String leQiuNum = childDto.betType;
        if (!TextUtils.isEmpty(leQiuNum)) {
            if (Integer.valueOf(leQiuNum) > 0) {
                leQiuNum = "+" + Integer.valueOf(leQiuNum);
            }
        }
        rqspfNameText.setText("让" + "\n" + "球" + "\n" + leQiuNum + "");


        // The answers are reloaded from childDto on every refresh, so any unsaved value left in a
        // holder is replaced.
        bfData.value = childDto.bfAnswer;
        bqcData.value = childDto.bqcAnswer;
        rqspfData.value = childDto.rqAnswer;
        spfData.value = childDto.spfAnswer;
        zjqData.value = childDto.zjqAnswer;

        // 只有选中了相应的玩法的时候，才显示该玩法的界面. A match without a detail state is bound as
        // all on sale.
        ChildDTO.PsDetailState detailState = childDto.getDetailState() != null ? childDto.getDetailState()
                : new ChildDTO.PsDetailState();

        // Each bound row gets its own key string and its sale list and flag from the detail state.
        // When a play's bit is clear the row is only hidden, and its holder keeps the value copied
        // above, so saveToModel still writes that value back unchanged.
        if (isSelected(0x08)) {
            // bqc
            bindAnswerOptions(bqcViews, bqcLabels, childDto.bqcOptions, bqcData, "abcdefghi",
                    bqcContainer, detailState.getLevelFourList(),
                    detailState.getLevelFour());

        } else {
            bqcContainer.setVisibility(View.GONE);
        }

        if (isSelected(0x10)) {
            // bf
            bindAnswerOptions(bfViews, bfLabels, childDto.bfOptions, bfData,
                    "abcdefghijklmnopqrstuvwxyz12345",
                    bfContainer, detailState.getLevelThreeList(),
                    detailState.getLevelThree());
        } else {
            bfContainer.setVisibility(View.GONE);
        }

        // The rqspf row takes its sale flag from level one and the spf row from level five, the
        // same flags that drive their stop buttons below.
        if (isSelected(0x02)) {
            // rqspf
            bindAnswerOptions(rqspfViews, spfLabels, childDto.rqOptions,
                    rqspfData, "310", rqspfContainer, detailState
                            .getLevelFiveList(), detailState.getLevelOne());
        } else {
            rqspfContainer.setVisibility(View.GONE);
        }

        if (isSelected(0x01)) {
            // spf
            bindAnswerOptions(spfViews, spfLabels, childDto.spfOptions, spfData,
                    "310", spfContainer, detailState.getLevelOneList(),
                    detailState.getLevelFive());
        } else {
            spfContainer.setVisibility(View.GONE);
        }

        if (isSelected(0x04)) {
            // zjq
            bindAnswerOptions(zjqViews, zjqLabels, childDto.zjqOptions,
                    zjqData, "01234567", zjqContainer, detailState
                            .getLevelTwoList(), detailState.getLevelTwo());

        } else {
            zjqContainer.setVisibility(View.GONE);
        }

        // Stop buttons change only when the match has its own detail state. A level flag of "0"
        // shows that row's stop button and any other value hides it. With no detail state the
        // buttons keep whatever visibility they had.
        if (childDto.getDetailState() != null) {

            ChildDTO.PsDetailState msg = childDto.getDetailState();
            if (msg.getLevelFive().equals("0")) {
                spfStopButton.setVisibility(View.VISIBLE);
            } else {
                spfStopButton.setVisibility(View.GONE);
            }
            if (msg.getLevelOne().equals("0")) {
                rqspfStopButton.setVisibility(View.VISIBLE);
            } else {
                rqspfStopButton.setVisibility(View.GONE);
            }
            if (msg.getLevelFour().equals("0")) {
                bqcStopButton.setVisibility(View.VISIBLE);
            } else {
                bqcStopButton.setVisibility(View.GONE);
            }
            if (msg.getLevelThree().equals("0")) {
                cbfStopButton.setVisibility(View.VISIBLE);
            } else {
                cbfStopButton.setVisibility(View.GONE);
            }
            if (msg.getLevelTwo().equals("0")) {
                zjqStopButton.setVisibility(View.VISIBLE);
            } else {
                zjqStopButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * All five holders are written back, including those of hidden rows.
     */
    @Override
    protected void saveToModel() {
        childDto.bfAnswer = bfData.value;
        childDto.bqcAnswer = bqcData.value;
        childDto.rqAnswer = rqspfData.value;
        childDto.spfAnswer = spfData.value;
        childDto.zjqAnswer = zjqData.value;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buy_jczq_hhtz_content;
    }

}
