/*
 * Computes, for a list of matches that each carry an encoded answer string, three figures for
 * parlays of one to eight matches: the bet count, the smallest per-combination payout and the
 * summed payout, with every odds product multiplied by a price of 2. calcParlayTotals visits every
 * index-ordered combination of the requested size. For each member it takes a bet count from
 * countSelections, a list of odds from selectOdds and a list of figures from
 * BonusCalculationUtil.expandCodes, and it multiplies these across the combination. selectOdds
 * sorts a match's entries into win, draw and loss buckets and asks selectBestOdds which bf, zjq
 * and rq picks can hit together. It then keeps the outcome whose odds sum is largest. The shared
 * static masks and the two maps filled by initBet drive that sorting and pairing. Answer strings
 * are play,odds,code entries joined by "/" with one trailing character, which selectOdds, minOdds
 * and countSelections all drop.
 */
package com.obbetor.jdd.customview;

import com.obbetor.jdd.util.BonusCalculationUtil;
import com.obbetor.jdd.util.JCUtil;
import com.obbetor.jdd.util.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state. The calculation methods only read the mask arrays and the two maps, and
 * the static block has filled the maps before any of them can run.
 */
public class ParlayBonusCalculator {
	
	//各玩法中算作胜、平、负的投注编码，下标依次为 spf、rq(按让球数分四种)、zjq、bqc、bf
    private static final String[] winMasks = {"3","31","310","3","3","1234567","adg","abcdefghijklm"};
    /**
     * Each mask is tested with String.contains against a one-character bet code, so one code can
     * fall into several outcomes; zjq code 1, for example, counts as both win and loss. Indexes 1
     * to 4 are the rq masks. selectOdds picks index 4 for a strBtType above 1, index 3 for exactly
     * 1, index 2 for one below -1, and index 1 for 0 or -1.
     */
    private static final String[] drawMasks = {"1","0","0","3","3","02467","beh","nopqr"};
    /**
     * Under index 3, rq code 3 counts as win and draw, and codes 1 and 0 count as loss. Index 4
     * makes code 3 a loss as well. Under index 2 every rq code counts as a win and only 0 counts
     * as a draw or loss. Under index 1, codes 3 and 1 count as a win and 0 as a draw or loss.
     */
    private static final String[] loseMasks = {"0","0","0","10","310","1234567","cfi","stuvwxyz12345"};

	/**
	 * Keys are goal totals 0 to 7, taken from Integer.parseInt of zjq codes in selectBestOdds.
	 * Each character of the value is one bf code, tested with contains. A zjq code outside 0 to 7
	 * finds no entry, and the contains call on the null value then throws NullPointerException.
	 */
	private static Map<Integer,String> scoreGroup = new HashMap<Integer, String>(); 

	/**
	 * Values are first:second scores or one of three catch-all labels. selectOdds and
	 * selectBestOdds split scores on ':' and compare the labels by exact text, so these strings
	 * must keep exactly this form.
	 */
	private static Map<String,String> scoreByCode = new HashMap<String, String>();

	static {
		// Runs once when the class loads, so both maps are full before any static method can look
		// up a code.
		initBet();
	}

	/**
	 * Fills scoreGroup, which maps total goals 0 to 7 to the bf codes with that total, and
	 * scoreByCode, which maps each bf code to its score. Win codes have the larger first number
	 * and loss codes the larger second. The static block runs this; calling it again only re-puts
	 * the same entries.
	 */
	public static void initBet()
	{
		//进球总数对应的比分编码，以及比分编码对应的比分
		scoreGroup.put(0, "n");
		scoreGroup.put(1, "as");
		scoreGroup.put(2, "bot");
		scoreGroup.put(3, "cduv");
		scoreGroup.put(4, "egpwy");
		scoreGroup.put(5, "fhjxz2");
		scoreGroup.put(6, "ikq13");
		// Group 7 holds 5:2, 2:5 and all three catch-all codes m, r and 5. As a result, zjq code 7
		// is the only total that selectBestOdds can pair with a catch-all bf pick.
		scoreGroup.put(7, "lmr45");
		
		scoreByCode.put("a", "1:0");
		scoreByCode.put("b", "2:0");
		scoreByCode.put("c", "2:1");
		scoreByCode.put("d", "3:0");
		scoreByCode.put("e", "3:1");
		scoreByCode.put("f", "3:2");
		scoreByCode.put("g", "4:0");
		scoreByCode.put("h", "4:1");
		scoreByCode.put("i", "4:2");
		scoreByCode.put("j", "5:0");
		scoreByCode.put("k", "5:1");
		scoreByCode.put("l", "5:2");
		// The three catch-all labels are matched literally. selectBestOdds pairs them with the
		// largest rq odds instead of working out an rq result, and selectOdds keeps all three in
		// its narrowed bf sets.
		scoreByCode.put("m", "胜其他");
		
		scoreByCode.put("n", "0:0");
		scoreByCode.put("o", "1:1");
		scoreByCode.put("p", "2:2");
		scoreByCode.put("q", "3:3");
		scoreByCode.put("r", "平其他");
		
		scoreByCode.put("s", "0:1");
		scoreByCode.put("t", "0:2");
		scoreByCode.put("u", "1:2");
		scoreByCode.put("v", "0:3");
		scoreByCode.put("w", "1:3");
		scoreByCode.put("x", "2:3");
		scoreByCode.put("y", "0:4");

		scoreByCode.put("z", "1:4");
		scoreByCode.put("1", "2:4");
		scoreByCode.put("2", "0:5");
		scoreByCode.put("3", "1:5");
		scoreByCode.put("4", "2:5");

		scoreByCode.put("5", "负其他");
	}
	
    //从list中取multiple场比赛的所有组合，返回 注数|组合最小奖金|奖金总和
    public static String calcParlayTotals(int multiple, List<ChildDTO> list) {
    	// Sums, over all combinations, the product of the members' entry counts. With entry counts
    	// 1, 2 and 3 and multiple 2, counts is 1×2 + 1×3 + 2×3 = 11.
    	long counts=0;
        BigDecimal bonus=new BigDecimal("0");//奖金总和
        // Stays 0 when no combination is formed. This happens for multiple 3 with only two
        // matches, or for a multiple outside 1 to 8, and the result is then "0|0|0".
        BigDecimal minMoney = new BigDecimal("0");//组合最小奖金
        
        // Every odds product is multiplied by betPrice. With matches giving [1.85] and [2.10, 3.50],
        // the pair adds 1.85×2.10×2 = 7.77 and 1.85×3.50×2 = 12.95 to bonus.
        BigDecimal betPrice = new BigDecimal("2");
        
        List<String> lStrings = null;//每项奖金数据集合
        // Entries are parsed with new BigDecimal, so expandCodes must return numeric strings.
        // These figures feed only minMoney, while the selectOdds odds in lStrings feed only bonus.
        List<String> lCodes = null;//每项奖金数据集合
        // Single-match case: each match is its own combination. Its odds are summed without
        // rounding, and minMoney is the smallest per-match total among matches that have any
        // entries.
        if ( multiple == 1)  {
            boolean isFirst=true;
            for (int i = 0; i < list.size(); i++) {
                BigDecimal mBonus=new BigDecimal("0");//每项奖金彩金
                ChildDTO childDTO = list.get(i);
                // The answer string is built on demand here. If combineAnswers leaves it empty,
                // countSelections gives 0 and the match is skipped just below.
                if(childDTO.combinedAnswer.length()==0){
                    childDTO.combineAnswers();
                }
                // In a single-match parlay each entry is one bet, so counts grows by the entry
                // count: "spf,1.85,3/spf,3.20,1/" adds 2.
                long m = countSelections(childDTO.combinedAnswer);
                // Skipping here keeps a match without entries out of counts, bonus and minMoney
                // alike.
                if( m == 0  )
                    continue;
                counts +=m;//所有选择累加

                // counts includes every entry, but only the odds of the outcome chosen by
                // selectOdds reach bonus. A match with win, draw and loss picks therefore
                // contributes three bets and one outcome's odds.
                lStrings = selectOdds(childDTO.combinedAnswer,childDTO.betType);
                lCodes = BonusCalculationUtil.expandCodes(childDTO.combinedAnswer, childDTO.betType);

                // Adds each odds of the chosen outcome times 2. A match whose list is [1.85, 3.1]
                // adds 3.70 + 6.20 = 9.90, unrounded.
                for (int j = 0; j < lStrings.size(); j++) {
                    BigDecimal odds = new BigDecimal(lStrings.get(j).toString());
                    bonus = bonus.add(odds.multiply(betPrice));
                }
                
                // mBonus starts at 0 for every match, so it holds only this match's total over its
                // expandCodes figures.
                for (int j = 0; j < lCodes.size(); j++) {
                    BigDecimal odds = new BigDecimal(lCodes.get(j).toString());
                    mBonus = mBonus.add(odds.multiply(betPrice));
                }

                // The first match with entries seeds minMoney. Later matches replace it when they
                // are smaller or equal, so on a tie the later value is kept.
                if(isFirst){
                    isFirst=false;
                    minMoney = mBonus;
                }else if(mBonus.compareTo(minMoney)==-1||mBonus.compareTo(minMoney)==0){
                    minMoney = mBonus;//最小
                }

            }
        } else if ( multiple == 2 )   {
            boolean isFirst = true;
            // The outer index stops one short of the end so that a partner always follows. A list
            // of fewer than two matches forms no pair and leaves every total at 0.
            for (int i = 0; i < list.size() - 1; i++) {
                ChildDTO childDTO = list.get(i);
                // Only a match in the outer position is combined before use. The last match is
                // never outer, so its combinedAnswer is read as it stands.
                if(childDTO.combinedAnswer.length()==0){
                    childDTO.combineAnswers();
                }
                long childSum = countSelections(childDTO.combinedAnswer);
                // Only the outer match's count is tested. A zero here skips all of its pairs,
                // while an inner match with no entries still forms pairs that add 0 to counts.
                if ( childSum == 0  )
                    continue;

                // The outer match's lists are built once and reused for every partner j.
                lStrings = selectOdds(childDTO.combinedAnswer,childDTO.betType);
                lCodes = BonusCalculationUtil.expandCodes(childDTO.combinedAnswer, childDTO.betType);

                // Partners start after i, so each unordered pair is visited once: matches 0, 1 and
                // 2 give the pairs (0,1), (0,2) and (1,2).
                for (int j = i + 1; j < list.size(); j++) {
                	BigDecimal mBonus=new BigDecimal("0");//每项奖金彩金

                    ChildDTO childDTO2 = list.get(j);
                    List<String> lStrings2 = selectOdds(childDTO2.combinedAnswer,childDTO2.betType);
                    List<String> lCodes2 = BonusCalculationUtil.expandCodes(childDTO2.combinedAnswer, childDTO2.betType);
                    //所有选择累加
                    counts += countSelections(childDTO2.combinedAnswer) * childSum ;

                    // Summing every pairing of the two odds lists multiplies their sums term by
                    // term. [1.85] with [3.5] adds round(1.85×3.5×2) = 12.95, and [a, b] with [c]
                    // adds round(a×c×2) + round(b×c×2).
                    for (int j2 = 0; j2 < lStrings.size(); j2++) {
                        BigDecimal odds = new BigDecimal(lStrings.get(j2).toString());
                        for (int k = 0; k < lStrings2.size(); k++) {
                            BigDecimal odds2 = new BigDecimal(lStrings2.get(k).toString());
                            // Each product is rounded to two places before it is added, so a total
                            // can differ in the last digit from the sum rounded once. The
                            // single-match branch does not round at all.
                            bonus = bonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(betPrice)));
                        }
                    }

                    // The same pairing over the expandCodes figures gives this pair's own total in
                    // mBonus. That total is compared only with other pairs' totals when updating
                    // minMoney.
                    for (int j2 = 0; j2 < lCodes.size(); j2++) {
                        BigDecimal odds = new BigDecimal(lCodes.get(j2).toString());
                        for (int k = 0; k < lCodes2.size(); k++) {
                            BigDecimal odds2 = new BigDecimal(lCodes2.get(k).toString());
                            mBonus = mBonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(betPrice)));
                        }
                    }

