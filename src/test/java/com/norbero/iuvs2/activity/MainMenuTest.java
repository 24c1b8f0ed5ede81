/*
 * Tests the first start and the main menu under Robolectric. A first start must leave the
 * equipment database, with its tables and version, and the video, snapshot and crash-log folders.
 * An empty database file must be replaced. Each menu row must open its screen, even when its row
 * view is recycled. Back must warn once and finish on the second press. Every test begins with
 * AppDriver.freshStart.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
	}

	@Test
	public void firstStartCopiesTheDatabaseMakesTheFoldersAndShowsTheMenu() {
		MainActivity main = AppDriver.startMain();

		// The copied database is opened read-only to list its tables and read its version of 9.
		File dbFile = new File(ApplicationAttr.getEyehomedbdir() + "equipment.db");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Set<String> tables = new HashSet<String>();
		Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null);
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		assertEquals(9, db.getVersion());
		db.close();
		assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("dvr_usr", "channelinfo", "videos", "images")));
		assertTrue(new File(ApplicationAttr.getRecordVideoDir()).isDirectory());
		assertTrue(new File(ApplicationAttr.getSnapshotImageDir()).isDirectory());
		assertTrue(new File(ApplicationAttr.getCrashLogSaveDir()).isDirectory());
		// Eleven rows, one for each screen listed in eachRowOpensItsScreen.
		assertEquals(11, ((ListView) main.findViewById(R.id.mainmenulistview)).getCount());
	}

	@Test
	public void aDatabaseWithoutTablesIsReplacedAtStart() throws Exception {
		// An empty file at the app's database path has no tables, and startMain must replace it.
		File dbFile = new File(Environment.getDataDirectory(), "data/com.norbero.iuvs2/databases/equipment.db");
		dbFile.getParentFile().mkdirs();
		dbFile.createNewFile();
		AppDriver.startMain();
		assertTrue(DBhelper.getInstance(RuntimeEnvironment.getApplication()).checkDBTableExist());
	}

	@Test
	public void eachRowOpensItsScreen() {
		MainActivity main = AppDriver.startMain();
		ListView list = (ListView) main.findViewById(R.id.mainmenulistview);
		// Each row's label paired with the activity it must start. AppDriver.open takes the
		// activity that main started, and the test checks that it did not finish at once.
		Object[][] rows = {
				{ "Live View", LiveActivity.class }, { "Playback", PlaybackVideosActivity.class },
				{ "Recordings", RecordManagerActivity.class }, { "Snapshots", SnapShotManagerActivity.class },
				{ "Devices", DeviceManagerActivity.class }, { "Remote Settings", ConfSelDeviceActivity.class },
				{ "Alarm Type", RemoteSettingManagerActivity.class }, { "Alarm Messages", PushNotificationsActivity.class },
				{ "Favorites", FavoriteDeviceSelActivity.class }, { "Alarm Log", AlarmLogSelectDevActivity.class },
				{ "Help", HelpActivity.class } };
		for (Object[] row : rows) {
			AppDriver.clickRow(list, (String) row[0]);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) row[1];
			Activity opened = AppDriver.open(main, cls);
			assertFalse(cls.getSimpleName(), opened.isFinishing());
		}
	}

	@Test
	public void aRecycledRowDispatchesToItsNewScreen() {
		MainActivity main = AppDriver.startMain();
		ListView list = (ListView) main.findViewById(R.id.mainmenulistview);
		View first = list.getAdapter().getView(0, null, list);
		// The view of row 0 is recycled for row 4. Its id must be reset to row 4's icon drawable,
		// menu_device, or a tap would open row 0's screen.
		View recycled = list.getAdapter().getView(4, first, list);
		assertEquals(R.drawable.menu_device, recycled.getId());
	}

	@Test
	public void backOnceWarnsTwiceLeaves() {
		MainActivity main = AppDriver.startMain();
		main.onBackPressed();
		assertEquals(main.getString(R.string.press_twotime_quit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// The teardown it queued ends the process (System.exit); the host's JVM must go on.
		assertTrue(MainActivity.mHandler.hasMessages(2000));
		// Removing the queued message keeps it from ever running after the test.
		MainActivity.mHandler.removeMessages(2000);
	}
}
