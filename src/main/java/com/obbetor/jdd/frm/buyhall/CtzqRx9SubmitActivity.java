/*
 * Shows the user's chosen football matches for a pick-9 lottery bet, lets them set a multiple, and
 * builds the order JSON that is handed to the payment flow. The launching screen passes the full
 * match list, an end time and an issue in the intent, and onCreate keeps only the matches with at
 * least one outcome picked. The bet count, multiple and price are kept in fields, and the multiple
 * watcher and the delete buttons update them. Leaving by back or the home button returns the match
 * list, with any deleted matches' picks cleared, as the activity result.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.FactoryNum;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.softkey.SafeEdit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胜负彩任选9场投注页面
 */

public class CtzqRx9SubmitActivity extends BaseToolbarActivity {

    ListView buy_ctzq_rx9_list_bet;

    TextView buy_ctzq_rx9_matches_and_endtime;

    SafeEdit buy_ctzq_bottom_et_a_multiple;

    // 标题
    private String title;

    /**
     * The full match list from the intent; it is serialized into the bet number string and sent
     * back on exit, so it keeps every match, picked or not.
     */
    private ArrayList<CtzqSfcMatche> matches;

    /**
     * Holds the same match objects as matches, limited to those with a pick, so clearing flags on
     * an entry of matches also changes the shared object.
     */
    private ArrayList<CtzqSfcMatche> matchesBet = new ArrayList<CtzqSfcMatche>();

    private BetAdapter betAdapter = new BetAdapter(this);

    /**
     * Number of single bets across all 9-match combinations, recomputed by getBetTotal; the price
     * is this times the multiple times 2.
     */
    int betTotal;

    /**
     * Stays 0 until the text watcher first runs, which happens when initView sets the input to
     * "1".
     */
    int a_multiple;

    private String EndTime; // 截榜时间

    private String issue;// 期次ID

