/*
 * Turns the user's drags of the time bar into selection changes, and keeps the scroll position
 * matched to the selection when the program moves the bar. dispatchTouchEvent marks the start and
 * end of a gesture with mTouching. onScrollChanged maps each user scroll through
 * TimeBarUtil.setSelectTimeByScroll and redraws the cursor layer, and onLayout scrolls back to
 * TimeBarUtil.getScrollOfSelectTime. mRefresh is shared by these paths: it lets one program scroll
 * pass through onScrollChanged without being read as a drag. Until init supplies the
 * collaborators, every path skips its work, because each one checks them for null.
 */
package com.norbero.iuvs2.timebar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.norbero.iuvs2.customwidget.Intents;

/**
 * Scroll view of the time bar. While the user drags it, the time under the cursor becomes the
 * selected time and the cursor layer is redrawn; the handler gets message 1002 when a drag starts
 * and Intents.GOBACK_PROGRESS (1001) when the finger is lifted. The bar does not fling, so it
 * stops where the finger leaves it. Scrolls announced with setRefresh(true) are not taken as the
 * user's. After each layout (e.g. a new bar width) the bar is put back at the selected time,
 * unless the user is touching it.
 */
public class TimeBarHorizontalScrollView extends HorizontalScrollView {

    /**
     * Sent once per gesture, on the first user scroll after a touch and not on ACTION_DOWN itself,
     * so a tap that never moves sends nothing.
     */
    private static final int MSG_DRAG_START = 1002;

    private ShowTimeProgressBar mShowTimeProgressBar;
    private Handler mHandler;
    private TimeBarUtil mTimeBarUtil;

    /**
     * Set by setRefresh or by onLayout and cleared by the next onScrollChanged, so it swallows
     * exactly one scroll callback.
     */
    private boolean mRefresh = false;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. Only scrolls inside this window
     * count as the user's, and onLayout leaves the position alone while it is set.
     */
    private boolean mTouching = false;
    /**
     * Becomes true at the first user scroll of the current touch and decides whether lifting the
     * finger sends GOBACK_PROGRESS.
     */
    private boolean mDragging = false;

    public TimeBarHorizontalScrollView(Context context) {
        this(context, null);
    }

    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called after construction; until then the view scrolls like a plain
     * HorizontalScrollView, with no selection updates and no messages.
     */
    public void init(ShowTimeProgressBar showTimeProgressBar, Handler handler, TimeBarUtil timeBarUtil) {
        this.mShowTimeProgressBar = showTimeProgressBar;
        this.mHandler = handler;
        this.mTimeBarUtil = timeBarUtil;
    }

    /** True: the next scroll is made by the program, not by the user. */
    public void setRefresh(boolean refresh) {
        this.mRefresh = refresh;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            // A new touch drops any pending program-scroll flag, so the user's first movement is
            // not swallowed as a refresh.
            mRefresh = false;
        }
        // The flags are set before this call and cleared after it, so any scroll the call causes
        // for the first or the last event still counts as the user's.
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            // A tap that never scrolled leaves mDragging false, so no message is sent on release.
            if (mDragging) {
                mDragging = false;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(Intents.GOBACK_PROGRESS);
                }
            }
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mRefresh) {
            mRefresh = false;
            return;
        }
        // A scroll outside a touch that was not flagged as a refresh is ignored and leaves the
        // selection unchanged.
        if (mTouching && mTimeBarUtil != null) {
            if (!mDragging) {
                mDragging = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_DRAG_START);
                }
            }
            // Example: at l = 900 px and 0.25 px per second, the selection becomes the first time
            // + 3600 s.
            mTimeBarUtil.setSelectTimeByScroll(l);
            if (mShowTimeProgressBar != null) {
                mShowTimeProgressBar.invalidate();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mTouching && mTimeBarUtil != null) {
            int x = mTimeBarUtil.getScrollOfSelectTime();
            if (x != getScrollX()) {
                // Marks the coming scrollTo as the program's, so onScrollChanged does not write
                // the selection back from the truncated pixel position.
                mRefresh = true;
                scrollTo(x, 0);
                // Cleared again in case scrollTo produced no callback, so the flag cannot outlive
                // this layout and eat the user's next scroll.
                mRefresh = false;
            }
        }
    }
}
