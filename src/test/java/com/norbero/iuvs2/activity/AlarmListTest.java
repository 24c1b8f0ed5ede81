/*
 * Drives the alarm message list end to end under Robolectric. Each test starts the app fresh with
 * one stored recorder named nvr and waits for its login. It then pushes alarms through AlarmDriver
 * one at a time and opens the list from the main menu row. The first test follows a tapped row
 * into the playback screen and checks the extras it carries. The second deletes by long press and
 * by the clear button, each confirmed on the latest dialog, and checks both the list and the
 * static NotificationService.mAlarmInfoList.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.service.AlarmDriver;
import com.norbero.iuvs2.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The alarm list (main menu "Alarm Messages"): its rows, playing one, deleting. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

	/**
	 * Formatted once per test instance with Locale.US, so the date digits stay ASCII; both the
	 * pushed alarm times and the expected play time are built from this same value.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The device is stored before the main screen starts, and its login is awaited before any
		// test pushes an alarm.
		AppDriver.freshStart();
		AlarmDriver.reset();
		AlarmDriver.storeDevice("nvr", true);
		main = AppDriver.startMain();
		AlarmDriver.waitForLogin("nvr");
	}

	/** XG alarms from the nvr (push type 2), as its push SDK delivers them, and the list opened. */
	private PushNotificationsActivity openListWithAlarms(String... times) {
		for (String time : times) {
			// The size the list must reach once this alarm lands. For the third of three times it
			// waits for 3, so each alarm is in the list before the next is pushed.
			int count = NotificationService.mAlarmInfoList.size() + 1;
			// The last argument has the "yyyy-MM-dd HH:mm:ss" shape, with today's date in front of
			// the given time.
			AlarmDriver.xgAlarm("00:1a:2b:00:00:02", 3, 3, today + " " + time);
			AlarmDriver.waitUntil("alarm at " + time, 5000, () -> NotificationService.mAlarmInfoList.size() == count);
		}
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Alarm Messages");
		return AppDriver.open(main, PushNotificationsActivity.class);
	}

	/**
	 * Assumes a dialog is showing and presses its positive button; the 50 ms idle lets the click's
	 * handlers update the list before the caller asserts.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(50);
	}

	@Test
	public void aTappedAlarmPlaysItsRecordingFromItsTimeOnItsChannel() throws Exception {
		PushNotificationsActivity alarms = openListWithAlarms("18:31:00");
		ListView list = (ListView) alarms.findViewById(R.id.devicelistview);
		View row = AlarmDriver.row(list, "I/O Alarm");
		// The row's second text carries device, channel and time. It shows Channel:4, while the
		// intent below carries channel 3, and the player title again reads Channel 4.
		assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).get(1).startsWith("Device:nvr Channel:4 18:31"));
		assertEquals(View.VISIBLE, alarms.findViewById(R.id.alarm_msg_count_layout).getVisibility());

		AppDriver.clickRow(list, "I/O Alarm");
		// Runs the services the tap started before looking for the player intent.
		AlarmDriver.runStartedServices();
		Intent play = shadowOf(AlarmDriver.app()).getNextStartedActivity();
		assertEquals(RemoteVideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(3, play.getIntExtra("channel", -1));
		// The expected value is the alarm time in epoch milliseconds, parsed in the default time
		// zone, compared with the long extra under the key play_tiem.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(today + " 18:31:00").getTime(),
				play.getLongExtra("play_tiem", 0));
		// Builds the player from the captured intent to check the title it shows for that device
		// and channel.
		RemoteVideoPlayActivity player = Robolectric.buildActivity(RemoteVideoPlayActivity.class, play).setup().get();
		assertTrue(AppDriver.texts(player.getWindow().getDecorView()).contains("nvr Channel 4"));
	}

	@Test
	public void oneAlarmAndThenAllAreDeleted() {
		PushNotificationsActivity alarms = openListWithAlarms("08:00:00", "09:00:00", "10:00:00");
		ListView list = (ListView) alarms.findViewById(R.id.devicelistview);
		View second = AlarmDriver.row(list, "09:00");
		// The listener is called directly with position 1, the 09:00 row's place among the three
		// alarms.
		list.getOnItemLongClickListener().onItemLongClick(list, second, 1, 1);
		confirm();
		assertEquals(2, list.getCount());
		assertEquals(2, NotificationService.mAlarmInfoList.size());
		assertTrue(AppDriver.texts(list).toString(), !AppDriver.texts(list).toString().contains("09:00"));
		// After one deletion the count badge's first text reads "2", matching the static list.
		assertEquals("2", AppDriver.texts(alarms.findViewById(R.id.alarm_msg_count_layout)).get(0));

		alarms.findViewById(R.id.device_clear_btn).performClick();
		confirm();
		assertEquals(0, list.getCount());
		assertEquals(View.GONE, alarms.findViewById(R.id.alarm_msg_count_layout).getVisibility());
	}
}
