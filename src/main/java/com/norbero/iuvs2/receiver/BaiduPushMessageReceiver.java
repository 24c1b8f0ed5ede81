/*
 * Handles push-service callbacks. A bind with errorCode 0 stores the channel id as the push token
 * and marks the app as registered. A pass-through message is read as JSON, and four fields are
 * copied into a Bundle on an intent for NotificationService with action ACTION_PROGRESS_BD_MSG.
 * Absent or null fields fall back to "" or 0.
 */
package com.norbero.iuvs2.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.service.NotificationService;
import com.norbero.iuvs2.service.PushRegisterIntentService;
import com.norbero.iuvs2.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessageReceiver extends PushMessageReceiver {
	public static final String TAG = BaiduPushMessageReceiver.class
			.getSimpleName();

	// 绑定
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		Log.d(TAG, "onBind errorCode=" + errorCode + " channelId=" + channelId);
		// Only errorCode 0 stores the token; any other code is just logged.
		if (errorCode == 0) {
			// 在这里拿token
			PushRegisterIntentService.baiduToken = channelId;
			Utils.setRegister(context, true);
		}
	}

	// 透传消息
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		Log.d(TAG, "baidu透传消息 message=\"" + message + "\"");
		// An empty or null message starts nothing.
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject ContentJson = new JSONObject(message);
				String pushID = "";
				String channelID = "";
				int alarmType = 0;
				String alarmTime = "";
				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case keeps the default.
				if (!ContentJson.isNull("pushID")) {
					pushID = ContentJson.getString("pushID");
				}
				if (!ContentJson.isNull("channelID")) {
					channelID = ContentJson.getString("channelID");
				}
				if (!ContentJson.isNull("alarmType")) {
					// A non-numeric alarmType throws JSONException, and then the whole message is
					// dropped.
					alarmType = ContentJson.getInt("alarmType");
				}
				if (!ContentJson.isNull("alarmTime")) {
					alarmTime = ContentJson.getString("alarmTime");
				}
				// For example, {"pushID":"a","alarmType":3} gives pushID "a", alarmType 3, and
				// channelID and alarmTime "".
				Intent i = new Intent(context, NotificationService.class);
				i.setAction(Intents.ACTION_PROGRESS_BD_MSG);
				Bundle data = new Bundle();
				data.putString("pushID", pushID);
				data.putString("channelID", channelID);
				data.putInt("alarmType", alarmType);
				data.putString("alarmTime", alarmTime);
				i.putExtras(data);
				context.startService(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
