/*
 * Drives the DVR's sub-stream screen: pick spinner values per channel, copy one channel to others,
 * save, then read the fake recorder's stored "subStream" list. setUp logs in on a fresh app before
 * every test, so each test opens the screen from a clean state. The last test checks the total
 * frame budget that all channels share on the recorder.
 */
package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.StreamScreens.*;
import static org.junit.Assert.assertEquals;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.viewdata.ConfSubStreamData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** DVR sub stream (ConfSubStreamActivity). The data file's DVR: 4 channels at 10 fps, 40 fps in all allowed. */
@RunWith(RobolectricTestRunner.class)
public class ConfSubStreamTest {

	private static final int CHANNEL = R.id.substream_channel_spinner, FPS = R.id.substream_fps_spinner,
			SAVE = R.id.substream_save_channels_info;


	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
		login("DVR");
	}

	/**
	 * ch is zero-based: channel(1) is CH2.
	 */
	private static ConfSubStreamData channel(int ch) {
		return StreamScreens.<List<ConfSubStreamData>>stored("DVR", "subStream").get(ch);
	}

	private static ConfSubStreamActivity open() {
		return StreamScreens.open("DVR", "Sub Stream", ConfSubStreamActivity.class);
	}

	@Test
	public void aChannelIsEditedSavedAndShownAgain() {
		ConfSubStreamActivity screen = open();
		assertEquals(Arrays.asList("D1", "HD1", "CIF"), items(screen, R.id.substream_resolution_spinner));
		assertEquals("CIF", shown(screen, R.id.substream_resolution_spinner));
		assertEquals("10", shown(screen, FPS));

		pick(screen, CHANNEL, "CH2");
		pick(screen, R.id.substream_resolution_spinner, "HD1");
		pick(screen, FPS, "8");
		pick(screen, R.id.substream_bitrate_spinner, "160");
		pick(screen, R.id.substream_vbr_spinner, "VBR");
		click(screen, SAVE);
		assertEquals("Sub stream settings saved", toast());
		// HD1 is item 1 of the resolution list (D1, HD1, CIF), so the stored resolution is 1;
		// choosing VBR stores 1.
		assertEquals(Arrays.asList(1, 8, 9, 1), Arrays.asList(channel(1).getSubResolution(), channel(1).getSubFps(),
				channel(1).getSubBitrate(), channel(1).getVbr()));

		// A fresh screen reloads from the recorder, so the values checked below come from the save
		// and not from the old screen.
		screen = open();
		pick(screen, CHANNEL, "CH2");
		assertEquals(Arrays.asList("HD1", "8", "160"), Arrays.asList(shown(screen, R.id.substream_resolution_spinner),
				shown(screen, FPS), shown(screen, R.id.substream_bitrate_spinner)));
	}

	@Test
	public void aChannelIsCopiedToOthers() {
		ConfSubStreamActivity screen = open();
		pick(screen, FPS, "5");
		copyTo(screen, R.id.substream_copy_channels_info, "CH2", "CH3");
		// CH2 shows the copied 5 at once, before any save.
		assertEquals("Copied", toast());
		pick(screen, CHANNEL, "CH2");
		assertEquals("5", shown(screen, FPS));
		click(screen, SAVE);
		// CH4 was not copied to and keeps its 10.
		assertEquals(Arrays.asList(5, 5, 5, 10), Arrays.asList(channel(0).getSubFps(), channel(1).getSubFps(),
				channel(2).getSubFps(), channel(3).getSubFps()));
	}

	@Test
	public void savingMoreFramesThanTheRecorderAllowsIsRefused() {
		ConfSubStreamActivity screen = open();
		pick(screen, FPS, "11");
		click(screen, SAVE);
		// Four channels at 10 fps already use the 40 allowed; raising CH1 to 11 makes 41, which
		// leaves -1.
		assertEquals("Total frame rate 40, left -1, please lower the frame rates", toast());
		// The refused save leaves CH1's stored rate at 10.
		assertEquals(10, channel(0).getSubFps());
	}
}
