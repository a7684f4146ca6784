/*
 * Parses selection strings made of '/'-separated segments, each holding a result code and its odds
 * separated by a comma, and turns a list of selections into combination statistics. calcComboStats
 * drives the work. For each selection it reads getMatchKey and calls countResultTypes, which
 * strips the odds through keepFirstFields, to get the number of codes chosen. It calls getMaxOdds
 * and getMinOdds for that selection's extreme odds. For a chosen set size it walks every ascending
 * index combination of the list, multiplying within a set and summing or minimising across sets,
 * and returns the totals as one '|'-separated string. roundToTwoDecimals is a standalone two-step
 * rounding helper, and no method keeps state between calls.
 */
package com.obbetor.jdd.util;

import android.text.TextUtils;

import com.obbetor.jdd.customview.ChildDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * Holds only static helpers and declares no fields, so callers need no instance and may call the
 * methods in any order.
 */
public class JCUtil {


	//只保留每段逗号前的字段(长度小于3的段跳过) 比如 0,1.85/1,1.63/ 变为 0/1/
	public static String keepFirstFields(String value) {

		// Splitting on '/' handles each segment alone. Java's split drops trailing empty strings,
		// so a trailing slash adds no segment. A null value throws here. An empty string yields an
		// empty result, because its single empty segment fails the length test below.
		String[] split=value.split("\\/");
		// Built by repeated concatenation. Every kept segment adds its first field plus a trailing
		// '/', so a non-empty result always ends with '/'.
		String result="";
		for(String str:split){
			// Segments shorter than three characters are dropped, which removes empty or
			// fragmentary pieces. Worked: '3,2.10/1,3.20/' gives the segments '3,2.10' and
			// '1,3.20', and the method returns '3/1/'.
			if(str.length()>=3){
				// A segment with no comma still passes through, because split then returns the
				// whole segment as its only field, and that whole text is kept.
				String[] split2=str.split(",");
				result=result+split2[0]+"/";
			}
		}

		return result;
	}
	/*先截断到三位小数,再按银行家舍入保留两位小数*/
	public static BigDecimal roundToTwoDecimals(BigDecimal bigDecimal) {
		// ROUND_DOWN cuts toward zero, so digits past the third decimal can never push the second
		// step up. Worked: 1.2359 becomes 1.235, and half-even then sees a final 5 after an odd 3
		// and gives 1.24. By contrast, 1.2250 becomes 1.225 and then 1.22, because 2 is even.
		bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_DOWN);
		// The reassignments are needed because BigDecimal is immutable and setScale returns a new
		// value. The result always has scale 2, so an input of 3 comes back as 3.00.
		bigDecimal = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_EVEN);
		return bigDecimal;
	}

	/**
	 * Returns, as text, the largest second field across the '/'-separated segments, compared
	 * numerically through BigDecimal rather than as strings. Worked: '3,1.50/1,3.20/' splits into
	 * two segments, starts from '1.50' and switches to '3.20' because it compares greater. Null or
	 * empty input and input with five or more segments yield '0'. Each segment that is read must
	 * contain a comma followed by a number, otherwise the index access or the BigDecimal parse
	 * throws.
	 */
	public static String getMaxOdds(String odds) {
		String temp = "";
		// TextUtils.isEmpty treats null and the empty string alike, so both go straight to the '0'
		// default.
		if (!TextUtils.isEmpty(odds)) {
			String[] strings = odds.split("\\/");
			// The first segment seeds the running maximum, so later segments need only a
			// strictly-greater test. This value is read before the segment count is examined, so a
			// single-segment input returns it unchanged.
			temp = strings[0].split(",")[1];
			// Only one to four segments are compared, each case written out by hand. A fifth
			// segment sends control to the else branch, whatever its odds are.
			if(strings.length==1){

			}else if(strings.length==2){
				String s = strings[1].split(",")[1];
				// compareTo returns 1 only for a strictly greater value. On equal values such as
				// 2.0 and 2.00, the earlier text is kept, including its scale.
				if(new BigDecimal(s).compareTo(new BigDecimal(temp))==1)
					temp = s;
			}else if(strings.length==3){
				String s = strings[1].split(",")[1];
				if(new BigDecimal(s).compareTo(new BigDecimal(temp))==1)
					temp = s;
				String s1 = strings[2].split(",")[1];
				if(new BigDecimal(s1).compareTo(new BigDecimal(temp))==1)
					temp = s1;

			}else if(strings.length==4){
				String s = strings[1].split(",")[1];
				if(new BigDecimal(s).compareTo(new BigDecimal(temp))==1)
					temp = s;
				String s1 = strings[2].split(",")[1];
				if(new BigDecimal(s1).compareTo(new BigDecimal(temp))==1)
					temp = s1;
				String s2 = strings[3].split(",")[1];
				if(new BigDecimal(s2).compareTo(new BigDecimal(temp))==1)
					temp = s2;
			}else{
				// Five or more segments clear the result, and the emptiness check below turns that
				// into '0'.
				temp = null;
			}
			// This catches the null set just above as well as an empty string, so the method never
			// returns null.
			if(TextUtils.isEmpty(temp)){
				temp = "0";
			}
		} else {
			temp = "0";
		}
		return temp;
	}

	/**
	 * Mirrors getMaxOdds but keeps the smallest second field, using a strictly-less test so the
	 * first of several equal values wins. Worked: '3,1.50/1,3.20/' starts at '1.50' and keeps it,
	 * since 3.20 is not less. Null, empty and five-or-more-segment inputs return '0'. As a factor
	 * in calcComboStats, that zero makes the minimum product of every set containing this
	 * selection zero.
	 */
	public static String getMinOdds(String odds) {
		String temp = "";
		if (!TextUtils.isEmpty(odds)) {
			String[] strings = odds.split("\\/");
			// The first segment's odds seed the running minimum. With one segment, that value is
			// returned as is.
			temp = strings[0].split(",")[1];
			if(strings.length==1){

			}else if(strings.length==2){
				String s = strings[1].split(",")[1];
				// A result of -1 means the candidate is strictly smaller than the current minimum.
				if(new BigDecimal(s).compareTo(new BigDecimal(temp))==-1)
					temp = s;
			}else if(strings.length==3){
				String s = strings[1].split(",")[1];
				if(new BigDecimal(s).compareTo(new BigDecimal(temp))==-1)
					temp = s;
				String s1 = strings[2].split(",")[1];
				if(new BigDecimal(s1).compareTo(new BigDecimal(temp))==-1)
					temp = s1;

			}else if(strings.length==4){
				String s = strings[1].split(",")[1];
				if(new BigDecimal(s).compareTo(new BigDecimal(temp))==-1)
					temp = s;
				String s1 = strings[2].split(",")[1];
				if(new BigDecimal(s1).compareTo(new BigDecimal(temp))==-1)
					temp = s1;
				String s2 = strings[3].split(",")[1];
				if(new BigDecimal(s2).compareTo(new BigDecimal(temp))==-1)
					temp = s2;
			}else{
				// Unlike getMaxOdds, the fallback is set here directly rather than through a later
				// emptiness check.
				temp = "0";
			}
		} else {
			temp = "0";
		}
		return temp;
	}


	//统计选中的结果种类数(3、0、1、4)
	public static int countResultTypes(String str) {
		// Counts how many of the four codes 3, 0, 1 and 4 appear at least once after the odds are
		// stripped. The result therefore lies between 0 and 4, and a repeated code counts once.
		// Worked: '3,2.10/1,3.20/0,3.50/' becomes '3/1/0/' and yields 3, while '3,1.5/3,1.6/'
		// becomes '3/3/' and yields 1. The tests look for characters anywhere in the stripped
		// text, not for whole segments.
		int count = 0;
		// Stripping first keeps digits inside the odds, such as the 1 in 1.85, out of the count.
		// It also means a null key throws inside keepFirstFields.
		str=keepFirstFields(str);
		if (str.contains("3")) {
			count++;
		}
		if (str.contains("0")) {
			count++;
		}
		if (str.contains("1")) {
			count++;
		}
		if (str.contains("4")) {
			count++;
		}
		return count;
	}

	//返回 注数|最小赔率|最大赔率
	public static String calcComboStats( int playID, List<ChildDTO> selectModels) {
		// 初始化单位数、最小奖金和最大奖金
		long totalComboCount = 0;
		// For a playID k from 1 to 15, visits every set of k distinct selections in list order and
		// accumulates three figures. The count is the sum over sets of the product of each
		// member's countResultTypes. The maximum is the sum over sets of the product of each
		// member's highest odds. The minimum is the smallest product of members' lowest odds. Any
		// other playID, an empty list, or a list shorter than k visits no set and returns '0|0|0'.
		BigDecimal totalComboMinOdds = new BigDecimal("0");
		// Starts at zero with scale 0. Adding exact products keeps the larger scale, so the
		// printed maximum carries the scale of the products, such as four decimals for pairs of
		// two-decimal odds.
		BigDecimal totalComboMaxOdds = new BigDecimal("0");
		// Lets each branch seed the running minimum from the first set it visits, so no real
		// product is ever compared with the zero starting value.
		boolean initMinOdds = true; // 只有第一个的时候才初始化最小变量
		// Holds the running minimum inside a branch and is copied out only after that branch's
		// loops finish. A branch that visits no set therefore leaves the minimum at zero.
		BigDecimal totalComboMinOddsTemp = new BigDecimal("0");

		if (playID == 1) { //这里是1串，直接累加赔率的值
			// Each selection is its own set here, so the count is a plain sum of result counts and
			// the maximum is a plain sum of highest odds. Worked: keys '3,1.50/1,3.20/' and
			// '0,2.00/' give counts 2 and 1, maxima 3.20 and 2.00 and minima 1.50 and 2.00, so the
			// result is '3|1.50|5.20'.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				ChildDTO sm = selectModels.get(i);
				String result = sm.getMatchKey();
				// Uses countResultTypes directly, so this total is the number of codes chosen
				// across all selections, counting each distinct code once per selection.
				totalComboCount += countResultTypes(result);
				totalComboMaxOdds = totalComboMaxOdds.add(new BigDecimal(JCUtil.getMaxOdds(result)));
				// Parsed before the seeding step, so the first item can be compared with the seed
				// immediately after it is set.
				BigDecimal minOdds = new BigDecimal(JCUtil.getMinOdds(result));
				if (initMinOdds) {
					// Inside this block the flag is still true, so the conditional picks index 0,
					// the same item as the first loop pass. The comparison below then replaces the
					// seed with an equal value.
					totalComboMinOddsTemp = new BigDecimal(JCUtil.getMinOdds(selectModels.get(initMinOdds ? 0 : 1).getMatchKey()));
					initMinOdds = false;
				}
				// The two compareTo tests together mean less than or equal. On ties, the later
				// value replaces the stored one, possibly with a different scale.
				if (minOdds.compareTo(totalComboMinOddsTemp) == -1 || minOdds.compareTo(totalComboMinOddsTemp) == 0) {
					totalComboMinOddsTemp = minOdds;
				}
			}
			// Copied only after the loop. With an empty list the seed is never set, and the
			// minimum stays at zero.
			totalComboMinOdds = totalComboMinOddsTemp;

		} else if (playID == 2) { // 这里是2串1，直接得到赔率的值
			// Two nested loops, with j starting after i, visit each unordered pair exactly once.
			// That is C(n,2) pairs in all, for example 3 pairs for 3 selections and none for a
			// single selection.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				ChildDTO sm = selectModels.get(i);
				// The outer selection's count and odds are read once for each i and reused for
				// every partner j, so only the inner item is parsed inside the inner loop.
				long resultCount1 = countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					// A pair's count is the product of its members' counts, which equals the
					// number of code pairings. For example, counts of 2 and 2 add 4 to the total.
					totalComboCount += resultCount1 * resultCount2;
					// Worked with keys A '3,1.50/1,3.20/', B '0,2.00/' and C '3,1.80/0,4.00/'. The
					// pairs AB, AC and BC add counts 2, 4 and 2 and maxima 6.4000, 12.8000 and
					// 8.0000. Their minima are 3.0000, 2.7000 and 3.6000, so the method returns
					// '8|2.7000|27.2000'.
					BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds);
					totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
					BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds);
					if (initMinOdds) {
						// Seeds from items 0 and 1, which form the first pair visited (i = 0, j =
						// 1). With fewer than two items the inner loop never runs, so these fixed
						// indices are read only when they exist.
						totalComboMinOddsTemp = new BigDecimal(JCUtil.getMinOdds(selectModels.get(0).getMatchKey())).multiply(new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey())));
						initMinOdds = false;
					}
					// Keeps the smallest pair product. In the worked example, 3.0000 from AB first
					// replaces the equal seed, 2.7000 from AC then replaces it, and 3.6000 from BC
					// does not.
					if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 || tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
						totalComboMinOddsTemp = tempMinOdds;
					}
				}
			}
			// With fewer than two selections, this copies the untouched zero.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==3) {//这里是3串，直接得到赔率的值
			// Three ascending indices visit C(n,3) sets. For example, 4 selections give 4 triples,
			// 3 selections give exactly one, and fewer give none.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				ChildDTO sm = selectModels.get(i);
				// Each level parses its own selection once per index value. An item reached at a
				// deeper level is therefore parsed again for every choice of the shallower indices
				// above it.
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						// A triple with counts 2, 1 and 2 contributes 2 × 1 × 2 = 4 to the total.
						// If every selection holds one code, the total equals the number of sets,
						// C(n,3).
						totalComboCount += resultCount1 * resultCount2 * resultCount3;
						// Maxima of 3.20, 2.00 and 4.00 multiply to 25.600000. The product is
						// exact with scale 6, because BigDecimal multiplication adds the scales of
						// the factors and does no rounding.
						BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds);
						totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
						// Built over the same three members as tempMaxOdds, so the minimum and the
						// maximum always describe the same set.
						BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds);
						if (initMinOdds) {
							// The seed is the product of the minima of items 0, 1 and 2, the set
							// the loops reach first. The comparison that follows therefore sees an
							// equal product.
							BigDecimal a = new BigDecimal(JCUtil.getMinOdds(selectModels.get(0).getMatchKey()));
							BigDecimal b = new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey()));
							BigDecimal c = new BigDecimal(JCUtil.getMinOdds(selectModels.get(2).getMatchKey()));
							totalComboMinOddsTemp = a.multiply(b).multiply(c);
							initMinOdds = false;
						}
						// After seeding, the stored minimum moves only when a later triple's
						// product is equal or smaller.
						if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 || tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
							totalComboMinOddsTemp = tempMinOdds;
						}
					}
				}
			}
			// With fewer than three selections, no triple exists and zero is copied.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==4) { //这里是4串
			// Four ascending indices give C(n,4) sets. For example, 5 selections give 5 sets and 8
			// selections give 70, while lists under four items end as '0|0|0'.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				ChildDTO sm = selectModels.get(i);
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							// Each count is between 0 and 4, so a four-member product is at most
							// 4^4 = 256. A member with count 0 makes that set's contribution to
							// the count 0.
							totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4;
							// Four two-decimal factors give an exact product with eight decimals,
							// for example 1.50 × 2.00 × 1.80 × 3.20 = 17.28000000.
							BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds);
							totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
							BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds);
							if (initMinOdds) {
								// Items 0 to 3 form the set (0, 1, 2, 3), the first one visited,
								// so the seed equals the first tempMinOdds.
								BigDecimal a = new BigDecimal(JCUtil.getMinOdds(selectModels.get(0).getMatchKey()));
								BigDecimal b = new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey()));
								BigDecimal c = new BigDecimal(JCUtil.getMinOdds(selectModels.get(2).getMatchKey()));
								BigDecimal d = new BigDecimal(JCUtil.getMinOdds(selectModels.get(3).getMatchKey()));
								totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d);
								initMinOdds = false;
							}
							// Equal-or-smaller replaces, so the final value is the smallest
							// four-member product found over all C(n,4) sets.
							if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 || tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
								totalComboMinOddsTemp = tempMinOdds;
							}
						}
					}
				}
			}
			// Zero is copied if the list has fewer than four selections.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==5) { //这里是5串
			// Five ascending indices cover C(n,5) sets, for example 252 sets for 10 selections. A
			// list of exactly five items is visited once.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				new ChildDTO();
				ChildDTO sm = selectModels.get(i);
				// Count, maximum and minimum for the outermost item are computed once per i and
				// shared by every deeper set that starts with it.
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					new ChildDTO();
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							new ChildDTO();
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							for (int m = l + 1; m < comboCount; m++) {
								new ChildDTO();
								ChildDTO sm5 = selectModels.get(m);
								long resultCount5 = JCUtil.countResultTypes(sm5.getMatchKey());
								BigDecimal result5MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm5.getMatchKey()));
								BigDecimal result5MinOdds = new BigDecimal(JCUtil.getMinOdds(sm5.getMatchKey()));
								// Five counts of at most 4 multiply to at most 4^5 = 1024 per set,
								// well inside the range of long.
								totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4 * resultCount5;
								// Five two-decimal maxima give a product with ten decimals.
								// Summing these keeps that scale in the final maximum.
								BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds).multiply(result5MaxOdds);
								totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
								// Built over the same five members as tempMaxOdds, so the minimum
								// and the maximum always describe the same set.
								BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds).multiply(result5MinOdds);
								if (initMinOdds) {
									// The seed uses items 0 to 4, the set (0, 1, 2, 3, 4) reached
									// first, so the next comparison sees an equal product and
									// keeps it.
									BigDecimal a = new BigDecimal(JCUtil.getMinOdds(selectModels.get(0).getMatchKey()));
									BigDecimal b = new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey()));
									BigDecimal c = new BigDecimal(JCUtil.getMinOdds(selectModels.get(2).getMatchKey()));
									BigDecimal d = new BigDecimal(JCUtil.getMinOdds(selectModels.get(3).getMatchKey()));
									BigDecimal e = new BigDecimal(JCUtil.getMinOdds(selectModels.get(4).getMatchKey()));
									totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d).multiply(e);
									initMinOdds = false;
								}
								// From the second set on, the stored minimum moves only when a
								// product is equal or smaller.
								if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 || tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
									totalComboMinOddsTemp = tempMinOdds;
								}
							}
						}
					}
				}
			}
			// Stays zero when fewer than five selections are given.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==6) { //这里是6串
			// Six nested loops visit C(n,6) sets, for example 7 sets for 7 selections and 924 for
			// 12.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				new ChildDTO();
				ChildDTO sm = selectModels.get(i);
				// As in the shallower branches, each level reads its selection's key three times,
				// once each for the count, the highest odds and the lowest odds.
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					new ChildDTO();
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							new ChildDTO();
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							for (int m = l + 1; m < comboCount; m++) {
								new ChildDTO();
								ChildDTO sm5 = selectModels.get(m);
								long resultCount5 = JCUtil.countResultTypes(sm5.getMatchKey());
								BigDecimal result5MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm5.getMatchKey()));
								BigDecimal result5MinOdds = new BigDecimal(JCUtil.getMinOdds(sm5.getMatchKey()));
								for (int n = m + 1; n < comboCount; n++) {
									new ChildDTO();
									ChildDTO sm6 = selectModels.get(n);
									long resultCount6 = JCUtil.countResultTypes(sm6.getMatchKey());
									BigDecimal result6MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm6.getMatchKey()));
									BigDecimal result6MinOdds = new BigDecimal(JCUtil.getMinOdds(sm6.getMatchKey()));
									// Up to 4^6 = 4096 counted units per set, since each of the
									// six counts is at most 4.
									totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4 * resultCount5 * resultCount6;
									// Six two-decimal factors give a product with twelve decimals.
									BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds).multiply(result5MaxOdds).multiply(result6MaxOdds);
									totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
									BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds).multiply(result5MinOdds).multiply(result6MinOdds);
									if (initMinOdds) {
										// Items 0 to 5 form the first set visited, so this seed
										// equals the first six-member minimum product.
										BigDecimal a = new BigDecimal(JCUtil.getMinOdds( selectModels.get(0).getMatchKey()));
										BigDecimal b = new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey()));
										BigDecimal c = new BigDecimal(JCUtil.getMinOdds(selectModels.get(2).getMatchKey()));
										BigDecimal d = new BigDecimal(JCUtil.getMinOdds(selectModels.get(3).getMatchKey()));
										BigDecimal e = new BigDecimal(JCUtil.getMinOdds(selectModels.get(4).getMatchKey()));
										BigDecimal f = new BigDecimal(JCUtil.getMinOdds(selectModels.get(5).getMatchKey()));
										totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d).multiply(e).multiply(f);
										initMinOdds = false;
									}
									// Ties also replace, so among equal smallest products the last
									// one visited is kept.
									if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 || tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
										totalComboMinOddsTemp = tempMinOdds;
									}
								}
							}
						}
					}
				}
			}
			// With fewer than six selections the loops visit nothing, and this copies zero.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==7) { //这里是7串
			// Seven ascending indices give C(n,7) sets, for example 8 sets for 8 selections and
			// 3432 for 14.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				new ChildDTO();
				ChildDTO sm = selectModels.get(i);
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					new ChildDTO();
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							new ChildDTO();
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							for (int m = l + 1; m < comboCount; m++) {
								new ChildDTO();
								ChildDTO sm5 = selectModels.get(m);
								long resultCount5 = JCUtil.countResultTypes(sm5.getMatchKey());
								BigDecimal result5MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm5.getMatchKey()));
								BigDecimal result5MinOdds = new BigDecimal(JCUtil.getMinOdds(sm5.getMatchKey()));
								for (int n = m + 1; n < comboCount; n++) {
									new ChildDTO();
									ChildDTO sm6 = selectModels.get(n);
									long resultCount6 = JCUtil.countResultTypes(sm6.getMatchKey());
									BigDecimal result6MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm6.getMatchKey()));
									BigDecimal result6MinOdds = new BigDecimal(JCUtil.getMinOdds(sm6.getMatchKey()));
									for (int x = n + 1; x < comboCount; x++) {
										new ChildDTO();
										ChildDTO sm7 = selectModels.get(x);
										long resultCount7 = JCUtil.countResultTypes(sm7.getMatchKey());
										BigDecimal result7MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm7.getMatchKey()));
										BigDecimal result7MinOdds = new BigDecimal(JCUtil.getMinOdds(sm7.getMatchKey()));
										// At most 4^7 = 16384 units per set. With all counts equal
										// to 1, the total becomes C(n,7).
										totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4 * resultCount5 * resultCount6 * resultCount7;
										// Seven two-decimal factors give fourteen decimals in each
										// product and in the running sum.
										BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds).multiply(result5MaxOdds).multiply(result6MaxOdds).multiply(result7MaxOdds);
										totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
										// Multiplies the seven lowest odds of the same set. A '0'
										// from getMinOdds for any member makes this product zero.
										BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds).multiply(result5MinOdds).multiply(result6MinOdds).multiply(result7MinOdds);
										if (initMinOdds) {
											// Seeds from items 0 to 6, the set (0, …, 6) that the
											// loops reach first.
											BigDecimal a = new BigDecimal(JCUtil.getMinOdds( selectModels.get(0).getMatchKey()));
											BigDecimal b = new BigDecimal(JCUtil.getMinOdds( selectModels.get(1).getMatchKey()));
											BigDecimal c = new BigDecimal(JCUtil.getMinOdds( selectModels.get(2).getMatchKey()));
											BigDecimal d = new BigDecimal(JCUtil.getMinOdds( selectModels.get(3).getMatchKey()));
											BigDecimal e = new BigDecimal(JCUtil.getMinOdds( selectModels.get(4).getMatchKey()));
											BigDecimal f = new BigDecimal(JCUtil.getMinOdds( selectModels.get(5).getMatchKey()));
											BigDecimal g = new BigDecimal(JCUtil.getMinOdds( selectModels.get(6).getMatchKey()));
											totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d).multiply(e).multiply(f).multiply(g);
											initMinOdds = false;
										}
										// Equal-or-smaller replaces, so the running value ends as
										// the smallest seven-member product.
										if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 ||tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
											totalComboMinOddsTemp = tempMinOdds;
										}
									}
								}
							}
						}
					}
				}
			}
			// Zero remains when the list is shorter than seven.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==8) { //这里是8串
			// Eight ascending indices give C(n,8) sets, for example 9 for 9 selections and 12870
			// for 16.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				new ChildDTO();
				ChildDTO sm = selectModels.get(i);
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					new ChildDTO();
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							new ChildDTO();
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							for (int m = l + 1; m < comboCount; m++) {
								new ChildDTO();
								ChildDTO sm5 = selectModels.get(m);
								long resultCount5 = JCUtil.countResultTypes(sm5.getMatchKey());
								BigDecimal result5MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm5.getMatchKey()));
								BigDecimal result5MinOdds = new BigDecimal(JCUtil.getMinOdds(sm5.getMatchKey()));
								for (int n = m + 1; n < comboCount; n++) {
									new ChildDTO();
									ChildDTO sm6 = selectModels.get(n);
									long resultCount6 = JCUtil.countResultTypes(sm6.getMatchKey());
									BigDecimal result6MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm6.getMatchKey()));
									BigDecimal result6MinOdds = new BigDecimal(JCUtil.getMinOdds(sm6.getMatchKey()));
									for (int x = n + 1; x < comboCount; x++) {
										new ChildDTO();
										ChildDTO sm7 = selectModels.get(x);
										long resultCount7 = JCUtil.countResultTypes(sm7.getMatchKey());
										BigDecimal result7MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm7.getMatchKey()));
										BigDecimal result7MinOdds = new BigDecimal(JCUtil.getMinOdds(sm7.getMatchKey()));
										for (int y = x + 1; y < comboCount; y++) {
											new ChildDTO();
											ChildDTO sm8 = selectModels.get(y);
											long resultCount8 = JCUtil.countResultTypes(sm8.getMatchKey());
											BigDecimal result8MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm8.getMatchKey()));
											BigDecimal result8MinOdds = new BigDecimal(JCUtil.getMinOdds(sm8.getMatchKey()));
											// At most 4^8 = 65536 units per set.
											totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4 * resultCount5 * resultCount6 * resultCount7 * resultCount8;
											// Eight two-decimal factors give sixteen decimals.
											BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds).multiply(result5MaxOdds).multiply(result6MaxOdds).multiply(result7MaxOdds).multiply(result8MaxOdds);
											totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
											BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds).multiply(result5MinOdds).multiply(result6MinOdds).multiply(result7MinOdds).multiply(result8MinOdds);
											if (initMinOdds) {
												// Items 0 to 7 are the first set visited, so the
												// seed matches the first tempMinOdds.
												BigDecimal a = new BigDecimal(JCUtil.getMinOdds( selectModels.get(0).getMatchKey()));
												BigDecimal b = new BigDecimal(JCUtil.getMinOdds( selectModels.get(1).getMatchKey()));
												BigDecimal c = new BigDecimal(JCUtil.getMinOdds( selectModels.get(2).getMatchKey()));
												BigDecimal d = new BigDecimal(JCUtil.getMinOdds( selectModels.get(3).getMatchKey()));
												BigDecimal e = new BigDecimal(JCUtil.getMinOdds( selectModels.get(4).getMatchKey()));
												BigDecimal f = new BigDecimal(JCUtil.getMinOdds( selectModels.get(5).getMatchKey()));
												BigDecimal g = new BigDecimal(JCUtil.getMinOdds( selectModels.get(6).getMatchKey()));
												BigDecimal h = new BigDecimal(JCUtil.getMinOdds( selectModels.get(7).getMatchKey()));
												totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d).multiply(e).multiply(f).multiply(g).multiply(h);
												initMinOdds = false;
											}
											// Only an equal or smaller eight-member product
											// changes the running minimum.
											if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 ||tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
												totalComboMinOddsTemp = tempMinOdds;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// A list shorter than eight leaves the minimum at zero.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==9) { //这里是9串
			// Nine ascending indices give C(n,9) sets, for example 10 for 10 selections and 48620
			// for 18.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				new ChildDTO();
				ChildDTO sm = selectModels.get(i);
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					new ChildDTO();
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							new ChildDTO();
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							for (int m = l + 1; m < comboCount; m++) {
								new ChildDTO();
								ChildDTO sm5 = selectModels.get(m);
								long resultCount5 = JCUtil.countResultTypes(sm5.getMatchKey());
								BigDecimal result5MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm5.getMatchKey()));
								BigDecimal result5MinOdds = new BigDecimal(JCUtil.getMinOdds(sm5.getMatchKey()));
								for (int n = m + 1; n < comboCount; n++) {
									new ChildDTO();
									ChildDTO sm6 = selectModels.get(n);
									long resultCount6 = JCUtil.countResultTypes(sm6.getMatchKey());
									BigDecimal result6MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm6.getMatchKey()));
									BigDecimal result6MinOdds = new BigDecimal(JCUtil.getMinOdds(sm6.getMatchKey()));
									for (int x = n + 1; x < comboCount; x++) {
										new ChildDTO();
										ChildDTO sm7 = selectModels.get(x);
										long resultCount7 = JCUtil.countResultTypes(sm7.getMatchKey());
										BigDecimal result7MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm7.getMatchKey()));
										BigDecimal result7MinOdds = new BigDecimal(JCUtil.getMinOdds(sm7.getMatchKey()));
										for (int y = x + 1; y < comboCount; y++) {
											new ChildDTO();
											ChildDTO sm8 = selectModels.get(y);
											long resultCount8 = JCUtil.countResultTypes(sm8.getMatchKey());
											BigDecimal result8MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm8.getMatchKey()));
											BigDecimal result8MinOdds = new BigDecimal(JCUtil.getMinOdds(sm8.getMatchKey()));
											for (int z = y + 1; z < comboCount; z++) {
												new ChildDTO();
												ChildDTO sm9 = selectModels.get(z);
												long resultCount9 = JCUtil.countResultTypes(sm9.getMatchKey());
												BigDecimal result9MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm9.getMatchKey()));
												BigDecimal result9MinOdds = new BigDecimal(JCUtil.getMinOdds(sm9.getMatchKey()));
												// At most 4^9 = 262144 units per set.
												totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4 * resultCount5 * resultCount6 * resultCount7 * resultCount8 * resultCount9;
												// Nine two-decimal factors give eighteen decimals.
												BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds).multiply(result5MaxOdds).multiply(result6MaxOdds).multiply(result7MaxOdds).multiply(result8MaxOdds).multiply(result9MaxOdds);
												totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
												// Uses the lowest odds of the same nine members
												// whose highest odds were just multiplied.
												BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds).multiply(result5MinOdds).multiply(result6MinOdds).multiply(result7MinOdds).multiply(result8MinOdds).multiply(result9MinOdds);
												if (initMinOdds) {
													// Seeds from items 0 to 8, the first nine-member set
													// visited.
													BigDecimal a = new BigDecimal(JCUtil.getMinOdds( selectModels.get(0).getMatchKey()));
													BigDecimal b = new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey()));
													BigDecimal c = new BigDecimal(JCUtil.getMinOdds(selectModels.get(2).getMatchKey()));
													BigDecimal d = new BigDecimal(JCUtil.getMinOdds(selectModels.get(3).getMatchKey()));
													BigDecimal e = new BigDecimal(JCUtil.getMinOdds( selectModels.get(4).getMatchKey()));
													BigDecimal f = new BigDecimal(JCUtil.getMinOdds(selectModels.get(5).getMatchKey()));
													BigDecimal g = new BigDecimal(JCUtil.getMinOdds(selectModels.get(6).getMatchKey()));
													BigDecimal h = new BigDecimal(JCUtil.getMinOdds( selectModels.get(7).getMatchKey()));
													BigDecimal jj = new BigDecimal(JCUtil.getMinOdds( selectModels.get(8).getMatchKey()));
													totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d).multiply(e).multiply(f).multiply(g).multiply(h).multiply(jj);
													initMinOdds = false;
												}
												// Equal-or-smaller replaces, keeping the smallest
												// product over all C(n,9) sets.
												if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 || tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
													totalComboMinOddsTemp = tempMinOdds;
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
			// Zero remains when fewer than nine selections are given.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==10) { //这里是10串
			// Ten ascending indices give C(n,10) sets, for example 11 for 11 selections and 184756
			// for 20.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				new ChildDTO();
				ChildDTO sm = selectModels.get(i);
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					new ChildDTO();
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							new ChildDTO();
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							for (int m = l + 1; m < comboCount; m++) {
								new ChildDTO();
								ChildDTO sm5 = selectModels.get(m);
								long resultCount5 = JCUtil.countResultTypes(sm5.getMatchKey());
								BigDecimal result5MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm5.getMatchKey()));
								BigDecimal result5MinOdds = new BigDecimal(JCUtil.getMinOdds(sm5.getMatchKey()));
								for (int n = m + 1; n < comboCount; n++) {
									new ChildDTO();
									ChildDTO sm6 = selectModels.get(n);
									long resultCount6 = JCUtil.countResultTypes(sm6.getMatchKey());
									BigDecimal result6MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm6.getMatchKey()));
									BigDecimal result6MinOdds = new BigDecimal(JCUtil.getMinOdds(sm6.getMatchKey()));
									for (int x = n + 1; x < comboCount; x++) {
										new ChildDTO();
										ChildDTO sm7 = selectModels.get(x);
										long resultCount7 = JCUtil.countResultTypes(sm7.getMatchKey());
										BigDecimal result7MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm7.getMatchKey()));
										BigDecimal result7MinOdds = new BigDecimal(JCUtil.getMinOdds(sm7.getMatchKey()));
										for (int y = x + 1; y < comboCount; y++) {
											new ChildDTO();
											ChildDTO sm8 = selectModels.get(y);
											long resultCount8 = JCUtil.countResultTypes(sm8.getMatchKey());
											BigDecimal result8MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm8.getMatchKey()));
											BigDecimal result8MinOdds = new BigDecimal(JCUtil.getMinOdds(sm8.getMatchKey()));
											for (int z = y + 1; z < comboCount; z++) {
												new ChildDTO();
												ChildDTO sm9 = selectModels.get(z);
												long resultCount9 = JCUtil.countResultTypes(sm9.getMatchKey());
												BigDecimal result9MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm9.getMatchKey()));
												BigDecimal result9MinOdds = new BigDecimal(JCUtil.getMinOdds(sm9.getMatchKey()));
												for (int u = z + 1; u < comboCount; u++) {
													new ChildDTO();
													ChildDTO sm10 = selectModels.get(u);
													long resultCount10 = JCUtil.countResultTypes(sm10.getMatchKey());
													BigDecimal result10MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm10.getMatchKey()));
													BigDecimal result10MinOdds = new BigDecimal(JCUtil.getMinOdds(sm10.getMatchKey()));
													// At most 4^10 = 1048576 units per set.
													totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4 * resultCount5 * resultCount6 * resultCount7 * resultCount8 * resultCount9 * resultCount10;
													// Ten two-decimal factors give twenty decimals.
													BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds).multiply(result5MaxOdds).multiply(result6MaxOdds).multiply(result7MaxOdds).multiply(result8MaxOdds).multiply(result9MaxOdds).multiply(result10MaxOdds);
													totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
													BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds).multiply(result5MinOdds).multiply(result6MinOdds).multiply(result7MinOdds).multiply(result8MinOdds).multiply(result9MinOdds).multiply(result10MinOdds);
													if (initMinOdds) {
														// Items 0 to 9 form the first set visited, so the
														// seed equals its product of minima.
														BigDecimal a = new BigDecimal(JCUtil.getMinOdds( selectModels.get(0).getMatchKey()));
														BigDecimal b = new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey()));
														BigDecimal c = new BigDecimal(JCUtil.getMinOdds(selectModels.get(2).getMatchKey()));
														BigDecimal d = new BigDecimal(JCUtil.getMinOdds(selectModels.get(3).getMatchKey()));
														BigDecimal e = new BigDecimal(JCUtil.getMinOdds( selectModels.get(4).getMatchKey()));
														BigDecimal f = new BigDecimal(JCUtil.getMinOdds(selectModels.get(5).getMatchKey()));
														BigDecimal g = new BigDecimal(JCUtil.getMinOdds(selectModels.get(6).getMatchKey()));
														BigDecimal h = new BigDecimal(JCUtil.getMinOdds(selectModels.get(7).getMatchKey()));
														BigDecimal jj = new BigDecimal(JCUtil.getMinOdds(selectModels.get(8).getMatchKey()));
														BigDecimal k1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(9).getMatchKey()));
														totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d).multiply(e).multiply(f).multiply(g).multiply(h).multiply(jj).multiply(k1);
														initMinOdds = false;
													}
													// After seeding, only an equal or smaller product
													// moves the running minimum.
													if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 || tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
														totalComboMinOddsTemp = tempMinOdds;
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
			}
			// A list shorter than ten leaves zero.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==11) { //这里是11串
			// Eleven ascending indices give C(n,11) sets, for example 12 for 12 selections and
			// 705432 for 22.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				new ChildDTO();
				ChildDTO sm = selectModels.get(i);
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					new ChildDTO();
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							new ChildDTO();
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							for (int m = l + 1; m < comboCount; m++) {
								new ChildDTO();
								ChildDTO sm5 = selectModels.get(m);
								long resultCount5 = JCUtil.countResultTypes(sm5.getMatchKey());
								BigDecimal result5MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm5.getMatchKey()));
								BigDecimal result5MinOdds = new BigDecimal(JCUtil.getMinOdds(sm5.getMatchKey()));
								for (int n = m + 1; n < comboCount; n++) {
									new ChildDTO();
									ChildDTO sm6 = selectModels.get(n);
									long resultCount6 = JCUtil.countResultTypes(sm6.getMatchKey());
									BigDecimal result6MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm6.getMatchKey()));
									BigDecimal result6MinOdds = new BigDecimal(JCUtil.getMinOdds(sm6.getMatchKey()));
									for (int x = n + 1; x < comboCount; x++) {
										new ChildDTO();
										ChildDTO sm7 = selectModels.get(x);
										long resultCount7 = JCUtil.countResultTypes(sm7.getMatchKey());
										BigDecimal result7MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm7.getMatchKey()));
										BigDecimal result7MinOdds = new BigDecimal(JCUtil.getMinOdds(sm7.getMatchKey()));
										for (int y = x + 1; y < comboCount; y++) {
											new ChildDTO();
											ChildDTO sm8 = selectModels.get(y);
											long resultCount8 = JCUtil.countResultTypes(sm8.getMatchKey());
											BigDecimal result8MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm8.getMatchKey()));
											BigDecimal result8MinOdds = new BigDecimal(JCUtil.getMinOdds(sm8.getMatchKey()));
											for (int z = y + 1; z < comboCount; z++) {
												new ChildDTO();
												ChildDTO sm9 = selectModels.get(z);
												long resultCount9 = JCUtil.countResultTypes(sm9.getMatchKey());
												BigDecimal result9MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm9.getMatchKey()));
												BigDecimal result9MinOdds = new BigDecimal(JCUtil.getMinOdds(sm9.getMatchKey()));
												for (int u = z + 1; u < comboCount; u++) {
													new ChildDTO();
													ChildDTO sm10 = selectModels.get(u);
													long resultCount10 = JCUtil.countResultTypes(sm10.getMatchKey());
													BigDecimal result10MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm10.getMatchKey()));
													BigDecimal result10MinOdds = new BigDecimal(JCUtil.getMinOdds(sm10.getMatchKey()));
													for (int v = u + 1; v < comboCount; v++) {
														new ChildDTO();
														ChildDTO sm11 = selectModels.get(v);
														long resultCount11 = JCUtil.countResultTypes(sm11.getMatchKey());
														BigDecimal result11MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm11.getMatchKey()));
														BigDecimal result11MinOdds = new BigDecimal(JCUtil.getMinOdds(sm11.getMatchKey()));
														// At most 4^11 = 4194304 units per set.
														totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4 * resultCount5 * resultCount6 * resultCount7 * resultCount8 * resultCount9 * resultCount10 * resultCount11;
														// Eleven two-decimal factors give twenty-two
														// decimals.
														BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds).multiply(result5MaxOdds).multiply(result6MaxOdds).multiply(result7MaxOdds).multiply(result8MaxOdds).multiply(result9MaxOdds).multiply(result10MaxOdds).multiply(result11MaxOdds);
														totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
														BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds).multiply(result5MinOdds).multiply(result6MinOdds).multiply(result7MinOdds).multiply(result8MinOdds).multiply(result9MinOdds).multiply(result10MinOdds).multiply(result11MinOdds);
														if (initMinOdds) {
															// Seeds from items 0 to 10, the first eleven-member
															// set visited.
															BigDecimal a = new BigDecimal(JCUtil.getMinOdds( selectModels.get(0).getMatchKey()));
															BigDecimal b = new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey()));
															BigDecimal c = new BigDecimal(JCUtil.getMinOdds(selectModels.get(2).getMatchKey()));
															BigDecimal d = new BigDecimal(JCUtil.getMinOdds(selectModels.get(3).getMatchKey()));
															BigDecimal e = new BigDecimal(JCUtil.getMinOdds( selectModels.get(4).getMatchKey()));
															BigDecimal f = new BigDecimal(JCUtil.getMinOdds(selectModels.get(5).getMatchKey()));
															BigDecimal g = new BigDecimal(JCUtil.getMinOdds(selectModels.get(6).getMatchKey()));
															BigDecimal h = new BigDecimal(JCUtil.getMinOdds(selectModels.get(7).getMatchKey()));
															BigDecimal jj = new BigDecimal(JCUtil.getMinOdds(selectModels.get(8).getMatchKey()));
															BigDecimal k1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(9).getMatchKey()));
															BigDecimal l1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(10).getMatchKey()));
															totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d).multiply(e).multiply(f).multiply(g).multiply(h).multiply(jj).multiply(k1).multiply(l1);
															initMinOdds = false;
														}
														// Equal-or-smaller replaces, so the last of several
														// tied smallest products is kept.
														if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 ||tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
															totalComboMinOddsTemp = tempMinOdds;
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
				}
			}
			// Zero remains for fewer than eleven selections.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if(playID == 12){ //这里是12串

			// Twelve ascending indices give C(n,12) sets, for example 13 for 13 selections and
			// 2704156 for 24.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				new ChildDTO();
				ChildDTO sm = selectModels.get(i);
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					new ChildDTO();
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							new ChildDTO();
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							for (int m = l + 1; m < comboCount; m++) {
								new ChildDTO();
								ChildDTO sm5 = selectModels.get(m);
								long resultCount5 = JCUtil.countResultTypes(sm5.getMatchKey());
								BigDecimal result5MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm5.getMatchKey()));
								BigDecimal result5MinOdds = new BigDecimal(JCUtil.getMinOdds(sm5.getMatchKey()));
								for (int n = m + 1; n < comboCount; n++) {
									new ChildDTO();
									ChildDTO sm6 = selectModels.get(n);
									long resultCount6 = JCUtil.countResultTypes(sm6.getMatchKey());
									BigDecimal result6MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm6.getMatchKey()));
									BigDecimal result6MinOdds = new BigDecimal(JCUtil.getMinOdds(sm6.getMatchKey()));
									for (int x = n + 1; x < comboCount; x++) {
										new ChildDTO();
										ChildDTO sm7 = selectModels.get(x);
										long resultCount7 = JCUtil.countResultTypes(sm7.getMatchKey());
										BigDecimal result7MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm7.getMatchKey()));
										BigDecimal result7MinOdds = new BigDecimal(JCUtil.getMinOdds(sm7.getMatchKey()));
										for (int y = x + 1; y < comboCount; y++) {
											new ChildDTO();
											ChildDTO sm8 = selectModels.get(y);
											long resultCount8 = JCUtil.countResultTypes(sm8.getMatchKey());
											BigDecimal result8MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm8.getMatchKey()));
											BigDecimal result8MinOdds = new BigDecimal(JCUtil.getMinOdds(sm8.getMatchKey()));
											for (int z = y + 1; z < comboCount; z++) {
												new ChildDTO();
												ChildDTO sm9 = selectModels.get(z);
												long resultCount9 = JCUtil.countResultTypes(sm9.getMatchKey());
												BigDecimal result9MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm9.getMatchKey()));
												BigDecimal result9MinOdds = new BigDecimal(JCUtil.getMinOdds(sm9.getMatchKey()));
												for (int u = z + 1; u < comboCount; u++) {
													new ChildDTO();
													ChildDTO sm10 = selectModels.get(u);
													long resultCount10 = JCUtil.countResultTypes(sm10.getMatchKey());
													BigDecimal result10MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm10.getMatchKey()));
													BigDecimal result10MinOdds = new BigDecimal(JCUtil.getMinOdds(sm10.getMatchKey()));
													for (int v = u + 1; v < comboCount; v++) {
														new ChildDTO();
														ChildDTO sm11 = selectModels.get(v);
														long resultCount11 = JCUtil.countResultTypes(sm11.getMatchKey());
														BigDecimal result11MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm11.getMatchKey()));
														BigDecimal result11MinOdds = new BigDecimal(JCUtil.getMinOdds(sm11.getMatchKey()));
														for (int w = v + 1; w < comboCount; w++) {
															new ChildDTO();
															ChildDTO sm12 = selectModels.get(w);
															long resultCount12 = JCUtil.countResultTypes(sm12.getMatchKey());
															BigDecimal result12MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm12.getMatchKey()));
															BigDecimal result12MinOdds = new BigDecimal(JCUtil.getMinOdds(sm12.getMatchKey()));
															// At most 4^12 = 16777216 units per set.
															totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4 * resultCount5 * resultCount6 * resultCount7 * resultCount8 * resultCount9 * resultCount10 * resultCount11*resultCount12;
															// Twelve two-decimal factors give twenty-four
															// decimals.
															BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds).multiply(result5MaxOdds).multiply(result6MaxOdds).multiply(result7MaxOdds).multiply(result8MaxOdds).multiply(result9MaxOdds).multiply(result10MaxOdds).multiply(result11MaxOdds).multiply(result12MaxOdds);
															totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
															BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds).multiply(result5MinOdds).multiply(result6MinOdds).multiply(result7MinOdds).multiply(result8MinOdds).multiply(result9MinOdds).multiply(result10MinOdds).multiply(result11MinOdds).multiply(result12MinOdds);
															if (initMinOdds) {
																// Items 0 to 11 form the first set visited, so this
																// seed matches the first tempMinOdds.
																BigDecimal a = new BigDecimal(JCUtil.getMinOdds( selectModels.get(0).getMatchKey()));
																BigDecimal b = new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey()));
																BigDecimal c = new BigDecimal(JCUtil.getMinOdds(selectModels.get(2).getMatchKey()));
																BigDecimal d = new BigDecimal(JCUtil.getMinOdds(selectModels.get(3).getMatchKey()));
																BigDecimal e = new BigDecimal(JCUtil.getMinOdds( selectModels.get(4).getMatchKey()));
																BigDecimal f = new BigDecimal(JCUtil.getMinOdds(selectModels.get(5).getMatchKey()));
																BigDecimal g = new BigDecimal(JCUtil.getMinOdds(selectModels.get(6).getMatchKey()));
																BigDecimal h = new BigDecimal(JCUtil.getMinOdds(selectModels.get(7).getMatchKey()));
																BigDecimal jj = new BigDecimal(JCUtil.getMinOdds(selectModels.get(8).getMatchKey()));
																BigDecimal k1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(9).getMatchKey()));
																BigDecimal l1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(10).getMatchKey()));
																BigDecimal h1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(11).getMatchKey()));
																totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d).multiply(e).multiply(f).multiply(g).multiply(h).multiply(jj).multiply(k1).multiply(l1).multiply(h1);
																initMinOdds = false;
															}
															// Only an equal or smaller twelve-member product
															// replaces the running minimum.
															if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 ||tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
																totalComboMinOddsTemp = tempMinOdds;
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
					}
				}
			}
			// A list shorter than twelve leaves zero.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==13) { //这里是13串
			// Thirteen ascending indices give C(n,13) sets, for example 14 for 14 selections and
			// 10400600 for 26.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				new ChildDTO();
				ChildDTO sm = selectModels.get(i);
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					new ChildDTO();
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							new ChildDTO();
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							for (int m = l + 1; m < comboCount; m++) {
								new ChildDTO();
								ChildDTO sm5 = selectModels.get(m);
								long resultCount5 = JCUtil.countResultTypes(sm5.getMatchKey());
								BigDecimal result5MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm5.getMatchKey()));
								BigDecimal result5MinOdds = new BigDecimal(JCUtil.getMinOdds(sm5.getMatchKey()));
								for (int n = m + 1; n < comboCount; n++) {
									new ChildDTO();
									ChildDTO sm6 = selectModels.get(n);
									long resultCount6 = JCUtil.countResultTypes(sm6.getMatchKey());
									BigDecimal result6MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm6.getMatchKey()));
									BigDecimal result6MinOdds = new BigDecimal(JCUtil.getMinOdds(sm6.getMatchKey()));
									for (int x = n + 1; x < comboCount; x++) {
										new ChildDTO();
										ChildDTO sm7 = selectModels.get(x);
										long resultCount7 = JCUtil.countResultTypes(sm7.getMatchKey());
										BigDecimal result7MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm7.getMatchKey()));
										BigDecimal result7MinOdds = new BigDecimal(JCUtil.getMinOdds(sm7.getMatchKey()));
										for (int y = x + 1; y < comboCount; y++) {
											new ChildDTO();
											ChildDTO sm8 = selectModels.get(y);
											long resultCount8 = JCUtil.countResultTypes(sm8.getMatchKey());
											BigDecimal result8MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm8.getMatchKey()));
											BigDecimal result8MinOdds = new BigDecimal(JCUtil.getMinOdds(sm8.getMatchKey()));
											for (int z = y + 1; z < comboCount; z++) {
												new ChildDTO();
												ChildDTO sm9 = selectModels.get(z);
												long resultCount9 = JCUtil.countResultTypes(sm9.getMatchKey());
												BigDecimal result9MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm9.getMatchKey()));
												BigDecimal result9MinOdds = new BigDecimal(JCUtil.getMinOdds(sm9.getMatchKey()));
												for (int u = z + 1; u < comboCount; u++) {
													new ChildDTO();
													ChildDTO sm10 = selectModels.get(u);
													long resultCount10 = JCUtil.countResultTypes(sm10.getMatchKey());
													BigDecimal result10MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm10.getMatchKey()));
													BigDecimal result10MinOdds = new BigDecimal(JCUtil.getMinOdds(sm10.getMatchKey()));
													for (int v = u + 1; v < comboCount; v++) {
														new ChildDTO();
														ChildDTO sm11 = selectModels.get(v);
														long resultCount11 = JCUtil.countResultTypes(sm11.getMatchKey());
														BigDecimal result11MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm11.getMatchKey()));
														BigDecimal result11MinOdds = new BigDecimal(JCUtil.getMinOdds(sm11.getMatchKey()));
														for (int w = v + 1; w < comboCount; w++) {
															new ChildDTO();
															ChildDTO sm12 = selectModels.get(w);
															long resultCount12 = JCUtil.countResultTypes(sm12.getMatchKey());
															BigDecimal result12MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm12.getMatchKey()));
															BigDecimal result12MinOdds = new BigDecimal(JCUtil.getMinOdds(sm12.getMatchKey()));
															for (int ww = w + 1; ww < comboCount; ww++) {
																new ChildDTO();
																ChildDTO sm13 = selectModels.get(ww);
																long resultCount13 = JCUtil.countResultTypes(sm13.getMatchKey());
																BigDecimal result13MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm13.getMatchKey()));
																BigDecimal result13MinOdds = new BigDecimal(JCUtil.getMinOdds(sm13.getMatchKey()));
																// At most 4^13 = 67108864 units per set.
																totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4 * resultCount5 * resultCount6 * resultCount7 * resultCount8 * resultCount9 * resultCount10 * resultCount11*resultCount12*resultCount13;
																// Thirteen two-decimal factors give twenty-six
																// decimals.
																BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds).multiply(result5MaxOdds).multiply(result6MaxOdds).multiply(result7MaxOdds).multiply(result8MaxOdds).multiply(result9MaxOdds).multiply(result10MaxOdds).multiply(result11MaxOdds).multiply(result12MaxOdds).multiply(result13MaxOdds);
																totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
																BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds).multiply(result5MinOdds).multiply(result6MinOdds).multiply(result7MinOdds).multiply(result8MinOdds).multiply(result9MinOdds).multiply(result10MinOdds).multiply(result11MinOdds).multiply(result12MinOdds).multiply(result13MinOdds);
																if (initMinOdds) {
																	// Seeds from items 0 to 12, the first
																	// thirteen-member set visited.
																	BigDecimal a = new BigDecimal(JCUtil.getMinOdds( selectModels.get(0).getMatchKey()));
																	BigDecimal b = new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey()));
																	BigDecimal c = new BigDecimal(JCUtil.getMinOdds(selectModels.get(2).getMatchKey()));
																	BigDecimal d = new BigDecimal(JCUtil.getMinOdds(selectModels.get(3).getMatchKey()));
																	BigDecimal e = new BigDecimal(JCUtil.getMinOdds( selectModels.get(4).getMatchKey()));
																	BigDecimal f = new BigDecimal(JCUtil.getMinOdds(selectModels.get(5).getMatchKey()));
																	BigDecimal g = new BigDecimal(JCUtil.getMinOdds(selectModels.get(6).getMatchKey()));
																	BigDecimal h = new BigDecimal(JCUtil.getMinOdds(selectModels.get(7).getMatchKey()));
																	BigDecimal jj = new BigDecimal(JCUtil.getMinOdds(selectModels.get(8).getMatchKey()));
																	BigDecimal k1 = new BigDecimal(JCUtil.getMinOdds( selectModels.get(9).getMatchKey()));
																	BigDecimal l1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(10).getMatchKey()));
																	BigDecimal h1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(11).getMatchKey()));
																	BigDecimal j1 = new BigDecimal(JCUtil.getMinOdds( selectModels.get(12).getMatchKey()));
																	totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d).multiply(e).multiply(f).multiply(g).multiply(h).multiply(jj).multiply(k1).multiply(l1).multiply(h1).multiply(j1);
																	initMinOdds = false;
																}
																// Equal-or-smaller replaces, leaving the smallest
																// product over all C(n,13) sets.
																if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 ||tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
																	totalComboMinOddsTemp = tempMinOdds;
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
						}
					}
				}
			}
			// Zero remains for fewer than thirteen selections.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==14) { //这里是14串
			// Fourteen ascending indices give C(n,14) sets, for example 15 for 15 selections and
			// 40116600 for 28.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				new ChildDTO();
				ChildDTO sm = selectModels.get(i);
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					new ChildDTO();
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							new ChildDTO();
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							for (int m = l + 1; m < comboCount; m++) {
								new ChildDTO();
								ChildDTO sm5 = selectModels.get(m);
								long resultCount5 = JCUtil.countResultTypes(sm5.getMatchKey());
								BigDecimal result5MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm5.getMatchKey()));
								BigDecimal result5MinOdds = new BigDecimal(JCUtil.getMinOdds(sm5.getMatchKey()));
								for (int n = m + 1; n < comboCount; n++) {
									new ChildDTO();
									ChildDTO sm6 = selectModels.get(n);
									long resultCount6 = JCUtil.countResultTypes(sm6.getMatchKey());
									BigDecimal result6MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm6.getMatchKey()));
									BigDecimal result6MinOdds = new BigDecimal(JCUtil.getMinOdds(sm6.getMatchKey()));
									for (int x = n + 1; x < comboCount; x++) {
										new ChildDTO();
										ChildDTO sm7 = selectModels.get(x);
										long resultCount7 = JCUtil.countResultTypes(sm7.getMatchKey());
										BigDecimal result7MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm7.getMatchKey()));
										BigDecimal result7MinOdds = new BigDecimal(JCUtil.getMinOdds(sm7.getMatchKey()));
										for (int y = x + 1; y < comboCount; y++) {
											new ChildDTO();
											ChildDTO sm8 = selectModels.get(y);
											long resultCount8 = JCUtil.countResultTypes(sm8.getMatchKey());
											BigDecimal result8MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm8.getMatchKey()));
											BigDecimal result8MinOdds = new BigDecimal(JCUtil.getMinOdds(sm8.getMatchKey()));
											for (int z = y + 1; z < comboCount; z++) {
												new ChildDTO();
												ChildDTO sm9 = selectModels.get(z);
												long resultCount9 = JCUtil.countResultTypes(sm9.getMatchKey());
												BigDecimal result9MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm9.getMatchKey()));
												BigDecimal result9MinOdds = new BigDecimal(JCUtil.getMinOdds(sm9.getMatchKey()));
												for (int u = z + 1; u < comboCount; u++) {
													new ChildDTO();
													ChildDTO sm10 = selectModels.get(u);
													long resultCount10 = JCUtil.countResultTypes(sm10.getMatchKey());
													BigDecimal result10MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm10.getMatchKey()));
													BigDecimal result10MinOdds = new BigDecimal(JCUtil.getMinOdds(sm10.getMatchKey()));
													for (int v = u + 1; v < comboCount; v++) {
														new ChildDTO();
														ChildDTO sm11 = selectModels.get(v);
														long resultCount11 = JCUtil.countResultTypes(sm11.getMatchKey());
														BigDecimal result11MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm11.getMatchKey()));
														BigDecimal result11MinOdds = new BigDecimal(JCUtil.getMinOdds(sm11.getMatchKey()));
														for (int w = v + 1; w < comboCount; w++) {
															new ChildDTO();
															ChildDTO sm12 = selectModels.get(w);
															long resultCount12 = JCUtil.countResultTypes(sm12.getMatchKey());
															BigDecimal result12MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm12.getMatchKey()));
															BigDecimal result12MinOdds = new BigDecimal(JCUtil.getMinOdds(sm12.getMatchKey()));
															for (int ww = w + 1; ww < comboCount; ww++) {
																new ChildDTO();
																ChildDTO sm13 = selectModels.get(ww);
																long resultCount13 = JCUtil.countResultTypes(sm13.getMatchKey());
																BigDecimal result13MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm13.getMatchKey()));
																BigDecimal result13MinOdds = new BigDecimal(JCUtil.getMinOdds(sm13.getMatchKey()));
																for (int www = ww + 1; www < comboCount; www++) {
																	new ChildDTO();
																	ChildDTO sm14 = selectModels.get(www);
																	long resultCount14 = JCUtil.countResultTypes(sm14.getMatchKey());
																	BigDecimal result14MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm14.getMatchKey()));
																	BigDecimal result14MinOdds = new BigDecimal(JCUtil.getMinOdds(sm14.getMatchKey()));
																	// At most 4^14 = 268435456 units per set.
																	totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4 * resultCount5 * resultCount6 * resultCount7 * resultCount8 * resultCount9 * resultCount10 * resultCount11*resultCount12*resultCount13*resultCount14;
																	// Fourteen two-decimal factors give twenty-eight
																	// decimals.
																	BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds).multiply(result5MaxOdds).multiply(result6MaxOdds).multiply(result7MaxOdds).multiply(result8MaxOdds).multiply(result9MaxOdds).multiply(result10MaxOdds).multiply(result11MaxOdds).multiply(result12MaxOdds).multiply(result13MaxOdds).multiply(result14MaxOdds);
																	totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
																	BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds).multiply(result5MinOdds).multiply(result6MinOdds).multiply(result7MinOdds).multiply(result8MinOdds).multiply(result9MinOdds).multiply(result10MinOdds).multiply(result11MinOdds).multiply(result12MinOdds).multiply(result13MinOdds).multiply(result14MinOdds);
																	if (initMinOdds) {
																		// Items 0 to 13 form the first set visited, so the
																		// seed equals its product of minima.
																		BigDecimal a = new BigDecimal(JCUtil.getMinOdds( selectModels.get(0).getMatchKey()));
																		BigDecimal b = new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey()));
																		BigDecimal c = new BigDecimal(JCUtil.getMinOdds(selectModels.get(2).getMatchKey()));
																		BigDecimal d = new BigDecimal(JCUtil.getMinOdds(selectModels.get(3).getMatchKey()));
																		BigDecimal e = new BigDecimal(JCUtil.getMinOdds( selectModels.get(4).getMatchKey()));
																		BigDecimal f = new BigDecimal(JCUtil.getMinOdds(selectModels.get(5).getMatchKey()));
																		BigDecimal g = new BigDecimal(JCUtil.getMinOdds(selectModels.get(6).getMatchKey()));
																		BigDecimal h = new BigDecimal(JCUtil.getMinOdds(selectModels.get(7).getMatchKey()));
																		BigDecimal jj = new BigDecimal(JCUtil.getMinOdds(selectModels.get(8).getMatchKey()));
																		BigDecimal k1 = new BigDecimal(JCUtil.getMinOdds( selectModels.get(9).getMatchKey()));
																		BigDecimal l1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(10).getMatchKey()));
																		BigDecimal h1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(11).getMatchKey()));
																		BigDecimal j1 = new BigDecimal(JCUtil.getMinOdds( selectModels.get(12).getMatchKey()));
																		BigDecimal k11 = new BigDecimal(JCUtil.getMinOdds( selectModels.get(13).getMatchKey()));
																		totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d).multiply(e).multiply(f).multiply(g).multiply(h).multiply(jj).multiply(k1).multiply(l1).multiply(h1).multiply(j1).multiply(k11);
																		initMinOdds = false;
																	}
																	// Only an equal or smaller fourteen-member product
																	// moves the running minimum.
																	if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 ||tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
																		totalComboMinOddsTemp = tempMinOdds;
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
							}
						}
					}
				}
			}
			// A list shorter than fourteen leaves zero.
			totalComboMinOdds = totalComboMinOddsTemp;
		} else if (playID==15) { //这里是15串
			// Fifteen ascending indices give C(n,15) sets. Exactly 15 selections yield a single
			// set, 16 yield 16, and 30 yield 155117520.
			int comboCount = selectModels.size();
			for (int i = 0; i < comboCount; i++) {
				new ChildDTO();
				ChildDTO sm = selectModels.get(i);
				long resultCount1 = JCUtil.countResultTypes(sm.getMatchKey());
				BigDecimal result1MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm.getMatchKey()));
				BigDecimal result1MinOdds = new BigDecimal(JCUtil.getMinOdds(sm.getMatchKey()));
				for (int j = i + 1; j < comboCount; j++) {
					new ChildDTO();
					ChildDTO sm2 = selectModels.get(j);
					long resultCount2 = JCUtil.countResultTypes(sm2.getMatchKey());
					BigDecimal result2MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm2.getMatchKey()));
					BigDecimal result2MinOdds = new BigDecimal(JCUtil.getMinOdds(sm2.getMatchKey()));
					for (int k = j + 1; k < comboCount; k++) {
						new ChildDTO();
						ChildDTO sm3 = selectModels.get(k);
						long resultCount3 = JCUtil.countResultTypes(sm3.getMatchKey());
						BigDecimal result3MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm3.getMatchKey()));
						BigDecimal result3MinOdds = new BigDecimal(JCUtil.getMinOdds(sm3.getMatchKey()));
						for (int l = k + 1; l < comboCount; l++) {
							new ChildDTO();
							ChildDTO sm4 = selectModels.get(l);
							long resultCount4 = JCUtil.countResultTypes(sm4.getMatchKey());
							BigDecimal result4MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm4.getMatchKey()));
							BigDecimal result4MinOdds = new BigDecimal(JCUtil.getMinOdds(sm4.getMatchKey()));
							for (int m = l + 1; m < comboCount; m++) {
								new ChildDTO();
								ChildDTO sm5 = selectModels.get(m);
								long resultCount5 = JCUtil.countResultTypes(sm5.getMatchKey());
								BigDecimal result5MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm5.getMatchKey()));
								BigDecimal result5MinOdds = new BigDecimal(JCUtil.getMinOdds(sm5.getMatchKey()));
								for (int n = m + 1; n < comboCount; n++) {
									new ChildDTO();
									ChildDTO sm6 = selectModels.get(n);
									long resultCount6 = JCUtil.countResultTypes(sm6.getMatchKey());
									BigDecimal result6MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm6.getMatchKey()));
									BigDecimal result6MinOdds = new BigDecimal(JCUtil.getMinOdds(sm6.getMatchKey()));
									for (int x = n + 1; x < comboCount; x++) {
										new ChildDTO();
										ChildDTO sm7 = selectModels.get(x);
										long resultCount7 = JCUtil.countResultTypes(sm7.getMatchKey());
										BigDecimal result7MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm7.getMatchKey()));
										BigDecimal result7MinOdds = new BigDecimal(JCUtil.getMinOdds(sm7.getMatchKey()));
										for (int y = x + 1; y < comboCount; y++) {
											new ChildDTO();
											ChildDTO sm8 = selectModels.get(y);
											long resultCount8 = JCUtil.countResultTypes(sm8.getMatchKey());
											BigDecimal result8MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm8.getMatchKey()));
											BigDecimal result8MinOdds = new BigDecimal(JCUtil.getMinOdds(sm8.getMatchKey()));
											for (int z = y + 1; z < comboCount; z++) {
												new ChildDTO();
												ChildDTO sm9 = selectModels.get(z);
												long resultCount9 = JCUtil.countResultTypes(sm9.getMatchKey());
												BigDecimal result9MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm9.getMatchKey()));
												BigDecimal result9MinOdds = new BigDecimal(JCUtil.getMinOdds(sm9.getMatchKey()));
												for (int u = z + 1; u < comboCount; u++) {
													new ChildDTO();
													ChildDTO sm10 = selectModels.get(u);
													long resultCount10 = JCUtil.countResultTypes(sm10.getMatchKey());
													BigDecimal result10MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm10.getMatchKey()));
													BigDecimal result10MinOdds = new BigDecimal(JCUtil.getMinOdds(sm10.getMatchKey()));
													for (int v = u + 1; v < comboCount; v++) {
														new ChildDTO();
														ChildDTO sm11 = selectModels.get(v);
														long resultCount11 = JCUtil.countResultTypes(sm11.getMatchKey());
														BigDecimal result11MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm11.getMatchKey()));
														BigDecimal result11MinOdds = new BigDecimal(JCUtil.getMinOdds(sm11.getMatchKey()));
														for (int w = v + 1; w < comboCount; w++) {
															new ChildDTO();
															ChildDTO sm12 = selectModels.get(w);
															long resultCount12 = JCUtil.countResultTypes(sm12.getMatchKey());
															BigDecimal result12MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm12.getMatchKey()));
															BigDecimal result12MinOdds = new BigDecimal(JCUtil.getMinOdds(sm12.getMatchKey()));
															for (int ww = w + 1; ww < comboCount; ww++) {
																new ChildDTO();
																ChildDTO sm13 = selectModels.get(ww);
																long resultCount13 = JCUtil.countResultTypes(sm13.getMatchKey());
																BigDecimal result13MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm13.getMatchKey()));
																BigDecimal result13MinOdds = new BigDecimal(JCUtil.getMinOdds(sm13.getMatchKey()));
																for (int www = ww + 1; www < comboCount; www++) {
																	new ChildDTO();
																	ChildDTO sm14 = selectModels.get(www);
																	long resultCount14 = JCUtil.countResultTypes(sm14.getMatchKey());
																	BigDecimal result14MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm14.getMatchKey()));
																	BigDecimal result14MinOdds = new BigDecimal(JCUtil.getMinOdds(sm14.getMatchKey()));
																	for (int wwww = www + 1; wwww < comboCount; wwww++) {
																		new ChildDTO();
																		ChildDTO sm15 = selectModels.get(wwww);
																		long resultCount15 = JCUtil.countResultTypes(sm15.getMatchKey());
																		BigDecimal result15MaxOdds = new BigDecimal(JCUtil.getMaxOdds(sm15.getMatchKey()));
																		BigDecimal result15MinOdds = new BigDecimal(JCUtil.getMinOdds(sm15.getMatchKey()));
																		// At most 4^15 = 1073741824 units per set, which
																		// still fits in long.
																		totalComboCount += resultCount1 * resultCount2 * resultCount3 * resultCount4 * resultCount5 * resultCount6 * resultCount7 * resultCount8 * resultCount9 * resultCount10 * resultCount11*resultCount12*resultCount13*resultCount14*resultCount15;
																		// Fifteen two-decimal factors give thirty decimals.
																		BigDecimal tempMaxOdds = result1MaxOdds.multiply(result2MaxOdds).multiply(result3MaxOdds).multiply(result4MaxOdds).multiply(result5MaxOdds).multiply(result6MaxOdds).multiply(result7MaxOdds).multiply(result8MaxOdds).multiply(result9MaxOdds).multiply(result10MaxOdds).multiply(result11MaxOdds).multiply(result12MaxOdds).multiply(result13MaxOdds).multiply(result14MaxOdds).multiply(result15MaxOdds);
																		totalComboMaxOdds = totalComboMaxOdds.add(tempMaxOdds);
																		BigDecimal tempMinOdds = result1MinOdds.multiply(result2MinOdds).multiply(result3MinOdds).multiply(result4MinOdds).multiply(result5MinOdds).multiply(result6MinOdds).multiply(result7MinOdds).multiply(result8MinOdds).multiply(result9MinOdds).multiply(result10MinOdds).multiply(result11MinOdds).multiply(result12MinOdds).multiply(result13MinOdds).multiply(result14MinOdds).multiply(result15MinOdds);
																		if (initMinOdds) {
																			// Seeds from items 0 to 14. With exactly fifteen
																			// selections, this is the only set visited.
																			BigDecimal a = new BigDecimal(JCUtil.getMinOdds( selectModels.get(0).getMatchKey()));
																			BigDecimal b = new BigDecimal(JCUtil.getMinOdds(selectModels.get(1).getMatchKey()));
																			BigDecimal c = new BigDecimal(JCUtil.getMinOdds(selectModels.get(2).getMatchKey()));
																			BigDecimal d = new BigDecimal(JCUtil.getMinOdds(selectModels.get(3).getMatchKey()));
																			BigDecimal e = new BigDecimal(JCUtil.getMinOdds( selectModels.get(4).getMatchKey()));
																			BigDecimal f = new BigDecimal(JCUtil.getMinOdds(selectModels.get(5).getMatchKey()));
																			BigDecimal g = new BigDecimal(JCUtil.getMinOdds(selectModels.get(6).getMatchKey()));
																			BigDecimal h = new BigDecimal(JCUtil.getMinOdds(selectModels.get(7).getMatchKey()));
																			BigDecimal jj = new BigDecimal(JCUtil.getMinOdds(selectModels.get(8).getMatchKey()));
																			BigDecimal k1 = new BigDecimal(JCUtil.getMinOdds( selectModels.get(9).getMatchKey()));
																			BigDecimal l1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(10).getMatchKey()));
																			BigDecimal h1 = new BigDecimal(JCUtil.getMinOdds(selectModels.get(11).getMatchKey()));
																			BigDecimal j1 = new BigDecimal(JCUtil.getMinOdds( selectModels.get(12).getMatchKey()));
																			BigDecimal k11 = new BigDecimal(JCUtil.getMinOdds( selectModels.get(13).getMatchKey()));
																			BigDecimal k12 = new BigDecimal(JCUtil.getMinOdds( selectModels.get(14).getMatchKey()));
																			totalComboMinOddsTemp = a.multiply(b).multiply(c).multiply(d).multiply(e).multiply(f).multiply(g).multiply(h).multiply(jj).multiply(k1).multiply(l1).multiply(h1).multiply(j1).multiply(k11).multiply(k12);
																			initMinOdds = false;
																		}
																		// Equal-or-smaller replaces, so the running value
																		// ends as the smallest fifteen-member product.
																		if (tempMinOdds.compareTo(totalComboMinOddsTemp) == -1 ||tempMinOdds.compareTo(totalComboMinOddsTemp) == 0) {
																			totalComboMinOddsTemp = tempMinOdds;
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
								}
							}
						}
					}
				}
			}
			// Zero remains for fewer than fifteen selections. A playID outside 1 to 15 matches no
			// branch, so all three totals are still zero.
			totalComboMinOdds = totalComboMinOddsTemp;
		}
		// No rounding happens here, so the minimum and maximum print with every decimal of their
		// exact products, for example 2.7000 and 27.2000 for pairs. The fields always come in the
		// order count, minimum, maximum, separated by '|'.
		String result = totalComboCount + "" + "|" + totalComboMinOdds + "|" + totalComboMaxOdds;
		return result;
	}
}
