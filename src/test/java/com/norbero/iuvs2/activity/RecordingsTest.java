/*
 * Tests the local recordings screens: a list of devices that have recordings, and each device's
 * list of recordings with single, selected and full deletion. Recordings are created through
 * LocalPlayerTest.recording, which adds both a file and a database row. The tests open the screens
 * from the main menu and read back the list rows through rows and the database through videoRows.
 * Deletions are checked in three places: the list, the file on disk and the videos table.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
		main = AppDriver.startMain();
	}

	/**
	 * Joins each row's texts with |, asking the adapter for a fresh view at every position, so
	 * rows off screen are included.
	 */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			out.add(String.join("|", AppDriver.texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	/**
	 * Reads video names straight from the database, so deletions can be checked apart from what
	 * the list shows.
	 */
	private static List<String> videoRows(String device) {
		List<String> out = new ArrayList<String>();
		Cursor c = DBhelper.getInstance(RuntimeEnvironment.getApplication()).getSqlDB()
				.rawQuery("select videoname from videos where devicename=?", new String[] { device });
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	private RecordManagerActivity openRecordings() {
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Recordings");
		return AppDriver.open(main, RecordManagerActivity.class);
	}

	private static RecordVideosActivity openDevice(RecordManagerActivity devices, String device) {
		AppDriver.clickRow((ListView) devices.findViewById(R.id.recordmainlistview), device);
		return AppDriver.open(devices, RecordVideosActivity.class);
	}

	/**
	 * Presses OK on the latest dialog and idles briefly so the deletion can run.
	 */
	private static void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(10);
	}

	@Test
	public void listsTheDevicesWithRecordingsAndEachDevicesRecordings() throws Exception {
		AppDriver.storeDevice("Shop", ShadowMobileAPI.recorder("DVR"));
		LocalPlayerTest.recording("Shop", 0, "2024_05_06_07_08_09.264", 1000);
		LocalPlayerTest.recording("Shop", 2, "2024_05_06_07_09_00.264", 1000);
		LocalPlayerTest.recording("Old", 0, "2024_01_01_00_00_00.264", 1000);

		RecordManagerActivity devices = openRecordings();
		// Old has no stored device, so its row reads Device deleted with a blank port; Shop shows
		// its address and a count of 2.
		assertEquals("[Old| Device deleted| |1 videos, Shop| 127.0.0.1| 9001|2 videos]",
				rows((ListView) devices.findViewById(R.id.recordmainlistview)).toString());

		RecordVideosActivity videos = openDevice(devices, "Shop");
		// Channels are shown one-based with two digits: channel 0 is Channel 01 and channel 2 is
		// Channel 03.
		assertEquals("[2024_05_06_07_08_09.264|Channel 01|Shop, 2024_05_06_07_09_00.264|Channel 03|Shop]",
				rows((ListView) videos.findViewById(R.id.recordmainlistview)).toString());
	}

	@Test
	public void deletesOneRecordingTheSelectedOnesAndAll() throws Exception {
		String[] n = { "2024_05_06_07_00_01.264", "2024_05_06_07_00_02.264", "2024_05_06_07_00_03.264", "2024_05_06_07_00_04.264" };
		for (String name : n) {
			LocalPlayerTest.recording("Shop", 0, name, 1000);
		}
		RecordManagerActivity devices = openRecordings();
		RecordVideosActivity videos = openDevice(devices, "Shop");
		ListView list = (ListView) videos.findViewById(R.id.recordmainlistview);

		// a long press deletes one
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Position 1 is the second name, so n[1] disappears from the list, from disk and from the
		// table.
		confirm();
		assertEquals(3, list.getCount());
		assertFalse(new File(ApplicationAttr.getRecordVideoDir() + n[1]).exists());
		assertEquals("[" + n[0] + ", " + n[2] + ", " + n[3] + "]", videoRows("Shop").toString());

		// edit: the selected ones
		((HeadLayout) videos.findViewById(R.id.remoteplayback_head)).next_layout.performClick();
		// The head's next button switches the screen into edit mode and shows the edit bar.
		AppDriver.idle(10);
		assertEquals(View.VISIBLE, videos.findViewById(R.id.video_edit).getVisibility());
		// In edit mode a click selects a row instead of opening it.
		AppDriver.clickRow(list, n[0]);
		AppDriver.clickRow(list, n[3]);
		videos.findViewById(R.id.video_del_btn).performClick();
		confirm();
		assertEquals("[" + n[2] + "]", videoRows("Shop").toString());
		assertEquals(1, list.getCount());
		assertFalse(new File(ApplicationAttr.getRecordVideoDir() + n[0]).exists());
		assertFalse(new File(ApplicationAttr.getRecordVideoDir() + n[3]).exists());

		// all: the rows leave the list at once, on the thread that draws it; a worker deletes the files
		videos.findViewById(R.id.video_clear_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View editBar = videos.findViewById(R.id.video_edit);
		while (editBar.getVisibility() == View.VISIBLE) { // until the confirm has run, and no further
			// Running one task at a time lets the check see the emptied list before the worker has
			// finished with the files.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The adapter is already empty here, even though files may still exist.
		assertEquals(0, list.getAdapter().getCount());
		File last = new File(ApplicationAttr.getRecordVideoDir() + n[2]);
		// Files and rows are removed on a worker thread, so this waits for up to 3 seconds.
		AppDriver.waitUntil("the files go", 3000, () -> videoRows("Shop").isEmpty() && !last.exists());
		assertEquals(0, list.getCount());
	}

	@Test
	public void afterADevicesRecordingsAreGoneTheOthersShowTheirOwnAddress() throws Exception {
		AppDriver.storeDevice("Alpha", ShadowMobileAPI.recorder("DVR"));
		LocalPlayerTest.recording("Alpha", 0, "2024_05_06_07_00_01.264", 1000);
		LocalPlayerTest.recording("Beta", 0, "2024_05_06_07_00_02.264", 1000);
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Recordings");
		// Built by hand instead of through AppDriver.open, so the test holds the controller and
		// can pause and resume the device list.
		ActivityController<RecordManagerActivity> devices = Robolectric
				.buildActivity(RecordManagerActivity.class, AppDriver.startedIntent(main, 5000)).setup();
		RecordVideosActivity videos = openDevice(devices.get(), "Alpha");
		// The device list is paused now and resumed later, so its refresh runs again after Alpha's
		// recordings are gone.
		devices.pause();
		videos.findViewById(R.id.video_clear_btn).performClick();
		confirm();
		AppDriver.waitUntil("the list empties", 3000, () -> videoRows("Alpha").isEmpty());
		videos.finish();
		devices.resume();
		// Beta's row is rebuilt from its own data and still shows Device deleted, not Alpha's
		// address.
		assertEquals("[Beta| Device deleted| |1 videos]",
				rows((ListView) devices.get().findViewById(R.id.recordmainlistview)).toString());
	}

	@Test
	public void aHybridRecordersIpChannelIsNamedSoEvenWithAQuoteInItsName() throws Exception {
		AppDriver.storeDevice("Bob's", ShadowMobileAPI.recorder("MDVR"));
		LocalPlayerTest.recording("Bob's", 4, "2024_05_06_07_00_01.264", 1000);
		Intents.isInitLib = false; // the app starts again and logs its devices in
		main = AppDriver.startMain();
		// The list can name an IP channel only once the recorder's login reply is present, hence
		// the wait for it.
		AppDriver.waitUntil("the login", 5000,
				() -> DevicesManager.getInstance(main).getEyeHomeDeviceByDevName("Bob's").getLoginRsp() != null);

		RecordVideosActivity videos = openDevice(openRecordings(), "Bob's");
		// Channel 4 of this recorder is listed as IP Channel 01, and the apostrophe in the device
		// name does not break the lookup.
		assertEquals("[2024_05_06_07_00_01.264|IP Channel 01|Bob's]",
				rows((ListView) videos.findViewById(R.id.recordmainlistview)).toString());
	}
}
