/*
 * Bet confirmation screen for the chosen matches. It takes the matches, deadline and issue from
 * the launching Intent, lists each match with its picked outcomes highlighted, and lets the user
 * type a multiple. getBetTotal turns the picks into a number of bets, the text watcher clamps the
 * multiple and refreshes the cost at 2 per bet, and the commit button checks a minimum and a
 * maximum amount. It then hands the JSON built by makeAappointment to ActivityHelper.startPay.
 * onCreate fills matches and betTotal before initView, because the adapter, the header and the
 * watcher's first run all read them.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.softkey.SafeEdit;

import java.util.ArrayList;

import org.json.JSONObject;

public class CtzqSfcSubmitActivity extends BaseToolbarActivity {
    private ArrayList<CtzqSfcMatche> matches;
    private String EndTime;
    private String issue;
    /**
     * Built when the field is initialised, but it reads the activity's matches list on every call,
     * so that list must be set before initView attaches the adapter.
     */
    private BetAdapter betAdapter = new BetAdapter(this);
    private String title;
    TextView tv_choose_detail;//选择的注数和钱
    SafeEdit multi_input;//输入的倍数
    /**
     * Stays 0 until initView's setText("1") triggers the watcher, which sets it to 1.
     */
    int a_multiple;//倍数
    /**
     * Computed once in onCreate; nothing on this screen changes the picks afterwards.
     */
    int betTotal;//总注数
    ListView buy_ctzq_sfc_list_bet;
    TextView buy_ctzq_sfc_matches_and_endtime;

    /**
     * Only request code 122 with RESULT_OK is handled. That result is passed on as RESULT_FINISH and
     * this screen closes; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 122) {
            if (resultCode == RESULT_OK) {
                setResult(ActivityHelper.RESULT_FINISH);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_ctzq_sfc_submit);

        Intent intent = getIntent();
        // The key "matchs" must match what the launching screen put in the Intent.
        matches = intent.getParcelableArrayListExtra("matchs");
        EndTime = intent.getStringExtra("EndTime");
        betTotal = getBetTotal();
        issue = intent.getStringExtra("issue");
        title = LotUtil.getLotName(1) + "投注页";
        initView();
    }

    TextWatcher textWatcher = new TextWatcher() {
        // Calling setText inside afterTextChanged fires the watcher again. This flag makes those
        // nested calls return at once.
        private boolean updating = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (updating) {
                return;
            }
            updating = true;
            // do/while(false) runs the body exactly once; it only groups the branches.
            do {
                if (multi_input.getText().toString().equals("")) {
                    // 为空时倍数置为1
                    multi_input.setText("1");
                    multi_input.selectAll();
                    a_multiple = 1;
                } else {
                    // amount decides the clamp, and tmpStr is the same text with leading zeros
                    // stripped. For example, "0050" gives amount 50 and tmpStr "50".
                    int amount = Integer.parseInt(s.toString());
                    String tmpStr = s.toString().trim().replaceFirst("^0*", "");

                    // "0" gives amount 0, so a toast is shown and the box is reset to 1. "123456"
                    // exceeds 99999 and is replaced by 99999.
                    if (amount < 1) {
                        // 如果小于1则显示提示
                        ShowShortToast(R.string.the_minimum_ratio_of_one);
                        multi_input.setText("1");
                        multi_input.selectAll();
                        a_multiple = 1;
                    } else if (amount > 99999) {
                        // 如果大于99999则显示提示
                        ShowShortToast(R.string.the_maximum_ratio_of_nine_hundred_and_ninety_nine);
                        multi_input.setText("99999");
                        multi_input.selectAll();
                        a_multiple = 99999;
                    } else {
                        // 去掉前导0后作为倍数
                        multi_input.setText(tmpStr);
                        // Puts the cursor at the end so further typing appends digits rather than
                        // inserting before them.
                        multi_input.setSelection(multi_input.length());
                        a_multiple = Integer.parseInt(tmpStr);
                    }
                }
            } while (false);
            // The cost is betTotal × 2 × multiple, computed as long. For example, 6 bets at
            // multiple 3 shows "共6注 3倍" with 36 in red.
            tv_choose_detail.setText(Html.fromHtml("共" + betTotal + "注 " + a_multiple + "倍<font color='#d53a3e'>" + ((long) betTotal * 2 * a_multiple) + "</font>元"));
            // Cleared only after the summary is refreshed, so the nested watcher calls caused by
            // setText above are skipped.
            updating = false;
        }
    };

    private void initView() {
        findViewById(R.id.commit_bet_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the amount checks, so blocked attempts are recorded too.
                UserDao.getInstance(self).addAction(110418, "");
                OrderReportHelper.recordCode("c1");

                // 判断最小预约金额
                int minMonney = 0;
                // The minimum comes from GlobalState.ballCounts under key 90. If the key is
                // missing or holds 0, no minimum applies.
                if (GlobalState.ballCounts.get(90) != null) {
                    minMonney = GlobalState.ballCounts.get(90);
                }
                // Uses the same long formula as the summary. For example, 4 bets × multiple 5 × 2
                // = 40; with a minimum of 50, the toast shows and nothing is submitted.
                if (minMonney > 0 && ((long) betTotal * a_multiple * 2) < minMonney) {
                    ShowShortToast(String.format(getString(R.string.appointment_tip0), minMonney));
                    return;
                } else if (((long) betTotal * a_multiple * 2) > 1000000) {
                    ShowShortToast(String.format(getString(R.string.max_money), 1000000));
                    return;
                } else {
                    ActivityHelper.startPay(self, 0, makeAappointment());
                }
            }
        });

        titleBar(title);
        buy_ctzq_sfc_matches_and_endtime = (TextView) findViewById(R.id.buy_ctzq_sfc_matches_and_endtime);

        // The header shows getBetCount, the number of matches with at least one pick, not the bet
        // total.
        buy_ctzq_sfc_matches_and_endtime.setText(convertToHtmlBet(getBetCount(), EndTime));
        buy_ctzq_sfc_list_bet = (ListView) findViewById(R.id.buy_ctzq_sfc_list_bet);
        buy_ctzq_sfc_list_bet.setAdapter(betAdapter);

        // Must be found before the setText("1") below, because the watcher writes into it on that
        // first run.
        tv_choose_detail = (TextView) findViewById(R.id.tv_choose_detail);
        multi_input = (SafeEdit) findViewById(R.id.multi_input);
        multi_input.addTextChangedListener(textWatcher);
        // Setting text after attaching the watcher runs it once, which initialises a_multiple to 1
        // and fills the summary line.
        multi_input.setText("1");
        multi_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    UserDao.getInstance(self).addAction(110415, "");
                }

                // Returning false lets the edit box handle the touch normally; this listener only
                // logs the release.
                return false;
            }
        });
    }


    /**
     * %1$d is the match count and %2$s is the deadline text, inserted as given.
     */
    private Spanned convertToHtmlBet(int count, String timeleft) {
        return Html.fromHtml(String.format("共选择<font color=red>%1$d</font>场比赛     投注截止：%2$s", count, timeleft));
    }

    /**
     * Multiplies each match's number of picked outcomes. For example, win+draw (2), lose only (1)
     * and all three (3) give 2×1×3 = 6 bets. Any match with no pick makes the total 0, and an
     * empty list gives 1.
     */
    private int getBetTotal() {
        int i=0;
        int sum = 1;
        for (i = 0; i < matches.size(); i++) {
            int matchesCount = 0;
            matchesCount = matches.get(i).getWin() ? 1 : 0;
            matchesCount = matchesCount + (matches.get(i).getDraw() ? 1 : 0);
            matchesCount = matchesCount + (matches.get(i).getLose() ? 1 : 0);
            sum *= matchesCount;
        }

        return sum;
    }

    /**
     * Counts matches with at least one flag set; this is the count shown in the header.
     */
    private int getBetCount() {
        int sum = 0;
        for (int i = 0; i < matches.size(); i++) {
            CtzqSfcMatche match = matches.get(i);
            if (match.getWin() || match.getDraw() || match.getLose()) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * Money and BuyShare both carry bets × multiple × 2, and Multiple carries the clamped multiple
     * from the watcher. If any put throws, the exception is swallowed and the object built so far
     * is returned.
     */
    public String makeAappointment() {

        JSONObject data = new JSONObject();

        try {
            JSONObject number = new JSONObject();
            number.put("playid", 102);
            number.put("number", getBetNumber());
            data.put("SchemeType", 1);
            data.put("BetType", 1);
            data.put("BonusScale", 0);
            data.put("AssureShare", 0);
            data.put("Description", "");
            data.put("OpenUserList", "");
            data.put("SecrecyLevel", 4);
            data.put("BuyShare", betTotal * a_multiple * 2);
            data.put("Multiple", a_multiple);
            data.put("LotteryID", 1);
            data.put("IssueName", issue);
            // Number holds the text of a one-element JSON array wrapping the play object, stored
            // as a string rather than a nested array.
            data.put("Number", "[" + number.toString() + "]");
            data.put("Money", betTotal * a_multiple * 2);
        } catch (Exception e) {

        }
        return data.toString();
    }


    // 每场比赛的选项以逗号分隔：3=胜 1=平 0=负
    private String getBetNumber() {
        // Trace: win+draw, lose, then no pick builds "31," then "31,0," then "31,0,,". Dropping
        // the last comma gives "31,0,", so unpicked matches leave empty segments.
        String betNumber = "";
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i).getWin()) {
                betNumber += "3";
            }
            if (matches.get(i).getDraw()) {
                betNumber += "1";
            }
            if (matches.get(i).getLose()) {
                betNumber += "0";
            }
            betNumber += ",";
        }
        return betNumber.substring(0, betNumber.length() - 1);
    }

    /**
     * One row per entry in matches, whether or not that match has a pick.
     */
    private class BetAdapter extends BaseAdapter {
        private Context context;

        class ViewHolder {
            TextView numberView;
            TextView homeTeamView;
            TextView awayTeamView;
            TextView winView;
            TextView drawView;
            TextView loseView;
            View bottomLineView;
        }

        public BetAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return matches.size();
        }

        public Object getItem(int position) {
            return matches.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            CtzqSfcMatche matche = (CtzqSfcMatche) matches.get(position);
            // A new row caches its views in a ViewHolder stored as the tag; recycled rows reuse
            // that holder instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.buy_ctzq_sfc_list_item_bet, null);
                holder = new ViewHolder();

                holder.numberView = (TextView) convertView.findViewById(R.id.buy_ctzq_sfc_list_item_no);
                holder.homeTeamView = (TextView) convertView.findViewById(R.id.buy_ctzq_sfc_list_item_hteam);
                holder.awayTeamView = (TextView) convertView.findViewById(R.id.buy_ctzq_sfc_list_item_vteam);
                holder.winView = (TextView) convertView.findViewById(R.id.buy_ctzq_sfc_list_item_bet_win);
                holder.drawView = (TextView) convertView.findViewById(R.id.buy_ctzq_sfc_list_item_bet_draw);
                holder.loseView = (TextView) convertView.findViewById(R.id.buy_ctzq_sfc_list_item_bet_lose);

                holder.bottomLineView = convertView.findViewById(R.id.view_bottom_line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.numberView.setText(matche.getMatchNo());
            holder.homeTeamView.setText(matche.getHomeTeam());
            holder.awayTeamView.setText(matche.getAwayTeam());
            // Both branches set background and text colour, because a recycled row keeps whatever
            // colours its previous match left.
            if (matche.getWin()) {
                holder.winView.setBackgroundResource(R.color.unity_red_text);
                holder.winView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.winView.setBackgroundResource(R.color.white);
                holder.winView.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
            }
            if (matche.getDraw()) {
                holder.drawView.setBackgroundResource(R.color.unity_red_text);
                holder.drawView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.drawView.setBackgroundResource(R.color.white);
                holder.drawView.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
            }
            if (matche.getLose()) {
                holder.loseView.setBackgroundResource(R.color.unity_red_text);
                holder.loseView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.loseView.setBackgroundResource(R.color.white);
                holder.loseView.setTextColor(context.getResources().getColor(R.color.unity_gray_text));
            }

            // Hides the divider under the last row only; the else branch restores it on recycled
            // rows.
            if (position == matches.size() - 1)
                holder.bottomLineView.setVisibility(View.GONE);
            else
                holder.bottomLineView.setVisibility(View.VISIBLE);
            return (convertView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen. true is returned for every item, so each
        // selection counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
