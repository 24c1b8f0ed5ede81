/*
 * Builds the alarm bar once in the constructor and then only attaches or detaches it. show adds it
 * to the activity's content view at the bottom and schedules mHideTask. dismiss removes it and
 * cancels that task. Being attached to a parent is the sole showing state, so isShowing needs no
 * separate flag.
 */
package com.norbero.iuvs2.customwidget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.iuvs2.viewdata.AlarmInfo;

/**
 * The alarm bar: a strip along the bottom of the screen that shows one alarm (its type as the
 * title, its message below). It goes away by itself after a few seconds, or when tapped.
 */
public class SnackBar {

	/**
	 * Time in milliseconds before the bar hides itself.
	 */
	private static final long SHOW_TIME = 3000;

	private final Activity mActivity;
	private final LinearLayout mBarView;

	private final Runnable mHideTask = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public SnackBar(Activity activity, AlarmInfo alarmInfo) {
		mActivity = activity;
		float density = activity.getResources().getDisplayMetrics().density;
		// Padding of 12 dp in pixels; at density 2 this is 24 px.
		int pad = (int) (12 * density);

		mBarView = new LinearLayout(activity);
		mBarView.setOrientation(LinearLayout.VERTICAL);
		mBarView.setBackgroundColor(0xE0323232);
		mBarView.setPadding(pad, pad, pad, pad);
		// Makes the bar take touches on it, so they do not reach the content underneath.
		mBarView.setClickable(true);

		TextView titleView = new TextView(activity);
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextSize(16);
		TextView msgView = new TextView(activity);
		msgView.setTextColor(Color.LTGRAY);
		msgView.setTextSize(14);
		// A null alarm leaves both lines empty.
		if (alarmInfo != null) {
			titleView.setText(alarmInfo.getAlarmTypeMsg());
			msgView.setText(alarmInfo.getMsg());
		}
		mBarView.addView(titleView);
		mBarView.addView(msgView);

		mBarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show() {
		// An attached bar is not added again, since a view with a parent cannot be added a second
		// time.
		if (isShowing() || mActivity.isFinishing()) {
			return;
		}
		// The activity's content frame, so the bar is laid over the whole screen content.
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		content.addView(mBarView, params);
		// Posted on the bar itself, so dismiss can cancel it with removeCallbacks.
		mBarView.postDelayed(mHideTask, SHOW_TIME);
	}

	public void dismiss() {
		// Cancels the timer first so a tap before the timeout leaves no pending hide. On a bar
		// that is not attached, nothing else happens.
		mBarView.removeCallbacks(mHideTask);
		ViewGroup parent = (ViewGroup) mBarView.getParent();
		if (parent != null) {
			parent.removeView(mBarView);
		}
	}

	public boolean isShowing() {
		return mBarView.getParent() != null;
	}
}
