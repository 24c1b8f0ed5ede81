/*
 * Builds a file picker as an AlertDialog whose content is a FileSelectView: a path label above a
 * list that starts in external storage, or at the root if that is unavailable. Each refresh lists
 * shortcut rows for the root and the parent, then subfolders, then matching files, with folders
 * and files sorted by name, ignoring case. Tapping a folder changes mPath and rebuilds the list.
 * Tapping a file dismisses the dialog and reports its absolute path under KEY_PATH.
 */
package com.norbero.iuvs2.customwidget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * File picker dialog: browses the file system from external storage and lists the folders and
 * the files whose names end with one of the given suffixes (";"-separated, e.g. ".txt;"). Tapping
 * a file hands its path to the callback in the bundle's "path" and closes the dialog.
 * The icon map uses the keys "/" (root), ".." (up), "." (folder), a file extension such as "txt",
 * and "" (any other file).
 */
public class OpenFileDialog {

	/**
	 * Bundle key for the chosen path, used by both pickers.
	 */
	public static final String KEY_PATH = "path";

	/**
	 * These strings double as icon-map keys. A file extension never equals "/", ".." or ".",
	 * because extensionOf returns only the text after the last dot.
	 */
	static final String ROOT = "/";
	static final String PARENT = "..";
	static final String FOLDER = ".";
	static final String OTHER_FILE = "";

	public static Dialog createDialog(int id, Context context, String title,
			CallbackBundle callback, String suffix, Map<String, Integer> images) {
		// The false keeps files in the list; there is no OK button, because a file is chosen by
		// tapping it.
		FileSelectView view = new FileSelectView(context, callback, suffix, images, false);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(view.getContentView())
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		view.setDialog(dialog);
		return dialog;
	}

	/**
	 * The browsing list with the current folder above it. Shared with OpenDirDialog, which lists
	 * folders only.
	 */
	static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {

		private final CallbackBundle mCallback;
		private final Map<String, Integer> mImages;
		/**
		 * Lower-cased suffixes; an empty list means every file matches.
		 */
		private final List<String> mSuffixes = new ArrayList<String>();
		private final boolean mDirOnly;
		private final LinearLayout mContentView;
		private final TextView mPathView;
		private final EntryAdapter mAdapter = new EntryAdapter();
		/**
		 * Absolute path of the folder being shown; after the constructor, only a tap on a folder
		 * row changes it.
		 */
		private String mPath;
		private Dialog mDialog;

		FileSelectView(Context context, CallbackBundle callback, String suffix,
				Map<String, Integer> images, boolean dirOnly) {
			super(context);
			mCallback = callback;
			mImages = images;
			mDirOnly = dirOnly;
			if (suffix != null) {
				// Blank pieces are dropped, so ".txt;" and ";.txt; " both give just ".txt".
				for (String s : suffix.split(";")) {
					s = s.trim().toLowerCase(Locale.US);
					if (s.length() > 0) {
						mSuffixes.add(s);
					}
				}
			}
			File start = Environment.getExternalStorageDirectory();
			// Falls back to the root when external storage is missing or is not a directory.
			mPath = (start != null && start.isDirectory()) ? start.getAbsolutePath() : ROOT;

			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			mPathView = new TextView(context);
			mPathView.setPadding(pad, pad, pad, pad);
			mContentView = new LinearLayout(context);
			mContentView.setOrientation(LinearLayout.VERTICAL);
			mContentView.addView(mPathView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The list adds itself under the label, so callers must show getContentView() rather
			// than the list.
			mContentView.addView(this, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			setAdapter(mAdapter);
			setOnItemClickListener(this);
			refreshFileList();
		}

		View getContentView() {
			return mContentView;
		}

		void setDialog(Dialog dialog) {
			mDialog = dialog;
		}

		String getPath() {
			return mPath;
		}

		void refreshFileList() {
			List<Entry> entries = new ArrayList<Entry>();
			File current = new File(mPath);
			// At the root no shortcut rows are added.
			if (!ROOT.equals(mPath)) {
				entries.add(new Entry(ROOT, ROOT, ROOT));
				File parent = current.getParentFile();
				if (parent != null) {
					// Stored with the parent's absolute path, so tapping it moves up one level.
					entries.add(new Entry(PARENT, parent.getAbsolutePath(), PARENT));
				}
			}
			// listFiles returns null for a folder that cannot be read, and then only the shortcut
			// rows appear.
			File[] files = current.listFiles();
			if (files != null) {
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						return a.getName().compareToIgnoreCase(b.getName());
					}
				});
				// Files are collected separately and appended after the folders, so folders always
				// come first while both groups keep the sorted order.
				List<Entry> fileEntries = new ArrayList<Entry>();
				for (File f : files) {
					if (f.isDirectory()) {
						entries.add(new Entry(f.getName(), f.getAbsolutePath(), FOLDER));
					} else if (!mDirOnly && f.isFile() && matches(f.getName())) {
						fileEntries.add(new Entry(f.getName(), f.getAbsolutePath(), extensionOf(f.getName())));
					}
				}
				entries.addAll(fileEntries);
			}
			mAdapter.setEntries(entries);
			mPathView.setText(mPath);
		}

