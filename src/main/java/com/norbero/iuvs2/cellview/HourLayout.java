/*
 * Hosts an HourView in a horizontal scroller; the view is built and titled in the constructor, so
 * it is ready as soon as it is inflated. Touches go to the scroll view for dragging. A touch that
 * never leaves the touch slop is treated as a tap, mapped into the grid's coordinates and sent to
 * its cell hit test and refresh.
 */
package com.norbero.iuvs2.cellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling host of one HourView (24 hour columns, wider than the screen). The
 * title row shows the hours; a tap (a touch that does not scroll) toggles the cell under the
 * finger.
 */
public class HourLayout extends HorizontalScrollView {

    private HourView mMainView;

    private float mDownX;
    private float mDownY;
    private boolean mIsTap = false;
    private int mTouchSlop;

    public HourLayout(Context context) {
        this(context, null);
    }

    public HourLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHorizontalScrollBarEnabled(false);
        mMainView = new HourView(context);
        List<String> hours = new ArrayList<String>();
        for (int i = 0; i < HourView.HOURS_SIZE; i++) {
            // Titles are the bare hour numbers, 0 to HOURS_SIZE - 1, one per column.
            hours.add(String.valueOf(i));
        }
        mMainView.setWeekTitle(hours);
        addView(mMainView);
    }

    public HourView getMainView() {
        return mMainView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mIsTap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsTap) {
                    // Converts to grid coordinates by adding the scroll offset; e.g. with the
                    // grid's left at 0, a tap at x 40 after scrolling 200 px lands at 240 in the
                    // grid.
                    mMainView.getCellAtPoint((int) ev.getX() + getScrollX() - mMainView.getLeft(),
                            (int) ev.getY() + getScrollY() - mMainView.getTop());
                    mMainView.onTouchCellRefresh();
                }
                mIsTap = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsTap = false;
                break;
        }
        // Claims the gesture while a tap is pending, so the up event still arrives if the scroll
        // view declines it.
        return super.onTouchEvent(ev) || mIsTap;
    }
}
