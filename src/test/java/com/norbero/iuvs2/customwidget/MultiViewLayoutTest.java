/*
 * Tests the private swapVideoViewer of MultiViewLayout through reflection, on a page of 32 channel
 * cells bound to a DragGridViewAdapter. The listener records each position passed to
 * itemPositionClick, so the test sees both the swapped data and the position reported after a
 * swap.
 */
package com.norbero.iuvs2.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.mediamanager.VideoViewerModule;
import com.norbero.iuvs2.viewdata.PlayVideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiViewLayoutTest {

	/** A drag swaps two cells of the page; a source that is no cell swaps nothing. */
	@Test
	public void aSwapNeedsASourceAndADestinationCell() throws Exception {
		// Clears the static viewer manager so the layout starts without one left from another
		// test.
		AppDriver.setStaticField(VideoViewerModule.class, "videoViewerManager", null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<PlayVideoData> cells = new ArrayList<PlayVideoData>();
		for (int i = 0; i < 32; i++) {
			// Cell i has channel i, so a swap shows up in the channels.
			cells.add(new PlayVideoData(1, i, i));
		}
		MultiViewLayout page = new MultiViewLayout(activity, 0, 4, cells);
		DragGridViewAdapter adapter = new DragGridViewAdapter(activity);
		page.setAdapter(adapter);
		final List<Integer> selected = new ArrayList<Integer>();
		page.setOnDragMultiViewListener(new MultiViewLayout.OnDragMultiViewListener() {
			public void itemsCountChange(int count) {
			}

			public void itemPositionClick(int position) {
				selected.add(position);
			}
		});
		VideoViewer viewer0 = ((VideoViewerLayout) adapter.getItem(0)).getVideoViewer();
		Method swap = MultiViewLayout.class.getDeclaredMethod("swapVideoViewer", int.class, int.class);
		swap.setAccessible(true);

		// Source -1 is no cell: the data stays the same and no position is reported.
		swap.invoke(page, -1, 2);
		assertEquals(0, cells.get(0).getChannel());
		assertEquals(new ArrayList<Integer>(), selected);

		// Swapping 0 and 2 exchanges the channels, moves cell 0's viewer object to item 2 and
		// reports the destination, 2.
		swap.invoke(page, 0, 2);
		assertEquals(2, cells.get(0).getChannel());
		assertEquals(0, cells.get(2).getChannel());
		assertSame(viewer0, ((VideoViewerLayout) adapter.getItem(2)).getVideoViewer());
		assertEquals(2, (int) selected.get(0));
	}
}
