package com.obbetor.jdd.util;

/**
 * Checks a resident ID number: 18 characters (17 digits and a check character, a digit or X) whose
 * birth date is a real date and whose check character matches, or the old 15-digit form.
 */
public class IdCard {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private final String number;

    public IdCard(String number) {
        this.number = number == null ? "" : number;
    }

    /**
     * 0 when the number is valid; 1 wrong length or characters, 2 impossible birth date, 3 wrong
     * check character.
     */
    public int isCorrect() {
        if (number.matches("\\d{15}")) {
            return isDate("19" + number.substring(6, 12)) ? 0 : 2;
        }
        if (!number.matches("\\d{17}[0-9X]")) {
            return 1;
        }
        if (!isDate(number.substring(6, 14))) {
            return 2;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == number.charAt(17) ? 0 : 3;
    }

    /** yyyyMMdd of a real day between 1900 and 2099. */
    private static boolean isDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || year > 2099 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        boolean leap = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
        return day <= (month == 2 && leap ? 29 : days[month - 1]);
    }
}
