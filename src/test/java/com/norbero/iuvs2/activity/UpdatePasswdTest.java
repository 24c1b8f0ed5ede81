/*
 * Tests UpdatePasswdActivity in its two uses. For a user of the user editor, the screen is started
 * from the editor's password row, its result is handed back and the editor saves; the recorder
 * then accepts the new password at login and rejects the old one. For the logged-in user, the
 * screen is started with the extras of the password prompt, changes the password on the recorder
 * itself and returns it with the request code as its result.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changing a password on UpdatePasswdActivity: for a user of the user editor, and on the recorder. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswdTest {

	@Test
	public void aUsersNewPasswordPassesTheChecksAndIsSaved() throws Exception {
		ConfUserEditActivity edit = ConfUserTest.editGuest();
		edit.findViewById(R.id.user_password_layout).performClick();
		// The intent the editor started, reused below to return the password screen's result to
		// the editor.
		Intent request = ConfDriver.started(edit);
		UpdatePasswdActivity passwd = Robolectric.buildActivity(UpdatePasswdActivity.class, request).setup().get();
		// the recorder allows 8-character passwords: the current one is shown whole
		assertEquals("guest123", ((EditText) passwd.findViewById(R.id.update_password)).getText().toString());
		// Each entry is checked in turn: too short, then mismatched, then accepted, which finishes
		// the screen.
		enter(passwd, "abc", "abc");
		assertEquals(passwd.getString(R.string.eight_password_notice), error(passwd));
		enter(passwd, "abcdefgh", "abcdefgX");
		assertEquals(passwd.getString(R.string.password_not_match), error(passwd));
		enter(passwd, "abcdefgh", "abcdefgh");
		AppDriver.waitUntil("password screen done", 5000, passwd::isFinishing);
		ConfDriver.result(edit, request, passwd);
		edit.findViewById(R.id.user_edit_save_user_info).performClick();
		ConfDriver.toast(edit, R.string.save_user_data_success);
		// Index 1 of the stored users is the guest edited here.
		assertEquals("abcdefgh", new String(ConfUserTest.storedUsers().get(1).getPassword()));

		// the recorder checks logins against the saved users: the new password logs in, the old one no longer
		AppDriver.storeDevice("new", "127.0.0.1", 9001, "guest", "abcdefgh", 4);
		AppDriver.storeDevice("old", "127.0.0.1", 9001, "guest", "guest123", 4);
		// The stored devices are only in the database, so those the manager lacks are inserted and
		// loginAllDev tries both.
		DevicesManager devices = DevicesManager.getInstance(edit);
		for (EyeHomeDevice d : DBhelper.getInstance(edit).getAllDevices()) {
			if (devices.getEyeHomeDeviceByDevName(d.getDeviceName()) == null) {
				devices.insertDevice(d);
			}
		}
		devices.loginAllDev(edit);
		AppDriver.waitUntil("the new password logs in", 15000, () -> devices.getEyeHomeDeviceByDevName("new").isLogined());
		// Waiting for the recorder's reports lets the old password's login finish before it is
		// asserted to have failed, both in the app and on the recorder.
		ShadowMobileAPI.awaitReports(5000);
		AppDriver.idle(50);
		assertFalse(devices.getEyeHomeDeviceByDevName("old").isLogined());
		assertFalse(ShadowMobileAPI.isLoggedIn(devices.getEyeHomeDeviceByDevName("old").getDvrId()));
	}

	@Test
	public void thePasswordScreenResetsTheLoggedInUsersPassword() throws Exception {
		MainActivity main = ConfDriver.start("office=dvr");
		// the extras of the password prompt (PasswordChangeListener)
		Intent request = new Intent(main, UpdatePasswdActivity.class).putExtra("dvrId",
				DevicesManager.getInstance(main).getEyeHomeDeviceByDevName("office").getDvrId())
				.putExtra("pwdReqCode", 200).putExtra("playReqCode", 0).putExtra("devicename", "office").putExtra("channel", 0);
		UpdatePasswdActivity passwd = Robolectric.buildActivity(UpdatePasswdActivity.class, request).setup().get();
		enter(passwd, "1234", "1234");
		// Four characters fail the 5 to 8 length check; eight zeros pass that check but are
		// refused as the default.
		assertEquals("Password length must be 5~8 characters", error(passwd));
		enter(passwd, "00000000", "00000000");
		assertEquals(passwd.getString(R.string.password_is_default), error(passwd));
		enter(passwd, "newpass1", "newpass2");
		assertEquals(passwd.getString(R.string.password_not_match), error(passwd));
		enter(passwd, "newpass1", "newpass1");
		AppDriver.waitUntil("password screen done", 5000, passwd::isFinishing);
		// The change is made on the recorder, for its admin user.
		assertEquals("newpass1", ShadowMobileAPI.recorder("dvr").user("admin").password);
		// The result code is the pwdReqCode extra, 200, and the new password comes back in the
		// passwd extra.
		assertEquals(200, shadowOf(passwd).getResultCode());
		assertEquals("newpass1", shadowOf(passwd).getResultIntent().getStringExtra("passwd"));
	}

	/**
	 * Fills both fields and presses the head's next button, which submits them; 10 ms of idle lets
	 * the check or the request start.
	 */
	private static void enter(UpdatePasswdActivity a, String passwd, String again) {
		((EditText) a.findViewById(R.id.update_password)).setText(passwd);
		((EditText) a.findViewById(R.id.update_check_password)).setText(again);
		((HeadLayout) a.findViewById(R.id.change_password_head)).next_layout.performClick();
		AppDriver.idle(10);
	}

	private static String error(UpdatePasswdActivity a) {
		return ((TextView) a.findViewById(R.id.show_error)).getText().toString();
	}
}
