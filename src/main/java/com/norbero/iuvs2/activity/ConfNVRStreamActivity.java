/*
 * Shows and edits one stream type's per-channel video settings for a single device, then writes
 * them back through SCDevice. onCreate resolves the device and stream type, builds every control
 * and listener, sets the header, then loads data on a worker thread; the worker posts
 * MSG_REFRESH_UI to ProcessHandler, which fills the controls for the first listed channel through
 * refreshDataInfo. Choosing a resolution rebuilds the fps and bitrate lists in
 * autoRefreshFPSBitrate. Saving copies the controls into the loaded ConfStreamData entries of the
 * current channel and any copy-selected channels, then sends the whole list in one background
 * call.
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

/**
 * Uses mHead, waitDialog and application from AppBaseActivity; none of them is declared in this
 * class.
 */
public class ConfNVRStreamActivity extends AppBaseActivity {
    private final static String TAG = ConfNVRStreamActivity.class.getSimpleName();

    /**
     * Looked up from the "devicename" extra; stays null when the extra or the device is missing,
     * and the load, copy and save paths then only show a connect-fail toast.
     */
    private EyeHomeDevice mCurrEyeHomeDevice;
    private DevicesManager mDevManager;
    /**
     * SCDevice singleton that performs both the parameter load and the save.
     */
    public SCDevice mScDevice;

    private Spinner mMainStreamChannelSpinner;
    private Spinner mMainStreamResolutionSpinner;
    private Spinner mMainStreamFpsSpinner;
    private Spinner mMainStreamBitrateSpinner;
    private Spinner mMainStreamAudioSpinner;
    private Spinner mMainStreamBitrateModeSpinner;
    private Spinner mMainStreamRateControlSpinner;
    private Spinner mMainStreamVideoQualitySpinner;
    private Spinner mMainStreamVideoTypeSpinner;

    private EditText mBitrateEditText;
    private TextView mBitrateTextView;
    private TableRow mBitrateEditeTableRow;
    private TableRow mBitrateSpinnerTableRow;

    private TableRow mVideoQualityTableRow;
    private TableRow mVideoCodeTypeTableRow;
    private TableRow mAudioTableRow;

    private Button mMainStreamCopyBtn;
    private Button mMainStreamRefreshBtn;
    private Button mMainStreamSaveBtn;

    /**
     * Rebuilt from the selected channel's range list in refreshDataInfo, so a resolution spinner
     * position is also an index into that range list.
     */
    private ArrayList<String> mResolutionList = new ArrayList<String>();
    /**
     * Holds one string for each whole frame rate from the range minimum to its maximum, inclusive.
     */
    private ArrayList<String> mFpsList = new ArrayList<String>();
    /**
     * The bitrates that the current resolution allows, taken from mBitrateValueList and sorted
     * numerically; bitrate spinner positions index this list, not the full one.
     */
    private ArrayList<String> mBitrateList = new ArrayList<String>();
    private ArrayList<String> mVideoLevelList = new ArrayList<String>();
    /**
     * Holds one entry per channel, indexed by channel number. It is null until a load succeeds, is
     * assigned on the worker thread, and is read on the UI thread once MSG_REFRESH_UI arrives.
     */
    private ArrayList<ConfStreamData> mConfStreamDatas;
    private List<PairData> mChannelsList = new ArrayList<PairData>();
    /**
     * Channel numbers returned by the copy screen; null until its first result, and cleared by
     * every refresh.
     */
    private ArrayList<Integer> mCopySelList;

    private ArrayAdapter<String> mResolutionAdapter;
    private ArrayAdapter<String> mFpsAdapter;
    private ArrayAdapter<String> mBitrateAdapter;
    private ArrayAdapter<String> mVideoLevelSpinnerAdapter;

    private Handler mHandler;
    /**
     * Stays -1 unless the device has a login response; the values 1 to 4 select different branches
     * for channel rights and default bitrates.
     */
    private int mDevType = -1;
    /**
     * Comes from the "stream_type" extra: 0, 1 and 2 pick the main, sub and mobile titles and
     * bitrate arrays.
     */
    private int mStreamType = 0;

    /**
     * The full bitrate array for the stream type. The stored bitrate field of ConfStreamData is an
     * index into this list.
     */
    private ArrayList<String> mBitrateValueList = new ArrayList<String>();

    /**
     * refreshDataInfo arms it, the resolution listener consumes it, and onResume clears it.
     */
    private boolean isInit = false;
    private CheckBox mVideoSwitchCheckBox;

