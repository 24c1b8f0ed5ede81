/*
 * Lets the user view and edit the sub-stream encoding settings (resolution, frame rate, bitrate,
 * video, audio and VBR) of each channel of one logged-in device, then write them back. onCreate
 * reads the device and login response from the intent, builds the spinners and derives frame-rate
 * and bitrate limits from the device type codes and login flags. refreshView then fetches the
 * settings on a worker thread, and ProcessHandler brings the result back to the main thread.
 * Fetched data stays in mConfSubStreamDatas, while spinner edits go into a per-channel copy in
 * mCurrConfStreamDatas, chosen by mCurrPosition. Saving copies the edits over the fetched list and
 * sends it from another worker thread; copying applies the current channel's settings to channels
 * picked in ConfCopyChannelActivity.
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
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.viewdata.ConfSubStreamData;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.PairData;
import com.norbero.iuvs2.viewdata.SEData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfSubStreamActivity extends AppBaseActivity{
	private static final String TAG = ConfSubStreamActivity.class.getSimpleName();
	
	private DevicesManager mDevManager;
    private EyeHomeDevice mCurrEyeHomeDevice;
    
    /**
     * Shared device access object obtained through SCDevice.getInstance(); both worker threads
     * call into it for fetching and saving.
     */
    public SCDevice mScDevice;
    
    /**
     * Backing list of the channel spinner adapter; each entry's value is the zero-based channel
     * index and its label is the channel name text plus the one-based number.
     */
    private List<PairData> mChannelsList = new ArrayList<PairData>();
    /**
     * Resolution choices; the PairData value (0, 1 or 2) is what gets stored in a channel's sub
     * resolution.
     */
    private ArrayList<PairData> mResolutionDataList = new ArrayList<PairData>();
    /**
     * Frame-rate choices, rebuilt by initData; entry value i stands for a frame rate of i + 1, so
     * a list of 25 entries offers 1 to 25.
     */
    private ArrayList<PairData> mFpsDataList = new ArrayList<PairData>();
    /**
     * Bitrate choices; the value is an index into XML_INDEX, and selChannelRefresh and
     * selFpsRefresh rebuild the list for the channel's allowed range.
     */
    private ArrayList<PairData> mBitrateDataList = new ArrayList<PairData>();
    
    private TableRow mSubStreamVBRTableRow;
    private TableRow mSubStreamFpsTableRow;
    private TableRow mSubStreamBitrateTableRow;
    private TableRow mSubStreamAudioTableRow;
    
    /**  通道spinner */
    private Spinner mSubStreamChannelSpinner;
    /**  视频spinner */
    private Spinner mSubStreamVideoSpinner;
    /**  音频spinner */
    private Spinner mSubStreamAudioSpinner;
    /**  帧率spinner */
    private Spinner mSubStreamFpsSpinner;
    /**  码率spinner */
    private Spinner mSubStreamBitrateSpinner;
    /**  VBR spinner */
    private Spinner mSubStreamVBRSpinner;
    /**  分辨率spinner */
    private Spinner mSubStreamResolutionSpinner;
    /**  复制子码流 */
    private Button mSubStreamCopyBtn;
    /**  刷新子码流 */
    private Button mSubStreamRefreshBtn; 
    /** 保存子码流  */
    private Button mSubStreamSaveBtn;
    
    private ArrayAdapter<PairData> mChannelSpinnerAdapter;
    private ArrayAdapter<PairData> mBitrateSpinnerAdapter;
    private ArrayAdapter<PairData> mFPSSpinnerAdapter;
    private ArrayAdapter<PairData> mResolutionSpinnerAdapter;
    
    /**
     * High 32 bits of the login response device type, split off in initDevice and compared against
     * fixed type codes in initData.
     */
    private int mMainType = 0;
    /**
     * Low 32 bits of the same device type value.
     */
    private int mSubType = 0;
    private int mDevResolutionMode = 0;
    
    /**  消息处理器   */
    private Handler mHandler;
    /**
     * Zero-based index of the channel being edited; every sel*Refresh handler writes into
     * mCurrConfStreamDatas at this index.
     */
    private int mCurrPosition = 0;
    /**
     * Login response passed in through the intent; its flags decide which rows are visible, the
     * frame-rate caps and the bitrate ranges.
     */
    private LoginRsp mCurrLoginRsp = new LoginRsp();
    
    /**
     * Editable per-channel copies that the spinners read and write; changes reach the device only
     * when saveSubStreamDatas copies them into mConfSubStreamDatas.
     */
    private List<ConfSubStreamData> mCurrConfStreamDatas = new ArrayList<ConfSubStreamData>();
    private ArrayList<ConfSubStreamData> mFpsBitRateList = new ArrayList<ConfSubStreamData>();
    
    /**
     * Settings as returned by the device; null until a fetch succeeds, and most handlers do
     * nothing while it is null.
     */
    private ArrayList<ConfSubStreamData> mConfSubStreamDatas;
    /**
     * Bitrate labels from the substream_bitrate_arr_sel resource, indexed by the bitrate value a
     * channel stores.
     */
    private List<String> XML_INDEX = new ArrayList<String>();
    /**
     * Channel indices returned by ConfCopyChannelActivity; passed back to it on the next copy so
     * the earlier selection is shown, and cleared on refresh.
     */
    private ArrayList<Integer> mCopySelList;
    
     private List<SEData> defaultSubRate;
     /**
      * Per-frame-rate bitrate index range for video format 0: row fps - 1 holds the start and end
      * index into XML_INDEX.
      */
     private List<SEData> P_Bitrate_Min_Max;
     /**
      * Same lookup as P_Bitrate_Min_Max, used when the video format is not 0; its rows differ only
      * in the upper bounds for some middle frame rates.
      */
     private List<SEData> N_Bitrate_Min_Max;
     
     /**
      * Frame rate given to other channels when one channel is raised above tempSubfps.
      */
     int defaultSubFps = 5;
     /**
      * Per-channel frame-rate cap checked by selFpsRefresh and progressCopySelList.
      */
     int tempSubfps = 5;
     /**
      * Frame-rate total for all channels, derived in initData from device type and login flags.
      */
     int totalSubFps = 60;
     /**
      * Frame-rate budget checked on save when the login response reports total frame restriction;
      * set to ten per channel in initData.
      */
     int totalFPS= 0 ;
     /**
      * Sum of sub frame rates across all channels, recomputed after fetches, fps changes and
      * copies.
      */
     int usedFPS= 0 ;
    /**   当前控件响应   */
    View.OnClickListener onClickListener = new View.OnClickListener() {
    	
        @Override
        public void onClick(View v) {
        	// The three buttons share this listener and are told apart by view id.
        	if (v.getId() == R.id.substream_copy_channels_info) {
                // 复制码流
        		copySelSubStreamData();
            } else if (v.getId() == R.id.substream_ref_channels_info) {
            	// 刷新码流
                refreshView();
            } else if (v.getId() == R.id.substream_save_channels_info) {
            	// 保存码流
                saveSubStreamDatas();
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_substream);
		// initDevice must run before initView, because initView ends in initData, which reads
		// mCurrEyeHomeDevice and mCurrLoginRsp set here.
		initDevice();
        initView();
        setHeadListener();
        // Starts the first fetch; the spinners stay empty until ProcessHandler calls
        // resetSubStreamInfo.
        refreshView();
	}
	private void initDevice() {
		// Created on the main thread, so messages posted from the worker threads are handled on
		// the UI thread.
		mHandler = new ProcessHandler(this);
		
		if (null == mDevManager) {
			mDevManager = DevicesManager.getInstance(this);
		}
        
        if (null == mScDevice) {
        	mScDevice = SCDevice.getInstance();
        }
        
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                String mCurrDeviceName = data.getString("devicename");
                // The login response replaces the default empty instance only when the intent
                // carries extras.
                mCurrLoginRsp = (LoginRsp)data.getSerializable("LoginRsp");
                if (null != mCurrDeviceName) {
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
                    long devType = mCurrLoginRsp.getDevType();
                    // Splits the 64-bit type: for example, devType = (5L << 32) | 7 gives
                    // mMainType 5 and mSubType 7, since the int cast keeps only the low 32 bits.
                    mMainType = (int) (devType >> 32);
                    mSubType = (int) devType;
                    mDevResolutionMode = mCurrLoginRsp.getResolutionMode();
                    
                }
            }
        }
	}

	/**
     * 初始化控件
     */
    private void initView(){
		mSubStreamVBRTableRow = (TableRow) findViewById(R.id.substream_vbr_tablerow);
		mSubStreamFpsTableRow = (TableRow) findViewById(R.id.substream_fps_tablerow);
    	mSubStreamBitrateTableRow = (TableRow) findViewById(R.id.substream_bitrate_tablerow);
    	mSubStreamAudioTableRow = (TableRow) findViewById(R.id.substream_audio_tablerow);
    	
    	mSubStreamChannelSpinner = (Spinner) findViewById(R.id.substream_channel_spinner);
    	mSubStreamVideoSpinner = (Spinner) findViewById(R.id.substream_video_spinner);
    	mSubStreamFpsSpinner = (Spinner) findViewById(R.id.substream_fps_spinner);
    	mSubStreamBitrateSpinner = (Spinner) findViewById(R.id.substream_bitrate_spinner);
    	mSubStreamAudioSpinner = (Spinner) findViewById(R.id.substream_audio_spinner);
    	
    	mSubStreamCopyBtn = (Button) findViewById(R.id.substream_copy_channels_info);
    	mSubStreamRefreshBtn = (Button) findViewById(R.id.substream_ref_channels_info);
    	mSubStreamSaveBtn = (Button) findViewById(R.id.substream_save_channels_info);
    	
    	mSubStreamVBRSpinner = (Spinner) findViewById(R.id.substream_vbr_spinner);
    	mSubStreamResolutionSpinner = (Spinner) findViewById(R.id.substream_resolution_spinner);
    	
    	// The adapter wraps mChannelsList directly, so resetSubStreamInfo fills that list and
    	// calls notifyDataSetChanged instead of creating a new adapter.
    	mChannelSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mChannelsList);
        mChannelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSubStreamChannelSpinner.setAdapter(mChannelSpinnerAdapter);
        // Picking a channel loads that channel's edit copy into all the other spinners.
        mSubStreamChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selChannelRefresh(position);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    	mResolutionSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mResolutionDataList);
    	mResolutionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	mSubStreamResolutionSpinner.setAdapter(mResolutionSpinnerAdapter);
    	mSubStreamResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selResolutionRefresh();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    	
    	// For the video and audio spinners the selected position itself is the stored value, so
    	// the order of conf_use_arr_sel must match the values the device uses.
    	ArrayAdapter<String> videoSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
    	videoSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	mSubStreamVideoSpinner.setAdapter(videoSpinnerAdapter);
    	mSubStreamVideoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selVideoRefresh();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    	
    	mFPSSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mFpsDataList);
    	mFPSSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	mSubStreamFpsSpinner.setAdapter(mFPSSpinnerAdapter);
    	mSubStreamFpsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selFpsRefresh();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    	
    	mBitrateSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mBitrateDataList);
    	mBitrateSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	mSubStreamBitrateSpinner.setAdapter(mBitrateSpinnerAdapter);
    	mSubStreamBitrateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selBitrateRefresh();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    	
    	ArrayAdapter<String> audioSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
    	audioSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	mSubStreamAudioSpinner.setAdapter(audioSpinnerAdapter);
    	mSubStreamAudioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selAudioRefresh();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    	// The VBR value stored is also the spinner position within conf_vbr_arr_sel.
    	ArrayAdapter<String> vbrSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_vbr_arr_sel));
    	vbrSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	mSubStreamVBRSpinner.setAdapter(vbrSpinnerAdapter);
    	mSubStreamVBRSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selVBRRefresh();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    	
    	//复制子码流
    	mSubStreamCopyBtn.setOnClickListener(onClickListener);
    	//刷新子码流
    	mSubStreamRefreshBtn.setOnClickListener(onClickListener);
    	//保存子码流
    	mSubStreamSaveBtn.setOnClickListener(onClickListener);
    	
    	// Runs last because it shows or hides table rows that were looked up above.
    	initData();
    	
    }
    /**
	 * 
	 * 方法说明:初始化数据
	 */
	private void initData(){
		// For example, 8 channels give a budget of 80 frames that saveSubStreamDatas checks when
		// total frame restriction is on.
		totalFPS = mCurrEyeHomeDevice.getChannelNum()*10;
		mBitrateDataList.clear();
		// Initial bitrate entries; selChannelRefresh clears and rebuilds this list from XML_INDEX
		// as soon as a channel is shown.
		mBitrateDataList.add(new PairData(0, "8"));
		mBitrateDataList.add(new PairData(1, "16"));
		mBitrateDataList.add(new PairData(2, "24"));
		mBitrateDataList.add(new PairData(3, "32"));
		mBitrateDataList.add(new PairData(4, "48"));
		mBitrateDataList.add(new PairData(5, "64"));
		mResolutionDataList.clear();
		mResolutionDataList.add(new PairData(0, "D1"));
		mResolutionDataList.add(new PairData(1, "HD1"));
		mResolutionDataList.add(new PairData(2, "CIF"));
			
			XML_INDEX.clear();
			
			// Loaded before any bitrate list is rebuilt, since those rebuilds look up labels by
			// index here.
			for (String str : getResources().getStringArray(R.array.substream_bitrate_arr_sel)) {
				XML_INDEX.add(str);
			}
			
			// With this switch set, the frame-rate and bitrate rows are hidden, though their edit
			// values are still saved.
			if(mCurrLoginRsp.getVideoActivateSwitch()==1){
				mSubStreamFpsTableRow.setVisibility(View.GONE);					
				mSubStreamBitrateTableRow.setVisibility(View.GONE);
			}
			if(mCurrLoginRsp.getVbrFlag()==1){
				mSubStreamVBRTableRow.setVisibility(View.VISIBLE);
			}else{
				mSubStreamVBRTableRow.setVisibility(View.GONE);					
			}
		
		
		int[][] defaultSubRateArr={ 
	            {5,  64}
	    ,    {6,  80}
	    ,    {7,  96}
	    ,    {8, 128}
	    ,    {8, 128}
	    ,    {8, 128}
	    ,    {9, 160}
	    ,    {9, 160}
	    ,    {9, 160}
	    ,    {10, 192}
	    ,    {10, 192}
	    ,    {10, 192}
	    ,    {11, 224}
	    ,    {11, 224}
	    ,    {12, 256}
	    ,    {12, 256}
	    ,    {13, 320} 
	    ,    {13, 320}
	    ,    {14, 384}
	    ,    {14, 384}
	    ,    {14, 384}
	    ,    {15, 448}
	    ,    {15, 448}
	    ,    {15, 448}
	    ,    {16, 512}
	    ,    {16, 512}
	    ,    {16, 512}
	    ,    {16, 512}
	    ,    {16, 512}
	    ,    {16, 512}
	    };
	defaultSubRate= arrayToList(defaultSubRateArr);
	
	// Row fps - 1 gives the allowed bitrate index range; for example, fps 3 gives {3, 8}, so
	// bitrate entries 3 to 8 are offered, and rows 26 to 30 allow index 0 only.
	int[][] P_Bitrate_Min_MaxArr={ 
	            { 0,  2}
	    , { 0,  5}
	    , { 3,  8}
	    , { 3,  8}
	    , { 3, 10}
	    , { 3, 10}
	    , { 3, 10}
	    , { 3, 10}
	    , { 3, 13}
	    , { 3, 13}
	    , { 3, 13}
	    , { 3, 14}
	    , { 3, 14}
	    , { 3, 14}
	    , { 3, 14}
	    , { 3, 14}
	    , { 4, 16}
	    , { 4, 16}
	    , { 4, 16}
	    , { 4, 16}
	    , { 4, 16}
	    , { 4, 16}
	    , { 4, 16}
	    , { 4, 16}
	    , { 4, 16} 
	    , { 0,  0}
	    , { 0,  0} 
	    , { 0,  0}
	    , { 0,  0}
	    , { 0,  0}
	    } ;
	P_Bitrate_Min_Max= arrayToList(P_Bitrate_Min_MaxArr);
	int[][] N_Bitrate_Min_MaxArr={
		{ 0,  2}
		,{ 0,  5}
		,{ 3,  8}
		,{ 3,  8}
		,{ 3, 10}
		,{ 3, 10}
		,{ 3, 10}
		,{ 3, 10}
		,{ 3, 13}
		,{ 3, 13}
		,{ 3, 13}
		,{ 3, 14}
		,{ 3, 14}
		,{ 3, 14}
		,{ 3, 14}
		,{ 3, 14}
		,{ 4, 15}
		,{ 4, 15}
		,{ 4, 15}
		,{ 4, 16}
		,{ 4, 16}
		,{ 4, 16}
		,{ 4, 16}
		,{ 4, 16}
		,{ 4, 16}
		,{ 4, 16}
		,{ 4, 16}
		,{ 4, 16}
		,{ 4, 16}
		,{ 4, 16}
	} ;
	N_Bitrate_Min_Max= arrayToList(N_Bitrate_Min_MaxArr);

	// 根据设备主类型和子类型设置子码流帧率限制
	if (mMainType == 1381171200)
	{
		switch (mSubType)
		{
		case 65792:
		case 65793:
			if (mCurrLoginRsp.getVideoFormat()==0) //P
			{
				tempSubfps = 25;
				defaultSubFps = 5;
				totalSubFps = 100;
			}
			else
			{
				tempSubfps = 30;
				defaultSubFps = 6;
				totalSubFps = 120;
			}
			break;
		case 66048:
		case 66049:
			if (mCurrLoginRsp.getVideoFormat()==0) //P
			{
				tempSubfps = 25;
				defaultSubFps = 3;
				totalSubFps = 200;
			}
			else
			{
				tempSubfps = 30;
				defaultSubFps = 4;
				totalSubFps = 240;
			}
			break;
		case 66304:
			if (mCurrLoginRsp.getVideoFormat()==0) //P
			{
				tempSubfps = 5;
				defaultSubFps = 3;
				totalSubFps = 80;
			}
			else
			{
				tempSubfps = 6;
				defaultSubFps = 4;
				totalSubFps = 96;
			}
			break;
		case 131840:
		case 131841:
		case 16909056:
			if (mCurrLoginRsp.getVideoFormat()==0) //P
			{
				tempSubfps = 5;
				defaultSubFps = 3;
				totalSubFps = 100;
			}
			else
			{
				tempSubfps = 6;
				defaultSubFps = 4;
				totalSubFps = 120;
			}
			break;
		default:
			break;
		}
	}
	else if (mMainType == 1381171201)
	{
		switch (mSubType)
		{
		case 65792:
			if(mCurrLoginRsp.getVideoFormat()==0){
				tempSubfps = 5;
				defaultSubFps = 5;
				totalSubFps = 40;
			}else{
				tempSubfps =6;
				defaultSubFps = 6;
				totalSubFps = 48;
			}
			break;
		case 131584:
			if(mCurrLoginRsp.getVideoFormat()==0){
				tempSubfps = 5;
				defaultSubFps = 3;
				totalSubFps = 60;
			}else{
				tempSubfps = 6;
				defaultSubFps = 4;
				totalSubFps = 72;
			}
			break;
		case 131840:
			if(mCurrLoginRsp.getVideoFormat()==0){
				tempSubfps = 5;
				defaultSubFps = 3;
				totalSubFps = 100;
			}else{
				tempSubfps = 6;
				defaultSubFps = 4;
				totalSubFps = 120;
			}
			break;
		default:
			break;
		}
	}
	// In restrict mode 1 the caps scale with the channel count: for example, format 0 with 4
	// channels gives tempSubfps 25 and totalSubFps 100.
	if (mCurrLoginRsp.getSubStreamRestrict()==1)
	{
	if(mCurrLoginRsp.getVideoFormat() == 0) // P
	{
		tempSubfps = 25;
		totalSubFps = 25*mCurrEyeHomeDevice.getChannelNum();
	}
	else
	{
		tempSubfps = 30;
		totalSubFps = 30*mCurrEyeHomeDevice.getChannelNum();
	}

	}
	// Number of entries in the frame-rate spinner, so the highest selectable rate is XZL.
	int XZL = 5;
	// Listed type codes and restrict mode 0 offer at most 5 frames (6 when the format is not 0)
	// and set the per-channel cap to the same value; other cases offer 25 or 30 and keep the cap
	// chosen above.
	if(
			(mMainType == 1381171200 && mSubType == 66304)
			||(mMainType == 1381171200 && mSubType == 460032)
			||mCurrLoginRsp.getSubStreamRestrict() == 0
			)
	{
		if(mCurrLoginRsp.getVideoFormat() == 0) // P
		{
			XZL = 5;
			tempSubfps = 5;
		}
		else
		{
			XZL = 6;
			tempSubfps = 6;
		}
	}
	else
	{
		if(mCurrLoginRsp.getVideoFormat() == 0) // P
		{
			XZL = 25;
		}
		else
		{
			XZL = 30;
		}
	}
	if(mCurrLoginRsp.getSubStreamRestrict() == 2)
	{
		if (
				(mMainType == 1381171205 && mSubType == 459010)
				||(mMainType == 1381171205 && mSubType == 328194)
			)
		{ 
			tempSubfps = 30;
		}
		else
		{
			XZL = 15;
			tempSubfps = 15;
		}
	}
	// In restrict mode 2 this block runs last, so the list length and the cap end as 25 for format
	// 0 and 30 otherwise.
	if(mCurrLoginRsp.getSubStreamRestrict() == 2)
	{	
		if(mCurrLoginRsp.getVideoFormat() == 0) // P
		{
			XZL = 25;
			tempSubfps = 25;
		}
		else
		{
			XZL = 30;
			tempSubfps = 30;
		}		
	}

	// For example, XZL 25 gives values 0 to 24 labelled "1" to "25".
	mFpsDataList.clear();
	for (int i = 0; i < XZL; i++) {
		mFpsDataList.add(new PairData(i, String.valueOf(i + 1)));
	}
	
	}
	private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.conf_substream_head);
        mHead.setTitle(R.string.undo, R.string.conf_menu_substream, 0, 0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
    }
	/**
	 * 
	 * 方法说明:刷新控件信息
	 */
	private void resetSubStreamInfo(){
		// Runs on every fetch result, including failures; without fetched data the views are left
		// as they were.
		if (null == mConfSubStreamDatas) {
            return;
        }
		// Each refresh rebuilds the channel entries and fresh empty edit copies, so any unsaved
		// edits are dropped.
		mChannelsList.clear();
		mCurrConfStreamDatas.clear();
		mFpsBitRateList.clear();
		if (null != mCurrEyeHomeDevice && mCurrEyeHomeDevice.getChannelNum() > 0) {
			String temp = getString(R.string.conf_dev_channel_name_text);
			for(int i = 1; i <= mCurrEyeHomeDevice.getChannelNum(); i++){
				mChannelsList.add(new PairData(i - 1, temp + i));
				mCurrConfStreamDatas.add(new ConfSubStreamData());
				mFpsBitRateList.add(new ConfSubStreamData());
			}
		}
		mChannelSpinnerAdapter.notifyDataSetChanged();
		
		if (null == mCurrConfStreamDatas) {
            return;
        }

        // 设备子码流数据复制到当前编辑数据
        int size = mConfSubStreamDatas.size();
        // Copies fetched settings into the edit slot at the same index, so the fetched list must
        // not hold more entries than the device has channels.
        for (int i = 0; i < size; i++) {
            ConfSubStreamData confSubStreamData = mConfSubStreamDatas.get(i);
            ConfSubStreamData currConfSubStreamData = mCurrConfStreamDatas.get(i);
            currConfSubStreamData.copy(confSubStreamData);
        }
        if (null == mCurrConfStreamDatas || mCurrConfStreamDatas.size() <= mCurrPosition) {
            return;
        }
        int initUseFps = 0;
    	// usedFPS restarts from the fetched values, since the edit copies were just overwritten.
    	usedFPS = 0;
    	        for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++)
    	        {
    	        ConfSubStreamData confSubStreamData = mCurrConfStreamDatas.get(i);	
    	        initUseFps += confSubStreamData.getSubFps();
    	        usedFPS += confSubStreamData.getSubFps();
    	        }
    	
         // Spinner.setSelection does not fire onItemSelected when the position is unchanged, so a
         // matching selection is refreshed by a direct call instead.
         PairData pairData = (PairData)mSubStreamChannelSpinner.getSelectedItem();
        if (null != pairData && mCurrPosition == pairData.getValue()) {
            // 如果控件值与当前值相等,则直接刷新
        	selChannelRefresh(mCurrPosition);
        }else{
        	mSubStreamChannelSpinner.setSelection(mCurrPosition);
        }
	}
	
	/**
	 * 
	 * 方法说明: 初始化子码流数据
	 * @return 成功返回1,失败返回0
	 */
	private int initConfSubStreamData(){
		int returnData = 0;
		if (mScDevice != null ) {
		// A negative return from the init call stops the fetch, and the method reports 0.
		int ret = mScDevice.initSubStreamParameter(mCurrEyeHomeDevice.getDvrId());
		if (ret >= 0) {
                // Returns 1 only when the device gave back a non-null list; ProcessHandler shows a
                // failure toast on 0.
                mConfSubStreamDatas = mScDevice.getSubStreamParameter(mCurrEyeHomeDevice.getChannelNum(), mCurrEyeHomeDevice.getDvrId());
            	if (null != mConfSubStreamDatas) {
            		returnData = 1;
            	}
                
			}
		}
		
		return returnData;
	}
	
	
	/**
	 * 
	 * 方法说明: 复制码流
	 */
	private void copySelSubStreamData(){
		// Copying needs a logged-in device with at least one channel; otherwise a connect-failure
		// toast is shown.
		if (null == mCurrEyeHomeDevice || !mCurrEyeHomeDevice.isLogined() || mCurrEyeHomeDevice.getChannelNum() <= 0) {
			Toast toast = Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
		Intent intent = new Intent(this, ConfCopyChannelActivity.class);
		intent.putExtra("sel_type", 0);
        // 通道数量
		intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
        // 选择的序列号
        intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
        // The result comes back through onActivityResult, which acts only on result code 10001.
        startActivityForResult(intent, 10000);
	}
	
	/**
	 * 
	 * 方法说明: 刷新码流信息
	 */
	private void refreshView(){
		// Resets to the first channel before fetching, so after a refresh the first channel is
		// shown.
		mCurrPosition = 0;
		if (null == mCurrEyeHomeDevice || !mCurrEyeHomeDevice.isLogined()) {
			Toast toast = Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT);
            toast.show();
        } else {
			waitDialog.show();
			// The device call runs off the UI thread; its result code travels in arg1 of the
			// message to ProcessHandler.
			new Thread() {
				public void run() {
					int res = initConfSubStreamData();
					mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_GET_CONF_SUBSTREAM_DATA, res,0));
				}
			}.start();
		}
        // A fresh fetch makes earlier copy selections irrelevant, so they are cleared.
        if (null != mCopySelList && mCopySelList.size() > 0) {
            mCopySelList.clear();
        }
	}
	
	/**
	 * 
	 * 方法说明: 保存码流信息
	 */
	private synchronized void saveSubStreamDatas(){
		
		ConfSubStreamData confSubStreamData;
		ConfSubStreamData confSubStreamDataTemp;
		// Does nothing until data has been fetched and an edit copy exists for each channel.
		if (null == mConfSubStreamDatas || mCurrConfStreamDatas.size() < mCurrEyeHomeDevice.getChannelNum()) {
			return;
		}
    	// With total frame restriction on, the sum of all channels' frame rates must stay within
    	// totalFPS; for example, 8 channels at 10 each allow 80, and a sum of 85 is rejected with
    	// a toast showing 80 and -5.
    	if (mCurrLoginRsp.getTotalFrameRes() == 1)
    	{
	        usedFPS = 0;
    		for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++)
    		{
			confSubStreamData = mCurrConfStreamDatas.get(i);
				
        	usedFPS += confSubStreamData.getSubFps();
    		}
    		if(totalFPS-usedFPS < 0 )
    		{
    			Toast.makeText(
    					this,
    					getString(R.string.substream_tip1)+totalFPS+", "+getString(R.string.substream_tip2)+(totalFPS-usedFPS)+", "+getString(R.string.substream_tip3),
    					Toast.LENGTH_SHORT).show();

    			return;
    		}
    	}
    	
    	// Only these six fields are copied into the fetched objects; any other fields keep the
    	// values the device sent.
    	for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
    		confSubStreamDataTemp = mCurrConfStreamDatas.get(i);
    		confSubStreamData = mConfSubStreamDatas.get(i);
    		
    		confSubStreamData.setSubResolution(confSubStreamDataTemp.getSubResolution());
    		confSubStreamData.setSubFps(confSubStreamDataTemp.getSubFps());
    		confSubStreamData.setSubBitrate(confSubStreamDataTemp.getSubBitrate());
    		confSubStreamData.setSubAudio(confSubStreamDataTemp.getSubAudio());
    		confSubStreamData.setSubVideo(confSubStreamDataTemp.getSubVideo());
    		confSubStreamData.setVbr(confSubStreamDataTemp.getVbr());
    	}
    	waitDialog.show();
		// The send runs on a worker thread; ProcessHandler shows success when the returned value
		// is above 0.
		new Thread() {
			public void run() {
				int ret = mScDevice.setSubStreamParameter(mCurrEyeHomeDevice.getDvrId(), mConfSubStreamDatas);
			    mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_SAVE_CONF_DATA, ret, 0));
			}
		}.start();
	}

    @Override
    protected void onResume() {
        // Registers with the application and sets up broadcast receivers through base-class
        // members each time the screen resumes.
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
        // A result code of 10001 means channels were picked; the list is read from the returned
        // intent and applied at once.
        if (resultCode == 10001) {
            mCopySelList = data.getIntegerArrayListExtra("sel_channels");
            progressCopySelList();
        }
    }

	/**
	 * 
	 * 方法说明: 处理复制码流
	 */
	private void progressCopySelList() {
		
		ConfSubStreamData confSubStreamData;
		ConfSubStreamData confSubStreamDataTemp;
		ConfSubStreamData confSubStreamData1;
	       int SubValue;
		
		int channels = mCurrEyeHomeDevice.getChannelNum();
		// Stops when no edit copy exists for the current channel, for example before the first
		// successful fetch.
		if (mCurrConfStreamDatas.size() <= mCurrPosition) {
			return;
		}
    	if ("".equals("SWANN"))
    	{
    	SubValue=0;
    	int tempNum=0;
    	int tempTotalCopyFps=0;
        for (int i = 0; i < channels; i++)
    		{
				if ( mCopySelList.get(i) == i)
        		{
					confSubStreamData1 = mCurrConfStreamDatas.get(mCurrPosition);
					tempTotalCopyFps += confSubStreamData1.getSubFps();
        			tempNum++;
        		}
				else
				{
					confSubStreamData1 = mCurrConfStreamDatas.get(i);
					SubValue += confSubStreamData1.getSubFps();
					tempTotalCopyFps += confSubStreamData1.getSubFps();
				}   
        		
    		}

        if(tempTotalCopyFps > totalSubFps )
        {
    		Toast.makeText(this, getString(R.string.substream_copy_err), Toast.LENGTH_SHORT).show();
            return;
        }else
        {
        	 SubValue = totalSubFps-tempTotalCopyFps ;
        	 Toast.makeText(this, getString(R.string.substream_subfps_err)+SubValue+"/"+totalSubFps, Toast.LENGTH_SHORT).show();
        }
        }else
    		{
			// Copying is refused when the current channel's frame rate is above the per-channel
			// cap tempSubfps.
			confSubStreamData1 = mCurrConfStreamDatas.get(mCurrPosition);
		    if(confSubStreamData1.getSubFps() > tempSubfps)
		    {
		    	Toast.makeText(this, getString(R.string.substream_copy_err), Toast.LENGTH_SHORT).show();
			 return ;
		    }
    		}
    	int num = 0;
    	// Every selected index other than the current channel gets the current channel's six
    	// settings; for example, current channel 0 and selection [0, 2, 3] changes channels 2 and
    	// 3, and num ends at 2.
    	if (null != mCopySelList && mCopySelList.size() > 0)
    	 {
    	 int size = mCopySelList.size();
    	 confSubStreamDataTemp = mCurrConfStreamDatas.get(mCurrPosition);
    	 for (int i = 0; i < size; i++)
    		 {
    		 int curr = mCopySelList.get(i);
    		 // The source channel is skipped so it is not counted as a copy.
    		 if (curr != mCurrPosition)
    		 {
    			 confSubStreamData = mCurrConfStreamDatas.get(curr);
    		     confSubStreamData.setSubResolution(confSubStreamDataTemp.getSubResolution());
    		     confSubStreamData.setSubFps(confSubStreamDataTemp.getSubFps());
    	    	confSubStreamData.setSubBitrate(confSubStreamDataTemp.getSubBitrate());
    	    	confSubStreamData.setSubAudio(confSubStreamDataTemp.getSubAudio());
    	    	confSubStreamData.setSubVideo(confSubStreamDataTemp.getSubVideo());
    	    	confSubStreamData.setVbr(confSubStreamDataTemp.getVbr());
    	    	num++;
    		 }
    		 }
    	 }
    	if(num!=0)
    	Toast.makeText(this, getString(R.string.substream_copy_suc), Toast.LENGTH_SHORT).show();
    	// Recomputes the frame-rate sum because copied frame rates may have changed it.
    	if (mCurrLoginRsp.getTotalFrameRes() == 1)
    	{
	        usedFPS = 0;
    		for (int i = 0; i < channels; i++)
    		{
			confSubStreamData = mCurrConfStreamDatas.get(i);
        	usedFPS += confSubStreamData.getSubFps();
    		}
    	}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
    * 选择通道刷新
    */
    private void selChannelRefresh(int position) {
    	// mCurrPosition is updated even when the method returns early, so later handlers write to
    	// the newly chosen channel.
    	mCurrPosition = position;
    	// Needs both fetched data and an edit copy for this position.
    	if (null == mConfSubStreamDatas || mConfSubStreamDatas.size() <= position || mCurrConfStreamDatas.size() <= position) {
            return;
        }

        // Each channel switch shows the edit data of that channel, so edits not yet saved on
        // any channel are kept.
        ConfSubStreamData confStreamData = mCurrConfStreamDatas.get(position);
        // Video, audio and VBR values are stored as spinner positions, so they are selected
        // directly.
        mSubStreamVideoSpinner.setSelection(confStreamData.getSubVideo());
        
        mSubStreamAudioSpinner.setSelection(confStreamData.getSubAudio());
        
        mSubStreamVBRSpinner.setSelection(confStreamData.getVbr());
        mResolutionSpinnerAdapter.notifyDataSetChanged();
        // Resolution is looked up by value; a value not in the list selects the first entry.
        mSubStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, confStreamData.getSubResolution()));
        
        mBitrateDataList.clear();
        // With automatic frame adjustment the range comes from the frame-rate table, otherwise
        // from the login response minimum and maximum; either way the values index XML_INDEX.
        if (mCurrLoginRsp.getFrameAutoFlag() == 1) {
            SEData rate; 
            if (mCurrLoginRsp.getVideoFormat() == 0) {
          rate = P_Bitrate_Min_Max.get(confStreamData.getSubFps()-1);
            }
            	else {
              rate = N_Bitrate_Min_Max.get(confStreamData.getSubFps()-1);
            	}
            for (int i = rate.getStart(); i <= rate.getEnd() ; i++) {
            	
				mBitrateDataList.add(new PairData(i, XML_INDEX.get(i)));
			}
        }else {
        	
            // For example, a minimum of 2 and maximum of 5 give four entries, with values 2 to 5
            // and the matching XML_INDEX labels.
            for (int i = mCurrLoginRsp.getSubStreamMin(); i <= mCurrLoginRsp.getSubStreamMax() ; i++) {
            	
				mBitrateDataList.add(new PairData(i, XML_INDEX.get(i)));
			}
        }        
        
         
        // Channels at or beyond the audio count hide the audio row; for example, with 4 audio
        // inputs, channels 0 to 3 show it and channel 4 does not.
        if (mCurrPosition >= mCurrLoginRsp.getAudioNum()) {
            mSubStreamAudioTableRow.setVisibility(View.GONE);
        } else {
        	mSubStreamAudioTableRow.setVisibility(View.VISIBLE);
        }
        
        mFPSSpinnerAdapter.notifyDataSetChanged();
        // Choosing the channel's frame rate leads to selFpsRefresh, which also rebuilds and
        // selects the bitrate; when the spinner already shows that rate no event fires, so the
        // method is called directly.
        PairData pairData =  (PairData)mSubStreamFpsSpinner.getSelectedItem();
        if(pairData != null){
        	if (pairData.getValue() == confStreamData.getSubFps() - 1) {
                selFpsRefresh();
            }else{
            	mSubStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, confStreamData.getSubFps() - 1));
            }
        }else{
        	mSubStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, confStreamData.getSubFps() - 1));
        }
        
        
    }
    
    /**
     * 选中视频
     */
    private void selVideoRefresh() {
        if (null == mCurrConfStreamDatas || mCurrConfStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfSubStreamData confSubStreamData = mCurrConfStreamDatas.get(mCurrPosition);
        // The selected position is stored as the video value of the current channel.
        confSubStreamData.setSubVideo(mSubStreamVideoSpinner.getSelectedItemPosition());
    }
    
    /**
     * 选中音频
     */
    private void selAudioRefresh() {
        if (null == mCurrConfStreamDatas || mCurrConfStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfSubStreamData confSubStreamData = mCurrConfStreamDatas.get(mCurrPosition);
        confSubStreamData.setSubAudio(mSubStreamAudioSpinner.getSelectedItemPosition());
    }
    
    /**
     * 选中帧率
     */
    private void selFpsRefresh() {
        if (null == mCurrConfStreamDatas || mCurrConfStreamDatas.size() <= mCurrPosition) {
            return;
        }
        // Spinner values are zero-based, so value 4 means 5 frames.
        int tempFps =  ((PairData)mSubStreamFpsSpinner.getSelectedItem()).getValue()+1;
        	int tempTotalFps = 0;
        	boolean isSelBitrate = false;
        	if ("".equals("SWANN"))
        	{
            	for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++)
            	{
            		ConfSubStreamData confSubStreamData = mCurrConfStreamDatas.get(i);
        			if (i != mCurrPosition)
            		{
        				
        				tempTotalFps += confSubStreamData.getSubFps();
        			}
        			else
        			{
        				tempTotalFps += tempFps;//add up the modify fps
        			}
            	}
        		if(tempTotalFps > 	totalSubFps )
        		{
        			
        			Toast.makeText(this, R.string.substream_fps_err, Toast.LENGTH_SHORT).show();
        			ConfSubStreamData confSubStreamData = mCurrConfStreamDatas.get(mCurrPosition);
        			mSubStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, confSubStreamData.getSubFps() - 1));
        			return ;
        		}
            }else if(tempFps > tempSubfps ) {
            	// 其他超出帧率限制的通道恢复为默认帧率
            	for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++)
            	{
            		// For example, with tempSubfps 5 and defaultSubFps 3, choosing 10 on channel 0
            		// while channel 1 has 8 sets channel 1 to 3.
            		ConfSubStreamData confSubStreamData = mCurrConfStreamDatas.get(i);
            		if (i != mCurrPosition && confSubStreamData.getSubFps() > tempSubfps)
            		{
        				confSubStreamData.setSubFps(defaultSubFps);
                        if ("".equals("NORBERO") || "".equals("ELKRON"))
                         {
              			   confSubStreamData.setSubBitrate(defaultSubRate.get(defaultSubFps - 1).getStart());
                         }
            		}
            	}
            }
        	ConfSubStreamData confSubStreamData = mCurrConfStreamDatas.get(mCurrPosition);
        	// Stores the new frame rate before the bitrate range is looked up, since the range
        	// depends on it.
        	confSubStreamData.setSubFps(((PairData)mSubStreamFpsSpinner.getSelectedItem()).getValue()+1);
        	if ("".equals("NORBERO") || "".equals("ELKRON"))
            {
        		 confSubStreamData.setSubBitrate(defaultSubRate.get(confSubStreamData.getSubFps() - 1).getStart());
        		 mBitrateSpinnerAdapter.notifyDataSetChanged();
        		 isSelBitrate = true;
        		 mSubStreamBitrateSpinner.setSelection(getListIndex(mBitrateDataList, defaultSubRate.get(confSubStreamData.getSubFps() - 1).getStart()));
        		 
            }
        	
        	// The bitrate list is rebuilt for the new frame rate, and a stored bitrate outside the
        	// range is replaced by the first entry.
        	if (mCurrLoginRsp.getFrameAutoFlag() == 1) {
        		  mBitrateDataList.clear();
        		  SEData rate;
        	        if (mCurrLoginRsp.getVideoFormat() == 0) {
        	      rate = P_Bitrate_Min_Max.get(confSubStreamData.getSubFps()-1);
        	        
        	        }
        	        	else {
        	      rate = N_Bitrate_Min_Max.get(confSubStreamData.getSubFps()-1);
        	        	}
        	        int begin = rate.getStart();
        	        int end = rate.getEnd();
        	        for (int i = begin; i <= end ; i++) {
        	        	
    					mBitrateDataList.add(new PairData(i, XML_INDEX.get(i)));
    				}
        	        mBitrateSpinnerAdapter.notifyDataSetChanged();
        	        // For example, format 0 at fps 2 gives range {0, 5}; a stored bitrate of 8 is
        	        // above 5, so the entry matching begin (the first one) is selected and value 0
        	        // is stored.
        	        if (confSubStreamData.getSubBitrate() > end || confSubStreamData.getSubBitrate() < begin) {
        	        	if (confSubStreamData.getSubBitrate() < begin) {
        	        		isSelBitrate = true;
        	        		mSubStreamBitrateSpinner.setSelection(0);
						}else{
							isSelBitrate = true;
    					    mSubStreamBitrateSpinner.setSelection(getListIndex(mBitrateDataList, begin));
						}
					 // Reads the selected entry back so the stored bitrate matches what the
					 // spinner shows.
					 confSubStreamData.setSubBitrate(((PairData)mSubStreamBitrateSpinner.getSelectedItem()).getValue());
					}else{
						isSelBitrate = true;
						mSubStreamBitrateSpinner.setSelection(getListIndex(mBitrateDataList, confSubStreamData.getSubBitrate()));
					}
        	       
				}
        	// When no bitrate was selected above, the existing value is reselected, again calling
        	// selBitrateRefresh directly when the selection would not change and so fire no event.
        	if (!isSelBitrate) {
        		mBitrateSpinnerAdapter.notifyDataSetChanged();
        		PairData pairData = (PairData)mSubStreamBitrateSpinner.getSelectedItem();
        		if (null != pairData) {
					if (pairData.getValue() == confSubStreamData.getSubBitrate()) {
						selBitrateRefresh();
					}else{
						mSubStreamBitrateSpinner.setSelection(getListIndex(mBitrateDataList, confSubStreamData.getSubBitrate()));
					}
				}else{
					mSubStreamBitrateSpinner.setSelection(getListIndex(mBitrateDataList, confSubStreamData.getSubBitrate()));
				}
			}
        	
        	// Keeps usedFPS matching the edit copies while total frame restriction is on.
        	if (mCurrLoginRsp.getTotalFrameRes() == 1)
        	{
        		usedFPS = 0;
        		for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++)
        		{
    			confSubStreamData = mCurrConfStreamDatas.get(i);
            	usedFPS += confSubStreamData.getSubFps();
        		}
        	}
    }
    
    /**
     * 选中码率
     */
    private void selBitrateRefresh() {
        if (null == mCurrConfStreamDatas || mCurrConfStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfSubStreamData confSubStreamData = mCurrConfStreamDatas.get(mCurrPosition);
        // The stored bitrate is the entry's value, an XML_INDEX index, not its position in the
        // list.
        confSubStreamData.setSubBitrate(((PairData)mSubStreamBitrateSpinner.getSelectedItem()).getValue());
    }
    /**
     * 选中VBR
     */
    private void selVBRRefresh() {
        if (null == mCurrConfStreamDatas || mCurrConfStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfSubStreamData confSubStreamData = mCurrConfStreamDatas.get(mCurrPosition);
        confSubStreamData.setVbr(mSubStreamVBRSpinner.getSelectedItemPosition()); 
    }
    
    /**
     * 选中分辨率
     */
    private void selResolutionRefresh() {
        if (null == mCurrConfStreamDatas || mCurrConfStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfSubStreamData confSubStreamData = mCurrConfStreamDatas.get(mCurrPosition);
        // Stores the PairData value, not the spinner position.
        confSubStreamData.setSubResolution(((PairData)mSubStreamResolutionSpinner.getSelectedItem()).getValue());
    }
    
    /**
     * Turns each two-element row into an SEData holding start and end; for example, {3, 8} becomes
     * start 3, end 8.
     */
    private List<SEData> arrayToList(int[][] arr){
    	List<SEData> list = new ArrayList<SEData>();
    	int len = arr.length;
    	for (int i = 0; i < len; i++) {
    		int[] sub = arr[i];
			list.add(new SEData(sub[0], sub[1]));
		}
    	return list;
    }
    
    /**
     * 当前列表索引位置
     * @param list 集合
     * @param value 要查找的值
     * @return 索引位置,未找到返回0
     */
    private int getListIndex(ArrayList<PairData> list, int value) {
        // A missing value gives 0, so the first entry is selected; for example, looking for 9 in a
        // list with values 3 to 8 returns 0.
        int index = 0;
        if (null == list || list.size() <= 0) {
            return index;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            PairData pairData = list.get(i);
        	if (pairData.getValue() == value) {
                index = i;
                break;
            }
        }
        return index;
    }
	/**
	 * Holds the activity only through a weak reference, so a pending message does not keep a
	 * finished activity alive; messages that arrive after it has been collected are ignored.
	 */
	static class ProcessHandler extends Handler {
        WeakReference<ConfSubStreamActivity> mWeakReference;

        public ProcessHandler(ConfSubStreamActivity confSubStreamActivity) {
            mWeakReference = new WeakReference<ConfSubStreamActivity>(confSubStreamActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so the views can be updated here.
            ConfSubStreamActivity mConfSubStreamActivity = mWeakReference.get();
            if (null != mConfSubStreamActivity) {
                switch (msg.what) {
                    case Intents.ACTION_GET_CONF_SUBSTREAM_DATA:
                    	mConfSubStreamActivity.waitDialog.dismiss();
                    	// resetSubStreamInfo runs even when the fetch failed, and it returns early
                    	// if no data was ever fetched.
                    	mConfSubStreamActivity.resetSubStreamInfo();
                    	if (msg.arg1 == 0) {
                            Toast.makeText(mConfSubStreamActivity,R.string.get_substream_data_fail,Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case Intents.ACTION_SAVE_CONF_DATA:
                    	mConfSubStreamActivity.waitDialog.dismiss();
                    	// The result of the device save call comes in arg1; a value above 0 counts
                    	// as success.
                    	if (msg.arg1 > 0) {
                            Toast.makeText(mConfSubStreamActivity,R.string.save_substream_data_success,Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mConfSubStreamActivity,R.string.save_substream_data_fail,Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
	}
    

}
