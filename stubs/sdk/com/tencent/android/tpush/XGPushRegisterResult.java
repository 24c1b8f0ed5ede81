// Stand-in for the Tencent XG push SDK: only the members the app calls; no push server is contacted.
package com.tencent.android.tpush;

/** The outcome of {@link XGPushManager#registerPush}: the device token. */
public class XGPushRegisterResult {
	private final String token;

	/**
	 * Only a token; the real result also carries access id, account and device id.
	 */
	public XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
