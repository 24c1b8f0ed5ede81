/*
 * Shows and edits a device's per-channel weekly schedule, with separate normal, motion and alarm
 * hour masks for each channel and weekday. The schedule is loaded on a worker thread into
 * mConfScheduleDatas, and ProcessHandler reports the result on the main thread. The HourLayout
 * grid shows one channel and day at a time, and edits are written back into the list before the
 * shown cell changes. Copy dialogs return through onActivityResult and copy one day or one channel
 * into others. doSave sends the whole list back to the device.
 */
package com.norbero.iuvs2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.cellview.HourLayout;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ConfScheduleData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfScheduleActivity extends AppBaseActivity {
    private static final String TAG = ConfScheduleActivity.class.getSimpleName();
    /**
     * Visible channel names. A spinner position is used directly as an index into
     * mConfScheduleDatas.
     */
    private List<String> mChannelsList = new ArrayList<String>();
    private Spinner mScheduleChannelSpinner;
    private Spinner mScheduleWeekSpinner;
    private HourLayout mChannelLayout;
    private Button mCopyWeekBtn;
    private Button mCopyChannelBtn;
    private Button mRefreshViewBtn;
    private Button mSaveBtn;
    private LinearLayout mAlarmIconLayout;

    /**
     * One entry per channel, each holding one int mask per weekday for each of the three modes. It
     * is null until the first successful load.
     */
    private ArrayList<ConfScheduleData> mConfScheduleDatas;
    /**
     * Channel and day currently drawn in the grid, so storeShownCells can write edits back to the
     * right cell. A channel of -1 means no cell is shown yet, or the data was just reloaded.
     */
    private int mShownChannel = -1;
    private int mShownWeek = -1;

    private EyeHomeDevice mCurrEyeHomeDevice = null;
    private DevicesManager mDevManager;
    public SCDevice mScDevice;
    /**
     * One-shot flag, so the first global layout draws channel 0, day 0 only once, however many
     * layout passes follow.
     */
    private boolean isInitConfScheduleInfo = false;
    /**
     * Selections from the copy dialogs. They are passed back to the dialog so it opens with the
     * previous choice, and refreshView empties them.
     */
    private ArrayList<Integer> mCopySelChannelList;
    private ArrayList<Integer> mCopySelWeekList;
    private Handler mHandler;

    /**
     * The order matters: initView reads the device found by initDevice, and refreshView needs the
     * handler from initDevice and the views from initView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conf_schedule);
        initDevice();
        initView();
        setHeadListener();
        refreshView();
    }

    /**
     * The device comes from the "devicename" extra. If the extra is missing or unknown,
     * mCurrEyeHomeDevice stays null, and every later load, copy or save only shows the
     * connect_fail toast.
     */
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
                if (mCurrDeviceName != null) {
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
                }
            }
        }
    }

    private void initView() {
        mScheduleChannelSpinner = (Spinner) findViewById(R.id.schedule_channel_spinner);
        mScheduleWeekSpinner = (Spinner) findViewById(R.id.schedule_week_spinner);
        mChannelLayout = (HourLayout) findViewById(R.id.channel_layout);
        mCopyWeekBtn = (Button) findViewById(R.id.schedule_copy_week_btn);
        mCopyChannelBtn = (Button) findViewById(R.id.schedule_copy_channel_btn);
        mRefreshViewBtn = (Button) findViewById(R.id.schedule_ref_channels_info);
        mSaveBtn = (Button) findViewById(R.id.schedule_save_channels_info);
        mAlarmIconLayout = (LinearLayout) findViewById(R.id.timebar_alarm_icon);

        // The alarm row is only shown when the logged-in device reports at least one alarm input.
        if (mCurrEyeHomeDevice == null || mCurrEyeHomeDevice.getLoginRsp() == null
                || mCurrEyeHomeDevice.getLoginRsp().getAlarmInNum() == 0) {
            mAlarmIconLayout.setVisibility(View.GONE);
        } else {
            mAlarmIconLayout.setVisibility(View.VISIBLE);
        }
        mCopyWeekBtn.setOnClickListener(mCopyOnClickListener);
        mCopyChannelBtn.setOnClickListener(mCopyOnClickListener);
        mRefreshViewBtn.setOnClickListener(mCopyOnClickListener);
        mSaveBtn.setOnClickListener(mCopyOnClickListener);

        mChannelsList.clear();
        int onlineNum = 0;
        int chNum = 0;
        List<String> mChannelsAllList = new ArrayList<>();
        mChannelsAllList.add(getString(R.string.conf_all_channels_text));
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0) {
            String temp = getString(R.string.conf_dev_channel_name_text);
            String ipname = getString(R.string.conf_dev_ipchannel_name_text);
            int channlNum = mCurrEyeHomeDevice.getChannelNum();
            mCurrEyeHomeDevice.getDvrId();
            // For device type 6, with 6 channels and 4 analog, the names are channel 1 to 4 and
            // then IP channel 1 and 2, since the IP number is onlineNum minus the analog count
            // chNum.
            if (mCurrEyeHomeDevice.getLoginRsp() != null && AppUtil.getDeviceType(mCurrEyeHomeDevice) == 6) {
                int AnalogChNum = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
                // Analog channels come first; IP channels are numbered again from 1
                for (int i = 1; i <= channlNum; i++) {
                    onlineNum++;
                    if (i <= AnalogChNum) {
                        mChannelsList.add(temp + (onlineNum));
                        mChannelsAllList.add(temp + (onlineNum));
                        chNum++;
                    } else {
                        mChannelsList.add(ipname + (onlineNum - chNum));
                        mChannelsAllList.add(ipname + (onlineNum - chNum));
                    }
                }
            } else {
                for (int i = 1; i <= mCurrEyeHomeDevice.getChannelNum(); i++) {
                    mChannelsList.add(temp + i);
                    mChannelsAllList.add(temp + i);
                    onlineNum++;
                }
            }


        }
        // onlineNum equals the list size here, so toArray fills an array of exactly that length.
        // With no device the spinner stays empty.
        ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_item, mChannelsList.toArray(new String[onlineNum]));
        channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleChannelSpinner.setAdapter(channelSpinnerAdapter);
        mScheduleChannelSpinner.setSelection(0);
        mScheduleChannelSpinner.setOnItemSelectedListener(onItemSelectedListener);

        ArrayAdapter<String> weekSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
                getResources().getStringArray(R.array.schedule_week_arr_sel));
        weekSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleWeekSpinner.setAdapter(weekSpinnerAdapter);
        mScheduleWeekSpinner.setSelection(0);
        mScheduleWeekSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Shared by both spinners. storeShownCells runs first, so edits on the grid are saved into the
     * old cell before another cell is drawn over them.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            storeShownCells();
            if (parent.getId() == R.id.schedule_channel_spinner) {
                // A channel change always starts from the first weekday.
                mScheduleWeekSpinner.setSelection(0);
                resetConfScheduleInfo(position, 0);
            } else if (parent.getId() == R.id.schedule_week_spinner) {
                int selChannelPos = mScheduleChannelSpinner.getSelectedItemPosition();
                resetConfScheduleInfo(selChannelPos, position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * One listener for all four buttons, dispatched by view id.
     */
    View.OnClickListener mCopyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.schedule_copy_week_btn) {
                doCopyWeek();
            } else if (v.getId() == R.id.schedule_copy_channel_btn) {
                doCopyChannels();
            } else if (v.getId() == R.id.schedule_ref_channels_info) {
                refreshView();
            } else if (v.getId() == R.id.schedule_save_channels_info) {
                doSave();
            }
        }
    };

    /**
     * sel_type 1 opens the dialog in weekday mode. The shared request code 10000 is not checked
     * later, and onActivityResult tells the two modes apart by result code 10002.
     */
    private void doCopyWeek() {
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getChannelNum() > 0) {
            Intent copyWeekIntent = new Intent(this, ConfCopyChannelActivity.class);
            copyWeekIntent.putExtra("sel_type", 1);
            copyWeekIntent.putIntegerArrayListExtra("sel_week", mCopySelWeekList);
            startActivityForResult(copyWeekIntent, 10000);
        } else {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * sel_type 0 opens channel mode with the channel count. A result of 10001 carries the chosen
     * channel indexes.
     */
    private void doCopyChannels() {
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getChannelNum() > 0) {
            Intent copyChannelIntent = new Intent(this, ConfCopyChannelActivity.class);
            copyChannelIntent.putExtra("sel_type", 0);
            copyChannelIntent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
            copyChannelIntent.putIntegerArrayListExtra("sel_channels", mCopySelChannelList);
            startActivityForResult(copyChannelIntent, 10000);
        } else {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The current grid is written into the selected cell first, because storeShownCells only runs
     * on a spinner change and unsaved edits would otherwise be lost. The full list for every
     * channel is then sent on a worker thread.
     */
    private void doSave() {
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mConfScheduleDatas != null) {
            final byte[] normalHourBytes = mChannelLayout.getMainView().getNormalHourBytes();
            final byte[] motionHourBytes = mChannelLayout.getMainView().getMotionHourBytes();
            final byte[] alarmHourBytes = mChannelLayout.getMainView().getAlarmHourBytes();

            int selChannelPos = mScheduleChannelSpinner.getSelectedItemPosition();
            ConfScheduleData confScheduleData = mConfScheduleDatas.get(selChannelPos);

            int selWeekPos = mScheduleWeekSpinner.getSelectedItemPosition();
            confScheduleData.getNormalHourList()[selWeekPos] = AppUtil.bytes2Int(normalHourBytes);
            confScheduleData.getMotionHourList()[selWeekPos] = AppUtil.bytes2Int(motionHourBytes);
            confScheduleData.getAlarmHourList()[selWeekPos] = AppUtil.bytes2Int(alarmHourBytes);

            waitDialog.show();
            new Thread() {
                public void run() {
                    int ret = mScDevice.setScheduleParameter(mCurrEyeHomeDevice.getDvrId(), mConfScheduleDatas, mCurrEyeHomeDevice.getChannelNum());
                    // arg1 carries the device call's return value, and ProcessHandler treats any
                    // value above 0 as success.
                    mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_SAVE_CONF_DATA, ret, 0));
                }
            }.start();
        } else {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.conf_schedule_head);
        mHead.setTitle(R.string.undo, R.string.conf_menu_schedule, 0, 0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Holds the activity weakly, so a pending message does not keep a finished activity alive.
     * Messages that arrive after it is collected are dropped.
     */
    static class ProcessHandler extends Handler {
        WeakReference<ConfScheduleActivity> mWeakReference;

        public ProcessHandler(ConfScheduleActivity confScheduleActivity) {
            mWeakReference = new WeakReference<ConfScheduleActivity>(confScheduleActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConfScheduleActivity mConfScheduleActivity = mWeakReference.get();
            if (mConfScheduleActivity != null) {
                switch (msg.what) {
                    // mShownChannel is cleared before the selection resets. Otherwise the
                    // listener's storeShownCells would copy the stale grid over the freshly loaded
                    // data.
                    case Intents.ACTION_GET_CONF_SCHEDULE_DATA:
                        mConfScheduleActivity.waitDialog.dismiss();
                        mConfScheduleActivity.mShownChannel = -1;
                        // If the channel spinner is not at 0, setSelection(0) fires the listener,
                        // which redraws channel 0 and day 0. If it is already at 0 no event fires,
                        // so the grid is redrawn directly here.
                        if (mConfScheduleActivity.mScheduleChannelSpinner.getSelectedItemPosition() != 0) {
                            mConfScheduleActivity.mScheduleChannelSpinner.setSelection(0);
                        } else {
                            mConfScheduleActivity.resetConfScheduleInfo(0, 0);
                            mConfScheduleActivity.mScheduleWeekSpinner.setSelection(0);
                        }
                        // arg1 is 0 when initConfScheduleData failed. The grid is still reset, but
                        // it keeps showing whatever list was loaded before, if any.
                        if (msg.arg1 == 0) {
                            Toast.makeText(mConfScheduleActivity, R.string.get_schedule_data_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case Intents.ACTION_SAVE_CONF_DATA:
                        mConfScheduleActivity.waitDialog.dismiss();
                        if (msg.arg1 > 0) {
                            Toast.makeText(mConfScheduleActivity, R.string.save_schedule_data_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mConfScheduleActivity, R.string.save_schedule_data_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reloads the schedule from the device. Unsaved edits on the grid are replaced once
     * ProcessHandler handles the result.
     */
    private void refreshView() {
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            waitDialog.show();
            new Thread() {
                public void run() {
                    final int res = initConfScheduleData();
                    mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_GET_CONF_SCHEDULE_DATA, res, 0));
                }
            }.start();
        } else {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
        // Draws the first cell after layout, so the grid has a size before the hour data is set.
        // If the data has not arrived yet, resetConfScheduleInfo does nothing and the handler
        // draws it later.
        ViewTreeObserver vto = mChannelLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!isInitConfScheduleInfo) {
                    isInitConfScheduleInfo = true;
                    resetConfScheduleInfo(0, 0);
                }
            }
        });
        // Clearing the copy selections means the next copy dialog opens with nothing preselected
        // after a reload.
        if (mCopySelChannelList != null && mCopySelChannelList.size() > 0) {
            mCopySelChannelList.clear();
        }
        if (mCopySelWeekList != null && mCopySelWeekList.size() > 0) {
            mCopySelWeekList.clear();
        }
    }

    /**
     * Runs on the worker thread. It returns 0 if the device call returns a negative value or
     * yields no data, and 1 otherwise, including when mScDevice is null and nothing is loaded.
     */
    private int initConfScheduleData() {
        int ret;
        if (mScDevice != null) {
            ret = mScDevice.initScheduleParameter(mCurrEyeHomeDevice.getDvrId(), mCurrEyeHomeDevice.getChannelNum());
            if (ret < 0) {
                return 0;
            }

            mConfScheduleDatas = mScDevice.getScheduleParameter(mCurrEyeHomeDevice.getDvrId(), mCurrEyeHomeDevice.getChannelNum());
            if (mConfScheduleDatas == null) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * A channel past the end of the list, or a list that is not yet loaded, leaves the grid
     * unchanged. The week is used as an array index without a check.
     */
    private void resetConfScheduleInfo(int channel, int week) {
        if (mConfScheduleDatas != null && mConfScheduleDatas.size() > channel) {
            ConfScheduleData confScheduleData = mConfScheduleDatas.get(channel);
            if (confScheduleData != null) {
                // Each day is stored as one int per mode, and int2Bytes turns it into the byte
                // form the hour grid draws.
                byte[] normalHourBytes = AppUtil.int2Bytes(confScheduleData.getNormalHourList()[week]);
                byte[] motionHourBytes = AppUtil.int2Bytes(confScheduleData.getMotionHourList()[week]);
                byte[] alarmHourBytes = AppUtil.int2Bytes(confScheduleData.getAlarmHourList()[week]);
                mChannelLayout.getMainView().setHourCellDataAndRefreshUI(normalHourBytes, motionHourBytes, alarmHourBytes);
                // Records which cell is now drawn, for the next storeShownCells.
                mShownChannel = channel;
                mShownWeek = week;
            }
        }
    }

    /**
     * Does the reverse of resetConfScheduleInfo: it turns the grid's bytes back into ints for the
     * cell last drawn. It does nothing before the first draw or right after a reload.
     */
    private void storeShownCells() {
        if (mConfScheduleDatas == null || mShownChannel < 0 || mConfScheduleDatas.size() <= mShownChannel)
            return;
        ConfScheduleData shownData = mConfScheduleDatas.get(mShownChannel);
        if (shownData == null)
            return;
        shownData.getNormalHourList()[mShownWeek] = AppUtil.bytes2Int(mChannelLayout.getMainView().getNormalHourBytes());
        shownData.getMotionHourList()[mShownWeek] = AppUtil.bytes2Int(mChannelLayout.getMainView().getMotionHourBytes());
        shownData.getAlarmHourList()[mShownWeek] = AppUtil.bytes2Int(mChannelLayout.getMainView().getAlarmHourBytes());
    }


    @Override
    protected void onResume() {
        // Registers the activity with the application and sets up the broadcast receiver each time
        // it comes to the front.
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Takes the activity off the application's list that onResume added it to.
        application.removeActivity(this);
        super.onDestroy();
    }

    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * The current grid is saved into the selected cell before copying, so the copy uses the edits
     * on screen. This also happens when the dialog returns any other result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mConfScheduleDatas == null) {
            return;
        }
        byte[] normalHourBytes = mChannelLayout.getMainView().getNormalHourBytes();
        byte[] motionHourBytes = mChannelLayout.getMainView().getMotionHourBytes();
        byte[] alarmHourBytes = mChannelLayout.getMainView().getAlarmHourBytes();

        int selChannelPos = mScheduleChannelSpinner.getSelectedItemPosition();
        ConfScheduleData currConfScheduleData = mConfScheduleDatas.get(selChannelPos);
        int curSelWeekPos = mScheduleWeekSpinner.getSelectedItemPosition();
        currConfScheduleData.getNormalHourList()[curSelWeekPos] = AppUtil.bytes2Int(normalHourBytes);
        currConfScheduleData.getMotionHourList()[curSelWeekPos] = AppUtil.bytes2Int(motionHourBytes);
        currConfScheduleData.getAlarmHourList()[curSelWeekPos] = AppUtil.bytes2Int(alarmHourBytes);

        // Channel copy: all 7 days of the three masks are copied from the selected channel into
        // each returned channel index. For example, with channel 0 selected and [2, 3] returned,
        // channels 2 and 3 get channel 0's whole week.
        if (resultCode == 10001) {
            mCopySelChannelList = data.getIntegerArrayListExtra("sel_channels");
            int channelSize = 0;
            if (mCopySelChannelList != null) {
                channelSize = mCopySelChannelList.size();
            }
            if (channelSize == 0) {
                return;
            }
            for (int i = 0; i < channelSize; i++) {
                selChannelPos = mCopySelChannelList.get(i);
                ConfScheduleData confScheduleData = mConfScheduleDatas.get(selChannelPos);
                // 7 is the number of weekday slots per mode.
                for (int j = 0; j < 7; j++) {
                    confScheduleData.getNormalHourList()[j] = currConfScheduleData.getNormalHourList()[j];
                    confScheduleData.getMotionHourList()[j] = currConfScheduleData.getMotionHourList()[j];
                    confScheduleData.getAlarmHourList()[j] = currConfScheduleData.getAlarmHourList()[j];
                }
            }
        } else if (resultCode == 10002) {
            mCopySelWeekList = data.getIntegerArrayListExtra("sel_week");
            int weekSize = 0;
            if (mCopySelWeekList != null) {
                weekSize = mCopySelWeekList.size();
            }
            if (weekSize == 0) {
                return;
            }
            selChannelPos = mScheduleChannelSpinner.getSelectedItemPosition();
            ConfScheduleData confScheduleData = mConfScheduleDatas.get(selChannelPos);
            for (int i = 0; i < weekSize; i++) {
                int selWeekPos = mCopySelWeekList.get(i);
                confScheduleData.getNormalHourList()[selWeekPos] = currConfScheduleData.getNormalHourList()[curSelWeekPos];
                confScheduleData.getMotionHourList()[selWeekPos] = currConfScheduleData.getMotionHourList()[curSelWeekPos];
                confScheduleData.getAlarmHourList()[selWeekPos] = currConfScheduleData.getAlarmHourList()[curSelWeekPos];
            }
        }
    }

    /**
     * Passes the change to the superclass with no handling of its own, so the schedule state held
     * in fields is not reset here.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
