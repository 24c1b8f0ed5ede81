// Stand-in for the LT push SDK: only the members the app calls; no push server is contacted.
package com.push.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Phone registration and device bind/unbind, answered at once through {@link PushSetCallBack}:
 * a bind succeeds (1) for a non-empty push id and fails (3) otherwise; an unbind succeeds (4) for
 * a bound push id and fails (5) otherwise.
 */
public class pushSet {
	private static Context context;
	private static PushSetCallBack setCallBack;
	private static PushService.ServiceCallBack serviceCallBack;
	private static final Set<String> boundIds = Collections.synchronizedSet(new HashSet<String>());

	public interface PushSetCallBack {
		void OnPhoneResCallBack(boolean ok);

		void OnPushSetCallBack(String pushId, int setRet);
	}

	public static void initPush(Context ctx, PushSetCallBack callBack) {
		context = ctx;
		setCallBack = callBack;
	}

	public static void removeLastPush() {
		boundIds.clear();
	}

	public static void mobileRegister() {
		if (setCallBack != null) {
			setCallBack.OnPhoneResCallBack(context != null);
		}
	}

	/** type 1 = start the service, anything else = stop it. */
	public static void setPushService(int type, PushService.ServiceCallBack callBack) {
		serviceCallBack = type == 1 ? callBack : null;
	}

	/** type 2 = bind, 1 = unbind the device's push id. */
	public static void alsrmSet(int type, String deviceName, String pushId, String companyId) {
		int ret;
		if (type == 2) {
			if (pushId != null && pushId.length() > 0) {
				boundIds.add(pushId);
				ret = 1;
			} else {
				ret = 3;
			}
		} else if (type == 1) {
			ret = boundIds.remove(pushId) ? 4 : 5;
		} else {
			return;
		}
		if (setCallBack != null) {
			setCallBack.OnPushSetCallBack(pushId, ret);
		}
	}
}
