/*
 * Drives one alarm of each push type into a freshly started app under Robolectric and checks where
 * it lands. setUp stores three devices with push on before the app starts, and startApp waits
 * until all three are logged in. Each test then runs ALARMS, which send the broadcasts that
 * AlarmDriver builds for each SDK. With the app in front, the alarms must fill
 * NotificationService.mAlarmInfoList in order, set the menu badge to 3 and show an alarm bar. With
 * another task on top, they must become system notifications instead and leave that list empty.
 */
package com.norbero.iuvs2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.activity.MainActivity;
import com.norbero.iuvs2.activity.RemoteVideoPlayActivity;
import com.norbero.iuvs2.viewdata.AlarmInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

/** An alarm of each push type arrives through its push SDK's path into the app. */
@RunWith(RobolectricTestRunner.class)
public class AlarmArrivesTest {

	private static final String TIME = "2024-05-06 18:31:00";

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
		AlarmDriver.reset();
		// The list is static, so without this, entries from an earlier test would still be there
		// in this one.
		NotificationService.mNotificationInfoList.clear();
		// mdvr: push type 0 (TUTK), ipc: 1 (Baidu), nvr: 2 (XG); push switched on for each
		for (String name : new String[] { "mdvr", "ipc", "nvr" }) {
			AlarmDriver.storeDevice(name, true);
		}
	}

	private MainActivity startApp() throws Exception {
		MainActivity main = AppDriver.startMain();
		// Waits for all three logins and the recorders' follow-up reports, so no alarm is fired
		// while the login traffic is still arriving.
		AlarmDriver.waitForLogin("mdvr", "ipc", "nvr");
		return main;
	}

	/** One alarm of each push type: TUTK from mdvr, Baidu from ipc, XG from nvr. */
	private static final Runnable[] ALARMS = {
			() -> AlarmDriver.tkAlarm("RS0000000004", 2, 1, 0),
			() -> AlarmDriver.bdAlarm("00:1a:2b:00:00:03", "4", 3, TIME),
			() -> AlarmDriver.xgAlarm("00:1a:2b:00:00:02", 3, 3, TIME) };

	@Test
	public void inFrontEachAlarmJoinsTheListCountsAndShowsItsBar() throws Exception {
		MainActivity main = startApp();
		ListView menu = (ListView) main.findViewById(R.id.mainmenulistview);
		// Only the Baidu alarm's expected title carries the device name and the alarm time; the
		// other two carry only the alarm type.
		String[] titles = { "Motion Detection", "ipc-I/O Alarm-" + TIME, "I/O Alarm" };
		String[] devices = { "mdvr", "ipc", "nvr" };
		for (int i = 0; i < 3; i++) {
			int count = i + 1;
			ALARMS[i].run();
			// count is a fresh effectively-final copy in each pass; the list must grow by exactly
			// one per alarm, so the entry at index i is the alarm just sent.
			AlarmDriver.waitUntil("alarm " + count, 5000, () -> NotificationService.mAlarmInfoList.size() == count);
			AlarmInfo alarm = NotificationService.mAlarmInfoList.get(i);
			assertEquals(devices[i], alarm.getDeviceName());
			assertEquals(titles[i], alarm.getAlarmTypeMsg());
		}
		// the TUTK alarm's channel index 2 is shown as channel 3
		assertTrue(NotificationService.mAlarmInfoList.get(0).getMsg(), NotificationService.mAlarmInfoList.get(0).getMsg().contains("Device:mdvr Channel:3 "));
		// A short idle before the badge is read, so the menu has caught up with the three alarms.
		AppDriver.idle(50);
		View badge = AlarmDriver.row(menu, "Alarm Messages").findViewById(R.id.alarm_msg_count_icon);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(Collections.singletonList("3"), AppDriver.texts(badge));
		// the alarm bar of the last alarm
		assertTrue(AppDriver.texts(main.findViewById(android.R.id.content)).contains("I/O Alarm"));
	}

	@Test
	public void inTheBackgroundANotificationIsPostedWhoseTapPlaysTheAlarm() throws Exception {
		startApp();
		android.app.Application app = AlarmDriver.app();
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.android.launcher", "Launcher");
		// A launcher as the only running task means the app is not in front, which is the case
		// this test needs.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		for (Runnable alarm : ALARMS) {
			alarm.run();
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification per push type is expected; the in-app alarm list must stay empty in the
		// background.
		AlarmDriver.waitUntil("3 notifications", 5000, () -> shadowOf(nm).size() == 3);
		assertTrue(NotificationService.mAlarmInfoList.isEmpty());

		// The ipc notification is looked up by tag "ipc" and by its alarmIndex as id.
		int id = NotificationService.mNotificationInfoList.stream().filter(n -> n.deviceName.equals("ipc")).findFirst().get().alarmIndex;
		Notification baidu = shadowOf(nm).getNotification("ipc", id);
		baidu.contentIntent.send();
		// Anything the tap's pending intent started is handed to the app's services first; only
		// then is the started activity checked.
		AlarmDriver.runStartedServices();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(RemoteVideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("ipc", play.getStringExtra("devicename"));
		// channel mask 4: the third channel (0-based 2)
		assertEquals(2, play.getIntExtra("channel", -1));
		// The expected time is TIME parsed in the JVM's default time zone, in milliseconds, as the
		// "play_tiem" extra carries it.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(TIME).getTime(), play.getLongExtra("play_tiem", 0));
	}
}
