/*
 * Tests the IPC stream screen for the main, sub and mobile stream of the fake recorder "IPC",
 * using the StreamScreens helpers to open, pick, click, read toasts and read stored state. The
 * main stream test checks the offered options and refuses an empty or out-of-range user-defined
 * bitrate. It then saves valid edits, checks them in the recorder's "stream0" state and sees them
 * again on reopening. The other tests check that a resolution pick still renews the bitrates after
 * a refresh, and that switching the mobile stream's video off is stored.
 */
package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.StreamScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.viewdata.ConfStreamData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** IPC streams (ConfIPCStreamActivity): one channel, its main, sub and mobile stream. */
@RunWith(RobolectricTestRunner.class)
public class ConfIPCStreamTest {

	/**
	 * All three stream screens use these same view ids.
	 */
	private static final int RES = R.id.mainstream_resolution_spinner, FPS = R.id.mainstream_fps_spinner,
			BITRATE = R.id.mainstream_bitrate_spinner, SAVE = R.id.mainstream_save_channels_info;


	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
		login("IPC");
	}

	private static ConfStreamData stream(int type) {
		// The stored key is "stream" plus the stream type: 0 for main and 2 for mobile here. Each
		// list holds one entry, the IPC's only channel.
		return StreamScreens.<List<ConfStreamData>>stored("IPC", "stream" + type).get(0);
	}

	private static void type(ConfIPCStreamActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void theMainStreamIsEditedSavedAndShownAgainAnOutOfRangeBitrateIsRefused() {
		ConfIPCStreamActivity screen = open("IPC", "Main Stream", ConfIPCStreamActivity.class);
		assertEquals(Arrays.asList("1920 x 1080", "1280 x 720", "640 x 480"), items(screen, RES));
		assertEquals(Arrays.asList("1920 x 1080", "25", "4096"), Arrays.asList(shown(screen, RES), shown(screen, FPS), shown(screen, BITRATE)));

		pick(screen, RES, "1280 x 720");
		// Picking 1280 x 720 replaces the bitrate list and selects 3072; the fps list then has 30
		// entries.
		assertEquals("3072", shown(screen, BITRATE));
		assertEquals(30, items(screen, FPS).size());
		pick(screen, FPS, "20");
		pick(screen, R.id.mainstream_audio_spinner, "On");
		type(screen, R.id.mainstream_iframeinterval_edit, "30");
		pick(screen, R.id.mainstream_bitrate_mode_spinner, "User-defined");
		// An empty user-defined bitrate is refused with the same range message as 99999.
		type(screen, R.id.mainstream_bitrate_edit, "");
		click(screen, SAVE);
		assertEquals("Bitrate must be within 512~4096", toast());
		type(screen, R.id.mainstream_bitrate_edit, "99999");
		click(screen, SAVE);
		assertEquals("Bitrate must be within 512~4096", toast());
		// After both refusals the stored fps is still the original 25, so nothing was saved.
		assertEquals(25, stream(0).getFps());

		type(screen, R.id.mainstream_bitrate_edit, "2000");
		click(screen, SAVE);
		assertEquals("Stream settings saved", toast());
		ConfStreamData saved = stream(0);
		// Order: resolution index 1 (second entry), fps 20, bitrate mode 1 (User-defined), custom
		// bitrate 2000, bitrate field 19, audio 1 (On), I-frame interval 30.
		assertEquals(Arrays.asList(1, 20, 1, 2000, 19, 1, 30), Arrays.asList(saved.getResolutionsetIndex(), saved.getFps(),
				saved.getBitRateMode(), saved.getCustomBitrate(), saved.getBitrate(), saved.getAudioSwitch(), saved.getiFrameInterval()));

		// A fresh open reads the values back from the recorder.
		screen = open("IPC", "Main Stream", ConfIPCStreamActivity.class);
		assertEquals(Arrays.asList("1280 x 720", "20", "User-defined"),
				Arrays.asList(shown(screen, RES), shown(screen, FPS), shown(screen, R.id.mainstream_bitrate_mode_spinner)));
	}

	@Test
	public void afterARefreshAResolutionPickStillRenewsTheBitrates() {
		ConfIPCStreamActivity screen = open("IPC", "Sub Stream", ConfIPCStreamActivity.class);
		assertEquals("352 x 288", shown(screen, RES));
		assertEquals("64", items(screen, BITRATE).get(0));
		click(screen, R.id.mainstream_ref_channels_info);
		pick(screen, RES, "704 x 576");
		// After the refresh, picking 704 x 576 still renews the list: 17 bitrates with 128
		// selected.
		assertEquals(Arrays.asList("128", 17), Arrays.asList(shown(screen, BITRATE), items(screen, BITRATE).size()));
	}

	@Test
	public void theMobileStreamIsSwitchedOff() {
		ConfIPCStreamActivity screen = open("IPC", "Mobile Stream", ConfIPCStreamActivity.class);
		CheckBox video = (CheckBox) screen.findViewById(R.id.mainstream_video_switch_checkbox);
		// The mobile video switch starts on; one click turns it off, stored as 0.
		assertEquals(true, video.isChecked());
		video.performClick();
		click(screen, SAVE);
		assertEquals(0, stream(2).getVideoSwitch());
	}
}
