/*
 * Makes every four-argument startScroll use one stored duration instead of the platform default,
 * and exposes computeScrollOffset under another name.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.widget.Scroller;

/**
 * The page scroller of VideoViewerLayoutGroup: every scroll takes the duration last set with
 * setDuration (100 ms at first; 0 jumps at once).
 */
public class CustomScroller extends Scroller {

	private int mDuration = 100;

	private VideoViewerLayoutGroup.OnPageChangeListener mOnPageChangeListener;

	public CustomScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Any timing the platform would choose is ignored; mDuration is always passed to the
		// five-argument Scroller method.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * True while the scroll is running (and once more when it ends); getCurrX() then holds the
	 * new position.
	 */
	public boolean computeOffset() {
		return computeScrollOffset();
	}

	public void setDuration(int duration) {
		// Negative durations are clamped to 0, e.g. -50 becomes 0.
		mDuration = duration < 0 ? 0 : duration;
	}

	public void setOnPageChangeListener(VideoViewerLayoutGroup.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}
}
