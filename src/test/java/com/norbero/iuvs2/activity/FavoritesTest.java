/*
 * Tests favourite channels end to end under Robolectric. The LiveScreen helpers start the app with
 * the named devices, open the live screen, pick channels and wait for playback, and the
 * channelinfo table is read directly as the record of which channels are favourites. The tests
 * mark channels from the live tool bar, play every favourite from the favourites group of the
 * channel list, toggle them in the favourites manager, and check that a device name with an
 * apostrophe keeps its favourites.
 */
package com.norbero.iuvs2.activity;

import static com.norbero.iuvs2.activity.LiveScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.DBhelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Favourite channels: marked on the live screen, played from the picker, managed in their screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * Returns each row with favorite=1 as "device:channel", sorted by device name and then
	 * channel, so comparing with a list checks both content and order.
	 */
	private static List<String> favorites() {
		List<String> out = new ArrayList<String>();
		Cursor c = DBhelper.getInstance(app).getSqlDB().rawQuery(
				"select devicename, chnum from channelinfo where favorite=1 order by devicename, chnum", null);
		while (c.moveToNext()) {
			out.add(c.getString(0) + ":" + c.getInt(1));
		}
		c.close();
		return out;
	}

	@Test
	public void theToolBarMarksAndUnmarksTheSelectedChannel() throws Exception {
		LiveActivity live = openLive(startWith("DVR"));
		// Picks channel 2 of dvr for the first cell.
		choose(live, plus(live, 0), "dvr", 2);
		waitPlaying(live, 0);
		// The same tool toggles: the first tap adds the channel with the favorite_add toast, and
		// the second removes it with favorite_del.
		tool(live, R.id.favorite_layout);
		waitToast(R.string.favorite_add);
		assertEquals(Arrays.asList("dvr:2"), favorites());
		tool(live, R.id.favorite_layout);
		waitToast(R.string.favorite_del);
		assertEquals(Arrays.asList(), favorites());
	}

	@Test
	public void theFavouritesGroupOfTheChannelListPlaysThemAll() throws Exception {
		MainActivity main = startWith("DVR", "NVR");
		// The favourites are written straight to the database before the live screen opens, so the
		// picker has to read them from there.
		DBhelper.getInstance(app).saveFavorite("dvr", 3);
		DBhelper.getInstance(app).saveFavorite("nvr", 5);
		LiveActivity live = openLive(main);
		choose(live, channelList(live), app.getString(R.string.setting_favorites), -1);
		// Two favourites fill cells 0 and 1 in device order, and each device streams only its own
		// favourite channel.
		waitPlaying(live, 0, 1);
		assertEquals("dvr", cells(live).get(0).getDeviceName());
		assertEquals(3, cells(live).get(0).getChannel());
		assertEquals("nvr", cells(live).get(1).getDeviceName());
		assertEquals(5, cells(live).get(1).getChannel());
		assertEquals(Arrays.asList(3), streams("dvr"));
		assertEquals(Arrays.asList(5), streams("nvr"));
	}

	/**
	 * Goes from the main menu to the device selection screen and then to the manager, and expands
	 * group 0 so that box() can build its child rows.
	 */
	private static ExpandableListView openManager(MainActivity main) {
		clickRow(main, R.id.mainmenulistview, "Favorites");
		FavoriteDeviceSelActivity menu = AppDriver.open(main, FavoriteDeviceSelActivity.class);
		clickRow(menu, R.id.helpmenulistview, "Favorites");
		FavoriteManagerActivity manager = AppDriver.open(menu, FavoriteManagerActivity.class);
		ExpandableListView list = (ExpandableListView) manager.findViewById(R.id.playbacklistview);
		list.expandGroup(0);
		return list;
	}

	/** The check box of a channel row as the list shows it, and a tap on that row. */
	private static CheckBox box(ExpandableListView list, int channel, boolean tap) {
		// Builds the row through the adapter instead of reading the laid-out views. When tapping,
		// it clicks at the flat position of child (0, channel) so the list's own click handling
		// runs, and the box returned comes from that row, so it shows the state the click left.
		ExpandableListAdapter a = list.getExpandableListAdapter();
		View row = a.getChildView(0, channel, false, null, list);
		if (tap) {
			list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, channel)), channel);
		}
		return (CheckBox) row.findViewById(R.id.favorite_channel_check);
	}

	@Test
	public void theManagerShowsAndChangesTheStoredFavourites() throws Exception {
		MainActivity main = startWith("DVR");
		ExpandableListView list = openManager(main);
		assertEquals(View.VISIBLE, box(list, 1, false).getVisibility());
		assertFalse(box(list, 1, false).isChecked());
		// Tapping row 1 checks it, and tapping row 3 stores it as well.
		assertTrue(box(list, 1, true).isChecked());
		box(list, 3, true);
		assertEquals(Arrays.asList("dvr:1", "dvr:3"), favorites());

		// Reopening the manager shows the stored state. Tapping row 3 again unmarks it, leaving
		// only dvr:1.
		list = openManager(main);
		assertTrue(box(list, 1, false).isChecked());
		assertFalse(box(list, 2, false).isChecked());
		assertFalse(box(list, 3, true).isChecked());
		assertEquals(Arrays.asList("dvr:1"), favorites());
	}

	@Test
	public void aDeviceNameWithAnApostropheKeepsItsFavourites() throws Exception {
		MainActivity main = startWith("DVR");
		// Renames the device both in dvr_usr, through a bound parameter, and in the in-memory
		// device, so the apostrophe has to pass through the favourite lookups of both the manager
		// and the live screen.
		DBhelper.getInstance(app).getSqlDB().execSQL("update dvr_usr set devicename=?", new Object[] { "o'dvr" });
		device("dvr").setDeviceName("o'dvr");
		DBhelper.getInstance(app).saveFavorite("o'dvr", 2);
		assertTrue(box(openManager(main), 2, false).isChecked());
		LiveActivity live = openLive(main);
		choose(live, channelList(live), app.getString(R.string.setting_favorites), -1);
		waitPlaying(live, 0);
		assertEquals("o'dvr", cells(live).get(0).getDeviceName());
		assertEquals(2, cells(live).get(0).getChannel());
	}
}
