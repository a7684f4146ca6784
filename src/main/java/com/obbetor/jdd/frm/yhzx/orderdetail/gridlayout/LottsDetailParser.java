package com.obbetor.jdd.frm.yhzx.orderdetail.gridlayout;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the picks of one match of a Jingcai order (the "number" text of an order's match item),
 * a JSON object from play type code to the picks of that play, comma-separated, e.g.
 * {"9006":"胜,平","9001":"负","9002":"2,3"} for football or {"9102":"主胜","9104":"大"} for
 * basketball. The codes are those of FootballPlanDetail.FootballPlayType and
 * BasketballPlanDetail.BasketballPlayType; the picks are the texts those types' getWinText gives.
 */
public class LottsDetailParser {

    /** The picks of one play type. */
    public static class LottsDetailItem {
        private final String playTypeCode;
        private final String[] selections;

        public LottsDetailItem(String playTypeCode, String[] selections) {
            this.playTypeCode = playTypeCode;
            this.selections = selections;
        }

        public String getPlayTypeCode() {
            return playTypeCode;
        }

        public String[] getSelections() {
            return selections;
        }
    }

    /** The football play types present, in FootballPlayType order. */
    public static List<LottsDetailItem> parseFootball(JSONObject number) {
        List<String> codes = new ArrayList<String>();
        for (FootballPlanDetail.FootballPlayType type : FootballPlanDetail.FootballPlayType.values()) {
            codes.add(type.getCode());
        }
        return parse(number, codes);
    }

    /** The basketball play types present, in BasketballPlayType order. */
    public static List<LottsDetailItem> parseBasketball(JSONObject number) {
        List<String> codes = new ArrayList<String>();
        for (BasketballPlanDetail.BasketballPlayType type : BasketballPlanDetail.BasketballPlayType.values()) {
            codes.add(type.getCode());
        }
        return parse(number, codes);
    }

    private static List<LottsDetailItem> parse(JSONObject number, List<String> codes) {
        List<LottsDetailItem> items = new ArrayList<LottsDetailItem>();
        if (number == null) {
            return items;
        }
        for (String code : codes) {
            String picks = number.getString(code);
            if (picks != null && picks.trim().length() > 0) {
                items.add(new LottsDetailItem(code, picks.trim().split("\\s*,\\s*")));
            }
        }
        return items;
    }
}
