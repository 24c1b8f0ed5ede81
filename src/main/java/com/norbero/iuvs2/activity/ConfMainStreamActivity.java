/*
 * Loads the main stream settings of every channel of a logged-in device, shows them one channel at
 * a time in spinners, lets the user edit them and writes them back. onCreate reads the device and
 * login response from the intent and builds the option lists and per-fps bitrate range tables in
 * initData. refreshView then fetches the settings on a worker thread and posts the result to
 * ProcessHandler, which calls resetMainStreamInfo on the main thread. Edits go into the
 * per-channel working list mConfMainStreamDatas through a chain of spinner listeners (mode,
 * channel, resolution, fps, bitrate) that rebuild each other's option lists for mCurrPosition.
 * Saving first checks frame budgets in progressSaveData, copies the working list into
 * mConfDVRStreamData and sends it from another worker thread.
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
import com.norbero.iuvs2.network.ResolutionMode;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.viewdata.ConfDVRStreamData;
import com.norbero.iuvs2.viewdata.ConfMainStreamData;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.PairData;
import com.norbero.iuvs2.viewdata.SEData;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备主码流参数配置界面
 */
/**
 * Main stream configuration screen: resolution, frame rate and bitrate selection
 * for the main stream, including the spinner updates that follow those choices.
 */
public class ConfMainStreamActivity extends AppBaseActivity{
    
    private final static String TAG = ConfMainStreamActivity.class.getSimpleName();
    
    /**
     * Lower and upper bitrate indices that tSysRate records for resolution code 2. The other
     * *_minVal and *_maxVal pairs below do the same for codes 0, 1, 7, 9 and 10.
     * selResolutionRefresh uses them to clamp the range-bitrate spinner. Each pair stays 0 until
     * tSysRate records a range for that code.
     */
    int CIF_Bitrate_maxVal;
    
    int CIF_Bitrate_minVal;
    
    /**
     * Per-fps bitrate ranges for resolution codes 2 and 7 under video format 1. The entry at index
     * fps-1 holds the first and last index into the dvr_mainstream_bitrate_arr_sel strings that
     * tSysRate and checkBitRat allow. The PAL and NTSC tables of the other sizes follow the same
     * layout.
     */
    private List<SEData> CIF_NTSC_BITRATE;
    
    /**
     * Recommended bitrate per frame rate: each entry pairs an fps with a default bitrate index.
     * tSysRate reads it with getEnd at index fps-1 when it preselects the range-bitrate spinner.
     */
    private List<SEData> CIF_NTSC_FPS_DEFAULTBITRATE;
    
    /**
     * PAL tables hold meaningful rows only for fps 1 to 25. Where a PAL range table has 30 rows,
     * the last five are {0,0}.
     */
    private List<SEData> CIF_PAL_BITRATE;
    
    private List<SEData> CIF_PAL_FPS_DEFAULTBITRATE;
    
    int D1_Bitrate_maxVal;
    
    int D1_Bitrate_minVal;
    
    private List<SEData> D1_NTSC_BITRATE;
    
    private List<SEData> D1_NTSC_FPS_DEFAULTBITRATE;
    
    private List<SEData> D1_PAL_BITRATE;
    
    private List<SEData> D1_PAL_FPS_DEFAULTBITRATE;
    
    int HD1_Bitrate_maxVal;
    
    int HD1_Bitrate_minVal;
    
    private List<SEData> HD1_NTSC_BITRATE;
    
    private List<SEData> HD1_NTSC_FPS_DEFAULTBITRATE;
    
    private List<SEData> HD1_PAL_BITRATE;
    
    private List<SEData> HD1_PAL_FPS_DEFAULTBITRATE;
    
    /**
     * Range table for the 720P code 3 under both video formats. Every row is {22,25}, so any frame
     * rate yields bitrate indices 22 through 25.
     */
    private List<SEData> P720_BITRATE;
    
    int WCIF_Bitrate_maxVal;
    
    int WCIF_Bitrate_minVal;
    
    int WD1_Bitrate_maxVal;
    
    int WD1_Bitrate_minVal;
    
    int WHD1_Bitrate_maxVal;
    
    int WHD1_Bitrate_minVal;
    
    /**
     * Receives the results posted by the worker threads of refreshView and saveMainStreamDatas. It
     * is created during onCreate, so handleMessage runs on the main thread, where the views may be
     * touched.
     */
    private Handler mHandler;
    
    private DevicesManager mDevManager;
    
    public SCDevice mScDevice;
    
    /** 当前设备数据 */
    private EyeHomeDevice mCurrEyeHomeDevice;
    
    /** 双码流界面配置 */
    private ConfDVRStreamData mConfDVRStreamData;
    
    /**
     * Working copy with one entry per channel, filled in resetMainStreamInfo from the loaded data.
     * Every spinner listener writes into the entry at mCurrPosition. Only progressSaveData copies
     * the list back into mConfDVRStreamData, so edits on several channels survive channel switches
     * until a save or reload.
     */
    private List<ConfMainStreamData> mConfMainStreamDatas = new ArrayList<ConfMainStreamData>();
    
    /**
     * Channel choices: the value is the 0-based channel index and the label is a text resource
     * followed by the 1-based number. The spinner position, the value and the index into
     * mConfMainStreamDatas therefore coincide.
     */
    private List<PairData> mChannelsList = new ArrayList<PairData>();
    
    /**
     * Option lists backing the spinner adapters. The adapters hold these exact instances, so the
     * code always clears and refills them in place and then calls notifyDataSetChanged instead of
     * assigning new lists.
     */
    private ArrayList<PairData> mResolutionModeDataList = new ArrayList<PairData>();
    
    /**
     * Resolution choices: the value is the resolution code stored in ConfMainStreamData (for
     * example 10 "WD1", 3 "720P", 22 "1080P"). The same code may carry different labels depending
     * on the branch that built the list.
     */
    private ArrayList<PairData> mResolutionDataList = new ArrayList<PairData>();
    
    /**
     * Frame-rate choices hold value fps-1 and label fps, for example value 14 shown as "15". That
     * is why lookups pass getMainFps() - 1 and writes add 1 back.
     */
    private ArrayList<PairData> mFpsDataList = new ArrayList<PairData>();
    
    /**
     * Fixed bitrate choices used for 720P and 1080P style resolutions. The value is a bitrate
     * index and the label a rate, for example 25 shown as "4096".
     */
    private ArrayList<PairData> mTBitrateDataList = new ArrayList<PairData>();
    
    /**
     * Range-bitrate choices: value i paired with the i-th string of
     * dvr_mainstream_bitrate_arr_sel. tSysRate narrows the list to the range allowed for the
     * current resolution and fps.
     */
    private ArrayList<PairData> mDBitrateDataList = new ArrayList<PairData>();
    
    /**
     * Channel indices chosen in ConfCopyChannelActivity. They are sent back to it so the previous
     * choice shows again, and refreshView clears them.
     */
    private ArrayList<Integer> mCopySelList;
    
    /**
     * Upper 32 bits of the device type from the login response; mSubType holds the lower 32. Most
     * branches compare this pair with fixed codes.
     */
    private int mMainType = 0;
    
    private int mSubType = 0;
    
    /**
     * Besides the 0 and 1 noted here, the code branches on values 2 to 11 and on
     * ResolutionMode.RSMode_1080PCIF_720P_WX.getValue(). Each value chooses which resolution, fps
     * and bitrate lists apply.
     */
    private int mDevResolutionMode = 0;// 设备主码流分辨率模式，
    
    // 0-非960,1-960
    
    private int mCurrPosition = 0;
    
    /**
     * Replaced by the serialized login response from the intent. It supplies the frame budgets,
     * the video format (0 selects the PAL tables, 1 the NTSC tables), the audio channel count, the
     * bitrate mode and the per-channel fps limits.
     */
    private LoginRsp mCurrLoginRsp = new LoginRsp();
    
    /**
     * Per-channel fps and bitrate kept apart for device 1381171205/327939 in device mode 0 while
     * the selected mode differs from the loaded one. progressSaveData copies them into the working
     * list when that mode change is saved.
     */
    private ArrayList<ConfMainStreamData> mFpsBitRateList = new ArrayList<ConfMainStreamData>();
    
    /**
     * Rows shown or hidden per device and selection. Each branch that shows one of the two bitrate
     * rows hides the other: the fixed-choice row for 720P and 1080P style codes, the range row for
     * the rest.
     */
    private TableRow mMainStreamResolutionModeTableRow;
    
    private TableRow mMainStreamTBitrateTableRow;
    
    private TableRow mMainStreamDBitrateTableRow;
    
    private TableRow mMainStreamVBRTableRow;
    
    private TableRow mMainStreamAudioTableRow;
    
    private Spinner mMainStreamResolutionModeSpinner;
    
    private ArrayAdapter<PairData> mResolutionModeSpinnerAdapter;
    
    private Spinner mMainStreamChannelSpinner;
    
    private ArrayAdapter<PairData> mChannelSpinnerAdapter;
    
    private Spinner mMainStreamResolutionSpinner;
    
    private ArrayAdapter<PairData> mResolutionSpinnerAdapter;
    
    private Spinner mMainStreamFpsSpinner;
    
    private ArrayAdapter<PairData> mFPSSpinnerAdapter;
    
    private Spinner mMainStreamTBitrateSpinner;
    
    private ArrayAdapter<PairData> mTBitrateSpinnerAdapter;
    
    private Spinner mMainStreamDBitrateSpinner;
    
    private ArrayAdapter<PairData> mDBitrateSpinnerAdapter;
    
    private Spinner mMainStreamVBRSpinner;
    
    private Spinner mMainStreamAudioSpinner;
    
    private Button mMainStreamCopyBtn;
    
    private Button mMainStreamRefreshBtn;
    
    private Button mMainStreamSaveBtn;
    
