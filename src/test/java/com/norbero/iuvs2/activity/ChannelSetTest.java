package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelSetTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
		// The devices are stored inside the callback given to DeviceManagerTest.restartWith, whose
		// returned main screen the tests use.
		main = DeviceManagerTest.restartWith(() -> {
			AppDriver.storeDevice("dvr", ShadowMobileAPI.recorder("DVR"));
			AppDriver.storeDevice("nvr", ShadowMobileAPI.recorder("NVR"));
			AppDriver.storeDevice("off", "127.0.0.1", 9003, "admin", "wrong", 1);
		});
		AppDriver.waitUntil("dvr and nvr logged in", 10000, () -> {
			EyeHomeDevice[] all = DevicesManager.getInstance(main).getAllDevices();
			// Relies on getAllDevices returning dvr and nvr as its first two entries; the third
			// device is not awaited.
			return all[0].isLogined() && all[1].isLogined();
		});
	}

	private ExpandableListView pickerOf(ChannelSetActivity picker) {
		// The 100 ms idle lets the picker fill its list before the view is returned.
		AppDriver.idle(100);
		return (ExpandableListView) picker.findViewById(R.id.playbacklistview);
	}

	@Test
	public void playbackPicksADeviceChannel() {
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Playback");
		PlaybackVideosActivity playback = AppDriver.open(main, PlaybackVideosActivity.class);
		playback.findViewById(R.id.playback_deviceinfo_btn).performClick();
		ChannelSetActivity picker = AppDriver.open(playback, ChannelSetActivity.class);
		ExpandableListView groups = pickerOf(picker);
		// One group per stored device; nvr's group holds eight children, one per channel.
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		assertEquals(8, groups.getExpandableListAdapter().getChildrenCount(1));
		groups.expandGroup(1);
		AppDriver.idle(100);
		// group 0 (collapsed), group 1, its children 0..7: channel 3 of nvr is at flat position 5
		groups.performItemClick(groups.getChildAt(5), 5, groups.getItemIdAtPosition(5));
		assertTrue(picker.isFinishing());
		// Playback's pick finishes with result code 5, Live View's below with 4.
		assertEquals(5, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("nvr", result.getStringExtra("devicename"));
		assertEquals(3, result.getIntExtra("channel", -1));
		assertFalse(result.getBooleanExtra("isFavorite", true));
	}

	@Test
	public void liveViewPicksAWholeDevice() {
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Live View");
		LiveActivity live = AppDriver.open(main, LiveActivity.class);
		live.findViewById(R.id.liveplaylist_layout).performClick();
		ChannelSetActivity picker = AppDriver.open(live, ChannelSetActivity.class);
		ExpandableListView groups = pickerOf(picker);
		// In Live View the groups have no children, so expanding a group is itself the pick.
		assertEquals(0, groups.getExpandableListAdapter().getChildrenCount(0));
		groups.expandGroup(2);
		// Group 2 is the "off" device, whose expansion leaves the picker open.
		assertFalse(picker.isFinishing());
		groups.expandGroup(0);
		assertTrue(picker.isFinishing());
		assertEquals(4, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("dvr", result.getStringExtra("devicename"));
		// A whole device pick carries channel 0.
		assertEquals(0, result.getIntExtra("channel", -1));
	}
}
