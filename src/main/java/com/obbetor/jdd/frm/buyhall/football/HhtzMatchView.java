/*
 * Shows one football match's five play rows for a mixed bet and edits the picks held in a
 * FootballOperateItem. bind must come before refreshViews: it stores the match and the selection
 * and copies the selection's five index lists, so bindIndexOptions receives copies rather than the
 * selection's own lists. refreshViews binds every row from the match's play types and those
 * copies, hides rows whose bit is missing from selectionMask, and sets the stop buttons.
 * saveToModel then replaces the selection's lists with the copies. buildSelectionMask turns the
 * match's chosen play types into the mask that setSelectionMask takes.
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
 * 功能：   混合投注的主体内容
 */
public class HhtzMatchView extends BaseHhtzView {

    public HhtzMatchView(Context context) {
        super(context);
    }

    /**
     * Maps each selected play type to the bit refreshViews tests for its row: playType5 to 1
     * (bqc), playType4 to 2 (bf), playType2 to 4 (rqspf), playType1 to 8 (spf) and playType3 to 16
     * (zjq). With only playType1 and playType3 selected the mask is 8 | 16 = 24, so only the spf
     * and zjq rows stay visible.
     */
    public static byte buildSelectionMask(FootballMatchData.MatchItem m) {
        byte mask = 0;
        if (m.getPlayType1().isSelected()) {
            mask |= 1 << 3;
        }
        if (m.getPlayType2().isSelected()) {
            mask |= 1 << 2;
        }
        if (m.getPlayType5().isSelected()) {
            mask |= 1;
        }
        if (m.getPlayType4().isSelected()) {
            mask |= 1 << 1;
        }
        if (m.getPlayType3().isSelected()) {
            mask |= 1 << 4;
        }
        return mask;
    }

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

    private String[] spfLabels = new String[]{"主胜 ", "平 ", "客胜 "};
    private String[] zjqLabels = new String[]{"0球\n", "1球\n", "2球\n", "3球\n",
            "4球\n", "5球\n", "6球\n", "7+球\n"};
    private String[] bqcLabels = new String[]{
            "胜胜\n", "胜平\n", "胜负\n",
            "平胜\n", "平平\n", "平负\n",
            "负胜\n", "负平\n", "负负\n"
    };
    private String[] bfLabels = new String[]{
            "1:0\n", "2:0\n", "2:1\n", "3:0\n", "3:1\n", "3:2\n", "4:0\n", "4:1\n", "4:2\n", "5:0\n", "5:1\n", "5:2\n", "胜其他\n",
            "0:0\n", "1:1\n", "2:2\n", "3:3\n", "平其他\n",
            "0:1\n", "0:2\n", "1:2\n", "0:3\n", "1:3\n", "2:3\n", "0:4\n", "1:4\n", "2:4\n", "0:5\n", "1:5\n",
            "2:5\n", "负其他\n"
    };

    /**
     * Starts at 31, with all five bits set, so every row shows until setSelectionMask is called.
     * Its bit order differs from HhtzContentView's mask, so a given mask does not select the same
     * rows in the two classes.
     */
    private byte selectionMask = 31;
    private FootballMatchData.MatchItem matchItem;
    private FootballOperateItem selection;
    /**
     * Held for callers through setTag and getTag; nothing in this class reads it.
     */
    private Object tag;
    /**
     * Working copies of the selection's index lists, made in copySelections and written back by
     * saveToModel.
     */
    List<Integer> bqcSelected;
    List<Integer> bfSelected;
    List<Integer> rqspfSelected;
    List<Integer> spfSelected;
    List<Integer> zjqSelected;

    /**
     * These are new ArrayLists, so saveToModel can clear the selection's lists without emptying
     * them. Calling bind again replaces any unsaved changes with the selection's current lists.
     */
    private void copySelections() {
        bqcSelected = new ArrayList<Integer>(selection.getBqcList());
        bfSelected = new ArrayList<Integer>(selection.getBfList());
        rqspfSelected = new ArrayList<Integer>(selection.getRqspfList());
        spfSelected = new ArrayList<Integer>(selection.getSpfList());
        zjqSelected = new ArrayList<Integer>(selection.getZjqList());
    }

