/*
 * Exercises the device list screen under Robolectric: each test stores devices, restarts the app
 * so it logs them in, then opens the list from the main menu and checks rows, login icons, editing
 * and deletion. The recorder side is played by ShadowMobileAPI, whose call log ("login <id> ...",
 * "loginOut <id>") and login state the tests read back. The static helpers query the app's SQLite
 * database directly, so assertions check what was stored and not only what is shown. setUp runs
 * AppDriver.freshStart before each test, so no test sees another's devices.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
	}

	/** Starts the app, stores devices, and starts it again: the app logs the stored devices in. */
	static MainActivity restartWith(Runnable store) {
		AppDriver.startMain();
		store.run();
		// Reset before the second start; per the comment above, that start is the one that logs
		// the stored devices in.
		Intents.isInitLib = false;
		return AppDriver.startMain();
	}

	static SQLiteDatabase db() {
		return DBhelper.getInstance(RuntimeEnvironment.getApplication()).getSqlDB();
	}

	/**
	 * Returns the first column of the first row, so it also serves plain selects such as dvrId.
	 * With no matching row, getInt on the empty cursor throws, which fails the test.
	 */
	static int count(String sql, String... args) {
		// A finally block closes the cursor even when getInt throws.
		Cursor c = db().rawQuery(sql, args);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	/**
	 * Reads the device's row id, which ShadowMobileAPI uses in its call log and login state.
	 */
	static int dvrId(String name) {
		return count("select id from dvr_usr where devicename=?", name);
	}

	/** Main menu, "Devices": the device list. */
	static DeviceManagerActivity openList(MainActivity main) {
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Devices");
		return AppDriver.open(main, DeviceManagerActivity.class);
	}

	/** The login-state icon of the row the list shows at that position. */
	static int stateIcon(ListView list, int position) {
		// getChildAt counts only rows that are laid out, so callers idle first or wait until the
		// rows are drawn.
		ImageView img = (ImageView) list.getChildAt(position).findViewById(R.id.device_status_img);
		// Compares drawable resource ids because the icon is set as a background from a resource.
		return shadowOf(img.getBackground()).getCreatedFromResId();
	}

	@Test
	public void listShowsEveryDeviceWithAddressOrIdAndLoginState() {
		// With a 3 s delay, the first assertion still sees every row logged out, and the later
		// wait sees the change.
		ShadowMobileAPI.reportDelayMs = 3000; // the logins finish while the list is shown
		MainActivity main = restartWith(() -> {
			AppDriver.storeDevice("dvr", ShadowMobileAPI.recorder("DVR"));
			// Inserted directly with an empty address, so the list shows "ID:" plus the device id
			// in place of an address and port.
			db().execSQL("insert into dvr_usr values(null, 'nvr', '', 9000, 'admin', 'nvr12345', 8, 'RS0000000002', '1', 'RS0000000002', '0', '0')");
			// The wrong password keeps this device logged out, so its icon must stay off after the
			// others turn on.
			AppDriver.storeDevice("ipc", "127.0.0.1", 9003, "admin", "wrong", 1);
		});
		ListView list = (ListView) openList(main).findViewById(R.id.devicelistview);
		AppDriver.idle(100);
		// Each row gives its name and then its address and port, or its ID; the nvr row has only
		// two texts.
		assertEquals("[dvr, 127.0.0.1, 9001, nvr, ID:RS0000000002, ipc, 127.0.0.1, 9003]", AppDriver.texts(list).toString());
		assertEquals(R.drawable.device_state_off, stateIcon(list, 0));
		// The list redraws itself every 2 s as the logins finish.
		AppDriver.waitUntil("dvr and nvr shown logged in", 10000,
				() -> stateIcon(list, 0) == R.drawable.device_state_on && stateIcon(list, 1) == R.drawable.device_state_on);
		assertEquals(R.drawable.device_state_off, stateIcon(list, 2));
	}

	/**
	 * Renames a logged-in device and checks that the row id, channel count and favourite all stay
	 * with it under the new name.
	 */
	@Test
	public void editSavesLogsInAgainAndKeepsChannelCountAndFavourites() throws Exception {
		MainActivity main = restartWith(() -> {
			AppDriver.storeDevice("Hall", ShadowMobileAPI.recorder("NVR"));
			DBhelper.getInstance(RuntimeEnvironment.getApplication()).saveFavorite("Hall", 2);
		});
		DeviceManagerActivity devices = openList(main);
		ListView list = (ListView) devices.findViewById(R.id.devicelistview);
		// Read before the edit; the later queries match on this id to prove the row was updated in
		// place and not replaced.
		int id = dvrId("Hall");
		// Waits for the first login, so a second one can be counted after the save.
		AppDriver.waitUntil("Hall logged in", 10000, () -> stateIcon(list, 0) == R.drawable.device_state_on);
		AppDriver.clickRow(list, "Hall");
		DeviceAddActivity edit = AppDriver.open(devices, DeviceAddActivity.class);
		// 8 is the channel count of the NVR recorder stored above, shown in the edit form.
		assertEquals("8", ((android.widget.TextView) edit.findViewById(R.id.dev_chnum_text)).getText().toString());
		DeviceAddTest.type(edit, R.id.dev_name_text, "Lobby");
		DeviceAddTest.save(edit);

		assertEquals(1, count("select count(*) from dvr_usr where devicename='Lobby' and chnum=8 and id=" + id));
		assertTrue(DBhelper.getInstance(edit).isFavorite("Lobby", 2));
		AppDriver.waitUntil("connected", 8000, () -> edit.getString(R.string.connect_success).equals(DeviceAddTest.status(edit)));
		// Exactly two logins for this id: one when the app started and one after the save.
		assertEquals(2, ShadowMobileAPI.calls().stream().filter(c -> c.startsWith("login " + id + " ")).count());
		// After connecting, the edit screen starts the live view for the renamed device with its 8
		// channels.
		Intent live = AppDriver.startedIntent(edit, 5000);
		assertEquals("Lobby", live.getStringExtra("name"));
		assertEquals(8, live.getIntExtra("count", 0));
	}

	/**
	 * The apostrophe in the name checks that deletion still finds the device's rows in both
	 * tables.
	 */
	@Test
	public void longPressDeletesTheDeviceAlsoWithAQuoteInItsName() {
		String name = "Joe's DVR";
		MainActivity main = restartWith(() -> {
			AppDriver.storeDevice(name, ShadowMobileAPI.recorder("DVR"));
			DBhelper.getInstance(RuntimeEnvironment.getApplication()).saveFavorite(name, 1);
		});
		DeviceManagerActivity devices = openList(main);
		ListView list = (ListView) devices.findViewById(R.id.devicelistview);
		int id = dvrId(name);
		AppDriver.waitUntil("logged in", 10000, () -> ShadowMobileAPI.isLoggedIn(id));
		// Lets the list lay out its row before getChildAt(0) is used below.
		AppDriver.idle(100);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// The long press only asks; the device is deleted when the positive button of that dialog
		// is clicked.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		AppDriver.waitUntil("logged out", 5000, () -> !ShadowMobileAPI.isLoggedIn(id));
		assertTrue(ShadowMobileAPI.calls().contains("loginOut " + id));
		// Both dvr_usr and channelinfo must lose the device's rows, including the favourite saved
		// above.
		assertEquals(0, count("select count(*) from dvr_usr where devicename=?", name));
		assertEquals(0, count("select count(*) from channelinfo where devicename=?", name));
		AppDriver.idle(100);
		assertEquals(0, list.getCount());
		// The device screen stays open after the deletion, now with an empty list.
		assertFalse(devices.isFinishing());
	}
}
