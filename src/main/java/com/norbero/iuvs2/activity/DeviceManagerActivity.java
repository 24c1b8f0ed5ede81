/*
 * Lists every device known to the shared DevicesManager and lets the user open one for editing,
 * add a new one, or delete one, several or all of them. onResume reloads device names into
 * groupList, which the nested adapter renders row by row, looking up each device by name for its
 * address and login status. A Timer posts a message every two seconds to a weakly bound Handler
 * that calls changeState, so the on/off status icons are redrawn while the screen is open.
 * Deleting logs the device out through DevicesManager, removes its DBhelper row, then drops its
 * name from groupList. A local broadcast receiver is registered in onResume and unregistered in
 * onPause.
 */
package com.norbero.iuvs2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Device manager Activity used to add\delete\modify device
 *
 */

public class DeviceManagerActivity extends AppBaseActivity {

    private Button device_del, device_clear, device_select_cancle;

    /**
     * When true, rows show a checkbox instead of the arrow and a plain tap no longer opens the
     * edit screen.
     */
    private boolean isMultiSelect = false;
    private ListView listView = null;
    private DeviceAdapter deviceAdapter = null;
    private LinearLayout multiSelectToolbar = null;
    /**
     * Device names in display order; adapter positions and the positions stored in deviceIDList
     * index into this list.
     */
    private List<String> groupList = new ArrayList<>();
    /**
     * Row positions ticked in multi-select mode, in the order they were ticked; delDevice("PART")
     * reads them back in that order.
     */
    private List<Integer> deviceIDList = new LinkedList<Integer>();
    private DevicesManager devManager = null;
    private String deviceName = "";
    private DBhelper helper = null;
    private Handler localHandler = null;
    /**
     * Started in onCreate and cancelled in onDestroy; its task runs on the timer thread, so it
     * only posts to localHandler and never touches views itself.
     */
    private Timer refreshConnStatusTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.devicemanager);
        devManager = DevicesManager.getInstance(this);
        helper = DBhelper.getInstance(DeviceManagerActivity.this);
        initView();
        setHeadListener();
        selectChildEvent();

        // The handler is created on the main thread, so messages posted from the timer thread are
        // handled there, where updating the ListView is allowed.
        localHandler = new ProcessHandler(this);
        refreshConnStatusTimer = new Timer();
        // First tick after 500 ms, then every 2000 ms; scheduleAtFixedRate may run late ticks in
        // quick succession to catch up.
        refreshConnStatusTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // onDestroy nulls localHandler after cancelling the timer, so a tick already in
                // progress posts nothing.
                if (localHandler != null) {
                    localHandler.sendEmptyMessage(608);
                }
            }
        }, 500, 2000);
    }

    /**
     * 顶部控件显示内容设置
     */
    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.devicemanager_head);

        mHead.setTitle(R.string.home, R.string.menu_device_title, R.string.login_add, 0);

        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens DeviceAddActivity without extras, unlike a row tap, which passes the device name.
        mHead.next_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeviceManagerActivity.this, DeviceAddActivity.class));
            }
        });
    }

    /**
     * UI控件初始化
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.devicelistview);
        multiSelectToolbar = (LinearLayout) findViewById(R.id.device_multiselect_bar);
        device_del = (Button) findViewById(R.id.device_del_btn);
        device_clear = (Button) findViewById(R.id.device_clear_btn);
        device_select_cancle = (Button) findViewById(R.id.device_edit_cancle);
        device_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delDevice only updates groupList and the database; changeState is still needed
                // so the list redraws with the rows removed.
                delDevice("PART");
                changeState();
            }

        });
        device_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDevice("ALL");
                changeState();
            }
        });
        device_select_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving multi-select hides the toolbar, and the redraw swaps row checkboxes back
                // to arrows.
                isMultiSelect = false;
                if (multiSelectToolbar.isShown()) {
                    multiSelectToolbar.setVisibility(View.GONE);
                }
                changeState();
            }
        });
    }

    /**
     * 事件监听
     */
    private void selectChildEvent() {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int groupPosition, long arg3) {
                    // Outside multi-select, a tap opens DeviceAddActivity with the tapped row's
                    // name under the "devicename" key.
                    if (!isMultiSelect) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        deviceName = groupList.get(groupPosition);
                        bundle.putString("devicename", deviceName);
                        intent.putExtras(bundle);
                        intent.setClass(DeviceManagerActivity.this, DeviceAddActivity.class);
                        DeviceManagerActivity.this.startActivity(intent);
                    }
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Copied into a final local so the dialog's click listener, which runs later,
                    // can use it.
                    final int pos = position;
                    new AlertDialog.Builder(DeviceManagerActivity.this).setTitle(R.string.delete)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Bounds check at confirm time, since the list can have
                                    // changed while the dialog was open.
                                    int size = groupList.size();
                                    if (pos < size) {
                                        EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupList.get(pos));
                                        if (dev != null) {
                                            if (dev.getLoginRsp() != null) {
                                                String pushID = dev.getPushId();
                                                if (pushID != null && !pushID.equals("") && !pushID.equals("null")) {
                                                    if (dev.isUsedPush()) {
                                                    }
                                                }
                                            }
                                            // Only runs when the name still resolves to a device;
                                            // the name is removed from groupList in either case.
                                            delDeviceDB(groupList.get(pos), dev.getDvrId(), dev.isUseDDNSid(),
                                                    dev.getP2pType(), dev.getDdnsid());
                                        }
                                        groupList.remove(pos);
                                        changeState();
                                    }
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                    // Returning true consumes the long press, so the item click listener does not
                    // also fire.
                    return true;
                }
            });
        }
    }

    /**
     * 获取当前设备列表情况
     */
    private void getDevices() {
        // Rebuilds the names from scratch, so calling this on each resume leaves no duplicates; a
        // null device array leaves the list empty.
        groupList.clear();
        EyeHomeDevice[] devices = devManager.getAllDevices();
        if (devices != null) {
            for (int i = 0; i < devices.length; ++i) {
                groupList.add(devices[i].getDeviceName());
            }
        }
    }

    /**
     * 设备删除
     *
     * @param count 删除类别：删除所有或者选中的
     */
    private void delDevice(String count) {
        // "ALL" deletes every listed device and also clears the ticked positions, since none of
        // those rows remain.
        if ("ALL".equals(count)) {
            Iterator<String> iter = groupList.iterator();
            while (iter.hasNext()) {
                String deviceName = iter.next();
                EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);

                if (dev != null) {
                    delDeviceDB(deviceName, dev.getDvrId(), dev.isUseDDNSid(), dev.getP2pType(), dev.getDdnsid());
                }
            }
            deviceIDList.clear();
            groupList.clear();
        }
        if ("PART".equals(count)) {
            if (deviceIDList.size() > 0) {
                int i = 0;
                for (Integer it : deviceIDList) {
                    // Each earlier removal shifts later rows down by one, so i is subtracted: with
                    // positions 1 then 3 ticked, the second pass removes index 3 - 1 = 2, the row
                    // that was at 3.
                    String devName = groupList.get(it - i);
                    EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(devName);
                    if (dev != null) {
                        delDeviceDB(devName, dev.getDvrId(), dev.isUseDDNSid(), dev.getP2pType(), dev.getDdnsid());
                    }
                    groupList.remove(it - i);
                    i++;
                }
            }
        }
    }

    /**
     * The adapter is created in the first onResume, so calls before then do nothing.
     */
    private void changeState() {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除已添加设备数据库表中相应的数据
     *
     * @param deviceName
     */
    private void delDeviceDB(String deviceName, int dvrId, boolean isUseDDNSid, int p2pType, String ddnsid) {
        // The device is logged out before its database row is deleted. DBhelper.delDevice escapes
        // the name for SQLite itself.
        devManager.getEyeHomeDeviceByDevName(deviceName);
        devManager.deviceLogout(dvrId, isUseDDNSid, p2pType, ddnsid, true);
        if (helper != null) {
            helper.delDevice(deviceName);
        }
    }

    @Override
    protected void onResume() {

        // The receiver is registered before the list is reloaded, so broadcasts sent during the
        // refresh are not missed.
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
        // The adapter is created once and reused; later resumes only reload groupList and redraw.
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter(this);
            listView.setAdapter(deviceAdapter);
        }
        getDevices();
        changeState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void initBroadcastReceiver() {
        // Receiver, filter and manager are each created on first use only; later calls reuse them.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new LocalBroadcastReceiver();
        }
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
        }
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }
        mIntentFilter.addAction("DeviceLoginFinishAction");
        mIntentFilter.addAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
        mIntentFilter.addAction("com.raysharp.intent.action.SHOW_ALARM_DIALOG");
        // isRegister keeps repeated onResume calls from registering the receiver twice;
        // unregisterReceiver resets it.
        if (!isRegister) {
            mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
            isRegister = true;
        }
    }

    @Override
    protected void unregisterReceiver() {
        if (isRegister && mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            isRegister = false;
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so broadcasts are handled
        // only while the screen is in the foreground.
        unregisterReceiver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        application.removeActivity(this);
        // Stopping the timer before nulling the handler ends the periodic redraws, which would
        // otherwise keep posting after the activity is gone.
        refreshConnStatusTimer.cancel();
        refreshConnStatusTimer = null;
        localHandler = null;
        super.onDestroy();
    }

    class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Dispatches on the three actions added in initBroadcastReceiver.
            if (action.equals("com.raysharp.intent.action.REFRESH_ALARM_MSG")) {
                if (null != mHead) {
                    mHead.refreshAlarmIcon();
                }
            } else if (action.equals("DeviceLoginFinishAction")) {
                // On this action the screen closes itself instead of refreshing.
                DeviceManagerActivity.this.finish();
            } else if (action.equals("com.raysharp.intent.action.SHOW_ALARM_DIALOG")) {
                showNotificationDialog(intent);
            }
        }
    }

    /**
     * Renders groupList one row per name; getView queries DevicesManager on each draw, so every
     * changeState shows current login state.
     */
    class DeviceAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public DeviceAdapter(Context ctx) {
            mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return groupList.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Both getItem and getItemId return the position; callers get the name from groupList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int pos = position;
            ViewHolder holder = null;
            // New rows are inflated with their child views stored in a ViewHolder tag; recycled
            // rows reuse the tag instead of calling findViewById again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.multiselect_listview_item, null);
                holder = new ViewHolder();
                holder.devStatusImg = (ImageView) convertView.findViewById(R.id.device_status_img);
                holder.deviceText = (TextView) convertView.findViewById(R.id.multiselect_listview_name_text);
                holder.deviceipText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceip);
                holder.deviceportText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceport);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.multiselect_listview_img);
                holder.checkSelect = (CheckBox) convertView.findViewById(R.id.multiselect_listview_checkbox);
                holder.checkSelect.setSelected(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // If the name no longer resolves to a device, the row keeps whatever a recycled view
            // last showed.
            EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupList.get(position));
            if (dev != null) {
                holder.deviceText.setText(dev.getDeviceName());
                // DDNS devices show their DDNS id with an empty port; the others show IP and port.
                if (dev.isUseDDNSid()) {
                    holder.deviceipText.setText(getString(R.string.login_ddns_id)+":"+dev.getDdnsid());
                    holder.deviceportText.setText("");
                } else {
                    holder.deviceipText.setText(dev.getDeviceIP());
                    holder.deviceportText.setText(String.valueOf(dev.getDevicePort()));
                }

                if (dev.isLogined()) {
                    holder.devStatusImg.setBackgroundResource(R.drawable.device_state_on);
                } else {
                    holder.devStatusImg.setBackgroundResource(R.drawable.device_state_off);
                }

                // A new listener is set on each bind, so a recycled checkbox reports the position
                // it shows now, not the one it was first created for.
                holder.checkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked && !deviceIDList.contains(pos)) {
                            deviceIDList.add(pos);
                        } else if (deviceIDList.contains(pos)) {
                            deviceIDList.remove(Integer.valueOf(pos));
                        }
                    }
                });

                if (isMultiSelect) {
                    holder.arrowImage.setVisibility(View.INVISIBLE);
                    holder.checkSelect.setVisibility(View.VISIBLE);
                } else {
                    holder.checkSelect.setVisibility(View.GONE);
                    holder.arrowImage.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView devStatusImg;
            TextView deviceText;
            TextView deviceipText;
            TextView deviceportText;
            ImageView arrowImage;
            CheckBox checkSelect;
        }
    }


    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * destroyed activity reachable; a cleared reference makes the message a no-op.
     */
    static class ProcessHandler extends Handler {
        WeakReference<DeviceManagerActivity> mWeakReference;

        public ProcessHandler(DeviceManagerActivity deviceManagerActivity) {
            mWeakReference = new WeakReference<DeviceManagerActivity>(deviceManagerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceManagerActivity mDeviceManagerActivity = mWeakReference.get();
            if (mDeviceManagerActivity != null) {
                switch (msg.what) {
                    // The timer's periodic message; it only redraws the list.
                    case 608: {
                        mDeviceManagerActivity.changeState();
                    }
                    break;
                }
            }
        }
    }

}
