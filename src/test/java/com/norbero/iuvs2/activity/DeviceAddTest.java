/*
 * Drives the add-device form from the device list and checks validation, the stored row in the
 * dvr_usr table, and the login that follows. Each test starts a fresh app, and openForm can
 * restart it with devices already stored for the duplicate checks. The helpers fill the form, tap
 * save past the form's repeat-tap guard, read the connect status line, and query one column of the
 * stored row; other test classes reuse type, fill and save. The login tests cover an address, a
 * DDNS id resolved by a local HTTP server, a P2P id used as the host, and the default-password
 * prompt that leads to the change-password screen and a second login.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.util.DdnsServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceAddTest {

	/**
	 * The device list under the form, kept so assertGoesOnToLive can check that it closes too.
	 */
	private DeviceManagerActivity list;

	@Before
	public void setUp() throws Exception {
		// A fresh app for each test, so no stored device or fake-recorder state carries over
		// between tests.
		AppDriver.freshStart();
	}

	/** Main menu, "Devices", then the list's "add" button: the empty device form. */
	private DeviceAddActivity openForm(Runnable storeBefore) {
		// With a store step, the app is restarted with those devices already stored so the form
		// sees them.
		MainActivity main = storeBefore == null ? AppDriver.startMain() : DeviceManagerTest.restartWith(storeBefore);
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Devices");
		list = AppDriver.open(main, DeviceManagerActivity.class);
		// The list's next_layout is its add button.
		list.findViewById(R.id.next_layout).performClick();
		DeviceAddActivity add = AppDriver.open(list, DeviceAddActivity.class);
		// Gives the form a moment to finish starting before a test types.
		AppDriver.idle(50);
		return add;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills the form; ip null means the ID login mode with {@code id}. */
	static void fill(DeviceAddActivity add, String name, String id, String ip, String port, String user, String password) {
		((Spinner) add.findViewById(R.id.dev_login_mode_spinner)).setSelection(ip == null ? 0 : 1);
		// Switching the login mode changes which rows the form shows; the idle lets that happen
		// before the fields are typed.
		AppDriver.idle(50);
		type(add, R.id.dev_name_text, name);
		if (ip == null) {
			type(add, R.id.dev_ddns_id_text, id);
		} else {
			type(add, R.id.dev_ip_text, ip);
		}
		// A null port leaves the port field as it is, for modes that hide it.
		if (port != null) {
			type(add, R.id.dev_port_text, port);
		}
		type(add, R.id.dev_username_text, user);
		type(add, R.id.dev_passwd_text, password);
	}

	/** Taps "save" (the form ignores taps within 3 s of the last one; a test does not wait for that). */
	static void save(DeviceAddActivity add) throws Exception {
		// Zeroing the last-tap time makes the guard treat the last tap as long ago, so each save
		// in a loop is handled.
		java.lang.reflect.Field f = DeviceAddActivity.class.getDeclaredField("mBeforeClickTime");
		f.setAccessible(true);
		f.setLong(add, 0);
		add.findViewById(R.id.next_layout).performClick();
		AppDriver.idle(50);
	}

	static String status(DeviceAddActivity add) {
		return ((TextView) add.findViewById(R.id.dev_connect_status_text)).getText().toString();
	}

	static String stored(String column, String name) {
		Cursor c = DBhelper.getInstance(RuntimeEnvironment.getApplication()).getSqlDB()
				.rawQuery("select " + column + " from dvr_usr where devicename=?", new String[] { name });
		try {
			// Returns the first matching row's value, or null when no device has that name.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			// The cursor is closed even when reading fails.
			c.close();
		}
	}

	/** After a login from "save" the live screen opens for the device and the form and list close. */
	private void assertGoesOnToLive(DeviceAddActivity add, String name, int channels) {
		// Waits up to 8 s for the form to start an activity and takes its intent.
		Intent live = AppDriver.startedIntent(add, 8000);
		assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(name, live.getStringExtra("name"));
		// count carries the device's channel number; -1 means the extra is missing.
		assertEquals(channels, live.getIntExtra("count", -1));
		assertTrue(add.isFinishing());
		// The list closes a little later than the form, so the test waits for it.
		AppDriver.waitUntil("the device list closes", 2000, () -> list.isFinishing());
	}

	@Test
	public void addByAddressChecksTheFormSavesLogsInAndOpensLive() throws Exception {
		DeviceAddActivity add = openForm(() -> {
			AppDriver.storeDevice("Hall", ShadowMobileAPI.recorder("NVR"));
			// The stored devices make the name "Hall", the NVR's address and the id RS0000000009
			// already taken.
			DeviceManagerTest.db().execSQL("insert into dvr_usr values(null, 'Door', '', 9000, 'admin', 'x', 1, 'RS0000000009', '1', 'RS0000000009', '0', '0')");
		});
		String user = "admin", pwd = "ipc12345";
		// Each row holds a name, IP, port, password and the expected toast; all rows use the user
		// admin in address mode.
		String[][] wrong = {
				{ "", "127.0.0.1", "9003", pwd, add.getString(R.string.device_name_incorrect) },
				{ "Cam", "", "9003", pwd, add.getString(R.string.device_ip_incorrect) },
				{ "Cam", "127.0.0.1", "", pwd, add.getString(R.string.device_port_incorrect) },
				{ "Cam", "127.0.0.1", "9003", "", "Password length must be 5~8 characters" },
				{ "Cam", "127.0.0.1", "9003", "1234", "Password length must be 5~8 characters" },
				{ "Hall", "127.0.0.1", "9003", pwd, add.getString(R.string.duplicate_name) },
				{ "Cam", "127.0.0.1", "9002", pwd, add.getString(R.string.duplicate_ip) } };
		for (String[] w : wrong) {
			fill(add, w[0], null, w[1], w[2], user, w[3]);
			save(add);
			// Each wrong save is refused with its own message, checked in the table's order.
			assertEquals(w[4], ShadowToast.getTextOfLatestToast());
		}
		fill(add, "Cam", null, "127.0.0.1", "9003", "", pwd);
		save(add);
		assertEquals(add.getString(R.string.device_username_incorrect), ShadowToast.getTextOfLatestToast());
		// ID mode with an id that is already stored on "Door".
		fill(add, "Cam", "RS0000000009", null, "9000", user, pwd);
		save(add);
		assertEquals(add.getString(R.string.duplicate_id), ShadowToast.getTextOfLatestToast());
		// None of the refused saves stored a row.
		assertEquals(null, stored("id", "Cam"));

		// the number fields take no more digits than a valid value has
		type(add, R.id.dev_port_text, "99999999999");
		// Eleven nines are cut to five digits, and the out-of-range value shows the port message
		// at once.
		assertEquals("99999", ((EditText) add.findViewById(R.id.dev_port_text)).getText().toString());
		assertEquals(add.getString(R.string.device_port_incorrect), ShadowToast.getTextOfLatestToast());
		type(add, R.id.dev_chnum_text, "99999999999");
		assertEquals("999", ((EditText) add.findViewById(R.id.dev_chnum_text)).getText().toString());

		fill(add, "Cam", null, "127.0.0.1", "9003", user, pwd);
		type(add, R.id.dev_chnum_text, "1");
		save(add);
		// The stored row concatenates address, port, user, password and useddnsid, with 0 for
		// address mode.
		assertEquals("127.0.0.1|9003|admin|ipc12345|0", stored("deviceip||'|'||deviceport||'|'||usrname||'|'||usrpwd||'|'||useddnsid", "Cam"));
		// Right after save the status line shows the start text, before the background login
		// succeeds.
		assertEquals(add.getString(R.string.connect_start), status(add));
		AppDriver.waitUntil("connected", 8000, () -> add.getString(R.string.connect_success).equals(status(add)));
		assertGoesOnToLive(add, "Cam", 1);
	}

	@Test
	public void addByDdnsIdAsksTheDdnsServerForTheAddress() throws Exception {
		// A local HTTP server answers the DDNS lookups; it is stopped in finally so a failing test
		// does not leave it running.
		HttpServer ddns = DdnsServer.start();
		try {
			DeviceAddActivity add = openForm(null);
			fill(add, "Gate", "ur0000000003", null, null, "admin", "ipc12345");
			// The port row is hidden for this id; the address and port used for the login come
			// from the DDNS server, not from the form.
			assertEquals(View.GONE, add.findViewById(R.id.dev_port_text_row).getVisibility());
			save(add);
			// The stored row keeps the id, with useddnsid set to 1.
			assertEquals("ur0000000003|1", stored("ddnsid||'|'||useddnsid", "Gate"));
			AppDriver.waitUntil("connected", 8000, () -> add.getString(R.string.connect_success).equals(status(add)));
			assertTrue(ShadowMobileAPI.calls().toString(), ShadowMobileAPI.calls().stream().anyMatch(c -> c.matches("login \\d+ 127.0.0.1:9003 admin")));
			assertGoesOnToLive(add, "Gate", 1);
		} finally {
			ddns.stop(0);
		}
	}

	@Test
	public void addByP2pIdLogsInWithTheIdAsHost() throws Exception {
		DeviceAddActivity add = openForm(null);
		fill(add, "Shop", "RS0000000002", null, null, "admin", "nvr12345");
		// For this id the port row stays visible, and the login uses the id itself as the host
		// with port 9000.
		assertEquals(View.VISIBLE, add.findViewById(R.id.dev_port_text_row).getVisibility());
		save(add);
		AppDriver.waitUntil("connected", 8000, () -> add.getString(R.string.connect_success).equals(status(add)));
		assertTrue(ShadowMobileAPI.calls().toString(), ShadowMobileAPI.calls().stream().anyMatch(c -> c.matches("login \\d+ RS0000000002:9000 admin")));
		// The NVR behind this id has 8 channels, and that count is passed on to the live screen.
		assertGoesOnToLive(add, "Shop", 8);
	}

	@Test
	public void aDeviceWithTheDefaultPasswordIsAskedToChangeIt() throws Exception {
		DeviceAddActivity add = openForm(null);
		// Logging in with the default password leads to the change prompt instead of the live
		// screen.
		fill(add, "Home", null, "127.0.0.1", "9001", "admin", ApplicationAttr.DefaultPassword);
		save(add);
		AppDriver.waitUntil("the prompt", 8000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(add.getString(R.string.need_change_password), shadowOf(prompt).getMessage().toString());
		// The positive button starts the change-password screen, which the test builds from the
		// started intent.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent request = AppDriver.startedIntent(add, 1000);
		UpdatePasswdActivity change = Robolectric.buildActivity(UpdatePasswdActivity.class, request).setup().get();
		type(change, R.id.update_password, "home4321");
		type(change, R.id.update_check_password, "home4321");
		change.findViewById(R.id.next_layout).performClick();
		AppDriver.waitUntil("the change screen closes", 6000, change::isFinishing);
		assertEquals(200, shadowOf(change).getResultCode());
		// Robolectric does not link the two separately built activities, so the change screen's
		// result code 200 and result intent are passed to the form by hand.
		shadowOf(add).receiveResult(request, 200, shadowOf(change).getResultIntent());

		// The new password is stored on the device row.
		assertEquals("home4321", stored("usrpwd", "Home"));
		int dvrId = Integer.parseInt(stored("id", "Home"));
		// The form logs in again with the new password; dvrId, the stored row id, names the
		// session in the fake API.
		AppDriver.waitUntil("logged in again", 8000, () -> ShadowMobileAPI.isLoggedIn(dvrId)
				&& "home4321".equals(ShadowMobileAPI.session(dvrId).password));
		AppDriver.waitUntil("connected", 8000, () -> add.getString(R.string.connect_success).equals(status(add)));
	}

	/** The remote-settings device picker closes on the same broadcast, delivered as LocalBroadcastManager does. */
	@Test
	public void loginFinishedBroadcastClosesTheRemoteSettingsDevicePicker() {
		MainActivity main = AppDriver.startMain();
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Remote Settings");
		ConfSelDeviceActivity picker = AppDriver.open(main, ConfSelDeviceActivity.class);
		// Calls the receiver directly with the action the login sends, with no real broadcast.
		picker.mBroadcastReceiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("DeviceLoginFinishAction"));
		assertTrue(picker.isFinishing());
	}
}
