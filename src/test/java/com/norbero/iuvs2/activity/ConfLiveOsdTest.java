/*
 * Tests the live OSD screens of three recorder kinds: the DVR's ConfLiveActivity, the NVR's
 * ConfNVRLiveActivity and the hybrid ConfMDVRLiveActivity. Each test logs in, picks a channel and
 * edits its name or display options. It then copies the settings to another channel, saves and
 * reads the fake recorder's stored per-channel list. The DVR and NVR tests reopen the screen to
 * see the edits again. The stored lists are zero based, so CH2 is index 1, and the copy rules
 * differ by kind, as the name asserts show.
 */
package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.StreamScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.viewdata.ConfLiveData;
import com.norbero.iuvs2.viewdata.ConfLiveOsdSetData;
import com.norbero.iuvs2.viewdata.ConfMDVRLiveData;
import com.norbero.iuvs2.viewdata.ConfNVRLiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfLiveOsdTest {


	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
	}

	/**
	 * Takes any Activity, since all three screens share the name field's id.
	 */
	private static String name(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.live_name_edittext)).getText().toString();
	}

	@Test
	public void dvrOsdIsEditedCopiedSavedAndReloaded() {
		login("DVR");
		ConfLiveActivity live = open("DVR", "Live Settings", ConfLiveActivity.class);
		assertEquals("Camera 1", name(live));
		assertEquals("Upper Left", shown(live, R.id.live_position_spinner));

		pick(live, R.id.live_channel_spinner, "CH2");
		((TextView) live.findViewById(R.id.live_name_edittext)).setText("Gate");
		pick(live, R.id.live_position_spinner, "Lower Right");
		pick(live, R.id.live_covert_spinner, "On");
		pick(live, R.id.live_show_time_spinner, "Off");
		// On the DVR the copy carries position and covert but not the name: CH4 keeps "Camera 4".
		copyTo(live, R.id.live_copy_channels_info, "CH4");
		click(live, R.id.live_save_channels_info);
		assertEquals("Live settings saved", toast());

		List<ConfLiveData> channels = stored("DVR", "live");
		// The name is held as an array and turned into a String to compare it.
		assertEquals("Gate", new String(channels.get(1).getChannelName()));
		// The asserts expect Lower Right stored as position 3 and covert On as preview 0 on both
		// CH2 and CH4.
		assertEquals(3, channels.get(1).getPosition());
		assertEquals(0, channels.get(1).getPreview());
		assertEquals(3, channels.get(3).getPosition());
		assertEquals(0, channels.get(3).getPreview());
		assertEquals("Camera 4", new String(channels.get(3).getChannelName()));
		// Show time Off is stored once for the recorder under "live.osd", as 0.
		assertEquals(0, ((ConfLiveOsdSetData) stored("DVR", "live.osd")).getPreviewTimeSet());

		ConfLiveActivity again = open("DVR", "Live Settings", ConfLiveActivity.class);
		pick(again, R.id.live_channel_spinner, "CH2");
		assertEquals("Gate", name(again));
		assertEquals("Lower Right", shown(again, R.id.live_position_spinner));
		assertEquals("On", shown(again, R.id.live_covert_spinner));
		assertEquals("Off", shown(again, R.id.live_show_time_spinner));
	}

	@Test
	public void nvrOsdIsShownEditedCopiedAndSaved() {
		login("NVR");
		ConfNVRLiveActivity live = open("NVR", "Live Settings", ConfNVRLiveActivity.class);
		assertEquals("Camera 1", name(live));
		assertEquals("On", shown(live, R.id.live_show_name_spinner));

		pick(live, R.id.live_channel_spinner, "CH2");
		assertEquals("Camera 2", name(live));
		((TextView) live.findViewById(R.id.live_name_edittext)).setText("Door");
		// The asserts expect YYYY-MM-DD stored as date mode 1 and 12 Hour as time mode 1.
		pick(live, R.id.live_date_format_spinner, "YYYY-MM-DD");
		pick(live, R.id.live_time_format_spinner, "12 Hour");
		copyTo(live, R.id.live_copy_channels_info, "CH5");
		click(live, R.id.live_save_channels_info);
		assertEquals("Live settings saved", toast());
		List<ConfNVRLiveData> channels = stored("NVR", "nvrLive");
		// On the NVR the copy also carries the name, so CH2 and CH5 (indices 1 and 4) both hold
		// "Door".
		for (int ch : new int[] { 1, 4 }) {
			assertEquals("Door", new String(channels.get(ch).getChnName()));
			assertEquals(1, channels.get(ch).getDateMode());
			assertEquals(1, channels.get(ch).getTimeMode());
		}

		live = open("NVR", "Live Settings", ConfNVRLiveActivity.class);
		pick(live, R.id.live_channel_spinner, "CH5");
		assertEquals("Door", name(live));
	}

	@Test
	public void hybridOsdShowsTheFirstOnlineChannelAndCopiesTheTimeDisplay() {
		// Marks the first channel offline before login, so the screen opens on CH2, the first
		// online channel.
		recorder("MDVR").offlineChannels.add(0);
		login("MDVR");
		ConfMDVRLiveActivity live = open("MDVR", "Live Settings", ConfMDVRLiveActivity.class);
		assertEquals("CH2", shown(live, R.id.live_channel_spinner));
		assertEquals("Camera 2", name(live));

		pick(live, R.id.live_show_time_spinner, "Off");
		pick(live, R.id.live_covert_spinner, "On");
		copyTo(live, R.id.live_copy_channels_info, "CH4");
		click(live, R.id.live_save_channels_info);
		List<ConfMDVRLiveData> channels = stored("MDVR", "mdvrLive");
		// Covert On is expected as 1 here, where the DVR screen stores preview 0.
		assertEquals(1, channels.get(1).getCovert());
		// The show-time flag is expected at 0 on CH1, the offline channel, as well as on the copy
		// target CH4.
		assertEquals(0, channels.get(0).getShowDateTimeFlag());
		assertEquals(0, channels.get(3).getShowDateTimeFlag());
		// The hybrid copy carries the name: CH4 holds "Camera 2".
		assertEquals("Camera 2", new String(channels.get(3).getChnName()));
	}
}
