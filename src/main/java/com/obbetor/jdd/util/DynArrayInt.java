package com.obbetor.jdd.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable list of ints, used for the numbers a player picks (in the order picked) and for
 * per-row amounts. Values may repeat; removeValue takes out the first one equal to the value.
 * <p>
 * The joiners write each value followed by a comma, so callers cut the last character:
 * join([1, 10]) gives "1,10," and toBallString([1, 10]) gives "01,10,". The lists later turn the
 * commas into spaces.
 */
public class DynArrayInt implements Serializable {

    private static final long serialVersionUID = 1L;

    private int[] values;
    private int size;

    public DynArrayInt() {
        this(10);
    }

    public DynArrayInt(int capacity) {
        values = new int[Math.max(capacity, 1)];
    }

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public void addAll(int[] all) {
        if (all == null) {
            return;
        }
        for (int value : all) {
            add(value);
        }
    }

    /** Removes the first element equal to the value; does nothing when there is none. */
    public void removeValue(int value) {
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                System.arraycopy(values, i + 1, values, i, size - i - 1);
                size--;
                return;
            }
        }
    }

    public void clear() {
        size = 0;
    }

    public boolean contains(int value) {
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public int getSize() {
        return size;
    }

    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return values[index];
    }

    /** The element at the index as text, e.g. "5". */
    public String getString(int index) {
        return String.valueOf(get(index));
    }

    /** A copy of the elements in their order. */
    public int[] getAllInt() {
        return Arrays.copyOf(values, size);
    }

    /** A sorted copy of the elements. */
    public int[] getAllSortInt() {
        int[] all = getAllInt();
        Arrays.sort(all);
        return all;
    }

    public String[] getAllIntToString() {
        String[] all = new String[size];
        for (int i = 0; i < size; i++) {
            all[i] = String.valueOf(values[i]);
        }
        return all;
    }

    /** Each value as it is, followed by a comma: [3, 12] gives "3,12,". */
    public String join(int[] all) {
        StringBuilder sb = new StringBuilder();
        for (int value : all) {
            sb.append(value).append(',');
        }
        return sb.toString();
    }

    /** Each value as a two-digit ball number, followed by a comma: [3, 12] gives "03,12,". */
    public String toBallString(int[] all) {
        StringBuilder sb = new StringBuilder();
        for (int value : all) {
            if (value >= 0 && value < 10) {
                sb.append('0');
            }
            sb.append(value).append(',');
        }
        return sb.toString();
    }

    /**
     * A Kuai3 sum bet: like join, except that sum 3 is written 111 and sum 18 is written 666, the
     * only throws that make them, which are sold as three-same bets. [3, 9, 18] gives
     * "111,9,666,".
     */
    public String toSumBetString(int[] all) {
        StringBuilder sb = new StringBuilder();
        for (int value : all) {
            if (value == 3) {
                sb.append("111");
            } else if (value == 18) {
                sb.append("666");
            } else {
                sb.append(value);
            }
            sb.append(',');
        }
        return sb.toString();
    }

    /** A comma-separated list as numbers separated by single spaces: "1,2,3" gives "1 2 3". */
    public static String formatBalls(String commaList) {
        if (commaList == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : commaList.split(",")) {
            String number = part.trim();
            if (number.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(number);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return Arrays.toString(getAllInt());
    }
}
