/*
 * Helpers for the playback tests under Robolectric. start stores devices and waits for their
 * logins, and calendar opens the playback calendar. pickChannel runs the channel picker and hands
 * its result back through the lifecycle a real return would take. The calendar's day cells are
 * read by reflection to tap a day or list the marked days. recordedDays gives the days the
 * recorder should mark, and playToday chains all the steps up to a playing
 * RemoteVideoPlayActivity. Most steps end by waiting on ShadowMobileAPI reports or the main
 * looper, so callers may assert right after.
 */
package com.norbero.iuvs2.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.calview.CalendarLayout;
import com.norbero.iuvs2.calview.Cell;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.util.AppUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TreeSet;

/** Steps of the playback tests: the calendar screen, the channel picker, the player. */
final class PlaybackDriver {

	private PlaybackDriver() {
	}

	/**
	 * A first start with stored devices, each "name=TYPE" (the recorder's admin) or
	 * "name=TYPE:user:password", all logged in; their dvrIds are 1, 2, ... in this order.
	 */
	static MainActivity start(String... devices) throws Exception {
		AppDriver.freshStart();
		// Reports arrive after 20 ms, which keeps waits in these tests short.
		ShadowMobileAPI.reportDelayMs = 20;
		MainActivity main = AppDriver.startMain();
		for (String d : devices) {
			// Splits on "=" or ":". "dvr=DVR" gives [dvr, DVR], and "dvr=DVR:guest:pw" gives [dvr,
			// DVR, guest, pw]. When no user is given, the recorder's first user is stored.
			String[] p = d.split("[=:]");
			ShadowMobileAPI.Recorder r = ShadowMobileAPI.recorder(p[1]);
			ShadowMobileAPI.User admin = r.users.get(0);
			AppDriver.storeDevice(p[0], r.host, r.port, p.length > 2 ? p[2] : admin.name, p.length > 2 ? p[3] : admin.password, r.channels);
		}
		// Stored devices are loaded into DevicesManager, which starts their logins.
		AppUtil.loadAllDevicesFromDB(main);
		DevicesManager manager = DevicesManager.getInstance(main);
		// Waits up to 15 s until every device is found by name, logged in and has its user rights.
		AppDriver.waitUntil("logins", 15000, () -> {
			for (String d : devices) {
				EyeHomeDevice dev = manager.getEyeHomeDeviceByDevName(d.split("=")[0]);
				if (dev == null || !dev.isLogined() || dev.getUsrRight() == null) {
					return false;
				}
			}
			return true;
		});
		return main;
	}

	/** The playback calendar, opened from the main menu. */
	static ActivityController<PlaybackVideosActivity> calendar(MainActivity main) {
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Playback");
		return Robolectric.buildActivity(PlaybackVideosActivity.class, AppDriver.startedIntent(main, 5000)).setup();
	}

	/** Chooses a spinner item (record type or stream). */
	static void choose(PlaybackVideosActivity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// Idling 10 ms lets the selection change reach the activity before the caller asserts.
		AppDriver.idle(10);
	}

	/** Taps the device button, picks a channel (0-based) of a device (its place in the list) and comes back. */
	static void pickChannel(ActivityController<PlaybackVideosActivity> c, int device, int channel) throws Exception {
		PlaybackVideosActivity a = c.get();
		a.findViewById(R.id.playback_deviceinfo_btn).performClick();
		// Takes the intent the device button started, or waits up to 5 s for it, and builds the
		// picker from it so that it gets the calendar's request.
		Intent request = AppDriver.startedIntent(a, 5000);
		ActivityController<ChannelSetActivity> pc = Robolectric.buildActivity(ChannelSetActivity.class, request).setup();
		ExpandableListView list = (ExpandableListView) pc.get().findViewById(R.id.playbacklistview);
		list.expandGroup(device);
		// Converts the device group and channel child to the list's flat position, which is only
		// valid because the group was just expanded.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(device, channel));
		list.performItemClick(list.getAdapter().getView(flat, null, list), flat, list.getItemIdAtPosition(flat));
		// These steps follow the order of a real return. The calendar stops first, then receives
		// the picker's result, then the picker is destroyed, and only then does the calendar
		// restart and resume.
		c.pause().stop();
		shadowOf(a).receiveResult(request, shadowOf(pc.get()).getResultCode(), shadowOf(pc.get()).getResultIntent());
		pc.pause().stop().destroy();
		c.restart().resume();
		// Picking a channel starts the calendar's search, which is waited for so marked days are
		// current.
		ShadowMobileAPI.awaitReports(5000);
		AppDriver.idle(20);
	}

