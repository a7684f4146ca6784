/*
 * Orders maps ascending by their "buy_jcxhlb_list_mid" entry parsed as a long. A missing or
 * non-numeric entry makes parseLong throw NumberFormatException.
 */
package com.obbetor.jdd.util;

import java.util.Comparator;
import java.util.HashMap;

public class JCxhlbSortList implements Comparator<HashMap<String, Object>> {
        public int compare(HashMap<String, Object> arg0, HashMap<String, Object> arg1) {
            long mid0 = Long.parseLong(String.valueOf(arg0.get("buy_jcxhlb_list_mid")));
            long mid1 = Long.parseLong(String.valueOf(arg1.get("buy_jcxhlb_list_mid")));
            return mid0 > mid1 ? 1 : (mid0 == mid1 ? 0 : - 1);
        }

}
