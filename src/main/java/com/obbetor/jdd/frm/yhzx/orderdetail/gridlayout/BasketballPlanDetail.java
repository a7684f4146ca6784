package com.obbetor.jdd.frm.yhzx.orderdetail.gridlayout;

import com.obbetor.jdd.util.KaiJiangUtil;

/**
 * The Jingcai basketball play types of an order's picks, with the winning pick of each for a final
 * score. Scores are "away:home", as basketball shows them; picks are 主胜/客胜 (after the home
 * side's handicap for 让分胜负), the winning margins of KaiJiangUtil.getWinMarginLabel (e.g.
 * 主胜1-5) and 大/小 against the preset total.
 */
public class BasketballPlanDetail {

    public enum BasketballPlayType {
        SF("9102"), RFSF("9101"), SFC("9103"), DXF("9104");

        private final String code;

        BasketballPlayType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** The play type of a code, or null for an unknown code. */
        public static BasketballPlayType getPlayType(String code) {
            for (BasketballPlayType type : values()) {
                if (type.code.equals(code)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * The winning pick for a final score, the preset total (大小分) and the home side's handicap
         * (让分); "" when the score is not "a:b" or a figure needed is not a number.
         */
        public String getWinText(String score, String pre, String rf) {
            int[] points = FootballPlanDetail.parseScore(score);
            if (points == null) {
                return "";
            }
            int away = points[0];
            int home = points[1];
            try {
                switch (this) {
                    case SF:
                        return home > away ? "主胜" : "客胜";
                    case RFSF:
                        return home + Double.parseDouble(rf.trim()) > away ? "主胜" : "客胜";
                    case SFC:
                        int margin = Math.abs(home - away);
                        int band = Math.min(6, (margin + 4) / 5);
                        return KaiJiangUtil.getWinMarginLabel((home > away ? "0" : "1") + band);
                    case DXF:
                        return home + away > Double.parseDouble(pre.trim()) ? "大" : "小";
                    default:
                        return "";
                }
            } catch (RuntimeException e) {
                return "";
            }
        }
    }

    /** The play type's name; 让分胜负 carries the handicap and 大小分 the preset total. */
    public static String getPlayTypeName(BasketballPlayType type, String rf, String pre) {
        switch (type) {
            case SF:
                return "胜负";
            case RFSF:
                return "让分胜负(" + rf + ")";
            case SFC:
                return "胜分差";
            case DXF:
                return "大小分(" + pre + ")";
            default:
                return "";
        }
    }
}