	/** The day cells of the month shown. */
	static Cell[] cells(PlaybackVideosActivity a) throws Exception {
		// mCells is private to the calendar's main view, so it is read by reflection.
		Object view = ((CalendarLayout) a.findViewById(R.id.mycalendar)).getMainView();
		Field f = view.getClass().getDeclaredField("mCells");
		f.setAccessible(true);
		return (Cell[]) f.get(view);
	}

	/** Taps the calendar's previous (-1) or next (1) month button and waits for the search. */
	static void changeMonth(PlaybackVideosActivity a, int step) throws Exception {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// The month buttons are found by their content description, not by id.
		a.findViewById(R.id.mycalendar).findViewsWithText(found, step < 0 ? "previous month" : "next month", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		found.get(0).performClick();
		ShadowMobileAPI.awaitReports(5000);
		AppDriver.idle(20);
	}

	/** The days the calendar marks as having recordings. */
	static TreeSet<Integer> markedDays(PlaybackVideosActivity a) throws Exception {
		TreeSet<Integer> days = new TreeSet<Integer>();
		for (Cell cell : cells(a)) {
			if (cell.getFlag()) {
				days.add(cell.getDayOfMonth());
			}
		}
		return days;
	}

	/** The days of a month (1-12) on which the recorder has recordings of a channel. */
	static TreeSet<Integer> recordedDays(String device, int year, int month, int channel) {
		TreeSet<Integer> days = new TreeSet<Integer>();
		// Loops over all 31 days for every month; a day is included only when the recorder returns
		// recordings for it.
		for (int d = 1; d <= 31; d++) {
			if (!ShadowMobileAPI.recorder(device).recordings(year, month, d, channel).isEmpty()) {
				days.add(d);
			}
		}
		return days;
	}

	/** A finger down and up without moving. */
	static void tap(View v, float x, float y) {
		// Down and up 50 ms apart at the same point count as a tap, not a long press or a drag.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps a day of the month shown; returns the player if one was started. */
	static RemoteVideoPlayActivity tapDay(PlaybackVideosActivity a, int day) throws Exception {
		// cells(a)[day - 1] assumes the array starts at day 1 of the month shown.
		Cell cell = cells(a)[day - 1];
		tap(((CalendarLayout) a.findViewById(R.id.mycalendar)).getMainView(), cell.getBound().exactCenterX(), cell.getBound().exactCenterY());
		// Waits only 500 ms for a started intent; null means the tap started no player.
		Intent next = AppDriver.startedIntent(a, 500);
		return next == null ? null : Robolectric.buildActivity(RemoteVideoPlayActivity.class, next).setup().get();
	}

	/** A channel (0-based) of the recorder "dvr" picked on the calendar, today tapped: the player. */
	static RemoteVideoPlayActivity playToday(int channel) throws Exception {
		// Always uses one device named "dvr" of type DVR, which is device 0 in the picker.
		ActivityController<PlaybackVideosActivity> c = calendar(start("dvr=DVR"));
		pickChannel(c, 0, channel);
		RemoteVideoPlayActivity player = tapDay(c.get(), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		waitPlaying(player);
		return player;
	}

	/** Waits until the player shows frames of the recorder's playback. */
	static void waitPlaying(RemoteVideoPlayActivity player) {
		// Playing means three things: ShadowMobileAPI has a playback for the player's dvrId and
		// channel, isMediaPlaying is set, and the video container holds exactly one child.
		AppDriver.waitUntil("playback", 10000, () -> ShadowMobileAPI.playback(dvrId(player), channel(player)) != null
				&& (Boolean) field(player, "isMediaPlaying")
				&& ((android.view.ViewGroup) player.findViewById(R.id.remotevideoplay_view)).getChildCount() == 1);
	}

	static int dvrId(RemoteVideoPlayActivity player) {
		return (Integer) field(player, "playDvrId");
	}

	static int channel(RemoteVideoPlayActivity player) {
		// The channel comes from the player's intent, with -1 if it is missing.
		return player.getIntent().getIntExtra("channel", -1);
	}

	static Object field(Object o, String name) {
		try {
			// getDeclaredField finds only fields declared on the object's own class, not on its
			// superclasses. A reflective failure is rethrown as an AssertionError so the test
			// fails instead of erroring.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