                    // minMoney ends as the smallest mBonus over all pairs, seeded by the first
                    // pair reached.
                    if(isFirst){
                        isFirst=false;
                        minMoney =  mBonus;
                    }else if(mBonus.compareTo(minMoney)==-1||mBonus.compareTo(minMoney)==0){
                        minMoney = mBonus;//最小
                    }
                }
            }
        } else if( multiple == 3 )  {
            boolean isFirst = true;
            // i runs to size-3, j to size-2 and j2 to size-1, so every index-ordered triple
            // appears exactly once; four matches give C(4,3) = 4 triples.
            for (int i = 0; i < list.size()-2; i++) {
                ChildDTO childDTO = list.get(i);

                long childSum = countSelections(childDTO.combinedAnswer);
                // Each member's count and lists are computed at its own loop level and reused by
                // every deeper loop, so the first match's string is parsed once per i.
                lStrings = selectOdds(childDTO.combinedAnswer,childDTO.betType);
                lCodes = BonusCalculationUtil.expandCodes(childDTO.combinedAnswer, childDTO.betType);
                for (int j = i + 1; j < list.size()-1; j++) {
                    ChildDTO childDTO2 = list.get(j);

                    long childSum2 = countSelections(childDTO2.combinedAnswer);
                    List<String> lStrings2 = selectOdds(childDTO2.combinedAnswer,childDTO2.betType);
                    List<String> lCodes2 = BonusCalculationUtil.expandCodes(childDTO2.combinedAnswer, childDTO2.betType);

                    for (int j2 = j + 1; j2 < list.size(); j2++) {
                    	BigDecimal mBonus=new BigDecimal("0");//每项奖金彩金
                        ChildDTO childDTO3 = list.get(j2);

                        long childSum3 = countSelections(childDTO3.combinedAnswer);
                        List<String> lStrings3 = selectOdds(childDTO3.combinedAnswer,childDTO3.betType);
                        List<String> lCodes3 = BonusCalculationUtil.expandCodes(childDTO3.combinedAnswer, childDTO3.betType);
                        // The bet count for a triple is the product of its three entry counts:
                        // entry counts of 2, 1 and 3 give 6.
                        counts += childSum3 * (childSum * childSum2) ;

                        for (int k = 0; k < lStrings.size(); k++) {
                            BigDecimal odds = new BigDecimal(lStrings.get(k).toString());
                            for (int k2 = 0; k2 < lStrings2.size(); k2++) {
                                BigDecimal odds2 = new BigDecimal(lStrings2.get(k2).toString());
                                for (int i1 = 0; i1 < lStrings3.size(); i1++) {
                                    BigDecimal odds3 = new BigDecimal(lStrings3.get(i1).toString());
                                    // With the lists [1.5], [2.0] and [3.0] this adds
                                    // round(1.5×2.0×3.0×2) = 18.00. Longer lists add one rounded
                                    // term per choice of one odds from each list.
                                    bonus = bonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3).multiply(betPrice)));

                                }
                            }
                        }

                        // mBonus repeats the triple product over the expandCodes figures and is
                        // reset for each triple, so it is this triple's own total.
                        for (int k = 0; k < lCodes.size(); k++) {
                            BigDecimal odds = new BigDecimal(lCodes.get(k).toString());
                            for (int k2 = 0; k2 < lCodes2.size(); k2++) {
                                BigDecimal odds2 = new BigDecimal(lCodes2.get(k2).toString());
                                for (int i1 = 0; i1 < lCodes3.size(); i1++) {
                                    BigDecimal odds3 = new BigDecimal(lCodes3.get(i1).toString());
                                	mBonus = mBonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3).multiply(betPrice)));
                                }
                            }
                        }

                        // minMoney tracks the smallest triple total, seeded by the first triple
                        // reached.
                        if(isFirst){
                            isFirst=false;
                            minMoney = mBonus;
                        }else if(mBonus.compareTo(minMoney)==-1||mBonus.compareTo(minMoney)==0){
                            minMoney = mBonus;//最小
                        }
                    }
                }
            }
        } else  if( multiple == 4 )  {
            boolean isFirst = true;
            // i runs to size-4. Five matches give C(5,4) = 5 quadruples.
            for (int i = 0; i < list.size() - 3; i++) {
                ChildDTO childDTO = list.get(i);
                long childSum = countSelections(childDTO.combinedAnswer);
                lStrings = selectOdds(childDTO.combinedAnswer,childDTO.betType);
                lCodes = BonusCalculationUtil.expandCodes(childDTO.combinedAnswer, childDTO.betType);
                for (int j = i + 1; j < list.size() - 2; j++) {
                    ChildDTO childDTO2 = list.get(j);
                    int childSum2 = countSelections(childDTO2.combinedAnswer);
                    List<String> lStrings2 = selectOdds(childDTO2.combinedAnswer,childDTO2.betType);
                    List<String> lCodes2 = BonusCalculationUtil.expandCodes(childDTO2.combinedAnswer, childDTO2.betType);
                    for (int j2 = j + 1; j2 < list.size() - 1; j2++) {
                        ChildDTO childDTO3 = list.get(j2);

                        long childSum3 = countSelections(childDTO3.combinedAnswer);
                        List<String> lStrings3 = selectOdds(childDTO3.combinedAnswer,childDTO3.betType);
                        List<String> lCodes3 = BonusCalculationUtil.expandCodes(childDTO3.combinedAnswer, childDTO3.betType);
                        for (int i1 = j2 + 1; i1 < list.size(); i1++) {
                        	BigDecimal mBonus=new BigDecimal("0");//每项奖金彩金
                            ChildDTO childDTO4 = list.get(i1);

                            long childSum4 = countSelections(childDTO4.combinedAnswer);
                            List<String> lStrings4 = selectOdds(childDTO4.combinedAnswer,childDTO4.betType);
                            List<String> lCodes4 = BonusCalculationUtil.expandCodes(childDTO4.combinedAnswer, childDTO4.betType);
                            // The product of the four counts. childSum2 is an int, but multiplying
                            // it by the long childSum makes the whole product long.
                            counts += childSum4 * (childSum2 * childSum * childSum3) ;
                            for (int k = 0; k < lStrings.size(); k++) {
                                BigDecimal odds = new BigDecimal(lStrings.get(k).toString());
                                for (int k2 = 0; k2 < lStrings2.size(); k2++) {
                                    BigDecimal odds2 = new BigDecimal(lStrings2.get(k2).toString());
                                    for (int i2 = 0; i2 < lStrings3.size(); i2++) {
                                        BigDecimal odds3 = new BigDecimal(lStrings3.get(i2).toString());
                                        for (int i3 = 0; i3 < lStrings4.size(); i3++) {
                                            BigDecimal odds4 = new BigDecimal(lStrings4.get(i3).toString());
                                            // Each quadruple of odds, one from each match, is
                                            // multiplied by 2 and rounded before it is added:
                                            // [1.5], [2.0], [1.2] and [1.1] add 7.92.
                                            bonus = bonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3)
                                                    .multiply(odds4).multiply(betPrice)));
                                        }

                                    }
                                }
                            }

                            // Same four-level product over the expandCodes figures, reset for each
                            // quadruple.
                            for (int k = 0; k < lCodes.size(); k++) {
                                BigDecimal odds = new BigDecimal(lCodes.get(k).toString());
                                for (int k2 = 0; k2 < lCodes2.size(); k2++) {
                                    BigDecimal odds2 = new BigDecimal(lCodes2.get(k2).toString());
                                    for (int i2 = 0; i2 < lCodes3.size(); i2++) {
                                        BigDecimal odds3 = new BigDecimal(lCodes3.get(i2).toString());
                                        for (int i3 = 0; i3 < lCodes4.size(); i3++) {
                                            BigDecimal odds4 = new BigDecimal(lCodes4.get(i3).toString());
                                            mBonus = mBonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3)
                                                    .multiply(odds4).multiply(betPrice)));
                                        }

                                    }
                                }
                            }

                            if(isFirst){
                                isFirst=false;
                                minMoney = mBonus;
                            }else if(mBonus.compareTo(minMoney)==-1||mBonus.compareTo(minMoney)==0){
                                minMoney = mBonus;//最小
                            }
                        }
                    }
                }
            }
        } else if( multiple == 5 ) {
            boolean isFirst = true;
            // With six matches the outer index takes only 0 and 1, and the loops produce C(6,5) =
            // 6 combinations.
            for (int i = 0; i < list.size() - 4; i++) {
                ChildDTO childDTO = list.get(i);
                long childSum = countSelections(childDTO.combinedAnswer);
                lStrings = selectOdds(childDTO.combinedAnswer,childDTO.betType);
                lCodes = BonusCalculationUtil.expandCodes(childDTO.combinedAnswer, childDTO.betType);
                for (int j = i + 1; j < list.size() - 3; j++) {
                    ChildDTO childDTO2 = list.get(j);
                    long childSum2 = countSelections(childDTO2.combinedAnswer);
                    List<String> lStrings2 = selectOdds(childDTO2.combinedAnswer,childDTO2.betType);
                    List<String> lCodes2 = BonusCalculationUtil.expandCodes(childDTO2.combinedAnswer, childDTO2.betType);
                    for (int j2 = j + 1; j2 < list.size() - 2; j2++) {
                        ChildDTO childDTO3 = list.get(j2);
                        long childSum3 = countSelections(childDTO3.combinedAnswer);
                        List<String> lStrings3 = selectOdds(childDTO3.combinedAnswer,childDTO3.betType);
                        List<String> lCodes3 = BonusCalculationUtil.expandCodes(childDTO3.combinedAnswer, childDTO3.betType);
                        for (int i1 = j2 + 1; i1 < list.size() - 1; i1++) {
                            ChildDTO childDTO4 = list.get(i1);
                            long childSum4 = countSelections(childDTO4.combinedAnswer);
                            List<String> lStrings4 = selectOdds(childDTO4.combinedAnswer,childDTO4.betType);
                            List<String> lCodes4 = BonusCalculationUtil.expandCodes(childDTO4.combinedAnswer, childDTO4.betType);
                            // Each five-match combination gets its own mBonus here, so minMoney
                            // compares whole combinations.
                            for (int i2 = i1 + 1; i2 < list.size() ; i2++) {
                            	BigDecimal mBonus=new BigDecimal("0");//每项奖金彩金
                                ChildDTO childDTO5 = list.get(i2);

                                int childSum5 = countSelections(childDTO5.combinedAnswer);
                                List<String> lStrings5 = selectOdds(childDTO5.combinedAnswer,childDTO5.betType);
                                List<String> lCodes5 = BonusCalculationUtil.expandCodes(childDTO5.combinedAnswer, childDTO5.betType);
                                // childSum5 is an int, but the product is computed in long because
                                // it starts with the long values childSum2 and childSum.
                                counts += childSum2 * childSum  * childSum4 * childSum3 * childSum5 ;
                                for (int k = 0; k < lStrings.size(); k++) {
                                    BigDecimal odds = new BigDecimal(lStrings.get(k).toString());
                                    for (int k2 = 0; k2 < lStrings2.size(); k2++) {
                                        BigDecimal odds2 = new BigDecimal(lStrings2.get(k2).toString());
                                        for (int i3 = 0; i3 < lStrings3.size(); i3++) {
                                            BigDecimal odds3 = new BigDecimal(lStrings3.get(i3).toString());
                                            for (int i4 = 0; i4 < lStrings4.size(); i4++) {
                                                BigDecimal odds4 = new BigDecimal(lStrings4.get(i4).toString());
                                                for( int i5 = 0 ; i5 < lStrings5.size() ; i5++ ) {
                                                    BigDecimal odds5 = new BigDecimal(lStrings5.get(i5).toString());
                                                    bonus = bonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3).multiply(odds4).multiply(odds5).multiply(betPrice)));

                                                }
                                            }
                                        }
                                    }
                                }

                                for (int k = 0; k < lCodes.size(); k++) {
                                    BigDecimal odds = new BigDecimal(lCodes.get(k).toString());
                                    for (int k2 = 0; k2 < lCodes2.size(); k2++) {
                                        BigDecimal odds2 = new BigDecimal(lCodes2.get(k2).toString());
                                        for (int i3 = 0; i3 < lCodes3.size(); i3++) {
                                            BigDecimal odds3 = new BigDecimal(lCodes3.get(i3).toString());
                                            for (int i4 = 0; i4 < lCodes4.size(); i4++) {
                                                BigDecimal odds4 = new BigDecimal(lCodes4.get(i4).toString());
                                                for( int i5 = 0 ; i5 < lCodes5.size() ; i5++ ) {
                                                    BigDecimal odds5 = new BigDecimal(lCodes5.get(i5).toString());
                                                    mBonus = mBonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3).multiply(odds4).multiply(odds5).multiply(betPrice)));

                                                }
                                            }
                                        }
                                    }
                                }

                                if(isFirst){
                                    isFirst=false;
                                    minMoney = mBonus;
                                }else if(mBonus.compareTo(minMoney)==-1||mBonus.compareTo(minMoney)==0){
                                    minMoney = mBonus;//最小
                                }
                            }
                        }
                    }
                }
            }
        } else if( multiple == 6 ) {
            boolean isFirst = true;
            // With exactly six matches every loop runs once, so the single combination uses all of
            // them in list order.
            for (int i = 0; i < list.size() - 5; i++) {
                ChildDTO childDTO = new ChildDTO();
                childDTO = list.get(i);

                long childSum = countSelections(childDTO.combinedAnswer);
                lStrings = selectOdds(childDTO.combinedAnswer,childDTO.betType);
                lCodes = BonusCalculationUtil.expandCodes(childDTO.combinedAnswer, childDTO.betType);
                for (int j = i + 1; j < list.size() - 4; j++) {
                    ChildDTO childDTO2 = new ChildDTO();
                    childDTO2 = list.get(j);

                    long childSum2 = countSelections(childDTO2.combinedAnswer);
                    List<String> lStrings2 = selectOdds(childDTO2.combinedAnswer,childDTO2.betType);
                    List<String> lCodes2 = BonusCalculationUtil.expandCodes(childDTO2.combinedAnswer, childDTO2.betType);
                    for (int j2 = j + 1; j2 < list.size() - 3; j2++) {
                        ChildDTO childDTO3 = new ChildDTO();
                        childDTO3 = list.get(j2);
                        long childSum3 = countSelections(childDTO3.combinedAnswer);
                        List<String> lStrings3 = selectOdds(childDTO3.combinedAnswer,childDTO3.betType);
                        List<String> lCodes3 = BonusCalculationUtil.expandCodes(childDTO3.combinedAnswer, childDTO3.betType);
                        for (int j3 = j2 + 1; j3 < list.size() - 2; j3++) {
                            ChildDTO childDTO4 = new ChildDTO();
                            childDTO4 = list.get(j3);
                            long childSum4 = countSelections(childDTO4.combinedAnswer);
                            List<String> lStrings4 = selectOdds(childDTO4.combinedAnswer,childDTO4.betType);
                            List<String> lCodes4 = BonusCalculationUtil.expandCodes(childDTO4.combinedAnswer, childDTO4.betType);
                            for (int j4 = j3 + 1; j4 < list.size() - 1; j4++) {
                                ChildDTO childDTO5 = new ChildDTO();
                                childDTO5 = list.get(j4);
                                long childSum5 = countSelections(childDTO5.combinedAnswer);
                                List<String> lStrings5 = selectOdds(childDTO5.combinedAnswer,childDTO5.betType);
                                List<String> lCodes5 = BonusCalculationUtil.expandCodes(childDTO5.combinedAnswer, childDTO5.betType);
                                for (int j5 = j4 + 1; j5 < list.size(); j5++) {
                                	BigDecimal mBonus=new BigDecimal("0");//每项奖金彩金
                                    ChildDTO childDTO6 = new ChildDTO();
                                    childDTO6 = list.get(j5);

                                    long childSum6 = countSelections(childDTO6.combinedAnswer);
                                    List<String> lStrings6 = selectOdds(childDTO6.combinedAnswer,childDTO6.betType);
                                    List<String> lCodes6 = BonusCalculationUtil.expandCodes(childDTO6.combinedAnswer, childDTO6.betType);

                                    // The bet count for the combination is the product of its six
                                    // entry counts.
                                    counts += childSum6 * (childSum2 * childSum * childSum4 * childSum3 * childSum5) ;

                                    for (int k = 0; k < lStrings.size(); k++) {
                                        BigDecimal odds = new BigDecimal(lStrings.get(k).toString());
                                        for (int k2 = 0; k2 < lStrings2.size(); k2++) {
                                            BigDecimal odds2 = new BigDecimal(lStrings2.get(k2).toString());
                                            for (int i3 = 0; i3 < lStrings3.size(); i3++) {
                                                BigDecimal odds3 = new BigDecimal(lStrings3.get(i3).toString());
                                                for (int i4 = 0; i4 < lStrings4.size(); i4++) {
                                                    BigDecimal odds4 = new BigDecimal(lStrings4.get(i4).toString());
                                                    for( int i5 = 0 ; i5 < lStrings5.size() ; i5++ ) {
                                                        BigDecimal odds5 = new BigDecimal(lStrings5.get(i5).toString());
                                                        for( int i6 = 0 ; i6 < lStrings6.size() ; i6++ ) {
                                                            BigDecimal odds6 = new BigDecimal(lStrings6.get(i6).toString());
                                                            // The number of terms added is the product of the
                                                            // six list sizes. Six one-odds lists add one rounded
                                                            // product, and list sizes 2,1,1,1,1,1 add two.
                                                            bonus = bonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3).multiply(odds4).multiply(odds5).multiply(odds6).multiply(betPrice)));

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    for (int k = 0; k < lCodes.size(); k++) {
                                        BigDecimal odds = new BigDecimal(lCodes.get(k).toString());
                                        for (int k2 = 0; k2 < lCodes2.size(); k2++) {
                                            BigDecimal odds2 = new BigDecimal(lCodes2.get(k2).toString());
                                            for (int i3 = 0; i3 < lCodes3.size(); i3++) {
                                                BigDecimal odds3 = new BigDecimal(lCodes3.get(i3).toString());
                                                for (int i4 = 0; i4 < lCodes4.size(); i4++) {
                                                    BigDecimal odds4 = new BigDecimal(lCodes4.get(i4).toString());
                                                    for( int i5 = 0 ; i5 < lCodes5.size() ; i5++ ) {
                                                        BigDecimal odds5 = new BigDecimal(lCodes5.get(i5).toString());
                                                        for( int i6 = 0 ; i6 < lCodes6.size() ; i6++ ) {
                                                            BigDecimal odds6 = new BigDecimal(lCodes6.get(i6).toString());
                                                            mBonus = mBonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3).multiply(odds4).multiply(odds5).multiply(odds6).multiply(betPrice)));

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if(isFirst){
                                        isFirst=false;
                                        minMoney = mBonus;
                                    }else if(mBonus.compareTo(minMoney)==-1||mBonus.compareTo(minMoney)==0){
                                        minMoney = mBonus;//最小
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if( multiple == 7 ) {
            boolean isFirst = true;
            // A list of eight matches gives C(8,7) = 8 combinations, each leaving out one match.
            for (int i = 0; i < list.size() - 6; i++) {
                ChildDTO childDTO = new ChildDTO();
                childDTO = list.get(i);

                long childSum = countSelections(childDTO.combinedAnswer);
                lStrings = selectOdds(childDTO.combinedAnswer,childDTO.betType);
                lCodes = BonusCalculationUtil.expandCodes(childDTO.combinedAnswer, childDTO.betType);

                for (int j = i + 1; j < list.size() - 5; j++) {
                    ChildDTO childDTO2 = new ChildDTO();
                    childDTO2 = list.get(j);

                    long childSum2 = countSelections(childDTO2.combinedAnswer);

                    List<String> lStrings2 = new ArrayList<String>();
                    lStrings2 = selectOdds(childDTO2.combinedAnswer,childDTO2.betType);

                    List<String> lCodes2 = BonusCalculationUtil.expandCodes(childDTO2.combinedAnswer, childDTO2.betType);

                    for (int j2 = j + 1; j2 < list.size() - 4; j2++) {
                        ChildDTO childDTO3 = new ChildDTO();
                        childDTO3 = list.get(j2);
                        long childSum3 = countSelections(childDTO3.combinedAnswer);
                        List<String> lStrings3 = new ArrayList<String>();
                        lStrings3 = selectOdds(childDTO3.combinedAnswer,childDTO3.betType);
                        List<String> lCodes3 = BonusCalculationUtil.expandCodes(childDTO3.combinedAnswer, childDTO3.betType);

                        for (int j3 = j2 + 1; j3 < list.size() - 3; j3++) {
                            ChildDTO childDTO4 = new ChildDTO();
                            childDTO4 = list.get(j3);
                            long childSum4 = countSelections(childDTO4.combinedAnswer);
                            List<String> lStrings4 = new ArrayList<String>();
                            lStrings4 = selectOdds(childDTO4.combinedAnswer,childDTO4.betType);
                            List<String> lCodes4 = BonusCalculationUtil.expandCodes(childDTO4.combinedAnswer, childDTO4.betType);

                            for (int j4 = j3 + 1; j4 < list.size() - 2; j4++) {
                                ChildDTO childDTO5 = new ChildDTO();
                                childDTO5 = list.get(j4);
                                long childSum5 = countSelections(childDTO5.combinedAnswer);
                                List<String> lStrings5 = new ArrayList<String>();
                                lStrings5 = selectOdds(childDTO5.combinedAnswer,childDTO5.betType);
                                List<String> lCodes5 = BonusCalculationUtil.expandCodes(childDTO5.combinedAnswer, childDTO5.betType);

                                for (int j5 = j4 + 1; j5 < list.size() - 1; j5++) {
                                    ChildDTO childDTO6 = new ChildDTO();
                                    childDTO6 = list.get(j5);
                                    long childSum6 = countSelections(childDTO6.combinedAnswer);
                                    List<String> lStrings6 = new ArrayList<String>();
                                    lStrings6 = selectOdds(childDTO6.combinedAnswer,childDTO6.betType);
                                    List<String> lCodes6 = BonusCalculationUtil.expandCodes(childDTO6.combinedAnswer, childDTO6.betType);

                                    // The seventh and last index. Every combination reaching this
                                    // loop gets its own mBonus and its own count product.
                                    for (int j6 = j5 + 1; j6 < list.size(); j6++) {
                                    	BigDecimal mBonus=new BigDecimal("0");//每项奖金彩金
                                        ChildDTO childDTO7 = new ChildDTO();
                                        childDTO7 = list.get(j6);
                                        long childSum7 = countSelections(childDTO7.combinedAnswer);
                                        List<String> lStrings7 = new ArrayList<String>();
                                        lStrings7 = selectOdds(childDTO7.combinedAnswer,childDTO7.betType);
                                        List<String> lCodes7 = BonusCalculationUtil.expandCodes(childDTO7.combinedAnswer, childDTO7.betType);

                                        // The bet count for the combination is the product of all
                                        // seven entry counts.
                                        counts += childSum7 * (childSum2 * childSum * childSum3 * childSum4 * childSum5 * childSum6) ;

                                        for (int k = 0; k < lStrings.size(); k++) {
                                            BigDecimal odds = new BigDecimal(lStrings.get(k).toString());
                                            for (int k2 = 0; k2 < lStrings2.size(); k2++) {
                                                BigDecimal odds2 = new BigDecimal(lStrings2.get(k2).toString());
                                                for (int i3 = 0; i3 < lStrings3.size(); i3++) {
                                                    BigDecimal odds3 = new BigDecimal(lStrings3.get(i3).toString());
                                                    for (int i4 = 0; i4 < lStrings4.size(); i4++) {
                                                        BigDecimal odds4 = new BigDecimal(lStrings4.get(i4).toString());
                                                        for( int i5 = 0 ; i5 < lStrings5.size() ; i5++ ) {
                                                            BigDecimal odds5 = new BigDecimal(lStrings5.get(i5).toString());
                                                            for( int i6 = 0 ; i6 < lStrings6.size() ; i6++ ) {
                                                                BigDecimal odds6 = new BigDecimal(lStrings6.get(i6).toString());
                                                                for( int i7 = 0 ; i7 < lStrings7.size() ; i7++ ) {
                                                                    BigDecimal odds7 = new BigDecimal(lStrings7.get(i7).toString());
                                                                    bonus = bonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3).multiply(odds4).multiply(odds5).multiply(odds6).multiply(odds7).multiply(betPrice)));

                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        for (int k = 0; k < lCodes.size(); k++) {
                                            BigDecimal odds = new BigDecimal(lCodes.get(k).toString());
                                            for (int k2 = 0; k2 < lCodes2.size(); k2++) {
                                                BigDecimal odds2 = new BigDecimal(lCodes2.get(k2).toString());
                                                for (int i3 = 0; i3 < lCodes3.size(); i3++) {
                                                    BigDecimal odds3 = new BigDecimal(lCodes3.get(i3).toString());
                                                    for (int i4 = 0; i4 < lCodes4.size(); i4++) {
                                                        BigDecimal odds4 = new BigDecimal(lCodes4.get(i4).toString());
                                                        for( int i5 = 0 ; i5 < lCodes5.size() ; i5++ ) {
                                                            BigDecimal odds5 = new BigDecimal(lCodes5.get(i5).toString());
                                                            for( int i6 = 0 ; i6 < lCodes6.size() ; i6++ ) {
                                                                BigDecimal odds6 = new BigDecimal(lCodes6.get(i6).toString());
                                                                for( int i7 = 0 ; i7 < lCodes7.size() ; i7++ ) {
                                                                    BigDecimal odds7 = new BigDecimal(lCodes7.get(i7).toString());
                                                                    mBonus = mBonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3).multiply(odds4).multiply(odds5).multiply(odds6).multiply(odds7).multiply(betPrice)));

                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        if(isFirst){
                                            isFirst=false;
                                            minMoney = mBonus;
                                        }else if(mBonus.compareTo(minMoney)==-1||mBonus.compareTo(minMoney)==0){
                                            minMoney = mBonus;//最小
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if( multiple == 8 ) {
            boolean isFirst = true;
            for (int i = 0; i < list.size() - 7; i++) {
                ChildDTO childDTO = new ChildDTO();
                childDTO = list.get(i);

                long childSum = countSelections(childDTO.combinedAnswer);
                lStrings = new ArrayList<String>();
                lStrings = selectOdds(childDTO.combinedAnswer,childDTO.betType);
                lCodes = BonusCalculationUtil.expandCodes(childDTO.combinedAnswer, childDTO.betType);

                for (int j = i + 1; j < list.size() - 6; j++) {
                    ChildDTO childDTO2 = new ChildDTO();
                    childDTO2 = list.get(j);

                    long childSum2 = countSelections(childDTO2.combinedAnswer);

                    List<String> lStrings2 = new ArrayList<String>();
                    lStrings2 = selectOdds(childDTO2.combinedAnswer,childDTO2.betType);
                    List<String> lCodes2 = BonusCalculationUtil.expandCodes(childDTO2.combinedAnswer, childDTO2.betType);

                    for (int j2 = j + 1; j2 < list.size() - 5; j2++) {
                        ChildDTO childDTO3 = new ChildDTO();
                        childDTO3 = list.get(j2);
                        long childSum3 = countSelections(childDTO3.combinedAnswer);
                        List<String> lStrings3 = new ArrayList<String>();
                        lStrings3 = selectOdds(childDTO3.combinedAnswer,childDTO3.betType);
                        List<String> lCodes3 = BonusCalculationUtil.expandCodes(childDTO3.combinedAnswer, childDTO3.betType);

                        for (int j3 = j2 + 1; j3 < list.size() - 4; j3++) {
                            ChildDTO childDTO4 = new ChildDTO();
                            childDTO4 = list.get(j3);
                            long childSum4 = countSelections(childDTO4.combinedAnswer);
                            List<String> lStrings4 = new ArrayList<String>();
                            lStrings4 = selectOdds(childDTO4.combinedAnswer,childDTO4.betType);
                            List<String> lCodes4 = BonusCalculationUtil.expandCodes(childDTO4.combinedAnswer, childDTO4.betType);

                            for (int j4 = j3 + 1; j4 < list.size() - 3; j4++) {
                                ChildDTO childDTO5 = new ChildDTO();
                                childDTO5 = list.get(j4);
                                long childSum5 = countSelections(childDTO5.combinedAnswer);
                                List<String> lStrings5 = new ArrayList<String>();
                                lStrings5 = selectOdds(childDTO5.combinedAnswer,childDTO5.betType);
                                List<String> lCodes5 = BonusCalculationUtil.expandCodes(childDTO5.combinedAnswer, childDTO5.betType);

                                for (int j5 = j4 + 1; j5 < list.size() - 2; j5++) {
                                    ChildDTO childDTO6 = new ChildDTO();
                                    childDTO6 = list.get(j5);
                                    long childSum6 = countSelections(childDTO6.combinedAnswer);
                                    List<String> lStrings6 = new ArrayList<String>();
                                    lStrings6 = selectOdds(childDTO6.combinedAnswer,childDTO6.betType);
                                    List<String> lCodes6 = BonusCalculationUtil.expandCodes(childDTO6.combinedAnswer, childDTO6.betType);

                                    for (int j6 = j5 + 1; j6 < list.size() - 1; j6++) {
                                        ChildDTO childDTO7 = new ChildDTO();
                                        childDTO7 = list.get(j6);
                                        long childSum7 = countSelections(childDTO7.combinedAnswer);
                                        List<String> lStrings7 = new ArrayList<String>();
                                        lStrings7 = selectOdds(childDTO7.combinedAnswer,childDTO7.betType);
                                        List<String> lCodes7 = BonusCalculationUtil.expandCodes(childDTO7.combinedAnswer, childDTO7.betType);

                                        for (int j7 = j6 + 1; j7 < list.size(); j7++) {
                                        	BigDecimal mBonus=new BigDecimal("0");//每项奖金彩金
                                            ChildDTO childDTO8 = new ChildDTO();
                                            childDTO8 = list.get(j7);
                                            long childSum8 = countSelections(childDTO8.combinedAnswer);
                                            List<String> lStrings8 = new ArrayList<String>();
                                            lStrings8 = selectOdds(childDTO8.combinedAnswer,childDTO8.betType);
                                            List<String> lCodes8 = BonusCalculationUtil.expandCodes(childDTO8.combinedAnswer, childDTO8.betType);

                                            //所有的选择项目相加
                                            counts += childSum8 * (childSum2 * childSum * childSum3 * childSum4 * childSum5 * childSum6 *childSum7) ;

                                            // The term count is the product of the eight list
                                            // sizes. Lists of two odds each give 256 rounded
                                            // products per combination.
                                            for (int k = 0; k < lStrings.size(); k++) {
                                                BigDecimal odds = new BigDecimal(lStrings.get(k).toString());
                                                for (int k2 = 0; k2 < lStrings2.size(); k2++) {
                                                    BigDecimal odds2 = new BigDecimal(lStrings2.get(k2).toString());
                                                    for (int i3 = 0; i3 < lStrings3.size(); i3++) {
                                                        BigDecimal odds3 = new BigDecimal(lStrings3.get(i3).toString());
                                                        for (int i4 = 0; i4 < lStrings4.size(); i4++) {
                                                            BigDecimal odds4 = new BigDecimal(lStrings4.get(i4).toString());
                                                            for( int i5 = 0 ; i5 < lStrings5.size() ; i5++ ) {
                                                                BigDecimal odds5 = new BigDecimal(lStrings5.get(i5).toString());
                                                                for( int i6 = 0 ; i6 < lStrings6.size() ; i6++ ) {
                                                                    BigDecimal odds6 = new BigDecimal(lStrings6.get(i6).toString());
                                                                    for( int i7 = 0 ; i7 < lStrings7.size() ; i7++ ) {
                                                                        BigDecimal odds7 = new BigDecimal(lStrings7.get(i7).toString());
                                                                        for( int i8 = 0 ; i8 < lStrings8.size() ; i8++ ) {
                                                                            BigDecimal odds8 = new BigDecimal(lStrings8.get(i8).toString());
                                                                            bonus = bonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3).multiply(odds4).multiply(odds5).multiply(odds6).multiply(odds7).multiply(odds8).multiply(betPrice)));
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // The same eight-level product over the expandCodes
                                            // figures gives this combination's own total.
                                            for (int k = 0; k < lCodes.size(); k++) {
                                                BigDecimal odds = new BigDecimal(lCodes.get(k).toString());
                                                for (int k2 = 0; k2 < lCodes2.size(); k2++) {
                                                    BigDecimal odds2 = new BigDecimal(lCodes2.get(k2).toString());
                                                    for (int i3 = 0; i3 < lCodes3.size(); i3++) {
                                                        BigDecimal odds3 = new BigDecimal(lCodes3.get(i3).toString());
                                                        for (int i4 = 0; i4 < lCodes4.size(); i4++) {
                                                            BigDecimal odds4 = new BigDecimal(lCodes4.get(i4).toString());
                                                            for( int i5 = 0 ; i5 < lCodes5.size() ; i5++ ) {
                                                                BigDecimal odds5 = new BigDecimal(lCodes5.get(i5).toString());
                                                                for( int i6 = 0 ; i6 < lCodes6.size() ; i6++ ) {
                                                                    BigDecimal odds6 = new BigDecimal(lCodes6.get(i6).toString());
                                                                    for( int i7 = 0 ; i7 < lCodes7.size() ; i7++ ) {
                                                                        BigDecimal odds7 = new BigDecimal(lCodes7.get(i7).toString());
                                                                        for( int i8 = 0 ; i8 < lCodes8.size() ; i8++ ) {
                                                                            BigDecimal odds8 = new BigDecimal(lCodes8.get(i8).toString());
                                                                            mBonus = mBonus.add(JCUtil.roundToTwoDecimals(odds.multiply(odds2).multiply(odds3).multiply(odds4).multiply(odds5).multiply(odds6).multiply(odds7).multiply(odds8).multiply(betPrice)));
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            if(isFirst){
                                                isFirst=false;
                                                minMoney = mBonus;
                                            }else if(mBonus.compareTo(minMoney)==-1||mBonus.compareTo(minMoney)==0){
                                                minMoney = mBonus;//最小
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // The result is three '|'-separated parts in BigDecimal text. With counts 2, minMoney 7.40
        // and bonus 12.95 it reads "2|7.40|12.95".
        return counts + "|" + minMoney + "|" + bonus ;
    }
    
    /**
     * 最小赔率算法
     */
	public static String minOdds(String AllOddsResult){
		
		String minOdds="";
		
		if(!AllOddsResult.equals("")){
			if(AllOddsResult.length()>=1)
				AllOddsResult=AllOddsResult.substring(0,AllOddsResult.length()-1);//截掉最后一个字符
			String[] arrOdds=AllOddsResult.split("/");
			List<Float> all=new ArrayList<Float>();
			for(int i=0;i<arrOdds.length;i++){
				float oneOdds=Float.parseFloat(arrOdds[i].split(",")[1]);
				all.add(oneOdds);
			}
			// Collections.min compares the parsed Float values, and String.valueOf prints them in
			// float form, so "2.10" comes back as "2.1".
			minOdds=String.valueOf(Collections.min(all));
		}
	
		return minOdds;
	}

	//返回胜、平、负三种结果中赔率和最大的一组赔率
	public static List<String> selectOdds(String AllOddsResult,String strBtType){

		List<String> lStrings = new ArrayList<String>();

		// Null or empty input gives an empty list. calcParlayTotals then adds no bonus terms for
		// any combination that contains this match.
		if(AllOddsResult == null || AllOddsResult.equals(""))
			return lStrings;

		// One list per outcome collects the odds finally chosen for it. spf contributes at most
		// one value per outcome; the other plays go through selectBestOdds or the bqc maxima.
		List<Float> winMax = new ArrayList<Float>();
		List<Float> drawMax = new ArrayList<Float>();
		List<Float> loseMax = new ArrayList<Float>();

		List<Float> spfWin = new ArrayList<Float>();
		List<Float> spfDraw = new ArrayList<Float>();
		List<Float> spfLose= new ArrayList<Float>();

		List<Float> rqWin = new ArrayList<Float>();
		List<Float> rqDraw = new ArrayList<Float>();
		List<Float> rqLose = new ArrayList<Float>();

		List<Float> zjqWin = new ArrayList<Float>();
		List<Float> zjqDraw = new ArrayList<Float>();
		List<Float> zjqLose = new ArrayList<Float>();

		List<Float> bqcWin = new ArrayList<Float>();
		List<Float> bqcDraw = new ArrayList<Float>();
		List<Float> bqcLose = new ArrayList<Float>();

		List<Float> bfWin = new ArrayList<Float>();
		List<Float> bfDraw = new ArrayList<Float>();
		List<Float> bfLose = new ArrayList<Float>();

		// Each code list runs parallel to the odds list of the same play and outcome: index i of
		// zjqWinCode names the code whose odds sit at index i of zjqWin. spf keeps no codes
		// because only its maximum is used.
		List<String> zjqWinCode = new ArrayList<String>();
		List<String> zjqDrawCode = new ArrayList<String>();
		List<String> zjqLoseCode = new ArrayList<String>();

		List<String> bfWinCode = new ArrayList<String>();
		List<String> bfDrawCode = new ArrayList<String>();
		List<String> bfLoseCode = new ArrayList<String>();

		List<String> rqWinCode = new ArrayList<String>();
		List<String> rqDrawCode = new ArrayList<String>();
		List<String> rqLoseCode = new ArrayList<String>();

		List<String> bqcWinCode = new ArrayList<String>();
		List<String> bqcDrawCode = new ArrayList<String>();
		List<String> bqcLoseCode = new ArrayList<String>();
		
		// Drops the trailing separator before splitting. The empty check above guarantees at least
		// one character here.
		if( AllOddsResult.length() >=1 )
			AllOddsResult = AllOddsResult.substring( 0 , AllOddsResult.length()-1 ) ;			
		String[] arrOdds = AllOddsResult.split("/");
		
		for(String answer : arrOdds){
			String[] elements = answer.split(",");
			// Entries with fewer than three comma fields, such as "spf,1.85", are ignored.
			if(elements==null || elements.length<=2)
				continue;
			String gameCode = elements[0] ;
			// The second field is the odds and the third the bet code. Odds are parsed only when
			// they are added, so a non-numeric odds throws NumberFormatException only if its code
			// matches a mask.
			String stdValue = elements[1] ;
			String betCode = elements[2] ;

			if( gameCode.equals("spf") ){
				// With the masks 3, 1 and 0, spf codes 3, 1 and 0 each land in exactly one
				// outcome.
				if( winMasks[0].contains(betCode) )
					spfWin.add( Float.parseFloat(stdValue) ) ;
				if( drawMasks[0].contains(betCode) )
					spfDraw.add(Float.parseFloat(stdValue)) ;
				if( loseMasks[0].contains(betCode) )
					spfLose.add( Float.parseFloat(stdValue) ) ;
			}else if(gameCode.equals("rq")){
                // rq entries are kept only when strBtType is non-empty; with a null or empty
                // strBtType they are dropped entirely.
                if(strBtType != null && !strBtType.equals("")){
                    // A strBtType of 2 picks index 4, 1 picks index 3, -2 picks index 2, and 0 or
                    // -1 pick index 1. Integer.valueOf throws on a non-numeric value.
                    if(Integer.valueOf(strBtType) > 0){
                        if(Integer.valueOf(strBtType) > 1) {
							if (winMasks[4].contains(betCode)) {
								rqWin.add(Float.parseFloat(stdValue));
                                rqWinCode.add(betCode);
                            }
							if (drawMasks[4].contains(betCode)) {
								rqDraw.add(Float.parseFloat(stdValue));
								rqDrawCode.add(betCode);
							}
							if (loseMasks[4].contains(betCode)) {
								rqLose.add(Float.parseFloat(stdValue));
								rqLoseCode.add(betCode);
							}
                        }else{
							if (winMasks[3].contains(betCode)) {
								rqWin.add(Float.parseFloat(stdValue));
								rqWinCode.add(betCode);
							}
							if (drawMasks[3].contains(betCode)) {
								rqDraw.add(Float.parseFloat(stdValue));
								rqDrawCode.add(betCode);
							}
							if (loseMasks[3].contains(betCode)) {
								rqLose.add(Float.parseFloat(stdValue));
								rqLoseCode.add(betCode);
							}
						}
                    }else if(Integer.valueOf(strBtType) < -1){
						if (winMasks[2].contains(betCode)) {
							rqWin.add(Float.parseFloat(stdValue));
							rqWinCode.add(betCode);
						}
						if (drawMasks[2].contains(betCode)) {
							rqDraw.add(Float.parseFloat(stdValue));
							rqDrawCode.add(betCode);
						}
						if (loseMasks[2].contains(betCode)) {
							rqLose.add(Float.parseFloat(stdValue));
							rqLoseCode.add(betCode);
						}
                    }else{
						if (winMasks[1].contains(betCode)) {
							rqWin.add(Float.parseFloat(stdValue));
							rqWinCode.add(betCode);
						}
						if (drawMasks[1].contains(betCode)) {
							rqDraw.add(Float.parseFloat(stdValue));
							rqDrawCode.add(betCode);
						}
						if (loseMasks[1].contains(betCode)) {
							rqLose.add(Float.parseFloat(stdValue));
							rqLoseCode.add(betCode);
						}
					}
                }
			}else if(gameCode.equals("zjq")){
				// zjq code 0 matches only the draw mask. Codes 1 to 7 match both win and loss, and
				// codes 2, 4, 6 and 7 also match draw.
				if( winMasks[5].contains(betCode) ){
					zjqWin.add( Float.parseFloat(stdValue) ) ;
					zjqWinCode.add(betCode);
				}
				if( drawMasks[5].contains(betCode) ){
					zjqDraw.add(Float.parseFloat(stdValue)) ;
					zjqDrawCode.add(betCode);
				}
				if( loseMasks[5].contains(betCode) ){
					zjqLose.add( Float.parseFloat(stdValue) ) ;
					zjqLoseCode.add(betCode);
				}
			}else if(gameCode.equals("bqc")){
				// Codes a, d and g go to win, b, e and h to draw, and c, f and i to loss; each of
				// these codes lands in one outcome.
				if( winMasks[6].contains(betCode) ){
					bqcWin.add( Float.parseFloat(stdValue) ) ;
					bqcWinCode.add(betCode);
				}
				if( drawMasks[6].contains(betCode) ){
					bqcDraw.add(Float.parseFloat(stdValue)) ;
					bqcDrawCode.add(betCode);
				}
				if( loseMasks[6].contains(betCode) ){
					bqcLose.add( Float.parseFloat(stdValue) ) ;
					bqcLoseCode.add(betCode);
				}
			}else if(gameCode.equals("bf")){
				// bf codes a to m are wins, n to r draws, and s to z with 1 to 5 losses, matching
				// the scores filled by initBet.
				if( winMasks[7].contains(betCode) ) {
					bfWin.add(Float.parseFloat(stdValue));
					bfWinCode.add(betCode);
				}
				if( drawMasks[7].contains(betCode) ) {
					bfDraw.add(Float.parseFloat(stdValue));
					bfDrawCode.add(betCode);
				}
				if( loseMasks[7].contains(betCode) ) {
					bfLose.add(Float.parseFloat(stdValue));
					bfLoseCode.add(betCode);
				}
			}
		}

		//spf只有一项，直接max
		if(spfWin.size()>0)
			winMax.add(Collections.max(spfWin));
		// If several spf entries share an outcome, only the largest odds is kept.
		if(spfDraw.size()>0)
			drawMax.add(Collections.max(spfDraw));
		if(spfLose.size()>0)
			loseMax.add(Collections.max(spfLose));


		// The flags mark bqc code g for win, b or h for draw and c for loss. An outcome whose flag
		// is set takes the branch below that builds two candidate sets and keeps the larger.
		boolean hasGz = false;
		boolean hasDz = false;
		boolean hasFz = false;

		for( int i =0 ; i < bqcWinCode.size() ; i++ ){
			if( "g".equals(bqcWinCode.get(i)) ){
				hasGz = true;
				break;
			}
		}

		for( int i =0 ; i < bqcDrawCode.size() ; i++ ){
			if( "b".equals(bqcDrawCode.get(i)) || "h".equals(bqcDrawCode.get(i)) ){
				hasDz = true;
				break;
			}
		}

		for( int i =0 ; i < bqcLoseCode.size() ; i++ ){
			if( "c".equals(bqcLoseCode.get(i)) ){
				hasFz = true;
				break;
			}
		}


		// This is parsed whenever the input is non-empty, whatever plays it holds. A null or empty
		// strBtType gives 0, which goes unused because no handicap entries were kept then.
		int iBetType = (strBtType == null || strBtType.equals("")) ? 0 : Integer.valueOf(strBtType);
        //胜局
        if( !hasGz ){
			// Without code g, the best jointly fitting bf, zjq and rq win odds are taken. The
			// largest bqc win odds is added to them without any fit test.
			if( bfWinCode.size() > 0 || zjqWinCode.size() > 0 || rqWinCode.size() > 0 )
				winMax.addAll(selectBestOdds(bfWinCode,bfWin,zjqWinCode,zjqWin,rqWinCode,rqWin,iBetType));
			if( bqcWin.size()>0 )
				winMax.add(Collections.max(bqcWin));
        }else{
        	// With g and some bf or zjq win picks, two sets are built. right uses all picks plus
        	// the best bqc win code other than g, and otherBf uses the narrowed picks plus g's
        	// odds.
        	if( zjqWinCode.size() > 0 || bfWinCode.size() > 0 ){

        		// The narrowed zjq win set drops totals 1 and 2.
        		List<String> zjqN = new ArrayList<String>();
        		List<Float> zjqNodds = new ArrayList<Float>();
        		for( int i = 0 ; i < zjqWinCode.size() ; i++ ){
        			if( !"1".equals(zjqWinCode.get(i)) && !"2".equals(zjqWinCode.get(i)) ){
        				zjqN.add(zjqWinCode.get(i));
        				zjqNodds.add(zjqWin.get(i));
        			}
        		}

        		// The narrowed bf win set keeps 胜其他 and every score whose second number is not 0,
        		// and drops 1:0 to 5:0. For example, codes a (1:0) and c (2:1) narrow to c alone.
        		List<String> bfCodeEx = new ArrayList<String>();
        		List<Float> bfOddsEx = new ArrayList<Float>();
        		for( int i = 0 ;  i < bfWinCode.size() ; i++ ){
        			String score = scoreByCode.get(bfWinCode.get(i));
        			if( score.equals("胜其他") ){
        				bfCodeEx.add(bfWinCode.get(i));
        				bfOddsEx.add(bfWin.get(i));
        			}else if( !"0".equals(score.split(":")[1])){
        				bfCodeEx.add(bfWinCode.get(i));
        				bfOddsEx.add(bfWin.get(i));
        			}
        		}


        		// right pairs all win picks. otherBf pairs only the narrowed bf and zjq picks with
        		// the full rq picks.
        		List<Float> right = selectBestOdds(bfWinCode,bfWin,zjqWinCode,zjqWin,rqWinCode,rqWin,iBetType);
        		List<Float> otherBf = selectBestOdds(bfCodeEx,bfOddsEx,zjqN,zjqNodds,rqWinCode,rqWin,iBetType);

       		 	float other = 0;

        		// A single pass over the bqc win codes: g's odds join otherBf, and every other
        		// code competes for other.
        		for( int i = 0 ; i < bqcWinCode.size() ; i++ ){
	        		if( "g".equals(bqcWinCode.get(i)) ){
	        			otherBf.add(bqcWin.get(i));
	        		}else if( bqcWin.get(i) > other ){
	        			other = bqcWin.get(i);
	        		}
        		}
        		// other is 0 when g is the only bqc win code; that 0 adds nothing to the sum and
        		// is removed by the final zero filter.
        		right.add(other);
        		float tt = 0;
        		float oo = 0;
        		for( Float bb : right )
        			tt += bb;
        		for( Float bb : otherBf )
        			oo += bb;

        		// The larger sum wins, and ties go to otherBf. Example: right [3.1, 6.5] plus 0
        		// sums 9.6, while otherBf [8.0] plus g's 4.0 sums 12.0, so otherBf is used.
        		if( tt > oo ){
        			winMax.addAll(right);
        		}else{
        			winMax.addAll(otherBf);
        		}
        	}else{
        		// With g but no bf or zjq win picks, the largest bqc win odds and, if any, the
        		// largest rq win odds are taken together without a fit test.
        		winMax.add(Collections.max(bqcWin));
        		if( rqWin.size() > 0 )
        			winMax.add(Collections.max(rqWin));
        	}
        }

		//和局
		if( !hasDz ){
			// Same as the win side: the best fitting bf, zjq and rq draw odds, plus the largest
			// bqc draw odds on top.
			if( bfDrawCode.size() > 0 || zjqDrawCode.size() > 0 || rqDrawCode.size() > 0 )
				drawMax.addAll(selectBestOdds(bfDrawCode,bfDraw,zjqDrawCode,zjqDraw,rqDrawCode,rqDraw,iBetType));
			if( bqcDraw.size()>0 )
				drawMax.add(Collections.max(bqcDraw));
		}else{
			// With b or h present, the roles flip relative to the win side. Code e joins right
			// with all picks, while the best of the other bqc draw codes joins otherBf with the
			// narrowed picks.
			if( zjqDrawCode.size() > 0 || bfDrawCode.size() > 0 ){

        		List<String> zjqN = new ArrayList<String>();
        		List<Float> zjqNodds = new ArrayList<Float>();
        		for( int i = 0 ; i < zjqDrawCode.size() ; i++ ){
        			// The narrowed zjq draw set drops total 0.
        			if( !"0".equals(zjqDrawCode.get(i)) ){
        				zjqN.add(zjqDrawCode.get(i));
        				zjqNodds.add(zjqDraw.get(i));
        			}
        		}

        		List<String> bfCodeEx = new ArrayList<String>();
        		List<Float> bfOddsEx = new ArrayList<Float>();
        		for( int i = 0 ;  i < bfDrawCode.size() ; i++ ){
        			String score = scoreByCode.get(bfDrawCode.get(i));
        			// The narrowed bf draw set drops only 0:0; 平其他 and the other draws stay.
        			if( !score.equals("0:0") ){
	        			bfCodeEx.add(bfDrawCode.get(i));
	        			bfOddsEx.add(bfDraw.get(i));
        			}
        		}


        		List<Float> right = selectBestOdds(bfDrawCode,bfDraw,zjqDrawCode,zjqDraw,rqDrawCode,rqDraw,iBetType);
        		List<Float> otherBf = selectBestOdds(bfCodeEx,bfOddsEx,zjqN,zjqNodds,rqDrawCode,rqDraw,iBetType);

       		 	float other = 0;

        		for( int i = 0 ; i < bqcDrawCode.size() ; i++ ){
	        		if( "e".equals(bqcDrawCode.get(i)) ){
	        			right.add(bqcDraw.get(i));
	        		}else if( bqcDraw.get(i) > other ){
	        			other = bqcDraw.get(i);
	        		}
        		}

        		// other is added even when it is 0; the final zero filter keeps that 0 out of the
        		// result.
        		otherBf.add(other);

        		float tt = 0;
        		float oo = 0;
        		for( Float bb : right )
        			tt += bb;
        		for( Float bb : otherBf )
        			oo += bb;

        		// As on the win side, ties go to otherBf.
        		if( tt > oo ){
        			drawMax.addAll(right);
        		}else{
        			drawMax.addAll(otherBf);
        		}
        	}else{
        		// With b or h but no bf or zjq draw picks, the largest bqc draw odds and, if any,
        		// the largest rq draw odds are taken without a fit test.
        		drawMax.add(Collections.max(bqcDraw));
        		if( rqDraw.size() > 0 )
        			drawMax.add(Collections.max(rqDraw));
        	}
		}

		//负局
		if( !hasFz ){
			// Same as the win side: the best fitting bf, zjq and rq loss odds, plus the largest
			// bqc loss odds.
			if( bfLoseCode.size() > 0 || zjqLoseCode.size() > 0 || rqLoseCode.size() > 0 )
				loseMax.addAll(selectBestOdds(bfLoseCode,bfLose,zjqLoseCode,zjqLose,rqLoseCode,rqLose,iBetType));
			if( bqcLose.size()>0 )
				loseMax.add(Collections.max(bqcLose));
		}else{
			// With code c present it mirrors the win side: c's odds join the narrowed set, and the
			// best other bqc loss code joins right.
			if( zjqLoseCode.size() > 0 || bfLoseCode.size() > 0 ){

        		List<String> zjqN = new ArrayList<String>();
        		List<Float> zjqNodds = new ArrayList<Float>();
        		for( int i = 0 ; i < zjqLoseCode.size() ; i++ ){
        			// The narrowed zjq loss set drops totals 1 and 2.
        			if( !"1".equals(zjqLoseCode.get(i)) && !"2".equals(zjqLoseCode.get(i)) ){
        				zjqN.add(zjqLoseCode.get(i));
        				zjqNodds.add(zjqLose.get(i));
        			}
        		}

        		List<String> bfCodeEx = new ArrayList<String>();
        		List<Float> bfOddsEx = new ArrayList<Float>();
        		for( int i = 0 ;  i < bfLoseCode.size() ; i++ ){
        			String score = scoreByCode.get(bfLoseCode.get(i));
        			// The narrowed bf loss set keeps 负其他 and every score whose first number is not
        			// 0, and drops 0:1, 0:2, 0:3, 0:4 and 0:5.
        			if( score.equals("负其他") ){
	        			bfCodeEx.add(bfLoseCode.get(i));
	        			bfOddsEx.add(bfLose.get(i));        				
        			}else if( !"0".equals(score.split(":")[0]) ){
	        			bfCodeEx.add(bfLoseCode.get(i));
	        			bfOddsEx.add(bfLose.get(i));
        			}
        		}


        		List<Float> right = selectBestOdds(bfLoseCode,bfLose,zjqLoseCode,zjqLose,rqLoseCode,rqLose,iBetType);
        		List<Float> otherBf = selectBestOdds(bfCodeEx,bfOddsEx,zjqN,zjqNodds,rqLoseCode,rqLose,iBetType);

       		 	float other = 0;

        		// A single pass over the bqc loss codes: c's odds join otherBf, and every other
        		// code competes for other.
        		for( int i = 0 ; i < bqcLoseCode.size() ; i++ ){
	        		if( "c".equals(bqcLoseCode.get(i)) ){
	        			otherBf.add(bqcLose.get(i));
	        		}else if( bqcLose.get(i) > other ){
	        			other = bqcLose.get(i);
	        		}
        		}
        		right.add(other);
        		float tt = 0;
        		float oo = 0;
        		for( Float bb : right )
        			tt += bb;
        		for( Float bb : otherBf )
        			oo += bb;

        		if( tt > oo ){
        			loseMax.addAll(right);
        		}else{
        			loseMax.addAll(otherBf);
        		}
        	}else{
        		// With c but no bf or zjq loss picks, the largest bqc loss odds and, if any, the
        		// largest rq loss odds are taken together without a fit test.
        		loseMax.add(Collections.max(bqcLose));
        		if( rqLose.size() > 0 )
        			loseMax.add(Collections.max(rqLose));
        	}
		}

		List<String> oddList = new ArrayList<String>();
		// Each outcome is scored by the plain float sum of its chosen odds.
		float sw = 0, sd = 0, sl = 0;
		for( Float ss : winMax )
			sw += ss;
		for( Float ss : drawMax )
			sd += ss;
		for( Float ss : loseMax )
			sl += ss;

		// Ties favour loss, then draw. Equal win and draw sums fall through to the draw-or-loss
		// test, and a draw sum equal to the loss sum picks loss. Win 3.0, draw 3.0 and loss 2.0
		// return the draw list, and all-zero sums return the loss list.
		if( sw > sd ){
			if( sw > sl ){
				for( float ff : winMax ){
					// Zero entries are left out; a 0 kept here would make every product containing
					// it 0 in calcParlayTotals.
					if( ff != 0 )
						oddList.add(String.valueOf(ff));
				}
			}else{
				for( float ff : loseMax ){
					if( ff != 0 )
						oddList.add(String.valueOf(ff));
				}
			}
		}else{
			if( sd > sl ){
				for( float ff : drawMax ){
					if( ff != 0 )
						oddList.add(String.valueOf(ff));
				}
			}else{
				for( float ff : loseMax ){
					if( ff != 0 )
						oddList.add(String.valueOf(ff));
				}

			}
		}

		lStrings = oddList ;

		Logger.d("-----max----", oddList.toString());
	

		return lStrings;
	}



	/**
	 * Builds candidate sets of bf, zjq and rq odds that can win together and returns the set with
	 * the largest sum. Code and odds lists must be parallel. rq results are found by adding
	 * iBetType to the first score number and comparing the total with the second number.
	 */
	public static List<Float> selectBestOdds(List<String> bf , List<Float> bfOdds , List<String> zjq , List<Float> zjqOdds ,List<String> rq ,List<Float> rqOdds , int iBetType){

		// Each candidate is a list of odds that can hit together. The single-play maxima added at
		// the end still give a candidate when no pair fits.
		List<List<Float>> bestList = new ArrayList<List<Float>>();
		//进球总数和比分
		if( bf.size() > 0 && zjq.size() > 0 ){
			// Each bf code is paired with the first zjq code whose scoreGroup string contains it:
			// bf a (1:0) pairs with zjq 1, since group 1 is "as".
			for( int i= 0 ; i < bf.size() ; i++ ){
				for( int j = 0 ; j < zjq.size() ; j++ ){
					if( scoreGroup.get(Integer.parseInt(zjq.get(j))).contains(bf.get(i)) ){
						List<Float> oddList = new ArrayList<Float>();
						oddList.add(zjqOdds.get(j));
						oddList.add(bfOdds.get(i));
						bestList.add(oddList);

						// When rq picks exist, the rq odds implied by the score are appended to
						// the same list, making a three-play candidate. The list object is then in
						// bestList twice; both entries hold the same values, so the chosen maximum
						// does not change.
						if( !rqOdds.isEmpty() ){
							//直接匹配胜负
		                    String realScore = scoreByCode.get(bf.get(i));
		                    // Catch-all scores have no numbers to test, so they take the largest
		                    // rq odds.
		                    if(realScore.equals("胜其他") || realScore.equals("平其他") || realScore.equals("负其他")){
		                        oddList.add(Collections.max(rqOdds));
		                        bestList.add(oddList);
		                    }else{
		                        String[] arrayScore = realScore.split(":");
		                        int flag = 0;
		                        // Score 2:1 with iBetType -1 gives 2-1 = 1, equal to 1, so flag 1.
		                        // With iBetType 1 it gives 3 > 1, so flag 3. Score 1:2 with
		                        // iBetType 1 gives 2 = 2, so flag 1.
		                        if((Integer.parseInt(arrayScore[0])+iBetType)>Integer.parseInt(arrayScore[1])){
		                            flag = 3;
		                        }else if((Integer.parseInt(arrayScore[0])+iBetType)==Integer.parseInt(arrayScore[1])){
		                            flag = 1;
		                        }else{
		                            flag = 0;
		                        }
		                        // Only the first rq code equal to the flag is used. If none
		                        // matches, the candidate keeps just its zjq and bf odds.
		                        for( int k = 0 ; k < rq.size() ; k++ ){
		                            if( Integer.parseInt(rq.get(k)) == flag ){
										oddList.add(rqOdds.get(k));
										bestList.add(oddList);
		                                break;
		                            }
		                        }
		                    }

						}

						// Stops after the first zjq code that fits this bf code. Each bf code sits
						// in exactly one group, so a later zjq code can only fit if codes repeat.
						break ;
					}
				}
			}
		}

		//让球和比分
		if( bf.size() > 0 && rq.size() > 0 ){
			// Each bf code gives at most one pair, bf odds first and then the rq odds for the
			// result its score implies. A code whose result has no rq pick gives no candidate.
			for (int j = 0; j < bf.size(); j++) {
				List<Float> oddList = new ArrayList<Float>();

				String realScore = scoreByCode.get(bf.get(j));
				// As in the three-play case, catch-all scores pair with the largest rq odds.
				if (realScore.equals("胜其他") || realScore.equals("平其他") || realScore.equals("负其他")) {
					oddList.add(bfOdds.get(j));
					oddList.add(Collections.max(rqOdds));
					bestList.add(oddList);
				}else{

					String[] arrayScore = realScore.split(":");
					int flag = 0;
					// The same flag rule as above: score 0:0 with iBetType 1 gives 1 > 0, so flag
					// 3, and with iBetType 0 gives flag 1.
					if( ((Integer.parseInt(arrayScore[0])+iBetType)) > Integer.parseInt(arrayScore[1]) ){
						flag = 3;
					}else if(((Integer.parseInt(arrayScore[0])+iBetType)) == Integer.parseInt(arrayScore[1])){
						flag = 1;
					}else{
						flag = 0;
					}
					for( int k = 0 ; k < rq.size() ; k++ ){
						if( Integer.parseInt(rq.get(k)) == flag ){
							oddList.add(bfOdds.get(j));
                            oddList.add(rqOdds.get(k));
							bestList.add(oddList);
							break;
						}
					}
				}
			}
		}

		//让球和进球总数
		if( zjq.size() > 0 && rq.size() > 0 ){
			// Each total is paired with each rq code whose result that total allows, judged by
			// goal count alone.
			for( int j = 0 ; j < zjq.size() ; j++ ){
				for( int i= 0 ; i < rq.size() ; i++ ){
					List<Float> oddList = new ArrayList<Float>();
                    // rq 3 needs a total above -iBetType: with iBetType -1 only totals 2 and up
                    // pair, and with iBetType 1 every total does.
                    if("3".equals(rq.get(i))
                    			&& Integer.parseInt(zjq.get(j)) > 0-iBetType ){
                    	oddList.add(rqOdds.get(i));
                    	oddList.add(zjqOdds.get(j));
                    	bestList.add(oddList);
                     }else if("1".equals(rq.get(i))){
                     	// rq 1 needs (a total of at least |iBetType| and an even total + iBetType)
                     	// or a total of at least 7, since && binds tighter than ||. With iBetType
                     	// -1 this admits 1, 3, 5 and 7; with 2 it admits 2, 4, 6 and 7.
                     	if( 	(Integer.parseInt(zjq.get(j)) >= Math.abs(iBetType))
                     				&& (Integer.parseInt(zjq.get(j))+iBetType)%2==0 || Integer.parseInt(zjq.get(j)) >= 7 ){
                     		oddList.add(rqOdds.get(i));
                    	    oddList.add(zjqOdds.get(j));
                    	    bestList.add(oddList);
                     	}
                    }else if("0".equals(rq.get(i))){
                   		// rq 0 needs a total above iBetType: with iBetType 1 totals 2 and up pair,
                   		// and with -1 every total does.
                   		if( Integer.parseInt(zjq.get(j))>(0+iBetType)){
                   			oddList.add(rqOdds.get(i));
                    	    oddList.add(zjqOdds.get(j));
                    	    bestList.add(oddList);
                   		}
                   }
				}
			}
		}

		// Single-play fallbacks follow: the largest odds of each play on its own.
		if( zjq.size() > 0 ){
			List<Float> odds = new ArrayList<Float>();
			odds.add(Collections.max(zjqOdds));
			bestList.add(odds);
		}

		if( rq.size() > 0 ){
			List<Float> odds = new ArrayList<Float>();
			odds.add(Collections.max(rqOdds));
			bestList.add(odds);
		}

		if( bf.size() > 0 ){
			List<Float> odds = new ArrayList<Float>();
			odds.add(Collections.max(bfOdds));
			bestList.add(odds);					
		}

		// Picks the candidate with the largest float sum. The strict > keeps the earliest
		// candidate on ties, and starting from 0 means a set must sum above 0 to be chosen.
		float max = 0;
		int iMax = -1;
		for( int m = 0 ; m < bestList.size() ; m++ ){
			List<Float> sub = bestList.get(m);
			float total = 0;
			for( float i : sub ){
				total += i;
			}
			if( total > max ){
				max = total;
				iMax = m;
			}
		}

		
		// No candidate, or none with a positive sum, gives an empty list, which adds nothing to
		// the caller's outcome.
		if( iMax == -1 )
			return new ArrayList<Float>();

		// Returns the stored list itself, so the odds that selectOdds later adds to right or
		// otherBf go into this list.
		return bestList.get(iMax);
	}

	/**
	 * 计算注数
	 */
    public static int countSelections( String strMainFrom ){

        // Null or empty input counts as 0 bets.
        if( strMainFrom == null || strMainFrom.length() <= 0 ) {
            return 0;
        }
        
        // Drops the trailing character, which the format expects to be the separator.
        if( strMainFrom.length() >= 1 ) {
        	strMainFrom = strMainFrom.substring(0, strMainFrom.length() - 1);
        }
        String[] strings = strMainFrom.split("/");

        // Counts '/'-separated entries without parsing them: "spf,1.85,3/spf,3.20,1/" gives 2. A
        // single-character input still counts 1, because splitting the empty remainder yields one
        // empty element.
        return strings.length;
    }

}
