/*
 * Converts between times and pixel positions on a zoomable playback time bar, and holds the bar's
 * start, stop, first and selected times. init and setTimeBarWidth both feed computeWidth, which
 * derives pixels per second and the full bar width from the screen width, the day count and the
 * scale type. setStartDate then resets every time to the start. The scroll view calls
 * setSelectTimeByScroll during drags and getScrollOfSelectTime after layout, and drawing uses
 * getXOfTime, so all three depend on mFirstTime and mOneSecWidth. The static helpers convert
 * device timestamps and date strings without any instance.
 */
package com.norbero.iuvs2.timebar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time and geometry of the playback time bar, and date helpers.
 * <p>
 * The bar covers a number of days from the start date (local midnight). Its scale type sets how
 * many seconds fit on one screen width: type 0 is the most zoomed in. The cursor sits in the
 * middle of the screen, and the bar has half a screen of blank space before the start and after
 * the end, so the time under the cursor is {@code getFirstTime() + scrollX / getOneSecWidth()}
 * seconds.
 */
public class TimeBarUtil {

    /** Date and time of an alarm message, e.g. "2024-03-05 14:07:09". */
    public static final DateFormat mAlarmTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /** Seconds shown on one screen width, per scale type. */
    private static final int[] SCREEN_SECONDS = {3600, 2 * 3600, 4 * 3600, 8 * 3600, 12 * 3600, 24 * 3600};
    /** Seconds between two labelled ticks, per scale type. */
    private static final int[] TICK_SECONDS = {900, 1800, 3600, 2 * 3600, 3 * 3600, 6 * 3600};

    private int mDays = 1;
    private int mType;
    private int mScreenWidth = 0;
    /**
     * Screen width divided by SCREEN_SECONDS for the type; e.g. 1080 px at type 0 (3600 s) gives
     * 0.3 px per second.
     */
    private double mOneSecWidth = 0;
    /**
     * One screen width (half a screen of blank space at each end) plus the days' seconds at
     * mOneSecWidth, rounded up; e.g. one day at 0.3 px/s gives 1080 + 25920 = 27000.
     */
    private int mTimeBarWidth = 0;

    /**
     * The calendars are final and the getters return them by reference, so callers see later
     * updates and any change made through a getter changes this object.
     */
    private final Calendar mStartTime = Calendar.getInstance();
    private final Calendar mFirstTime = Calendar.getInstance();
    private final Calendar mStopCalendar = Calendar.getInstance();
    private final Calendar mSelectTime = Calendar.getInstance();

    /**
     * init runs first, so setStartDate computes the stop time from the clamped day count.
     */
    public TimeBarUtil(int days, int type) {
        init(days, type);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        setStartDate(today);
    }

    /** Sets the number of days on the bar and the scale type (clamped to the known types). */
    public void init(int days, int type) {
        // Zero or negative days become one; the type is clamped into 0..5, e.g. 9 becomes 5.
        mDays = days < 1 ? 1 : days;
        mType = Math.max(0, Math.min(SCREEN_SECONDS.length - 1, type));
        // Only the widths are recomputed here; the stop time still uses the old day count until
        // setStartDate runs again.
        computeWidth();
    }

    /** The next type zoomed in (same type at the limit). */
    public int getPreviousType() {
        return mType > 0 ? mType - 1 : 0;
    }

    /** The next type zoomed out (same type at the limit). */
    public int getNextType() {
        return mType < SCREEN_SECONDS.length - 1 ? mType + 1 : mType;
    }

    /**
     * Spaces the labelled ticks; e.g. type 2 puts a label every hour.
     */
    int getTickSeconds() {
        return TICK_SECONDS[mType];
    }

    int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Example: 3 days gives 259200 seconds.
     */
    int getTotalSeconds() {
        return mDays * 24 * 3600;
    }

