/*
 * Shows and edits one video stream's encoding settings (main, sub or mobile, chosen by the
 * stream_type extra) for the device named by the devicename extra. onCreate resolves the device,
 * builds every spinner and adapter, then refreshView starts a worker thread that loads the stream
 * parameters through SCDevice and keeps the first ConfStreamData. The worker posts to
 * ProcessHandler, which on the main thread calls refreshDataInfo to fill the resolution list and
 * restore each selection. Picking a resolution rebuilds the frame rate and bitrate lists from that
 * resolution's range. Save copies widget positions and text back into the same ConfStreamData,
 * checks bitrate and I-frame interval, and sends it on another worker thread, with the result
 * reported through the handler.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ConfRateRangeData;
import com.norbero.iuvs2.viewdata.ConfStreamData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The list fields below back their adapters, so they are cleared and refilled in place and
 * followed by notifyDataSetChanged rather than replaced; mHead, waitDialog and application come
 * from AppBaseActivity.
 */
public class ConfIPCStreamActivity extends AppBaseActivity {
	
	private static final String TAG = ConfIPCStreamActivity.class.getSimpleName();
	
	/** 设备列表管理对象 */
	private DevicesManager mDevManager;
	
	/** 分辨率大小的动态数组和所对应的数组适配器 */
	private ArrayList<String> mResolutionList = new ArrayList<String>();
	private ArrayAdapter<String> mResolutionAdapter;
	private Spinner mStreamResolutionSpinner;
	
	/** 帧率的动态数组 和所对应的数组适配器*/
	private ArrayList<String> mFpsList = new ArrayList<String>();
	private ArrayAdapter<String> mFpsAdapter;
	private Spinner mStreamFpsSpinner;
	
	/** 码流的动态数组和所对应的数组适配器 */
	private ArrayList<String> mBitrateList = new ArrayList<String>();
	private ArrayAdapter<String> mBitrateAdapter;
	private Spinner mStreamBitrateSpinner;
	
	/** 音频开关 */
	private Spinner mStreamAudioSpinner;
	/** Rate Control */
	private Spinner mStreamRateControlSpinner;
	/** Bitrate Mode */
	private Spinner mStreamBitrateModeSpinner;
 	/** Video Quality */
	private Spinner mStreamVideoQualitySpinner;
	/** Video Code Level */
	private Spinner mStreamVideoLevelSpinner;
	/** Video Code Type */
	private Spinner mStreamVideoTypeSpinner;
	/** I Frame Interval 输入框 */
	private EditText mIFrameIntervalEditText;
	/** bitrate 输入框*/
	private EditText mBitrateEditText;
	
	private ArrayAdapter<String> mVideoLevelSpinnerAdapter;
	/**
	 * Holds either every entry of the video level array or only its second entry, depending on the
	 * encoding type; refilled both by the type listener and by refreshDataInfo.
	 */
	private ArrayList<String> mVideoLevelList = new ArrayList<String>();
	private TextView mBitrateTextView;
	
	/** 主码流视频质量的tableRow */
	private TableRow mVideoQualityTableRow;
	/** bitrate 输入框的tablerow */
	private TableRow mBitrateEditeTableRow;
	/** bitrate spinner 的tablerow */
	private TableRow mBitrateSpinnerTableRow;
	/** IPC视频类型的tableRow */
	private TableRow mVideoCodeTypeTableRow;
	/** IPC视频等级的tableRow */
	private TableRow mVideoCodeLevelTableRow;
	
	/** 刷新按钮和保存按钮 */
	private Button mStreamRefreshBtn, mStreamSaveBtn;
	
	/** 处理消息的Handler */
	private Handler mHandler;
	
	/** 当前操作的设备 */
	private EyeHomeDevice mCurrEyeHomeDevice;
	
	/** 设备sdk */
	public SCDevice mScDevice;
	
	/** 当前设备类型 -1--4NVR 0--32NVR 1--64NVR 2--IPC 3--VIP NVR 4--VIP IPC*/
	private int mDevType = -1; 
	
	/** 当前码流的类型 0--主码流 1--子码流 2--手机码流 */
	private int mStreamType = 0;
	
	/** 码流数采集到的数据保存 */
	private ConfStreamData mConfStreamData;
	
	/** 
	 * 码流值的数组，按码流类型从资源中加载
	 * 实际展示的码流根据设备返回的码流范围进行筛选
	 */
	private ArrayList<String> mBitrateValueList = new ArrayList<String>();  
	
	/**
	 * When true, the next resolution selection callback is consumed and cleared without rebuilding
	 * the frame rate and bitrate lists, so a selection restored from the device is not replaced by
	 * defaults.
	 */
	private boolean isInit = false;
	
