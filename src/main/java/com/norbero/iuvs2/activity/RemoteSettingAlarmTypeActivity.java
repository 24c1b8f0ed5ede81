/*
 * Shows and edits the per-channel IO alarm type of the remote device named by the "devicename"
 * extra. onCreate resolves the device, fills a channel spinner with labels from IO-1 upward and an
 * alarm-type spinner, then starts a refresh. Refresh and save each run their SCDevice call on a
 * worker thread and post the result to ProcessHandler as message 1102 or 1111, with the result in
 * arg1, so toasts and spinner updates happen on the UI thread. Both paths share the fetched list
 * mIoAlarmTypeSettingDatas, which is indexed by channel spinner position.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.IoAlarmTypeSettingData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RemoteSettingAlarmTypeActivity extends AppBaseActivity {
	private static final String TAG                   = RemoteSettingAlarmTypeActivity.class.getSimpleName();
	private DevicesManager mDevManager;
	public  SCDevice mScDevice;

	/**
	 * Labels for the channel spinner, rebuilt in initView; position i maps to entry i of
	 * mIoAlarmTypeSettingDatas.
	 */
	private List<String>  		   mChannelsList = new ArrayList<String>();
	/**
	 * Filled by initIoAlarmTypeData on a worker thread; while it is null, saving is refused.
	 */
	private ArrayList<IoAlarmTypeSettingData>  mIoAlarmTypeSettingDatas;

	private Spinner mLiveChannelSpinner, mAlarmTypeSpinner;
	private TextView mLiveRefreshBtn, mLiveSaveBtn;
	private EyeHomeDevice   mCurrEyeHomeDevice;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.seting_alarmtype);
		// initDevice must run first because initView reads mCurrEyeHomeDevice for the channel
		// count and refreshView needs mHandler.
		initDevice();
		initView();
		setHeadListener();
		refreshView();
	}

	private void initView() {
		mLiveChannelSpinner = (Spinner) this.findViewById(R.id.live_channel_spinner);
		mAlarmTypeSpinner = (Spinner) this.findViewById(R.id.alarm_type_spinner);
		mLiveRefreshBtn = (TextView) this.findViewById(R.id.live_ref_channels_info);
		mLiveSaveBtn = (TextView) this.findViewById(R.id.live_save_channels_info);
		mChannelsList.clear();
		
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum()>0) {
			String name = "IO-";
			
			if(mCurrEyeHomeDevice.getLoginRsp()!=null && AppUtil.getDeviceType(mCurrEyeHomeDevice) == 6)
				mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
			
			// One label per channel, numbered from 1: a device with 4 channels gets IO-1, IO-2,
			// IO-3 and IO-4.
			for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++){
				String name_index = name + (i+1);
				mChannelsList.add(name_index);
			}
		}

		int size = 0;
		if (mCurrEyeHomeDevice != null)
			size = mCurrEyeHomeDevice.getChannelNum();

		ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(this,
				    R.layout.custom_spinner_item,mChannelsList.toArray(new String[size])) ;
		channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveChannelSpinner.setAdapter(channelSpinnerAdapter);
		mLiveChannelSpinner.setSelection(0);
		// Selecting a channel shows that channel's stored alarm type; until data has loaded,
		// resetLive does nothing.
		mLiveChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(mDevManager!=null){
					resetLive(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// The alarm type is stored as an index into this array, so a stored value of 2 selects the
		// third entry.
		ArrayAdapter<String> alarmtypeSpinnerAdapter = new ArrayAdapter<String>(this,R.layout.custom_spinner_item,
				                        getResources().getStringArray(R.array.alarmtype_arr_setting));
		alarmtypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAlarmTypeSpinner.setAdapter(alarmtypeSpinnerAdapter);

		mLiveRefreshBtn.setOnClickListener(onClickListener);
		mLiveSaveBtn.setOnClickListener(onClickListener);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.live_ref_channels_info) {
				refreshView();
			} else if (v.getId() == R.id.live_save_channels_info) {
				saveLiveDatas();
			}
		}
	};

	private void setHeadListener() {
		mHead = (HeadLayout)findViewById(R.id.conf_live_head);
		mHead.setTitle(R.string.undo, R.string.alarm_type_setting, 0,0);		
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
	}

	/**
	 * Returns 0 when the parameter init reports a negative code or no list comes back, and 1
	 * otherwise, including when mScDevice is null. Runs off the UI thread and replaces
	 * mIoAlarmTypeSettingDatas.
	 */
	private int initIoAlarmTypeData() {
		int ret = 0;
		if(mScDevice != null) {
		    ret = mScDevice.initIoAlarmTypeParameter(mCurrEyeHomeDevice.getDvrId());
		    if(ret < 0)
		    	return 0;
		    int handle = mCurrEyeHomeDevice.getDvrId();
		    mIoAlarmTypeSettingDatas  = mScDevice.getIoAlarmTypeDataList(handle);
		    if(mIoAlarmTypeSettingDatas == null)
		       return 0;
		}
		return 1;
	}

	private void resetLive(int channel)
	{
		if (mIoAlarmTypeSettingDatas != null && mIoAlarmTypeSettingDatas.size() > 0) {
			// channel is the spinner position, used directly as the list index.
			IoAlarmTypeSettingData  ioAlarmTypeSettingData = mIoAlarmTypeSettingDatas.get(channel);
			mAlarmTypeSpinner.setSelection(ioAlarmTypeSettingData.getAlarmtype());
		}
	}

	private void initDevice() {
		// Created on the UI thread, so posted results are handled there.
		mHandler = new ProcessHandler(this);
		if (mDevManager == null)
			mDevManager = DevicesManager.getInstance(this);

		if (mScDevice == null)
			mScDevice = SCDevice.getInstance();

		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				String mCurrDeviceName = data.getString("devicename");
				if (mCurrDeviceName != null) {
					mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
				}
			}
		}
	}

	private void refreshView() {
		// Without a logged-in device, no worker starts and the wait dialog is not shown.
		if(mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()){
			showToast(R.string.connect_fail);
			return;
		}

		waitDialog.show();
		new Thread() {
			@Override
			public void run() {
				int res = initIoAlarmTypeData();
				mHandler.sendMessage(mHandler.obtainMessage(1102, res, 0));
			};
		}.start();
	}

	/**
	 * Holds the activity weakly so a pending result does not keep a finished activity alive; if
	 * the activity has been collected, the message is dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<RemoteSettingAlarmTypeActivity> mWeakReference;

		public ProcessHandler(RemoteSettingAlarmTypeActivity remoteSettingAlarmTypeActivity) {
			mWeakReference = new WeakReference<RemoteSettingAlarmTypeActivity>(remoteSettingAlarmTypeActivity);
		}

		public void handleMessage(Message msg) {
			RemoteSettingAlarmTypeActivity mRemoteSettingAlarmTypeActivity = mWeakReference.get();
			if (mRemoteSettingAlarmTypeActivity != null) {
				switch (msg.what) {
				case 1102:
					mRemoteSettingAlarmTypeActivity.waitDialog.dismiss();
					// After a refresh the view returns to channel 0 and shows its alarm type,
					// whether or not the refresh reported success.
					mRemoteSettingAlarmTypeActivity.mLiveChannelSpinner.setSelection(0);
					if (mRemoteSettingAlarmTypeActivity.mIoAlarmTypeSettingDatas != null && mRemoteSettingAlarmTypeActivity.mIoAlarmTypeSettingDatas.size() > 0) {
						mRemoteSettingAlarmTypeActivity.resetLive(0);
					}
					// initIoAlarmTypeData() reports failure as 0
					if(msg.arg1 <= 0){
						mRemoteSettingAlarmTypeActivity.showToast(R.string.msg_refresh_failed);
						return;
					} else {
						mRemoteSettingAlarmTypeActivity.showToast(R.string.msg_refresh_success);
					}			
					break;
				case 1111:
					mRemoteSettingAlarmTypeActivity.waitDialog.dismiss();
					// arg1 carries the return value of setIoAlarmTypeParameter; only a positive
					// value counts as saved.
					if(msg.arg1 > 0){
						mRemoteSettingAlarmTypeActivity.showToast(R.string.msg_save_success);
					} else {
						mRemoteSettingAlarmTypeActivity.showToast(R.string.msg_save_failed);
					}
					break;

				}
			}
		}
	}

	private synchronized void saveLiveDatas() {
		if (mCurrEyeHomeDevice == null ||!mCurrEyeHomeDevice.isLogined()) {
			showToast(R.string.connect_fail);
			return;
		}
		if (mIoAlarmTypeSettingDatas == null) {
			showToast(R.string.msg_save_failed);
			return;
		}
		// Copies the spinner choice into the selected channel's entry before the whole list is
		// sent. Only the channel selected now is written, because switching channels reloads the
		// spinner from the list without storing the previous choice.
		saveCurrLiveData();
		waitDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Sends the list for all channels at once, addressed by the device's DvrId.
				int ret = mScDevice.setIoAlarmTypeParameter(mCurrEyeHomeDevice.getDvrId(), 
								mIoAlarmTypeSettingDatas);
				mHandler.sendMessage(mHandler.obtainMessage(1111, ret, 0));
			}
		}.start();
	}

	private void saveCurrLiveData() {
		int position = mLiveChannelSpinner.getSelectedItemPosition();
		IoAlarmTypeSettingData  ioAlarmTypeSettingData = mIoAlarmTypeSettingDatas.get(position);
		ioAlarmTypeSettingData.setAlarmtype(mAlarmTypeSpinner.getSelectedItemPosition());
	}

	private void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		// Adds this screen to the application's activity list on each resume; onDestroy removes
		// it.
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
