package com.norbero.iuvs2.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.FixedScroller;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.MultiViewLayout;
import com.norbero.iuvs2.customwidget.VideoViewPager;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.layouteffect.LayoutEffectManager;
import com.norbero.iuvs2.mediamanager.LiveVideoViewerManager;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.TimerTaskManager;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import com.norbero.iuvs2.viewpage.IconPageIndicator;
import com.norbero.iuvs2.viewpage.PageIndicator;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseActivity {
    HeadLayout mHead; // 界面Head布局
    private int showViews;
    private int currPosition;
    private int currPageIndex;
    private boolean isOpenAudio;
    private ArrayList<PlayVideoData> mPlayVideoDataList;
    public static boolean isShowPTZTool = false;
    public static boolean isLiveToStop = true;

    private LinearLayout mLiveGoBackLayout;
    private LinearLayout mLiveTooLBarLayout;
    private LinearLayout mLivePlayStopLayout;
    private LinearLayout mLivePlayStopAllLayout;
    private LinearLayout mLiveListLayout;
    private LinearLayout mLivePlayCloudLayout;
    private LinearLayout mLivePlayRecordLayout;
    private LinearLayout mLivePlaySoundLayout;
    private LinearLayout mLiveFavoriteLayout;
    private LinearLayout mLiveScreenShottopLayout;
    private LinearLayout mLiveViewModeLayout;
    private LinearLayout mLivePlayTypeLayout;
    private LinearLayout mLiveAllPlayTypeLayout;
    private LinearLayout mCloudLayout;
    private ImageView toolArrowLeftBtn;
    private ImageView toolArrowRightBtn;
    private List<LinearLayout> toolLayoutsList;
    View.OnClickListener toolBarBtnonClickListener;

    private ImageView liveplaySoundBtn;
    private ImageView liveplayStopBtn;
    private ImageView liveplayStopAllBtn;
    private TextView msgText;

    private RelativeLayout toolbar_explorerLayout;

    // landscape
    private FrameLayout liveViewPager_layout;// vertical mode, view layout:
    private LinearLayout liveViewPager_layout_land; // landscape mode,view layout:
    private LinearLayout liveViewPageIndicator_layout_port;
    private LinearLayout liveViewPageIndicator_layout_land;
    private LinearLayout mLivePlayCloudLandLayout;
    private RelativeLayout liveViewMenu_land;
    private float rawX;

    private DevicesManager devManager;
    public SCDevice scDevice;
    private TimerTaskManager timerTaskManager;
    private DataUpdater mDataUpdater;
    private DBhelper mDBhelper;
    private LayoutEffectManager mLayoutEffectManager;

    int mViewPageWidthPort;
    int mViewPageHeightPort;
    int mViewPageWidthLand;
    int mViewPageHeightLand;

    private LiveVideoViewerManager mLiveVideoViewerManager;
    private List<MultiViewLayout> pageViews;
    private DragGridViewAdapter dragGridViewAdapter;
    private LiveViewPageAdapter mLiveViewPageAdapter;
    View.OnTouchListener onLivePlusImageBtnTouchListener;


    private ProcessHandler mLiveHandler;

    private int isGoingToBePlayOrStopNum;

    private PageIndicator mIndicator;

    private VideoViewPager liveViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isOrientationLand()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);/*横屏*/
        }
        // Thirty-two PlayVideoData slots are made up front. Every lookup by currPosition or by a
        // page offset assumes its index is below that count.
        this.setContentView(R.layout.live);
        /* 初始化播放列表*/
        for (int i = 0; i < 32; i++) {/*创建32个playdata*/
            PlayVideoData playVideoData = new PlayVideoData();
            mPlayVideoDataList.add(playVideoData);
        }
        // The handler is created before the device managers, the page adapter and
        // LiveVideoViewerManager, because each of them is handed mLiveHandler when it is built.
        initHandler();
        initDevice();
        // The pager and indicator must exist before the portrait or landscape setup, since both
        // attach these same instances to their containers.
        initPageView();

        if (isOrientationPort()) {
            initPortView();
        }
        if (isOrientationLand()) {
            initLandView();
        }
        isLiveToStop = true;
        mLiveVideoViewerManager = new LiveVideoViewerManager(mLiveHandler);
        isDeviceJumpToLivePlay();
    }


    /**
     * The pager and indicator can be attached to only one parent at a time, so they are first
     * removed from the landscape containers before being added to the portrait ones.
     */
    private void initPortView() {
        if (liveViewPager_layout_land != null) {
            liveViewPager_layout_land.removeAllViews();
        }
        if (liveViewPageIndicator_layout_land != null) {
            liveViewPageIndicator_layout_land.removeAllViews();
        }
        liveViewPager_layout = (FrameLayout) findViewById(R.id.pager_layout);
        ViewTreeObserver vto = liveViewPager_layout.getViewTreeObserver();
        // The portrait page size is known only after layout, so it is read in a global layout
        // callback. The listener stays registered and updates the size on every layout pass.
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
        restoreSnapshotMenuState();
        restoreRecordMenuState();
        restorePlayTypeMenuState();
        initPlayTool();
    }

    /**
     * The mirror of initPortView. The landscape size is taken from the full display metrics rather
     * than from a measured view.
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


    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        if (isOrientationLand()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rawX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    int pointX = (int) ev.getX();
                    // Only a near-stationary gesture counts as a tap here: a horizontal move of
                    // under 5 pixels between down and up. A swipe to change page therefore neither
                    // brings the landscape menu back nor restarts its timer.
                    if (Math.abs(pointX - rawX) < 5) {
                        if (liveViewMenu_land.isShown() == false) {
                            liveViewMenu_land.setVisibility(View.VISIBLE);
                        }
                        // Any pending 124 message is removed before a new one is queued, so each
                        // tap restarts the full 8000 ms countdown instead of stacking several
                        // timers.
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

        // The touch is always passed on to the superclass, so watching for taps never stops the
        // pager or the buttons from getting the event.
        return super.dispatchTouchEvent(ev);
    }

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

    private void initPageView() {
        pageViews = new ArrayList<MultiViewLayout>();
        dragGridViewAdapter = new DragGridViewAdapter(this,
                onLivePlusImageBtnTouchListener, mLiveHandler);/* 拖动gridView Adapter*/
        liveViewPager = new VideoViewPager(this);/*ViewPager 自定义控件 体*/
        mIndicator = new IconPageIndicator(this);/*指示器*/

        /*通过反射替换ViewPager的滚动器*/
        try {
            // ViewPager keeps its scroller in a private field, so reflection is the only way to
            // swap in FixedScroller with an accelerate-decelerate curve. If the field is missing
            // or inaccessible, the exception is swallowed and the pager keeps its default scroller
            // and paging speed.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
            FixedScroller scroller = new FixedScroller(
                    liveViewPager.getContext(), sInterpolator);
            mScroller.set(liveViewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
        liveViewPager.initVideoPageView(pageViews);/*多个视图加入viewpage*/
        mLiveViewPageAdapter = new LiveViewPageAdapter(this);
        liveViewPager.setAdapter(mLiveViewPageAdapter);
        mLiveViewPageAdapter.notifyDataSetChanged();/*刷新界面*/
        mIndicator.setViewPager(liveViewPager);/*指示器获取视图*/
        mIndicator.notifyDataSetChanged();/*刷新*/
        mIndicator.setOnPageChangeListener(new LivePageChangeListener());/*设置 监听*/
        liveViewPager.setCurrentItem(0);/*当前项位置*/

    }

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
        // The updater is given to scDevice only when it is first fetched, so scDevice has to be
        // set up before this step.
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
     * When the intent names a device, the result is faked as if the device picker had returned:
     * onActivityResult gets request and result code 4, the device name and channel 0. A missing,
     * null or empty name does nothing.
     */
    private void isDeviceJumpToLivePlay() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String deviceName = bundle.getString("name");
            if (deviceName != null && deviceName.equalsIgnoreCase("") == false) {
                // Saved preferences are cleared before the direct play starts.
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
     * Rounds a channel count up to the next supported grid size. For example 0 to 4 gives 4, 5
     * gives 6, 7 gives 8, 9 gives 9, and 10 or more gives 16. A negative count keeps the default
     * of 4.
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

    private void initPlayTool() {
                mLiveTooLBarLayout = (LinearLayout) findViewById(R.id.live_tool_bar);
                // The list is rebuilt on every call, because both the portrait and the landscape
                // setup call this method. Clearing it first keeps the layouts from being listed
                // twice.
                toolLayoutsList.clear();//初始化list 清空所有布局
                mLiveGoBackLayout = (LinearLayout) findViewById(R.id.goback_layout);
                toolLayoutsList.add(mLiveGoBackLayout);//后退
                mLivePlayStopLayout = (LinearLayout) findViewById(R.id.liveplaystop_layout);
                toolLayoutsList.add(mLivePlayStopLayout);//暂停播放
                liveplayStopBtn = (ImageView) findViewById(R.id.liveplaystop);
                mLivePlayStopAllLayout = (LinearLayout) findViewById(R.id.liveplayallstop_layout);
                toolLayoutsList.add(mLivePlayStopAllLayout);//停止所有播放
                liveplayStopAllBtn = (ImageView) findViewById(R.id.liveplaystopall);
                // The sound and favorite layouts get click listeners but are never put in
                // toolLayoutsList, so they are not placed in the toolbar by the loops below.
                mLivePlaySoundLayout = (LinearLayout) findViewById(R.id.liveplaysound_layout);
                // Audio is reset to on each time the tools are rebuilt; setButtonState below then
                // shows the matching icon.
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
                toolArrowLeftBtn = (ImageView) findViewById(R.id.device_arrow_left_btn);
                toolArrowRightBtn = (ImageView) findViewById(R.id.device_arrow_right_btn);
                // Views are removed before being added again, so repeated calls do not leave
                // duplicate tool entries in the bar.
                mLiveTooLBarLayout.removeAllViews();
                int size = toolLayoutsList.size();
                if (isOrientationPort()) {

                    // In portrait the toolbar shows at most 7 tools, taken from list indices 1 to
                    // 7, and a right arrow is added after them. The go-back entry at index 0 is
                    // always left out in portrait. With 10 entries, indices 8 and 9 are not shown
                    // until the arrow is used.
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
                    // In landscape every entry is added, go-back included, with no arrow.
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
                // Unlike the other buttons this one has no null check, because the portrait branch
                // above already depends on it being present.
                toolArrowRightBtn.setOnClickListener(toolBarBtnonClickListener);
                if (mLivePlaySoundLayout != null) {
                    mLivePlaySoundLayout.setOnClickListener(toolBarBtnonClickListener);
                }
                setButtonState();
    }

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

        // The stop button shows stop while the current slot is in use and replay when it was
        // played but is now released. In any other state the icon is left unchanged.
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

        // Stop all shows replay only when no slot is in use and something had been played.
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
     * This entry point for landscape views sends only the PTZ settings, the speech and the cloud
     * layouts. A click on any other id is ignored.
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
     * Toggles the favorite for the selected device and channel. Message 132 follows a save and 149
     * a delete. An unused slot does nothing.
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
     * Sets isGoingToBePlayOrStopNum. Playing one video gives 1. Otherwise the visible slots of the
     * current page are counted if they were played and then released, for a replay. Or, when
     * stopping, the slots from showViews to the end are counted if they are still played and in
     * use.
     */
    protected void getPlayorStopVideoNum(Boolean isPlayoneVideoFlag, Boolean isGoingToStopFlag) {
        isGoingToBePlayOrStopNum = 0;
        if (isPlayoneVideoFlag) {
            isGoingToBePlayOrStopNum = 1;
        } else if (!isGoingToStopFlag) {
            for (int i = 0; i < showViews; i++) {
                // The slot index is the page start plus the position within the page, so
                // currPageIndex has to hold a slot offset.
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
     * Acts only when every view is in use. Stream type 2 always shows the NVR option; for any
     * other shared type the option is hidden unless all streams are the fluent stream.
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
     * Acts on the selected slot only when it is in use. The NVR option is hidden when the device
     * does not support stream type 2 on that channel.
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
     * In landscape the full tool panel and the landscape panel are shown one at a time, chosen by
     * isShowPTZTool, before the landscape cloud action runs.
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
}
