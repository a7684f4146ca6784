/*
 * Converts between Chinese play names and integer play codes, and maps a few codes to a fixed
 * count and a type label; every method is static and keeps no state. getPlayCodeByName builds each
 * code as the play ID times 100 plus a two-digit suffix for the IDs 62, 72, 74 and 78. getPlayName
 * undoes this by matching the same suffix under any of the four prefixes, so a listed name sent
 * through both methods comes back unchanged. The count and label methods key on 604, 605, 6304 and
 * 6305, codes that neither name method produces or recognizes.
 */
package com.obbetor.jdd.util;

public class New11x5Util {

	// 根据玩法编号获取注数
    public static final int getComboCount(int playcode) {
        // Only 604 and 605 get their own counts, 173 and 346; every other value, including 0 from
        // an unmatched name lookup, falls through to 1040.
        return playcode == 604 ? 173 : (playcode == 605) ? 346 : 1040;
    }
	
	
	// 根据玩法名称和彩种获取玩法编号，未匹配时返回 0
	public static final int getPlayCodeByName(String playName, int playId) {
		// 0 stays the result whenever no branch assigns, so a caller can test for 0 to detect an
		// unknown playId or name.
		int playCode = 0;
		// Only the four IDs 62, 72, 74 and 78 are handled; any other playId returns 0 without
		// reading playName, while a null playName with one of these IDs throws
		// NullPointerException at the first equals call.
		if (playId == 62) {
			// 前一
			if (playName.equals("前一")) {
				playCode = 6201;
			}
			// 任选二
			else if (playName.equals("任选二")) {
				playCode = 6202;
			}
			// 任选三
			else if (playName.equals("任选三")) {
				playCode = 6203;
			}
			// 任选四
			else if (playName.equals("任选四")) {
				playCode = 6204;
			}
			// 任选五
			else if (playName.equals("任选五")) {
				playCode = 6205;
			}
			// 任选六
			else if (playName.equals("任选六")) {
				playCode = 6206;
			}
			// 任选七
			else if (playName.equals("任选七")) {
				playCode = 6207;
			}
			// 任选八
			else if (playName.equals("任选八")) {
				playCode = 6208;
			}
			// 前二直选
			else if (playName.equals("前二直选")) {
				playCode = 6209;
			}
			// 前三直选
			else if (playName.equals("前三直选")) {
				playCode = 6210;
			}
			// 前二组选
			else if (playName.equals("前二组选")) {
				playCode = 6211;
			}
			// 前三组选
			else if (playName.equals("前三组选")) {
				playCode = 6212;
			}
			else if (playName.equals("任选二胆拖")) {
				playCode = 6222;
			}
			else if (playName.equals("任选三胆拖")){
				playCode = 6223;
			}
			else if (playName.equals("任选四胆拖")) {
				playCode = 6224;
			}
			else if (playName.equals("任选五胆拖")) {
				playCode = 6225;
			}
			else if (playName.equals("任选六胆拖")) {
				playCode = 6226;
			}
			else if (playName.equals("任选七胆拖")) {
				playCode = 6227;
			}
			else if (playName.equals("前二组选胆拖")) {
				playCode = 6229;
			}
			else if (playName.equals("前三组选胆拖")) {
				playCode = 6230;
			}

		}

		else if (playId == 72) {
			// 前一
			if (playName.equals("前一")) {
				playCode = 7201;
			}
			// 任选二
			else if (playName.equals("任选二")) {
				playCode = 7202;
			}
			// 任选三
			else if (playName.equals("任选三")) {
				playCode = 7203;
			}
			// 任选四
			else if (playName.equals("任选四")) {
				playCode = 7204;
			}
			// 任选五
			else if (playName.equals("任选五")) {
				playCode = 7205;
			}
			// 任选六
			else if (playName.equals("任选六")) {
				playCode = 7206;
			}
			// 任选七
			else if (playName.equals("任选七")) {
				playCode = 7207;
			}
			// 任选八
			else if (playName.equals("任选八")) {
				playCode = 7208;
			}
			// 前二直选
			else if (playName.equals("前二直选")) {
				playCode = 7209;
			}
			// 前三直选
			else if (playName.equals("前三直选")) {
				playCode = 7210;
			}
			// 前二组选
			else if (playName.equals("前二组选")) {
				playCode = 7211;
			}
			// 前三组选
			else if (playName.equals("前三组选")) {
				playCode = 7212;
			}
			else if (playName.equals("任选二胆拖")) {
				playCode = 7222;
			}
			else if (playName.equals("任选三胆拖")){
				playCode = 7223;
			}
			else if (playName.equals("任选四胆拖")) {
				playCode = 7224;
			}
			else if (playName.equals("任选五胆拖")) {
				playCode = 7225;
			}
			else if (playName.equals("任选六胆拖")) {
				playCode = 7226;
			}
			else if (playName.equals("任选七胆拖")) {
				playCode = 7227;
			}
			else if (playName.equals("前二组选胆拖")) {
				playCode = 7229;
			}
			else if (playName.equals("前三组选胆拖")) {
				playCode = 7230;
			}

		}

		else if (playId == 74) {
			// 前一
			if (playName.equals("前一")) {
				playCode = 7401;
			}
			// 任选二
			else if (playName.equals("任选二")) {
				playCode = 7402;
			}
			// 任选三
			else if (playName.equals("任选三")) {
				playCode = 7403;
			}
			// 任选四
			else if (playName.equals("任选四")) {
				playCode = 7404;
			}
			// 任选五
			else if (playName.equals("任选五")) {
				playCode = 7405;
			}
			// 任选六
			else if (playName.equals("任选六")) {
				playCode = 7406;
			}
			// 任选七
			else if (playName.equals("任选七")) {
				playCode = 7407;
			}
			// 任选八
			else if (playName.equals("任选八")) {
				playCode = 7408;
			}
			// 前二直选
			else if (playName.equals("前二直选")) {
				playCode = 7409;
			}
			// 前三直选
			else if (playName.equals("前三直选")) {
				playCode = 7410;
			}
			// 前二组选
			else if (playName.equals("前二组选")) {
				playCode = 7411;
			}
			// 前三组选
			else if (playName.equals("前三组选")) {
				playCode = 7412;
			}
			else if (playName.equals("任选二胆拖")) {
				playCode = 7422;
			}
			else if (playName.equals("任选三胆拖")){
				playCode = 7423;
			}
			else if (playName.equals("任选四胆拖")) {
				playCode = 7424;
			}
			else if (playName.equals("任选五胆拖")) {
				playCode = 7425;
			}
			else if (playName.equals("任选六胆拖")) {
				playCode = 7426;
			}
			else if (playName.equals("任选七胆拖")) {
				playCode = 7427;
			}
			else if (playName.equals("前二组选胆拖")) {
				playCode = 7429;
			}
			else if (playName.equals("前三组选胆拖")) {
				playCode = 7430;
			}

		}
		else if (playId == 78) {
			// 前一
			if (playName.equals("前一")) {
				playCode = 7801;
			}
			// 任选二
			else if (playName.equals("任选二")) {
				playCode = 7802;
			}
			// 任选三
			else if (playName.equals("任选三")) {
				playCode = 7803;
			}
			// 任选四
			else if (playName.equals("任选四")) {
				playCode = 7804;
			}
			// 任选五
			else if (playName.equals("任选五")) {
				playCode = 7805;
			}
			// 任选六
			else if (playName.equals("任选六")) {
				playCode = 7806;
			}
			// 任选七
			else if (playName.equals("任选七")) {
				playCode = 7807;
			}
			// 任选八
			else if (playName.equals("任选八")) {
				playCode = 7808;
			}
			// 前二直选
			else if (playName.equals("前二直选")) {
				playCode = 7809;
			}
			// 前三直选
			else if (playName.equals("前三直选")) {
				playCode = 7810;
			}
			// 前二组选
			else if (playName.equals("前二组选")) {
				playCode = 7811;
			}
			// 前三组选
			else if (playName.equals("前三组选")) {
				playCode = 7812;
			}
			else if (playName.equals("任选二胆拖")) {
				playCode = 7822;
			}
			else if (playName.equals("任选三胆拖")){
				playCode = 7823;
			}
			else if (playName.equals("任选四胆拖")) {
				playCode = 7824;
			}
			else if (playName.equals("任选五胆拖")) {
				playCode = 7825;
			}
			else if (playName.equals("任选六胆拖")) {
				playCode = 7826;
			}
			else if (playName.equals("任选七胆拖")) {
				playCode = 7827;
			}
			else if (playName.equals("前二组选胆拖")) {
				playCode = 7829;
			}
			else if (playName.equals("前三组选胆拖")) {
				playCode = 7830;
			}

		}
		// Returns the single code set by the if-else chain, since each name matches at most one
		// branch per playId.
		return playCode;

	}
	

