/*
 * Tests the local recording player under Robolectric. The recording helper writes a recording file
 * and its videos row, and start walks the main menu, the device list and the video list to
 * VideoPlayActivity. Each test then presses the player's buttons or drives its lifecycle and
 * checks the seek bar and texts against ShadowMobileAPI.localFile(). That object is null once the
 * player has closed the file.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayerTest {

	/**
	 * The main activity started fresh before each test; start walks its menu.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
		main = AppDriver.startMain();
	}

	/** A recording as the live screen leaves it: the stand-in's file and the videos row. */
	static void recording(String device, int channel, String name, long durationMs) throws Exception {
		// The file records the channel and durationMs, and the duration sets the player's length;
		// 5000 shows as "00:05".
		String text = "standin-recording\nrecorder=dvr\nchannel=" + channel + "\ndurationMs=" + durationMs + "\n";
		Files.write(new File(ApplicationAttr.getRecordVideoDir() + name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		// The row holds a null id, the device, the channel stored 1-based and the file name.
		// Channel 1 is therefore shown as "Channel 02".
		DBhelper.getInstance(RuntimeEnvironment.getApplication()).getSqlDB().execSQL("insert into videos values(null, ?, ?, ?, '')",
				new Object[] { device, String.valueOf(channel + 1), name });
	}

	/** Main menu, Recordings, the device, the recording: the player started, and its controller. */
	private ActivityController<VideoPlayActivity> start(String device, String name) {
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Recordings");
		RecordManagerActivity devices = AppDriver.open(main, RecordManagerActivity.class);
		AppDriver.clickRow((ListView) devices.findViewById(R.id.recordmainlistview), device);
		RecordVideosActivity videos = AppDriver.open(devices, RecordVideosActivity.class);
		AppDriver.clickRow((ListView) videos.findViewById(R.id.recordmainlistview), name);
		// The videos screen starts the player within 5000 ms, and setup runs it through create,
		// start and resume.
		return Robolectric.buildActivity(VideoPlayActivity.class, AppDriver.startedIntent(videos, 5000)).setup();
	}

	private VideoPlayActivity play(String device, String name) {
		return start(device, name).get();
	}

	private static void touch(SeekBar bar, float fraction) {
		// Maps a fraction to an x inside the padded track. For example, with width 200, padding 10
		// on each side and fraction 0.5, x = 10 + 0.5 × 180 = 100.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	@Test
	public void playsPausesStepsSeeksAndEnds() throws Exception {
		recording("Shop", 1, "2024_05_06_07_08_09.264", 5000);
		VideoPlayActivity player = play("Shop", "2024_05_06_07_08_09.264");
		SeekBar bar = (SeekBar) player.findViewById(R.id.videoplay_seekbar);
		TextView time = (TextView) player.findViewById(R.id.videoplay_time_text);
		assertEquals("Shop Channel 02  2024_05_06_07_08_09.264",
				((TextView) player.findViewById(R.id.videoplay_info_text)).getText().toString());
		AppDriver.waitUntil("the bar moves", 3000, () -> bar.getProgress() > 0);

		player.findViewById(R.id.videoplay_pause_btn).performClick();
		AppDriver.idle(100);
		// The progress is read 100 ms after the pause and must not change over the next 300 ms.
		int paused = bar.getProgress();
		AppDriver.idle(300);
		assertEquals(paused, bar.getProgress());
		assertTrue(ShadowMobileAPI.localFile().paused);

		long before = ShadowMobileAPI.localFile().positionUs;
		player.findViewById(R.id.videoplay_step_btn).performClick();
		AppDriver.waitUntil("a step", 2000, () -> bar.getProgress() > paused);
		// One step moves the file position 40000 µs and updates the bar while still paused.
		assertEquals(before + 40000, ShadowMobileAPI.localFile().positionUs);

		touch(bar, 0.5f);
		AppDriver.waitUntil("the seek", 2000, () -> time.getText().toString().equals("00:02/00:05"));
		long half = ShadowMobileAPI.localFile().positionUs;
		// Half of 5 s must land between 2.4 and 2.6 s. The time text shows whole seconds, "00:02",
		// and the file stays paused after the seek.
		assertTrue(String.valueOf(half), half > 2400000 && half < 2600000);
		assertTrue(ShadowMobileAPI.localFile().paused);

		player.findViewById(R.id.videoplay_pause_btn).performClick();
		// The pause button now resumes. Playing to the end closes the file, and the bar then sits
		// at its maximum of 1000.
		AppDriver.waitUntil("the end", 8000, () -> ShadowMobileAPI.localFile() == null);
		AppDriver.idle(100);
		assertEquals(1000, bar.getProgress());
		assertEquals("00:05/00:05", time.getText().toString());
	}

	@Test
	public void soundPlaysOnlyAtNormalSpeedAndPlayGoesBackToIt() throws Exception {
		recording("Shop", 0, "2024_05_06_07_08_09.264", 60000);
		VideoPlayActivity player = play("Shop", "2024_05_06_07_08_09.264");
		TextView speed = (TextView) player.findViewById(R.id.videoplay_speed_text);
		// Playback starts muted (1), and the sound button unmutes it.
		assertEquals(1, ShadowMobileAPI.localFile().mute);
		player.findViewById(R.id.videoplay_sound_btn).performClick();
		assertEquals(0, ShadowMobileAPI.localFile().mute);

		player.findViewById(R.id.videoplay_fast_btn).performClick();
		assertEquals("x2", speed.getText().toString());
		// Any speed other than x1 forces mute back to 1.
		assertEquals(2, ShadowMobileAPI.localFile().speed);
		assertEquals(1, ShadowMobileAPI.localFile().mute);
		for (int i = 0; i < 3; i++) {
			player.findViewById(R.id.videoplay_slow_btn).performClick();
		}
		assertEquals("x1/4", speed.getText().toString());
		// Three slow presses from x2 give x1, x1/2 and then x1/4. A fraction is sent as a negative
		// divisor, so x1/4 is -4.
		assertEquals(-4, ShadowMobileAPI.localFile().speed);

		player.findViewById(R.id.videoplay_pause_btn).performClick();
		assertEquals("x1", speed.getText().toString());
		assertEquals(1, ShadowMobileAPI.localFile().speed);
		// Play returns to x1 and restores the user's unmuted sound.
		assertEquals(0, ShadowMobileAPI.localFile().mute);
		assertFalse(ShadowMobileAPI.localFile().paused);
	}

	@Test
	public void aMissingFileIsReportedAndNotOpened() throws Exception {
		recording("Shop", 0, "2024_05_06_07_08_09.264", 1000);
		// The row stays but the file is gone, so the player must show the toast and open nothing.
		new File(ApplicationAttr.getRecordVideoDir() + "2024_05_06_07_08_09.264").delete();
		play("Shop", "2024_05_06_07_08_09.264");
		AppDriver.idle(10);
		assertEquals("Cannot play this video file", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowMobileAPI.localFile());
	}

	@Test
	public void leavingTheScreenPausesComingBackResumesAndClosingStops() throws Exception {
		recording("Shop", 0, "2024_05_06_07_08_09.264", 60000);
		ActivityController<VideoPlayActivity> player = start("Shop", "2024_05_06_07_08_09.264");
		player.pause();
		assertTrue(ShadowMobileAPI.localFile().paused);
		player.resume();
		assertFalse(ShadowMobileAPI.localFile().paused);
		((HeadLayout) player.get().findViewById(R.id.videoplay_head)).undo_layout.performClick();
		assertTrue(player.get().isFinishing());
		player.pause().stop().destroy();
		assertNull(ShadowMobileAPI.localFile());
	}
}
