/*
 * Header bar with a back or home button, a title, an optional right-hand text or icon, and an
 * alarm badge. It inflates its own layout and keeps public references to the child views. The int
 * setTitle picks the left icon from a string resource id and remembers that id. refreshAlarmIcon
 * updates the badge only while the remembered id is the home string.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.service.NotificationService;

public class HeadLayout extends RelativeLayout {
	public TextView title_tv;
	public LinearLayout undo_layout;
	public LinearLayout next_layout;
	public ImageView undo_iv;
	public ImageView next_iv;
	public TextView next_tv;
	public ProgressBar progress;
	public AlarmMsgTextLayout mAlarmMsgTextLayout;
	
	/**
	 * Last left-button id passed to the int setTitle; refreshAlarmIcon reads it.
	 */
	private int currUndoRes;

	public HeadLayout(Context context) {
		this(context, null);
	}

	public HeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this view makes the inflated views its children, which is why the lookups
		// below find them.
		LayoutInflater.from(context).inflate(R.layout.layout_head_title, this, true);

		undo_layout = (LinearLayout) this.findViewById(R.id.undo_layout);
		next_layout = (LinearLayout) this.findViewById(R.id.next_layout);
		next_tv = (TextView) this.findViewById(R.id.next_text);
		title_tv = (TextView) this.findViewById(R.id.title);
		undo_iv = (ImageView) this.findViewById(R.id.undo);
		next_iv = (ImageView) this.findViewById(R.id.next_icon);
		progress = (ProgressBar) this.findViewById(R.id.load_progress);
		mAlarmMsgTextLayout = (AlarmMsgTextLayout) this.findViewById(R.id.alarm_msg_count_layout);
	}

	public void setTitle(int undoresId, int textresId, int nextresId,
			int nextIconId) {

		currUndoRes = undoresId;
		// Zero hides the back button and the badge. The undo string shows a back arrow, and the
		// home string shows a home icon plus the badge. Any other non-zero id leaves the icon and
		// badge as they were.
		if (undoresId == 0) {
			undo_layout.setVisibility(View.GONE);
			mAlarmMsgTextLayout.setVisibility(View.GONE);
		} else if (undoresId == R.string.undo) {
			undo_iv.setImageResource(R.drawable.head_back_1);
			mAlarmMsgTextLayout.setVisibility(View.GONE);
		} else if (undoresId == R.string.home) {
			undo_iv.setImageResource(R.drawable.home);
			refreshAlarmIcon();
		}

		// The right side is hidden only when both ids are zero. When both are non-zero, the text
		// wins and the icon is hidden.
		if (nextresId == 0 && nextIconId == 0) {
			next_layout.setVisibility(View.GONE);
		} else {
			next_layout.setVisibility(View.VISIBLE);
			if (nextresId != 0) {
				next_tv.setVisibility(View.VISIBLE);
				next_tv.setText(nextresId);
				next_iv.setVisibility(View.GONE);
			} else {
				next_tv.setVisibility(View.GONE);
				next_iv.setVisibility(View.VISIBLE);
				next_iv.setImageResource(nextIconId);
			}
		}
		title_tv.setText(textresId);
	}

	public void setTitle(String undoresStr, String textresId, String nextresStr) {


		// This variant only hides the left and right areas. It never makes them visible again and
		// never changes the left icon.
		if (undoresStr == null || undoresStr.equals("")) {
			undo_layout.setVisibility(View.GONE);
		}

		if (nextresStr == null || nextresStr.equals("")) {
			next_layout.setVisibility(View.GONE);
		} else {
			next_tv.setText(nextresStr);
		}
		title_tv.setText(textresId);
	}

	public void setTitle(String text) {
		title_tv.setText(text);
	}
	
	/**
	 * Acts only while the home variant is set, and then shows the number of unseen alarms (the
	 * badge is hidden when there are none).
	 */
	public void refreshAlarmIcon() {
		if(currUndoRes == R.string.home) {
			mAlarmMsgTextLayout.setCount(NotificationService.getAlarmListNotSel());
		}
	}
}
