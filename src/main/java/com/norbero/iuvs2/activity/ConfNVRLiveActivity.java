/*
 * Shows and edits the per-channel live-view settings of one recorder: channel name, show-name and
 * show-time flags, date format, time format and flicker control. The device comes from the
 * "devicename" intent extra and is looked up in DevicesManager. Worker threads load and save the
 * data through SCDevice and post results to ProcessHandler, which updates the form on the main
 * thread. mConfNVRLiveDatas holds one entry per channel and is shared by the channel spinner, save
 * and copy. Picking a channel fills the form from its entry, and saving writes the form back into
 * the selected entry before the whole list is sent.
 */
package com.norbero.iuvs2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.BottomLineEditText;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ConfLiveOsdSetData;
import com.norbero.iuvs2.viewdata.ConfNVRLiveData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfNVRLiveActivity extends AppBaseActivity{

	private static final String TAG = ConfNVRLiveActivity.class.getSimpleName();
	
	private DevicesManager mDevManager;
	private EyeHomeDevice mCurrEyeHomeDevice;
	
	private Handler mHandler;
	/**
	 * Spinner labels, one per channel. initView rebuilds them from the device's channel count.
	 */
	private List<String> mChannelsList = new ArrayList<String>();
	/**
	 * Stays 0 unless initDevice finds a login response. When it is 1, each channel pick must pass
	 * DevicesManager.checkStatusRight.
	 */
	private int mDevType = 0;
	/**
	 * Last channel position the spinner accepted. A refused pick snaps back to it.
	 */
	private int mCurrChannelPos = 0;
	
	private Spinner mLiveChannelSpinner;
	private Spinner mLiveShowNameSpinner;
	private Spinner mLiveShowTimeSpinner;
	private Spinner mLiveDateFormatSpinner;
	private Spinner mLiveTimeFormatSpinner;
	private Spinner mLiveFlickerControlSpinner;
	private BottomLineEditText mLiveNameTextView;
	private Button mLiveCopyBtn;
	private Button mLiveRefreshBtn;
	private Button mLiveSaveBtn;
	
	/**
	 * Indexed by channel spinner position. It is null until a load returns a list.
	 */
	private ArrayList<ConfNVRLiveData> mConfNVRLiveDatas;
	private ConfLiveOsdSetData mConfLiveOsdSetData;
	/**
	 * Channel positions chosen in the copy picker. They are sent back to the picker as its
	 * preselection and cleared on every refresh.
	 */
	private ArrayList<Integer> mCopySelList;
	
	public SCDevice mScDevice;
	
	
	/**
	 * One listener serves the copy, refresh and save buttons by switching on the view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.live_copy_channels_info)
			{
				copySelLiveData();
			}else if(v.getId() == R.id.live_ref_channels_info)
			{
				refreshView();
			}else if(v.getId() == R.id.live_save_channels_info){
				saveLiveDatas();
			}
		}
	};
	
	/**
	 * initDevice must run first. initView reads mCurrEyeHomeDevice for the channel labels, and
	 * refreshView posts to the mHandler that initDevice creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_nvr_live);
		initDevice();
		initView();
		setHeadListener();
		refreshView();
	}
	
	private void initView() {
		mLiveChannelSpinner = (Spinner) findViewById(R.id.live_channel_spinner);
		mLiveShowNameSpinner = (Spinner) findViewById(R.id.live_show_name_spinner);
		mLiveShowTimeSpinner = (Spinner) findViewById(R.id.live_show_time_spinner);
		mLiveDateFormatSpinner = (Spinner) findViewById(R.id.live_date_format_spinner);
		mLiveTimeFormatSpinner = (Spinner) findViewById(R.id.live_time_format_spinner);
		mLiveFlickerControlSpinner = (Spinner) findViewById(R.id.live_flicker_ctrl_spinner);
		mLiveNameTextView = (BottomLineEditText) findViewById(R.id.live_name_edittext);
		mLiveCopyBtn = (Button) findViewById(R.id.live_copy_channels_info);
		mLiveRefreshBtn = (Button) findViewById(R.id.live_ref_channels_info);
		mLiveSaveBtn = (Button) findViewById(R.id.live_save_channels_info);
		
		// With a channel count of 4, the list holds the channel text plus 1 through 4, so position
		// p is channel p+1.
		mChannelsList.clear();
		if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0)
		{
			String temp = this.getString(R.string.conf_dev_channel_name_text);
			for(int i=1;i<=mCurrEyeHomeDevice.getChannelNum();i++){
				mChannelsList.add(temp+i);
			}
		}
		
		// If no device was found, size stays 0 and the list is empty, so the channel spinner has
		// no items.
		int size = 0;
		if(mCurrEyeHomeDevice != null)
			size = mCurrEyeHomeDevice.getChannelNum();
		ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_item, mChannelsList.toArray(new String[size]));	
		channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveChannelSpinner.setAdapter(channelSpinnerAdapter);
		mLiveChannelSpinner.setSelection(0);
		mLiveChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For type 1, a channel that fails checkStatusRight with 3 gets a toast and the
				// old selection back, and mCurrChannelPos is left unchanged. If mDevManager is
				// null, the form is not refilled but the position is still recorded.
				if(mDevType == 1)
				{
					if(mDevManager != null)
					{
						if(!mDevManager.checkStatusRight(mCurrEyeHomeDevice.getDvrId(), position, 3))
						{
							Toast.makeText(ConfNVRLiveActivity.this, R.string.channel_not_support_feature, Toast.LENGTH_SHORT).show();
							mLiveChannelSpinner.setSelection(mCurrChannelPos);
							return;
						}else{
							resetLive(position);
						}
					}
				}else{
					resetLive(position);
				}
				mCurrChannelPos = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// The spinner position is stored as the flag value in resetLive and saveCurrLiveData, so
		// item order in these arrays must match the values the device uses.
		ArrayAdapter<String> showNameSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));	
		showNameSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveShowNameSpinner.setAdapter(showNameSpinnerAdapter);
		
		ArrayAdapter<String> showTimeSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));	
		showTimeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveShowTimeSpinner.setAdapter(showTimeSpinnerAdapter);
		mLiveShowTimeSpinner.setSelection(0);
		
		ArrayAdapter<String> dateFormatSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.live_date_format_arr_sel));	
		dateFormatSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveDateFormatSpinner.setAdapter(dateFormatSpinnerAdapter);
		
		ArrayAdapter<String> timeFormatSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.live_time_format_arr_sel));	
		timeFormatSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveTimeFormatSpinner.setAdapter(timeFormatSpinnerAdapter);
		
		ArrayAdapter<String> flickerControlSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.live_flicker_ctrl_arr_sel));	
		flickerControlSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveFlickerControlSpinner.setAdapter(flickerControlSpinnerAdapter);
		
		mLiveCopyBtn.setOnClickListener(onClickListener);
		mLiveRefreshBtn.setOnClickListener(onClickListener);
		mLiveSaveBtn.setOnClickListener(onClickListener);
	}
	
	private void setHeadListener(){
		mHead = (HeadLayout) findViewById(R.id.conf_live_head);
		mHead.setTitle(R.string.undo, R.string.conf_menu_live, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Runs on a worker thread. It returns 0 if the device init result is negative or either fetch
	 * gives null, and 1 otherwise, including when mScDevice is null and nothing is loaded. Callers
	 * reach it only after refreshView has checked that the device exists and is logged in.
	 */
	private int initConfLiveData()
	{
		if(mScDevice != null)
		{
			int ret = mScDevice.initNVRLiveParameter(mCurrEyeHomeDevice.getDvrId());
			if(ret < 0)
				return 0;
			int dvrId = mCurrEyeHomeDevice.getDvrId();
			mConfLiveOsdSetData = mScDevice.getNVRConfLiveOsdSetData(dvrId);
			if(mConfLiveOsdSetData == null)
				return 0;
			// Asked for exactly the device's channel count, so list positions line up with the
			// channel spinner.
			mConfNVRLiveDatas = mScDevice.getNVRConfLiveDataList(dvrId, mCurrEyeHomeDevice.getChannelNum());
			if(mConfNVRLiveDatas == null)
				return 0;
		}
		return 1;
	}
	
	/**
	 * Copies the stored entry for the given spinner position into the form widgets. It does
	 * nothing until both the OSD data and a non-empty list are loaded. Edits not yet written by
	 * saveCurrLiveData are overwritten here.
	 */
	private void resetLive(int channel){
		if(mConfLiveOsdSetData != null && mConfNVRLiveDatas != null && mConfNVRLiveDatas.size() > 0)
		{
			ConfNVRLiveData confLiveData = mConfNVRLiveDatas.get(channel);
			// The name is held as bytes. saveCurrLiveData writes it back with getBytes(), which
			// uses the platform default charset, UTF-8 on Android.
			mLiveNameTextView.setText(AppUtil.byteToUTF8Str(confLiveData.getChnName()));
			mLiveShowNameSpinner.setSelection(confLiveData.getShowChnNameFlag());
			mLiveShowTimeSpinner.setSelection(confLiveData.getShowDateTimeFlag());
			mLiveDateFormatSpinner.setSelection(confLiveData.getDateMode());
			mLiveTimeFormatSpinner.setSelection(confLiveData.getTimeMode());
			mLiveFlickerControlSpinner.setSelection(confLiveData.getFlickerCtrl());
		}
	}
	
	private void initDevice() {
		// The handler is built on the thread running onCreate, the main thread, so worker threads
		// can post results to it safely.
		mHandler = new ProcessHandler(this);
		if(mDevManager == null)
			mDevManager = DevicesManager.getInstance(this);
		if(mScDevice == null)
			mScDevice = SCDevice.getInstance();
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				String mCurrDeviceName = data.getString("devicename");
				if(mCurrDeviceName != null)
				{
					mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
					// Without a login response, mDevType stays 0 and channel picks are not
					// checked.
					if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null){
						mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
					}
				}
			}
		}
	}
	
	/**
	 * Opens the channel picker with request code 10000. onActivityResult treats result code 10001
	 * as a picker selection to apply.
	 */
	private void copySelLiveData(){
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()
				&& mCurrEyeHomeDevice.getChannelNum() > 0) {
			Intent intent = new Intent(this, ConfCopyChannelActivity.class);
			intent.putExtra("sel_type", 0);
			intent.putExtra("channel_num",
					this.mCurrEyeHomeDevice.getChannelNum());
			intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
			startActivityForResult(intent, 10000);
		} else {
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Shows the wait dialog and loads on a new thread. The result code travels in arg1 of
	 * ACTION_GET_CONF_LIVE_DATA, and the handler dismisses the dialog. The copy selection is
	 * cleared even when the device is offline and nothing loads.
	 */
	private void refreshView(){
		if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()){
			
			waitDialog.show();
			new Thread()
			{
				@Override
				public void run() {
					int res = initConfLiveData();
					mHandler.sendMessage(mHandler.obtainMessage(
							Intents.ACTION_GET_CONF_LIVE_DATA, res, 0));
				}
			}.start();
		}else
		{
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
		if(mCopySelList != null && mCopySelList.size() > 0)
			mCopySelList.clear();
	}
	
	/**
	 * The form is first written into the selected channel's entry, then the whole list and the OSD
	 * data are sent on a worker thread. Changes made on other channels reach the device only
	 * through the copy step, because switching channels does not write the form back.
	 */
	private synchronized void saveLiveDatas(){
		if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()){
			if(mConfNVRLiveDatas == null || mConfNVRLiveDatas.size() == 0){
				Toast.makeText(this, R.string.save_live_data_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			saveCurrLiveData();
			waitDialog.show();
			new Thread()
			{
				@Override
				public void run() {
					int ret = mScDevice.setNVRLiveParameter(mCurrEyeHomeDevice.getDvrId(), mConfNVRLiveDatas, mConfLiveOsdSetData);
					mHandler.sendMessage(mHandler.obtainMessage(
							Intents.ACTION_SAVE_CONF_DATA, ret, 0));
				}
			}.start();
		}else{
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void saveCurrLiveData(){
		// The spinner position indexes the data list directly, the same mapping resetLive uses.
		int postion = mLiveChannelSpinner.getSelectedItemPosition();
		ConfNVRLiveData confLiveData = mConfNVRLiveDatas.get(postion);
		// Surrounding spaces are trimmed before the name is stored as bytes.
		confLiveData.setChnName(mLiveNameTextView.getText().toString().trim().getBytes());
		confLiveData.setShowChnNameFlag(mLiveShowNameSpinner.getSelectedItemPosition());
		confLiveData.setShowDateTimeFlag(mLiveShowTimeSpinner.getSelectedItemPosition());
		confLiveData.setDateMode(mLiveDateFormatSpinner.getSelectedItemPosition());
		confLiveData.setTimeMode(mLiveTimeFormatSpinner.getSelectedItemPosition());
		confLiveData.setFlickerCtrl(mLiveFlickerControlSpinner.getSelectedItemPosition());
	}
	
	@Override
	protected void onResume() {
		// Each resume registers the activity with the application and sets up the base class's
		// broadcast receiver. onDestroy removes the registration.
		this.application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		this.application.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The form is flushed into the current channel first, so the copy below spreads what the
		// user typed, not the last loaded values. Nothing is done if no channel data was loaded.
		if(mConfNVRLiveDatas == null || mConfNVRLiveDatas.size() == 0)
			return;
		saveCurrLiveData();
		// Only resultCode is tested, not requestCode. Any result with code 10001 is read as a
		// picker selection.
		if(resultCode == 10001){
			mCopySelList = data.getIntegerArrayListExtra("sel_channels");
			if(mCopySelList!=null && mCopySelList.size()>0){
				int size = mCopySelList.size();
				int currPosition = mLiveChannelSpinner.getSelectedItemPosition();
				ConfNVRLiveData currConfLiveData = mConfNVRLiveDatas.get(currPosition);
				// Example: with channel 2 selected and a picked list of [0, 3], entries 0 and 3
				// take channel 2's name, date-time flag, date and time modes and flicker setting.
				// The show-name flag is not among the copied fields, so each target keeps its own.
				// A picked position outside the list size would throw.
				for(int i=0;i<size;i++){
					int position = mCopySelList.get(i);
					ConfNVRLiveData confLiveData = mConfNVRLiveDatas.get(position);
					confLiveData.setChnName(currConfLiveData.getChnName());
					confLiveData.setShowDateTimeFlag(currConfLiveData.getShowDateTimeFlag());
					confLiveData.setDateMode(currConfLiveData.getDateMode());
					confLiveData.setTimeMode(currConfLiveData.getTimeMode());
					confLiveData.setFlickerCtrl(currConfLiveData.getFlickerCtrl());
				}
			}
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Static, with only a weak reference to the activity, so messages still queued from worker
	 * threads do not keep a finished activity alive. Messages that arrive after the activity is
	 * collected are ignored.
	 */
	static class ProcessHandler extends Handler{
		
		WeakReference<ConfNVRLiveActivity> mWeakReference;
		
		public ProcessHandler(ConfNVRLiveActivity confNVRLiveActivity) {
			mWeakReference = new WeakReference<ConfNVRLiveActivity>(confNVRLiveActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ConfNVRLiveActivity mConfNVRLiveActivity = mWeakReference.get();
			if(mConfNVRLiveActivity != null){
				switch (msg.what) {
				case Intents.ACTION_GET_CONF_LIVE_DATA:
					// Runs on every load result, success or not, so the form is filled from
					// channel 0. setSelection(0) fires onItemSelected only if the selection
					// changes, and the first one came before the data, so the form is filled here.
					mConfNVRLiveActivity.waitDialog.dismiss();
					mConfNVRLiveActivity.mLiveChannelSpinner.setSelection(0);
					mConfNVRLiveActivity.resetLive(0);
					if(msg.arg1 == 0)
					{
						Toast.makeText(mConfNVRLiveActivity, R.string.get_live_data_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				// arg1 carries the return value of setNVRLiveParameter. Any value above 0 counts
				// as success, and zero or a negative value shows the failure toast.
				case Intents.ACTION_SAVE_CONF_DATA:
					mConfNVRLiveActivity.waitDialog.dismiss();
					if(msg.arg1 > 0)
						Toast.makeText(mConfNVRLiveActivity, R.string.save_live_data_success, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(mConfNVRLiveActivity, R.string.save_live_data_fail, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}
}
