/*
 * Lists every stored device with its address and login status, and opens the remote configuration
 * screen for a tapped device that is logged in. Each onResume rebuilds groupList from
 * DevicesManager. The adapter maps each row position to a name in that list and looks the device
 * up by name to fill the row. A Timer started in onCreate posts a message to ProcessHandler every
 * two seconds, which calls changeState so the status icons are redrawn. The timer is cancelled in
 * onDestroy.
 */
package com.norbero.iuvs2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteSettingManagerActivity extends AppBaseActivity {

    private static final String TAG = RemoteSettingManagerActivity.class
            .getSimpleName();
    private ListView listView = null;
    private DeviceAdapter deviceAdapter = null;
    /**
     * Device names in the order returned by getAllDevices. Row positions in both the adapter and
     * the click listener index into this list, and it is rebuilt on every onResume.
     */
    private List<String> groupList = new ArrayList<String>();
    private DevicesManager mDevManager = null;
    /**
     * Name of the last tapped device, passed to the configuration screen under the "devicename"
     * extra.
     */
    private String deviceName = "";
    private DBhelper mDBhelper = null;
    private Timer refreshConnStatusTimer;

    /**
     * Created in onCreate on the main thread, so handleMessage, and thus changeState, runs on the
     * UI thread even though the timer fires on its own thread.
     */
    private Handler localHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.devicemanager);
        mDevManager = DevicesManager.getInstance(this);
        mDBhelper = DBhelper.getInstance(this);
        initView();
        setHeadListener();
        selectChildEvent();

        localHandler = new ProcessHandler(this);

        // periodically refresh the connection status shown in the list
        refreshConnStatusTimer = new Timer();
        // The first tick comes after 500 ms and then one every 2000 ms; at a fixed rate, late
        // ticks are run in quick succession to catch up. Each tick only sends what 608, and the
        // handler redraws the rows from the current login state.
        refreshConnStatusTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Guards against a tick arriving while the handler reference is still unset.
                if (localHandler != null) {
                    localHandler.sendEmptyMessage(608);
                }
            }
        }, 500, 2000);

    }

    private void setHeadListener() {
        mHead = (HeadLayout) this.findViewById(R.id.devicemanager_head);
        mHead.setTitle(R.string.home, R.string.menu_config_title, 0, 0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RemoteSettingManagerActivity.this.finish();

            }
        });

    }

    /**
     * Must run after initView, because listView is null before then and no listener would be
     * attached.
     */
    private void selectChildEvent() {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int groupPosition, long id) {
                    // groupPosition indexes groupList, the same list the adapter draws from, so
                    // the tapped row and the name match while the list is unchanged since the last
                    // draw.
                    deviceName = groupList.get(groupPosition);
                    EyeHomeDevice dev = mDevManager
                            .getEyeHomeDeviceByDevName(deviceName);
                    if (dev != null) {
                        // Taps on devices that are not logged in are ignored without any message.
                        // A name with no matching device also does nothing.
                        if (!dev.isLogined())
                            return;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("devicename", deviceName);
                        intent.putExtras(bundle);
                        intent.setClass(RemoteSettingManagerActivity.this,
                                RemoteSettingConfigurationActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.devicelistview);

    }

    /**
     * 获取所有设备列表
     */
    private void getDevices() {
        // Cleared first so repeated onResume calls do not append duplicates. A null array from the
        // manager leaves the list empty, which gives zero rows.
        groupList.clear();
        EyeHomeDevice[] devices = mDevManager.getAllDevices();
        if (devices != null) {
            for (int i = 0; i < devices.length; i++) {
                groupList.add(devices[i].getDeviceName());
            }
        }
    }

    /**
     * 改变列表中每一项数据
     */
    private void changeState() {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
        // The adapter is created once, on the first resume. Later resumes reuse it and only
        // refresh groupList and notify.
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so it no longer posts refresh messages once the activity is being
        // destroyed.
        if (refreshConnStatusTimer != null) {
            refreshConnStatusTimer.cancel();
        }
        application.removeActivity(this);
        super.onDestroy();
    }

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

        /**
         * Returns the position itself rather than a device; the name is always read from groupList
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row is inflated only when convertView is null, its views
            // are cached in a ViewHolder stored as the tag, and reused rows read that holder back
            // from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.multiselect_listview_item, null);
                holder = new ViewHolder();
                holder.devStatusImg = (ImageView) convertView
                        .findViewById(R.id.device_status_img);
                holder.deviceText = (TextView) convertView
                        .findViewById(R.id.multiselect_listview_name_text);
                holder.deviceipText = (TextView) convertView
                        .findViewById(R.id.multiselect_listview_deviceip);
                holder.deviceportText = (TextView) convertView
                        .findViewById(R.id.multiselect_listview_deviceport);
                holder.arrowImage = (ImageView) convertView
                        .findViewById(R.id.multiselect_listview_img);
                holder.checkSelect = (CheckBox) convertView
                        .findViewById(R.id.multiselect_listview_checkbox);
                holder.checkSelect.setSelected(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The device is looked up by name on every draw, so a timer-driven redraw reflects its
            // current login state.
            EyeHomeDevice dev = mDevManager
                    .getEyeHomeDeviceByDevName(groupList.get(position));

            if (dev != null) {
                holder.deviceText.setText(dev.getDeviceName());
                // A DDNS device shows the label and its id joined by a colon in the address field;
                // for example, id "cam01" shows as the label followed by ":cam01". The port field
                // is blanked because a reused row may still hold a port from an IP device.
                if (dev.isUseDDNSid()) {
                    holder.deviceipText.setText(getString(R.string.login_ddns_id)
                            + ":" + dev.getDdnsid());
                    holder.deviceportText.setText("");

                } else {
                    holder.deviceipText.setText(dev.getDeviceIP());
                    holder.deviceportText.setText(String.valueOf(dev
                            .getDevicePort()));
                }
                // The status icon is chosen only from isLogined, so the periodic notify is what
                // flips it between on and off.
                if (dev.isLogined())
                    holder.devStatusImg
                            .setBackgroundResource(R.drawable.device_state_on);
                else
                    holder.devStatusImg
                            .setBackgroundResource(R.drawable.device_state_off);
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
     * Static, with a weak reference, so queued messages do not keep a finished activity alive;
     * once the activity has been collected, messages are dropped.
     */
    static class ProcessHandler extends Handler {
        WeakReference<RemoteSettingManagerActivity> mWeakReference;

        public ProcessHandler(RemoteSettingManagerActivity remoteSettingManagerActivity) {
            mWeakReference = new WeakReference<RemoteSettingManagerActivity>(remoteSettingManagerActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            RemoteSettingManagerActivity mRemoteSettingManagerActivity = mWeakReference.get();
            if (mRemoteSettingManagerActivity == null) {
                return;
            }
            // Only what 608, the value the timer sends, is handled; other messages are ignored.
            switch (msg.what) {
                case 608:
                    mRemoteSettingManagerActivity.changeState();
                    break;
            }
        }
    }
}