    /**
     * The order matters. initDevice must run before initView, because initData, called at the end
     * of initView, reads the device type, resolution mode and login response that initDevice sets.
     * refreshView comes last because the load result is applied to the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this window feature request before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conf_mainstream);
        initDevice();
        initView();
        setHeadListener();
        refreshView();
    }
    
    private void initDevice() {
        mHandler = new ProcessHandler(this);
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(this);
        }
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
        }
        // The extras carry the device name, used to find the device record, and the LoginRsp.
        // Without a device name mCurrEyeHomeDevice stays null, and refreshView shows the
        // connection failure toast instead of loading.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                String mCurrDeviceName = data.getString("devicename");
                mCurrLoginRsp = (LoginRsp) data.getSerializable("LoginRsp");
                if (mCurrDeviceName != null) {
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
                    long devType = mCurrLoginRsp.getDevType();
                    // The shift keeps the upper half and the int cast keeps the lower half. A
                    // devType of (5L << 32) | 7 gives mMainType 5 and mSubType 7.
                    mMainType = (int) (devType >> 32);
                    mSubType = (int) devType;
                    mDevResolutionMode = mCurrLoginRsp.getResolutionMode();
                }
            }
        }
    }
    
    /**
     * Binds the views, wires one listener per spinner plus the buttons, then fills the option
     * lists. Each listener passes a spinner change to one sel*Refresh method, which writes the
     * working entry of mCurrPosition.
     */
    private void initView() {
        mMainStreamResolutionModeTableRow = (TableRow) findViewById(R.id.mainstream_resolution_mode_tablerow);
        mMainStreamVBRTableRow = (TableRow) findViewById(R.id.mainstream_vbr_tablerow);
        mMainStreamAudioTableRow = (TableRow) findViewById(R.id.mainstream_audio_tablerow);
        mMainStreamDBitrateTableRow = (TableRow) findViewById(R.id.mainstream_dbitrate_tablerow);
        mMainStreamTBitrateTableRow = (TableRow) findViewById(R.id.mainstream_tbitrate_tablerow);
        
        mMainStreamResolutionModeSpinner = (Spinner) findViewById(R.id.mainstream_resolution_mode_spinner);
        mMainStreamChannelSpinner = (Spinner) findViewById(R.id.mainstream_channel_spinner);
        mMainStreamResolutionSpinner = (Spinner) findViewById(R.id.mainstream_resolution_spinner);
        mMainStreamFpsSpinner = (Spinner) findViewById(R.id.mainstream_fps_spinner);
        mMainStreamTBitrateSpinner = (Spinner) findViewById(R.id.mainstream_tbitrate_spinner);
        mMainStreamDBitrateSpinner = (Spinner) findViewById(R.id.mainstream_dbitrate_spinner);
        mMainStreamVBRSpinner = (Spinner) findViewById(R.id.mainstream_vbr_spinner);
        mMainStreamAudioSpinner = (Spinner) findViewById(R.id.mainstream_audio_spinner);
        
        mMainStreamCopyBtn = (Button) findViewById(R.id.mainstream_copy_channels_info);
        mMainStreamRefreshBtn = (Button) findViewById(R.id.mainstream_ref_channels_info);
        mMainStreamSaveBtn = (Button) findViewById(R.id.mainstream_save_channels_info);
        
        mResolutionModeSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item,
                mResolutionModeDataList);
        mResolutionModeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamResolutionModeSpinner.setAdapter(mResolutionModeSpinnerAdapter);
        // Android reports a selection when the user picks an item, once after the first layout,
        // and whenever setSelection moves to a different position. Code elsewhere that calls
        // setSelection therefore re-enters these methods.
        mMainStreamResolutionModeSpinner
                .setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                    
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                        selResolutionModeRefresh();
                    }
                    
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        
                    }
                });
        
        mChannelSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mChannelsList);
        mChannelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamChannelSpinner.setAdapter(mChannelSpinnerAdapter);
        mMainStreamChannelSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The position is used as the channel index; selChannelRefresh stores it in
                // mCurrPosition before reading that channel.
                selChannelRefresh(position);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        
        mResolutionSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mResolutionDataList);
        mResolutionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamResolutionSpinner.setAdapter(mResolutionSpinnerAdapter);
        mMainStreamResolutionSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Chooses the bitrate options for the new resolution and stores the resolution and
                // fps in the working entry.
                selResolutionRefresh();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        mFPSSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mFpsDataList);
        mFPSSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamFpsSpinner.setAdapter(mFPSSpinnerAdapter);
        mMainStreamFpsSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Stores the new fps and narrows the range-bitrate list to it.
                selFpsRefresh();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        mTBitrateSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mTBitrateDataList);
        mTBitrateSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamTBitrateSpinner.setAdapter(mTBitrateSpinnerAdapter);
        mMainStreamTBitrateSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                
                selTBitrateRefresh();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        mDBitrateSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mDBitrateDataList);
        mDBitrateSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamDBitrateSpinner.setAdapter(mDBitrateSpinnerAdapter);
        mMainStreamDBitrateSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                
                selDBitrateRefresh();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        
        // The VBR and audio spinners use plain string arrays. Their positions are stored directly
        // as the vbr and audio values of the channel.
        ArrayAdapter<String> vbrSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
                getResources().getStringArray(R.array.conf_vbr_arr_sel));
        vbrSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamVBRSpinner.setAdapter(vbrSpinnerAdapter);
        mMainStreamVBRSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selVBRRefresh();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        
        ArrayAdapter<String> audioSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
                getResources().getStringArray(R.array.conf_use_arr_sel));
        audioSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamAudioSpinner.setAdapter(audioSpinnerAdapter);
        mMainStreamAudioSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selAudioRefresh();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        
        // One listener serves all three buttons and dispatches on the view id.
        mMainStreamCopyBtn.setOnClickListener(onClickListener);
        mMainStreamRefreshBtn.setOnClickListener(onClickListener);
        mMainStreamSaveBtn.setOnClickListener(onClickListener);
        
        // Runs after the rows are found above, because it sets their visibility.
        initData();
    }
    
    /**
     * Runs on the worker thread started by refreshView. Returns 1 only when the device init call
     * gives a non-negative result and a parameter object comes back; otherwise it returns 0, which
     * the handler turns into the failure toast. When the init call returns a negative value,
     * mConfDVRStreamData is not touched and keeps its earlier value.
     */
    private int initConfMainStreamData() {
        int ret = 0;
        if (mScDevice != null) {
            int res = mScDevice.initMainStreamParameter(mCurrEyeHomeDevice.getDvrId());
            if (res >= 0) {
                mConfDVRStreamData = mScDevice.getMainStreamParameter(mCurrEyeHomeDevice.getChannelNum(),
                        mCurrEyeHomeDevice.getDvrId());
                if (mConfDVRStreamData != null) {
                    ret = 1;
                }
            }
        }
        return ret;
    }
    
    /**
     * Sets the title bar; its back control closes the screen without saving.
     */
    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.conf_mainstream_head);
        mHead.setTitle(R.string.undo, R.string.conf_menu_mainstream, 0, 0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
    
    /**
     * Starts a reload of the device settings. mCurrPosition goes back to 0 first, so
     * resetMainStreamInfo shows channel 1 after the load, and unsaved edits in the working list
     * are replaced when a result arrives. The copy selection is cleared on every call, even when
     * the device is not logged in.
     */
    private void refreshView() {
        mCurrPosition = 0;
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            waitDialog.show();
            // The network call runs off the main thread; ProcessHandler dismisses waitDialog when
            // the message arrives.
            new Thread() {
                @Override
                public void run() {
                    int res = initConfMainStreamData();
                    // arg1 carries the 1 or 0 from initConfMainStreamData.
                    mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_GET_CONF_MAINSTREAM_DATA, res, 0));
                };
            }.start();
        } else {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
        if (mCopySelList != null && mCopySelList.size() > 0) {
            mCopySelList.clear();
        }
    }
    
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mainstream_copy_channels_info) {
                copySelMainStreamData();// 同时拷贝设置
            } else if (v.getId() == R.id.mainstream_ref_channels_info) {
                refreshView();// 重新拉设备的当前配置
            } else if (v.getId() == R.id.mainstream_save_channels_info) {
                saveMainStreamDatas();// 保存当前修改项，到设备端
            }
        }
    };
    
    /**
     * 同时设置多通道
     */
    private void copySelMainStreamData() {
        // Opens the channel picker only for a logged-in device with at least one channel. Request
        // code 10000 is not checked on return; onActivityResult keys on result code 10001 instead.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getChannelNum() > 0) {
            Intent intent = new Intent(this, ConfCopyChannelActivity.class);
            intent.putExtra("sel_type", 0);
            intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
            // Passes the previous selection, which is null before the first pick.
            intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
            startActivityForResult(intent, 10000);
        } else {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Validates the edited settings against the device's frame budgets and, when they fit, copies
     * the working list into mConfDVRStreamData for sending. Returns -1 when a budget is exceeded
     * or no resolution mode is selected, otherwise 1. saveMainStreamDatas sends only on a positive
     * result.
     */
    private int progressSaveData() {
        
        // 判断分辨率的总数是否满足
        int tempFPS = 0;
        // The first budget applies only in device resolution mode 1. Each channel costs fps times
        // a weight: 4 for codes 0, 1, 9 and 10, 1 for codes 2 and 7, nothing for others. Two
        // channels at code 0 and 25 fps cost 200; against a budget of 150 the toast shows -50/150
        // and the save stops.
        if (mDevResolutionMode == 1) {
            // Falls back to the loaded mode when the spinner has no selection.
            PairData modePair = (PairData) mMainStreamResolutionModeSpinner.getSelectedItem();
            int selMode = modePair != null ? modePair.getValue() : mConfDVRStreamData.getResolutionMode();
            // The budget depends on the mode selected in the spinner, which is the mode this save
            // sends to the device.
            if (selMode == 1) {
                totalCif = mCurrLoginRsp.getTotalFPS960();
            } else {
                totalCif = mCurrLoginRsp.getTotalFPS();
            }
            for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                
                int selectsol;
                ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(i);
                
                // The first half of this test is always true inside this block. The choice really
                // rests on the selected resolution mode, which picks between the 960 resolution
                // field and the plain one.
                if ((mDevResolutionMode == 1 && selMode == 1)) {
                    selectsol = confMainStreamData.getMainResolution960();
                } else {
                    selectsol = confMainStreamData.getMainResolution();
                }
                switch (selectsol) {
                    case 0:
                    case 9:
                    case 10:
                        tempFPS += (confMainStreamData.getMainFps() * 4);
                        break;
                    case 1:
                        if (mDevResolutionMode == 1) {
                            tempFPS += (confMainStreamData.getMainFps() * 4);
                            break;
                        } else {
                            tempFPS += (confMainStreamData.getMainFps() * 2);
                            break;
                        }
                    case 2:
                    case 7:
                        tempFPS += (confMainStreamData.getMainFps());
                        break;
                    default:
                        break;
                }
            }
            // Turns the cost into the remaining budget; a value below zero means over budget.
            tempFPS = totalCif - tempFPS;
            if (tempFPS < 0) {
                Toast.makeText(this, getString(R.string.mobliestream_subfps_tip_text) + tempFPS + "/" + totalCif,
                        Toast.LENGTH_SHORT).show();
                return -1;
            }
        }
        // 判断总帧率是否满足
        int FPS_Use = 0;
        int FPS_sy = 0;
        // The second budget applies whenever the login response reports a positive maximum. It
        // always uses the plain resolution field, with weights 9 for code 3, 4 for codes 9 and 10,
        // 1 for code 7 and nothing for codes 0, 1 and 2. One channel at code 3 and 15 fps costs
        // 135; with a maximum of 120 the toast shows -15/120.
        if (mCurrLoginRsp.getMaxTotalFPS() > 0) {
            maxTotalFPS = mCurrLoginRsp.getMaxTotalFPS();
            
            for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(i);
                switch (confMainStreamData.getMainResolution()) {
                    case 0: {
                        break;
                    }
                    case 3: {
                        FPS_Use += (confMainStreamData.getMainFps() * 9);
                        break;
                    }
                    case 1: {
                        break;
                    }
                    case 2: {
                        break;
                    }
                    case 7:
                    {
                        FPS_Use += confMainStreamData.getMainFps() * 1;
                        break;
                    }
                    case 9:
                    {
                        FPS_Use += confMainStreamData.getMainFps() * 4;
                        break;
                    }
                    case 10:
                    {
                        FPS_Use += confMainStreamData.getMainFps() * 4;
                        break;
                    }
                    default:
                        break;
                }
                
            }
            FPS_sy = maxTotalFPS - FPS_Use;
            if (FPS_sy < 0) {
                Toast.makeText(this, getString(R.string.mobliestream_subfps_tip_text) + FPS_sy + "/" + maxTotalFPS,
                        Toast.LENGTH_SHORT).show();
                return -1;
            }
        }
        boolean isChange = false;
        // A missing mode selection aborts the save with -1, even after both budgets passed.
        PairData pairData = (PairData) mMainStreamResolutionModeSpinner.getSelectedItem();
        if (pairData == null) {
            return -1;
        }
        int resolutionMode = pairData.getValue();
        // For this one device combination in device mode 0, a changed mode brings back the fps and
        // bitrate kept in mFpsBitRateList. selResolutionModeRefresh, selFpsRefresh and
        // selTBitrateRefresh fill that list while the selected mode differs from the loaded one.
        if (mMainType == 1381171205 && mSubType == 327939
                && mDevResolutionMode == 0
                && resolutionMode != mConfDVRStreamData.getResolutionMode()) {
            // 分辨率模式改变时，恢复各通道的帧率和码率
            for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                ConfMainStreamData confMainStreamDataTemp = mConfMainStreamDatas.get(i);
                ConfMainStreamData confMainStreamDataTemp2 = mFpsBitRateList.get(i);
                confMainStreamDataTemp.setMainFps(confMainStreamDataTemp2.getMainFps());
                confMainStreamDataTemp.setMainBitrate(confMainStreamDataTemp2.getMainBitrate());
            }
            
        }
        // The loaded object is overwritten here, before the send, and a failed send does not undo
        // it.
        mConfDVRStreamData.setResolutionMode(resolutionMode);
        // Copies field by field into the loaded objects. The loaded list must have one entry per
        // channel up to the channel count, otherwise get throws.
        for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
            ConfMainStreamData confMainStreamData = mConfDVRStreamData.getConfMainStreamDatas().get(i);
            ConfMainStreamData confMainStreamDataTemp = mConfMainStreamDatas.get(i);
            confMainStreamData.setMainResolution(confMainStreamDataTemp.getMainResolution());
            confMainStreamData.setMainFps(confMainStreamDataTemp.getMainFps());
            confMainStreamData.setMainBitrate(confMainStreamDataTemp.getMainBitrate());
            confMainStreamData.setMainAudio(confMainStreamDataTemp.getMainAudio());
            confMainStreamData.setMainResolution960(confMainStreamDataTemp.getMainResolution960());
            confMainStreamData.setVbr(confMainStreamDataTemp.getVbr());
        }
        // Every path that reaches this point returns 1; the method never returns 0.
        isChange = true;
        return isChange ? 1 : 0;
    }
    
    /**
     * Maximum total frame budget from the login response. progressSaveData sets it and is the only
     * reader.
     */
    int maxTotalFPS = 0;
    //fps的最大值
    int fpsLargeEnd = 0;
    /**
     * Remaining weighted frame budget for main type 1381171200. resetMainStreamInfo computes it
     * from all channels, and syCifFun charges each accepted resolution or fps change against it.
     */
    int syCif = 0;
    /**
     * The budget that weighted costs are compared with. resetMainStreamInfo,
     * selResolutionModeRefresh, progressSaveData and progressCopySelList set it from getTotalFPS
     * or getTotalFPS960.
     */
    int totalCif = 0;

	/**
	 * synchronized covers only the validation and copy; the send runs on its own thread after the
	 * method returns.
	 */
	private synchronized void saveMainStreamDatas() {
		// Does nothing, not even a toast, until a load has produced at least one channel.
		if (mConfDVRStreamData != null && mConfDVRStreamData.getConfMainStreamDatas() != null
				&& mConfDVRStreamData.getConfMainStreamDatas().size() > 0) {
			if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
				// Validation also copies the edits into mConfDVRStreamData, which the thread below
				// sends.
				int ret = progressSaveData();
				if (ret > 0) {
					waitDialog.show();
					new Thread() {
						public void run() {
							int ret = mScDevice.setMainStreamParameter(mCurrEyeHomeDevice.getDvrId(), mConfDVRStreamData);
							// arg1 carries the raw device result; the handler treats any positive
							// value as success.
							mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_SAVE_CONF_DATA, ret, 0));
						}
					}.start();
				} else {
					// Also shown after the budget toast when a budget is exceeded.
					Toast.makeText(ConfMainStreamActivity.this, R.string.save_mainstream_data_fail, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ConfMainStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		// 增加Activity到Application
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 把当前Activity从Application中移除
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The picker signals a chosen selection with result code 10001. Other codes, including the
	 * cancel code from a back press, leave the working list alone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 10001) {
			// data is read without a null check, so the picker must return an Intent along with
			// this result code.
			mCopySelList = data.getIntegerArrayListExtra("sel_channels");
			progressCopySelList();
		}
	}

	/**
	 * 计算拷贝选中项 */
	private void progressCopySelList() {
		// Snapshot of every channel's settings, taken before the copy so the copy can be rolled
		// back when the budget check below fails.
		List<ConfMainStreamData> mainTemp = new ArrayList<ConfMainStreamData>();
		int channels = mCurrEyeHomeDevice.getChannelNum();
		for (int i = 0; i < channels; i++) {
			ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(i);
			ConfMainStreamData confMainStreamDataTemp = new ConfMainStreamData();
			confMainStreamDataTemp.setMainResolution(confMainStreamData.getMainResolution());
			confMainStreamDataTemp.setMainFps(confMainStreamData.getMainFps());
			confMainStreamDataTemp.setMainBitrate(confMainStreamData.getMainBitrate());
			confMainStreamDataTemp.setMainAudio(confMainStreamData.getMainAudio());
			confMainStreamDataTemp.setMainResolution960(confMainStreamData.getMainResolution960());
			confMainStreamDataTemp.setVbr(confMainStreamData.getVbr());
			mainTemp.add(confMainStreamDataTemp);
		}
		// Copies the current channel's resolution, 960 resolution, fps, bitrate and VBR to each
		// selected channel. Audio is copied only to channels below the device's audio count: with
		// 4 audio channels, index 5 keeps its own audio setting.
		if (mCopySelList != null && mCopySelList.size() > 0) {
			int size = mCopySelList.size();
			ConfMainStreamData confMainStreamDataTemp = mConfMainStreamDatas.get(mCurrPosition);
			for (int i = 0; i < size; i++) {
				int position = mCopySelList.get(i);
				ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(position);
				confMainStreamData.setMainResolution(confMainStreamDataTemp.getMainResolution());
				confMainStreamData.setMainFps(confMainStreamDataTemp.getMainFps());
				confMainStreamData.setMainBitrate(confMainStreamDataTemp.getMainBitrate());
				if (position < mCurrLoginRsp.getAudioNum())
					confMainStreamData.setMainAudio(confMainStreamDataTemp.getMainAudio());
				confMainStreamData.setMainResolution960(confMainStreamDataTemp.getMainResolution960());
				confMainStreamData.setVbr(confMainStreamDataTemp.getVbr());
			}
		}

		// Weighted frame cost of all channels after the copy, using the weights described below.
		// Four channels at plain code 0 and 25 fps cost 4 × 25 × 4 = 400.
		int zl = 0;
		PairData modePair = (PairData) mMainStreamResolutionModeSpinner.getSelectedItem();
		int selMode = modePair != null ? modePair.getValue() : mConfDVRStreamData.getResolutionMode();
		for (int i = 0; i < channels; i++) {
			ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(i);
			// When both the device mode and the selected mode are 1, the 960 resolution field
			// sets the weight. When only the device mode is 1, resolutions 0 and 1 both weigh 4.
			// Otherwise resolution 1 weighs 2.
			if (mDevResolutionMode == 1) {
				if (selMode == 1) {
					int mainFps = confMainStreamData.getMainFps();
					// 960H
					if (confMainStreamData.getMainResolution960() == 10) {
						zl += (4 * mainFps);
					} else if (confMainStreamData.getMainResolution960() == 9) {
						zl += (4 * mainFps);
					} else {
						zl += (1 * mainFps);
					}
				} else {
					int mainFps = confMainStreamData.getMainFps();
					if (confMainStreamData.getMainResolution() == 0) {
						zl += (4 * mainFps);
					} else if (confMainStreamData.getMainResolution() == 1) {
						zl += (4 * mainFps);
					} else {
						zl += (1 * mainFps);
					}
				}
			} else {
				int mainFps = confMainStreamData.getMainFps();
				if (confMainStreamData.getMainResolution() == 0) {
					zl += (4 * mainFps);
				} else if (confMainStreamData.getMainResolution() == 1) {
					zl += (2 * mainFps);
				} else {
					zl += (1 * mainFps);
				}
			}
		}
		// The budget matches the weighting: the 960 budget applies only when the device mode and
		// the selected mode are both 1.
		if (mDevResolutionMode == 1&& selMode == 1) {
			totalCif = mCurrLoginRsp.getTotalFPS960();
		} else {
			totalCif = mCurrLoginRsp.getTotalFPS();
		}
		// Going over budget restores every channel from the snapshot. Either toast carries the
		// remaining budget: a cost of 400 against 350 shows -50 with the failure text.
		if ((totalCif - zl) < 0) { // 回退上一次设置
			for (int i = 0; i < channels; i++) {
				ConfMainStreamData confMainStreamDataTemp = mainTemp.get(i);
				ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(i);
				confMainStreamData.setMainResolution(confMainStreamDataTemp.getMainResolution());
				confMainStreamData.setMainFps(confMainStreamDataTemp.getMainFps());
				confMainStreamData.setMainBitrate(confMainStreamDataTemp.getMainBitrate());
				confMainStreamData.setMainAudio(confMainStreamDataTemp.getMainAudio());
				confMainStreamData.setMainResolution960(confMainStreamDataTemp.getMainResolution960());
				confMainStreamData.setVbr(confMainStreamDataTemp.getVbr());
			}
			Toast.makeText(this, getString(R.string.mobliestream_copy_failed) + (totalCif - zl), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, getString(R.string.mobliestream_copy_suc) + (totalCif - zl), Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * 初始化数据
     */
    private void initData() {
        // Builds the starting option lists and range tables from the device type and mode. Many
        // later blocks overwrite earlier ones, so for a given device the last matching block
        // decides. selChannelRefresh and the resolution handlers replace several of these lists
        // again once data is loaded.
        mResolutionModeDataList.clear();
        mResolutionModeDataList.add(new PairData(0, "D1"));
        mResolutionModeDataList.add(new PairData(1, "960H"));

        // Default wide resolutions with codes 10, 9 and 7.
        mResolutionDataList.clear();
        mResolutionDataList.add(new PairData(10, "WD1"));
        mResolutionDataList.add(new PairData(9, "WHD1"));
        mResolutionDataList.add(new PairData(7, "WCIF"));

        // Default fixed bitrates 19 to 21; several device types get a different set below.
        mTBitrateDataList.clear();
        mTBitrateDataList.add(new PairData(19, "Good"));
        mTBitrateDataList.add(new PairData(20, "Better"));
        mTBitrateDataList.add(new PairData(21, "Best"));

        // Main types 1381171202 and 1381171205 always enter this block whatever the string checks
        // give, because those two comparisons stand alone in the outer OR.
        if (mMainType == 1381171202 || mMainType == 1381171205 || ("".equals("BRAND_A") || "".equals("BRAND_B"))
                && (mMainType == 1381171203 || mMainType == 1381171200 && mSubType == 393984 || mSubType == 590080
                || mMainType == 1381171201 && mSubType == 524800 || mMainType == 1381171200 && mSubType == 460032)) {
            mTBitrateDataList.clear();
            if (mMainType == 1381171205 && !"".equals("BRAND_A") && !"".equals("BRAND_B")) {
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
                mTBitrateDataList.add(new PairData(27, "8192"));
                // These two sub types get 2048, 4096 and 6144 instead of the set above.
                if (mSubType == 459010 || mSubType == 328194) {
                    mTBitrateDataList.clear();
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                }
            } else {
                mTBitrateDataList.add(new PairData(22, "Good"));
                mTBitrateDataList.add(new PairData(23, "Better"));
                mTBitrateDataList.add(new PairData(24, "Best"));
            }
        }



        // By default the mode row shows only in device mode 1; later blocks may show it for other
        // combinations.
        if (mDevResolutionMode == 1) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
        } else {
            mMainStreamResolutionModeTableRow.setVisibility(View.GONE);
        }

        // The VBR row shows only when the login response sets the VBR flag to 1.
        if (mCurrLoginRsp.getVbrFlag() == 1) {
            mMainStreamVBRTableRow.setVisibility(View.VISIBLE);
        } else {
            mMainStreamVBRTableRow.setVisibility(View.GONE);
        }

        // For these sub types outside device mode 8, the mode choice becomes 720P (2) or 1080P
        // (3).
        if(mMainType == 1381171205 && (mSubType == 459010 || mSubType == 328194)
            && mDevResolutionMode != 8) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }

        if(mMainType == 1381171205 && mSubType == 328450
            && mDevResolutionMode != 8) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
            mTBitrateDataList.clear();
            mTBitrateDataList.add(new PairData(21, "2048"));
            mTBitrateDataList.add(new PairData(25, "4096"));
            mTBitrateDataList.add(new PairData(26, "6144"));
        }


        // Device mode 5 for these sub types offers the 960 mode (1) and 720P (2); device mode 4
        // for sub type 459008 offers 720P alone.
        if (mDevResolutionMode == 5 && mMainType == 1381171202
                && (mSubType == 459008 || mSubType == 328192)) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(1, "960H"));
            mResolutionModeDataList.add(new PairData(2, "720P"));
        }

        if (mDevResolutionMode == 4 && mMainType == 1381171202 && mSubType == 459008) {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
        }

        // Mode 6 fills the list but hides the row, so the spinner still has a selection for
        // lookups even though the user cannot change it.
        if (mDevResolutionMode == 6) {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(1, "960H"));
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
            mMainStreamResolutionModeTableRow.setVisibility(View.GONE);
        }

        if(mDevResolutionMode == 9 || mDevResolutionMode == 10 ||
            (mDevResolutionMode == 8 && mMainType == 1381171202 && 
            ( mSubType == 328192 || mSubType == 328448 || mSubType == 459008 ) ))
        {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(1, "960H"));
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }

        // For this device in mode 0 the row is shown here; resetMainStreamInfo hides it again when
        // the loaded mode is 0.
        if (mDevResolutionMode == 0 && mMainType == 1381171205 && mSubType == 327939) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }


        if (mDevResolutionMode == 8 && mMainType == 1381171205
                && (mSubType == 327939 || mSubType == 328450 || mSubType == 328195)) {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }

        // For these two main types in any device mode except 0, 4, 5 and 8, only 1080P (code 22)
        // is offered at this stage.
        if ((mMainType == 1381171202 || mMainType == 1381171205)
                && mDevResolutionMode != 5 && mDevResolutionMode != 4 && mDevResolutionMode != 8 && mDevResolutionMode != 0) {
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(22, "1080P"));
        }


        // Each row pairs an fps with the recommended bitrate index for D1-class codes. PAL rows
        // stop at 25 fps and NTSC rows at 30.
        int[][] D1_PAL_FPS_DEFAULTBITRATE_ARR =
                {           {1, 2},
                            {2, 5},
                            {3, 5},
                            {4, 8},
                            {5, 8},
                            {6, 10},
                            {7, 10},
                            {8, 12},
                            {9, 12},
                            {10, 13},
                            {11, 13},
                            {12, 14},
                            {13, 14},
                            {14, 14},
                            {15, 15},
                            {16, 16},
                            {17, 16},
                            {18, 17},
                            {19, 17},
                            {20, 18},
                            {21, 18},
                            {22, 19},
                            {23, 19},
                            {24, 19},
                            {25, 21}
                };
        // arrayToList keeps row order, so index fps-1 addresses the row for that fps.
        D1_PAL_FPS_DEFAULTBITRATE = arrayToList(D1_PAL_FPS_DEFAULTBITRATE_ARR);
        int[][] D1_NTSC_FPS_DEFAULTBITRATE_ARR =
                        {
                            {1, 2},
                            {2, 5},
                            {3, 5},
                            {4, 8},
                            {5, 8},
                            {6, 10},
                            {7, 10},
                            {8, 12},
                            {9, 12},
                            {10, 13},
                            {11, 13},
                            {12, 14},
                            {13, 14},
                            {14, 14},
                            {15, 15},
                            {16, 16},
                            {17, 16},
                            {18, 17},
                            {19, 17},
                            {20, 18},
                            {21, 18},
                            {22, 19},
                            {23, 19},
                            {24, 19},
                            {25, 21},
                            {26, 21},
                            {27, 21},
                            {28, 21},
                            {29, 21},
                            {30, 21}
                };
        D1_NTSC_FPS_DEFAULTBITRATE = arrayToList(D1_NTSC_FPS_DEFAULTBITRATE_ARR);

        int[][] HD1_PAL_FPS_DEFAULTBITRATE_ARR =
                new int[][] {
                        { 1, 1 },
                        { 2, 3 },
                        { 3, 3 },
                        { 4, 6 },
                        { 5, 6 },
                        { 6, 9 },
                        { 7, 9 },
                        { 8, 10 },
                        { 9, 10 },
                        { 10, 12 },
                        { 11, 12 },
                        { 12, 13 },
                        { 13, 13 },
                        { 14, 13 },
                        { 15, 14 },
                        { 16, 14 },
                        { 17, 14 },
                        { 18, 15 },
                        { 19, 15 },
                        { 20, 16 },
                        {21,16},
                        {22,16},
                        {23,16},
                        {24,16},
                        {25,17},
                };
        HD1_PAL_FPS_DEFAULTBITRATE = arrayToList(HD1_PAL_FPS_DEFAULTBITRATE_ARR);

        int[][] HD1_NTSC_FPS_DEFAULTBITRATE_ARR =
                new int[][] {
                        { 1, 1 },
                        { 2, 3 },
                        { 3, 3 },
                        { 4, 6 },
                        { 5, 6 },
                        { 6, 9 },
                        { 7, 9 },
                        { 8, 10 },
                        { 9, 10 },
                        { 10, 12 },
                        { 11, 12 },
                        { 12, 13 },
                        { 13, 13 },
                        { 14, 13 },
                        { 15, 14 },
                        { 16, 14 },
                        { 17, 14 },
                        { 18, 15 },
                        { 19, 15 },
                        { 20, 16 },
                        {21,16},
                        {22,16},
                        {23,16},
                        {24,16},
                        {25,17},
                        {26,17},
                        {27,17},
                        {28,17},
                        {29,17},
                        {30,17},
                };
        HD1_NTSC_FPS_DEFAULTBITRATE = arrayToList(HD1_NTSC_FPS_DEFAULTBITRATE_ARR);

        int[][] CIF_PAL_FPS_DEFAULTBITRATE_ARR =
                {

                        { 1,0} ,
                        { 2,1} ,
                        { 3,1} ,
                        { 4,3} ,
                        { 5,3} ,
                        { 6,5} ,
                        { 7,5} ,
                        { 8,6} ,
                        { 9,6} ,
                        { 10,8} ,
                        { 11,8} ,
                        { 12,9} ,
                        { 13,9} ,
                        { 14,9} ,
                        { 15,10} ,
                        { 16,10} ,
                        { 17,10} ,
                        { 18,11} ,
                        { 19,11} ,
                        { 20,12} ,
                        { 21,12} ,
                        { 22,12} ,
                        { 23,12} ,
                        { 24,12} ,
                        { 25,13} ,


                };
        CIF_PAL_FPS_DEFAULTBITRATE = arrayToList(CIF_PAL_FPS_DEFAULTBITRATE_ARR);

        int[][] CIF_NTSC_FPS_DEFAULTBITRATE_ARR =
                {
                        { 1,0} ,
                        { 2,1} ,
                        { 3,1} ,
                        { 4,3} ,
                        { 5,3} ,
                        { 6,5} ,
                        { 7,5} ,
                        { 8,6} ,
                        { 9,6} ,
                        { 10,8} ,
                        { 11,8} ,
                        { 12,9} ,
                        { 13,9} ,
                        { 14,9} ,
                        { 15,10} ,
                        { 16,10} ,
                        { 17,10} ,
                        { 18,11} ,
                        { 19,11} ,
                        { 20,12} ,
                        { 21,12} ,
                        { 22,12} ,
                        { 23,12} ,
                        { 24,12} ,
                        {25,13},
                        {26,13},
                        {27,13},
                        {28,13},
                        {29,13},
                        {30,13}
                };
        CIF_NTSC_FPS_DEFAULTBITRATE = arrayToList(CIF_NTSC_FPS_DEFAULTBITRATE_ARR);


        //CIF_PAL_BITRATE
        int[][] CIF_PAL_BITRATE_ARR=
                        {
                                {0,0},
                                {0,1},
                                {0,2},
                                {1,3},
                                {1,4},
                                {1,5},
                                {2,6},
                                {2,7},
                                {2,7},
                                {3,7},
                                {3,8},
                                {3,9},
                                {3,9},
                                {4,9},
                                {4,10},
                                {4,10},
                                {5,11},
                                {5,12},
                                {5,12},
                                {6,12},
                                {6,13},
                                {6,13},
                                {7,14},
                                {7,15},
                                {8,15},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                        };
        // Range rows indexed by fps-1, each giving the lowest and highest allowed index into the
        // bitrate strings. The five {0,0} rows pad the PAL table to 30 rows.
        CIF_PAL_BITRATE = arrayToList(CIF_PAL_BITRATE_ARR);

        int[][] CIF_NTSC_BITRATE_ARR=
                        {
                                {0,0},
                                {0,1},
                                {0,2},
                                {1,3},
                                {1,3},
                                {1,4},
                                {1,5},
                                {2,5},
                                {2,6},
                                {2,7},
                                {2,7},
                                {3,7},
                                {3,8},
                                {3,8},
                                {3,9},
                                {3,9},
                                {4,9},
                                {4,9},
                                {4,10},
                                {4,10},
                                {5,10},
                                {5,11},
                                {5,12},
                                {6,12},
                                {6,13},
                                {6,13},
                                {7,13},
                                {7,14},
                                {7,15},
                                {8,15},

                        };
        CIF_NTSC_BITRATE = arrayToList(CIF_NTSC_BITRATE_ARR);


        //HD1_PAL_BITRATE
        int[][] HD1_PAL_BITRATE_ARR =
                        new int[][] {
                                {0,0},
                                {0,3},
                                {0,5},
                                {0,6},
                                {1,8},
                                {1,9},
                                {1,10},
                                {2,10},
                                {2,11},
                                {3,12},
                                {3,12},
                                {3,13},
                                {4,13},
                                {4,14},
                                {5,14},
                                {5,14},
                                {5,15},
                                {5,15},
                                {5,15},
                                {6,16},
                                {6,16},
                                {6,16},
                                {6,16},
                                {6,17},
                                {7,17},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                                };
        HD1_PAL_BITRATE = arrayToList(HD1_PAL_BITRATE_ARR);



        //HD1_NTSC_BITRATE
        int[][] HD1_NTSC_BITRATE_ARR=
                        new int[][] {
                                {0,0},
                                {0,3},
                                {0,5},
                                {0,6},
                                {1,8},
                                {1,8},
                                {1,9},
                                {1,9},
                                {1,10},
                                {2,10},
                                {2,11},
                                {2,11},
                                {2,11},
                                {3,12},
                                {3,12},
                                {3,12},
                                {3,13},
                                {4,13},
                                {4,14},
                                {5,14},
                                {5,14},
                                {5,15},
                                {5,15},
                                {5,15},
                                {6,16},
                                {6,16},
                                {6,16},
                                {6,16},
                                {6,17},
                                {7,17},
                                };
        HD1_NTSC_BITRATE = arrayToList(HD1_NTSC_BITRATE_ARR);

        int[][] D1_PAL_BITRATE_ARR=
                        {
                                {0,6},
                                {2,10},
                                {3,13},
                                {5,14},
                                {6,16},
                                {6,17},
                                {7,18},
                                {8,18},
                                {9,19},
                                {10,20},
                                {10,20},
                                {10,21},
                                {11,21},
                                {11,21},
                                {11,21},
                                {12,21},
                                {13,21},
                                {13,21},
                                {13,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {15,21},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                        };

        D1_PAL_BITRATE = arrayToList(D1_PAL_BITRATE_ARR);

        int[][] D1_NTSC_BITRATE_ARR =
                        {
                                {0,6},
                                {2,10},
                                {3,13},
                                {5,14},
                                {6,16},
                                {6,17},
                                {7,18},
                                {7,18},
                                {8,18},
                                {8,18},
                                {9,19},
                                {9,19},
                                {10,20},
                                {10,20},
                                {10,21},
                                {11,21},
                                {11,21},
                                {11,21},
                                {12,21},
                                {12,21},
                                {12,21},
                                {13,21},
                                {13,21},
                                {13,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {15,21}
                        };
        D1_NTSC_BITRATE = arrayToList(D1_NTSC_BITRATE_ARR);

        int[][] P720_BITRATE_ARR =
                        new int[][]{
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}    ,
                                {22,25}  ,
                                {22,25}      ,
                                {22,25}      ,
                                {22,25}    ,
                                {22,25}    ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}      ,
                                {22,25}    ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}   ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}     ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}  ,
                                {22,25}   ,
                                {22,25}      ,
                                {22,25}    ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}      ,
                                {22,25}      ,

                        };
        P720_BITRATE = arrayToList(P720_BITRATE_ARR);

        if (!"".equals("BRAND_C") && !"".equals("BRAND_D")) {
            if ("".equals("BRAND_E") && (mMainType == 1381171200 && mSubType == 66048
                    || mMainType == 1381171200 && mSubType == 66049 || mMainType == 1381171200 && mSubType == 131840
                    || mMainType == 1381171201 && mSubType == 65792 || mMainType == 1381171202 && mSubType == 327936
                    || mMainType == 590080 || mSubType == 1381171203 || mMainType == 1381171201 && mSubType == 524800
                    || mMainType == 1381171200 && mSubType == 460032 || mMainType == 1381171205)) {

                // In this branch every range table is replaced by the 720P range 22 to 25 in all
                // 30 rows, so every resolution offers the same bitrate choices.
                int[][] CIF_PAL_BITRATE_ARR_1 =
                                new int[][] {
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                CIF_PAL_BITRATE = arrayToList(CIF_PAL_BITRATE_ARR_1);

                int[][] CIF_NTSC_BITRATE_ARR_1 =
                                new int[][]{
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                CIF_NTSC_BITRATE = arrayToList(CIF_NTSC_BITRATE_ARR_1);

                int[][] HD1_PAL_BITRATE_ARR_1 =
                                new int[][] {
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                HD1_PAL_BITRATE = arrayToList(HD1_PAL_BITRATE_ARR_1);

                int[][] HD1_NTSC_BITRATE_ARR_1 =
                                new int[][] {
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                HD1_NTSC_BITRATE = arrayToList(HD1_NTSC_BITRATE_ARR_1);

                int[][] D1_PAL_BITRATE_ARR_1 =
                                new int[][] {
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                D1_PAL_BITRATE = arrayToList(D1_PAL_BITRATE_ARR_1);

                int[][] D1_NTSC_BITRATE_ARR_1 =
                                new int[][] {
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                D1_NTSC_BITRATE = arrayToList(D1_NTSC_BITRATE_ARR_1);
            }
        } else {
            if (mMainType == 1381171203 || mSubType == 590080 || mMainType == 1381171201 && mSubType == 524800
                    || mMainType == 1381171200 && mSubType == 460032 || mMainType == 1381171202) {
                // For these types the range-bitrate spinner is disabled and the NTSC default
                // tables are replaced. The range tables after this block are replaced for every
                // device that reaches this branch.
                mMainStreamDBitrateSpinner.setEnabled(false);
                int[][] CIF_NTSC_FPS_DEFAULTBITRATE_ARR_1 =
                                new int[][] {
                                        {1,0} ,
                                        {2,1} ,
                                        {3,2} ,
                                        {4,3} ,
                                        {5,3} ,
                                        {6,4} ,
                                        {7,5} ,
                                        {8,5} ,
                                        {9,6} ,
                                        {10,7} ,
                                        {11,7} ,
                                        {12,7} ,
                                        {13,8} ,
                                        {14,8} ,
                                        {15,9} ,
                                        {16,9} ,
                                        {17,9} ,
                                        {18,9} ,
                                        {19,10} ,
                                        {20,10} ,
                                        {21,10} ,
                                        {22,11} ,
                                        {23,12} ,
                                        {24,12} ,
                                        {25,13} ,
                                        {26,13} ,
                                        {27,13} ,
                                        {28,14} ,
                                        {29,15} ,
                                        {30,15} ,
                                };
                CIF_NTSC_FPS_DEFAULTBITRATE = arrayToList(CIF_NTSC_FPS_DEFAULTBITRATE_ARR_1);

                int[][] HD1_NTSC_FPS_DEFAULTBITRATE_ARR_1 =
                                new int[][] {
                                        {1,0} ,
                                        {2,3} ,
                                        {3,5} ,
                                        {4,6} ,
                                        {5,8} ,
                                        {6,8} ,
                                        {7,9} ,
                                        {8,9} ,
                                        {9,10} ,
                                        {10,10} ,
                                        {11,11} ,
                                        {12,11} ,
                                        {13,11} ,
                                        {14,12} ,
                                        {15,12} ,
                                        {16,12} ,
                                        {17,13} ,
                                        {18,13} ,
                                        {19,14} ,
                                        {20,14} ,
                                        {21,14} ,
                                        {22,15} ,
                                        {23,15} ,
                                        {24,15} ,
                                        {25,16} ,
                                        {26,16} ,
                                        {27,16} ,
                                        {28,16} ,
                                        {29,17} ,
                                        {30,17} ,
                                };
                HD1_NTSC_FPS_DEFAULTBITRATE = arrayToList(HD1_NTSC_FPS_DEFAULTBITRATE_ARR_1);

                int[][] D1_NTSC_FPS_DEFAULTBITRATE_ARR_1 =
                                new int[][] {
                                        {1,6} ,
                                        {2,10} ,
                                        {3,13} ,
                                        {4,14} ,
                                        {5,16} ,
                                        {6,17} ,
                                        {7,18} ,
                                        {8,18} ,
                                        {9,18} ,
                                        {10,18} ,
                                        {11,19} ,
                                        {12,19} ,
                                        {13,20} ,
                                        {14,20} ,
                                        {15,21} ,
                                        {16,21} ,
                                        {17,21} ,
                                        {18,21} ,
                                        {19,21} ,
                                        {20,21} ,
                                        {21,21} ,
                                        {22,21} ,
                                        {23,21} ,
                                        {24,21} ,
                                        {25,21} ,
                                        {26,21} ,
                                        {27,21} ,
                                        {28,21} ,
                                        {29,21} ,
                                        {30,21} ,
                                };
                D1_NTSC_FPS_DEFAULTBITRATE = arrayToList(D1_NTSC_FPS_DEFAULTBITRATE_ARR_1);
            }

            int[][] CIF_PAL_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,0},
                                    {0,1},
                                    {0,2},
                                    {1,3},
                                    {1,4},
                                    {1,5},
                                    {2,6},
                                    {2,7},
                                    {2,7},
                                    {3,8},
                                    {3,8},
                                    {3,9},
                                    {3,9},
                                    {4,9},
                                    {4,10},
                                    {4,10},
                                    {5,11},
                                    {5,12},
                                    {5,12},
                                    {6,12},
                                    {6,13},
                                    {6,13},
                                    {7,14},
                                    {7,15},
                                    {8,15},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                            };
            CIF_PAL_BITRATE = arrayToList(CIF_PAL_BITRATE_ARR_1);

            int[][] CIF_NTSC_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,0},
                                    {0,1},
                                    {0,2},
                                    {1,3},
                                    {1,3},
                                    {1,5},
                                    {1,5},
                                    {2,6},
                                    {2,7},
                                    {2,8},
                                    {2,8},
                                    {3,9},
                                    {3,10},
                                    {3,10},
                                    {3,11},
                                    {3,11},
                                    {4,11},
                                    {4,11},
                                    {4,12},
                                    {4,12},
                                    {5,12},
                                    {5,13},
                                    {5,13},
                                    {6,13},
                                    {6,14},
                                    {6,14},
                                    {7,14},
                                    {7,14},
                                    {7,15},
                                    {8,15},
                            };
            CIF_NTSC_BITRATE = arrayToList(CIF_NTSC_BITRATE_ARR_1);

            int[][] HD1_PAL_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,1},
                                    {0,3},
                                    {0,5},
                                    {0,6},
                                    {1,8},
                                    {1,9},
                                    {1,10},
                                    {2,10},
                                    {2,11},
                                    {3,12},
                                    {3,12},
                                    {3,13},
                                    {4,13},
                                    {4,14},
                                    {5,14},
                                    {5,14},
                                    {5,15},
                                    {5,15},
                                    {5,15},
                                    {6,16},
                                    {6,16},
                                    {6,16},
                                    {6,16},
                                    {6,17},
                                    {7,17},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                            };
            HD1_PAL_BITRATE = arrayToList(HD1_PAL_BITRATE_ARR_1);

            int[][] HD1_NTSC_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,1},
                                    {0,3},
                                    {0,5},
                                    {0,6},
                                    {1,8},
                                    {1,9},
                                    {1,9},
                                    {1,10},
                                    {1,10},
                                    {2,12},
                                    {2,13},
                                    {2,13},
                                    {2,13},
                                    {3,13},
                                    {3,14},
                                    {3,14},
                                    {3,15},
                                    {4,15},
                                    {4,15},
                                    {5,16},
                                    {5,16},
                                    {5,17},
                                    {5,17},
                                    {5,17},
                                    {6,18},
                                    {6,18},
                                    {6,18},
                                    {6,18},
                                    {6,19},
                                    {7,19},
                            };
            HD1_NTSC_BITRATE = arrayToList(HD1_NTSC_BITRATE_ARR_1);
        }

        // Applied after the blocks above, so for main type 1381171200 with sub type 66304 these
        // CIF tables always win.
        if (mMainType == 1381171200 && mSubType == 66304) {
            int[][] CIF_PAL_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,0},
                                    {0,1},
                                    {0,2},
                                    {1,3},
                                    {1,4},
                                    {1,5},
                                    {2,6},
                                    {2,7},
                                    {2,7},
                                    {3,7},
                                    {3,8},
                                    {3,9},
                                    {3,9},
                                    {4,9},
                                    {4,10},
                                    {4,10},
                                    {5,10},
                                    {5,11},
                                    {5,11},
                                    {6,11},
                                    {6,12},
                                    {6,12},
                                    {7,12},
                                    {7,13},
                                    {8,13},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                            };
            CIF_PAL_BITRATE = arrayToList(CIF_PAL_BITRATE_ARR_1);

            int[][] CIF_NTSC_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,0},
                                    {0,1},
                                    {0,2},
                                    {1,3},
                                    {1,3},
                                    {1,4},
                                    {1,5},
                                    {2,5},
                                    {2,6},
                                    {2,7},
                                    {2,7},
                                    {3,7},
                                    {3,8},
                                    {3,8},
                                    {3,9},
                                    {3,9},
                                    {4,9},
                                    {4,9},
                                    {4,10},
                                    {4,10},
                                    {5,10},
                                    {5,11},
                                    {5,11},
                                    {6,11},
                                    {6,12},
                                    {6,12},
                                    {7,12},
                                    {7,12},
                                    {7,13},
                                    {8,13},
                            };
            CIF_NTSC_BITRATE = arrayToList(CIF_NTSC_BITRATE_ARR_1);
        }

        // Starts with every bitrate string as a choice, value i for the i-th string; tSysRate
        // narrows the list later.
        mDBitrateDataList.clear();
        String[] dvr_mainstream_bitrate_arr = getResources().getStringArray(R.array.dvr_mainstream_bitrate_arr_sel);
        for (int i = 0; i < dvr_mainstream_bitrate_arr.length; i++) {
            mDBitrateDataList.add(new PairData(i, dvr_mainstream_bitrate_arr[i]));
        }

    }

    /**
     * 数组转List
     */
    private List<SEData> arrayToList(int[][] arr) {
        // Turns each two-number row into an SEData in row order, so the list index equals the row
        // index.
        List<SEData> list = new ArrayList<SEData>();
        for (int[] sub : arr) {
            list.add(new SEData(sub[0], sub[1]));
        }
        return list;
    }


    /**
     * @brief 重置主码流信息
     */
    private void resetMainStreamInfo() {
        // Applies a successful load. It rebuilds the channel list, the working list and
        // mFpsBitRateList with one new entry per channel, copies the loaded values in, and
        // recomputes the fps list and budgets for the channel being shown. It then selects the
        // loaded resolution mode, which starts the listener chain that fills the other spinners.
        if (mConfDVRStreamData != null) {
            // Clearing first keeps the lists at exactly one entry per channel across repeated
            // loads.
            mChannelsList.clear();
            mConfMainStreamDatas.clear();

            mFpsBitRateList.clear();

            if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0) {
                String temp = getString(R.string.conf_dev_channel_name_text);
                for (int i = 1; i <= mCurrEyeHomeDevice.getChannelNum(); ++i) {
                    mChannelsList.add(new PairData(i - 1, temp + i));
                    mConfMainStreamDatas.add(new ConfMainStreamData());
                    mFpsBitRateList.add(new ConfMainStreamData());
                }
            }
            mChannelSpinnerAdapter.notifyDataSetChanged();
            if (mConfDVRStreamData.getConfMainStreamDatas() != null) {
                int size = mConfDVRStreamData.getConfMainStreamDatas().size();
                for (int i = 0; i < size; ++i) {
                    ConfMainStreamData confMainStreamData = mConfDVRStreamData.getConfMainStreamDatas().get(i);
                    // The working entries are the new objects created above, separate from the
                    // loaded list's entries; copy fills them with the loaded values.
                    mConfMainStreamDatas.get(i).copy(confMainStreamData);
                }
            }

            // When this device reports loaded mode 0, the mode row is hidden and the list holds a
            // single entry with value 0, so the spinner can still select the loaded mode.
            if ((mDevResolutionMode == 0) && (mMainType == 1381171205) && (mSubType == 327939)) {
                if(mConfDVRStreamData.getResolutionMode() == 0){
                    mMainStreamResolutionModeTableRow.setVisibility(View.GONE);
                    mResolutionModeDataList.clear();
                    mResolutionModeDataList.add(new PairData(0, ""));
                }

            }

            // 显示当前通道分辨率
            if (mConfDVRStreamData != null
                    && mConfDVRStreamData.getConfMainStreamDatas() != null) {
                if (mConfMainStreamDatas.size() > mCurrPosition) {
                    ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
                    int resolutionMode = mConfDVRStreamData.getResolutionMode();
                    // Resolution mode 2 limits the choice to 720P for any device; the blocks below
                    // may then replace the list again.
                    if (resolutionMode == 2) {
                        mResolutionDataList.clear();
                        mResolutionDataList.add(new PairData(3, "720P"));
                    }
                    // For this type in device modes 4 and 5, the list follows the loaded mode:
                    // wide codes for mode 1, and 720P with bitrates 2048 to 6144 for mode 2.
                    if (((mDevResolutionMode == 5) || (mDevResolutionMode == 4))
                            && (mMainType == 1381171202) && (mSubType == 459008)) {
                        if (resolutionMode == 1) {
                            mResolutionDataList.clear();
                            mResolutionDataList.add(new PairData(10, "WD1"));
                            mResolutionDataList.add(new PairData(9, "WHD1"));
                            mResolutionDataList.add(new PairData(7, "WCIF"));
                        } else if (resolutionMode == 2) {
                            mResolutionDataList.clear();
                            mResolutionDataList.add(new PairData(3, "720P"));
                            mTBitrateDataList.clear();
                            mTBitrateDataList.add(new PairData(21, "2048"));
                            mTBitrateDataList.add(new PairData(25, "4096"));
                            mTBitrateDataList.add(new PairData(26, "6144"));

                        }

                    }

                    // Device mode 6 offers only 1080P, with fixed bitrates 4096 to 8192.
                    if (mDevResolutionMode == 6) {
                        mResolutionDataList.clear();
                        mResolutionDataList.add(new PairData(22, "1080P"));
                        mTBitrateDataList.clear();
                        mTBitrateDataList.add(new PairData(25, "4096"));
                        mTBitrateDataList.add(new PairData(26, "6144"));
                        mTBitrateDataList.add(new PairData(27, "8192"));
                    }

                    // The fps ceiling is 25, or 30 for video format 1. fpsLargeEnd keeps this
                    // ceiling before the limits below lower fps, and selChannelRefresh and
                    // selResolutionModeRefresh use it as the default frame rate after a mode
                    // change.
                    int fps = 25;
                    if (mCurrLoginRsp.getVideoFormat() == 1) {
                        fps = fps + 5;
                    }


                    fpsLargeEnd = fps;
                    // A sub stream restriction of 2 caps the list at 15 fps, unless mode 2 is
                    // loaded or the device mode is 4, 5 or 8.
                    if (mCurrLoginRsp.getSubStreamRestrict() == 2
                            && resolutionMode != 2
                            && mDevResolutionMode != 5
                            && mDevResolutionMode != 4
                            && mDevResolutionMode != 8) {

                        fps = 15;
                    }

                    // For this sub type in device mode 8, a stored 720P gets the full ceiling and
                    // a stored 1080P gets 15.
                    if ((mMainType == 1381171205) && (mSubType == 459010)
                            && mDevResolutionMode == 8) {
                        int selResolutionValue = confStreamData.getMainResolution();
                        if (selResolutionValue == 3){
                            fps =25;
                            if (mCurrLoginRsp.getVideoFormat() == 1) {
                                fps = fps + 5;
                            }
                        } else if (selResolutionValue == 22) {
                            fps =15;
                        }


                    }

                    // This device in mode 0 with loaded mode 0 allows 30 fps whatever the video
                    // format.
                    if ((mMainType == 1381171205) && (mSubType == 327939) &&
                            mDevResolutionMode == 0 && resolutionMode == 0) {
                            fps =30;
                    }

                    // In these modes a per-channel limit wins: code 22 with getMaxChFps 2, or code
                    // 3 with getMaxChFps 1, allows 15 fps. Anything else gets the full 25 or 30.
                    if (mDevResolutionMode == 8 || mDevResolutionMode == 9 || mDevResolutionMode == 10
                            || mDevResolutionMode == 11 || mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) {
                        if (confStreamData.getMainResolution() == 22 && mCurrLoginRsp.getMaxChFps() == 2) {
                            fps =15;
                        } else if (confStreamData.getMainResolution() == 3 && mCurrLoginRsp.getMaxChFps() == 1) {
                            fps =15;
                        } else {
                            fps = 25;
                            if (mCurrLoginRsp.getVideoFormat() == 1) {
                                fps = fps + 5;
                            }


                        }
                    }

                        totalCif = mCurrLoginRsp.getTotalFPS();




                    // syCif is summed afresh on every load, then subtracted from totalCif.
                    if (mMainType == 1381171200) {
                        // Cost weights: codes 0 and 10 weigh 4, codes 1 and 9 weigh 2, codes 2 and
                        // 7 weigh 1, and other codes cost nothing. Four channels at code 0 and 25
                        // fps cost 400, so a budget of 400 leaves syCif at 0 and syCifFun refuses
                        // any increase.
                        syCif = 0;
                        for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); ++i) {
                            ConfMainStreamData confMainStreamDataTemp = mConfMainStreamDatas.get(i);

                            int selectsol = 0;
                            // The 960 field is used only when the device mode and the loaded mode
                            // are both 1.
                            if (mDevResolutionMode == 1 && resolutionMode == 1) {
                                selectsol = confMainStreamDataTemp.getMainResolution960();
                            } else {
                                selectsol = confMainStreamDataTemp.getMainResolution();
                            }

                            switch (selectsol) {
                                case 0:
                                case 10:
                                    syCif = syCif + (confMainStreamDataTemp.getMainFps()) * 4;
                                    break;
                                case 1:
                                case 9:
                                    syCif = syCif + (confMainStreamDataTemp.getMainFps()) * 2;
                                    break;
                                case 2:
                                case 7:
                                    syCif = syCif + (confMainStreamDataTemp.getMainFps());
                                    break;

                            }

                        }
                        // What remains after every channel's cost; syCifFun adjusts it for each
                        // accepted change.
                        syCif = totalCif - syCif;
                    }

                    mFpsDataList.clear();

                    if (mCurrLoginRsp.getVideoFormat() == 0
                            && ("".equals("NORBERO") || "".equals("ELKRON")) &&
                            (mMainType == 1381171203 || mSubType == 590080
                                    || (mMainType == 1381171201 && mSubType == 524800)
                                    || (mMainType == 1381171200 && mSubType == 460032)
                                    || (mMainType == 1381171202 && confStreamData.getMainResolution() != 3))) {
                        mFpsDataList.add(new PairData(0, "1"));
                        mFpsDataList.add(new PairData(1, "2"));
                        mFpsDataList.add(new PairData(3, "4"));
                        mFpsDataList.add(new PairData(5, "6"));
                        mFpsDataList.add(new PairData(7, "8"));
                        mFpsDataList.add(new PairData(9, "10"));
                        mFpsDataList.add(new PairData(11, "12"));
                        mFpsDataList.add(new PairData(14, "15"));
                        mFpsDataList.add(new PairData(15, "16"));
                        mFpsDataList.add(new PairData(17, "18"));
                        mFpsDataList.add(new PairData(19, "20"));
                        mFpsDataList.add(new PairData(21, "22"));
                        mFpsDataList.add(new PairData(24, "25"));
                    } else {
                        // The default list holds every value from 0 to the ceiling minus 1, so a
                        // ceiling of 15 gives labels 1 to 15.
                        for (int i = 0; i < fps; ++i) {
                            mFpsDataList.add(new PairData(i, String.valueOf(i + 1)));
                        }
                    }

                    // A Spinner does not report re-selecting the position it already shows. When
                    // the loaded mode is already selected, the refresh is therefore called
                    // directly; otherwise setSelection triggers selResolutionModeRefresh through
                    // the listener. getListIndex returns 0 for a mode missing from the list.
                    int position = getListIndex(mResolutionModeDataList, mConfDVRStreamData.getResolutionMode());
                    PairData pairData = (PairData) mMainStreamResolutionModeSpinner.getSelectedItem();
                    if (pairData != null && position == mMainStreamResolutionModeSpinner.getSelectedItemPosition()) {
                        selResolutionModeRefresh();
                    } else {
                        mResolutionModeSpinnerAdapter.notifyDataSetChanged();
                        mMainStreamResolutionModeSpinner.setSelection(getListIndex(mResolutionModeDataList, mConfDVRStreamData.getResolutionMode()));
                    }
                }
            }
        }
    }

    /**
     * Shows the channel at position. It sets mCurrPosition, fills audio, VBR and fps from the
     * working entry, and picks the resolution list and the resolution field to show from the
     * device mode and the selected mode. It then narrows the bitrate lists, sets row visibility
     * and spinner enabling, and may end by running selResolutionRefresh directly or through the
     * resolution spinner. It is entered from the channel listener and from
     * selResolutionModeRefresh.
     */
    private void selChannelRefresh(int position) {
        mCurrPosition = position;
        // Does nothing until a load has produced data for this channel.
        if (mConfDVRStreamData != null && mConfDVRStreamData.getConfMainStreamDatas() != null && mConfMainStreamDatas.size() > position) {
            // Each channel switch shows the edit data of that channel, so edits not yet saved on
            // any channel are kept.
            ConfMainStreamData data = mConfMainStreamDatas.get(position);
            int mainResolutionDs = 0;

            // The mode spinner must have a selection here; its value decides the resolution lists
            // below.
            int selResolutionMode = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();

            mMainStreamAudioSpinner.setSelection(data.getMainAudio());
            mMainStreamVBRSpinner.setSelection(data.getVbr());

            mFPSSpinnerAdapter.notifyDataSetChanged();

            // In device mode 7 with mode 3 selected, a stored fps above 15 is cut to 15 (list
            // value 14) in the working entry itself.
            if (selResolutionMode == 3 && mDevResolutionMode == 7) {
                if (data.getMainFps() > 15) {
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 14));
                    data.setMainFps(15);
                }else {
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList,data.getMainFps() - 1));
                }

            }else {
                mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, data.getMainFps() - 1));
            }

            //更新FPS帧率的下拉框
            if ((mDevResolutionMode == 8) ||
                    (mDevResolutionMode == 9) ||
                    (mDevResolutionMode == 10) ||
                    (mDevResolutionMode == 11) ||
                    (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) {

                // Rebuilds the fps list for the channel's stored resolution, with the same 15, 25
                // or 30 ceilings as resetMainStreamInfo.
                int fps;
                if (data.getMainResolution() == 22 && mCurrLoginRsp.getMaxChFps() == 2) {
                    fps = 15;
                } else if (data.getMainResolution() == 3 && mCurrLoginRsp.getMaxChFps() == 1) {
                    fps = 15;
                } else {
                    fps = (mCurrLoginRsp.getVideoFormat() == 1) ? 30 : 25;
                }

                mFpsDataList.clear();
                if ((mCurrLoginRsp.getVideoFormat() == 0) &&
                        (("".equals("NORBERO")) || ("".equals("ELKRON"))) &&
                        ((mMainType == 1381171203) ||
                                (mSubType == 590080) ||
                                ((mMainType == 1381171201) && (mSubType == 524800)) ||
                                ((mMainType == 1381171200) && (mSubType == 460032)) ||
                                ((mMainType == 1381171202) && (data.getMainResolution() != 3)))) {

                    mFpsDataList.add(new PairData(0,"1"));
                    mFpsDataList.add(new PairData(1,"2"));
                    mFpsDataList.add(new PairData(3,"4"));
                    mFpsDataList.add(new PairData(5,"6"));
                    mFpsDataList.add(new PairData(7,"8"));
                    mFpsDataList.add(new PairData(9,"10"));
                    mFpsDataList.add(new PairData(11,"12"));
                    mFpsDataList.add(new PairData(14,"15"));
                    mFpsDataList.add(new PairData(15,"16"));
                    mFpsDataList.add(new PairData(17,"18"));
                    mFpsDataList.add(new PairData(19,"20"));
                    mFpsDataList.add(new PairData(21,"22"));
                    mFpsDataList.add(new PairData(24,"25"));
                }else {
                    int t = 0;
                    for (t = 0; t < fps; t++) {
                        mFpsDataList.add(new PairData(t, String.valueOf(t + 1)));
                    }
                }

                mFPSSpinnerAdapter.notifyDataSetChanged();

                // The same cap applies in the two limited cases: a stored 25 fps becomes 15 and
                // value 14 is selected.
                if (data.getMainResolution() == 22 && mCurrLoginRsp.getMaxChFps() == 2) {
                    if (data.getMainFps() > 15) {
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 14));
                        data.setMainFps(15);
                    }else {
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList,data.getMainFps() - 1));
                    }
                } else if (data.getMainResolution() == 3 && mCurrLoginRsp.getMaxChFps() == 1) {
                    if (data.getMainFps() > 15) {
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 14));
                        data.setMainFps(15);
                    }else {
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList,data.getMainFps() - 1));
                    }
                }else {
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, data.getMainFps() - 1));
                }
            } else {
                mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, data.getMainFps() - 1));
            }

            //获取到辨率信息
            if ((mDevResolutionMode == 1) && (selResolutionMode == 1)) {
                // In device mode 1 with mode 1 selected, the wide codes 10, 9 and 7 are offered
                // and the 960 field holds the channel's choice.
                mResolutionDataList.clear();
                if (!"".equals("LOREX") && !"".equals("FLIR")) {
                    mResolutionDataList.add(new PairData(10,"WD1"));
                    mResolutionDataList.add(new PairData(9,"WHD1"));
                    mResolutionDataList.add(new PairData(7,"WCIF"));
                } else if (mCurrLoginRsp.getVideoFormat() == 1) {
                    mResolutionDataList.add(new PairData(10,"960x480"));
                    mResolutionDataList.add(new PairData(9,"960x240"));
                    mResolutionDataList.add(new PairData(7,"480x240"));
                } else {
                    mResolutionDataList.add(new PairData(10,"960x576"));
                    mResolutionDataList.add(new PairData(9,"960x288"));
                    mResolutionDataList.add(new PairData(7,"480x288"));
                }
                mainResolutionDs = data.getMainResolution960();
            }else if (((mDevResolutionMode == 1) || (mDevResolutionMode == 7)) && (selResolutionMode == 2)) {
                // Device modes 1 and 7 with mode 2 or 3 selected offer only 720P (3) or 1080P (22)
                // and show the plain field.
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3,"720P"));
                mainResolutionDs = data.getMainResolution();
            }else if (((mDevResolutionMode == 1) || (mDevResolutionMode == 7)) && (selResolutionMode == 3)) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(22,"1080P"));
                mainResolutionDs = data.getMainResolution();
            }else if ((mDevResolutionMode != 1) && (mMainType == 1381171205) &&
                    (mDevResolutionMode != 8) &&
                    (mDevResolutionMode != 0) &&
                    (mDevResolutionMode != 9)) {
                // This branch leaves mainResolutionDs at 0, so the single 1080P entry is selected
                // through getListIndex's fallback to position 0.
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(22,"1080P"));

            }else if (((mDevResolutionMode == 5) || (mDevResolutionMode == 4)) && (mMainType == 1381171202) &&
                    ((mSubType == 459008) || (mSubType == 328192))) {
                // In device modes 4 and 5 for these types, mode 1 offers the wide codes with the
                // 960 field, and mode 2 offers 720P with its fixed bitrates.
                mResolutionDataList.clear();
                if (selResolutionMode == 1) {
                    mResolutionDataList.add(new PairData(10,"WD1"));
                    mResolutionDataList.add(new PairData(9,"WHD1"));
                    mResolutionDataList.add(new PairData(7,"WCIF"));
                    mainResolutionDs = data.getMainResolution960();
                } else if (selResolutionMode == 2) {
                    mResolutionDataList.add(new PairData(3,"720P"));
                    mainResolutionDs = data.getMainResolution();
                    mTBitrateDataList.clear();
                    mTBitrateDataList.add(new PairData(21,"2048"));
                    mTBitrateDataList.add(new PairData(25,"4096"));
                    mTBitrateDataList.add(new PairData(26,"6144"));
                }
            }else if ((mMainType == 1381171205) && (mDevResolutionMode == 8)) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3,"720P"));
                mResolutionDataList.add(new PairData(22,"1080P"));
                mainResolutionDs = data.getMainResolution();
            }else if ((mMainType == 1381171205) && (mSubType == 327939) &&
                    (mDevResolutionMode == 0)) {
                // For this device in mode 0, choosing 720P or 1080P rewrites the channel's
                // resolution code. When the chosen mode differs from the loaded one, the method
                // selects the default bitrate (25 for 720P, 27 for 1080P) and fpsLargeEnd, then
                // returns before the range and row setup. The bitrate and fps listeners then store
                // those values in mFpsBitRateList, and the bitrate also in the working entry.
                if (selResolutionMode == 2) {
                    mResolutionDataList.clear();
                    mResolutionDataList.add(new PairData(3,"720P"));
                    data.setMainResolution(3);
                    mainResolutionDs = 3;


                    mTBitrateDataList.clear();

                    mTBitrateDataList.add(new PairData(21,"2048"));
                    mTBitrateDataList.add(new PairData(25,"4096"));
                    mTBitrateDataList.add(new PairData(26,"6144"));
                    if (!(selResolutionMode == mConfDVRStreamData.getResolutionMode())) {
                        mTBitrateSpinnerAdapter.notifyDataSetChanged();
                        mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 25));
                        mFPSSpinnerAdapter.notifyDataSetChanged();
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));

                        return ;
                    }
                }else if (selResolutionMode == 3) {
                    mResolutionDataList.clear();
                    mResolutionDataList.add(new PairData(22,"1080P"));
                    data.setMainResolution(22);
                    mainResolutionDs = 22;


                    mTBitrateDataList.clear();

                    mTBitrateDataList.add(new PairData(25,"4096"));
                    mTBitrateDataList.add(new PairData(26,"6144"));
                    mTBitrateDataList.add(new PairData(27,"8192"));
                    if (!(selResolutionMode == mConfDVRStreamData.getResolutionMode())) {
                        mTBitrateSpinnerAdapter.notifyDataSetChanged();
                        mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList,27));
                        mFPSSpinnerAdapter.notifyDataSetChanged();
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));

                        return ;
                    }
                }else if (selResolutionMode == 0) {
                    // Mode 0, the placeholder set by resetMainStreamInfo, offers both resolutions
                    // and picks the fixed bitrate set from the stored code.
                    mResolutionDataList.clear();
                    mResolutionDataList.add(new PairData(3,"720P"));
                    mResolutionDataList.add(new PairData(22,"1080P"));
                    mainResolutionDs = data.getMainResolution();
                    if (mainResolutionDs == 3) {
                        mTBitrateDataList.clear();
                        mTBitrateDataList.add(new PairData(21,"2048"));
                        mTBitrateDataList.add(new PairData(25,"4096"));
                        mTBitrateDataList.add(new PairData(26,"6144"));
                    }else if (mainResolutionDs == 22) {
                        mTBitrateDataList.clear();
                        mTBitrateDataList.add(new PairData(25,"4096"));
                        mTBitrateDataList.add(new PairData(26,"6144"));
                        mTBitrateDataList.add(new PairData(27,"8192"));
                    }
                }

            }else if ((mMainType == 1381171205) &&
                    ((mSubType == 327939) || (mSubType == 328195) || (mSubType == 328450)) &&
                    (mDevResolutionMode == 8)) {

                // These combinations keep the list built earlier and only show the stored plain
                // code.
                mainResolutionDs = data.getMainResolution();

            }else if ((mMainType == 1381171205) && (mSubType == 328195) &&
                    (mDevResolutionMode == 0)) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(22,"1080P"));
                mainResolutionDs = data.getMainResolution();
            }else if ((mDevResolutionMode == 10) ||
                    ((mMainType == 1381171202) && ((mSubType == 459008) || (mSubType == 328448) || (mSubType == 328192)) &&
                            (mDevResolutionMode == 8))) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(10,"WD1"));
                mResolutionDataList.add(new PairData(9,"WHD1"));
                mResolutionDataList.add(new PairData(7,"WCIF"));
                mResolutionDataList.add(new PairData(3,"720P"));
                mainResolutionDs = data.getMainResolution();
            }else if (mDevResolutionMode == 9) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(10,"WD1"));
                mResolutionDataList.add(new PairData(9,"WHD1"));
                mResolutionDataList.add(new PairData(7,"WCIF"));
                mResolutionDataList.add(new PairData(3,"720P"));
                mResolutionDataList.add(new PairData(22,"1080P"));
                mainResolutionDs = data.getMainResolution();
            }else if (mDevResolutionMode == 11) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(10,"960x480"));
                mResolutionDataList.add(new PairData(9,"960x240"));
                mResolutionDataList.add(new PairData(7,"480x240"));
                mResolutionDataList.add(new PairData(3,"720P"));
                mainResolutionDs = data.getMainResolution();
            }else if (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(10,"WD1"));
                mResolutionDataList.add(new PairData(9,"WHD1"));
                mResolutionDataList.add(new PairData(7,"WCIF"));
                mResolutionDataList.add(new PairData(3,"720P"));
                mResolutionDataList.add(new PairData(24,"FHD-X"));
                mainResolutionDs = data.getMainResolution();
            }else {
                // Fallback for all other devices: D1, HD1 and CIF with codes 0, 1 and 2.
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(0,"D1"));
                mResolutionDataList.add(new PairData(1,"HD1"));
                mResolutionDataList.add(new PairData(2,"CIF"));
                mainResolutionDs = data.getMainResolution();
            }
            mResolutionSpinnerAdapter.notifyDataSetChanged();
            // A code missing from the list selects position 0.
            mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, mainResolutionDs));

            // In these modes the resolution handler runs here as well as through the listener, so
            // the fps list and bitrate choices follow the stored resolution.
            if ((mDevResolutionMode == 8) ||
                    (mDevResolutionMode == 9) ||
                    (mDevResolutionMode == 10) ||
                    (mDevResolutionMode == 11) ||
                    (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) {
                selResolutionRefresh();
            }

            // Narrows the range list to the row for this resolution and fps; 25 fps reads row 24.
            tSysRate(mainResolutionDs, data.getMainFps() - 1);

            if(!"".equals("NORBERO")) {

                mDBitrateSpinnerAdapter.notifyDataSetChanged();
                mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, data.getMainBitrate()));

                // Channels at or above the device's audio count hide the audio row: with 4 audio
                // channels, positions 0 to 3 show it.
                if (position >= mCurrLoginRsp.getAudioNum()) {
                    mMainStreamAudioTableRow.setVisibility(View.GONE);
                }else {
                    mMainStreamAudioTableRow.setVisibility(View.VISIBLE);
                }

                // The first matching condition wins. Main type 1381171200/66304 and device mode 2
                // lock both spinners before the other modes are checked.
                if ((mMainType == 1381171200) && (mSubType == 66304) || (mDevResolutionMode == 2)) {
                    mMainStreamResolutionSpinner.setEnabled(false);
                    mMainStreamFpsSpinner.setEnabled(false);

                } else if ((mDevResolutionMode == 8) || (mDevResolutionMode == 9) ||
                        (mDevResolutionMode == 10)) {
                    mMainStreamResolutionSpinner.setEnabled(true);
                    mMainStreamFpsSpinner.setEnabled(true);
                } else if (mDevResolutionMode == 3) {
                    mMainStreamResolutionSpinner.setEnabled(false);
                } else if ((data.getMainResolution() == 3) && (((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue() != 2)
                        && (mDevResolutionMode != 5)  && (mDevResolutionMode != 4)
                        && (mDevResolutionMode != 8)  && (mDevResolutionMode != 9)
                        && (mDevResolutionMode != 10) && (mDevResolutionMode != 11)
                        && (mDevResolutionMode != ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) {
                    // A stored 720P outside the listed modes, with mode 2 not selected, pins the
                    // fps at 25 (value 24) and locks the fps spinner.
                    mFPSSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 24));
                    mMainStreamFpsSpinner.setEnabled(false);

                } else {
                    mMainStreamResolutionSpinner.setEnabled(true);
                    mMainStreamFpsSpinner.setEnabled(true);
                }


                if (!"".equals("FLIR") && !"".equals("LOREX")) {
                    if ("".equals("30DAYS")) {
                        mMainStreamResolutionSpinner.setEnabled(false);
                        mMainStreamFpsSpinner.setEnabled(false);
                        mMainStreamDBitrateSpinner.setEnabled(false);
                    }else {
                        if (((mMainType == 1381171202) || (mMainType == 1381171205))
                                && (mDevResolutionMode != 5) && (mDevResolutionMode != 4)) {
                            mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                            mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                            mTBitrateSpinnerAdapter.notifyDataSetChanged();
                            mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, data.getMainBitrate()));
                        }
                        if (((mDevResolutionMode == 5) || (mDevResolutionMode == 4)) &&
                                (mMainType == 1381171202) && ((mSubType == 459008) || (mSubType == 328192))) {

                            if (selResolutionMode == 2) {
                                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                                mTBitrateSpinnerAdapter.notifyDataSetChanged();
                                mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, data.getMainBitrate()));
                            }else if (selResolutionMode == 1) {
                                mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
                                mMainStreamTBitrateTableRow.setVisibility(View.GONE);
                            }

                        }

                        // In these modes the visible bitrate row follows the stored code: wide
                        // codes use the range row, while 720P and, in the WX mode, code 24 use the
                        // fixed row.
                        if ((mDevResolutionMode == 9) || (mDevResolutionMode == 10) || (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) ||
                                ((mMainType == 1381171202) &&
                                        ((mSubType == 459008) || (mSubType == 328448) || (mSubType == 328192)) &&
                                        (mDevResolutionMode == 8))) {
                            int resolution = data.getMainResolution();

                            if ((resolution == 10) || (resolution == 9) || (resolution == 7)) {
                                mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
                                mMainStreamTBitrateTableRow.setVisibility(View.GONE);
                            } else if (resolution == 3) {
                                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                            } else if ((resolution == 24) && (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) {
                                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                            }


                        }
                    }

                }else {
                    mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                    mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, data.getMainBitrate()));
                }//end if (!"".equals("FLIR") && !"".equals("LOREX"))

                // Despite its name this holds the selected resolution code. When it already equals
                // the stored code, setSelection would not report a change, so selResolutionRefresh
                // is called directly.
                int resolutionMode = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();

                if (data.getMainResolution() == resolutionMode) {
                    selResolutionRefresh();
                }else {
                    mResolutionSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, data.getMainResolution()));
                }
            }
        }
    }

	/**
	 * Handles a resolution choice for channel mCurrPosition. It picks the fixed bitrate choices
	 * and the visible bitrate row for the device, clamps the stored bitrate, and stores the new
	 * resolution and fps through syCifFun or GetfpsAndResolution. It then rebuilds the fps list in
	 * modes 8 to 11, narrows the range list through tSysRate and reselects the range bitrate. A
	 * refusal from syCifFun ends the method after the spinners have been reverted.
	 */
	private void selResolutionRefresh() {
		if(null == mConfDVRStreamData || null == mConfDVRStreamData.getConfMainStreamDatas()){
			return;
		}
		if(mConfMainStreamDatas.size() <= mCurrPosition)
			return;
		ConfMainStreamData mDatas = mConfMainStreamDatas.get(mCurrPosition);
		// The loaded values of the same channel. The range bitrate below is compared with these to
		// tell whether the resolution changed since the load.
		ConfMainStreamData mDatasTemp = mConfDVRStreamData.getConfMainStreamDatas().get(mCurrPosition);
		// The selected mode, used below to choose between the 960 field and the plain field.
		int TransSel = ((PairData) mMainStreamResolutionModeSpinner
				.getSelectedItem()).getValue();
		int solTemp;

		// Covers the wide-capable modes and device combinations; the selected code decides between
		// the range row (wide codes) and the fixed row.
		if (mDevResolutionMode == 9
				|| mDevResolutionMode == 10
				|| mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()
				||(mMainType == 1381171202 && (mSubType == 459008 
					|| mSubType == 328448 
					|| mSubType == 328192) && mDevResolutionMode == 8)
				|| (mMainType == 1381171202 && mSubType == 328192 
				&& mDevResolutionMode == 5)) {
			int sol = ((PairData) mMainStreamResolutionSpinner
					.getSelectedItem()).getValue();
			if (sol == 10 || sol == 9 || sol == 7) {
				mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
				mMainStreamTBitrateTableRow.setVisibility(View.GONE);
			} else if (sol == 3
					|| (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX
							.getValue() && sol == 24)
					|| (mMainType == 1381171205
							&& mSubType == 328198 && sol == 22)) {
				mMainStreamDBitrateTableRow.setVisibility(View.GONE);
				mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
				mTBitrateDataList.clear();
				// -1 marks an option the list does not offer
				int rate1, rate2, rate3,rate4 = -1,rate5 = -1;

				// The bitrate mode from the login response sets the fixed choices: 1 gives 1024 to
				// 4096, 2 adds 6144, 3 adds 8192, and any other value gives 2048 to 6144. rate4
				// and rate5 stay -1 when unused, so they never match a stored index.
				if (mCurrLoginRsp.getBitrateMode() == 1) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
				} else if (mCurrLoginRsp.getBitrateMode() == 2) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					rate4 = 26;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
					mTBitrateDataList.add(new PairData(rate4, "6144"));
				}else if (mCurrLoginRsp.getBitrateMode() == 3) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					rate4 = 26;
					rate5 = 27;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
					mTBitrateDataList.add(new PairData(rate4, "6144"));
					mTBitrateDataList.add(new PairData(rate5, "8192"));
				} else {
					rate1 = 21;
					rate2 = 25;
					rate3 = 26;

					mTBitrateDataList.add(new PairData(rate1, "2048"));
					mTBitrateDataList.add(new PairData(rate2, "4096"));
					mTBitrateDataList.add(new PairData(rate3, "6144"));
				}

				// A stored bitrate outside the offered set falls back to 21. With bitrate mode 1,
				// a stored 26 is not among 17, 21 and 25, so "2048" is selected and 21 is stored.
				if (mDatas.getMainBitrate() == rate1
						|| mDatas.getMainBitrate() == rate2
						|| mDatas.getMainBitrate() == rate3
						|| mDatas.getMainBitrate() ==rate4
						|| mDatas.getMainBitrate() == rate5) {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, mDatas.getMainBitrate()));
				} else {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 21));
					mDatas.setMainBitrate(21);
				}
			} else if (sol == 22) {
				// For 1080P the same choices apply, except that the default set is 4096 to 8192
				// and the fallback is 25.
				mMainStreamDBitrateTableRow.setVisibility(View.GONE);
				mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
				mTBitrateDataList.clear();
				// -1 marks an option the list does not offer
				int rate1, rate2, rate3,rate4 = -1,rate5 = -1;

				if (mCurrLoginRsp.getBitrateMode() == 1) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
				} else if (mCurrLoginRsp.getBitrateMode() == 2) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					rate4 = 26;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
					mTBitrateDataList.add(new PairData(rate4, "6144"));
				}else if (mCurrLoginRsp.getBitrateMode() == 3) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					rate4 = 26;
					rate5 = 27;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
					mTBitrateDataList.add(new PairData(rate4, "6144"));
					mTBitrateDataList.add(new PairData(rate5, "8192"));
				} else {
					rate1 = 25;
					rate2 = 26;
					rate3 = 27;

					mTBitrateDataList.add(new PairData(rate1, "4096"));
					mTBitrateDataList.add(new PairData(rate2, "6144"));
					mTBitrateDataList.add(new PairData(rate3, "8192"));
				}

				if (mDatas.getMainBitrate() == rate1
						|| mDatas.getMainBitrate() == rate2
						|| mDatas.getMainBitrate() == rate3
						|| mDatas.getMainBitrate() ==rate4
						|| mDatas.getMainBitrate() == rate5) {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, mDatas.getMainBitrate()));
				} else {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 25));
					mDatas.setMainBitrate(25);
				}
			}
		}

		// Device mode 11 always uses the fixed row with choices 22 to 24; a stored value outside
		// that range becomes 23.
		if (mDevResolutionMode == 11) {
			mMainStreamDBitrateTableRow.setVisibility(View.GONE);
			mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
			mTBitrateDataList.clear();
			mTBitrateDataList.add(new PairData(22, "Good"));
			mTBitrateDataList.add(new PairData(23, "Better"));
			mTBitrateDataList.add(new PairData(24, "Best"));
			if (mDatas.getMainBitrate() <= 24
					&& mDatas.getMainBitrate() >= 22) {
				mTBitrateSpinnerAdapter.notifyDataSetChanged();
				mMainStreamTBitrateSpinner.setSelection(getListIndex(
						mTBitrateDataList, mDatas.getMainBitrate()));
			} else {
				mTBitrateSpinnerAdapter.notifyDataSetChanged();
				mMainStreamTBitrateSpinner.setSelection(getListIndex(
						mTBitrateDataList, 23));
				mDatas.setMainBitrate(23);
			}
		}
		// For these device combinations the stored bitrate is clamped into the offered range. For
		// 720P a stored 27 becomes 26 and 17 becomes 21, while 25 stays; for 1080P the range is 25
		// to 27.
		if ((mMainType == 1381171205
				&& (mSubType == 327939
						|| mSubType == 328195
						|| mSubType == 328450) && mDevResolutionMode == 8)
				|| (mMainType == 1381171205
						&& mSubType == 327939 && mDevResolutionMode == 0)) {
			int sol = ((PairData) mMainStreamResolutionSpinner
					.getSelectedItem()).getValue();
			// Sub type 328450 with mode 0 treats 1080P like 720P here; the 1080P branch below
			// applies to the other cases.
			if (sol == 3
					|| (mSubType == 328450 && ((PairData) mMainStreamResolutionModeSpinner
							.getSelectedItem()).getValue() == 0 && sol == 22)) {
				mMainStreamDBitrateTableRow.setVisibility(View.GONE);
				mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
				mTBitrateDataList.clear();
				mTBitrateDataList.add(new PairData(21, "2048"));
				mTBitrateDataList.add(new PairData(25, "4096"));
				mTBitrateDataList.add(new PairData(26, "6144"));
				if (mDatas.getMainBitrate() > 26) {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 26));
					mDatas.setMainBitrate(26);
				} else if (mDatas.getMainBitrate() < 21) {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 21));
					mDatas.setMainBitrate(21);
				} else {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, mDatas.getMainBitrate()));
				}
			} else if (sol == 22) {
				mMainStreamDBitrateTableRow.setVisibility(View.GONE);
				mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
				mTBitrateDataList.clear();
				mTBitrateDataList.add(new PairData(25, "4096"));
				mTBitrateDataList.add(new PairData(26, "6144"));
				mTBitrateDataList.add(new PairData(27, "8192"));
				if (mDatas.getMainBitrate() > 27) {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 27));
					mDatas.setMainBitrate(27);
				} else if (mDatas.getMainBitrate() < 25) {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 25));
					mDatas.setMainBitrate(25);
				} else {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, mDatas.getMainBitrate()));
				}
			}
		}
		// Only reselects the stored bitrate in the list built earlier.
		if (mMainType == 1381171205
				&& mSubType == 328450
				&& mDevResolutionMode == 1) {
			mTBitrateSpinnerAdapter.notifyDataSetChanged();
			mMainStreamTBitrateSpinner.setSelection(getListIndex(
					mTBitrateDataList, mDatas.getMainBitrate()));
		}
		// Main type 1381171200 charges the change against syCif. A refusal has already restored
		// the previous selection, so the rest is skipped. Other types store the choice unless the
		// device mode is 7.
		if (mMainType == 1381171200) {
			if(!syCifFun()){
				return;
			}
		}else if (mDevResolutionMode != 7) {
			GetfpsAndResolution();
		}

		// Picks the field whose code drives the range table. The 960 field is used when mode 1 is
		// selected in device mode 1, or in modes 4 and 5 for these types; the plain field is used
		// otherwise.
		if (mDevResolutionMode == 1 && TransSel == 1) {
			solTemp = mDatas.getMainResolution960();
		} else if ((mDevResolutionMode == 5 || mDevResolutionMode == 4)
				&& (mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328192)) && TransSel == 1) {
			solTemp = mDatas.getMainResolution960();
		} else if (mDevResolutionMode == 8 && (mMainType == 1381171202 && mSubType == 328448)) {
			solTemp = mDatas.getMainResolution();
		} else {
			solTemp = mDatas.getMainResolution();
		}
		// In these modes the fps list is rebuilt for the new resolution, and a stored fps above
		// the new ceiling is lowered. With a ceiling of 15 and a stored 25, value 14 is selected
		// and 15 is stored.
		if (mDevResolutionMode == 8
				|| mDevResolutionMode == 9
				|| mDevResolutionMode == 10
				|| mDevResolutionMode == 11
				|| mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) {
			mFpsDataList.clear();
			int n = 0;
			if (mCurrLoginRsp.getVideoFormat() == 0 && ("".equals("NORBERO") || "".equals("ELKRON"))
					&& (mMainType == 1381171203
							|| mSubType == 590080
							|| (mMainType == 1381171201 && mSubType == 524800)
							|| (mMainType == 1381171200 && mSubType == 460032)
							|| (mMainType == 1381171202 && mDatas.getMainResolution() != 3 && mDatas.getMainResolution() != 22))) {
				mFpsDataList.add(new PairData(0, "1"));
				mFpsDataList.add(new PairData(1, "2"));
				mFpsDataList.add(new PairData(3, "4"));
				mFpsDataList.add(new PairData(5, "6"));
				mFpsDataList.add(new PairData(7, "8"));
				mFpsDataList.add(new PairData(9, "10"));
				mFpsDataList.add(new PairData(11, "12"));
				mFpsDataList.add(new PairData(14, "15"));
				mFpsDataList.add(new PairData(15, "16"));
				mFpsDataList.add(new PairData(17, "18"));
				mFpsDataList.add(new PairData(19, "20"));
				mFpsDataList.add(new PairData(21, "22"));
				mFpsDataList.add(new PairData(24, "25"));
			} else {
				if ((((PairData) mMainStreamResolutionSpinner.getSelectedItem())
						.getValue() == 22) && (mCurrLoginRsp.getMaxChFps() == 2)) {
					n = 15;
				} else if ((((PairData) mMainStreamResolutionSpinner
						.getSelectedItem()).getValue() == 3)
						&& (mCurrLoginRsp.getMaxChFps() == 1)) {
					n = 15;
				} else {
					n = 25;
					if (mCurrLoginRsp.getVideoFormat() == 1) {
						n = 30;
					}
				}
				for (int i = 0; i < n; i++) {
					mFpsDataList.add(new PairData(i, String.valueOf(i + 1)));
				}
			}

			if (mDatas.getMainFps() > n) {
				mFPSSpinnerAdapter.notifyDataSetChanged();
				mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList,
						n - 1));
				mDatas.setMainFps(n);
			} else {
				mFPSSpinnerAdapter.notifyDataSetChanged();
				mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList,
						mDatas.getMainFps() - 1));
			}
		}
		// Builds the range list for the chosen resolution and the fps, possibly just lowered.
		tSysRate(solTemp, mDatas.getMainFps() - 1);
		if (!"".equals("NORBERO")) {
			if (mDevResolutionMode == 9
					|| mDevResolutionMode == 10
					|| (mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328448 || mSubType == 328192)
							&& mDevResolutionMode == 8)
					|| (mMainType == 1381171202 && mSubType == 328192 && mDevResolutionMode == 5)
					|| (mMainType == 1381171203 && mDevResolutionMode == 1)) {
				int sol = ((PairData) mMainStreamResolutionSpinner
						.getSelectedItem()).getValue();
				mDBitrateSpinnerAdapter.notifyDataSetChanged();

				// Chooses the range selection from the loaded bitrate. Within the recorded range,
				// the working bitrate stays selected unless the resolution differs from the loaded
				// one, which selects the first entry. Below the range the first entry is selected,
				// above it the recorded maximum.
				if (sol == 10) {
					if (mDatasTemp.getMainBitrate() <= WD1_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= WD1_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
									mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < WD1_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > WD1_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, WD1_Bitrate_maxVal));
					}
				} else if (sol == 9) {
					if (mDatasTemp.getMainBitrate() <= WHD1_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= WHD1_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
									mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < WHD1_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > WHD1_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, WHD1_Bitrate_maxVal));
					}
				} else if (sol == 7) {
					if (mDatasTemp.getMainBitrate() <= WCIF_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= WCIF_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
									mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < WCIF_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > WCIF_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, WCIF_Bitrate_maxVal));
					}
				} else if (sol == 0) {
					if (mDatasTemp.getMainBitrate() <= D1_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= D1_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < D1_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > D1_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, D1_Bitrate_maxVal));
					}
				} else if (sol == 1) {
					if (mDatasTemp.getMainBitrate() <= HD1_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= HD1_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < HD1_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > HD1_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, HD1_Bitrate_maxVal));
					}
				} else if (sol == 2) {
					if (mDatasTemp.getMainBitrate() <= CIF_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= CIF_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < CIF_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > CIF_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, CIF_Bitrate_maxVal));
					}
				}
			}
			// Outside device mode 7 the range selection is written back to the working entry right
			// away, because setSelection on an unchanged position does not report it.
			if (mDevResolutionMode != 7) {
				mDBitrateSpinnerAdapter.notifyDataSetChanged();
				selDBitrateRefresh();
			}
		}
	}
	/**
	 * Checks a resolution or fps change for main type 1381171200 against the remaining budget
	 * syCif. The new choice costs its weight times fps, and the channel's stored cost is added
	 * back first. With syCif 10, a channel stored at code 2 and 10 fps (cost 10) moved to code 0
	 * and 5 fps (cost 20) gives 10 + 10 - 20 = 0, which is accepted; 6 fps gives -4 and is
	 * refused.
	 */
	private boolean syCifFun() {
		
		boolean ret = true; //剩余CIF不小于0返回true，否则返回false
		// The resolution, fps and mode spinners must all have selections.
		int videoResolution = ((PairData)mMainStreamResolutionSpinner.getSelectedItem()).getValue();
		int videoFps = ((PairData)mMainStreamFpsSpinner.getSelectedItem()).getValue();
		int recordSceneMode = ((PairData)mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();
		//得到点击当前的CIF
		int tempSyCif = 0;

		// Code 3 and unknown codes cost nothing here. The fps spinner value is fps-1, hence the
		// +1.
		switch (videoResolution) {
		case 0 :
		case 10 :
			tempSyCif = 4*(videoFps+1);
			break;
		case 1 :
		case 9 :
			tempSyCif = 2*(videoFps+1);
			break;
		case 2 :
		case 7 :
			tempSyCif = (videoFps+1);
			break;
		case 3 :
			break;
		default :
			break;
		}
		//得到当前选择通道的CIF
		int chid = mMainStreamChannelSpinner.getSelectedItemPosition();
		if (mConfDVRStreamData != null && mConfDVRStreamData.getConfMainStreamDatas() != null
				&& mConfMainStreamDatas.size() > chid) {
			ConfMainStreamData confStreamData = mConfMainStreamDatas.get(chid);
			int newSyCif;
			//累计CIF帧率
			if (mDevResolutionMode == 1 && recordSceneMode == 1) {
				//以下为宽屏的处理逻辑
				newSyCif = syCif + confStreamData.getMainFps()*(confStreamData.getMainResolution960()==10?4:confStreamData.getMainResolution960()==9?2:1);
				// The stored cost uses the field chosen by the mode, with weight 4 for codes 10
				// and 0, 2 for codes 9 and 1, and 1 for anything else.
				newSyCif = newSyCif - tempSyCif;
			} else {
				//以下为非宽屏的处理逻辑
				newSyCif = syCif + confStreamData.getMainFps()*(confStreamData.getMainResolution()==0?4:confStreamData.getMainResolution()==1?2:1);
				newSyCif = newSyCif - tempSyCif;
			}
			// A refusal reselects the stored resolution and fps; those setSelection calls re-enter
			// the listeners with the old values.
			if (newSyCif < 0) {
				mResolutionSpinnerAdapter.notifyDataSetChanged();
				//以下为宽屏信号的写法
				if (mDevResolutionMode == 1 && recordSceneMode == 1) {
					mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, confStreamData.getMainResolution960()));
				} else {
					mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, confStreamData.getMainResolution()));
				}
				mFPSSpinnerAdapter.notifyDataSetChanged();
				mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, confStreamData.getMainFps()-1));
				ret = false;
			} else {
				if (mDevResolutionMode == 1 && recordSceneMode == 1) {
					confStreamData.setMainResolution960(((PairData)mMainStreamResolutionSpinner.getSelectedItem()).getValue());
				} else {
					confStreamData.setMainResolution(((PairData)mMainStreamResolutionSpinner.getSelectedItem()).getValue());
				}
				// syCif becomes the new remainder only on acceptance, so refused attempts never
				// change it.
				confStreamData.setMainFps(((PairData)mMainStreamFpsSpinner.getSelectedItem()).getValue()+1);
				syCif = newSyCif;
			}
		} else {
			ret = false;
		}
		
	    return ret;
	}
	
	/**
	 * Narrows mDBitrateDataList to the bitrate indices allowed for resolution code sol at fps row
	 * pos (fps - 1). It reads the PAL tables for video format 0 and the NTSC tables for format 1.
	 * Video format -1, other formats and codes without a table leave the list as it is. It then
	 * reselects within the range in the WX mode, records the range per resolution for
	 * selResolutionRefresh, and may preselect a recommended bitrate.
	 */
	private void tSysRate(int sol, int pos) {
		SEData seBitRate = null;
		ConfMainStreamData confStreamDataTemp;
		if (mCurrLoginRsp.getVideoFormat() == -1) {
			return;
		} else if (mCurrLoginRsp.getVideoFormat() == 0){
			switch (sol) {
			case 0 :
			case 10 :
				seBitRate = D1_PAL_BITRATE.get(pos);
				break;
			case 1 :
			case 9 :
				seBitRate = HD1_PAL_BITRATE.get(pos);
				break;
			case 2 :
			case 7 :
				seBitRate = CIF_PAL_BITRATE.get(pos);
				break;
			case 3 :
				seBitRate = P720_BITRATE.get(pos);
				break;
			default :	
				break;
			}
		} else if (mCurrLoginRsp.getVideoFormat() == 1){
			switch (sol) {
			case 0 :
			case 10 :
				seBitRate = D1_NTSC_BITRATE.get(pos);
				break;
			case 1 :
			case 9 :
				seBitRate = HD1_NTSC_BITRATE.get(pos);
				break;
			case 2 :
			case 7 :
				seBitRate = CIF_NTSC_BITRATE.get(pos);
				break;
			case 3 :
				seBitRate = P720_BITRATE.get(pos);
				break;
			default :	
				break;
			}
		}
		if (seBitRate != null) {
			mDBitrateDataList.clear();
			String[] mainValue = getResources().getStringArray(R.array.dvr_mainstream_bitrate_arr_sel);
			// Adds one entry per index in the row's inclusive range, labelled with its string; a
			// row of {3,7} gives five entries, values 3 to 7.
			for(int i=seBitRate.getStart();i<=seBitRate.getEnd();++i) {
				mDBitrateDataList.add(new PairData(i, mainValue[i]));
			}
			
			// In the WX mode, a stored bitrate inside the range stays selected unless the
			// resolution changed since the load, which selects the lowest entry. Outside the range
			// the highest entry is selected.
			if (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) {
				if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
					return;
				}
				ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
				confStreamDataTemp = mConfDVRStreamData.getConfMainStreamDatas().get(mCurrPosition);
				mDBitrateSpinnerAdapter.notifyDataSetChanged();
				if (confStreamData.getMainBitrate() >= seBitRate.getStart() && confStreamData.getMainBitrate() <= seBitRate.getEnd()) {
					if (confStreamData.getMainResolution() != confStreamDataTemp.getMainResolution()) {
						mMainStreamDBitrateSpinner.setSelection(0);
					}else{
						mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, confStreamData.getMainBitrate()));
					}
				} else {
					//超出范围时选中最大值
					mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, seBitRate.getEnd()));
				}
			}
			
			//记录当前分辨率的码率范围
			if(mDevResolutionMode == 9 || mDevResolutionMode == 10 || mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue() || (mMainType == 0x52530002 && (mSubType == 0x00070100 || mSubType == 0x00050300 || mSubType == 0x00050200) && mDevResolutionMode == 8) 
					|| (mMainType == 0x52530002 && mSubType == 0x00050200 && mDevResolutionMode == 5) || (mMainType == 0x52530003 && mDevResolutionMode == 1)) {
				// The range is filed under the code currently selected in the resolution spinner,
				// not under sol.
				int videoResolution = ((PairData)mMainStreamResolutionSpinner.getSelectedItem()).getValue();
				if (videoResolution == 10) {
					WD1_Bitrate_minVal = seBitRate.getStart();
					WD1_Bitrate_maxVal = seBitRate.getEnd();
				}else if (videoResolution == 9) {
					WHD1_Bitrate_minVal = seBitRate.getStart();
					WHD1_Bitrate_maxVal = seBitRate.getEnd();
				}else if (videoResolution == 7) {
					WCIF_Bitrate_minVal = seBitRate.getStart();
					WCIF_Bitrate_maxVal = seBitRate.getEnd();
				}else if (videoResolution == 0) {
					D1_Bitrate_minVal = seBitRate.getStart();
					D1_Bitrate_maxVal = seBitRate.getEnd();
				}else if (videoResolution == 1) {
					HD1_Bitrate_minVal = seBitRate.getStart();
					HD1_Bitrate_maxVal = seBitRate.getEnd();
				}else if (videoResolution == 2) {
					CIF_Bitrate_minVal = seBitRate.getStart();
					CIF_Bitrate_maxVal = seBitRate.getEnd();
				}
			}
			
			//给推荐值赋值
			if ("".equals("NORBERO") || "".equals("ELKRON")) {
				mDBitrateSpinnerAdapter.notifyDataSetChanged();
				if (mCurrLoginRsp.getVideoFormat() == 0){
					switch (sol) {
						case 0:
						case 10:
							mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, D1_PAL_FPS_DEFAULTBITRATE.get(pos).getEnd()));
							break;
						case 1:
						case 9:
							mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, HD1_PAL_FPS_DEFAULTBITRATE.get(pos).getEnd()));
							break;
						case 2:
						case 7:
							mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, CIF_PAL_FPS_DEFAULTBITRATE.get(pos).getEnd()));
							break;
						case 3:
							mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, P720_BITRATE.get(pos).getEnd()));
							break;
							
					}
				} else if (mCurrLoginRsp.getVideoFormat() == 1){
					switch (sol) {
					case 0:
					case 10:
						mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, D1_NTSC_FPS_DEFAULTBITRATE.get(pos).getEnd()));
						break;
					case 1:
					case 9:
						mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, HD1_NTSC_FPS_DEFAULTBITRATE.get(pos).getEnd()));
						break;
					case 2:
					case 7:
						mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, CIF_NTSC_FPS_DEFAULTBITRATE.get(pos).getEnd()));
						break;
					case 3:
						mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, P720_BITRATE.get(pos).getEnd()));
						break;
						
					}
					
				}
			}
			
		}
	}

	/**
	 * Stores the current resolution and fps spinner choices into the working entry of
	 * mCurrPosition; fps is the spinner value plus 1. The resolution goes into the 960 field in
	 * device mode 1 with mode 1, or in modes 4 and 5 for these types with mode 1, and into the
	 * plain field otherwise.
	 */
	private void GetfpsAndResolution() {
		if (mConfMainStreamDatas.size() >= 0 && mConfMainStreamDatas.size() > mCurrPosition) {
			ConfMainStreamData confData = mConfMainStreamDatas.get(mCurrPosition);
			int videoFps = ((PairData)mMainStreamFpsSpinner.getSelectedItem()).getValue()+1;
			int videoResolution = ((PairData)mMainStreamResolutionSpinner.getSelectedItem()).getValue();
			int videoResolutionMode = ((PairData)mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();
			//以下为宽屏的处理逻辑
			if (mDevResolutionMode == 1 && videoResolutionMode == 1) {
				confData.setMainResolution960(videoResolution);
			} else if (mDevResolutionMode == 5 || mDevResolutionMode == 4) {
				if (mMainType == 0x52530002 && (mSubType == 0x00070100 || mSubType == 0x00050200) && videoResolutionMode == 1){
					confData.setMainResolution960(videoResolution);
				} else {
					confData.setMainResolution(videoResolution);
				}
			} else { 
				confData.setMainResolution(videoResolution);
			}
			confData.setMainFps(videoFps);
		}
	}
	
	/**
	 * Linear search that returns the position of the first entry with that value, or 0 when none
	 * matches or the list is empty. For values [10, 9, 7], 7 gives 2 and 3 gives 0, so a missing
	 * value selects the first entry.
	 */
	private int getListIndex(ArrayList<PairData> list, int value) {
		int ret = 0;
		if(list != null && list.size() > 0) {
			int size = list.size();
			for(int i=0;i<size;++i) {
				PairData data = list.get(i);
				if(data.getValue() == value) {
					ret = i;
					break;
				}
			}
		}
		return ret;
	}

    /**
     * Handles a resolution mode choice. It rebuilds the resolution list for the device mode and
     * the chosen mode, may reset every channel's resolution, fps and bitrate, corrects stored
     * bitrates with checkBitRat, and then shows the current channel again through
     * selChannelRefresh. Some branches set the selections themselves and return early.
     */
    private void selResolutionModeRefresh() {
        // Does nothing until a load has produced data for the current channel.
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        int solTemp = 0;

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);

        PairData rMS = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem());
        int resMode = rMS.getValue();

        int Index = 0;
        mResolutionDataList.clear();

        if (mDevResolutionMode == 1	&&	resMode == 1) {


            if (!"".equals("LOREX") && !"".equals("FLIR")) {
                mResolutionDataList.add(new PairData(10, "WD1"));
                mResolutionDataList.add(new PairData(9, "WHD1"));
                mResolutionDataList.add(new PairData(7, "WCIF"));
            } else {
                if (mCurrLoginRsp.getVideoFormat() == 1) {
                    mResolutionDataList.add(new PairData(10, "960x480"));
                    mResolutionDataList.add(new PairData(9, "960x240"));
                    mResolutionDataList.add(new PairData(7, "480x240"));
                } else {
                    mResolutionDataList.add(new PairData(10, "960x576"));
                    mResolutionDataList.add(new PairData(9, "960x288"));
                    mResolutionDataList.add(new PairData(7, "480x288"));
                }
            }

            solTemp = confStreamData.getMainResolution960();
            totalCif = mCurrLoginRsp.getTotalFPS();

        }
        else if ((mDevResolutionMode == 1 || mDevResolutionMode == 7) && resMode == 2) {

            // 720p
            int total = 25;
            // For 720P the fps ceiling is 25, or 30 for video format 1. Every channel is set to
            // code 3, the ceiling fps and bitrate 25, which drops earlier choices.
            if (mCurrLoginRsp.getVideoFormat() == 1) {
                total = 30;
            }

            mFpsDataList.clear();
            for (int i = 0; i < total; i++) {
                mFpsDataList.add(new PairData(i, String.valueOf(i+1)));
            }

            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(3, "720P"));

            int chl = mCurrEyeHomeDevice.getChannelNum();
            for (int i = 0; i < chl; i++) {
                ConfMainStreamData confMainStreamDataTemp = mConfMainStreamDatas.get(i);
                confMainStreamDataTemp.setMainResolution(3);
                confMainStreamDataTemp.setMainFps(total);
                confMainStreamDataTemp.setMainBitrate(25);
            }

            mFPSSpinnerAdapter.notifyDataSetChanged();
            Index = getListIndex(mFpsDataList, confStreamData.getMainFps() - 1);
            mMainStreamFpsSpinner.setSelection(Index);


        } else if ((mDevResolutionMode == 1 || mDevResolutionMode == 7) && resMode == 3){
            //1080
            mFpsDataList.clear();
            // 1080P allows 15 fps; every channel becomes code 22 at 15 fps with bitrate 25.
            for (int i = 0; i < 15; i++) {
                mFpsDataList.add(new PairData(i, String.valueOf(i+1)));
            }

            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(22, "1080P"));

            int chl = mCurrEyeHomeDevice.getChannelNum();
            for (int i = 0; i < chl; i++) {
                ConfMainStreamData confMainStreamDataTemp = mConfMainStreamDatas.get(i);
                confMainStreamDataTemp.setMainResolution(22);
                confMainStreamDataTemp.setMainFps(15);
                confMainStreamDataTemp.setMainBitrate(25);

            }

            mFPSSpinnerAdapter.notifyDataSetChanged();


            if (confStreamData.getMainFps() > 15) {
                Index = getListIndex(mFpsDataList, 14);
                mMainStreamFpsSpinner.setSelection(Index);

                confStreamData.setMainFps(15);
            } else {

                Index = getListIndex(mFpsDataList, confStreamData.getMainFps() - 1);
                mMainStreamFpsSpinner.setSelection(Index);
            }

        }

        else if ((mDevResolutionMode == 5 || mDevResolutionMode == 4) && mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328192)) {

            // Mode 1 here resets the current channel's bitrate to 25 only when the mode differs
            // from the loaded one, then selects its 960 code and returns. If that selection moves,
            // the resolution listener then runs.
            if (resMode == 1) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(10, "WD1"));
                mResolutionDataList.add(new PairData(9, "WHD1"));
                mResolutionDataList.add(new PairData(7, "WCIF"));
                totalCif = mCurrLoginRsp.getTotalFPS();

                mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
                mMainStreamTBitrateTableRow.setVisibility(View.GONE);

                checkBitRat();

                if (resMode != mConfDVRStreamData.getResolutionMode()) {
                    confStreamData.setMainBitrate(25);
                }

                mResolutionSpinnerAdapter.notifyDataSetChanged();
                mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, confStreamData.getMainResolution960()));
                return;

            } else if (resMode == 2) {  //720P
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3, "720P"));

                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);

                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(21, "2048"));
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
            }

        } else if (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0) {

            // For this device in mode 0, 720P and 1080P rewrite every channel's code and return
            // without revisiting the channel. When the mode is the loaded one, the stored bitrate
            // and fps are reselected. Otherwise the defaults (25 or 27, and fpsLargeEnd) are
            // selected and also written into mFpsBitRateList for every channel, where
            // progressSaveData picks them up.
            if (resMode == 2) {  //720P
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3, "720P"));

                mResolutionSpinnerAdapter.notifyDataSetChanged();

                int solutionIndex = getListIndex(mResolutionDataList, 3);
                mMainStreamResolutionSpinner.setSelection(solutionIndex);

                for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                    mConfMainStreamDatas.get(i).setMainResolution(3);
                }
                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(21, "2048"));
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));

                mTBitrateSpinnerAdapter.notifyDataSetChanged();
                mFPSSpinnerAdapter.notifyDataSetChanged();


                if (resMode == mConfDVRStreamData.getResolutionMode()) {
                    int selBitrateIndex = getListIndex(mTBitrateDataList, confStreamData.getMainBitrate());
                    mMainStreamTBitrateSpinner.setSelection(selBitrateIndex);

                    int fpsIndex = getListIndex(mFpsDataList, confStreamData.getMainFps() - 1);
                    mMainStreamFpsSpinner.setSelection(fpsIndex);
                } else {
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 25));
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));
                    for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                        ConfMainStreamData confMainStreamDataTemp = mFpsBitRateList.get(i);

                        confMainStreamDataTemp.setMainFps(fpsLargeEnd);
                        confMainStreamDataTemp.setMainBitrate(25);
                    }
                }

                return;
            } else if (resMode == 3) { //1080p
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(22, "1080P"));

                mResolutionSpinnerAdapter.notifyDataSetChanged();


                int solutionIndex = getListIndex(mResolutionDataList, 22);
                mMainStreamResolutionSpinner.setSelection(solutionIndex);

                for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                    mConfMainStreamDatas.get(i).setMainResolution(22);
                }
                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
                mTBitrateDataList.add(new PairData(27, "8192"));

                mTBitrateSpinnerAdapter.notifyDataSetChanged();
                mFPSSpinnerAdapter.notifyDataSetChanged();


                if (resMode == mConfDVRStreamData.getResolutionMode()) {
                    int selBitrateIndex = getListIndex(mTBitrateDataList, confStreamData.getMainBitrate());
                    mMainStreamTBitrateSpinner.setSelection(selBitrateIndex);

                    int fpsIndex = getListIndex(mFpsDataList, confStreamData.getMainFps() - 1);
                    mMainStreamFpsSpinner.setSelection(fpsIndex);
                } else {
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 27));
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));
                    for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                        ConfMainStreamData confMainStreamDataTemp = mFpsBitRateList.get(i);

                        confMainStreamDataTemp.setMainFps(fpsLargeEnd);
                        confMainStreamDataTemp.setMainBitrate(27);
                    }
                }

                return;
            }
            // Any other mode for this device ends here.
            return;
        }

        else {

            // All remaining devices get D1, HD1 and CIF with the plain field.
            mResolutionDataList.add(new PairData(0, "D1"));
            mResolutionDataList.add(new PairData(1, "HD1"));
            mResolutionDataList.add(new PairData(2, "CIF"));

            solTemp = confStreamData.getMainResolution();
            totalCif = mCurrLoginRsp.getTotalFPS();

        }

        // Device mode 7 skips the bitrate correction.
        if (mDevResolutionMode != 7) {
            checkBitRat();
        }
        mResolutionSpinnerAdapter.notifyDataSetChanged();

        // Shows the current channel again. If the channel spinner already shows it,
        // selChannelRefresh is called directly, because setSelection on the same position would
        // not report; otherwise setSelection triggers it through the listener.
        PairData pCS = (PairData) mMainStreamChannelSpinner.getSelectedItem();

        if (pCS != null) {
            int position = pCS.getValue();
            if (position == mCurrPosition) {
                selChannelRefresh(position);
            } else {
                mMainStreamChannelSpinner.setSelection(mCurrPosition);
            }
        } else {
            mMainStreamChannelSpinner.setSelection(mCurrPosition);
        }
    }

    /**
     * Corrects every channel's stored bitrate against the range row for its resolution code and
     * fps, raising a value below the row's start to the start. Mode 0 reads the plain field, and
     * any other selected mode reads the 960 field. With a row of {2,7}, a stored 1 becomes 2.
     */
    private void checkBitRat() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= 0) {
            return;
        }
        for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
            ConfMainStreamData confStreamData =  mConfMainStreamDatas.get(i);
            List<SEData> BitRateArry = null;
            // The row index is fps-1, so a stored fps must be at least 1 and within the table.
            int fpsTmp = confStreamData.getMainFps() - 1;

            int solTmp = 0;
            PairData rMS = ((PairData) mMainStreamResolutionModeSpinner
                    .getSelectedItem());
            int resMode = rMS.getValue();
            if (resMode == 0){
                solTmp = confStreamData.getMainResolution();
            }else
            {
                solTmp = confStreamData.getMainResolution960();
            }

            if (mCurrLoginRsp.getVideoFormat() == 0){
                switch(solTmp){
                    case 0:
                    case 10:
                        BitRateArry = D1_PAL_BITRATE;
                        break;
                    case 1:
                    case 9:
                        BitRateArry = HD1_PAL_BITRATE;
                        break;
                    case 2:
                    case 7:
                        BitRateArry = CIF_PAL_BITRATE;
                        break;
                    case 3:
                        BitRateArry = P720_BITRATE;
                        break;
                    default:
                        break;
                }
            }
            else if (mCurrLoginRsp.getVideoFormat() == 1){
                switch(solTmp){
                    case 0:
                    case 10:
                        BitRateArry = D1_NTSC_BITRATE;
                        break;
                    case 1:
                    case 9:
                        BitRateArry = HD1_NTSC_BITRATE;
                        break;
                    case 2:
                    case 7:
                        BitRateArry = CIF_NTSC_BITRATE;
                        break;
                    case 3:
                        BitRateArry = P720_BITRATE;
                        break;
                    default:
                        break;
                }
            }
            // Precondition: the code must be one of the tabled codes and the video format 0 or 1,
            // otherwise there is no table to read.
            SEData seData = BitRateArry.get(fpsTmp);

            if (confStreamData.getMainBitrate() < seData.getStart() || (confStreamData.getMainBitrate() > seData.getEnd() && !"".equals("LOREX") && !"".equals("FLIR")))
            {
                confStreamData.setMainBitrate(seData.getStart());
            }
        }
    }

    /**
     * Stores the fixed-bitrate choice in the working entry. For device 1381171205/327939 in mode 0
     * with a mode change pending, it is also kept in mFpsBitRateList, so progressSaveData can
     * restore it.
     */
    private void selTBitrateRefresh() {
        if (mConfMainStreamDatas.size() < 0 || mConfMainStreamDatas.size() <= mCurrPosition)
            return;

        PairData rMS = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem());
        int resMode = rMS.getValue();

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);


        if (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0 && resMode != mConfDVRStreamData.getResolutionMode()) {

            mFpsBitRateList.get(mCurrPosition).setMainBitrate(((PairData) mMainStreamTBitrateSpinner.getSelectedItem()).getValue());
            confStreamData.setMainBitrate(((PairData) mMainStreamTBitrateSpinner.getSelectedItem()).getValue());

        } else {
            confStreamData.setMainBitrate(((PairData) mMainStreamTBitrateSpinner.getSelectedItem()).getValue());
        }
    }

    /**
     * Stores the fps choice. With the same pending mode change on that device, only
     * mFpsBitRateList receives it. Otherwise the change is charged through syCifFun (main type
     * 1381171200) or stored by GetfpsAndResolution, the range list is narrowed for the new fps,
     * and the stored bitrate is reselected.
     */
    private void selFpsRefresh() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
        PairData rMS = ((PairData) mMainStreamResolutionModeSpinner
                .getSelectedItem());
        int resMode = rMS.getValue();

        if (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0 && resMode != mConfDVRStreamData.getResolutionMode()) {

            mFpsBitRateList.get(mCurrPosition).setMainFps(((PairData) mMainStreamFpsSpinner.getSelectedItem()).getValue() + 1);

        } else {

            if (mMainType == 1381171200) {
                if (!syCifFun())
                    return;
            } else {
                GetfpsAndResolution();
            }

            int solTmp = 0;
            if ((mDevResolutionMode == 1) && (resMode == 1)) {
                solTmp = confStreamData.getMainResolution960();
            } else if (((mDevResolutionMode == 5) || (mDevResolutionMode == 4))
                    && mMainType == 1381171202
                    && (mSubType == 459008 || mSubType == 328192)
                    && (resMode == 1)) {
                solTmp = confStreamData.getMainResolution960();
            } else {
                solTmp = confStreamData.getMainResolution();
            }

            tSysRate(solTmp, confStreamData.getMainFps() - 1);
            mTBitrateSpinnerAdapter.notifyDataSetChanged();
            mDBitrateSpinnerAdapter.notifyDataSetChanged();

            // A bitrate outside the narrowed range selects the first entry through getListIndex.
            int resolutionIndex = getListIndex(mDBitrateDataList, confStreamData.getMainBitrate());
            if (resolutionIndex > mDBitrateDataList.size()) {
                resolutionIndex = mDBitrateDataList.size() - 1;
            }
            mMainStreamDBitrateSpinner.setSelection(resolutionIndex);
        }
    }

    /**
     * Stores the range-bitrate choice only for device combinations that use the range row. It
     * always stores for 1381171203/329216 in device mode 1, and stores only wide codes 10, 9 and 7
     * in the modes where 720P and 1080P use the fixed row. The remaining types follow string
     * checks, and in the last branch only modes 4 and 5 with mode 1 store it.
     */
    private void selDBitrateRefresh() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
        PairData rMS = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem());
        int resMode = 0;
        resMode = rMS.getValue();
        int sol = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();


        if (mMainType == 1381171203
                && mSubType == 329216
                && mDevResolutionMode == 1) {
            confStreamData.setMainBitrate(((PairData) mMainStreamDBitrateSpinner
                    .getSelectedItem()).getValue());
        } else if (
                (mDevResolutionMode == 9)
                        || (mDevResolutionMode == 10)
                        || (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) ||
                        ((mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328448 || mSubType == 328192))
                                && (mDevResolutionMode == 8))
                ) {
            if ((sol == 10) || (sol == 9) || (sol == 7))
                confStreamData.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());
        } else if ((mMainType == 1381171202 && mSubType == 328192)
                && (mDevResolutionMode == 5)) {
            if ((sol == 10) || (sol == 9) || (sol == 7))
                confStreamData.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());
        } else if (mMainType != 1381171202 && mMainType != 1381171205
                && ((!"".equals("LOREX") && !"".equals("FLIR"))
                || (mMainType != 1381171203
                && !(mMainType == 1381171200 && mSubType == 393984)
                && mSubType != 590080
                && !(mMainType == 1381171201 && mSubType == 524800)
                && !(mMainType == 1381171200 && mSubType == 460032)))) {

                confStreamData.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());

        } else {
            if (((mDevResolutionMode == 5) || (mDevResolutionMode == 4))
                    && mMainType == 1381171202
                    && mSubType == 459008
                    && (resMode == 1)) {
                confStreamData.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());
            }
        }


    }

    private void selAudioRefresh() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
        // The position itself is the stored value, so reordering conf_use_arr_sel changes what is
        // stored.
        confStreamData.setMainAudio(mMainStreamAudioSpinner.getSelectedItemPosition());
    }

    private void selVBRRefresh() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
        // Same for the VBR array: the position is the stored vbr value.
        confStreamData.setVbr(mMainStreamVBRSpinner.getSelectedItemPosition());
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a closed activity alive. A
     * message that arrives after the activity was collected is dropped.
     */
    static class ProcessHandler extends Handler{

        WeakReference<ConfMainStreamActivity> mWeakReference;

        public ProcessHandler(ConfMainStreamActivity ConfMainStreamActivity) {
            mWeakReference = new WeakReference<ConfMainStreamActivity>(ConfMainStreamActivity);
        }

        @Override
        public void handleMessage(Message msg){
            ConfMainStreamActivity mConfMainStreamActivity = mWeakReference.get();

            if (mConfMainStreamActivity != null){

                switch (msg.what) {

                    // result of saving the main stream settings
                    case Intents.ACTION_SAVE_CONF_DATA:
                        // Any positive device result counts as a successful save.
                        mConfMainStreamActivity.waitDialog.dismiss();
                        if (msg.arg1 > 0) {
                            Toast.makeText(mConfMainStreamActivity, R.string.save_mainstream_data_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mConfMainStreamActivity, R.string.save_mainstream_data_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // main stream settings received from the device
                    case Intents.ACTION_GET_CONF_MAINSTREAM_DATA:
                        mConfMainStreamActivity.waitDialog.dismiss();

                        // Called before the failure check. It returns at once while no parameter
                        // object has ever loaded, and otherwise shows the object currently held.
                        mConfMainStreamActivity.resetMainStreamInfo();
                        if (msg.arg1 == 0) {
                            Toast.makeText(mConfMainStreamActivity, R.string.get_mainstream_data_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    }
}
