/*
 * Walks from the main menu's "Alarm Log" row through device selection to the log screen of a
 * recorder named dvr. It then searches three consecutive days backwards from today. The entries
 * come from the fake recorder behind ShadowMobileAPI: three on today, one on yesterday and none
 * the day before. The last search is also checked against the fake's recorded calls.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.service.AlarmDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The alarm log (main menu "Alarm Log"): a device, a day, the recorder's entries. */
@RunWith(RobolectricTestRunner.class)
public class AlarmLogTest {

	/**
	 * Unpadded year-month-day. MONTH is zero based, so month index 2 with day 5 gives year-3-5.
	 * This matches the times the fake recorder returns and the searchLog call it records.
	 */
	private static String day(Calendar c) {
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/** Picks a day as the user does: the date field opens the picker, a second tap searches. */
	private static void pickDay(AlarmLogActivity log, Calendar c) {
		log.findViewById(R.id.alarmlog_edittext).performClick();
		((DatePicker) log.findViewById(R.id.data_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		log.findViewById(R.id.alarmlog_edittext).performClick();
	}

	private static List<String> shown(AlarmLogActivity log) {
		// Waits up to 5 s for the progress bar to leave VISIBLE, then flattens the table's texts
		// row by row: number, time, operation.
		AppDriver.waitUntil("the search", 5000, () -> log.findViewById(R.id.alarmlog_data_waitprogressBar).getVisibility() != View.VISIBLE);
		return AppDriver.texts(log.findViewById(R.id.log_table));
	}

	@Test
	public void aDaysEntriesOfTheChosenDeviceShowWithTheirOperations() throws Exception {
		AppDriver.freshStart();
		AlarmDriver.reset();
		AlarmDriver.storeDevice("dvr", false);
		MainActivity main = AppDriver.startMain();
		AlarmDriver.waitForLogin("dvr");
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Alarm Log");
		AlarmLogSelectDevActivity devices = AppDriver.open(main, AlarmLogSelectDevActivity.class);
		AppDriver.clickRow((ListView) devices.findViewById(R.id.alarmlistview), "dvr");
		AlarmLogActivity log = AppDriver.open(devices, AlarmLogActivity.class);

		Calendar c = Calendar.getInstance();
		String today = day(c);
		// Waits out any search the screen runs on opening before a day is picked.
		shown(log);
		pickDay(log, c);
		assertEquals(Arrays.asList("1", today + " 08:15:02", "Motion detection started", "2", today + " 08:16:40",
				"Motion detection ended", "3", today + " 13:15:00", "I/O alarm started"), shown(log));

		c.add(Calendar.DAY_OF_MONTH, -1);
		pickDay(log, c);
		assertEquals(Arrays.asList("1", day(c) + " 22:05:09", "Video loss"), shown(log));
		// The date field uses the zero-padded ISO form (%tF), unlike the unpadded day() used in
		// the entries.
		assertEquals("Date: " + String.format("%tF", c), AppDriver.texts(log.findViewById(R.id.alarmlog_edittext)).get(0));

		c.add(Calendar.DAY_OF_MONTH, -1);
		pickDay(log, c);
		// An empty day shows only the no-data string as the table's text.
		assertEquals(Arrays.asList(log.getString(R.string.alarm_log_no_data)), shown(log));
		assertEquals("searchLog 1 " + day(c), ShadowMobileAPI.calls().get(ShadowMobileAPI.calls().size() - 1));
	}
}
