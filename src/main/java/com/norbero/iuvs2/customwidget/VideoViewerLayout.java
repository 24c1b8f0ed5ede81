/*
 * Frame that holds a VideoViewer and a PTZ arrow overlay inside an inner RelativeLayout, and
 * reports arrow presses and releases to a handler set by setmHandler. The up, down, left and right
 * arrows send what 112, 113, 114 and 115. popVideoViewer detaches the viewer and overlay so they
 * can be put back later by pushVideoViewer, with the current viewer or a given one. Row, column
 * and page index fields are stored for callers and not read here.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norbero.iuvs2.R;

public class VideoViewerLayout extends FrameLayout {

	private static final String TAG = VideoViewerLayout.class.getSimpleName();

	public VideoViewer videoViewer = null;
	public RelativeLayout mVideoLayout = null;
	private RelativeLayout.LayoutParams layoutParam = null;

	private RelativeLayout mPTZArrowTooLayout;
	private RepeatingImageButton arrowupBtn;
	private RepeatingImageButton arrowdownBtn;
	private RepeatingImageButton arrowleftBtn;
	private RepeatingImageButton arrowrightBtn;
	
	private Handler mHandler;
	private int startRow;
	private int startCol;
	private int pageIndex;
	private int currPosition;
	private int oldPageIndex;

	public VideoViewerLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.videoviewer_layout, this, true);
		videoViewer = (VideoViewer) findViewById(R.id.videoviewer_layout);
		mVideoLayout = ((RelativeLayout) findViewById(R.id.vlayout_framelayout));
		layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Runs after the inflate so the arrow buttons can be found in the layout.
		initPTZArrowLayout();
	}

	public VideoViewerLayout(Context context) {
		this(context, null);
	}
	
	/**
	 * One instance is shared by the four arrow buttons and tells them apart by view id; with no
	 * handler set, events are dropped.
	 */
	class PTZArrowListener implements RepeatingImageButton.RepeatListener {
		
		public void onRepeat(ImageView v, boolean isStop) {
			// Press and release come from RepeatingImageButton's DOWN and UP or CANCEL events, so
			// each press is followed by a release message.
			int flag = isStop == true ? 1 : 0;
			// arg1 is 1 when the arrow is released, 0 when pressed
			if(mHandler!=null){
				Message msg;
				if (v.getId() == R.id.ptzarrowup_btn) {
					msg = mHandler.obtainMessage(112, flag, 0);
					mHandler.sendMessage(msg);
				} else if (v.getId() == R.id.ptzarrowdown_btn) {
					msg = mHandler.obtainMessage(113, flag, 0);
					mHandler.sendMessage(msg);
				} else if (v.getId() == R.id.ptzarrowleft_btn) {
					msg = mHandler.obtainMessage(114, flag, 0);
					mHandler.sendMessage(msg);
				} else if (v.getId() == R.id.ptzarrowright_btn) {
					msg = mHandler.obtainMessage(115, flag, 0);
					mHandler.sendMessage(msg);
				} 
			}
		}

	}

	public void initPTZArrowLayout(){
		PTZArrowListener ptzarrowListener = new PTZArrowListener();
		mPTZArrowTooLayout = (RelativeLayout) findViewById(R.id.ptz_arrow_tool_layout);
		arrowupBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowup_btn);
		arrowupBtn.setRepeatListener(ptzarrowListener);
		arrowdownBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowdown_btn);
		arrowdownBtn.setRepeatListener(ptzarrowListener);
		arrowleftBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowleft_btn);
		arrowleftBtn.setRepeatListener(ptzarrowListener);
		arrowrightBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowright_btn);
		arrowrightBtn.setRepeatListener(ptzarrowListener);
	}

	public void hidePTZArrowTool(){
		mPTZArrowTooLayout.setVisibility(View.GONE);
	}

	public void showPTZArrowTool(){
		mPTZArrowTooLayout.setVisibility(View.VISIBLE);
	}
	
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setBgColor(boolean isDefaultBGColor){
		videoViewer.setBgColor(isDefaultBGColor);
	}

	public void pushVideoViewer(){
		// The viewer must be detached first, which the parent check enforces; its size is reset to
		// fill the layout before it is added back.
		if(videoViewer != null && videoViewer.getParent() == null){
			videoViewer.setBgWidthHeight(0, 0, false);
			mVideoLayout.addView(videoViewer, layoutParam);
			// Added after the viewer so the arrows sit above the video; the overlay must already
			// be detached, as popVideoViewer leaves it.
			mVideoLayout.addView(mPTZArrowTooLayout);
		}
	}
	
	/**
	 * Replaces the stored viewer with vv but leaves its size unchanged, unlike the version with no
	 * arguments.
	 */
	public void pushVideoViewer(VideoViewer vv){
		if(vv != null && vv.getParent() == null){
			videoViewer = vv;
			mVideoLayout.addView(vv, layoutParam);
			mVideoLayout.addView(mPTZArrowTooLayout);
		}
	}

	/**
	 * Gives the viewer a fixed size in pixels for popup display.
	 */
	public void setPopVideoViewer(int width, int height){
		videoViewer.setBgWidthHeight(width, height, true);
	}

	/**
	 * Removes both views so pushVideoViewer can add them again.
	 */
	public void popVideoViewer(){
		mVideoLayout.removeView(videoViewer);
		mVideoLayout.removeView(mPTZArrowTooLayout);
	}

	public VideoViewer getVideoViewer() {
		return videoViewer;
	}

	public void videoViewerDraw(){
		// Draws only while the viewer is attached, so a popped viewer is skipped.
		if(videoViewer != null && videoViewer.getParent() != null){
			videoViewer.draw();
		}
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getStartCol() {
		return startCol;
	}

	public void setStartCol(int startCol) {
		this.startCol = startCol;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getOldPageIndex() {
		return oldPageIndex;
	}

	public void setOldPageIndex(int oldPageIndex) {
		this.oldPageIndex = oldPageIndex;
	}

}
