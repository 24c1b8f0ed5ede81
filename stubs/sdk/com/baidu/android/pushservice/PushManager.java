// Stand-in for the Baidu push SDK: only the members the app calls; no push server is contacted.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Keeps whether push work is started and with which API key. The app declares no Baidu receiver,
 * so there is nobody to hand a bind result to, and none is sent.
 */
public class PushManager {
	private static String apiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
	}

	public static void stopWork(Context context) {
		apiKey = null;
	}
}
