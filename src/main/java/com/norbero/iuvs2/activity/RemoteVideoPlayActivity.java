/*
 * Plays back one device channel's recorded video for a chosen day. Extras from the starting intent
 * name the device, channel and day. A background thread waits for the device to log in, checks the
 * user's channel right and asks the device to search that day's records. Replies arrive as
 * messages on ProcessHandler, which starts playback, builds the scrollable time bar from merged
 * record segments and draws frames into the GL view. The buttons all change a shared set of flags
 * (isMediaPlaying, isMediaPaused, isMediaStoped, playSpeedIndex, AudioOpen), and those flags also
 * rebuild the button icons after a rotation. Device replies are matched against playDvrId,
 * playChannel and playFlag, so answers to earlier requests are ignored.
 */
package com.norbero.iuvs2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.customwidget.OpenGLSurfaceView;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.layouteffect.LayoutEffectManager;
import com.norbero.iuvs2.mediamanager.PlaybackVideoViewerManager;
import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.network.SearchChannelObject;
import com.norbero.iuvs2.network.UserRightParam;
import com.norbero.iuvs2.timebar.CalendarProgressBar;
import com.norbero.iuvs2.timebar.ShowTimeProgressBar;
import com.norbero.iuvs2.timebar.TimeBarHorizontalScrollView;
import com.norbero.iuvs2.timebar.TimeBarUtil;
import com.norbero.iuvs2.timebar.VideoHourOfDayInfo;
import com.norbero.iuvs2.timebar.VideoOneDayInfo;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.util.CrashApplication;
import com.norbero.iuvs2.util.CrashHandler;
import com.norbero.iuvs2.util.RalayStopTimerTask;
import com.norbero.iuvs2.util.TimerTaskManager;
import com.norbero.iuvs2.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;

/**
 * Uses mHead, mBroadcastReceiver, mIntentFilter, mLocalBroadcastManager, isRegister and
 * showNotificationDialog without declaring them, so these come from AppBaseActivity. The portrait
 * and landscape layouts share one GL view and one time bar container, built in code. Those two
 * views are moved between parents whenever the layout is inflated again.
 */
public class RemoteVideoPlayActivity extends AppBaseActivity {

    private final static String TAG = RemoteVideoPlayActivity.class.getSimpleName();           // tag for debug
    
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Created once in initPageView and moved between the portrait and landscape containers rather
     * than rebuilt. onDestroy sets it to null.
     */
    public OpenGLSurfaceView mGLView;
    /**
     * The two video containers. getglViewLayout picks one by the current orientation. mGLView is
     * their first child, and the progress spinner is added after it as child index 1, which
     * removeProgress and unLoadProgressGLView depend on.
     */
    private FrameLayout glViewlinearLayout,glViewlinearLayout_land;

    /** video select */
    private LinearLayout progressbarLayout,progressbarLayout_land,progressLayout;
    /**
     * Looked up again after each setContentView, because a rotation inflates a new view tree and
     * the old references would point at detached views.
     */
    private LinearLayout playbackPause_btn_layout,playbackStop_btn_layout,playbackSnapshot_btn_layout,playbackRecord_btn_layout,playbackSound_btn_layout;
    private LinearLayout playback_menu_top_land,playback_menu_bottom_land,playback_goback_btn_layout;
	private LinearLayout playbackPlaySlow_btn_layout, playbackPlayFast_btn_layout, playstep_btn_layout,playstep_btn_layout_land;
    private RelativeLayout playback_menu_layout_land;
    private ImageView playbackPause_img,playbackRecord_img,playbackSound_img;
     private ImageButton mScaleBtn;
    private ImageButton mReduceBtn;
    private TextView showChannelInfoText,playbackSpeedText;

    /**
     * isMediaStoped and isMediaPlaying are not strict opposites. resetMediaStatus sets stopped to
     * true and playing to false. doStopPlaybackVideo clears stopped before the device has
     * confirmed playback, and playing only becomes true in progressPlaySuccessful.
     */
    private boolean isMediaPlaying = false;          // status of media play, the value is true if play begins and is false if play ends
    private boolean isMediaStoped = false;           // status of media stop, the value is true if stop begins and is false if stop ends
    private boolean isMediaRecording = false;        // status of media record, the value is true if record begins and is false if record stops
    private boolean isMediaPaused = false;           // status of media pause, the value is true if pause begins and is false if pause ends
    
    /** If the value is true, the search action found records, if the value is false, there is no search result */
    private boolean isSearchWithResultDone= false;          
    /**
     * Static, so it is shared by every instance of this activity. startRender refuses to draw
     * while it is false, so frames that arrive after onStop are dropped.
     */
    public static boolean isOnLine = false;                  // the value is true if the onResume() is called and is false if the onStop() is called
    /**
     * While this is true, onResume skips reloading the intent and the time bar and resumes the
     * paused stream instead, either directly when the screen is on or later from the SCREEN_ON
     * broadcast.
     */
    private boolean isOnPauseBackground = false;     // the value is true after the activity has been stopped, so that playback resumes when it comes back
    private boolean AudioOpen = false;               // status of audio play, the value is true if audio plays and is false if audio stops

    /**
     * Set when loadProgressGLView pauses the GL view while waiting for video. startRender resumes
     * the view on the first matching frame and clears the flag.
     */
    private boolean isPauseGLView = false;           // status of glview, the value is true if glview pauses and is false if glview resumes
    /**
     * -1 means no device or channel is selected. startRender draws nothing while either one is -1,
     * and onDestroy puts both back to -1.
     */
    private int playDvrId = -1;                      // the id of playback device
    private int playChannel = -1;                    // the id of playback channel
    private int playSpeedIndex = 4;                  // the index of media speed, the value are as following: 0: 1/16      1: 1/8      2: 1/4     3: 1/2    4: 1      5: 2      6: 4     7: 8      8: 16
    /**
     * Taken from System.currentTimeMillis() just before each searchDay or playStart request.
     * Replies whose getFlag() differs are ignored, so a late answer to an older request cannot
     * change the current session.
     */
    private long playFlag = 0;                       // the flag var of media play
    
    /** the var to keep start time of playback video */
    private int playStartHour = 0;
	private int playStartMin = 0;
	private int playStartSec = 0;
	
	/** the var to keep end time of playback video */
    private int playEndHour = 23;                     
	private int playEndMin = 59;
	private int playEndSec = 59;

    /**
     * Pixel threshold used by dispatchTouchEvent. A finger that lifts less than 5 px from where it
     * went down, horizontally, counts as a tap rather than a scroll.
     */
    private final int FLING_MIN_DISTANCE = 5;
    private String deviceName = "";

    private DevicesManager devManager;
    /**
     * Singleton fetched in initDevice. Most methods check it for null before sending commands.
     */
    private SCDevice scDevice = null;
    /**
     * True when the activity was opened from an alarm push. It makes playback start at the alarm
     * time, and makes onBackPressed open MainActivity if that activity is not yet created.
     */
    private boolean isPush = false;
    
    /**
     * Time of day read from the push extra "play_tiem". progressSearchDayResult copies it into the
     * play start time.
     */
    private int alarmPlayStartHour = 0;
	private int alarmPlayStartMin = 0;
	private int alarmPlayStartSec = 0;
	
	/**
	 * Record segments for the searched day, from searchDayDetail. Null means no records. Its first
	 * entry gives the default start and its last entry the play end. getVideoOneDayInfosList
	 * merges it into time bar ranges.
	 */
	private ArrayList<SearchChannelObject> searchRetDetail;

    /* begin time bar */
    private boolean isSetTimeBarWidth = false;
    /**
     * Set to UTC in initTimbar. refreshSelectVideoTimeBar reads the date and time fields from it
     * and copies them into a default-zone calendar, so the clock values are kept without a time
     * zone shift.
     */
    private Calendar mCurrCalendar = Calendar.getInstance();
    private Date mCurrDate = new Date();
    /**
     * Wraps the calendar bar. A scroll of x pixels matches (seconds since the bar's first time) ×
     * getOneSecWidth().
     */
    private TimeBarHorizontalScrollView mTimeBarHorizontalScrollView;
    // the container of the playback progressbar control
    private FrameLayout progressbarInnerFrameLayout;
    /**
     * Starts 1500 px wide. buildTimeBar later replaces this width with the one computed by
     * mTimeBarUtil.
     */
    private CalendarProgressBar mCalendarProgressBar;
    private ShowTimeProgressBar mShowTimeProgressBar;
    /**
     * Holds the selected, start, first and stop times and the pixels per second. It is created in
     * initTimbar, so it is null until the first onResume, which is why mediaStop checks it.
     */
    private TimeBarUtil mTimeBarUtil;
    /**
     * Day to search and play. playMonth is 1-based, set as Calendar.MONTH + 1, and initTimbar
     * subtracts 1 again when building mStartDate.
     */
    private int playYear;
    private int playMonth;
    private int playDay;
    /**
     * Set by message 1002 and cleared by message 1001 or a successful play start. While it is
     * true, startRender stops posting time bar refreshes and refreshSelectVideoTimeBar leaves the
     * bar where the user dragged it.
     */
    private boolean isDraging = false;
    /**
   	 * The DataUpdater instance
   	 */
   	private DataUpdater mDataUpdater;
   	/**
   	 * Measured width of the time bar container, set by the layout listener in initTimbar. It is
   	 * passed to every buildTimeBar call.
   	 */
   	private int mNormalScreenWidth;
   	
    /**
     * Counts refreshes in which the device time is 3000 ms or more ahead of the selected time.
     * When it reaches playCount, that jump is accepted. playCount is 10 after mediaStart and 90
     * after a drag seek.
     */
    private int largeTimeCount;
    private int playCount;
    /**
     * Midnight at the start of the play day, in the default zone. mediaStop moves the selected
     * time back to it.
     */
    private Calendar mStartDate;
	private PlaybackVideoViewerManager mPlaybackVideoViewerManager;