    /**
     * The bar starts at this date's wall-clock time (milliseconds dropped); selection and first
     * time go to the start, the stop time is the last second of the last day.
     */
    public void setStartDate(Calendar startDate) {
        mStartTime.setTimeInMillis(startDate.getTimeInMillis());
        // Dropping milliseconds keeps the start on a whole second, matching the whole-second steps
        // of setSelectTimeByScroll.
        mStartTime.set(Calendar.MILLISECOND, 0);
        // Scroll 0 maps to the start, so the first time follows the start.
        mFirstTime.setTimeInMillis(mStartTime.getTimeInMillis());
        mSelectTime.setTimeInMillis(mStartTime.getTimeInMillis());
        mStopCalendar.setTimeInMillis(mStartTime.getTimeInMillis());
        // Example: a start at midnight with two days gives a stop time of 23:59:59 on the
        // following day.
        mStopCalendar.add(Calendar.DAY_OF_MONTH, mDays);
        mStopCalendar.add(Calendar.SECOND, -1);
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    /** The time under the cursor when the bar is scrolled to x = 0. */
    public Calendar getFirstTime() {
        return mFirstTime;
    }

    public Calendar getStopCalendar() {
        return mStopCalendar;
    }

    /** The time under the cursor; callers may change it in place. */
    public Calendar getSelectTime() {
        return mSelectTime;
    }

    /** Copies the time of the given calendar into the selection. */
    public void setSelectTime(Calendar selectTime) {
        // Copies the value, so later changes to the argument do not move the selection.
        mSelectTime.setTimeInMillis(selectTime.getTimeInMillis());
    }

    /** Pixels per second at the current scale (0 before the screen width is known). */
    public double getOneSecWidth() {
        return mOneSecWidth;
    }

    /** Sets the width of the visible part of the bar, in pixels. */
    public void setTimeBarWidth(int screenWidth) {
        // A negative width is taken as 0. That makes mOneSecWidth 0, which turns
        // setSelectTimeByScroll into a no-op.
        mScreenWidth = screenWidth < 0 ? 0 : screenWidth;
        computeWidth();
    }

    /** Full width of the bar, in pixels. */
    public int getmTimeBarWidth() {
        return mTimeBarWidth;
    }

    private void computeWidth() {
        mOneSecWidth = (double) mScreenWidth / SCREEN_SECONDS[mType];
        mTimeBarWidth = mScreenWidth + (int) Math.ceil(getTotalSeconds() * mOneSecWidth);
    }

    /** Bar x coordinate of a time. */
    float getXOfTime(long timeInMillis) {
        // mScreenWidth / 2 is integer division. Example: 1080 px at 0.3 px/s puts the first time +
        // 1 h at x = 540 + 1080 = 1620.
        return (float) (mScreenWidth / 2 + (timeInMillis - mFirstTime.getTimeInMillis()) / 1000.0 * mOneSecWidth);
    }

    /** Puts the selection at the time under the cursor for the given scroll position. */
    void setSelectTimeByScroll(int scrollX) {
        // Guards the division below until a screen width is known.
        if (mOneSecWidth <= 0) {
            return;
        }
        // Seconds are truncated before multiplying by 1000, so the selection lands on a whole
        // second; e.g. scroll 100 at 0.3 px/s gives 333 s, not 333.3.
        long time = mFirstTime.getTimeInMillis() + (long) (scrollX / mOneSecWidth) * 1000;
        // At the far end the scroll maps to one second past the stop time (86400 s for one day);
        // the clamp turns this into the stop time itself.
        time = Math.max(mStartTime.getTimeInMillis(), Math.min(mStopCalendar.getTimeInMillis(), time));
        mSelectTime.setTimeInMillis(time);
    }

    /** Scroll position that puts the selection under the cursor. */
    int getScrollOfSelectTime() {
        // The inverse of setSelectTimeByScroll: whole seconds since the first time, times pixels
        // per second, truncated; e.g. 3600 s at 0.3 px/s gives 1080.
        return (int) ((mSelectTime.getTimeInMillis() - mFirstTime.getTimeInMillis()) / 1000 * mOneSecWidth);
    }

    /**
     * Example: 1, 2, 3 gives 3723.
     */
    public static int getSecondes(int hour, int minute, int second) {
        return hour * 3600 + minute * 60 + second;
    }

    /**
     * A device play time (microseconds since the epoch of the device's wall clock, read as UTC) as
     * the same wall-clock time in the local time zone, in milliseconds.
     */
    public static long getTimeInMillis(long timestamp) {
        Calendar device = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        device.setTimeInMillis(timestamp / 1000);
        Calendar local = Calendar.getInstance();
        // The UTC fields are copied one by one into a local-zone calendar, so the wall-clock
        // reading is kept and only the zone changes; e.g. 08:00 UTC becomes 08:00 local.
        local.set(device.get(Calendar.YEAR), device.get(Calendar.MONTH), device.get(Calendar.DAY_OF_MONTH),
                device.get(Calendar.HOUR_OF_DAY), device.get(Calendar.MINUTE), device.get(Calendar.SECOND));
        // The six-field set leaves the milliseconds from getInstance (the current time's), so they
        // are overwritten here.
        local.set(Calendar.MILLISECOND, device.get(Calendar.MILLISECOND));
        return local.getTimeInMillis();
    }

    /** The date of the calendar as "yyyy-MM-dd". */
    public static String getDayOfCalendar2Str(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Uses the calendar's own zone, so the printed date matches that calendar's fields rather
        // than the default zone.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text is null or does not parse. */
    public static Date getStr2DateTime(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        try {
            // Parsed in the default time zone; DateFormat.parse ignores any text after the
            // seconds.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
