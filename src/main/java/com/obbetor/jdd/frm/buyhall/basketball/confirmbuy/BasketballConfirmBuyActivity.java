/*
 * Shows the matches picked in the hall and lets the user edit them, clear them or send them back.
 * It also turns them into an order. The row adapter edits the shared items list in place and
 * signals through the handler. Each signal drops rows with no pick left, rebuilds the offered pass
 * ways and recomputes bet count, money and prize range. submit relies on the betCount and money
 * left by recalc, then builds the order JSON and starts payment; a successful payment closes the
 * screen with RESULT_FINISH.
 */
package com.obbetor.jdd.frm.buyhall.basketball.confirmbuy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketBallPlayType;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;
import com.obbetor.jdd.frm.buyhall.basketball.util.BetCheckUtils;
import com.obbetor.jdd.frm.buyhall.football.PassWayPopup;
import com.obbetor.jdd.util.JclqHHMoneyForecastUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.calc.JCWinMoneyCalculator;
import com.obbetor.jdd.widget.softkey.SafeEdit;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The confirm screen of a Jingcai basketball bet (lottery 91): the picked matches (editable in
 * their rows), the pass ways, the multiple, the bet count, the money and the prize forecast. The
 * order goes to the pay screen (ActivityHelper.startPay); once paid this screen closes with
 * ActivityHelper.RESULT_FINISH, and back or 编辑 returns the edited matches to the hall with
 * RESULT_EDIT.
 * <p>
 * Extras in: "playType" (BasketBallPlayType), "selectedMatchList" (ArrayList of
 * BasketballMatchItem), "mIssueName". The order's Number is {playid, number}: number lists the
 * matches as "matchId=codes" joined by ",", then "|" and the pass ways ("2*1,3*1"). Codes: 胜负
 * and 让分 "3" home, "0" visitors; 大小分 "1" over, "2" under; 胜分差 "01"–"06" visitors' margins,
 * "11"–"16" home margins, joined by "/". The mixed and single plays give each play as
 * "SF_", "RFSF_", "SFC_", "DXF_" + codes, joined by "^".
 */
public class BasketballConfirmBuyActivity extends BaseToolbarActivity {

    /** Result code that hands the edited matches back to the hall (extra "selectedMatchList"). */
    public static final int RESULT_EDIT = 2;

    /**
     * Sent in the order, and used as the key for the minimum-money lookup in submit.
     */
    private static final int LOTTERY_ID = 91;
    /**
     * Upper bound on one order's money, checked in submit and shown in its message.
     */
    private static final long MAX_MONEY = 1000000L;
    /**
     * Indexed by trait slot: buildNumber prefixes each mixed-play entry with its slot's tag, so
     * slot 3 gives "DXF_".
     */
    private static final String[] SLOT_TAGS = {"RFSF", "SF", "SFC", "DXF"};

    /**
     * These defaults stand when an extra is missing or of the wrong type.
     */
    private BasketBallPlayType playType = BasketBallPlayType.HHGG;
    private ArrayList<BasketballMatchItem> items = new ArrayList<BasketballMatchItem>();
    private String issueName = "";
    private BasketballConfirmBaseAdapter adapter;

    private TextView passWayText;
    private SafeEdit multipleInput;
    private TextView summaryText;

