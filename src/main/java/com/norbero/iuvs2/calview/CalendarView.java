/*
 * Draws one month as a 7x7 grid, with weekday names in the top row and the days below, and maps
 * touches back to days. createCells builds one Cell per day, and layoutCells places each one from
 * the weekday of the first day. The rectangles depend on the cell size, so onSizeChanged lays them
 * out again. Marks come from a bit mask that applyMonthData copies into the cells after every
 * rebuild and every setMonthData call. changeMonth rebuilds the cells and clears the mask before
 * it tells the listener, which may then supply a new mask.
 */
package com.norbero.iuvs2.calview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.norbero.iuvs2.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Month grid: a row of week titles (Sunday first) over six week rows. Days that have recordings
 * are filled, the touched day is outlined. The month starts at the current one.
 */
public class CalendarView extends View {

    /** Month steps: one back, one forward. */
    public static final int PREVIOUS_MOUNT = -1;
    public static final int NEXT_MOUNT = 1;

    private static final int COLUMNS = 7;
    /** One title row and six week rows. */
    private static final int ROWS = 7;

    public interface OnMonthChangeListener {
        void onMonthChanged();
    }

    private int mYear;
    /** 1-based. */
    private int mMonth;
    /**
     * Index i holds day i + 1; filled by createCells in the constructor.
     */
    private Cell[] mCells = new Cell[0];
    private Cell mTouchedCell = null;
    /**
     * Bit mask of the marked days of the shown month; reset to 0 on every month change.
     */
    private int mMonthData = 0;
    private OnMonthChangeListener mMonthChangeListener;

    /**
     * Both are 0 until the first onSizeChanged, so cells laid out before then have empty
     * rectangles.
     */
    private float mCellWidth;
    private float mCellHeight;

    private String[] weekTitle = new String[COLUMNS];

