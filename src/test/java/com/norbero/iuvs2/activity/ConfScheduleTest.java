/*
 * Drives the record-schedule screens of the fake NVR (half-hour grid) and DVR (hour grid) by
 * tapping cell centres, copying through the copy screen, and saving. Each save is checked against
 * the fake recorder's stored "schedule" list, which holds one ConfScheduleData per channel. The
 * half-hour tests also reopen the screen or switch day or channel, and wait until the grid shows
 * the expected bytes before tapping again. copyTo plays the copy screen by hand: it builds that
 * activity from the intent the schedule screen started, ticks rows, confirms, and hands the result
 * back.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.cellview.HalfHourLayout;
import com.norbero.iuvs2.cellview.HalfHourView;
import com.norbero.iuvs2.cellview.HourLayout;
import com.norbero.iuvs2.cellview.HourView;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.viewdata.ConfScheduleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Record schedules: the half-hour grid (UI type 2) and the hour grid, saved, reloaded, copied. */
@RunWith(RobolectricTestRunner.class)
public class ConfScheduleTest {

	/**
	 * Grid row numbers for the tap helpers: row 1 is the normal-record row and row 2 the motion
	 * row.
	 */
	private static final int NORMAL = 1, MOTION = 2;

	@Test
	public void theHalfHourGridIsChangedSavedAndReloaded() throws Exception {
		ConfigurationActivity conf = ConfDriver.menu(ConfDriver.start("n=nvr"), "n");
		ConfScheduleHalfHourActivity schedule = halfHour(conf);
		tapHalfHour(schedule, MOTION, 3);
		((Spinner) schedule.findViewById(R.id.schedule_week_spinner)).setSelection(1);
		// The day switch loads its grid asynchronously; motion slot 3 reads '0' again only once
		// the second day, which was not tapped, is shown.
		AppDriver.waitUntil("the second day shown", 5000, () -> grid(schedule).getMotionHourBytes()[3] == '0');
		tapHalfHour(schedule, MOTION, 5);
		save(schedule);
		// Day 0 slot 3 and day 1 slot 5 were tapped on the motion row and store 3, while the
		// untapped day 0 slot 4 keeps 1, so each tap changed only its own slot on its own day.
		assertEquals(3, stored("nvr").get(0).getHalfHour()[0][3]);
		assertEquals(3, stored("nvr").get(0).getHalfHour()[1][5]);
		assertEquals(1, stored("nvr").get(0).getHalfHour()[0][4]);

		// Reopening from the same menu reloads the saved table: slot 3 shows motion and slot 4
		// does not.
		HalfHourView again = grid(halfHour(conf));
		assertEquals('1', again.getMotionHourBytes()[3]);
		assertEquals('0', again.getMotionHourBytes()[4]);
	}

	@Test
	public void aCopiedChannelGetsItsOwnTable() throws Exception {
		ConfScheduleHalfHourActivity schedule = halfHour(ConfDriver.menu(ConfDriver.start("n=nvr"), "n"));
		tapHalfHour(schedule, MOTION, 0);
		schedule.findViewById(R.id.schedule_copy_channel_btn).performClick();
		// CH1's motion tap at slot 0 is copied to CH2 and CH3.
		copyTo(schedule, "CH2", "CH3");
		Spinner channels = (Spinner) schedule.findViewById(R.id.schedule_channel_spinner);
		channels.setSelection(1);
		// CH2 shows the copied motion at slot 0 once loaded; the next tap flips it back off on CH2
		// only.
		AppDriver.waitUntil("CH2 shown", 5000, () -> grid(schedule).getMotionHourBytes()[0] == '1');
		tapHalfHour(schedule, MOTION, 0);
		save(schedule);
		List<ConfScheduleData> s = stored("nvr");
		// Channels 0 and 2 keep the copied motion, while channel 1 (tapped again) and channel 3
		// (never copied to) store 1. This shows the copy gave CH2 its own table instead of one
		// shared with CH1 and CH3.
		assertEquals(3, s.get(0).getHalfHour()[0][0]);
		assertEquals(1, s.get(1).getHalfHour()[0][0]);
		assertEquals(3, s.get(2).getHalfHour()[0][0]);
		assertEquals(1, s.get(3).getHalfHour()[0][0]);
	}

