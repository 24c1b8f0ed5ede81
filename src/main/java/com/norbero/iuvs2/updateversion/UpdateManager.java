package com.norbero.iuvs2.updateversion;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.util.AppUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

/**
 * Checks for a newer version of the app. The version file is a plain properties file:
 * <pre>
 * versionCode=2
 * versionName=1.1
 * url=http://127.0.0.1:18080/iuvs2.apk
 * </pre>
 * It is fetched over HTTPS from the address in the "updateurl" key of assets/program.properties.
 */
public class UpdateManager {
	private static final String TAG = UpdateManager.class.getSimpleName();
	private static final int TIMEOUT = 5000;

	private Context mContext;
	private volatile int serverVersionCode = -1;
	private volatile String serverVersionName = "";
	private volatile String serverUrl = "";

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Downloads and reads the version file (call it off the UI thread). The address is the
	 * updateurl setting; the address given by the caller is not contacted. Throws if no address
	 * is set, the address is not HTTPS, the server cannot be reached or is not trusted, or the file
	 * has no versionCode.
	 */
	public void versionFileDownload(String url) throws Exception {
		String updateUrl = AppUtil.getProgramProperty(mContext, "updateurl");
		if (updateUrl == null || updateUrl.trim().equals("")) {
			throw new IOException("no updateurl in program.properties");
		}
		HttpsURLConnection conn = (HttpsURLConnection) new URL(updateUrl.trim()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		Properties version = new Properties();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			try {
				version.load(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		String code = version.getProperty("versionCode");
		if (code == null) {
			throw new IOException("no versionCode in the version file");
		}
		serverVersionCode = Integer.parseInt(code.trim());
		serverVersionName = version.getProperty("versionName", code).trim();
		serverUrl = version.getProperty("url", "").trim();
	}

	/**
	 * Compares the downloaded version with the installed one and shows either "up to date" or an
	 * offer to download the newer version.
	 */
	public void checkUpdate() {
		int localCode = 0;
		String localName = "";
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			localCode = info.versionCode;
			localName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "package info", e);
		}
		if (serverVersionCode > localCode) {
			showNoticeDialog();
		} else {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.menu_update_title)
					.setMessage(mContext.getString(R.string.soft_update_no, localName))
					.setPositiveButton(R.string.confirm, null)
					.show();
		}
	}

	/**
	 * A message dialog with the given string, e.g. R.string.soft_update_connect.
	 */
	public void showUpdateDialog(int resId) {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.menu_update_title)
				.setMessage(resId)
				.setPositiveButton(R.string.confirm, null)
				.show();
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.menu_update_title)
				.setMessage(mContext.getString(R.string.soft_update_info, serverVersionName))
				.setPositiveButton(R.string.soft_update_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadNewVersion();
					}
				})
				.setNegativeButton(R.string.soft_update_later, null)
				.show();
	}

	/**
	 * Hands the new version's address to the browser, which downloads it.
	 */
	private void downloadNewVersion() {
		if (serverUrl.equals("")) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serverUrl));
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no app to open " + serverUrl, e);
		}
	}
}
