/*
 * Works out the bet count and the predicted bonus range of a football parlay by listing every
 * subset of the selected games for each chosen parlay size. calcPrediceBonus first refreshes each
 * game's odds, then for each checked size calls the recursive countCombinations. That method
 * multiplies selection counts, minimum odds and maximum odds over each subset and merges the
 * products into a running PrediceBonusResult.
 */
package com.obbetor.jdd.util;

import android.util.Log;

import com.obbetor.jdd.frm.buyhall.football.FootballSelectResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算足彩预测奖金工具类
 * 
 */
public class CalcPrediceBonusUtil {

	/**
	 * count sums bets, minBonus keeps the lowest subset product of minimum odds, and totalBonus
	 * sums the products of maximum odds.
	 */
	public static class PrediceBonusResult {
		public int count;
		public double minBonus;
		public double totalBonus;

		public PrediceBonusResult(int count, double minBonus, double totalBonus) {
			super();
			this.count = count;
			this.minBonus = minBonus;
			this.totalBonus = totalBonus;
		}

		public void merge(PrediceBonusResult result) {
			this.count += result.count;
			this.totalBonus += result.totalBonus;
			this.minBonus = Math.min(result.minBonus, this.minBonus);
		}

	}

	private static int countCombinations(List<FootballSelectResult> fGames,
			List<Byte> tail, int head, int n, PrediceBonusResult result) {
		// The games left exactly fill the remaining slots, so all of them are taken. When n == 0,
		// the loop adds nothing because it ends at head + 0. Expects n to be at most fGames.size()
		// - head.
		if (head + n == fGames.size()) {
			for (int i = head; i < head + n; i++) {
				tail.add((byte) i);
			}

			PrediceBonusResult prediceBonusResult = new PrediceBonusResult(1, 1, 1);
			for (int i = 0; i < tail.size(); i++) {
				FootballSelectResult fSelectResult = fGames.get(tail.get(i));
				prediceBonusResult.count *= fSelectResult.getSelectionCount();
				prediceBonusResult.minBonus *= fSelectResult.getMinOdds().floatValue();
				prediceBonusResult.totalBonus *= fSelectResult.getMaxOdds();
			}

			result.merge(prediceBonusResult);

			return 1;
		} else if (n == 0) {
			for (int i = head; i < head + n; i++) {
				tail.add((byte) i);
			}

			PrediceBonusResult prediceBonusResult = new PrediceBonusResult(1, 1, 1);
			for (int i = 0; i < tail.size(); i++) {
				FootballSelectResult fSelectResult = fGames.get(tail.get(i));
				prediceBonusResult.count *= fSelectResult.getSelectionCount();
				prediceBonusResult.minBonus *= fSelectResult.getMinOdds().floatValue();
				prediceBonusResult.totalBonus *= fSelectResult.getMaxOdds();
			}

			result.merge(prediceBonusResult);

			return 1;
		} else {

			// Branches on including or skipping game head, so the return value counts subsets: for
			// 3 games and n = 2 it yields {0,1}, {0,2} and {1,2} and returns 3.
			List<Byte> c1 = new ArrayList<Byte>(tail);
			c1.add((byte) head);
			List<Byte> c2 = new ArrayList<Byte>(tail);
			return countCombinations(fGames, c1, head + 1, n - 1, result)
					+ countCombinations(fGames, c2, head + 1, n, result);
		}
	}

	/**
	 * 计算预测奖金
	 * 
	 * @param fGames
	 *            足彩预测场次
	 * @param checkedArray
	 *            过关方式
	 * @return 预测奖金结果
	 */
	public static PrediceBonusResult calcPrediceBonus(
			List<FootballSelectResult> fGames, boolean[] checkedArray) {

		PrediceBonusResult prediceBonusResult;

		if (fGames != null && fGames.size() != 0) {
			for (FootballSelectResult fSelectResult : fGames) {
				fSelectResult.computeOdds();
			}

			prediceBonusResult = new PrediceBonusResult(0, Double.MAX_VALUE, 0);

			// A checked entry i means parlays of i + 1 games; with no entry checked, count stays 0
			// and minBonus stays Double.MAX_VALUE.
			for (int i = 0; i < checkedArray.length; i++) {
				if (checkedArray[i]) {
					PrediceBonusResult subBonusResult = new PrediceBonusResult(
							0, Double.MAX_VALUE, 0);
					int count = countCombinations(fGames, new ArrayList<Byte>(),
							0, i + 1, subBonusResult);

					Log.d("CalcPrediceBonus",
							String.format("C(%d,%d) = %d", i + 1, fGames.size(),
									count));

					prediceBonusResult.merge(subBonusResult);
				}
			}
		} else {
			prediceBonusResult = new PrediceBonusResult(0, 0, 0);
		}

		return prediceBonusResult;
	}
}