    private Paint mBackgroundColor;
    private Paint mFlagColor;
    private Paint mLinePaint;
    private Paint mTouchedPaint;
    private Paint mWeekTitlePant;
    private Paint mDayPaint;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < COLUMNS; i++) {
            // getShortWeekdays is indexed by the Calendar day constants, which start at SUNDAY, so
            // the columns run from Sunday to Saturday.
            weekTitle[i] = weekdays[Calendar.SUNDAY + i];
        }
        Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        // Calendar months are 0-based; mMonth stores the month 1-based.
        mMonth = today.get(Calendar.MONTH) + 1;
        createCells();
    }

    private void initView() {
        mBackgroundColor = new Paint();
        mBackgroundColor.setColor(getResources().getColor(R.color.calendar_cell_bg));
        mFlagColor = new Paint();
        mFlagColor.setColor(getResources().getColor(R.color.timebar_time_color_normal));
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.calendar_line1));
        mLinePaint.setStrokeWidth(2.0f);
        mTouchedPaint = new Paint();
        mTouchedPaint.setColor(getResources().getColor(R.color.calendar_paint_def));
        mTouchedPaint.setStyle(Paint.Style.STROKE);
        mTouchedPaint.setStrokeWidth(4.0f);
        mWeekTitlePant = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mWeekTitlePant.setColor(getResources().getColor(R.color.item_text_color));
        mWeekTitlePant.setFakeBoldText(true);
        mDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mDayPaint.setColor(getResources().getColor(R.color.calendar_paint_def));
    }

    /** One cell per day of mYear/mMonth, placed under its weekday column. */
    private void createCells() {
        Calendar first = Calendar.getInstance();
        // clear() drops the current time fields, so only the date set next counts.
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        // Number of days in that month, e.g. 29 for February in a leap year.
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        mCells = new Cell[days];
        for (int day = 1; day <= days; day++) {
            mCells[day - 1] = new Cell(new Rect(), mYear, mMonth, day);
        }
        layoutCells(firstDayOffset());
        // A new month starts with no touched day.
        mTouchedCell = null;
        applyMonthData();
    }

    private void layoutCells(int offset) {
        for (int i = 0; i < mCells.length; i++) {
            int pos = offset + i;
            // Row 0 holds the week titles, so days start at row 1. Example: a month that starts on
            // a Wednesday has offset 3, and day 10 is pos 12, row 2, column 5. The largest pos, 6
            // + 30, falls in row 6, so six week rows always suffice.
            int row = 1 + pos / COLUMNS;
            int col = pos % COLUMNS;
            mCells[i].getBound().set(getPaddingLeft() + (int) (col * mCellWidth),
                    getPaddingTop() + (int) (row * mCellHeight),
                    getPaddingLeft() + (int) ((col + 1) * mCellWidth),
                    getPaddingTop() + (int) ((row + 1) * mCellHeight));
        }
    }

    private int firstDayOffset() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        // Gives 0 for Sunday through 6 for Saturday.
        return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private void applyMonthData() {
        for (Cell cell : mCells) {
            int bit = cell.getDayOfMonth() - 1;
            // Example: a mask of 5 (binary 101) marks days 1 and 3; a mask of 0 or less marks
            // nothing.
            cell.setFlag(mMonthData > 0 && ((mMonthData >> bit) & 1) != 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Unless the height is fixed, it never exceeds the width, which gives a square grid
            // where there is room.
            height = Math.min(width, heightSize);
        } else {
            height = width;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cell size comes from the area inside the padding, split into 7 columns and 7 rows.
        mCellWidth = (float) (w - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        mCellHeight = (float) (h - getPaddingTop() - getPaddingBottom()) / ROWS;
        // Text sizes follow the shorter cell edge.
        mWeekTitlePant.setTextSize(Math.min(mCellWidth, mCellHeight) * 0.35f);
        mDayPaint.setTextSize(Math.min(mCellWidth, mCellHeight) * 0.45f);
        // The rectangles are recomputed here because they depend on the cell size.
        layoutCells(firstDayOffset());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = left + mCellWidth * COLUMNS;
        float bottom = top + mCellHeight * ROWS;
        canvas.drawRect(left, top, right, bottom, mBackgroundColor);

        // Shift that puts the text's vertical centre on the given y; ascent is negative, so this
        // is half the glyph height added to the baseline.
        float dy = (-mWeekTitlePant.ascent() - mWeekTitlePant.descent()) / 2;
        for (int i = 0; i < COLUMNS; i++) {
            String s = weekTitle[i];
            float cx = left + (i + 0.5f) * mCellWidth;
            canvas.drawText(s, cx - mWeekTitlePant.measureText(s) / 2, top + mCellHeight / 2 + dy, mWeekTitlePant);
        }

        dy = (-mDayPaint.ascent() - mDayPaint.descent()) / 2;
        for (Cell cell : mCells) {
            Rect bound = cell.getBound();
            // Marked days are filled before the number is drawn, so the text stays on top.
            if (cell.getFlag()) {
                canvas.drawRect(bound, mFlagColor);
            }
            String s = String.valueOf(cell.getDayOfMonth());
            canvas.drawText(s, bound.exactCenterX() - mDayPaint.measureText(s) / 2, bound.exactCenterY() + dy, mDayPaint);
        }

        for (int col = 0; col <= COLUMNS; col++) {
            float x = left + col * mCellWidth;
            // Vertical lines start below the title row, which has no column lines.
            canvas.drawLine(x, top + mCellHeight, x, bottom, mLinePaint);
        }
        for (int row = 1; row <= ROWS; row++) {
            float y = top + row * mCellHeight;
            canvas.drawLine(left, y, right, y, mLinePaint);
        }

        // The outline is drawn last, on top of the grid lines.
        if (mTouchedCell != null) {
            canvas.drawRect(mTouchedCell.getBound(), mTouchedPaint);
        }
    }

    /**
     * Sets mTouchedCell to the day under the point (view coordinates), or null when the point is
     * on the titles, an empty slot or outside the grid.
     */
    void getCellAtPoint(int x, int y) {
        // Cleared first, so a miss removes the previous selection.
        mTouchedCell = null;
        for (Cell cell : mCells) {
            if (cell.hitTest(x, y)) {
                mTouchedCell = cell;
                break;
            }
        }
        invalidate();
    }

    /**
     * Moves the grid by one month (PREVIOUS_MOUNT or NEXT_MOUNT), drops the marks and the touched
     * day, and tells the listener.
     */
    void changeMonth(int direction) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        // Calendar.add also changes the year, e.g. one month back from January gives December of
        // the year before.
        c.add(Calendar.MONTH, direction);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        // The old month's marks no longer apply; the listener may set new ones through
        // setMonthData.
        mMonthData = 0;
        createCells();
        invalidate();
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChanged();
        }
    }

    public int getYear() {
        return mYear;
    }

    /** 1-based month. */
    public int getMonth() {
        return mMonth;
    }

    /**
     * Marks the days with recordings: bit i set means day i + 1. A value of 0 or less clears the
     * marks.
     */
    public void setMonthData(int days) {
        mMonthData = days;
        applyMonthData();
        invalidate();
    }

    public Cell getmTouchedCell() {
        return mTouchedCell;
    }

    public void setmTouchedCell(Cell mTouchedCell) {
        this.mTouchedCell = mTouchedCell;
        invalidate();
    }

    public void setMonthChangeListener(OnMonthChangeListener listener) {
        this.mMonthChangeListener = listener;
    }
}
