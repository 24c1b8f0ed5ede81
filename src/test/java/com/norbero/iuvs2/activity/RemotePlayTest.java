/*
 * Tests the remote player that opens when a marked day is tapped in the playback calendar, running
 * against the recorder shadow. PlaybackDriver opens the player, and the tests check the logged
 * searchDay, playStart and playSeek calls, the segments drawn on the time bar, and the control
 * buttons' effect on the shadow's Playback. Private fields of the player and its bar are read
 * through field. The helpers turn the bar's selected time and the shadow's position into seconds
 * of the day, so the two can be compared.
 */
package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.PlaybackDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.timebar.TimeBarHorizontalScrollView;
import com.norbero.iuvs2.timebar.TimeBarUtil;
import com.norbero.iuvs2.timebar.VideoHourOfDayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The player of a recorder's day, opened from the playback calendar. */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayTest {

	/**
	 * Today's date in the form the call log uses; Locale.US keeps the digits ASCII whatever the
	 * default locale is.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());

	@Test
	public void aMarkedDayIsSearchedDrawnOnTheBarAndPlayedFromItsFirstSegment() throws Exception {
		RemoteVideoPlayActivity p = PlaybackDriver.playToday(0);
		// The day search comes first; playback then starts over the span from the first segment's
		// start to the last one's end, 08:00 to 13:20.
		assertTrue(ShadowMobileAPI.calls().contains("searchDay 1 0 " + TODAY + " 255 0"));
		assertTrue(ShadowMobileAPI.calls().contains("playStart 1 0 " + TODAY + " 08:00:00-13:20:00 0"));
		assertEquals("dvr Channel 1", ((TextView) p.findViewById(R.id.playback_channelinfo_text)).getText().toString());

		// The bar draws the day's two segments: timed 08:00-09:30, alarm 13:15-13:20.
		AppDriver.waitUntil("segments", 5000, () -> ((VideoHourOfDayInfo[]) field(field(p, "mCalendarProgressBar"), "mSegments")).length == 2);
		VideoHourOfDayInfo[] segments = (VideoHourOfDayInfo[]) field(field(p, "mCalendarProgressBar"), "mSegments");
		// Type 2 is the timed segment and 1 the alarm one; their starts are 8*3600 = 28800 and
		// 13*3600 + 15*60 = 47700 seconds.
		assertEquals(2, segments[0].getType());
		assertEquals(8 * 3600, segments[0].getStartSeconds());
		assertEquals(9 * 3600 + 30 * 60, segments[0].getEndSeconds());
		assertEquals(1, segments[1].getType());
		assertEquals(13 * 3600 + 15 * 60, segments[1].getStartSeconds());

		// The bar follows the recorder's play time.
		TimeBarUtil bar = (TimeBarUtil) field(p, "mTimeBarUtil");
		// A two-second tolerance, because the play position and the bar update at different
		// moments.
		AppDriver.waitUntil("the bar at the play time", 5000, () -> Math.abs(secondOfDay(bar) - playSecond(p)) <= 2);
		assertTrue(secondOfDay(bar) >= 8 * 3600);
	}

	@Test
	public void onlyRecordingsOfTheChosenTypeArePlayed() throws Exception {
		ActivityController<PlaybackVideosActivity> c = PlaybackDriver.calendar(PlaybackDriver.start("dvr=DVR"));
		PlaybackDriver.choose(c.get(), R.id.playback_type_selector, 2);
		PlaybackDriver.pickChannel(c, 0, 0);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		// Motion: the day has none.
		RemoteVideoPlayActivity p = PlaybackDriver.tapDay(c.get(), today);
		AppDriver.waitUntil("no record", 10000, () -> p.getString(R.string.playback_no_record).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowMobileAPI.calls().contains("searchDay 1 0 " + TODAY + " 2 0"));
		assertFalse(ShadowMobileAPI.calls().toString().contains("playStart"));
		assertEquals(1, ((android.view.ViewGroup) p.findViewById(R.id.remotevideoplay_view)).getChildCount());
		p.onBackPressed();

		// Alarm: only the alarm segment.
		PlaybackDriver.choose(c.get(), R.id.playback_type_selector, 3);
		PlaybackDriver.waitPlaying(PlaybackDriver.tapDay(c.get(), today));
		assertTrue(ShadowMobileAPI.calls().contains("playStart 1 0 " + TODAY + " 13:15:00-13:20:00 0"));
	}

	@Test
	public void pauseStepStopRestartSpeedsAndSound() throws Exception {
		RemoteVideoPlayActivity p = PlaybackDriver.playToday(0);
		TextView speed = (TextView) p.findViewById(R.id.playback_Playff_text);

		// The pause button toggles: first it pauses, then it resumes.
		click(p, R.id.playback_pause_btn_layout);
		assertTrue(playback().paused);
		long at = playback().positionMs();
		AppDriver.idle(300);
		// A position unchanged over 300 ms proves the pause reached the shadow.
		assertEquals(at, playback().positionMs());
		click(p, R.id.playback_pause_btn_layout);
		assertFalse(playback().paused);

		// Step pauses playback, advances a single frame and shows the step label in place of the
		// speed.
		click(p, R.id.playstep_btn_layout);
		assertTrue(playback().paused);
		assertEquals(1, playback().singleFrames);
		assertEquals(p.getString(R.string.stepin), speed.getText().toString());
		click(p, R.id.playback_pause_btn_layout);
		assertFalse(playback().paused);

		// The sound button unmutes, setting mute to 0.
		click(p, R.id.playback_sound_btn_layout);
		assertEquals(0, playback().mute);
		// Each slow click halves the speed down to x1/16, where a fifth click stays; the shadow
		// then holds speed -16.
		String[] slower = { "x1/2", "x1/4", "x1/8", "x1/16", "x1/16" };
		for (String s : slower) {
			click(p, R.id.playback_play_slow_btn_layout);
			assertEquals(s, speed.getText().toString());
		}
		assertEquals(-16, playback().speed);
		// The speed changes have muted the sound again.
		assertEquals(1, playback().mute);
		// From x1/16, nine fast clicks climb through x1 up to x16, and the last click holds there.
		String[] faster = { "x1/8", "x1/4", "x1/2", "x1", "x2", "x4", "x8", "x16", "x16" };
		for (String s : faster) {
			click(p, R.id.playback_play_fast_btn_layout);
			assertEquals(s, speed.getText().toString());
		}
		assertEquals(16, playback().speed);
		// Pause resets the speed to x1 and unmutes.
		click(p, R.id.playback_pause_btn_layout);
		assertEquals("x1", speed.getText().toString());
		assertEquals(1, playback().speed);
		assertEquals(0, playback().mute);
		click(p, R.id.playback_sound_btn_layout);
		assertEquals(1, playback().mute);

		// Stop ends the shadow's playback; pause then starts it again, giving a second identical
		// playStart.
		click(p, R.id.playback_stop_btn_layout);
		assertNull(playback());
		click(p, R.id.playback_pause_btn_layout);
		PlaybackDriver.waitPlaying(p);
		assertEquals(2, count("playStart 1 0 " + TODAY + " 08:00:00-13:20:00 0"));
	}

	@Test
	public void anotherUserTakingThePlaybackStopsIt() throws Exception {
		RemoteVideoPlayActivity p = PlaybackDriver.playToday(0);
		// Makes the shadow report that another user took recorder 1, channel 0.
		ShadowMobileAPI.playbackTakenByAnotherUser(1, 0);
		AppDriver.waitUntil("toast", 5000, () -> p.getString(R.string.more_user_operation_playback).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse((Boolean) field(p, "isMediaPlaying"));
		// The bar drops its time span, and pressing play starts playback again.
		assertFalse((Boolean) field(field(p, "mCalendarProgressBar"), "mHasVideoTime"));
		click(p, R.id.playback_pause_btn_layout);
		PlaybackDriver.waitPlaying(p);
	}

	@Test
	public void draggingTheBarSeeksThereAndTheBarZooms() throws Exception {
		RemoteVideoPlayActivity p = PlaybackDriver.playToday(0);
		TimeBarUtil bar = (TimeBarUtil) field(p, "mTimeBarUtil");
		AppDriver.waitUntil("the bar at the play time", 5000, () -> secondOfDay(bar) >= 8 * 3600);
		TimeBarHorizontalScrollView scroll = (TimeBarHorizontalScrollView) field(p, "mTimeBarHorizontalScrollView");

		// A drag to the left by a quarter of the bar's screen: an hour later at this scale.
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		for (int x = 190; x >= 140; x -= 10) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 140, 10, 0));
		// The time selected after release is the time the seek must carry.
		String chosen = new SimpleDateFormat("HH:mm:ss", Locale.US).format(bar.getSelectTime().getTime());
		AppDriver.waitUntil("seek", 5000, () -> ShadowMobileAPI.calls().contains("playSeek 1 0 " + TODAY + " " + chosen));
		int second = secondOfDay(bar);
		// Later than 08:30, so the drag moved the time forward from the start at 08:00.
		assertTrue(second > 8 * 3600 + 1800);
		assertTrue(Math.abs(playSecond(p) - second) <= 2);

		// Zoom in and out: the bar's width changes, the chosen time stays under the cursor.
		View drawn = (View) field(p, "mCalendarProgressBar");
		int width = drawn.getLayoutParams().width;
		click(p, R.id.scale_button);
		assertTrue(drawn.getLayoutParams().width > width);
		click(p, R.id.reduce_button);
		click(p, R.id.reduce_button);
		assertTrue(drawn.getLayoutParams().width < width);
		// The scroll offset equals seconds times pixels per second within 2 px, so the chosen time
		// stays at the scroll origin after zooming.
		assertEquals(second * bar.getOneSecWidth(), scroll.getScrollX(), 2);
	}

	@Test
	public void aSnapshotAndARecordingOfThePlayback() throws Exception {
		RemoteVideoPlayActivity p = PlaybackDriver.playToday(0);
		click(p, R.id.playback_snapshot_btn_layout);
		assertEquals(p.getString(R.string.snapshot_done), ShadowToast.getTextOfLatestToast());
		// row fails unless exactly one image row exists.
		String[] image = row("select devicename, channel, imagename from images");
		assertEquals("dvr", image[0]);
		// The database stores channel 1, while the recorded file below says channel=0.
		assertEquals("1", image[1]);
		assertTrue(new File(ApplicationAttr.getSnapshotImageDir() + image[2]).length() > 0);

		click(p, R.id.playback_record_btn_layout);
		String[] video = row("select devicename, channel, videoname from videos");
		assertEquals("dvr", video[0]);
		assertEquals("1", video[1]);
		File file = new File(ApplicationAttr.getRecordVideoDir() + video[2]);
		assertTrue(file.exists());
		// Recording for 200 ms, so the file's duration is not zero.
		AppDriver.idle(200);
		click(p, R.id.playback_record_btn_layout);
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(text, text.startsWith("standin-recording\nrecorder=dvr\nchannel=0\n"));
		assertFalse(text, text.contains("durationMs=0\n"));
	}

	/**
	 * The shadow's playback of recorder 1, channel 0, which is null after stop.
	 */
	private static ShadowMobileAPI.Playback playback() {
		return ShadowMobileAPI.playback(1, 0);
	}

	private static void click(RemoteVideoPlayActivity p, int id) {
		p.findViewById(id).performClick();
		AppDriver.idle(20);
	}

	/**
	 * Counts exact matches, unlike contains, so a restart can be told from the first start.
	 */
	private static int count(String call) {
		int n = 0;
		for (String c : ShadowMobileAPI.calls()) {
			n += c.equals(call) ? 1 : 0;
		}
		return n;
	}

	private static int secondOfDay(TimeBarUtil bar) {
		Calendar c = bar.getSelectTime();
		// 09:15:30 gives 9*3600 + 15*60 + 30 = 33330.
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	private static int playSecond(RemoteVideoPlayActivity p) {
		// Uses the player's own recorder id and channel, so the shadow's position is read for the
		// playback actually shown.
		return (int) (ShadowMobileAPI.playback(PlaybackDriver.dvrId(p), PlaybackDriver.channel(p)).positionMs() / 1000);
	}

	/**
	 * Asserts exactly one row and returns all its columns as strings; the cursor is closed even
	 * when an assertion fails.
	 */
	private static String[] row(String sql) {
		Cursor c = DBhelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getSqlDB().rawQuery(sql, null);
		try {
			assertTrue(sql, c.moveToFirst());
			String[] out = new String[c.getColumnCount()];
			for (int i = 0; i < out.length; i++) {
				out[i] = c.getString(i);
			}
			assertFalse(sql, c.moveToNext());
			return out;
		} finally {
			c.close();
		}
	}
}
