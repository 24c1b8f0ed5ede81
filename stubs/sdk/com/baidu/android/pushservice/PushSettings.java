// Stand-in for the Baidu push SDK: only the members the app calls; no push server is contacted.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
	private static boolean debugMode;

	/**
	 * Only stores the flag; the real SDK turns on its log output.
	 */
	public static void enableDebugMode(Context context, boolean enable) {
		debugMode = enable;
	}
}
