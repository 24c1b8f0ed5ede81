/*
 * Shows a small popup of five layout buttons and reports the chosen window count to a
 * caller-supplied Handler as a message with what 101 and arg1 set to 4, 6, 8, 9 or 16. The
 * constructor inflates the layout and wires the buttons before wrapping the view in a PopupWindow
 * that takes no focus and ignores outside touches. Each showWindow call positions the popup and
 * starts a background timer that dismisses it three seconds later on the UI thread. dismiss and
 * isShowing let callers close it early or check it.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norbero.iuvs2.R;

public class ModePopupWindow {

	private static String TAG = ModePopupWindow.class.getSimpleName();
	
	private final Context mContext;
	private View view;
	private PopupWindow popupWindow;
	
	private Handler mHandler;
	
	private int leftMargin;
	private int topMargin;
	
	private LinearLayout mViewModeLayout;
	private ImageButton mShowFourWindowsBtn;
	private ImageButton mShowSixWindowsBtn;
	private ImageButton mShowEightWindowsBtn;
	private ImageButton mShowNineWindowsBtn;
	private ImageButton mShowSixteenWindowsBtn;
	
	/**
	 * One listener is shared by all five buttons and tells them apart by view id; with no handler
	 * set, clicks do nothing.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mHandler!=null){
				Message msg = mHandler.obtainMessage();
				// arg1 carries the number of windows to show
				msg.what = 101;
				if(v.getId() == R.id.show_four_windows){
					msg.arg1 = 4;
				}else if(v.getId() == R.id.show_six_windows){
					msg.arg1 = 6;
				}else if(v.getId() == R.id.show_eight_windows){
					msg.arg1 = 8;
				}else if(v.getId() == R.id.show_nine_windows){
					msg.arg1 = 9;
				}else if(v.getId() == R.id.show_sixteen_windows){
					msg.arg1 = 16;
				}
				mHandler.sendMessage(msg);
			}
		}
	};
	
	public ModePopupWindow(Context context,Handler handler) {
		this.mContext = context;
		mHandler = handler;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_mode, null);
		// Must run after the inflate above, because initViews looks up the buttons inside view.
		initViews();
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void showWindow(View parent, int type) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED gives the layout's natural size before it is shown, which the
		// offsets below need.
		mViewModeLayout.measure(w, h);
		// Centres the popup over the parent: a parent 400 wide and a layout 300 wide give a left
		// offset of 50.
		leftMargin = (parent.getMeasuredWidth() - mViewModeLayout.getMeasuredWidth())/2;
		// The negative offset lifts the popup from below the parent to above it: a parent 80 tall
		// and a layout 60 tall give -140, so the popup's bottom meets the parent's top.
		topMargin = -1 * (parent.getMeasuredHeight() + mViewModeLayout.getMeasuredHeight());
		if (type == 0)
			popupWindow.showAsDropDown(parent, leftMargin, topMargin);
		else{
			int[] location = new int[2];  
	        parent.getLocationOnScreen(location); 
	        // Any non-zero type ignores the computed margins and places the popup at the parent's
	        // screen position, shifted left by the parent's width.
	        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - parent.getWidth(), location[1]);  
		}
		// Every call starts its own timer, so each show is dismissed three seconds after that
		// call.
		new TimeAsynTask().execute();
	}
	
	/**
	 * Sleeps off the UI thread, then dismisses in onPostExecute on the UI thread; an interrupted
	 * sleep just ends early and still dismisses.
	 */
	private class TimeAsynTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			popupWindow.dismiss();
		}
		
	}

	private void initViews() {
		mViewModeLayout = (LinearLayout)view.findViewById(R.id.view_mode_layout);
		
		mShowFourWindowsBtn = (ImageButton) view.findViewById(R.id.show_four_windows);
		mShowFourWindowsBtn.setOnClickListener(onClickListener);
		
		mShowSixWindowsBtn = (ImageButton) view.findViewById(R.id.show_six_windows);
		mShowSixWindowsBtn.setOnClickListener(onClickListener);
		
		mShowEightWindowsBtn = (ImageButton) view.findViewById(R.id.show_eight_windows);
		mShowEightWindowsBtn.setOnClickListener(onClickListener);
		
		mShowNineWindowsBtn = (ImageButton) view.findViewById(R.id.show_nine_windows);
		mShowNineWindowsBtn.setOnClickListener(onClickListener);
		
		mShowSixteenWindowsBtn = (ImageButton) view.findViewById(R.id.show_sixteen_windows);
		mShowSixteenWindowsBtn.setOnClickListener(onClickListener);
		
	}

	public void dismiss() {
		// Guarded so closing an already hidden popup does nothing.
		if (popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	public boolean isShowing() {
		if(popupWindow!=null)
			return popupWindow.isShowing();
		return false;
	}

}
