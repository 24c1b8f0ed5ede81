/*
 * Arranges video tiles from a drag-grid adapter into horizontally scrolled pages and turns touches
 * into page swipes, drag-to-swap moves and double-tap switches between the grid and a single
 * full-page tile. Pages hold 1, 4, 9 or 16 equal cells, or 6 and 8 cells where one tile is
 * enlarged. Measuring sets the cell grid from mShowViews, layout places child i on page i /
 * mShowViews, and moveToDest starts the scroller whose frames computeScroll applies and reports to
 * the page listener. Each touch passes through onTouchListener, which feeds the selected tile's GL
 * view and a shared gesture detector, and then through onTouchEvent, which picks a cell on down,
 * floats the tile in a window overlay on move, and drops, swaps or switches pages on up. Results
 * go out through the page listener, the drag listener and numbered messages on the supplied
 * handler.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.activity.LiveActivity;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import com.norbero.iuvs2.viewpage.IconPagerAdapter;

import java.util.List;

/**
 * Implements the icon pager contract so an indicator can show one icon per page: getCount returns
 * the page count and getIconResId cycles through ICONS.
 */
public class VideoViewerLayoutGroup extends FrameLayout implements IconPagerAdapter {
    /**
     * Returned by pointToPosition when no visible tile of the current page contains the touch.
     */
    private final static int INVALID_POSITION = -1;
    private static final String TAG = VideoViewerLayoutGroup.class.getSimpleName();
    private Context mContext;
    private CustomScroller mScroller;
    private GestureDetector detector;
    /**
     * currId is the page the scroller is heading to or resting on; nextId is the page chosen by
     * the last swipe, and onScroll also reads it to decide whether the pages follow the finger.
     */
    private int currId = 0;
    private int nextId = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Tiles per page; 1, 4, 6, 8, 9 and 16 are the values handled by getVideoSplit and
     * getVideoRect.
     */
    private int mShowViews = 4;
    /**
     * Tile count in use before switching to single view, restored by a double tap made in single
     * view.
     */
    private int mOldShowViews = 0;
    /**
     * Cells per row and per column of the current grid, rewritten by getVideoSplit on every
     * measure.
     */
    private int splitRowNum = 2;
    private int splitColNum = 2;
    private OpenGLSurfaceView selGLView;
    private DragGridViewAdapter mDragGridViewAdapter = null;
    private OnPageChangeListener mOnPageChangeListener;
    /**
     * Divided by mShowViews and rounded up to give the page count.
     */
    private int mScreenCount = 0;
    private int mShowPageCount = 1;
    public final int[] ICONS = new int[]{
            R.drawable.perm_view_page,
            R.drawable.perm_view_page,
            R.drawable.perm_view_page,
            R.drawable.perm_view_page,
            R.drawable.perm_view_page,
            R.drawable.perm_view_page,
            R.drawable.perm_view_page,
            R.drawable.perm_view_page
    };
    /**
     * Adapter position of the tile that receives touches and drag actions; set on each press and
     * after each drop.
     */
    private int selectedDragItemPosition = 0;
    /**
     * Both start at the pressed tile on each press; the drop position stays unchanged when a drop
     * lands outside every tile.
     */
    private int mDragPosition = -1;
    private int mDropPosition = -1;
    private Handler mScrollerHandler;
    private int mScrollX;      // 当前视图左边的偏移量
    private int mCurrPage;     // 当前页序号
    /**
     * Adapter position of the first tile on the current page, equal to currId * mShowViews except
     * right after a double tap into single view, where it is the selected tile itself.
     */
    private int mCurrPageIndex = 0;
    /**
     * Set by a long press; move and up only drag or drop the tile while it is true, and each
     * release clears it.
     */
    public boolean isOnTouch = false;
    /**
     * isGotoDragView marks that the tile was lifted for the current drag, isAddViewSuccessful that
     * it really went into the window manager, so stopDrag only removes what was added.
     */
    private boolean isGotoDragView = false;
    private boolean isAddViewSuccessful = false;
    public boolean isScaledToFull = false;
    private boolean isFirstToFull = true; //是否第一次放大
    private boolean isViewPageToNormal = false;  //放大后，是否返回普通视图
    private boolean isShowDeleteBar = false;
    private boolean isCloseVideoView = false;
    private boolean isLiveActivity = false;
    private boolean isViewPageNotScroll = false;
    public boolean isClickPlusImageBtn = false;

    /**
     * Set by a double tap so computeScroll skips the page-state callback for the jump the zoom
     * switch causes.
     */
    private boolean isDoubleClick = false;

    /**
     * True only when the last press landed on the same tile as the press before it; a double tap
     * needs this.
     */
    private boolean isDoubleClickable = false;

    private boolean isRemotePlayType = false;
    /**
     * Tile hit by the previous press, compared in onDown to spot a second press on the same tile.
     */
    private int oldmDragPosition = -1;

    /**
     * Number of adapter items added as children in setAdapter and the bound checked by
     * swapVideoViewer.
     */
    private int allWindowCount = 32;

    private boolean isMainStream = false;

    private List<PlayVideoData> mPlayVideoDataList;
    private OnDragMultiViewListener dragItemClickListener;

    /**
     * X of the press, compared on release to measure the horizontal swipe.
     */
    private int firstDownX;
    /**
     * Set by a long press that does not open the delete bar; the next release then returns early
     * without switching pages.
     */
    private boolean isPageCanScroll;

