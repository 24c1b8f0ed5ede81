// Stand-in for the Tencent XG push SDK: only the members the app calls; no push server is contacted.
package com.tencent.android.tpush;

/** What happened to a shown notification: action type 0 = clicked, 2 = removed. */
public class XGPushClickedResult {
	private final long actionType;
	private final String customContent;

	/**
	 * Holds only these two values; the real class also carries a message id, title and content.
	 */
	public XGPushClickedResult(long actionType, String customContent) {
		this.actionType = actionType;
		this.customContent = customContent;
	}

	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
	}
}
