/*
 * Drives the playback calendar through PlaybackDriver against the recorder shadow and checks which
 * days get marked for the picked channel. Each test starts the app with named recorders, opens the
 * calendar and picks a channel by recorder index and channel index. It then compares the marked
 * days with the recorder's own recorded days and reads ShadowMobileAPI's call log to see which
 * searches went out. The call count also probes the screen's month cache: a count that stays the
 * same after switching months shows that no new search was sent.
 */
package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.PlaybackDriver.calendar;
import static com.norbero.iuvs2.activity.PlaybackDriver.markedDays;
import static com.norbero.iuvs2.activity.PlaybackDriver.pickChannel;
import static com.norbero.iuvs2.activity.PlaybackDriver.recordedDays;
import static com.norbero.iuvs2.activity.PlaybackDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TreeSet;

/** The playback calendar: which days of a month have recordings of the chosen channel. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSearchTest {

	/**
	 * Current year and one-based month, set before each test so they match both the searchMonth
	 * log text and the recordedDays arguments.
	 */
	private int year;
	private int month;

	@Before
	public void setUp() {
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added: March reads as 2 and is stored as 3.
		month = now.get(Calendar.MONTH) + 1;
	}

	@Test
	public void theChosenChannelsRecordedDaysAreMarkedMonthByMonth() throws Exception {
		ActivityController<PlaybackVideosActivity> c = calendar(start("dvr=DVR"));
		PlaybackVideosActivity a = c.get();

		// The arguments are recorder index then channel index, so this picks the second channel of
		// the first recorder.
		pickChannel(c, 0, 1);
		assertTrue(AppDriver.texts(a.getWindow().getDecorView()).contains("dvr-Channel2"));
		assertEquals(recordedDays("DVR", year, month, 1), markedDays(a));
		pickChannel(c, 0, 0);
		TreeSet<Integer> thisMonth = recordedDays("DVR", year, month, 0);
		assertEquals(thisMonth, markedDays(a));
		// Without this check the test could pass vacuously: if both channels had the same days,
		// the assertions above could not tell which channel had been searched.
		assertNotEquals(recordedDays("DVR", year, month, 1), thisMonth);
		assertTrue(ShadowMobileAPI.calls().contains("searchMonth 1 1 " + year + "-" + month + " 255 0"));

		// The month before: searched for the same channel, its own days marked.
		PlaybackDriver.changeMonth(a, -1);
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MONTH, -1);
		// Year and one-based month of the previous month; Calendar.add rolls January back to
		// December of the year before.
		int y = before.get(Calendar.YEAR), m = before.get(Calendar.MONTH) + 1;
		assertTrue(ShadowMobileAPI.calls().contains("searchMonth 1 1 " + y + "-" + m + " 255 0"));
		TreeSet<Integer> lastMonth = recordedDays("DVR", y, m, 0);
		// The previous month must have days, so the next assertion proves the marks changed rather
		// than both being empty.
		assertFalse(lastMonth.isEmpty());
		assertEquals(lastMonth, markedDays(a));

		// Back again: the month searched before comes from the screen's cache.
		int searches = ShadowMobileAPI.calls().size();
		PlaybackDriver.changeMonth(a, 1);
		assertEquals(thisMonth, markedDays(a));
		// An unchanged call count proves that the return to this month was served without a new
		// search.
		assertEquals(searches, ShadowMobileAPI.calls().size());

		// The month after has none yet.
		PlaybackDriver.changeMonth(a, 1);
		// Exactly one new search goes out for the next month; it finds no days, so a toast says so
		// and nothing is marked.
		assertEquals(searches + 1, ShadowMobileAPI.calls().size());
		assertEquals(a.getString(R.string.not_found_videos), ShadowToast.getTextOfLatestToast());
		assertTrue(markedDays(a).isEmpty());
	}

	@Test
	public void theSubStreamIsSearchedOnlyWhereTheRecorderHasIt() throws Exception {
		ActivityController<PlaybackVideosActivity> c = calendar(start("nvr=NVR", "dvr=DVR"));
		// The stream type is chosen before the channel, so the search carries it, as the trailing
		// 1 in the logged call shows.
		PlaybackDriver.choose(c.get(), R.id.playback_streamtype, 1);
		pickChannel(c, 0, 3);
		assertTrue(ShadowMobileAPI.calls().contains("searchMonth 1 8 " + year + "-" + month + " 255 1"));
		assertEquals(recordedDays("NVR", year, month, 3), markedDays(c.get()));

		pickChannel(c, 1, 0);
		assertEquals(c.get().getString(R.string.playback_no_substream_record), ShadowToast.getTextOfLatestToast());
		// No logged search starts with recorder field 2, so the refusal happens before any
		// searchMonth is sent for the second recorder.
		assertFalse(ShadowMobileAPI.calls().toString().contains("searchMonth 2"));
		assertTrue(markedDays(c.get()).isEmpty());
	}

	@Test
	public void usersWithoutThePlaybackRightOfTheDeviceOrChannelAreRefused() throws Exception {
		// Two entries for one recorder with different logins, in the form
		// name=recorder:user:password; the first has no playback right on the device, the second
		// only on channel index 0.
		ActivityController<PlaybackVideosActivity> c = calendar(start("guest=DVR:guest:guest123", "operator=DVR:operator:oper1234"));
		pickChannel(c, 0, 0);
		assertEquals(c.get().getString(R.string.authority_limited), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowMobileAPI.calls().toString().contains("searchMonth"));
		assertTrue(markedDays(c.get()).isEmpty());

		// This user may play channel 1 only.
		pickChannel(c, 1, 1);
		// Days are still marked for a channel the user may not play: the month search is allowed,
		// and the refusal comes only when a day is tapped.
		assertEquals(recordedDays("DVR", year, month, 1), markedDays(c.get()));
		// tapDay returns null here because no player opens for the refused channel.
		assertNull(PlaybackDriver.tapDay(c.get(), recordedDays("DVR", year, month, 1).first()));
		assertEquals(c.get().getString(R.string.channel_authority_limited), ShadowToast.getTextOfLatestToast());
		pickChannel(c, 1, 0);
		assertNotNull(PlaybackDriver.tapDay(c.get(), recordedDays("DVR", year, month, 0).first()));
	}
}
