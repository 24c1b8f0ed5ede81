package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.StreamScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.viewdata.ConfLiveData;
import com.norbero.iuvs2.viewdata.ConfLiveOsdSetData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfLiveOsdTest {

	@Rule
	public final TestRule spinners = androidSpinners();

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
	}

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
		copyTo(live, R.id.live_copy_channels_info, "CH4");
		click(live, R.id.live_save_channels_info);
		assertEquals("Live settings saved", toast());

		List<ConfLiveData> channels = stored("DVR", "live");
		assertEquals("Gate", new String(channels.get(1).getChannelName()));
		assertEquals(3, channels.get(1).getPosition());
		assertEquals(0, channels.get(1).getPreview());
		assertEquals(3, channels.get(3).getPosition());
		assertEquals(0, channels.get(3).getPreview());
		assertEquals("Camera 4", new String(channels.get(3).getChannelName()));
		assertEquals(0, ((ConfLiveOsdSetData) stored("DVR", "live.osd")).getPreviewTimeSet());

		ConfLiveActivity again = open("DVR", "Live Settings", ConfLiveActivity.class);
		pick(again, R.id.live_channel_spinner, "CH2");
		assertEquals("Gate", name(again));
		assertEquals("Lower Right", shown(again, R.id.live_position_spinner));
		assertEquals("On", shown(again, R.id.live_covert_spinner));
		assertEquals("Off", shown(again, R.id.live_show_time_spinner));
	}
}
