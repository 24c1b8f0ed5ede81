/*
 * Hosts a HalfHourView in a horizontal scroller that starts empty, so initMainView must be called
 * before the grid shows or reacts to touches. Touch handling tells a tap from a drag by the touch
 * slop. On release of a tap, it maps the point into the grid's coordinates and passes it to the
 * grid's hit test and refresh.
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
 * Horizontally scrolling host of one HalfHourView (48 half-hour columns). The view is created by
 * initMainView, because its row count depends on the device's alarm inputs. The title row shows
 * the start time of each column; a tap (a touch that does not scroll) toggles the cell under the
 * finger.
 */
public class HalfHourLayout extends HorizontalScrollView {

    /**
     * Null until initMainView runs, which is why the touch handler checks it.
     */
    private HalfHourView mMainView;

    private float mDownX;
    private float mDownY;
    private boolean mIsTap = false;
    private int mTouchSlop;

    public HalfHourLayout(Context context) {
        this(context, null);
    }

    public HalfHourLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Creates the grid: with no alarm inputs it has no alarm row. Replaces a grid created before.
     */
    public void initMainView(int alarmInNum) {
        // The old grid is removed first, because a HorizontalScrollView may hold only one child.
        if (mMainView != null) {
            removeView(mMainView);
        }
        mMainView = new HalfHourView(getContext(), null, alarmInNum);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < HalfHourView.HOURS_SIZE; i++) {
            // Column i starts at i/2 hours, plus 30 minutes when i is odd: i = 0 gives 0:00, i = 3
            // gives 1:30, and the last of 48 columns, i = 47, gives 23:30. Hours are not
            // zero-padded.
            titles.add((i / 2) + ":" + (i % 2 == 0 ? "00" : "30"));
        }
        mMainView.setWeekTitle(titles);
        addView(mMainView);
    }

    public HalfHourView getMainView() {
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
                // A tap before initMainView is ignored. Otherwise the point becomes grid
                // coordinates: screen x plus scrollX minus the grid's left edge, and the same for
                // y.
                if (mIsTap && mMainView != null) {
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
        // Returning true while a tap may still happen keeps later events of the gesture coming.
        return super.onTouchEvent(ev) || mIsTap;
    }
}
