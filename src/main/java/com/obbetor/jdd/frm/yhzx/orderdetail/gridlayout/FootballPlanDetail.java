package com.obbetor.jdd.frm.yhzx.orderdetail.gridlayout;

/**
 * The Jingcai football play types of an order's picks, with the winning pick of each for a final
 * score. Scores are "home:away"; picks are 胜/平/负 (the home side's result, after the handicap for
 * 让球胜平负), total goals 0..6 and "7+", a score "h:a" or 胜其他/平其他/负其他, and the half-time
 * and full-time results together (e.g. 胜平).
 */
public class FootballPlanDetail {

    public enum FootballPlayType {
        SPF("9006"), RQSPF("9001"), ZJQ("9002"), BF("9003"), BQC("9004");

        private final String code;

        FootballPlayType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** The play type of a code, or null for an unknown code. */
        public static FootballPlayType getPlayType(String code) {
            for (FootballPlayType type : values()) {
                if (type.code.equals(code)) {
                    return type;
                }
            }
            return null;
        }

        /** A pick as the order screen shows it: total goals get their unit, other picks stay. */
        public String getDisplaySelectResult(String select) {
            if (this == ZJQ) {
                return select + "球";
            }
            return select;
        }

        /**
         * The winning pick for a final score, its half-time score and the handicap (goals added to
         * the home side); "" when a score needed is not "h:a".
         */
        public String getWinText(String score, String half, String let) {
            int[] full = parseScore(score);
            if (full == null) {
                return "";
            }
            int home = full[0];
            int away = full[1];
            switch (this) {
                case SPF:
                    return result(home, away);
                case RQSPF:
                    return result(home + parseLet(let), away);
                case ZJQ:
                    return home + away >= 7 ? "7+" : String.valueOf(home + away);
                case BF:
                    return scoreText(home, away);
                case BQC:
                    int[] halfScore = parseScore(half);
                    if (halfScore == null) {
                        return "";
                    }
                    return result(halfScore[0], halfScore[1]) + result(home, away);
                default:
                    return "";
            }
        }
    }

    /** The play type's name; 让球胜平负 carries its handicap, e.g. "让球胜平负(-1)". */
    public static String getPlayTypeName(FootballPlayType type, String let) {
        switch (type) {
            case SPF:
                return "胜平负";
            case RQSPF:
                return "让球胜平负(" + let + ")";
            case ZJQ:
                return "总进球";
            case BF:
                return "比分";
            case BQC:
                return "半全场";
            default:
                return "";
        }
    }

    private static String result(int home, int away) {
        return home > away ? "胜" : (home == away ? "平" : "负");
    }

    /** A score offered in the 比分 play, or 胜其他/平其他/负其他 for one that is not. */
    private static String scoreText(int home, int away) {
        if (home > away && (home <= 2 || (home <= 5 && away <= 2))) {
            return home + ":" + away;
        }
        if (home == away && home <= 3) {
            return home + ":" + away;
        }
        if (home < away && (away <= 2 || (away <= 5 && home <= 2))) {
            return home + ":" + away;
        }
        return result(home, away) + "其他";
    }

    private static int parseLet(String let) {
        try {
            return (int) Math.round(Double.parseDouble(let.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int[] parseScore(String score) {
        if (score == null) {
            return null;
        }
        String[] parts = score.split(":");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
