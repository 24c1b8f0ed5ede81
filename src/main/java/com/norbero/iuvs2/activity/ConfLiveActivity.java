/*
 * Lets the user view and edit the live preview settings of each channel on a logged-in device:
 * channel name, position, the covert flag and two time options. onCreate looks up the device named
 * in the launching intent, builds the spinners and then calls refreshView. refreshView loads the
 * data on a worker thread through SCDevice and posts the result to ProcessHandler, which fills the
 * controls through resetLive. Edits are written back into the loaded ConfLiveData list and OSD
 * object by saveCurrLiveData; saveLiveDatas then sends everything on a worker thread. mUiType
 * decides whether the time options are kept per channel or once in the shared OSD object.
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
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ConfLiveData;
import com.norbero.iuvs2.viewdata.ConfLiveOsdSetData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览设置 Activity
 */
public class ConfLiveActivity extends AppBaseActivity {

	private static final String	TAG	= ConfLiveActivity.class.getSimpleName();

	/**
	 * Read from the login response in initDevice and left at 0 when the device is not logged in.
	 * Value 3 keeps the time options in each ConfLiveData; any other value keeps them in
	 * mConfLiveOsdSetData.
	 */
	private int									mUiType									= 0;

	private Button							mLiveCopyBtn;
	private Button							mLiveRefreshBtn;
	private Button							mLiveSaveBtn;

	private Spinner							mLiveChannelSpinner;
	private Spinner							mLivePositionSpinner;
	private Spinner							mLiveCovertSpinner;
	private Spinner							mLiveShowTimeSpinner;
	private Spinner							mLiveRecordTimeSpinner;

	private TextView						mLiveNameTextView;

	/**
	 * Holds one label per channel, numbered from 1. For a 4-channel device it holds the label text
	 * followed by 1 to 4, and spinner index 0 to 3 doubles as the index into mConfLiveDatas.
	 */
	private List<String>				mChannelsList								= new ArrayList<String>();
	
	/**
	 * Holds the channel indices returned by the copy screen, which are sent back to it as the
	 * preselection next time. refreshView empties it.
	 */
	private ArrayList<Integer> mCopySelList;

	private EyeHomeDevice				mCurrEyeHomeDevice;
	private ConfLiveOsdSetData	mConfLiveOsdSetData;
	/**
	 * Filled on a worker thread by initConfLiveData and read on the UI thread once the handler
	 * message arrives.
	 */
	private ArrayList<ConfLiveData>				 		mConfLiveDatas;
	public SCDevice							mScDevice;
	private DevicesManager			mDevManager;

	/**
	 * handle UI message here
	 */
	private Handler mHandler;

