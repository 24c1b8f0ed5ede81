/*
 * Tests PTZ control, snapshots and local recordings on the live screen through the LiveScreen
 * helpers. Each test starts with a DVR whose whole channel group plays in cells 0 to 3. Results
 * are checked in ShadowMobileAPI's call log (counted by prefix with count), in the images and
 * videos tables, and in the files those rows name. The rows helper joins three columns with ":",
 * and the tests split on it to get the file name, which assumes no ":" in device names.
 */
package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.LiveScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** PTZ, snapshots and local recordings of the live screen. */
@RunWith(RobolectricTestRunner.class)
public class LivePtzSnapshotRecordTest {

	private static LiveActivity playingDvr() throws Exception {
		LiveActivity live = openLive(startWith("DVR"));
		// Channel -1 picks the whole dvr group, which fills the first four cells.
		choose(live, channelList(live), "dvr", -1);
		waitPlaying(live, 0, 1, 2, 3);
		return live;
	}

	/** Press and release, as a finger does on a held button. */
	private static void hold(LiveActivity live, int id) {
		View v = live.findViewById(id);
		// Both events share the down time t, and the up comes 300 ms later, as one press does.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static List<String> rows(String sql) {
		List<String> out = new ArrayList<String>();
		Cursor c = DBhelper.getInstance(app).getSqlDB().rawQuery(sql, null);
		while (c.moveToNext()) {
			// Reads only the first three columns, so queries must select exactly the ones they
			// need.
			out.add(c.getString(0) + ":" + c.getString(1) + ":" + c.getString(2));
		}
		c.close();
		return out;
	}

	@Test
	public void ptzButtonsPresetsAndSpeedReachTheRecorder() throws Exception {
		LiveActivity live = playingDvr();
		// Every PTZ call of this device's channel 0 starts with this prefix; the rest is the
		// command code, two more numbers and a last flag.
		String ptz = "ptzControl " + device("dvr").getDvrId() + " 0 ";
		tool(live, R.id.liveplaycloud_layout);
		assertEquals(View.VISIBLE, live.findViewById(R.id.liveplay_cloudtool).getVisibility());
		int[][] buttons = { { R.id.cloud_arrow_up_btn, 1 }, { R.id.cloud_arrow_down_btn, 2 }, { R.id.cloud_arrow_left_btn, 3 },
				{ R.id.cloud_arrow_right_btn, 4 }, { R.id.cloudscalefocus_near_btn, 0x0B }, { R.id.cloudscalefocus_far_btn, 0x0C },
				{ R.id.cloudfocus_near_btn, 0x0D }, { R.id.cloudfocus_far_btn, 0x0E }, { R.id.cloudaperture_off_btn, 0x0F },
				{ R.id.cloudaperture_on_btn, 0x10 } };
		// For each button one hold must send exactly two calls for its code: one ending in 0 and
		// one ending in 1, both with the default speed 50.
		for (int[] b : buttons) {
			hold(live, b[0]);
			assertEquals(1, count(ptz + b[1] + " 0 50 0"));
			assertEquals(1, count(ptz + b[1] + " 0 50 1"));
		}

		live.findViewById(R.id.cloudspeex_btn).performClick();
		SeekBar speed = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.ptzspeexseek);
		// The listener is called directly, in the order a drag makes: start, change to 80, stop.
		SeekBar.OnSeekBarChangeListener l = shadowOf(speed).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(speed);
		l.onProgressChanged(speed, 80, true);
		l.onStopTrackingTouch(speed);
		hold(live, R.id.cloud_arrow_up_btn);
		// After the speed change the same hold sends 80 in place of 50.
		assertEquals(1, count(ptz + "1 0 80 1"));

		int[][] presets = { { R.id.ptzset_call, 0x5D }, { R.id.ptzset_goto, 0x5B } };
		for (int[] p : presets) {
			// Each preset opens the preset dialog, enters point 7 and presses call or goto.
			live.findViewById(R.id.cloudset_btn).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.pointset_text)).setText("7");
			dialog.findViewById(p[0]).performClick();
			// Pressing a preset button closes the dialog and sends one call with point 7 and speed
			// 100.
			assertFalse(dialog.isShowing());
			assertEquals(1, count(ptz + p[1] + " 7 100 0"));
		}
	}

	@Test
	public void snapshotsOfOneCellAndOfAllCellsAreFilesAndImageRows() throws Exception {
		LiveActivity live = playingDvr();
		tool(live, R.id.liveplayscreenshot_layout);
		((View) field(live, "snapshot_view2")).performClick();
		waitToast(R.string.snapshot_done);
		assertEquals(1, rows("select devicename, channel, imagename from images").size());
		((View) field(live, "snapshot_all_view")).performClick();
		// The all-cells snapshot adds one picture per playing cell, four, on top of the first one.
		AppDriver.waitUntil("five pictures", 8000, () -> rows("select devicename, channel, imagename from images").size() == 5);
		List<String> images = rows("select devicename, channel, imagename from images order by channel");
		// Sorted by channel, the first row is channel 1 and the last channel 4, so all four
		// channels are present.
		assertTrue(images.toString(), images.get(0).startsWith("dvr:1:") && images.get(4).startsWith("dvr:4:"));
		for (String row : images) {
			// Each row names a file in the snapshot folder, and that file must not be empty.
			assertTrue(row, new File(ApplicationAttr.getSnapshotImageDir() + row.split(":")[2]).length() > 0);
		}
	}

	@Test
	public void aRecordingIsAFileAndAVideoRow() throws Exception {
		LiveActivity live = playingDvr();
		tool(live, R.id.liveplaysrecord_layout);
		View record1 = field(live, "record_view1");
		// The first click starts recording cell 0 and swaps the button's background; the second
		// click stops it.
		record1.performClick();
		assertTrue(cells(live).get(0).isRecording());
		assertEquals(R.drawable.live_record_view_a2_1, resId(record1.getBackground()));
		record1.performClick();
		assertEquals(R.drawable.live_record_view_a_1, resId(record1.getBackground()));
		// A stopped recording leaves one video row, here for dvr channel 1.
		List<String> videos = rows("select devicename, channel, videoname from videos");
		assertEquals(1, videos.size());
		assertTrue(videos.get(0), videos.get(0).startsWith("dvr:1:"));
		String file = new String(Files.readAllBytes(new File(ApplicationAttr.getRecordVideoDir() + videos.get(0).split(":")[2]).toPath()));
		// The recorded file is text holding channel=0 and the duration.
		assertTrue(file, file.contains("channel=0") && file.contains("durationMs="));
	}

	@Test
	public void goingFullScreenEndsTheRecordingOfAnotherCell() throws Exception {
		LiveActivity live = playingDvr();
		tool(live, R.id.liveplaysrecord_layout);
		// The record button of the second cell, index 1 in cells().
		View record2 = field(live, "record_view2");
		record2.performClick();
		assertTrue(cells(live).get(1).isRecording());
		// Double-tapping cell 0 makes it full screen, which must stop the recording of cell 1.
		doubleTapCell(live, 0);
		assertFalse(cells(live).get(1).isRecording());
		// One stop call is sent for channel 1 of the device, and the button shows not recording
		// again.
		assertEquals(1, count("liveStopRecord " + device("dvr").getDvrId() + " 1"));
		assertEquals(R.drawable.live_record_view_a_2, resId(record2.getBackground()));
	}
}
