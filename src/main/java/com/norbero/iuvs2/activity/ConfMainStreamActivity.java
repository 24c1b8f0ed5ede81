package com.norbero.iuvs2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.viewdata.ConfDVRStreamData;
import com.norbero.iuvs2.viewdata.ConfMainStreamData;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.PairData;
import com.norbero.iuvs2.viewdata.SEData;
import java.util.ArrayList;
import java.util.List;

public class ConfMainStreamActivity extends AppBaseActivity{
    
    private final static String TAG = ConfMainStreamActivity.class.getSimpleName();
    
    int CIF_Bitrate_maxVal;
    
    int CIF_Bitrate_minVal;
    
    private List<SEData> CIF_NTSC_BITRATE;
    
    private List<SEData> CIF_NTSC_FPS_DEFAULTBITRATE;
    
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
    
    private List<SEData> P720_BITRATE;
    
    int WCIF_Bitrate_maxVal;
    
    int WCIF_Bitrate_minVal;
    
    int WD1_Bitrate_maxVal;
    
    int WD1_Bitrate_minVal;
    
    int WHD1_Bitrate_maxVal;
    
    int WHD1_Bitrate_minVal;
    
    private Handler mHandler;
    
    private DevicesManager mDevManager;
    
    public SCDevice mScDevice;
    
    private EyeHomeDevice mCurrEyeHomeDevice;
    
    private ConfDVRStreamData mConfDVRStreamData;
    
    private List<ConfMainStreamData> mConfMainStreamDatas = new ArrayList<ConfMainStreamData>();
    
    private List<PairData> mChannelsList = new ArrayList<PairData>();
    
    private ArrayList<PairData> mResolutionModeDataList = new ArrayList<PairData>();
    
    private ArrayList<PairData> mResolutionDataList = new ArrayList<PairData>();
    
    private ArrayList<PairData> mFpsDataList = new ArrayList<PairData>();
    
    private ArrayList<PairData> mTBitrateDataList = new ArrayList<PairData>();
    
    private ArrayList<PairData> mDBitrateDataList = new ArrayList<PairData>();
    
    private ArrayList<Integer> mCopySelList;
    
    private int mMainType = 0;
    
    private int mSubType = 0;
    
    private int mDevResolutionMode = 0;// 设备主码流分辨率模式，
    
    // 0-非960,1-960
    
    private int mCurrPosition = 0;
    
    private LoginRsp mCurrLoginRsp = new LoginRsp();
    
