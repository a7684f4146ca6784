package com.obbetor.jdd.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the bonus range of a mixed bet (ParlayBonusCalculator).
 */
public class BonusCalculationUtil {

    /**
     * The odds one match contributes to its smallest winning: the lowest odds among its picks. A
     * match pays at least its cheapest pick when that pick comes in, so the product of these over
     * the matches of a combination is that combination's minimum. combinedAnswer holds the picks
     * as "play,odds,code/" entries (ChildDTO.combineAnswers); the handicap (betType) does not
     * change which pick is cheapest. No pick, or none with odds, gives an empty list.
     */
    public static List<String> expandCodes(String combinedAnswer, String betType) {
        List<String> result = new ArrayList<String>();
        if (combinedAnswer == null || combinedAnswer.length() == 0) {
            return result;
        }
        BigDecimal min = null;
        String minText = null;
        for (String entry : combinedAnswer.split("/")) {
            String[] parts = entry.split(",");
            if (parts.length <= 2) {
                continue;
            }
            try {
                BigDecimal odds = new BigDecimal(parts[1]);
                if (min == null || odds.compareTo(min) < 0) {
                    min = odds;
                    minText = parts[1];
                }
            } catch (NumberFormatException e) {
                // an entry without odds cannot win anything
            }
        }
        if (minText != null) {
            result.add(minText);
        }
        return result;
    }
}
