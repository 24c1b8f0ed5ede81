// Stand-in for the Tencent XG push SDK: only the members the app calls; no push server is contacted.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's XG receiver (declared in the manifest for the two actions below). Results of
 * {@link XGPushManager} calls arrive as FEEDBACK broadcasts, text messages as PUSH_MESSAGE broadcasts.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	static final String EXTRA_TYPE = "type";
	static final String EXTRA_ERROR_CODE = "errorCode";
	static final String EXTRA_TOKEN = "token";
	static final String EXTRA_CONTENT = "content";
	static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	static final String TYPE_REGISTER = "register";
	static final String TYPE_UNREGISTER = "unregister";

	/**
	 * Only register, unregister and text messages are dispatched, so the shown, clicked and tag
	 * callbacks never fire here, unlike the real SDK, which calls them.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
		} else if (ACTION_FEEDBACK.equals(action)) {
			String type = intent.getStringExtra(EXTRA_TYPE);
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			if (TYPE_REGISTER.equals(type)) {
				onRegisterResult(context, errorCode,
						new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
			} else if (TYPE_UNREGISTER.equals(type)) {
				onUnregisterResult(context, errorCode);
			}
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);
}
