/*
 * Turns each ChildDTO's selection summary, a comma-separated odds list with one trailing
 * character, into a count plus lowest and highest odds. formatWinMoneyOdds hands that list and the
 * pass count to JCWinMoneyCalculator and formats its result as "count|min|max".
 */
package com.obbetor.jdd.util;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.obbetor.jdd.customview.ChildDTO;
import com.obbetor.jdd.util.calc.JCWinMoneyCalculator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 竞彩足球的工具类
 */

public class JczqBQCUtil
{
    public static Pair<Float, Float> parseOddsRange(String oddsString)
    {
        // An empty or null summary counts as odds of 1.0 for both ends.
        if (TextUtils.isEmpty(oddsString))
        {
            return new Pair<Float, Float>(1.0F, 1.0F);
        }
        // 去掉尾字符
        oddsString = oddsString.substring(0, oddsString.length() - 1);
        String[] arr = oddsString.split(",");
        List<Float> tmp = new ArrayList<Float>();
        for (String s : arr)
        {
            tmp.add(Float.valueOf((float) Utility.toDouble(s)));
        }
        // Returns max first and min second. For example, "1.5,2.3," gives (2.3, 1.5).
        return new Pair<Float, Float>(Collections.max(tmp), Collections.min(tmp));
    }

    public static String formatWinMoneyOdds(int total, List<ChildDTO> childList)
    {
        List<JCWinMoneyCalculator.WinMoneyOddsData> oddsList = buildOddsData(childList);
        JCWinMoneyCalculator.WinMoneyOddsData oddsData = calcWinMoneyOdds(total, oddsList);
        return oddsData.count + "|" + oddsData.min + "|" + oddsData.max;
    }

    // 转换ChildDTO的数据为赔率列表
    private static List<JCWinMoneyCalculator.WinMoneyOddsData> buildOddsData(List<ChildDTO> children)
    {
        List<JCWinMoneyCalculator.WinMoneyOddsData> oddsList = new ArrayList<>();
        for (ChildDTO info : children)
        {
            String summary = info.getSelectionSummary();
            Pair<Float, Float> oddsArea = parseOddsRange(summary);
            JCWinMoneyCalculator.WinMoneyOddsData oddsData = new JCWinMoneyCalculator.WinMoneyOddsData();
            // Going through Float.toString keeps the float's short decimal form, so 2.3F becomes
            // BigDecimal 2.3.
            oddsData.max = new BigDecimal(oddsArea.first.toString());
            oddsData.min = new BigDecimal(oddsArea.second.toString());
            int n = countSelections(summary);
            oddsData.count = n;
            oddsList.add(oddsData);
        }
        return oddsList;
    }

    /**
     * 根据summary作字符串某个分隔符的计数
     */
    public static int countSelections(String summary)
    {
        if (summary == null || summary.isEmpty())
        {
            return 0;
        }
        // 去掉尾字符
        summary = summary.substring(0, summary.length() - 1);
        // For example, "1.5,2.3," becomes "1.5,2.3", which splits into 2. A summary of one
        // character becomes empty and still counts 1, because splitting "" yields one element.
        return summary.split(",").length;
    }

    private static JCWinMoneyCalculator.WinMoneyOddsData calcWinMoneyOdds(int total, List<JCWinMoneyCalculator.WinMoneyOddsData> oddsList)
    {
        JCWinMoneyCalculator calculator = new JCWinMoneyCalculator(oddsList, total);
        return calculator.calculate();
    }
}
