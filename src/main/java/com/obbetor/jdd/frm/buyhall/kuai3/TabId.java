/*
 * Assigns each play type to one of five tabs through the constant-specific bodies of the abstract
 * getPlayType. getByPlayType reverses that mapping by scanning the tabs in declaration order.
 * getName gives the tab label passed to the constructor.
 */
package com.obbetor.jdd.frm.buyhall.kuai3;

import java.util.EnumSet;

/**
 * Groups the Jiangsu Kuai3 PlayType constants into five tabs, as TabId2 does for PlayType2. Each
 * play type sits in exactly one tab, which getByPlayType relies on.
 */
public enum TabId {
    Sum("和值") {
        @Override
        public EnumSet<PlayType> getPlayType() {
            return EnumSet.of(PlayType.Sum);
        }

    },

    TwoDifferentNumber("二不同号") {
        @Override
        public EnumSet<PlayType> getPlayType() {
            return EnumSet.of(PlayType.TwoDifferentNumber);
        }

    },

    TwoSameNumber("二同号") {
        @Override
        public EnumSet<PlayType> getPlayType() {
            return EnumSet.of(PlayType.TwoSameNumberMultiple, PlayType.TwoSameNumberSingle);
        }

    },

    ThreeSameNumber("三同号") {
        @Override
        public EnumSet<PlayType> getPlayType() {
            return EnumSet.of(PlayType.ThreeSameNumberAll, PlayType.ThreeSameNumberSingle);
        }

    },

    ThreeDifferentNumber("三不同号") {
        @Override
        public EnumSet<PlayType> getPlayType() {
            return EnumSet.of(PlayType.ThreeDifferentNumber, PlayType.ThreeConsecutiveNumberAll);
        }

    };

    private String mName;

    TabId(String mName) {
        this.mName = mName;
    }

    /**
     * Each constant builds a new EnumSet on every call, so a caller that changes the returned set
     * does not change the tab.
     */
    public abstract EnumSet<PlayType> getPlayType();

    public String getName() {
        return mName;
    }

    /**
     * Scans all five tabs and their sets, and returns the first tab whose set holds the play type.
     * For example, PlayType.ThreeConsecutiveNumberAll gives ThreeDifferentNumber. A null argument,
     * or a play type that no tab lists, gives null.
     */
    public static TabId getByPlayType(PlayType playType) {
        if (playType != null) {
            for (TabId tabId : TabId.values()) {
                for (PlayType tabPlayType : tabId.getPlayType()) {
                    if (tabPlayType.equals(playType)) {
                        return tabId;
                    }
                }
            }
        }
        return null;
    }
}
