/*
 * Shared steps for tests of a recorder's stream and OSD settings. Before login, a test changes the
 * ShadowMobileAPI recorder's login reply or data with loginRsp and data; login then stores the
 * device and waits for the app to log in. open walks the device's configuration menu to a screen,
 * and click, pick and copyTo act on it, each waiting through settle or a short idle for the work
 * it started. shown, items, toast and stored read the results back on the app side and the
 * recorder side. Every method works on the recorder that ShadowMobileAPI.recorder shares by type.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.util.AppUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Drives the stream and OSD settings screens in their tests. */
final class StreamScreens {

	private StreamScreens() {
	}

	/** The recorder of a type, whose data a test may change before the app logs in. */
	static ShadowMobileAPI.Recorder recorder(String type) {
		return ShadowMobileAPI.recorder(type);
	}

	/** Changes what the recorder reports at login, e.g. loginRsp("DVR", "resolutionMode", 10). */
	static void loginRsp(String type, Object... keysAndValues) throws Exception {
		// Reads the varargs as key, value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException on the missing value, and a key that is not a String
		// throws ClassCastException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			recorder(type).loginRsp.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
	}

	/** Replaces a setting of the recorder's data file (JSON text) before the app reads it. */
	static void data(String type, String key, String json) throws Exception {
		// The text is parsed here, so malformed JSON fails the test before any screen runs.
		recorder(type).data.put(key, new JSONObject(json));
	}

	/**
	 * Stores the recorder as device "type", opens the main menu (past the 2.5 s splash, whose work
	 * is AppUtil.startInit) and waits until the device is logged in.
	 */
	static void login(String type) {
		AppUtil.startInit(RuntimeEnvironment.getApplication());
		AppDriver.storeDevice(type, recorder(type));
		Robolectric.buildActivity(MainActivity.class).setup();
		// Only NVR and MDVR recorders must also have reported their device ability before the 20 s
		// wait ends; other types are done once logged in with a login reply.
		boolean reportsChannels = type.equals("NVR") || type.equals("MDVR");
		AppDriver.waitUntil(type + " logged in", 20000, () -> device(type) != null && device(type).isLogined()
				&& device(type).getLoginRsp() != null && (!reportsChannels || device(type).getDevAbility() != null));
	}

	/**
	 * Returns null until the manager has loaded the device, which the wait in login allows for.
	 */
	static EyeHomeDevice device(String name) {
		return DevicesManager.getInstance(RuntimeEnvironment.getApplication()).getEyeHomeDeviceByDevName(name);
	}

	/** Opens the device's configuration menu, clicks a row and returns the loaded screen. */
	static <T extends AppBaseActivity> T open(String type, String row, Class<T> cls) {
		// The menu is built fresh with the devicename extra on each call, apart from any screen
		// already open.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigurationActivity.class).putExtra("devicename", type);
		ConfigurationActivity menu = Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
		AppDriver.clickRow((ListView) menu.findViewById(R.id.mainmenulistview), row);
		T screen = AppDriver.open(menu, cls);
		settle(screen);
		return screen;
	}

	/** Runs the app until the screen's wait dialog is gone and its spinners have answered. */
	static void settle(AppBaseActivity screen) {
		// Waits up to 10 s for the wait dialog to close, then 100 ms more for spinner callbacks
		// posted after it.
		AppDriver.waitUntil("the screen to load", 10000, () -> !screen.waitDialog.isShowing());
		AppDriver.idle(100);
	}

	/** Clicks a button and waits for what it started. */
	static void click(AppBaseActivity screen, int id) {
		screen.findViewById(id).performClick();
		settle(screen);
	}

	/** Picks the item shown as label, as a user does from the drop-down. */
	static void pick(Activity screen, int spinnerId, String label) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		List<String> items = items(screen, spinnerId);
		assertTrue(label + " not in " + items, items.contains(label));
		// Selects by the label's index among the current items, so a label that appears twice
		// resolves to its first position.
		spinner.setSelection(items.indexOf(label));
		AppDriver.idle(100);
	}

	static String shown(Activity screen, int spinnerId) {
		Object item = ((Spinner) screen.findViewById(spinnerId)).getSelectedItem();
		// Returns null when the spinner has no selection.
		return item == null ? null : item.toString();
	}

	static List<String> items(Activity screen, int spinnerId) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++) {
			out.add(spinner.getItemAtPosition(i).toString());
		}
		return out;
	}

	/** Clicks the copy button, ticks the rows of the copy screen and saves there. */
	static void copyTo(AppBaseActivity screen, int copyButtonId, String... rows) {
		screen.findViewById(copyButtonId).performClick();
		// The intent the copy button started is both the copy screen's input and the request that
		// is answered below.
		Intent request = AppDriver.startedIntent(screen, 5000);
		ConfCopyChannelActivity copy = Robolectric.buildActivity(ConfCopyChannelActivity.class, request).setup().get();
		for (String row : rows) {
			AppDriver.clickRow((ListView) copy.findViewById(R.id.conf_copy_channel_listview), row);
		}
		copy.mHead.next_layout.performClick();
		// The copy screen's result is delivered to the screen by hand, as returning from the copy
		// screen would do.
		shadowOf(screen).receiveResult(request, shadowOf(copy).getResultCode(), shadowOf(copy).getResultIntent());
		AppDriver.idle(100);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** What the recorder stores under a setting key (Recorder.state). */
	@SuppressWarnings("unchecked")
	static <T> T stored(String type, String key) {
		// The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
		// uses the value.
		return (T) recorder(type).state.get(key);
	}
}
