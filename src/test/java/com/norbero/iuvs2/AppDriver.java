/*
 * Static test helpers built on Robolectric. freshStart clears the app's singletons, flags and
 * database directory. startMain and open follow the Intent one activity starts into the next built
 * activity. idle and waitUntil advance the main looper while real time passes, so background work
 * can answer. Private statics are reached by name through reflection, so renaming those fields
 * breaks these helpers at run time, not at compile time. Because Robolectric keeps statics between
 * tests, each test should call freshStart before startMain.
 */
package com.norbero.iuvs2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norbero.iuvs2.activity.MainActivity;
import com.norbero.iuvs2.activity.StartupActivity;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.service.NotificationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app in its host the way a user does: a first start, screens opened from others,
 * waiting while the recorder stand-in answers. Robolectric keeps the app's statics between tests,
 * so {@link #freshStart()} puts them back to a first start.
 */
public final class AppDriver {

	/**
	 * Private so the class is used only for its static helpers.
	 */
	private AppDriver() {
	}

	/** The app as on a new phone: no database, no devices, the recorders reset. */
	public static Context freshStart() throws Exception {
		ShadowMobileAPI.reset();
		// Storage is reported as mounted, so app code that checks the external storage state finds
		// it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The old helper is destroyed before its reference is cleared, while it can still be
		// reached.
		Object db = staticField(DBhelper.class, "dbHelper");
		if (db != null) {
			((DBhelper) db).destroy();
		}
		// The names must match the declared fields exactly, or getDeclaredField throws
		// NoSuchFieldException and the reset stops part-way.
		setStaticField(DBhelper.class, "dbHelper", null);
		setStaticField(DevicesManager.class, "devicesManager", null);
		setStaticField(DataUpdater.class, "dataUpdater", null);
		setStaticField(SCDevice.class, "scDevice", null);
		// These static flags are set back to false so start-up code sees them as it would on a
		// first run.
		Intents.isStartInit = false;
		Intents.isInitLib = false;
		Intents.isDeInitLib = false;
		// The list may never have been created. It is cleared rather than replaced, so anything
		// holding the same list also sees it empty.
		if (NotificationService.mAlarmInfoList != null) {
			NotificationService.mAlarmInfoList.clear();
		}
		// Removes the app's databases directory so no earlier test's tables survive. A missing
		// directory is tolerated, because listFiles returns null and delete just returns false.
		deleteTree(new File(Environment.getDataDirectory(), "data/com.norbero.iuvs2/databases"));
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the app from its launcher screen and returns the main menu it opens. */
	public static MainActivity startMain() {
		// setup() takes the activity through create, start and resume. The longer 10000 ms wait
		// allows for the splash timer before the main menu's Intent is started.
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		return open(startup, MainActivity.class, 10000);
	}

	/** The screen that {@code from} started, built and shown. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		return open(from, cls, 5000);
	}

	/**
	 * Throws an AssertionError if nothing was started in time or if another activity was started.
	 * The returned activity is built from that same Intent, so its extras reach it.
	 */
	public static <T extends Activity> T open(Activity from, Class<T> cls, long timeoutMs) {
		Intent next = startedIntent(from, timeoutMs);
		assertNotNull("nothing was started by " + from.getClass().getSimpleName(), next);
		// Compares fully qualified class names, which needs an explicit component: with an
		// implicit Intent, getComponent() returns null and this line throws.
		if (!cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + cls.getName());
		}
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The next Intent that {@code from} started, waiting up to the given time; null if none. */
	public static Intent startedIntent(Activity from, long timeoutMs) {
		// Wall-clock deadline. Each pass sleeps and advances the looper by 50 ms, so a 5000 ms
		// timeout allows about 100 polls.
		long end = System.currentTimeMillis() + timeoutMs;
		// getNextStartedActivity removes the Intent it returns, so a second call yields the next
		// started Intent, not the same one.
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next == null && System.currentTimeMillis() < end) {
			idle(50);
			next = shadowOf(from).getNextStartedActivity();
		}
		return next;
	}

	/** Lets the main looper run for the given time, real time passing alongside. */
	public static void idle(long ms) {
		try {
			// The real sleep gives other threads time to run; the looper's clock then moves
			// forward by the same amount, so delayed messages due in that span run.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of swallowing it, and the looper is still
			// advanced below.
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the app until the condition holds; fails after the timeout. */
	public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		// Runs the tasks already queued before the first check, so a condition that this queued
		// work meets returns without any sleep.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			// Checked only after the condition fails, so a run can go past the deadline by up to
			// one 50 ms step plus the time the condition itself takes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			idle(50);
		}
	}

	/** Stores a device as the device form does, logging in with the recorder's admin user. */
	public static void storeDevice(String name, ShadowMobileAPI.Recorder recorder) {
		// Uses the first user as the login, so the recorder must have at least one user.
		ShadowMobileAPI.User admin = recorder.users.get(0);
		storeDevice(name, recorder.host, recorder.port, admin.name, admin.password, recorder.channels);
	}

	public static void storeDevice(String name, String ip, int port, String user, String password, int channels) {
		SQLiteDatabase db = DBhelper.getInstance(RuntimeEnvironment.getApplication()).getSqlDB();
		// Values follow the table's column order: a leading null, then the six bound arguments,
		// then fixed values for the remaining columns. Binding the arguments keeps quotes in a
		// name from breaking the SQL.
		db.execSQL("insert into dvr_usr values(null, ?, ?, ?, ?, ?, ?, '', '0', '', '0', '0')",
				new Object[] { name, ip, port, user, password, channels });
	}

	/** Clicks the list row whose text contains {@code text}, as a user does (scrolled to it if need be). */
	public static void clickRow(AdapterView<?> list, String text) {
		// Rows are built from the adapter with getView instead of being read off the screen, so
		// rows outside the visible area are found too; the first matching row wins.
		for (int position = 0; position < list.getCount(); position++) {
			View row = list.getAdapter().getView(position, null, (ViewGroup) list);
			// Matches against the list's string form, such as [Front, Online], so a text that
			// spans two TextViews can match with the comma and space between them.
			if (texts(row).toString().contains(text)) {
				// The click goes to the list's item-click listener with the freshly built row, not
				// with a row attached to the list.
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The texts of the visible TextViews below a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE is skipped along with its whole subtree, so text inside a
		// hidden container is never collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out; the walk is depth-first, a parent before its children.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static Object staticField(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		// setAccessible lets private statics be read. getDeclaredField finds only fields declared
		// on that exact class, not inherited ones.
		f.setAccessible(true);
		return f.get(null);
	}

	public static void setStaticField(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// Setting a static final field fails even after setAccessible, so this helper suits only
		// non-final statics.
		f.set(null, value);
	}

	private static void deleteTree(File f) {
		// Children are removed first because File.delete fails on a non-empty directory; for a
		// plain file, listFiles returns null and the file is deleted directly.
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		// The boolean result is ignored, so a file that cannot be deleted stays without any error.
		f.delete();
	}
}
