/*
 * Builds and buys a chase plan that repeats one set of numbers over several coming issues.
 * onCreate reads the lottery, the selling issue and the award of one bet, copies
 * Constants.menuItems as the numbers, and loads the issues. loadIssues asks the server for
 * issueCount issues, and showPlan passes them with the settings to IntelligenceChaseUtil, whose
 * rows fill plan and the list. Changing the settings goes through IntelligenceChaseUpdatePlan and
 * then reloads the issues. buy turns plan into a chase order for the pay screen, and a paid result
 * is passed back as RESULT_OK.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.IntelligenceChaseUpdatePlan;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.Constants;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.IntelligenceChaseUtil;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能追号: chases one bet (the numbers in Constants.menuItems, [{playid, number}]) over the next
 * issues, raising the multiple of each issue until the chosen minimum return rate or income is
 * reached (IntelligenceChaseUtil). The plan's settings are changed in IntelligenceChaseUpdatePlan;
 * buying hands the chase to the pay screen and, once paid, answers RESULT_OK.
 * <p>
 * Extras: lotId, issueName (the selling issue), prizeIntellChase (the award of one bet).
 */
public class IntelligenceChaseActivity extends BaseToolbarActivity {

    private static final String ISSUE_URL = "https://bd-api.lottery.example/basedata/public/securityMobileHandler.do";
    /**
     * The plan editor is started with REQUEST_UPDATE_PLAN and answers with RESULT_UPDATE_PLAN
     * rather than RESULT_OK, and onActivityResult checks both.
     */
    private static final int REQUEST_UPDATE_PLAN = 20;
    private static final int RESULT_UPDATE_PLAN = 20000;

    /**
     * lotId and award default to 0 without extras, and an award of 0 yields no plan.
     */
    private int lotId;
    private String issueName;
    private int award;

    /** The plan's settings, as IntelligenceChaseUpdatePlan edits them. */
    private int issueCount = 10;
    private int startMultiple = 1;
    /**
     * expectIncomeRate (a percent) is the target when model is 1, and expectIncome (yuan)
     * otherwise, as the summary text shows.
     */
    private int expectIncomeRate = 30;
    private int expectIncome = 100;
    private int model = 1;
    /**
     * A value of 1 adds the stop-on-win note to the summary, and the value is sent as StopMoney in
     * the order.
     */
    private int winStopChase = 1;

    /**
     * Copied once in onCreate; the maps themselves are shared with Constants.menuItems.
     */
    private final List<Map<String, Object>> numbers = new ArrayList<Map<String, Object>>();
    /**
     * Holds rows from IntelligenceChaseUtil, read by key: issueName, IssueID, castMutiple,
     * currentCost, totalCost, totalIncome and incomeRate.
     */
    private final List<Map<String, Object>> plan = new ArrayList<Map<String, Object>>();

    private TextView tvSummary;
    private TextView tvTotal;
    private ListView planList;
    /**
     * Blocks a second request while one is running, and is cleared in onComplete.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_intelligence_chase);
        Intent intent = getIntent();
        lotId = intent.getIntExtra("lotId", 0);
        issueName = intent.getStringExtra("issueName");
        award = intent.getIntExtra("prizeIntellChase", 0);
        numbers.addAll(Constants.menuItems);

        titleBar("智能追号");
        tvSummary = (TextView) findViewById(R.id.tv_chase_summary);
        tvTotal = (TextView) findViewById(R.id.tv_chase_total);
        planList = (ListView) findViewById(R.id.lv_chase_plan);
        ((TextView) findViewById(R.id.tv_chase_lottery)).setText(
                LotUtil.getLotName(lotId) + (issueName != null ? "  第" + issueName + "期起" : ""));
        ((Button) findViewById(R.id.btn_chase_update_plan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePlan();
            }
        });
        ((Button) findViewById(R.id.btn_chase_buy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        loadIssues();
    }

    private void updatePlan() {
        // issueName comes only from the extra, so without it the plan cannot be edited.
        if (issueName == null) {
            ShowShortToast(R.string.is_retrieving_period_time);
            return;
        }
        Intent intent = new Intent(this, IntelligenceChaseUpdatePlan.class);
        intent.putExtra("lorID", lotId);
        intent.putExtra("issueName", issueName);
        intent.putExtra("castIsuse", issueCount);
        intent.putExtra("inputMutiple", startMultiple);
        intent.putExtra("expectIncomeRate", expectIncomeRate);
        intent.putExtra("expectIncome", expectIncome);
        intent.putExtra("model", model);
        intent.putExtra("intWinStopChase", winStopChase);
        startActivityForResult(intent, REQUEST_UPDATE_PLAN);
    }

    /** Asks for the next issueCount issues (2081), then computes the plan over them. */
    private void loadIssues() {
        if (loading) {
            return;
        }
        loading = true;
        JSONObject o = new JSONObject();
        try {
            o.put("LottID", lotId);
            // Asks for as many issues as the current setting, though the answer may hold fewer.
            o.put("ChaseCount", issueCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading indicator is dismissed in onComplete.
        LoadingManager.show(this);
        HttpClient.request(ISSUE_URL, "2081", o.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String result) {
                // A result that arrives after the screen has started finishing is dropped.
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject body = new JSONObject(result);
                    // A body without code reads as -1 and is shown as a failure with its msg.
                    if (body.optInt("code", -1) == 0) {
                        List<Map<String, Object>> issues = ConvertJsonToList.toMapList(body.optString("data"));
                        showPlan(issues);
                    } else {
                        ShowShortToast(body.optString("msg"));
                    }
                } catch (JSONException e) {
                    ShowShortToast(R.string.problem_01);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ShowShortToast(R.string.problem_01);
            }

            @Override
            public void onComplete() {
                loading = false;
                LoadingManager.dismiss();
            }
        });
    }

