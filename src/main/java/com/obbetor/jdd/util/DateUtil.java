/*
 * Converts between Date objects, epoch values and strings in the fixed pattern yyyy-MM-dd
 * HH:mm:ss. It reformats them into shorter date and time strings and Chinese relative-day or
 * weekday labels, and computes differences and same-day tests. Each formatting method creates its
 * own SimpleDateFormat per call, so no formatter is shared between threads; the only shared state
 * is the weekday list filled once in the static block. Most string-based methods swallow parse
 * failures and return an empty string, 0 or null instead of throwing. formatRelativeDateTime
 * delegates to formatRelativeDay, and the same-day and previous-day helpers funnel into isSameDay
 * and isPreviousDay.
 */
package com.obbetor.jdd.util;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil
{

	// 一周内天数缓存
	private static final List<String> shortWeekdayNames = new ArrayList<String>();
	static {
		// The list is ordered from Sunday, so index 0 is 日 and index 6 is 六; weekdayName relies on
		// there being exactly seven entries.
		shortWeekdayNames.add("日");
		shortWeekdayNames.add("一");
		shortWeekdayNames.add("二");
		shortWeekdayNames.add("三");
		shortWeekdayNames.add("四");
		shortWeekdayNames.add("五");
		shortWeekdayNames.add("六");
	}

	/**
	 * Parses both strings with the full pattern and returns begin minus end in whole hours,
	 * truncated toward zero: begin 10:30 and end 08:00 on the same day give 2. Any failure,
	 * including a null or unparseable string, is caught and yields 0, which looks the same as a
	 * real difference of under an hour.
	 */
	public static long diffHours(String begin, String end)
	{
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
		long timeSpan = 0;
		try {
			java.util.Date d1 = sim.parse(begin);
			java.util.Date d2 = sim.parse(end);
			long diff = d1.getTime() - d2.getTime();
			timeSpan = diff / (1000 * 60 * 60);
		} 
		catch (Exception e) {
		}
		return timeSpan;
	}

	/**
	 * Returns end minus begin in whole 24-hour spans, truncated toward zero, so 36 hours apart
	 * gives 1 and the reverse order gives -1. It counts elapsed milliseconds, not calendar-day
	 * boundaries, so 23:00 to 01:00 the next day gives 0.
	 */
	public static long diffDays(Date beginDate, Date endDate) {
		Calendar beginInstance = Calendar.getInstance();
		beginInstance.setTime(beginDate);

		long timeBegin = beginInstance.getTimeInMillis();

		Calendar endInstance = Calendar.getInstance();
		endInstance.setTime(endDate);

		long timeEnd = endInstance.getTimeInMillis();
		long diff = (timeEnd - timeBegin) / (1000 * 60 * 60 * 24); // 以天计算

        return diff;
	}

	/**
	 * Maps a 0-based index, with 0 as Sunday, to its single character; any index outside 0 to 6
	 * gives an empty string, which weekdayLabel tests for.
	 */
	public static String weekdayName(int weekIndex) {
		return weekIndex < 0 || weekIndex >= 7 ? "" : shortWeekdayNames.get(weekIndex);
	}

	/**
	 * Formats a count of seconds as HH:MM:SS and drops the hour part when it is zero: 3725 gives
	 * 01:02:05 and 65 gives 01:05. Hours of 100 or more print all their digits.
	 */
	public static String formatDuration(long value) {
		StringBuilder buffer = new StringBuilder();
		long hour = value / 3600;
		if (hour > 0) {
			if (hour < 10) {
				buffer.append('0');
			}
			buffer.append(hour).append(":");
		}
        // Removing the whole hours leaves the remainder that minutes and seconds are taken from.
        value -= hour * 3600;

		long minute = value / 60;
        if(minute < 10) {
            buffer.append('0');
        }
		buffer.append(minute).append(":");
        value -= minute * 60;
		if(value < 10) {
            buffer.append('0');
        }
		buffer.append(value);
		return buffer.toString();
    }

    /**
     * Reduces a full date-time string to HH:mm, or returns an empty string when it does not parse.
     */
    public static String formatHourMinute(String maxEndTime) {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        java.util.Date d1 = null;
        try {
            d1 = sim.parse(maxEndTime);
        } catch (java.text.ParseException e) {
        }

        SimpleDateFormat sim1 = new SimpleDateFormat("HH:mm", java.util.Locale.US);
        if (d1 == null) {
            return "";
        }
        return "" + sim1.format(d1);
    }

    /**
     * Shifts the parsed instant by days times 86,400,000 ms and returns only the yyyy-MM-dd part,
     * so the time of day is dropped. A negative days moves backward, and an unparseable input
     * gives an empty string.
     */
    public static String addDaysToDate(String d, int days) {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        java.util.Date d1 = null;
        try {
            d1 = sim.parse(d);
        } catch (ParseException e) {
        }

        if (d1 == null) {
            return "";
        }
        long t = d1.getTime();
        t += days * 24 * 60 * 60 * 1000L; // 加上days天
        d1 = new java.util.Date(t);
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        return s.format(d1);
    }

	/**
	 * Labels a date-time as 今天, 明天 or 后天 when it falls today or one or two days ahead, and
	 * otherwise as MM月dd日. When showTime is set, HH:mm is appended with no separator, as in
	 * 明天14:30. An unparseable string gives an empty string.
	 */
	public static String formatRelativeDay(String srcDateTime, boolean showTime) {
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
		java.util.Date d1 = null;
		try {
			d1 = sim.parse(srcDateTime);

		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		if (d1 == null) {
			return "";
		} else {
			Calendar current = Calendar.getInstance();
			// Moving the calendar to 31 December of the current year makes DAY_OF_YEAR equal the
			// year's length, 365 or 366, before the calendar is reset to now.
			current.set(Calendar.MONTH, Calendar.DECEMBER);
			current.set(Calendar.DAY_OF_MONTH, 31);
			int daysThisYear = current.get(Calendar.DAY_OF_YEAR);
			current.setTimeInMillis(System.currentTimeMillis());
			int currentDayOfYear = current.get(Calendar.DAY_OF_YEAR);
			int currentYear = current.get(Calendar.YEAR);
			current.setTime(d1);
			int srcDayOfYear = current.get(Calendar.DAY_OF_YEAR);
			int srcYear = current.get(Calendar.YEAR);

			// Wrapping modulo the year length turns a date early next year into a small forward
			// count: with today at day 365 of a 365-day year and the source at day 1 of the next
			// year, (1 - 365 + 365) % 365 = 1, giving 明天.
			int dayDiff = (srcDayOfYear - currentDayOfYear + daysThisYear) % daysThisYear;
			// Any source outside the year the wrap assumes, including past days this year and
			// dates a year or more away, is forced to the year length so that it falls through to
			// the month-day format. For example, today at day 100 and a source at day 99 of the
			// same year first give 364, then this check sets 365.
			if (srcYear != currentYear + (srcDayOfYear < currentDayOfYear ? 1 : 0)) {
				dayDiff = daysThisYear;
			}
			String relativeDay = null;
			if (dayDiff > 2) {
				SimpleDateFormat sim1 = new SimpleDateFormat("MM月dd日", java.util.Locale.US);
				relativeDay = sim1.format(d1);
			} else {
				if (dayDiff < 0) {
					return "";
				} else {
					String[] relativeDays = new String[] { "今天", "明天", "后天" };
					relativeDay = relativeDays[dayDiff];
				}
			}

			if (showTime) {
				SimpleDateFormat sim1 = new SimpleDateFormat("HH:mm", java.util.Locale.US);
				relativeDay += sim1.format(d1);
			}
			return relativeDay;
		}
	}

    /**
     * Formats only the hour and minute of a non-null Date, in 24-hour form.
     */
    public static String formatTime(@NonNull Date date) {
        SimpleDateFormat sim1 = new SimpleDateFormat("HH:mm", java.util.Locale.US);
        return sim1.format(date);
    }


    /**
     * Returns null, not an empty string, when the date or pattern is null; an invalid pattern
     * makes the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String formatDate(Date date, String format) {
        if (date == null || format == null) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        return simpleDateFormat.format(date);
    }


	/**
	 * defaultValue comes back when either string is null or empty or when parsing fails, because d
	 * is only overwritten by a successful parse.
	 */
	public static Date parseDate(@Nullable String dateTime, String format, Date defaultValue) {
		Date d = defaultValue;

		if (!TextUtils.isEmpty(dateTime) && !TextUtils.isEmpty(format)) {
			SimpleDateFormat df = new SimpleDateFormat(format, java.util.Locale.US);
			try {
				d = df.parse(dateTime);
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
		}

		return d;
	}

	/**
	 * Compares two epoch-millisecond values by calendar year and day of year in the default time
	 * zone, through isSameDay.
	 */
	public static boolean isSameDayMillis(long millis1, long millis2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(millis1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(millis2);
		return isSameDay(cal1, cal2);
	}

	/**
	 * True when cal1 is the day just before cal2 within the same year; across a year boundary,
	 * such as 31 December and 1 January, the year check makes it false.
	 */
	public static boolean isPreviousDay(Calendar cal1, Calendar cal2) {
		int day1 = cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR) - 1;
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && day1 == day2;
	}

	/**
	 * Works like diffHours but in whole minutes: it returns begin minus end, truncated, and any
	 * failure gives 0.
	 */
	public static long diffMinutes(String begin, String end) {
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
		long timeSpan = 0;
		try {
			java.util.Date d1 = sim.parse(begin);
			java.util.Date d2 = sim.parse(end);
			long diff = d1.getTime() - d2.getTime();
			timeSpan = diff / (1000 * 60);
		} catch (Exception e) {
		}
		return timeSpan;
	}

	/**
	 * Prefixes 周 to the weekday character, so 3 gives 周三; an index outside 0 to 6 returns null
	 * rather than an empty string.
	 */
	public static String weekdayLabel(int weekday) {
		String weekdayName = weekdayName(weekday);
		return TextUtils.isEmpty(weekdayName) ? null : "周" + weekdayName;
	}

    /**
     * Reformats a full date-time string to MM-dd HH:mm, or returns an empty string if it does not
     * parse.
     */
    public static String formatMonthDayTime(String maxEndTime) {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        java.util.Date d = null;
        try {
            d = sim.parse(maxEndTime);
        } catch (java.text.ParseException e) {
        }

        SimpleDateFormat sim1 = new SimpleDateFormat("MM-dd HH:mm", java.util.Locale.US);
        if (d == null) {
            return "";
        }
        return "" + sim1.format(d);
    }

	/**
	 * Returns MM-dd, plus a space and HH:mm when showTime is set; unlike formatRelativeDay, it
	 * never produces relative-day words.
	 */
	public static String formatMonthDay(String endTime, boolean showTime) {
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
		java.util.Date d = null;
		try {
			d = sim.parse(endTime);

		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		if (d == null) {
			return "";
		} else {
			Calendar current = Calendar.getInstance();
			current.set(Calendar.MONTH, Calendar.DECEMBER);
			current.set(Calendar.DAY_OF_MONTH, 31);

			current.setTimeInMillis(System.currentTimeMillis());
			current.setTime(d);

			String string = new SimpleDateFormat("MM-dd", java.util.Locale.US).format(d);

			if (showTime) {
				SimpleDateFormat sim1 = new SimpleDateFormat("HH:mm", java.util.Locale.US);
				string += " " + sim1.format(d);
			}
			return string;
		}
	}

    /**
     * Unlike the other formatters here, no Locale is passed, so the default locale applies.
     */
    public static String formatDateTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Works like formatDate, but a null date or a null or empty pattern gives an empty string
     * instead of null.
     */
    public static String formatDateOrEmpty(Date date, String format) {
        if (date == null || format == null || format.isEmpty()) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        return simpleDateFormat.format(date);
    }


    /**
     * The bounds are epoch seconds, because the current time is divided by 1000 before the check,
     * and both ends are inclusive.
     */
    public static boolean isNowInRange(long beginTime, long endTime) {
        Date date = new Date();
        long time = date.getTime();
        time /= 1000;

        return time >= beginTime && time <= endTime;
    }
	/**
	 * Two calendars match when both YEAR and DAY_OF_YEAR agree, each read in its own calendar's
	 * time zone.
	 */
	public static boolean isSameDay(Calendar day1, Calendar day2) {
		return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR) && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * A null date1 gives false; date2 is used without a check and must not be null.
	 */
	public static boolean isSameDayDates(Date date1, Date date2) {
		if (date1 == null) {
			return false;
		} else {
			Calendar day1 = Calendar.getInstance();
			day1.setTime(date1);

			Calendar day2 = Calendar.getInstance();
			day2.setTime(date2);
			return isSameDay(day1, day2);
		}
	}

    /**
     * Keeps only the yyyy-MM-dd part of a full date-time string, or returns an empty string on a
     * parse failure.
     */
    public static String formatDateOnly(String endTime) {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        java.util.Date d = null;
        try {
            d = sim.parse(endTime);

        } catch (java.text.ParseException e) {
        }

        SimpleDateFormat sim1 = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        if (d == null) {
            return "";
        }
        return "" + sim1.format(d);
    }

    /**
     * Returns the two-digit month, 01 to 12.
     */
    public static String formatMonth(Date date) {
        SimpleDateFormat sim1 = new SimpleDateFormat("MM", java.util.Locale.US);
        return sim1.format(date);
    }

    /**
     * Works like parseDate but parses with the default locale and returns null, not a caller
     * default, on empty input or failure.
     */
    public static Date parseDateDefaultLocale(String dateTime, String format) {
        Date d = null;
        if(null != dateTime && !dateTime.isEmpty() && null != format && !format.isEmpty()) {
            SimpleDateFormat df = new SimpleDateFormat(format, java.util.Locale.getDefault());
            try {
                d = df.parse(dateTime);
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

   /**
    * A null date1 returns false; otherwise the result comes from isPreviousDay, with date1 as the
    * candidate earlier day.
    */
   public static boolean isPreviousDayDates(Date date1, Date date2) {

		if (date1 == null) {
			return false;
		} else {
			Calendar day1 = Calendar.getInstance();
			day1.setTime(date1);

			Calendar day2 = Calendar.getInstance();
			day2.setTime(date2);

			return isPreviousDay(day1, day2);
		}
	}

    /**
     * The order is the reverse of diffHours and diffMinutes: this returns end minus begin, so a
     * later end gives a positive count of whole seconds. Only ParseException is caught here,
     * whereas diffHours catches every Exception.
     */
    @SuppressLint("SimpleDateFormat")
    public static long diffSeconds(String begin, String end) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timesFan = 0;
        try {
            java.util.Date d1 = s.parse(begin);
            java.util.Date d2 = s.parse(end);
            long diff = d2.getTime() - d1.getTime();
            timesFan = diff / 1000;

        } catch (ParseException e) {

        }
        return timesFan;
    }

    /**
     * Drops the seconds from a full date-time string, giving yyyy-MM-dd HH:mm.
     */
    public static String formatHourMinuteFull(String d) {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        java.util.Date d1 = null;
        try {
            d1 = sim.parse(d);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        if (d1 != null) {
            SimpleDateFormat sim1 = new SimpleDateFormat("yyyy-MM-dd HH:mm",java.util.Locale.US);
            return sim1.format(d1);
        }else
            return "";
    }

    /**
     * Returns the two-digit day of the month.
     */
    public static String formatDayOfMonth(Date d) {
        SimpleDateFormat sim = new SimpleDateFormat("dd", java.util.Locale.US);
        return sim.format(d);
    }

    /**
     * Parses and formats with the default locale, so the E field spells the weekday in that
     * locale's language; a parse failure gives an empty string.
     */
    public static String formatMonthDayWeek(String endTime) {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
        java.util.Date d = null;
        try {
            d = sim.parse(endTime);
        } catch (java.text.ParseException e) {
        }

        SimpleDateFormat sim1 = new SimpleDateFormat("MM-dd E", java.util.Locale.getDefault());
        if (d == null) {
            return "";
        }
        return "" + sim1.format(d);
    }

    /**
     * Maps the strings 1 to 7, with 7 as Sunday, to 周一 through 周日; any other string gives null.
     * Note that this numbering differs from weekdayName, where 0 is Sunday.
     */
    public static String weekdayChinese(String str) {
        String cn;
        if (str.equals("1"))
            cn = "周一";
        else if (str.equals("2"))
            cn = "周二";
        else if (str.equals("3"))
            cn = "周三";
        else if (str.equals("4"))
            cn = "周四";
        else if (str.equals("5"))
            cn = "周五";
        else if (str.equals("6"))
            cn = "周六";
        else if (str.equals("7"))
            cn = "周日";
        else
            cn = null;
        return cn;
    }


    /**
     * Replaces the leading digit with its weekday label and keeps the rest, so 3 10:00 becomes 周三
     * 10:00. The first character must be a digit or Integer.parseInt throws, and an empty string
     * fails at substring.
     */
    public static String formatWeekdayWithSuffix(String str) {
        String sub = str.substring(0, 1);
        int spi = Integer.parseInt(sub);
        String s;
        switch (spi) {
            case 1:
                s = "周一";
                break;
            case 2:
                s = "周二";
                break;
            case 3:
                s = "周三";
                break;
            case 4:
                s = "周四";
                break;
            case 5:
                s = "周五";
                break;
            case 6:
                s = "周六";
                break;
            case 7:
                s = "周日";
                break;
            default:
                s = null;
                break;
        }
        int l = str.length();
        String ss = str.substring(1, l);
        return s + ss;
    }

	/**
	 * Returns today's date as yyyy-MM-dd, formatted in the default locale.
	 */
	public static String getDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
		Date curDate = new Date();// 获取当前时间
		return formatter.format(curDate);
	}

    /**
     * Formatting and then parsing with a pattern that has no milliseconds yields the current time
     * truncated to whole seconds.
     */
    public static Date getDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        Date curDate = new Date();// 获取当前时间
        String strDate = formatter.format(curDate);
        Date d = null;
        try {
            d = formatter.parse(strDate);
        } catch (ParseException e) {
        }
        return d;
    }

	/**
	 * Returns the current moment in the same full pattern that the parsing methods here expect.
	 */
	public static String getFullDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
		Date curDate = new Date();// 获取当前时间
		return formatter.format(curDate);
	}

	public static String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", java.util.Locale.US);
		Date curDate = new Date();
		return formatter.format(curDate);
	}
	
	public static String getYear() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy", java.util.Locale.US);
		Date curDate = new Date();
		return formatter.format(curDate);
	}
    /**
     * Shorthand for formatRelativeDay with the time appended.
     */
    public static String formatRelativeDateTime(String endTime){
        return formatRelativeDay(endTime, true);
    }
}
