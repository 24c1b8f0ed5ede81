/*
 * Stacks a row of month arrows above a CalendarView and turns raw touches on the grid into day
 * taps. The arrow buttons call changeMonth on the grid. A touch counts as a tap only if it never
 * moves more than the touch slop away from where it went down. When a tap is released, the grid
 * first picks the cell under the finger and the listener is told afterwards, so it can read the
 * pick through getMainView().getmTouchedCell(), which is null on a miss.
 */
package com.norbero.iuvs2.calview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Host of the month grid: a row with previous/next month buttons over a CalendarView. A tap on
 * the grid (a touch that does not move) selects the day under the finger and reports it to the
 * OnDayClickListener.
 */
public class CalendarLayout extends LinearLayout {

    /**
     * Called after every tap on the grid, whether or not the tap hit a day.
     */
    public interface OnDayClickListener {
        void onDayClick();
    }

    private CalendarView mMainView;
    private OnDayClickListener mDayClickListener;

    private float mDownX;
    private float mDownY;
    /**
     * True from ACTION_DOWN until the finger moves past mTouchSlop or the gesture ends.
     */
    private boolean mIsTap = false;
    /**
     * The system's distance in pixels that a finger may drift and still count as a tap.
     */
    private int mTouchSlop;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LinearLayout arrows = new LinearLayout(context);
        arrows.setOrientation(HORIZONTAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setContentDescription("previous month");
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainView.changeMonth(CalendarView.PREVIOUS_MOUNT);
            }
        });
        Button next = new Button(context);
        next.setText(">");
        next.setContentDescription("next month");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainView.changeMonth(CalendarView.NEXT_MOUNT);
            }
        });
        arrows.addView(previous, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A zero-width spacer with weight 1 pushes the next button to the right edge.
        arrows.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        arrows.addView(next, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(arrows, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMainView = new CalendarView(context);
        mMainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return onGridTouch(ev);
            }
        });
        // Height 0 with weight 1 gives the grid all the height left under the arrow row.
        addView(mMainView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private boolean onGridTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each axis is tested against the slop on its own; once cleared, the flag stays
                // false until the next down.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mIsTap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsTap) {
                    mIsTap = false;
                    // The coordinates are relative to the grid, because the listener is attached
                    // to mMainView.
                    mMainView.getCellAtPoint((int) ev.getX(), (int) ev.getY());
                    if (mDayClickListener != null) {
                        mDayClickListener.onDayClick();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsTap = false;
                break;
        }
        // Always consumes the event, so the grid keeps getting MOVE and UP after DOWN.
        return true;
    }

    public CalendarView getMainView() {
        return mMainView;
    }

    public void setDayClickListener(OnDayClickListener listener) {
        this.mDayClickListener = listener;
    }
}
