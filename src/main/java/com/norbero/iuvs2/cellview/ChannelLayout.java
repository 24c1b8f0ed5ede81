/*
 * Wraps a ChannelView in a horizontal scroller and tells taps from drags itself. A touch that
 * stays within the touch slop is mapped into the channel view's coordinates on release, then
 * passed to the view's cell hit test and refresh. The scroll view still gets every event, so
 * dragging scrolls as usual.
 */
package com.norbero.iuvs2.cellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling host of one ChannelView. A tap (a touch that does not scroll) toggles
 * the channel cell under the finger.
 */
public class ChannelLayout extends HorizontalScrollView {

	private ChannelView mMainView;

	private float mDownX;
	private float mDownY;
	private boolean mIsTap = false;
	private int mTouchSlop;

	public ChannelLayout(Context context) {
		this(context, null);
	}

	/**
	 * Inflated from XML: the grid has one row and no channels.
	 */
	public ChannelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 1, 0);
	}

	public ChannelLayout(Context context, int channelsType, int channelsNumber) {
		this(context, null, channelsType, channelsNumber);
	}

	/**
	 * Every public constructor ends here, and the touch slop is read once so that drag detection
	 * follows the platform setting.
	 */
	private ChannelLayout(Context context, AttributeSet attrs, int channelsType, int channelsNumber) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setHorizontalScrollBarEnabled(false);
		mMainView = new ChannelView(context, channelsType, channelsNumber);
		addView(mMainView);
	}

	public ChannelView getMainView() {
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
			// Moving past the slop on either axis ends the tap for the rest of this gesture;
			// moving back does not restore it.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mIsTap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsTap) {
				// Adds the scroll offset and subtracts the child's position to turn view
				// coordinates into ChannelView coordinates; e.g. x 50 with scrollX 300 and left 0
				// gives 350.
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
		// Returning true while a tap is pending keeps the up event coming even when the scroll
		// view would not take the touch.
		return super.onTouchEvent(ev) || mIsTap;
	}
}
