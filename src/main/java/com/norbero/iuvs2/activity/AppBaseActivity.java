package com.norbero.iuvs2.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.ProgressDialog;
import com.norbero.iuvs2.customwidget.SnackBar;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.util.CrashApplication;
import com.norbero.iuvs2.viewdata.AlarmInfo;

/**
 * Shared base for the app's pages. It sends the user back to the main page after a restore from
 * the background, keeps the alarm icon up to date, and shows alarm notifications.
 */
public class AppBaseActivity extends Activity{

	protected CrashApplication application;
	protected LocalBroadcastManager mLocalBroadcastManager;
	protected BroadcastReceiver mBroadcastReceiver;
	protected IntentFilter mIntentFilter;
	protected boolean isRegister = false;
	protected HeadLayout mHead;
	protected ProgressDialog waitDialog;

	private SnackBar mSnackBar;
	
	// Indicate whether the application is coming back from the background or not
	private boolean isResumeFromBackground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		application=(CrashApplication) getApplication();
		waitDialog = new ProgressDialog(this);
		waitDialog.setCancelable(true);
		
		// The flag is read before super.onCreate, so it is already set when onResume checks it.
		restoreSavedInstanceState(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 
	 * Return to the main page if the activity was restored after the application went to the background  
	 *  
	 */
	@Override
	protected void onResume() {
		// CLEAR_TOP brings an existing MainActivity to the front and removes the pages above it.
		// This only happens when the saved state was marked as coming from the background.
		if(isResumeFromBackground){
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
		if(mHead != null){
			mHead.refreshAlarmIcon();
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The receiver is removed on every pause, so subclasses have to register it again in
		// onResume through initBroadcastReceiver.
		unregisterReceiver();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	/**
	 * 
	 * Called to retrieve per-instance state from an activity before being killed so that the state 
	 * can be restored in onCreate(Bundle) or onRestoreInstanceState(Bundle) 
	 *  
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flag is saved only when the app is in the background, so an ordinary recreation,
		// such as a rotation, does not send the user back to the main page.
		if(AppUtil.isApplicationBroughtToBackground(this)
				|| AppUtil.isBackground(this)){
			isResumeFromBackground = true;
			outState.putBoolean("isResumeFromBackground", true);
		}
		super.onSaveInstanceState(outState);
	}

	
	protected void initBroadcastReceiver(){
		
		if(mLocalBroadcastManager == null){
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		}
		
		if(!isRegister) {
			// A screen with its own receiver (and actions) sets it, and the filter, first.
			if (mBroadcastReceiver == null) {
				mBroadcastReceiver = new LocalBroadcastReceiver();
			}
			if (mIntentFilter == null) {
				mIntentFilter = new IntentFilter();
			}
			mIntentFilter.addAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
			mIntentFilter.addAction("com.raysharp.intent.action.SHOW_ALARM_DIALOG");
			mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
			isRegister = true;
		}
	}
	
	protected void unregisterReceiver() {
		if(isRegister && mBroadcastReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			isRegister = false;
		}
	}
	
	/**
	 *  LocalBroadcastReceiver to receive REFRESH_ALARM_MSG and SHOW_ALARM_DIALOG intents for Notification
	 */
	class LocalBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals("com.raysharp.intent.action.REFRESH_ALARM_MSG")){
				if(mHead != null){
					mHead.refreshAlarmIcon();
				}
			}else if(action.equals("com.raysharp.intent.action.SHOW_ALARM_DIALOG")){
				showNotificationDialog(intent);
			}
		}
	}
	
	protected void showNotificationDialog(Intent intent){
		if(intent != null && intent.getExtras() != null){
			Bundle data = intent.getExtras();
			
			if(mSnackBar != null && mSnackBar.isShowing()){
				mSnackBar.dismiss();
			}
			
			// Any alarm bar already showing is dismissed first, so only one is on screen at a
			// time. The alarm details come from the "alarmInfo" extra.
			mSnackBar = new SnackBar(this, (AlarmInfo)data.getSerializable("alarmInfo"));
			mSnackBar.show();
		}
	}
	
	/**
	 * get value from bundle saved by system
	 * e.g.
	 * activity restored from background 
	 */
	private void restoreSavedInstanceState(Bundle savedInstanceState){
		if(savedInstanceState != null){
			isResumeFromBackground = savedInstanceState.getBoolean("isResumeFromBackground");
		}
	}
}
