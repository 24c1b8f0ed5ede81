/*
 * Shared helpers that drive the live screen for the live-view tests. startWith resets the app,
 * stores one device per recorder type, opens the main menu and waits until each device is logged
 * in; openLive then starts LiveActivity from the intent the main menu fires. Both write the static
 * fields app and controller, which later helpers read, so startWith must run before the others in
 * each test. The other helpers read LiveActivity's private fields by reflection, fake touches at
 * cell centres, and feed picker results back into the live screen.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.ModePopupWindow;
import com.norbero.iuvs2.customwidget.MultiViewLayout;
import com.norbero.iuvs2.customwidget.VideoViewer;
import com.norbero.iuvs2.customwidget.VideoViewerLayout;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.mediamanager.VideoViewerModule;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.GroupInfo;
import com.norbero.iuvs2.viewdata.PlayVideoData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Drives the live screen for the live-view and favourites tests (not a test itself). */
final class LiveScreen {

	/**
	 * Set by startWith; used for the database, the device manager and string lookups.
	 */
	static Context app;
	/**
	 * The controller of the live screen openLive started, kept for tests that move it through its
	 * lifecycle.
	 */
	static ActivityController<LiveActivity> controller;

	private LiveScreen() {
	}

	/** A first start with the given recorders stored as devices (name = type in lower case). */
	static MainActivity startWith(String... types) throws Exception {
		app = AppDriver.freshStart();
		// A short delay so logins finish quickly but still later than the call that starts them.
		ShadowMobileAPI.reportDelayMs = 20;
		// Clears a static field, so each test begins without a value left by an earlier test in
		// the same process.
		AppDriver.setStaticField(VideoViewerModule.class, "videoViewerManager", null);
		LiveActivity.isShowPTZTool = false;
		AppUtil.startInit(app);
		for (String spec : types) {
			// "DVR" logs in as the recorder's admin, "DVR:guest" as that user
			ShadowMobileAPI.Recorder r = ShadowMobileAPI.recorder(spec.split(":")[0]);
			// Without ":" the recorder's first user, the admin, is used; with ":" the named user.
			ShadowMobileAPI.User u = spec.contains(":") ? r.user(spec.split(":")[1]) : r.users.get(0);
			// r.name is the lower-case name that waitLoggedIn and device() look up below.
			AppDriver.storeDevice(r.name, r.host, r.port, u.name, u.password, r.channels);
		}
		// the main menu as the launcher screen opens it after its splash time (startInit above)
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String spec : types) {
			waitLoggedIn(spec.split(":")[0].toLowerCase());
		}
		return main;
	}

	static EyeHomeDevice device(String name) {
		return DevicesManager.getInstance(app).getEyeHomeDeviceByDevName(name);
	}

	/**
	 * Logged in with user rights known; for device types 1 and 6 it also waits until a status has
	 * arrived for every channel.
	 */
	static void waitLoggedIn(String name) {
		AppDriver.waitUntil(name + " logged in", 15000, () -> device(name) != null && device(name).isLogined()
				&& device(name).getUsrRight() != null && (AppUtil.getDeviceType(device(name)) != 1
						&& AppUtil.getDeviceType(device(name)) != 6
						|| device(name).getChnStatusList().size() == device(name).getChannelNum()));
	}

	static LiveActivity openLive(MainActivity main) {
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Live View");
		// The live screen is built from the intent the main menu started within 5 s, so it gets
		// the same extras.
		controller = Robolectric.buildActivity(LiveActivity.class, AppDriver.startedIntent(main, 5000)).setup();
		LiveActivity live = controller.get();
		AppDriver.idle(150);
		settle(live);
		return live;
	}

	/**
	 * Lays the current page out again. MultiViewLayout sizes its cells in onSizeChanged, during a
	 * layout pass; a device lays them out in a second pass, which Robolectric does not run.
	 */
	static void settle(LiveActivity live) {
		MultiViewLayout page = page(live);
		for (int i = 0; i < page.getChildCount(); i++) {
			// Asks each cell to lay out again, which runs the pass that places the cells.
			page.getChildAt(i).requestLayout();
		}
		AppDriver.idle(50);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Class<?> c = o.getClass();
			while (!Arrays.asList(c.getDeclaredFields()).stream().anyMatch(x -> x.getName().equals(name))) {
				c = c.getSuperclass();
			}
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static List<PlayVideoData> cells(LiveActivity live) {
		return field(live, "mPlayVideoDataList");
	}

	static MultiViewLayout page(LiveActivity live) {
		// The page the pager shows now.
		return page(live, pager(live).getCurrentItem());
	}

	static MultiViewLayout page(LiveActivity live, int page) {
		List<MultiViewLayout> pages = field(live, "pageViews");
		return pages.get(page);
	}

	static VideoViewerLayout cellView(LiveActivity live, int cell) {
		// Always page 0, whatever page is shown, so cell indexes count on the first page.
		return page(live, 0).obtainView(cell);
	}

	/** "playing" (video shown), "loading" (spinner), "empty" (plus button) or "stopped". */
	static String state(LiveActivity live, int cell) {
		VideoViewer v = cellView(live, cell).getVideoViewer();
		// Checked first: a visible video with the plus layout gone counts as playing even if a
		// spinner is still set.
		if (v.getGLView().getVisibility() == View.VISIBLE && v.getShowLivePlusLayout().getVisibility() == View.GONE) {
			return "playing";
		}
		if (v.isShowProgressBar()) {
			return "loading";
		}
		return v.getmLivePlusImageBtn().getVisibility() == View.VISIBLE ? "empty" : "stopped";
	}

	static void waitPlaying(LiveActivity live, int... cellsToPlay) {
		for (int cell : cellsToPlay) {
			// Each cell has its own 8 s limit, checked in the order given.
			AppDriver.waitUntil("cell " + cell + " plays", 8000, () -> "playing".equals(state(live, cell)));
		}
	}

	/** The channels streaming live on the recorder of a device. */
	static List<Integer> streams(String name) {
		return ShadowMobileAPI.liveChannels(device(name).getDvrId());
	}

	static long count(String prefix) {
		// Counts calls in ShadowMobileAPI's log that start with the prefix; a prefix ending in a
		// space keeps "...1" from matching "...10".
		return ShadowMobileAPI.calls().stream().filter(c -> c.startsWith(prefix)).count();
	}

	/** A tap of the user: down and up at the middle of the view. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Coordinates are relative to the view itself, so the tap lands at its centre.
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A tap on a cell of the current page, where the user sees it. */
	static void tapCell(LiveActivity live, int cell) {
		touch(live, cell, MotionEvent.ACTION_DOWN, 0);
		touch(live, cell, MotionEvent.ACTION_UP, 50);
	}

	static void doubleTapCell(LiveActivity live, int cell) {
		tapCell(live, cell);
		// The second tap starts 120 ms after the first, close enough to count as a double tap.
		touch(live, cell, MotionEvent.ACTION_DOWN, 120);
		touch(live, cell, MotionEvent.ACTION_UP, 170);
		// Lets the screen act on the double tap before the caller checks it.
		AppDriver.idle(50);
	}

	/** One touch event of the current page at the middle of a cell, offset ms after now. */
	static void touch(LiveActivity live, int cell, int action, long offset) {
		VideoViewerLayout v = cellView(live, cell);
		long t = SystemClock.uptimeMillis();
		// The event goes to the page holding the cell, so coordinates are the cell's centre in the
		// page.
		View pageView = (View) v.getParent();
		MotionEvent ev = MotionEvent.obtain(t, t + offset, action, v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0);
		pageView.dispatchTouchEvent(ev);
	}

	/** Swipes a pager to an item; Robolectric draws no frames, so the scroll is stepped here. */
	static void swipe(android.support.v4.view.ViewPager pager, int item) {
		pager.setCurrentItem(item, true);
		// 30 steps of 40 ms give the animated scroll about 1.2 s to finish.
		for (int i = 0; i < 30; i++) {
			AppDriver.idle(40);
			pager.computeScroll();
		}
	}

	static android.support.v4.view.ViewPager pager(LiveActivity live) {
		return field(live, "liveViewPager");
	}

	/** Picks a layout of n cells from the layout popup. */
	static void layout(LiveActivity live, int buttonId) {
		tool(live, R.id.viewsmode_layout);
		// The popup's content view is read from its private field "view" to reach the layout
		// buttons.
		ModePopupWindow popup = field(live, "mModePopupWindow");
		View view = field(popup, "view");
		view.findViewById(buttonId).performClick();
		AppDriver.idle(50);
		// The new layout changes the cells, so they are laid out again.
		settle(live);
	}

	static int resId(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	static void waitToast(int stringId) {
		AppDriver.waitUntil("toast " + app.getString(stringId), 8000,
				() -> app.getString(stringId).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Presses the tool button with this id, first paging the tool bar on if it is not placed. */
	static void tool(LiveActivity live, int id) {
		View button = live.findViewById(id);
		// A button with no parent is not on the visible part of the bar; one press of the right
		// arrow moves the bar on.
		if (button == null || button.getParent() == null) {
			live.findViewById(R.id.device_arrow_right_btn).performClick();
			button = live.findViewById(id);
		}
		assertTrue("tool on the bar", button != null && button.getParent() != null);
		button.performClick();
	}

	/** Presses the plus button of an empty cell: the channel picker for that cell opens. */
	static ChannelSetActivity plus(LiveActivity live, int cell) {
		tap(cellView(live, cell).getVideoViewer().getmLivePlusImageBtn());
		ChannelSetActivity picker = AppDriver.open(live, ChannelSetActivity.class);
		// The plus button opens the picker with requestCode 2, the channel list tool with 4.
		assertEquals(2, picker.getIntent().getIntExtra("requestCode", 0));
		return picker;
	}

	static ChannelSetActivity channelList(LiveActivity live) {
		tool(live, R.id.liveplaylist_layout);
		ChannelSetActivity picker = AppDriver.open(live, ChannelSetActivity.class);
		assertEquals(4, picker.getIntent().getIntExtra("requestCode", 0));
		return picker;
	}

	/** Taps a group row of the picker, then (if channel >= 0) the channel row below it. */
	static void choose(LiveActivity live, ChannelSetActivity picker, String group, int channel) {
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.playbacklistview);
		int g = 0;
		// Finds the first group with that device name; the group must exist.
		while (!((GroupInfo) list.getExpandableListAdapter().getGroup(g)).getDeviceName().equals(group)) {
			g++;
		}
		// Clicks go by flat list position, so group and child positions are converted first.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
		list.performItemClick(list.getExpandableListAdapter().getGroupView(g, false, null, list), flat, g);
		if (channel >= 0) {
			flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, channel));
			list.performItemClick(list.getExpandableListAdapter().getChildView(g, channel, false, null, list), flat, channel);
		}
		// The picker finishes after the choice; its result is then passed to the live screen by
		// hand, as the system would on return.
		assertTrue("the picker answered", picker.isFinishing());
		// The picker's own intent goes as the request, so the live screen receives the requestCode
		// extra with the result.
		shadowOf(live).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static void clickRow(Activity screen, int listId, String text) {
		AppDriver.clickRow((ListView) screen.findViewById(listId), text);
	}
}
