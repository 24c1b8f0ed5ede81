/*
 * A GridLayout that shows one page of camera cells taken from a DragGridViewAdapter, lets the user
 * pick and drag cells to swap them, and toggles by double-tap into a full-screen ViewPager of the
 * same cells. Cells and PlayVideoData entries are addressed by absolute index, mCurrPageIndex plus
 * the local grid position, so each page maps onto its own slice of the shared adapter and data
 * list. A touch-down selects the cell under the finger, a long press arms dragging, moves float
 * the cell's VideoViewer in a WindowManager overlay, and lifting swaps viewers and data between
 * the source and target cells. Playback and tool changes go out as integer codes on the Handler,
 * and selections go to OnDragMultiViewListener. The adapter must be set before the first size
 * change, because every layout pass ends by notifying it.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.norbero.iuvs2.activity.LiveActivity;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.viewdata.PlayVideoData;

import java.lang.reflect.Field;
import java.util.List;

public class MultiViewLayout extends GridLayout {

	private static final String TAG = MultiViewLayout.class.getSimpleName();
	
	private static final int INVALID_POSITION = -1;

	/**
	 * Sent as arg2 of message 163 when playback starts because a full-screen page swipe settled;
	 * the restart after leaving full screen leaves arg2 at 0.
	 */
	public static final int VIEWPAGE_SCROLL = 1;
	
	/**
	 * Set only by a long press and required for the drag branches of ACTION_MOVE and ACTION_UP; up
	 * and cancel clear it again.
	 */
	public boolean isOnTouch = false;

	/**
	 * When true, the next onTouchEvent skips feeding the gesture detector once and clears the
	 * flag, so that tap is not counted toward a double-tap.
	 */
	public boolean isClickPlusImageBtn=false;

	private VideoViewer mDragVideoViewer;  //移动的镜头View
	private int mDragOffsetX;   //拖拽的镜头View离左边界的偏移量
	private int mDragOffsetY;   
	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams mWindowParams = null;
	private GestureDetector mGesture;
	private int mHalfItemWidth;   //镜头View宽合高的的一半
	private int mHalfItemHeight;
	/**
	 * Used as the column count and as the divisor for both cell width and cell height.
	 */
	private int mGridLayoutRows=1;// 默认1*1
	private boolean isFirstShow = true;
	
	private int mDragPosition = INVALID_POSITION;  //被拖拽的镜头View的位置
	private int mDropPosition = INVALID_POSITION;  //拖拽镜头View到目的位置
	
	public boolean isScaledToFull = false;  //是否被放大至全屏模式   true,是全屏  false,不是全屏
	private int mWidth = 0;  //显示Item布局的宽
	private int mHeight = 0; //显示Item布局的高
	
	private GridLayout.LayoutParams params;
	
	/**
	 * True once addDragViewInWindow has run for the current drag, so the viewer is popped and
	 * added to the window at most once per drag; stopDrag clears it.
	 */
	private boolean isGotoDragView = false;
	
	private OnDragMultiViewListener dragItemClickListener;
	
	private Handler mHandler;
	private boolean isViewPageScrolling = false;
	
	private int mShowViews = 1;  //显示几个VideoViewer
	
	private int mCurrPage;  //当前页号

	private int mCurrPageIndex = 0; //当前页面的起始下标，即页号乘以每页显示的镜头数

	private List<PlayVideoData> mPlayVideoDataList;  //镜头数据列表	
	
    private DragGridViewAdapter mDragGridViewAdapter = null;
	
	public int mNextView = 0;  //判断周围相邻镜头，     1,上下左右都有相邻镜头  0，左边没有相邻镜头  2，右边没有相邻镜头
	
	/**
	 * Can exceed mShowViews, for example 4 for three shown views, and layoutDragViewWidthAndHeight
	 * walks this many cells.
	 */
	private int itemsCount = 1; //一页显示的镜头总数
	
	private OpenGLSurfaceView selGLView;  //当前选中镜头的GLView
	
	private int selectedDragItemPosition = 0;  //当前选择中的镜头，默认第一镜头
	
	private FullVideoViewPager mViewPager;   //全屏时显示的View
	private FullScreenVideoPageAdapter fullScreenVideoPageAdapter;  //变成全屏后的分页数据适配器
	FullScreenVideoPageChangeListener fullScreenVideoPageChangeListener;  //全屏后的分页的页面变化监听器
	private boolean isOnViewPagerMode;
	
	public MultiViewLayout(Context context) {
		super(context);
	}
	
	public MultiViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL); //设置为水平布局
		// Its listener handles double-tap for full-screen toggling and long press for arming a
		// drag.
		mGesture = new GestureDetector(context, new ViewOnTouchListener(),new Handler());
		initWindowParams();
		// Starts as a one-column, one-cell grid before any cells exist.
		resetCount(mShowViews);
	}
	
	public MultiViewLayout(Context context, int seq, int showViews, List<PlayVideoData> liveMiniViewList) {
		this(context, null);
		mCurrPage = seq;
		// Page start in absolute cells, for example page 2 with 4 views per page starts at 8 and
		// shows cells 8 to 11.
		mCurrPageIndex = mCurrPage * showViews;
		mShowViews = showViews;
		mPlayVideoDataList = liveMiniViewList;
		
		mViewPager = new FullVideoViewPager(context);
		
		// Replaces the ViewPager's private mScroller through reflection with a FixedScroller using
		// an accelerate-decelerate interpolator; if the field is missing or not accessible the
		// exception is swallowed and the default scroller stays.
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
			FixedScroller scroller = new FixedScroller(mViewPager.getContext(),sInterpolator);
			mScroller.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		
	}
	
	/**
	 * Unlike setDragGridViewAdapter, this also builds or resizes the grid with the new adapter.
	 */
	public void setAdapter(DragGridViewAdapter adapter) {
		mDragGridViewAdapter = adapter;
		resizeDragItem();
	}
	
	/**
	 * Set mDragGridViewAdapter only
	 * @param adapter
	 */
	public void setDragGridViewAdapter(DragGridViewAdapter adapter) {
		mDragGridViewAdapter = adapter;
	}
	
	public ListAdapter getAdapter() {
		return mDragGridViewAdapter;
	}
	

	/**
	 * Maps a view count to columns and cells per page: 0–1 gives 1 and 1, 2–4 gives 2 and 4, 5–6
	 * gives 3 and 6, 7–8 gives 4 and 8, 9 gives 3 and 9, and above 9 gives 4 and 16. A negative
	 * count leaves both values as they were.
	 */
	public void resetCount(int count) {
		 if ( count >= 0 && count < 2) {
			mGridLayoutRows=1;
			itemsCount = 1;
		} else if (1 < count && count < 5) {
			mGridLayoutRows=2;
			itemsCount = 4;
		} else if (4 < count && count < 7) {
			mGridLayoutRows=3;
			itemsCount = 6;	
		} else if(6<count&&count<=8){
			mGridLayoutRows=4;
			itemsCount = 8;	
		} else if(8 < count && count <= 9) {
			mGridLayoutRows = 3;
			itemsCount = 9;
		} else if(count > 9) {
			mGridLayoutRows = 4;
			itemsCount = 16;
		}
		// GridLayout wrote each cell's last row and column into its LayoutParams; they are cleared
		// so that a smaller column count does not throw while those cells are still children.
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams p = (LayoutParams) getChildAt(i).getLayoutParams();
			p.rowSpec = spec(UNDEFINED);
			p.columnSpec = spec(UNDEFINED);
			getChildAt(i).setLayoutParams(p);
		}
		setColumnCount(mGridLayoutRows);
	}
	
	public int getSequenceNumber() {
		return mCurrPage;
	}
	
	public void setShowViews(int showViews) {
		mShowViews = showViews;
	}
	
	public int getShowViews() {
		return mShowViews;
	}
	
	//GridLayout切换到单视图模式时，删除VideoViewers
	public void removeVideoViews() {
		for (int i=0; i<mShowViews; i++) {
			VideoViewerLayout child = obtainView(mCurrPageIndex + i);
	 		removeView(child);
	 	}
	}
	
	/**
	 * Changes views per page and rebuilds the grid. On page 0 only the difference changes: going
	 * from 4 to 9 adds cells 4 to 8, and going from 9 to 4 removes cells 4 to 8. Other pages
	 * re-add every cell, because the page start index moves with the new count. Cells are sized by
	 * the new column count, for example 1080 wide with 3 columns gives 360.
	 */
	public void resizeDragItem(int showViews) {
		int oldShowViews = mShowViews;
		mCurrPageIndex = mCurrPage * showViews;
		mShowViews = showViews;
		resetCount(showViews);
		
		int w = mWidth / mGridLayoutRows;
		int h = mHeight / mGridLayoutRows;
		VideoViewerLayout child;
		GridLayout.LayoutParams p;
		if (mCurrPage == 0) {
			if (showViews > oldShowViews) {
				for (int i=0; i<oldShowViews; i++) {
					child = obtainView(mCurrPageIndex + i);
			 		child.hidePTZArrowTool();
			 	}
				
				for (int i=oldShowViews; i<showViews; i++) {
					child = obtainView(mCurrPageIndex + i);
					// addView throws if the child still has a parent, so it is first detached from
					// the pager or from whichever grid holds it; any parent other than a ViewPager
					// is cast to MultiViewLayout.
					if (child.getParent() != null) {
						if (child.getParent() instanceof ViewPager) {
							((ViewPager) child.getParent()).removeView(child);
						} else {
							((MultiViewLayout)child.getParent()).removeView(child);
						}
						
					}
					p = new GridLayout.LayoutParams();
					p.width = w;
					p.height = h;
					child.pushVideoViewer();
					child.hidePTZArrowTool();
					addView(child,p);
					
				}
			} else if(showViews < oldShowViews) {
				for (int i=showViews; i<oldShowViews; i++) {
					child = obtainView(mCurrPageIndex + i);
					child.hidePTZArrowTool();
					removeView(child);
			 	}
			}
		} else {
			for (int i=0; i<showViews; i++) {
				child = obtainView(mCurrPageIndex + i);
				if (child.getParent() != null) {
					if (child.getParent() instanceof ViewPager) {
						((ViewPager) child.getParent()).removeView(child);
					} else {
						((MultiViewLayout)child.getParent()).removeView(child);
					}
				}
				p = new GridLayout.LayoutParams();
				p.width = w;
				p.height = h;
				child.pushVideoViewer();
				child.hidePTZArrowTool();
				addView(child,p);
		 	}
		}
		
		layoutDragViewWidthAndHeight(mWidth, mHeight);
	}
	

	/**
	 * Builds the page's cells only on first show or when the grid is empty; otherwise it only
	 * reapplies sizes and spans.
	 */
	public void resizeDragItem() {

		resetCount(mShowViews);
		if(isFirstShow || getChildCount() == 0) {
			int w = mWidth / mGridLayoutRows;
			int h = mHeight / mGridLayoutRows;
			
			for(int i=0; i<mShowViews;i++) {
				VideoViewerLayout child = obtainView(mCurrPageIndex+i);
				if (child.getParent() != null) {
					if (child.getParent() instanceof ViewPager) {
						((ViewPager) child.getParent()).removeView(child);
					} else {
						((MultiViewLayout)child.getParent()).removeView(child);
					}
				}
				GridLayout.LayoutParams p = new GridLayout.LayoutParams();
				p.width = w;
				p.height = h;
				child.pushVideoViewer();
				
				// Removes whatever child sits at index i before appending the cell, so repeating
				// the build does not leave extra children behind.
				if(getChildAt(i) != null) {
					removeViewAt(i);
				}
				
				addView(child,p);
			}
			// Leaving first-show mode lets layoutDragViewWidthAndHeight start sizing the cells.
			isFirstShow = false;
		}

		layoutDragViewWidthAndHeight(mWidth, mHeight);
	}
	
	/**
	 * Moves the page's cells back into the grid, detaching them from the pager first. Clearing
	 * isOnViewPagerMode lets the sizing pass run again.
	 */
	public void resizeDragItemByNormalScreen(int showViews) {
		
		resetCount(showViews);
		
		int w = mWidth / mGridLayoutRows;
		int h = mHeight / mGridLayoutRows;
		GridLayout.LayoutParams p;
		for(int i=0; i<showViews;i++) {
			VideoViewerLayout child = obtainView(mCurrPageIndex+i);
			if (child.getParent() != null) {
				if (child.getParent() instanceof ViewPager) {
					((ViewPager) child.getParent()).removeView(child);
				} else {
					((MultiViewLayout)child.getParent()).removeView(child);
				}
			}
			p = new GridLayout.LayoutParams();
			p.width = w;
			p.height = h;
			child.pushVideoViewer();
			child.hidePTZArrowTool();
			
			addView(child,p);
		}

		isOnViewPagerMode = false;
		layoutDragViewWidthAndHeight(mWidth, mHeight);
	}
	
	/**
	 * Does nothing if already full screen. Otherwise it empties the grid, switches to one column,
	 * gives every cell one shared full-size LayoutParams, and adds mViewPager filling the grid.
	 * The pager's pages are those same cell objects, and if isSelected is true it opens on the
	 * selected cell.
	 */
	public void resizeDragItemByFullScreen(boolean isSelected) {
		
		if(!isScaledToFull) {
			removeAllViews();
			isOnViewPagerMode = true;
			setColumnCount(1);
			VideoViewerLayout child;
			ViewGroup.LayoutParams p=null;
			for(int i=0; i<mShowViews;i++) {
				child = obtainView(mCurrPageIndex+i);
				if (p == null) {
					p = new ViewGroup.LayoutParams(mWidth,mHeight);
				}
				child.setLayoutParams(p);
			}
			
			if (fullScreenVideoPageAdapter == null) {
				fullScreenVideoPageAdapter = new FullScreenVideoPageAdapter();
			}
			mViewPager.setAdapter(fullScreenVideoPageAdapter);
			// Pages up to mShowViews away from the current one stay instantiated, which covers
			// every cell of the page.
			mViewPager.setOffscreenPageLimit(mShowViews);
			
			if (fullScreenVideoPageChangeListener == null) {
				fullScreenVideoPageChangeListener = new FullScreenVideoPageChangeListener();
			}
			mViewPager.setOnPageChangeListener(fullScreenVideoPageChangeListener);
			// Pager touches go through onTouchListener, which feeds the shared gesture detector so
			// a double-tap can also leave full screen.
			mViewPager.setOnTouchListener(onTouchListener);
			
			params= new GridLayout.LayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			addView(mViewPager, params);
			if (isSelected) {
				mViewPager.setCurrentItem(selectedDragItemPosition);
			}
		}
	}
	
	public void setViewPagerCurrentItem(int pos) {
		mViewPager.setCurrentItem(pos);
	}
	
	/**
	 * Feeds each pager event to the gesture detector and to the selected cell's GL view and its
	 * two detectors. If the detector did not consume the event and the GL view is zoomed, it sends
	 * 161 and returns true, which keeps the pager from handling the event itself. Otherwise it
	 * sends 160 and returns false so the pager can swipe; in full screen, 160 is skipped when the
	 * selected absolute index is 0.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			VideoViewerLayout selVideoViewerLayout = (VideoViewerLayout)mDragGridViewAdapter.getItem(selectedDragItemPosition + mCurrPageIndex);

			selGLView = selVideoViewerLayout.getVideoViewer().getGLView();

			boolean res = mGesture.onTouchEvent(event);
			selGLView.dispatchTouchEvent(event);
			selGLView.mDetector.onTouchEvent(event);
			selGLView.mScaleDetector.onTouchEvent(event);
			
			if(!res && selGLView.isZoonUp) { 
				mHandler.sendEmptyMessage(161);  //镜头已放大
				return true;
			}
			
			if(isScaledToFull){
				if(selectedDragItemPosition+mCurrPageIndex!=0){
					mHandler.sendEmptyMessage(160);  //隐藏PTZ工具
				}
			}else{
				mHandler.sendEmptyMessage(160);
			}

			return false;
		}
	};

	
	/**
	 * Each page is the cell view itself, added straight into the pager, so isViewFromObject
	 * compares by identity. destroyItem records the destroyed position in oldselectedPos.
	 */
	class FullScreenVideoPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			
			return mShowViews;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			VideoViewerLayout view = obtainView(mCurrPageIndex + position);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(position < mShowViews){
				oldselectedPos = position;
				((ViewPager) container).removeView(obtainView(mCurrPageIndex + position));
			}
		}
		
		public void setCount(int count) {
			mShowViews = count;
		}
		
	}
	
    /**
     * onPageSelected stores the previous selection in oldselectedPos and selects the new page.
     * When scrolling settles idle on a different page, the old cell gets a 162 stop if it was
     * played, and the new cell gets a 163 start unless its data is stopped. Example: page 1 with 4
     * views, swiping from 0 to 2 sends 162 with arg1 4 and 163 with arg1 6.
     */
    class FullScreenVideoPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			int currselectedPos = mViewPager.getCurrentItem();
			if (currselectedPos >= 0 && mShowViews > currselectedPos && state == ViewPager.SCROLL_STATE_IDLE
					&& oldselectedPos != currselectedPos) {
				VideoViewerLayout viewerLayout = obtainView(oldselectedPos + mCurrPageIndex);
				PlayVideoData playVideoData = mPlayVideoDataList.get(oldselectedPos + mCurrPageIndex);

				if (playVideoData.isPlayed() && mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 162;
					msg.arg1 = oldselectedPos + mCurrPageIndex;
					mHandler.sendMessage(msg);//停止当前播放的镜头，
				}

				viewerLayout.hidePTZArrowTool();

				PlayVideoData playVideoData1 = mPlayVideoDataList.get(mCurrPageIndex + currselectedPos);
				if (!playVideoData1.isStop()) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 163;
						msg.obj = playVideoData1;
						msg.arg1 = mCurrPageIndex + currselectedPos;
						msg.arg2 = VIEWPAGE_SCROLL;
						mHandler.sendMessage(msg);//开始当前播放的镜头，
					}
				}
				
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			oldselectedPos = selectedDragItemPosition;
			videoViewClick(position);
			
		}
		
    }

    /**
     * Local position of the previously shown page, written by both the pager adapter and the
     * page-change listener.
     */
    int oldselectedPos = 0; 
	
	/**
	 * Skipped on first show and in pager mode. Cell size is view size divided by column count, for
	 * example 1200x900 with 3 columns gives 400x300. With 6 cells the first spans 2x2 (800x600)
	 * and the other five fill the right column and bottom row; with 8 cells the first spans 3x3 in
	 * 4 columns and the other seven fill the last column and row (3+4).
	 */
	private void layoutDragViewWidthAndHeight(int viewWidth, int viewHeight) {
		int mCellWidth = viewWidth / mGridLayoutRows;  //每个镜头的显示宽度
		int mCellHeight = viewHeight / mGridLayoutRows; //每个镜头的显示高度
		 int count = itemsCount;
		if(!isFirstShow && !isOnViewPagerMode) {
			for( int i=0; i < count; i++) {
				VideoViewerLayout child = obtainView(mCurrPageIndex+i);
				
				child.setVisibility(VISIBLE); 
	            GridLayout.LayoutParams p = (LayoutParams) child.getLayoutParams();
				if( i == 0) {
					GridLayout.Spec row = spec(0, 1);
		            GridLayout.Spec col = spec(0, 1);
					p.width = mCellWidth;
			         p.height = mCellHeight;
			       if(itemsCount==6){
			    	   row = spec(0, 2);
				       col = spec(0, 2);
			    	   p.width = mCellWidth*2;
				       p.height = mCellHeight*2;
			       } else if (itemsCount == 8) {
			    	   row = spec(0, 3);
				       col = spec(0, 3);
			    	   p.width = mCellWidth * 3;
				       p.height = mCellHeight * 3;
			       }
			       p.columnSpec = col;
			       p.rowSpec = row;
				} else {
					p.width = mCellWidth;
			        p.height = mCellHeight;
				}
		        child.setLayoutParams(p);
			}
		}
		
		// Runs even on the skipped path, so the adapter must already be set when the first size
		// change arrives.
		mDragGridViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Looks up a cell by absolute index through the adapter, passing no view to convert.
	 */
	public VideoViewerLayout obtainView(int position) {
		return (VideoViewerLayout) mDragGridViewAdapter.getView(position, null, this);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Stored before the relayout, since every later sizing call divides these values.
		mWidth = w; // 视图宽
		mHeight = h; // 视图高
		layoutDragViewWidthAndHeight(mWidth, mHeight);
		super.onSizeChanged(mWidth, mHeight, oldw, oldh);
	}
	
	public void setOnDragMultiViewListener(OnDragMultiViewListener listener) {
		dragItemClickListener = listener;
	}
	
	public int getSelectedDragItemPosition() {
		return selectedDragItemPosition;
	}
	
	/**
	 * Tests the current page's cells in local order against their hit rectangles in this grid's
	 * coordinates and returns the first visible match, or -1. For example, with 4 cells a touch in
	 * the bottom-right cell returns 3.
	 */
	public int pointToPosition(int x, int y) {  //根据xy坐标，判断触碰的是第几个视图
		Rect frame = new Rect();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = obtainView(mCurrPageIndex+i);
			if(child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if(frame.contains(x, y)) {
					return i;       //返回第几个视图
				}
			} 
		}
		return INVALID_POSITION;
	}
	
	/**
	 * Sets drag, drop and selection to pos and reports the absolute index to the listener, which
	 * must be set. mNextView is 0 for the first cell, 2 for the last and 1 otherwise; with a
	 * single view pos 0 gives 0.
	 */
	public void videoViewClick(int pos) {
		mDropPosition = pos;
		mDragPosition = pos;
		selectedDragItemPosition = mDragPosition;
		dragItemClickListener.itemPositionClick(selectedDragItemPosition + mCurrPageIndex);
		if (pos == 0) {
			mNextView = 0;
		} else if (pos == mShowViews - 1) {
			mNextView = 2;
		} else {
			mNextView = 1;
		}
	}
	
	/**
	 * Selects the cell, then stores the screen-minus-local offset so the overlay is centered under
	 * the finger. Example: grid at screen left 100, touch x 250 and viewer width 400 give window x
	 * = 100 + 250 - 200 = 150.
	 */
	public void processDown(int pos, int x, int y, MotionEvent ev) {
		videoViewClick(pos);

		VideoViewerLayout selVideoViewerLayout = (VideoViewerLayout)mDragGridViewAdapter.getItem(selectedDragItemPosition + mCurrPageIndex);   //获取指定位置的镜头视图容器视图VideoViewerLayout
		VideoViewer mSelectedVideoViewer = selVideoViewerLayout.getVideoViewer();
		if (mSelectedVideoViewer == null) {
			return;
		}
		
		// With no event, the offsets from the previous drag are kept.
		if (ev != null) {
			mDragOffsetX = (int)(ev.getRawX() - x);   //偏移量等于屏幕坐标减去相对控件自身左上角的坐标
			mDragOffsetY = (int)(ev.getRawY() - y);
		}
		mHalfItemWidth = mSelectedVideoViewer.getWidth() / 2;  //镜头Item宽的一半
		mHalfItemHeight = mSelectedVideoViewer.getHeight() / 2;
		
		captureDragView(mSelectedVideoViewer, x, y);  //拖拽镜头View
	}
	
	public void resetFirstVideoViewersBGColor() {
		// Selection goes back to local 0, while the background is reset on adapter item 0 whatever
		// page is shown.
		selectedDragItemPosition = 0;
		((VideoViewerLayout) mDragGridViewAdapter.getItem(0)).setBgColor(false);
	}
	
	public void resizeDragItemByNormalScreen() {
		// The pager is emptied and removed first so its cells have no parent when the grid re-adds
		// them. Afterwards a 163 start, with arg2 left at 0, is resent for every cell that was
		// played and is not stopped.
		mViewPager.removeAllViews();
		removeView(mViewPager);
		resizeDragItemByNormalScreen(mShowViews);
		for (int i = 0; i < mShowViews; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPageIndex + i);
			if (!playVideoData.isStop() && playVideoData.isPlayed() && mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 163;
				msg.obj = playVideoData;
				msg.arg1 = mCurrPageIndex + i;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	class ViewOnTouchListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Toggles the selected cell between grid and full screen. isScaledToFull changes only
		 * after the layout call, because resizeDragItemByFullScreen does nothing once the flag is
		 * true. Leaving full screen sends 120; entering sends 119 with the absolute index and
		 * shows the PTZ tool only when the cell is in use and LiveActivity.isShowPTZTool is set.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent ev) {  //双击缩放
			VideoViewerLayout v = obtainView(selectedDragItemPosition + mCurrPageIndex);
			if(isScaledToFull) {
				resizeDragItemByNormalScreen();
				if(isUseVideoView(selectedDragItemPosition)) {
					v.hidePTZArrowTool();
				}
				isScaledToFull = false;
				if (mHandler != null) {
					mHandler.sendEmptyMessage(120);
				}
			} else {
				resizeDragItemByFullScreen(true);
				if(isUseVideoView(selectedDragItemPosition) && LiveActivity.isShowPTZTool) {
					v.showPTZArrowTool();
				}
				isScaledToFull = true;
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 119;
					msg.arg1 = selectedDragItemPosition + mCurrPageIndex;
					mHandler.sendMessage(msg);
				}
			}
			
			return super.onDoubleTap(ev);
		}

		/**
		 * 长按后允许拖拽镜头
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			isOnTouch = true;

			super.onLongPress(e);
		}
		
	}
	
	/**
	 * Never intercepts, so child views see touches first and this grid gets only the events they
	 * leave.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	
	/**
	 * Returning false on ACTION_DOWN, which happens while the pager scrolls, in full screen, or on
	 * a miss, means the rest of that gesture does not reach this view and the detector never sees
	 * that down. Every other path returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = false;
		int x = (int) ev.getX();   //获取相对于触碰控件自身左上角的偏移量
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isViewPageScrolling && !isScaledToFull ) {
				mDragPosition = mDropPosition = pointToPosition(x, y);  //根据xy坐标，判断触碰的是第几个视图
				if (mDragPosition == INVALID_POSITION) {
					selectedDragItemPosition = 0;   //如果触碰的位置为INVALID_POSITION(即-1)，将选中的镜头置为第一镜头
					return res;
				}
				processDown(mDragPosition, x, y, ev);
			} else {
				return res;
			}
			break;
		case MotionEvent.ACTION_UP:   //当长按后的结束事件
			if (!isScaledToFull && !isViewPageScrolling && mDragVideoViewer != null && mDragPosition != INVALID_POSITION
					&& selectedDragItemPosition != INVALID_POSITION && isOnTouch) {
				
			
				// Removing the overlay first detaches the dragged viewer from the window before
				// onDrop pushes viewers back into cells.
				stopDrag(); //拖拽结束，停止拖拽
				onDrop(x, y);
				selectedDragItemPosition = mDropPosition;
			} 
			isOnTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScaledToFull && !isViewPageScrolling && mDragVideoViewer != null && mDragPosition != INVALID_POSITION
					&& selectedDragItemPosition != INVALID_POSITION && isOnTouch) {
				onDrag(x, y);
			}
			break;
		// On cancel the overlay goes away, and a viewer already popped from its cell is pushed
		// back into that same cell.
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			if (isPopVideoViewer) {
				layoutPushVideoViewer(mDragPosition, isUseVideoView(mDragPosition));
				isPopVideoViewer = false;
			}
			isOnTouch = false;
			break;
		default:
			break;
		}
		
		if(!isClickPlusImageBtn) {//点击+号按钮时，跳过本次手势检测
			mGesture.onTouchEvent(ev);
		} else {
			isClickPlusImageBtn = false;
		}
		
		return true;
	}
	
	/**
	 * 准备进行被拖拽的镜头View 
	 * @param vv
	 * @param x
	 * @param y
	 */
	private void captureDragView(VideoViewer vv, int x, int y) {
		stopDrag();  //保证不能同时拖拽两个视图
		mWindowParams.x = mDragOffsetX + x - mHalfItemWidth;   //设置新的视图的位置
		mWindowParams.y = mDragOffsetY + y - mHalfItemHeight;
		mDragVideoViewer = vv;   //记下被触碰拖拽的视图
	}
	
	/**
	 * 停止拖拽一个镜头View 
	 */
	private void stopDrag() {
		if(mDragVideoViewer != null) {
			if(isGotoDragView) {
				if (isAddViewSuccessful) {
					mWindowManager.removeViewImmediate(mDragVideoViewer);
				}
				isGotoDragView = false;
				isAddViewSuccessful = false;
			}
			mDragVideoViewer = null;      //停止拖拽之后，切断对VideoViewerLayout中的VideoViewer引用
		}
	}
	
	private void initWindowParams() {
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowParams.height = LayoutParams.WRAP_CONTENT;
		mWindowParams.width = LayoutParams.WRAP_CONTENT;
		// The overlay takes no focus or touches, so move and up events keep reaching this grid.
		// Laying out in screen coordinates lets the raw-coordinate offsets place it correctly.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mWindowParams.format = PixelFormat.UNKNOWN;
		mWindowParams.windowAnimations = 0;

		mWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * 拖拽一个镜头View 
	 * @param x
	 * @param y
	 */
	private void onDrag(int x, int y) {
		addDragViewInWindow();
		if (mDragVideoViewer != null && isAddViewSuccessful) {
			mWindowParams.x = mDragOffsetX + x - mHalfItemWidth;
			mWindowParams.y = mDragOffsetY + y - mHalfItemHeight;
			mWindowManager.updateViewLayout(mDragVideoViewer, mWindowParams);
		}
	}
	private boolean isPopVideoViewer = false; //源镜头的VideoViewer是否已弹出
	private boolean isAddViewSuccessful = false; //加载Window成功与否
	/**
	 * 将拖拽的View视图移入Window中
	 */
	private void addDragViewInWindow() {
		if (!isGotoDragView && mDragVideoViewer != null) {
			layoutPopVideoViewer(selectedDragItemPosition);
			isPopVideoViewer = true;
			if (mDragVideoViewer.getParent() == null) {
				VideoViewerLayout vLayout = mDragGridViewAdapter.getVideoViewerLayoutList().get(selectedDragItemPosition + mCurrPageIndex); //取得指定位置的镜头视图VideoViewerLayout
				
				mWindowParams.height = vLayout.getHeight();   //设置拖动view的大小为VideoViewerLayout的大小
				mWindowParams.width = vLayout.getWidth();
				mWindowManager.addView(mDragVideoViewer, mWindowParams);      //加载View到Window中
				isAddViewSuccessful = true; //加载成功
			}
			isGotoDragView = true;
		}
	}
	
	/**
	 * A drop counts only on a visible local cell in 0 to mShowViews-1; otherwise mDropPosition
	 * keeps the value from touch-down, which equals the drag position, and the viewer goes back to
	 * its own cell.
	 */
	private void onDrop(int x, int y) {
		int tempPosition = pointToPosition(x, y);
		if (tempPosition != INVALID_POSITION ) {
			if (tempPosition >= 0 && tempPosition < mShowViews) {
				mDropPosition = tempPosition;
			}
		}
        if (mDropPosition != mDragPosition) {
			if (isPopVideoViewer) {
				swapVideoViewer(mDragPosition + mCurrPageIndex, mDropPosition + mCurrPageIndex);
			}
        } else {
        	layoutPushVideoViewer(mDragPosition, isUseVideoView(mDragPosition));
		}
        isPopVideoViewer = false;
	}
	
	/**
	 * 根据下标取得镜头视图容器，并调用pushVideoViewer将对应镜头视图容器中缓存视图重新恢复并显示出来
	 * @param position
	 */
	private void layoutPushVideoViewer(int position, boolean isUse) {
		int size = mDragGridViewAdapter.getVideoViewerLayoutList().size();
		if(position >= 0 && position < size) {
			VideoViewerLayout vLayout = mDragGridViewAdapter.getVideoViewerLayoutList().get(mCurrPageIndex + position);
			
			vLayout.pushVideoViewer();
		}
	}
	
	/**
	 * Records the cell's current size before popping its viewer.
	 */
	private void layoutPopVideoViewer(int position) {
		int size = mDragGridViewAdapter.getVideoViewerLayoutList().size();
		if(position >= 0 && position < size) {
			VideoViewerLayout vLayout = mDragGridViewAdapter.getVideoViewerLayoutList().get(mCurrPageIndex + position);
			vLayout.setPopVideoViewer(vLayout.getWidth(), vLayout.getHeight());
			vLayout.popVideoViewer();
		}
	}
	
	/**
	 * 某一镜头是否正在显示或上下板标记
	 * @param position
	 * @return
	 */
	public boolean isUseVideoView(int position) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPageIndex + position);
		return playVideoData.isUsed();
	}
	
	/**
	 * 互换两个镜头的VideoViewer至对应的镜头下 
	 * @param srcPosition
	 * @param desPosition
	 */
	private void swapVideoViewer(int srcPosition,int desPosition){
		
		if(!(mDragGridViewAdapter == null
				|| srcPosition < 0 || srcPosition >= 90
				|| desPosition < 0 || desPosition >= 90)) {
			
			VideoViewerLayout srcLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(srcPosition);
			VideoViewerLayout desLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(desPosition);         
			
			VideoViewer desVideoViewer = desLayout.getVideoViewer();
			VideoViewer selectedVideoViewer = srcLayout.getVideoViewer();
			
			
			desLayout.popVideoViewer();
			srcLayout.popVideoViewer();
			
			
			selectedVideoViewer.setBgWidthHeight(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			desVideoViewer.setBgWidthHeight(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			desLayout.pushVideoViewer(selectedVideoViewer);
			srcLayout.pushVideoViewer(desVideoViewer);
			
			// List.set returns the element it replaced, so the source entry is kept without a
			// separate temporary read.
			PlayVideoData srcPlayVideoData = mPlayVideoDataList.set(srcPosition, mPlayVideoDataList.get(desPosition));
			mPlayVideoDataList.set(desPosition, srcPlayVideoData);
			
			dragItemClickListener.itemPositionClick(desPosition);
		}
	}
	
	public boolean isScaledToFull() {
		return isScaledToFull;
	}
	
	public void setFirstShow(boolean isFirstShow) {
		this.isFirstShow = isFirstShow;
	}
	
	public int getCurrPageIndex() {
		return mCurrPageIndex;
	}
	
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setViewPageScrolling(boolean isViewPageScrolling) {
		this.isViewPageScrolling = isViewPageScrolling;
	}
	
	/**
	 * itemPositionClick receives an absolute index, meaning page start plus local position.
	 */
	public interface OnDragMultiViewListener {
		 public void itemsCountChange(int count);
		 
		 public void itemPositionClick(int position);
	 }

	public FullVideoViewPager getViewPager() {
		return mViewPager;
	}
}
