/*
 * Lets the user view and edit the live overlay settings of each channel of one logged-in recorder
 * device, named by the "devicename" intent extra. onCreate resolves the device, builds a channel
 * spinner of online channels only, then loads the settings on a worker thread through SCDevice.
 * Results return to the UI thread as messages to ProcessHandler, which fills the widgets. Widget
 * values are written back into the per-channel data list only when saving or when returning from
 * the channel copy screen. Saving sends the whole list plus the OSD data to the device on another
 * worker thread.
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
import android.widget.TableRow;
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
import com.norbero.iuvs2.viewdata.ConfMDVRLiveData;
import com.norbero.iuvs2.viewdata.PairData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfMDVRLiveActivity extends AppBaseActivity{

	private static final String TAG = ConfMDVRLiveActivity.class.getSimpleName();
	
	/**
	 * Created in initDevice; worker threads post load and save results through it, so widgets are
	 * only touched on the UI thread.
	 */
	private Handler mHandler;

	private DevicesManager mDevManager;
	public SCDevice mScDevice;
	/**
	 * Not edited on this screen; it is sent back to the device with the list on save. resetLive
	 * fills nothing while it is null.
	 */
	private ConfLiveOsdSetData mConfLiveOsdSetData;
	/**
	 * Settings per channel, indexed by channel number rather than spinner position. Entry 0 also
	 * holds the show date/time flag, which is shown and saved for every channel.
	 */
	private ArrayList<ConfMDVRLiveData> mConfMDVRLiveDatas;
	/**
	 * Channel indices returned by the copy screen. They are passed to it again on the next copy,
	 * and refreshView empties them.
	 */
	private ArrayList<Integer> mCopySelList;
	private EyeHomeDevice mCurrEyeHomeDevice;

	/** 通道复制按钮 **/
	private Button mLiveCopyBtn;
	/** 通道刷新按钮 **/
	private Button mLiveRefreshBtn;
	/** 通道保存按钮 **/
	private Button mLiveSaveBtn;

	/** 通道选择 **/
	private Spinner mLiveChannelSpinner;
	/** 通道名称 **/
	private BottomLineEditText mLiveNameTextView;
	/** 通道名称显示 **/
	private Spinner mLiveShowNameSpinner;
	/** 时间信息显示 **/
	private Spinner mLiveShowTimeSpinner;
	/** 录像时间设置 **/
	private Spinner mLiveRecordTimeSpinner;
	/** 隐蔽设置 **/
	private Spinner mLiveCovertSpinner;
	/** 日期格式显示 **/
	private Spinner mLiveDateFormatSpinner;
	/** 时间格式显示 **/
	private Spinner mLiveTimeFormatSpinner;
	/** 闪烁控制 **/
	private Spinner mLiveFlickerControlSpinner;
	
	/** 日期格式显示控件 **/
	private TableRow mDateFormatTableRow;
	/** 时间格式显示控件 **/
	private TableRow mTimeFormatTableRow;
	/** 闪烁控制控件 **/
	private TableRow mFlickerControlTableRow;
	/**
	 * Last spinner position whose channel was accepted; used to roll back a refused selection.
	 */
	private int mCurrChannelPos = 0;
	/**
	 * Spinner entries for online channels only, each pairing a channel index with its label, so
	 * position and channel index differ once a channel is offline. Example: with channel 1
	 * offline, positions 0, 1 and 2 hold channels 0, 2 and 3.
	 */
	private List<PairData> mChannelsList = new ArrayList<PairData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.conf_mdvr_live);
		// initDevice must run first: initView needs the device and manager to build the channel
		// list, and refreshView needs the handler.
		initDevice();
		initView();
		setHeadListener();
		refreshView();
	}

	/** 设备类型 **/
	private int mDevType = 0;
	
	/**
	 * Binds the widgets, builds the channel list and attaches adapters and listeners. Indices
	 * below the analog count get the analog label; the rest get the IP label, renumbered from 1.
	 */
	private void initView() {
		mLiveChannelSpinner = (Spinner)findViewById(R.id.live_channel_spinner);
		mLiveShowNameSpinner = (Spinner)findViewById(R.id.live_show_name_spinner);
		mLiveShowTimeSpinner = (Spinner)findViewById(R.id.live_show_time_spinner);
		mLiveRecordTimeSpinner = (Spinner)findViewById(R.id.live_record_time_spinner);
		mLiveCovertSpinner = (Spinner)findViewById(R.id.live_covert_spinner);
		mLiveDateFormatSpinner = (Spinner)findViewById(R.id.live_date_format_spinner);
		mLiveTimeFormatSpinner = (Spinner)findViewById(R.id.live_time_format_spinner);
		mLiveFlickerControlSpinner = (Spinner)findViewById(R.id.live_flicker_ctrl_spinner);

		mLiveNameTextView = (BottomLineEditText)findViewById(R.id.live_name_edittext);
		mLiveCopyBtn = (Button)findViewById(R.id.live_copy_channels_info);
		mLiveRefreshBtn = (Button)findViewById(R.id.live_ref_channels_info);
		mLiveSaveBtn = (Button)findViewById(R.id.live_save_channels_info);

		mDateFormatTableRow = (TableRow)findViewById(R.id.live_date_format_tb);
		mTimeFormatTableRow = (TableRow)findViewById(R.id.live_time_format_tb);
		mFlickerControlTableRow = (TableRow)findViewById(R.id.live_flicker_ctrl_tb);

		mChannelsList.clear();
		int onlineNum = 0;
		int size = 0;
		// With no device or zero channels the spinner stays empty.
		if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0) {
			String temp = getString(R.string.conf_dev_channel_name_text);
			String ipname = getString(R.string.conf_dev_ipchannel_name_text);
			// Stays 0 unless the device type is 6 and a login response exists, in which case the
			// loop gives every channel the IP label.
			int AnalogChNum=0;
			int channlNum = mCurrEyeHomeDevice.getChannelNum();
			int dvrId = mCurrEyeHomeDevice.getDvrId();
			if(mCurrEyeHomeDevice.getLoginRsp()!=null&&AppUtil.getDeviceType(mCurrEyeHomeDevice)==6){
				AnalogChNum = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
			}
			// Example: 8 channels, 4 analog, all online: positions 0 to 3 get the analog label
			// with 1 to 4, positions 4 to 7 the IP label with 1 to 4, and size ends at 4. Offline
			// channels are skipped and not counted.
			for(int i = 0; i < channlNum; i++) {
				if(!mDevManager.checkChannleIsOnline(dvrId, i)) {
					continue;
				} else {
					onlineNum ++;
				}
				if(i < AnalogChNum){
					mChannelsList.add(new PairData(i, temp + (i + 1)));
					size++;
				}else{
					mChannelsList.add(new PairData(i, ipname + (i + 1-AnalogChNum)));
				}
				
			}
		}
		// Copied to a final local for the listener. Indices rise through the loop, so the first
		// size entries are always analog channels.
		final int size1 = size;
		ArrayAdapter<PairData> mChannelSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mChannelsList);
		mChannelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveChannelSpinner.setAdapter(mChannelSpinnerAdapter);
		mLiveChannelSpinner.setSelection(0);
		mLiveChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				PairData mData = mChannelsList.get(position);
				int value = mData.getValue();
				// Analog entries hide the date format, time format and flicker rows, and IP
				// entries show them. With size1 of 4, position 3 hides them and position 4 shows
				// them. Before data has loaded, resetLive does nothing, so an early selection
				// event only toggles these rows.
				if ((position + 1) <= size1)
				{
					mDateFormatTableRow.setVisibility(View.GONE);
					mTimeFormatTableRow.setVisibility(View.GONE);
					mFlickerControlTableRow.setVisibility(View.GONE);
				}else
				{
					mDateFormatTableRow.setVisibility(View.VISIBLE);
					mTimeFormatTableRow.setVisibility(View.VISIBLE);
					mFlickerControlTableRow.setVisibility(View.VISIBLE);
				}
				if(mDevType == 6) {
					if(mDevManager != null) {
						// On device type 6 the channel must pass checkStatusRight with code 3
						// before its data is loaded. On refusal the spinner goes back to the last
						// accepted position unless it is already selected. mCurrChannelPos is left
						// unchanged, because the early return skips the update below.
						if(!mDevManager.checkStatusRight(mCurrEyeHomeDevice.getDvrId(), value, 3)) {
							Toast.makeText(ConfMDVRLiveActivity.this, R.string.channel_not_support_feature, Toast.LENGTH_SHORT).show();
							if(mCurrChannelPos != position) {
								mLiveChannelSpinner.setSelection(mCurrChannelPos);
							}
							return;
						} else {
							resetLive(value);							
						}
					}
				} else {
					resetLive(value);
				}
				mCurrChannelPos = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// For every settings spinner the selected position is itself the stored value (see
		// resetLive and saveCurrLiveData), so the order of these string arrays defines the values.
		ArrayAdapter<String> mShowNameSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
		mShowNameSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveShowNameSpinner.setAdapter(mShowNameSpinnerAdapter);

		ArrayAdapter<String> mShowTimeSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
		mShowTimeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveShowTimeSpinner.setAdapter(mShowTimeSpinnerAdapter);
		mLiveShowTimeSpinner.setSelection(0);

		ArrayAdapter<String> mRecordTimeSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
		mRecordTimeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveRecordTimeSpinner.setAdapter(mRecordTimeSpinnerAdapter);
		mLiveRecordTimeSpinner.setSelection(0);

		ArrayAdapter<String> mCovertSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_covert_use_arr_sel));
		mCovertSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveCovertSpinner.setAdapter(mCovertSpinnerAdapter);
		mLiveCovertSpinner.setSelection(0);


		// These three rows are visible only for IP channels; see the selection listener.
		ArrayAdapter<String> mDateFormatSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.live_date_format_arr_sel));
		mDateFormatSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveDateFormatSpinner.setAdapter(mDateFormatSpinnerAdapter);

		ArrayAdapter<String> mTimeFormatSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.live_time_format_arr_sel));
		mTimeFormatSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveTimeFormatSpinner.setAdapter(mTimeFormatSpinnerAdapter);

		ArrayAdapter<String> mFlickerControlSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.live_flicker_ctrl_arr_sel));
		mFlickerControlSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveFlickerControlSpinner.setAdapter(mFlickerControlSpinnerAdapter);


		mLiveCopyBtn.setOnClickListener(onClickListener);
		mLiveRefreshBtn.setOnClickListener(onClickListener);
		mLiveSaveBtn.setOnClickListener(onClickListener);

	}

	/**
	 * Routes the three buttons by view id; each action checks the login itself.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.live_copy_channels_info) {
				copySelLiveData();
			} else if(v.getId() == R.id.live_ref_channels_info) {
				refreshView();
			} else if(v.getId() == R.id.live_save_channels_info) {
				saveLiveDatas();
			} 
		}
	};

	/**
	 * The back item closes the screen without saving.
	 */
	private void setHeadListener() {
		mHead = (HeadLayout)findViewById(R.id.conf_live_head);
		mHead.setTitle(R.string.undo, R.string.conf_menu_live, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Runs on a worker thread. Returns 0 if the device call fails or either result is null,
	 * otherwise 1, and the handler treats 0 as a load failure. With no SCDevice it returns 1
	 * without loading. Fields are assigned as each call returns, so a later failure can leave the
	 * OSD data set while the list is null.
	 */
	private int initConfLiveData(){
		if(mScDevice != null) {
			int ret = mScDevice.initMDVRLiveParameter(mCurrEyeHomeDevice.getDvrId(), mCurrEyeHomeDevice.getChannelNum());
			if(ret < 0){
				return 0;
			}
			int dvrId = mCurrEyeHomeDevice.getDvrId();

			mConfLiveOsdSetData = mScDevice.getMDVRConfLiveOsdSetData(dvrId);
			if(mConfLiveOsdSetData == null){
				return 0;
			}
			mConfMDVRLiveDatas = mScDevice.getMDVRConfLiveDataList(dvrId, mCurrEyeHomeDevice.getChannelNum());
			if(mConfMDVRLiveDatas == null){
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Fills the widgets from the entry for the given channel number, not a spinner position.
	 * Nothing happens until both data objects are loaded, and the show date/time widget always
	 * reads entry 0.
	 */
	private void resetLive(int Channel){
		if((mConfLiveOsdSetData != null) && (mConfMDVRLiveDatas != null)) {
			if(mConfMDVRLiveDatas.size() > 0) {
				ConfMDVRLiveData confLiveData = mConfMDVRLiveDatas.get(Channel);
				ConfMDVRLiveData confLiveData1 = mConfMDVRLiveDatas.get(0);
				
				mLiveNameTextView.setText(AppUtil.byteToUTF8Str(confLiveData.getChnName()));//设置通道名称
				// Puts the cursor after the name.
				mLiveNameTextView.setSelection(mLiveNameTextView.getText().length());
				mLiveShowNameSpinner.setSelection(confLiveData.getShowChnNameFlag());//设置通道名称显示状态
				mLiveShowTimeSpinner.setSelection(confLiveData1.getShowDateTimeFlag());//设置时间信息显示
				mLiveDateFormatSpinner.setSelection(confLiveData.getDateMode());//设置日期格式
				mLiveTimeFormatSpinner.setSelection(confLiveData.getTimeMode());//设置时间格式
				mLiveFlickerControlSpinner.setSelection(confLiveData.getFlickerCtrl());//设置闪烁控制
				mLiveCovertSpinner.setSelection(confLiveData.getCovert());//设置隐蔽设置
				mLiveRecordTimeSpinner.setSelection(confLiveData.getRecordTimeSet());//设置录像时间设置
			}
		}

	}

	/**
	 * Creates the handler, gets the shared manager and SCDevice, then looks up the device by the
	 * "devicename" extra. The device stays null when the extra or the lookup is missing, and every
	 * button then shows the connection failure toast.
	 */
	private void initDevice() {

		mHandler = new ProcessHandler(this);
		if(mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}
		if(mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}
		Intent intent = getIntent();
		if(intent != null) {
			Bundle data = intent.getExtras();
			if(data != null) {		
				String mCurrDeviceName = data.getString("devicename");
				if(mCurrDeviceName != null) {
					mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
					if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null) {
						mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
					}
				}
			}
		}
	}

	/**
	 * Requires a logged-in device with channels. The request code 10000 is not checked on return;
	 * onActivityResult acts on result code 10001 only.
	 */
	private void copySelLiveData() {
		if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getChannelNum() > 0) {
			Intent intent = new Intent(this, ConfCopyChannelActivity.class);
			intent.putExtra("sel_type", 0);
			intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
			intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
			startActivityForResult(intent, 10000);
		} else {
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reloads on a worker thread behind the wait dialog; the handler dismisses the dialog and
	 * fills the widgets. The copy selection is emptied whether or not the load started.
	 */
	private void refreshView() {
		if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			waitDialog.show();
			new Thread() {
				@Override
				public void run() {
					int res = initConfLiveData();
					if(mConfMDVRLiveDatas != null && mConfMDVRLiveDatas.size() > 0) {
						@SuppressWarnings("unused")
						int showTimeflag	= mConfMDVRLiveDatas.get(0).getShowDateTimeFlag();
					}
					// arg1 carries 1 for success and 0 for failure.
					mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_GET_CONF_LIVE_DATA, res, 0));
				};
			}.start();
		} else {
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
		if((mCopySelList != null) && (mCopySelList.size() > 0)) {
			mCopySelList.clear();
		}
	}

	/**
	 * Widget edits are first written into the list, then the whole list and the OSD data go to the
	 * device.
	 */
	private synchronized void saveLiveDatas() {
		if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			if(mConfMDVRLiveDatas == null) {
				Toast.makeText(this, R.string.save_live_data_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			// Must run before the thread starts, so the edits of the visible channel are in the
			// list that is sent.
			saveCurrLiveData();
			waitDialog.show();
			new Thread() {
				@Override
				public void run() {
					int ret = mScDevice.setMDVRLiveParameter(mCurrEyeHomeDevice.getDvrId(), mConfMDVRLiveDatas, mConfLiveOsdSetData, mCurrEyeHomeDevice.getChannelNum());
					mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_SAVE_CONF_DATA, ret, 0));
				};
			}.start();
		} else {
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Widget values reach the list only through this method, called on save and on return from the
	 * copy screen; the channel listener refills the widgets from the list without calling it.
	 */
	private void saveCurrLiveData() {
		// Nothing is stored when data has not been loaded or no channel is selected. The spinner
		// position is mapped through mChannelsList to the channel index.
		int position = mLiveChannelSpinner.getSelectedItemPosition();
		if(mConfMDVRLiveDatas == null || position < 0) {
			return;
		}
		PairData mPairData = mChannelsList.get(position);
		int value = mPairData.getValue();
		ConfMDVRLiveData confLiveData = mConfMDVRLiveDatas.get(value);
		ConfMDVRLiveData confLiveData1 = mConfMDVRLiveDatas.get(0);
		// The trimmed name is stored as bytes in the default charset.
		confLiveData.setChnName(mLiveNameTextView.getText().toString().trim().getBytes());//保存通道名称
		confLiveData.setShowChnNameFlag(mLiveShowNameSpinner.getSelectedItemPosition());//保存通道名称显示状态
		// The show date/time flag always goes to entry 0, whatever channel is shown, matching
		// resetLive.
		confLiveData1.setShowDateTimeFlag(mLiveShowTimeSpinner.getSelectedItemPosition());//保存时间显示信息
		confLiveData.setDateMode(mLiveDateFormatSpinner.getSelectedItemPosition());//保存日期显示格式
		confLiveData.setTimeMode(mLiveTimeFormatSpinner.getSelectedItemPosition());//保存时间显示格式
		confLiveData.setFlickerCtrl(mLiveFlickerControlSpinner.getSelectedItemPosition());//保存闪烁设置
		confLiveData.setCovert(mLiveCovertSpinner.getSelectedItemPosition());//保存隐蔽设置
		confLiveData.setRecordTimeSet(mLiveRecordTimeSpinner.getSelectedItemPosition());//录像时间设置
	}

	@Override
	protected void onResume() {
		// Registers with the application object on each resume; onDestroy removes it.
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
		// Runs for every result, so the visible channel's edits are in the list before they serve
		// as the copy source.
		saveCurrLiveData();
		// Only the name, the date/time display flag (entry 0's), date mode, time mode and flicker
		// setting are copied. The show-name, covert and record-time settings are not copied.
		if(resultCode == 10001) {
			// These entries are used directly as channel indices into the data list, unlike
			// spinner positions.
			mCopySelList = data.getIntegerArrayListExtra("sel_channels");
			if((mCopySelList != null) && (mCopySelList.size() > 0) && (mConfMDVRLiveDatas != null) && (mLiveChannelSpinner.getSelectedItemPosition() >= 0)) {
				int size = mCopySelList.size();
				int currPosition = mLiveChannelSpinner.getSelectedItemPosition();
				// The copy source is found through mChannelsList, since the spinner position is
				// not a channel index.
				ConfMDVRLiveData currConfLiveData = mConfMDVRLiveDatas.get(mChannelsList.get(currPosition).getValue());
				for(int i=0; i<size; i++) {
					int position = mCopySelList.get(i);
					ConfMDVRLiveData confLiveData = mConfMDVRLiveDatas.get(position);
					ConfMDVRLiveData confLiveData1 = mConfMDVRLiveDatas.get(0);
					confLiveData.setChnName(currConfLiveData.getChnName());//拷贝通道名称
					// Sets each target's flag from entry 0, where the shared flag is kept.
					confLiveData.setShowDateTimeFlag(confLiveData1.getShowDateTimeFlag());
					confLiveData.setDateMode(currConfLiveData.getDateMode());//保存日期显示格式
					confLiveData.setTimeMode(currConfLiveData.getTimeMode());//保存时间显示格式
					confLiveData.setFlickerCtrl(currConfLiveData.getFlickerCtrl());//保存闪烁设置
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	

	/**
	 * Static with a weak reference, so a pending message does not keep a finished activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ConfMDVRLiveActivity> mWeakReference;

		public ProcessHandler(ConfMDVRLiveActivity confMDVRLiveActivity) {
			mWeakReference = new WeakReference<ConfMDVRLiveActivity>(confMDVRLiveActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfMDVRLiveActivity mConfMDVRLiveActivity = mWeakReference.get();
			if(mConfMDVRLiveActivity != null) {
				switch(msg.what) {
				case Intents.ACTION_GET_CONF_LIVE_DATA:					
					mConfMDVRLiveActivity.waitDialog.dismiss();
					// After each load the spinner returns to the first entry, and the fields are
					// filled from that entry's channel (channel 0 only if it is online).
					mConfMDVRLiveActivity.mLiveChannelSpinner.setSelection(0);
					// Called directly because setSelection(0) fires no selection event when
					// position 0 is already selected. An empty list falls back to channel 0.
					mConfMDVRLiveActivity.resetLive(mConfMDVRLiveActivity.mChannelsList.isEmpty() ? 0 : mConfMDVRLiveActivity.mChannelsList.get(0).getValue());
					if(msg.arg1 == 0) {
						Toast.makeText(mConfMDVRLiveActivity, R.string.get_live_data_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				case Intents.ACTION_SAVE_CONF_DATA:
					mConfMDVRLiveActivity.waitDialog.dismiss();
					// A device return value above 0 counts as success; 0 or a negative value
					// counts as failure.
					if(msg.arg1 > 0) {
						Toast.makeText(mConfMDVRLiveActivity, R.string.save_live_data_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mConfMDVRLiveActivity, R.string.save_live_data_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	}
}
