/*
 * Builds its single child TextView in code, white on red and centred, and setCount shows or hides
 * the whole layout according to the count.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The unread-alarm badge in the title bar and the main menu: a count on a red ground.
 */
public class AlarmMsgTextLayout extends LinearLayout {

	private final TextView mCountText;

	public AlarmMsgTextLayout(Context context) {
		this(context, null);
	}

	public AlarmMsgTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCountText = new TextView(context);
		mCountText.setTextColor(Color.WHITE);
		mCountText.setBackgroundColor(Color.RED);
		mCountText.setGravity(Gravity.CENTER);
		// At least 20 dp wide, converted to pixels with the screen density (e.g. 60 px at density
		// 3), so a one-digit count still gets a box.
		mCountText.setMinWidth((int) (20 * context.getResources().getDisplayMetrics().density));
		addView(mCountText);
	}

	/** Shows the count, or hides the badge when it is 0. */
	public void setCount(int count) {
		mCountText.setText(String.valueOf(count));
		// GONE rather than INVISIBLE, so the hidden badge takes no room; negative counts hide it
		// too.
		setVisibility(count > 0 ? VISIBLE : GONE);
	}
}