    TextView tv_choose_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_ctzq_rx9_submit);
        // Builds the toolbar title from LotUtil's lottery name followed by a fixed suffix.
        title = LotUtil.getLotName(19) + "投注页";

        Intent intent = getIntent();
        matches = intent.getParcelableArrayListExtra("matches");
        // The filter must run before getBetTotal, which reads only matchesBet.
        matchesBet.clear();
        for (int i = 0; i < matches.size(); i++) {
            CtzqSfcMatche ctzqSfcMatche = matches.get(i);
            if (ctzqSfcMatche.getWin() || ctzqSfcMatche.getDraw()
                    || ctzqSfcMatche.getLose()) {
                matchesBet.add(ctzqSfcMatche);
            }
        }

        EndTime = intent.getStringExtra("EndTime");

        // Computed before initView so the first summary text and the watcher use a real count.
        betTotal = getBetTotal();

        issue = intent.getStringExtra("issue");

        initView();
    }

    private void initView() {
        findViewById(R.id.commit_bet_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Logs a numeric action code through UserDao before any checks, so it is
                        // recorded even if the order is refused.
                        UserDao.getInstance(self).addAction(110428, "");
                        // Balance defaults to 0 when GlobalState.ballCounts has no entry for key
                        // 90, which skips the check below.
                        int balance = 0;
                        if (GlobalState.ballCounts.get(90) != null) {
                            balance = GlobalState.ballCounts.get(90);
                        }
                        // With a positive stored value and a cost below it, a formatted tip is
                        // shown and payment is not started; the long cast keeps the product from
                        // wrapping before the comparison.
                        if (balance > 0
                                && (long) betTotal * a_multiple * 2 < balance) {
                            ShowShortToast(String.format(
                                    getString(R.string.appointment_tip0),
                                    balance));
                            return;
                        }
                        // Example: 500,001 bets at multiple 1 cost 1,000,002 and are refused,
                        // while 500,000 bets cost exactly 1,000,000 and pass.
                        if ((long) betTotal * a_multiple * 2 > 1000000) {
                            ShowShortToast(String.format(
                                    getString(R.string.max_money),
                                    1000000));
                            return;
                        }
                        // makeAappointment is evaluated here, so it reads betTotal and a_multiple
                        // as they are at the moment of the click.
                        ActivityHelper.startPay(self, 0, makeAappointment());
                        OrderReportHelper.recordCode("c1");
                    }
                });
        titleBar(title);
        // tv_choose_detail must be found before setText("1") below, because the watcher writes to
        // it.
        tv_choose_detail = (TextView) findViewById(R.id.tv_choose_detail);
        buy_ctzq_rx9_matches_and_endtime = (TextView) findViewById(R.id.buy_ctzq_rx9_matches_and_endtime);
        buy_ctzq_rx9_list_bet = (ListView) findViewById(R.id.buy_ctzq_rx9_list_bet);
        buy_ctzq_rx9_list_bet.setAdapter(betAdapter);

        buy_ctzq_bottom_et_a_multiple = (SafeEdit) findViewById(R.id.multi_input);
        // The listener is attached before setText("1") so that call runs afterTextChanged and sets
        // a_multiple to 1.
        buy_ctzq_bottom_et_a_multiple.addTextChangedListener(textWatcher);
        buy_ctzq_bottom_et_a_multiple.setText("1");
        buy_ctzq_bottom_et_a_multiple
                .setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            UserDao.getInstance(self)
                                    .addAction(110425, "");
                        }

                        // Returning false lets the input keep handling the touch normally; the
                        // listener only logs an action code on release.
                        return false;
                    }
                });
        showBetTotal();
    }

    TextWatcher textWatcher = new TextWatcher() {
        // Guards against re-entry, since every setText inside afterTextChanged fires
        // afterTextChanged again.
        private boolean updating = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!updating) {
                updating = true;
                // Reads the field rather than s, but both hold the same text here.
                if (!buy_ctzq_bottom_et_a_multiple.getText().toString().equals("")) {
                    // The numeric value decides the branch, while temp keeps the text with leading
                    // zeros removed, e.g. "007" gives en 7 and temp "7".
                    int en = Integer.parseInt(s.toString());
                    String temp = s.toString().trim().replaceFirst("^0*", "");
                    // 小于最小倍数，给提示 保存最小值
                    if (en < 1) {
                        ShowShortToast(R.string.the_minimum_ratio_of_one);
                        // 设置默认显示值
                        buy_ctzq_bottom_et_a_multiple.setText("1");
                        buy_ctzq_bottom_et_a_multiple.selectAll();
                        a_multiple = 1;
                        // 大于最大倍数，提示
                    } else if (en > 99999) {
                        ShowShortToast(R.string.the_maximum_ratio_of_nine_hundred_and_ninety_nine);
                        buy_ctzq_bottom_et_a_multiple.setText("99999");
                        buy_ctzq_bottom_et_a_multiple.selectAll();
                        a_multiple = 99999;
                        // 非以上情况 正常保存
                    } else {
                        // Rewrites the field without leading zeros and moves the cursor to the
                        // end, since setText would otherwise leave it at the start.
                        buy_ctzq_bottom_et_a_multiple.setText(temp);
                        buy_ctzq_bottom_et_a_multiple
                                .setSelection(buy_ctzq_bottom_et_a_multiple.length()); // 将光标移至文字末尾
                        a_multiple = Integer.parseInt(temp);
                    }
                } else {
                    buy_ctzq_bottom_et_a_multiple.setText("1");// 若为空，则设为默认值
                    buy_ctzq_bottom_et_a_multiple.selectAll();// 将文字全选
                    a_multiple = 1;
                }
                // Same summary as showBetTotal; example: 4 bets at multiple 3 shows 4注 3倍 and 24元.
                tv_choose_detail.setText(Html.fromHtml("共" + betTotal + "注 "
                        + a_multiple + "倍" + "<font color='#d53a3e'>"
                        + (long) betTotal * 2 * a_multiple + "</font>元"));
                // Reset before invalidate so the next user edit is processed again.
                updating = false;
                buy_ctzq_bottom_et_a_multiple.invalidate();
            }
        }
    };

    /**
     * Lists the picked matches with their chosen outcomes highlighted and, when more than 9 are
     * picked, a delete button per row.
     */
    private class BetAdapter extends BaseAdapter {

        private Context context;

        public BetAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return matchesBet.size();
        }

        @Override
        public Object getItem(int position) {
            return matchesBet.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Final so the delete listener below removes exactly this row's match.
            final CtzqSfcMatche sfcMatche = matchesBet.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.buy_ctzq_rx9_list_item_bet, null);
                holder = new ViewHolder();
                holder.number = (TextView) convertView
                        .findViewById(R.id.buy_ctzq_rx9_list_item_no);
                holder.homeTeam = (TextView) convertView
                        .findViewById(R.id.buy_ctzq_rx9_list_item_hteam);
                holder.awayTeam = (TextView) convertView
                        .findViewById(R.id.buy_ctzq_rx9_list_item_vteam);
                holder.winView = (TextView) convertView
                        .findViewById(R.id.buy_ctzq_rx9_list_item_bet_win);
                holder.drawView = (TextView) convertView
                        .findViewById(R.id.buy_ctzq_rx9_list_item_bet_draw);
                holder.loseView = (TextView) convertView
                        .findViewById(R.id.buy_ctzq_rx9_list_item_bet_lose);
                holder.deleteButton = (ImageView) convertView
                        .findViewById(R.id.buy_ctzq_rx9_list_item_delete);

                holder.bottomLine = convertView
                        .findViewById(R.id.view_bottom_line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The divider under the last row is hidden; every other row must set it visible again
            // because views are recycled.
            if (position == matchesBet.size() - 1) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            holder.number.setText(sfcMatche.getMatchNo());
            holder.homeTeam.setText(sfcMatche.getHomeTeam());
            holder.awayTeam.setText(sfcMatche.getAwayTeam());
            // Each outcome cell is red with white text when picked and white with gray text
            // otherwise; both branches set both colors so recycled rows do not keep old styling.
            if (sfcMatche.getWin()) {
                holder.winView.setBackgroundResource(R.color.unity_red_text);
                holder.winView.setTextColor(context.getResources().getColor(
								R.color.white));
            } else {
                holder.winView.setBackgroundResource(R.color.white);
                holder.winView.setTextColor(context.getResources().getColor(
								R.color.unity_gray_text));
            }
            if (sfcMatche.getDraw()) {
                holder.drawView.setBackgroundResource(R.color.unity_red_text);
                holder.drawView.setTextColor(context.getResources().getColor(
								R.color.white));
            } else {
                holder.drawView.setBackgroundResource(R.color.white);
                holder.drawView.setTextColor(context.getResources().getColor(
								R.color.unity_gray_text));
            }
            if (sfcMatche.getLose()) {
                holder.loseView.setBackgroundResource(R.color.unity_red_text);
                holder.loseView.setTextColor(context.getResources().getColor(
								R.color.white));
            } else {
                holder.loseView.setBackgroundResource(R.color.white);
                holder.loseView.setTextColor(context.getResources().getColor(
								R.color.unity_gray_text));
            }

            // Delete is offered only above 9 matches, so a removal leaves at least 9.
            if (matchesBet.size() > 9) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

            // A new listener is set on every bind so a recycled row deletes the match it now
            // shows.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(self).addAction(15088, "");
                    if (matchesBet.size() < 9) {
                        ShowShortToast("不能少于9场！");
                        return;
                    }
                    // Removes by object identity from the bet list, then clears picks on every
                    // match in the full list with the same match number so getBetNumber and the
                    // returned result drop it.
                    matchesBet.remove(sfcMatche);
                    // 清除原列表中场次号相同的比赛的投注选项
                    for (CtzqSfcMatche bet : matches) {
                        // Matches with an empty number are removed from the list but no flags are
                        // cleared.
                        if (!TextUtils.isEmpty(sfcMatche.getMatchNo())) {
                            if (bet.getMatchNo().equals(sfcMatche.getMatchNo())) {
                                bet.setDraw(false);
                                bet.setLose(false);
                                bet.setWin(false);
                            }
                        }
                    }
                    // Refreshes rows so delete buttons hide once the count reaches 9, then
                    // recomputes the bet total and summary.
                    betAdapter.notifyDataSetChanged();
                    showBetTotal();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView number;
            TextView homeTeam;
            TextView awayTeam;
            TextView winView;
            TextView drawView;
            TextView loseView;
            ImageView deleteButton;

            View bottomLine;
        }
    }

    /**
     * Counts matches in matchesBet with at least one outcome picked; used for the header line.
     */
    private int getBetCount() {
        int betCount = 0;
        for (int i = 0; i < matchesBet.size(); i++) {
            CtzqSfcMatche ctzqSfcMatche = matchesBet.get(i);
            if (ctzqSfcMatche.getWin() || ctzqSfcMatche.getDraw()
                    || ctzqSfcMatche.getLose()) {
                betCount += 1;
            }
        }
        return betCount;
    }

    /**
     * Example: count 10 and end time T give 共选择10场比赛 followed by the end time, with the count in
     * red.
     */
    private Spanned convertToHtmlBet(int count, String endTime) {
        return Html.fromHtml(String.format("共选择<font color=red>%1$d</font>场比赛"
                + "     投注截止：%2$s", count, endTime));
    }

    /**
     * Returns the possibly edited full match list to the caller with RESULT_OK and closes.
     */
    private void onBack() {
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("matches", matches);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinished = false;
        switch (keyCode) {
            // The back key is consumed here so the updated list always goes back as a result.
            case KeyEvent.KEYCODE_BACK:
                onBack();
                isFinished = true;
                break;
            default:
                isFinished = super.onKeyDown(keyCode, event);
        }
        return isFinished;
    }

    /**
     * Exactly 9 matches give the product of the outcome counts per match, e.g. two double picks
     * and seven singles give 2*2 = 4; more than 9 give the sum of that product over every 9-match
     * subset; fewer than 9 give 0.
     */
    private int getBetTotal() {
        int betTotal = 0;

        if (matchesBet.size() == 9) {
            betTotal = 1;
            for (int i = 0; i < matchesBet.size(); i++) {
                CtzqSfcMatche sfcMatche = matchesBet.get(i);
                betTotal *= getTeamCount(sfcMatche);
            }

        } else if (matchesBet.size() > 9) {
            // Indices 0..n-1 are combined so each subset is an array of 9 positions into
            // matchesBet.
            int[] srcArray = new int[matchesBet.size()];
            for (int i = 0; i < matchesBet.size(); i++) {
                srcArray[i] = i;
            }

            // Example: 10 single-pick matches give C(10,9) = 10 subsets, each worth 1, so betTotal
            // is 10.
            List<int[]> result = FactoryNum.combinations(srcArray, 9);
            for (int i = 0; i < result.size(); i++) {
                int[] c = result.get(i);

                int temp = 1;
                temp *= getTeamCount(matchesBet.get(c[0]));
                temp *= getTeamCount(matchesBet.get(c[1]));
                temp *= getTeamCount(matchesBet.get(c[2]));
                temp *= getTeamCount(matchesBet.get(c[3]));
                temp *= getTeamCount(matchesBet.get(c[4]));
                temp *= getTeamCount(matchesBet.get(c[5]));
                temp *= getTeamCount(matchesBet.get(c[6]));
                temp *= getTeamCount(matchesBet.get(c[7]));
                temp *= getTeamCount(matchesBet.get(c[8]));

                betTotal += temp;
            }
        }
        return betTotal;
    }

    /**
     * Returns 0 to 3, the number of outcomes picked for one match.
     */
    private int getTeamCount(CtzqSfcMatche match) {
        int teamCount = 0;
        if (match.getWin()) {
            teamCount += 1;
        }
        if (match.getDraw()) {
            teamCount += 1;
        }
        if (match.getLose()) {
            teamCount += 1;
        }
        return teamCount;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow returns the result the same way as the back key; every menu
            // item is reported handled.
            case android.R.id.home:
                onBack();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Recomputes betTotal from the current matchesBet before updating both the header and the
     * price line.
     */
    private void showBetTotal() {
        betTotal = getBetTotal();
        buy_ctzq_rx9_matches_and_endtime.setText(convertToHtmlBet(
                getBetCount(), EndTime));
        tv_choose_detail.setText(Html.fromHtml("共" + betTotal + "注 " + a_multiple
                + "倍" + "<font color='#d53a3e'>" + (long) betTotal * 2 * a_multiple
                + "</font>元"));
    }

    /**
     * Builds one entry per match in the full list, in order: 3 for win, 1 for draw, 0 for lose,
     * concatenated, or # if none, joined by commas; example: win+lose, draw, none gives "30,1,#".
     */
    private String getBetNumber() {
        String betNumber = "";
        for (int j = 0; j < matches.size(); j++) {
            String result = "";
            if (matches.get(j).getWin()) {
                result += "3";
            }
            if (matches.get(j).getDraw()) {
                result += "1";
            }
            if (matches.get(j).getLose()) {
                result += "0";
            }
            if (result.equals("")) {
                result = "#";
            }
            betNumber += (result + ",");
        }

        // Drops the trailing comma added after the last entry.
        return betNumber.substring(0, betNumber.length() - 1);
    }

    /**
     * Play id depends on whether exactly 9 or more matches are picked; the number string covers
     * all matches, with # for unpicked ones.
     */
    public String makeAappointment() {
        JSONObject appointment = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            if (matchesBet.size() == 9) {
                object.put("playid", 1902);
            } else if (matchesBet.size() > 9) {
                object.put("playid", 1903);
            }
            object.put("number", getBetNumber());

            appointment.put("SchemeType", 1);
            appointment.put("BetType", 1);
            appointment.put("BonusScale", 0);
            appointment.put("AssureShare", 0);
            appointment.put("Description", "");
            appointment.put("OpenUserList", "");
            appointment.put("SecrecyLevel", 4);
            // BuyShare and Money both hold the cost, 2 per bet times the multiple, computed in int
            // arithmetic.
            appointment.put("BuyShare", betTotal * a_multiple * 2);
            appointment.put("Multiple", a_multiple);
            appointment.put("LotteryID", 19);
            appointment.put("IssueName", issue);
            // Number is a JSON array in string form holding the single play object.
            appointment.put("Number", "[" + object.toString() + "]");
            appointment.put("Money", betTotal * a_multiple * 2);
        } catch (JSONException e) {
        }

        // If a put throws JSONException, the object built so far is returned.
        return appointment.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // When request 122 returns RESULT_OK, this page reports RESULT_FINISH and closes as
            // well.
            case 122:
                if (resultCode == RESULT_OK) {
                    setResult(ActivityHelper.RESULT_FINISH);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
