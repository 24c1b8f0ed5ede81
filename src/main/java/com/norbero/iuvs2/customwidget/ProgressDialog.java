/*
 * Builds a spinner-style wait dialog carrying the app's wait message, which a tap outside does not
 * cancel.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;

import com.norbero.iuvs2.R;

/**
 * The app's wait dialog: a spinner with a "please wait" message.
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
		setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		setMessage(context.getString(R.string.wait_a_minute));
		setCanceledOnTouchOutside(false);
	}
}