	// 根据玩法编号获取注数
	public static final int getComboCountByCode(int playcode) {
		// Same shape as getComboCount but keyed on 6304 and 6305; passing 604 here gives 1040, not
		// 173.
		return playcode == 6304 ? 173 : (playcode == 6305) ? 346 : 1040;
	}

	// 根据玩法编号获取玩法类型名称
	public static final String getPlayTypeLabel(int playcode) {
		// Uses the same keys as getComboCount: 604 is 组选六 alongside a count of 173, 605 is 组选三
		// alongside 346, and every other value is 直选 alongside 1040.
		return playcode == 604 ? "组选六"
				: (playcode == 605) ? "组选三" : "直选";
	}
	
	// 根据玩法编号获取玩法类型名称
    public static final String getPlayTypeLabelByCode(int playcode) {
        // Counterpart of getPlayTypeLabel for the 6304 and 6305 codes used by getComboCountByCode;
        // any other value, including 604 and 605, gets 直选.
        return (playcode == 6304) ? "组选六" : (playcode == 6305) ? "组选三" : "直选";
    }

	// 根据玩法编号获取玩法名称，未匹配时返回空串
	public static final String getPlayName(int playCode) {
		// An empty result means the code matched no listed suffix under the four prefixes, which
		// includes codes such as 6213 or 6228 that getPlayCodeByName never builds.
		String playName = "";
		// Each branch lists one suffix under all four prefixes, so for those prefixes the name
		// depends only on the last two digits; e.g. 6205 and 7405 both give 任选五.
		if ((playCode == 6201) || (playCode == 7201) || (playCode == 7401)
				|| (playCode == 7801)) {
			playName = "前一";
		} else if ((playCode == 6202) || (playCode == 7202) || (playCode == 7402)
				|| (playCode == 7802)) {
			playName = "任选二";
		} else if ((playCode == 6203) || (playCode == 7203) || (playCode == 7403)
				|| (playCode == 7803)) {
			playName = "任选三";
		} else if ((playCode == 6204) || (playCode == 7204) || (playCode == 7404)
				|| (playCode == 7804)) {
			playName = "任选四";
		} else if ((playCode == 6205) || (playCode == 7205) || (playCode == 7405)
				|| (playCode == 7805)) {
			playName = "任选五";
		} else if ((playCode == 6206) || (playCode == 7206) || (playCode == 7406)
				|| (playCode == 7806)) {
			playName = "任选六";
		} else if ((playCode == 6207) || (playCode == 7207) || (playCode == 7407)
				|| (playCode == 7807)) {
			playName = "任选七";
		} else if ((playCode == 6208) || (playCode == 7208) || (playCode == 7408)
				|| (playCode == 7808)) {
			playName = "任选八";
		} else if ((playCode == 6209) || (playCode == 7209) || (playCode == 7409)
				|| (playCode == 7809)) {
			playName = "前二直选";
		} else if ((playCode == 6210) || (playCode == 7210) || (playCode == 7410)
				|| (playCode == 7810)) {
			playName = "前三直选";
		} else if ((playCode == 6211) || (playCode == 7211) || (playCode == 7411)
				|| (playCode == 7811)) {
			playName = "前二组选";
		} else if ((playCode == 6212) || (playCode == 7212) || (playCode == 7412)
				|| (playCode == 7812)) {
			playName = "前三组选";
		}		
		
		else if ((playCode == 6222) || (playCode == 7222) || (playCode == 7422)
				|| (playCode == 7822)) {
			playName = "任选二胆拖";
		} else if ((playCode == 6223) || (playCode == 7223) || (playCode == 7423)
				|| (playCode == 7823)) {
			playName = "任选三胆拖";
		} else if ((playCode == 6224) || (playCode == 7224) || (playCode == 7424)
				|| (playCode == 7824)) {
			playName = "任选四胆拖";
		} else if ((playCode == 6225) || (playCode == 7225) || (playCode == 7425)
				|| (playCode == 7825)) {
			playName = "任选五胆拖";
		} else if ((playCode == 6226) || (playCode == 7226) || (playCode == 7426)
				|| (playCode == 7826)) {
			playName = "任选六胆拖";
		} else if ((playCode == 6227) || (playCode == 7227) || (playCode == 7427)
				|| (playCode == 7827)) {
			playName = "任选七胆拖";
		}  else if ((playCode == 6229) || (playCode == 7229) || (playCode == 7429)
				|| (playCode == 7829)) {
			playName = "前二组选胆拖";
		} else if ((playCode == 6230) || (playCode == 7230) || (playCode == 7430)
				|| (playCode == 7830)) {
			playName = "前三组选胆拖";
		}
		
		
		
		// At most one branch assigns, because the conditions test disjoint sets of codes.
		return playName;
	}
}