    private Handler mHandler;

    /**
     * Scroll offset when the last moveToDest began, so computeScroll reports nothing for a scroll
     * that ends where it started.
     */
    private int oldX;

    public VideoViewerLayoutGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    /**
     * Only this constructor stores the video data list and the handler; with the others the list
     * stays null, so the long-press, drag, drop and double-tap paths that read it need this one.
     */
    public VideoViewerLayoutGroup(Context context, List<PlayVideoData> liveMiniViewList, Handler mHandler) {
        this(context, null, 0);

        this.mPlayVideoDataList = liveMiniViewList;
        this.mHandler = mHandler;
    }

    public VideoViewerLayoutGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Installs onTouchListener on the group itself, so it sees each event before onTouchEvent
     * does.
     */
    private void init(Context context) {
        mScroller = new CustomScroller(mContext);
        mScrollerHandler = new Handler();
        detector = new GestureDetector(mContext, new ViewOnTouchListener(), new Handler());
        setOnTouchListener(onTouchListener);
        initWindowParams();
    }

    /**
     * Each child is first measured against the group's specs and then remeasured at that size
     * divided by the split counts; if the first pass fills the group, 1080 by 720 in 4-view mode
     * gives 540 wide and at most 360 high.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            VideoViewerLayout childView = (VideoViewerLayout) getChildAt(i);
            getVideoSplit(mShowViews);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int childHeightMeasureSpec;
            int childWidthMeasureSpec;

            //6 画面或 8 画面
            if ((mShowViews == 6 && i % 6 == 0) || (mShowViews == 8 && i % 8 == 0)) {
                int rowNum = 0;   //子view占横向的格数
                int colNum = 0;   //子view占纵向的格数
                if (mShowViews == 6) {
                    rowNum = 2;
                    colNum = 2;
                } else if (mShowViews == 8) {
                    rowNum = 3;
                    colNum = 3;
                }

                // Width is exact but height only a ceiling, so a tile may end up shorter than its
                // cells.
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((childView.getMeasuredHeight() * colNum) / splitColNum, MeasureSpec.AT_MOST);
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((childView.getMeasuredWidth() * rowNum) / splitRowNum, MeasureSpec.EXACTLY);
                childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            } else {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childView.getMeasuredHeight() / splitColNum, MeasureSpec.AT_MOST);
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childView.getMeasuredWidth() / splitRowNum, MeasureSpec.EXACTLY);
                childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                // The size of the last single-cell tile is kept for getVideoRect, which places 6
                // and 8 view tiles by cell size because the enlarged first tile's measured size is
                // not one cell.
                childWidth = childView.getMeasuredWidth();
                childHeight = childView.getMeasuredHeight();
            }
        }
    }

    private int childWidth;
    private int childHeight;

    /**
     * Runs the default frame layout first, then moves every child to its cell on its page through
     * getVideoRect.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            VideoViewerLayout view = (VideoViewerLayout) getChildAt(i);
            getVideoRect(i, mShowViews, view);
        }
    }

    /**
     * Runs before onTouchEvent for each event on the group; when it returns true the platform
     * skips onTouchEvent, so a zoomed picture keeps the pages from switching.
     */
    View.OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;

            // 取选中通道的oldPageIndex
            VideoViewerLayout selVideoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(selectedDragItemPosition);
            int oldPageIndex = selVideoViewerLayout.getOldPageIndex();

            // The selected tile's GL view always gets the event, so it can pan or zoom its own
            // picture.
            selGLView = selVideoViewerLayout.getVideoViewer().getGLView();
            selGLView.dispatchTouchEvent(event);

            // In full-page mode its gesture detector sees every event, while the pinch detector is
            // only fed with two or more pointers.
            if (selGLView.mDetector != null && isScaledToFull) {
                selGLView.mDetector.onTouchEvent(event);
            }
            if (selGLView.mScaleDetector != null && isScaledToFull) {
                if (event.getPointerCount() >= 2) {
                    selGLView.mScaleDetector.onTouchEvent(event);
                }
            }
            // Flagged so onTouchEvent does not feed the same event to the detector twice.
            detector.onTouchEvent(event);
            isDetectorFed = true;

            // Every event goes to the double-tap check, which only acts on ACTION_UP.
            onDoubleClick(event);

