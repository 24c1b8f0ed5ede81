/*
 * ViewPager whose swiping can be switched off. While no-scroll is set, both touch paths report the
 * event as unhandled.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FullVideoViewPager extends ViewPager {
	private static final String TAG = FullVideoViewPager.class.getSimpleName();
	private boolean isNoScroll = false;

	public FullVideoViewPager(Context context) {
		super(context);
	}

	public FullVideoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// Returning false here leaves the gesture to other views instead of paging.
		if (!isNoScroll) {
			try {
				// An exception from the pager is swallowed, and the event counts as unhandled.
				return super.onTouchEvent(arg0);
			} catch (Exception e) {
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isNoScroll) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (Exception e) {
			}
		}
		return false;
	}

	public void setNoScroll(boolean noScroll) {
		this.isNoScroll = noScroll;
	}
}