		private boolean matches(String name) {
			// The lower-cased name is compared, so "A.TXT" matches a ".txt" suffix.
			if (mSuffixes.isEmpty()) {
				return true;
			}
			String lower = name.toLowerCase(Locale.US);
			for (String s : mSuffixes) {
				if (lower.endsWith(s)) {
					return true;
				}
			}
			return false;
		}

		private String extensionOf(String name) {
			int dot = name.lastIndexOf('.');
			// No dot, or a dot at the end, gives the generic key: "notes" and "notes." map to "",
			// while "Photo.JPG" maps to "jpg".
			if (dot < 0 || dot == name.length() - 1) {
				return OTHER_FILE;
			}
			return name.substring(dot + 1).toLowerCase(Locale.US);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Entry entry = (Entry) mAdapter.getItem(position);
			File f = new File(entry.path);
			// The stored path is checked again on tap, so an entry removed since the last refresh
			// does nothing.
			if (f.isDirectory()) {
				mPath = f.getAbsolutePath();
				refreshFileList();
			} else if (f.isFile()) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_PATH, f.getAbsolutePath());
				// The dialog is dismissed before the callback runs.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				if (mCallback != null) {
					mCallback.callback(bundle);
				}
			}
		}

		private Integer iconOf(String key) {
			if (mImages == null) {
				return null;
			}
			Integer icon = mImages.get(key);
			// Only file rows fall back to the "" icon; a missing folder, root or parent icon
			// leaves the row without an image.
			if (icon == null && !FOLDER.equals(key) && !ROOT.equals(key) && !PARENT.equals(key)) {
				icon = mImages.get(OTHER_FILE);
			}
			return icon;
		}

		private static class Entry {
			final String name;
			final String path;
			final String iconKey;

			Entry(String name, String path, String iconKey) {
				this.name = name;
				this.path = path;
				this.iconKey = iconKey;
			}
		}

		private class EntryAdapter extends BaseAdapter {

			private List<Entry> mEntries = new ArrayList<Entry>();

			/**
			 * The given list is kept by reference, and notifyDataSetChanged redraws the rows.
			 */
			void setEntries(List<Entry> entries) {
				mEntries = entries;
				notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				return mEntries.size();
			}

			@Override
			public Object getItem(int position) {
				return mEntries.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row;
				// A row is built only when none is recycled. The icon is child 0 and the name
				// child 1, and the lookups below rely on that.
				if (convertView == null) {
					Context context = parent.getContext();
					int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
					row = new LinearLayout(context);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setGravity(Gravity.CENTER_VERTICAL);
					row.setPadding(pad, pad, pad, pad);
					ImageView icon = new ImageView(context);
					// The icon box is 32 dp square (four times the 8 dp padding), e.g. 96 px at
					// density 3.
					row.addView(icon, new LinearLayout.LayoutParams(4 * pad, 4 * pad));
					TextView name = new TextView(context);
					name.setPadding(pad, 0, 0, 0);
					row.addView(name);
				} else {
					row = (LinearLayout) convertView;
				}
				Entry entry = mEntries.get(position);
				ImageView icon = (ImageView) row.getChildAt(0);
				Integer res = iconOf(entry.iconKey);
				if (res != null) {
					icon.setImageResource(res);
				} else {
					// Clears any icon left over from a recycled row.
					icon.setImageDrawable(null);
				}
				((TextView) row.getChildAt(1)).setText(entry.name);
				return row;
			}
		}
	}
}