            // While the picture is zoomed, the scroll is pulled back to the selected tile in
            // full-page mode or to its grid page otherwise; in full-page mode any scale other than
            // 1 does the same.
            if (selGLView.isZoonUp) {
                if(isScaledToFull){
                    moveToDest(selectedDragItemPosition);
                }else{
                    moveToDest(oldPageIndex);
                }
                handled = true;
            } else if (selGLView.mScale != 1.f && isScaledToFull) {
                moveToDest(selectedDragItemPosition);
                handled = true;
            }
            return handled;
        }
    };

    /**
     * firstTouch and time hold the first release of a possible double tap and when it happened.
     */
    boolean firstTouch = false;

    long time = 0;

    /**
     * Set by onTouchListener after it feeds the detector, and cleared at the end of onTouchEvent.
     */
    private boolean isDetectorFed = false;

    /**
     * Down selects the tile under the finger, move floats it after a long press, and up ends the
     * drag or decides which page to show; it returns true except when a press misses every tile.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean status = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstDownX = (int) event.getX();
                // Both positions start at the pressed tile, so a release with no valid drop target
                // puts the tile back where it was.
                mDragPosition = mDropPosition = pointToPosition(x, y);
                if (mDragPosition == INVALID_POSITION) {
                    // A press on empty space falls back to tile 0 and returns false, which ends
                    // this gesture for the group.
                    selectedDragItemPosition = 0;
                    return status;
                }
                processDown(mDragPosition, x, y, event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging only happens in grid mode, after a long press set isOnTouch and the
                // press captured a viewer.
                if(!isScaledToFull) {
                    if (mDragVideoViewer != null && mDragPosition != INVALID_POSITION && selectedDragItemPosition != INVALID_POSITION && isOnTouch) {
                        showDeleteButton();
                        onDrag(x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //拖动VideoViewer
                if(!isScaledToFull) {
                    if (mDragVideoViewer != null && mDragPosition != INVALID_POSITION && selectedDragItemPosition != INVALID_POSITION && isOnTouch) {
                        // The floating copy leaves the window before onDrop, because a view can
                        // only be put back into a layout once it has no parent.
                        stopDrag();
                        onDrop(x, y);
                        selectedDragItemPosition = mDropPosition;
                    }
                }
                isOnTouch = false;
                // When the delete bar was shown, the release ends here, first sending message 135
                // with the dragged position if a close was requested.
                if (isShowDeleteBar) {
                    if (mHandler != null && isCloseVideoView) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 135;
                        msg.arg1 = mDragPosition;
                        mHandler.sendMessage(msg);
                        isCloseVideoView = false;
                    }
                    isShowDeleteBar = false;
                    return true;
                }
                if (isPageCanScroll) {
                    isPageCanScroll = false;
                    return true;
                }

                VideoViewerLayout vLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(selectedDragItemPosition);
                // After a double tap back to the grid, the first release reselects the tile and
                // scrolls to the page it held instead of reading a swipe.
                if (isViewPageToNormal) {
                    dragItemClickListener.itemPositionClick(selectedDragItemPosition);
                    moveToDest(vLayout.getOldPageIndex());
                    isViewPageToNormal = false;
                    return true;
                }
                // A swipe counts past a quarter of the width: on a 1080 wide group, releasing 300
                // pixels right of the press goes back one page (not below 0), 300 pixels left goes
                // forward one (not past the last page), and shorter moves stay.
                if ((event.getX() - firstDownX) > getWidth() / 4) {
                    nextId = currId -1 <= 0 ? 0: (currId - 1);
                } else if ((firstDownX - event.getX()) > getWidth() / 4) {
                    nextId = currId + 1 >= mShowPageCount ? currId : (currId + 1);
                } else {
                    nextId = currId;
                }
                if (mScreenCount == 0) {
                    nextId = 0;
                }

                // With a page listener currId follows nextId at once, and the check below steps
                // back one page when nextId equals the page count from the children, so nextId
                // differs from currId further down only when that step applied.
                if (mOnPageChangeListener != null) {
                    currId = nextId >= 0 ? nextId : 0;
                    if (nextId == Math.ceil((float)getChildCount() / mShowViews)) {
                        currId = nextId - 1;
                    }
                    //第一次滑动   触发双击放大后 View切换
                    if (mShowViews == 1 && isFirstToFull) {
                        // In single view there is one tile per page, so the first release after
                        // going full page treats the dragged position as the page and stops here.
                        isFirstToFull = false;
                        mOnPageChangeListener.onPageSelected(mDragPosition);
                        dragItemClickListener.itemPositionClick(mDragPosition);
                        moveToDest(mDragPosition);
                        break;
                    }
                    mOnPageChangeListener.onPageSelected(currId);
                    if(nextId != currId) {
                        dragItemClickListener.itemPositionClick(currId * mShowViews);
                    }
                    moveToDest(nextId);
                } else {
                    // Without a listener pages switch only in remote playback; currId still holds
                    // the old page here, so a changed page selects its first tile and an unchanged
                    // one reselects the pressed tile.
                    if (isRemotePlayType) {
                        if (mShowViews == 1 && isFirstToFull) {
                            isFirstToFull = false;
                            dragItemClickListener.itemPositionClick(mDragPosition);
                            moveToDest(mDragPosition);
                            break;
                        }
                        if (nextId != currId) {
                            dragItemClickListener.itemPositionClick(nextId * mShowViews);
                        } else {
                            dragItemClickListener.itemPositionClick(mDragPosition);
                        }
                        moveToDest(nextId);
                    }
                }

                break;
        }

        // Feed the detector only if onTouchListener did not already do so for this event.
        if (!isDetectorFed) {
            detector.onTouchEvent(event);
        }
        isDetectorFed = false;

        status = true;
        return status;
    }

    /**
     * Clamps the page at 0, points mCurrPageIndex at its first tile and scrolls from the present
     * offset to page times width; with width 1080, offset 1080 and page 2 it scrolls 1080 pixels
     * right.
     */
    private void moveToDest(int nextId) {
        currId = nextId >= 0 ? nextId : 0;
        // A target equal to the page count is one past the last page and becomes the last one; 32
        // children at 4 per page give 8, so page 8 becomes 7.
        if (nextId == Math.ceil((float)getChildCount() / mShowViews)) {
            currId = nextId - 1;
        }
        mCurrPageIndex = currId * mShowViews;
        int distanceX = currId * getWidth() - getScrollX();
        oldX = getScrollX();
        mScroller.startScroll(getScrollX(), 0, distanceX, 0);
        invalidate();
    }
    /**
     * Same page choice, but the scroll always starts at offset 0 and runs distanceX per page, so
     * page 3 with distanceX 1080 ends at 3240 wherever the view was; oldX is left as it was.
     */
    private void moveToDest(int nextId, int distanceX) {
        currId = nextId >= 0 ? nextId : 0;
        if (nextId == Math.ceil((float)getChildCount() / mShowViews)) {
            currId = nextId - 1;
        }
        mCurrPageIndex = currId * mShowViews;
        int scrollDistance = distanceX * currId;
        mScroller.startScroll(0, 0, scrollDistance, 0);
        invalidate();
    }

    /**
     * Called during drawing while the scroller runs: each frame scrolls to the scroller's x and
     * redraws, and on a page boundary reports state 0 in the live activity and 1 elsewhere.
     */
    @Override
    public void computeScroll() {
        int status;
        if (isLiveActivity) {
            status = 0;
        } else {
            status = 1;
        }
        if (mScroller.computeOffset()) {
            int newX = mScroller.getCurrX();
            System.out.println("newX::" + newX);
            scrollTo(newX, 0);
            invalidate();
            // Reports only at exact multiples of the width, so at the landing page, and not when
            // the scroll ended at oldX or came from a double tap.
            if (newX % getWidth() == 0) {
                if (mOnPageChangeListener != null) {
                    mScrollX = newX;
                    if (newX != oldX && !isDoubleClick) {
                        mOnPageChangeListener.onPageScrollStateChanged(status);
                    }
                }
            }
            // Cleared on the first frame that runs, so a double tap keeps only its own zero-length
            // jump quiet.
            isDoubleClick = false;
        }
    }

    /**
     * Page = position / tiles per page, cell = the remainder, row = cell / columns, column = cell
     * % columns, and each page shifts by its width in cells; in 4-view mode position 5 with cell
     * width w is page 1, row 0, column 1, at left w + 2w = 3w.
     */
    private void getVideoRect(int totalIndex, int mode, VideoViewerLayout view) {
        int startRow = 0;
        int startCol = 0;
        int l;
        int t;
        int r;
        int b;

        switch (mode) {
            case 1:
                // Each child is a page of its own at left w times its position; the page index
                // fields are not touched, so the values the last grid layout stored stay on the
                // child.
                int pageIndex = totalIndex/1;
                int index = totalIndex%1;
                startRow = index / splitRowNum;
                startCol = index % splitColNum;
                view.setStartRow(startRow);
                view.setStartCol(startCol);
                l = view.getMeasuredWidth() * startCol + view.getMeasuredWidth() * pageIndex;
                t = startRow * view.getMeasuredHeight();
                r = l + view.getMeasuredWidth();
                b = t + view.getMeasuredHeight();
                view.layout(l, t, r, b);
                break;
            case 4:
                pageIndex = totalIndex / 4;
                index = totalIndex % 4;
                startRow = index / splitRowNum;
                startCol = index % splitColNum;
                // The page from the previous layout moves to the old page index before the new one
                // is set; the double-tap and first-release paths read the old one.
                view.setOldPageIndex(view.getPageIndex());
                view.setPageIndex(pageIndex);
                view.setStartRow(startRow);
                view.setStartCol(startCol);
                l = view.getMeasuredWidth() * startCol + view.getMeasuredWidth() * pageIndex * 2;
                t = startRow * view.getMeasuredHeight();
                r = l + view.getMeasuredWidth();
                b = t + view.getMeasuredHeight();
                view.layout(l, t, r, b);
                break;
            case 9:
                pageIndex = totalIndex / 9;
                index = totalIndex % 9;
                startRow = index / splitRowNum;
                startCol = index % splitColNum;
                view.setOldPageIndex(view.getPageIndex());
                view.setPageIndex(pageIndex);
                view.setStartRow(startRow);
                view.setStartCol(startCol);
                l = view.getMeasuredWidth() * startCol + view.getMeasuredWidth() * pageIndex * 3;
                t = startRow * view.getMeasuredHeight();
                r = l + view.getMeasuredWidth();
                b = t + view.getMeasuredHeight();
                view.layout(l, t, r, b);
                break;
            case 16:
                pageIndex = totalIndex / 16;
                index = totalIndex % 16;
                startRow = index / splitRowNum;
                startCol = index % splitColNum;
                view.setOldPageIndex(view.getPageIndex());
                view.setPageIndex(pageIndex);
                view.setStartRow(startRow);
                view.setStartCol(startCol);
                l = view.getMeasuredWidth() * startCol + view.getMeasuredWidth() * pageIndex * 4;
                t = startRow * view.getMeasuredHeight();
                r = l + view.getMeasuredWidth();
                b = t + view.getMeasuredHeight();
                view.layout(l, t, r, b);
                break;
            case 6:
                // 6画面：第0个通道占2X2，其余通道各占一格。
                pageIndex = totalIndex / 6;
                index = totalIndex % 6;

                // Tile 0 takes rows and columns 0-1, tiles 1 and 2 fill column 2 beside it, and
                // tiles 3-5 fill row 2.
                if (index == 0) {
                    startRow = 0;
                    startCol = 0;
                }

                if (index == 1) {
                    startRow = 0;
                    startCol = 2;
                }

                if (index == 2) {
                    startRow = 1;
                    startCol = 2;
                }

                if (index == 3) {
                    startRow = 2;
                    startCol = 0;
                }

                if (index == 4) {
                    startRow = 2;
                    startCol = 1;
                }

                if (index == 5) {
                    startRow = 2;
                    startCol = 2;
                }

                view.setOldPageIndex(view.getPageIndex());
                view.setPageIndex(pageIndex);
                view.setStartRow(startRow);
                view.setStartCol(startCol);
                // Positions use the single-cell size from onMeasure because tile 0 is measured at
                // two cells; a page here is three cells wide.
                l = childWidth * startCol + childWidth * pageIndex * 3;
                t = startRow * childHeight;
                r = l + view.getMeasuredWidth();
                b = t + view.getMeasuredHeight();
                view.layout(l, t, r, b);
                break;
            case 8:
                // 8画面：第0个通道占3X3，第 1~3个通道的布局为行布局，第4~7个通道的布局为列布局。
                pageIndex = totalIndex / 8;
                index = totalIndex % 8;

                if (index == 0) {
                    startRow = 0;
                    startCol = 0;
                }

                if (index == 1) {
                    startRow = 3;
                    startCol = 0;
                }

                if (index == 2) {
                    startRow = 3;
                    startCol = 1;
                }

                if (index == 3) {
                    startRow = 3;
                    startCol = 2;
                }

                if (index == 4) {
                    startRow = 0;
                    startCol = 3;
                }

                if (index == 5) {
                    startRow = 1;
                    startCol = 3;
                }

                if (index == 6) {
                    startRow = 2;
                    startCol = 3;
                }

                if (index == 7) {
                    startRow = 3;
                    startCol = 3;
                }

                view.setOldPageIndex(view.getPageIndex());
                view.setPageIndex(pageIndex);
                view.setStartRow(startRow);
                view.setStartCol(startCol);
                // Pages here are four cells wide, placed by single-cell size as in 6-view mode;
                // tile 7 takes the bottom right corner next to the row of tiles 1-3.
                l = childWidth * startCol + childWidth * pageIndex * 4;
                t = startRow * childHeight;
                r = l + view.getMeasuredWidth();
                b = t + view.getMeasuredHeight();
                view.layout(l, t, r, b);
                break;
        }
    }

    /**
     * Sets an n by n grid for the square modes, 3 by 3 for 6-view and 4 by 4 for 8-view; any other
     * mode leaves the last grid in place.
     */
    private void getVideoSplit(int mode) {
        switch (mode) {
            case 1:
                splitColNum = 1;
                splitRowNum = 1;
                break;
            case 4:
                splitColNum = 2;
                splitRowNum = 2;
                break;
            case 9:
                splitColNum = 3;
                splitRowNum = 3;
                break;
            case 16:
                splitColNum = 4;
                splitRowNum = 4;
                break;
            case 6:
                splitColNum = 3;
                splitRowNum = 3;
                break;
            case 8:
                splitColNum = 4;
                splitRowNum = 4;
                break;
        }
    }

    public int getmShowViews() {
        return mShowViews;
    }

    /**
     * Switching to single view saves the current tile count for the way back; the page count is
     * screens over tiles, rounded up and at least 1, so 10 screens at 4 per page give 3 pages.
     */
    public void setmShowViews(int mShowViews) {
        if (mShowViews == 1) {
            mOldShowViews = this.mShowViews;
        }
        this.mShowViews = mShowViews;
        mShowPageCount = (int) Math.ceil((float) mScreenCount / mShowViews);
        if (mShowPageCount == 0) {
            mShowPageCount = 1;
        }
    }

    /**
     * Adds the first allWindowCount adapter items as children, detaching each from a previous
     * group first; the adapter must hold at least that many items, and any existing parent must be
     * of this class.
     */
    public void setAdapter(DragGridViewAdapter adapter) {
        mDragGridViewAdapter = adapter;
        for (int i = 0; i < allWindowCount; i++) {
            VideoViewerLayout child = (VideoViewerLayout)mDragGridViewAdapter.getItem(i);
            if (child.getParent() != null) {
                ((VideoViewerLayoutGroup)child.getParent()).removeView(child);
            }
            addView(mDragGridViewAdapter.getItem(i));
        }
    }

    public int getmScreenCount() {
        return mScreenCount;
    }

    /**
     * Recomputes the page count with the current tile count; unlike setmShowViews it does not
     * raise 0 to 1.
     */
    public void setmScreenCount(int mScreenCount) {
        this.mScreenCount = mScreenCount;
        mShowPageCount = (int) Math.ceil((float) mScreenCount / mShowViews);
    }

    public void setOnPageChangeListener(
            OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
        // The scroller gets the same listener.
        mScroller.setOnPageChangeListener(onPageChangeListener);
    }

    public void setmShowPageCount(int mShowPageCount) {
        this.mShowPageCount = mShowPageCount;
    }

    public int getmShowPageCount() {
        return mShowPageCount;
    }

    @Override
    public int getIconResId(int index) {
        // Icons repeat every eight pages.
        return ICONS[index % ICONS.length];
    }

    @Override
    public int getCount() {
        return mShowPageCount;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int arg0, float arg1, int arg2);

        void onPageSelected(int arg0);

        void onPageScrollStateChanged(int arg0);
    }

    /**
     * Both forms store the page and then scroll to it through the matching moveToDest.
     */
    public void setCurrentItem(int currId) {
        this.currId = currId;
        moveToDest(currId);
    }

    public void setCurrentItem(int currId, int distanceX) {
        this.currId = currId;
        moveToDest(currId, distanceX);
    }

    public int getCurrentItem() {
        return currId;
    }

    public int getCurrPageIndex() {
        return mCurrPageIndex;
    }

    /**
     * Makes one tile the selected, drag and drop position at once and tells the drag listener,
     * which must be set.
     */
    public void videoViewClick(int pos) {
        mDropPosition = pos;
        mDragPosition = pos;
        selectedDragItemPosition = pos;
        dragItemClickListener.itemPositionClick(selectedDragItemPosition);
    }

    /**
     * Exchanges the video viewers of two tiles and their data entries, then reports the
     * destination; without an adapter or with a position outside 0 to allWindowCount - 1 it does
     * nothing.
     */
    public void swapVideoViewer(int srcPosition, int desPosition) {
        if (mDragGridViewAdapter == null || srcPosition < 0 || srcPosition >= allWindowCount || desPosition < 0 || desPosition >= allWindowCount) {
            return;
        }

        VideoViewerLayout srcLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(srcPosition);
        VideoViewerLayout desLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(desPosition);

        VideoViewer desVideoViewer = desLayout.getVideoViewer();
        VideoViewer selectedVideoViewer = srcLayout.getVideoViewer();

        // 互为父窗口(加入窗口前必须脱离旧的父窗口)
        desLayout.popVideoViewer();
        srcLayout.popVideoViewer();
        // Both viewers are reset to fill their new layouts.
        selectedVideoViewer.setBgWidthHeight(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        desVideoViewer.setBgWidthHeight(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        desLayout.pushVideoViewer(selectedVideoViewer);
        srcLayout.pushVideoViewer(desVideoViewer);
        // List.set returns the element it replaces, so these two calls swap the entries without a
        // temporary.
        PlayVideoData srcPlayVideoData = mPlayVideoDataList.set(srcPosition, mPlayVideoDataList.get(desPosition));
        mPlayVideoDataList.set(desPosition, srcPlayVideoData);
        dragItemClickListener.itemPositionClick(desPosition);
    }

    //OnDragMultiViewListener接口
    public interface OnDragMultiViewListener {
        void itemPositionClick(int position);

        void itemsCountChange(int position);
    }

    public void setOnDragMultiViewListener(OnDragMultiViewListener listener) {
        this.dragItemClickListener = listener;
    }

    /**
     * Only the mShowViews tiles of the current page, from mCurrPageIndex on, are tested, and the
     * first visible one whose hit box holds the point wins; hit boxes are in scrolled content
     * coordinates, so on page 1 of a 1080 wide group x 100 is tested at 1180.
     */
    public int pointToPosition(int x, int y) {
        Rect frame = new Rect();
        final int count = mShowViews;
        for (int i = 0; i < count; i++) {
            final View child = obtainView(mCurrPageIndex + i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(getScrollX() + x, y)) {
                    return mCurrPageIndex + i;
                }
            }
        }
        return INVALID_POSITION;
    }

    public VideoViewerLayout obtainView(int position) {
        // Asks the adapter with no view to reuse and casts the result to a tile layout.
        return (VideoViewerLayout) mDragGridViewAdapter.getView(position, null, this);
    }

    /**
     * Selects the pressed tile and stores the offset between screen and view coordinates plus half
     * the viewer's size, so the floating copy is centred under the finger; raw x 300, view x 100
     * and width 300 put its left at 200 + 100 - 150 = 150.
     */
    public void processDown(int pos, int x, int y, MotionEvent ev) {
        videoViewClick(pos);
        VideoViewerLayout selVideoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(selectedDragItemPosition);
        VideoViewer mSelectedVideoViewer = selVideoViewerLayout.getVideoViewer();
        if (mSelectedVideoViewer != null) {
            if (ev != null) {
                mDragOffsetX = (int) (ev.getRawX() - x);
                mDragOffsetY = (int) (ev.getRawY() - y);
            }
            mHalfItemWidth = mSelectedVideoViewer.getWidth() / 2;
            mHalfItemHeight = mSelectedVideoViewer.getHeight() / 2;
            captureDragView(mSelectedVideoViewer, x, y);
        }
    }

    private VideoViewer mDragVideoViewer;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private int mHalfItemWidth;
    private int mHalfItemHeight;
    private int mDragOffsetX;
    private int mDragOffsetY;
    private WindowManager.LayoutParams mDeleteBarParams;

    /**
     * Ends any earlier drag and records the viewer and its start position; the window itself is
     * only added on the first move.
     */
    private void captureDragView(VideoViewer vv, int x, int y) {
        stopDrag();
        mWindowParams.x = mDragOffsetX + x - mHalfItemWidth;
        mWindowParams.y = mDragOffsetY + y - mHalfItemHeight;
        mDragVideoViewer = vv;
    }

    /**
     * Removes the floating copy from the window only if it was added, then clears the drag state.
     */
    private void stopDrag() {
        if (mDragVideoViewer != null) {
            if (isGotoDragView) {
                if (isAddViewSuccessful) {
                    mWindowManager.removeViewImmediate(mDragVideoViewer);
                }
                isGotoDragView = false;
                isAddViewSuccessful = false;
            }
            mDragVideoViewer = null;
        }
    }

    /**
     * Both overlay windows anchor at the top left and neither takes focus or touches, so the
     * finger's events keep reaching this group while the half-transparent drag copy follows it.
     */
    private void initWindowParams() {
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowParams.height = LayoutParams.WRAP_CONTENT;
        mWindowParams.width = LayoutParams.WRAP_CONTENT;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mWindowParams.format = PixelFormat.UNKNOWN;
        mWindowParams.windowAnimations = 0;// 去除进入/退出动画
        // "window" is the name of the window manager system service.
        mWindowManager = (WindowManager) getContext().getSystemService("window");

        mWindowParams.alpha = 0.5f;

        // The delete bar spans the full width, 50 pixels below the top.
        mDeleteBarParams = new WindowManager.LayoutParams();
        mDeleteBarParams.gravity = Gravity.TOP | Gravity.LEFT;
        mDeleteBarParams.x = 0;
        mDeleteBarParams.y = 50;
        mDeleteBarParams.height = LayoutParams.WRAP_CONTENT;
        mDeleteBarParams.width = LayoutParams.FILL_PARENT;
        mDeleteBarParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mDeleteBarParams.format = PixelFormat.RGBA_8888;
        mDeleteBarParams.windowAnimations = 0;// 去除进入/退出动画
    }

    private boolean isPopVideoViewer = false;

    /**
     * Lifts the tile into the window on the first move of a drag, then moves the window to keep
     * the tile centred under the finger.
     */
    private void onDrag(int x, int y) {
        addDragViewInWindow();
        if (mDragVideoViewer != null && isAddViewSuccessful) {
            mWindowParams.x = mDragOffsetX + x - mHalfItemWidth;
            mWindowParams.y = mDragOffsetY + y - mHalfItemHeight;
            mWindowManager.updateViewLayout(mDragVideoViewer, mWindowParams);
        }
    }

    /**
     * Runs once per drag: the viewer leaves its layout and, if that left it without a parent, goes
     * into the window at the layout's current size.
     */
    private void addDragViewInWindow() {
        if (!isGotoDragView && mDragVideoViewer != null) {
            layoutPopVideoViewer(selectedDragItemPosition);
            isPopVideoViewer = true;
            if (mDragVideoViewer.getParent() == null) {
                VideoViewerLayout vLayout = mDragGridViewAdapter.getVideoViewerLayoutList().get(selectedDragItemPosition);
                mWindowParams.height = vLayout.getHeight();
                mWindowParams.width  = vLayout.getWidth();
                mWindowManager.addView(mDragVideoViewer, mWindowParams);
                isAddViewSuccessful = true;
            }
            isGotoDragView = true;
        }
    }

    /**
     * A drop on another tile swaps viewers if the drag viewer was lifted; a drop on the same tile,
     * or without a lift, puts the viewer back into the dragged layout; a drop outside every tile
     * keeps the earlier drop position.
     */
    private void onDrop(int x, int y) {
        int tempPosition = pointToPosition(x, y);

        if (tempPosition != INVALID_POSITION && tempPosition >= 0) {
            mDropPosition = tempPosition;
        }

        if (mDropPosition != mDragPosition) {
            if (isPopVideoViewer) {
                swapVideoViewer(mDragPosition, mDropPosition);
            } else {
                layoutPushVideoViewer(mDragPosition, isUseVideoView(mDragPosition));
            }
        } else {
            layoutPushVideoViewer(mDragPosition, isUseVideoView(mDragPosition));
        }
        isPopVideoViewer = false;
    }

    private void layoutPushVideoViewer(int position, boolean isUse) {
        int size = mDragGridViewAdapter.getVideoViewerLayoutList().size();
        // Positions outside the layout list are ignored.
        if (position >= 0 && position < size) {
            VideoViewerLayout vLayout = mDragGridViewAdapter.getVideoViewerLayoutList().get(position);
            vLayout.pushVideoViewer();
        }
    }

    private void layoutPopVideoViewer(int position) {
        int size = mDragGridViewAdapter.getVideoViewerLayoutList().size();
        if (position >= 0 && position < size) {
            VideoViewerLayout vLayout = mDragGridViewAdapter.getVideoViewerLayoutList().get(position);
            // The layout's size is recorded before its viewer is detached.
            vLayout.setPopVideoViewer(vLayout.getWidth(), vLayout.getHeight());
            vLayout.popVideoViewer();
        }
    }

    private void showDeleteBar() {
    }

    private void showDeleteButton() {
        PlayVideoData playVideoData = mPlayVideoDataList.get(selectedDragItemPosition);
        // Only acts when the selected tile's data is in use.
        if (playVideoData.isUsed()) {
            processDeleteAction();
        }
    }

    private void processDeleteAction() {
    }

    public void setLiveActivity(boolean isLiveActivity) {
        this.isLiveActivity = isLiveActivity;
    }

    public boolean isUseVideoView(int position) {
        // Needs the list from the list-taking constructor.
        PlayVideoData playVideoData = mPlayVideoDataList.get(position);
        return playVideoData.isUsed();
    }

    public int getmCurrPage() {
        return mCurrPage;
    }

    public void setmCurrPage(int mCurrPage) {
        this.mCurrPage = mCurrPage;
    }

    /**
     * Callbacks for the group's detector; each reads selGLView, which onTouchListener sets before
     * feeding every event.
     */
    class ViewOnTouchListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // Skipped only when the picture is zoomed in full-page mode; otherwise a long press
            // arms dragging and, on a used tile in the live activity's grid, shows the delete bar,
            // else makes the next release skip the page switch.
            if (!selGLView.isZoonUp || !isScaledToFull) {
                isOnTouch = true;
                PlayVideoData playVideoData = mPlayVideoDataList.get(selectedDragItemPosition);
                if (playVideoData.isUsed() && isOnTouch && isLiveActivity && !isScaledToFull) {
                    showDeleteBar();
                } else {
                    isPageCanScroll = true;
                }
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // When not zoomed the pages follow the finger only while nextId is neither page 0 nor
            // the last page, and the scroll is consumed either way.
            if (!selGLView.isZoonUp) {
                if (nextId != 0 && nextId + 1 < mShowPageCount) {
                    scrollBy((int) distanceX, 0);
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Compares the pressed tile with the one pressed before; a double tap is only accepted
            // when both presses hit the same tile.
            if (!selGLView.isZoonUp) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (oldmDragPosition != pointToPosition(x, y)) {
                    oldmDragPosition = pointToPosition(x, y);
                    isDoubleClickable = false;
                } else {
                    isDoubleClickable = true;
                }
            }
            return false;
        }
    }

    public boolean isRemotePlayType() {
        return isRemotePlayType;
    }

    public void setRemotePlayType(boolean remotePlayType) {
        isRemotePlayType = remotePlayType;
    }

    public boolean isScaledToFull() {
        return isScaledToFull;
    }

    public void setScaledToFull(boolean scaledToFull) {
        isScaledToFull = scaledToFull;
    }

    public int getmOldShowViews() {
        return mOldShowViews;
    }

    public void setmOldShowViews(int mOldShowViews) {
        this.mOldShowViews = mOldShowViews;
    }

    public int getmNormalViewPage() {
        return mNormalViewPage;
    }

    public void setmNormalViewPage(int mNormalViewPage) {
        this.mNormalViewPage = mNormalViewPage;
    }

    private int mNormalViewPage;

    /**
     * Skipped for the main stream; a second release in time runs the zoom switch and clears
     * firstTouch, so a third release starts a new pair.
     */
    private void onDoubleClick(MotionEvent event) {
        if (!isMainStream()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 两次抬起间隔不超过300ms视为双击
                if (firstTouch && System.currentTimeMillis() - time <= 300) {
                    onScaleToFullOrNormal(event);
                    firstTouch = false;
                } else {
                    firstTouch = true;
                    time = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Toggles between full page and grid for a one-finger double tap on one tile holding used
     * data, or any tile in the live activity; a scroller duration of 0 makes the jump after
     * requestLayout instant until it is restored 2 seconds later.
     */
    private void onScaleToFullOrNormal(MotionEvent ev) {
        if (ev.getPointerCount() < 2 && isDoubleClickable) {
            VideoViewerLayout v = obtainView(selectedDragItemPosition);
            if (mShowViews == 1) { // 单画面
                if (isUseVideoView(selectedDragItemPosition) || isLiveActivity) {
                    isDoubleClick = true;
                    // From single view the tile count saved on entry comes back, its grid page is
                    // kept in mNormalViewPage, and message 120 reports the return.
                    mNormalViewPage = v.getOldPageIndex();
                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageScrollStateChanged(0);
                    }
                    v.hidePTZArrowTool();
                    isViewPageToNormal = true;
                    setmShowViews(mOldShowViews);
                    mScroller.setDuration(0);
                    requestLayout();

                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageScrollStateChanged(1);
                    }

                    //恢复完成后的动作
                    isScaledToFull = false;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(120);
                    }
                    if (mScrollerHandler != null) {
                        mScrollerHandler.postDelayed(new mScrollerTask(), 2000);
                    }
                }
            } else { // 多画面
                if (isUseVideoView(selectedDragItemPosition) || isLiveActivity) {
                    isDoubleClick = true;
                    // From the grid the current page is kept, single view is set with the selected
                    // tile as first index, and message 119 carries that tile's position.
                    mNormalViewPage = currId;
                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageScrollStateChanged(0);
                    }
                    if (isLiveActivity && LiveActivity.isShowPTZTool) {
                        v.showPTZArrowTool();
                    }
                    setmShowViews(1);
                    mScroller.setDuration(0);
                    mCurrPageIndex = selectedDragItemPosition;
                    requestLayout();

                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageScrollStateChanged(1);
                    }
                    // Lets the first release after zooming treat the dragged position as the page.
                    isFirstToFull = true;
                    isScaledToFull = true;
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 119;
                        msg.arg1 = selectedDragItemPosition;
                        mHandler.sendMessage(msg);
                    }
                    if (mScrollerHandler != null) {
                        mScrollerHandler.postDelayed(new mScrollerTask(), 2000);
                    }
                }
            }
        }
    }

    public boolean isMainStream() {
        return isMainStream;
    }

    public void setMainStream(boolean mainStream) {
        isMainStream = mainStream;
    }

    /**
     * Never takes events away from the child tiles.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Posted 2 seconds after a zoom switch so later page scrolls animate again with a duration of
     * 100.
     */
    private class mScrollerTask implements Runnable {
        @Override
        public void run() {
            mScroller.setDuration(100);
        }
    }
}
