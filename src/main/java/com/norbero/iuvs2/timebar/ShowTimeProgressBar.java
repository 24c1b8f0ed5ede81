/*
 * Draws a fixed red cursor down the centre of the view and, when a TimeBarUtil is set, the util's
 * selected time beside it as HH:mm:ss. It reads the time at each draw, so the caller invalidates
 * after a change of selection.
 */
package com.norbero.iuvs2.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norbero.iuvs2.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The fixed layer over the scrolling bar: the cursor in the middle and the selected time beside
 * it.
 */
public class ShowTimeProgressBar extends View {

    private TimeBarUtil mTimeBarUtil;
    private Paint mCursorPaint;
    private Paint mTextPaint;
    /**
     * Fixed to Locale.US so the digits do not change with the device language.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

    public ShowTimeProgressBar(Context context) {
        this(context, null);
    }

    public ShowTimeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCursorPaint = new Paint();
        mCursorPaint.setColor(getResources().getColor(R.color.timebar_time_color_alarm));
        mCursorPaint.setStrokeWidth(3.0f);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mTextPaint.setColor(getResources().getColor(R.color.timebar_time_color_alarm));
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setFakeBoldText(true);
    }

    public void setMTimeBarUtil(TimeBarUtil timeBarUtil) {
        this.mTimeBarUtil = timeBarUtil;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cursor is always at the horizontal centre.
        float x = getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), mCursorPaint);
        // Without a util only the cursor is drawn.
        if (mTimeBarUtil != null) {
            String text = mTimeFormat.format(mTimeBarUtil.getSelectTime().getTime());
            // The text starts 4 px right of the cursor, with its baseline at 60% of the height
            // less 2 px.
            canvas.drawText(text, x + 4, getHeight() * 0.6f - 2, mTextPaint);
        }
    }
}