	/** 视频开关 */
	private CheckBox mVideoSwitchCheckBox;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_ipc_stream);
		
		// initDevice must run first: initView and setHeadListener read mStreamType and mDevType,
		// and refreshView needs the device and the handler it sets up.
		initDevice();
		initView();
		
		setHeadListener();
		
		refreshView();
	}
	
	private void initDevice(){
		// Built on the main thread inside onCreate, so its messages are handled on the main
		// thread; worker threads post here to touch the UI.
		mHandler = new ProcessHandler(this);
		if(mDevManager == null){
			mDevManager = DevicesManager.getInstance(this);
		}
		if(mScDevice == null){
			mScDevice = SCDevice.getInstance();
		}
		Intent intent = getIntent();
        if(intent != null){
        	Bundle data = intent.getExtras();
	        if(data != null){
	        	String mCurrDeviceName = data.getString("devicename");
	        	// A missing stream_type extra means 0, the main stream.
	        	mStreamType =  data.getInt("stream_type", 0);
		        if(mCurrDeviceName != null){
		        	// May give null for an unknown name; mDevType then stays -1 and refreshView
		        	// reports a connection failure instead of loading.
		        	mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
		        	
		        	{
		        		// The type is derived only once a login response exists; otherwise -1
		        		// stays, so no device-specific default bitrate applies and the codec rows
		        		// stay hidden.
		        		if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null){
			        		mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
			        	}
		        	}
		        }
	        }
        }
	}
	
	private void initView(){
		mVideoSwitchCheckBox = (CheckBox)findViewById(R.id.mainstream_video_switch_checkbox);
		// The video on/off checkbox is shown only for the mobile stream (type 2).
		if(mStreamType == 2){
			mVideoSwitchCheckBox.setVisibility(View.VISIBLE);	
		}else{
			mVideoSwitchCheckBox.setVisibility(View.GONE);	
		}
		mVideoSwitchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Enables or disables every stream control together and swaps the label; this runs
				// only on later check changes, after the widgets below have been assigned.
				if(isChecked){
					mStreamResolutionSpinner.setEnabled(true);
					mStreamFpsSpinner.setEnabled(true);
					mStreamBitrateSpinner.setEnabled(true);
					mStreamAudioSpinner.setEnabled(true);
					mStreamRateControlSpinner.setEnabled(true);
					mStreamBitrateModeSpinner.setEnabled(true);
					mStreamVideoQualitySpinner.setEnabled(true);
					mStreamVideoTypeSpinner.setEnabled(true);
					mStreamVideoLevelSpinner.setEnabled(true);	
					mIFrameIntervalEditText.setEnabled(true);
					mBitrateEditText.setEnabled(true);
					
					mVideoSwitchCheckBox.setText(R.string.mobliestream_enable_text);
				}else{
					mStreamResolutionSpinner.setEnabled(false);
					mStreamFpsSpinner.setEnabled(false);
					mStreamBitrateSpinner.setEnabled(false);
					mStreamAudioSpinner.setEnabled(false);
					mStreamRateControlSpinner.setEnabled(false);
					mStreamBitrateModeSpinner.setEnabled(false);
					mStreamVideoQualitySpinner.setEnabled(false);
					mStreamVideoTypeSpinner.setEnabled(false);
					mStreamVideoLevelSpinner.setEnabled(false);	
					mIFrameIntervalEditText.setEnabled(false);
					mBitrateEditText.setEnabled(false);
					
					mVideoSwitchCheckBox.setText(R.string.mobliestream_disable_text);
				}
			}
		});
		
		// The order of this resource array defines the bitrate index stored in ConfStreamData and
		// the positions used when filtering by range in autoRefreshFPSBitrate. For a stream type
		// other than 0 to 2 the list stays empty.
		if(mStreamType == 0){
			String[] arr = getResources().getStringArray(R.array.ipc_mainstream_bitrate_arr_sel);
			int len = arr.length;
			mBitrateValueList.clear();
			for (int i = 0; i < len; i++) {
				mBitrateValueList.add(arr[i]);
			}
		}else if(mStreamType == 1){
			String[] arr = getResources().getStringArray(R.array.ipc_substream_bitrate_arr_sel);
			int len = arr.length;
			mBitrateValueList.clear();
			for (int i = 0; i < len; i++) {
				mBitrateValueList.add(arr[i]);
			}
		}else if(mStreamType == 2){
			String[] arr = getResources().getStringArray(R.array.ipc_mobilestream_bitrate_arr_sel);
			int len = arr.length;
			mBitrateValueList.clear();
			for (int i = 0; i < len; i++) {
				mBitrateValueList.add(arr[i]);
			}
		}
		
		mStreamResolutionSpinner = (Spinner)findViewById(R.id.mainstream_resolution_spinner);
		mStreamFpsSpinner = (Spinner)findViewById(R.id.mainstream_fps_spinner);
		mStreamBitrateSpinner = (Spinner)findViewById(R.id.mainstream_bitrate_spinner);
		mStreamAudioSpinner = (Spinner)findViewById(R.id.mainstream_audio_spinner);
		mStreamRateControlSpinner = (Spinner)findViewById(R.id.mainstream_rate_control_spinner);
		mStreamBitrateModeSpinner = (Spinner)findViewById(R.id.mainstream_bitrate_mode_spinner);
		mStreamVideoQualitySpinner = (Spinner)findViewById(R.id.mainstream_video_quality_spinner);
		mStreamVideoTypeSpinner = (Spinner)findViewById(R.id.mainstream_video_type_spinner);
		mStreamVideoLevelSpinner = (Spinner)findViewById(R.id.mainstream_video_level_spinner);
		mStreamRefreshBtn = (Button)findViewById(R.id.mainstream_ref_channels_info);
		mStreamSaveBtn = (Button)findViewById(R.id.mainstream_save_channels_info);
		mIFrameIntervalEditText = (EditText)findViewById(R.id.mainstream_iframeinterval_edit);
		mBitrateEditText = (EditText)findViewById(R.id.mainstream_bitrate_edit);
		mBitrateTextView = (TextView)findViewById(R.id.mainstream_bitrate_textview);
		
		mVideoQualityTableRow = (TableRow)findViewById(R.id.mainstream_video_quality_tablerow);
		mBitrateEditeTableRow = (TableRow)findViewById(R.id.mainstream_bitrate_edit_tablerow);
		mBitrateSpinnerTableRow = (TableRow)findViewById(R.id.mainstream_bitrate_spinner_tablerow);
		
		mVideoCodeTypeTableRow = (TableRow)findViewById(R.id.mainstream_video_type_tablerow);
		mVideoCodeLevelTableRow = (TableRow)findViewById(R.id.mainstream_video_level_tablerow);
		
		// Codec type and level rows appear only for device type 3.
		if(mDevType == 3){
			mVideoCodeTypeTableRow.setVisibility(View.VISIBLE);
			mVideoCodeLevelTableRow.setVisibility(View.VISIBLE);
		}else{
			mVideoCodeTypeTableRow.setVisibility(View.GONE);
			mVideoCodeLevelTableRow.setVisibility(View.GONE);
		}
		
		mResolutionAdapter = new ArrayAdapter<String>(ConfIPCStreamActivity.this,R.layout.custom_spinner_item, mResolutionList);
		mResolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStreamResolutionSpinner.setAdapter(mResolutionAdapter);
		mStreamResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Consumes the single callback armed by refreshDataInfo; otherwise that delayed
				// callback would call autoRefreshFPSBitrate with false and replace the restored
				// bitrate with a width-based default. Before data is loaded, selections do
				// nothing.
				if(isInit){
					isInit = false;
				}else{
					if(mConfStreamData != null){
						autoRefreshFPSBitrate(position, false);
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		mFpsAdapter = new ArrayAdapter<String>(ConfIPCStreamActivity.this,R.layout.custom_spinner_item, mFpsList);
		mFpsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStreamFpsSpinner.setAdapter(mFpsAdapter);
		
		mBitrateAdapter = new ArrayAdapter<String>(ConfIPCStreamActivity.this,R.layout.custom_spinner_item, mBitrateList);
		mBitrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStreamBitrateSpinner.setAdapter(mBitrateAdapter);
		
		ArrayAdapter<String> bitrateModeSpinnerAdapter = new ArrayAdapter<String>(ConfIPCStreamActivity.this,R.layout.custom_spinner_item, 
				getResources().getStringArray(R.array.mainstream_bitrate_mode_arr_sel));
		bitrateModeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStreamBitrateModeSpinner.setAdapter(bitrateModeSpinnerAdapter);
		mStreamBitrateModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Position 0 means the bitrate is chosen from the spinner, any other position
				// means free text; saveStreamDatas reads the matching source.
				if(position == 0){
					mBitrateSpinnerTableRow.setVisibility(View.VISIBLE);
					mBitrateEditeTableRow.setVisibility(View.GONE);
				}else{
					mBitrateSpinnerTableRow.setVisibility(View.GONE);
					mBitrateEditeTableRow.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		ArrayAdapter<String> rateControlSpinnerAdapter = new ArrayAdapter<String>(ConfIPCStreamActivity.this,R.layout.custom_spinner_item, 
				getResources().getStringArray(R.array.mainstream_rate_control_arr_sel));
		rateControlSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStreamRateControlSpinner.setAdapter(rateControlSpinnerAdapter);
		mStreamRateControlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Position 0 hides the quality row, but the quality position is still saved in
				// every mode.
				if(position == 0){
					mVideoQualityTableRow.setVisibility(View.GONE);
				}else{
					mVideoQualityTableRow.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		ArrayAdapter<String> videoQualitySpinnerAdapter = new ArrayAdapter<String>(ConfIPCStreamActivity.this,R.layout.custom_spinner_item, 
				getResources().getStringArray(R.array.mainstream_video_quality_arr_sel));
		videoQualitySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStreamVideoQualitySpinner.setAdapter(videoQualitySpinnerAdapter);
		
		ArrayAdapter<String> audioSpinnerAdapter = new ArrayAdapter<String>(ConfIPCStreamActivity.this,R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
		audioSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStreamAudioSpinner.setAdapter(audioSpinnerAdapter);

		ArrayAdapter<String> videoTypeSpinnerAdapter = new ArrayAdapter<String>(ConfIPCStreamActivity.this,R.layout.custom_spinner_item,
				getResources().getStringArray(R.array.mainstream_video_type_arr_sel));
		videoTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStreamVideoTypeSpinner.setAdapter(videoTypeSpinnerAdapter);
		mStreamVideoTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Position 1 gets the full level list; every other type gets only the array's
				// second entry, which is why saving a non-1 type writes profile level 1.
				mVideoLevelList.clear();
				String[] arr = getResources().getStringArray(R.array.mainstream_video_level_arr_sel);
				if(position == 1){
					int len =arr.length;
					for (int i = 0; i < len; i++) {
						mVideoLevelList.add(arr[i]);
					}
				}else{
					mVideoLevelList.add(arr[1]);
				}
				mVideoLevelSpinnerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// Created after the type listener that refers to it; that listener only runs on later
		// selection events, after this assignment.
		mVideoLevelSpinnerAdapter = new ArrayAdapter<String>(ConfIPCStreamActivity.this,R.layout.custom_spinner_item, mVideoLevelList);
		mVideoLevelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStreamVideoLevelSpinner.setAdapter(mVideoLevelSpinnerAdapter);
		
		mStreamRefreshBtn.setOnClickListener(onClickListener);
		mStreamSaveBtn.setOnClickListener(onClickListener);
	}
	
	/**
	 * Linear search over the filtered, sorted list; returns the first match, or 0 when the value
	 * is absent (for example the empty default bitrate) or the list is empty.
	 */
	private int getBitrateIndex(String bitrate){
		int size = mBitrateList.size();
		int index = 0;
		for (int i = 0; i < size; i++) {
			if(bitrate.equals(mBitrateList.get(i))){
				index =i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Same search over the full value list; the position found is the bitrate code stored in
	 * ConfStreamData.
	 */
	private int getBitrateValueIndex(String bitrate){
		int size = mBitrateValueList.size();
		int index = 0;
		for (int i = 0; i < size; i++) {
			if(bitrate.equals(mBitrateValueList.get(i))){
				index =i;
				break;
			}
		}
		return index;
	}
	
	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.conf_mainstream_head);
		// Title follows the stream type; any other value leaves the layout's default title.
		if(mStreamType == 0){
			mHead.setTitle(R.string.undo,R.string.conf_menu_mainstream, 0,0);
		}else if(mStreamType == 1){
			mHead.setTitle(R.string.undo,R.string.conf_menu_substream, 0,0);
		}else if(mStreamType == 2){
			mHead.setTitle(R.string.undo,R.string.conf_menu_mobilestream, 0,0);
		}
		
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 初始化画面，包括将设备的各种配置信息获取，放到对应的spinner中展示。
	 * 
	 * @return 成功返回1，失败返回0
	 */
	private int initConfStreamData() {
		
		// Runs on the worker thread started by refreshView, which has already checked the device
		// is non-null and logged in. Returns 1 only when both the init call and the fetch succeed;
		// a null SCDevice also gives 0.
		int ret = 0;
		if (mScDevice != null) {
			/* 初始化音视频参数 */
			ret = mScDevice
					.initStreamParameter(	
							mStreamType,
							1, mCurrEyeHomeDevice.getDvrId()
			);
			if (ret < 0) {
				return 0;
			}
			
			// Only the first returned element is used; the channel argument 1 matches the init
			// call above.
			ArrayList<ConfStreamData> mConfStreamDatas = mScDevice.getStreamParameter(1,mCurrEyeHomeDevice.getDvrId());
			if (mConfStreamDatas == null || mConfStreamDatas.size() == 0) {
				return 0;
			}
			mConfStreamData = mConfStreamDatas.get(0);
		
			// UI work is handed to the main thread, where the handler calls refreshDataInfo.
			mHandler.sendEmptyMessage(Intents.ACTION_GET_CONF_MAINSTREAM_DATA);
			ret = 1;
		}

		return ret;

	}
	
	/**
	 * 初始化数据
	 */
	private void refreshDataInfo() {
		ConfRateRangeData confIPCRateRangeData = null;

		// Called from the handler on the main thread; without loaded data nothing changes.
		if (mConfStreamData != null) {
			
			mResolutionList.clear();
			mVideoLevelList.clear();
			
			// A stored switch of 1 checks the box; a real change of state fires the listener that
			// enables or disables the controls.
			if(mConfStreamData.getVideoSwitch() == 1){
				mVideoSwitchCheckBox.setChecked(true);
			}else{
				mVideoSwitchCheckBox.setChecked(false);	
			}
			
			// Same level list rule as the video type listener, applied before the stored level
			// position is selected.
			String[] arr = getResources().getStringArray(R.array.mainstream_video_level_arr_sel);
			if(mConfStreamData.getVideoEncType() == 1){
				int len = arr.length;
				for (int i = 0; i < len; i++) {
					mVideoLevelList.add(arr[i]);
				}
			}else{
				mVideoLevelList.add(arr[1]);
			}
			mVideoLevelSpinnerAdapter.notifyDataSetChanged();
			
			mStreamVideoLevelSpinner.setSelection(mConfStreamData.getProfileLevel());
			mStreamVideoTypeSpinner.setSelection(mConfStreamData.getVideoEncType());
			
			mStreamAudioSpinner.setSelection(mConfStreamData.getAudioSwitch());
			mStreamRateControlSpinner.setSelection(mConfStreamData.getBitrateType());
			mStreamVideoQualitySpinner.setSelection(mConfStreamData.getVideoQuality());
			mIFrameIntervalEditText.setText(String.valueOf(mConfStreamData.getiFrameInterval()));
			
			// Selecting the stored mode triggers the listener that shows either the bitrate
			// spinner row or the text row.
			int mBitRateMode = mConfStreamData.getBitRateMode();
			mStreamBitrateModeSpinner.setSelection(mBitRateMode);
			mStreamAudioSpinner.setSelection(mConfStreamData.getAudioSwitch());
			
			if (mConfStreamData != null && mConfStreamData.getRangeList() != null) {
				// The loop count comes from getNum, not from the range list's size; each entry
				// becomes a "width x height" label in range list order.
				int size = mConfStreamData.getNum();
				for (int i = 0; i < size; i++) {
					confIPCRateRangeData = mConfStreamData.getRangeList().get(i);
					mResolutionList.add(confIPCRateRangeData.getResolutionWidth() + " x " + confIPCRateRangeData.getResolutionHight());
				}
				mResolutionAdapter.notifyDataSetChanged();
				// The flag must be set before the listener runs. Spinner callbacks are posted, so
				// they run after this method returns, and only if the position changes, so only
				// then is the flag armed.
				isInit = isInit || mStreamResolutionSpinner.getSelectedItemPosition() != mConfStreamData.getResolutionsetIndex();
				mStreamResolutionSpinner.setSelection(mConfStreamData.getResolutionsetIndex());
				
				// Called directly with true so the stored frame rate and stored bitrate are
				// restored rather than defaults.
				autoRefreshFPSBitrate(mConfStreamData.getResolutionsetIndex(), true);
			}
		}

	}
	
	/**
	 * Orders bitrate strings by numeric value: "1024" and "256" sort as 256, 1024, whereas string
	 * order would put "1024" first. Non-numeric text throws NumberFormatException.
	 */
	Comparator<String> comparator = new Comparator<String>() {
		
		@Override
		public int compare(String lhs, String rhs) {
			return Integer.parseInt(lhs) - Integer.parseInt(rhs);
		}
	};

	/**
	 * 根据选定分辨率刷新帧速率和码率
	 * @param position 分辨率选择的选项
	 * @param isInit 是否初始化
	 */
	private void autoRefreshFPSBitrate(int position,boolean isInit){
		// Precondition: mConfStreamData is loaded and position is a valid index into its range
		// list; the parameter isInit shadows the field of the same name.
		mFpsList.clear();
		mBitrateList.clear();
		ConfRateRangeData confIPCRateRangeData = mConfStreamData.getRangeList().get(position);

		int selIndex = 0;
		int _j = 0;
		// Inclusive range; with min 15, max 25 and stored fps 20 the list is "15" to "25" and
		// selIndex is 5. A stored fps outside the range leaves selection at 0.
		for (int i = confIPCRateRangeData.getFrameRateMin(); i <= confIPCRateRangeData.getFrameRateMax(); i++) {
			mFpsList.add(String.valueOf(i));
			if(mConfStreamData.getFps() == i){
				selIndex = _j;
			}
			_j++;
		}
		mFpsAdapter.notifyDataSetChanged();
		mStreamFpsSpinner.setSelection(selIndex);
		
		// A range of -1 offers every value; otherwise elements of the converted array are walked
		// from last to first, and each one equal to the character '1' admits the value-list entry
		// at the same count, so the last element maps to value index 0.
		if(confIPCRateRangeData.getBitrateRange() == -1){
			mBitrateList.addAll(mBitrateValueList);
		}else{
			byte[] bitrates = AppUtil.int2Bytes(confIPCRateRangeData.getBitrateRange());
			int len = bitrates.length;
			int j = 0;
			for (int i = len-1; i >=0; i--) {
				if(bitrates[i] == '1'){
					mBitrateList.add(mBitrateValueList.get(j));
				}
				j++;
			}
		}
		// After sorting, the first and last entries are the minimum and maximum that
		// saveStreamDatas checks a custom bitrate against.
		Collections.sort(mBitrateList,comparator);
		mBitrateAdapter.notifyDataSetChanged();
		
		int i = 0;
		// The stored bitrate is an index into the full value list; it is turned into its value
		// string and then located in the filtered list, falling back to position 0 if filtered
		// out.
		if(isInit){
			i = getBitrateIndex(mBitrateValueList.get(mConfStreamData.getBitrate()));
		}else{
			// Defaults depend on device type, stream type and resolution width; an unmatched case
			// leaves the string empty and selects position 0.
			String bitrate = "";
			if(mDevType==2){//iuvb
				if(mStreamType==0){//mainstream
					if (confIPCRateRangeData.getResolutionWidth()==640 || confIPCRateRangeData.getResolutionWidth()==704) {
						bitrate="2048";
					}else if(confIPCRateRangeData.getResolutionWidth()==1280){
						bitrate="3072"; 
					}else if(confIPCRateRangeData.getResolutionWidth()==1920){
						bitrate="4096"; 
					}
				}else if(mStreamType==1){//substream
					if (confIPCRateRangeData.getResolutionWidth()==320 || confIPCRateRangeData.getResolutionWidth()==352) {
						bitrate="256";
					}else if(confIPCRateRangeData.getResolutionWidth()==640){
						bitrate="1024";
					}
				}else if(mStreamType==2){//mobliestream
					if (confIPCRateRangeData.getResolutionWidth()==320) {
						bitrate="128";
					}
				}
			}else if(mDevType==3){//vip_nvr
				if(mStreamType==0){//mainstream
					if (confIPCRateRangeData.getResolutionWidth()==640 || confIPCRateRangeData.getResolutionWidth()==704) {
						bitrate="2048";
					}else if(confIPCRateRangeData.getResolutionWidth()==1280){
						bitrate="3072"; 
					}else if(confIPCRateRangeData.getResolutionWidth()==1920){
						bitrate="4096"; 
					}
					
					// For device type 3, the width 1920 or 2048 overrides the width default:
					// encoding type 1 gives 8192, others 4096; so 1920 with type 1 goes from 4096
					// to 8192.
					if(mConfStreamData.getVideoEncType()==1){//h265
						if(confIPCRateRangeData.getResolutionWidth()==1920 || confIPCRateRangeData.getResolutionWidth()==2048){	
							bitrate="8192";
						}
					}else{//h264
						if(confIPCRateRangeData.getResolutionWidth()==1920 || confIPCRateRangeData.getResolutionWidth()==2048){	
							bitrate="4096";
						}
					}
				}else if(mStreamType==1){//substream
					if (confIPCRateRangeData.getResolutionWidth()==320 || confIPCRateRangeData.getResolutionWidth()==352) {
						bitrate="256";
					}else if(confIPCRateRangeData.getResolutionWidth()==640){
						bitrate="1024";
					}else if(confIPCRateRangeData.getResolutionWidth()==704){
						bitrate="2048";
					}
				}else if(mStreamType==2){//mobliestream
					if (confIPCRateRangeData.getResolutionWidth()==320) {
						bitrate="128";
					}
				}
			}else if(mDevType==4){//vip_ipc
				
				if(mStreamType==0){//mainstream
					if (confIPCRateRangeData.getResolutionWidth()==640 || confIPCRateRangeData.getResolutionWidth()==704) {
						bitrate="2048";
					}else if(confIPCRateRangeData.getResolutionWidth()==1280){
						bitrate="3072"; 
					}else if(confIPCRateRangeData.getResolutionWidth()==1920){
						bitrate="4096"; 
					}
				}else if(mStreamType==1){//substream
					if (confIPCRateRangeData.getResolutionWidth()==320 || confIPCRateRangeData.getResolutionWidth()==352) {
						bitrate="256";
					}else if(confIPCRateRangeData.getResolutionWidth()==640){
						bitrate="1024";
					}else if(confIPCRateRangeData.getResolutionWidth()==704){
						bitrate="2048";
					}
				}else if(mStreamType==2){//mobliestream
					if (confIPCRateRangeData.getResolutionWidth()==320) {
						bitrate="128";
					}
				}
			}
			 
			
			i = getBitrateIndex(bitrate);
		}
		// The text box mirrors the chosen spinner value; an empty filtered list makes get(i)
		// throw.
		mBitrateEditText.setText(mBitrateList.get(i));
		mStreamBitrateSpinner.setSelection(i);
	}
	
	/**
	 * Only the failure message is sent here; on success initConfStreamData itself posts the data
	 * message, and either message dismisses the wait dialog.
	 */
	private void refreshView() {
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
			Toast.makeText(ConfIPCStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		} else {
			waitDialog.show();
			new Thread(){
				@Override
				public void run() {
					int res = initConfStreamData();
					if (res == 0) {
						Message msg = mHandler.obtainMessage( 
								Intents.ACTION_SHOW_MSG_CONF_MAINSTREAM,
								R.string.get_mainstream_data_fail, 0);
						mHandler.sendMessage(msg);
					}
				}
			}.start();
		}
	}
	
	/**
	 * 保存数据
	 */
	private synchronized void saveStreamDatas() {
		if (mConfStreamData != null) {
			if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
				Toast.makeText(ConfIPCStreamActivity.this, R.string.connect_fail,	Toast.LENGTH_SHORT).show();
			} else {
				
				// Every value is read from the widgets into the loaded ConfStreamData, then the
				// whole object is sent; an early return on bad input leaves earlier setters
				// applied but sends nothing.
				int index = mStreamBitrateModeSpinner.getSelectedItemPosition();
				mConfStreamData.setBitRateMode(index);
				
				// The spinner position is converted to a value-list index; with value list 256,
				// 512, 1024 and filtered list 512, 1024, position 1 gives "1024" and stores index
				// 2.
				index = mStreamBitrateSpinner.getSelectedItemPosition();
				index = getBitrateValueIndex(mBitrateList.get(index));
				mConfStreamData.setBitrate(index);
				
				String customBitrate;
				// In mode 0 the bitrate comes from the spinner; otherwise it comes from free text.
				// Empty or non-numeric text is rejected with the range message.
				if(mConfStreamData.getBitRateMode() ==0){
					customBitrate = mBitrateValueList.get(index);
				}else{
					customBitrate = mBitrateEditText.getText().toString().trim();
				}
				try {
					Integer.parseInt(customBitrate);
				} catch (NumberFormatException e) {
					Toast.makeText(ConfIPCStreamActivity.this, getString(R.string.save_mainstream_bitrate_size_err)+
							mBitrateList.get(0)+"~"+mBitrateList.get(mBitrateList.size()-1), Toast.LENGTH_SHORT).show();
					return;
				}
				// Bounds are the first and last entries of the sorted filtered list; a mode 0
				// value comes from that list, so the check mainly limits free text.
				if(Integer.parseInt(customBitrate) < Integer.parseInt(mBitrateList.get(0))
						|| Integer.parseInt(customBitrate) > Integer.parseInt(mBitrateList.get(mBitrateList.size()-1))){
					Toast.makeText(ConfIPCStreamActivity.this, getString(R.string.save_mainstream_bitrate_size_err)+
							mBitrateList.get(0)+"~"+mBitrateList.get(mBitrateList.size()-1), Toast.LENGTH_SHORT).show();
					return;
				}
				mConfStreamData.setCustomBitrate(Integer.parseInt(customBitrate));
				
				// Spinner positions are stored directly as codes for rate control, quality and
				// audio.
				mConfStreamData.setBitrateType(mStreamRateControlSpinner.getSelectedItemPosition());
				mConfStreamData.setVideoQuality(mStreamVideoQualitySpinner.getSelectedItemPosition());
				mConfStreamData.setAudioSwitch(mStreamAudioSpinner.getSelectedItemPosition());
				// An empty or non-numeric I-frame interval is rejected and nothing is sent.
				int iFrameInterval;
				try {
					iFrameInterval = Integer.parseInt(mIFrameIntervalEditText.getText().toString().trim());
				} catch (NumberFormatException e) {
					Toast.makeText(ConfIPCStreamActivity.this, R.string.save_mainstream_data_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				mConfStreamData.setiFrameInterval(iFrameInterval);
				
				// Frame rate is stored as its number, not its spinner position.
				index = mStreamFpsSpinner.getSelectedItemPosition();
				mConfStreamData.setFps(Integer.parseInt(mFpsList.get(index)));
				
				mConfStreamData.setResolutionsetIndex(mStreamResolutionSpinner.getSelectedItemPosition());
				mConfStreamData.setVideoEncType(mStreamVideoTypeSpinner.getSelectedItemPosition());
				// Only encoding type 1 keeps the chosen level; other types get 1, the second array
				// entry shown for them.
				if(mConfStreamData.getVideoEncType() == 1){
					mConfStreamData.setProfileLevel(mStreamVideoLevelSpinner.getSelectedItemPosition());
				}else{
					mConfStreamData.setProfileLevel(1);
				}
				// The video switch is written only for the mobile stream; other streams keep the
				// loaded value.
				if(mStreamType == 2){
					if(mVideoSwitchCheckBox.isChecked()){
						mConfStreamData.setVideoSwitch(1);	
					}else{
						mConfStreamData.setVideoSwitch(0);	
					}
				}
				
				waitDialog.show();
				new Thread(){
					@Override
					public void run() {
						// The single stream setting is sent as a one-element list along with the
						// device's channel count; a positive return counts as success.
						ArrayList<ConfStreamData> list = new ArrayList<ConfStreamData>();
						list.add(mConfStreamData);
						int ret = mScDevice.setStreamParameter(mStreamType,
								mCurrEyeHomeDevice.getDvrId(), list,
								mCurrEyeHomeDevice.getChannelNum());
						
						if (ret > 0) {
							Message msg = mHandler.obtainMessage(
									Intents.ACTION_SHOW_MSG_CONF_MAINSTREAM,
									R.string.save_mainstream_data_success, 0);
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler.obtainMessage(
									Intents.ACTION_SHOW_MSG_CONF_MAINSTREAM,
									R.string.save_mainstream_data_fail, 0);
							mHandler.sendMessage(msg);
						}
					}
				}.start();

			}
		}
	}
	
	/**
	 *  保存和刷新按钮的监听器
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatch by view id; refresh reloads from the device and overwrites unsaved edits.
			if (v.getId() == R.id.mainstream_ref_channels_info) {
				refreshView();
			} else if (v.getId() == R.id.mainstream_save_channels_info) {
				saveStreamDatas();
			}
		}
	};

	@Override
	protected void onResume() {
		// Clears any pending skip flag each time the screen comes back.
		isInit = false;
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
		// Finishes explicitly before the default back handling.
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {// 屏幕旋转时调用此方法
		super.onConfigurationChanged(newConfig);
	}
	
	static class ProcessHandler extends Handler {

		/**
		 * A weak reference lets the activity be collected while messages are still queued.
		 */
		WeakReference<ConfIPCStreamActivity> mWeakReference;

		public ProcessHandler(ConfIPCStreamActivity confIPCStreamActivity) {
			mWeakReference = new WeakReference<ConfIPCStreamActivity>(confIPCStreamActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Null once the activity has been collected; the message is then dropped.
			ConfIPCStreamActivity mConfIPCStreamActivity = mWeakReference.get();
			if (mConfIPCStreamActivity != null) {
				switch (msg.what) {
				// Data arrived: close the wait dialog and fill the widgets.
				case Intents.ACTION_GET_CONF_MAINSTREAM_DATA:
					mConfIPCStreamActivity.waitDialog.dismiss();
					mConfIPCStreamActivity.refreshDataInfo();
					break;
				case Intents.ACTION_SHOW_MSG_CONF_MAINSTREAM:
					mConfIPCStreamActivity.waitDialog.dismiss();
					// arg1 carries the string resource id chosen by the sender.
					Toast.makeText(mConfIPCStreamActivity, msg.arg1,Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}

}
