// Stand-in for Google Play services' GCM client: only the members the app calls; no server is contacted.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/** Registration answers with a token made from the package name and the sender ids. */
public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** The intent's "message_type" extra; a plain message when it has none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	/**
	 * Builds the token locally; the real client blocks while it registers with the GCM server.
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("no sender id");
		}
		StringBuilder token = new StringBuilder("gcm-").append(context.getPackageName());
		for (String id : senderIds) {
			token.append('-').append(id);
		}
		return token.toString();
	}
}
