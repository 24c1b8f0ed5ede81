/*
 * Opens the Record Schedule screen of a DVR and reads its hour grid by probing cell centres; by
 * the assertions, row 1 holds normal recording and row 2 motion recording. A tap on hour 23 of row
 * 1 is then saved, and the stored hour masks are checked.
 */
package com.norbero.iuvs2.cellview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.activity.ConfDriver;
import com.norbero.iuvs2.activity.ConfScheduleActivity;
import com.norbero.iuvs2.activity.ConfScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hour grid of a recorder whose UI type is not 2: hour j in column j, the last hours saved. */
@RunWith(RobolectricTestRunner.class)
public class HourViewTest {

	@Test
	public void theHourGridShowsEachHourInItsColumnAndSavesTheLastHours() throws Exception {
		ConfScheduleActivity schedule = ConfDriver.row(ConfDriver.menu(ConfDriver.start("d=dvr"), "d"), "Record Schedule",
				ConfScheduleActivity.class);
		HourLayout layout = (HourLayout) schedule.findViewById(R.id.channel_layout);
		final HourView grid = layout.getMainView();
		// One column per hour across the measured width; rows use the same cell size.
		final int cell = grid.getMeasuredWidth() / 24;
		AppDriver.waitUntil("hour grid", 5000, () -> grid.getNormalHourBytes() != null);
		// the recorder records normally in hours 8-15 and on motion in hours 16-23
		assertFalse(selected(grid, cell, 1, 7));
		assertTrue(selected(grid, cell, 1, 8));
		assertTrue(selected(grid, cell, 1, 15));
		assertFalse(selected(grid, cell, 2, 15));
		assertTrue(selected(grid, cell, 2, 16));
		assertTrue(selected(grid, cell, 2, 23));

		// Scrolls to the last column, and the tap's x subtracts the scroll offset: with a cell of
		// 40 it is 920 + 20 - 920 = 20 in view coordinates, the middle of hour 23.
		layout.scrollTo(23 * cell, 0);
		ConfDriver.tap(layout, 23 * cell + cell / 2 - layout.getScrollX(), cell + cell / 2);
		schedule.findViewById(R.id.schedule_save_channels_info).performClick();
		ConfDriver.toast(schedule, R.string.save_schedule_data_success);
		// Hour j is bit j: normal hours 8 to 15 give 0xff00 and the tapped hour 23 adds 0x800000,
		// while motion hours 16 to 23 give 0xff0000.
		assertEquals(0x80ff00, ConfScheduleTest.stored("dvr").get(0).getNormalHourList()[0]);
		assertEquals(0xff0000, ConfScheduleTest.stored("dvr").get(0).getMotionHourList()[0]);
	}

	private static boolean selected(HourView grid, int cell, int row, int hour) {
		// Makes the cell at that point the touched cell, whose selection is then read.
		grid.getCellAtPoint(hour * cell + cell / 2, row * cell + cell / 2);
		return grid.getmTouchedCell().isSelect();
	}
}
