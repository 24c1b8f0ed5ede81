/*
 * Draws one day of the time bar, with all positions from a shared TimeBarUtil. init picks the
 * segments for one device channel on the util's start date and swaps them in as one array. onDraw
 * then draws the segment blocks when mHasVideoTime is set, and always draws a tick with an
 * hour:minute label every getTickSeconds. The caller must set the util before drawing; without
 * one, or with a zero second width, nothing is drawn.
 */
package com.norbero.iuvs2.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norbero.iuvs2.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The long, scrolling day bar: ticks with clock labels at the top for the current scale, and the
 * day's recorded segments as coloured blocks at the bottom (green timed, red alarm, yellow other
 * types). Its width is set by the caller from TimeBarUtil.getmTimeBarWidth().
 */
public class CalendarProgressBar extends View {

    /**
     * Supplies the start time, the scale and the time-to-x mapping.
     */
    private TimeBarUtil mTimeBarUtil;
    /**
     * Starts false, so no segments are drawn until it is set.
     */
    private boolean mHasVideoTime = false;
    /** Replaced as a whole by init, which runs on a worker thread. */
    private volatile VideoHourOfDayInfo[] mSegments = new VideoHourOfDayInfo[0];

    private Paint mTickPaint;
    private Paint mTextPaint;
    private Paint mSegmentPaint;

    public CalendarProgressBar(Context context) {
        this(context, null);
    }

    public CalendarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTickPaint = new Paint();
        mTickPaint.setColor(getResources().getColor(R.color.show_timebar_time_color));
        mTickPaint.setStrokeWidth(2.0f);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mTextPaint.setColor(getResources().getColor(R.color.show_timebar_time_color));
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        mSegmentPaint = new Paint();
    }

    public void setmTimeBarUtil(TimeBarUtil timeBarUtil) {
        this.mTimeBarUtil = timeBarUtil;
    }

    /** Whether the recorded segments are drawn. */
    public void setHasVideoTime(boolean hasVideoTime) {
        this.mHasVideoTime = hasVideoTime;
    }

    /**
     * Takes the segments of the given device channel on the bar's start date from the list (none
     * when it has no such day). May run off the UI thread; the caller invalidates afterwards.
     */
    public void init(int dvrId, int channel, List<VideoOneDayInfo> videoOneDayInfoList) {
        // Starts empty, so no util, no list or no matching day clears the bar.
        VideoHourOfDayInfo[] segments = new VideoHourOfDayInfo[0];
        TimeBarUtil util = mTimeBarUtil;
        if (util != null && videoOneDayInfoList != null) {
            Calendar start = util.getStartTime();
            // Iterates the array returned by toArray rather than the list itself.
            for (Object o : videoOneDayInfoList.toArray()) {
                VideoOneDayInfo info = (VideoOneDayInfo) o;
                // Calendar months are zero-based, so the +1 compares with the stored 1 to 12
                // month.
                if (info != null && info.getDvrId() == dvrId && info.getChannel() == channel
                        && info.getYear() == start.get(Calendar.YEAR)
                        && info.getMonth() == start.get(Calendar.MONTH) + 1
                        && info.getDay() == start.get(Calendar.DAY_OF_MONTH)) {
                    segments = info.getVideoHourOfDayInfoList().toArray(new VideoHourOfDayInfo[0]);
                    // A matching day with no segments does not stop the search, so a later match
                    // with segments can still be used.
                    if (segments.length > 0) {
                        break;
                    }
                }
            }
        }
        // One reference write, so onDraw sees either the old array or the new one.
        mSegments = segments;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TimeBarUtil util = mTimeBarUtil;
        // A zero or negative second width is treated as no scale, and nothing is drawn.
        if (util == null || util.getOneSecWidth() <= 0) {
            return;
        }
        int height = getHeight();
        long start = util.getStartTime().getTimeInMillis();

        if (mHasVideoTime) {
            // Segment blocks fill the bottom 40% of the height.
            float top = height * 0.6f;
            for (VideoHourOfDayInfo segment : mSegments) {
                // Type 2 and type 1 get their own colours, any other non-zero type shares one
                // colour, and type 0 is not drawn.
                if (segment.getType() == 2) {
                    mSegmentPaint.setColor(getResources().getColor(R.color.timebar_time_color_normal));
                } else if (segment.getType() == 1) {
                    mSegmentPaint.setColor(getResources().getColor(R.color.timebar_time_color_alarm));
                } else if (segment.getType() != 0) {
                    mSegmentPaint.setColor(getResources().getColor(R.color.timebar_time_color_motion));
                } else {
                    continue;
                }
                // Segment times are seconds from the start time, changed to milliseconds before
                // mapping to x.
                float x1 = util.getXOfTime(start + segment.getStartSeconds() * 1000L);
                float x2 = util.getXOfTime(start + segment.getEndSeconds() * 1000L);
                // Every segment is at least 1 px wide, so a very short one stays visible.
                canvas.drawRect(x1, top, Math.max(x2, x1 + 1), height, mSegmentPaint);
            }
        }

        int tick = util.getTickSeconds();
        // Ticks take the top 15% of the height.
        float tickBottom = height * 0.15f;
        // ascent() is negative, so the label baseline sits a text height plus 2 px below the tick.
        float textY = tickBottom - mTextPaint.ascent() + 2;
        for (int t = 0; t <= util.getTotalSeconds(); t += tick) {
            float x = util.getXOfTime(start + t * 1000L);
            canvas.drawLine(x, 0, x, tickBottom, mTickPaint);
            // The label is the hours and minutes of offset t, and hours wrap at 24. For example, t
            // = 5400 gives "01:30" and t = 90000 gives "01:00".
            String label = String.format(Locale.US, "%02d:%02d", (t / 3600) % 24, (t % 3600) / 60);
            // Centred on the tick by subtracting half the label width.
            canvas.drawText(label, x - mTextPaint.measureText(label) / 2, textY, mTextPaint);
        }
    }
}