	@Test
	public void aDayIsCopiedToOtherDays() throws Exception {
		ConfigurationActivity conf = ConfDriver.menu(ConfDriver.start("d=dvr"), "d");
		ConfScheduleActivity schedule = ConfDriver.row(conf, "Record Schedule", ConfScheduleActivity.class);
		HourLayout layout = (HourLayout) schedule.findViewById(R.id.channel_layout);
		HourView grid = layout.getMainView();
		// The hour grid has 24 columns, one per hour.
		int cell = grid.getMeasuredWidth() / 24;
		AppDriver.waitUntil("hour grid", 5000, () -> grid.getNormalHourBytes() != null);
		// Taps the centre of the hour-2 column in the normal row; with a cell of 20 that is x 50,
		// y 30.
		ConfDriver.tap(layout, 2 * cell + cell / 2, NORMAL * cell + cell / 2);
		schedule.findViewById(R.id.schedule_copy_week_btn).performClick();
		copyTo(schedule, "Monday", "Saturday");
		save(schedule);
		int[] normal = stored("dvr").get(0).getNormalHourList();
		// The tapped day, index 0, was copied to the rows "Monday" and "Saturday", which land at
		// indices 1 and 6. Index 2 was left alone and its value differs by 4.
		assertEquals(0xff04, normal[0]);
		assertEquals(0xff04, normal[1]);
		assertEquals(0xff00, normal[2]);
		assertEquals(0xff04, normal[6]);
		// Channel 1 keeps its untapped value, because a day copy changes only the channel on
		// screen.
		assertEquals(0xff00, stored("dvr").get(1).getNormalHourList()[1]);
	}

	private static ConfScheduleHalfHourActivity halfHour(ConfigurationActivity conf) {
		ConfScheduleHalfHourActivity s = ConfDriver.row(conf, "Record Schedule", ConfScheduleHalfHourActivity.class);
		AppDriver.waitUntil("half-hour grid", 5000, () -> grid(s).getNormalHourBytes() != null);
		return s;
	}

	private static HalfHourView grid(ConfScheduleHalfHourActivity s) {
		return ((HalfHourLayout) s.findViewById(R.id.channel_layout)).getMainView();
	}

	private static void tapHalfHour(ConfScheduleHalfHourActivity s, int row, int slot) {
		// The half-hour grid has 48 columns, and a tap lands at the centre of the given slot and
		// row. For example, a width of 960 gives a cell of 20, and slot 3, row 2 is tapped at (70,
		// 50).
		int cell = grid(s).getMeasuredWidth() / 48;
		ConfDriver.tap(s.findViewById(R.id.channel_layout), slot * cell + cell / 2, row * cell + cell / 2);
	}

	/** Ticks the rows on the copy screen the schedule started, saves, and hands back the result. */
	private static void copyTo(Activity schedule, String... rows) {
		Intent request = ConfDriver.started(schedule);
		// Builds the copy screen from the exact intent the schedule screen started, so it gets the
		// same extras as it would in the app.
		ConfCopyChannelActivity copy = Robolectric.buildActivity(ConfCopyChannelActivity.class, request).setup().get();
		for (String row : rows) {
			AppDriver.clickRow((ListView) copy.findViewById(R.id.conf_copy_channel_listview), row);
		}
		((HeadLayout) copy.findViewById(R.id.conf_copy_channel_head)).next_layout.performClick();
		// Returns the copy screen's result to the schedule screen as the activity result for that
		// request.
		ConfDriver.result(schedule, request, copy);
	}

	private static void save(Activity schedule) {
		schedule.findViewById(R.id.schedule_save_channels_info).performClick();
		// Checks for the success message before a test reads the stored schedule.
		ConfDriver.toast(schedule, R.string.save_schedule_data_success);
	}

	@SuppressWarnings("unchecked")
	public static List<ConfScheduleData> stored(String recorder) {
		// The fake recorder keeps the last saved schedule list under "schedule"; the cast is
		// unchecked.
		return (List<ConfScheduleData>) ShadowMobileAPI.recorder(recorder).state.get("schedule");
	}
}
