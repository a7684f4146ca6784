/*
 * Binds each confirmed basketball match row in a list: team names with optional ranks, three
 * play-type rows of two option buttons each, stop-sale states, and a grid of selected option names
 * that opens an editing popup. getView reuses a cached ItemViewHolder and calls bindItem. bindItem
 * runs bindStopStatus first, then for each play type bindOddsButtons followed by that row's text
 * binder, then sets padding and fills the grid. Selection state lives in each item's
 * PlayTypeTraits and in the shared items list. Every toggle, delete or popup confirm calls
 * notifyDataSetChanged, so all rows are rebound from that state. Later binders overwrite text,
 * background and clickability set by earlier ones, so their call order decides what shows.
 */
package com.obbetor.jdd.frm.buyhall.basketball.confirmbuy;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.customview.BaseHhtzDialog;
import com.obbetor.jdd.frm.buyhall.BasketballPopupHelper;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketBallPlayType;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;
import com.obbetor.jdd.frm.buyhall.football.StringListAdapter;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.OnTouchClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds these to the base adapter: a flag derived once from the play type, a popup helper built on
 * first use, three fixed label styles and one padding size.
 */
public class BasketballConfirmListAdapter extends BasketballConfirmBaseAdapter {

    /**
     * True when the play type given to the constructor equals DGGP. It forces the row visibility
     * flags in bindItem to false and picks which action codes the popup listener records.
     */
    private boolean isDggp;
    /**
     * Created on the first showPopup call and reused for every row afterwards, so its listener is
     * registered only once.
     */
    private BasketballPopupHelper popupHelper;
    /**
     * Label styles for the three play-type rows, filled in by the constructor. All three use white
     * text and differ only in background and label.
     */
    private OddsStyle matchResultStyle = new OddsStyle();
    private OddsStyle handicapStyle = new OddsStyle();
    private OddsStyle overUnderStyle = new OddsStyle();

    /**
     * One dip converted to pixels in the constructor. It is the inset for visible play-type
     * containers in bindItem.
     */
    private int itemPadding;

    public BasketballConfirmListAdapter(Context context, Handler handler,
                                        ArrayList<BasketballMatchItem> items,
                                        BasketBallPlayType play_type) {
        super(context, handler, items, play_type);

        // Compared once here. The click listeners in bindOddsButtons compare the inherited
        // playType instead.
        this.isDggp = BasketBallPlayType.DGGP.equals(play_type);

        matchResultStyle.colorRes = R.color.white;
        matchResultStyle.backgroundRes = R.color.jclq_pop_sf;
        matchResultStyle.label = "胜负";

        handicapStyle.colorRes = R.color.white;
        handicapStyle.backgroundRes = R.color.jclq_pop_rfsf;
        handicapStyle.label = "让分";

        overUnderStyle.colorRes = R.color.white;
        overUnderStyle.backgroundRes = R.color.jclq_pop_dxf;
        overUnderStyle.label = "大小分";

        // Converted once so every bind reuses the same pixel value.
        itemPadding = AppUtils.dipIntToPx(this.context, 1);
    }

    /**
     * Views of one play-type row: a coloured label, two option buttons and the row's own stop
     * button, all looked up inside one container.
     */
    private static class PlayTypeViewHolder {
        View container;
        TextView label;
        TextView winButton;
        TextView loseButton;
        Button stopButton;
    }

    /**
     * Grid of selected option names, plus the view shown in its place when nothing is selected.
     */
    private static class OtherInfoHolder {
        GridView grid;
        View emptyText;
    }

    /**
     * Cached per row view through its tag. The per-type stop fields are aliases set in
     * createViewHolder. handicapStopButton is the stop button inside matchResultLayout,
     * overUnderStopButton is the one inside handicapLayout, and allStopButton is the one inside
     * overUnderLayout. matchResultStopButton is the row's whole-match stop button.
     */
    private static class ItemViewHolder {
        View bottomLine;
        ImageView deleteButton;
        TextView visitTeamText;
        TextView homeTeamText;
        Button matchResultStopButton;
        Button handicapStopButton;
        Button overUnderStopButton;
        Button allStopButton;
        PlayTypeViewHolder matchResultLayout = new PlayTypeViewHolder();
        PlayTypeViewHolder handicapLayout = new PlayTypeViewHolder();
        PlayTypeViewHolder overUnderLayout = new PlayTypeViewHolder();
        OtherInfoHolder otherInfo = new OtherInfoHolder();
    }

