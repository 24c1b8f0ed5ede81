/*
 * Holds one day cell of a month grid: the rectangle it was laid out in, its date, and a mutable
 * flag. hitTest maps a touch point back to the day.
 */
package com.norbero.iuvs2.calview;

import android.graphics.Rect;

/**
 * One day of the month grid: its rectangle, the date (month 1-based) and whether
 * the day has recordings.
 */
public class Cell {
    protected Rect mBound = null;
    private int mYear;
    private int mMonth;
    private int mDayOfMonth;
    /**
     * Starts false, and only setFlag changes it, so a new cell shows no recordings until it is
     * marked.
     */
    private boolean mFlag = false;

    public Cell(Rect bound, int year, int month, int dayOfMonth) {
        this.mBound = bound;
        this.mYear = year;
        this.mMonth = month;
        this.mDayOfMonth = dayOfMonth;
    }

    public boolean hitTest(int x, int y) {
        // Rect.contains leaves the right and bottom edges outside, so a touch on the border shared
        // by two cells belongs to the right or lower one.
        return mBound.contains(x, y);
    }

    public Rect getBound() {
        return mBound;
    }

    public int getYear() {
        return mYear;
    }

    /** 1-based month. */
    public int getMonth() {
        return mMonth;
    }

    public int getDayOfMonth() {
        return mDayOfMonth;
    }

    /** True when the day has recordings. */
    public boolean getFlag() {
        return mFlag;
    }

    public void setFlag(boolean flag) {
        this.mFlag = flag;
    }
}
