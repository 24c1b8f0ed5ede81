/*
 * Receives callbacks from the Tencent XG push SDK. A pass-through text message is parsed as a JSON
 * alarm payload, and its fields are forwarded as extras to NotificationService. Register and
 * unregister results update the stored flag through Utils.setRegister. A successful registration
 * also stores the device token in the static field PushRegisterIntentService.tencentToken. The
 * tag, notification-shown and notification-click callbacks only log, and the click callback also
 * shows a Toast.
 */
package com.norbero.iuvs2.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.norbero.iuvs2.service.NotificationService;
import com.norbero.iuvs2.service.PushRegisterIntentService;
import com.norbero.iuvs2.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentPushMessageReceiver extends XGPushBaseReceiver {
	public static final String TAG = TencentPushMessageReceiver.class
			.getSimpleName();

	// 透传消息
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String show = "tencent透传消息 message=\"" + message.getContent()
				+ "\" customContentString=" + message.getCustomContent();
		Log.e(TAG, show);
		if (!TextUtils.isEmpty(message.getContent())) {
			try {
				JSONObject ContentJson = new JSONObject(message.getContent());
				// A field that is missing or JSON null keeps its default here; for example,
				// content {"pushID":"a1"} forwards channelID "0", alarmType 0 and an empty
				// alarmTime.
				String pushID = "";
				int channelID = 0;
				int alarmType = 0;
				String alarmTime = "";
				if (!ContentJson.isNull("pushID")) {
					pushID = ContentJson.getString("pushID");
				}
				if (!ContentJson.isNull("channelID")) {
					channelID = ContentJson.getInt("channelID");
				}
				if (!ContentJson.isNull("alarmType")) {
					alarmType = ContentJson.getInt("alarmType");
				}
				if (!ContentJson.isNull("alarmTime")) {
					alarmTime = ContentJson.getString("alarmTime");

				}
				Intent i = new Intent(context, NotificationService.class);
				i.setAction("com.raysharp.intent.action.xg.RECEIVE");
				Bundle data = new Bundle();
				data.putString("pushID", pushID);
				// channelID travels as a String while alarmType travels as an int, so the service
				// must read each extra with the matching getter.
				data.putString("channelID", String.valueOf(channelID));
				data.putInt("alarmType", alarmType);
				data.putString("alarmTime", alarmTime);
				i.putExtras(data);
				// The service is started only after every field was read without a JSONException.
				context.startService(i);
			} catch (JSONException e) {
				// Content that is not valid JSON, or a field of the wrong type, ends up here, and
				// no service is started for that message.
				e.printStackTrace();
			}
		}
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Error code 0 means success, and the registered flag is cleared only then, so a failed
		// unregister leaves it as it was.
		if (errorCode == 0) {
			text = "反注册成功";
			Utils.setRegister(context, false);
		} else {
			text = "反注册失败，错误码为" + errorCode;
		}
		Log.e(TAG, text);
	}

	// 设置标签
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		// Tag results are only logged, whether they succeed or fail, and no state changes.
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置标签成功";
		} else {
			text = "\"" + tagName + "\"设置标签失败，错误码为" + errorCode;
		}
		Log.d(TAG, text);
	}

	// 删除标签
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除标签成功";
		} else {
			text = "\"" + tagName + "\"删除标签失败，错误码为" + errorCode;
		}
		Log.d(TAG, text);
	}

	// 通知点击
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action type 0 is a click and 2 is a removal; any other type leaves text empty, and that
		// empty text is logged at the end.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被点击：" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被移除：" + message;
		}
		// 获取自定义key-value
		Toast.makeText(context, "通知信息为:" + message.toString(),
				Toast.LENGTH_SHORT).show();
		String customContent = message.getCustomContent();
		// Only the "key" entry of the custom JSON is read, and it is just logged; a parse error is
		// printed and the method carries on to the final log.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(TAG, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.e(TAG, text);
	}

	// 注册
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// The flag and the token are written only on success, so a failed registration leaves the
		// earlier token in the static field unchanged.
		if (errorCode == 0) {
			text = message + "注册成功";
			Utils.setRegister(context, true);
			// 在这里拿token
			PushRegisterIntentService.tencentToken = message.getToken();
		} else {
			text = message + "注册失败，错误代码为" + errorCode;
		}
		Log.e(TAG, text);
	}
}
