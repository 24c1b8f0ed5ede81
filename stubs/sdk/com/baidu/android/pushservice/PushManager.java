// Stand-in for the Baidu push SDK: only the members the app calls; no push server is contacted.
package com.baidu.android.pushservice;

import android.content.Context;

import com.norbero.iuvs2.service.PushRegisterIntentService;
import com.norbero.iuvs2.util.Utils;

/**
 * startWork binds at once with a channel id made from the API key and the package name. The app
 * declares no Baidu receiver of its own, so the bind result goes straight to where the app reads
 * it: PushRegisterIntentService.baiduToken and the bind flag of Utils.hasBind.
 */
public class PushManager {
	private static String apiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
		PushRegisterIntentService.baiduToken = "bd-" + apiKey + "-" + context.getPackageName();
		Utils.setRegister(context, true);
	}

	public static void stopWork(Context context) {
		apiKey = null;
	}
}
