/*
 * Tests the live screen's cells end to end under Robolectric. Channels are started from a cell's
 * plus button or the channel list, and layouts and pages change which cells stream. Tapping and
 * double tapping move sound and full screen, and a long press with a drag swaps cells. Access
 * rights can block a start, and leaving the screen closes every stream while coming back restores
 * them. Each test checks the cells' PlayVideoData, the recorder's open streams and the counted API
 * calls through the shared LiveScreen helpers.
 */
package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.LiveScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.MultiViewLayout;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.viewdata.PlayVideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The live screen: playing channels, cells, pages and full screen, leaving and coming back. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	/**
	 * Lists the channel of each cell from "from" (inclusive) to "to" (exclusive), with -1 for an
	 * unused cell. For example, cells 0 to 4 with only cell 1 on channel 2 give [-1, 2, -1, -1].
	 * If to is less than from, the array size is negative and the helper throws.
	 */
	private static List<Integer> channelsOf(LiveActivity live, int from, int to) {
		Integer[] out = new Integer[to - from];
		for (int i = from; i < to; i++) {
			PlayVideoData c = cells(live).get(i);
			out[i - from] = c.isUsed() ? c.getChannel() : -1;
		}
		return Arrays.asList(out);
	}

	@Test
	public void thePlusButtonPlaysThePickedChannelInItsCell() throws Exception {
		LiveActivity live = openLive(startWith("DVR"));
		assertEquals("empty", state(live, 1));
		choose(live, plus(live, 1), "dvr", 2);
		// The picked cell passes through "loading" before it plays.
		assertEquals("loading", state(live, 1));
		waitPlaying(live, 1);
		assertEquals(Arrays.asList(-1, 2, -1, -1), channelsOf(live, 0, 4));
		assertEquals(Arrays.asList(2), streams("dvr"));
		// The start is logged as dvrId, channel 2, stream 1, so a cell started from plus uses
		// stream 1.
		assertEquals(1, count("liveStart " + device("dvr").getDvrId() + " 2 1"));
		assertEquals("empty", state(live, 0));
	}

	@Test
	public void theChannelListPlaysEveryOnlineChannelOfADevice() throws Exception {
		LiveActivity live = openLive(startWith("MDVR"));
		choose(live, channelList(live), "mdvr", -1);
		settle(live);
		// seven to nine channels take the nine-cell layout; channel 7 is offline
		assertEquals(9, page(live, 0).getChildCount());
		waitPlaying(live, 0, 1, 2, 3, 4, 5, 6);
		// Only channels 0 to 6 are online, so cells 7 and 8 stay unused.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, -1, -1), channelsOf(live, 0, 9));
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6), streams("mdvr"));
	}

	@Test
	public void aChannelTheUserMayNotSeeStartsNoStream() throws Exception {
		// The device logs in as the recorder's guest user. The guest lacks channel 1, so picking
		// it raises the channel toast.
		LiveActivity live = openLive(startWith("DVR:guest"));
		choose(live, plus(live, 0), "dvr", 1);
		waitToast(R.string.channel_authority_limited);
		// the recorder then takes the user's preview right away
		ShadowMobileAPI.recorder("DVR").user("guest").rights.put("UserPreview", 0);
		choose(live, plus(live, 0), "dvr", 0);
		// Once UserPreview is removed, any channel fails with the general authority toast instead.
		waitToast(R.string.authority_limited);
		// The test idles 500 ms so that a late start would have been logged before checking that
		// none happened.
		AppDriver.idle(500);
		assertEquals(0, count("liveStart"));
		assertFalse(cells(live).get(0).isUsed());
		assertEquals("empty", state(live, 0));
	}

	@Test
	public void layoutsAndPagesReplayTheCellsTheyShow() throws Exception {
		LiveActivity live = openLive(startWith("NVR"));
		choose(live, channelList(live), "nvr", -1);
		waitPlaying(live, 0, 1, 2, 3, 4, 5, 6, 7);
		layout(live, R.id.show_four_windows);
		assertEquals(4, page(live, 0).getChildCount());
		// With four cells, only page 0's streams stay open.
		assertEquals(Arrays.asList(0, 1, 2, 3), streams("nvr"));
		swipe(pager(live), 1);
		settle(live);
		waitPlaying(live, 4, 5, 6, 7);
		assertEquals(Arrays.asList(4, 5, 6, 7), streams("nvr"));
		// After the swipe, cells 0 to 3 read -1, so cells on the page not shown are released and
		// not just hidden.
		assertEquals(Arrays.asList(-1, -1, -1, -1, 4, 5, 6, 7), channelsOf(live, 0, 8));
		layout(live, R.id.show_nine_windows);
		assertEquals(9, page(live, 0).getChildCount());
		// Nine cells fit all eight channels on one page, so all of them play again, and sixteen
		// keeps the same streams.
		waitPlaying(live, 0, 1, 2, 3, 4, 5, 6, 7);
		layout(live, R.id.show_sixteen_windows);
		assertEquals(16, page(live, 0).getChildCount());
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7), streams("nvr"));
	}

	@Test
	public void soundFollowsTheSelectedCellAndADoubleTapShowsItFullScreen() throws Exception {
		LiveActivity live = openLive(startWith("DVR"));
		choose(live, channelList(live), "dvr", -1);
		waitPlaying(live, 0, 1, 2, 3);
		int dvr = device("dvr").getDvrId();
		tapCell(live, 1);
		// Tapping cell 1 mutes channel 0 (-1) and unmutes channel 1 (0), one call each.
		assertEquals(1, count("liveMute " + dvr + " 0 -1"));
		assertEquals(1, count("liveMute " + dvr + " 1 0"));

		doubleTapCell(live, 1);
		MultiViewLayout page = page(live, 0);
		assertTrue(page.isScaledToFull());
		// In full screen only the enlarged cell's channel streams. Swiping the page's inner pager
		// replaces it with the next cell's channel.
		assertEquals(Arrays.asList(1), streams("dvr"));
		swipe(page.getViewPager(), 2);
		waitPlaying(live, 2);
		assertEquals(Arrays.asList(2), streams("dvr"));

		doubleTapCell(live, 2);
		assertFalse(page.isScaledToFull());
		// A double tap leaves full screen and restarts all four cells.
		waitPlaying(live, 0, 1, 2, 3);
		assertEquals(Arrays.asList(0, 1, 2, 3), streams("dvr"));
	}

	@Test
	public void aLongPressedCellDraggedOntoAnotherSwapsWithIt() throws Exception {
		LiveActivity live = openLive(startWith("DVR"));
		choose(live, channelList(live), "dvr", -1);
		waitPlaying(live, 0, 1, 2, 3);
		// Holding the finger down for 700 ms makes it a long press. Moving onto cell 3 and lifting
		// there swaps channels 0 and 3 and leaves cells 1 and 2 as they were.
		touch(live, 0, android.view.MotionEvent.ACTION_DOWN, 0);
		AppDriver.idle(700);
		touch(live, 3, android.view.MotionEvent.ACTION_MOVE, 700);
		touch(live, 3, android.view.MotionEvent.ACTION_UP, 750);
		assertEquals(Arrays.asList(3, 1, 2, 0), channelsOf(live, 0, 4));
	}

	@Test
	public void leavingStopsTheStreamsAndComingBackPlaysThemAgain() throws Exception {
		MainActivity main = startWith("DVR");
		LiveActivity live = openLive(main);
		choose(live, channelList(live), "dvr", -1);
		waitPlaying(live, 0, 1, 2, 3);
		live.onBackPressed();
		assertTrue(live.isFinishing());
		// The test drives the finished activity to destroy with the shared controller; only then
		// are all streams expected closed.
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList(), streams("dvr"));

		// Reopening from the same main activity must replay the same channels in the same cells
		// without any new pick.
		live = openLive(main);
		waitPlaying(live, 0, 1, 2, 3);
		assertEquals(Arrays.asList(0, 1, 2, 3), channelsOf(live, 0, 4));
		assertEquals(Arrays.asList(0, 1, 2, 3), streams("dvr"));
	}
}
