/*
 * Shared steps of the remote configuration tests. start stores each listed device against a fake
 * recorder of ShadowMobileAPI, loads them into DevicesManager and waits until every one is logged
 * in and has user rights. menu and row open screens by clicking list rows. toast, tap, started and
 * result stand in for watching the screen, touching it and the system's return of an activity
 * result. Callers run start first, because the other helpers expect devices that are already
 * logged in.
 */
package com.norbero.iuvs2.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.util.AppUtil;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the remote configuration tests: devices logged in, menus opened, taps. */
public final class ConfDriver {

	private ConfDriver() {
	}

	/**
	 * The main menu after a first start with the devices stored and logged in, each given as
	 * "name=recorder" (its admin) or "name=recorder:user:password".
	 */
	public static MainActivity start(String... devices) throws Exception {
		AppDriver.freshStart();
		ShadowMobileAPI.reportDelayMs = 20;
		MainActivity main = AppDriver.startMain();
		final List<String> names = new ArrayList<String>();
		for (String d : devices) {
			// Splits on '=' or ':', so "office=dvr" gives [office, dvr] and "a=dvr:u:p" gives [a,
			// dvr, u, p]. Exactly two or four parts are expected.
			String[] p = d.split("[=:]");
			ShadowMobileAPI.Recorder r = ShadowMobileAPI.recorder(p[1]);
			names.add(p[0]);
			if (p.length > 2) {
				// With credentials given, host, port and channel count still come from the
				// recorder; only the user and password change.
				AppDriver.storeDevice(p[0], r.host, r.port, p[2], p[3], r.channels);
			} else {
				AppDriver.storeDevice(p[0], r);
			}
		}
		// The devices were written after the main screen started, so they are loaded into the
		// manager before the logins are awaited.
		AppUtil.loadAllDevicesFromDB(main);
		final DevicesManager manager = DevicesManager.getInstance(main);
		AppDriver.waitUntil("logins", 15000, () -> {
			for (String n : names) {
				EyeHomeDevice dev = manager.getEyeHomeDeviceByDevName(n);
				// The user rights must have arrived as well as the login flag before a test opens
				// permission-dependent menus.
				if (dev == null || !dev.isLogined() || dev.getUsrRight() == null) {
					return false;
				}
			}
			return true;
		});
		return main;
	}

	/** Remote Settings, then the device: its configuration menu. */
	public static ConfigurationActivity menu(MainActivity main, String device) {
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Remote Settings");
		ConfSelDeviceActivity sel = AppDriver.open(main, ConfSelDeviceActivity.class);
		AppDriver.clickRow((ListView) sel.findViewById(R.id.devicelistview), device);
		return AppDriver.open(sel, ConfigurationActivity.class);
	}

	/** Clicks a row of a menu (layout menu) and returns the screen it opens. */
	public static <T extends Activity> T row(Activity menu, String text, Class<T> cls) {
		AppDriver.clickRow((ListView) menu.findViewById(R.id.mainmenulistview), text);
		return AppDriver.open(menu, cls);
	}

	/** Waits for a toast with the given text. */
	public static void toast(Activity a, int text) {
		// The resource is resolved through the activity, so the comparison uses the same text the
		// app shows.
		final String want = a.getString(text);
		// Only the latest toast is compared. An earlier toast with the same text satisfies the
		// wait at once, so callers reset ShadowToast when the text can repeat.
		AppDriver.waitUntil("toast " + want, 10000, () -> want.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A finger down and up at (x, y) of the view, without moving. */
	public static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Both events share down time t, the up comes 50 ms later at the same point with meta
		// state 0, so the view sees a tap rather than a drag.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		AppDriver.idle(10);
	}

	/** The screen's next started Intent (which the test answers with a result). */
	public static Intent started(Activity from) {
		// Waits up to 5 s for the intent.
		return AppDriver.startedIntent(from, 5000);
	}

	/** Hands the result of the screen it started back to the caller, as the system does. */
	public static void result(Activity caller, Intent request, Activity done) {
		// Hands the finished screen's result code and intent to the caller's result handling; the
		// 10 ms idle lets it run.
		shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		AppDriver.idle(10);
	}
}
