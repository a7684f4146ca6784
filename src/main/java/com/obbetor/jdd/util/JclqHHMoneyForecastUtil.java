package com.obbetor.jdd.util;

import com.obbetor.jdd.frm.buyhall.basketball.data.BasketBallPlayType;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;
import com.obbetor.jdd.util.calc.JCWinMoneyCalculator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Bet count and prize forecast of a Jingcai basketball order (the confirm screen): each match
 * counts its picks on the play type's slot (every slot for the mixed and single plays), from its
 * lowest to its highest picked odds, and each pass way ("N串1", N matches per bet) combines them
 * as JCWinMoneyCalculator does. The count adds up over the pass ways, the highest odds product
 * too, and the lowest is the smallest of them; a bet costs 2 and pays 2 × its odds product.
 */
public class JclqHHMoneyForecastUtil
{
    public static JCWinMoneyCalculator.WinMoneyOddsData forecast(List<BasketballMatchItem> matches,
                                                                 BasketBallPlayType playType, List<Integer> passCounts)
    {
        List<JCWinMoneyCalculator.WinMoneyOddsData> perMatch = new ArrayList<JCWinMoneyCalculator.WinMoneyOddsData>();
        int slot = playType.getBasketballPlayTypeTraitId();
        for (BasketballMatchItem item : matches)
        {
            JCWinMoneyCalculator.WinMoneyOddsData data = new JCWinMoneyCalculator.WinMoneyOddsData();
            data.min = null;
            for (int i = 0; i < item.playTypeTraits.length; i++)
            {
                if (slot >= 0 && i != slot)
                {
                    continue;
                }
                PlayTypeTraits traits = item.playTypeTraits[i];
                for (Integer index : traits.selectedOddsIndex)
                {
                    if (index < 0 || index >= traits.oddsList.size())
                    {
                        continue;
                    }
                    BigDecimal odds = new BigDecimal(traits.oddsList.get(index).toString());
                    data.count++;
                    if (data.min == null || odds.compareTo(data.min) < 0)
                    {
                        data.min = odds;
                    }
                    if (odds.compareTo(data.max) > 0)
                    {
                        data.max = odds;
                    }
                }
            }
            if (data.count > 0)
            {
                perMatch.add(data);
            }
        }

        JCWinMoneyCalculator.WinMoneyOddsData result = new JCWinMoneyCalculator.WinMoneyOddsData();
        boolean first = true;
        for (Integer passCount : passCounts)
        {
            JCWinMoneyCalculator.WinMoneyOddsData pass = new JCWinMoneyCalculator(perMatch, passCount).calculate();
            if (pass.count == 0)
            {
                continue;
            }
            result.count += pass.count;
            result.max = result.max.add(pass.max);
            if (first || pass.min.compareTo(result.min) < 0)
            {
                result.min = pass.min;
                first = false;
            }
        }
        return result;
    }
}
