/*
 * Drives the main-stream screen of the data file's NVR through a fresh app: log in, open the
 * screen, change spinners, copy a channel, save, then read what the fake recorder stored. Each
 * test checks the shown spinner texts against the data file's channel settings and checks the
 * stored list "stream0" against what was picked. The second test marks channel 0 offline before
 * login, so the screen starts from the second channel.
 */
package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.StreamScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.viewdata.ConfStreamData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** NVR streams (ConfNVRStreamActivity). The data file's NVR: channel 1 at 1920 x 1080 25 fps, the others 1280 x 720 20 fps. */
@RunWith(RobolectricTestRunner.class)
public class ConfNVRStreamTest {

	/**
	 * Spinner ids of the main-stream screen, passed to the StreamScreens helpers pick, shown and
	 * items.
	 */
	private static final int CHANNEL = R.id.mainstream_channel_spinner, RES = R.id.mainstream_resolution_spinner,
			FPS = R.id.mainstream_fps_spinner, BITRATE = R.id.mainstream_bitrate_spinner;


	@Before
	public void setUp() throws Exception {
		// Every test starts from a fresh app, so no stored stream state carries over from one test
		// to the next.
		AppDriver.freshStart();
	}

	private static List<Integer> saved(int ch) {
		ConfStreamData data = StreamScreens.<List<ConfStreamData>>stored("NVR", "stream0").get(ch);
		// Packs one stored channel as [resolution index, fps, bitrate] so a test can compare a
		// whole channel in one assertEquals. ch is zero-based, so CH4 is saved(3).
		return Arrays.asList(data.getResolutionsetIndex(), data.getFps(), data.getBitrate());
	}

	@Test
	public void aChannelIsEditedCopiedAndSaved() {
		login("NVR");
		ConfNVRStreamActivity screen = open("NVR", "Main Stream", ConfNVRStreamActivity.class);
		// Eight channel rows, CH1 to CH8.
		assertEquals(8, items(screen, CHANNEL).size());
		assertEquals(Arrays.asList("1920 x 1080", "25", "4096"), Arrays.asList(shown(screen, RES), shown(screen, FPS), shown(screen, BITRATE)));
		pick(screen, CHANNEL, "CH3");
		// CH3 is only viewed here and never edited, so its stored values stay as in the data file,
		// which saved(2) checks at the end.
		assertEquals(Arrays.asList("1280 x 720", "20", "3072"), Arrays.asList(shown(screen, RES), shown(screen, FPS), shown(screen, BITRATE)));
		pick(screen, CHANNEL, "CH4");
		pick(screen, RES, "640 x 480");
		assertEquals("256", shown(screen, BITRATE));
		pick(screen, FPS, "15");
		// CH4 (index 3) now holds 640 x 480 at 15 fps and is copied to CH5 and CH6 (indices 4 and
		// 5), which is why the loop below checks 3, 4 and 5.
		copyTo(screen, R.id.mainstream_copy_channels_info, "CH5", "CH6");
		// a user-defined bitrate out of range is refused: nothing is sent
		pick(screen, R.id.mainstream_bitrate_mode_spinner, "User-defined");
		DeviceAddTest.type(screen, R.id.mainstream_bitrate_edit, "99999");
		click(screen, R.id.mainstream_save_channels_info);
		assertTrue(toast(), toast().startsWith("Bitrate must be within "));
		assertFalse(ShadowMobileAPI.calls().toString(), ShadowMobileAPI.calls().toString().contains("setStreamParameter"));
		// Switching back to a predefined bitrate lets the same edits be saved.
		pick(screen, R.id.mainstream_bitrate_mode_spinner, "Predefined");
		click(screen, R.id.mainstream_save_channels_info);
		assertEquals("Stream settings saved", toast());
		for (int ch : new int[] { 3, 4, 5 }) {
			assertEquals(Arrays.asList(2, 15, 5), saved(ch));
		}
		assertEquals(Arrays.asList(1, 20, 19), saved(2));
	}

	@Test
	public void withTheFirstChannelOfflineTheListedChannelsAreShownAndSaved() {
		recorder("NVR").offlineChannels.add(0);
		login("NVR");
		ConfNVRStreamActivity screen = open("NVR", "Main Stream", ConfNVRStreamActivity.class);
		assertEquals("CH2", shown(screen, CHANNEL));
		assertEquals(Arrays.asList("1280 x 720", "20"), Arrays.asList(shown(screen, RES), shown(screen, FPS)));
		pick(screen, FPS, "10");
		click(screen, R.id.mainstream_save_channels_info);
		assertEquals(Arrays.asList(1, 10, 19), saved(1));
		// Channel 0 was never shown, yet the save keeps its data-file values: resolution index 0
		// at 25 fps.
		assertEquals(Arrays.asList(0, 25, 21), saved(0));
	}
}
