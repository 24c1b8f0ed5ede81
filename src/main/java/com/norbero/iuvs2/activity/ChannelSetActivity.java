/*
 * Shows the stored devices as an expandable list, with one group per device and, in some modes,
 * one child row per channel. The user picks a device, channel, favourites group or set of devices,
 * and the choice goes back to the caller through setResult before the screen finishes. The
 * launching intent supplies fetchDevice, requestCode and a dataList of channels already playing;
 * requestCode decides whether groups get channel rows, which taps produce a result, and which
 * result code is sent. onResume loads devices through DevicesManager, rebuilds groupList and wires
 * the list listeners, while a Timer and device-manager messages reach the UI thread through
 * ProcessHandler to redraw or rebuild rows. A password update returned through onActivityResult
 * logs the device in again on a worker thread and then returns its channel.
 */
package com.norbero.iuvs2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customadapter.ExpandableAdapter;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ChildInfo;
import com.norbero.iuvs2.viewdata.GroupInfo;
import com.norbero.iuvs2.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备通道选择界面
 */
public class ChannelSetActivity extends AppBaseActivity {
    private static final String TAG = ChannelSetActivity.class.getSimpleName();
    /**
     * One GroupInfo per device, plus a favourites group in requestCode 4; its positions are the
     * group positions the list listeners receive, and it is cleared and refilled in place on each
     * resume.
     */
    private List<GroupInfo> groupList = new ArrayList<GroupInfo>();
    private ExpandableListView exListView = null;
    private ExpandableAdapter exAdapter = null;
    /**
     * Read from the launching intent's extras, not the platform request code; 2 and 5 allow
     * channel taps, 4 shows devices without channel rows plus favourites, and the value is sent
     * back as the result code. It stays -1 when there are no extras.
     */
    private int requestCode = -1;
    /**
     * Must be 1 for a channel tap to return a result; it stays -1 when there are no extras.
     */
    private int isFetch = -1;

    private DevicesManager devManager = null;
    /**
     * Loaded once per activity instance in initDevice, so later resumes reuse the same array.
     */
    private EyeHomeDevice[] devices = null;
    private SQLiteDatabase db = null;
    private DBhelper dbhelper = null;
    /**
     * Holds a ProcessHandler; it is set to null in onDestroy so the timer and the relogin thread
     * stop posting to it.
     */
    private Handler handler;
    private final int UPDATE_PASSWORD = 200;
    public SCDevice scDevice;
    private DataUpdater mDataUpdater;
    private Timer refreshConnStatusTimer;
    /**
     * Channels the caller is already playing, parsed from dataList; checkChannleIsPlay uses them
     * to mark rows and to ignore taps on those channels.
     */
    private List<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();
    private LinearLayout mSelectChnlayout;
    private Button mSelectBtn;

