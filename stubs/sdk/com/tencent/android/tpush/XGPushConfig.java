// Stand-in for the Tencent XG push SDK: only the members the app calls; no push server is contacted.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	private static boolean debug;

	/**
	 * Only stores the flag; the real SDK turns on its logging.
	 */
	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}
}