    private ArrayList<ConfMainStreamData> mFpsBitRateList = new ArrayList<ConfMainStreamData>();
    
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
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conf_mainstream);
        // Device state must be set before initView and refreshView, because both read mScDevice,
        // mCurrEyeHomeDevice and the type fields.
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
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                String mCurrDeviceName = data.getString("devicename");
                // This reads mCurrLoginRsp from the extras. If the "LoginRsp" extra is missing,
                // the getDevType() call below fails whenever a device name was given.
                mCurrLoginRsp = (LoginRsp) data.getSerializable("LoginRsp");
                if (mCurrDeviceName != null) {
                    // When the name is found, this sets the device that every later load, copy and
                    // save acts on. Without a "devicename" extra it stays null and refreshView
                    // only shows the connect-fail toast.
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
                    long devType = mCurrLoginRsp.getDevType();
                    // devType packs two ints: the high 32 bits are the main type and the low 32
                    // bits are the sub type. For example, 0x0000000500000003 gives main type 5 and
                    // sub type 3.
                    mMainType = (int) (devType >> 32);
                    mSubType = (int) devType;
                    mDevResolutionMode = mCurrLoginRsp.getResolutionMode();
                }
            }
        }
    }
    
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
        mMainStreamResolutionModeSpinner
                .setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                    
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                        // Each selection spinner forwards only to a refresh method. The position
                        // is used only for the channel spinner, which needs it to know which
                        // channel's settings to show.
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
        
        mMainStreamCopyBtn.setOnClickListener(onClickListener);
        mMainStreamRefreshBtn.setOnClickListener(onClickListener);
        mMainStreamSaveBtn.setOnClickListener(onClickListener);
        
        // initData runs after every adapter is bound, so filling the lists can update the spinners
        // straight away.
        initData();
    }
    
    /**
     * Returns 1 only when the device accepted the init call and returned stream parameters, and 0
     * otherwise. It runs on a worker thread, so it must not touch views.
     */
    private int initConfMainStreamData() {
        int ret = 0;
        if (mScDevice != null) {
            // A negative result from the device leaves mConfDVRStreamData unchanged, and the
            // method returns 0.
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
    
    private void refreshView() {
        // Reloading starts over from the first channel. Any channel selection made for a copy is
        // dropped after the reload is started.
        mCurrPosition = 0;
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            waitDialog.show();
            // The device query blocks, so it runs off the UI thread. The result goes back through
            // mHandler as message 1103, with arg1 carrying 1 on success and 0 on failure.
            new Thread() {
                @Override
                public void run() {
                    int res = initConfMainStreamData();
                    mHandler.sendMessage(mHandler.obtainMessage(1103, res, 0));
                };
            }.start();
        } else {
            // With no logged-in device, nothing is loaded, and the wait dialog is not shown.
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
        // Copying needs a logged-in device with at least one channel. The chosen channels come
        // back through request code 10000.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getChannelNum() > 0) {
            Intent intent = new Intent(this, ConfCopyChannelActivity.class);
            intent.putExtra("sel_type", 0);
            intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
            // mCopySelList may still be null here before any copy result has come back.
            intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
            startActivityForResult(intent, 10000);
        } else {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }
    
    private int progressSaveData() {
        
        // 判断分辨率的总数是否满足
        int tempFPS = 0;
        // The per-resolution budget check runs only on devices whose main-stream resolution mode
        // is 1. It weighs each channel's fps against the budget, and on other devices it is
        // skipped entirely.
        if (mDevResolutionMode == 1) {
            // The budget depends on the mode currently held in mConfDVRStreamData, not on the
            // spinner selection. A mode change that has not been saved yet is therefore checked
            // against the old mode's budget.
            if (mConfDVRStreamData.getResolutionMode() == 1) {
                totalCif = mCurrLoginRsp.getTotalFPS960();
            } else {
                totalCif = mCurrLoginRsp.getTotalFPS();
            }
            // This assumes mConfMainStreamDatas holds at least getChannelNum() entries, or get(i)
            // throws. The same rule holds for every per-channel loop in this method.
            for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                
                int selectsol;
                ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(i);
                
                // The first half of this test is always true inside this block. The choice really
                // rests on the stored resolution mode, which picks between the 960 resolution
                // field and the plain one.
                if ((mDevResolutionMode == 1 && mConfDVRStreamData.getResolutionMode() == 1)) {
                    selectsol = confMainStreamData.getMainResolution960();
                } else {
                    selectsol = confMainStreamData.getMainResolution();
                }
                // Resolution codes 0, 9 and 10 count four times their fps against the budget, and
                // codes 2 and 7 count once. Any other code costs nothing. For example, channels at
                // code 0 / 25 fps and code 2 / 25 fps use 125 of the budget.
                switch (selectsol) {
                    case 0:
                    case 9:
                    case 10:
                        tempFPS += (confMainStreamData.getMainFps() * 4);
                        break;
                    case 1:
                        // Code 1 costs four times its fps here, because this branch is reached
                        // only when mDevResolutionMode is 1. The two-times weight below cannot be
                        // reached inside this block.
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
            // tempFPS now holds what remains of the budget. A negative remainder is shown as
            // "remainder/total", e.g. "-25/100", and the save is refused with -1.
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
        // The total-fps check applies only when the login response reports a positive maximum. A
        // value of zero or less means no limit is enforced.
        if (mCurrLoginRsp.getMaxTotalFPS() > 0) {
            maxTotalFPS = mCurrLoginRsp.getMaxTotalFPS();
            
            for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(i);
                // This check always weighs getMainResolution(), even in 960 mode. Code 3 costs
                // nine times its fps, codes 9 and 10 cost four times, and code 7 costs once. Codes
                // 0, 1 and 2 cost nothing here. For example, one channel at code 3 / 10 fps uses
                // 90.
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
            // FPS_sy is what remains of maxTotalFPS. If it is negative, the save is refused with
            // the same toast format as above.
            FPS_sy = maxTotalFPS - FPS_Use;
            if (FPS_sy < 0) {
                Toast.makeText(this, getString(R.string.mobliestream_subfps_tip_text) + FPS_sy + "/" + maxTotalFPS,
                        Toast.LENGTH_SHORT).show();
                return -1;
            }
        }
        boolean isChange = false;
        // With no resolution mode selected in the spinner, the save is refused and nothing is
        // copied into mConfDVRStreamData.
        PairData pairData = (PairData) mMainStreamResolutionModeSpinner.getSelectedItem();
        if (pairData == null) {
            return -1;
        }
        int resolutionMode = pairData.getValue();
        // Only one specific main/sub device type, when not in 960 mode, restores fps and bitrate
        // after the mode changes. The values come back from mFpsBitRateList, which must then hold
        // one entry per channel.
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
        // The UI copies of the settings are written into mConfDVRStreamData here, after both
        // budget checks have passed. A failed check leaves the device data untouched.
        mConfDVRStreamData.setResolutionMode(resolutionMode);
        for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
            // The device-side list is indexed by channel, in the same order as
            // mConfMainStreamDatas. Both must hold at least getChannelNum() entries.
            ConfMainStreamData confMainStreamData = (ConfMainStreamData) mConfDVRStreamData.getConfMainStreamDatas().get(i);
            ConfMainStreamData confMainStreamDataTemp = mConfMainStreamDatas.get(i);
            confMainStreamData.setMainResolution(confMainStreamDataTemp.getMainResolution());
            confMainStreamData.setMainFps(confMainStreamDataTemp.getMainFps());
            confMainStreamData.setMainBitrate(confMainStreamDataTemp.getMainBitrate());
            confMainStreamData.setMainAudio(confMainStreamDataTemp.getMainAudio());
            confMainStreamData.setMainResolution960(confMainStreamDataTemp.getMainResolution960());
            confMainStreamData.setVbr(confMainStreamDataTemp.getVbr());
        }
        isChange = true;
        // Once both checks pass, the result is always 1. -1 means rejected, and 0 is never
        // returned.
        return isChange ? 1 : 0;
    }
    
    /**
     * These are fields and not locals because progressSaveData writes maxTotalFPS and totalCif on
     * each save. Their values carry over between calls.
     */
    int maxTotalFPS = 0;
    int fpsLargeEnd = 0;
    int syCif = 0;
    int totalCif = 0;
}