	// ---------------------------------------Android
	// Lifecycle--------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_live);
		// initDevice must run before initView, because initView builds the channel list from
		// mCurrEyeHomeDevice. It also creates mHandler, which refreshView's worker needs.
		initDevice();
		initView();
		setHeadListener();
		refreshView();
	}

	private void initView() {
		mLiveChannelSpinner = (Spinner) findViewById(R.id.live_channel_spinner);
		mLivePositionSpinner = (Spinner) findViewById(R.id.live_position_spinner);
		mLiveCovertSpinner = (Spinner) findViewById(R.id.live_covert_spinner);
		mLiveShowTimeSpinner = (Spinner) findViewById(R.id.live_show_time_spinner);
		mLiveRecordTimeSpinner = (Spinner) findViewById(R.id.live_record_time_spinner);
		mLiveNameTextView = (TextView) findViewById(R.id.live_name_edittext);
		mLiveCopyBtn = (Button) findViewById(R.id.live_copy_channels_info);
		mLiveRefreshBtn = (Button) findViewById(R.id.live_ref_channels_info);
		mLiveSaveBtn = (Button) findViewById(R.id.live_save_channels_info);

		mChannelsList.clear();
		if ((mCurrEyeHomeDevice != null) && (mCurrEyeHomeDevice.getChannelNum() > 0)) {
			String temp = getString(R.string.conf_dev_channel_name_text);
			for (int i = 1; i <= mCurrEyeHomeDevice.getChannelNum(); i++) {
				mChannelsList.add(temp + i);
			}
		}
		
		// When the device is known, size equals the list size; otherwise both are 0 and the
		// channel spinner is empty.
		int size = 0;
		if (mCurrEyeHomeDevice != null) {
			size = mCurrEyeHomeDevice.getChannelNum();
		}
		
		ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_item,
				mChannelsList.toArray(new String[size]));
		channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveChannelSpinner.setAdapter(channelSpinnerAdapter);
		mLiveChannelSpinner.setSelection(0);
		// resetLive uses the spinner position directly as a list index, so mConfLiveDatas must
		// hold an entry for every listed channel.
		mLiveChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				resetLive(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		ArrayAdapter<String> positionSpinnerAdapter = new ArrayAdapter<String>(
				this,
				R.layout.custom_spinner_item,
				getResources().getStringArray(R.array.live_position_arr_sel));
		positionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLivePositionSpinner.setAdapter(positionSpinnerAdapter);
		mLivePositionSpinner.setSelection(0);

		// Index 0 of this spinner maps to a preview value of 1 and index 1 maps to 0; resetLive
		// and saveCurrLiveData both apply this inversion.
		ArrayAdapter<String> covertSpinnerAdapter = new ArrayAdapter<String>(
				this,
				R.layout.custom_spinner_item,
				getResources().getStringArray(R.array.conf_use_arr_sel));
		covertSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveCovertSpinner.setAdapter(covertSpinnerAdapter);
		mLiveCovertSpinner.setSelection(0);

		ArrayAdapter<String> showTimeSpinnerAdapter = new ArrayAdapter<String>(
				this,
				R.layout.custom_spinner_item,
				getResources().getStringArray(R.array.conf_use_arr_sel));
		showTimeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveShowTimeSpinner.setAdapter(showTimeSpinnerAdapter);
		mLiveShowTimeSpinner.setSelection(0);
		
		ArrayAdapter<String> recordTimeSpinnerAdapter = new ArrayAdapter<String>(
				this,
				R.layout.custom_spinner_item,
				getResources().getStringArray(R.array.conf_use_arr_sel));
		recordTimeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveRecordTimeSpinner.setAdapter(recordTimeSpinnerAdapter);
		mLiveRecordTimeSpinner.setSelection(0);

		mLiveCopyBtn.setOnClickListener(onClickListener);
		mLiveRefreshBtn.setOnClickListener(onClickListener);
		mLiveSaveBtn.setOnClickListener(onClickListener);
	}

	private void setHeadListener() {
		this.mHead = (HeadLayout) findViewById(R.id.conf_live_head);
		// 标题
		mHead.setTitle(R.string.undo, R.string.conf_menu_live, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Runs on a worker thread and returns 1 on success or 0 on failure; the handler receives this
	 * value as arg1. initLiveParameter must succeed before the two getters read data for the same
	 * dvrId. If mScDevice is null, nothing is loaded and 1 is still returned.
	 */
	private int initConfLiveData() {
		if (null != mScDevice) {
			int ret = mScDevice.initLiveParameter(mCurrEyeHomeDevice.getDvrId());
			if (ret < 0) {
				return 0;
			}
			int dvrId = mCurrEyeHomeDevice.getDvrId();
			mConfLiveOsdSetData = mScDevice.getConfLiveOsdSetData(dvrId);
			if (mConfLiveOsdSetData == null) {
				return 0;
			}
			mConfLiveDatas = mScDevice.getConfLiveDataList(dvrId);
			if (mConfLiveDatas == null) {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Does nothing until both data objects are loaded and the list is non-empty. For example, a
	 * channel with preview 0 selects covert index 1.
	 */
	private void resetLive(int channel) {
		if(mConfLiveOsdSetData != null && mConfLiveDatas != null && mConfLiveDatas.size() > 0) {
			ConfLiveData confLiveData = mConfLiveDatas.get(channel);
			mLiveNameTextView.setText(AppUtil.byteToUTF8Str(confLiveData.getChannelName()));
			mLivePositionSpinner.setSelection(confLiveData.getPosition());
			if (confLiveData.getPreview() == 0) {
				mLiveCovertSpinner.setSelection(1);
			} else {
				mLiveCovertSpinner.setSelection(0);
			}
			
			if(mUiType != 3) {
				mLiveShowTimeSpinner.setSelection(mConfLiveOsdSetData.getPreviewTimeSet());
				mLiveRecordTimeSpinner.setSelection(mConfLiveOsdSetData.getRecordTimeSet());
			} else {
				mLiveShowTimeSpinner.setSelection(confLiveData.getPreviewTimeSet());
				mLiveRecordTimeSpinner.setSelection(confLiveData.getRecordTimeSet());
			}
		}
		
	}

	/**
	 * Holds the activity only weakly, so a message that arrives after the activity is collected is
	 * dropped. It is created in initDevice on the UI thread, so handleMessage runs there and may
	 * touch views.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ConfLiveActivity> mWeakReference;

		public ProcessHandler(ConfLiveActivity confLiveActivity) {
			mWeakReference = new WeakReference<ConfLiveActivity>(confLiveActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfLiveActivity mConfLiveActivity = mWeakReference.get();
			if (null != mConfLiveActivity) {
				switch (msg.what) {
				// The channel selection goes back to 0 whatever the outcome, and the controls are
				// filled from any data still present. On a failed load that can be data from an
				// earlier load.
				case Intents.ACTION_GET_CONF_LIVE_DATA:
					mConfLiveActivity.waitDialog.dismiss();
					mConfLiveActivity.mLiveChannelSpinner.setSelection(0);
					if((mConfLiveActivity.mConfLiveDatas != null) && (mConfLiveActivity.mConfLiveDatas.size() > 0)) {
						mConfLiveActivity.resetLive(0);
					}
					if (msg.arg1 == 0) {
						Toast.makeText(mConfLiveActivity, R.string.get_live_data_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				case Intents.ACTION_SAVE_CONF_DATA:
					mConfLiveActivity.waitDialog.dismiss();
					// arg1 is the return value of setLiveParameter; only a positive value counts
					// as success.
					if (msg.arg1 > 0) {
						Toast.makeText(mConfLiveActivity, R.string.save_live_data_success,
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mConfLiveActivity, R.string.save_live_data_fail,
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the view id, because the three buttons share this single listener.
			if (v.getId() == R.id.live_copy_channels_info) {
				copySelLiveData();
			} else if (v.getId() == R.id.live_ref_channels_info) {
				refreshView();
			} else if (v.getId() == R.id.live_save_channels_info) {
				saveLiveDatas();
			} 
		}
	};
	// ---------------------------------------help
	// methid----------------------------------

	private void initDevice() {
		// Created first, since refreshView, which onCreate calls later, posts to this handler from
		// its worker thread.
		mHandler = new ProcessHandler(this);
		// 1、参数准备
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}

		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				String mCurrDeviceName = data.getString("devicename");
				if (mCurrDeviceName != null) {
					// If the "devicename" extra is missing, or the device is not found or not
					// logged in, each button action shows connect_fail instead of contacting the
					// device.
					mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
					if ((mCurrEyeHomeDevice != null) && mCurrEyeHomeDevice.isLogined()) {
						mUiType = mCurrEyeHomeDevice.getLoginRsp().getUiType();
					}
				}
			}
		}
	}
	
	/**
	 * Opens the copy screen with request code 10000, passing the channel count and the previous
	 * selection. onActivityResult accepts the result only when its result code is 10001.
	 */
	private void copySelLiveData() {
		if ((mCurrEyeHomeDevice != null) && mCurrEyeHomeDevice.isLogined() 
				&& (mCurrEyeHomeDevice.getChannelNum() > 0)) {
			Intent intent = new Intent(ConfLiveActivity.this, ConfCopyChannelActivity.class);
			intent.putExtra("sel_type", 0);
			intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
			intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
			startActivityForResult(intent, 10000);
		} else {
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void refreshView() {
		if ((mCurrEyeHomeDevice != null) && mCurrEyeHomeDevice.isLogined()) {
			// The wait dialog is dismissed by the handler when the ACTION_GET_CONF_LIVE_DATA
			// message arrives.
			waitDialog.show();
			new Thread() {
				@Override
				public void run() {
					int res = initConfLiveData();
					mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_GET_CONF_LIVE_DATA, res, 0));
				}
			}.start();
		} else {
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
		
		// The previous copy selection is cleared even when the device is not logged in.
		if((mCopySelList != null)&&(mCopySelList.size() > 0)) {
			mCopySelList.clear();
		}
	}
	
	/**
	 * Synchronized on the activity. The visible channel's edits are written into the data before
	 * the worker sends the whole list and the OSD object together.
	 */
	private synchronized void saveLiveDatas() {
		if ((mCurrEyeHomeDevice != null) && mCurrEyeHomeDevice.isLogined()) {
			if ((mConfLiveOsdSetData == null) || (mConfLiveDatas == null)) {
				Toast.makeText(this, R.string.save_live_data_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			saveCurrLiveData();
			waitDialog.show();
			
			new Thread() {

				@Override
				public void run() {
					int ret = mScDevice.setLiveParameter(mCurrEyeHomeDevice.getDvrId(), mConfLiveDatas, mConfLiveOsdSetData);
					mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_SAVE_CONF_DATA, ret, 0));
				}
			}.start();
		} else {
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Writes the controls into the currently selected channel's entry only. Other channels keep
	 * the values that were loaded or copied, and switching channels through resetLive replaces
	 * unsaved values on the controls.
	 */
	private void saveCurrLiveData() {
		if ((mConfLiveOsdSetData == null) || (mConfLiveDatas == null)) {
			return;
		}
		// Other UI types keep the time settings in the shared OSD data
		if(mUiType != 3) {
			mConfLiveOsdSetData.setPreviewTimeSet(mLiveShowTimeSpinner.getSelectedItemPosition());
			mConfLiveOsdSetData.setRecordTimeSet(mLiveRecordTimeSpinner.getSelectedItemPosition());
		}
		int position = mLiveChannelSpinner.getSelectedItemPosition();
		ConfLiveData confLiveData = mConfLiveDatas.get(position);
		// The name is trimmed and converted with String.getBytes(), which uses the platform
		// default charset.
		String channelName = mLiveNameTextView.getText().toString().trim();
		confLiveData.setChannelName(channelName.getBytes());
		confLiveData.setPosition(mLivePositionSpinner.getSelectedItemPosition());
		if (mLiveCovertSpinner.getSelectedItemPosition() == 0) {
			confLiveData.setPreview(1);
		} else {
			confLiveData.setPreview(0);
		}
		
		// For UI type 3, the time options are stored per channel instead of in the OSD object
		// above.
		if(mUiType == 3) {
			confLiveData.setPreviewTimeSet(mLiveShowTimeSpinner.getSelectedItemPosition());
			confLiveData.setRecordTimeSet(mLiveRecordTimeSpinner.getSelectedItemPosition());
		}
	}

	// ---------------------------------------System
	// method----------------------------------
	@Override
	protected void onResume() {
		// Registers the activity with the application on every resume; onDestroy removes it.
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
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
		// Saves the visible controls first, so the copy source includes edits not yet saved. This
		// runs for every result, including a cancel.
		saveCurrLiveData();
		if (resultCode == 10001) {
			mCopySelList = data.getIntegerArrayListExtra("sel_channels");
			// Copies the position, the covert flag and, for UI type 3, the time options from the
			// current channel to each selected channel; channel names are not copied. For example,
			// if channel 0 has position 2 and the selection is [1, 3], entries 1 and 3 both get
			// position 2.
			if ((mCopySelList != null) && (mCopySelList.size() > 0) && (mConfLiveDatas != null)) {
				int size = mCopySelList.size();
				int currPosition = mLiveChannelSpinner.getSelectedItemPosition();
				ConfLiveData currConfLiveData = mConfLiveDatas.get(currPosition);
				int position = 0;
				ConfLiveData confLiveData;
				for (int i = 0; i < size; i++) {
					position = mCopySelList.get(i);
					confLiveData = mConfLiveDatas.get(position);
					confLiveData.setPosition(currConfLiveData.getPosition());
					if (mLiveCovertSpinner.getSelectedItemPosition() == 0) {
						confLiveData.setPreview(1);
					} else {
						confLiveData.setPreview(0);
					}
					
					if(mUiType == 3) {
						confLiveData.setPreviewTimeSet(currConfLiveData.getPreviewTimeSet());
						confLiveData.setRecordTimeSet(currConfLiveData.getRecordTimeSet());
					}
				}
			}
		}
	}

	/**
	 * Called by the system when the device configuration changes while your
	 * activity is running.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
