/*
 * Declares eight play types with ids 6801 to 6808. Each constant carries a display name and
 * overrides three abstract methods that return its button labels, the fewest numbers a selection
 * needs, and a selection weight. The label arrays are static fields placed after the constants.
 * They are safe to read from the overrides only once initialisation is complete, which rules out
 * using them in the constructor. TabId2 groups these constants into tabs, and the static lookups
 * map an id or a name back to a constant.
 */
package com.obbetor.jdd.frm.buyhall.kuai3;

public enum PlayType2 {

	Sum(6801, "和值") {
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

	ThreeSameNumberAll(6802, "三同号通选") {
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

	ThreeConsecutiveNumberAll(6803, "三连号通选") {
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

	ThreeSameNumberSingle(6804, "三同号单选") {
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

	ThreeDifferentNumber(6805, "三不同号") {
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

	TwoSameNumberMultiple(6806, "二同号复选") {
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

	TwoSameNumberSingle(6807, "二同号单选") {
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

	TwoDifferentNumber(6808, "二不同号") {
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
	 * Ascending labels "3" to "18", sixteen in all.
	 */
	private static final String[] sumButtonTexts = new String[]{"3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12", "13", "14", "15", "16", "17", "18"};
	/**
	 * Index-aligned with sumButtonTexts: entry 0 (240) belongs to "3", and entry 15 (240) belongs
	 * to "18".
	 */
	private static final int[] sumAwards = new int[]{240, 80, 40, 25, 16, 12, 10, 9, 9, 10, 12, 16, 25, 40, 80, 240};

	/**
	 * Hands out the static array itself, so a caller's change alters the values for everyone.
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
	 * The first six entries are doubled digits and the last six are single digits, giving 12
	 * labels.
	 */
	private static final String[] twoSameNumberSingleTexts = new String[]{"11", "22", "33", "44", "55", "66",
			"1", "2", "3", "4", "5", "6"};
	private static final String[] twoDifferentNumberTexts = new String[]{"1", "2", "3", "4", "5", "6"};

	private int mPlayTypeId;
	private String mPlayTypeName;

	PlayType2(int playTypeId, String playTypeName) {
		this.mPlayTypeId = playTypeId;
		this.mPlayTypeName = playTypeName;
	}

	/**
	 * The overrides return shared static arrays that callers should treat as read-only.
	 */
	public abstract String[] getButtonTexts();

	/**
	 * ThreeDifferentNumber needs 3, TwoDifferentNumber needs 2, and the remaining six constants
	 * need 1.
	 */
	public abstract int getLeastNumberCount();

	/**
	 * Sum weighs 16, the two 'All' types weigh 1 each, and the other five weigh 6 each, for a
	 * total of 48.
	 */
	public abstract int getRandomSelectWeight();

	/**
	 * Returns the first constant in declaration order whose id matches, or null when there is
	 * none.
	 */
	public static PlayType2 getPlayTypeById(int id) {
		for (PlayType2 playType : PlayType2.values()) {
			if (playType.getPlayTypeId() == id) {
				return playType;
			}
		}
		return null;
	}

	/**
	 * Compares display names with equals, so only an exact match counts. A null or unknown name
	 * returns null.
	 */
	public static PlayType2 getPlayTypeById(String playTypeName) {
		for (PlayType2 playType : PlayType2.values()) {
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
