/*
 * Records uncaught exceptions as text files and then passes them on. init collects the version and
 * device details once into a static string, then installs the singleton as the default handler and
 * remembers the previous one. uncaughtException formats the thread name and stack trace and calls
 * saveCrashInfo2File, which adds a timestamp and the device details in front. saveCrashInfo2File
 * is public and static, so other code writes reports through the same synchronized path.
 */
package com.norbero.iuvs2.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.norbero.iuvs2.db.ApplicationAttr;

/**
 * Default handler of uncaught exceptions: writes a crash report into the crash-log folder
 * (ApplicationAttr.getCrashLogSaveDir()) and then hands the exception to the handler that was
 * installed before, so the process ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	/**
	 * The default handler that was in place when init ran; if it is null, the trace is only
	 * printed.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Static and empty until init runs, so reports written before init carry no device lines.
	 */
	private static String mDeviceInfo = "";

	private CrashHandler() {
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mDeviceInfo = collectDeviceInfo(context);
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when this handler is already installed keeps a second init from recording it as
		// its own predecessor, which would make uncaughtException call itself.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("thread=" + thread.getName());
		ex.printStackTrace(printWriter);
		// Closing flushes the PrintWriter into the StringWriter before its text is read.
		printWriter.close();
		// The file is written before the previous handler runs, because the platform's default
		// handler ends the process.
		saveCrashInfo2File(writer.toString());
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes one report holding the given text into the crash-log folder. Called from the UI
	 * thread and from native callback threads. Returns the file name, or null when the folder is
	 * not known (external storage not mounted) or the file could not be written.
	 */
	public static synchronized String saveCrashInfo2File(String info) {
		String dir = ApplicationAttr.getCrashLogSaveDir();
		if (dir == null) {
			return null;
		}
		long now = System.currentTimeMillis();
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(now));
		// The millisecond count in the name keeps two reports from the same second in separate
		// files.
		String fileName = "crash-" + time + "-" + now + ".log";
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(time).append('\n');
		sb.append(mDeviceInfo);
		sb.append(info).append('\n');
		FileOutputStream fos = null;
		try {
			File folder = new File(dir);
			if (!folder.exists()) {
				// If the folder still cannot be created, the FileOutputStream constructor throws
				// and the method returns null.
				folder.mkdirs();
			}
			fos = new FileOutputStream(new File(folder, fileName));
			// Encoded as UTF-8 whatever the platform default is.
			fos.write(sb.toString().getBytes("UTF-8"));
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
			return null;
		} finally {
			if (fos != null) {
				try {
					// A failure on close is ignored; the return value is already decided.
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String collectDeviceInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (pi != null) {
				sb.append("versionName=").append(pi.versionName).append('\n');
				sb.append("versionCode=").append(pi.versionCode).append('\n');
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
		// The model and SDK level are added even when the package lookup fails.
		sb.append("MODEL=").append(Build.MODEL).append('\n');
		sb.append("SDK_INT=").append(Build.VERSION.SDK_INT).append('\n');
		return sb.toString();
	}
}
