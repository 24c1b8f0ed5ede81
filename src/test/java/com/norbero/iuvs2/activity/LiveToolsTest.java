/*
 * Tests the live screen's tool bar under Robolectric. Each test opens the live screen on one
 * stored recorder and plays its channels through the shared LiveScreen helpers. It then presses
 * tool buttons and checks the recorder's open streams, the counted liveMute and liveStart calls,
 * cell states and the buttons' drawables. Most tests begin from the playing helper, so four cells
 * are already streaming before any tool is pressed.
 */
package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.LiveScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.layouteffect.LayoutEffectManager;
import com.norbero.iuvs2.viewdata.PlayVideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The tool bar of the live screen: stop, sound, streams, pressed buttons. */
@RunWith(RobolectricTestRunner.class)
public class LiveToolsTest {

	/**
	 * Opens the live screen with one recorder of the given type and picks all of its channels from
	 * the channel list. The -1 passed to choose picks no single channel. The helper blocks until
	 * cells 0 to 3 play, so every caller starts from four streams.
	 */
	private static LiveActivity playing(String type) throws Exception {
		LiveActivity live = openLive(startWith(type));
		choose(live, channelList(live), type.toLowerCase(), -1);
		waitPlaying(live, 0, 1, 2, 3);
		return live;
	}

	/**
	 * Gives the resource id of a view's background drawable, which tells which state a toggle
	 * button shows, for example livestopbtn against livestopbtn_replay.
	 */
	private static int icon(LiveActivity live, int id) {
		return resId(live.findViewById(id).getBackground());
	}

	@Test
	public void stopOneStopAllPlayAgainAndSound() throws Exception {
		LiveActivity live = playing("DVR");
		int dvr = device("dvr").getDvrId();
		// After one stop, channels 1 to 3 still stream, so this button acts on cell 0 alone and
		// then shows its replay drawable.
		tool(live, R.id.liveplaystop_layout);
		assertEquals(Arrays.asList(1, 2, 3), streams("dvr"));
		assertEquals(R.drawable.livestopbtn_replay, icon(live, R.id.liveplaystop));
		// A second press replays the stopped cell. The restart arrives later, so the test waits
		// for it before checking the button's drawable.
		tool(live, R.id.liveplaystop_layout);
		waitPlaying(live, 0);
		assertEquals(R.drawable.livestopbtn, icon(live, R.id.liveplaystop));

		// Stop-all closes every stream and empties the cells. A second press restarts all four
		// cells in order 0 to 3.
		tool(live, R.id.liveplayallstop_layout);
		assertEquals(Arrays.asList(), streams("dvr"));
		assertEquals("empty", state(live, 2));
		assertEquals(R.drawable.livestopallbtn_replay, icon(live, R.id.liveplaystopall));
		tool(live, R.id.liveplayallstop_layout);
		waitPlaying(live, 0, 1, 2, 3);
		assertEquals(Arrays.asList(0, 1, 2, 3), streams("dvr"));

		// The first press logs exactly one "liveMute <dvrId> 0 -1" and shows sound_off. The "0 0"
		// check after the second press uses >= 2 because count tallies calls from the whole test,
		// not only this press.
		tool(live, R.id.liveplaysound_layout);
		assertEquals(1, count("liveMute " + dvr + " 0 -1"));
		assertEquals(R.drawable.sound_off, icon(live, R.id.liveplaysound));
		tool(live, R.id.liveplaysound_layout);
		assertEquals(R.drawable.sound_on, icon(live, R.id.liveplaysound));
		assertTrue(count("liveMute " + dvr + " 0 0") >= 2);
	}

	@Test
	public void theStreamOfOneCellAndOfAllCellsCanBeSwitched() throws Exception {
		LiveActivity live = playing("DVR");
		int dvr = device("dvr").getDvrId();
		// The single-cell stream popup's mClearBtn restarts only cell 0, on stream type 0. That
		// gives one "liveStart <dvrId> 0 0", read as channel then stream.
		tool(live, R.id.playtype_layout);
		((Button) field(live, "mClearBtn")).performClick();
		waitPlaying(live, 0);
		assertEquals(0, cells(live).get(0).getStreamType());
		assertEquals(1, count("liveStart " + dvr + " 0 0"));

		tool(live, R.id.allplaytype_layout); // closes the open stream popup
		// This press opens the all-cells popup, and Clear restarts all four cells on stream 0.
		tool(live, R.id.allplaytype_layout);
		((Button) field(live, "mClearBtn")).performClick();
		waitPlaying(live, 0, 1, 2, 3);
		for (int i = 0; i < 4; i++) {
			assertEquals(0, cells(live).get(i).getStreamType());
		}
		assertEquals(Arrays.asList(0, 1, 2, 3), streams("dvr"));
		// a DVR has no mobile stream
		((Button) field(live, "mFluentBtn")).performClick();
		// A toast is expected instead of a restart.
		waitToast(R.string.ids_stream_not_support);
	}

	@Test
	public void allCellsOfALaterPageRestartInTheirOwnCells() throws Exception {
		// An NVR with eight channels is cut to four cells per page, and page 1, which shows cells
		// 4 to 7, is brought into view. The all-cells mBlanceBtn must restart those same cells
		// with their own channels on stream 1. It must not move them into cells 0 to 3, and cell 8
		// must stay unplayed.
		LiveActivity live = openLive(startWith("NVR"));
		choose(live, channelList(live), "nvr", -1);
		waitPlaying(live, 0, 1, 2, 3, 4, 5, 6, 7);
		layout(live, R.id.show_four_windows);
		swipe(pager(live), 1);
		settle(live);
		waitPlaying(live, 4, 5, 6, 7);
		tool(live, R.id.allplaytype_layout);
		((Button) field(live, "mBlanceBtn")).performClick();
		waitPlaying(live, 4, 5, 6, 7);
		for (int i = 4; i < 8; i++) {
			PlayVideoData cell = cells(live).get(i);
			assertTrue(cell.isUsed());
			assertEquals(i, cell.getChannel());
			assertEquals(1, cell.getStreamType());
		}
		assertFalse(cells(live).get(8).isPlayed());
		assertEquals(Arrays.asList(4, 5, 6, 7), streams("nvr"));
	}

	@Test
	public void aPressedToolButtonIsRestoredAfterItsDelay() throws Exception {
		// Nothing plays here; only the pressed look is checked. The button is not clickable, its
		// first child is hidden and it has the pressed background. All of this reverts once
		// PRESSED_DELAY_MS has passed, with 50 ms of margin.
		LiveActivity live = openLive(startWith("DVR"));
		LinearLayout button = (LinearLayout) live.findViewById(R.id.liveplaystop_layout);
		tool(live, R.id.liveplaystop_layout);
		assertFalse(button.isClickable());
		assertEquals(View.INVISIBLE, button.getChildAt(0).getVisibility());
		assertEquals(R.drawable.imagebutton_pressed, resId(button.getBackground()));
		AppDriver.idle(LayoutEffectManager.PRESSED_DELAY_MS + 50);
		assertTrue(button.isClickable());
		assertEquals(View.VISIBLE, button.getChildAt(0).getVisibility());
		assertEquals(R.drawable.imagebutton, resId(button.getBackground()));
	}
}
