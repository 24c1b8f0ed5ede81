/*
 * ViewPager over pages of MultiViewLayout that setNoScroll can lock and that decides, for each
 * gesture, whether a swipe belongs to the pager or to the page. While unlocked and with pages
 * registered through initVideoPageView, it records the down position and, in full-screen mode,
 * intercepts only when the swipe goes past the first or last view. Exceptions from the base class
 * are swallowed and reported as unhandled.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

public class VideoViewPager extends ViewPager {
	private static final String TAG = VideoViewPager.class.getSimpleName();
	
	private float beforeX;
	private boolean isNoScroll = false;

	private List<MultiViewLayout> pageViews;

	public VideoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isNoScroll) {
			try {
				return super.onTouchEvent(ev);
			} catch (Exception e) {

			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isNoScroll) {
			// The bounds check keeps get from failing when the page list is shorter than the
			// pager's current index.
			if(pageViews != null && pageViews.size() > this.getCurrentItem()){
				MultiViewLayout multiViewLayout = pageViews.get(this.getCurrentItem());
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					beforeX = ev.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					float moveDirection = ev.getX() - beforeX;
					// in full-screen mode, let the pager take over only when swiping past the edge view
					if(multiViewLayout.isScaledToFull){
						// At view 0 a rightward move (positive delta, e.g. +30) goes to the pager
						// to turn the page, while a leftward move stays with the page.
						if(multiViewLayout.mNextView == 0){
							if(moveDirection < 0){
								return false;
							}
							if(moveDirection > 0){
								return true;
							}
						}
						else if(multiViewLayout.mNextView == 2){
							if(moveDirection > 0){
								return false;
							}
							if(moveDirection < 0){
								return true;
							}
						}
					}
					break;
				}
				// A page that is being touched, or a full-screen page showing its middle view,
				// keeps every event.
				if (multiViewLayout.isOnTouch == true || (multiViewLayout.isScaledToFull && multiViewLayout.mNextView == 1))
					return false;
			}
			
			// Exceptions from the base pager are caught, and the event then counts as not
			// intercepted.
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (Exception e) {

			}
		}
		return false;
	}

	public void initVideoPageView(List<MultiViewLayout> pageViews) {
		this.pageViews = pageViews;

	}
	
	public void setNoScroll(boolean isNoScroll) {
		this.isNoScroll = isNoScroll;
	}
}
