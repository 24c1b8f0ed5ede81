// Stand-in for the Tencent XG push SDK: only the members the app calls; no push server is contacted.
package com.tencent.android.tpush;

/** A pass-through message: its content and custom content. */
public class XGPushTextMessage {
	private final String content;
	private final String customContent;

	/**
	 * No title here, unlike the real message.
	 */
	public XGPushTextMessage(String content, String customContent) {
		this.content = content;
		this.customContent = customContent;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
