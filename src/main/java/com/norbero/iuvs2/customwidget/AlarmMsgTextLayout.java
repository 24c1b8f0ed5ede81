package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container of the unread-alarm badge in the title bar and the main menu. Callers only show or
 * hide it.
 */
public class AlarmMsgTextLayout extends LinearLayout {

	public AlarmMsgTextLayout(Context context) {
		super(context);
	}

	public AlarmMsgTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
