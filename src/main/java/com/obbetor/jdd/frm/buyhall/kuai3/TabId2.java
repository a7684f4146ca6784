/*
 * Groups the eight PlayType2 constants into five named tabs, and each constant appears in exactly
 * one tab. getPlayType lists a tab's members, and getByPlayType reverses that mapping.
 */
package com.obbetor.jdd.frm.buyhall.kuai3;

import java.util.EnumSet;

public enum TabId2 {
    Sum("和值") {
        @Override
        public EnumSet<PlayType2> getPlayType() {
            return EnumSet.of(PlayType2.Sum);
        }

    },

    TwoDifferentNumber("二不同号") {
        @Override
        public EnumSet<PlayType2> getPlayType() {
            return EnumSet.of(PlayType2.TwoDifferentNumber);
        }

    },

    TwoSameNumber("二同号") {
        @Override
        public EnumSet<PlayType2> getPlayType() {
            return EnumSet.of(PlayType2.TwoSameNumberMultiple, PlayType2.TwoSameNumberSingle);
        }

    },

    ThreeSameNumber("三同号") {
        @Override
        public EnumSet<PlayType2> getPlayType() {
            return EnumSet.of(PlayType2.ThreeSameNumberAll, PlayType2.ThreeSameNumberSingle);
        }

    },

    ThreeDifferentNumber("三不同号") {
        @Override
        public EnumSet<PlayType2> getPlayType() {
            // This tab also holds ThreeConsecutiveNumberAll, so getByPlayType maps that type to
            // this tab.
            return EnumSet.of(PlayType2.ThreeDifferentNumber, PlayType2.ThreeConsecutiveNumberAll);
        }

    };

    private String mName;

    TabId2(String mName) {
        this.mName = mName;
    }

    /**
     * Each override calls EnumSet.of and returns a fresh set, so a caller may change it without
     * affecting later calls.
     */
    public abstract EnumSet<PlayType2> getPlayType();

    public String getName() {
        return mName;
    }

    /**
     * Scans the tabs in declaration order and each set in ordinal order. Because no play type is
     * in two sets, the first match is the only one; for example, TwoSameNumberSingle returns
     * TwoSameNumber. A null argument skips the scan and returns null.
     */
    public static TabId2 getByPlayType(PlayType2 playType) {
        if (playType != null) {
            for (TabId2 tabId : TabId2.values()) {
                for (PlayType2 playType2 : tabId.getPlayType()) {
                    if (playType2.equals(playType)) {
                        return tabId;
                    }
                }
            }
        }
        return null;
    }
}