    /**
     * The ProcessHandler for this activity. onDestroy sets it to null, and the background threads
     * and timer tasks check for null before posting to it.
     */
    private Handler mHandler = null;
    /**
     * Runs the relay stop task scheduled by startRelayTimerTask. onDestroy cancels it.
     */
    private Timer relayStopTimer = new Timer();
    private TimerTaskManager timerTaskManager;
    private CrashApplication application;

    /**
     * Record type passed to searchDay. Replaced by the "type" extra when the activity is opened by
     * a push or a remote play.
     */
    private int recordPlayType = 0xFF;
    /**
     * Stream type passed to searchDay and playStart. Set only from the remote play extras,
     * otherwise it stays 0.
     */
    private int streamType ;

    private LayoutInflater mInflater; 
    /**
     * Set by the login wait thread in initReusltData. playStart, playStop, searchDay, seek, record
     * and mute commands are sent only while it is true, but the local flags and icons change
     * either way.
     */
    private boolean isDeviceLogin = false;
    /**
     * The login wait loop runs while this is false. onStop and initReusltData set it to true to
     * end an earlier loop.
     */
    private boolean isStopThread = true;
    private LayoutEffectManager mLayoutEffectManager;
    
    /** The boolean value is just used to mark that if there is other local user operate the playback and if the value is true, the operation denial toast is shown */
    private boolean isMutex = false;
	
