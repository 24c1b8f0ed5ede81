/*
 * Tests the DVR main stream screen against the fake recorder "DVR". It covers a plain edit and
 * reload, and a frame budget that refuses resolutions or copies that don't fit, also after a
 * refresh. It also covers 960H and wide D1 devices and a resolution mode change that resets every
 * channel. loginRsp overrides fields of the fake login response, and data replaces the stored
 * stream state. Both run before login, so the screen opens on the altered recorder.
 */
package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.StreamScreens.*;
import static org.junit.Assert.assertEquals;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.viewdata.ConfDVRStreamData;
import com.norbero.iuvs2.viewdata.ConfMainStreamData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** DVR main stream (ConfMainStreamActivity). The data file's DVR: 4 channels, CIF budget 200 (D1 25 fps costs 100). */
@RunWith(RobolectricTestRunner.class)
public class ConfMainStreamTest {

	/**
	 * This screen's bitrate spinner has its own id, unlike the other stream screens.
	 */
	private static final int RES = R.id.mainstream_resolution_spinner, FPS = R.id.mainstream_fps_spinner,
			BITRATE = R.id.mainstream_dbitrate_spinner, SAVE = R.id.mainstream_save_channels_info;


	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
	}

	private static ConfMainStreamData channel(int ch) {
		// Stored under "mainStream" as one ConfDVRStreamData holding a zero-based list of
		// channels.
		return ((ConfDVRStreamData) stored("DVR", "mainStream")).getConfMainStreamDatas().get(ch);
	}

	private static ConfMainStreamActivity open() {
		return StreamScreens.open("DVR", "Main Stream", ConfMainStreamActivity.class);
	}

	@Test
	public void aChannelIsEditedSavedAndShownAgain() {
		login("DVR");
		ConfMainStreamActivity screen = open();
		assertEquals(Arrays.asList("D1", "HD1", "CIF"), items(screen, RES));
		assertEquals("D1", shown(screen, RES));
		assertEquals("25", shown(screen, FPS));
		assertEquals("1280", shown(screen, BITRATE));

		pick(screen, R.id.mainstream_channel_spinner, "CH2");
		// CH2 starts at CIF in the fixture while CH1 is D1.
		assertEquals("CIF", shown(screen, RES));
		pick(screen, RES, "HD1");
		pick(screen, BITRATE, "512");
		pick(screen, R.id.mainstream_vbr_spinner, "VBR");
		click(screen, SAVE);
		assertEquals("Stream settings saved", toast());
		// HD1 is stored as resolution 1, 512 as bitrate 16 and VBR as 1, with fps kept at 25; CH1
		// stays D1 (0).
		assertEquals(Arrays.asList(1, 25, 16, 1), Arrays.asList(channel(1).getMainResolution(), channel(1).getMainFps(),
				channel(1).getMainBitrate(), channel(1).getVbr()));
		assertEquals(0, channel(0).getMainResolution());

		screen = open();
		pick(screen, R.id.mainstream_channel_spinner, "CH2");
		assertEquals("HD1", shown(screen, RES));
		assertEquals("512", shown(screen, BITRATE));
		assertEquals("VBR", shown(screen, R.id.mainstream_vbr_spinner));
	}

	@Test
	public void theCifBudgetRefusesWhatDoesNotFitAlsoAfterARefresh() {
		login("DVR");
		ConfMainStreamActivity screen = open();
		pick(screen, R.id.mainstream_channel_spinner, "CH2");
		pick(screen, RES, "D1");
		// D1 on CH2 beside CH1's D1 does not fit the budget, so the spinner goes back to CIF.
		assertEquals("CIF", shown(screen, RES));

		click(screen, R.id.mainstream_ref_channels_info);
		pick(screen, R.id.mainstream_channel_spinner, "CH2");
		pick(screen, RES, "HD1");
		// HD1 on CH2 is accepted after the refresh.
		assertEquals("HD1", shown(screen, RES));
	}

	@Test
	public void aCopyOverTheFrameBudgetIsUndoneOneWithinItIsSaved() {
		login("DVR");
		ConfMainStreamActivity screen = open();
		copyTo(screen, R.id.mainstream_copy_channels_info, "CH2");
		// CH1's D1 at 25 fps costs 100. After the copy below all four channels are CIF and 100 of
		// 200 is left, so one CIF channel costs 25. Copying D1 to CH2 gives 100+100+25+25 = 250,
		// 50 over, and the copy is undone.
		assertEquals("Copy failed, frame rate left: -50", toast());

		pick(screen, R.id.mainstream_channel_spinner, "CH2");
		copyTo(screen, R.id.mainstream_copy_channels_info, "CH1");
		assertEquals("Copied, frame rate left: 100", toast());
		click(screen, SAVE);
		// CH1 now holds CH2's CIF (2) and bitrate 12; CH2 keeps CIF.
		assertEquals(Arrays.asList(2, 12), Arrays.asList(channel(0).getMainResolution(), channel(0).getMainBitrate()));
		assertEquals(2, channel(1).getMainResolution());
	}

	@Test
	public void inA960hCapableDvrsD1ModeTheBudgetWeighsThePlainResolutions() throws Exception {
		// The login reports resolution mode 1 and a total of 300, and the stored stream, in mode
		// 0, has HD1 (1) as the plain resolution and 10 as the 960 one. D1 then fits.
		loginRsp("DVR", "resolutionMode", 1, "totalFPS", 300);
		data("DVR", "mainStream", "{resolutionMode: 0, channels: [{mainResolution: 1, mainResolution960: 10, mainFps: 25, mainBitrate: 13}]}");
		login("DVR");
		ConfMainStreamActivity screen = open();
		assertEquals("HD1", shown(screen, RES));
		pick(screen, RES, "D1");
		assertEquals("D1", shown(screen, RES));
	}

	@Test
	public void aBitratePickOfAWideD1ChannelIsSaved() throws Exception {
		// This devType with resolution mode 10, and a stored channel at resolution 10, make the
		// screen show WD1.
		loginRsp("DVR", "devType", "0x5253000100010100", "resolutionMode", 10);
		data("DVR", "mainStream", "{resolutionMode: 1, channels: [{mainResolution: 10, mainResolution960: 10, mainFps: 25, mainBitrate: 18}]}");
		login("DVR");
		ConfMainStreamActivity screen = open();
		assertEquals("WD1", shown(screen, RES));
		pick(screen, BITRATE, "2048");
		click(screen, SAVE);
		// A pick of 2048 on the WD1 channel is stored as bitrate 21.
		assertEquals(21, channel(0).getMainBitrate());
	}

	@Test
	public void aResolutionModeChangeResetsEveryChannel() throws Exception {
		loginRsp("DVR", "devType", "0x5253000500070102", "resolutionMode", 1);
		data("DVR", "mainStream", "{resolutionMode: 2, channels: [{mainResolution: 3, mainResolution960: 10, mainFps: 25, mainBitrate: 25}]}");
		login("DVR");
		ConfMainStreamActivity screen = open();
		// The stored mode 2 shows as 720P.
		assertEquals("720P", shown(screen, R.id.mainstream_resolution_mode_spinner));
		pick(screen, R.id.mainstream_resolution_mode_spinner, "1080P");
		click(screen, SAVE);
		// 1080P is stored as mode 3, and every channel is reset to resolution 22 at 15 fps.
		assertEquals(3, ((ConfDVRStreamData) stored("DVR", "mainStream")).getResolutionMode());
		for (int ch = 0; ch < 4; ch++) {
			assertEquals(Arrays.asList(22, 15), Arrays.asList(channel(ch).getMainResolution(), channel(ch).getMainFps()));
		}
	}
}
