/*
 * Shows the video viewer layouts held by the VideoViewerModule singleton as grid cells, keeping
 * its own ordered list so cells can be swapped without touching the module's array. Both
 * constructors copy each layout from the module array into the list in index order and set its
 * background color flag. The second constructor also attaches a handler and a touch listener to
 * each viewer's live-plus button. getView hands back the stored layout object itself instead of
 * inflating a view. exchange swaps two entries and redraws, while the push and pop methods act on
 * the layout at a grid position.
 */
package com.norbero.iuvs2.customadapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norbero.iuvs2.customwidget.VideoViewerLayout;
import com.norbero.iuvs2.mediamanager.VideoViewerModule;

import java.util.ArrayList;
import java.util.List;

public class DragGridViewAdapter extends BaseAdapter {
	private static final String TAG = DragGridViewAdapter.class.getSimpleName();
	
	// Context
	private Context context = null;
	// VideoViewerLayout List
	private ArrayList<VideoViewerLayout> videoViewerLayoutList = null;
	// VideoViewerModule Object
	public VideoViewerModule videoViewerModule = null;
	// VideoViewerLayout Array
	private VideoViewerLayout[] videoViewsLayout = null;

	
	//------------------------------------------------------------------------------------------------------------------------------------//
	// Constructor
	public DragGridViewAdapter(Context ctx) {
		this.context = ctx;
		videoViewerLayoutList = new ArrayList<VideoViewerLayout>();
		videoViewerModule = VideoViewerModule.getInstance(context);
		videoViewsLayout = videoViewerModule.getVideoViewsLayout();
		// Copying in array order means list index j starts out holding module layout j, until
		// exchange reorders the list.
		for(int j=0; j<videoViewsLayout.length; ++j) {
			videoViewsLayout[j].setBgColor(true);
			videoViewerLayoutList.add(j, videoViewsLayout[j]);
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------//
	// Constructor with touch listener and handler
	public DragGridViewAdapter(Context ctx, View.OnTouchListener onTouch, Handler Msg) {
		this.context = ctx;
		videoViewerLayoutList = new ArrayList<VideoViewerLayout>();
		videoViewerModule = VideoViewerModule.getInstance(context);
		videoViewsLayout = videoViewerModule.getVideoViewsLayout();
		for(int j=0; j<videoViewsLayout.length; ++j) {
			videoViewsLayout[j].setmHandler(Msg);
			videoViewsLayout[j].setBgColor(true);
			videoViewsLayout[j].getVideoViewer().getmLivePlusImageBtn().setOnTouchListener(onTouch);
			videoViewerLayoutList.add(j, videoViewsLayout[j]);
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------//
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	//------------------------------------------------------------------------------------------------------------------------------------//
	// Return Size
	@Override
	public int getCount() {
		return videoViewerLayoutList.size();
	}
	
	// getItemViewType
	@Override
	public int getItemViewType(int position) {
		// One view type fits getView returning prebuilt layouts of a single class.
		return 0;
	}
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	// getItem
	// Return Video Viewer Layout at position
	@Override
	public View getItem(int position) {
		// Only the upper bound is checked, so a negative position still throws
		// IndexOutOfBoundsException from ArrayList.get.
		return (position >= videoViewerLayoutList.size())? null : (View)videoViewerLayoutList.get(position);
	}

	//------------------------------------------------------------------------------------------------------------------------------------//
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------//
	// Return Video Viewer Layout in List
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a position always yields the same layout object and any state
		// inside it survives redraws; there is no bounds check here.
		return videoViewerLayoutList.get(position);
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------//
	//Exchange an Item in Gridview
	public void exchange(int srcPosition, int desPosition){
		int tSize = videoViewerLayoutList.size();
		// Negative indices are not rejected and would throw from get. With size 4, exchange(1, 3)
		// swaps the two entries, and exchange(2, 2) returns without notifying.
		if((srcPosition >= tSize) || (desPosition >= tSize) || (srcPosition == desPosition))
			return;
		else {
			// ArrayList.set returns the element it replaced, so temp is the old source entry. For
			// [A, B, C] and exchange(0, 2), set(0, C) returns A, then set(2, A) gives [C, B, A].
			VideoViewerLayout temp = videoViewerLayoutList.set(srcPosition, videoViewerLayoutList.get(desPosition));
			videoViewerLayoutList.set(desPosition, temp);
			notifyDataSetChanged();
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------//
	// Get Video Viewer Layout List
	public List<VideoViewerLayout> getVideoViewerLayoutList() {
		// The field itself is returned, so changes made through it skip notifyDataSetChanged
		// unless the caller triggers it.
		return videoViewerLayoutList;
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------//
	// Push Viewer
	public void layoutPushVideoViewer(int position, boolean isUseThread) {
		// Both ends are bounds-checked, so an out-of-range position is ignored silently.
		if((position < 0) || (position >= videoViewerLayoutList.size())) return;
		
		
		VideoViewerLayout vLayout = videoViewerLayoutList.get(position);		
		vLayout.pushVideoViewer();
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------//
	// Pop Viewer
	public void layoutPopVideoViewer(int position) {
		if((position < 0) || (position >= videoViewerLayoutList.size())) return;

		VideoViewerLayout vLayout = videoViewerLayoutList.get(position);	
		// These are the layout's current measured size, which is 0 by 0 if it has not been laid
		// out yet.
		int vWidth = vLayout.getWidth();
		int vHeight = vLayout.getHeight();
		vLayout.setPopVideoViewer(vWidth, vHeight);
		vLayout.popVideoViewer();
	}
}
