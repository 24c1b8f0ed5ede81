/*
 * Exercises the snapshot screens end to end under Robolectric. Each test seeds PNG files and
 * images rows with snapshot(), then walks from the main menu's Snapshots row to the device list,
 * the per-device grid and the full-screen viewer. The helpers chain in that order: openSnapshots
 * feeds openGrid, which feeds openViewer, and each clicks a row or cell and takes the activity it
 * started from AppDriver.open. setUp gives every test a fresh app and a running MainActivity held
 * in main, which openSnapshots starts from. Tests that must pause, resume or destroy a screen
 * build it through start() so they keep its controller.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.LoadedDrawable;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SnapshotsTest {

	/**
	 * The main menu started in setUp; every navigation helper begins from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
		main = AppDriver.startMain();
	}

	/** A snapshot as the live screen leaves it: a PNG in the snapshot folder and its images row. */
	static void snapshot(String device, int channel, String name) throws Exception {
		// A small solid image whose colour is 0x3050a0 plus 0x200000 per channel, so channel 0
		// gives 0x3050a0 and channel 1 gives 0x5050a0, and files of different channels differ.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, 0x3050a0 + channel * 0x200000);
			}
		}
		// The file is written under the snapshot folder by its bare name, which must match the
		// imagename value inserted next so the screens can find the file from the row.
		ImageIO.write(img, "png", new File(ApplicationAttr.getSnapshotImageDir() + name));
		// The first column is null so SQLite assigns the row id, and the channel is stored
		// one-based as text: channel 1 here appears as Channel2 on the grid, and channel 3 as
		// Channel : 4 in the shared mail.
		DBhelper.getInstance(RuntimeEnvironment.getApplication()).getSqlDB().execSQL(
				"insert into images values(null, ?, ?, ?)", new Object[] { device, String.valueOf(channel + 1), name });
	}

	/**
	 * Returns the image names of one device's rows in cursor order, or an empty list when it has
	 * none, and closes the cursor once it is read.
	 */
	private static List<String> imageRows(String device) {
		List<String> out = new ArrayList<String>();
		Cursor c = DBhelper.getInstance(RuntimeEnvironment.getApplication()).getSqlDB()
				.rawQuery("select imagename from images where devicename=?", new String[] { device });
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	/**
	 * Clicks the Snapshots row of the main menu and returns the device list it started.
	 */
	private SnapShotManagerActivity openSnapshots() {
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Snapshots");
		return AppDriver.open(main, SnapShotManagerActivity.class);
	}

	/**
	 * Opens the device list, then the grid of the row labelled with the device name.
	 */
	private AsyncSnapShotGridActivity openGrid(String device) {
		SnapShotManagerActivity devices = openSnapshots();
		AppDriver.clickRow((ListView) devices.findViewById(R.id.recordmainlistview), device);
		return AppDriver.open(devices, AsyncSnapShotGridActivity.class);
	}

	@Test
	public void theListShowsEachDeviceWithAThumbnailAndCountAndTheGridItsSnapshots() throws Exception {
		snapshot("Shop", 0, "2024_05_06_07_00_01.png");
		snapshot("Shop", 1, "2024_05_06_07_00_02.png");
		snapshot("Yard", 2, "2024_05_06_07_00_03.png");
		SnapShotManagerActivity devices = openSnapshots();
		ListView list = (ListView) devices.findViewById(R.id.recordmainlistview);
		// Rows are built straight from the adapter, so their texts can be read without a laid-out
		// list; row 0 is Shop and row 1 is Yard, matching the seeded devices.
		android.view.View row = list.getAdapter().getView(0, null, list);
		// Shop has two seeded snapshots, so its count reads 2, and its thumbnail must already be a
		// decoded bitmap.
		assertEquals("[Shop, 2 images]", AppDriver.texts(row).toString());
		assertTrue(((ImageView) row.findViewById(R.id.info_img)).getDrawable() instanceof BitmapDrawable);
		assertEquals("[Yard, 1 images]", AppDriver.texts(list.getAdapter().getView(1, null, list)).toString());

		AppDriver.clickRow(list, "Shop");
		AsyncSnapShotGridActivity grid = AppDriver.open(devices, AsyncSnapShotGridActivity.class);
		GridView cells = (GridView) grid.findViewById(R.id.snapshot_grid_view);
		AppDriver.idle(50);
		assertEquals(2, cells.getChildCount());
		ImageView thumb = (ImageView) cells.getChildAt(1).findViewById(R.id.snapshot_grid_item_img);
		// Cell thumbnails load asynchronously and hold a LoadedDrawable until they are ready, so
		// the test waits up to 3 s for it to be replaced before reading the bitmap.
		AppDriver.waitUntil("the thumbnail", 3000, () -> !(thumb.getDrawable() instanceof LoadedDrawable));
		// The thumbnail is scaled to 96 dp wide, not the 64 px source: at density 1.5 that is 144
		// px, and the cast drops any fraction.
		assertEquals((int) (96 * grid.getResources().getDisplayMetrics().density),
				((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		// Cell labels come from the one-based stored channel, so channels 0 and 1 show as Channel1
		// and Channel2.
		assertEquals("[Channel1, Channel2]", AppDriver.texts(cells).toString());
		// Tapping the second cell must start the viewer with the device, that cell's image name
		// and position 1.
		cells.performItemClick(cells.getChildAt(1), 1, 1);
		Intent viewer = AppDriver.startedIntent(grid, 1000);
		assertEquals(SnapshotDisplayActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("Shop", viewer.getStringExtra("devicename"));
		assertEquals("2024_05_06_07_00_02.png", viewer.getStringExtra("imagename"));
		assertEquals(1, viewer.getIntExtra("position", -1));
	}

	/** The grid of the device, then a tap on a cell. */
	private SnapshotDisplayActivity openViewer(String device, int position) {
		AsyncSnapShotGridActivity grid = openGrid(device);
		GridView cells = (GridView) grid.findViewById(R.id.snapshot_grid_view);
		AppDriver.idle(50);
		// The tap passes the position as both position and id; the viewer is then built from the
		// intent the grid started.
		cells.performItemClick(cells.getChildAt(position), position, position);
		return AppDriver.open(grid, SnapshotDisplayActivity.class);
	}

	private static void swipeLeft(SnapshotDisplayActivity viewer) {
		android.view.View pager = viewer.findViewById(R.id.snapshot_viewpager);
		// Drags along the vertical middle of the pager from x 250 to 50: five moves of 40 px, 10
		// ms apart, then the release at 60 ms. The tests expect this to page forward by one item.
		float y = pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		for (int i = 1; i <= 5; i++) {
			viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 250 - i * 40, y, 0));
		}
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y, 0));
		// Runs the app for 500 ms so the page change settles before the caller reads the current
		// item.
		AppDriver.idle(500);
	}

	private static String label(SnapshotDisplayActivity viewer, int id) {
		return ((TextView) viewer.findViewById(id)).getText().toString();
	}

	@Test
	public void theViewerSwipesAndRunsTheSlideshow() throws Exception {
		snapshot("Shop", 0, "2024_05_06_07_00_01.png");
		snapshot("Shop", 1, "2024_05_06_07_00_02.png");
		snapshot("Shop", 2, "2024_05_06_07_00_03.png");
		// Opening at position 1 of three shows the second image, labelled 2/3 and Channel2.
		SnapshotDisplayActivity viewer = openViewer("Shop", 1);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.snapshot_viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", label(viewer, R.id.image_position_text));
		assertEquals("Channel2", label(viewer, R.id.image_channel_text));

		// One swipe left from item 1 reaches the last item, 2.
		swipeLeft(viewer);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("2024_05_06_07_00_03.png", label(viewer, R.id.image_name_text));
		assertEquals("3/3", label(viewer, R.id.image_position_text));

		// Starting the slideshow on the last image wraps to the first, then moves on to the next.
		viewer.findViewById(R.id.image_play_btn_layout).performClick();
		AppDriver.waitUntil("the slideshow wraps to the first", 2000, () -> pager.getCurrentItem() == 0);
		AppDriver.waitUntil("the next one", 4000, () -> pager.getCurrentItem() == 1);
		// A second click stops the slideshow: after 2.7 s more, the pager must still be on item 1.
		viewer.findViewById(R.id.image_play_btn_layout).performClick();
		AppDriver.idle(2700);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void theViewerSharesASnapshotByEmailAndDeletesOne() throws Exception {
		snapshot("Shop", 0, "2024_05_06_07_00_01.png");
		snapshot("Shop", 3, "2024_05_06_07_00_02.png");
		// Position 1 is the channel 3 snapshot, the one that is shared and then deleted.
		SnapshotDisplayActivity viewer = openViewer("Shop", 1);

		viewer.findViewById(R.id.image_send_btn_layout).performClick();
		// Send starts a chooser that wraps an ACTION_SEND intent, whose attachment is a file Uri
		// of the snapshot on disk.
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(new File(ApplicationAttr.getSnapshotImageDir() + "2024_05_06_07_00_02.png")),
				mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Snapshot", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("Shop")
				&& mail.getStringExtra(Intent.EXTRA_TEXT).contains("Channel : 4"));

		// Deleting removes both the images row and the PNG, and the pager drops to one page
		// showing the remaining snapshot.
		delete(viewer);
		assertEquals("[2024_05_06_07_00_01.png]", imageRows("Shop").toString());
		assertFalse(new File(ApplicationAttr.getSnapshotImageDir() + "2024_05_06_07_00_02.png").exists());
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.snapshot_viewpager)).getAdapter().getCount());
		assertEquals("2024_05_06_07_00_01.png", label(viewer, R.id.image_name_text));
	}

	/** The screen {@code from} started, with its controller to pause and resume it. */
	private static <T extends android.app.Activity> ActivityController<T> start(android.app.Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, AppDriver.startedIntent(from, 5000)).setup();
	}

	/**
	 * Clicks delete, then the positive button of the confirmation dialog, taken as the latest
	 * dialog shown; the short idle lets the delete run before callers assert.
	 */
	private static void delete(SnapshotDisplayActivity viewer) {
		viewer.findViewById(R.id.image_del_btn_layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(10);
	}

	@Test
	public void theGridReloadsAfterADeleteAndClosesWhenNoneAreLeft() throws Exception {
		snapshot("Shop", 0, "2024_05_06_07_00_01.png");
		snapshot("Shop", 1, "2024_05_06_07_00_02.png");
		SnapShotManagerActivity devices = openSnapshots();
		AppDriver.clickRow((ListView) devices.findViewById(R.id.recordmainlistview), "Shop");
		// Built through start() so the grid can be paused while the viewer deletes and resumed
		// afterwards, as when the user returns to it.
		ActivityController<AsyncSnapShotGridActivity> grid = start(devices, AsyncSnapShotGridActivity.class);
		GridView cells = (GridView) grid.get().findViewById(R.id.snapshot_grid_view);
		AppDriver.idle(50);
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		SnapshotDisplayActivity viewer = AppDriver.open(grid.get(), SnapshotDisplayActivity.class);
		// The grid is paused while the viewer is in front, and it is its resume that must reload
		// the cells.
		grid.pause();
		delete(viewer);
		viewer.finish();
		grid.resume();
		AppDriver.idle(50);
		// After the channel 0 snapshot is deleted, only Channel2 remains on the reloaded grid.
		assertEquals("[Channel2]", AppDriver.texts(cells).toString());

		cells.performItemClick(cells.getChildAt(0), 0, 0);
		viewer = AppDriver.open(grid.get(), SnapshotDisplayActivity.class);
		grid.pause();
		// Deleting the last snapshot finishes the viewer itself, and resuming the now empty grid
		// finishes the grid too.
		delete(viewer);
		assertTrue(viewer.isFinishing());
		grid.resume();
		assertTrue(grid.get().isFinishing());
	}

	@Test
	public void leavingTheViewerStopsTheSlideshow() throws Exception {
		snapshot("Shop", 0, "2024_05_06_07_00_01.png");
		snapshot("Shop", 1, "2024_05_06_07_00_02.png");
		AsyncSnapShotGridActivity grid = openGrid("Shop");
		GridView cells = (GridView) grid.findViewById(R.id.snapshot_grid_view);
		AppDriver.idle(50);
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		// The viewer gets a controller so it can be torn down through pause, stop and destroy.
		ActivityController<SnapshotDisplayActivity> viewer = start(grid, SnapshotDisplayActivity.class);
		ViewPager pager = (ViewPager) viewer.get().findViewById(R.id.snapshot_viewpager);
		viewer.get().findViewById(R.id.image_play_btn_layout).performClick();
		AppDriver.waitUntil("the slideshow", 2000, () -> pager.getCurrentItem() == 1);
		((HeadLayout) viewer.get().findViewById(R.id.remoteplayback_head)).undo_layout.performClick();
		viewer.pause().stop().destroy();
		// With two snapshots, a slideshow still running would wrap from item 1 back to 0 within
		// 2.7 s, so the pager must stay on item 1.
		AppDriver.idle(2700);
		assertEquals(1, pager.getCurrentItem());
	}
}
