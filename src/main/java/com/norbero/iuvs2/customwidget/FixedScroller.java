/*
 * Forces one 500 ms duration onto both startScroll overloads, so every animated scroll, such as a
 * page change, runs at the same speed whatever the caller asks for.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that runs every scroll for the same duration. Set into a ViewPager's mScroller field
 * so page changes take a fixed time.
 */
public class FixedScroller extends Scroller {

	private int mDuration = 500;

	public FixedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration the caller passes is ignored.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
