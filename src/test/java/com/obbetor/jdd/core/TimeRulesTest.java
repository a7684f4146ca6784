/*
 * Checks the time helpers against the live clock and against fixed strings. It covers DateUtil's
 * window in epoch seconds and its distances between two times, AppUtils' window and deadline given
 * as "yyyy-MM-dd HH:mm:ss" strings, and PromotionTask's banner check built on up and down times.
 * Live-clock cases keep every bound at least a minute from the current time (the inclusive-start
 * case excepted), so the brief delay between building a bound and checking it cannot flip the
 * result. Fixed-date cases pin exact differences, truncation, and the zero that unparseable input
 * gives.
 */
package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbetor.jdd.bean.home.HomeNewBannerBean;
import com.obbetor.jdd.promotion.PromotionTask;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The time rules the start-up and home jobs rest on: a promotion's window in seconds (splash, pop-ups), a
 * module's or banner's window and a match's closing time, the countdowns of the buy screens.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeRulesTest {

    /**
     * One formatter shared by every at() call; it is only used from the test thread.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Formats the current time shifted by a millisecond offset, e.g. at(3600000) is one hour
     * ahead. AppUtils and the banner setters take this string form.
     */
    private static String at(long offsetMillis) {
        return TIME.format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    public void aPromotionShowsFromItsFirstToItsLastSecond() {
        // Epoch seconds, because isNowInRange takes its bounds in seconds rather than in the
        // milliseconds currentTimeMillis returns.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(DateUtil.isNowInRange(now - 60, now + 60));
        // A window that starts at exactly this second still counts, so the lower bound is
        // inclusive.
        assertTrue(DateUtil.isNowInRange(now, now + 60));
        assertFalse(DateUtil.isNowInRange(now - 120, now - 60));
        assertFalse(DateUtil.isNowInRange(now + 60, now + 120));
        // bounds that failed to parse stay 0: an empty window
        assertFalse(DateUtil.isNowInRange(0, 0));
    }

    @Test
    public void aModuleOrBannerShowsInsideItsWindowAndAMatchUntilItCloses() {
        // One hour on either side of now, so only the direction of each bound decides the result.
        assertTrue(AppUtils.isInDateRange(at(-3600000), at(3600000)));
        assertFalse(AppUtils.isInDateRange(at(3600000), at(7200000)));
        assertFalse(AppUtils.isInDateRange(at(-7200000), at(-3600000)));
        // isBeforeDate holds while the given time is still ahead and fails once it has passed.
        assertTrue(AppUtils.isBeforeDate(at(60000)));
        assertFalse(AppUtils.isBeforeDate(at(-60000)));
        // Built on the Robolectric application as its Context.
        PromotionTask banners = new PromotionTask(RuntimeEnvironment.getApplication());
        HomeNewBannerBean.InfoBean banner = new HomeNewBannerBean.InfoBean();
        banner.setUpTime(at(-86400000));
        banner.setDownTime(at(86400000));
        assertTrue(banners.isBannerActive(banner));
        // A down time one second in the past already ends the banner, even though its up time has
        // passed.
        banner.setDownTime(at(-1000));
        assertFalse(banners.isBannerActive(banner));
        // An unparseable down time makes the banner inactive instead of throwing.
        banner.setDownTime("not a time");
        assertFalse(banners.isBannerActive(banner));
    }

    @Test
    public void countdownsAndDistancesBetweenTwoTimes() {
        String now = "2026-03-01 20:00:00";
        // diffSeconds is second minus first: 20:01:30 minus 20:00:00 gives 90, and swapping the
        // arguments gives -90.
        assertEquals(90, DateUtil.diffSeconds(now, "2026-03-01 20:01:30"));
        assertEquals(-90, DateUtil.diffSeconds("2026-03-01 20:01:30", now));
        assertEquals(0, DateUtil.diffSeconds("garbled", now));
        // begin minus end, truncated: 90 minutes make 1 hour
        assertEquals(1, DateUtil.diffHours("2026-03-01 21:30:00", now));
        // The same pair in minutes gives the full 90, with nothing truncated.
        assertEquals(90, DateUtil.diffMinutes("2026-03-01 21:30:00", now));
        // An unparseable time on either side gives 0.
        assertEquals(0, DateUtil.diffMinutes(now, "garbled"));
        // Only year through minute are set, so both calendars keep the current seconds and
        // milliseconds and differ by exactly two hours.
        Calendar a = Calendar.getInstance();
        a.set(2026, Calendar.FEBRUARY, 28, 23, 0);
        Calendar b = Calendar.getInstance();
        b.set(2026, Calendar.MARCH, 1, 1, 0);
        // 23:00 to 01:00 the next day is two hours, and diffDays gives 0. It counts elapsed whole
        // days, not calendar dates crossed.
        assertEquals(0, DateUtil.diffDays(a.getTime(), b.getTime()));
        assertFalse(DateUtil.isSameDayMillis(a.getTimeInMillis(), b.getTimeInMillis()));
        // 28 February is the calendar day before 1 March (2026 has no 29 February). The order
        // matters: the reverse pair is false.
        assertTrue(DateUtil.isPreviousDayDates(a.getTime(), b.getTime()));
        assertFalse(DateUtil.isPreviousDayDates(b.getTime(), a.getTime()));
    }
}
