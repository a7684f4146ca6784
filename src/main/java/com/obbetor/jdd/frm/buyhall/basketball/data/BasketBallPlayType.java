package com.obbetor.jdd.frm.buyhall.basketball.data;

/**
 * The play types of Jingcai basketball (竞彩篮球, lottery 91). Each has the tag saved in the
 * preferences, its title, the play id of its orders, the fewest matches a pass bet needs, and the
 * slot of BasketballMatchItem.playTypeTraits it is played on (HHGG and DGGP play on every slot and
 * have none).
 */
public enum BasketBallPlayType {
    RFSF("RFSF", "让分胜负", 9101, 2, 0),
    SF("SF", "胜负", 9102, 2, 1),
    SFC("SFC", "胜分差", 9103, 2, 2),
    CZF("CZF", "大小分", 9104, 2, 3),
    HHGG("HHGG", "混合过关", 9105, 2, -1),
    /** Single fixed odds: the mixed plays bet one match at a time, so they share HHGG's play id. */
    DGGP("DGGP", "单关", 9105, 1, -1);

    private final String tag;
    private final String name;
    private final int playTypeId;
    private final int minimumMatchCount;
    private final int traitId;

    BasketBallPlayType(String tag, String name, int playTypeId, int minimumMatchCount, int traitId) {
        this.tag = tag;
        this.name = name;
        this.playTypeId = playTypeId;
        this.minimumMatchCount = minimumMatchCount;
        this.traitId = traitId;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public int getPlayTypeId() {
        return playTypeId;
    }

    public int getMinimumMatchCount() {
        return minimumMatchCount;
    }

    /**
     * The index into BasketballMatchItem.playTypeTraits: 0 让分, 1 胜负, 2 胜分差, 3 大小分; -1 for
     * HHGG and DGGP.
     */
    public int getBasketballPlayTypeTraitId() {
        return traitId;
    }

    /** The play type with the tag, or defaultType when there is none. */
    public static BasketBallPlayType fromTag(String tag, BasketBallPlayType defaultType) {
        for (BasketBallPlayType type : values()) {
            if (type.tag.equals(tag)) {
                return type;
            }
        }
        return defaultType;
    }
}
