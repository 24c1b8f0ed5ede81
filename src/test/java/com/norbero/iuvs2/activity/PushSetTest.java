/*
 * Tests the push settings screen reached from the alarm messages list, where each logged-in device
 * has a switch that binds or unbinds push. Each test resets the app and alarm state, stores
 * devices, opens the screen through openPushSettings and flips switches through toggle. toggle
 * waits until the database row and the in-memory device agree. Devices that push through the HTTP
 * server are checked in the log of a local server process, started by startTpns and read on a
 * background thread; the others are checked in the push state kept by the recorder shadow.
 * tearDown ends that process so the port is free for the next test.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Switch;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.service.AlarmDriver;
import com.norbero.iuvs2.viewdata.PushInfoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** Push settings: from the alarm list's head button, a switch per device for its push type. */
@RunWith(RobolectricTestRunner.class)
public class PushSetTest {

	/** The GCM stand-in's token for the app. */
	private static final String TOKEN = "gcm-com.norbero.iuvs2-YOUR_GCM_SENDER_ID";

	/**
	 * The local server process, null in tests that never start it; tearDown only destroys it when
	 * it is set.
	 */
	private Process tpns;
	private String tpnsUrl;
	/**
	 * Lines the server prints are appended from the reader thread and read from the test thread,
	 * hence the synchronized list.
	 */
	private final List<String> tpnsLog = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
		AlarmDriver.reset();
	}

	@After
	public void tearDown() throws Exception {
		if (tpns != null) {
			tpns.destroy();
			// waitFor ensures the process has exited, so its port is released before the next test
			// binds it again.
			tpns.waitFor();
		}
	}

	/** The TUTK push server stand-in, at the address of the app's pushserver setting. */
	private void startTpns() throws Exception {
		Properties settings = new Properties();
		settings.load(AlarmDriver.app().getAssets().open("program.properties"));
		// Takes the part after the colon of the host:port setting, so the server listens where the
		// app will send its requests; a setting without a colon would throw here.
		String port = settings.getProperty("pushserver").split(":")[1];
		tpnsUrl = "http://127.0.0.1:" + port + "/tpns/apns.php";
		// Launches the server's source file directly with the running JVM's own java binary,
		// passing the port as its argument.
		tpns = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/tutk/TpnsServer.java", port)
				.redirectErrorStream(true).start();
		// stdout and stderr arrive merged here because redirectErrorStream was set.
		BufferedReader out = new BufferedReader(new InputStreamReader(tpns.getInputStream()));
		Thread reader = new Thread(() -> {
			try {
				// Reads until the process closes its output; an IOException after destroy simply
				// ends the thread.
				for (String line; (line = out.readLine()) != null;) {
					tpnsLog.add(line);
				}
			} catch (java.io.IOException e) {
			}
		});
		// A daemon thread, so a reader blocked on a live process never keeps the JVM from exiting.
		reader.setDaemon(true);
		reader.start();
		// Blocks for up to 30 seconds until the server prints a line containing listening, so the
		// app sends nothing before the server accepts connections.
		AppDriver.waitUntil("the TUTK stand-in", 30000, () -> tpnsLog.toString().contains("listening"));
	}

	private PushSetActivity openPushSettings(String... loggedIn) throws Exception {
		MainActivity main = AppDriver.startMain();
		// Waits for the named devices to log in before the alarm list opens, so their switches
		// start out enabled.
		AlarmDriver.waitForLogin(loggedIn);
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Alarm Messages");
		PushNotificationsActivity alarms = AppDriver.open(main, PushNotificationsActivity.class);
		alarms.findViewById(R.id.next_layout).performClick();
		return AppDriver.open(alarms, PushSetActivity.class);
	}

	private static Switch pushSwitch(PushSetActivity screen, String device) {
		return (Switch) AlarmDriver.row((ListView) screen.findViewById(R.id.alarmlistview), device)
				.findViewById(R.id.alarm_push_switch);
	}

	private static void toggle(PushSetActivity screen, String device, int usedPush) {
		pushSwitch(screen, device).performClick();
		// Binding finishes off the main thread, so this polls for up to 15 seconds until both
		// sides agree: usedPush 1 needs the stored value to be 1 and isUsedPush to be true.
		AlarmDriver.waitUntil(device + " usedpush " + usedPush, 15000,
				() -> AlarmDriver.usedPushInDb(device) == usedPush && AlarmDriver.device(device).isUsedPush() == (usedPush == 1));
		// The switch must then show the same state; the device name serves as the assertion
		// message.
		assertEquals(device, usedPush == 1, pushSwitch(screen, device).isChecked());
	}

	@Test
	public void eachPushTypeSwitchesOnAndOff() throws Exception {
		startTpns();
		// mdvr: push type 0 (TUTK), ipc: 1 (Baidu), nvr: 2 (XG)
		String[] devices = { "mdvr", "ipc", "nvr" };
		for (String name : devices) {
			// false stores the device with push off, so each switch opens unchecked.
			AlarmDriver.storeDevice(name, false);
		}
		PushSetActivity screen = openPushSettings(devices);
		for (String name : devices) {
			assertTrue(pushSwitch(screen, name).isEnabled());
			toggle(screen, name, 1);
		}
		// Only the HTTP-server device leaves a log line, and it must carry both this UID and the
		// app's token.
		assertTrue(tpnsLog.toString(), tpnsLog.contains("reg_mapping RS0000000004 " + TOKEN + " -> Success: device mapping registered"));
		// The other two devices keep their push setting in the recorder shadow's state map under
		// push, where a flag of 1 means bound.
		PushInfoData baidu = (PushInfoData) ShadowMobileAPI.recorder("ipc").state.get("push");
		assertEquals(1, baidu.getPushFlag());
		assertEquals("bd-local-bd-api-key-com.norbero.iuvs2", new String(baidu.getDeviceToken()));
		PushInfoData xg = (PushInfoData) ShadowMobileAPI.recorder("nvr").state.get("push");
		assertEquals(2, xg.getPushType());
		assertEquals(1, xg.getPushFlag());
		assertEquals("xg-100-com.norbero.iuvs2", new String(xg.getDeviceToken()));

		for (String name : devices) {
			toggle(screen, name, 0);
		}
		assertTrue(tpnsLog.toString(), tpnsLog.contains("unreg_mapping RS0000000004 " + TOKEN + " -> unregistered successfully"));
		assertEquals(0, ((PushInfoData) ShadowMobileAPI.recorder("ipc").state.get("push")).getPushFlag());
		assertEquals(0, ((PushInfoData) ShadowMobileAPI.recorder("nvr").state.get("push")).getPushFlag());
	}

	@Test
	public void aTkPushLeftOnByAnEarlierRunIsSwitchedOff() throws Exception {
		startTpns();
		// the earlier run's registration at the TUTK server
		String server = tpnsUrl + "?appid=YOUR_TPNS_APP_ID&imei=&token=" + TOKEN;
		// Registers the client and then the mapping over HTTP before the app opens, so the server
		// already holds a binding that this run did not make.
		new java.net.URL(server + "&cmd=reg_client&dev=0").openStream().close();
		new java.net.URL(server + "&cmd=reg_mapping&uid=RS0000000004").openStream().close();
		// true stores the device with push on, so its switch opens checked.
		AlarmDriver.storeDevice("mdvr", true);
		PushSetActivity screen = openPushSettings("mdvr");
		assertTrue(pushSwitch(screen, "mdvr").isChecked());
		toggle(screen, "mdvr", 0);
		assertTrue(tpnsLog.toString(), tpnsLog.contains("unreg_mapping RS0000000004 " + TOKEN + " -> unregistered successfully"));
	}

	@Test
	public void aFailedBindTurnsTheSwitchBackOff() throws Exception {
		// no TUTK server answers
		AlarmDriver.storeDevice("mdvr", false);
		PushSetActivity screen = openPushSettings("mdvr");
		// A plain click instead of toggle, because toggle waits for a success that never comes
		// when no server is listening.
		pushSwitch(screen, "mdvr").performClick();
		AlarmDriver.waitUntil("the failure toast", 15000,
				() -> screen.getString(R.string.registe_tutk_fail).equals(ShadowToast.getTextOfLatestToast()));
		// A short idle gives the switch time to reset after the toast appears.
		AppDriver.idle(100);
		assertFalse(pushSwitch(screen, "mdvr").isChecked());
		assertFalse(AlarmDriver.device("mdvr").isUsedPush());
		assertEquals(0, AlarmDriver.usedPushInDb("mdvr"));
	}

	@Test
	public void aDeviceNotLoggedInIsRefused() throws Exception {
		ShadowMobileAPI.Recorder dvr = ShadowMobileAPI.recorder("dvr");
		// Stored with a wrong password, so the login fails.
		AppDriver.storeDevice("dvr", dvr.host, dvr.port, "admin", "wrong", dvr.channels);
		PushSetActivity screen = openPushSettings();
		// Lets the failed login finish and runs the services started meanwhile, so that queue is
		// empty before the click.
		ShadowMobileAPI.awaitReports(5000);
		AlarmDriver.runStartedServices();
		Switch off = pushSwitch(screen, "dvr");
		assertFalse(off.isEnabled());
		off.performClick();
		AppDriver.idle(100);
		assertEquals(screen.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
		// The click started no service, so the refusal happens on the screen itself.
		assertNull(shadowOf(AlarmDriver.app()).getNextStartedService());
		assertFalse(pushSwitch(screen, "dvr").isChecked());
	}
}