    /**
     * Look of a play-type label: its text, a colour resource for the text and a background
     * resource.
     */
    private static class OddsStyle {
        String label;

        @ColorRes
        int colorRes;

        @DrawableRes
        int backgroundRes;
    }

    /**
     * Looks up every child view once per inflated row. The play-type layouts are bound first
     * because the stop-button aliases below copy fields that bindPlayTypeLayout fills.
     */
    private ItemViewHolder createViewHolder(View rowView) {
        ItemViewHolder viewHolder = new ItemViewHolder();
        viewHolder.bottomLine = rowView.findViewById(R.id.view_bottom_line);
        viewHolder.deleteButton = (ImageView) rowView.findViewById(R.id.match_item_delete);
        viewHolder.visitTeamText = (TextView) rowView.findViewById(R.id.tv_item_vteam);
        viewHolder.homeTeamText = (TextView) rowView.findViewById(R.id.tv_item_hteam);

        bindPlayTypeLayout(rowView, viewHolder.matchResultLayout, R.id.basketball_sf_layout);
        bindPlayTypeLayout(rowView, viewHolder.handicapLayout, R.id.basketball_rfsf_layout);
        bindPlayTypeLayout(rowView, viewHolder.overUnderLayout, R.id.basketball_czf_layout);

        viewHolder.matchResultStopButton = (Button) rowView.findViewById(R.id.bt_all_stop);
        // These copy stop buttons already found by bindPlayTypeLayout. Moving them above those
        // calls would copy nulls, and bindStopStatus depends on exactly this mapping.
        viewHolder.handicapStopButton = viewHolder.matchResultLayout.stopButton;
        viewHolder.overUnderStopButton = viewHolder.handicapLayout.stopButton;
        viewHolder.allStopButton = viewHolder.overUnderLayout.stopButton;

        viewHolder.otherInfo.grid = (GridView) rowView.findViewById(R.id.other_info_grid);
        viewHolder.otherInfo.emptyText = rowView.findViewById(R.id.no_other_text);

        // The tag lets getView recover this holder when the row view is recycled.
        rowView.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Puts the label on the first line and the formatted odds on the second, giving a two-line
     * button text.
     */
    private String formatOddsText(String label, float odds) {
        return label + "\n" + StrUtil.formatOdds(odds);
    }

    /**
     * Every play-type container holds children with the same ids, so children are searched inside
     * the container rather than the whole row. The container id must exist in the row layout, or
     * the child lookups run on null.
     */
    private void bindPlayTypeLayout(View rowView, PlayTypeViewHolder viewHolder, @IdRes int id) {
        viewHolder.container = rowView.findViewById(id);
        viewHolder.label = (TextView) viewHolder.container.findViewById(R.id.basketball_playtype_label_tv);
        viewHolder.winButton = (TextView) viewHolder.container.findViewById(R.id.basketball_btn_item_win);
        viewHolder.loseButton = (TextView) viewHolder.container.findViewById(R.id.basketball_btn_item_lose);
        viewHolder.stopButton = (Button) viewHolder.container.findViewById(R.id.bt_stop);
    }

    /**
     * Creates the grid's adapter on first use and afterwards swaps its contents in place, so a
     * recycled row keeps one adapter. The cast assumes nothing else has set another adapter type
     * on this grid. A null grid or list leaves the grid untouched.
     */
    private void bindOtherInfoGrid(GridView grid, List<String> items) {
        if (grid != null && items != null) {
            if (grid.getAdapter() == null) {
                grid.setAdapter(new StringListAdapter(items, R.layout.basketball_order_list_item_grid, R.id.grid_item_text));
            } else {
                StringListAdapter adapter = (StringListAdapter) grid.getAdapter();
                adapter.replaceItems(items);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 设置按钮胜负赔率数据
     */
    private void bindMatchResultButtons(PlayTypeViewHolder viewHolder, PlayTypeTraits traits, List<String> statuslist, String __play_type) {

        // A side shows its odds only when those odds are non-zero and the status is not "2";
        // otherwise it is greyed, unclickable and marked not on sale. With status "1" and a status
        // list of exactly two entries, an entry of "0" replaces the odds with the stopped text
        // (index 0 for visit, index 1 for home). Example: status "1", list ["1","0"], both odds
        // non-zero: the visit button keeps its odds and the home button greys out.
        if (traits.getVisitTeamOdds() != 0 && !"2".equals(__play_type)) {
            // Clickability is set on every path because bindOddsButtons or bindStopStatus may have
            // left this recycled button unclickable.
            viewHolder.winButton.setClickable(true);
            viewHolder.winButton.setText(formatOddsText("客胜", traits.getVisitTeamOdds()));
            if (statuslist != null && statuslist.size() == 2 && "1".equals(__play_type)) {
                if (statuslist.get(0).equals("0")) {
                    viewHolder.winButton.setText("已停售");
                    viewHolder.winButton.setClickable(false);
                    viewHolder.winButton.setBackgroundResource(R.color.bg_gray);
                    viewHolder.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                } else {
                    viewHolder.winButton.setClickable(true);
                }
            }
        } else {
            viewHolder.winButton.setText("未开售");
            viewHolder.winButton.setClickable(false);
            viewHolder.winButton.setBackgroundResource(R.color.bg_gray);
            viewHolder.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
        }

        // Mirrors the visit branch for the home side, reading index 1 of the status list.
        if (traits.getHomeTeamOdds() != 0 && !"2".equals(__play_type)) {
            viewHolder.loseButton.setClickable(true);
            viewHolder.loseButton.setText(formatOddsText("主胜", traits.getHomeTeamOdds()));
            if (statuslist != null && statuslist.size() == 2 && "1".equals(__play_type)) {
                if (statuslist.get(1).equals("0")) {
                    viewHolder.loseButton.setText("已停售");
                    viewHolder.loseButton.setClickable(false);
                    viewHolder.loseButton.setBackgroundResource(R.color.bg_gray);
                    viewHolder.loseButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                } else {
                    viewHolder.loseButton.setClickable(true);
                }
            }
        } else {
            viewHolder.loseButton.setClickable(false);
            viewHolder.loseButton.setText("未开售");
            viewHolder.loseButton.setBackgroundResource(R.color.bg_gray);
            viewHolder.loseButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
        }
    }

    /**
     * 设置item数据
     */
    private void bindItem(ItemViewHolder viewHolder, int position) {
        // The divider is hidden only under the last row. With 3 items, position 2 gives 2 + 1 ==
        // 3, so the line is gone.
        if (viewHolder.bottomLine != null) {
            if (position + 1 == getCount()) {
                viewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
        // A new listener is set on every bind, so the captured position matches the row's current
        // data. Removing an item shifts later items up, and the refresh rebinds them at their new
        // positions.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                items.remove(position);
                notifyDataSetChanged();
            }
        });

        final BasketballMatchItem item = this.items.get(position);

        // extraInfoList.get(2) must hold two String arrays of at least two parts each. The bracketed
        // rank shows only when both parts are non-empty. The home rank (second array) goes before
        // the name in homeTeamText; the visit rank (first array) goes after the name in
        // visitTeamText.
        String[] visitRank = (String[]) item.extraInfoList.get(2).get(0);
        String[] homeRank = (String[]) item.extraInfoList.get(2).get(1);

        // A rank is prefixed in grey through Html.fromHtml. Without a rank the name is set as
        // plain text. Both names pass through TeamNameFormatter with the argument 5.
        if (!TextUtils.isEmpty(homeRank[0]) && !TextUtils.isEmpty(homeRank[1])) {
            viewHolder.homeTeamText.setText(Html.fromHtml("<font color='#777777'>[" + homeRank[0] + homeRank[1] + "]</font>" + TeamNameFormatter.format(item.homeTeam.teamName, 5)));
        } else {
            viewHolder.homeTeamText.setText(TeamNameFormatter.format(item.homeTeam.teamName, 5));
        }

        if (!TextUtils.isEmpty(visitRank[0]) && !TextUtils.isEmpty(visitRank[1])) {
            viewHolder.visitTeamText.setText(Html.fromHtml(TeamNameFormatter.format(item.visitTeam.teamName, 5) + "<font color='#777777'>[" + visitRank[0] + visitRank[1] + "]</font>"));
        } else {
            viewHolder.visitTeamText.setText(TeamNameFormatter.format(item.visitTeam.teamName, 5));
        }
        // Runs before the play-type binders, so they can overwrite the text, background and
        // clickability it sets on option buttons. Those binders repeat the same per-side
        // status-list check. psDetailState must be non-null from here on, because the lines below
        // call it directly even though bindStopStatus tolerates null.
        bindStopStatus(viewHolder, item.psDetailState, playType);
        boolean mr_visible;
        PlayTypeTraits mrTraits;
        boolean r_visible;
        PlayTypeTraits rTraits;
        boolean ou_visible;
        PlayTypeTraits ouTraits;

        // Index 1 of playTypeTraits feeds the match-result row, index 0 the handicap row and index
        // 3 the over/under row. Each flag starts as whether bindOddsButtons found the play type
        // open. When it is open, the row's text binder runs and the flag narrows to !isDggp &&
        // supportSingle. The flags only choose padding below; they hide no container.
        mrTraits = item.playTypeTraits[1];
        mr_visible = bindOddsButtons(viewHolder.matchResultLayout, mrTraits, matchResultStyle, item.psDetailState.getSfStatus());
        if (mr_visible) {
            bindMatchResultButtons(viewHolder.matchResultLayout, mrTraits, item.psDetailState.getSfStatusList(), item.psDetailState.getSfStatus());
            mr_visible = !isDggp && mrTraits.supportSingle;
        }

        rTraits = item.playTypeTraits[0];
        r_visible = bindOddsButtons(viewHolder.handicapLayout, rTraits, handicapStyle, item.psDetailState.getRfsfStatus());
        if (r_visible) {
            bindHandicapButtons(viewHolder.handicapLayout, rTraits, item.psDetailState.getRfsfStatusList(), item.psDetailState.getRfsfStatus());
            r_visible = !isDggp && rTraits.supportSingle;
        }

        ouTraits = item.playTypeTraits[3];
        ou_visible = bindOddsButtons(viewHolder.overUnderLayout, ouTraits, overUnderStyle, item.psDetailState.getOverUnderStatus());
        if (ou_visible) {
            bindOverUnderButtons(viewHolder.overUnderLayout, ouTraits, item.psDetailState.getOverUnderOptionStatus(), item.psDetailState.getOverUnderStatus());
            ou_visible = !isDggp && ouTraits.supportSingle;
        }

        // Padding is decided from the bottom row up. A visible row drops its bottom inset when the
        // row below it is visible too, so neighbours don't double the gap. Example with all three
        // flags true: over/under gets 1dp on all sides, while handicap and match-result get 1dp on
        // left, top and right and 0 at the bottom. A false flag zeroes all four insets.
        if (ou_visible) {
            viewHolder.overUnderLayout.container.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        } else {
            viewHolder.overUnderLayout.container.setPadding(0, 0, 0, 0);
        }

        if (r_visible) {
            if (ou_visible) {
                viewHolder.handicapLayout.container.setPadding(itemPadding, itemPadding, itemPadding, 0);
            } else {
                viewHolder.handicapLayout.container.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            }
        } else {
            viewHolder.handicapLayout.container.setPadding(0, 0, 0, 0);
        }

        if (mr_visible) {
            if (r_visible) {
                viewHolder.matchResultLayout.container.setPadding(itemPadding, itemPadding, itemPadding, 0);
            } else {
                viewHolder.matchResultLayout.container.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            }
        } else {
            viewHolder.matchResultLayout.container.setPadding(0, 0, 0, 0);
        }

        // Fills the grid or the empty text from the selections held in playTypeTraits[2].
        bindOtherInfo(viewHolder, item);
    }

    /**
     * A null state leaves every view as it was. Otherwise the three per-type stop buttons are
     * hidden first. A sale state of 0 then shows only the whole-match stop button. Any other sale
     * state hides that button and, only for HHGG or DGGP, lets each play-type status decide its
     * layout's stop button and per-side greying. Under other play types nothing beyond the hiding
     * changes.
     */
    private void bindStopStatus(ItemViewHolder viewHolder, final BasketballMatchItem.PsDetailState stop, BasketBallPlayType play_type) {
        if (stop != null) {
            viewHolder.handicapStopButton.setVisibility(View.GONE);
            viewHolder.overUnderStopButton.setVisibility(View.GONE);
            viewHolder.allStopButton.setVisibility(View.GONE);
            if (stop.getSaleState() == 0) {
                viewHolder.matchResultStopButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(stop.getStopReason())) {
                    // A non-empty reason turns the button into a link to a dialog showing that
                    // reason. HHGG puts a line break between the two parts of the text; other
                    // types use two spaces.
                    viewHolder.matchResultStopButton.setText(BasketBallPlayType.HHGG.equals(play_type) ? "本场停售\r\n详情>>" : "本场停售  详情>>");
                    viewHolder.matchResultStopButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MaterialDialogUtil.getInstance().showTitledDialog(context, "停售原因", stop.getStopReason(), "知道了", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                } else {
                    // Clearing the listener matters because a recycled row may still carry the
                    // dialog listener from an item that had a reason.
                    viewHolder.matchResultStopButton.setText("本场停售");
                    viewHolder.matchResultStopButton.setOnClickListener(null);
                }
            } else {
                viewHolder.matchResultStopButton.setVisibility(View.GONE);
                if (BasketBallPlayType.HHGG.equals(play_type) || BasketBallPlayType.DGGP.equals(play_type)) {
                    // Status strings are called with equals directly, so they must be non-null
                    // here. Through the aliases from createViewHolder, the getSfStatus value
                    // drives matchResultLayout's stop button, getRfsfStatus drives
                    // handicapLayout's, and getOverUnderStatus drives overUnderLayout's.
                    if (stop.getSfStatus().equals("0")) {
                        viewHolder.handicapStopButton.setVisibility(View.VISIBLE);
                    } else if (stop.getSfStatus().equals("1")) {
                        viewHolder.handicapStopButton.setVisibility(View.GONE);
                        List<String> status = stop.getSfStatusList();
                        // Only a list of exactly two entries is read: index 0 for the visit button
                        // and index 1 for the home button. "0" greys a side out; anything else
                        // makes it clickable. Any other size leaves both buttons unchanged.
                        if (status != null && status.size() == 2) {
                            //客胜停售信息
                            if (status.get(0).equals("0")) {
                                viewHolder.matchResultLayout.winButton.setText("已停售");
                                viewHolder.matchResultLayout.winButton.setClickable(false);
                                viewHolder.matchResultLayout.winButton.setBackgroundResource(R.color.bg_gray);
                                viewHolder.matchResultLayout.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                            } else {
                                viewHolder.matchResultLayout.winButton.setClickable(true);
                            }
                            //主胜停售信息
                            if (status.get(1).equals("0")) {
                                viewHolder.matchResultLayout.loseButton.setText("已停售");
                                viewHolder.matchResultLayout.loseButton.setClickable(false);
                                viewHolder.matchResultLayout.loseButton.setBackgroundResource(R.color.bg_gray);
                                viewHolder.matchResultLayout.loseButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                            } else {
                                viewHolder.matchResultLayout.loseButton.setClickable(true);
                            }
                        }
                    }
                    // Same two-entry handling for the handicap row, using getRfsfStatusList.
                    if (stop.getRfsfStatus().equals("0")) {
                        viewHolder.overUnderStopButton.setVisibility(View.VISIBLE);
                    } else if (stop.getRfsfStatus().equals("1")) {
                        viewHolder.overUnderStopButton.setVisibility(View.GONE);
                        List<String> rstatus = stop.getRfsfStatusList();
                        if (rstatus != null && rstatus.size() == 2) {
                            //客胜停售信息
                            if (rstatus.get(0).equals("0")) {
                                viewHolder.handicapLayout.winButton.setText("已停售");
                                viewHolder.handicapLayout.winButton.setClickable(false);
                                viewHolder.handicapLayout.winButton.setBackgroundResource(R.color.bg_gray);
                                viewHolder.handicapLayout.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                            } else {
                                viewHolder.handicapLayout.winButton.setClickable(true);
                            }
                            //主胜停售信息
                            if (rstatus.get(1).equals("0")) {
                                viewHolder.handicapLayout.loseButton.setText("已停售");
                                viewHolder.handicapLayout.loseButton.setClickable(false);
                                viewHolder.handicapLayout.loseButton.setBackgroundResource(R.color.bg_gray);
                                viewHolder.handicapLayout.loseButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                            } else {
                                viewHolder.handicapLayout.loseButton.setClickable(true);
                            }
                        }
                    }
                    // Same two-entry handling for the over/under row, using
                    // getOverUnderOptionStatus.
                    if (stop.getOverUnderStatus().equals("0")) {
                        viewHolder.allStopButton.setVisibility(View.VISIBLE);
                    } else if (stop.getOverUnderStatus().equals("1")) {
                        viewHolder.allStopButton.setVisibility(View.GONE);
                        List<String> czstatus = stop.getOverUnderOptionStatus();
                        if (czstatus != null && czstatus.size() == 2) {
                            //客胜停售信息
                            if (czstatus.get(0).equals("0")) {
                                viewHolder.overUnderLayout.winButton.setText("已停售");
                                viewHolder.overUnderLayout.winButton.setClickable(false);
                                viewHolder.overUnderLayout.winButton.setBackgroundResource(R.color.bg_gray);
                                viewHolder.overUnderLayout.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                            } else {
                                viewHolder.overUnderLayout.winButton.setClickable(true);
                            }
                            //主胜停售信息
                            if (czstatus.get(1).equals("0")) {
                                viewHolder.overUnderLayout.loseButton.setText("已停售");
                                viewHolder.overUnderLayout.loseButton.setClickable(false);
                                viewHolder.overUnderLayout.loseButton.setBackgroundResource(R.color.bg_gray);
                                viewHolder.overUnderLayout.loseButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                            } else {
                                viewHolder.overUnderLayout.loseButton.setClickable(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows either the grid of selected names or the empty text, never both. Each of them opens
     * the editing popup for this item; the grid takes its tap through OnTouchClickListener rather
     * than a click listener.
     */
    private void bindOtherInfo(ItemViewHolder viewHolder, final BasketballMatchItem item) {
        // Built fresh on every bind, so no names carry over from a recycled row.
        List<String> mixOddsList = new ArrayList<String>();
        collectSelectedOdds(mixOddsList, item);
        if (mixOddsList.size() == 0) {
            viewHolder.otherInfo.grid.setVisibility(View.GONE);
            viewHolder.otherInfo.emptyText.setVisibility(View.VISIBLE);
            viewHolder.otherInfo.emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup(item);
                }
            });
        } else {
            viewHolder.otherInfo.emptyText.setVisibility(View.GONE);
            viewHolder.otherInfo.grid.setVisibility(View.VISIBLE);
            viewHolder.otherInfo.grid.setOnTouchListener(new OnTouchClickListener() {
                @Override
                protected void onTouchClick(View view) {
                    showPopup(item);
                }
            });
            bindOtherInfoGrid(viewHolder.otherInfo.grid, mixOddsList);
        }
    }

    /**
     * One helper serves every row. Each call sets the type and the tapped item before showing, so
     * the popup always edits the item that was tapped.
     */
    private void showPopup(BasketballMatchItem item) {
        if (popupHelper == null) {
            popupHelper = new BasketballPopupHelper(context);
            // onSelect records one of two action codes, depending on isDggp. onConfirm refreshes
            // the list so every row rebinds from the edited traits, and for DGGP it also records a
            // further code.
            popupHelper.setListener(new BaseHhtzDialog.SelectionListener() {
                @Override
                public void onSelect() {
                    if (!isDggp) {
                        UserDao.getInstance(context).addAction(43010, null);
                    } else {
                        //单关玩法——编辑比赛
                        UserDao.getInstance(context).addAction(110029, null);
                    }
                }

                @Override
                public void onConfirm() {
                    notifyDataSetChanged();
                    if (isDggp) {
                        //单关玩法——编辑比赛
                        UserDao.getInstance(context).addAction(110030, null);
                    }
                }
            });
        }
        popupHelper.setType(1);
        popupHelper.setMatchItem(item);
        popupHelper.show();
    }

    /**
     * Reads only playTypeTraits[2] and maps each selected index to its name in
     * BasketballMatchItem.oddsLabels.
     */
    private void collectSelectedOdds(List<String> items, BasketballMatchItem item) {
        PlayTypeTraits ouTraits = item.playTypeTraits[2];

        // Each index in selectedOddsIndex must be a valid position in
        // BasketballMatchItem.oddsLabels. Names are added in iteration order. An empty selection
        // leaves the list empty, which bindOtherInfo shows as the empty text.
        for (Integer index : ouTraits.selectedOddsIndex) {
            items.add(BasketballMatchItem.oddsLabels[index]);
        }
    }

    /**
     * Styles the label, paints both buttons from the current selection, registers their toggle
     * listeners and decides whether the play type is open. It returns false when traits.oddsList
     * has fewer than two entries or the status is "2"; in that case the visit button is greyed as
     * not on sale and the home button is hidden. Otherwise both buttons show and it returns true,
     * and only then do callers run the text binders.
     */
    private boolean bindOddsButtons(PlayTypeViewHolder viewHolder, final PlayTypeTraits traits, @NonNull OddsStyle style, String __play_type) {
        viewHolder.label.setBackgroundResource(style.backgroundRes);
        viewHolder.label.setTextColor(context.getResources().getColor(style.colorRes));
        viewHolder.label.setText(style.label);

        // A selected option gets the red border drawable with white text; an unselected one gets
        // the plain border with grey text. This restores the look on every bind, since a recycled
        // button may still be grey from a stopped item.
        if (traits.isVisitTeamSelected()) {
            viewHolder.winButton.setBackgroundResource(R.drawable.jclq_background_boder_red);
            viewHolder.winButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.winButton.setBackgroundResource(R.drawable.jclq_background_boder);
            viewHolder.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
        }

        // setOnClickListener makes a view clickable again. Every setClickable(false) for this
        // button must therefore run after this line, as the block at the end and the text binders
        // do.
        viewHolder.winButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener stays attached to disabled buttons, so this check stops a toggle
                // once the button has been marked unclickable.
                if (!v.isClickable()) {
                    return;
                }
                //综合投注——非单关用户行为统计
                if (BasketBallPlayType.HHGG.equals(playType)) {
                    UserDao.getInstance(BasketballConfirmListAdapter.this.context).addAction(44007, null);
                } else {
                    //单关玩法——编辑比赛
                    UserDao.getInstance(BasketballConfirmListAdapter.this.context).addAction(110029, null);
                }
                // Index 0 in selectedOddsIndex marks the visit option: present means deselect,
                // absent means select. The direct restyling gives immediate feedback.
                // notifyDataSetChanged then rebinds every row from the traits, which also
                // refreshes the other-info grid.
                if (traits.selectedOddsIndex.contains(0)) {
                    traits.deselectVisitTeam();
                    viewHolder.winButton.setBackgroundResource(R.drawable.jclq_background_boder);
                    viewHolder.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                } else {
                    traits.selectVisitTeam();
                    viewHolder.winButton.setBackgroundResource(R.drawable.jclq_background_boder_red);
                    viewHolder.winButton.setTextColor(context.getResources().getColor(R.color.white));
                }
                notifyDataSetChanged();
            }
        });

        if (traits.isHomeTeamSelected()) {
            viewHolder.loseButton.setBackgroundResource(R.drawable.jclq_background_boder_red);
            viewHolder.loseButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.loseButton.setBackgroundResource(R.drawable.jclq_background_boder);
            viewHolder.loseButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
        }
        viewHolder.loseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!view.isClickable()) {
                    return;
                }
                //综合投注——非单关用户行为统计
                if (BasketBallPlayType.HHGG.equals(playType)) {
                    UserDao.getInstance(BasketballConfirmListAdapter.this.context).addAction(44007, null);
                } else {
                    //单关玩法——编辑比赛
                    UserDao.getInstance(BasketballConfirmListAdapter.this.context).addAction(110029, null);
                }
                // Index 1 marks the home option; otherwise this is the same toggle as the visit
                // button.
                if (traits.selectedOddsIndex.contains(1)) {
                    traits.deselectHomeTeam();
                    viewHolder.loseButton.setBackgroundResource(R.drawable.jclq_background_boder);
                    viewHolder.loseButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                } else {
                    traits.selectHomeTeam();
                    viewHolder.loseButton.setBackgroundResource(R.drawable.jclq_background_boder_red);
                    viewHolder.loseButton.setTextColor(context.getResources().getColor(R.color.white));
                }
                notifyDataSetChanged();
            }
        });
        /*****************************************全停售********************************************/
        if (traits.oddsList.size() >= 2 && !"2".equals(__play_type)) {
            viewHolder.winButton.setClickable(true);
            viewHolder.loseButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.winButton.setText("未开售");
            viewHolder.winButton.setClickable(false);
            viewHolder.winButton.setBackgroundResource(R.color.bg_gray);
            viewHolder.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
            viewHolder.loseButton.setVisibility(View.GONE);
            return false;
        }
        /*****************************************全停售********************************************/
        return true;
    }

    /**
     * Follows the same odds, status "2" and status-list rules as bindMatchResultButtons, and adds
     * the handicap. A selected home side shows plain text with the formatted handicap. An
     * unselected home side fills a string resource with label, handicap and odds through
     * Html.fromHtml. It uses the red resource for a handicap above zero and the blue one for zero
     * or below, so -3.5 takes the blue one.
     */
    private void bindHandicapButtons(PlayTypeViewHolder viewHolder, PlayTypeTraits traits, List<String> statuslist, String plstype) {
        // Formatted once and reused in both home-side texts.
        String _handicap = StrUtil.formatHandicap(traits.handicap);
        if (traits.getVisitTeamOdds() != 0 && !"2".equals(plstype)) {
            viewHolder.winButton.setClickable(true);
            viewHolder.winButton.setText(formatOddsText("让客胜", traits.getVisitTeamOdds()));
            if (statuslist != null && statuslist.size() == 2 && "1".equals(plstype)) {
                if (statuslist.get(0).equals("0")) {
                    viewHolder.winButton.setText("已停售");
                    viewHolder.winButton.setClickable(false);
                    viewHolder.winButton.setBackgroundResource(R.color.bg_gray);
                    viewHolder.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                } else {
                    viewHolder.winButton.setClickable(true);
                }
            }
        } else {
            viewHolder.winButton.setText("未开售");
            viewHolder.winButton.setClickable(false);
            viewHolder.winButton.setBackgroundResource(R.color.bg_gray);
            viewHolder.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
        }

        if (traits.getHomeTeamOdds() != 0 && !"2".equals(plstype)) {
            viewHolder.loseButton.setClickable(true);
            if (traits.isHomeTeamSelected()) {
                viewHolder.loseButton.setText(formatOddsText("让主胜(" + _handicap + ")", traits.getHomeTeamOdds()));
            } else {
                int res = (traits.handicap > 0) ? R.string.basketball_list_text_red :
                        R.string.basketball_list_text_blue;
                viewHolder.loseButton.setText(Html.fromHtml(String.format(context.getString(res),
                        "让主胜",
                        "(" + _handicap + ")",
                        StrUtil.formatOdds(traits.getHomeTeamOdds()))));
            }
            // Runs after the text is set, so a stopped home side ends with the stopped text
            // whether or not it is selected.
            if (statuslist != null && statuslist.size() == 2 && "1".equals(plstype)) {
                if (statuslist.get(1).equals("0")) {
                    viewHolder.loseButton.setText("已停售");
                    viewHolder.loseButton.setClickable(false);
                    viewHolder.loseButton.setBackgroundResource(R.color.bg_gray);
                    viewHolder.loseButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                } else {
                    viewHolder.loseButton.setClickable(true);
                }
            }
        } else {
            viewHolder.loseButton.setClickable(false);
            viewHolder.loseButton.setText("未开售");
            viewHolder.loseButton.setBackgroundResource(R.color.bg_gray);
            viewHolder.loseButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
        }
    }

    /**
     * Puts the raw traits.handicap into both labels, unlike the handicap row, which uses
     * StrUtil.formatHandicap. The odds, status "2" and status-list rules match
     * bindMatchResultButtons.
     */
    private void bindOverUnderButtons(PlayTypeViewHolder viewHolder, PlayTypeTraits traits, List<String> statuslist, String plstype) {
        if (traits.getVisitTeamOdds() != 0 && !"2".equals(plstype)) {
            viewHolder.winButton.setClickable(true);
            viewHolder.winButton.setText(formatOddsText("大于" + traits.handicap + "分", traits.getVisitTeamOdds()));
            if (statuslist != null && statuslist.size() == 2 && "1".equals(plstype)) {
                if (statuslist.get(0).equals("0")) {
                    viewHolder.winButton.setText("已停售");
                    viewHolder.winButton.setClickable(false);
                    viewHolder.winButton.setBackgroundResource(R.color.bg_gray);
                    viewHolder.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                } else {
                    viewHolder.winButton.setClickable(true);
                }
            }
        } else {
            viewHolder.winButton.setText("未开售");
            viewHolder.winButton.setClickable(false);
            viewHolder.winButton.setBackgroundResource(R.color.bg_gray);
            viewHolder.winButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
        }

        if (traits.getHomeTeamOdds() != 0 && !"2".equals(plstype)) {
            viewHolder.loseButton.setClickable(true);
            viewHolder.loseButton.setText(formatOddsText("小于" + traits.handicap + "分", traits.getHomeTeamOdds()));
            if (statuslist != null && statuslist.size() == 2 && "1".equals(plstype)) {
                if (statuslist.get(1).equals("0")) {
                    viewHolder.loseButton.setText("已停售");
                    viewHolder.loseButton.setClickable(false);
                    viewHolder.loseButton.setBackgroundResource(R.color.bg_gray);
                    viewHolder.loseButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
                } else {
                    viewHolder.loseButton.setClickable(true);
                }
            }
        } else {
            viewHolder.loseButton.setClickable(false);
            viewHolder.loseButton.setText("未开售");
            viewHolder.loseButton.setBackgroundResource(R.color.bg_gray);
            viewHolder.loseButton.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
        }
    }

    /**
     * Inflates a row and builds its holder only when no view is passed in. A recycled view returns
     * its holder from the tag, and bindItem then rebinds the row for this position.
     */
    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        ItemViewHolder viewHolder;

        if (rowView == null) {
            // Inflated with a null parent, so the row layout's root layout attributes are not
            // resolved against the list.
            rowView = inflater.inflate(R.layout.basketball_confirm_listitem_hhtz, null);
            viewHolder = createViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) rowView.getTag();
        }

        bindItem(viewHolder, position);
        return rowView;
    }

}
