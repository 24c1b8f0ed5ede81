/*
 * Builds an AlertDialog around the shared FileSelectView in folder-only mode. Tapping folders
 * navigates, OK reports the folder now shown to the callback, and Cancel just closes the dialog.
 */
package com.norbero.iuvs2.customwidget;

import java.util.Map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Folder picker dialog: browses the folders from external storage; OK hands the folder shown at
 * the top to the callback in the bundle's "path". The icon map uses the keys "/" (root),
 * ".." (up) and "." (folder).
 */
public class OpenDirDialog {

	public static Dialog createDialog(int id, Context context, String title,
			final CallbackBundle callback, Map<String, Integer> images) {
		// No suffix filter is passed, and the final true hides files entirely, so the list holds
		// only folders and the root and parent rows.
		final OpenFileDialog.FileSelectView view = new OpenFileDialog.FileSelectView(
				context, callback, null, images, true);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(view.getContentView())
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// With a null callback, OK just closes the dialog.
						if (callback != null) {
							Bundle bundle = new Bundle();
							bundle.putString(OpenFileDialog.KEY_PATH, view.getPath());
							callback.callback(bundle);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		// The view keeps the dialog so it can dismiss it, though in folder-only mode no row leads
		// to that.
		view.setDialog(dialog);
		return dialog;
	}
}
