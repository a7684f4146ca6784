/*
 * Holds static lookups for Kuai3 and related plays. They map a Chinese play name to a fixed bet
 * count, and a play code to its name for two code ranges. They also map sum values to the highest
 * and lowest award from PlayType.getSumAwards, and a play code to a unit count. Unknown input
 * gives 0, an empty string or {0, 0}; nothing is cached or shared between calls.
 */
package com.obbetor.jdd.util;

import com.obbetor.jdd.frm.buyhall.kuai3.PlayType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Kuai3Util {
	public static final int getBetCount(String name) {
		int betCount = 0;
		// name.equals needs a non-null name or it throws NullPointerException; an unlisted name
		// gives 0.
		if (name.equals("五星直选")) {
			betCount = 100000;
		} else if (name.equals("五星通选")) {
			betCount = 20440;
		} else if (name.equals("五星复选")) {
			betCount = 101110;
		} else if (name.equals("三星直选")) {
			betCount = 1000;
		} else if (name.equals("三星复选")) {
			betCount = 1110;
		} else if (name.equals("二星直选")) {
			betCount = 100;
		} else if (name.equals("二星复选")) {
			betCount = 110;
		} else if (name.equals("二星组选")) {
			betCount = 50;
		} else if (name.equals("一星复式")) {
			betCount = 10;
		} else if (name.equals("大小单双复式")) {
			betCount = 4;
		}
		return betCount;
	}

	public static final String getKuai3PlayName(int playtype) {
		String name = "";
		// Codes 6701–6708 map in order to eight play names; any other code gives "".
		if (playtype == 6701) {
			name = "和值";
		} else if (playtype == 6702) {
			name = "三同号通选";
		} else if (playtype == 6703) {
			name = "三连号通选";
		} else if (playtype == 6704) {
			name = "三同号单选";
		} else if (playtype == 6705) {
			name = "三不同号";
		} else if (playtype == 6706) {
			name = "二同号复选";
		} else if (playtype == 6707) {
			name = "二同号单选";
		} else if (playtype == 6708) {
			name = "二不同号";
		}
		return name;
	}
	public static int[] getMaxMinAwards(int[] betNums) {
		List<Integer> awards = new ArrayList<>();
		int[] awardArr = PlayType.getSumAwards();
		for(int i =0; i < betNums.length ; i++){
			// A sum value of 3 reads entry 0, so {3, 5} reads entries 0 and 2. A value below 3 or
			// past the array's end throws ArrayIndexOutOfBoundsException.
			awards.add(awardArr[betNums[i] - 3]);
		}
		// Slot 0 holds the highest award and slot 1 the lowest; an empty input keeps both at 0.
		int[] maxMin = new int[]{0,0};
		if(!awards.isEmpty()){
			maxMin[0] = Collections.max(awards);
			maxMin[1] = Collections.min(awards);
		}
		return maxMin;
	}

    /**
     * Gives the same eight names in the same order as getKuai3PlayName, keyed 6801–6808.
     */
    public static final String getGxKuai3PlayName(int playtype) {
        String name = "";
        if (playtype == 6801) {
            name = "和值";
        } else if (playtype == 6802) {
            name = "三同号通选";
        } else if (playtype == 6803) {
            name = "三连号通选";
        } else if (playtype == 6804) {
            name = "三同号单选";
        } else if (playtype == 6805) {
            name = "三不同号";
        } else if (playtype == 6806) {
            name = "二同号复选";
        } else if (playtype == 6807) {
            name = "二同号单选";
        } else if (playtype == 6808) {
            name = "二不同号";
        }
        return name;
    }

    public static final int getBetUnits(int playtype) {
		int units = 0;
		// Codes group by their last two digits across the prefixes 62, 72, 74 and 78, so 7405 and
		// 6225 both give 540. Suffixes 22–27 share counts with 02–07, 29 with 11 and 30 with 12,
		// while 01, 08, 09 and 10 match only themselves. Anything else gives 0.
		if (playtype == 6201 || playtype == 7201
				|| playtype == 7401 || playtype == 7801) {
			units = 13;
		} else if (playtype == 6202 || playtype == 7202
                || playtype == 7402 || playtype == 7802
                || playtype == 6222 || playtype == 7222
                || playtype == 7422 || playtype == 7822) {
			units = 6;
		} else if (playtype == 6203 || playtype == 7203
                || playtype == 7403 || playtype == 7803
                || playtype == 6223 || playtype == 7223
                || playtype == 7423 || playtype == 7823) {
			units = 19;
		} else if (playtype == 6204 || playtype == 7204
                || playtype == 7404 || playtype == 7804
                || playtype == 6224 || playtype == 7224
                || playtype == 7424 || playtype == 7824) {
			units = 78;
		} else if (playtype == 6205 || playtype == 7205
                || playtype == 7405 || playtype == 7805
                || playtype == 6225 || playtype == 7225
                || playtype == 7425 || playtype == 7825) {
			units = 540;
		} else if (playtype == 6206 || playtype == 7206
                || playtype == 7406 || playtype == 7806
                || playtype == 6226 || playtype == 7226
                || playtype == 7426 || playtype == 7826) {
			units = 90;
		} else if (playtype == 6207 || playtype == 7207
                || playtype == 7407 || playtype == 7807
                || playtype == 6227 || playtype == 7227
                || playtype == 7427 || playtype == 7827) {
			units = 26;
		} else if (playtype == 6208 || playtype == 7208
				|| playtype == 7408 || playtype == 7808) {
			units = 9;
		} else if (playtype == 6209 || playtype == 7209
                || playtype == 7409 || playtype == 7809) {
			units = 130;
		} else if (playtype == 6210 || playtype == 7210
                || playtype == 7410 || playtype == 7810) {
			units = 1170;
		} else if (playtype == 6211 || playtype == 7211
                || playtype == 7411 || playtype == 7811
                || playtype == 6229 || playtype == 7229
                || playtype == 7429 || playtype == 7829) {
			units = 65;
		} else if (playtype == 6212 || playtype == 7212
                || playtype == 7412 || playtype == 7812
                || playtype == 6230 || playtype == 7230
                || playtype == 7430 || playtype == 7830) {
			units = 195;
		}
		return units;
	}
	 
}