    public void bind(FootballMatchData.MatchItem match, FootballOperateItem selection) {
        this.matchItem = match;
        this.selection = selection;
        copySelections();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * True only when every bit of flag is set. With mask 24, flag 8 gives 8 == 8, which is true,
     * and flag 1 gives 0, which is false.
     */
    public boolean hasFlag(byte flag) {
        return (selectionMask & flag) == flag;
    }

    public FootballOperateItem getSelection() {
        return this.selection;
    }

    public void setSelectionMask(byte flag) {
        this.selectionMask = flag;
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

    @Override
    protected void refreshViews() {


        setHeaderText(Html.fromHtml("<font size = '22sp' color='#333333'>" + matchItem.getHomeTeam().getName()
                + "</font>" + "  " + "<font size = '16sp' color='#999999'>"
                + "&nbsp;&nbsp;&nbsp;VS&nbsp;&nbsp;&nbsp;" + "</font>"
                + "  " + "<font size = '22sp' color='#333333'>" + matchItem.getVisitTeam().getName()
                + "</font>"));
        // The handicap comes from getStatus: 2 shows "+2", 0 shows "0" and -1 shows "-1".
        String leQiuNum = matchItem.getStatus() > 0 ? "+" + matchItem.getStatus()
                : String.valueOf(matchItem.getStatus());
        rqspfNameText.setText("让" + "\n" + "球" + "\n" + leQiuNum + "");


        // All five plays are bound every time, and the ones not in the mask are hidden below.
        // A match without a detail state is bound as on sale, with no option stopped.
        FootballMatchData.PsDetailState detail = matchItem.getDetail() != null ? matchItem.getDetail() : new FootballMatchData.PsDetailState();
        bindIndexOptions(bqcViews, bqcLabels, matchItem.getPlayType5().getSelections(), bqcSelected, bqcContainer, detail.getList4(), detail.getLabel4());
        bindIndexOptions(bfViews, bfLabels, matchItem.getPlayType4().getSelections(), bfSelected, bfContainer, detail.getList3(), detail.getLabel3());
        // The rqspf row takes list five with label one, and the spf row list one with label five.
        // These labels match the flags that drive their stop buttons below.
        bindIndexOptions(rqspfViews, spfLabels, matchItem.getPlayType2().getSelections(), rqspfSelected, rqspfContainer, detail.getList5(), detail.getLabel1());
        bindIndexOptions(spfViews, spfLabels, matchItem.getPlayType1().getSelections(), spfSelected, spfContainer, detail.getList1(), detail.getLabel5());
        bindIndexOptions(zjqViews, zjqLabels, matchItem.getPlayType3().getSelections(), zjqSelected, zjqContainer, detail.getList2(), detail.getLabel2());


        // 只有选中了相应的玩法的时候，才显示该玩法的界面
        if (!hasFlag((byte) 1)) {
            bqcContainer.setVisibility(View.GONE);
        }

        if (!hasFlag((byte) 2)) {
            bfContainer.setVisibility(View.GONE);
        }

        if (!hasFlag((byte) 4)) {
            rqspfContainer.setVisibility(View.GONE);
        }

        if (!hasFlag((byte) 8)) {
            spfContainer.setVisibility(View.GONE);
        }

        if (!hasFlag((byte) 16)) {
            zjqContainer.setVisibility(View.GONE);
        }

        // Stop buttons change only when the match has a detail state. A label of "0" shows that
        // row's stop button and any other value hides it. With no detail state the buttons keep
        // their current visibility.
        if (matchItem.getDetail() != null) {
            FootballMatchData.PsDetailState msg = matchItem.getDetail();
            if (msg.getLabel5().equals("0")) {
                spfStopButton.setVisibility(View.VISIBLE);
            } else {
                spfStopButton.setVisibility(View.GONE);
            }
            if (msg.getLabel1().equals("0")) {
                rqspfStopButton.setVisibility(View.VISIBLE);
            } else {
                rqspfStopButton.setVisibility(View.GONE);
            }
            if (msg.getLabel4().equals("0")) {
                bqcStopButton.setVisibility(View.VISIBLE);
            } else {
                bqcStopButton.setVisibility(View.GONE);
            }
            if (msg.getLabel3().equals("0")) {
                cbfStopButton.setVisibility(View.VISIBLE);
            } else {
                cbfStopButton.setVisibility(View.GONE);
            }
            if (msg.getLabel2().equals("0")) {
                zjqStopButton.setVisibility(View.VISIBLE);
            } else {
                zjqStopButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void saveToModel() {
        // Each list in the selection is cleared and refilled, so callers holding that
        // FootballOperateItem see the new picks. This works only because the copies are separate
        // lists: clearing a shared list would wipe the picks before addAll.
        selection.getBqcList().clear();
        selection.getBqcList().addAll(bqcSelected);
        selection.getBfList().clear();
        selection.getBfList().addAll(bfSelected);
        selection.getRqspfList().clear();
        selection.getRqspfList().addAll(rqspfSelected);
        selection.getSpfList().clear();
        selection.getSpfList().addAll(spfSelected);
        selection.getZjqList().clear();
        selection.getZjqList().addAll(zjqSelected);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buy_jczq_hhtz_content;
    }

    public Object getTag() {
        return tag;
    }
}
