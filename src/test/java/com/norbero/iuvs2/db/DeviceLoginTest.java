/*
 * Tests how stored devices log in to ShadowMobileAPI recorders when the main screen starts, how
 * failures are reported, logging out, and the DBhelper device and favourite rows. setUp gives each
 * test a fresh app with AppUtil.startInit already run. Devices are stored with
 * AppDriver.storeDevice before AppDriver.startMain triggers the logins, and the tests then wait on
 * the shared DevicesManager instance.
 */
package com.norbero.iuvs2.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

	/**
	 * The application context from freshStart, used for every manager and database lookup.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = AppDriver.freshStart();
		AppUtil.startInit(app);
	}

	private EyeHomeDevice device(String name) {
		return DevicesManager.getInstance(app).getEyeHomeDeviceByDevName(name);
	}

	private void waitLoggedIn(final String name) {
		// Being logged in is not enough: the login reply must also be stored before the device's
		// data is read.
		AppDriver.waitUntil(name + " logged in", 15000, () -> device(name) != null && device(name).isLogined()
				&& device(name).getLoginRsp() != null);
	}

	@Test
	public void storedDevicesLogInAtStartWithTheRecordersData() {
		AppDriver.storeDevice("dvr", ShadowMobileAPI.recorder("DVR"));
		AppDriver.storeDevice("nvr", ShadowMobileAPI.recorder("NVR"));
		AppDriver.storeDevice("mdvr", ShadowMobileAPI.recorder("MDVR"));
		AppDriver.startMain();
		for (String name : new String[] { "dvr", "nvr", "mdvr" }) {
			waitLoggedIn(name);
		}
		// Channel status arrives after login, so the test waits for the NVR and the MDVR to report
		// eight channels each.
		AppDriver.waitUntil("channel status", 5000, () -> device("nvr").getChnStatusList().size() == 8
				&& device("mdvr").getChnStatusList().size() == 8);

		EyeHomeDevice dvr = device("dvr");
		assertEquals(4, dvr.getChannelNum());
		assertEquals(0, AppUtil.getDeviceType(dvr));
		assertEquals(15, dvr.getUsrRight().PreviewChannel);
		assertEquals(1, AppUtil.getDeviceType(device("nvr")));
		assertEquals(6, AppUtil.getDeviceType(device("mdvr")));
		assertTrue(DevicesManager.getInstance(app).checkChannleIsOnline(device("nvr").getDvrId(), 3));
		assertFalse(DevicesManager.getInstance(app).checkChannleIsOnline(device("mdvr").getDvrId(), 7));
	}

	@Test
	public void aWrongPasswordOrNoRecorderEndsNotLoggedInAndTellsTheWaitingScreen() {
		AppDriver.storeDevice("bad", "127.0.0.1", 9001, "admin", "wrong", 4);
		// No recorder answers on port 9999 here, so this login ends in a connection failure rather
		// than a password error.
		AppDriver.storeDevice("nowhere", "127.0.0.1", 9999, "admin", "00000000", 4);
		final List<String> told = new ArrayList<String>();
		// Collects dvrId:code for messages whose what is 602 and that carry close set to true;
		// arg2 holds the device id and arg1 the login result.
		DevicesManager.getInstance(app).setAddDevHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 602 && msg.getData().getBoolean("close")) {
					told.add(msg.arg2 + ":" + msg.arg1);
				}
			}
		});
		AppDriver.startMain();
		AppDriver.waitUntil("both failures", 15000, () -> told.size() >= 2);

		int bad = device("bad").getDvrId();
		int nowhere = device("nowhere").getDvrId();
		assertTrue(told.toString(), told.contains(bad + ":" + PlayInfo.NetMsgLoginPasswordError.getValue()));
		assertTrue(told.toString(), told.contains(nowhere + ":" + PlayInfo.NetMsgConnectFail.getValue()));
		assertFalse(device("bad").isLogined());
		assertFalse(device("nowhere").isLogined());
		// Clears the handler from the shared manager instance.
		DevicesManager.getInstance(app).setAddDevHandler(null);
	}

	@Test
	public void logOut() {
		AppDriver.storeDevice("dvr", ShadowMobileAPI.recorder("DVR"));
		AppDriver.startMain();
		waitLoggedIn("dvr");
		final int dvrId = device("dvr").getDvrId();
		assertTrue(ShadowMobileAPI.isLoggedIn(dvrId));

		// Logout ends the recorder session asynchronously, so the test waits for it.
		DevicesManager.getInstance(app).deviceLogout(device("dvr"));
		AppDriver.waitUntil("the recorder session ends", 5000, () -> !ShadowMobileAPI.isLoggedIn(dvrId));
	}

	@Test
	public void deviceRowsAsTheScreensUseThem() {
		DBhelper db = DBhelper.getInstance(app);
		AppDriver.storeDevice("dvr", ShadowMobileAPI.recorder("DVR"));
		// The apostrophe checks that a name containing a quote survives the SQL of every method
		// below.
		AppDriver.storeDevice("O'Hara", ShadowMobileAPI.recorder("IPC"));
		EyeHomeDevice[] all = db.getAllDevices();
		assertEquals(2, all.length);
		// Rows come back in insertion order, and the IPC recorder's port is 9003.
		assertEquals("O'Hara", all[1].getDeviceName());
		assertEquals(9003, all[1].getDevicePort());

		db.updataPasswd("newpass1", all[0].getDvrId());
		assertEquals("newpass1", db.getAllDevices()[0].getUsrPassword());

		db.saveFavorite("O'Hara", 0);
		assertTrue(db.isFavorite("O'Hara", 0));
		assertFalse(db.isFavorite("O'Hara", 1));
		db.deleteFavorite("O'Hara", 0);
		assertFalse(db.isFavorite("O'Hara", 0));

		db.saveFavorite("O'Hara", 0);
		// Deleting the device also removes its favourite rows.
		db.delDevice("O'Hara");
		EyeHomeDevice[] left = db.getAllDevices();
		assertEquals(1, left.length);
		assertEquals("dvr", left[0].getDeviceName());
		assertFalse(db.isFavorite("O'Hara", 0));
	}
}
