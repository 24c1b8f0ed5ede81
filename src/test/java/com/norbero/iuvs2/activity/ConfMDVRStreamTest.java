/*
 * Drives the hybrid recorder's main-stream screen under Robolectric: each test starts the app
 * fresh, logs in to the recorder named MDVR, opens the screen, works its spinners with the
 * StreamScreens helpers and saves. It then checks the toast, the calls ShadowMobileAPI recorded
 * and the stream list stored under MDVR and stream0. Offline channels are marked on the recorder
 * before login, and the channel spinner lists only the channels that stay online.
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

/** Hybrid recorder streams (ConfMDVRStreamActivity): 4 analog and 4 IP channels, the last offline; all 1280 x 720 20 fps. */
@RunWith(RobolectricTestRunner.class)
public class ConfMDVRStreamTest {

	/**
	 * Spinner ids of the main-stream controls, passed to pick, shown and items.
	 */
	private static final int CHANNEL = R.id.mainstream_channel_spinner, RES = R.id.mainstream_resolution_spinner,
			FPS = R.id.mainstream_fps_spinner, BITRATE = R.id.mainstream_bitrate_spinner;


	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
	}

	/**
	 * Reads stored entry ch, which is 0-based so CH1 is 0, and returns its resolution index, fps
	 * and bitrate in that order, matching lists such as [2, 15, 5].
	 */
	private static List<Integer> saved(int ch) {
		ConfStreamData data = StreamScreens.<List<ConfStreamData>>stored("MDVR", "stream0").get(ch);
		return Arrays.asList(data.getResolutionsetIndex(), data.getFps(), data.getBitrate());
	}

	@Test
	public void anOnlineChannelIsEditedCopiedAndSaved() {
		login("MDVR");
		ConfMDVRStreamActivity screen = open("MDVR", "Main Stream", ConfMDVRStreamActivity.class);
		assertEquals(Arrays.asList("CH1", "CH2", "CH3", "CH4", "IP CH1", "IP CH2", "IP CH3"), items(screen, CHANNEL));
		assertEquals(Arrays.asList("1280 x 720", "20", "3072"), Arrays.asList(shown(screen, RES), shown(screen, FPS), shown(screen, BITRATE)));
		pick(screen, CHANNEL, "CH2");
		pick(screen, RES, "640 x 480");
		// Changing the resolution also changes the bitrate shown, from 3072 at 1280 x 720 to 256
		// at 640 x 480.
		assertEquals("256", shown(screen, BITRATE));
		pick(screen, FPS, "15");
		// Marks CH3 to receive CH2's settings, so a single save writes both channels.
		copyTo(screen, R.id.mainstream_copy_channels_info, "CH3");
		// a user-defined bitrate out of range is refused: nothing is sent
		pick(screen, R.id.mainstream_bitrate_mode_spinner, "User-defined");
		DeviceAddTest.type(screen, R.id.mainstream_bitrate_edit, "99999");
		click(screen, R.id.mainstream_save_channels_info);
		assertTrue(toast(), toast().startsWith("Bitrate must be within "));
		assertFalse(ShadowMobileAPI.calls().toString(), ShadowMobileAPI.calls().toString().contains("setStreamParameter"));
		pick(screen, R.id.mainstream_bitrate_mode_spinner, "Predefined");
		click(screen, R.id.mainstream_save_channels_info);
		assertEquals("Stream settings saved", toast());
		// CH2 and its copy CH3 hold the new values, while CH1, which was never picked, keeps the
		// values it was loaded with.
		assertEquals(Arrays.asList(2, 15, 5), saved(1));
		assertEquals(Arrays.asList(2, 15, 5), saved(2));
		assertEquals(Arrays.asList(1, 20, 19), saved(0));
	}

	@Test
	public void withTheFirstChannelOfflineTheShownChannelIsSavedWithItsCopies() {
		// With CH1 offline the list starts at CH2, and the save must still write the channel on
		// screen and its copy.
		recorder("MDVR").offlineChannels.add(0);
		login("MDVR");
		ConfMDVRStreamActivity screen = open("MDVR", "Main Stream", ConfMDVRStreamActivity.class);
		pick(screen, CHANNEL, "CH3");
		pick(screen, FPS, "10");
		copyTo(screen, R.id.mainstream_copy_channels_info, "CH2");
		click(screen, R.id.mainstream_save_channels_info);
		assertEquals(Arrays.asList(1, 10, 19), saved(2));
		assertEquals(Arrays.asList(1, 10, 19), saved(1));
	}

	@Test
	public void withNoChannelOnlineNoChannelIsShownOrSaved() {
		// Marks every channel offline, 4 analog and 4 IP.
		for (int ch = 0; ch < 8; ch++) {
			recorder("MDVR").offlineChannels.add(ch);
		}
		login("MDVR");
		ConfMDVRStreamActivity screen = open("MDVR", "Main Stream", ConfMDVRStreamActivity.class);
		assertEquals(Arrays.asList(), items(screen, CHANNEL));
		// Saving with an empty channel list must send no stream parameters.
		click(screen, R.id.mainstream_save_channels_info);
		assertFalse(ShadowMobileAPI.calls().toString(), ShadowMobileAPI.calls().toString().contains("setStreamParameter"));
	}
}
