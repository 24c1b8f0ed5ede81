/*
 * Bridges a push SDK and the app. The constructor hands itself to pushSet as the callback and
 * registers the phone; OnPhoneResCallBack then starts the push service. Bind and unbind requests
 * record a PushData, keyed by push id, in the static mPushDataList. OnPushSetCallBack uses that
 * entry to turn the SDK's result code into a system broadcast. Alarm callbacks for push-enabled
 * devices are forwarded to NotificationService unless live view is open.
 */
package com.norbero.iuvs2.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.push.sdk.PushService;
import com.push.sdk.pushSet;
import com.norbero.iuvs2.activity.LiveActivity;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.timebar.TimeBarUtil;
import com.norbero.iuvs2.viewdata.PushData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 处理推送SDK的绑定、解绑和报警回调，并转发为广播
 */
public class PushServiceCallBack implements pushSet.PushSetCallBack,
        PushService.ServiceCallBack {
    private static final String TAG = PushServiceCallBack.class.getSimpleName();

    private DevicesManager mDevicesManager;

    // 存储设置推送的数据列表
    public static List<PushData> mPushDataList = new ArrayList<PushData>();

    private Context mContext;

    public PushServiceCallBack(Context context) {
        mContext = context;
        // Any exception from the SDK setup is only logged; the device manager is obtained either
        // way.
        try {
            pushSet.initPush(mContext, this);
            pushSet.removeLastPush();
            pushSet.mobileRegister();
        } catch (Exception e) {
            Log.i(TAG, "PushServiceCallBack init fail!");
        }

        if (mDevicesManager == null) {
            mDevicesManager = DevicesManager.getInstance(mContext);
        }

    }

    /**
     * 根据推送的push_id,company_id,进行推送解绑
     *
     * @param device_name  设备名
     * @param push_id      推送的UID
     * @param company_id   推送的公司号
     * @param del_flag     是否删除或者取消
     */
    public void unRegisterPushService(String device_name, String push_id, String company_id, boolean del_flag) {
        // Only push ids still in mPushDataList are unbound; an unknown id is ignored. del_flag is
        // stored on the entry so the result broadcast can report it.
        PushData pushData = getPushData(push_id);
        if (pushData != null) {
            pushData.setmDelFlag(del_flag);
            pushSet.alsrmSet(1, device_name, push_id, company_id);
        }
    }

    /**
     * 推送注册回调
     */
    @Override
    public void OnPhoneResCallBack(boolean ret) {
        // A false result leaves the push service off.
        if (ret) {
            // 开启推送服务
            pushSet.setPushService(1, this);
        }
    }

    /**
     * 根据推送的push_id,company_id,进行推送绑定
     *
     * @param deviceName
     * @param push_id
     * @param company_id
     */
    public void BingingPushService(String deviceName, String push_id, String company_id) {
        // An existing entry for the push id is kept as is, so a repeat bind neither duplicates it
        // nor updates its name or company.
        PushData push_data = getPushData(push_id);
        if (push_data == null) {
            PushData pushData = new PushData(deviceName, push_id, company_id);
            mPushDataList.add(pushData);
        }
        // 绑定推送
        pushSet.alsrmSet(2, deviceName, push_id, company_id);
    }

    @Override
    public void OnPushSetCallBack(String push_id, int set_ret) {
        // Maps the SDK result code. 1 or 2 means bind success and keeps the entry. 3 means bind
        // failure, 4 unbind success and 5 unbind failure; each is sent with flag_type 0, 1 or 2
        // and drops the entry. Any other code is a bind failure that keeps the entry. A push id
        // with no entry sends nothing, and the broadcast goes through Context.sendBroadcast, not
        // LocalBroadcastManager.
        Intent intent = new Intent();
        Bundle data = new Bundle();
        PushData push_data = getPushData(push_id);
        if (push_data != null) {
            data.putString("pushid", push_id);
            data.putString("devicename", push_data.getmDeviceName());
            data.putString("companyid", push_data.getmCompanyId());
            data.putBoolean("del_flag", push_data.ismDelFlag());
            if (set_ret == 1 || set_ret == 2) {
                intent.setAction("com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL");
            } else if (set_ret == 3) {
                data.putInt("flag_type", 0);
                intent.setAction("com.raysharp.intent.action.DEVICE_BIND_FAIL");
                mPushDataList.remove(push_data);
            } else if (set_ret == 4) {
                data.putInt("flag_type", 1);
                intent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL");
                mPushDataList.remove(push_data);
            } else if (set_ret == 5) {
                data.putInt("flag_type", 2);
                intent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_FAIL");
                mPushDataList.remove(push_data);
            } else {
                intent.setAction("com.raysharp.intent.action.DEVICE_BIND_FAIL");
            }
            intent.putExtras(data);
            mContext.sendBroadcast(intent);
        }
    }

    private PushData getPushData(String push_id) {
        PushData push_data = null;
        // A linear scan: the first entry with an equal push id wins, and null means none was
        // found.
        Iterator<PushData> list_it = mPushDataList.iterator();
        while (list_it.hasNext()) {
            PushData tmp = list_it.next();
            if (push_id.equals(tmp.getmPushId())) {
                push_data = tmp;
                break;
            }
        }

        return push_data;
    }

    @Override
    public void alarmInfoCallBack(String[] alarm_message) {
        // Alarms are dropped while LiveActivity reports live view.
        if (LiveActivity.isOnLive == true) {
            return;
        }

        EyeHomeDevice[] devices = mDevicesManager.getAllDevices();
        if (devices != null && devices.length > 0) {
            for (EyeHomeDevice device : devices) {
                // A device matches when its push id is non-empty, push is in use and its name
                // equals alarm_message[0]; each matching device sends one message.
                if (device.getPushId() != null
                        && !"".equals(device.getPushId()) && device.isUsedPush()
                        && alarm_message[0].equals(device.getDeviceName())) {
                    sendMsgBroadcast(alarm_message);
                }
            }
        }
    }

    private void sendMsgBroadcast(String[] alarm_message) {
        // Expects alarm_message to hold device name, channel, event type and time. The time is
        // parsed with TimeBarUtil.mAlarmTimeFormat and turned into whole seconds, so 12,345 ms
        // gives "12". An unparsable time falls back to the current time in seconds.
        String event_time;

        try {
            Date mCurrDate = TimeBarUtil.mAlarmTimeFormat.parse(alarm_message[3]);
            event_time = String.valueOf(mCurrDate.getTime() / 1000);
        } catch (ParseException pe) {
            event_time = String.valueOf(System.currentTimeMillis() / 1000);
        }

        Intent msgIntent = new Intent(mContext, NotificationService.class);
        msgIntent.setAction("com.raysharp.intent.action.PROGRESS_LT_MSG");
        Bundle mBundle = new Bundle();
        mBundle.putString("device_name", alarm_message[0]);
        mBundle.putString("event_channel", alarm_message[1]);
        mBundle.putString("event_type", alarm_message[2]);
        mBundle.putString("event_time", event_time);
        msgIntent.putExtras(mBundle);
        mContext.startService(msgIntent);
    }
}