    // Create an anonymous implementation of OnClickListener
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.playback_goback_btn_layout) {
                onBackPressed();
            } else if (v.getId() == R.id.playback_stop_btn_layout) {
                // Acts only while playing and not already stopped. The bar is then rebuilt without
                // video time, so the recorded ranges are no longer drawn.
                if (isMediaPlaying && !isMediaStoped && scDevice != null) {
                    mediaStop();
                    buildTimeBar(mNormalScreenWidth, false);
                }
            } else if (v.getId() == R.id.playback_pause_btn_layout) {
                // The pause button toggles between several states. doStopPlaybackVideo chooses
                // what to do from the speed and the pause and stop flags.
                doStopPlaybackVideo();
            } else if (v.getId() == R.id.playback_snapshot_btn_layout) {
                doSnapShot();
            } else if (v.getId() == R.id.playback_record_btn_layout) {
                doRecordPlaybackVideo();
            } else if (v.getId() == R.id.playback_sound_btn_layout) {

				// The icon and AudioOpen flip even when the device is not logged in. The mute
				// command is sent only at normal speed (index 4), because videoPlayFF keeps sound
				// muted at any other speed. Here 0 turns sound on and 1 turns it off, the same way
				// mediaPause and mediaResume use it.
				if (scDevice != null) {
					if (!AudioOpen) {
						playbackSound_img.setBackgroundResource(R.drawable.sound_on);
						AudioOpen = true;

						if (isDeviceLogin) {
					    	if (playSpeedIndex == 4) {
					    		scDevice.playMute(playDvrId, playChannel, 0);
							} 
						}
					} else {
						playbackSound_img.setBackgroundResource(R.drawable.sound_off);
						AudioOpen = false;

						if (isDeviceLogin) {
							if (playSpeedIndex == 4) {
								scDevice.playMute(playDvrId, playChannel, 1);
							}
						}
					}
				}
            } else if (v.getId() == R.id.playback_play_slow_btn_layout || v.getId() == R.id.playback_play_fast_btn_layout) {

				// videoPlayFF changes the speed and returns its label. Any label other than "x1"
				// shows the play icon, so the next press on the pause button goes back to normal
				// speed.
				if (isMediaPlaying && scDevice != null) {

					String strSpeed = "";
					if (v.getId() == R.id.playback_play_slow_btn_layout) {
						strSpeed = videoPlayFF(false);
					} else if (v.getId() == R.id.playback_play_fast_btn_layout) {
						strSpeed = videoPlayFF(true);
					}

					if (!strSpeed.equals("x1")) {
						playbackPause_img.setBackgroundResource(R.drawable.play_play);
					} else {
						playbackPause_img.setBackgroundResource(R.drawable.play_pause);
					}
					playbackSpeedText.setText(strSpeed);
				}
            } else if (v.getId() == R.id.playstep_btn_layout || v.getId() == R.id.playstep_btn_layout_land) {

				// Steps one frame. mediaPlaySingleFrame marks the stream as paused, so the play
				// icon and the step label are shown.
				if (isMediaPlaying && scDevice != null) {
					playbackPause_img.setBackgroundResource(R.drawable.play_play);
					mediaPlaySingleFrame();
					playbackSpeedText.setText(R.string.stepin);
				}
            }
            
            // Every click in this listener ends here.
            mLayoutEffectManager.delayTimeAndHideIcon(v);
        }
    };
    
    /**
     * Zooms the time bar: scale moves to the previous time bar type and reduce to the next, then
     * the bar is rebuilt and scrolled so the selected time stays under the marker.
     */
    View.OnClickListener mTimeBarBtnonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (v.getId() == R.id.scale_button) {
				mTimeBarUtil.init(1, mTimeBarUtil.getPreviousType());
				buildTimeBar(mNormalScreenWidth, true);
			} else if (v.getId() == R.id.reduce_button) {
				mTimeBarUtil.init(1, mTimeBarUtil.getNextType());
				buildTimeBar(mNormalScreenWidth, true);
			}
			
			// Offset in milliseconds from the bar start to the selected time. It is turned into
			// whole seconds and then pixels, for example 3 600 000 ms → 3600 s, and 3600 × 0.5 px
			// per second = 1800 px scroll.
			long totleWidth = mTimeBarUtil.getSelectTime().getTimeInMillis() - mTimeBarUtil.getStartTime().getTimeInMillis();
	        mTimeBarHorizontalScrollView.setRefresh(true);
	        mTimeBarHorizontalScrollView.scrollTo((int)((totleWidth/1000) * mTimeBarUtil.getOneSecWidth()), 0);
		}
	};
    /* end timebar */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The handler must exist before initDevice, because initDevice passes
        // mHandler to DevicesManager, PlaybackVideoViewerManager and LayoutEffectManager.
        super.onCreate(savedInstanceState);
        //Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        application = (CrashApplication) getApplication();
        
        // A static flag makes the library setup and the device load from the database run once per
        // process, not once per activity.
        if(!Intents.isInitLib) {
			AppUtil.init(this);
			AppUtil.loadAllDevicesFromDB(getApplicationContext());
			Intents.isInitLib = true;
		}
        
        // The fullscreen flag is set before setContentView, so the first landscape layout already
        // has no status bar.
        if (isOrientationLand()) {
            //Remove notification bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        }

        setContentView(R.layout.remotevideoplay);

        // Must come before initPortView and initLandView, which add mGLView and
        // progressbarInnerFrameLayout into the inflated layout.
        initPageView();
        mHandler = new ProcessHandler(this);
        
        if (isOrientationPort()) {
            initPortView();
        }
        if(isOrientationLand()) {
            initLandView();
        }
        
        initDevice();
        
        // A fresh activity starts in the foreground state, so its first onResume loads the intent
        // and the time bar.
        isOnPauseBackground = false;
    }

    
  	/**
  	 * Builds the views that outlive rotation: the GL view, and a frame holding the horizontal
  	 * scroll view (with the calendar bar inside) plus the show-time overlay on top. It also
  	 * inflates the spinner layout. These views have no parent until a layout method adds them.
  	 */
  	private void initPageView() {

  		mGLView = new OpenGLSurfaceView(this);
        mGLView.setConSume(true);

        //Attention: This method runs in UI.
        progressbarInnerFrameLayout = new FrameLayout(this);
        
    	progressbarInnerFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    	progressbarInnerFrameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.playback_playbar_bg));


        mTimeBarHorizontalScrollView = new TimeBarHorizontalScrollView(this);
        FrameLayout.LayoutParams horizontalScrollViewParam = new FrameLayout.LayoutParams(
    		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	mTimeBarHorizontalScrollView.setLayoutParams(horizontalScrollViewParam);
    	
    	LinearLayout mCalendarProgressBarLayout = new LinearLayout(this);
    	FrameLayout.LayoutParams mCalendarProgressBarLayoutParam = new FrameLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	mCalendarProgressBarLayout.setLayoutParams(mCalendarProgressBarLayoutParam);
    	
    	
        mCalendarProgressBar = new CalendarProgressBar(this);
    	// Placeholder width. buildTimeBar sets the real width from mTimeBarUtil once the container
    	// has been measured.
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 1500, LinearLayout.LayoutParams.FILL_PARENT);
    	mCalendarProgressBar.setLayoutParams(lp);
    	
        mCalendarProgressBarLayout.addView(mCalendarProgressBar);
        mTimeBarHorizontalScrollView.addView(mCalendarProgressBarLayout);
        
        mTimeBarHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        progressbarInnerFrameLayout.addView(mTimeBarHorizontalScrollView);
        
    	mShowTimeProgressBar = new ShowTimeProgressBar(this);
    	// Uses the same fill-parent params as the scroll view, so the overlay covers the bar
    	// exactly.
    	mShowTimeProgressBar.setLayoutParams(horizontalScrollViewParam);
    	progressbarInnerFrameLayout.addView(mShowTimeProgressBar);

        mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);    
        // Inflated with no parent. loadProgressGLView adds it over the video, and startRender or
        // removeProgress take it away.
        progressLayout = (LinearLayout) mInflater.inflate(R.layout.progress, null);
  	}
    
    
    /**
     * the inner initial method for port views.
     */
    private void initPortView() {
        if (glViewlinearLayout_land != null) {
            glViewlinearLayout_land.removeAllViews();
        }
        if (progressbarLayout_land != null) {
            progressbarLayout_land.removeAllViews();
        }

        // Makes the initTimbar layout listener measure the new container and rebuild the bar.
        isSetTimeBarWidth = false;
        
        initHeadListener();

        playback_menu_top_land = (LinearLayout) this.findViewById(R.id.playback_menu_top_land);

        progressbarLayout = (LinearLayout) this.findViewById(R.id.playback_progressbar_layout);
        progressbarLayout.addView(progressbarInnerFrameLayout);
        
        glViewlinearLayout = (FrameLayout) this.findViewById(R.id.remotevideoplay_view);
        
        // Keeps the container's measured size after every layout pass into mViewWidthPort and
        // mViewHeightPort.
        ViewTreeObserver vto = glViewlinearLayout.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@Override 
			public void onGlobalLayout() { 
				mViewWidthPort = glViewlinearLayout.getMeasuredWidth();
				mViewHeightPort = glViewlinearLayout.getMeasuredHeight();
			} 
	    }); 
        
        // The GL view may still be attached after a rotation, so it is added only if it has no
        // parent.
        if (mGLView.getParent() == null) {
            glViewlinearLayout.addView(mGLView);
        }

        playbackPause_btn_layout = (LinearLayout) this.findViewById(R.id.playback_pause_btn_layout);
        playbackPause_btn_layout.setOnClickListener(onClickListener);

        playbackStop_btn_layout = (LinearLayout) this.findViewById(R.id.playback_stop_btn_layout);
        playbackStop_btn_layout.setOnClickListener(onClickListener);

        playbackSnapshot_btn_layout = (LinearLayout) this.findViewById(R.id.playback_snapshot_btn_layout);
        playbackSnapshot_btn_layout.setOnClickListener(onClickListener);

        playbackRecord_btn_layout = (LinearLayout) this.findViewById(R.id.playback_record_btn_layout);
        playbackRecord_btn_layout.setOnClickListener(onClickListener);

        playbackSound_btn_layout = (LinearLayout) this.findViewById(R.id.playback_sound_btn_layout);
        playbackSound_btn_layout.setOnClickListener(onClickListener);

        playbackPlaySlow_btn_layout = (LinearLayout) this.findViewById(R.id.playback_play_slow_btn_layout);
        playbackPlaySlow_btn_layout.setOnClickListener(onClickListener);

        playbackPlayFast_btn_layout = (LinearLayout) this.findViewById(R.id.playback_play_fast_btn_layout);
        playbackPlayFast_btn_layout.setOnClickListener(onClickListener);
        
        playstep_btn_layout = (LinearLayout) this.findViewById(R.id.playstep_btn_layout);
        playstep_btn_layout.setOnClickListener(onClickListener);

        showChannelInfoText = (TextView) this.findViewById(R.id.playback_channelinfo_text);
		playbackSpeedText = (TextView) this.findViewById(R.id.playback_Playff_text);

        playbackPause_img = (ImageView) this.findViewById(R.id.playback_pause_btn);
        playbackRecord_img = (ImageView) this.findViewById(R.id.playback_record_btn);
        playbackSound_img = (ImageView) this.findViewById(R.id.playback_sound_btn);

        mScaleBtn = (ImageButton) this.findViewById(R.id.scale_button);
        mScaleBtn.setOnClickListener(mTimeBarBtnonClickListener);

        mReduceBtn = (ImageButton) this.findViewById(R.id.reduce_button);
        mReduceBtn.setOnClickListener(mTimeBarBtnonClickListener);

        // The newly inflated buttons show default icons, so the current play, record and sound
        // state is applied to them.
        restoreOrientationChangedStates();
    }
    
    /**
     * Last measured sizes of the portrait and landscape video containers, written by the layout
     * listeners.
     */
    int mViewWidthPort=0;
	int mViewHeightPort=0;
	int mViewWidthLand=0;
	int mViewHeightLand=0;

    /**
     * the inner initial method for land views.
     */
    private void initLandView() {
        if (glViewlinearLayout != null) {
            glViewlinearLayout.removeAllViews();
        }
        if (progressbarLayout != null) {
            progressbarLayout.removeAllViews();
        }

        isSetTimeBarWidth = false;

        glViewlinearLayout_land = (FrameLayout) this.findViewById(R.id.remotevideoplay_view_land);
        ViewTreeObserver vto = glViewlinearLayout_land.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@Override 
			public void onGlobalLayout() { 
				mViewWidthLand = glViewlinearLayout_land.getMeasuredWidth();
				mViewHeightLand = glViewlinearLayout_land.getMeasuredHeight();
			} 
	    }); 
	    
	   
        if (mGLView.getParent() == null) {
            glViewlinearLayout_land.addView(mGLView);
        }

        playback_menu_layout_land = (RelativeLayout) this.findViewById(R.id.playback_menu_layout_land);
        playback_menu_bottom_land = (LinearLayout) this.findViewById(R.id.playback_menu_bottom_land);
        playback_menu_top_land = (LinearLayout) this.findViewById(R.id.playback_menu_top_land);

        progressbarLayout_land = (LinearLayout) this.findViewById(R.id.playback_progressbar_layout_land);
        progressbarLayout_land.addView(progressbarInnerFrameLayout);

        playback_goback_btn_layout = (LinearLayout) this.findViewById(R.id.playback_goback_btn_layout);
        playback_goback_btn_layout.setOnClickListener(onClickListener);

        playbackPause_btn_layout = (LinearLayout) this.findViewById(R.id.playback_pause_btn_layout);
        playbackPause_btn_layout.setOnClickListener(onClickListener);

        playbackStop_btn_layout = (LinearLayout) this.findViewById(R.id.playback_stop_btn_layout);
        playbackStop_btn_layout.setOnClickListener(onClickListener);

        playbackSnapshot_btn_layout = (LinearLayout) this.findViewById(R.id.playback_snapshot_btn_layout);
        playbackSnapshot_btn_layout.setOnClickListener(onClickListener);

        playbackRecord_btn_layout = (LinearLayout) this.findViewById(R.id.playback_record_btn_layout);
        playbackRecord_btn_layout.setOnClickListener(onClickListener);

        playbackSound_btn_layout = (LinearLayout) this.findViewById(R.id.playback_sound_btn_layout);
        playbackSound_btn_layout.setOnClickListener(onClickListener);

        playbackPlaySlow_btn_layout = (LinearLayout) this.findViewById(R.id.playback_play_slow_btn_layout);
        playbackPlaySlow_btn_layout.setOnClickListener(onClickListener);

        playbackPlayFast_btn_layout = (LinearLayout) this.findViewById(R.id.playback_play_fast_btn_layout);
        playbackPlayFast_btn_layout.setOnClickListener(onClickListener);
        
        playstep_btn_layout_land = (LinearLayout) this.findViewById(R.id.playstep_btn_layout_land);
        playstep_btn_layout_land.setOnClickListener(onClickListener);


        // Landscape uses its own speed text view, so later speed labels go to the visible one.
        playbackSpeedText = (TextView) this.findViewById(R.id.playback_Playff_text_land);

        playbackPause_img = (ImageView) this.findViewById(R.id.playback_pause_btn);
        playbackRecord_img = (ImageView) this.findViewById(R.id.playback_record_btn);
        playbackSound_img = (ImageView) this.findViewById(R.id.playback_sound_btn);
        
        mScaleBtn = (ImageButton) this.findViewById(R.id.scale_button);
        mScaleBtn.setOnClickListener(mTimeBarBtnonClickListener);

        mReduceBtn = (ImageButton) this.findViewById(R.id.reduce_button);
        mReduceBtn.setOnClickListener(mTimeBarBtnonClickListener);
       
        restoreOrientationChangedStates();
    }

    /**
     * X position of the last ACTION_DOWN, compared with the lift position to tell a tap from a
     * drag.
     */
    private float rawX;
    /**
     * the callback method about touch event. In landscape, a tap outside the menu bars hides the menu and a tap shows it again.
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rawX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                int pointX = (int) ev.getX();
                int pointY = (int) ev.getY();  
                
                // a tap without horizontal movement toggles the landscape menu
                if ( (Math.abs(pointX - rawX) < FLING_MIN_DISTANCE) && isOrientationLand()) {
                    // With the menu shown, a tap hides it only when it lands outside both menu
                    // bars, so pressing a button leaves the menu up. For example, down at x=100
                    // and up at x=103 is a tap (|3| < 5), while up at x=140 is not.
                    if (playback_menu_layout_land.isShown()) {
                        Rect frameProgressbar = new Rect(); 
                        Rect frameBottom = new Rect();
                        playback_menu_top_land.getHitRect(frameProgressbar);
                        playback_menu_bottom_land.getHitRect(frameBottom);
                        if (!frameProgressbar.contains(pointX, pointY) && !frameBottom.contains(pointX, pointY)) {
                            playback_menu_layout_land.setVisibility(View.GONE);
                        }
                    } else {
                        playback_menu_layout_land.setVisibility(View.VISIBLE);
                    }
                } 
                break;
        }
        return super.dispatchTouchEvent(ev);
	}
    
    
    /**
     * Reapplies icons from the flags after a new layout is inflated. The order matters: a pause
     * overrides the speed icon, and the stopped state is applied last so it wins over both.
     */
    private void restoreOrientationChangedStates() {

		if (isMediaPlaying) {

			if (playSpeedIndex != 4) { // speed is not normal status
				playbackPause_img.setBackgroundResource(R.drawable.play_play);
			} else {
				playbackPause_img.setBackgroundResource(R.drawable.play_pause);
			}

			if (isMediaPaused) {
				playbackPause_img.setBackgroundResource(R.drawable.play_play);
			}
			if (isMediaRecording) {
				playbackRecord_img.setBackgroundResource(R.drawable.live_record_view_a2);
			}

			if (AudioOpen) {
				playbackSound_img.setBackgroundResource(R.drawable.sound_on);
			} else {
				playbackSound_img.setBackgroundResource(R.drawable.sound_off);
			}
			
			playbackSpeedText.setText(getSpeedInfo(playSpeedIndex));
		} 

		if (isMediaStoped) {
			playbackPause_img.setBackgroundResource(R.drawable.play_play);
		} 
	}

    /**
     * get the playback glview's view container.
     * @return
     */
    private FrameLayout getglViewLayout() {
        if (isOrientationPort()) {
            return glViewlinearLayout;
        } else if (isOrientationLand()) {
            return glViewlinearLayout_land;
        }
        return null;
    }

	/**
	 * Handles the pause button in four cases. At a non-normal speed, such as index 6 (x4), it only
	 * returns to x1. If paused, it resumes. If stopped, it restarts playback and reloads the bar.
	 * Otherwise it pauses.
	 */
	private void doStopPlaybackVideo() {
		if (scDevice != null) {
			if (playSpeedIndex != 4) {
				// if the speed is fast or slow, restore normal play speed
				resetPlaySpeed();
				isMediaPaused = false;
				playbackPause_img.setBackgroundResource(R.drawable.play_pause);
			} else {
				if (isMediaPaused) {
					playbackPause_img.setBackgroundResource(R.drawable.play_pause);
					mediaResume();
					resetPlaySpeed();
				} else if (isMediaStoped) {
					isMediaStoped = false;
					mediaStart();
					playbackPause_img.setBackgroundResource(R.drawable.play_pause);
					resetPlaySpeed();
					// Playback restarts after a stop, so the recorded ranges are loaded and drawn
					// again.
					buildTimeBar(mNormalScreenWidth, true);
				} else {
					playbackPause_img.setBackgroundResource(R.drawable.play_play);
					mediaPause();
				}
			}
		} 
	}

	/**
	 * Saves a frame only while playing. The full path goes to snapshot, but the database row keeps
	 * only the file name, with the channel stored 1-based. A return value above 0 counts as
	 * success and adds the row and the toast.
	 */
	private void doSnapShot() {
		if (isMediaPlaying && scDevice != null) {
			String path = AppUtil.getMediaFileName("IMAGE", "");
			int ret = SCDevice.snapshot(playDvrId, playChannel,
					ApplicationAttr.getSnapshotImageDir() + path, 0);
			if (ret > 0) {

				DBhelper dbhelper = DBhelper.getInstance(RemoteVideoPlayActivity.this);
				SQLiteDatabase db = dbhelper.getSqlDB();
				String devName = AppUtil.sqliteEscape(deviceName);
				String DBRecordSQL = "insert into images values(null, '"
						+ devName + "', '" + (playChannel + 1) + "', '" + path
						+ "')";

				db.execSQL(DBRecordSQL);
				Toast.makeText(RemoteVideoPlayActivity.this,
						R.string.snapshot_done, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Toggles recording. Starting records to the video directory and adds a row to videos with an
	 * empty last column. The flag, the row and the icon change even when the device is not logged
	 * in. A second press calls mediaStopRecord.
	 */
	private void doRecordPlaybackVideo() {

		if (isMediaPlaying && scDevice != null  && !isMediaRecording) {
			isMediaRecording = true;
			String videopath = AppUtil.getMediaFileName("VIDEO", "");
			if (isDeviceLogin) {
				scDevice.playRecordStart(playDvrId, playChannel,
						ApplicationAttr.getRecordVideoDir() + videopath);
			}

			String devName = AppUtil.sqliteEscape(deviceName);
			String DBRecordSQL = "insert into videos values(null, '" + devName + "', '" + (playChannel + 1) + "', '" + videopath + "','')";

			DBhelper dbhelper = DBhelper.getInstance(RemoteVideoPlayActivity.this);
			SQLiteDatabase db = dbhelper.getSqlDB();
			db.execSQL(DBRecordSQL);

			playbackRecord_img.setBackgroundResource(R.drawable.live_record_view_a2);
			
		} else if (isMediaRecording) {
			mediaStopRecord();
		}
	}

	@SuppressWarnings("unused")
    private void initReusltData(Intent intent) {
	    isStopThread = true;
	    mediaStop();
	    
	    if (intent != null) {
	        Bundle bundle = intent.getExtras();
	        if (bundle!= null) {
                isPush = bundle.getBoolean("push");
                if (isPush) {
                    deviceName = bundle.getString("devicename");
                    playChannel = bundle.getInt("channel");
                    recordPlayType = bundle.getInt("type");
                    
                    // Push time in milliseconds. When it is 0 or missing, the calendar keeps the
                    // current time, so playback targets today at the present moment.
                    long playTime = bundle.getLong("play_tiem");
                	Calendar calendar = Calendar.getInstance();
                	if (playTime > 0) {
                		calendar.setTimeInMillis(playTime);
                	}
                    playDay = calendar.get(Calendar.DAY_OF_MONTH);
                    playYear = calendar.get(Calendar.YEAR);
                	playMonth = calendar.get(Calendar.MONTH) + 1;
                    alarmPlayStartHour = calendar.get(Calendar.HOUR_OF_DAY);
                    alarmPlayStartMin = calendar.get(Calendar.MINUTE);
                    alarmPlayStartSec = calendar.get(Calendar.SECOND);
                } else {
                    boolean isRemotePlay = bundle.getBoolean("isremote");
                    if (isRemotePlay) {
                        deviceName = bundle.getString("devicename");
                        playChannel = bundle.getInt("channel");
                        recordPlayType = bundle.getInt("type");

                        playYear = bundle.getInt("year");
                    	playMonth = bundle.getInt("month");
                        playDay = bundle.getInt("day");
                        streamType = bundle.getInt("streamType");
                    }
                }
            }
        }
        
	    if ( showChannelInfoText != null) {
            String infoText = deviceName + " " + getString(R.string.channel)+" "+(playChannel+1);
            showChannelInfoText.setText(infoText);
        }

        // Waits on a background thread for the device to log in, polling every 500 ms, then checks
        // the channel right and starts the day search. The search result arrives later as message
        // 208.
        EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
        if (dev != null) {
            new Thread() {
                @Override
                public void run() {

                	isStopThread = false;
                    while(!isStopThread)
					{
						if(dev.isLogined())
						{
                            isDeviceLogin = true;

                            UserRightParam usrRight = getUserRight(dev.getDvrId());
                            if (usrRight != null) {
                                long playbackChannel = 0;
                                // Channels between 33 and 63 select the extended playback mask,
                                // and the right check below is made against the selected mask.
                                if (playChannel > 32 && playChannel < 64) {
                                    playbackChannel = usrRight.PlayBackChannelEX[0];
                                }else {
                                    playbackChannel = usrRight.PlayBackChannel;
                                }
                                
                                // Without the right, message 106 shows a toast and the thread ends
                                // without searching.
                                if (!AppUtil.checkChannelRight(playbackChannel, playChannel)) {
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessage(106);
                                        isDeviceLogin = false;
                                        return;
                                    }
                                }
                            }
                            
                            playDvrId = dev.getDvrId();
						    ddnsid = dev.getDdnsid();
						    
							// A new flag for this search, so message 208 is acted on only for this
							// request.
							playFlag = System.currentTimeMillis();
							
							if (isDeviceLogin) {
								scDevice.searchDay(playDvrId, playChannel, playYear, playMonth, playDay, recordPlayType, playFlag, streamType);
							}
							
							isStopThread = true;
							break;
						}
						else
						{
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								// An interrupted sleep just tries the loop again.
								continue;
							}
						}
					}
                }
            }.start();
        }
        // Shows the spinner over the video while the login and search are still pending.
        loadProgressGLView();
    }

	
    /**
     * Must run after initReusltData, because it reads playYear, playMonth and playDay for the
     * bar's start date. It connects the same TimeBarUtil to both bars and to the scroll view,
     * which also receives mHandler.
     */
    private void initTimbar() {
    	
		mCurrCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        mTimeBarUtil = new TimeBarUtil(1, 2);
        mStartDate = Calendar.getInstance();
        mStartDate.set(playYear, playMonth-1, playDay, 0, 0, 0);
        mTimeBarUtil.setStartDate(mStartDate);
        mCalendarProgressBar.setmTimeBarUtil(mTimeBarUtil);
        mShowTimeProgressBar.setMTimeBarUtil(mTimeBarUtil);
        mTimeBarHorizontalScrollView.init(mShowTimeProgressBar, mHandler, mTimeBarUtil);
        
        ViewTreeObserver vto = progressbarInnerFrameLayout.getViewTreeObserver(); 
	    // Runs on every layout pass, but acts only once per rotation while isSetTimeBarWidth is
	    // false. It draws recorded ranges unless playback is stopped.
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@Override 
			public void onGlobalLayout() { 
			    if (!isSetTimeBarWidth) {
                    mNormalScreenWidth = progressbarInnerFrameLayout.getMeasuredWidth();
                    isSetTimeBarWidth = true;
                    if (!isMediaStoped) {
                        buildTimeBar(mNormalScreenWidth, true);
                    } else {
                        buildTimeBar(mNormalScreenWidth, false);
                    }
                }
			} 
	    }); 
    }

    /**
     * Fetches the shared singletons only if they are still null. A new PlaybackVideoViewerManager
     * is created on every call, bound to the current mHandler.
     */
    private void initDevice() {

        if (scDevice == null) {
            scDevice = SCDevice.getInstance();
            scDevice.init();
        }
        
        if (devManager == null) {
            devManager = DevicesManager.getInstance(this);
            devManager.setPlayHandler(mHandler);
        }

        if (mDataUpdater == null) {
            mDataUpdater = DataUpdater.getInstance();
            scDevice.setDataUpdater(mDataUpdater);
        }
        
        mPlaybackVideoViewerManager = new PlaybackVideoViewerManager(mHandler);
        
        if (timerTaskManager == null) {
            timerTaskManager = TimerTaskManager.getInstance();
        }
		
        if (mLayoutEffectManager == null) {
            mLayoutEffectManager = new LayoutEffectManager();
            mLayoutEffectManager.init(mHandler, this);
		}
    }

    /**
     * to obtain the current user right in synchronized mode
     * @return
     */
    private UserRightParam getUserRight(int dvrId) {
        UserRightParam param = null;
        if (scDevice != null) {
            UserRightParam userRight = new UserRightParam();
            int ret = scDevice.getUserRight(dvrId, userRight);
            if (ret >= 0) {
                param = userRight;
            }
        }

        return param;
    }

	/**
	 * Sets the bar width, scrolls to the selected time, and either loads the day's ranges on a
	 * worker thread or just redraws. After loading, message 202 invalidates both bars back on the
	 * UI thread.
	 */
	private void buildTimeBar(int width, boolean hasVideoTime) {
		
		ViewGroup.LayoutParams para = mCalendarProgressBar.getLayoutParams();
		mTimeBarUtil.setTimeBarWidth(width);
		para.width = mTimeBarUtil.getmTimeBarWidth();
		mCalendarProgressBar.setLayoutParams(para);
		
		moveTo();
		mCalendarProgressBar.setHasVideoTime(hasVideoTime);
		if (hasVideoTime) {
            new Thread() {
                @Override
                public void run() {
		        	mCalendarProgressBar.init(playDvrId, playChannel, getmVideoOneDayInfoList());
		        	if (mHandler != null) {
                        mHandler.sendEmptyMessage(202);
		        	}
                }
            }.start();
		} else {
        	mCalendarProgressBar.invalidate();
		}
	}

	@Override
	protected void onPause() {
		unregisterReceiver();
		    
		//to clear the image data
		mGLView.setRenderDevice(-1, -1);

		mGLView.onPause();
		super.onPause();
	}

    @Override
    protected void onStop() {
        isOnLine = false;
        isStopThread = true;
        // if app is shown in background, stop all play activities of app.
        isOnPauseBackground = true;
        if (isMediaPlaying) {
            mediaPause();
        } else {
            mediaStop();
        }
        
        mDataUpdater.unRegisterObserver(mPlaybackVideoViewerManager);
        
        super.onStop();
    }

    @Override
    protected void onResume() {

        application.addActivity(this);
        super.onResume();

        isOnLine = true;
        
        initBroadcastReceiver();
        // Init the timer bar

        if (!isOnPauseBackground) {
        	initReusltData(getIntent());
        	initTimbar();
        }

        mGLView.onResume();
        isPauseGLView = false;
        mGLView.setClearFlag(true);
        mGLView.setRenderDevice(playDvrId, playChannel);

        mDataUpdater.registerObserver(mPlaybackVideoViewerManager);
        
        // resume app when display was turn on 
        if (AppUtil.isScreenOn(this)) {
            // Resumes only when the screen is on. Otherwise the SCREEN_ON broadcast does the
            // resume later.
            if (isOnPauseBackground) {
                isOnPauseBackground = false;
                mediaResume();
                resetPlaySpeed();
            }
        }
    }

    @Override
    protected void initBroadcastReceiver() {
        
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new LocalBroadcastReceiver();
        }
        
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
        }
        
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }
        
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);             // register to SCREEN_OFF intent
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);              // register to SCREEN_ON intent
        if (!isRegister) {
            mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
            isRegister = true;
        }
    }

	@Override
	public void onBackPressed() {
		if (isPush && !MainActivity.isCreate) {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
		}
		mediaStop();
		finish();
	}
	
    /**
     * The header's undo area behaves like the back key.
     */
    private void initHeadListener() {
        
        mHead= (HeadLayout)findViewById(R.id.remoteplay_head);
        mHead.setTitle(R.string.undo, R.string.menu_playback_title, 0, 0);
    
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
    }

    /**
     * Handles a play start success for the current request. It clears dragging, removes the
     * spinner and marks playback as running. If the selected time is already at or past the stop
     * time, it scrolls to the start, toggles through doStopPlaybackVideo and moves the selection
     * to the bar's start.
     */
    private void progressPlaySuccessful(PlayVideoData object) {
		if (object.getDvrId() == playDvrId && object.getChannel() == playChannel && object.getFlag() == playFlag) {
			isDraging = false;
			removeProgress();
			isMediaPlaying = true;
			
    		if (mTimeBarUtil.getSelectTime().getTimeInMillis() >= mTimeBarUtil.getStopCalendar().getTimeInMillis()) {
        		mTimeBarHorizontalScrollView.scrollTo(0, 0);
        		doStopPlaybackVideo();
    			mTimeBarUtil.getSelectTime().setTimeInMillis(mTimeBarUtil.getStartTime().getTimeInMillis());
    		}
			
		}

    }

    /**
     * On failure for the current request it clears the playing flag and shows the spinner again,
     * unless another user has taken over playback.
     */
    private void progressPlayFail(PlayVideoData object) {
		if (object.getDvrId() == playDvrId && object.getChannel() == playChannel && object.getFlag() == playFlag) {
			isMediaPlaying = false;

			if (!isMutex) {
				loadProgressGLView();
			}
		}
	}


    /**
     * Scrolls the bar to the selected time. The whole seconds since the bar's first time are
     * multiplied by the pixels per second, and integer division drops milliseconds, so 90 500 ms
     * gives 90 s.
     */
    private void moveTo() {
    	long totleWidth = mTimeBarUtil.getSelectTime().getTimeInMillis() - mTimeBarUtil.getFirstTime().getTimeInMillis();
        mTimeBarHorizontalScrollView.setRefresh(true);
        int moveToX = (int) ((totleWidth/1000) * mTimeBarUtil.getOneSecWidth());
        mTimeBarHorizontalScrollView.scrollTo(moveToX, 0);
        mShowTimeProgressBar.invalidate();
    }
    
    /**
     * Moves the bar to a device time sent by message 205. This happens only while playing and not
     * dragging, and only when the new time differs by more than 1 s and less than one day.
     */
    private void refreshSelectVideoTimeBar(long timestamp) {
    	
    	if (!isDraging && isMediaPlaying) { 
            
            mCurrDate.setTime(timestamp/1000);
            mCurrCalendar.setTime(mCurrDate);
            final Calendar calendar = Calendar.getInstance();
            
            calendar.set(mCurrCalendar.get(Calendar.YEAR),
                    mCurrCalendar.get(Calendar.MONTH),
                    mCurrCalendar.get(Calendar.DAY_OF_MONTH),
                    mCurrCalendar.get(Calendar.HOUR_OF_DAY),
                    mCurrCalendar.get(Calendar.MINUTE),
                    mCurrCalendar.get(Calendar.SECOND));
        	
        	long timeInMillis = calendar.getTimeInMillis();
        	// 86 399 000 ms is 86 399 s, one second short of a day. For example, a select time of
        	// 10:00:00 and a device time of 10:00:02 differ by 2000 ms, so the bar moves. A
        	// difference of 500 ms is ignored.
        	long totalSize = Math.abs(mTimeBarUtil.getSelectTime().getTimeInMillis() - timeInMillis);
        	if (totalSize <= 86399000 && totalSize > 1000 && (mTimeBarUtil.getSelectTime().getTimeInMillis() < mTimeBarUtil.getStopCalendar().getTimeInMillis())) {
	    			
        		mTimeBarUtil.getSelectTime().setTimeInMillis(timeInMillis);
		        long totleWidth = mTimeBarUtil.getSelectTime().getTimeInMillis() - mTimeBarUtil.getFirstTime().getTimeInMillis();
		        mTimeBarHorizontalScrollView.setRefresh(true);
		        int moveToX = (int) ((totleWidth/1000) * mTimeBarUtil.getOneSecWidth());
		        mTimeBarHorizontalScrollView.scrollTo(moveToX, 0);
		        mShowTimeProgressBar.invalidate();
        	}
    	}
	}

	/**
	 * Seeks to the time of day now selected on the bar, reading hours, minutes and seconds in the
	 * default zone, and plays to 23:59:59. The seek runs on a worker thread. playCount is raised
	 * to 90, so startTimeBarRefresh tolerates more large time jumps while the seek settles.
	 */
	private void playVideoByDragTime() {

		isDraging = false;
		
		if (isMediaPlaying) {
			
			Calendar selectTime = Calendar.getInstance();
			selectTime.setTimeInMillis(mTimeBarUtil.getSelectTime().getTimeInMillis());
			
			final int hour = selectTime.get(Calendar.HOUR_OF_DAY);
			final int min = selectTime.get(Calendar.MINUTE);
			final int second = selectTime.get(Calendar.SECOND);

			largeTimeCount = 0;
        	playCount = 90;
        	
			new Thread() {
				public void run() {
					if (isDeviceLogin) {
						scDevice.playSeek(playDvrId, playChannel, playYear, playMonth, playDay, hour, min, second, 23, 59, 59, false);
					}

					super.run();
				};
			}.start();
		}
	}

	private void mediaStartSuccess() {
	}
	 

	/**
	 * Puts the UI into the stopped state. It removes the spinner and the GL view, clears the
	 * pause, play and stop flags to match, scrolls the bar to 0 and removes the relay timer task
	 * for the current ddnsid.
	 */
	private void resetMediaStatus() {
		
		mGLView.setClearFlag(true);

		unLoadProgressGLView();
		
		playbackPause_img.setBackgroundResource(R.drawable.play_play);
		isMediaStoped = true;
		isMediaPaused = false;
		isMediaPlaying = false;
        
		mTimeBarHorizontalScrollView.scrollTo(0, 0);
        stopRalayTimerTask(ddnsid);
    }

    /**
     * With search results, it takes a new flag, points rendering at the device, starts playback
     * over the found range and sets the mute state from AudioOpen. Without results, it searches
     * the day again, and a successful search comes back through message 201 to this method.
     */
    private void mediaStart() {

		if (isSearchWithResultDone && scDevice != null) {
			isMutex = false;
			loadProgressGLView();
			mGLView.setClearFlag(false);
			// A shorter jump tolerance than after a seek: 10 large differences in
			// startTimeBarRefresh before one is accepted.
			playCount = 10;

			if (isDeviceLogin) {
				mGLView.setRenderDevice(playDvrId, playChannel);
				playFlag = System.currentTimeMillis();
				scDevice.playStart(playDvrId, playChannel, playYear, playMonth, playDay,
						playStartHour, playStartMin, playStartSec, playEndHour, playEndMin, playEndSec, false, playFlag, streamType);
			}
			
			if (AudioOpen) {
				if (isDeviceLogin) {
					scDevice.playMute(playDvrId, playChannel, 0);
				}
			} else {
				if (isDeviceLogin) {
					scDevice.playMute(playDvrId, playChannel, 1);
				}
			}
			
		} else { // no search result yet, search the day again
			
			if (isDeviceLogin) {
				playFlag = System.currentTimeMillis();
				scDevice.searchDay(playDvrId, playChannel, playYear, playMonth, playDay, recordPlayType, playFlag, streamType);
			}
			
			loadProgressGLView();
		}
	}

	/**
	 * Mutes before pausing when sound is on, so resuming can unmute it. isMediaPaused is set even
	 * when no command can be sent.
	 */
	private void mediaPause() {
		if (!isMediaPlaying || scDevice == null) {
			return;
		}
		
		isMediaPaused = true;
		if (isDeviceLogin) {
			if (AudioOpen) {
				scDevice.playMute(playDvrId, playChannel, 1);
			}
			
			scDevice.playPause(playDvrId, playChannel);
		}
	}

    /**
     * Also counts as paused, so the next press on the pause button resumes normal playback.
     */
    private void mediaPlaySingleFrame() {
        if (!isMediaPlaying || scDevice == null) {
            return;
        }
        isMediaPaused = true;
        
        if (isDeviceLogin) {
            if (AudioOpen) {
                scDevice.playMute(playDvrId, playChannel, 1);
            }

            scDevice.playSingleFrame(playDvrId, playChannel);
        }
    }
    
	/**
	 * Undoes mediaPause. Sound is turned back on only if the user had it on, and the icon returns
	 * to pause.
	 */
	private void mediaResume() {
		if (!isMediaPlaying ||scDevice == null) {
			return;
		}
		
		isMediaPaused = false;
		if (isDeviceLogin) {
			if (AudioOpen) {
				scDevice.playMute(playDvrId, playChannel, 0);
			}
			
			scDevice.playResume(playDvrId, playChannel);
		}
		playbackPause_img.setBackgroundResource(R.drawable.play_pause);
	}
    
    /**
     * Ends recording first, then returns to normal speed, stops the device stream and resets the
     * UI. The selected time goes back to midnight of the play day, so a restart begins from the
     * bar's start.
     */
    protected void mediaStop() {
		if (scDevice == null) {
			return;
		}
		
		if (isMediaRecording) {
			mediaStopRecord();
		}
		resetPlaySpeed();
		if (isDeviceLogin) {
			scDevice.playStop(playDvrId, playChannel, false);
		}
		
		resetMediaStatus();
		
		if (mTimeBarUtil != null) {
			mTimeBarUtil.setSelectTime(mStartDate);
		}
	}

    /**
     * Tracks whether the spinner is in the video container. removeProgress and
     * unLoadProgressGLView remove child index 1 only while this is true.
     */
    private boolean isAddProgressLayout = false;
	
    /**
     * Puts the GL view back, pausing it until frames arrive, and adds the spinner after it as the
     * second child. The flag stops the spinner from being added twice.
     */
    private void loadProgressGLView() {
		if ( getglViewLayout() != null && mGLView.getParent() == null) {
			if (!isPauseGLView) {
				isPauseGLView = true;
				mGLView.onPause();
			}
			getglViewLayout().addView(mGLView);
		}
		
		if ( getglViewLayout() != null && progressLayout.getParent() == null && !isAddProgressLayout) {
			getglViewLayout().addView(progressLayout);
			isAddProgressLayout = true;
		}
	}

	/**
	 * Another user has taken the playback. For the first matching message, it stops the stream
	 * locally and on the device, clears the bar ranges and shows a toast. isMutex makes repeats do
	 * nothing until mediaStart clears it.
	 */
	private void progressManyOpteration(PlayVideoData object) {

		if (!isMutex && object.getDvrId() == playDvrId && object.getChannel() == playChannel && object.getFlag() == playFlag) {
			isMutex = true;
			resetPlaySpeed();
			if (isDeviceLogin && scDevice != null) {
				scDevice.playStop(playDvrId, playChannel, false);
			}
			resetMediaStatus();
			buildTimeBar(mNormalScreenWidth, false);
			Toast.makeText(RemoteVideoPlayActivity.this, R.string.more_user_operation_playback, Toast.LENGTH_SHORT).show();
		}
	}
	
    /**
     * Removes child index 1, which loadProgressGLView adds as the spinner after the GL view.
     */
    private void removeProgress() {
		if (getglViewLayout() != null) {
			View v = getglViewLayout().getChildAt(1);
			if (v != null  && isAddProgressLayout) {
				getglViewLayout().removeView(v);
				isAddProgressLayout = false;
			}
		}
	}
    
	/**
	 * Removes both the spinner and the GL view from the current container, leaving an empty frame
	 * in the stopped state.
	 */
	private void unLoadProgressGLView() {
		if ( getglViewLayout() != null ) {
			View v = getglViewLayout().getChildAt(1);
			
			if (v != null && isAddProgressLayout) {
				getglViewLayout().removeView(v);
				isAddProgressLayout = false;
			}

			if ( mGLView.getParent() != null) {
				getglViewLayout().removeView(mGLView);
			}
		}
	}

    /**
     * Called for each frame message (109). Frames are drawn only for the active device, channel
     * and request while the activity is visible and playing.
     */
    public void startRender(PlayVideoData object) {
		if (isOnLine && playDvrId != -1 && playChannel != -1 
				&& object.getChannel() == playChannel
				&& object.getDvrId() == playDvrId 
				&& object.getFlag() == playFlag 
				&& isMediaPlaying) {
			
			// Each drawn frame also asks for a time bar refresh, unless the user is dragging the
			// bar.
			if (!isDraging) {
				mHandler.sendEmptyMessage(209);
			}
			
			if (mGLView != null) {
				if (isPauseGLView) {
					isPauseGLView = false;
					mGLView.onResume();
				}
				
				if ( getglViewLayout() != null) {
					
					if (mGLView.getParent() == null) {
						getglViewLayout().addView(mGLView);
					}
					
					// The first frame replaces the spinner with video.
					if (progressLayout.getParent() != null) {
						getglViewLayout().removeView(progressLayout);
						isAddProgressLayout = false;
					}
				}
				
				mGLView.DrawFrame();
			}
		}
	}

    /**
     * Resets the icon and flag, then ends the device recording if logged in.
     */
    private void mediaStopRecord() {
		playbackRecord_img.setBackgroundResource(R.drawable.liverecord);
		isMediaRecording = false;
		if (isDeviceLogin) {
			scDevice.playRecordStop(playDvrId,playChannel);
		}
	}

    /* Schedules a stop of the playback after ten minutes when connected in relay mode */
    private void startRelayTimerTask() {
        // Only for devices opened by ddnsid whose P2P status equals the relay value. Stops are not
        // added twice for the same ddnsid, according to timerTaskManager. After 10 × 60 × 1000 =
        // 600 000 ms, message 204 stops playback and clears the bar.
        EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
        if (dev != null && dev.isUseDDNSid() && (dev.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue())) {
        	//Open with DDNSID, and is connected with relay mode
            if (!timerTaskManager.isTimerTaskExist(dev.getDdnsid() )) {
                RalayStopTimerTask ralayTimerTask = new RalayStopTimerTask(dev.getDdnsid()) {
                    @Override
                    public void run() {
                        String ddnsid = getDdnsid();
                        if (mHandler != null) {
                            Message stopMsg = mHandler.obtainMessage();
                            stopMsg.what = 204;
                            Bundle stopBundle = new Bundle();
                            stopBundle.putString("ddnsid", ddnsid);
                            stopMsg.setData(stopBundle);
                            mHandler.sendMessage(stopMsg);
                        }
                    }
                };
                relayStopTimer.schedule(ralayTimerTask,
                        10 * 60 * 1000);
                
                Toast.makeText(RemoteVideoPlayActivity.this,
                        R.string.relay_mode_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Device ddnsid saved by the login thread. resetMediaStatus passes it to stopRalayTimerTask.
     */
    private String ddnsid;
    /**
     * Removes the stop task for this ddnsid from timerTaskManager. A null or empty id is skipped.
     */
    private void stopRalayTimerTask(String ddnsid) {
        if ((ddnsid != null) && !"".equals(ddnsid)) {
            //Find timer task by DDNSID
            timerTaskManager.removeTimerTask(ddnsid);
        }
    }
    
    /**
     * The alarm video action reloads the session from the broadcast's extras, as if the activity
     * had been opened with them, then re-arms the GL view for the new device. SCREEN_ON resumes a
     * stream paused by onStop.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.raysharp.intent.action.PLAY_ALARM_VIDEO")) {
                initReusltData(intent);

                mGLView.onResume();
                isPauseGLView = false;
                mGLView.setClearFlag(true);
                mGLView.setRenderDevice(playDvrId, playChannel);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                if (isOnPauseBackground) {
                    isOnPauseBackground = false;
                    mediaResume();
                    resetPlaySpeed();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // nothing to do when the screen turns off
            } else if(action.equals("com.raysharp.intent.action.SHOW_ALARM_DIALOG")) {
            	showNotificationDialog(intent);
            }
        }

     }
	
	/**
	 * Gives other code the handler that receives playback events for this activity.
	 */
	public Handler getHandler() {
		return mHandler;
	}

    ///////////////////////////////////////////////////////////////////////////////////
    // Std:playback
    ///////////////////////////////////////////////////////////////////////////////////
    
	// playback speed factors, negative values mean slow motion: 1/16, 1/8, 1/4, 1/2, 1, 2, 4, 8, 16
	private int[] playSpeeds = new int[] { -16, -8, -4, -2, 1, 2, 4, 8, 16 };
	private final int totalSeconds = 86399000;

	/**
	 * Moves the speed index one step and sends the new factor. For example, index 4 with fast
	 * gives 5, so playFF gets 2, sound is muted and "x2" is returned. At index 8, fast gives 9:
	 * the index stays at 8, "x16" is returned, and x16 is sent again only if paused.
	 */
	private String videoPlayFF(boolean isFast) {
        String strSpeed = "";
        
        int multiple = playSpeedIndex;
        if (isFast) {
            multiple++;
        } else {
            multiple--;
        }

		if (-1 < multiple && multiple < playSpeeds.length) {
			playSpeedIndex = multiple;
			
			if (isDeviceLogin) {
				scDevice.playFF(playDvrId, playChannel, playSpeeds[multiple]);
				
				
				// Sound is on only at normal speed with the user's sound on. Any other speed sends
				// mute.
				if (AudioOpen && playSpeedIndex == 4) {
					scDevice.playMute(playDvrId, playChannel, 0);
				} else {
					scDevice.playMute(playDvrId, playChannel, 1);
				}
			}
			
			strSpeed = getSpeedInfo(multiple);
			
		} else if (multiple >= playSpeeds.length) {
			// Past either end the index is not changed. A paused stream is restarted at the
			// extreme speed and its paused flag is cleared.
			strSpeed = getSpeedInfo(playSpeeds.length-1);
			
			if (isMediaPaused) {
				scDevice.playFF(playDvrId, playChannel, playSpeeds[playSpeeds.length - 1]);
				isMediaPaused = false;
			}
		} else if (multiple < 0) {
			strSpeed = getSpeedInfo(0);
			
			if (isMediaPaused) {
				scDevice.playFF(playDvrId, playChannel, playSpeeds[0]);
				isMediaPaused = false;
			}
		}

		return strSpeed;
	}

    /**
     * Label for a speed index 0–8. Any other index gives an empty string.
     */
    private String getSpeedInfo(int multiple) {
        String strPeed = "";
        if (multiple == 0) {
            strPeed = "x1/16";
        } else if (multiple == 1) {
            strPeed = "x1/8";
        } else if (multiple == 2) {
            strPeed = "x1/4";
        } else if (multiple == 3) {
            strPeed = "x1/2";
        } else if (multiple == 4) {
            strPeed = "x1";
        } else if (multiple == 5) {
            strPeed = "x2";
        } else if (multiple == 6) {
            strPeed = "x4";
        } else if (multiple == 7) {
            strPeed = "x8";
        } else if (multiple == 8) {
            strPeed = "x16";
        }
        return strPeed;
    }
    
    /**
     * Sends factor 1 (index 4) and turns sound back on if the user had it on. When sound is off it
     * sends no mute, leaving the current mute state as it was.
     */
    private void resetPlaySpeed() {
        
		playSpeedIndex = 4;

		if (isDeviceLogin) {
			scDevice.playFF(playDvrId, playChannel, playSpeeds[playSpeedIndex]);
		}
		
		if (AudioOpen) {
			if (isDeviceLogin) {
				scDevice.playMute(playDvrId, playChannel, 0);
			}
		}

        playbackSpeedText.setText(getSpeedInfo(playSpeedIndex));
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // End:playback
    ///////////////////////////////////////////////////////////////////////////////////
    private boolean isClose = false;

    @Override
    protected void onDestroy() {
        application.removeActivity(this);


        isClose = true;
        mediaStop();
        relayStopTimer.cancel();
        isMediaPlaying = false;
        isMediaRecording =false;

        isOnPauseBackground = false;
        playDvrId = -1;
        playChannel = -1;
        playSpeedIndex = 4;
        
        mHandler = null;
        mGLView = null;
        clearmVideoOneDayInfoList();
        super.onDestroy();
    }
	
	/**
	 * Cache of merged record ranges per device, channel and day, filled by getVideoOneDayInfosList
	 * and read by the calendar bar through buildTimeBar.
	 */
	private List<VideoOneDayInfo> mVideoOneDayInfoList = new ArrayList<VideoOneDayInfo>();
	
	/**
	 * Returns the cached ranges for the key, or builds them from searchRetDetail when isUse is
	 * true. Consecutive segments are joined when they have the same type and the next start value
	 * from getSecondes is at most one more than the current end. A range is emitted when the type
	 * changes or a gap appears.
	 */
	public VideoOneDayInfo getVideoOneDayInfosList(boolean isUse, int dvrId, int channel, int year, int month, int day, int type) {
		VideoOneDayInfo videoHourInfosListTemp = getExistVideoOneDayInfosList(dvrId, channel, year, month, day);
		if (videoHourInfosListTemp == null) {
			if (isUse) {
				
                ArrayList<SearchChannelObject> days = searchRetDetail;
				videoHourInfosListTemp = new VideoOneDayInfo(dvrId, channel, year, month, day);
				
				SearchChannelObject searchDateTemp = new SearchChannelObject();
				if (days != null) {
					int size = days.size();
					for (int i = 0; i < size; i++) {
						SearchChannelObject searchChannelObject = days.get(i);
						
						if (i != 0) {
							int endSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec);
							int startSeconds = TimeBarUtil.getSecondes(searchChannelObject.startHour, searchChannelObject.startMin, searchChannelObject.startSec);
							
							// Example: values 29400 for an end and 29401 for the next start, with
							// the same type, give false, so the segments merge. A next start of
							// 32400 emits the current range and begins a new one. Overlaps, where
							// the end is at least the next start, also merge.
							if (((endSecondsTemp < startSeconds) && (endSecondsTemp + 1 != startSeconds) ) || searchDateTemp.type != searchChannelObject.type) {
								int startSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec);
		        				VideoHourOfDayInfo videoHourOfDayInfo = new VideoHourOfDayInfo(searchDateTemp.type, searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec, searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec, startSecondsTemp, endSecondsTemp);
		        				videoHourInfosListTemp.getVideoHourOfDayInfoList().add(videoHourOfDayInfo);
		        				
								searchDateTemp.type = searchChannelObject.type;
								searchDateTemp.startHour = searchChannelObject.startHour;
								searchDateTemp.startMin = searchChannelObject.startMin;
								searchDateTemp.startSec = searchChannelObject.startSec;
								
								searchDateTemp.endHour = searchChannelObject.endHour;
								searchDateTemp.endMin = searchChannelObject.endMin;
								searchDateTemp.endSec = searchChannelObject.endSec;
								
								
							} else {
								
							
		        				searchDateTemp.endHour = searchChannelObject.endHour;
		        				searchDateTemp.endMin = searchChannelObject.endMin;
		        				searchDateTemp.endSec = searchChannelObject.endSec;
		        			}
						} else {
		        				
							searchDateTemp.type = searchChannelObject.type;
        				
	        				searchDateTemp.startHour = searchChannelObject.startHour;
	        				searchDateTemp.startMin = searchChannelObject.startMin;
	        				searchDateTemp.startSec = searchChannelObject.startSec;
	        				
	        				searchDateTemp.endHour = searchChannelObject.endHour;
	        				searchDateTemp.endMin = searchChannelObject.endMin;
	        				searchDateTemp.endSec = searchChannelObject.endSec;
		        			}
		        			
		        			
		        		// The last segment closes the range still open. An empty list adds a day
		        		// entry with no ranges, which getExistVideoOneDayInfosList then skips.
		        		if (i == size - 1) {
		        				
							int startSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec);
	        				int endSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec);
	        				VideoHourOfDayInfo videoHourOfDayInfo = new VideoHourOfDayInfo(searchDateTemp.type, searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec, searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec, startSecondsTemp, endSecondsTemp);
	        				videoHourInfosListTemp.getVideoHourOfDayInfoList().add(videoHourOfDayInfo);
	        			}
		        		
		        		
		        			
		        	}
					mVideoOneDayInfoList.add(videoHourInfosListTemp);
				}
			} else {
				videoHourInfosListTemp = null;
			}
		} 
		return videoHourInfosListTemp;
	}
	
	/**
	 * Linear search over the cache. Entries with no ranges are skipped, so an empty result is
	 * built again on the next request.
	 */
	public VideoOneDayInfo getExistVideoOneDayInfosList(int dvrId, int channel, int year, int month, int day) {
		
		VideoOneDayInfo info = null;
		int size = mVideoOneDayInfoList.size();
		for (int i = 0; i < size; i++) {
			info = mVideoOneDayInfoList.get(i);
			if (info != null) {
				if (info.getVideoHourOfDayInfoList().size() > 0) {
					if (info.getDvrId() == dvrId && info.getChannel() == channel && info.getYear() == year && info.getMonth() == month && info.getDay() == day) {
						return info;
					}
				}
			}
		}
		
		info = null;
		return info;
	}
	
	public List<VideoOneDayInfo> getmVideoOneDayInfoList() {
		return mVideoOneDayInfoList;
	}
	
	public void clearmVideoOneDayInfoList() {
		mVideoOneDayInfoList.clear();
	}

	/**
	 * Runs on message 208 for the current request. It fetches the segments, sets the play range,
	 * caches the merged ranges and posts 201 to start playback. With no results it removes the
	 * spinner and shows a toast.
	 */
	private void progressSearchDayResult() {

	    if (isDeviceLogin) {
            searchRetDetail = scDevice.searchDayDetail(playDvrId, playChannel);
        }
        
        if (searchRetDetail != null) {
        	int len = searchRetDetail.size();
			
			if (isPush) {
				playStartHour = alarmPlayStartHour;
				playStartMin = alarmPlayStartMin;
				playStartSec = alarmPlayStartSec;
			} else {
				playStartHour = searchRetDetail.get(0).startHour;
				playStartMin = searchRetDetail.get(0).startMin;
				playStartSec = searchRetDetail.get(0).startSec;
			}
			
			playEndHour = searchRetDetail.get(len - 1).endHour;
			playEndMin = searchRetDetail.get(len - 1).endMin;
			playEndSec = searchRetDetail.get(len - 1).endSec;
			isSearchWithResultDone = true;
			getVideoOneDayInfosList(true, playDvrId, playChannel, playYear, playMonth, playDay, 3);
			
			if (mHandler != null) {
				mHandler.sendEmptyMessage(201);
			}
		} else {
			isSearchWithResultDone = false;
			removeProgress();
			Toast.makeText(RemoteVideoPlayActivity.this, R.string.playback_no_record, Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 
	 * screen rotated
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		if (isOrientationPort()) {

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			setContentView(R.layout.remotevideoplay);
			initPortView();
			
			String infoText = deviceName + " " + getString(R.string.channel)+" "+(playChannel+1);
			showChannelInfoText.setText(infoText);
		} 
		
		if (isOrientationLand()) {
			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			setContentView(R.layout.remotevideoplay);
			initLandView();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	private boolean isOrientationPort() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	private boolean isOrientationLand() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Reads the device play time and posts message 205 when it is 500 ms to 3000 ms ahead of the
	 * selection. For example, 10:00:01 against 10:00:00 gives 1000, which is posted. A jump of 300
	 * 000 ms only counts up largeTimeCount, until the count reaches playCount.
	 */
	public void startTimeBarRefresh() {

	    if (!isClose) {
    		if (scDevice != null) {

    			long timestamp = 0;
    			if (isDeviceLogin) {
    				timestamp = scDevice.getPlayTime(playDvrId, playChannel);
    			}

    			if (timestamp >= 0) {
    				long currTime = TimeBarUtil.getTimeInMillis(timestamp);
    				long selTime = mTimeBarUtil.getSelectTime().getTimeInMillis();
    				boolean timeCountFlag = (currTime - selTime) < 3000 ? true : false;

    				if (!timeCountFlag) {
    					largeTimeCount++;
    				}

    				// after playCount large jumps in a row, accept the device time anyway
    				if (largeTimeCount == playCount) { 
    					timeCountFlag = true;
    					largeTimeCount = 0;
    				}
    				if (mHandler != null && currTime > selTime && ((currTime - selTime) > 500) && timeCountFlag) {
    					Message msg = mHandler.obtainMessage();
    					msg.what = 205;
    					Bundle data = new Bundle();
    					data.putLong("timestamp", timestamp);
    					msg.setData(data);
    					mHandler.sendMessage(msg);
    				}
    			}
    		}
	    }
	}
	
	@Override
	protected void unregisterReceiver() {
	    //unregister receiver
        if (isRegister && mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            isRegister = false;
        }
	}
	
	/**
	 * Static, with a weak reference to the activity, so queued messages do not hold a destroyed
	 * activity in memory. When the activity is gone, the message is logged through CrashHandler
	 * and dropped.
	 */
	static class ProcessHandler extends Handler {
        
	    WeakReference<RemoteVideoPlayActivity> mWeakReference;
        public ProcessHandler(RemoteVideoPlayActivity remoteVideoPlayActivity) {
            mWeakReference = new WeakReference<RemoteVideoPlayActivity>(remoteVideoPlayActivity);
        }
        
		 @Override
		 public void handleMessage(Message msg) {

		     if (mWeakReference == null) {
                 CrashHandler.saveCrashInfo2File("RemoteVideoPlayActivity-889");
                 return;
		     }
		     
		     RemoteVideoPlayActivity mRemoteVideoPlayActivity = mWeakReference.get();
		     
		    if (mRemoteVideoPlayActivity == null) {
		        CrashHandler.saveCrashInfo2File("RemoteVideoPlayActivity-888");
		        return;
		    }
			switch (msg.what) {
			case 201: // day search finished, start playback
				mRemoteVideoPlayActivity.isMediaStoped = false;
				mRemoteVideoPlayActivity.mediaStart();
				mRemoteVideoPlayActivity.playbackPause_img.setBackgroundResource(R.drawable.play_pause);
				mRemoteVideoPlayActivity.resetPlaySpeed();
				
				mRemoteVideoPlayActivity.mediaStartSuccess();
				mRemoteVideoPlayActivity.buildTimeBar(mRemoteVideoPlayActivity.mNormalScreenWidth, true);
				break;
				
			case 26: // play start success
				PlayVideoData object = (PlayVideoData)msg.obj;
				if (object != null) {
					mRemoteVideoPlayActivity.progressPlaySuccessful(object);
				}
				break;
				
			case 27: // play start fail
				object = (PlayVideoData)msg.obj;
				if (object != null) {
					mRemoteVideoPlayActivity.progressPlayFail(object);
				}
				break;
				
			case 28: // another user operates the playback
				object = (PlayVideoData)msg.obj;
				if (object != null) {
					mRemoteVideoPlayActivity.progressManyOpteration(object);
				}
				break;

			case 109: // frame ready for rendering
				object = (PlayVideoData)msg.obj;
				if (object != null) {
					mRemoteVideoPlayActivity.startRender(object);
				}
				break;
			case 209: // refresh the time bar from the play time
				mRemoteVideoPlayActivity.startTimeBarRefresh();
				break;
			case 205: // move the time bar to the given timestamp
				mRemoteVideoPlayActivity.refreshSelectVideoTimeBar(msg.getData().getLong("timestamp"));
				break;
			case 202: // redraw the time bar
				mRemoteVideoPlayActivity.mCalendarProgressBar.invalidate();
				mRemoteVideoPlayActivity.mShowTimeProgressBar.invalidate();
				break;
			case 208: // searching finished
				object = (PlayVideoData)msg.obj;
				if (object != null) {
					if (object.getDvrId() == mRemoteVideoPlayActivity.playDvrId && object.getChannel() == mRemoteVideoPlayActivity.playChannel && object.getFlag() == mRemoteVideoPlayActivity.playFlag) {
						mRemoteVideoPlayActivity.progressSearchDayResult();
					}
				}
				break;
			case 204: // stop device
			    mRemoteVideoPlayActivity.mediaStop();
			    mRemoteVideoPlayActivity.buildTimeBar(mRemoteVideoPlayActivity.mNormalScreenWidth, false);
                break;
            // If the device named by arg1 is the one playing, playback stops. The device is then
            // logged out when arg1 is not negative.
            case 125:
                if (mRemoteVideoPlayActivity.playDvrId == msg.arg1) {
                    mRemoteVideoPlayActivity.mediaStop();
                }
                
                if (msg.arg1 > -1) {
                    if (mRemoteVideoPlayActivity.isDeviceLogin) {
                        mRemoteVideoPlayActivity.scDevice.logoutDevice(msg.arg1);
                    }
                }
                break;
			// With arg1 0, obj is a LinearLayout whose first child is an ImageView, and it is made
			// clickable again. Otherwise obj is an ImageView that gets the drawable id from arg2.
			case 10004: // restore a pressed button
			    if (msg.arg1 == 0) {
                    LinearLayout linearLayout = (LinearLayout)msg.obj;
                    linearLayout.setClickable(true);
                    ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                    linearLayout.setBackgroundResource(R.drawable.imagebutton);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    ImageView v = (ImageView)msg.obj;
                    v.setBackgroundResource(R.drawable.imagebutton);
                    v.setImageResource(msg.arg2);
                }
			    break;
			// Seeks to the time now selected on the bar.
			case 1001:
				mRemoteVideoPlayActivity.playVideoByDragTime();
				break;
			// Marks a drag in progress, which stops frame-driven bar updates from moving the bar
			// under the user's finger.
			case 1002:
				mRemoteVideoPlayActivity.isDraging = true;
				break;
            case 602: // communication failed
                Toast.makeText(mRemoteVideoPlayActivity, R.string.connect_fail, Toast.LENGTH_SHORT).show();
                break;
            case 106: // no right for the channel
                Toast.makeText(mRemoteVideoPlayActivity, R.string.channel_authority_limited, Toast.LENGTH_SHORT).show();
                break;
			default:
				break;
			}
		}
	 }
	
	/**
	 * Holds a start time with a flag saying whether the time is set.
	 */
	class PlayHourInfo {
		boolean hasTime=false;
		int startHour=0;
		int startMin=0;
		int startSec=0;
	}
}