    /**
     * The select button returns all ticked device groups at once instead of a single channel.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_btn:
                    progressSelDevs();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isOrientationLand()) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.remoteplayback);
        // Bundle.getInt gives 0 for an absent key, so a missing fetchDevice or requestCode becomes
        // 0, while no extras at all keeps both at -1.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            isFetch = bundle.getInt("fetchDevice");
            requestCode = bundle.getInt("requestCode");

            // dataList holds entries of the form channel:deviceName:stop joined by semicolons; for
            // example 0:Cam1:false;3:Cam1:true yields two PlayVideoData objects, for channels 0
            // and 3. A non-numeric channel or an entry with fewer than three fields throws while
            // parsing.
            String dataList = bundle.getString("dataList");
            if ((dataList != null) && !"".equals(dataList)) {
                String[] dataArray = dataList.split(";");
                if (dataArray.length > 0) {
                    String[] dataSplit;
                    PlayVideoData playVideoData;
                    int size = dataArray.length;
                    for (int i = 0; i < size; i++) {
                        dataSplit = dataArray[i].split(":");
                        playVideoData = new PlayVideoData();
                        playVideoData.setChannel(Integer.valueOf(dataSplit[0]));
                        playVideoData.setDeviceName(dataSplit[1]);
                        playVideoData.setStop(Boolean.valueOf(dataSplit[2]));
                        mPlayVideoDataList.add(playVideoData);
                    }
                }
            }
        }


        exListView = (ExpandableListView) findViewById(R.id.playbacklistview);
        initHeadListener();

        // The multi-select bar is hidden, so the screen starts in single-choice mode.
        mSelectChnlayout = (LinearLayout) findViewById(R.id.select_chn_layout);
        mSelectChnlayout.setVisibility(View.GONE);

        handler = new ProcessHandler(this);
        // After a 500 ms delay the timer thread posts message 608 every 2000 ms, and the handler
        // redraws the list on the UI thread so the states shown by the adapter stay current. The
        // null check covers ticks that arrive after onDestroy has cleared handler.
        refreshConnStatusTimer = new Timer();
        refreshConnStatusTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                if (handler != null)
                    handler.sendEmptyMessage(608);
            }
        }, 500, 2000);
    }

    /**
     * Collects the DvrId of every ticked group in list order. With none ticked it shows a toast
     * and stays open. Otherwise it returns them under sel_list with an empty device name, channel
     * 0 and isFavorite false, using the same keys as sendbackResult so the caller reads one
     * format.
     */
    private void progressSelDevs () {
        ArrayList<Integer> mSelList = new ArrayList<Integer>();
        int size = groupList.size();
        GroupInfo groupInfo = null;
        for(int i = 0; i < size; i++) {
            groupInfo = groupList.get(i);
            if (groupInfo.isSelect()) {
                mSelList.add(groupInfo.getDvrId());
            }
        }

        if (mSelList.size() > 0) {
            if (null != exAdapter) {
                exAdapter.notifyDataSetChanged();
            }

            Bundle bundle = new Bundle();
            bundle.putString("devicename", "");
            bundle.putInt("channel", 0);
            bundle.putBoolean("isFavorite", false);
            bundle.putIntegerArrayList("sel_list", mSelList);
            setResult(requestCode, new Intent().putExtras(bundle));
            finish();
        } else {
            Toast.makeText(this, R.string.no_selected_devices, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        // Everything is rebuilt on each resume: devices come from the cached array, groupList is
        // cleared and refilled, and the listeners are set again. The adapter is created only on
        // the first resume and is just notified after that.
        application.addActivity(this);
        initBroadcastReceiver();
        // The database path has to be set before initDevice fetches DBhelper and DevicesManager.
        if ((ApplicationAttr.getEyehomedbdir() == null)
                || ApplicationAttr.getEyehomedbdir().equalsIgnoreCase("")) {
            AppUtil.initDBPath(this);
        }
        initDevice();
        getDeviceFromManager();
        selectChildEvent();

        if (exAdapter == null) {
            exAdapter = new ExpandableAdapter(this, groupList, false, false, false, null);
            exListView.setAdapter(exAdapter);
        }
        exAdapter.notifyDataSetChanged(); // 刷新adapter
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        application.removeActivity(this);
        // Handler is cleared before the timer is cancelled, so a tick that is already running
        // finds it null and posts nothing.
        handler = null;
        refreshConnStatusTimer.cancel();
        refreshConnStatusTimer = null;
        groupList.clear();
        exAdapter = null;
        exListView = null;
        super.onDestroy();
    }

    /**
     * Fetches the shared singletons lazily so repeated resumes reuse them; SCDevice is initialised
     * and given the DataUpdater only when this activity first obtains it. The handler is
     * registered with the manager on every resume and removed in onStop, so the manager reaches
     * this activity only between those calls.
     */
    private void initDevice() {
        if (null == devManager) {
            devManager = DevicesManager.getInstance(this);
        }
        devManager.setAddDevHandler(handler);
        if (null == scDevice) {
            scDevice = SCDevice.getInstance();
            scDevice.init();
        }
        if (null == mDataUpdater) {
            mDataUpdater = DataUpdater.getInstance();
            scDevice.setDataUpdater(mDataUpdater);
        }
        if (null == dbhelper) {
            dbhelper = DBhelper.getInstance(this);
        }
        // The array is cached after the first load, so devices added while this activity lives are
        // not listed.
        if ((devices == null)) {
            devices = devManager.getAllDevices();
        }
    }

    @Override
    protected void onStop () {
        devManager.setAddDevHandler(null);
        super.onStop();
    }

    /**
     * 标题栏的各按钮响应事件
     */
    private void initHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.remoteplayback_head);
        mHead.setTitle(R.string.undo, R.string.menu_channel_title, 0, 0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        finish();
    }

    /**
     * Builds one group per device. Outside requestCode 4, each group gets a row per channel; rows
     * are named using the analog channel count when the device type is 6 and a login response
     * exists, are marked stop when the caller already plays that channel, and are marked online
     * from the manager. In requestCode 4 the groups get no rows, because expanding one returns
     * that device with channel 0.
     */
    private void getDeviceFromManager () {
        groupList.clear();
        if (devices != null) {
            int devicesCount = devices.length;
            for (int i = 0; i < devicesCount; i++) {
                EyeHomeDevice eyeHomeDevice = devices[i];
                GroupInfo groupInfo = new GroupInfo(eyeHomeDevice.getDeviceName());
                groupInfo.setDvrId(eyeHomeDevice.getDvrId());
                groupInfo.setFavorite(false);
                if (requestCode != 4) {
                    int size = eyeHomeDevice.getChannelNum();
                    int AnalogChNum = 0;
                    if ((eyeHomeDevice.getLoginRsp() != null) && (AppUtil.getDeviceType(eyeHomeDevice) == 6)) {
                        AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
                    }
                    for (int j = 0; j < size; j++) {
                        String name_index = AppUtil.getChannelName(this, j, AnalogChNum);
                        ChildInfo childInfo = new ChildInfo(eyeHomeDevice.getDeviceName(), name_index, j, null);
                        childInfo.setStop(checkChannleIsPlay(eyeHomeDevice.getDeviceName(), j));
                        childInfo.setOnline(devManager.checkChannleIsOnline(eyeHomeDevice.getDvrId(), j));
                        groupInfo.getListChilds().add(childInfo);
                    }
                }
                groupList.add(groupInfo);
            }
            // With requestCode 4 the favourite channels form one more group; expanding it plays
            // them all (see selectChildEvent).
            if ((requestCode == 4) && !dbhelper.loadFavoriteChannels(devices).isEmpty()) {
                GroupInfo favoriteGroup = new GroupInfo(getString(R.string.setting_favorites));
                favoriteGroup.setFavorite(true);
                groupList.add(favoriteGroup);
            }
        }
    }

    /**
     * Runs for messages 601 and 602 with the device's DvrId. For the group whose name matches that
     * device, it rebuilds the rows only when their count differs from getChannelNum; for example,
     * 0 rows from before login and 8 channels after it gives 8 new rows. It empties the group
     * while the device is not logged in, and it skips favourites.
     */
    private void refreshDevicesData (int dvrId) {
        GroupInfo groupInfo = null;
        int size = groupList.size();
        for(int i = 0; i < size; i++) {
            groupInfo = groupList.get(i);
            if (!groupInfo.isFavorite()) {
                EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(dvrId);
                if ((eyeHomeDevice != null) && groupInfo.getDeviceName().equals(eyeHomeDevice.getDeviceName())) {
                    int length = 0;
                    if (eyeHomeDevice.isLogined()) {
                        length = eyeHomeDevice.getChannelNum();
                        if (groupInfo.getListChilds().size() != length) {//已添加的所有通道的数目
                            groupInfo.getListChilds().clear();
                            int AnalogChNum = 0;
                            if ((eyeHomeDevice.getLoginRsp() != null) && (AppUtil.getDeviceType(eyeHomeDevice) == 6)) {
                                AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
                            }
                            for (int j = 0; j < length; j++) {
                                String name_index = AppUtil.getChannelName(this, j, AnalogChNum);
                                ChildInfo childInfo = new ChildInfo(eyeHomeDevice.getDeviceName(), name_index, j, null);
                                childInfo.setStop(checkChannleIsPlay(eyeHomeDevice.getDeviceName(), j));
                                groupInfo.getListChilds().add(childInfo);
                            }
                        }
                    } else {
                        groupInfo.getListChilds().clear();
                    }
                }
            }
        }
    }

    /**
     * Result code 200 carries a new password for one device channel. The password is written to
     * dvr_usr with bound parameters and set on the device. A worker thread then asks any earlier
     * login thread to stop, checking once a second until it has, logs in again and posts message
     * 600 so that sendbackResult runs on the UI thread. If no device matches the name, nothing
     * happens.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (200 == result) {
            Bundle bundle = data.getExtras();
            String passwd = bundle.getString("passwd");
            final String deviceName = bundle.getString("devicename");
            final int channel = bundle.getInt("channel");//通道号
            final EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
            if (dev != null) {
                SQLiteDatabase db = dbhelper.getSqlDB();
                db.execSQL("update dvr_usr set usrpwd=? where devicename=?", new Object[] { passwd, deviceName });
                dev.setUsrPassword(passwd);
                new Thread() {
                    @Override
                    public void run() {
                        while (dev.isLoginThreadRunning()) {
                            dev.setLoginThreadStop(true);//把改设备上一次的登录线程强制停掉
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }
                        }
                        devManager.deviceLogin(dev);
                        // Handler is null once onDestroy has run, so a login that finishes after
                        // the screen closed sends nothing.
                        if (null != handler) {
                            Message msg = handler.obtainMessage();
                            msg.what = 600;
                            Bundle data = new Bundle();
                            data.putString("deviceName", deviceName);
                            data.putInt("channel", channel);
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }
                    };
                }.start();
            }
        }
    }

    private void selectChildEvent() {
        if (exListView != null) {
            exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // In requestCode 4, expanding the favourites group returns the favourites, and
                    // expanding a logged-in device returns that device with channel 0 and
                    // isFavorite false. In any other mode, expanding only shows the rows.
                    GroupInfo groupInfo = groupList.get(groupPosition);
                    exAdapter.setRequestCode(requestCode);
                    if (groupInfo.isFavorite()) {
                        if (requestCode == 4) {
                            checkLoginStatusInFavorite();
                        }
                    } else {
                        EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupInfo.getDeviceName());
                        if ((dev != null) && dev.isLogined() && (requestCode == 4)) {
                            checkLoginStatus(groupInfo.getDeviceName(), 0, false);
                        }
                    }
                }    
            });

            exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // A channel tap returns a result only when fetchDevice was 1, requestCode is 2
                    // or 5, and the channel is not already playing. The listener returns true in
                    // every case, which consumes the click.
                    if ((groupList.size() > 0) && (isFetch == 1)
                            && ((requestCode == 2)
                                || (requestCode == 5))){

                        GroupInfo groupInfo = groupList.get(groupPosition);
                        ChildInfo childInfo = groupInfo.getListChilds().get(childPosition);
                        if (!(checkChannleIsPlay(childInfo.getDeviceName(), childInfo.getChannel()))) {
                            checkLoginStatus(childInfo.getDeviceName(), childInfo.getChannel(), false);
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Loads the favourite channels for the cached devices. If the manager does not know the device
     * of any favourite, it returns without a result. When every device is found, it returns an
     * empty device name, channel 0 and isFavorite true.
     */
    private void checkLoginStatusInFavorite () {//处理收藏通道的点击事件
        List<ChildInfo> childInfos = dbhelper.loadFavoriteChannels(devices);
        if (childInfos != null) {
            int size = childInfos.size();
            if (size > 0) {
                StringBuffer msgBuffer = new StringBuffer();
                boolean isNoRight = false;
                List<String> nameList = new ArrayList<String>();
                for(int i = 0; i < size; i++) {
                    ChildInfo childInfo = childInfos.get(i);
                    EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(childInfo.getDeviceName());
                    if (dev == null) {
                        return;
                    } else if (dev.isLogined()) {
                        dev.getUsrPassword();
                    }
                }

                if (isNoRight) {
                    msgBuffer.append("");
                    msgBuffer.append(getString(R.string.need_change_password));
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.notice)
                            .setMessage(msgBuffer.toString())
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            }).setCancelable(false).show().setCanceledOnTouchOutside(false);
                    return;
                }
                sendbackResult("", 0,true);
            }
        }
    }

    /**
     * Only a device that the manager knows and that is logged in yields a result; otherwise the
     * tap or expansion leaves the screen open.
     */
    private void checkLoginStatus(String deviceName, int channel, boolean isFavorite) {//处理点击有限通道下面子项的事件
        EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
        if ((dev != null) && dev.isLogined()) {
            dev.getUsrPassword();
            sendbackResult(deviceName, channel, isFavorite);
        }
    }

    /**
     * The result code is requestCode rather than RESULT_OK, so the caller can tell which mode
     * answered. The adapter is refreshed before finish.
     */
    private void sendbackResult(String deviceName, int channel, boolean isFavorite) {//设备名称,通道号,及该通道是否在收藏夹中
        if (null != exAdapter) {
            exAdapter.notifyDataSetChanged();
        }

        Bundle bundle = new Bundle();
        bundle.putString("devicename", deviceName);
        bundle.putInt("channel", channel);
        bundle.putBoolean("isFavorite", isFavorite);
        setResult(requestCode, new Intent().putExtras(bundle));
        finish();
    }

    /**
     * True when dataList listed this channel for a device whose name matches after trimming and
     * ignoring case; for example, a row for " cam1" on channel 2 matches the entry 2:Cam1:false
     * but not 3:Cam1:false.
     */
    private boolean checkChannleIsPlay(String deviceName, int channel) {
        int sizeList = mPlayVideoDataList.size();
        if (sizeList > 0) {
            PlayVideoData playVideoData;
            for(int j = 0; j < sizeList; j++) {
                playVideoData = mPlayVideoDataList.get(j);
                if (deviceName.trim().equalsIgnoreCase(playVideoData.getDeviceName().trim())) {
                    if (channel == playVideoData.getChannel()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return 检测当前屏幕方向
     */
    private boolean isOrientationPort() {
        return (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Landscape runs fullscreen and portrait keeps the status bar, both here and in
     * onConfigurationChanged.
     */
    private boolean isOrientationLand() {
        return (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * The platform calls this only when the activity handles the configuration change itself;
     * otherwise the activity is recreated and onCreate applies the same fullscreen rule.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isOrientationPort()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isOrientationLand()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 其他地方产生的事件处理
     */
    static class ProcessHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a finished activity alive;
         * messages that arrive after it is collected are dropped.
         */
        WeakReference<ChannelSetActivity> mWeakReference;

        public ProcessHandler(ChannelSetActivity channelSetActivity) {
            mWeakReference = new WeakReference<ChannelSetActivity>(channelSetActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChannelSetActivity mChannelSetActivity = mWeakReference.get();
            if (mChannelSetActivity == null) {
                return;
            } else {
                // 600 comes from the relogin thread and returns that channel, 601 and 602 carry a
                // DvrId in arg2 and rebuild that device's rows, and 608 is the timer tick that
                // only redraws. Other codes are ignored.
                switch (msg.what) {
                    case 600:
                        Bundle bundle = msg.getData();
                        String deviceName = bundle.getString("deviceName");
                        int channel = bundle.getInt("channel");
                        mChannelSetActivity.sendbackResult(deviceName, channel,false);
                        break;
                    case 601:
                    case 602:
                        mChannelSetActivity.refreshDevicesData(msg.arg2);
                        if (null != mChannelSetActivity.exAdapter) {
                            mChannelSetActivity.exAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 608:
                        if (null != mChannelSetActivity.exAdapter) {
                            mChannelSetActivity.exAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }
}
