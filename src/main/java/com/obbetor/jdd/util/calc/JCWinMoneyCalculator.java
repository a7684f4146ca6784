package com.obbetor.jdd.util.calc;

import java.math.BigDecimal;
import java.util.List;

/**
 * Bet count and odds range of an "N串1" pass over matches whose picks are given as (count, lowest
 * odds, highest odds): every set of passCount matches is one combination, worth the product of its
 * matches' pick counts in bets. The result's count is the sum of those, max the sum of the
 * products of the highest odds (all picks coming in) and min the smallest product of the lowest
 * odds (the cheapest combination that can win). Fewer matches than passCount give 0, 0, 0.
 */
public class JCWinMoneyCalculator {

    /** One match's picks, or the result of a calculation. */
    public static class WinMoneyOddsData {
        public long count;
        public BigDecimal min = BigDecimal.ZERO;
        public BigDecimal max = BigDecimal.ZERO;
    }

    private final List<WinMoneyOddsData> oddsList;
    private final int passCount;
    private WinMoneyOddsData result;

    public JCWinMoneyCalculator(List<WinMoneyOddsData> oddsList, int passCount) {
        this.oddsList = oddsList;
        this.passCount = passCount;
    }

    public WinMoneyOddsData calculate() {
        result = new WinMoneyOddsData();
        result.min = null;
        if (passCount > 0 && oddsList != null && oddsList.size() >= passCount) {
            combine(0, 0, 1, BigDecimal.ONE, BigDecimal.ONE);
        }
        if (result.min == null) {
            result.min = BigDecimal.ZERO;
        }
        return result;
    }

    private void combine(int start, int depth, long count, BigDecimal min, BigDecimal max) {
        if (depth == passCount) {
            result.count += count;
            result.max = result.max.add(max);
            if (result.min == null || min.compareTo(result.min) < 0) {
                result.min = min;
            }
            return;
        }
        for (int i = start; i <= oddsList.size() - (passCount - depth); i++) {
            WinMoneyOddsData item = oddsList.get(i);
            combine(i + 1, depth + 1, count * item.count, min.multiply(item.min), max.multiply(item.max));
        }
    }
}
