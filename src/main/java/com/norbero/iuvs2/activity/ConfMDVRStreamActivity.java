/*
 * Loads, edits and saves the per-channel video stream settings of one device for one stream type,
 * both taken from the launching intent. The settings are resolution, frame rate, bitrate,
 * encoding, audio and quality. onCreate resolves the device, builds the list of online channels
 * and wires the spinners. refreshView then fetches every channel's ConfStreamData through SCDevice
 * on a worker thread and posts to ProcessHandler, which fills the form for the first listed
 * channel. Choosing a channel or resolution rebuilds the frame-rate and bitrate choices from that
 * channel's range data. Saving writes the form into the shown channel and any channels picked in
 * ConfCopyChannelActivity, checks the bitrate, and sends the whole list back on a worker thread.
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
import com.norbero.iuvs2.viewdata.PairData;
import com.norbero.iuvs2.viewdata.RemoteChnStatusRptData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfMDVRStreamActivity extends AppBaseActivity {

    private static final String TAG = ConfMDVRStreamActivity.class.getSimpleName();

    private Spinner mMainStreamChannelSpinner;
    private Spinner mMainStreamResolutionSpinner;
    private Spinner mMainStreamFpsSpinner;
    private Spinner mMainStreamBitrateSpinner;
    private Spinner mMainStreamAudioSpinner;// 开关
    private Spinner mMainStreamBitrateModeSpinner;// 比特率类型
    private Spinner mMainStreamVideoTypeSpinner;// 视频编码
    private Spinner mMainStreamRateControlSpinner;// 码率
    private Spinner mMainStreamVideoQualitySpinner;// 图像质量
    private Button mMainStreamCopyBtn;
    private Button mMainStreamRefreshBtn;
    private Button mMainStreamSaveBtn;

    /**
     * Backs mResolutionAdapter and is refilled in place by refreshDataInfo, so the adapter must be
     * notified after every change.
     */
    private ArrayList<String> mResolutionList = new ArrayList<String>();// 分辨率
    /**
     * Frame-rate strings from the selected range's minimum to maximum, refilled by
     * autoRefreshFPSBitrate; on save the selected entry is parsed back to an int.
     */
    private ArrayList<String> mFpsList = new ArrayList<String>();// 帧率
    /**
     * Bitrates the selected resolution allows: a subset of mBitrateValueList, sorted numerically.
     * Its first and last entries are the bounds checked on save.
     */
    private ArrayList<String> mBitrateList = new ArrayList<>();// 比特率
    private ArrayList<String> mVideoLevelList = new ArrayList<>();// 主流比特率等级

    private ArrayAdapter<String> mResolutionAdapter;
    private ArrayAdapter<String> mFpsAdapter;
    private ArrayAdapter<String> mBitrateAdapter;
    private ArrayAdapter<String> mVideoLevelSpinnerAdapter;

    /**
     * One entry per online channel. The value is the device channel number that indexes
     * mConfStreamDatas, and the label is what the spinner shows. Spinner rows differ from channel
     * numbers once an offline channel is skipped: with channels 0, 2 and 3 online, row 1 is
     * channel 2.
     */
    private List<PairData> mChannelsList = new ArrayList<PairData>();// 通道名称

    private DevicesManager mDevManager;
    private EyeHomeDevice mCurrEyeHomeDevice;
    private Handler mHandler;
    /**
     * Device type from AppUtil. It stays -1 when no device or login response was found. Types 2, 3
     * and 4 choose default bitrates, and type 6 gates which channels may be selected.
     */
    private int mDevType = -1;

    private int mStreamType = 0;// 0 主流；1 子流；2 手机流
    /**
     * Full bitrate list for the stream type, read from resources. The bitrate stored in
     * ConfStreamData is an index into this list, and a range mask picks entries from it by
     * position.
     */
    private ArrayList<String> mBitrateValueList = new ArrayList<String>();
    /**
     * When true, the next resolution-spinner callback is swallowed. This stops a selection made
     * while loading a channel from replacing the loaded bitrate with a per-resolution default.
     */
    private boolean isInit = false;

    private TableRow mVideoSwitchTableRow;
    private CheckBox mVideoSwitchCheckBox;
    private TableRow mVideoCodeTypeTableRow;
    private TableRow mAudioTableRow;
    private TableRow mVideoQualityTableRow;
    private TableRow mBitrateSpinnerTableRow;// 比特率列表
    private TableRow mBitrateEditeTableRow;// 比特率自定义
    private EditText mBitrateEditText;// 自定义比特率
    private TextView mBitrateTextView;// 自定义比特率范围

    public SCDevice mScDevice;
    /**
     * Per-channel settings indexed by device channel number. A worker thread fills the list in
     * initConfMainStreamData, and save changes its entries in place. It is null until the first
     * load succeeds.
     */
    private ArrayList<ConfStreamData> mConfStreamDatas;
    /**
     * Channel numbers returned by ConfCopyChannelActivity; save writes the form into each of them.
     * The list is cleared on every refresh.
     */
    private ArrayList<Integer> mCopySelList;
    /**
     * Spinner row of the last channel the channel listener accepted, used to jump back when a
     * channel is refused.
     */
    private int mCurrChannelPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initDevice sets mStreamType and the device that initView and
        // setHeadListener read, and refreshView starts the load only after the adapters and
        // listeners exist.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conf_mdvr_stream);
        initDevice();
        initView();
        setHeadListener();
        refreshView();
    }

    private void initDevice() {
        // Created on the main thread, so messages posted from the load and save threads are
        // handled there and may touch views.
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
            // Without extras the activity keeps stream type 0 and no device, and refreshView later
            // shows the connection-failure toast.
            if (data == null) {
                return;
            }
            String mCurrDeviceName = data.getString("devicename");
            // Only 0, 1 and 2 are handled below; any other value gets no bitrate list and no
            // title.
            mStreamType = data.getInt("stream_type", 0);
            if (mCurrDeviceName != null) {
                mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
                // mDevType is set only when a login response exists; otherwise it stays -1 and
                // none of the type-specific rules apply.
                if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null) {
                    mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
                }
            }
        }
    }

    private void initView() {

        mVideoSwitchTableRow = (TableRow) findViewById(R.id.mobliestream_disable);
        mVideoSwitchCheckBox = (CheckBox) findViewById(R.id.mainstream_video_switch_checkbox);
        mVideoCodeTypeTableRow = (TableRow) findViewById(R.id.mainstream_video_type_tablerow);
        mAudioTableRow = (TableRow) findViewById(R.id.mainstream_audio_tablerow);

        mMainStreamCopyBtn = (Button) findViewById(R.id.mainstream_copy_channels_info);

        // Initial row visibility by stream type; the channel listener adjusts these rows again for
        // each selected channel.
        if (mStreamType == 2) {
            mVideoSwitchTableRow.setVisibility(View.VISIBLE);
            mVideoCodeTypeTableRow.setVisibility(View.VISIBLE);
            mAudioTableRow.setVisibility(View.GONE);
            mMainStreamCopyBtn.setVisibility(View.GONE);
        } else {
            mVideoSwitchTableRow.setVisibility(View.GONE);
            mVideoCodeTypeTableRow.setVisibility(View.GONE);
            mAudioTableRow.setVisibility(View.VISIBLE);
            mMainStreamCopyBtn.setVisibility(View.VISIBLE);
        }
        mVideoSwitchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only while the switch row is shown, which is only for stream type 2. The
                // label and the enabled state of the editing controls follow the checkbox, so the
                // setChecked call in refreshDataInfo updates them as well.
                if (mVideoSwitchTableRow.getVisibility() == View.VISIBLE) {
                    if (isChecked) {
                        mMainStreamResolutionSpinner.setEnabled(true);
                        mMainStreamFpsSpinner.setEnabled(true);
                        mMainStreamBitrateSpinner.setEnabled(true);
                        mMainStreamAudioSpinner.setEnabled(true);
                        mMainStreamBitrateModeSpinner.setEnabled(true);
                        mMainStreamRateControlSpinner.setEnabled(true);
                        mMainStreamVideoTypeSpinner.setEnabled(true);
                        mBitrateEditText.setEnabled(true);
                        mVideoSwitchCheckBox.setText(R.string.mobliestream_enable_text);
                    } else {
                        mMainStreamResolutionSpinner.setEnabled(false);
                        mMainStreamFpsSpinner.setEnabled(false);
                        mMainStreamBitrateSpinner.setEnabled(false);
                        mMainStreamAudioSpinner.setEnabled(false);
                        mMainStreamBitrateModeSpinner.setEnabled(false);
                        mMainStreamRateControlSpinner.setEnabled(false);
                        mMainStreamVideoTypeSpinner.setEnabled(false);
                        mBitrateEditText.setEnabled(false);
                        mVideoSwitchCheckBox.setText(R.string.mobliestream_disable_text);
                    }
                }
            }
        });

        // These arrays must hold integer strings, because the comparator and the save check parse
        // them with Integer.parseInt.
        if (mStreamType == 0) {
            String[] arr = getResources().getStringArray(R.array.ipc_mainstream_bitrate_arr_sel);
            int len = arr.length;
            mBitrateValueList.clear();
            for (int i = 0; i < len; i++) {
                mBitrateValueList.add(arr[i]);
            }
        } else if (mStreamType == 1) {

            String[] arr = getResources().getStringArray(R.array.ipc_substream_bitrate_arr_sel);
            int len = arr.length;
            mBitrateValueList.clear();
            for (int i = 0; i < len; i++) {
                mBitrateValueList.add(arr[i]);
            }
        } else if (mStreamType == 2) {

            String[] arr = getResources().getStringArray(R.array.ipc_mobilestream_bitrate_arr_sel);
            int len = arr.length;
            mBitrateValueList.clear();
            for (int i = 0; i < len; i++) {
                mBitrateValueList.add(arr[i]);
            }
        }
        mMainStreamChannelSpinner = (Spinner) findViewById(R.id.mainstream_channel_spinner);
        mMainStreamResolutionSpinner = (Spinner) findViewById(R.id.mainstream_resolution_spinner);
        mMainStreamFpsSpinner = (Spinner) findViewById(R.id.mainstream_fps_spinner);
        mMainStreamBitrateSpinner = (Spinner) findViewById(R.id.mainstream_bitrate_spinner);
        mMainStreamAudioSpinner = (Spinner) findViewById(R.id.mainstream_audio_spinner);
        mMainStreamBitrateModeSpinner = (Spinner) findViewById(R.id.mainstream_bitrate_mode_spinner);
        mMainStreamVideoTypeSpinner = (Spinner) findViewById(R.id.mainstream_video_type_spinner);
        mMainStreamRateControlSpinner = (Spinner) findViewById(R.id.mainstream_rate_control_spinner);
        mMainStreamVideoQualitySpinner = (Spinner) findViewById(R.id.mainstream_video_quality_spinner);
        mMainStreamRefreshBtn = (Button) findViewById(R.id.mainstream_ref_channels_info);
        mMainStreamSaveBtn = (Button) findViewById(R.id.mainstream_save_channels_info);

        mBitrateEditText = (EditText) findViewById(R.id.mainstream_bitrate_edit);
        mBitrateTextView = (TextView) findViewById(R.id.mainstream_bitrate_textview);
        mBitrateEditeTableRow = (TableRow) findViewById(R.id.mainstream_bitrate_edit_tablerow);
        mBitrateSpinnerTableRow = (TableRow) findViewById(R.id.mainstream_bitrate_spinner_tablerow);
        mVideoQualityTableRow = (TableRow) findViewById(R.id.mainstream_video_quality_tablerow);

        mChannelsList.clear();
        int onlineNum = 0;
        int chNum = 0;
        int ipcNum = 0;
        // With no device or zero channels the list stays empty and the form is never filled.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0) {

            String temp = getString(R.string.conf_dev_channel_name_text);
            String ipname = getString(R.string.conf_dev_ipchannel_name_text);
            int AnalogChNum = 0;
            int channlNum = mCurrEyeHomeDevice.getChannelNum();
            int dvrId = mCurrEyeHomeDevice.getDvrId();
            if (mCurrEyeHomeDevice.getLoginRsp() != null) {
                int deviceType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
                // The analog channel count is read only for device type 6. For other types it
                // stays 0, so every channel is labelled and treated as an IP channel.
                if (deviceType == 6) {
                    AnalogChNum = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
                }
            }
            if (mStreamType == 2) {// 手机录像
                // Sets the initial encoding-row state from the first IP channel, index
                // AnalogChNum; the channel listener checks each selected channel again.
                boolean isSupport = isSupportH265(mCurrEyeHomeDevice.getDvrId(), AnalogChNum);
                if (isSupport) {
                    mVideoCodeTypeTableRow.setVisibility(View.VISIBLE);
                } else {
                    mVideoCodeTypeTableRow.setVisibility(View.GONE);
                }
                // Only IP channels are listed for stream type 2. ipcNum also counts offline
                // channels, so the labels keep the device's numbering: with AnalogChNum 4 and
                // channel 4 offline, channel 5 is shown as the IP label followed by 2.
                for (int i = AnalogChNum; i < channlNum; i++) {
                    ipcNum++;
                    boolean isOnline = mDevManager.checkChannleIsOnline(dvrId, i);
                    if (isOnline) {
                        mChannelsList.add(new PairData(i, ipname + ipcNum));
                    }
                }
            } else {
                // Analog channels come first and are numbered from 1, and IP channels are numbered
                // from 1 after them. With AnalogChNum 4, channel 5 gets the IP label followed by
                // 2. chNum counts online analog channels only.
                for (int i = 0; i < channlNum; i++) {
                    boolean isOnline = mDevManager.checkChannleIsOnline(dvrId, i);
                    if (isOnline) {
                        onlineNum++;
                        if (i < AnalogChNum) {
                            mChannelsList.add(new PairData(i, temp + (i + 1)));
                            chNum++;
                        } else {
                            mChannelsList.add(new PairData(i, ipname + (i + 1 - AnalogChNum)));
                        }
                    }
                }
            }

        }
        // Online analog channels come first in mChannelsList, so rows below size are analog; the
        // listener relies on this to tell the two kinds apart.
        final int size = chNum;
        ArrayAdapter<PairData> channelSpinnerAdapter = new ArrayAdapter<PairData>(ConfMDVRStreamActivity.this,
                R.layout.custom_spinner_item, mChannelsList);
        channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamChannelSpinner.setAdapter(channelSpinnerAdapter);

        mMainStreamChannelSpinner.setSelection(0);
        mMainStreamChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // position is the spinner row; value is the device channel number used for the
                // settings list and the status checks.
                PairData mData = mChannelsList.get(position);
                int value = mData.getValue();
                if (mStreamType != 2) {

                    // Analog rows show audio and the copy button and hide encoding. IP rows hide
                    // audio and copying and show encoding only when the channel reports an
                    // H.265-capable flag.
                    if (position + 1 <= (size)) {
                        mAudioTableRow.setVisibility(View.VISIBLE);
                        mVideoCodeTypeTableRow.setVisibility(View.GONE);
                        mMainStreamCopyBtn.setVisibility(View.VISIBLE);
                    } else {
                        mAudioTableRow.setVisibility(View.GONE);
                        boolean isSupport = isSupportH265(mCurrEyeHomeDevice.getDvrId(), value);
                        if (isSupport) {
                            mVideoCodeTypeTableRow.setVisibility(View.VISIBLE);
                        } else {
                            mVideoCodeTypeTableRow.setVisibility(View.GONE);
                        }
                        mMainStreamCopyBtn.setVisibility(View.GONE);
                    }

                } else {

                    boolean isSupport = isSupportH265(mCurrEyeHomeDevice.getDvrId(), value);
                    if (isSupport) {
                        mVideoCodeTypeTableRow.setVisibility(View.VISIBLE);
                    } else {
                        mVideoCodeTypeTableRow.setVisibility(View.GONE);
                    }
                }

                // For device type 6, a channel whose status forbids this stream type is refused.
                // The spinner goes back to the previous row and no data is loaded. mCurrChannelPos
                // is left unchanged.
                if (mDevType == 6) {
                    // The type checked equals mStreamType for 0, 1 and 2, and stays 0 for any
                    // other value.
                    if (mDevManager != null) {// 获取通道录像类型允许设置
                        boolean ret;
                        int type = 0;
                        if (mStreamType == 0) {
                            type = 0;
                        } else if (mStreamType == 1) {
                            type = 1;
                        } else if (mStreamType == 2) {
                            type = 2;
                        }

                        ret = mDevManager.checkStatusRight(mCurrEyeHomeDevice.getDvrId(), value, type);
                        if (!ret) {
                            Toast.makeText(ConfMDVRStreamActivity.this, R.string.channel_not_support_feature,
                                                    Toast.LENGTH_SHORT).show();
                            mMainStreamChannelSpinner.setSelection(mCurrChannelPos);
                            return;
                        }
                        // resetMainStreamInfo receives the channel number, not the spinner row.
                        resetMainStreamInfo(value);
                    }
                } else {
                    resetMainStreamInfo(value);
                }
                // Recorded only once the channel has been accepted and loaded.
                mCurrChannelPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        mResolutionAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this, R.layout.custom_spinner_item,
                mResolutionList);
        mResolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamResolutionSpinner.setAdapter(mResolutionAdapter);
        mMainStreamResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The first callback after a load-time selection only clears the flag. Later
                // choices by the user rebuild the frame-rate and bitrate lists and pick a default
                // bitrate for the new resolution.
                if (isInit) {
                    isInit = false;
                } else {
                    if (mConfStreamDatas != null) {
                        autoRefreshFPSBitrate(position, false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mFpsAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this, R.layout.custom_spinner_item, mFpsList);
        mFpsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamFpsSpinner.setAdapter(mFpsAdapter);

        mBitrateAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this, R.layout.custom_spinner_item,
                mBitrateList);
        mBitrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamBitrateSpinner.setAdapter(mBitrateAdapter);

        ArrayAdapter<String> bitrateModeSpinnerAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this,
                R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_bitrate_mode_arr_sel));
        bitrateModeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamBitrateModeSpinner.setAdapter(bitrateModeSpinnerAdapter);
        mMainStreamBitrateModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Mode 0 takes the bitrate from the list. Any other mode shows a free-text field,
                // whose value save then checks against the list's range.
                if (position == 0) {
                    mBitrateSpinnerTableRow.setVisibility(View.VISIBLE);
                    mBitrateEditeTableRow.setVisibility(View.GONE);
                } else {
                    mBitrateSpinnerTableRow.setVisibility(View.GONE);
                    mBitrateEditeTableRow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ArrayAdapter<String> audioSpinnerAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this,
                R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
        audioSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamAudioSpinner.setAdapter(audioSpinnerAdapter);

        ArrayAdapter<String> videoTypeSpinnerAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this,
                R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_video_type_arr_sel));
        videoTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamVideoTypeSpinner.setAdapter(videoTypeSpinnerAdapter);
        mMainStreamVideoTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Encoding at position 1 offers every level in the array; any other encoding
                // offers only the entry at index 1.
                mVideoLevelList.clear();
                String[] arr = null;
                arr = getResources().getStringArray(R.array.mainstream_video_level_arr_sel);
                if (position == 1) {
                    int len = arr.length;
                    for (int i = 0; i < len; i++) {
                        mVideoLevelList.add(arr[i]);
                    }
                } else {
                    mVideoLevelList.add(arr[1]);
                }
                // mVideoLevelSpinnerAdapter is assigned a few lines below this listener; the
                // callback relies on that assignment having happened first.
                mVideoLevelSpinnerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mVideoLevelSpinnerAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this, R.layout.custom_spinner_item,
                mVideoLevelList);
        mVideoLevelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> videoQualitySpinnerAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this,
                R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_video_quality_arr_sel));
        videoQualitySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamVideoQualitySpinner.setAdapter(videoQualitySpinnerAdapter);

        ArrayAdapter<String> rateControlSpinnerAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this,
                R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_rate_control_arr_sel));
        rateControlSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamRateControlSpinner.setAdapter(rateControlSpinnerAdapter);
        mMainStreamRateControlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Position 0 hides the quality row; any other position shows it.
                if (position == 0) {// 固定码率
                    mVideoQualityTableRow.setVisibility(View.GONE);
                } else {// VBR
                    mVideoQualityTableRow.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mMainStreamCopyBtn.setOnClickListener(onClickListener);
        mMainStreamRefreshBtn.setOnClickListener(onClickListener);
        mMainStreamSaveBtn.setOnClickListener(onClickListener);
    }

    /**
     * Takes a device channel number and reloads the form from that channel's stored settings.
     * Before the first successful load it does nothing.
     */
    private void resetMainStreamInfo(int position) {
        if (mConfStreamDatas != null && mConfStreamDatas.size() >= position) {
            refreshDataInfo(position);
        }
    }

    /**
     * Finds a bitrate string in the filtered list. A missing or empty value gives 0, the lowest
     * allowed bitrate once the list is sorted.
     */
    private int getBitrateIndex(String bitrate) {
        int index = 0;
        int size = mBitrateList.size();
        for (int i = 0; i < size; i++) {
            if (bitrate.equals(mBitrateList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Maps a displayed bitrate back to its position in the full list, which is what ConfStreamData
     * stores; a value that matches nothing gives 0.
     */
    private int getBitrateValueIndex(String bitrate) {
        int index = 0;
        int size = mBitrateValueList.size();
        for (int i = 0; i < size; i++) {
            if (bitrate.equals(mBitrateValueList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The title follows the stream type; for any other value no title is set here.
     */
    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.conf_mainstream_head);
        if (mStreamType == 0) {
            mHead.setTitle(R.string.undo, R.string.conf_menu_mainstream, 0, 0);
        } else if (mStreamType == 1) {
            mHead.setTitle(R.string.undo, R.string.conf_menu_substream, 0, 0);
        } else if (mStreamType == 2) {
            mHead.setTitle(R.string.undo, R.string.conf_menu_mobilestream, 0, 0);
        }
        // The undo control in the header just closes the screen without saving.
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConfMDVRStreamActivity.this.finish();
            }
        });
    }

    /**
     * Runs on the worker thread started by refreshView. It returns 1 after posting the data-ready
     * message, or 0 when SCDevice gives a negative result or no list; the caller turns 0 into a
     * failure toast. It relies on refreshView having checked that mCurrEyeHomeDevice is non-null.
     */
    private int initConfMainStreamData() {
        int res = -1;
        if (mScDevice != null) {
            res = mScDevice.initStreamParameter(mStreamType, mCurrEyeHomeDevice.getChannelNum(),
                    mCurrEyeHomeDevice.getDvrId());
            if (res >= 0) {
                mConfStreamDatas = mScDevice.getStreamParameter(mCurrEyeHomeDevice.getChannelNum(),
                        mCurrEyeHomeDevice.getDvrId());
                if (mConfStreamDatas != null) {
                    mHandler.sendEmptyMessage(Intents.ACTION_GET_CONF_MAINSTREAM_DATA);
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Loads one channel's settings, by channel number, into every spinner. It then rebuilds the
     * resolution list and fills the frame-rate and bitrate lists for the stored resolution.
     */
    private void refreshDataInfo(int position) {
        if (mConfStreamDatas != null) {
            mResolutionList.clear();
            mVideoLevelList.clear();
            ConfStreamData confIPCStreamData = mConfStreamDatas.get(position);
            // setChecked also fires the checkbox listener, which enables or disables the controls
            // for stream type 2.
            if (confIPCStreamData.getVideoSwitch() == 1) {
                mVideoSwitchCheckBox.setChecked(true);
            } else {
                mVideoSwitchCheckBox.setChecked(false);
            }
            mMainStreamAudioSpinner.setSelection(confIPCStreamData.getAudioSwitch());
            mMainStreamBitrateModeSpinner.setSelection(confIPCStreamData.getBitRateMode());
            mMainStreamVideoTypeSpinner.setSelection(confIPCStreamData.getVideoEncType());
            mMainStreamRateControlSpinner.setSelection(confIPCStreamData.getBitrateType());
            mMainStreamVideoQualitySpinner.setSelection(confIPCStreamData.getVideoQuality());
            mMainStreamBitrateModeSpinner.setSelection(confIPCStreamData.getBitRateMode());

            if (confIPCStreamData != null && confIPCStreamData.getRangeList() != null) {

                // getNum gives how many range entries to read. Each entry becomes a "width x
                // height" label, and its position is the resolution index stored in
                // ConfStreamData.
                int size = confIPCStreamData.getNum();

                for (int i = 0; i < size; i++) {
                    ConfRateRangeData confIPCRateRangeData = confIPCStreamData.getRangeList().get(i);
                    mResolutionList.add(confIPCRateRangeData.getResolutionWidth() + " x "
                            + confIPCRateRangeData.getResolutionHight());
                }
                mResolutionAdapter.notifyDataSetChanged();
                // The selection callback is delivered later and must see the flag; it comes only
                // if the position changes, so the flag is set only then.
                isInit = isInit || mMainStreamResolutionSpinner.getSelectedItemPosition() != confIPCStreamData.getResolutionsetIndex();
                mMainStreamResolutionSpinner.setSelection(confIPCStreamData.getResolutionsetIndex());
                // Passing true makes the bitrate come from the stored value rather than from a
                // per-resolution default.
                autoRefreshFPSBitrate(confIPCStreamData.getResolutionsetIndex(), true);
            }
        }
    }

    /**
     * position is a resolution index into the range list of the channel currently selected in the
     * channel spinner, so callers must select the channel first. The isInit parameter shadows the
     * field: true keeps the stored bitrate, false picks a default for the resolution.
     */
    private void autoRefreshFPSBitrate(int position, boolean isInit) {
        int index = 0;
        int selIndex = 0;
        mFpsList.clear();
        mBitrateList.clear();

        PairData mData = mChannelsList.get(mMainStreamChannelSpinner.getSelectedItemPosition());
        int value = mData.getValue();
        ConfStreamData confIPCStreamData = mConfStreamDatas.get(value);

        ConfRateRangeData confIPCRateRangeData = confIPCStreamData.getRangeList().get(position);
        int i = 0, len = 0;
        // Frame-rate entries run from minimum to maximum inclusive, and the stored fps selects its
        // entry. For example, minimum 1, maximum 25 and fps 15 select index 14. A stored fps
        // outside the range leaves index 0.
        for (i = confIPCRateRangeData.getFrameRateMin(); i <= confIPCRateRangeData.getFrameRateMax(); i++) {
            mFpsList.add(String.valueOf(i));

            if (confIPCStreamData.getFps() == i) {
                selIndex = index;
            }
            index++;
        }
        mFpsAdapter.notifyDataSetChanged();
        mMainStreamFpsSpinner.setSelection(selIndex);

        // A mask of -1 allows every bitrate of the stream type.
        if (confIPCRateRangeData.getBitrateRange() == -1) {
            mBitrateList.addAll(mBitrateValueList);
        } else {
            // each '1' character in the range mask enables the matching bitrate value
            byte[] bitrates = AppUtil.int2Bytes(confIPCRateRangeData.getBitrateRange());
            len = bitrates.length;
            index = 0;
            // Bytes are walked from last to first, so the last byte enables entry 0 of
            // mBitrateValueList, the byte before it enables entry 1, and so on.
            for (i = len - 1; i >= 0; i--) {
                if (bitrates[i] == 0x31) {
                    mBitrateList.add(mBitrateValueList.get(index));
                }
                index++;
            }

        }
        // Sorted numerically so that the first and last entries are the allowed minimum and
        // maximum used by the save check.
        Collections.sort(mBitrateList, comparator);
        mBitrateAdapter.notifyDataSetChanged();

        if (isInit) {
            // The stored bitrate is an index into the full list; its text is then looked up in the
            // filtered list.
            index = getBitrateIndex(mBitrateValueList.get(confIPCStreamData.getBitrate()));
        } else {
            // Defaults depend on device type, stream type and resolution width. For any other type
            // or width the string stays empty and index 0 is chosen. For example, type 3 with
            // stream 1 at width 704 selects 2048 if the mask allows it, else index 0.
            String bitrate = "";
            if (mDevType == 2) {// 主录像：2048 ～ 4096 子录像：256～1024 手机录像：128

                if (mStreamType == 0) {// 主流
                    if (confIPCRateRangeData.getResolutionWidth() == 640
                                    || confIPCRateRangeData.getResolutionWidth() == 704) {
                        bitrate = "2048";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1280) {
                        bitrate = "3072";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1920) {
                        bitrate = "4096";
                    }
                } else if (mStreamType == 1) {// 子流
                    if (confIPCRateRangeData.getResolutionWidth() == 320
                                    || confIPCRateRangeData.getResolutionWidth() == 352) {
                        bitrate = "256";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 640) {
                        bitrate = "1024";
                    }
                } else if (mStreamType == 2) {// 手机流
                    if (confIPCRateRangeData.getResolutionWidth() == 320) {
                        bitrate = "128";
                    }
                }
            } else if (mDevType == 3) {

                if (mStreamType == 0) {// 主流
                    if (confIPCRateRangeData.getResolutionWidth() == 640
                                    || confIPCRateRangeData.getResolutionWidth() == 704) {
                        bitrate = "2048";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1280) {
                        bitrate = "3072";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1920) {
                        bitrate = "4096";
                    }
                } else if (mStreamType == 1) {// 子流
                    if (confIPCRateRangeData.getResolutionWidth() == 320
                                    || confIPCRateRangeData.getResolutionWidth() == 352) {
                        bitrate = "256";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 640) {
                        bitrate = "1024";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 704) {
                        bitrate = "2048";
                    }
                } else if (mStreamType == 2) {// 手机流
                    if (confIPCRateRangeData.getResolutionWidth() == 320) {
                        bitrate = "128";
                    }
                }
            } else if (mDevType == 4) {

                if (mStreamType == 0) {// 主流
                    if (confIPCRateRangeData.getResolutionWidth() == 640
                                    || confIPCRateRangeData.getResolutionWidth() == 704) {
                        bitrate = "2048";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1280) {
                        bitrate = "3072";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1920) {
                        bitrate = "4096";
                    }
                } else if (mStreamType == 1) {// 子流
                    if (confIPCRateRangeData.getResolutionWidth() == 320
                                    || confIPCRateRangeData.getResolutionWidth() == 352) {
                        bitrate = "256";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 640) {
                        bitrate = "1024";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 704) {
                        bitrate = "2048";
                    }
                } else if (mStreamType == 2) {// 手机流
                    if (confIPCRateRangeData.getResolutionWidth() == 320) {
                        bitrate = "128";
                    }
                }
            }
            index = getBitrateIndex(bitrate);
        }

        // The text field and the spinner are both set, so either bitrate mode shows the same
        // value.
        mBitrateEditText.setText(mBitrateList.get(index));
        mMainStreamBitrateSpinner.setSelection(index);
    }

    /**
     * Opens the channel picker with the current copy selection; the picker's answer arrives in
     * onActivityResult. The picker opens only while the device is logged in and has channels.
     */
    private synchronized void copySelMainStreamData() {
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getChannelNum() > 0) {
            Intent intent = new Intent(this, ConfCopyChannelActivity.class);
            intent.putExtra("sel_type", 0);
            intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
            intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
            startActivityForResult(intent, RESULT_CODE);
        } else {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads every channel's settings on a worker thread behind the wait dialog, which
     * ProcessHandler dismisses on success or failure. The copy selection is cleared on every call,
     * even when no load is started.
     */
    private void refreshView() {
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            waitDialog.show();
            Thread mainThread = new Thread() {
                public void run() {
                    int res = initConfMainStreamData();
                    if (res == 0) {
                        Message msg = mHandler.obtainMessage(Intents.ACTION_SHOW_MSG_CONF_MAINSTREAM, R.string.get_mainstream_data_fail, 0);
                        mHandler.sendMessage(msg);
                    }
                }
            };
            mainThread.start();
        } else {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
        if (mCopySelList != null && mCopySelList.size() > 0) {
            mCopySelList.clear();
        }
    }

    /**
     * Needs loaded data and at least one listed channel; otherwise it returns without any message.
     */
    private synchronized void saveMainStreamDatas() {
        if (mConfStreamDatas != null && mConfStreamDatas.size() > 0 && !mChannelsList.isEmpty()) {
            if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {

                boolean isExistCurrChannel = false;
                // The form is first written into each picked channel. The first channel that fails
                // the bitrate check stops the save before anything is sent, but entries already
                // written keep their new values in memory.
                if (mCopySelList != null && mCopySelList.size() > 0) {
                    int currPosition = mChannelsList.get(mMainStreamChannelSpinner.getSelectedItemPosition()).getValue();
                    int position = 0;
                    int size = mCopySelList.size();
                    for (int i = 0; i < size; i++) {
                        position = mCopySelList.get(i);
                        // The copy list holds channel numbers, compared here with the shown
                        // channel's number.
                        if (currPosition == position) {
                            isExistCurrChannel = true;
                        }
                        if (!saveCurrConfMainStreamData(position)) {
                            return;
                        }
                    }
                }
                // The shown channel is written here only when it was not among the picked
                // channels, so it is never written twice.
                if (!isExistCurrChannel) {
                    PairData mData = mChannelsList.get(mMainStreamChannelSpinner.getSelectedItemPosition());
                    int value = mData.getValue();
                    if (!saveCurrConfMainStreamData(value)) {
                        return;
                    }
                }
                // Sends the whole list for every channel, not only the changed ones; a result
                // above 0 counts as success.
                waitDialog.show();
                Thread saveThread = new Thread() {
                    public void run() {
                        int ret = 0;
                        ret = mScDevice.setStreamParameter(mStreamType, mCurrEyeHomeDevice.getDvrId(),
                                mConfStreamDatas, mCurrEyeHomeDevice.getChannelNum());
                        if (ret > 0) {
                            Message msg = mHandler.obtainMessage(Intents.ACTION_SHOW_MSG_CONF_MAINSTREAM, R.string.save_mainstream_data_success,
                                    0);
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(Intents.ACTION_SHOW_MSG_CONF_MAINSTREAM, R.string.save_mainstream_data_fail, 0);
                            mHandler.sendMessage(msg);
                        }
                    }
                };
                saveThread.start();
            } else {
                Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the form into the settings of one channel number. It returns false after a toast when
     * the bitrate is out of range. Bitrate mode and bitrate index are set before the check, so
     * they are applied even when false is returned.
     */
    private boolean saveCurrConfMainStreamData(int position) {
        String customBitrate;
        int index = 0;
        ConfStreamData confIPCStreamData = mConfStreamDatas.get(position);
        index = mMainStreamBitrateModeSpinner.getSelectedItemPosition();
        confIPCStreamData.setBitRateMode(index);
        index = mMainStreamBitrateSpinner.getSelectedItemPosition();
        index = getBitrateValueIndex(mBitrateList.get(index));
        confIPCStreamData.setBitrate(index);

        // In mode 0 the value is the list entry itself, so it always passes the range check;
        // otherwise the typed text is used.
        if (confIPCStreamData.getBitRateMode() == 0) {
            customBitrate = mBitrateValueList.get(index);
        } else {
            customBitrate = mBitrateEditText.getText().toString().trim();
        }

        // Empty or non-numeric text is reported with the range message.
        try {
            Integer.parseInt(customBitrate);
        } catch (NumberFormatException e) {
            Toast.makeText(
                            ConfMDVRStreamActivity.this,
                            getString(R.string.save_mainstream_bitrate_size_err) + mBitrateList.get(0) + "~"
                                            + mBitrateList.get(mBitrateList.size() - 1), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The bounds are the first and last entries of the sorted list. For example, a list of
        // 512, 1024 and 2048 rejects 3000 with a message ending in 512~2048.
        if (Integer.parseInt(customBitrate) < Integer.parseInt(mBitrateList.get(0))
                        || Integer.parseInt(customBitrate) > Integer.parseInt(mBitrateList.get(mBitrateList.size() - 1))) {
            Toast.makeText(
                            ConfMDVRStreamActivity.this,
                            getString(R.string.save_mainstream_bitrate_size_err) + mBitrateList.get(0) + "~"
                                            + mBitrateList.get(mBitrateList.size() - 1), Toast.LENGTH_SHORT).show();
            return false;
        }
        confIPCStreamData.setCustomBitrate(Integer.parseInt(customBitrate));
        index = mMainStreamAudioSpinner.getSelectedItemPosition();
        confIPCStreamData.setAudioSwitch(index);
        index = mMainStreamRateControlSpinner.getSelectedItemPosition();
        confIPCStreamData.setBitrateType(index);
        index = mMainStreamVideoTypeSpinner.getSelectedItemPosition();
        confIPCStreamData.setVideoEncType(index);// 视频编码

        index = mMainStreamFpsSpinner.getSelectedItemPosition();// 帧率
        // Stores the frame-rate value itself, while resolution, audio and the other fields store
        // spinner positions.
        confIPCStreamData.setFps(Integer.parseInt(mFpsList.get(index)));
        index = mMainStreamVideoQualitySpinner.getSelectedItemPosition();
        confIPCStreamData.setVideoQuality(index);
        index = mMainStreamResolutionSpinner.getSelectedItemPosition();// 分辨率

        confIPCStreamData.setResolutionsetIndex(index);
        // The video switch is written only for stream type 2; other types keep the value that was
        // loaded.
        if (mStreamType == 2) {
            if (mVideoSwitchCheckBox.isChecked()) {
                confIPCStreamData.setVideoSwitch(1);
            } else {
                confIPCStreamData.setVideoSwitch(0);
            }
        }
        return true;
    }

    /**
     * Shared by the copy, refresh and save buttons, which are told apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (v.getId() == R.id.mainstream_copy_channels_info) {
                copySelMainStreamData();
            } else if (v.getId() == R.id.mainstream_ref_channels_info) {
                refreshView();
            } else if (v.getId() == R.id.mainstream_save_channels_info) {
                saveMainStreamDatas();
            }
        }
    };

    /**
     * Sorts in numeric ascending order, so 512 comes before 1024 where string order would not.
     * Non-numeric entries throw NumberFormatException.
     */
    Comparator<String> comparator = new Comparator<String>() {

        public int compare(String lhs, String rhs) {
            return Integer.parseInt(lhs) - Integer.parseInt(rhs);
        }
    };

    @Override
    protected void onResume() {
        // Resetting here means no resolution callback is swallowed until a load sets the flag
        // again.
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
        finish();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Holds the activity only weakly. Messages that arrive after the activity has been collected
     * are dropped, and the others are handled on the main thread.
     */
    static class ProcessHandler extends Handler {
        WeakReference<ConfMDVRStreamActivity> mWeakReference;

        public ProcessHandler(ConfMDVRStreamActivity confMDVRStreamActivity) {
            mWeakReference = new WeakReference<ConfMDVRStreamActivity>(confMDVRStreamActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConfMDVRStreamActivity mConfMDVRStreamActivity = mWeakReference.get();
            if (mConfMDVRStreamActivity != null) {
                switch (msg.what) {
                // After a load, the first listed channel is shown. When no channel is online,
                // mChannelsList is empty and no channel is shown.
                case Intents.ACTION_GET_CONF_MAINSTREAM_DATA:
                    mConfMDVRStreamActivity.waitDialog.dismiss();
                    mConfMDVRStreamActivity.mMainStreamChannelSpinner.setSelection(0);
                    if (mConfMDVRStreamActivity.mChannelsList.isEmpty()) {
                        break;
                    }
                    PairData mData = mConfMDVRStreamActivity.mChannelsList.get(0);
                    int value = mData.getValue();
                    // setSelection(0) does not call the channel listener when row 0 was already
                    // selected, so the form is loaded directly here.
                    mConfMDVRStreamActivity.refreshDataInfo(value);
                    break;
                case Intents.ACTION_SHOW_MSG_CONF_MAINSTREAM:
                    mConfMDVRStreamActivity.waitDialog.dismiss();
                    // arg1 carries the string resource id chosen by the worker thread.
                    Toast.makeText(mConfMDVRStreamActivity, msg.arg1, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

    }

    /**
     * Request code for the channel picker; the picker's accept result is 10001, which
     * onActivityResult checks.
     */
    private static final int RESULT_CODE = 10000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 10001 result replaces the copy selection; any other result keeps the previous
        // one.
        if (resultCode == 10001) {
            mCopySelList = data.getIntegerArrayListExtra("sel_channels");
        }
    }

    /**
     * position indexes the device's channel status list, so callers pass a channel number. The
     * result is true only for device types 1 and 6 with a logged-in device whose status for that
     * channel has flag 2 or 4. A missing status list leaves the flag at 0 and gives false.
     */
    private boolean isSupportH265(int dvrId, int position) {
        int iPCDevTypeFlag = 0;
        if (mScDevice != null) {
            EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
            if (eyeHomeDevice != null && eyeHomeDevice.getLoginRsp() != null) {
                ArrayList<RemoteChnStatusRptData> chnStatusList = eyeHomeDevice.getChnStatusList();
                if (chnStatusList != null && eyeHomeDevice.isLogined()) {
                    RemoteChnStatusRptData chnStatusRptData;
                    int mDevType = AppUtil.getDeviceType(eyeHomeDevice);
                    if (mDevType == 1 || mDevType == 6) {
                        chnStatusRptData = chnStatusList.get(position);
                    } else {
                        return false;
                    }
                    iPCDevTypeFlag = chnStatusRptData.getChnInfo().getiPCDevTypeFlag();
                }
            } else {
                return false;
            }
            if (iPCDevTypeFlag == 2 || iPCDevTypeFlag == 4) {
                return true;
            }
        }
        return false;
    }

}
