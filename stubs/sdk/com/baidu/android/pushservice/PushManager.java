// Stand-in for the Baidu push SDK: only the members the app calls; no push server is contacted.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

/**
 * startWork binds at once with a channel id made from the API key and the package name, and
 * answers the app's {@link PushMessageReceiver} with a RECEIVE broadcast.
 */
public class PushManager {
	private static String apiKey;

	/**
	 * Binding succeeds at once and offline here; the real SDK binds with the Baidu server
	 * asynchronously.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, "bd-" + apiKey + "-" + context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}

	/**
	 * Only forgets the key; the real SDK also stops its push service.
	 */
	public static void stopWork(Context context) {
		apiKey = null;
	}
}
