/*
 * Static helpers shared by the alarm tests. They reset app statics, store devices straight into
 * the database, fire push broadcasts and stand in for the system in running services. Robolectric
 * only records startService calls, so runStartedServices drains that queue and hands each intent
 * to one ServiceController per service class, created on first use. waitUntil runs that drain on
 * every poll, so services keep working while a test waits. reset drops the controllers, so it must
 * run before each test or a service from the previous test would get the intents.
 */
package com.norbero.iuvs2.service;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.activity.PushSetActivity;
import com.norbero.iuvs2.activity.RemoteVideoPlayActivity;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.util.AppUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/**
 * What the alarm tests need besides AppDriver: the system's part in running the services the app
 * starts (one instance of each, handed every intent), and the push state of stored devices.
 */
public final class AlarmDriver {

	private static ServiceController<NotificationService> notificationService;
	private static ServiceController<PushRegisterIntentService> pushRegisterService;
	/**
	 * Shared by both services and never reset in this class; each startCommand gets the next
	 * value.
	 */
	private static int startId;

	private AlarmDriver() {
	}

	/**
	 * After AppDriver.freshStart: the app's first start has made its database (so devices can be
	 * stored before the app starts again), no service runs, the phone-state permission is granted.
	 */
	public static void reset() throws Exception {
		AppUtil.startInit(app());
		// LocalBroadcastManager keeps its instance (and the receivers of earlier tests) statically.
		AppDriver.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		notificationService = null;
		pushRegisterService = null;
		// no push service has registered yet
		AppDriver.setStaticField(PushRegisterIntentService.class, "regID", null);
		PushRegisterIntentService.baiduToken = null;
		PushRegisterIntentService.tencentToken = null;
		RemoteVideoPlayActivity.isOnLine = false;
		PushSetActivity.isOnLine = false;
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a recorder's device with its push switched on or off in the database. */
	public static void storeDevice(String name, boolean usedPush) {
		ShadowMobileAPI.Recorder r = ShadowMobileAPI.recorder(name);
		ShadowMobileAPI.User admin = r.users.get(0);
		// Values go in dvr_usr's column order with a null first column. The recorder's first user
		// is stored as the login, and usedpush becomes 1 or 0. An unknown name gives a null
		// recorder and fails here.
		DBhelper.getInstance(app()).getSqlDB().execSQL(
				"insert into dvr_usr values(null, ?, ?, ?, ?, ?, ?, '', '0', '', ?, '0')",
				new Object[] { name, r.host, r.port, admin.name, admin.password, r.channels, usedPush ? 1 : 0 });
	}

	public static EyeHomeDevice device(String name) {
		return DevicesManager.getInstance(app()).getEyeHomeDeviceByDevName(name);
	}

	/** dvr_usr.usedpush of the device. */
	public static int usedPushInDb(String name) {
		android.database.Cursor c = DBhelper.getInstance(app()).getSqlDB()
				.rawQuery("select usedpush from dvr_usr where devicename = ?", new String[] { name });
		// The device must exist: with no row, moveToFirst is false and getInt throws.
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	/** Runs the services the app started, as the system does. */
	public static void runStartedServices() {
		Intent intent;
		// Loops until the queue is empty, so intents a service queues while it runs are handled in
		// the same call.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			String cls = intent.getComponent().getClassName();
			if (cls.equals(NotificationService.class.getName())) {
				if (notificationService == null) {
					// Built and created once, then reused, so every later intent reaches the same
					// instance and its state.
					notificationService = Robolectric.buildService(NotificationService.class, intent).create();
				}
				notificationService.withIntent(intent).startCommand(0, ++startId);
			} else if (cls.equals(PushRegisterIntentService.class.getName())) {
				if (pushRegisterService == null) {
					pushRegisterService = Robolectric.buildService(PushRegisterIntentService.class, intent).create();
				}
				pushRegisterService.withIntent(intent).startCommand(0, ++startId);
			} else {
				// Any other service fails the test, so a new service the app starts needs its own
				// branch here.
				throw new AssertionError("started an unknown service " + cls);
			}
		}
	}

	/** AppDriver.waitUntil, with the started services run meanwhile. */
	public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
		AppDriver.waitUntil(what, timeoutMs, () -> {
			runStartedServices();
			return condition.getAsBoolean();
		});
	}

	/** Waits until the devices are logged in and the recorders have sent what follows a login. */
	public static void waitForLogin(String... names) throws InterruptedException {
		for (String name : names) {
			// Allows 15 s per device; device(name) may be null until the app has the device
			// loaded, hence the null check first.
			waitUntil(name + " logged in", 15000, () -> device(name) != null && device(name).isLogined());
		}
		// After the logins, allows up to 5 s for the recorders' pending reports to be delivered.
		ShadowMobileAPI.awaitReports(5000);
		AppDriver.idle(50);
	}

	/** A TUTK alarm as GCM hands it to the app: channel in bits 8-15 of event_type, time in seconds. */
	public static void tkAlarm(String uid, int channel, int event, long timeMs) {
		// Example: channel 2 and event 1 give event_type 2 << 8 | 1 = 513 (shift binds tighter
		// than or); event_time is whole seconds, so 1500 ms becomes "1".
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("uid", uid)
				.putExtra("event_type", String.valueOf(channel << 8 | event)).putExtra("event_time", String.valueOf(timeMs / 1000)));
	}

	/** An XG pass-through message as the XG SDK hands it to the app's receiver. */
	public static void xgAlarm(String mac, int channel, int type, String time) {
		// The JSON is built by hand, so mac and time must not contain quotes. Example: channel 3
		// and type 3 give {"pushID":"<mac>","channelID":3,"alarmType":3,"alarmTime":"<time>"}.
		// setPackage sends the broadcast only to this app.
		app().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app().getPackageName())
				.putExtra("content", "{\"pushID\":\"" + mac + "\",\"channelID\":" + channel + ",\"alarmType\":" + type
						+ ",\"alarmTime\":\"" + time + "\"}"));
	}

	/** A Baidu pass-through message as the Baidu SDK hands it to the app's receiver (channelID: a channel mask). */
	public static void bdAlarm(String mac, String channelMask, int type, String time) {
		// Unlike xgAlarm, channelID is a quoted string here, since it carries the mask text as
		// given.
		app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app().getPackageName())
				.putExtra("message_string", "{\"pushID\":\"" + mac + "\",\"channelID\":\"" + channelMask + "\",\"alarmType\":"
						+ type + ",\"alarmTime\":\"" + time + "\"}"));
	}

	/** The row on the screen that shows the text, the list scrolled to it. */
	public static View row(ListView list, String text) {
		for (int position = 0; position < list.getCount(); position++) {
			// The adapter builds a throwaway view for each position just to read its text; the
			// view actually shown is fetched after scrolling.
			if (AppDriver.texts(list.getAdapter().getView(position, null, list)).toString().contains(text)) {
				list.setSelection(position);
				AppDriver.idle(10);
				// setSelection scrolls the row into view; its child index is its position less the
				// first visible position, e.g. position 7 with position 5 first gives child 2.
				return list.getChildAt(position - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
