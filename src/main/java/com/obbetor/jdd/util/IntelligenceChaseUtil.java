/*
 * Builds a chase plan that raises the bet multiple over a run of issues until a profit goal is met
 * on each one. A caller constructs it with the plan's parameters, passes the issue rows through
 * setData, then calls getDataList, which resets the running totals and runs simulate. simulate
 * works on shared fields. While the goal is unmet it raises the multiple by one and replaces the
 * current issue's cost in the running total. Once the goal is met it records a row for the next
 * issue from the issue list and restarts at the start multiple. It returns null if the multiple
 * needed passes 99999.
 */
package com.obbetor.jdd.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntelligenceChaseUtil
{
    /**
     * Stays 1, so a stake costs 2 × multiple and the row's castMutiple (cost / 2) equals the
     * multiple.
     */
    private int baseStake = 1;//本金

    private int startMultiple = 1;//起始倍数

    /**
     * Rows are read by position in simulate, and each needs "IssueName" and "IssueID" entries.
     * Must be set through setData before getDataList, because simulate indexes it directly.
     */
    private List<Map<String, Object>> issueList;//期号

    private int maxPeriods;//投资期数

    /**
     * Starts at 1 and grows by one for each issue that meets the goal. resetState does not reset
     * it, so a second getDataList call finds the loop finished and returns the earlier list (or
     * null).
     */
    private int issueIndex = 1;//期号索引

    /**
     * Only 28, 62, 67, 70, 72 and 74 produce rows; with the default value the loop still runs but
     * records nothing.
     */
    private int playType = 66;//彩种

    private String issueSuffix;//期号后缀

    private int currentMultiple;//当前倍数

    private int currentCost;//当前成本

    private int totalCost;//总计成本

    private int totalAward;//总计奖金

    private double totalIncome;//总计收益

    private double incomeRate;//收益率

    /**
     * Cost already counted in totalCost for the issue being tried.
     */
    private int previousCost;//上次期号投入总值

    private int awardPerUnit;//每注奖金

    private boolean reachedTarget;//是否达到目标

    /**
     * 1 stops on income rate and 2 on total income; any other value leaves reachedTarget unchanged
     * by the switch.
     */
    private int strategyType;//盈利策略

    private int targetIncome;//目标收益

    private int targetRate;//目标收益率

    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();//结果集合

    private int issueCursor = 0;//期号循环游标，必须为int型对应期号集合的索引

    private Context context;

    public IntelligenceChaseUtil()
    {
    }

    /**
     * issueName seeds issueSuffix, middleNumber is the number of issues, profit picks the
     * strategy, amount is the income goal and rate the income-rate goal.
     */
    public IntelligenceChaseUtil(Context context, String issueName, int multiple, int middleNumber, int type,
                                 int award, int profit, int amount, int rate)
    {
        this.context = context;
        issueSuffix = issueName;
        startMultiple = multiple;
        maxPeriods = middleNumber;
        playType = type;
        awardPerUnit = award;
        strategyType = profit;
        targetIncome = amount;
        targetRate = rate;
    }

    /**
     * 初始化数据默认参数
     */
    private void resetState()
    {
        try
        {
            // Primes the first issue at the start multiple. For example, start 1 and award 10 give
            // cost 2, total 2, award 10, income 8 and rate 400.
            currentMultiple = startMultiple;
            currentCost = baseStake * currentMultiple * 2;
            totalCost = currentCost;
            totalAward = currentMultiple * awardPerUnit;
            totalIncome = currentMultiple * awardPerUnit - totalCost;
            // totalIncome is a double, so this divides in floating point; a zero cost yields NaN
            // or infinity rather than an exception.
            incomeRate = totalIncome / totalCost * 100;
            previousCost = currentCost;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 执行计算
     */
    private List<Map<String, Object>> simulate()
    {
        // mturn counts closed issues and moves in step with issueIndex, so the mturn < ccturn test
        // holds whenever the loop body runs.
        int mturn = 0;
        while (issueIndex <= maxPeriods)
        {
            switch (strategyType)
            {
                case 1:
                    // 收益率达到X%时停止追号
                    if (incomeRate >= targetRate)
                    {
                        reachedTarget = true;
                    }
                    else
                    {
                        reachedTarget = false;
                    }
                    break;
                case 2:
                    // 取得收益Xw时停止追号
                    if (totalIncome >= targetIncome)
                    {
                        reachedTarget = true;
                    }
                    else
                    {
                        reachedTarget = false;
                    }
                    break;
            }
            if (strategyType == 4 && !reachedTarget)
            {
                break;
            }
            int ccturn = maxPeriods;
            // Goal met, so the issue is closed. Setting the multiple to start − 1 lets the
            // increment below bring it back to the start multiple, and previousCost 0 makes the
            // next cost add to the total.
            if (reachedTarget)
            {
                if (mturn < ccturn)
                {
                    issueIndex++;
                    if (strategyType != 4)
                    {
                        currentMultiple = startMultiple - 1;
                    }
                    previousCost = 0;
                    mturn++;
                }
            }
            // When the goal is unmet, the same issue is retried one multiple higher.
            if (strategyType != 4)
            {
                currentMultiple++;
            }
            // The row holds the values that met the goal, computed before the reset. Take start 1,
            // award 10, strategy 2 and target 5. Issue one records cost 2, total 2, income 8, and
            // issue two records cost 2, total 4, income 6. Issue three at multiple 1 gives total 6
            // and income 4, so the multiple rises to 2. Cost 4 then replaces 2, giving total 8 and
            // income 12, and that row is recorded.
            if (reachedTarget)
            {
                Map<String, Object> map = new HashMap<String, Object>();
                if (playType == 67)
                {
                    // issueCursor advances even past the bound, and rows stop after cursor 234.
                    // issueList needs an entry for every closed issue up to that cursor, or get
                    // throws IndexOutOfBoundsException.
                    int cursor = issueCursor++;
                    if (cursor <= 234)
                    {
                        // Keeps the last two characters of the name; a name shorter than two
                        // characters makes substring throw.
                        String s = issueList.get(cursor).get("IssueName").toString();
                        issueSuffix = s.substring(
                                s.length() - 2, s.length());
                        map.put("issueName", issueSuffix);
                        map.put("IssueID", issueList.get(cursor).get("IssueID").toString());
                        map.put("castMutiple", currentCost / 2);
                        map.put("currentCost", currentCost);
                        map.put("totalCost", totalCost);
                        map.put("totalAward", totalAward);
                        map.put("totalIncome", totalIncome);
                        map.put("incomeRate", incomeRate);
                        resultList.add(map);
                    }
                }
                else if (playType == 70)
                {
                    // Builds the same row as the branch for type 67.
                    int cursor = issueCursor++;
                    if (cursor <= 234)
                    {
                        String s = issueList.get(cursor).get("IssueName").toString();
                        issueSuffix = s.substring(
                                s.length() - 2, s.length());
                        map.put("issueName", issueSuffix);
                        map.put("IssueID", issueList.get(cursor).get("IssueID").toString());
                        map.put("castMutiple", currentCost / 2);
                        map.put("currentCost", currentCost);
                        map.put("totalCost", totalCost);
                        map.put("totalAward", totalAward);
                        map.put("totalIncome", totalIncome);
                        map.put("incomeRate", incomeRate);
                        resultList.add(map);
                    }
                }
                else if (playType == 62
                        || playType == 72
                        || playType == 74)
                {
                    // Builds the same row as the branch for type 67.
                    int cursor = issueCursor++;
                    if (cursor <= 234)
                    {
                        String s = issueList.get(cursor).get("IssueName").toString();
                        issueSuffix = s.substring(
                                s.length() - 2, s.length());
                        map.put("issueName", issueSuffix);
                        map.put("IssueID", issueList.get(cursor).get("IssueID").toString());
                        map.put("castMutiple", currentCost / 2);
                        map.put("currentCost", currentCost);
                        map.put("totalCost", totalCost);
                        map.put("totalAward", totalAward);
                        map.put("totalIncome", totalIncome);
                        map.put("incomeRate", incomeRate);
                        resultList.add(map);
                    }
                }
                else if (playType == 28)
                {
                    int cursor = issueCursor++;
                    if (cursor <= 234)
                    {
                        String s = issueList.get(cursor).get("IssueName").toString();
                        issueSuffix = s.substring(
                                s.length() - 2, s.length());
                        // The three-character suffix must be numeric or parseInt throws
                        // NumberFormatException. A name of eight characters (date and a two-digit
                        // number) has no three-digit suffix.
                        if (s.length() > 8 && Integer.parseInt(s.substring(s.length() - 3, s.length())) > 99)
                        {
                            // For example, a name ending "120" gives issueName "120", while one
                            // ending "045" parses to 45 and falls back to the suffix "45".
                            map.put("issueName", s.substring(
                                    s.length() - 3, s.length()));
                        }
                        else
                        {
                            map.put("issueName", issueSuffix);
                        }
                        map.put("IssueID", issueList.get(cursor).get("IssueID").toString());
                        map.put("castMutiple", currentCost / 2);
                        map.put("currentCost", currentCost);
                        map.put("totalCost", totalCost);
                        map.put("totalAward", totalAward);
                        map.put("totalIncome", totalIncome);
                        map.put("incomeRate", incomeRate);
                        resultList.add(map);
                    }
                }
            }
            // Recomputes for the next try. totalCost drops previousCost and adds the new cost:
            // after a closed issue previousCost is 0 and the total grows, otherwise the raised
            // cost replaces the old one.
            currentCost = baseStake * currentMultiple * 2;
            totalCost = totalCost - previousCost + currentCost;
            previousCost = currentCost;
            totalAward = currentMultiple * awardPerUnit;
            // Income sets one issue's award against everything staked so far, so later issues need
            // a higher multiple to meet the same goal.
            totalIncome = currentMultiple * awardPerUnit - totalCost;
            incomeRate = totalIncome / totalCost * 100;
            // 超过5位报错
            if (currentMultiple > 99999)
            {
                System.out.println("您的倍投----------" + currentMultiple);
                System.out.println("您的设置只适合倍投" + (issueIndex - 1)
                        + "期");
                // If no multiple up to 99999 meets the goal, every row is discarded and
                // getDataList returns null.
                resultList = null;
                break;
            }
        }
        return resultList;
    }

    /**
     * 返回Map数据集合
     *
     * @return 追号结果集合
     */
    public List<Map<String, Object>> getDataList()
    {
        // resetState must run first, because simulate's first goal test reads the totals it sets.
        resetState();
        resultList = simulate();
        return resultList;
    }

    public void setData(List<Map<String, Object>> lei)
    {
        issueList = lei;
    }
}
