/*
 * Shows live video from networked recorders in a paged grid of 32 slots, with 4, 6, 8, 9 or 16
 * views per page, plus toolbar actions for pause, snapshots, recording, stream type, favourites
 * and camera PTZ control. The 32 PlayVideoData entries in mPlayVideoDataList are the shared state:
 * index i is absolute slot i, and view v of the visible page is entry v + currPageIndex. Play
 * requests from pickers, alarm pushes, page changes and stream switches all go through
 * onActivityResult. It fills slots through playVideoAfterStopPreVideo, which starts one worker
 * thread per stream in handleLiveStart; that thread waits for login and user rights, calls
 * scDevice.liveStart, and reports back through ProcessHandler messages handled on the main thread,
 * such as 15 for a started stream and 109 for a frame to draw. onStop saves the slot table to the
 * "live" SharedPreferences and stops the streams, and onResume posts message 123 to restore and
 * restart them.
 */
package com.norbero.iuvs2.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.FixedScroller;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.ModePopupWindow;
import com.norbero.iuvs2.customwidget.MultiViewLayout;
import com.norbero.iuvs2.customwidget.RepeatingImageButton;
import com.norbero.iuvs2.customwidget.VideoViewPager;
import com.norbero.iuvs2.customwidget.VideoViewerLayout;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.layouteffect.LayoutEffectManager;
import com.norbero.iuvs2.mediamanager.LiveVideoViewerManager;
import com.norbero.iuvs2.network.PTZController;
import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.network.UserRightParam;
import com.norbero.iuvs2.service.NotificationService;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.util.CrashHandler;
import com.norbero.iuvs2.util.RalayStopTimerTask;
import com.norbero.iuvs2.util.TimerTaskManager;
import com.norbero.iuvs2.viewdata.ChildInfo;
import com.norbero.iuvs2.viewdata.DvrInfo;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.NotificationInfo;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import com.norbero.iuvs2.viewdata.SnapshotInfo;
import com.norbero.iuvs2.viewpage.IconPageIndicator;
import com.norbero.iuvs2.viewpage.IconPagerAdapter;
import com.norbero.iuvs2.viewpage.PageIndicator;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveActivity extends AppBaseActivity {
	public static final int MAX_MINIVIEW_COUNT = 32;
	private final static String TAG = LiveActivity.class.getSimpleName();

	HeadLayout mHead;

	/**
	 * Static flag read by onStop: when true, leaving the screen saves the slot table and closes
	 * every stream. getOneChannel and getAllChannel clear it before opening the picker so the
	 * streams keep running behind it; onActivityResult sets it back to true and onDestroy clears
	 * it.
	 */
	public static boolean isLiveToStop = true;

	/**
	 * True from onResume until onStop; startRender drops frame messages while it is false.
	 */
	public static boolean isOnLive;

	/**
	 * Set on the first PTZ button click so initPTZDialog runs once per activity.
	 */
	private boolean isPTZDialogInit;

	/**
	 * Same once-only pattern for the single PTZCloudListener shared by every PTZ button.
	 */
	private boolean isPTZToolInit;

	/**
	 * Set by the capture-all snapshot thread while it captures; userQuit skips finishing while it
	 * is set.
	 */
	private boolean isOnSnapShotAll;

	/**
	 * Last value passed to showNextOrPreViewPager. It decides whether message 101 changes the
	 * layout through the full-screen path and whether refreshVideoActive reports only the selected
	 * slot.
	 */
	private boolean isFullScreen;

	/**
	 * The user's sound choice for the selected slot, not a device state: the selected running slot
	 * is unmuted with 0 when true and muted with -1 when false, and itemPositionClick mutes a slot
	 * when it loses the selection.
	 */
	private boolean isOpenAudio;

	/**
	 * Set from the "push" extra of an alarm intent; onResume skips the delayed status restore
	 * while it is set and clears it.
	 */
	private boolean isPush;

	/**
	 * Static, so it outlives a rotation; onConfigurationChanged resets it. The cloud button flips
	 * it after handlePTZ has run, so handlePTZ and doPlayLiveCloud read the old value, where true
	 * means the tool is shown and is about to be hidden.
	 */
	public static boolean isShowPTZTool = false;
	
    public final int PLAY_PREVIOUS = 0, PLAY_NEXT = 1;

    private final int FLING_MIN_DISTANCE = 5;
	
	/**
	 * Holds the relay stop tasks keyed by ddnsid; startRelayTimerTask skips a ddnsid that already
	 * has a task.
	 */
	private TimerTaskManager timerTaskManager;

    /**
     * One Timer thread runs every relay stop task; onDestroy cancels it, which drops all tasks
     * still scheduled.
     */
    private Timer relayStopTimer = new Timer();
	
	/**
	 * One MultiViewLayout per page, created by the LiveViewPageAdapter constructor while pages is
	 * still 8. Later layout changes reuse the first pages entries, so the list keeps 8 layouts
	 * even when the 16-view mode shows only 2 pages.
	 */
	private List<MultiViewLayout> pageViews;
	private VideoViewPager liveViewPager;
	private FrameLayout liveViewPager_layout;
	private LinearLayout liveViewPager_layout_land;
	

	private LinearLayout liveViewPageIndicator_layout_port;
	private LinearLayout liveViewPageIndicator_layout_land;
	private PageIndicator mIndicator;

	private LinearLayout mLiveAllPlayTypeLayout;
	private LinearLayout mLivePlayTypeLayout;
	private LinearLayout mLiveTooLBarLayout;
	private LinearLayout mLiveGoBackLayout;
	private LinearLayout mLiveListLayout;
	private LinearLayout mLiveViewModeLayout;
	private LinearLayout mCloudLayout;
	private LinearLayout mLivePlayCloudLayout;
	private LinearLayout mLivePlayCloudLandLayout;	

	private LinearLayout mLiveFavoriteLayout;
	private LinearLayout mLiveScreenShottopLayout;

	private LinearLayout mLivePlaySoundLayout;
	private LinearLayout mLivePlayRecordLayout;
	private LinearLayout mLivePlayStopLayout;
	private LinearLayout mLivePlayStopAllLayout;
	
	
	private Button mClearBtn;
	private Button mFluentBtn;
	private Button mBlanceBtn; 

	private Button liveRecordHideBtnButton;
	private Button liveSnapShotHideBtnButton;

	private ImageView liveplaySoundBtn;
	private ImageView liveplayStopAllBtn;
	private ImageView liveplayStopBtn;

	private ImageView toolArrowLeftBtn;
	private ImageView toolArrowRightBtn;
	private RelativeLayout toolbar_explorerLayout;

	/**
	 * Registered as a DataUpdater observer while the screen is visible and unregistered in onStop;
	 * it is built with mLiveHandler.
	 */
	private LiveVideoViewerManager mLiveVideoViewerManager;	

	/**
	 * Built in onCreate on the main thread, so it uses the main looper and every message it
	 * handles runs on the main thread. onDestroy sets it to null, which is why every sender checks
	 * it first.
	 */
	private ProcessHandler mLiveHandler;

	private LayoutEffectManager mLayoutEffectManager;

	private DataUpdater mDataUpdater;

	private DBhelper mDBhelper;

	private DragGridViewAdapter dragGridViewAdapter;

	private ModePopupWindow mModePopupWindow;
	
	private RelativeLayout liveViewMenu_land;
	
	private SeekBar ptzspeexBar;

	private Dialog ptzspeexDialog;

	private PTZController ptzController;

    /**
     * Speed passed with every PTZ move, zoom, focus and iris call; it starts at 50 and takes the
     * seek bar value when the user lets go of the bar.
     */
    private int ptzSpeed = 50;

	private RepeatingImageButton cloudaperture_off;
	private RepeatingImageButton cloudaperture_on;
	private RepeatingImageButton cloudarrow_down;
	private RepeatingImageButton cloudarrow_left;
	private RepeatingImageButton cloudarrow_right;
	private RepeatingImageButton cloudarrow_up;
	private RepeatingImageButton cloudfocus_far;
	private RepeatingImageButton cloudfocus_near;
	private RepeatingImageButton cloudscalefocus_far;
	private RepeatingImageButton cloudscalefocus_near;
	private ImageButton cloudset;
	private ImageButton cloudspeex;
	
	/**
	 * Set by userQuit just before finish.
	 */
	public boolean isUserOnQuit;
	
	/**
	 * Process-wide device connection from SCDevice.getInstance(); stream start, stop, mute, record
	 * and rights calls all go through it.
	 */
	public SCDevice scDevice;
	private TextView msgText;
	private DevicesManager devManager;// 数据库操作对象
	
	
	
	/**
	 * Slot that was selected before the last itemPositionClick; used to drop its highlight, hide
	 * its PTZ arrows and mute it.
	 */
	private int oldCurrPosition;
	/**
	 * Absolute index into mPlayVideoDataList, not a page-relative view number; stop, favourite,
	 * sound, stream and PTZ actions all act on this slot.
	 */
	private int currPosition;  // 当前视图位置
	/**
	 * Absolute index of the visible page's first slot, read from
	 * MultiViewLayout.getCurrPageIndex(). View v of the page is slot v + currPageIndex, and slot s
	 * is on screen when currPageIndex <= s < currPageIndex + showViews.
	 */
	private int currPageIndex; // 当前页面序号
	/**
	 * Page the pager showed when it last settled. The page listener compares it with the new page
	 * to stop the old page's streams and start the new page's; every layout change resets it to 0.
	 */
	private int oldPage; //保存上次看的页面
	
    /**
     * Every layout change keeps pages = floor(32 / showViews) and totalViews = showViews * pages.
     * For example 6 views give 5 pages and 30 slots, so slots 30 and 31 are never on a page; 4
     * views give 8 pages and all 32 slots.
     */
    private int pages = 8;
    private int totalViews = 32;
    private int showViews = 4;

	/**
	 * Page-relative index of the selected view. The PTZ dialogs do nothing while it is -1, and the
	 * single-slot stream change sends it as the view.
	 */
	private int focusView;

	/**
	 * X of the last landscape ACTION_DOWN; dispatchTouchEvent treats an ACTION_UP within 5 px of
	 * it as a tap.
	 */
	private float rawX;

    /**
     * Exactly 32 entries, created in onCreate and cleared only in onDestroy, so absolute indexes
     * 0..31 stay valid for the activity's life. As the flags are used here: used means a stream
     * was requested or runs, played means the slot has a channel assigned, stop marks a pause, and
     * flag is the start timestamp that getRenderView matches.
     */
    private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();
	
	/**
	 * Keeps the DataUpdater observer registered once: onResume and onActivityResult register only
	 * when it is false and onStop unregisters only when it is true.
	 */
	private boolean isRegisterObserver;

	/**
	 * Countdown read by refreshVideoActive: a value other than 1 is decremented on each call, and
	 * a call that finds 1 sends the request, as does every later call until it is reset. Starting
	 * at 3, calls one and two lower it to 2 and 1 and call three sends. Starting at 0 it only goes
	 * down, so nothing is sent.
	 */
	private int isGoingToBePlayOrStopNum;
	
	/**
	 * Pager area in portrait, re-read on every global layout pass; the landscape pair below holds
	 * the display size.
	 */
	int mViewPageWidthPort;
	int mViewPageHeightPort;
	
	int mViewPageWidthLand;
	int mViewPageHeightLand;
	
	/**
	 * Time of ACTION_DOWN on the add button of an empty view; ACTION_UP resets it to 0.
	 */
	long clicktime;

    /**
     * Touch handler for the add button inside an empty view. On ACTION_DOWN it marks the visible
     * page with isClickPlusImageBtn and hands the event to that page at the button's screen
     * position. Returning false lets the button handle the event as well.
     */
    View.OnTouchListener onLivePlusImageBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clicktime = System.currentTimeMillis();
                int loLocationInWindow[] = new int[2];// x,y
                v.getLocationOnScreen(loLocationInWindow);
                int x = loLocationInWindow[0];
                int y = loLocationInWindow[1];
                if (isOrientationPort()) {
                    // mHead is only looked up in portrait by initHeadListener, so the header
                    // height is subtracted only there to get a y relative to the page.
                    y = loLocationInWindow[1] - mHead.getMeasuredHeight();
                }
                MultiViewLayout lodLayout = pageViews.get(liveViewPager.getCurrentItem());
                lodLayout.isClickPlusImageBtn = true;
                event.setLocation(x, y);
                lodLayout.onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // a short tap opens the channel selection
                if (System.currentTimeMillis() - clicktime < 2000) {
                    getOneChannel();
                }
                clicktime = 0;
            }
            return false;
        }
    };

    /**
     * Toolbar entries in the order initPlayTool adds them: 0 back, 1 stop, 2 stop all, 3 snapshot,
     * 4 record, 5 channel list, 6 PTZ, 7 view mode, 8 stream type, 9 all stream types, 10
     * favourite. Portrait shows 1..7 plus a right arrow and pages to 8..10; landscape shows all
     * eleven in one row.
     */
    private List<LinearLayout> toolLayoutsList = new ArrayList<LinearLayout>();

    /**
     * One click handler for all toolbar entries, chosen by view id. Branches that open a popup
     * first dismiss the other popups and close the PTZ bar.
     */
    View.OnClickListener toolBarBtnonClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            mLayoutEffectManager.delayTimeAndHideIcon(v);

            // Stop button for the selected slot. A running slot is stopped with isClose false, so
            // its channel, device and played flag stay; stop is set and the icon turns to replay.
            // A paused slot is started again, but only when it lies on the visible page.
            if (v.getId() == R.id.liveplaystop_layout) {
                final PlayVideoData currPlyVideoData = mPlayVideoDataList.get(currPosition);
                if (currPlyVideoData.isUsed() == true) {

                    // Sets the refreshVideoActive countdown to 1, so the next message 151 reports
                    // straight away.
                    getPlayorStopVideoNum(true, true);

                    stopLivePlay(currPosition, false);
                    currPlyVideoData.setStop(true);
                    liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn_replay);

                } else {
                    if (currPlyVideoData.isPlayed() == true) {
                        // offset is the page-relative view. With currPageIndex 4 and 4 views, slot
                        // 6 gives offset 2 and is replayed; slot 9 gives 5 and is skipped.
                        final int offset = currPosition - currPageIndex;
                        if ((offset >= 0) && (offset < showViews)) {
                            final PlayVideoData toPlayVideoData = mPlayVideoDataList.get(currPosition);
                            getPlayorStopVideoNum(true, false);

                            // playVideo wants a page-relative view; onActivityResult adds
                            // currPageIndex back before filling the slot.
                            playVideo(toPlayVideoData.getDeviceName(), toPlayVideoData.getChannel(), currPosition - currPageIndex, toPlayVideoData.getStreamType());

                            liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
                        }
                    }
                }

                // The stop-all icon shows replay while any slot of this page is paused.
                if (checkCurrPageVideoViewIsPause() == true) {
                    liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn_replay);
                } else {
                    liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
                }

            } else if (v.getId() == R.id.liveplayallstop_layout) {

                // Stop-all toggles. When nothing on the page is paused, every running stream in
                // all 32 slots stops with its data kept and is marked stop. Otherwise every paused
                // slot loses its stop mark, but only those on the visible page start here; the
                // others start when their page settles, because the page listener restarts played
                // slots that are not stopped.
                if (checkCurrPageVideoViewIsPause() == false) {
                    stopAllLivePlay(false);
                    int size = mPlayVideoDataList.size();
                    for (int i = 0; i < size; i++) {
                        PlayVideoData currPlyVideoData = mPlayVideoDataList.get(i);
                        currPlyVideoData.setStop(true);
                    }
                    // After a stop-all the icon checks all 32 slots, not just the page.
                    if (checkAllVideoViewIsPlayed() == true) {
                        liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn_replay);
                    } else {
                        liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
                    }

                } else {
                    int size = mPlayVideoDataList.size();
                    PlayVideoData toPlayVideoData;
                    // Counts the page's slots that are played but not running, as the countdown
                    // for the starts below.
                    getPlayorStopVideoNum(false, false);
                    for (int i = 0; i < size; i++) {
                        PlayVideoData currPlyVideoData = mPlayVideoDataList.get(i);
                        int offset = i - currPageIndex;
                        if ((currPlyVideoData.isPlayed() == true) && (currPlyVideoData.isStop() == true)) {
                            currPlyVideoData.setStop(false);
                            if ((offset < 0) || (offset >= showViews))
                                continue;
                            toPlayVideoData = mPlayVideoDataList.get(i);
                            playVideo(toPlayVideoData.getDeviceName(), toPlayVideoData.getChannel(), i - currPageIndex, toPlayVideoData.getStreamType());
                        }
                    }
                    liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
                }

                // Brings the single stop icon back in line with the selected slot after the bulk
                // change.
                PlayVideoData currPlyVideoData = mPlayVideoDataList.get(currPosition);
                if ((currPlyVideoData.isPlayed() == true) && (currPlyVideoData.isStop() == true)) {
                    liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn_replay);
                } else {
                    liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
                }
            } else if (v.getId() == R.id.liveplayscreenshot_layout) {
                doSnapshot(v);
            } else if (v.getId() == R.id.liveplaysrecord_layout) {
                doPlayLiveRecord(v);
            } else if (v.getId() == R.id.liveplaylist_layout) {
                getAllChannel();
            } else if ((v.getId() == R.id.liveplaycloud_layout) || (v.getId() == R.id.liveplaycloud_layout_land)) {

                // The PTZ dialog, controller and listener are built once, but initCloudButton runs
                // on every click because a rotation reloads the layout and replaces the button
                // views.
                if (isPTZDialogInit == false) {
                    isPTZDialogInit = true;
                    initPTZDialog();
                }

                if (isPTZToolInit == false) {
                    isPTZToolInit = true;
                    ptzCloudListener = new PTZCloudListener();
                }

                initCloudButton();
                handlePTZ();
                isShowPTZTool = !isShowPTZTool;

            } else if (v.getId() == R.id.viewsmode_layout) {
                // Created lazily; dismissPopupWindow nulls it on stop, back and rotation, so the
                // next click builds a new one.
                if (mModePopupWindow == null) {
                    mModePopupWindow = new ModePopupWindow(getApplicationContext(), mLiveHandler);
                }
                if (mModePopupWindow.isShowing() == true) {
                    mModePopupWindow.dismiss();
                } else {
                    if (mPlayTypePopupWindow != null) {
                        mPlayTypePopupWindow.dismiss();
                    }

                    if (toolbar_explorerLayout != null) {
                        // Removes child 2 of toolbar_explorer, as every popup opener here does
                        // before showing its panel.
                        toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
                    }

                    if (isShowPTZTool == true) {
                        if (mCloudLayout != null) {
                            mCloudLayout.setVisibility(View.GONE);
                            dismissPTZ();
                        }
                        isShowPTZTool = false;
                    }

                    if (!isOrientationPort()) {
                    }
                    mModePopupWindow.showWindow(v, 0);
                }
            } else if (v.getId() == R.id.playtype_layout) {
                // Toggles the single-slot stream popup; opening it closes the mode popup.
                // resetPlayType builds a new popup on each open, so it reflects the selected slot.
                if (mPlayTypePopupWindow != null) {
                    if (mPlayTypePopupWindow.isShowing() == true) {
                        mPlayTypePopupWindow.dismiss();
                    } else {
                        if (mModePopupWindow != null) {
                            mModePopupWindow.dismiss();
                        }
                        showChangeOneChannelPlayTypeWindow(v);
                    }
                } else {
                    if (mModePopupWindow != null) {
                        mModePopupWindow.dismiss();
                    }
                    showChangeOneChannelPlayTypeWindow(v);
                }
            } else if (v.getId() == R.id.allplaytype_layout) {
                // Same toggle for the popup that changes the stream type of every running slot.
                if (mPlayTypePopupWindow != null) {
                    if (mPlayTypePopupWindow.isShowing() == true) {
                        mPlayTypePopupWindow.dismiss();
                    } else {
                        if (mModePopupWindow != null) {
                            mModePopupWindow.dismiss();
                        }
                        showChangeAllUsedPlayTypeWindow(v);
                    }
                } else {
                    if (mModePopupWindow != null) {
                        mModePopupWindow.dismiss();
                    }
                    showChangeAllUsedPlayTypeWindow(v);
                }
            } else if (v.getId() == R.id.favorite_layout) {
                progressActionFavorite();
            } else if (v.getId() == R.id.device_arrow_left_btn) {
                // Left arrow: closes popups and rebuilds the first portrait page. The entries are
                // set VISIBLE again because the right-arrow branch used entries 0..3 as invisible
                // padding.
                if (mModePopupWindow != null) {
                    mModePopupWindow.dismiss();
                }
                if (mPlayTypePopupWindow != null) {
                    mPlayTypePopupWindow.dismiss();
                }

                // show the first page of tool buttons
                mLiveTooLBarLayout.removeAllViews();
                int size = toolLayoutsList.size();
                // With the eleven entries from initPlayTool, size is 11, so entries 1..7 and the
                // right arrow are added: eight items.
                if (size > 8) {
                    for (int i = 1; i < 8; i++) {
                        LinearLayout lodLayout = toolLayoutsList.get(i);
                        lodLayout.setVisibility(View.VISIBLE);
                        mLiveTooLBarLayout.addView(lodLayout);
                    }
                    toolArrowRightBtn.setVisibility(View.VISIBLE);
                    mLiveTooLBarLayout.addView(toolArrowRightBtn);
                } else {
                    for (int i = 1; i < size; i++) {
                        LinearLayout lodLayout = toolLayoutsList.get(i);
                        lodLayout.setVisibility(View.VISIBLE);
                        mLiveTooLBarLayout.addView(lodLayout);
                    }
                }

            } else if (v.getId() == R.id.device_arrow_right_btn) {

                // Right arrow: closes popups and the PTZ bar, then shows the left arrow and
                // entries 8 and up.
                if (mPlayTypePopupWindow != null) {
                    mPlayTypePopupWindow.dismiss();
                }
                if (mModePopupWindow != null) {
                    mModePopupWindow.dismiss();
                }

                if (toolbar_explorerLayout != null) {
                    toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
                }

                if (isShowPTZTool == true) {
                    if (mCloudLayout != null) {
                        mCloudLayout.setVisibility(View.GONE);
                        dismissPTZ();
                    }
                    isShowPTZTool = false;
                }

                // show the remaining tool buttons, padded with invisible ones
                mLiveTooLBarLayout.removeAllViews();
                toolArrowLeftBtn.setVisibility(View.VISIBLE);
                mLiveTooLBarLayout.addView(toolArrowLeftBtn);
                int size = toolLayoutsList.size();
                if (size > 8) {
                    LinearLayout lodLayout;
                    for (int i = 8; i < size; i++) {
                        lodLayout = toolLayoutsList.get(i);
                        lodLayout.setVisibility(View.VISIBLE);
                        mLiveTooLBarLayout.addView(lodLayout);
                    }
                    // Pads the row to eight items so the buttons keep their width. With 11 entries
                    // differ is 3: the left arrow, entries 8..10 and invisible entries 0..3 make 1
                    // + 3 + 4 = 8, the same as the seven entries plus arrow of the first page.
                    int differ = size - 8;
                    if (differ > 0) {
                        for (int i = 0; i < 7 - differ; i++) {
                            lodLayout = toolLayoutsList.get(i);
                            lodLayout.setVisibility(View.INVISIBLE);
                            mLiveTooLBarLayout.addView(lodLayout);
                        }
                    }
                }

            } else if (v.getId() == R.id.liveplaysound_layout) {
                // Sound toggle changes only the selected running slot: 0 unmutes and -1 mutes.
                if (isOpenAudio) {
                    liveplaySoundBtn.setBackgroundResource(R.drawable.sound_off);
                    isOpenAudio = false;
                } else {
                    liveplaySoundBtn.setBackgroundResource(R.drawable.sound_on);
                    isOpenAudio = true;
                }

                PlayVideoData mPlayVideoData = mPlayVideoDataList.get(currPosition);
                if (mPlayVideoData != null) {
                    if (mPlayVideoData.isUsed() == true) {
                        int mute = 0;
                        //check isMute
                        if (!isOpenAudio) {
                            mute = -1;
                        }
                        scDevice.liveMute(mPlayVideoData.getDvrId(), mPlayVideoData.getChannel(), mute);
                    }
                }

            } else if (v.getId() == R.id.goback_layout) {
                onBackPressed();
            }
        }
    };

	/**
	 * When false, onResume replays the push extras of getIntent(); when true, onResume clears it
	 * instead.
	 */
	boolean isPlayFromNotification;
	
	private PTZCloudListener ptzCloudListener;

	//viewpage适配adapter
	private LiveViewPageAdapter mLiveViewPageAdapter;

    /**
     * Views per page at the last page rebuild. restoreLiveStatus and selectedModeAndRefreshViews
     * compare it with showViews to decide whether pages must be rebuilt and first-page slots
     * restarted.
     */
    int oldShowViews = 4;
    /**
     * Callbacks from the page layouts. itemPositionClick takes an absolute slot and moves
     * selection, highlight, status text, audio and PTZ arrows to it; onPageSelected and
     * selectedModeAndRefreshViews also call it to select a slot themselves.
     */
    public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener = new MultiViewLayout.OnDragMultiViewListener() {
        @Override
        public void itemPositionClick(int position) {
            oldCurrPosition = currPosition;
            // focusView is computed with currPageIndex as it was before the refresh on the next
            // lines.
            focusView = position - currPageIndex;
            int currPage = liveViewPager.getCurrentItem();
            MultiViewLayout lodLayout = pageViews.get(currPage);
            currPageIndex = lodLayout.getCurrPageIndex();
            currPosition = position;
            setSelectedVideoViewsBGColor();
            setChannelMsg(currPosition);
            // Re-selecting the same slot only refreshes highlight and text.
            if (oldCurrPosition != currPosition) {
                // mute the previously selected view
                PlayVideoData oldPlayVideoData = mPlayVideoDataList.get(oldCurrPosition);
                if (oldPlayVideoData.isUsed() == true && oldPlayVideoData.isPlayed() == true) {
                    // In full screen with PTZ open, the arrow overlay follows the selection:
                    // hidden on the old slot here and shown on the new slot below.
                    if (isFullScreen && isShowPTZTool) {
                        VideoViewerLayout item = (VideoViewerLayout) dragGridViewAdapter.getItem(oldCurrPosition);
                        item.hidePTZArrowTool();
                    }
                    scDevice.liveMute(oldPlayVideoData.getDvrId(), oldPlayVideoData.getChannel(), -1);
                }

                PlayVideoData currPlyVideoData = mPlayVideoDataList.get(currPosition);
                // With the stream popup open, refresh it for the new slot: hide the type-2 button
                // when the device reports no support for type 2 on this channel and highlight the
                // slot's type, or close the popup when the slot is empty.
                if (mPlayTypePopupWindow != null && mPlayTypePopupWindow.isShowing() == true) {
                    devManager.getEyeHomeDeviceByDvrID(currPlyVideoData.getDvrId());
                    if (currPlyVideoData.isUsed() == true) {
                        if (!devManager.checkSupportStreamType(currPlyVideoData.getDvrId(), currPlyVideoData.getChannel(), 2)) {
                            mPlayTypePopupWindow.setisHideFlu(true);
                        } else {
                            mPlayTypePopupWindow.setisHideFlu(false);
                        }
                        mPlayTypePopupWindow.setBtnTextColorByStreamType(currPlyVideoData.getStreamType());
                    } else {
                        mPlayTypePopupWindow.dismiss();
                    }
                }

                if (currPlyVideoData.isUsed() == true) {
                    if (isFullScreen && isShowPTZTool) {
                        VideoViewerLayout item = (VideoViewerLayout) dragGridViewAdapter.getItem(currPosition);
                        item.showPTZArrowTool();
                    }
                    // The new slot is unmuted only when the user wants sound.
                    int mute = 0;
                    if (!isOpenAudio) {
                        mute = -1;
                    }
                    scDevice.liveMute(currPlyVideoData.getDvrId(), currPlyVideoData.getChannel(), mute);
                }

                // Replay icon when the slot is paused: played but no longer running.
                if ((currPlyVideoData.isUsed() == false) && (currPlyVideoData.isPlayed() == true)) {
                    liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn_replay);
                } else {
                    liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
                }

                if (checkCurrPageVideoViewIsPause() == true) {
                    liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn_replay);
                } else {
                    liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
                }
            }
        }

        // Stores the count the page reports as the selected slot index.
        @Override
        public void itemsCountChange(int newCounts) {
            currPosition = newCounts;
        }
    };

    /**
     * Snapshot buttons for page-relative views 0..15, filled by PlaySnapshotPopupWindow.initViews;
     * resetSnapshotTool indexes all 16.
     */
    private List<ImageButton> snapshotList = new ArrayList<ImageButton>();
    /**
     * Record button containers and RecordData entries for views 0..15, filled by
     * PlayRecordPopupWindow.initViews.
     */
    private List<LinearLayout> recordList = new ArrayList<LinearLayout>();
    private List<RecordData> recordBtnList = new ArrayList<RecordData>();
    /**
     * Record icons indexed by page-relative view: notRecordViews while idle, onRecordViews while
     * recording; 16 entries each, one per possible view.
     */
    private int[] notRecordViews = new int[]{R.drawable.live_record_view_a_1, R.drawable.live_record_view_a_2,
            R.drawable.live_record_view_a_3, R.drawable.live_record_view_a_4, R.drawable.live_record_view_a_5,
            R.drawable.live_record_view_a_6, R.drawable.live_record_view_a_7, R.drawable.live_record_view_a_8,
            R.drawable.live_record_view_a_9, R.drawable.live_record_view_a_10, R.drawable.live_record_view_a_11,
            R.drawable.live_record_view_a_12, R.drawable.live_record_view_a_13, R.drawable.live_record_view_a_14,
            R.drawable.live_record_view_a_15, R.drawable.live_record_view_a_16};
    private int[] onRecordViews = new int[]{R.drawable.live_record_view_a2_1, R.drawable.live_record_view_a2_2,
            R.drawable.live_record_view_a2_3, R.drawable.live_record_view_a2_4, R.drawable.live_record_view_a2_5,
            R.drawable.live_record_view_a2_6, R.drawable.live_record_view_a2_7, R.drawable.live_record_view_a2_8,
            R.drawable.live_record_view_a2_9, R.drawable.live_record_view_a2_10, R.drawable.live_record_view_a2_11,
            R.drawable.live_record_view_a2_12, R.drawable.live_record_view_a2_13, R.drawable.live_record_view_a2_14,
            R.drawable.live_record_view_a2_15, R.drawable.live_record_view_a2_16};

	private LinearLayout snapshotLayoutTwo;
	private LinearLayout snapshotLayoutThree;
	private LinearLayout snapshotLayoutFour;
	private ImageButton snapshot_all_view;
	private ImageButton snapshot_view1;
	private ImageButton snapshot_view2;
	private ImageButton snapshot_view3;
	private ImageButton snapshot_view4;
	private ImageButton snapshot_view5;
	private ImageButton snapshot_view6;
	private ImageButton snapshot_view7;
	private ImageButton snapshot_view8;
	private ImageButton snapshot_view9;
	private ImageButton snapshot_view10;
	private ImageButton snapshot_view11;
	private ImageButton snapshot_view12;
	private ImageButton snapshot_view13;
	private ImageButton snapshot_view14;
	private ImageButton snapshot_view15;
	private ImageButton snapshot_view16;

	private LinearLayout recordLayoutTwo;
	private LinearLayout recordLayoutThree;
	private LinearLayout recordLayoutFour;
	private ImageView record_view1;
	private LinearLayout record_view1_layout;
	private ImageView record_view2;
	private LinearLayout record_view2_layout;
	private ImageView record_view3;
	private LinearLayout record_view3_layout;
	private ImageView record_view4;
	private LinearLayout record_view4_layout;
	private ImageView record_view5;
	private LinearLayout record_view5_layout;
	private ImageView record_view6;
	private LinearLayout record_view6_layout;
	private ImageView record_view7;
	private LinearLayout record_view7_layout;
	private ImageView record_view8;
	private LinearLayout record_view8_layout;
	private ImageView record_view9;
	private LinearLayout record_view9_layout;
	private ImageView record_view10;
	private LinearLayout record_view10_layout;
	private ImageView record_view11;
	private LinearLayout record_view11_layout;
	private ImageView record_view12;
	private LinearLayout record_view12_layout;
	private ImageView record_view13;
	private LinearLayout record_view13_layout;
	private ImageView record_view14;
	private LinearLayout record_view14_layout;
	private ImageView record_view15;
	private LinearLayout record_view15_layout;
	private ImageView record_view16;
	private LinearLayout record_view16_layout;

	/**
	 * Ties a record button to the absolute slot it records. position is -1 while idle;
	 * changeRecordState finds the button by slot when stopping, so the right icon resets even
	 * after the page has changed.
	 */
	class RecordData {
		public int position = -1;
		public ImageView imageView;

		public RecordData(ImageView view) {
			imageView = view;
		}
	}
	
	/**
	 * Rebuilt on every open by resetPlayType; null after dismissPopupWindow.
	 */
	private PlayTypePopupWindow mPlayTypePopupWindow;
	
	/**
	 * Created once and kept; its initViews also fills recordBtnList, recordList and the record row
	 * fields.
	 */
	private PlayRecordPopupWindow mPlayRecordPopupWindow;

	/**
	 * Created once and kept; its initViews also fills snapshotList and the snapshot row fields.
	 */
	private PlaySnapshotPopupWindow mPlaySnapshotPopupWindow;


    /**
     * Order matters: requestWindowFeature must come before setContentView, the 32 slots must exist
     * before initPageView hands the list to each page, and mLiveHandler must exist before
     * initDevice and initPageView pass it on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isOrientationLand()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);/*横屏*/
        }
        this.setContentView(R.layout.live);
        /* 初始化播放列表*/
        for (int i = 0; i < 32; i++) {/*创建32个playdata*/
            PlayVideoData playVideoData = new PlayVideoData();
            mPlayVideoDataList.add(playVideoData);
        }
        initHandler();
        initDevice();
        initPageView();

        if (isOrientationPort()) {
            initPortView();
        }
        if (isOrientationLand()) {
            initLandView();
        }
        // A fresh screen saves and stops its streams when left, unless a picker clears this first.
        isLiveToStop = true;
        mLiveVideoViewerManager = new LiveVideoViewerManager(mLiveHandler);
        // An intent carrying a device name starts that device's channels at once.
        isDeviceJumpToLivePlay();
    }


    /**
     * Moves the one pager and indicator into the portrait containers. A view can have only one
     * parent, so the landscape containers are emptied first; this runs again after every rotation
     * because setContentView creates new containers.
     */
    private void initPortView() {
        if (liveViewPager_layout_land != null) {
            liveViewPager_layout_land.removeAllViews();
        }
        if (liveViewPageIndicator_layout_land != null) {
            liveViewPageIndicator_layout_land.removeAllViews();
        }
        liveViewPager_layout = (FrameLayout) findViewById(R.id.pager_layout);
        // The listener is never removed, so the size is re-read on every layout pass.
        ViewTreeObserver vto = liveViewPager_layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mViewPageWidthPort = liveViewPager_layout.getMeasuredWidth();
                mViewPageHeightPort = liveViewPager_layout.getMeasuredHeight();
            }
        });
        liveViewPager_layout.addView(liveViewPager);
        liveViewPageIndicator_layout_port = (LinearLayout) findViewById(R.id.indicator_layout_port);
        liveViewPageIndicator_layout_port.addView((View) mIndicator);/*linearlayout中增加指示器 mIndicator*/
        initHeadListener();
        // Closes any open record, snapshot and stream popups, then rebuilds and wires the toolbar
        // for this layout.
        restoreSnapshotMenuState();
        restoreRecordMenuState();
        restorePlayTypeMenuState();
        initPlayTool();
    }

    /**
     * Landscape counterpart of initPortView: the pager fills the screen, so its size comes from
     * the display metrics, and the overlay menu is set to hide after 8 s.
     */
    private void initLandView() {
        if (liveViewPager_layout != null) {
            liveViewPager_layout.removeAllViews();
        }
        if (liveViewPageIndicator_layout_port != null) {
            liveViewPageIndicator_layout_port.removeAllViews();
        }
        liveViewMenu_land = (RelativeLayout) findViewById(R.id.liveview_menu_land);
        liveViewPager_layout_land = (LinearLayout) findViewById(R.id.liveview_pager_land);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mViewPageWidthLand = metric.widthPixels;
        mViewPageHeightLand = metric.heightPixels;
        liveViewPager_layout_land.addView(liveViewPager);
        liveViewPageIndicator_layout_land = (LinearLayout) findViewById(R.id.liveview_menu_indicator_land);
        liveViewPageIndicator_layout_land.addView((View) mIndicator);/*加载指示器*/
        if (mLiveHandler != null) {
            // 延时隐藏横屏工具栏
            mLiveHandler.removeMessages(124);
            Message msg = mLiveHandler.obtainMessage();
            msg.what = 124;
            mLiveHandler.sendMessageDelayed(msg, 8000L);
        }
        restoreSnapshotMenuState();
        restoreRecordMenuState();
        restorePlayTypeMenuState();
        initPlayTool();
    }


    /**
     * In landscape a tap, an ACTION_UP less than 5 px in x from the ACTION_DOWN, shows the overlay
     * menu and restarts its 8 s hide; swipes leave it alone. The event is always passed on, so the
     * views below still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        if (isOrientationLand()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rawX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    int pointX = (int) ev.getX();
                    if (Math.abs(pointX - rawX) < 5) {
                        if (liveViewMenu_land.isShown() == false) {
                            liveViewMenu_land.setVisibility(View.VISIBLE);
                        }
                        if (mLiveHandler != null) {
                            mLiveHandler.removeMessages(124);
                            Message msg = mLiveHandler.obtainMessage();
                            msg.what = 124;
                            mLiveHandler.sendMessageDelayed(msg, 8000L);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The head bar exists in portrait only; its back area acts like the system back key.
     */
    private void initHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.live_head);
        mHead.setTitle(R.string.home, R.string.liveplaytitle, 0, 0);/*标题布局*/
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the pager, indicator and page layouts once; later layout changes reuse them.
     */
    private void initPageView() {
        pageViews = new ArrayList<MultiViewLayout>();
        dragGridViewAdapter = new DragGridViewAdapter(this,
                onLivePlusImageBtnTouchListener, mLiveHandler);/* 拖动gridView Adapter*/
        liveViewPager = new VideoViewPager(this);/*ViewPager 自定义控件 体*/
        mIndicator = new IconPageIndicator(this);/*指示器*/

        /*通过反射替换ViewPager的滚动器*/
        try {
            // Swaps ViewPager's private mScroller field for a FixedScroller by reflection. If the
            // field is missing or cannot be written, the exception is swallowed and the default
            // scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
            FixedScroller scroller = new FixedScroller(
                    liveViewPager.getContext(), sInterpolator);
            mScroller.set(liveViewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
        // pageViews is still empty here; the adapter constructor on the next line adds the pages
        // to this same list object.
        liveViewPager.initVideoPageView(pageViews);/*多个视图加入viewpage*/
        mLiveViewPageAdapter = new LiveViewPageAdapter(this);
        liveViewPager.setAdapter(mLiveViewPageAdapter);
        mLiveViewPageAdapter.notifyDataSetChanged();/*刷新界面*/
        mIndicator.setViewPager(liveViewPager);/*指示器获取视图*/
        mIndicator.notifyDataSetChanged();/*刷新*/
        mIndicator.setOnPageChangeListener(new LivePageChangeListener());/*设置 监听*/
        liveViewPager.setCurrentItem(0);/*当前项位置*/

    }

    /**
     * Fetches the shared singletons once per activity and hands them mLiveHandler or the
     * DataUpdater; scDevice.init() runs only when this activity has no scDevice yet.
     */
    private void initDevice() {
        if (devManager == null) {
            devManager = DevicesManager.getInstance(this);
            devManager.setPlayHandler(mLiveHandler);
        }
        if (scDevice == null) {
            scDevice = SCDevice.getInstance();
            scDevice.init();
        }
        if (timerTaskManager == null) {
            timerTaskManager = TimerTaskManager.getInstance();
        }
        if (mDataUpdater == null) {
            mDataUpdater = DataUpdater.getInstance();
            scDevice.setDataUpdater(mDataUpdater);
        }
        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(this);
        }
        if (mLayoutEffectManager == null) {
            mLayoutEffectManager = new LayoutEffectManager();
            mLayoutEffectManager.init(mLiveHandler, this);
        }
    }

    /**
     * When started with a non-empty "name" extra, drops the saved status and fakes a picker result
     * with request 4 and result 4, so progressPlayVideo plays every online channel of that device.
     * Message 102 runs it again.
     */
    private void isDeviceJumpToLivePlay() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String deviceName = bundle.getString("name");
            if (deviceName != null && deviceName.equalsIgnoreCase("") == false) {
                cleanSharedPreferences();
                // 以设备选择结果的形式直接播放该设备的0通道
                Intent returnData = new Intent();
                Bundle returnBundle = new Bundle();
                returnBundle.putString("devicename", deviceName);
                returnBundle.putInt("channel", 0);
                returnData.putExtras(returnBundle);

                onActivityResult(4, 4, returnData);
            }
        }
    }

    /**
     * Maps a channel count to a layout: 0..4 gives 4, 5..6 gives 6, 7..8 gives 8, 9 gives 9, above
     * 9 gives 16, and a negative count keeps 4. The callers pass 9 for counts 7..9, so 7 and 8
     * channels get the 9-view layout.
     */
    private int getPageViews(int viewNum) {
        int views = 4;
        if (viewNum >= 0 && viewNum <= 4) {
            views = 4;
        } else if (4 < viewNum && viewNum <= 6) {
            views = 6;
        } else if (6 < viewNum && viewNum <= 8) {
            views = 8;
        } else if (8 < viewNum && viewNum <= 9) {
            views = 9;
        } else if (viewNum > 9) {
            views = 16;
        }
        return views;
    }

    /**
     * Rebuilds the toolbar from the views of the current layout; it runs after every
     * setContentView, so the list is cleared first to drop the views of the old layout.
     */
    private void initPlayTool() {
                mLiveTooLBarLayout = (LinearLayout) findViewById(R.id.live_tool_bar);
                toolLayoutsList.clear();//初始化list 清空所有布局
                mLiveGoBackLayout = (LinearLayout) findViewById(R.id.goback_layout);
                toolLayoutsList.add(mLiveGoBackLayout);//后退
                mLivePlayStopLayout = (LinearLayout) findViewById(R.id.liveplaystop_layout);
                toolLayoutsList.add(mLivePlayStopLayout);//暂停播放
                liveplayStopBtn = (ImageView) findViewById(R.id.liveplaystop);
                mLivePlayStopAllLayout = (LinearLayout) findViewById(R.id.liveplayallstop_layout);
                toolLayoutsList.add(mLivePlayStopAllLayout);//停止所有播放
                liveplayStopAllBtn = (ImageView) findViewById(R.id.liveplaystopall);
                // The sound layout gets a click listener but is never put in toolLayoutsList, so
                // it is not placed in the toolbar by the loops below.
                mLivePlaySoundLayout = (LinearLayout) findViewById(R.id.liveplaysound_layout);
                isOpenAudio = true;
                liveplaySoundBtn = (ImageView) findViewById(R.id.liveplaysound);
                mLiveScreenShottopLayout = (LinearLayout) findViewById(R.id.liveplayscreenshot_layout);
                toolLayoutsList.add(mLiveScreenShottopLayout);//截图
                mLivePlayRecordLayout = (LinearLayout) findViewById(R.id.liveplaysrecord_layout);
                toolLayoutsList.add(mLivePlayRecordLayout);//录像
                mLiveListLayout = (LinearLayout) findViewById(R.id.liveplaylist_layout);
                toolLayoutsList.add(mLiveListLayout);//列表
                mLivePlayCloudLayout = (LinearLayout) findViewById(R.id.liveplaycloud_layout);
                mLivePlayCloudLandLayout = (LinearLayout) findViewById(R.id.liveplaycloud_layout_land);
                toolLayoutsList.add(mLivePlayCloudLayout);//云台操作
                mCloudLayout =(LinearLayout) findViewById(R.id.liveplay_cloudtool);//云台
                mLiveViewModeLayout = (LinearLayout) findViewById(R.id.viewsmode_layout);
                toolLayoutsList.add(mLiveViewModeLayout);//画面模式
                mLivePlayTypeLayout = (LinearLayout) findViewById(R.id.playtype_layout);
                toolLayoutsList.add(mLivePlayTypeLayout);//流
                mLiveAllPlayTypeLayout = (LinearLayout) findViewById(R.id.allplaytype_layout);
                toolLayoutsList.add(mLiveAllPlayTypeLayout);//全部流
                mLiveFavoriteLayout = (LinearLayout) findViewById(R.id.favorite_layout);//收藏
                toolLayoutsList.add(mLiveFavoriteLayout);
                toolArrowLeftBtn = (ImageView) findViewById(R.id.device_arrow_left_btn);
                toolArrowRightBtn = (ImageView) findViewById(R.id.device_arrow_right_btn);
                // Portrait leaves out entry 0 because the head bar has its own back area;
                // landscape shows all entries in one row.
                mLiveTooLBarLayout.removeAllViews();
                int size = toolLayoutsList.size();
                if (isOrientationPort()) {

                    if (size > 8) {

                        for (int i = 1; i < 8; i++) {

                            LinearLayout linearLayout = toolLayoutsList.get(i);
                            linearLayout.setVisibility(View.VISIBLE);
                            mLiveTooLBarLayout.addView(linearLayout);
                        }
                        toolArrowRightBtn.setVisibility(View.VISIBLE);
                        mLiveTooLBarLayout.addView(toolArrowRightBtn);
                    } else {
                        for (int i = 1; i < size; i++) {

                            LinearLayout linearLayout = toolLayoutsList.get(i);
                            linearLayout.setVisibility(View.VISIBLE);
                            mLiveTooLBarLayout.addView(linearLayout);
                        }
                    }
                } else {
                    for (int i = 0; i < size; i++) {

                        LinearLayout linearLayout = toolLayoutsList.get(i);
                        linearLayout.setVisibility(View.VISIBLE);
                        mLiveTooLBarLayout.addView(linearLayout);
                    }
                }
                mLiveTooLBarLayout.requestLayout();

                msgText = (TextView) findViewById(R.id.liveplay_msg_textview);

                toolbar_explorerLayout = (RelativeLayout) findViewById(R.id.toolbar_explorer);
                if (mLiveGoBackLayout != null) {
                    mLiveGoBackLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (mLivePlayStopLayout != null) {
                    mLivePlayStopLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (mLivePlayStopAllLayout != null) {
                    mLivePlayStopAllLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (mLiveScreenShottopLayout != null) {
                    mLiveScreenShottopLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (mLivePlayRecordLayout != null) {
                    mLivePlayRecordLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (mLiveListLayout != null) {
                    mLiveListLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (mLivePlayCloudLayout != null) {
                    mLivePlayCloudLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (mLivePlayCloudLandLayout != null) {
                    mLivePlayCloudLandLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (mLiveViewModeLayout != null) {
                    mLiveViewModeLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (mLivePlayTypeLayout != null) {
                    mLivePlayTypeLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (mLiveAllPlayTypeLayout != null) {
                    mLiveAllPlayTypeLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (mLiveFavoriteLayout != null) {
                    mLiveFavoriteLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                if (toolArrowLeftBtn != null) {
                    toolArrowLeftBtn.setOnClickListener(toolBarBtnonClickListener);
                }
                toolArrowRightBtn.setOnClickListener(toolBarBtnonClickListener);
                if (mLivePlaySoundLayout != null) {
                    mLivePlaySoundLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                setButtonState();
    }

    /**
     * Brings toolbar icons in line with slot state after a layout rebuild. The stop icon keeps its
     * layout image when the selected slot is neither running nor played; stop-all shows replay
     * when any of the 32 slots is played but not running.
     */
    private void setButtonState() {
        if (isOpenAudio == false) {
            if (liveplaySoundBtn != null) {
                liveplaySoundBtn.setBackgroundResource(R.drawable.sound_off);
            }
        } else {
            if (liveplaySoundBtn != null) {
                liveplaySoundBtn.setBackgroundResource(R.drawable.sound_on);
            }
        }

        PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
        if (playVideoData.isUsed()) {
            if (liveplayStopBtn != null) {
                liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
            }
        } else {
            if (playVideoData.isPlayed()) {
                if (liveplayStopBtn != null) {
                    liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn_replay);
                }
            }
        }

        if (checkAllVideoViewIsNotUsedAndPlayed()) {
            if (liveplayStopAllBtn != null) {
                liveplayStopAllBtn
                        .setBackgroundResource(R.drawable.livestopallbtn_replay);
            }
        } else {
            if (liveplayStopAllBtn != null) {
                liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
            }
        }
    }

    /**
     * Click entry for three landscape buttons, chosen by id; the PTZ toggle reuses the toolbar
     * handler.
     */
    public  void  onClickPass(View view){
        if(view.getId()== R.id.cloudset_btn_layout_land){
            PTZsetDialog();
        }else
        if(view.getId()== R.id.live_cloud_speex_layout_land){
            PTZspeexDialog();
        }else
        if(view.getId()== R.id.liveplaycloud_layout_land){
            toolBarBtnonClickListener.onClick(view);
        }
    }

    /**
     * Toggles the selected slot's channel in the favourites table; messages 132 and 149 show the
     * added and removed toasts. Nothing happens on an empty slot.
     */
    private void progressActionFavorite() {
        PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
        if (playVideoData.isUsed()) {
            String name = playVideoData.getDeviceName();
            int channel = playVideoData.getChannel();
            if (mDBhelper.isFavorite(name, channel) == false) {
                mDBhelper.saveFavorite(name, channel);
                if (mLiveHandler != null) {
                    mLiveHandler.sendEmptyMessage(132);
                }
            } else {
                mDBhelper.deleteFavorite(name, channel);
                if (mLiveHandler != null) {
                    mLiveHandler.sendEmptyMessage(149);
                }
            }
        }
    }



    /**
     * Sets the refreshVideoActive countdown. (true, any) sets 1. (false, false) counts slots of
     * the visible page that are played but not running, the ones about to start. (false, true)
     * counts running slots from index showViews to 31, whatever page is shown. With 4 views on
     * page 0 and slots 1 and 3 paused, (false, false) gives 2.
     */
    protected void getPlayorStopVideoNum(Boolean isPlayoneVideoFlag, Boolean isGoingToStopFlag) {
        isGoingToBePlayOrStopNum = 0;
        if (isPlayoneVideoFlag) {
            isGoingToBePlayOrStopNum = 1;
        } else if (!isGoingToStopFlag) {
            for (int i = 0; i < showViews; i++) {
                int index = i + currPageIndex;
                PlayVideoData playVideoData = mPlayVideoDataList.get(index);
                if (playVideoData.isPlayed() && !playVideoData.isUsed()) {
                    isGoingToBePlayOrStopNum++;
                }
            }
        } else {
            int size = mPlayVideoDataList.size();
            for (int i = showViews; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isPlayed() && playVideoData.isUsed()) {
                    isGoingToBePlayOrStopNum++;
                }
            }
        }
    }

    /**
     * Opens the all-slots stream popup when any slot runs. The highlighted type is the one all
     * running slots share, or -1 when they differ. The type-2 button shows when that shared type
     * is 2, or when some running slot's device has device type 2.
     */
    protected void showChangeAllUsedPlayTypeWindow(View anchorView) {
        if (checkAllVideoViewIsUsed()) {
            int streamType = checkAllVideoIsUsedSameStream();
            boolean nvrHideFlag = true;
            if (streamType == 2) {
                nvrHideFlag = false;
            } else {
                nvrHideFlag = !checkAllVideoIsUsedFluStream();
            }
            resetPlayType(anchorView, nvrHideFlag, streamType, true);
        }
    }

    /**
     * Single-slot stream popup: the type-2 button is hidden when the device reports no support for
     * type 2 on this channel.
     */
    protected void showChangeOneChannelPlayTypeWindow(View anchorView) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);

        if (playVideoData.isUsed()) {
            devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            boolean nvrHideFlag = true;
            if (devManager.checkSupportStreamType(playVideoData.getDvrId(),
                    playVideoData.getChannel(), 2) == false) {
                nvrHideFlag = true;
            } else {
                nvrHideFlag = false;
            }
            resetPlayType(anchorView, nvrHideFlag, playVideoData.getStreamType(),
                    false);
        }
    }

    /**
     * Runs before isShowPTZTool flips. In landscape, an old value of true shows livetool and hides
     * livetool_land, and false does the reverse.
     */
    protected void handlePTZ() { // 是否隐藏云台控制栏

        if (isOrientationPort()) {
            doPlayLiveCloud();
        }
        if (isOrientationLand()) {
            View view = findViewById(R.id.livetool);
            View view2 =findViewById(R.id.livetool_land);
            if (isShowPTZTool) {
                view.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
            }
            doPlayLiveCloudLand();
        }
    }

    /**
     * Binds the PTZ buttons of the current layout to the shared listener; only the four arrows are
     * null-checked, since a layout may lack them.
     */
    private void initCloudButton() {
        cloudset = (ImageButton) findViewById(R.id.cloudset_btn);
        cloudarrow_up = (RepeatingImageButton) findViewById(R.id.cloud_arrow_up_btn);
        if(cloudarrow_up != null) {
            cloudarrow_up.setRepeatListener(ptzCloudListener);
        }
        cloudarrow_down = (RepeatingImageButton) findViewById(R.id.cloud_arrow_down_btn);
        if(cloudarrow_down != null) {
            cloudarrow_down.setRepeatListener(ptzCloudListener);
        }
        cloudarrow_left = (RepeatingImageButton) findViewById(R.id.cloud_arrow_left_btn);
        if(cloudarrow_left != null) {
            cloudarrow_left.setRepeatListener(ptzCloudListener);
        }
        cloudarrow_right = (RepeatingImageButton) findViewById(R.id.cloud_arrow_right_btn);
        if(cloudarrow_right != null) {
            cloudarrow_right.setRepeatListener(ptzCloudListener);
        }
        cloudscalefocus_near = (RepeatingImageButton) findViewById(R.id.cloudscalefocus_near_btn);
        cloudscalefocus_near.setRepeatListener(ptzCloudListener);
        cloudscalefocus_far = (RepeatingImageButton) findViewById(R.id.cloudscalefocus_far_btn);
        cloudscalefocus_far.setRepeatListener(ptzCloudListener);
        cloudfocus_near = (RepeatingImageButton) findViewById(R.id.cloudfocus_near_btn);
        cloudfocus_near.setRepeatListener(ptzCloudListener);
        cloudfocus_far = (RepeatingImageButton) findViewById(R.id.cloudfocus_far_btn);
        cloudfocus_far.setRepeatListener(ptzCloudListener);
        cloudaperture_on = (RepeatingImageButton) findViewById(R.id.cloudaperture_on_btn);
        cloudaperture_on.setRepeatListener(ptzCloudListener);
        cloudaperture_off = (RepeatingImageButton) findViewById(R.id.cloudaperture_off_btn);
        cloudaperture_off.setRepeatListener(ptzCloudListener);
        cloudspeex = (ImageButton) findViewById(R.id.cloudspeex_btn);
        if(cloudset != null) {
            cloudset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PTZsetDialog();
                }
            });
        }
        if(cloudspeex != null) {
            cloudspeex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PTZspeexDialog();
                }
            });
        }
    }

    /**
     * Opens ChannelSetActivity with request code 2 for the selected slot. dataList lists the
     * running slots as channel:name:stop:index; entries, and isLiveToStop is cleared so onStop
     * leaves the streams running behind the picker.
     */
    public void getOneChannel() {
        isLiveToStop = false;
        int toFectch = 1;
        int requestCode = 2;
        Intent intent = new Intent(this, ChannelSetActivity.class);
        Bundle fetch = new Bundle();
        fetch.putInt("fetchDevice", toFectch);
        fetch.putInt("requestCode", requestCode);
        String data = getAllStopInfo();
        fetch.putString("dataList", data);
        intent.putExtras(fetch);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same picker with request code 4 and no slot list.
     */
    private void getAllChannel() {
            isLiveToStop = false;
            int toFectch = 1;
            int requestCode = 4;
            Intent intent = new Intent(this, ChannelSetActivity.class);
            Bundle data = new Bundle();
            data.putInt("fetchDevice", toFectch);
            data.putInt("requestCode", requestCode);
            intent.putExtras(data);
            startActivityForResult(intent, requestCode);
    }

    /**
     * Stream type shared by all running slots, or -1 when none runs or two differ. Running slots
     * with types 1, 1 and 2 give -1; types 1 and 1 give 1. With the fixed 32 slots the size-1
     * branch is not reached.
     */
    private int checkAllVideoIsUsedSameStream() {
        int stream = -1;
        int size = mPlayVideoDataList.size();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isUsed()) {
                    if (stream == -1) {
                        stream = playVideoData.getStreamType();
                    } else if (stream != playVideoData.getStreamType()) {
                        return -1;
                    }
                }
            }
        } else {
            PlayVideoData playVideoData = mPlayVideoDataList.get(0);
            if (playVideoData.isUsed()) {
                stream = playVideoData.getStreamType();
            }
        }
        return stream;
    }

    /**
     * True at the first running slot whose device has a login response and device type 2.
     */
    private boolean checkAllVideoIsUsedFluStream() {
        int size = mPlayVideoDataList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isUsed()) {
                    EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    if (dev != null) {
                        if (dev.getLoginRsp() != null) {
                            if (dev.getDeviceType() == 2) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when any slot is paused: played but not running.
     */
    private boolean checkAllVideoViewIsNotUsedAndPlayed() {
        int size = mPlayVideoDataList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (!playVideoData.isUsed() && playVideoData.isPlayed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any of the 32 slots runs.
     */
    private boolean checkAllVideoViewIsUsed() {
        int size = mPlayVideoDataList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isUsed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any slot has a channel assigned, running or paused.
     */
    private boolean checkAllVideoViewIsPlayed() {
        int size = mPlayVideoDataList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isPlayed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when a slot of the visible page is paused. The range check needs the page inside the 32
     * slots: 6 views on the last page give 24 + 6 = 30, which passes.
     */
    private boolean checkCurrPageVideoViewIsPause() {
        int size = mPlayVideoDataList.size();
        int currSize = currPageIndex + showViews;
        if (size > 0 && size >= currSize) {
            for (int i = currPageIndex; i < currSize; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isPlayed() && playVideoData.isStop()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Saves the whole slot table and layout to the "live" preferences, only when some slot runs;
     * commit writes synchronously before onStop continues.
     */
    private void saveLiveStatus() {
        if (checkAllVideoViewIsUsed()) {
            String data = getAllPlayedInfo();
            if (!data.equalsIgnoreCase("")) {
                SharedPreferences saveLiveContent = getSharedPreferences("live",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = saveLiveContent.edit();
                editor.putString("datalist", data);
                editor.putInt("currPosition", currPosition);
                editor.putInt("showViews", showViews);
                editor.putInt("focusView", focusView);
                editor.putInt("pages", pages);
                editor.putInt("currPage", liveViewPager.getCurrentItem());
                editor.putInt("playtype", mPlayVideoDataList.get(currPosition)
                        .getStreamType());
                editor.commit();
            }
        }
    }

    /**
     * Serializes all 32 slots as channel:name:played:used:stop:index; in slot order; with 32
     * entries the result is never empty.
     */
    private String getAllPlayedInfo() {
        int size = mPlayVideoDataList.size();
        StringBuffer data = new StringBuffer();
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            data.append(playVideoData.getChannel() + ":");
            data.append(playVideoData.getDeviceName() + ":");
            data.append(playVideoData.isPlayed() + ":");
            data.append(playVideoData.isUsed() + ":");
            data.append(playVideoData.isStop() + ":");
            data.append(i + ";");
        }
        String dateStr = data.toString();
        return dateStr.trim();
    }

    /**
     * Lists slots that run, are played and not paused, as channel:name:stop:index; for the picker.
     */
    private String getAllStopInfo() {
        PlayVideoData playVideoData;
        int size = mPlayVideoDataList.size();
        StringBuffer data = new StringBuffer();
        for (int i = 0; i < size; i++) {
            playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isUsed() && !playVideoData.isStop()
                    && playVideoData.isPlayed()) {
                data.append(playVideoData.getChannel() + ":");
                data.append(playVideoData.getDeviceName() + ":");
                data.append(playVideoData.isStop() + ":");
                data.append(i + ";");
            }
        }
        String dateStr = data.toString();
        return dateStr.trim();
    }

    /**
     * Runs from message 123, posted 100 ms after onResume. Restores layout and page, writes each
     * saved entry back into its slot, then starts every played, unpaused slot on the visible page.
     * The preferences are cleared afterwards whether the restore worked or threw, so a saved
     * status is used once.
     */
    private void restoreLiveStatus() {
        SharedPreferences restoreLiveContent = getSharedPreferences("live",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = restoreLiveContent.edit();
        String data = restoreLiveContent.getString("datalist", "").trim();
        try {
            if (!"".equals(data)) {
                String[] dataArray = data.split(";");
                if (dataArray != null && dataArray.length > 0) {
                    currPosition = restoreLiveContent.getInt("currPosition", 0);
                    showViews = restoreLiveContent.getInt("showViews", 4);
                    focusView = restoreLiveContent.getInt("focusView", 0);
                    pages = restoreLiveContent.getInt("pages", 8);
                    // Pages are rebuilt only when the saved layout differs from the current one.
                    totalViews = showViews * pages;
                    if (oldShowViews != showViews) {
                        if (mLiveViewPageAdapter != null) {
                            mLiveViewPageAdapter.resetViewPage(showViews);
                        }
                    }
                    mIndicator.notifyDataSetChanged();
                    oldShowViews = showViews;
                    int currPage = restoreLiveContent.getInt("currPage", 0);
                    oldPage = currPage;
                    if(pageViews == null) {
                        return;
                    }
                    if (pageViews != null && liveViewPager != null) {
                        if (pageViews.size() >= currPage) {
                            MultiViewLayout multiViewLayout = pageViews.get(currPage);
                            liveViewPager.setCurrentItem(currPage);
                            currPageIndex = multiViewLayout.getCurrPageIndex();
                        }
                    }
                    int size = dataArray.length;
                    int streamType = -1;
                    if (mPlayVideoDataList != null) {
                        if (mPlayVideoDataList.size() >= size) {
                            if (devManager != null) {
                                PlayVideoData playVideoData = null;
                                String[] dataValues = null;
                                // each entry: channel:deviceName:played:used:stop:position
                                for (int i = 0; i < size; i++) {
                                    dataValues = dataArray[i].split(":");
                                    // Field 5 is the absolute slot, so each entry lands in its own
                                    // slot whatever its order.
                                    playVideoData = mPlayVideoDataList.get(Integer.valueOf(dataValues[5]));
                                    playVideoData.setChannel(Integer.valueOf(dataValues[0]));
                                    playVideoData.setDeviceName(dataValues[1]);
                                    playVideoData.setPlayed(Boolean.valueOf(dataValues[2]));
                                    playVideoData.setUsedBeforeSaveStatus(Boolean.valueOf(dataValues[3]));
                                    playVideoData.setStop(Boolean.valueOf(dataValues[4]));
                                    playVideoData.setPosition(Integer.valueOf(dataValues[5]));
                                }
                                // Countdown for the starts below.
                                getPlayorStopVideoNum(false, false);
                                for (int i = 0; i < size; i++) {
                                    playVideoData = mPlayVideoDataList.get(i);
                                    if (!playVideoData.isStop() && playVideoData.isPlayed()) {
                                        // streamType -1 lets handleLiveStart choose the type;
                                        // playVideo drops slots whose page-relative view is off
                                        // this page.
                                        playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), playVideoData.getPosition() - currPageIndex, streamType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            editor.clear();
            editor.commit();
        }
        editor.clear();
        editor.commit();
    }

    /**
     * Empties the saved status, so the next restore finds nothing to do.
     */
    private void cleanSharedPreferences() {
        SharedPreferences restoreLiveContent = getSharedPreferences("live",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = restoreLiveContent.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * position is a page-relative view in 0..showViews-1, otherwise ignored; it fakes a picker
     * result with request 3 and result 2 so the normal single-slot path runs.
     */
    private void playVideo(String deviceName, int channel, int position, int streamType) {
        if (position >= 0 && position < showViews) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("devicename", deviceName);
            bundle.putInt("channel", channel);
            bundle.putInt("view", position);
            bundle.putInt("playtype", streamType);
            intent.putExtras(bundle);
            onActivityResult(3, 2, intent);
        }
    }

    /**
     * Handles an alarm push from an intent whose "push" extra is true. The selection first moves
     * to view 0 of page 0. pushType 1 carries a channel mask and fills views in order, any other
     * type plays one channel in view 0, and no channel plays all online channels of the device. A
     * non-negative "alarmindex" then cancels the matching notifications.
     */
    private void playVideoByNotification(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            isPush = bundle.getBoolean("push", false);
            if (isPush) {
                int alarmIndex = bundle.getInt("alarmindex", -1);
                int pushType = bundle.getInt("pushType", -1);
                if (pushType < 0) {
                    return;
                }
                liveViewPager.setCurrentItem(0);
                MultiViewLayout multiViewLayout = pageViews
                        .get(0);
                multiViewLayout
                        .videoViewClick(0);
                String deviceName = bundle.getString("devicename");
                String channel = bundle.getString("channel");
                if (channel != null && !channel.equals("")) {
                    Intent it = new Intent();
                    Bundle data = new Bundle();
                    data.putString("devicename", deviceName);
                    if (pushType != 1) {
                        int channelNum = Integer.parseInt(channel);
                        data.putInt("channel", channelNum);
                        data.putInt("view", 0);
                        it.putExtras(data);
                        onActivityResult(3, 2, it);
                    } else {
                        // the channel string holds bit masks separated by '-'; each '1' marks a channel to play
                        String[] channelStr = AppUtil.String2StringsArr(channel, "-");
                        int bytesNum = channelStr.length;
                        byte[] channels = new byte[0];
                        for (String str : channelStr) {
                            channels = AppUtil.byteMerger(AppUtil.int2Bytes(Integer.parseInt(str)), channels);
                        }
                        int len = channels.length;
                        // size counts the bytes equal to '1' and picks the layout through
                        // AppUtil.getShowViews.
                        int size = 0;
                        for (int i = 0; i < len; i++) {
                            if (channels[i] == '1') {
                                size++;
                            }
                        }
                        int count = AppUtil.getShowViews(size);
                        if (size > 0) {
                            selectedModeAndRefreshViews(count, false);
                        }
                        int index = 0;
                        for (int i = 0; i < len; i++) {
                            // Byte bytesNum * 32 - i - 1 decides channel i, so i counts from the
                            // last byte backwards. The first count channels found start in views
                            // 0..count-1; later ones are only stored as played in slot index with
                            // position index % count, to start when their page is shown.
                            if (channels[bytesNum * 32 - i - 1] == '1') {
                                if (index < count) {
                                    Intent selIntent = new Intent();
                                    Bundle selData = new Bundle();
                                    selData.putString("devicename", deviceName);
                                    selData.putInt("channel", i);
                                    selData.putInt("view", index);
                                    selIntent.putExtras(selData);
                                    onActivityResult(3, 2, selIntent);
                                } else {
                                    PlayVideoData playVideoData = mPlayVideoDataList.get(index);
                                    playVideoData.setChannel(i);
                                    playVideoData.setDeviceName(deviceName);
                                    playVideoData.setPlayed(true);
                                    playVideoData.setPosition(index % count);
                                }
                                index++;
                            }
                        }
                    }
                } else {
                    Intent it = new Intent();
                    Bundle data = new Bundle();
                    deviceName = bundle.getString("devicename");
                    data.putString("devicename", deviceName);
                    it.putExtras(data);
                    onActivityResult(4, 4, it);
                }
                if (alarmIndex != -1) {
                    for (NotificationInfo notificationInfo : NotificationService.mNotificationInfoList) {
                        if (notificationInfo.deviceName.equals(deviceName)
                                && notificationInfo.channel == channel) {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.cancel(deviceName, notificationInfo.alarmIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * onNewIntent does not call setIntent, so getIntent() in onResume still returns the intent the
     * activity started with; the new push is handled here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        playVideoByNotification(intent);
        super.onNewIntent(intent);
    }

    /**
     * Leaving with isLiveToStop true saves the slot table first, then returns pages to the grid
     * and closes every stream with isClose true, which clears the slots; the save must come first
     * because the close wipes channel, device and played flags.
     */
    @Override
    protected void onStop() {
        isOnLive = false;
        if (isLiveToStop) {
            saveLiveStatus();
            setAllVideoViewsToNormalScreen();
            stopAllLivePlay(true);
        }
        if (isRegisterObserver) {
            mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
            isRegisterObserver = false;
        }
        dismissPTZ();
        dismissPopupWindow();
        super.onStop();
    }

    private void dismissPTZ() {
        if (isOrientationPort()) {
            if (toolbar_explorerLayout != null) {
                toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
            }
            MultiViewLayout layout = pageViews.get(liveViewPager.getCurrentItem());
            VideoViewerLayout videoViewLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(currPosition);
            if (isShowPTZTool) {
                if (mCloudLayout != null) {
                    mCloudLayout.setVisibility(View.GONE);
                }
                if (msgText != null) {
                    msgText.setVisibility(View.VISIBLE);
                }
                videoViewLayout.hidePTZArrowTool();
            }
        } else {
            if (isShowPTZTool) {
                findViewById(R.id.livetool).setVisibility(View.VISIBLE);
                findViewById(R.id.livetool_land).setVisibility(View.GONE);
                MultiViewLayout multiViewLayout = pageViews.get(liveViewPager.getCurrentItem());
                VideoViewerLayout videoViewLayout = multiViewLayout.obtainView(currPosition);
                videoViewLayout.hidePTZArrowTool();
            }
        }
    }

    /**
     * Registers the frame observer, handles a pending push from getIntent(), and when isLiveToStop
     * is set and no push is being handled posts message 123 to restore the saved status after 100
     * ms.
     */
    @Override
    protected void onResume() {
        isOnLive = true;
        application.addActivity(this);
        super.onResume();
        initBroadcastReceiver();
        if (!isRegisterObserver) {
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            isRegisterObserver = true;
        }
        if (!isPlayFromNotification) {
            playVideoByNotification(getIntent());
        } else {
            isPlayFromNotification = false;
        }
        if (isLiveToStop && !isPush) {
            if (mLiveHandler != null) {
                Message msg = mLiveHandler.obtainMessage();
                msg.what = 123;
                mLiveHandler.sendMessageDelayed(msg, 100L);
            }
            int currPage = liveViewPager.getCurrentItem();
            if (currPage >= 0 && pageViews.size() > currPage) {
                MultiViewLayout multiViewLayout = pageViews.get(currPage);
                multiViewLayout.requestLayout();
            }
        } else {
            if (isPush) {
                isPush = false;
            }
        }
    }

    /**
     * Entry for picker results and for the internal requests (3, 2), play one channel in a view,
     * and (4, 4), play all channels of a device. "view" is page-relative and gets currPageIndex
     * added unless isNormalPlayView marks it absolute. Favourites, a dvr id list in sel_list or
     * one device and channel are played, then the PTZ arrows and stop-all icon are re-synced.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isRegisterObserver) {
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            isRegisterObserver = true;
        }
        if (isOrientationPort()) {
            if (isShowPTZTool) {
                if (mCloudLayout != null) {
                    mCloudLayout.setVisibility(View.GONE);
                }
                if (msgText != null) {
                    msgText.setVisibility(View.VISIBLE);
                }
                isShowPTZTool = false;
            }
        }
        isLiveToStop = true;
        // A picker closed without a result returns no data; only the resets above take place.
        if (data != null) {
            Bundle bundle = data.getExtras();
            boolean isFavorite = bundle.getBoolean("isFavorite");
            String deviceName = bundle.getString("devicename");
            int channel = bundle.getInt("channel");
            // -1 when absent, which lets handleLiveStart choose the type.
            int streamType = bundle.getInt("playtype", -1);
            int previousView;
            if (bundle.getBoolean("isNormalPlayView")) {
                previousView = bundle.getInt("view");
            } else {
                previousView = bundle.getInt("view") + currPageIndex;
            }
            ArrayList<Integer> mSelList = bundle.getIntegerArrayList("sel_list");
            if (isFavorite) {
                progressFavoriteListPlay();
            } else {
                if (mSelList != null && mSelList.size() > 0) {
                    progressPlayVideoList(mSelList);
                } else {
                    progressPlayVideo(streamType, deviceName, requestCode, resultCode, previousView, channel);
                }
            }
            MultiViewLayout multiViewLayout = pageViews.get(liveViewPager.getCurrentItem());
            VideoViewerLayout videoViewLayout = multiViewLayout.obtainView(currPosition);
            PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
            if (isShowPTZTool) {
                if (playVideoData.isUsed() && multiViewLayout.isScaledToFull()) {
                    videoViewLayout.showPTZArrowTool();
                }
            } else {
                videoViewLayout.hidePTZArrowTool();
            }

            if (checkCurrPageVideoViewIsPause()) {
                liveplayStopAllBtn
                        .setBackgroundResource(R.drawable.livestopallbtn_replay);
            } else {
                liveplayStopAllBtn
                        .setBackgroundResource(R.drawable.livestopallbtn);
            }
        }
    }
	
	/**
	 * Starts channels of one device after refreshing its login response and channel count. A
	 * device whose rights forbid preview only gets a toast. Result 4 plays all its online channels
	 * from view 0; result 2 plays one channel.
	 */
	private void progressPlayVideo(int streamType, String deviceName, int requestCode, int resultCode, int previousView, int channel){
		EyeHomeDevice eDevice = devManager.getEyeHomeDeviceByDevName(deviceName);
		if(eDevice != null){
			if(eDevice.getLoginRsp() == null) {
				LoginRsp loginRsp = devManager.scDevice.getLoginRsp(eDevice.getDvrId());
				eDevice.setLoginRsp(loginRsp);
			}
			if(eDevice.getLoginRsp() != null){
				eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
			}
			UserRightParam userRight = eDevice.getUsrRight(); 
			if(userRight != null && userRight.UserPreview == 0){
				toastUserAuthorized();
			
			}else if(resultCode == 4){
				// play all online channels of the device
				int channelNum = eDevice.getChannelNum();
				oldPage = 0;
				// 7 to 9 channels use the 9-view layout.
				if(channelNum > 6 && channelNum <= 9){
					showViews = getPageViews(9);
				}else{
					showViews = getPageViews(channelNum);
				}
				
				oldShowViews = showViews;
				// For 7 channels: showViews 9, pages 3, totalViews 27, and showMaxview 7, so
				// channels 0..6 start in views 0..6 when all are online.
				pages = (int)Math.floor(32.0F / showViews);
				totalViews = showViews * pages;	
				currPageIndex = 0;
				setAllVideoViewsToNormalScreen();
				mLiveViewPageAdapter.resetViewPage(showViews);
				mLiveViewPageAdapter.notifyDataSetChanged(); 
				mIndicator.notifyDataSetChanged();
				if(liveViewPager.getCurrentItem() != 0){
					liveViewPager.setCurrentItem(0);
				}
				
				if(channelNum > totalViews){
					channelNum = totalViews;
				}
				
				int showMaxview = showViews;
				if(channelNum < showViews){
					showMaxview = channelNum;
				}
				// Slots past the channel count are cleared without a loading animation.
				for(int s = channelNum; s < 32; ++s){
					stopPreVideoView(s, false);					
				}
				
				isGoingToBePlayOrStopNum = showViews;
				int view = 0;
				for(int c = 0; c < channelNum; ++c){
					boolean isOnline = devManager.checkChannleIsOnline(eDevice.getDvrId(), c);
				
					if(isOnline){
						// Views that fit on page 0 start at once; further online channels only
						// fill their slot as played with isPlay false, to start when their page is
						// shown.
						if(view < showMaxview){
							playVideoAfterStopPreVideo(view, deviceName, c, true, true, streamType);	
						
						}else{
							playVideoAfterStopPreVideo(view, deviceName, c, false, false, streamType);
						}
						
						++view;
					}
				}
				liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
				liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
				
			}else if(resultCode == 2){
				// play a single channel
				if(requestCode == 3){
					// Request 3 also clears any other slot that shows the same channel; request 4
					// keeps duplicates; any other request, such as 2 from getOneChannel, puts the
					// channel in the selected slot.
					playVideoAfterStopPreVideo(previousView, deviceName, channel, true, true, streamType);	
					
				}else if(requestCode == 4){
					playVideoAfterStopPreVideo(previousView, deviceName, channel, true, false, streamType);
				
				}else{
					playVideoAfterStopPreVideo(currPosition, deviceName, channel, true, true, streamType);	
					previousView = currPosition;
				}
				liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
				if(previousView == currPosition){
					liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
				}
			}
		}
	}
	
	/**
	 * Sums the channel counts of the logged-in devices in the list; progressPlayVideoList sizes
	 * its layout from it.
	 */
	private int totalPlayVideoSize(ArrayList<Integer> myVideoList){
		int total = 0;
		int size = myVideoList.size();
		for(int i=0; i < size; ++i){
			EyeHomeDevice eDev = devManager.getEyeHomeDeviceByDvrID(myVideoList.get(i));
			if(eDev.isLogined()){
				total += eDev.getChannelNum();
			} 
		}
		
		return total;
	}
	/**
	 * Plays the channels of several devices, device by device in list order and slot by slot up to
	 * 32. Logged-out devices are skipped; a device without preview right ends the whole request
	 * with a toast.
	 */
	private void progressPlayVideoList(ArrayList<Integer> myVideoList){
		EyeHomeDevice[] devices = devManager.getAllDevices();
		if (devices == null || devices.length <= 0) {
			return;
		}
		
		int channelNum = totalPlayVideoSize(myVideoList);
		if(channelNum > 0){
			oldPage = 0;
			if(channelNum > 6 && channelNum <= 9){
				showViews = getPageViews(9);
			}else{
				showViews = getPageViews(channelNum);
			}
			
			oldShowViews = showViews;
			pages = (int)Math.floor(32.0F / showViews);
			totalViews = showViews * pages;	
			currPageIndex = 0;
			setAllVideoViewsToNormalScreen();
			mLiveViewPageAdapter.resetViewPage(showViews);
			mLiveViewPageAdapter.notifyDataSetChanged(); 
			mIndicator.notifyDataSetChanged();
			if(liveViewPager.getCurrentItem() != 0){
				liveViewPager.setCurrentItem(0);
			}
			
			if(channelNum > totalViews){
				channelNum = totalViews;
			}
			
			int showMaxview = showViews;
			if(channelNum < showViews){
				showMaxview = channelNum;
			}
			
			for(int s = channelNum; s < 32; ++s){
				stopPreVideoView(s, false);					
			}
			 
			int size = myVideoList.size();
			int index = 0;
			// Countdown for refreshVideoActive: the number of slots that start now.
			isGoingToBePlayOrStopNum = showMaxview;			
			for(int count = 0; count < size; ++count){
				EyeHomeDevice eDevice = devManager.getEyeHomeDeviceByDvrID(myVideoList.get(count));
				if(eDevice == null || !eDevice.isLogined()){
					continue;
				}
				
				int streamType = -1;
				if(eDevice.getLoginRsp() == null) {
					LoginRsp loginRsp = devManager.scDevice.getLoginRsp(eDevice.getDvrId());
					eDevice.setLoginRsp(loginRsp);
				}
				if(eDevice.getLoginRsp() != null){
					eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
				}
				
				UserRightParam userRight = eDevice.getUsrRight(); 
				if(userRight != null && userRight.UserPreview == 0){
					toastUserAuthorized();
					return;
				}
			 
				int max = eDevice.getChannelNum();
				for(int i = 0; i < max; ++i){
					if(index >= 32){
						break;
					}
					
					if(index < showMaxview){
						playVideoAfterStopPreVideo(index, eDevice.getDeviceName(), i, true, true, streamType);	
					
					}else{
						playVideoAfterStopPreVideo(index, eDevice.getDeviceName(), i, false, false, streamType);
					}
					
					++index;
				}
			}
			
			liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
			liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
		}
	}
	
	/**
	 * Plays the saved favourite channels in table order. An empty list gives channelNum 0, the
	 * 4-view layout and every slot cleared. A favourite whose device is not found ends the loop
	 * there.
	 */
	private void progressFavoriteListPlay(){
		EyeHomeDevice[] devices = devManager.getAllDevices();
		if (devices == null || devices.length <= 0) {
			return;
		}
		
		List<ChildInfo> childInfos = mDBhelper.loadFavoriteChannels(devices);
		if(childInfos != null){
			int channelNum = childInfos.size();
			
			oldPage = 0;
			if(channelNum > 6 && channelNum <= 9){
				showViews = getPageViews(9);
			}else{
				showViews = getPageViews(channelNum);
			}
			
			oldShowViews = showViews;
			pages = (int)Math.floor(32.0F / showViews);
			totalViews = showViews * pages;	
			currPageIndex = 0;
			setAllVideoViewsToNormalScreen();
			mLiveViewPageAdapter.resetViewPage(showViews);
			mLiveViewPageAdapter.notifyDataSetChanged(); 
			mIndicator.notifyDataSetChanged();
			if(liveViewPager.getCurrentItem() != 0){
				liveViewPager.setCurrentItem(0);
			}
			
			if(channelNum > totalViews){
				channelNum = totalViews;
			}
			
			int showMaxview = showViews;
			if(channelNum < showViews){
				showMaxview = channelNum;
			}
			
			for(int s = channelNum; s < 32; ++s){
				stopPreVideoView(s, false);					
			}
			
			isGoingToBePlayOrStopNum = showMaxview;
			for(int count = 0; count < channelNum; ++count){
				ChildInfo childInfo = childInfos.get(count);
				EyeHomeDevice eDevice = devManager.getEyeHomeDeviceByDevName(childInfo.getDeviceName());
				
				if(eDevice == null){
					return ;
				}
				// The stream type is looked up after the null check above, so
				// getDefaultSupportStream always receives a device.
				int streamType = getDefaultSupportStream(eDevice, childInfo.getChannel());
				
				if(eDevice.getLoginRsp() == null) {
					LoginRsp loginRsp = devManager.scDevice.getLoginRsp(eDevice.getDvrId());
					eDevice.setLoginRsp(loginRsp);
				}
				if(eDevice.getLoginRsp() != null){
					eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
				}
				
				UserRightParam userRight = eDevice.getUsrRight(); 
				if(userRight != null && userRight.UserPreview == 0){
					toastUserAuthorized();
					return;
				}
				
				if(count < showMaxview){
					playVideoAfterStopPreVideo(count, childInfo.getDeviceName(), childInfo.getChannel(), true, true, streamType);	
				
				}else{
					playVideoAfterStopPreVideo(count, childInfo.getDeviceName(), childInfo.getChannel(), false, false, streamType);
				}
			}
			
			liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
			liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
		}
	}
	
	/**
	 * Clears the first slot showing the same channel of a device with the same name, ignoring
	 * case. playVideoAfterStopPreVideo has already set the target slot's channel to -1, so the
	 * target never matches itself.
	 */
	private void checkAndStopSameVideoView(String deviceName, int channel){
		int size = mPlayVideoDataList.size();
		for(int i = 0; i < size; ++i){
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if(playVideoData.getChannel() == channel && playVideoData.getDeviceName().equalsIgnoreCase(deviceName)){
				stopPreVideoView(i, false);
				break;
			}
		}
	}
	
	/**
	 * Closes and drops the mode and stream popups; they are rebuilt on next use, so the stream
	 * popup sizes itself for the orientation of that moment.
	 */
	private void dismissPopupWindow(){
		if(mModePopupWindow != null){
			mModePopupWindow.dismiss();
			mModePopupWindow = null;
		}
		 
		 if(mPlayTypePopupWindow != null){
			mPlayTypePopupWindow.dismiss();		
			mPlayTypePopupWindow = null;
		 }
	}
	
	/**
	 * Runs on a worker thread from playVideoAfterStopPreVideo, so it may block. It marks the slot
	 * used and posts 127 for the status text, returns when isPlay is false, then waits for login,
	 * user rights and channel preview right before starting the stream with the slot's flag.
	 */
	private void handleLiveStart(String deviceName, int channel, int view, boolean isPlay, int streamType){
		EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
		
		int devType = -1;
		if(dev.getLoginRsp() != null){
			devType = AppUtil.getDeviceType(dev);
		}
		
		int dvrId = dev.getDvrId();
		PlayVideoData playVideoData = mPlayVideoDataList.get(view);
		if(playVideoData != null){
			playVideoData.setPlaySuccessful(false);
		}
		playVideoData.setDvrId(dvrId);
		
		if(isPlay){
			playVideoData.setUsed(true);
			if(mLiveHandler != null){
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 127;
				Bundle data = new Bundle();
				data.putInt("view", view);
				msg.setData(data);
				mLiveHandler.sendMessage(msg);
			}
		}
			
		if(!isPlay){
			return;
		}
		
		// wait for login and, for device types 6 and 1, for the channel status list
		while(true){
			// Polls every 500 ms while the device is not logged in; stopping the slot clears used
			// and ends the wait.
			if(!dev.isLogined()){
				if(playVideoData.isUsed()){
					try{
						Thread.sleep(500);
					}catch(InterruptedException e){
						
					}
					continue;
				}
				return;
			}
			
			// A device that had no login response at the start gets its type once it is logged in.
			if(devType == -1){
				devType = AppUtil.getDeviceType(dev);
			}
			
			if((devType != 6 && devType != 1) || dev.getChnStatusList().size() > 0){
				break;
			}
		}
		
 	    if(!checkUserAuthority(dev, view, dvrId, channel, playVideoData)){
 	    	return;
 	    }
 	    
 	    long previewRight = 0;
		// Channels 33 to 63 are checked against PreviewChannelEX[0]; every other channel against
		// PreviewChannel.
		if(channel > 32 && channel < 64){
			previewRight = dev.getUsrRight().PreviewChannelEX[0];
		
		}else{
			previewRight = dev.getUsrRight().PreviewChannel;
		}
 		
 		if(!AppUtil.checkChannelRight(previewRight, channel)){
 			toastHideVideoView(view);
 			toastChannelAuthorized();
 			playVideoData.setLoading(false);
 			playVideoData.setUsed(false);
 			return;
 		}
 		
 		if(streamType == -1){
	 		streamType = getDefaultSupportStream(dev, channel);
 		}
 		
 		// The slot's flag ties the frames and state messages of this start to the slot, since
 		// getRenderView matches dvrId, channel and flag.
 		scDevice.liveStart(dvrId, channel, streamType, playVideoData.getFlag());
 		playVideoData.setStreamType(streamType);
 		// Only the selected slot gets sound: 0 unmutes and -1 mutes.
 		if(view == currPosition){
 			int flag = 0;
 			if(!isOpenAudio){
 				flag = -1;
 			}
 			
 			scDevice.liveMute(dvrId, channel, flag);
 		}
	}
	
	/**
	 * Polls getUserRight up to 10 times, 500 ms apart, about 5 seconds. It returns as soon as
	 * rights arrive or the slot is released; only when all tries fail is message 128 posted with
	 * view, dvrId and channel. Returns true only when rights arrived with the preview right, so
	 * handleLiveStart starts no stream otherwise.
	 */
	private boolean checkUserAuthority(EyeHomeDevice dev, int view, int dvrId, int channel, PlayVideoData playVideoData){
		UserRightParam userRight = getUserRight(dev.getDvrId());
 		int reTryCount = 0;
 		while(reTryCount != 10){
 			++reTryCount; 	
 			if(userRight == null){     				
 				try{
 					Thread.sleep(500);
 				}catch(InterruptedException e){
 					
 				}
 			}else if(userRight != null){
 				// Rights are cached on the device for the PTZ checks; stopPreVideoView drops them,
 				// so the next start fetches them again.
 				dev.setUsrRight(userRight);
				if(userRight.UserPreview == 0){
					toastHideVideoView(view);
					toastUserAuthorized();
					playVideoData.setLoading(false);
					playVideoData.setUsed(false);
					return false;
				}
				return true;
 			}
 			
 			if(playVideoData.isUsed()){
 				userRight = getUserRight(dev.getDvrId());
     		
 			}else{
 				return false;
 			}
 		}
 		
 		if(mLiveHandler != null){
 			Message msg = mLiveHandler.obtainMessage();
 			msg.what = 128;
 			Bundle data = new Bundle();
 			data.putInt("view", view);
 			data.putInt("dvrId", dvrId);
 			data.putInt("channel", channel);
 			msg.setData(data);
 			mLiveHandler.sendMessage(msg);
 		}
 		return false;
	}
	
	private void initHandler() {
		if (mLiveHandler == null) {
			mLiveHandler = new ProcessHandler(this);
		}
	}
	
	/**
	 * Message 150 handler: restarts slot playPos when played and unpaused, with stream type 0
	 * through request 3, and stops slot stopPos keeping its data. Slots are visited in index
	 * order, so the lower index is handled first.
	 */
	private void stopPrePlayCurrVideoByScrollFullView(int stopPos, int playPos){
		int listSize = mPlayVideoDataList.size();
		for(int i = 0; i < listSize; ++i){
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if(i == playPos){
				if(playVideoData.isPlayed() && !playVideoData.isStop()){
					progressPlayVideo(0, playVideoData.getDeviceName(), 3, 2, i, playVideoData.getChannel());
				}
			} 
			
			if(i == stopPos){
				if(playVideoData.isUsed()){
					stopLivePlay(i, false);
				}
			}
		}
	}
	
	/**
	 * Message 125 handler: closes every running slot of a timed-out device with isClose true,
	 * before the handler logs the device out.
	 */
	private void stopAllPlayByDvrId(int dvrId){
		int size = mPlayVideoDataList.size();
		for(int i = 0; i < size; ++i){
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if(playVideoData.isUsed()){
				if(dvrId == playVideoData.getDvrId()){
					stopLivePlay(i, true);
				}
			}
		}
	}
	
	/**
	 * Resizes every page except the visible one, whose index is currPageIndex / showViews, so
	 * paging in full screen lands on pages in the same mode.
	 */
	private void showNextOrPreViewPager(boolean isFullScreen){
		this.isFullScreen = isFullScreen;
		for(int page = 0; page < pages; ++page) {
			if(page != (currPageIndex / showViews)){
				MultiViewLayout pageView = pageViews.get(page);
				if(isFullScreen){
					pageView.resizeDragItemByFullScreen(false);
					pageView.isScaledToFull = true;
				}else{
					pageView.resizeDragItemByNormalScreen();
					pageView.isScaledToFull = false;
				}
			}
		}
	}
	
	/**
	 * Returns every full-screen page to the grid; layout changes call it first.
	 */
	private void setAllVideoViewsToNormalScreen(){
		int pageCount = pageViews.size();
		for(int page = 0; page < pageCount; ++page) {
			MultiViewLayout pageView = pageViews.get(page);
			if(pageView.isScaledToFull){
				pageView.isScaledToFull = false;
				pageView.resizeDragItemByNormalScreen();
			}
		}
	}
	
	/**
	 * Message 15 handler. Ignores a slot off the visible page, not running or already marked;
	 * otherwise marks it started, clears loading and pause and refreshes its viewer. startRender
	 * draws a slot's frames only after this mark.
	 */
	private void processPlayVideoViewSuccessful(PlayVideoData object){
		int view = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
		if(view < currPageIndex || view >= (currPageIndex + showViews) || view < 0){
			return;
		}
		
		PlayVideoData playVideoData = mPlayVideoDataList.get(view);
		if(!playVideoData.isUsed() || playVideoData.isPlaySuccessful()){
			return;
		}
		
		playVideoData.setPlaySuccessful(true);
		
		if(playVideoData.isLoading()){
			playVideoData.setLoading(false);
		}
		
		if(playVideoData.isStop()){
			playVideoData.setStop(false);
		}
		
		VideoViewerLayout videoViewLayout = (VideoViewerLayout)dragGridViewAdapter.getItem(view);
		videoViewLayout.getVideoViewer().playRefresh(object.getDvrId(), object.getChannel(), null);
		
		if(view == currPosition){
			if(mPlayTypePopupWindow != null && mPlayTypePopupWindow.isShowing()){
				mPlayTypePopupWindow.setBtnTextColorByStreamType(playVideoData.getStreamType());
			}
		}	 
	}
	
	private void showToast(int strId){
		Toast toast = Toast.makeText(this, strId, Toast.LENGTH_SHORT);
		toast.show();
	}
	  
		   
	/**
	 * Finds the slot of a stream by dvrId, channel and start flag, or -1. Because the flag is the
	 * start time, a late callback from an earlier start of the same channel in the same slot finds
	 * no slot.
	 */
	public int getRenderView(int dvrId, int iChannel, long flag){
		int size = mPlayVideoDataList.size();
	    for(int i = 0; i < size; ++i){
	    	PlayVideoData playVideoData = mPlayVideoDataList.get(i);
    		if(playVideoData.getChannel() == iChannel && playVideoData.getDvrId() == dvrId && playVideoData.getFlag() == flag){
    			return i;
    		}
	    }
	    
		return -1;
	}
	
	/**
	 * Layout change from full screen. isFullScreen is cleared first, so the loop returns every
	 * page except the one at currPageIndex / selViews to the grid; the selected stream is stopped
	 * and the normal layout change follows.
	 */
	private void selectedModeAndRefreshViewsInFullScreen(int selViews, boolean isUseOldStreamType){
		int currPage = liveViewPager.getCurrentItem();
	    if(currPage  < 0 || pageViews.size() <= currPage){
			return;
		}
	    
	    MultiViewLayout multiViewLayout = pageViews.get(currPage);
	    isFullScreen = false;
		for(int page = 0; page < pages; ++page) {
			if(page != (currPageIndex/selViews)){
				MultiViewLayout pageView = pageViews.get(page);
				if(isFullScreen){
					pageView.resizeDragItemByFullScreen(false);
					pageView.isScaledToFull = true;
				}else{
					pageView.resizeDragItemByNormalScreen();
					pageView.isScaledToFull = false;
				}
            }
		}

		stopLivePlay(currPosition, false);
		selectedModeAndRefreshViews(selViews, isUseOldStreamType);
	}
	
	/**
	 * Switches to selViews views per page. From 4 to 9: pages 3 and totalViews 27; played slots
	 * 9..26 stop with their data kept, first-page slots played but not running restart, and slots
	 * 27..31 are left as they are. The record and snapshot popups are then resized and slot 0
	 * selected.
	 */
	private void selectedModeAndRefreshViews(int selViews, boolean isUseOldStreamType){
		setAllVideoViewsToNormalScreen();
		oldPage = 0;
		showViews = selViews;
		pages = (int)Math.floor(32.0F / showViews);
		totalViews = pages * showViews;	
		currPageIndex = 0;
		
		mLiveViewPageAdapter.resetViewPage(showViews);
		mLiveViewPageAdapter.notifyDataSetChanged(); 
		mIndicator.notifyDataSetChanged();
		if(liveViewPager.getCurrentItem() != 0){
			liveViewPager.setCurrentItem(0);
		}
		
		liveViewPager.setNoScroll(false);
		// The second countdown call below overwrites this one, so it ends as the number of
		// first-page slots waiting to start.
		getPlayorStopVideoNum(false, true);
		
		for(int view = showViews; view < totalViews; ++view){
			PlayVideoData playVideoData = mPlayVideoDataList.get(view);
		    if(playVideoData.isPlayed()){
		    	int viewIndex = (view / showViews) * showViews;
			    stopLivePlay(view, false);
		    }
		}
		getPlayorStopVideoNum(false, false);
		
		if(oldShowViews != showViews){
			// replay the videos that are now on the first page
			for(int i = 0; i < showViews; ++i){
				final PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if(playVideoData.isStop()){
					continue;
				}
				
				if(playVideoData.isPlayed() && !playVideoData.isUsed()){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("devicename", playVideoData.getDeviceName());
					bundle.putInt("channel", playVideoData.getChannel());
					bundle.putInt("view", i);
					// With isUseOldStreamType the restart uses the type last chosen in the stream
					// popup.
					if(isUseOldStreamType){
						bundle.putInt("playtype", playVideoData.getOldStreamType());
					}else{
						bundle.putInt("playtype", playVideoData.getStreamType());
					}
					intent.putExtras(bundle);
					
					onActivityResult(3, 2, intent);
				}
		    }
		}
		oldShowViews = showViews;
		
		resetRecordTool(showViews);
		resetSnapshotTool(showViews);
		
		onDragMultiViewListener.itemPositionClick(0);
	}
	
    /**
     * Message 105 lets a worker thread clear a view on the main thread, the only thread that may
     * touch views.
     */
    private void toastHideVideoView(int renderIndex){
		if(mLiveHandler != null){
			Message failMsg = mLiveHandler.obtainMessage();
			failMsg.what = 105;
			failMsg.arg1 = renderIndex;
			mLiveHandler.sendMessage(failMsg);
		}
	}
	
	private void toastUserAuthorized(){
		if(mLiveHandler != null){
			mLiveHandler.sendEmptyMessage(106);
		}
	}
	
	private void toastChannelAuthorized(){
		if(mLiveHandler != null){
			mLiveHandler.sendEmptyMessage(107);
		}
	}

	public Handler getHandler(){
		return mLiveHandler;
	}
	
	/**
	 * True when one of slots 0..3 runs this channel of a device with this name; only those four
	 * slots are checked, whatever showViews is.
	 */
	public boolean getUsedDeviceChannel(String name, int channel){
		boolean flag = false;
		for(int i=0; i<4; i++){
			PlayVideoData  playVideoData = mPlayVideoDataList.get(i);
			if(playVideoData.isUsed()){
				EyeHomeDevice dev =  devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				if(channel == playVideoData.getChannel() && name.equals(dev.getDeviceName())){
					flag = true;
					break;
				}
			}
		}
		
		return flag;
	}
	/**
	 * Fills a new UserRightParam through scDevice; null when the call returns a negative code or
	 * there is no scDevice.
	 */
	private UserRightParam getUserRight(int dvrId){
		UserRightParam param = null;
		if(null != scDevice){
			UserRightParam userRight = new UserRightParam();
			int ret = scDevice.getUserRight(dvrId, userRight);
			if(ret >= 0)
				param = userRight;
		}
		return param;
	}
  
	//当在使用中转模式进行远程预览时 每隔10分钟自动关闭正在使用中的分路
    private void startRelayTimerTask(int position){
           // Message 129 handler. For a device with login type 1, connected through relay and
           // without a task for its ddnsid, schedules a task on relayStopTimer that posts message
           // 108 with the ddnsid after 600000 ms; message 108 closes every slot of that ddnsid.
           PlayVideoData playVideoData = mPlayVideoDataList.get(position); 
           if(playVideoData != null ){
        	    EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());            	     			
    			if(dev != null && dev.getLoginType() == 1 
    			   && dev.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue() 
    			   && !timerTaskManager.isTimerTaskExist(dev.getDdnsid())){
    				 RalayStopTimerTask relayTimerTask = new RalayStopTimerTask(dev.getDdnsid()){
    			    	@Override
    					public void run() {
    						String ddnsid = getDdnsid();
    						if(mLiveHandler != null){
    					    	Message stopMsg = mLiveHandler.obtainMessage();
    					    	stopMsg.what = 108;
    					    	Bundle stopBundle = new Bundle();
    							stopBundle.putString("ddnsid", ddnsid);
    							stopMsg.setData(stopBundle);	
    					    	mLiveHandler.sendMessage(stopMsg);						    	
    					    }				    
    					}
    			    };  			
    			    relayStopTimer.schedule(relayTimerTask, 600000L);
    			    timerTaskManager.insertTimerTask(relayTimerTask);			    
    				Toast.makeText(LiveActivity.this, R.string.relay_mode_connection, Toast.LENGTH_SHORT).show();
    			}
           }

    }
    
    /**
     * Drops the ddnsid's task from the manager; a null or empty id is ignored.
     */
    private void stopRelayTimerTask(String ddnsid){
    	if(ddnsid == null || "".equals(ddnsid))
    		return;
    	timerTaskManager.removeTimerTask(ddnsid);
    }
    
    private void stopAllRelayTimerTask(){
    	timerTaskManager.clearTimerTask();
    }
    
	/**
	 * Closes with isClose true every running slot in 0..totalViews-1 whose device ddnsid equals
	 * this one, ignoring case.
	 */
	private void stopLivePlay(String ddnsid) {
		if (scDevice == null )
			return;

		for (int i = 0; i < totalViews; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isUsed()) {
				EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				if (ddnsid.equalsIgnoreCase(dev.getDdnsid())) {
					stopLivePlay(i,true);
				}
			}
		}
	}

    /**
     * Stops one slot. A recording is ended first, because changeRecordState needs the slot still
     * marked running. isClose false keeps channel, device and played so the slot can resume; true
     * clears them, even on a slot that was not running.
     */
    private void stopLivePlay(int stopView, boolean isClose) {
        if (stopView == currPosition && msgText != null)
			msgText.setText("");
        PlayVideoData playVideoData = mPlayVideoDataList.get(stopView);        
        if(playVideoData != null)
        	playVideoData.setPlaySuccessful(false);
        if((playVideoData.isUsed() || playVideoData.isLoading()) && scDevice != null) {		
			int stopdvrId = playVideoData.getDvrId();
	        int stopChannel = playVideoData.getChannel();
	        
	        if (playVideoData.isRecording())
	        {	            	
	            changeRecordState(stopView);
	        }
	        scDevice.liveStop(stopdvrId, stopChannel);
	        removeLiveAnimAndView(stopView, 0);
			
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			//在中转模式下判断ddnsid是否在多路均使用时，防止某一路关闭时而把
			//其它正在使用的分路也关闭掉
	        if(dev.isUseDDNSid()){
				String ddnsid = dev.getDdnsid();
				int usedDDSNIDCount = 0;	
				// Counts other running slots on the same ddnsid: with slots 2 and 5 on one relay
				// device, stopping 2 finds 1 and the timer stays; stopping 5 afterwards finds 0
				// and removes it.
				for(int i=0; i<totalViews; i++){
					PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(i);
					if(playVideoDataTemp.isUsed()){
						if(i !=  stopView){
							EyeHomeDevice otherDev = devManager.getEyeHomeDeviceByDvrID(playVideoDataTemp.getDvrId());
							if(otherDev.isUseDDNSid() && ddnsid.equalsIgnoreCase(otherDev.getDdnsid())){
								usedDDSNIDCount ++;
							}
						}
					}
				}
				//该设备在多路均被使用的情况下无需关闭定时器
				if(usedDDSNIDCount == 0 && timerTaskManager.isTimerTaskExist(ddnsid)){
					timerTaskManager.removeTimerTask(ddnsid);
				}		 
			}
			
			playVideoData.setUsed(false);
	        playVideoData.setLoading(false);
	        if(isClose){
	        	playVideoData.setChannel(-1);
	        	dev.setUsrRight(null);
	        	playVideoData.setDvrId(-1);
	        	playVideoData.setPlayed(false);
	        	playVideoData.setStreamType( -1 );
	        }
		}
		if(isClose){
			playVideoData.setUsed(false);
			playVideoData.setChannel(-1);
			playVideoData.setDvrId(-1);
			playVideoData.setPlayed(false);
			playVideoData.setStreamType( -1 );
		}
		
		// In portrait, stopping a slot also closes the PTZ bar.
		if(isOrientationPort()){
			if(isShowPTZTool){
				if(mCloudLayout!= null){
					mCloudLayout.setVisibility(View.GONE);
				}
				if(msgText != null) {
					msgText.setVisibility(View.VISIBLE);
				}					
				isShowPTZTool = false;
			}
		}
    }
	
    /**
     * Stops every stream, then clears the viewers of slots 0..totalViews-1.
     */
    private void stopAllLivePlay(boolean isClose) {
        stopAllLiveVideoViews(isClose);
        removeLiveAnimAndView(0, totalViews);
    }
    
    /**
     * Cancels all relay tasks, then ends recordings in a first pass while slots are still marked
     * running; the second pass stops the streams and clears used. Pause marks are kept.
     */
    private void stopAllLiveVideoViews(boolean isClose) {
    	if(msgText != null)
			msgText.setText("");
        stopAllRelayTimerTask();
        int size = mPlayVideoDataList.size();
        if (scDevice == null)
            return;
        	
       for(int i=0; i<size; i++){
        	PlayVideoData playVideoData = mPlayVideoDataList.get(i);        	
        	if (playVideoData.isUsed()) {      		
                if (playVideoData.isRecording()){                    
                	changeRecordState(i);
             	}
			}
       }

	   for(int i=0; i<size; i++){
        	PlayVideoData playVideoData = mPlayVideoDataList.get(i);     
        	if(playVideoData != null)
        		playVideoData.setPlaySuccessful(false);
            if (playVideoData.isUsed() || playVideoData.isLoading()){            	
            	int dvrId = playVideoData.getDvrId();
                int channel = playVideoData.getChannel();
                scDevice.liveStop(dvrId, channel);                
                playVideoData.setUsed(false);
            }
            
            playVideoData.setLoading(false);
            if(isClose){
                playVideoData.setChannel(-1);
                playVideoData.setDvrId(-1);
                playVideoData.setPlayed(false);
            }
        }
	
	}

    /**
     * Main-thread half of a start: resets slot pos, optionally clears a duplicate, writes the new
     * channel and device, marks the slot played and unpaused and stamps flag with the current
     * time; handleLiveStart then runs on a new thread.
     */
    private void playVideoAfterStopPreVideo(final int pos, final String deviceName, final int channel, final boolean isPlay, boolean isStopSameVideo, final int streamType) {
        stopPreVideoView(pos, isPlay);
        if(isStopSameVideo)
        	checkAndStopSameVideoView(deviceName, channel);
        final PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
        playVideoData.setChannel(channel);
        playVideoData.setDeviceName(deviceName);
        playVideoData.setPlayed(true);
        playVideoData.setStop(false);
        
        final long flag = System.currentTimeMillis();
        playVideoData.setFlag(flag);
        
        new Thread() {
            public void run() {           
            	handleLiveStart(deviceName, channel, pos, isPlay, streamType);               	
                super.run();
            }
        }.start();
    }


    /**
     * Resets a slot before reuse or clears it. isPlay true shows the loading animation and leaves
     * the slot loading and played; false shows the stopped view and clears both. A running slot is
     * muted if selected, its recording ended and its stream stopped, and its relay timer goes when
     * no other slot shares the ddnsid. Channel and dvrId become -1, rights are dropped and stop is
     * set; playVideoAfterStopPreVideo clears stop again.
     */
    private void stopPreVideoView(int pos, boolean isPlay) {
        if (pos == currPosition && msgText != null) {
        	msgText.setText("");
    	}
        EyeHomeDevice dev = null;
        VideoViewerLayout videoViewerLayout = (VideoViewerLayout)dragGridViewAdapter.getItem(pos);
        videoViewerLayout.hidePTZArrowTool();
        PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
        if(playVideoData != null)
        	playVideoData.setPlaySuccessful(false);
        if (isPlay) {
        	videoViewerLayout.getVideoViewer().loadingRefresh(-1, -1, null);
        } else {
            videoViewerLayout.getVideoViewer().stopRefresh(-1, -1);
        }
        if ((playVideoData.isUsed() || playVideoData.isLoading()) && scDevice != null) {
        		dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				int stopdvrId = playVideoData.getDvrId();
	        	int stopChannel = playVideoData.getChannel();
	        
	            if (playVideoData.isRecording()) {	            	
	            	changeRecordState(pos);
	            }
	            if(currPosition == pos ){
	            	scDevice.liveMute(stopdvrId, stopChannel, -1);
	            }
	            scDevice.liveStop(stopdvrId, stopChannel);
	            
	            if(dev != null && dev.isUseDDNSid()){//中转模式下关闭该路，判断该ddnsid是否在多路均使用时，防止某一路关闭时而把
						//其它正在使用的分路也关闭掉
						String ddnsid = dev.getDdnsid();
						int usedDDSNIDCount = 0;	
						for(int i=0; i<totalViews; i++){
							PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(i);
							if(playVideoDataTemp.isUsed()){
								if(i !=  pos){
									EyeHomeDevice otherDev = devManager.getEyeHomeDeviceByDvrID(playVideoDataTemp.getDvrId());
									if(otherDev.isUseDDNSid() && ddnsid.equalsIgnoreCase(otherDev.getDdnsid())){
										usedDDSNIDCount ++;
									}
								}
							}
						}
						//该设备在多路均被使用的情况下无需关闭定时器
						if(usedDDSNIDCount == 0 && timerTaskManager.isTimerTaskExist(ddnsid)){
							timerTaskManager.removeTimerTask(ddnsid);
						}		 
				}
		}
        playVideoData.setUsed(false);
        if (isPlay) {
        	playVideoData.setLoading(true);
        	playVideoData.setPlayed(true);
        } else {
        	playVideoData.setLoading(false);
        	playVideoData.setPlayed(false);
        }
        playVideoData.setChannel(-1);
        if(null!= dev)
        	dev.setUsrRight(null);
        playVideoData.setDvrId(-1);
        playVideoData.setStop(true);
    }

    /**
     * count > 0 animates every view of the page; otherwise only view, ignored outside 0..89.
     */
    private void startLiveAnim(int view, int count) {
        if (count > 0) {
            for(int i=0; i<showViews; i++){
        		VideoViewerLayout v = (VideoViewerLayout)dragGridViewAdapter.getItem(i);
                v.getVideoViewer().loadingRefresh(-1, -1, null);
            }
        } else {
            if (view < 0 || view >= 90)
                return;
            VideoViewerLayout v = (VideoViewerLayout)dragGridViewAdapter.getItem(view);
            v.getVideoViewer().loadingRefresh(-1, -1, null);
        }
    }

    /**
     * count > 0 clears the viewers of slots 0..count-1; otherwise only view.
     */
    private void removeLiveAnimAndView(int view, int count) {
        if (count > 0) {
        	for(int i=0; i<count; i++){
        		PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            	VideoViewerLayout v = (VideoViewerLayout)dragGridViewAdapter.getItem(i);
                v.getVideoViewer().stopRefresh(playVideoData.getDvrId(), playVideoData.getChannel());
                v.hidePTZArrowTool();
            }
        } else {
        	PlayVideoData playVideoData = mPlayVideoDataList.get(view);
            VideoViewerLayout v = (VideoViewerLayout)dragGridViewAdapter.getItem(view);
            v.getVideoViewer().stopRefresh(playVideoData.getDvrId(), playVideoData.getChannel());
            v.hidePTZArrowTool();
        }
    }

	/**
	 * Message 109 handler: draws a frame only while the screen is live and the slot is on the
	 * visible page, running and marked started by message 15.
	 */
	public void startRender(PlayVideoData object) {
		
		if (isOnLive && object != null) {
			PlayVideoData playVideoData = null;
			int view = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
			if(view != -1){
				if(view < currPageIndex || view >= currPageIndex + showViews){
					return;
				}
				playVideoData  = mPlayVideoDataList.get(view);
				if(playVideoData.isUsed() && playVideoData.isPlaySuccessful()){
	    			VideoViewerLayout v = (VideoViewerLayout)dragGridViewAdapter.getItem(view);
	                v.videoViewerDraw();
	    		}	
			}
		}
	}
    
	
	/**
	 * Opens the snapshot popup sized for showViews, closing the PTZ bar and the record popup; when
	 * it is already showing nothing more happens.
	 */
	private void doSnapshot(View v) {
		if (msgText != null && !msgText.isShown()){
			msgText.setVisibility(View.VISIBLE);
		}
		if(mPlaySnapshotPopupWindow == null){
			mPlaySnapshotPopupWindow = new PlaySnapshotPopupWindow(getApplicationContext());
		}
		resetSnapshotTool(showViews);
		if(mPlaySnapshotPopupWindow != null){
			if(!mPlaySnapshotPopupWindow.getPopupWindow().isShowing()){
				if(toolbar_explorerLayout != null){
					toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
				}
				
				
				//隐藏云台按键状态栏
				if(isShowPTZTool){
					if(mCloudLayout != null){						
						mCloudLayout.setVisibility(View.GONE);
						dismissPTZ();
					}						
					isShowPTZTool = false;
				}
				if(mPlayRecordPopupWindow != null){
					mPlayRecordPopupWindow.hideWindow();
				}
				mPlaySnapshotPopupWindow.showWindow(v);
			}
		}
	}
	
	/**
	 * Hides the record popup; restoreRecordMenuState hides the snapshot popup, so together they
	 * clear both after a layout rebuild.
	 */
	private void restoreSnapshotMenuState(){
		if(mPlayRecordPopupWindow != null){
			mPlayRecordPopupWindow.hideWindow();
		}
	}
	
	/**
	 * Rows of four buttons: 4 views use row one, 6 and 8 add row two, 9 adds row three, 16 shows
	 * all four. Buttons past showViews become INVISIBLE so the rows keep their spacing.
	 */
	private void resetSnapshotTool(int showViews){
		if(mPlaySnapshotPopupWindow == null){
			mPlaySnapshotPopupWindow = new PlaySnapshotPopupWindow(getApplicationContext());
		}
		if(showViews == 4){
			snapshotLayoutTwo.setVisibility(View.GONE);
			snapshotLayoutThree.setVisibility(View.GONE);
			snapshotLayoutFour.setVisibility(View.GONE);
		}else if(showViews == 6 || showViews == 8){
			snapshotLayoutTwo.setVisibility(View.VISIBLE);
			snapshotLayoutThree.setVisibility(View.GONE);
			snapshotLayoutFour.setVisibility(View.GONE);
		}else if(showViews == 9){
			snapshotLayoutTwo.setVisibility(View.VISIBLE);
			snapshotLayoutThree.setVisibility(View.VISIBLE);
			snapshotLayoutFour.setVisibility(View.GONE);
		}else if(showViews == 16){
			snapshotLayoutTwo.setVisibility(View.VISIBLE);
			snapshotLayoutThree.setVisibility(View.VISIBLE);
			snapshotLayoutFour.setVisibility(View.VISIBLE);
		}
		for(int is=0; is<showViews; is++){			
			snapshotList.get(is).setVisibility(View.VISIBLE);
		}
		for(int is=showViews; is<16; is++){			
			snapshotList.get(is).setVisibility(View.INVISIBLE);
		}
	}

    /**
     * A pos in 0..showViews-1 saves slot currPageIndex + pos; the all button passes showViews and
     * takes the other branch. Each stored image adds an images row with the device name escaped
     * and the channel stored one higher.
     */
    private void saveSnapshot(int pos) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE)
            && !Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE)
            && !Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)
            && !Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED))
        {
            SQLiteDatabase db = mDBhelper.getSqlDB();        
            if (pos >= 0 && pos < showViews) {	
            	PlayVideoData playVideoData = mPlayVideoDataList.get(currPageIndex + pos);
                if(playVideoData.isUsed() && scDevice != null){
                	String imagepath = AppUtil.getMediaFileName("IMAGE","");
                	int dvrId = playVideoData.getDvrId();
                	int channel = playVideoData.getChannel();
                	// snapshot returns a value above 0 on success.
                	int ret = SCDevice.snapshot(dvrId, channel, ApplicationAttr.getSnapshotImageDir() + imagepath, 0);
                	
                	if (ret > 0){
                		String devName = AppUtil.sqliteEscape(playVideoData.getDeviceName());
                		String DBsnapshotSQL = "insert into images values(null, '" + devName + "', '" + (playVideoData.getChannel() + 1) + "', '" + imagepath + "')";
                		db.execSQL(DBsnapshotSQL);
                		Toast.makeText(LiveActivity.this, getString(R.string.snapshot_done), Toast.LENGTH_SHORT).show();
                	}
                }  
           } else {
               // Capture-all runs on its own thread under isOnSnapShotAll. Running slots are
               // packed into info from index 0 and the rest keep gotPic false; message 501 shows
               // the done toast when at least one image was stored. The main thread then sleeps
               // 500 ms.
               if (!isOnSnapShotAll) {
                    new Thread(){
                        public void run() {
                            isOnSnapShotAll = true;
                            SCDevice.snapshotCapture();
                            int count = 0;
                            int num = 0;
                            int pageIndex = currPageIndex;
                            int snapViews = showViews;
                            SnapshotInfo info[] = new SnapshotInfo[snapViews];
                            for(int n=0; n<snapViews; n++){
                            	info[n] = new SnapshotInfo();
                            }                  
                            for(int index=pageIndex; index<pageIndex + snapViews; index++){
                            	PlayVideoData playVideoData = mPlayVideoDataList.get(index);
                                if(playVideoData.isUsed() && scDevice != null){
                                	info[num].dvrId = playVideoData.getDvrId();
                                	info[num].channel = playVideoData.getChannel();
                                	info[num].devName= playVideoData.getDeviceName();
                                	info[num].imagepath = AppUtil.getMediaFileName("IMAGE",String.valueOf(index));
                                	info[num].gotPic = true;
                                    num++;
                                }
                            }
                            
                            for(int m=0; m<snapViews; m++){
                            	if(info[m].gotPic){
                            		int ret = SCDevice.snapshot(info[m].dvrId, info[m].channel, ApplicationAttr.getSnapshotImageDir() + info[m].imagepath,1);
                                    if (ret > 0) {
                                    	String devName = AppUtil.sqliteEscape(info[m].devName);
                                    	String DBRecordSQL =
                                    	        "insert into images values(null, '" + devName + "', '" + (info[m].channel + 1) + "', '" + info[m].imagepath + "')";
                                        db.execSQL(DBRecordSQL);
                                        count++;
                                     }
                            	}
                            }

                            SCDevice.releaseSnapshotCapture();
                            isOnSnapShotAll = false;
                            if (count > 0 && mLiveHandler != null) {
                                mLiveHandler.sendEmptyMessage(501);
                            }  
                        }
                    }.start();
                    try {
                    	Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } 
           }
       }else{
    	   showToast(R.string.nostorage);
       }

    }

	/**
	 * Opens the record popup sized for showViews, closing the PTZ bar and the snapshot popup.
	 */
	private void doPlayLiveRecord(View startText) {
		if (msgText != null && !msgText.isShown()){
			msgText.setVisibility(View.VISIBLE);
		}

		if (mPlayRecordPopupWindow == null) {
			mPlayRecordPopupWindow = new PlayRecordPopupWindow(getApplicationContext());
		}
		resetRecordTool(showViews);
		if(mPlayRecordPopupWindow != null){
			if(!mPlayRecordPopupWindow.getPopupWindow().isShowing()){
				//隐藏云台按键状态栏
				if(isShowPTZTool){
					if(mCloudLayout != null){						
						mCloudLayout.setVisibility(View.GONE);
						dismissPTZ();	
					}	
					isShowPTZTool = false;
				}				
				if(mPlaySnapshotPopupWindow != null){
					mPlaySnapshotPopupWindow.hideWindow();
				}
				
				mPlayRecordPopupWindow.showWindow(startText);			
			}
		}		
	}
	
	private void restoreRecordMenuState(){
		if(mPlaySnapshotPopupWindow != null){
			mPlaySnapshotPopupWindow.hideWindow();
		}
	}
	
	/**
	 * Same row and button rules as resetSnapshotTool, for the record buttons.
	 */
	private void resetRecordTool(int showViews){
		if(mPlayRecordPopupWindow == null){
			mPlayRecordPopupWindow = new PlayRecordPopupWindow(getApplicationContext());
		}
		if(showViews == 4){
			recordLayoutTwo.setVisibility(View.GONE);
			recordLayoutThree.setVisibility(View.GONE);
			recordLayoutFour.setVisibility(View.GONE);
		}else if(showViews == 6 || showViews == 8){
			recordLayoutTwo.setVisibility(View.VISIBLE);
			recordLayoutThree.setVisibility(View.GONE);
			recordLayoutFour.setVisibility(View.GONE);
		}else if(showViews == 9){
			recordLayoutTwo.setVisibility(View.VISIBLE);
			recordLayoutThree.setVisibility(View.VISIBLE);
			recordLayoutFour.setVisibility(View.GONE);
		}else if(showViews == 16){
			recordLayoutTwo.setVisibility(View.VISIBLE);
			recordLayoutThree.setVisibility(View.VISIBLE);
			recordLayoutFour.setVisibility(View.VISIBLE);

		}

		for(int is=0; is<showViews; is++){			
			recordList.get(is).setVisibility(View.VISIBLE);
		}
		for(int is=showViews; is<16; is++){			
			recordList.get(is).setVisibility(View.INVISIBLE);
		}		
	}
	/**
	 * Toggles recording of absolute slot pos; needs a running slot and mounted storage. Starting
	 * marks the button of view pos - currPageIndex and stores pos in it; stopping finds the button
	 * by pos, so it resets even after a page change. A negative view changes no icon.
	 */
	private void changeRecordState(int pos) {
		PlayVideoData playVideoData = null;
		if (mPlayVideoDataList.size() > pos && pos >= 0) {
			PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(pos);
			if (playVideoDataTemp.isUsed()) {
				playVideoData = playVideoDataTemp;
			}
		}
		if (playVideoData == null || scDevice == null) {
			return;
		} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, getString(R.string.nostorage), Toast.LENGTH_SHORT).show();
			return;
		}
		int dvrid = playVideoData.getDvrId();
		int dvrCh = playVideoData.getChannel();
		int viewid = -1;
		if (!playVideoData.isRecording()) {
			playVideoData.setRecording(true);
			viewid = pos - currPageIndex;
			if (viewid > -1) {
				recordBtnList.get(viewid).imageView.setBackgroundResource(onRecordViews[viewid]);
				recordBtnList.get(viewid).position = pos;
			}
			// The file name carries the view index; the videos row stores the channel one higher.
			String videopath = AppUtil.getMediaFileName("VIDEO", String.valueOf(viewid));
			scDevice.liveStartRecord(dvrid, dvrCh, ApplicationAttr.getRecordVideoDir() + videopath);
			String devName = AppUtil.sqliteEscape(devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId()).getDeviceName());
			String DBRecordSQL = "insert into videos values(null, '" + devName + "', '" + (playVideoData.getChannel() + 1) + "', '" + videopath + "','')";
			SQLiteDatabase db = mDBhelper.getSqlDB();
			db.execSQL(DBRecordSQL);
		} else if (playVideoData.isRecording()) {
			int size = recordBtnList.size();
			for(int i = 0; i < size; i++) {
				RecordData recordData = recordBtnList.get(i);
				if(recordData.position == pos) {
					viewid = i;
					break;
				}
			}
			playVideoData.setRecording(false);
			if (viewid > -1) {
				recordBtnList.get(viewid).imageView.setBackgroundResource(notRecordViews[viewid]);
				recordBtnList.get(viewid).position = -1;
			}
			scDevice.liveStopRecord(dvrid, dvrCh);
		}
	}
	/**
	 * Portrait PTZ toggle, run before isShowPTZTool flips: when shown, hides the bar and arrows
	 * and brings back the status text; when hidden, does the reverse, with arrows only for a used
	 * focused view on a full-screen page.
	 */
	private void doPlayLiveCloud(){
		toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
		MultiViewLayout multiViewLayout = pageViews.get(liveViewPager.getCurrentItem());
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(currPosition);
		if (isShowPTZTool) {
			if (mCloudLayout != null)
				mCloudLayout.setVisibility(View.GONE);
			if (msgText != null)
				msgText.setVisibility(View.VISIBLE);
			videoViewLayout.hidePTZArrowTool();
		} else {
			if (msgText != null)
				msgText.setVisibility(View.GONE);
			if (mCloudLayout != null)
				mCloudLayout.setVisibility(View.VISIBLE);
			if (multiViewLayout.isUseVideoView(focusView) && multiViewLayout.isScaledToFull()) {
				videoViewLayout.showPTZArrowTool();
			}
		}
	}
	/**
	 * Landscape version: only the arrow overlay changes, under the same full-screen rule.
	 */
	private void doPlayLiveCloudLand(){
		MultiViewLayout multiViewLayout = pageViews.get(liveViewPager.getCurrentItem());
		VideoViewerLayout videoViewLayout = multiViewLayout.obtainView(currPosition);
		if (isShowPTZTool) {
			videoViewLayout.hidePTZArrowTool();
		} else {
			if (multiViewLayout.isUseVideoView(focusView) && multiViewLayout.isScaledToFull()) {
				videoViewLayout.showPTZArrowTool();
			}
		}
	}
	/**
	 * Builds a new stream popup on each call, set for all slots or one, with the type-2 button
	 * hidden per nvrHideFlag and streamType highlighted.
	 */
	private void resetPlayType(View v, boolean nvrHideFlag, int streamType, boolean isAll) {
		if (msgText != null && !msgText.isShown()) {
			msgText.setVisibility(View.VISIBLE);
		}
		mPlayTypePopupWindow = new PlayTypePopupWindow(getApplicationContext());
		if (isAll) {
			mPlayTypePopupWindow.setisChangeAllChannel(true);
		} else {
			mPlayTypePopupWindow.setisChangeAllChannel(false);
		}
		mPlayTypePopupWindow.setisHideFlu(nvrHideFlag);
		mPlayTypePopupWindow.setBtnTextColorByStreamType(streamType);
		if (!mPlayTypePopupWindow.getPopupWindow().isShowing()) {
			if(toolbar_explorerLayout != null) {
				toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
			}
			if (isShowPTZTool) {
				if (mCloudLayout != null) {
					mCloudLayout.setVisibility(View.GONE);
					dismissPTZ();
				}
				isShowPTZTool = false;
			}
			mPlayTypePopupWindow.showWindow(v);
		}
	}
	/**
	 * Restarts running slots with the new type through request 3, which stops and restarts the
	 * stream in the same slot. setOldStreamType keeps the type for layout changes that restart
	 * with isUseOldStreamType.
	 */
	private void resetPlayTypeInVideo(int type, boolean isChangeAllChannel) {
		if(isChangeAllChannel) {
			int size = mPlayVideoDataList.size();
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() && playVideoData.isPlayed()) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("devicename", playVideoData.getDeviceName());
					bundle.putInt("channel", playVideoData.getChannel());
					// The view is sent relative to the page, like focusView in the
					// single-channel branch: onActivityResult adds currPageIndex.
					bundle.putInt("view", i - currPageIndex);
					bundle.putInt("playtype", type);
					intent.putExtras(bundle);
					onActivityResult(3, 2, intent);
					playVideoData.setOldStreamType(type);
				}
			}
		} else {
			PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
			if (playVideoData.isUsed() && playVideoData.isPlayed()) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("devicename", playVideoData.getDeviceName());
				bundle.putInt("channel", playVideoData.getChannel());
				bundle.putInt("view", focusView);
				bundle.putInt("playtype", type);
				intent.putExtras(bundle);
				onActivityResult(3, 2, intent);
				playVideoData.setOldStreamType(type);
			}
		}
	}
	private void restorePlayTypeMenuState() {
		if (mPlayTypePopupWindow != null) {
			mPlayTypePopupWindow.dismiss();
		}
	}
	/**
	 * For the selected slot only, writes device name, a dash and the channel name to the status
	 * text, followed by " [RELAY]" or " [P2P]" when the device has a P2P type and uses its ddns
	 * id. Device type 6 passes its analog channel count to the channel name; an empty slot clears
	 * the text.
	 */
	private void setChannelMsg(int viewnum) {
		if (viewnum < 0 || viewnum > totalViews) {
			return;
		}
		PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
		EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		if (dev == null) {
			if (viewnum == currPosition) {
				if (msgText != null) {
					msgText.setText("");
				}
			}
			return;
		}
		String devName = dev.getDeviceName();
		if (devName == null || devName.equals("")) {
			return;
		}
		if (viewnum == currPosition) {
			if (playVideoData.isUsed()) {
				StringBuffer currPlayText = new StringBuffer();
				int AnalogChNum = 0;
				if (dev.getLoginRsp() != null) {
					int devType = AppUtil.getDeviceType(dev);
					if (devType == 6) {
						AnalogChNum = dev.getLoginRsp().getAnalogChNum();
					}
				}
				currPlayText.append(devName + "-");
				currPlayText.append(AppUtil.getChannelName(this, playVideoData.getChannel(), dev, AnalogChNum));
				if (dev.getP2pType() != 0 && dev.isUseDDNSid()) {
					int tunnelStatus = dev.getP2pConnectStatus();
					if (tunnelStatus == PlayInfo.NetTypeP2PRelay.getValue()) {
						currPlayText.append(" [RELAY]");
					} else {
						currPlayText.append(" [P2P]");
					}
				}
				if (msgText != null) {
					msgText.setText(currPlayText);
				}
				if (!isShowPTZTool && msgText != null) {
					msgText.setVisibility(View.VISIBLE);
				}
			} else {
				if (msgText != null) {
					msgText.setText("");
				}
			}
		}
	}
	public void setAllViewPageScrolling(boolean isViewPageScrolling) {
		int size = pageViews.size();
		for (int i = 0; i < size; i++) {
			pageViews.get(i).setViewPageScrolling(isViewPageScrolling);
		}
	}
	/**
	 * The old slot is set first, so when old and current are the same slot it ends with the
	 * current slot's style.
	 */
	private void setSelectedVideoViewsBGColor() {
		VideoViewerLayout oldLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(oldCurrPosition);
		if(oldLayout != null) {
			oldLayout.setBgColor(true);
		}
		VideoViewerLayout currLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(currPosition);
		if(currLayout != null) {
			currLayout.setBgColor(false);
		}
	}
	/**
	 * Rotation is handled here: popups are dropped so they are rebuilt for the new orientation,
	 * the layout is reloaded, the pager and toolbar are moved in, and full-screen window mode
	 * follows landscape.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		dismissPopupWindow();
		if (isOrientationPort()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.live);
			initPortView();
			setChannelMsg(currPosition);
		}
		if (isOrientationLand()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.live);
			initLandView();
		}
		isShowPTZTool = false;
		super.onConfigurationChanged(newConfig);
	}
	private boolean isOrientationPort() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	private boolean isOrientationLand() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	// the first page is kept
	private void removeAllViewsInMultiViewLayout() {
		int size = pageViews.size();
		for (int i = 1; i < size; i++) {
			pageViews.get(i).removeAllViews();
		}
	}
	/**
	 * Preset dialog, built anew on each call. One button sends GOTO and the other SET for the
	 * typed preset on the selected slot after a PTZ rights check. Empty, non-digit or too large
	 * input keeps the dialog open; it closes after a send or when the slot is empty.
	 */
	private void PTZsetDialog() {
		if (focusView == -1) {
			return;
		}
		final Dialog ptzsetDialog = new Dialog(this, R.style.dialog_style);
		View ptzsetDialogView = LayoutInflater.from(this).inflate(R.layout.live_ptzset_dialog, null);
		final EditText pointsetText = (EditText) ptzsetDialogView.findViewById(R.id.pointset_text);

		Button ptzset_call = (Button) ptzsetDialogView.findViewById(R.id.ptzset_call);
		ptzset_call.getBackground().setAlpha(80);
		ptzset_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pointStr = pointsetText.getText().toString().trim();
				if (pointStr.length() == 0) {
					return;
				}
				if (!AppUtil.checkStrIsNum(pointStr)) {
					return;
				}
				// checkStrIsNum allows digits only, yet a long string can still go beyond int
				// range and make parseInt throw; that is treated like non-numeric input.
				int point;
				try {
					point = Integer.parseInt(pointStr);
				} catch (NumberFormatException e) {
					return;
				}
				PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
				if (playVideoData.isUsed()) {
					EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					int dvrid = dev.getDvrId();
					int channel = playVideoData.getChannel();
					long temp = 0;
					// Same channel split as for preview rights: 33 to 63 use
					// PtzControlChannelEX[0].
					if (channel > 32 && channel < 64) {
						temp = dev.getUsrRight().PtzControlChannelEX[0];
					} else {
						temp = dev.getUsrRight().PtzControlChannel;
					}
					if (!AppUtil.checkChannelRight(temp, channel)) {
						toastChannelAuthorized();
						return;
					}
					ptzController.presetPoint(dvrid, channel, "GOTO", point, 0);
				}
				ptzsetDialog.dismiss();
			}
			
		});
		Button ptzset_set = (Button) ptzsetDialogView.findViewById(R.id.ptzset_goto);
		ptzset_set.getBackground().setAlpha(80);
		ptzset_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pointStr = pointsetText.getText().toString().trim();
				if (pointStr.length() == 0) {
					return;
				}
				if (!AppUtil.checkStrIsNum(pointStr)) {
					return;
				}
				int point;
				try {
					point = Integer.parseInt(pointStr);
				} catch (NumberFormatException e) {
					return;
				}
				PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
				if (playVideoData.isUsed()) {
					EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					int dvrid = dev.getDvrId();
					int channel = playVideoData.getChannel();
					long temp = 0;
					if (channel > 32 && channel < 64) {
						temp = dev.getUsrRight().PtzControlChannelEX[0];
					} else {
						temp = dev.getUsrRight().PtzControlChannel;
					}
					if (!AppUtil.checkChannelRight(temp, channel)) {
						toastChannelAuthorized();
						return;
					}
					ptzController.presetPoint(dvrid, channel, "SET", point, 0);
				}
				ptzsetDialog.dismiss();
			}
			
		});
		ptzsetDialog.setContentView(ptzsetDialogView);
		ptzsetDialog.setCanceledOnTouchOutside(true);
		ptzsetDialog.show();
	}
	/**
	 * Needs initPTZDialog, which runs on the first PTZ button click.
	 */
	private void PTZspeexDialog() {
		if(focusView == -1) {
			return;
		}
		if (!ptzspeexDialog.isShowing()) {
			ptzspeexDialog.show();
		}
	}
	/**
	 * Builds the PTZ controller and speed dialog once. The bar value is kept while dragging and
	 * copied to ptzSpeed when the touch ends.
	 */
	private void initPTZDialog() {
		if (ptzController == null) {
			ptzController = new PTZController(scDevice);
		}
		if (ptzspeexDialog == null) {
			ptzspeexDialog = new Dialog(this, R.style.dialog_style);
			View ptzspeexDialogView = LayoutInflater.from(this).inflate(R.layout.live_ptzspeex_dialog, null);
			if (ptzspeexBar == null) {
				ptzspeexBar = (SeekBar) ptzspeexDialogView.findViewById(R.id.ptzspeexseek);
			} else {
				ptzspeexBar.setProgress(ptzSpeed);
			}
			ptzspeexBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				int totalProgress = 0;
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					totalProgress = progress;
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					ptzSpeed = totalProgress;
				}
			});
			ptzspeexDialog.setContentView(ptzspeexDialogView);
			ptzspeexDialog.setCanceledOnTouchOutside(true);
		}
	}
	/**
	 * Move command for the selected running slot, checked against the PtzControlChannel bits, or
	 * EX[0] for channels 33 to 63; with no rights cached the mask checked is 0. flag is 1 on
	 * release from PTZCloudListener, or msg.arg1 from messages 112 to 115.
	 */
	private void dir_up(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionUp(dvrid, channel, ptzSpeed, flag);
			}
		}
	}
	private void dir_down(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionDown(dvrid, channel, ptzSpeed, flag);
			}
		}
	}
	private void dir_left(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionLeft(dvrid, channel, ptzSpeed, flag);
			}
		}
	}
	private void dir_right(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionRight(dvrid, channel, ptzSpeed, flag);
			}
		}
	}
	private void dir_left_down(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionLeftDown(dvrid, channel, ptzSpeed, flag);
			}
		}
	}
	private void dir_right_down(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionRightDown(dvrid, channel, ptzSpeed, flag);
			}
		}
	}

	/**
	 * Handles three alarm broadcasts: a play request, an alarm icon refresh and an alarm dialog.
	 * The filter built in initBroadcastReceiver names only the play action.
	 */
	class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.raysharp.intent.action.PLAY_ALARM_VIDEO")) {
				playVideoByNotification(intent);
			} else if (action.equals("com.raysharp.intent.action.REFRESH_ALARM_MSG")) {//刷新消息
				if (null != mHead) {
					mHead.refreshAlarmIcon();
				}
			} else if (action.equals("com.raysharp.intent.action.SHOW_ALARM_DIALOG")) {
				showNotificationDialog(intent);
			}
		}
	}

	private void dir_left_up(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice device = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = device.getDvrId();
			int channel = playVideoData.getChannel();
			long PtzControlChannelFlag = 0L;
			if (device.getUsrRight() != null) {
				if (channel > 32 && channel < 64){
					PtzControlChannelFlag = device.getUsrRight().PtzControlChannelEX[0];
				} else {
					PtzControlChannelFlag = device.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(PtzControlChannelFlag, channel)) {
				toastChannelAuthorized();
			} else {
				if (null != ptzController) {
					ptzController.directionLeftUp(dvrId, channel, ptzSpeed, flag);
				}
			}
		}
	}

	private void dir_right_up(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice device = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = device.getDvrId();
			int channel = playVideoData.getChannel();
			long PtzControlChannelFlag = 0L;
			if (device.getUsrRight() != null) {
				if (channel > 32 && channel < 64){
					PtzControlChannelFlag = device.getUsrRight().PtzControlChannelEX[0];
				} else {
					PtzControlChannelFlag = device.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(PtzControlChannelFlag, channel)) {
				toastChannelAuthorized();
			} else {
				if (null!=ptzController) {
					ptzController.directionRightUp(dvrId, channel, ptzSpeed, flag);
				}
			}
		}
	}

	/**
	 * Empties every page and finishes, unless a capture-all snapshot is running, in which case
	 * finishing is skipped.
	 */
	private void userQuit() {
		if (!isOnSnapShotAll) {
			isUserOnQuit = true;
			int size = pageViews.size();
			for (int i = 0; i < size; i++) {
				pageViews.get(i).removeAllViews();
			}
			finish();
		}
	}

	/**
	 * Starts MainActivity first when it is not created, then quits; super is not called, so
	 * finishing is left to userQuit.
	 */
	@Override
	public void onBackPressed() {
		dismissPopupWindow();
		if (!MainActivity.isCreate) {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
		}
		userQuit();
	}

	/**
	 * Cancels the relay timer so no task posts afterwards, empties the pages and lists, and sets
	 * mLiveHandler to null so later sends are skipped.
	 */
	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		if (relayStopTimer != null){
			relayStopTimer.cancel();
		}
		
		int size = pageViews.size();
		for (int i = 0; i < size; i++) {
			pageViews.get(i).removeAllViews();
		}
		pageViews.clear();
		mPlayVideoDataList.clear();
		
		snapshotList.clear();
		recordList.clear();
		recordBtnList.clear();
		
		isLiveToStop = false;
		mLiveHandler = null;
		super.onDestroy();
	}

	/**
	 * Message 151 handler. In grid mode, once the countdown reaches 1, sends each device with
	 * running slots on the page a mask of those channels: channels 0 and 3 give 1 | 8 = 9. In full
	 * screen only the selected slot's bit is sent.
	 */
	private void refreshVideoActive() {
		int channelMask = 0;
		if (!isFullScreen) {
			if (isGoingToBePlayOrStopNum != 1) {
				isGoingToBePlayOrStopNum--;
			} else {
				List<DvrInfo> usedDevInfoList = getUsedorPlayedDevInfo();
				for (DvrInfo s : usedDevInfoList) {
					int dvrID = s.getDvrID();
					if (dvrID >= 0) {
						channelMask = 0;
						for (Integer s1 : s.getChannelList()) {
							channelMask |= 1 << s1;
						}
						scDevice.sendVideoActiveReq(dvrID, channelMask);
					}
				}
			}
		} else {
			PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
			if (playVideoData.isUsed()) {
				int dvrID = playVideoData.getDvrId();
				if (dvrID >= 0) {
					channelMask |= 1 << playVideoData.getChannel();
					scDevice.sendVideoActiveReq(dvrID, channelMask);
				}
			}
		}
	}

	/**
	 * Groups the running slots of the visible page by device name; each DvrInfo keeps the dvr id
	 * of its first slot and every channel.
	 */
	private ArrayList<DvrInfo> getUsedorPlayedDevInfo() {
		ArrayList<DvrInfo> usedDevInfoList = new ArrayList<>();
		for (int i = 0; i < showViews; i++) {
			int index = i + currPageIndex;
			PlayVideoData playVideoData = mPlayVideoDataList.get(index);
			if (playVideoData.isUsed()) {
				int res = checkDevListIsHaveThisDev(playVideoData, usedDevInfoList);
				if (res < 0) {
					DvrInfo dvrInfo = new DvrInfo();
					dvrInfo.setDvrName(playVideoData.getDeviceName());
					dvrInfo.setDvrID(playVideoData.getDvrId());
					dvrInfo.channelList.add(playVideoData.getChannel());
					
					usedDevInfoList.add(dvrInfo);
				} else {
					DvrInfo dvrInfo = usedDevInfoList.get(res);
					dvrInfo.channelList.add(playVideoData.getChannel());
				}
			}
		}
		return usedDevInfoList;
	}

	/**
	 * Index of the entry with the same device name, or -1.
	 */
	private int checkDevListIsHaveThisDev(PlayVideoData playVideoData, ArrayList<DvrInfo> usedDevInfoList) {
		for (int i = 0; i < usedDevInfoList.size(); i++) {
			if (playVideoData.getDeviceName().equals(usedDevInfoList.get(i).getDvrName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sets this screen's receiver and filter, once while isRegister is false, before
	 * super.initBroadcastReceiver runs.
	 */
	@Override
	public void initBroadcastReceiver() {
		if (!isRegister) {
			mBroadcastReceiver = new LocalBroadcastReceiver();
			mIntentFilter = new android.content.IntentFilter("com.raysharp.intent.action.PLAY_ALARM_VIDEO");
		}
		super.initBroadcastReceiver();
	}

	// Stream types: 0 main, 1 sub, 2 snap
	private int getDefaultSupportStream(EyeHomeDevice eDevice, int channel) {
		if (eDevice.getLoginRsp() != null) {
			int devType = AppUtil.getDeviceType(eDevice);
			if (devType == 0) {
				return 1;
			}
			if (devType != 6 && devType != 1) {
				return 2;
			}
			if (devManager.checkSupportStreamType(eDevice.getDvrId(), channel, 2)) {
				return 2;
			}
			if (devManager.checkSupportStreamType(eDevice.getDvrId(), channel, 1)) {
				return 1;
			}
			if (devManager.checkSupportStreamType(eDevice.getDvrId(), channel, 0)) {
				return 0;
			}
		}
		return 2;
	}

	/**
	 * Support checks for the selected slot, used by the stream popup buttons.
	 */
	private boolean isSupportMainStream() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		return devManager.checkSupportStreamType(playVideoData.getDvrId(), playVideoData.getChannel(), 0);
	}

	private boolean isSupportSubStream() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		return devManager.checkSupportStreamType(playVideoData.getDvrId(), playVideoData.getChannel(), 1);
	}

	private boolean isSupportSnapStream() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		return devManager.checkSupportStreamType(playVideoData.getDvrId(), playVideoData.getChannel(), 2);
	}

	/**
	 * Pager adapter over pageViews. The constructor makes pages layouts that share one
	 * DragGridViewAdapter and the slot list, and the offscreen limit keeps every page attached.
	 */
	class LiveViewPageAdapter extends PagerAdapter implements IconPagerAdapter {
		private List<MultiViewLayout> list = new ArrayList<>();

		public LiveViewPageAdapter(LiveActivity liveActivity) {
			liveViewPager.setOffscreenPageLimit(pages);
			MultiViewLayout pageView;
			for (int i = 0; i < pages; i++) {
				pageView = new MultiViewLayout(LiveActivity.this, i, showViews, mPlayVideoDataList);
				pageView.setAdapter(dragGridViewAdapter);
				pageView.setOnDragMultiViewListener(onDragMultiViewListener);
				pageView.setmHandler(mLiveHandler);
				pageViews.add(pageView);
				list.add(pageView);
			}
		}
		
		/**
		 * Empties pages 1 and up, resizes the first pages layouts to views each and sets the
		 * adapter again so the pager rebuilds them. Page 0 keeps its children.
		 */
		public void resetViewPage(int views) {
			removeAllViewsInMultiViewLayout();
			list.clear();
			for (int i = 0; i < pages; i++) {
				pageViews.get(i).resizeDragItem(views);
				list.add(pageViews.get(i));
			}
			liveViewPager.setAdapter(this);
			this.notifyDataSetChanged();
			liveViewPager.setOffscreenPageLimit(pages);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position < list.size()) {
				((VideoViewPager) container).removeView(list.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MultiViewLayout view = list.get(position);
			((VideoViewPager) container).addView(view);
			return view;
		}
		
		/**
		 * POSITION_NONE makes notifyDataSetChanged recreate every page.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public void setCount(int count) {
			pages = count;
		}

		/**
		 * Reads the activity's pages, so a layout change changes the count: 4 views give 8 pages
		 * and 16 views give 2.
		 */
		@Override
		public int getCount() {
			return pages;
		}

		public final int[] ICONS = new int[] {
			R.drawable.perm_view_page, R.drawable.perm_view_page, R.drawable.perm_view_page,
			R.drawable.perm_view_page, R.drawable.perm_view_page, R.drawable.perm_view_page,
			R.drawable.perm_view_page, R.drawable.perm_view_page };

		/**
		 * The modulo keeps the index inside the eight icons.
		 */
		@Override
		public int getIconResId(int index) {
			return ICONS[index % ICONS.length];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * When paging settles on a new page, moves the running streams from the old page to the new
	 * one.
	 */
	class LivePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			int currPage = liveViewPager.getCurrentItem();
			if (currPage < 0 || pageViews.size() <= currPage) {
				return;
			}

			final MultiViewLayout multiViewLayout = pageViews.get(currPage);
			multiViewLayout.setViewPageScrolling(true);
			// 2 is ViewPager.SCROLL_STATE_SETTLING.
			if (2 == state) {
				multiViewLayout.requestLayout();
			}
			
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				multiViewLayout.setViewPageScrolling(false);
				currPageIndex = multiViewLayout.getCurrPageIndex();

				// In full screen, arriving from a page whose mNextView is not 1 selects view
				// showViews - 1 when it is 0, and view 0 otherwise.
				if (oldPage != currPage) {
					MultiViewLayout oldMultiViewLayout = pageViews.get(oldPage);
					oldMultiViewLayout.setViewPageScrolling(false);
					if (oldMultiViewLayout.mNextView != 1 && multiViewLayout.isScaledToFull) {
						int pos = 0;
						if (oldMultiViewLayout.mNextView == 0) {
							pos = showViews-1;
						}
						multiViewLayout.videoViewClick(pos);
						multiViewLayout.setViewPagerCurrentItem(pos);
					}
					
					int viewIndex;
					// Old page: stop played slots with their data kept and hide their arrows.
					for (int i = 0; i < showViews; i++) {
						viewIndex = i + (oldPage * showViews);
						PlayVideoData playVideoData = mPlayVideoDataList.get(viewIndex);
						VideoViewerLayout videoViewerLayout = oldMultiViewLayout.obtainView(viewIndex);
						if (playVideoData.isPlayed()) {
							stopLivePlay(viewIndex, false);
						}
						videoViewerLayout.hidePTZArrowTool();
					}
					
					getPlayorStopVideoNum(false, false);

					// New page: restart played, unpaused slots; i is the page-relative view.
					for (int i = 0; i < showViews; i++) {
						viewIndex = i + currPageIndex;
						PlayVideoData playVideoData = mPlayVideoDataList.get(viewIndex);
						if (!playVideoData.isStop() && playVideoData.isPlayed()) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("devicename", playVideoData.getDeviceName());
							bundle.putInt("channel", playVideoData.getChannel());
							bundle.putInt("playtype", playVideoData.getStreamType());
							bundle.putInt("view", i);
							intent.putExtras(bundle);
							onActivityResult(3, 2, intent);
						}
					}
					
					// Full screen: message 119 keeps only the new selected slot running, the first
					// view when moving forward and the last when moving back. With 4 views and
					// currPageIndex 8, pos is 8 going forward and 8 + 3 = 11 going back.
					if (multiViewLayout.isScaledToFull) {
						int pos = 0;
						if (oldPage < currPage) {
							pos = 0 + currPageIndex;
						} else if (oldPage > currPage) {
							pos = showViews - 1 + currPageIndex;
						}
						if (null != mLiveHandler) {
							Message msg = mLiveHandler.obtainMessage();
							msg.what = 119;
							msg.arg1 = pos;
							mLiveHandler.sendMessage(msg);
						}
					}
				}
				oldPage = currPage;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Marks the new page and, when it differs from the last settled page, selects its first
		 * slot.
		 */
		@Override
		public void onPageSelected(int position) {
			MultiViewLayout multiViewLayout = pageViews.get(position);
			multiViewLayout.mNextView = 1; 
			currPageIndex = multiViewLayout.getCurrPageIndex();

			if (oldPage != position) {
				onDragMultiViewListener.itemPositionClick(currPageIndex);
			}
		}
	}
	
	/**
	 * Repeat callback for the PTZ buttons. isClose true sends flag 1 and, in landscape, restarts
	 * the icon hide delay. Arrows go through dir_* with their own check; zoom, focus and iris call
	 * the controller after this check.
	 */
	class PTZCloudListener implements RepeatingImageButton.RepeatListener {
		@Override
		public void onRepeat(ImageView v, boolean isClose) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
			if (isClose && isOrientationLand()) {
				mLayoutEffectManager.delayTimeAndHideIcon(v);
			}
			if (playVideoData.isUsed()) {
				EyeHomeDevice device = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				int dvrId = device.getDvrId();
				int channel = playVideoData.getChannel();
				long PtzControlChannelFlag = 0L;
				if (null != device.getUsrRight()) {
					if (channel > 32 && channel < 64){
						PtzControlChannelFlag = device.getUsrRight().PtzControlChannelEX[0];
					} else {
						PtzControlChannelFlag = device.getUsrRight().PtzControlChannel;
					}
				}

				if (!AppUtil.checkChannelRight(PtzControlChannelFlag, channel)) {
					toastChannelAuthorized();
				} else {
					int flag = 0;
					if (isClose) {
						flag = 1;
					}

					if (v.getId() == R.id.cloud_arrow_up_btn) {// up
						dir_up(flag);
					} else if (v.getId() == R.id.cloud_arrow_down_btn) {// down
						dir_down(flag);
					} else if (v.getId() == R.id.cloud_arrow_left_btn) {// left
						dir_left(flag);
					} else if (v.getId() == R.id.cloud_arrow_right_btn) {// right
						dir_right(flag);
					} else if (v.getId() == R.id.cloudscalefocus_near_btn) {
						ptzController.cameraZoomin(dvrId, channel, ptzSpeed, flag);
					} else if (v.getId() == R.id.cloudscalefocus_far_btn) {
						ptzController.cameraZoomout(dvrId, channel, ptzSpeed, flag);
					} else if (v.getId() == R.id.cloudfocus_near_btn) {
						ptzController.cameraFocusNear(dvrId, channel, ptzSpeed, flag);
					} else if (v.getId() == R.id.cloudfocus_far_btn) {
						ptzController.cameraFocusFar(dvrId, channel, ptzSpeed, flag);
					} else if (v.getId() == R.id.cloudaperture_on_btn) {
						ptzController.cameraIrisClose(dvrId, channel, ptzSpeed, flag);
					} else if (v.getId() == R.id.cloudaperture_off_btn) {
						ptzController.cameraIrisOpen(dvrId, channel, ptzSpeed, flag);
					}
				}
			}
		}
	}

	/**
	 * Messages 160 and 161 unlock and lock paging.
	 */
	private void stopViewPagerScorll(boolean isStopScroll) {
		liveViewPager.setNoScroll(isStopScroll);
	}

	/**
	 * Like stopAllLiveVideoViews but keeps slot view running; messages 119 and 163 use it. All
	 * relay tasks are cancelled.
	 */
	private void stopAppointedLiveVideoViews(boolean isClose, int view) {
		stopAllRelayTimerTask();
		int size = mPlayVideoDataList.size();
		if (null != scDevice) {
			for (int i = 0; i < size; i++) {
				if (i != view) {
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData.isUsed() && playVideoData.isRecording()) {
						changeRecordState(i);
					}
				}
			}

			for (int i = 0; i < size; i++) {
				if (i != view) {
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData != null) {
						playVideoData.setPlaySuccessful(false);
					}
					
					if (playVideoData.isUsed() || playVideoData.isLoading()) {
						int dvrId = playVideoData.getDvrId();
						int channel = playVideoData.getChannel();
						scDevice.liveStop(dvrId, channel);
						
						playVideoData.setUsed(false);
					}
					playVideoData.setLoading(false);
					if (isClose) {
						playVideoData.setChannel(-1);
						playVideoData.setDvrId(-1);
						playVideoData.setPlayed(false);
					}
				}
			}
		}
	}

	/**
	 * Messages 801 and 802: restart every played, unpaused slot with type 0 or 1. onActivityResult
	 * adds currPageIndex back to i - currPageIndex, so each restart lands on its own slot i.
	 */
	private void changePlayStreamInVideo(int type) {
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (!playVideoData.isStop() && playVideoData.isPlayed()) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("devicename", playVideoData.getDeviceName());
				bundle.putInt("channel", playVideoData.getChannel());
				bundle.putInt("view", i - currPageIndex);
				bundle.putInt("playtype", type);
				intent.putExtras(bundle);
				onActivityResult(3, 2, intent);
				playVideoData.setOldStreamType(type);
			}
		}
	}

    /**
     * Stream type popup: full width in portrait, half the display width in landscape. Its three
     * buttons are stored in activity fields, so those fields point to the newest popup.
     */
    class PlayTypePopupWindow {
        private final String TAG = PlayTypePopupWindow.class.getSimpleName();

        private LinearLayout mViewRecordLayout;
        private PopupWindow popupWindow;
        private int width = 0;
        private int height = 0;
        private int leftMargin, topMargin;
        private boolean isChangeAllChannel = false;
        private boolean isHideFluButton = false;


        private final Context mContext;
        public PlayTypePopupWindow(Context mContext) {
            this.mContext = mContext;
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            playTypeToolView = li.inflate(R.layout.play_type_tool, null);
            initViews();
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            width = metric.widthPixels;
            height = metric.heightPixels;
            if (isOrientationPort()) {
                popupWindow = new PopupWindow(playTypeToolView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                popupWindow = new PopupWindow(playTypeToolView, width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }


        public void setisHideFlu(boolean nvrHideFlag) {
            this.isHideFluButton = nvrHideFlag;
        }

        public void setisChangeAllChannel(boolean isChangeAllChannel) {
            this.isChangeAllChannel = isChangeAllChannel;
        }


        public void showWindow(View parent) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mViewRecordLayout.measure(w, h);
            if (isOrientationPort()) {
                leftMargin = 0;
            } else {
                // Landscape offset: for a display 1920 wide and an anchor 120 wide, -(960 - 120 +
                // 480) = -1320.
                leftMargin = -1 * (width / 2 - parent.getMeasuredWidth() + width / 4);
            }
            // Opens above the anchor: up by the anchor height, the popup height and 10 px.
            topMargin = -1 * (parent.getMeasuredHeight() + mViewRecordLayout.getMeasuredHeight() + 10);
            popupWindow.showAsDropDown(parent, leftMargin, topMargin);
            // Each show closes itself after 3 s.
            new TimeAsynTask().execute();
        }

        public void dismiss() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        public boolean isShowing() {
            boolean showing = false;
            if (popupWindow != null) {
                showing = popupWindow.isShowing();
            }
            return showing;
        }

        public void hideFluentBtn() {
            mFluentBtn.setVisibility(View.GONE);
        }

        public void showFluentBtn() {
            mFluentBtn.setVisibility(View.VISIBLE);
        }



        /**
         * Highlights the button of type 0, 1 or 2; any other type, such as -1 for mixed types,
         * highlights none. For type 2 with the type-2 button hidden, the type-1 button is
         * highlighted.
         */
        public void setBtnTextColorByStreamType(int type) {
            if (isHideFluButton) {
                hideFluentBtn();
            } else {
                showFluentBtn();
            }
            if (type == 2) {
                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBlanceBtn.setTextColor(Color.WHITE);
                if (mFluentBtn.getVisibility() == View.VISIBLE) {
                    mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                } else {
                    mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                }
            } else if (type == 1) {
                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
            } else if (type == 0) {
                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
            } else {
                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
            }
        }

        /**
         * Sleeps 3 s off the main thread, then dismisses on the main thread.
         */
        private class TimeAsynTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                popupWindow.dismiss();
            }
        }

        View.OnClickListener playTypeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoData playVideoData=mPlayVideoDataList.get(currPosition);//获取当前窗格的视频数据

                // Support is checked on the selected slot even when the change applies to every
                // slot.
                if(playVideoData.isUsed()) {

                    if (v.getId() == R.id.live_clear_button) {
                        if(!isSupportMainStream()){
                            showToast(R.string.ids_stream_not_support);
                        }else{
                            setBtnTextColorByStreamType(0);
                            resetPlayTypeInVideo(0,isChangeAllChannel);
                        }

                    } else if (v.getId() == R.id.live_balance_button) {
                        if(!isSupportSubStream()){
                            showToast(R.string.ids_stream_not_support);
                        }else{
                            setBtnTextColorByStreamType(1);
                            resetPlayTypeInVideo(1,isChangeAllChannel);
                        }
                    } else if (v.getId() == R.id.live_fluent_button) {
                        if(!isSupportSnapStream()){
                            showToast(R.string.ids_stream_not_support);
                        }else{
                            setBtnTextColorByStreamType(2);
                            resetPlayTypeInVideo(2,isChangeAllChannel);
                        }
                    }

                }
            }
        };

        private View playTypeToolView;

        private void initViews() {

            mViewRecordLayout = (LinearLayout) playTypeToolView.findViewById(R.id.play_type_popupwindow);
            mClearBtn = (Button) playTypeToolView.findViewById(R.id.live_clear_button);
            mClearBtn.setOnClickListener(playTypeOnClickListener);
            mBlanceBtn = (Button) playTypeToolView.findViewById(R.id.live_balance_button);
            mBlanceBtn.setOnClickListener(playTypeOnClickListener);
            mFluentBtn = (Button) playTypeToolView.findViewById(R.id.live_fluent_button);
            mFluentBtn.setOnClickListener(playTypeOnClickListener);
        }

        public PopupWindow getPopupWindow() {
            return popupWindow;
        }

    }

    /**
     * Record popup, shown at the bottom-left of the anchor's window. initViews tags the buttons
     * 0..15 and adds them to recordBtnList and recordList in view order.
     */
    class PlayRecordPopupWindow {
        private final String TAG = PlayRecordPopupWindow.class.getSimpleName();

        private LinearLayout mViewRecordLayout;
        private PopupWindow popupWindow;
        private int leftMargin, topMargin;

        private final Context mContext;
        public PlayRecordPopupWindow(Context mContext) {
            this.mContext=mContext;
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            recordToolView = li.inflate(R.layout.live_record_tool, null);
            initViews();
            popupWindow = new PopupWindow(recordToolView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        public void showWindow(View parent) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mViewRecordLayout.measure(w, h);
            leftMargin = 0;
            topMargin = -1 * (mViewRecordLayout.getMeasuredHeight());
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, leftMargin, 0);
        }

        public void hideWindow() {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        View.OnClickListener recordOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.live_record_hide_btn) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {
                    // The tag is the page-relative view, so the slot is currPageIndex + tag.
                    int imgPosition = (Integer) v.getTag();
                    changeRecordState(currPageIndex + imgPosition);
                }
            }
        };

        private View recordToolView;

        private void initViews() {
            mViewRecordLayout = (LinearLayout) recordToolView.findViewById(R.id.play_record_popupwindow);

            recordLayoutTwo = (LinearLayout) recordToolView.findViewById(R.id.record_layout_two);
            recordLayoutThree = (LinearLayout) recordToolView.findViewById(R.id.record_layout_three);
            recordLayoutFour = (LinearLayout) recordToolView.findViewById(R.id.record_layout_four);
            record_view1 = (ImageView) recordToolView.findViewById(R.id.live_record_view1_btn);
            record_view1.setTag(0);
            record_view1.setOnClickListener(recordOnClickListener);
            record_view1_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view1_btn_layout);
            recordBtnList.add(new RecordData(record_view1));
            recordList.add(record_view1_layout);

            record_view2 = (ImageView) recordToolView.findViewById(R.id.live_record_view2_btn);
            record_view2.setTag(1);
            record_view2.setOnClickListener(recordOnClickListener);
            record_view2_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view2_btn_layout);
            recordBtnList.add(new RecordData(record_view2));
            recordList.add(record_view2_layout);

            record_view3 = (ImageView) recordToolView.findViewById(R.id.live_record_view3_btn);
            record_view3.setTag(2);
            record_view3.setOnClickListener(recordOnClickListener);
            record_view3_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view3_btn_layout);
            recordBtnList.add(new RecordData(record_view3));
            recordList.add(record_view3_layout);

            record_view4 = (ImageView) recordToolView.findViewById(R.id.live_record_view4_btn);
            record_view4.setTag(3);
            record_view4.setOnClickListener(recordOnClickListener);
            record_view4_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view4_btn_layout);
            recordBtnList.add(new RecordData(record_view4));
            recordList.add(record_view4_layout);

            record_view5 = (ImageView) recordToolView.findViewById(R.id.live_record_view5_btn);
            record_view5.setTag(4);
            record_view5.setOnClickListener(recordOnClickListener);
            record_view5_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view5_btn_layout);
            recordBtnList.add(new RecordData(record_view5));
            recordList.add(record_view5_layout);

            record_view6 = (ImageView) recordToolView.findViewById(R.id.live_record_view6_btn);
            record_view6.setTag(5);
            record_view6.setOnClickListener(recordOnClickListener);
            record_view6_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view6_btn_layout);
            recordBtnList.add(new RecordData(record_view6));
            recordList.add(record_view6_layout);

            record_view7 = (ImageView) recordToolView.findViewById(R.id.live_record_view7_btn);
            record_view7.setTag(6);
            record_view7.setOnClickListener(recordOnClickListener);
            record_view7_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view7_btn_layout);
            recordBtnList.add(new RecordData(record_view7));
            recordList.add(record_view7_layout);

            record_view8 = (ImageView) recordToolView.findViewById(R.id.live_record_view8_btn);
            record_view8.setTag(7);
            record_view8.setOnClickListener(recordOnClickListener);
            record_view8_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view8_btn_layout);
            recordBtnList.add(new RecordData(record_view8));
            recordList.add(record_view8_layout);

            record_view9 = (ImageView) recordToolView.findViewById(R.id.live_record_view9_btn);
            record_view9.setTag(8);
            record_view9.setOnClickListener(recordOnClickListener);
            record_view9_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view9_btn_layout);
            recordBtnList.add(new RecordData(record_view9));
            recordList.add(record_view9_layout);

            record_view10 = (ImageView) recordToolView.findViewById(R.id.live_record_view10_btn);
            record_view10.setTag(9);
            record_view10.setOnClickListener(recordOnClickListener);
            record_view10_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view10_btn_layout);
            recordBtnList.add(new RecordData(record_view10));
            recordList.add(record_view10_layout);

            record_view11 = (ImageView) recordToolView.findViewById(R.id.live_record_view11_btn);
            record_view11.setTag(10);
            record_view11.setOnClickListener(recordOnClickListener);
            record_view11_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view11_btn_layout);
            recordBtnList.add(new RecordData(record_view11));
            recordList.add(record_view11_layout);

            record_view12 = (ImageView) recordToolView.findViewById(R.id.live_record_view12_btn);
            record_view12.setTag(11);
            record_view12.setOnClickListener(recordOnClickListener);
            record_view12_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view12_btn_layout);
            recordBtnList.add(new RecordData(record_view12));
            recordList.add(record_view12_layout);

            record_view13 = (ImageView) recordToolView.findViewById(R.id.live_record_view13_btn);
            record_view13.setTag(12);
            record_view13.setOnClickListener(recordOnClickListener);
            record_view13_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view13_btn_layout);
            recordBtnList.add(new RecordData(record_view13));
            recordList.add(record_view13_layout);


            record_view14 = (ImageView) recordToolView.findViewById(R.id.live_record_view14_btn);
            record_view14.setTag(13);
            record_view14.setOnClickListener(recordOnClickListener);
            record_view14_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view14_btn_layout);
            recordBtnList.add(new RecordData(record_view14));
            recordList.add(record_view14_layout);

            record_view15 = (ImageView) recordToolView.findViewById(R.id.live_record_view15_btn);
            record_view15.setTag(14);
            record_view15.setOnClickListener(recordOnClickListener);
            record_view15_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view15_btn_layout);
            recordBtnList.add(new RecordData(record_view15));
            recordList.add(record_view15_layout);

            record_view16 = (ImageView) recordToolView.findViewById(R.id.live_record_view16_btn);
            record_view16.setTag(15);
            record_view16.setOnClickListener(recordOnClickListener);
            record_view16_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view16_btn_layout);
            recordBtnList.add(new RecordData(record_view16));
            recordList.add(record_view16_layout);


            liveRecordHideBtnButton = (Button) recordToolView.findViewById(R.id.live_record_hide_btn);
            liveRecordHideBtnButton.setOnClickListener(recordOnClickListener);

        }

        public PopupWindow getPopupWindow() {
            return popupWindow;
        }
    }

    /**
     * Snapshot popup, same placement; initViews fills snapshotList in view order.
     */
    @SuppressLint("InflateParams")
    class PlaySnapshotPopupWindow {
        private final String TAG = PlaySnapshotPopupWindow.class
                .getSimpleName();

        private final Context mContext;
        private View snapshotToolView;
        private PopupWindow popupWindow;
        private LinearLayout mViewSnapshotLayout;
        private int leftMargin;
        private int topMargin;

        public PlaySnapshotPopupWindow(Context context) {
            mContext = context;
            snapshotToolView = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.live_snapshot_tool, null);
            initViews();

            popupWindow = new PopupWindow(snapshotToolView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // 特别注意： 设置setFocusable为true时，PopWindow是获得焦点的。不然点击其他地方不会消失popuwindow。
            // 这时，后面界面上的控件将获取不了任何焦点
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 支持返回按钮
        }

        public void showWindow(View parent) {

            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            mViewSnapshotLayout.measure(w, h);

            leftMargin = 0;

            topMargin = mViewSnapshotLayout.getMeasuredHeight() * (-1);

            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT,
                    leftMargin, 0);
        }

        public void hideWindow() {
            if (popupWindow.isShowing())
                popupWindow.dismiss();
        }

        private void initViews() {

            mViewSnapshotLayout = (LinearLayout) snapshotToolView
                    .findViewById(R.id.play_snapshot_popupwindow);

            snapshotLayoutTwo = (LinearLayout) snapshotToolView
                    .findViewById(R.id.snapshot_layout_two);
            snapshotLayoutThree = (LinearLayout) snapshotToolView
                    .findViewById(R.id.snapshot_layout_three);
            snapshotLayoutFour = (LinearLayout) snapshotToolView
                    .findViewById(R.id.snapshot_layout_four);

            snapshot_all_view = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_all_btn);
            snapshot_all_view.setOnClickListener(snapshotOnClickListener);

            snapshot_view1 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view1_btn);
            snapshot_view1.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view1);

            snapshot_view2 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view2_btn);
            snapshot_view2.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view2);

            snapshot_view3 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view3_btn);
            snapshot_view3.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view3);

            snapshot_view4 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view4_btn);
            snapshot_view4.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view4);

            snapshot_view5 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view5_btn);
            snapshot_view5.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view5);

            snapshot_view6 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view6_btn);
            snapshot_view6.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view6);

            snapshot_view7 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view7_btn);
            snapshot_view7.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view7);

            snapshot_view8 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view8_btn);
            snapshot_view8.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view8);

            snapshot_view9 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view9_btn);
            snapshot_view9.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view9);

            snapshot_view10 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view10_btn);
            snapshot_view10.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view10);

            snapshot_view11 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view11_btn);
            snapshot_view11.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view11);

            snapshot_view12 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view12_btn);
            snapshot_view12.setOnClickListener(snapshotOnClickListener);
            snapshotList.add(snapshot_view12);

            snapshot_view13 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view13_btn);
            snapshot_view13.setOnClickListener(snapshotOnClickListener);

            snapshotList.add(snapshot_view13);

            snapshot_view14 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view14_btn);
            snapshot_view14.setOnClickListener(snapshotOnClickListener);

            snapshotList.add(snapshot_view14);

            snapshot_view15 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view15_btn);
            snapshot_view15.setOnClickListener(snapshotOnClickListener);

            snapshotList.add(snapshot_view15);

            snapshot_view16 = (ImageButton) snapshotToolView
                    .findViewById(R.id.live_snapshot_view16_btn);
            snapshot_view16.setOnClickListener(snapshotOnClickListener);

            snapshotList.add(snapshot_view16);

            liveSnapShotHideBtnButton = (Button) snapshotToolView
                    .findViewById(R.id.live_snapshot_hide_btn);
            liveSnapShotHideBtnButton.setOnClickListener(snapshotOnClickListener);

        }

        View.OnClickListener snapshotOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.live_snapshot_all_btn) {
                    // showViews lies outside 0..showViews-1, so saveSnapshot captures the whole
                    // page.
                    saveSnapshot(showViews);
                } else if (v.getId() == R.id.live_snapshot_view1_btn) {
                    saveSnapshot(0);
                } else if (v.getId() == R.id.live_snapshot_view2_btn) {
                    saveSnapshot(1);
                } else if (v.getId() == R.id.live_snapshot_view3_btn) {
                    saveSnapshot(2);
                } else if (v.getId() == R.id.live_snapshot_view4_btn) {
                    saveSnapshot(3);
                } else if (v.getId() == R.id.live_snapshot_view5_btn) {
                    saveSnapshot(4);
                } else if (v.getId() == R.id.live_snapshot_view6_btn) {
                    saveSnapshot(5);
                } else if (v.getId() == R.id.live_snapshot_view7_btn) {
                    saveSnapshot(6);
                } else if (v.getId() == R.id.live_snapshot_view8_btn) {
                    saveSnapshot(7);
                } else if (v.getId() == R.id.live_snapshot_view9_btn) {
                    saveSnapshot(8);
                } else if (v.getId() == R.id.live_snapshot_view10_btn) {
                    saveSnapshot(9);
                } else if (v.getId() == R.id.live_snapshot_view11_btn) {
                    saveSnapshot(10);
                } else if (v.getId() == R.id.live_snapshot_view12_btn) {
                    saveSnapshot(11);
                } else if (v.getId() == R.id.live_snapshot_view13_btn) {
                    saveSnapshot(12);
                } else if (v.getId() == R.id.live_snapshot_view14_btn) {
                    saveSnapshot(13);
                } else if (v.getId() == R.id.live_snapshot_view15_btn) {
                    saveSnapshot(14);
                } else if (v.getId() == R.id.live_snapshot_view16_btn) {
                    saveSnapshot(15);
                } else if (v.getId() == R.id.live_snapshot_hide_btn) {
                    if ( popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        };

        public PopupWindow getPopupWindow() {
            return popupWindow;
        }
    }

    /**
     * Main-thread dispatcher. The weak reference lets a finished activity be collected while
     * messages wait; when it is gone a marker string is saved through CrashHandler.
     */
    static class ProcessHandler extends Handler {
        WeakReference<LiveActivity> mWeakReference;

        public ProcessHandler(LiveActivity liveActivity) {
            mWeakReference = new WeakReference<LiveActivity>(liveActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != mWeakReference) {
                LiveActivity mLiveActivity = mWeakReference.get();
                if (null == mLiveActivity) {
                    CrashHandler.saveCrashInfo2File("LiveActivity-888");
                    return;
                }
                Bundle updataData = msg.getData();
                PlayVideoData playVideoData = null;
                switch (msg.what) {
                case 109:
                    playVideoData = (PlayVideoData) msg.obj;
                    if (null != playVideoData) {
                        mLiveActivity.startRender(playVideoData);
                    }
                    break;
                case 15:
                    playVideoData = (PlayVideoData) msg.obj;
                    if (null != playVideoData) {
                        mLiveActivity.processPlayVideoViewSuccessful(playVideoData);
                    }
                    break;
                // 16: shows the loading animation on the slot and marks it loading.
                case 16:
                    playVideoData = (PlayVideoData) msg.obj;
                    if (null != playVideoData) {
                        int viewIndex = mLiveActivity.getRenderView(
                                playVideoData.getDvrId(),
                                playVideoData.getChannel(),
                                playVideoData.getFlag());
                        if (viewIndex >= 0) {
                            mLiveActivity.startLiveAnim(viewIndex, 0);
                            mLiveActivity.mPlayVideoDataList.get(viewIndex).setLoading(true);
                        }
                    }
                    break;
                case 105:
                    mLiveActivity.removeLiveAnimAndView(msg.arg1, 0);
                    break;
                // 101: layout change, through the full-screen path when in full screen; in grid
                // mode only a different view count changes anything.
                case 101:
                    if (mLiveActivity.isFullScreen) {
                        mLiveActivity.selectedModeAndRefreshViewsInFullScreen(msg.arg1,
                                true);
                    } else if (mLiveActivity.showViews != msg.arg1) {
                        mLiveActivity.selectedModeAndRefreshViews(msg.arg1, false);
                    }
                    break;
                case 162:
                    mLiveActivity.stopLivePlay(msg.arg1, false);
                    break;
                case 127:
                    int viewIndex = updataData.getInt("view");
                    mLiveActivity.setChannelMsg(viewIndex);
                    break;
                case 102:
                    mLiveActivity.isDeviceJumpToLivePlay();
                    break;
                case 149:
                    mLiveActivity.showToast(R.string.favorite_del);
                    break;
                case 132:
                    mLiveActivity.showToast(R.string.favorite_add);
                    break;
                case 106:
                    mLiveActivity.showToast(R.string.authority_limited);
                    break;
                case 107:
                    mLiveActivity.showToast(R.string.channel_authority_limited);
                    break;
                case 112:
                    mLiveActivity.dir_up(msg.arg1);
                    break;
                case 113:
                    mLiveActivity.dir_down(msg.arg1);
                    break;
                case 114:
                    mLiveActivity.dir_left(msg.arg1);
                    break;
                case 115:
                    mLiveActivity.dir_right(msg.arg1);
                    break;
                case 125:
                    int timedoutDvrId = msg.arg1;
                    mLiveActivity.stopAllPlayByDvrId(timedoutDvrId);
                    if (timedoutDvrId > -1) {
                        mLiveActivity.scDevice.logoutDevice(timedoutDvrId);
                    }
                    break;
                // 128: rights never arrived; shows a toast and closes the slot.
                case 128:
                    int viewnum = updataData.getInt("view");
                    if (viewnum >= 0) {
                        mLiveActivity.showToast(R.string.connect_fail);
                        mLiveActivity.stopLivePlay(viewnum, true);
                    }
                    break;
                // 124: hides the landscape menu and its popups when the menu is visible.
                case 124:
                    if (null!= mLiveActivity.liveViewMenu_land && mLiveActivity.liveViewMenu_land.isShown()) {
                        if (null!=mLiveActivity.mPlayTypePopupWindow) {
                            mLiveActivity.mPlayTypePopupWindow.dismiss();
                        }
                        if (null != mLiveActivity.mModePopupWindow) {
                            mLiveActivity.mModePopupWindow.dismiss();
                        }
                        mLiveActivity.liveViewMenu_land
                                .setVisibility(View.GONE);
                    }
                    break;
                // 119: full screen for one slot; every other stream stops, and paging is locked
                // when arg1 is 0.
                case 119:
                    mLiveActivity.showNextOrPreViewPager(true);
                    mLiveActivity.stopAppointedLiveVideoViews(false, msg.arg1);
                    if (0==msg.arg1) {
                        mLiveActivity.liveViewPager.setNoScroll(true);
                    }
                    break;
                // 120: back to the grid, with paging unlocked.
                case 120:
                    mLiveActivity.showNextOrPreViewPager(false);
                    mLiveActivity.liveViewPager.setNoScroll(false);
                    break;
                case 123:
                    mLiveActivity.restoreLiveStatus();
                    mLiveActivity.setSelectedVideoViewsBGColor();
                    break;
                case 150:
                    mLiveActivity.stopPrePlayCurrVideoByScrollFullView(msg.arg1, msg.arg2);
                    break;
                case 151:
                    mLiveActivity.refreshVideoActive();
                    break;
                case 160:
                    mLiveActivity.stopViewPagerScorll(false);
                    break;
                case 161:
                    mLiveActivity.stopViewPagerScorll(true);
                    break;
                // 163: arg2 1 first stops every other slot; the slot in msg.obj then restarts in
                // absolute view arg1.
                case 163:
                    if (msg.arg2 == 1) {
                        mLiveActivity.stopAppointedLiveVideoViews(false, msg.arg1);
                    }
                    playVideoData = (PlayVideoData) msg.obj;
                    // reopen the still playing channel in the normal play view
                    if (!playVideoData.isStop() && playVideoData.isPlayed()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("devicename", playVideoData.getDeviceName());
                        bundle.putInt("channel", playVideoData.getChannel());
                        bundle.putInt("playtype", playVideoData.getStreamType());
                        bundle.putInt("view", msg.arg1);
                        bundle.putBoolean("isNormalPlayView", true);
                        intent.putExtras(bundle);
                        mLiveActivity.onActivityResult(3, 2, intent);
                    }
                    break;
                case 501:
                    mLiveActivity.showToast(R.string.snapshot_done);
                    break;
                case 129:
                    mLiveActivity.startRelayTimerTask(msg.arg1);
                    break;
                case 108:
                    if (updataData != null) {
                        String ddnsid = updataData.getString("ddnsid");
                        if (ddnsid != null && !ddnsid.equals("")) {
                            mLiveActivity.stopLivePlay(ddnsid);
                            mLiveActivity.stopRelayTimerTask(ddnsid);
                        }
                    }
                    break;
                // Cases after default still match by value; default only catches codes not listed.
                default:
                    break;
                case 801:
                    mLiveActivity.changePlayStreamInVideo(0);
                    break;
                case 802:
                    mLiveActivity.changePlayStreamInVideo(1);
                    break;
                // 10004: flag 0 re-enables a LinearLayout and shows its first child; otherwise
                // sets the ImageView's image to arg2.
                case 10004:
                    int flag = msg.arg1;
                    LinearLayout parentGroup = null;
                    ImageView imageView = null;
                    if (flag == 0) {
                        parentGroup = (LinearLayout) msg.obj;
                        parentGroup.setClickable(true);
                        imageView = (ImageView) parentGroup.getChildAt(0);
                        parentGroup.setBackgroundResource(R.drawable.imagebutton);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView = (ImageView) msg.obj;
                        imageView.setBackgroundResource(R.drawable.imagebutton);
                        imageView.setImageResource(msg.arg2);
                    }
                    break;
                }
            } else {
                CrashHandler.saveCrashInfo2File("LiveActivity-889");
            }
        }
    }
	
}
