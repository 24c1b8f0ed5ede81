// Stand-in for the Tencent XG push SDK: only the members the app calls; no push server is contacted.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Registration answers at once with a token made from the access id (meta-data XG_V2_ACCESS_ID)
 * and the package name; results go to the app's {@link XGPushBaseReceiver} as FEEDBACK broadcasts.
 */
public class XGPushManager {

	public static void registerPush(Context context) {
		Intent intent = feedback(context, XGPushBaseReceiver.TYPE_REGISTER);
		intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, "xg-" + accessId(context) + "-" + context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void unregisterPush(Context context) {
		context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER));
	}

	private static Intent feedback(Context context, String type) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
		// Every call reports success (0) here; the real SDK reports a nonzero code when
		// registration fails.
		intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
		return intent;
	}

	private static String accessId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("XG_V2_ACCESS_ID") != null) {
				return String.valueOf(info.metaData.get("XG_V2_ACCESS_ID"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}
}
