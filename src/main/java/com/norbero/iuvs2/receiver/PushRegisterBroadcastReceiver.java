/*
 * Handles the results of binding a device to the push service and unbinding it, which arrive as
 * broadcasts. It first finds the device from the intent extras: by MAC address when "pushtype" is
 * 1, and by device name otherwise. Each of the four result actions then sets the device's push
 * flag and saves a status of 1 or 0 under its DVR id. The two failure actions also show a Toast
 * while PushSetActivity.isOnLine is true. Nothing changes when there are no extras or no matching
 * device.
 */
package com.norbero.iuvs2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.activity.PushSetActivity;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.util.AppUtil;

public class PushRegisterBroadcastReceiver extends BroadcastReceiver {
	private final String TAG = PushRegisterBroadcastReceiver.class
			.getSimpleName();
	String SYSTEM_REASON = "reason";
	String SYSTEM_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}

		EyeHomeDevice dev = null;
		Bundle data = intent.getExtras();
		if (data != null) {
			// Bundle.getInt returns 0 for a missing key, so a broadcast without "pushtype" falls
			// through to the lookup by device name.
			int pushType = data.getInt("pushtype");
			if (pushType == 1) {
				if (data.getString("pushid") != null)
					dev = DevicesManager.getInstance(context)
							.getEyeHomeDeviceByMacAddr(data.getString("pushid"));
			} else {
				if (data.getString("devicename") != null)
					dev = DevicesManager.getInstance(context)
							.getEyeHomeDeviceByDevName(
									data.getString("devicename"));
			}
		}

		// Each branch does its work only when a device was found, and an action matching none of
		// the four strings is ignored.
		if (action.equals("com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL")) {
			if (dev != null) {
				Log.i(TAG, "##### bind ok");

				dev.setUsedPush(true);
				AppUtil.saveDevicePushServiceStatus(context, 1,// push_register_success
						dev.getDvrId());

			}
		} else if (action.equals("com.raysharp.intent.action.DEVICE_BIND_FAIL")) {
			if (dev != null) {

				Log.i(TAG, "##### bind fail");

				dev.setUsedPush(false);
				AppUtil.saveDevicePushServiceStatus(context, 0,// push_register_fail
						dev.getDvrId());
				if(PushSetActivity.isOnLine){
					//注册失败, 当前Activity在前台 , 会显示Toast
					int id = intent.getIntExtra("error_id", R.string.con_google_service_fail);
					Toast.makeText(context, id , Toast.LENGTH_LONG).show();
				}				
			}
		} else if (action.equals("com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL")) {
			if (dev != null) {

				Log.i(TAG, "#### unbind ok");

				dev.setUsedPush(false);
				AppUtil.saveDevicePushServiceStatus(context, 0,
						dev.getDvrId());
			}
		} else if (action.equals("com.raysharp.intent.action.DEVICE_UNBIND_FAIL")) {
			if (dev != null) {

				Log.i(TAG, "#### unbind fail");
                //取消注册失败的情况
				if (!dev.isUsedPush()) {
					dev.setUsedPush(false);
					AppUtil.saveDevicePushServiceStatus(context, 0,// push_unregister_fail,
							dev.getDvrId());
				}
				
				if(PushSetActivity.isOnLine){
					//取消注册失败, 当前Activity在前台 , 显示取消注册失败
					Toast.makeText(context, R.string.unregiste_fail, Toast.LENGTH_LONG).show();
				}	
			}
		}
	}
}