    private void showPlan(List<Map<String, Object>> issues) {
        plan.clear();
        // Fewer issues than asked shrinks issueCount to what is left and keeps it for later
        // requests. For example, if 10 are asked and 6 returned, the plan covers 6 and the toast
        // says 今日还可追6期.
        if (issues != null && issues.size() < issueCount) {
            issueCount = issues.size();
            Toast.makeText(this, "今日还可追" + issueCount + "期", Toast.LENGTH_SHORT).show();
        }
        // With no issues or no award, the plan stays empty and the warning below is shown.
        if (issues != null && !issues.isEmpty() && award > 0) {
            IntelligenceChaseUtil util = new IntelligenceChaseUtil(this, issueName, startMultiple, issueCount,
                    lotId, award, model, expectIncome, expectIncomeRate);
            util.setData(issues);
            List<Map<String, Object>> rows = util.getDataList();
            if (rows != null) {
                plan.addAll(rows);
            }
        }
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : plan) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("issue", row.get("issueName") + "期");
            item.put("multiple", row.get("castMutiple") + "倍");
            item.put("cost", row.get("currentCost") + "元");
            item.put("totalCost", row.get("totalCost") + "元");
            item.put("income", String.valueOf(row.get("totalIncome")));
            // incomeRate must be a Number, and it is shown rounded to a whole percent, e.g. 35.6
            // as "36%".
            item.put("rate", String.format("%.0f%%", ((Number) row.get("incomeRate")).doubleValue()));
            shown.add(item);
        }
        planList.setAdapter(new SimpleAdapter(this, shown, R.layout.item_intelligence_chase,
                new String[]{"issue", "multiple", "cost", "totalCost", "income", "rate"},
                new int[]{R.id.tv_chase_issue, R.id.tv_chase_multiple, R.id.tv_chase_cost,
                        R.id.tv_chase_total_cost, R.id.tv_chase_income, R.id.tv_chase_rate}));
        // model 1 names the rate target, and any other value names the income target.
        String target = model == 1 ? "全程最低盈利率" + expectIncomeRate + "%" : "全程最低盈利" + expectIncome + "元";
        tvSummary.setText("追" + issueCount + "期，起始" + startMultiple + "倍，" + target
                + (winStopChase == 1 ? "，中奖后停止追号" : ""));
        // The total comes from the last row's totalCost rather than a sum, whereas buy adds up
        // currentCost instead.
        int total = plan.isEmpty() ? 0 : ((Number) plan.get(plan.size() - 1).get("totalCost")).intValue();
        tvTotal.setText(Html.fromHtml("共<font color='#d53a3e'>" + plan.size() + "</font>期 <font color='#d53a3e'>"
                + total + "</font>元"));
        if (plan.isEmpty()) {
            ShowShortToast("当前设置无法生成追号方案，请修改方案");
        }
    }

    /** Hands the plan to the pay screen as a chase: one ChaseIsuses entry per issue of the plan. */
    private void buy() {
        if (plan.isEmpty()) {
            ShowShortToast("当前设置无法生成追号方案，请修改方案");
            return;
        }
        // When GlobalState is not complete, the login screen opens and the purchase is not resumed
        // afterwards, so the user must tap buy again.
        if (!GlobalState.getInstance().isComplete()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        JSONObject order = new JSONObject();
        try {
            // One array of the numbers is built and reused in every issue entry.
            JSONArray lotteryNumber = new JSONArray();
            for (Map<String, Object> number : numbers) {
                lotteryNumber.put(new JSONObject(number));
            }
            JSONArray issues = new JSONArray();
            int buyMoney = 0;
            // Adds one entry per plan row, and BuyMoney is the sum of the rows' currentCost; for
            // example, 2, 4 and 8 give 14.
            for (Map<String, Object> row : plan) {
                int money = ((Number) row.get("currentCost")).intValue();
                JSONObject issue = new JSONObject();
                issue.put("IssueID", row.get("IssueID"));
                issue.put("LotteryNumber", lotteryNumber);
                issue.put("Multiple", row.get("castMutiple"));
                issue.put("Money", money);
                issues.put(issue);
                buyMoney += money;
            }
            order.put("StopMoney", winStopChase);
            // ChaseCount counts the plan rows actually sent.
            order.put("SumNum", 1);
            order.put("BuyMoney", buyMoney);
            order.put("ChaseIsuses", issues);
            order.put("LottID", lotId);
            order.put("ChaseCount", plan.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pay type 1 marks a chase, and onActivityResult treats a result under
        // ActivityHelper.REQUEST_CODE as the paid answer.
        ActivityHelper.startPay(this, 1, order.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPDATE_PLAN && resultCode == RESULT_UPDATE_PLAN && data != null) {
            // Each edited value is parsed with the old value as its fallback. The issues are then
            // fetched again so the plan matches the new settings.
            issueCount = parse(data.getStringExtra("inputIssue"), issueCount);
            startMultiple = parse(data.getStringExtra("inputMul"), startMultiple);
            expectIncomeRate = parse(data.getStringExtra("inputIncomeRate"), expectIncomeRate);
            expectIncome = parse(data.getStringExtra("inputIncome"), expectIncome);
            winStopChase = data.getIntExtra("intWinStopChase", winStopChase);
            model = data.getIntExtra("model", model);
            loadIssues();
        } else if (requestCode == ActivityHelper.REQUEST_CODE && resultCode == RESULT_OK) {
            // Passes the paid result on to the screen that opened this one.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null, blank or non-numeric text returns defValue. Surrounding spaces are trimmed first, so "
     * 12 " gives 12.
     */
    private static int parse(String text, int defValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
