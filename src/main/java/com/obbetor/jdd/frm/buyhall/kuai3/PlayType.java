/*
 * Defines eight play types, each pairing a numeric id from 6701 to 6708 and a display name with
 * constant-specific overrides that supply button labels, a minimum selection count and a selection
 * weight. The overrides return static arrays declared after the constants. This works because the
 * arrays are read only when a method is called, after class initialisation has finished, so none
 * of these methods may be called from the constructor. Two static lookups scan values() to turn an
 * id or a name back into a constant.
 */
package com.obbetor.jdd.frm.buyhall.kuai3;

public enum PlayType {

	Sum(6701, "和值") {
		@Override
		public String[] getButtonTexts() {
			return sumButtonTexts;
		}
		@Override
		public int getLeastNumberCount() {
			return 1;
		}
		@Override
		public int getRandomSelectWeight() {
			return 16;
		}

	},

	ThreeSameNumberAll(6702, "三同号通选") {
		@Override
		public String[] getButtonTexts() {
			return threeSameNumberAllTexts;
		}
		@Override
		public int getLeastNumberCount() {
			return 1;
		}
		@Override
		public int getRandomSelectWeight() {
			return 1;
		}
	},

	ThreeConsecutiveNumberAll(6703, "三连号通选") {
		@Override
		public String[] getButtonTexts() {
			return threeConsecutiveNumberAllTexts;
		}
		@Override
		public int getLeastNumberCount() {
			return 1;
		}
		@Override
		public int getRandomSelectWeight() {
			return 1;
		}
	},

	ThreeSameNumberSingle(6704, "三同号单选") {
		@Override
		public String[] getButtonTexts() {
			return threeSameNumberSingleTexts;
		}
		@Override
		public int getLeastNumberCount() {
			return 1;
		}
		@Override
		public int getRandomSelectWeight() {
			return 6;
		}
	},

	ThreeDifferentNumber(6705, "三不同号") {
		@Override
		public String[] getButtonTexts() {
			return threeDifferentNumberTexts;
		}
		@Override
		public int getLeastNumberCount() {
			return 3;
		}
		@Override
		public int getRandomSelectWeight() {
			return 6;
		}
	},

	TwoSameNumberMultiple(6706, "二同号复选") {
		@Override
		public String[] getButtonTexts() {
			return twoSameNumberMultipleTexts;
		}
		@Override
		public int getLeastNumberCount() {
			return 1;
		}
		@Override
		public int getRandomSelectWeight() {
			return 6;
		}
	},

	TwoSameNumberSingle(6707, "二同号单选") {
		@Override
		public String[] getButtonTexts() {
			return twoSameNumberSingleTexts;
		}
		@Override
		public int getLeastNumberCount() {
			return 1;
		}
		@Override
		public int getRandomSelectWeight() {
			return 6;
		}
	},

	TwoDifferentNumber(6708, "二不同号") {
		@Override
		public String[] getButtonTexts() {
			return twoDifferentNumberTexts;
		}
		@Override
		public int getLeastNumberCount() {
			return 2;
		}
		@Override
		public int getRandomSelectWeight() {
			return 6;
		}
	};

	/**
	 * Sixteen labels for the totals 3 through 18, in ascending order.
	 */
	private static final String[] sumButtonTexts = new String[]{"3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12", "13", "14", "15", "16", "17", "18"};
	/**
	 * Holds the same 16 entries as sumButtonTexts, so each index pairs a label with a value: index
	 * 0 pairs "3" with 240, and index 7 pairs "10" with 9. The table is symmetric around its
	 * middle.
	 */
	private static final int[] sumAwards = new int[]{240, 80, 40, 25, 16, 12, 10, 9, 9, 10, 12, 16, 25, 40, 80, 240};

	/**
	 * Returns the static array itself rather than a copy, so any write by a caller is seen by
	 * every later caller.
	 */
	public static int[] getSumAwards() {
		return sumAwards;
	}

	private static final String[] threeSameNumberAllTexts = new String[]{"111", "222", "333", "444", "555", "666"};
	private static final String[] threeConsecutiveNumberAllTexts = new String[]{"123", "234", "345", "456"};
	private static final String[] threeSameNumberSingleTexts = new String[]{"111", "222", "333", "444", "555", "666"};
	private static final String[] threeDifferentNumberTexts = new String[]{"1", "2", "3", "4", "5", "6"};
	private static final String[] twoSameNumberMultipleTexts = new String[]{"11*", "22*", "33*", "44*", "55*", "66*"};
	/**
	 * Twelve labels: the first six are doubled digits and the last six are single digits, so index
	 * i and index i + 6 share a digit.
	 */
	private static final String[] twoSameNumberSingleTexts = new String[]{"11", "22", "33", "44", "55", "66",
			"1", "2", "3", "4", "5", "6"};
	private static final String[] twoDifferentNumberTexts = new String[]{"1", "2", "3", "4", "5", "6"};

	private int mPlayTypeId;
	private String mPlayTypeName;

	PlayType(int playTypeId, String playTypeName) {
		this.mPlayTypeId = playTypeId;
		this.mPlayTypeName = playTypeName;
	}

	/**
	 * Every override returns a shared static array, so callers must not modify the result.
	 */
	public abstract String[] getButtonTexts();

	/**
	 * Returns 3 for ThreeDifferentNumber, 2 for TwoDifferentNumber and 1 for every other constant.
	 */
	public abstract int getLeastNumberCount();

	/**
	 * The eight weights add up to 48: Sum gives 16, ThreeSameNumberAll and
	 * ThreeConsecutiveNumberAll give 1 each, and the other five give 6 each.
	 */
	public abstract int getRandomSelectWeight();

	/**
	 * Linear scan in declaration order. An id that no constant carries, such as 6709, yields null,
	 * so callers must check the result.
	 */
	public static PlayType getPlayTypeById(int id) {
		for (PlayType playType : PlayType.values()) {
			if (playType.getPlayTypeId() == id) {
				return playType;
			}
		}
		return null;
	}

	/**
	 * Despite the method name, this matches on the display name using exact, case-sensitive
	 * equals. A null argument matches nothing and returns null instead of throwing.
	 */
	public static PlayType getPlayTypeById(String playTypeName) {
		for (PlayType playType : PlayType.values()) {
			if (playType.getPlayTypeName().equals(playTypeName)) {
				return playType;
			}
		}
		return null;
	}

	public int getPlayTypeId() {
		return mPlayTypeId;
	}

	public String getPlayTypeName() {
		return mPlayTypeName;
	}
}