    /**
     * Spinner position of the last channel that passed the rights check; a refused choice falls
     * back to it.
     */
    private int mCurrChannelPos = 0;
    private TableRow mVideoSwitchTableRow;

    public ConfNVRStreamActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conf_nvr_stream);
        initDevice();
        initView();
        setHeadListener();
        refreshView();
    }

    private void initDevice() {
        // Built on the UI thread, so messages that worker threads send through it are handled on
        // the main looper.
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

                final String mCurrDeviceName = data.getString("devicename");
                mStreamType = data.getInt("stream_type", 0);
                if (mCurrDeviceName != null) {
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
                    // Without a login response mDevType stays -1, and initView then takes the
                    // branch that lists every channel.
                    if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null) {
                        mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
                    }
                }
            }
        }
    }

    private void initView() {
        mVideoSwitchTableRow = (TableRow) findViewById(R.id.mobliestream_disable);

        mVideoSwitchCheckBox = (CheckBox) findViewById(R.id.mainstream_video_switch_checkbox);
        // The enable switch is shown only for stream type 2, the only type whose save writes the
        // video switch.
        if (mStreamType == 2) {
            mVideoSwitchCheckBox.setVisibility(View.VISIBLE);
        } else {
            mVideoSwitchCheckBox.setVisibility(View.GONE);
        }

        mVideoSwitchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Enabling follows the box only while the switch row is visible. The channel
                // spinner and the three buttons are never disabled here.
                if (mVideoSwitchTableRow.getVisibility() == View.VISIBLE) {
                    if (isChecked) {
                        mMainStreamResolutionSpinner.setEnabled(true);
                        mMainStreamFpsSpinner.setEnabled(true);
                        mMainStreamBitrateSpinner.setEnabled(true);
                        mMainStreamAudioSpinner.setEnabled(true);
                        mMainStreamBitrateModeSpinner.setEnabled(true);
                        mBitrateEditText.setEnabled(true);
                        mMainStreamRateControlSpinner.setEnabled(true);
                        mMainStreamVideoQualitySpinner.setEnabled(true);
                        mMainStreamVideoTypeSpinner.setEnabled(true);
                        mVideoSwitchCheckBox.setText(R.string.mobliestream_enable_text);
                    } else {
                        mMainStreamResolutionSpinner.setEnabled(false);
                        mMainStreamFpsSpinner.setEnabled(false);
                        mMainStreamBitrateSpinner.setEnabled(false);
                        mMainStreamAudioSpinner.setEnabled(false);
                        mMainStreamBitrateModeSpinner.setEnabled(false);
                        mMainStreamRateControlSpinner.setEnabled(false);
                        mMainStreamVideoQualitySpinner.setEnabled(false);
                        mMainStreamVideoTypeSpinner.setEnabled(false);
                        mBitrateEditText.setEnabled(false);
                        mVideoSwitchCheckBox.setText(R.string.mobliestream_disable_text);
                    }
                }
            }
        });

        // Each stream type loads its own bitrate array; any other type leaves mBitrateValueList
        // empty.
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
        mMainStreamRateControlSpinner = (Spinner) findViewById(R.id.mainstream_rate_control_spinner);
        mMainStreamVideoQualitySpinner = (Spinner) findViewById(R.id.mainstream_video_quality_spinner);
        mMainStreamVideoTypeSpinner = (Spinner) findViewById(R.id.mainstream_video_type_spinner);

        mMainStreamCopyBtn = (Button) findViewById(R.id.mainstream_copy_channels_info);
        mMainStreamRefreshBtn = (Button) findViewById(R.id.mainstream_ref_channels_info);
        mMainStreamSaveBtn = (Button) findViewById(R.id.mainstream_save_channels_info);

        mBitrateEditText = (EditText) findViewById(R.id.mainstream_bitrate_edit);
        mBitrateTextView = (TextView) findViewById(R.id.mainstream_bitrate_textview);
        mBitrateEditeTableRow = (TableRow) findViewById(R.id.mainstream_bitrate_edit_tablerow);
        mBitrateSpinnerTableRow = (TableRow) findViewById(R.id.mainstream_bitrate_spinner_tablerow);

        mVideoQualityTableRow = (TableRow) findViewById(R.id.mainstream_video_quality_tablerow);
        mVideoCodeTypeTableRow = (TableRow) findViewById(R.id.mainstream_video_type_tablerow);
        mVideoCodeTypeTableRow = (TableRow) findViewById(R.id.mainstream_video_type_tablerow);
        mAudioTableRow = (TableRow) findViewById(R.id.mainstream_audio_tablerow);

        // A channel without the right is left out, so a spinner position is not a channel number:
        // the PairData value holds the channel that indexes mConfStreamDatas.
        mChannelsList.clear();
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0) {
            final String temp = getString(R.string.conf_dev_channel_name_text);
            for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                // For device type 1 only channels with rights for this stream type are listed.
                // Other device types list every channel.
                if (mDevType == 1 && mDevManager != null) {
                    // Stream types 0 to 2 map to themselves and any other value queries right 0;
                    // for example, stream type 5 is checked as type 0.
                    int type = 0;
                    if (mStreamType == 0) {
                        type = 0;
                    } else if (mStreamType == 1) {
                        type = 1;
                    } else if (mStreamType == 2) {
                        type = 2;
                    }
                    if (mDevManager.checkStatusRight(mCurrEyeHomeDevice.getDvrId(), i, type)) {
                        // For example, channel 3 with the right is added as value 3 with the label
                        // suffix 4; a channel without the right is skipped, so later spinner
                        // positions shift down.
                        mChannelsList.add(new PairData(i, temp + (i + 1)));
                    }
                } else if (mDevType != 1) {
                    mChannelsList.add(new PairData(i, temp + (i + 1)));
                }
            }
        }
        if (mCurrEyeHomeDevice != null) {
            mCurrEyeHomeDevice.getChannelNum();
        }
        // The list is passed to the adapter and filled before it, so the adapter shows these
        // entries.
        final ArrayAdapter<PairData> channelSpinnerAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mChannelsList);
        channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamChannelSpinner.setAdapter(channelSpinnerAdapter);
        mMainStreamChannelSpinner.setSelection(0);
        mMainStreamChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Turns the spinner position into the channel number that indexes mConfStreamDatas
                // and the channel status list.
                int channel = mChannelsList.get(position).getValue();
                if (mDevType == 1) {
                    // For device type 1 the codec-type row is shown only when the channel reports
                    // H.265 support.
                    if (isSupportH265(mCurrEyeHomeDevice.getDvrId(), channel)) {
                        mVideoCodeTypeTableRow.setVisibility(View.VISIBLE);
                    } else {
                        mVideoCodeTypeTableRow.setVisibility(View.GONE);
                    }
                    if (mDevManager != null) {
                        int type = 0;
                        if (mStreamType == 0) {
                            type = 0;
                        } else if (mStreamType == 1) {
                            type = 1;
                        } else if (mStreamType == 2) {
                            type = 2;
                        }
                        // On refusal it shows a toast and restores the previous position; that
                        // restore fires this listener again with a channel that passed before, and
                        // mCurrChannelPos is left as it was.
                        if (!mDevManager.checkStatusRight(mCurrEyeHomeDevice.getDvrId(), channel, type)) {
                            Toast.makeText(ConfNVRStreamActivity.this, R.string.channel_not_support_feature,
                                    Toast.LENGTH_SHORT).show();
                            mMainStreamChannelSpinner.setSelection(mCurrChannelPos);
                            return;
                        }
                        // The argument is the channel number, not the spinner position.
                        resetMainStreamInfo(channel);
                    }
                } else {
                    resetMainStreamInfo(channel);
                }
                mCurrChannelPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        mResolutionAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, mResolutionList);
        mResolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamResolutionSpinner.setAdapter(mResolutionAdapter);
        mMainStreamResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Skips exactly one callback after refreshDataInfo changes the selection, so the
                // stored fps and bitrate are not replaced by defaults.
                if (isInit) {
                    isInit = false;
                } else {
                    // Before the first successful load there is nothing to rebuild from.
                    if (mConfStreamDatas != null) {
                        autoRefreshFPSBitrate(position, false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mFpsAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, mFpsList);
        mFpsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamFpsSpinner.setAdapter(mFpsAdapter);

        mBitrateAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, mBitrateList);
        mBitrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamBitrateSpinner.setAdapter(mBitrateAdapter);

        final ArrayAdapter<String> bitrateModeSpinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_bitrate_mode_arr_sel));
        bitrateModeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamBitrateModeSpinner.setAdapter(bitrateModeSpinnerAdapter);
        mMainStreamBitrateModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Position 0 takes the bitrate from the spinner; any other mode shows the
                // free-text field instead.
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

        final ArrayAdapter<String> audioSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
                getResources().getStringArray(R.array.conf_use_arr_sel));
        audioSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamAudioSpinner.setAdapter(audioSpinnerAdapter);

        mVideoLevelSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, mVideoLevelList);
        mVideoLevelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final ArrayAdapter<String> videoQualitySpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
                getResources().getStringArray(R.array.mainstream_video_quality_arr_sel));
        videoQualitySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamVideoQualitySpinner.setAdapter(videoQualitySpinnerAdapter);

        final ArrayAdapter<String> rateControlSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
                getResources().getStringArray(R.array.mainstream_rate_control_arr_sel));
        rateControlSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamRateControlSpinner.setAdapter(rateControlSpinnerAdapter);
        mMainStreamRateControlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Position 0 hides the video-quality row; every other rate-control choice shows
                // it.
                if (position == 0) {
                    mVideoQualityTableRow.setVisibility(View.GONE);
                } else {
                    mVideoQualityTableRow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        final ArrayAdapter<String> videoTypeSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
                getResources().getStringArray(R.array.mainstream_video_type_arr_sel));
        videoTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamVideoTypeSpinner.setAdapter(videoTypeSpinnerAdapter);
        mMainStreamVideoTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                mVideoLevelList.clear();
                String[] arr = getResources().getStringArray(R.array.mainstream_video_level_arr_sel);
                // Position 1 offers the whole level array, and any other codec offers only its
                // second entry, so the array needs at least two items.
                if (position == 1) {
                    int len = arr.length;
                    for (int i = 0; i < len; i++) {
                        mVideoLevelList.add(arr[i]);
                    }
                } else {
                    mVideoLevelList.add(arr[1]);
                }
                mVideoLevelSpinnerAdapter.notifyDataSetChanged();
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
     * Fills the controls for the given channel number through refreshDataInfo, but does nothing
     * while no data has been loaded.
     */
    private void resetMainStreamInfo(int position) {
        if (mConfStreamDatas == null || mConfStreamDatas.size() < position) {
        } else {
            refreshDataInfo(position);
        }
    }

    /**
     * Searches the filtered bitrate list and returns 0 when the value is absent, which is the
     * lowest allowed bitrate because the list is sorted. For example, with 256, 512 and 1024,
     * "512" gives 1 and "4096" gives 0.
     */
    private int getBitrateIndex(String bitrate) {
        int size = mBitrateList.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            if (bitrate.equals(mBitrateList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Does the same search over the full list. Its result is the index that
     * saveCurrConfMainStreamData stores as the bitrate.
     */
    private int getBitrateValueIndex(String bitrate) {
        int size = mBitrateValueList.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            if (bitrate.equals(mBitrateValueList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Titles the header by stream type; any other type leaves the title unset. The undo area only
     * closes the screen.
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

        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfNVRStreamActivity.this.finish();
            }
        });
    }

    /**
     * Runs on the worker thread. initStreamParameter must return zero or more before
     * getStreamParameter is read, and the refresh message is sent only after mConfStreamDatas is
     * assigned. It returns 1 on success and 0 otherwise, including when mScDevice is null.
     */
    private int initConfMainStreamData() {
        int result = 0;
        if (mScDevice != null) {
            int ret = mScDevice.initStreamParameter(mStreamType, mCurrEyeHomeDevice.getChannelNum(), mCurrEyeHomeDevice.getDvrId());
            if (ret >= 0) {
                mConfStreamDatas = mScDevice.getStreamParameter(mCurrEyeHomeDevice.getChannelNum(), mCurrEyeHomeDevice.getDvrId());
                if (mConfStreamDatas != null) {
                    mHandler.sendEmptyMessage(ProcessHandler.MSG_REFRESH_UI);
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * Copies one channel's stored stream settings into all controls. The position is a channel
     * number (a PairData value), which indexes mConfStreamDatas directly.
     */
    private void refreshDataInfo(int position) {
        if (mConfStreamDatas == null) {
            return;
        }

        mResolutionList.clear();
        ConfStreamData confIPCStreamData = mConfStreamDatas.get(position);

        if (confIPCStreamData.getVideoSwitch() == 1) {
            // Changing the checked state fires the switch listener, which enables or disables the
            // other controls to match.
            mVideoSwitchCheckBox.setChecked(true);
        } else {
            mVideoSwitchCheckBox.setChecked(false);
        }
        // The custom value is written to the text field in every mode; the bitrate-mode listener
        // decides which row is visible.
        String customBitrate = "" + confIPCStreamData.getCustomBitrate();
        mBitrateEditText.setText(customBitrate);

        // Stored codes are used directly as spinner positions, so each must fall inside its
        // resource array.
        mMainStreamVideoTypeSpinner.setSelection(confIPCStreamData.getVideoEncType());
        // Any haveAudio value other than 0 or 1 leaves the audio row as it was.
        if (confIPCStreamData.getHaveAudio() == 1) {
            mAudioTableRow.setVisibility(View.VISIBLE);
            mMainStreamAudioSpinner.setSelection(confIPCStreamData.getAudioSwitch());
        } else if (confIPCStreamData.getHaveAudio() == 0) {
            mAudioTableRow.setVisibility(View.GONE);
        }

        mMainStreamBitrateModeSpinner.setSelection(confIPCStreamData.getBitRateMode());
        mMainStreamRateControlSpinner.setSelection(confIPCStreamData.getBitrateType());
        mMainStreamVideoQualitySpinner.setSelection(confIPCStreamData.getVideoQuality());

        if (confIPCStreamData != null && confIPCStreamData.getRangeList() != null) {
            // getNum gives the number of ranges read. For example, ranges 1280 by 720 and 640 by
            // 360 become the entries "1280 x 720" and "640 x 360".
            int size = confIPCStreamData.getNum();
            for (int i = 0; i < size; i++) {
                ConfRateRangeData confIPCRateRangeData = confIPCStreamData.getRangeList().get(i);
                mResolutionList.add(confIPCRateRangeData.getResolutionWidth() + " x "
                        + confIPCRateRangeData.getResolutionHight());
            }
            mResolutionAdapter.notifyDataSetChanged();
            // Selecting the stored resolution fires the resolution listener later, but only if the
            // position changes, so only then is the flag armed. It makes that one callback skip
            // recomputing defaults, so the stored fps and bitrate shown by the next call stay.
            isInit = isInit || mMainStreamResolutionSpinner.getSelectedItemPosition() != confIPCStreamData.getResolutionsetIndex();
            mMainStreamResolutionSpinner.setSelection(confIPCStreamData.getResolutionsetIndex());
            // Passes true so the stored fps and bitrate are selected rather than the
            // per-resolution defaults.
            autoRefreshFPSBitrate(confIPCStreamData.getResolutionsetIndex(), true);
        }
    }

    /**
     * Rebuilds the fps and bitrate lists for resolution index position of the channel selected in
     * the spinner. The parameter isInit hides the field of the same name: true restores the stored
     * bitrate and false applies the default for the resolution width.
     */
    private void autoRefreshFPSBitrate(int position, boolean isInit) {
        mFpsList.clear();
        mBitrateList.clear();
        ConfStreamData confIPCStreamData = mConfStreamDatas.get(mChannelsList.get(mMainStreamChannelSpinner.getSelectedItemPosition()).getValue());
        ConfRateRangeData confIPCRateRangeData = confIPCStreamData.getRangeList().get(position);
        int index = 0;
        int selIndex = 0;
        // For example, a range of 1 to 25 gives 25 entries; a stored fps of 15 selects index 14,
        // and a stored fps outside the range leaves index 0.
        for (int i = confIPCRateRangeData.getFrameRateMin(); i <= confIPCRateRangeData.getFrameRateMax(); i++) {
            mFpsList.add(String.valueOf(i));
            if (confIPCStreamData.getFps() == i) {
                selIndex = index;
            }
            index++;
        }
        mFpsAdapter.notifyDataSetChanged();
        mMainStreamFpsSpinner.setSelection(selIndex);

        if (confIPCRateRangeData.getBitrateRange() == -1) {
            //support all
            mBitrateList.addAll(mBitrateValueList);
        } else {
            // The last byte stands for mBitrateValueList index 0, and each byte equal to the
            // character '1' adds that entry. For example, the bytes '0','1','0','1' add indexes 0
            // and 2, so every set byte must map to an existing entry.
            final byte[] bitrates = AppUtil.int2Bytes(confIPCRateRangeData.getBitrateRange());
            index = 0;
            final int len = bitrates.length;
            for (int i = len - 1; i >= 0; i--) {
                if (bitrates[i] == '1') {
                    mBitrateList.add(mBitrateValueList.get(index));
                }
                index++;
            }
        }

        //update bitrate list
        Collections.sort(mBitrateList, comparator);

        mBitrateAdapter.notifyDataSetChanged();

        if (isInit) {
            // The stored bitrate is an index into the full list. It becomes a value and then a
            // position in the filtered list, and falls back to 0 when that value is not allowed.
            index = getBitrateIndex(mBitrateValueList.get(confIPCStreamData.getBitrate()));
        } else {
            //set default bitrate by resolution
            String bitrate = "";
            // Only device types 2, 3 and 4 have width rules. Any other type, or an unlisted width,
            // matches no entry, so the lowest allowed bitrate is selected.
            if (mDevType == 2) {
                if (mStreamType == 0) {
                    if (confIPCRateRangeData.getResolutionWidth() == 640 || confIPCRateRangeData.getResolutionWidth() == 704) {
                        bitrate = "2048";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1280) {
                        bitrate = "3072";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1920) {
                        bitrate = "4096";
                    }
                } else if (mStreamType == 1) {
                    if (confIPCRateRangeData.getResolutionWidth() == 320 || confIPCRateRangeData.getResolutionWidth() == 352) {
                        bitrate = "256";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 640) {
                        bitrate = "1024";
                    }
                } else if (mStreamType == 2) {
                    if (confIPCRateRangeData.getResolutionWidth() == 320) {
                        bitrate = "128";
                    }
                }
            } else if (mDevType == 3) {
                if (mStreamType == 0) {
                    if (confIPCRateRangeData.getResolutionWidth() == 640 || confIPCRateRangeData.getResolutionWidth() == 704) {
                        bitrate = "2048";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1280) {
                        bitrate = "3072";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1920) {
                        bitrate = "4096";
                    }
                } else if (mStreamType == 1) {
                    if (confIPCRateRangeData.getResolutionWidth() == 320 || confIPCRateRangeData.getResolutionWidth() == 352) {
                        bitrate = "256";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 640) {
                        bitrate = "1024";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 704) {
                        bitrate = "2048";
                    }
                } else if (mStreamType == 2) {
                    if (confIPCRateRangeData.getResolutionWidth() == 320) {
                        bitrate = "128";
                    }
                }
            } else if (mDevType == 4) {
                if (mStreamType == 0) {
                    if (confIPCRateRangeData.getResolutionWidth() == 640 || confIPCRateRangeData.getResolutionWidth() == 704) {
                        bitrate = "2048";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1280) {
                        bitrate = "3072";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 1920) {
                        bitrate = "4096";
                    }
                } else if (mStreamType == 1) {
                    if (confIPCRateRangeData.getResolutionWidth() == 320 || confIPCRateRangeData.getResolutionWidth() == 352) {
                        bitrate = "256";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 640) {
                        bitrate = "1024";
                    } else if (confIPCRateRangeData.getResolutionWidth() == 704) {
                        bitrate = "2048";
                    }
                } else if (mStreamType == 2) {
                    if (confIPCRateRangeData.getResolutionWidth() == 320) {
                        bitrate = "128";
                    }
                }
            }
            index = getBitrateIndex(bitrate);
        }

        mMainStreamBitrateSpinner.setSelection(index);
    }

    /**
     * Opens the copy screen with request code 10000 and passes the current selection, which may be
     * null. It needs a logged-in device with at least one channel.
     */
    private synchronized void copySelMainStreamData() {
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getChannelNum() > 0) {
            Intent intent = new Intent(this, ConfCopyChannelActivity.class);
            intent.putExtra("sel_type", 0);
            intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
            intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
            startActivityForResult(intent, 10000);
        } else {
            Toast.makeText(ConfNVRStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshView() {
        // The load runs off the UI thread. Success is reported from inside initConfMainStreamData,
        // and only failure is reported here, with the string id carried in arg1.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            waitDialog.show();
            new Thread() {
                public void run() {
                    int res = initConfMainStreamData();
                    if (res == 0) {
                        Message msg = mHandler.obtainMessage(ProcessHandler.MSG_TOAST, R.string.get_mainstream_data_fail, 0);
                        mHandler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            Toast.makeText(ConfNVRStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
        // Runs right after the thread starts, so a copy selection never survives a refresh.
        if (mCopySelList != null && mCopySelList.size() > 0) {
            mCopySelList.clear();
        }
    }

    /**
     * Writes the controls into every copy-selected channel and, if it is not among them, the
     * current one, then sends the whole list once. It does nothing when no data is loaded.
     */
    private synchronized void saveMainStreamDatas() {
        if (mConfStreamDatas != null && mConfStreamDatas.size() > 0) {
            if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
                boolean isExistCurrChannel = false;
                if (mCopySelList != null && mCopySelList.size() > 0) {
                    // This is the current channel number, compared with the channel numbers in the
                    // copy selection.
                    final int currPosition = mChannelsList.get(mMainStreamChannelSpinner.getSelectedItemPosition()).getValue();
                    for (int i = 0, size = mCopySelList.size(); i < size; i++) {
                        final int position = mCopySelList.get(i);
                        if (currPosition == position) {
                            isExistCurrChannel = true;
                        }
                        // A failed check returns before the network call, but channels handled
                        // earlier already hold the edited values in memory.
                        if (!saveCurrConfMainStreamData(position)) {
                            return;
                        }
                    }
                }
                if (!isExistCurrChannel) {
                    if (!saveCurrConfMainStreamData(mChannelsList.get(mMainStreamChannelSpinner.getSelectedItemPosition()).getValue())) {
                        return;
                    }
                }
                waitDialog.show();
                new Thread() {
                    public void run() {
                        // Sends the whole list in one call, so channels that were not edited are
                        // sent with their loaded values. Only a positive return counts as success.
                        int ret = mScDevice.setStreamParameter(mStreamType, mCurrEyeHomeDevice.getDvrId(), mConfStreamDatas, mCurrEyeHomeDevice.getChannelNum());
                        if (ret > 0) {
                            Message msg = mHandler.obtainMessage(ProcessHandler.MSG_TOAST, R.string.save_mainstream_data_success, 0);
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(ProcessHandler.MSG_TOAST, R.string.save_mainstream_data_fail, 0);
                            mHandler.sendMessage(msg);
                        }
                    }
                }.start();
            } else {
                Toast.makeText(ConfNVRStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the current controls into the entry for the given channel number and returns false
     * when the bitrate check fails. The mode and bitrate index are already written when that
     * happens.
     */
    private boolean saveCurrConfMainStreamData(int position) {
        ConfStreamData confIPCStreamData = mConfStreamDatas.get(position);
        int index = mMainStreamBitrateModeSpinner.getSelectedItemPosition();
        confIPCStreamData.setBitRateMode(index);

        //fixed bitrate mode , bitrate from select item
        index = mMainStreamBitrateSpinner.getSelectedItemPosition();
        // Turns the spinner position in the filtered list into an index in the full list, because
        // the entry stores full-list indexes.
        index = getBitrateValueIndex(mBitrateList.get(index));
        confIPCStreamData.setBitrate(index);

        String customBitrate;
        // In mode 0 the custom bitrate follows the fixed choice. In the other mode it is the typed
        // text, and empty or non-numeric input is reported with the range message.
        if (confIPCStreamData.getBitRateMode() == 0) {
            // In mode 0 the custom value is the chosen bitrate itself, so it passes the range
            // check whenever the list holds only numbers.
            customBitrate = mBitrateValueList.get(index);
        } else {
            customBitrate = mBitrateEditText.getText().toString().trim();
        }
        try {
            Integer.parseInt(customBitrate);
        } catch (NumberFormatException e) {
            Toast.makeText(
                    ConfNVRStreamActivity.this,
                    getString(R.string.save_mainstream_bitrate_size_err) + mBitrateList.get(0) + "~"
                            + mBitrateList.get(mBitrateList.size() - 1), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The bounds are the first and last entries of the sorted list. For example, with 512 to
        // 2048 allowed, a typed 4096 shows the message with the range 512~2048 and stops the save.
        if (Integer.parseInt(customBitrate) < Integer.parseInt(mBitrateList.get(0))
                || Integer.parseInt(customBitrate) > Integer.parseInt(mBitrateList.get(mBitrateList.size() - 1))) {
            Toast.makeText(
                    ConfNVRStreamActivity.this,
                    getString(R.string.save_mainstream_bitrate_size_err) + mBitrateList.get(0) + "~"
                            + mBitrateList.get(mBitrateList.size() - 1), Toast.LENGTH_SHORT).show();
            return false;
        }
        confIPCStreamData.setCustomBitrate(Integer.parseInt(customBitrate));

        confIPCStreamData
                .setAudioSwitch(mMainStreamAudioSpinner.getSelectedItemPosition());
        confIPCStreamData.setBitrateType(mMainStreamRateControlSpinner.getSelectedItemPosition());

        confIPCStreamData.setVideoQuality(mMainStreamVideoQualitySpinner.getSelectedItemPosition());
        confIPCStreamData.setVideoEncType(mMainStreamVideoTypeSpinner.getSelectedItemPosition());

        index = mMainStreamFpsSpinner.getSelectedItemPosition();
        // The fps is stored as a number parsed from the selected label, not as a position.
        confIPCStreamData.setFps(Integer.parseInt(mFpsList.get(index)));
        confIPCStreamData.setResolutionsetIndex(mMainStreamResolutionSpinner.getSelectedItemPosition());
        // The video switch is written only for stream type 2; other types keep their loaded value.
        if (mStreamType == 2) {//moblie stream enable
            if (mVideoSwitchCheckBox.isChecked()) {
                confIPCStreamData.setVideoSwitch(1);
            } else {
                confIPCStreamData.setVideoSwitch(0);
            }
        }
        return true;
    }

    /**
     * One listener serves the copy, refresh and save buttons, choosing the action by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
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

    @Override
    protected void onResume() {
        // Clears a pending skip so the next resolution callback is handled normally.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, and the returned intent is read
        // without a null check.
        if (resultCode == 10001) {
            mCopySelList = data.getIntegerArrayListExtra("sel_channels");
        }
    }

    /**
     * The position argument is a channel number. It returns true only for device types 1 or 6 when
     * that channel's status reports flag 2 or 4; a missing status list or a logged-out device
     * leaves the flag at 0, giving false.
     */
    private boolean isSupportH265(int dvrId, int position) {
        boolean supported = false;
        int iPCDevTypeFlag = 0;
        int mDevType = -1;

        if (mScDevice != null) {
            EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
            if (eyeHomeDevice != null && eyeHomeDevice.getLoginRsp() != null) {
                ArrayList<RemoteChnStatusRptData> chnStatusList = eyeHomeDevice.getChnStatusList();
                RemoteChnStatusRptData chnStatusRptData;

                if (chnStatusList != null && eyeHomeDevice.isLogined()) {
                    mDevType = AppUtil.getDeviceType(eyeHomeDevice);
                    if (mDevType == 1 || mDevType == 6) {
                        chnStatusRptData = chnStatusList.get(position);
                        iPCDevTypeFlag = chnStatusRptData.getChnInfo().getiPCDevTypeFlag();
                    } else {
                        return supported;
                    }
                }

                if (iPCDevTypeFlag == 2 || iPCDevTypeFlag == 4) {
                    supported = true;
                }
            }
        }
        return supported;
    }

    /**
     * Orders numerically, so 512 comes before 1024, which a text sort would reverse. Any entry
     * that is not a number throws NumberFormatException.
     */
    Comparator<String> comparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return (Integer.parseInt(lhs) - Integer.parseInt(rhs));
        }
    };

    /**
     * Handles the worker threads' results on the UI thread. It holds the activity only through a
     * weak reference and drops messages once that reference is cleared.
     */
    static class ProcessHandler extends Handler {
        static final int MSG_TOAST = 1109;
        static final int MSG_REFRESH_UI = 1103;

        WeakReference<ConfNVRStreamActivity> mWeakReference;

        public ProcessHandler(ConfNVRStreamActivity confNVRStreamActivity) {
            mWeakReference = new WeakReference<ConfNVRStreamActivity>(confNVRStreamActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ConfNVRStreamActivity mConfNVRStreamActivity = mWeakReference.get();
            if (mConfNVRStreamActivity != null) {
                switch (msg.what) {
                    case MSG_REFRESH_UI:
                        // Both message kinds close the wait dialog shown before the worker
                        // started.
                        mConfNVRStreamActivity.waitDialog.dismiss();
                        // Always shows the first listed channel after a load, whatever channel was
                        // selected before.
                        mConfNVRStreamActivity.mMainStreamChannelSpinner.setSelection(0);
                        // Fills the controls for the first listed channel by its channel number.
                        // The setSelection above can also fire the channel listener later if the
                        // position changed.
                        mConfNVRStreamActivity.refreshDataInfo(mConfNVRStreamActivity.mChannelsList.get(0).getValue());
                        break;
                    case MSG_TOAST:
                        mConfNVRStreamActivity.waitDialog.dismiss();
                        // arg1 carries the string resource id chosen by the sender.
                        Toast.makeText(mConfNVRStreamActivity, msg.arg1,
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