    /** The pass ways offered ("单关", "2串1", …) and which are chosen. */
    private String[] passItems = new String[0];
    /**
     * Ten flags, more than the at most eight pass ways offered; indexed like passItems.
     */
    private boolean[] passSelected = new boolean[10];
    private int multiple = 1;
    /**
     * betCount and money are written only by recalc, and read by submit and buildOrder.
     */
    private long betCount;
    private long money;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BasketballConfirmBaseAdapter.MSG_SELECTION_CHANGED) {
                int count = items.size();
                removeUnpicked();
                // A removed row redraws the list; its notice comes back here once more, with no row to remove.
                if (items.size() != count) {
                    adapter.notifyDataSetChanged();
                }
                // Pass ways follow the matches left, so dropping to two matches removes every pass
                // longer than 2串1; the sums then follow.
                initPassWays();
                recalc();
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basketball_confirm_buy);
        Intent intent = getIntent();
        // getSerializableExtra gives null when the extra is absent, which fails instanceof and
        // keeps the default.
        Object type = intent.getSerializableExtra("playType");
        if (type instanceof BasketBallPlayType) {
            playType = (BasketBallPlayType) type;
        }
        Object list = intent.getSerializableExtra("selectedMatchList");
        if (list instanceof ArrayList) {
            // Kept by reference: the adapter edits this same object, and backToHall returns it.
            items = (ArrayList<BasketballMatchItem>) list;
        }
        if (intent.getStringExtra("mIssueName") != null) {
            issueName = intent.getStringExtra("mIssueName");
        }
        titleBar(playType.getName() + "投注单");

        if (BasketBallPlayType.HHGG.equals(playType) || BasketBallPlayType.DGGP.equals(playType)) {
            adapter = new BasketballConfirmListAdapter(this, handler, items, playType);
        } else if (BasketBallPlayType.SFC.equals(playType)) {
            adapter = new CzfConfirmAdapter(this, handler, items, playType);
        } else {
            adapter = new SfRfsfConfirmAdapter(this, handler, items, playType);
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);

        findViewById(R.id.match_order_list_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToHall();
            }
        });
        findViewById(R.id.match_order_list_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the handler like any edit, so the pass ways and sums are
                // rebuilt for an empty list.
                items.clear();
                adapter.notifyDataSetChanged();
            }
        });

        passWayText = (TextView) findViewById(R.id.tv_pass_way);
        passWayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePassWays();
            }
        });
        summaryText = (TextView) findViewById(R.id.bonus_range_des);
        multipleInput = (SafeEdit) findViewById(R.id.multi_input);
        // Set before the watcher is added, so it triggers no recalc; multiple already starts at 1.
        multipleInput.setText("1");
        multipleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // An empty field counts as 0, so money and prizes show zero until a number is
                // typed; submit rejects anything below 1.
                if (text.length() == 0) {
                    multiple = 0;
                } else {
                    try {
                        multiple = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        // Text that does not parse as an int, such as a number too long for one,
                        // is taken as the cap 99999.
                        multiple = 99999;
                    }
                    if (multiple > 99999) {
                        ShowShortToast(R.string.the_maximum_ratio_of_nine_hundred_and_ninety_nine);
                        // Rewriting the field runs this watcher again with 99999, and that run
                        // does the recalc; returning here avoids a second one with the larger
                        // value.
                        multipleInput.setText("99999");
                        return;
                    }
                }
                recalc();
            }
        });
        findViewById(R.id.commit_bet_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Both write to views looked up above, so they must run after the lookups. Later runs come
        // from the handler, the pass-way popup and the multiple field.
        initPassWays();
        recalc();
    }

    /** Drops the rows left without picks (their last pick was taken back in the row). */
    private void removeUnpicked() {
        // Walks backwards so that a removal does not shift an index not yet visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!hasPick(items.get(i))) {
                items.remove(i);
            }
        }
    }

    private boolean hasPick(BasketballMatchItem item) {
        // A negative trait id, the form buildNumber treats as mixed plays, lets any slot count;
        // otherwise only the play's own slot does.
        int slot = playType.getBasketballPlayTypeTraitId();
        for (int i = 0; i < item.playTypeTraits.length; i++) {
            if ((slot < 0 || slot == i) && !item.playTypeTraits[i].selectedOddsIndex.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers "单关" when every match may be bet alone, then "N串1" up to the number of matches
     * (胜分差 at most 4, the other plays 8); single bets offer "单关" only. A new offer preselects
     * its longest pass; a choice that is still offered is kept.
     */
    private void initPassWays() {
        String[] labels = getResources().getStringArray(R.array.buy_jc_all);
        List<String> offer = new ArrayList<String>();
        if (BasketBallPlayType.DGGP.equals(playType)) {
            offer.add(labels[0]);
        } else {
            // Starts false for an empty list, so no matches means no 单关.
            boolean single = !items.isEmpty();
            for (BasketballMatchItem item : items) {
                single &= BetCheckUtils.isSingleAllowed(item);
            }
            // For example, five 胜分差 matches give max 4. If every match may be single, the offer is
            // 单关 and 2串1 to 4串1; otherwise it is 2串1 to 4串1. A single match that may not be bet
            // alone offers nothing.
            int max = Math.min(items.size(), BasketBallPlayType.SFC.equals(playType) ? 4 : 8);
            for (int n = single ? 1 : 2; n <= max; n++) {
                offer.add(labels[n - 1]);
            }
        }
        String[] newItems = offer.toArray(new String[offer.size()]);
        // The choice is reset only when the offer changes, so it survives edits that leave the
        // offer as it was. A new offer preselects its last, longest pass.
        if (!Arrays.equals(newItems, passItems)) {
            passItems = newItems;
            passSelected = new boolean[10];
            if (passItems.length > 0) {
                passSelected[passItems.length - 1] = true;
            }
        }
        passWayText.setText(passWayLabel().length() == 0 ? "过关方式" : passWayLabel());
    }

    private String passWayLabel() {
        // Chosen labels in offer order, joined by ",", for example "2串1,3串1".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < passItems.length; i++) {
            if (passSelected[i]) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(passItems[i]);
            }
        }
        return sb.toString();
    }

    /** The chosen passes as match counts, "单关" being 1. */
    private List<Integer> passCounts() {
        List<Integer> counts = new ArrayList<Integer>();
        for (int i = 0; i < passItems.length; i++) {
            if (passSelected[i]) {
                // Reads the number before 串, so "3串1" gives 3.
                counts.add("单关".equals(passItems[i]) ? 1 : Integer.parseInt(passItems[i].substring(0, passItems[i].indexOf('串'))));
            }
        }
        return counts;
    }

    private void choosePassWays() {
        // With one pass way or none there is nothing to choose, so no popup opens.
        if (passItems.length < 2) {
            return;
        }
        new PassWayPopup(this, passItems, passSelected).show(new PassWayPopup.PassWayListener() {
            @Override
            public void onItemToggled(boolean needStatEvent) {
            }

            @Override
            public void onConfirm(boolean[] selected) {
                // Copies ten flags back into passSelected; the label and sums then follow the new
                // choice.
                System.arraycopy(selected, 0, passSelected, 0, passSelected.length);
                passWayText.setText(passWayLabel().length() == 0 ? "过关方式" : passWayLabel());
                recalc();
            }
        });
    }

    /** Bet count, money and prize range for the matches, pass ways and multiple now chosen. */
    private void recalc() {
        // The forecast gives the bet count and the prize range. Money is bets × 2 × multiple, so 6
        // bets at multiple 5 cost 60, and both prize ends are scaled by the same 2 × multiple.
        JCWinMoneyCalculator.WinMoneyOddsData data = JclqHHMoneyForecastUtil.forecast(items, playType, passCounts());
        betCount = data.count;
        money = betCount * 2 * multiple;
        BigDecimal factor = new BigDecimal(2L * multiple);
        // Rounded half up to two decimals and printed without an exponent.
        String min = data.min.multiply(factor).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        String max = data.max.multiply(factor).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        summaryText.setText(Html.fromHtml("共<font color='#d53a3e'>" + betCount + "</font>注 <font color='#d53a3e'>"
                + money + "</font>元  预测奖金:" + min + "元-" + max + "元"));
    }

    private void submit() {
        if (items.isEmpty()) {
            ShowShortToast(R.string.betting_accounts_cannot_be_empty);
            return;
        }
        // This method shows no message of its own when the check fails.
        if (!BetCheckUtils.isSelectionValid(items, playType)) {
            return;
        }
        if (passWayLabel().length() == 0) {
            ShowShortToast(R.string.select_a_pass_way);
            return;
        }
        // Resetting the field to 1 also recalculates through the watcher.
        if (multiple < 1) {
            ShowShortToast(R.string.buy_at_least_one_times);
            multipleInput.setText("1");
            return;
        }
        // Checked apart from the pass-way label, since betCount comes from recalc over the matches
        // and the chosen passes.
        if (betCount == 0) {
            ShowShortToast(R.string.select_a_pass_way);
            return;
        }
        if (money > MAX_MONEY) {
            ShowShortToast(String.format(getString(R.string.max_money), MAX_MONEY));
            return;
        }
        // The minimum for this lottery comes from GlobalState.ballCounts; a missing or
        // non-positive entry sets no minimum.
        Integer minimum = GlobalState.ballCounts.get(LOTTERY_ID);
        if (minimum != null && minimum > 0 && money < minimum) {
            ShowShortToast(String.format(getString(R.string.appointment_tip0), minimum));
            return;
        }
        ActivityHelper.startPay(this, 0, buildOrder());
    }

    private String buildOrder() {
        JSONObject order = new JSONObject();
        try {
            JSONObject number = new JSONObject();
            number.put("playid", playType.getPlayTypeId());
            // Number becomes a string holding a JSON array with this one object, whose "number"
            // value buildNumber builds.
            number.put("number", buildNumber());
            order.put("SchemeType", 1);
            order.put("BetType", 1);
            order.put("BonusScale", 0);
            order.put("AssureShare", 0);
            order.put("Description", "");
            order.put("OpenUserList", "");
            order.put("SecrecyLevel", 4);
            // BuyShare and Money both carry the full money.
            order.put("BuyShare", money);
            order.put("Multiple", multiple);
            order.put("LotteryID", LOTTERY_ID);
            order.put("IssueName", issueName);
            order.put("Number", "[" + number.toString() + "]");
            order.put("Money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order.toString();
    }

    private String buildNumber() {
        StringBuilder sb = new StringBuilder();
        int slot = playType.getBasketballPlayTypeTraitId();
        for (BasketballMatchItem item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item.matchId).append('=');
            // A single play writes its slot's codes right after "matchId=". For example, two 胜负
            // matches, one with home picked and one with visitors, under 2串1 give
            // "1001=3,1002=0|2*1".
            if (slot >= 0) {
                sb.append(codes(slot, item.playTypeTraits[slot]));
            } else {
                // Mixed plays list each slot that has picks, tagged and joined by "^", for example
                // "1001=SF_3^DXF_1".
                String plays = "";
                for (int i = 0; i < item.playTypeTraits.length; i++) {
                    if (!item.playTypeTraits[i].selectedOddsIndex.isEmpty()) {
                        plays += (plays.length() > 0 ? "^" : "") + SLOT_TAGS[i] + "_" + codes(i, item.playTypeTraits[i]);
                    }
                }
                sb.append(plays);
            }
        }
        // Pass labels take the order's form: "单关" becomes "1*1" and "3串1" becomes "3*1".
        return sb.append('|').append(passWayLabel().replace("串", "*").replace("单关", "1*1")).toString();
    }

    private static String codes(int slot, PlayTypeTraits traits) {
        String codes = "";
        for (Integer index : traits.selectedOddsIndex) {
            String code;
            // 胜分差: indices 0–5 give home margins "11"–"16", and indices 6–11 give visitors'
            // margins "01"–"06", so index 7 gives "02".
            if (slot == 2) {
                code = index < 6 ? "1" + (index + 1) : "0" + (index - 5);
            } else if (slot == 3) {
                // 大小分: index 0 is over ("1"); any other index is under ("2").
                code = index == 0 ? "1" : "2";
            } else {
                // 胜负 and 让分: index 0 is visitors ("0"); any other index is home ("3").
                code = index == 0 ? "0" : "3";
            }
            // Codes follow the iteration order of selectedOddsIndex, joined by "/".
            codes += (codes.length() > 0 ? "/" : "") + code;
        }
        return codes;
    }

    private void backToHall() {
        Intent data = new Intent();
        // The same, possibly pruned list goes back, so the hall sees the edits and removals made
        // here.
        data.putExtra("selectedMatchList", items);
        setResult(RESULT_EDIT, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a pay result of RESULT_OK on ActivityHelper.REQUEST_CODE closes this screen as
        // well; any other result leaves it open.
        if (requestCode == ActivityHelper.REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(ActivityHelper.RESULT_FINISH);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, like the toolbar's home and 编辑, returns the matches to the hall through
        // backToHall.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToHall();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backToHall();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
