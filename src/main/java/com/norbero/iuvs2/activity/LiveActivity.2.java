package com.norbero.iuvs2.activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.ModePopupWindow;
import com.norbero.iuvs2.customwidget.MultiViewLayout;
import com.norbero.iuvs2.customwidget.VideoViewPager;
import com.norbero.iuvs2.customwidget.VideoViewerLayout;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.layouteffect.LayoutEffectManager;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveActivity extends AppBaseActivity {

    public static boolean isShowPTZTool = false;
    private DevicesManager devManager;
    private DragGridViewAdapter dragGridViewAdapter;
    private boolean isPTZDialogInit;
    private boolean isPTZToolInit;
    private VideoViewPager liveViewPager;
    private ImageView liveplaySoundBtn;
    private ImageView liveplayStopAllBtn;
    private ImageView liveplayStopBtn;
    private LinearLayout mCloudLayout;
    HeadLayout mHead;
    private LayoutEffectManager mLayoutEffectManager;
    private ProcessHandler mLiveHandler;
    private LinearLayout mLiveTooLBarLayout;
    private ModePopupWindow mModePopupWindow;
    private PlayTypePopupWindow mPlayTypePopupWindow;
    private List<MultiViewLayout> pageViews;
    private PTZCloudListener ptzCloudListener;
    public SCDevice scDevice;
    private ImageView toolArrowLeftBtn;
    private ImageView toolArrowRightBtn;
    private RelativeLayout toolbar_explorerLayout;
    public final int PLAY_PREVIOUS = 0, PLAY_NEXT = 1;
    private final int FLING_MIN_DISTANCE = 5;
    private Timer relayStopTimer = new Timer();
    private int focusView = 0;
    private int showViews = 4;
    private int pages = 8;
    private int totalViews = 32;
    private int oldCurrPosition = 0;
    private int currPosition = 0;
    private int currPageIndex = 0;
    private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();
    private boolean isRegisterObserver = false;
    private boolean isPush = false;
    private boolean isFullScreen = false;
    private boolean isOpenAudio = false;
    private int isGoingToBePlayOrStopNum = 0;

    int mViewPageWidthPort = 0;
    int mViewPageHeightPort = 0;
    int mViewPageWidthLand = 0;
    int mViewPageHeightLand = 0;

    long clicktime = 0;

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
                    y = loLocationInWindow[1] - mHead.getMeasuredHeight();
                }
                MultiViewLayout lodLayout = (MultiViewLayout) pageViews.get(liveViewPager.getCurrentItem());
                lodLayout.isClickPlusImageBtn = true;
                // The touch is re-based to the view's screen position (minus the header height in
                // portrait) and forwarded to the current page's layout, flagged as a plus-button
                // press, so the layout handles it as a press at that spot.
                event.setLocation(x, y);
                lodLayout.onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // a short tap opens the channel selection
                if (System.currentTimeMillis() - clicktime < 2000) {
                    // Only a tap released within 2000 ms of ACTION_DOWN opens the channel list; a
                    // longer hold does nothing here. If no ACTION_DOWN came first, clicktime is 0
                    // and the difference is huge, so nothing opens.
                    getOneChannel();
                }
                clicktime = 0;
            }
            // Returning false leaves the event unconsumed, so the view's own handling still runs
            // after this listener.
            return false;
        }
    };

    private List<LinearLayout> toolLayoutsList = new ArrayList<LinearLayout>();

    View.OnClickListener toolBarBtnonClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            mLayoutEffectManager.delayTimeAndHideIcon(v);

            if (v.getId() == R.id.liveplaystop_layout) {
                final PlayVideoData currPlyVideoData = (PlayVideoData) mPlayVideoDataList.get(currPosition);
                if (currPlyVideoData.isUsed() == true) {

                    // The play/stop counter is updated before stopLivePlay so it is set by the
                    // time the stop takes effect.
                    getPlayorStopVideoNum(true, true);

                    stopLivePlay(currPosition, false);
                    // The stop flag is set after stopping so the replay branch below and the
                    // stop-all check both see this view as paused.
                    currPlyVideoData.setStop(true);
                    liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn_replay);

                } else {
                    if (currPlyVideoData.isPlayed() == true) {
                        // The data list is global across pages while playVideo takes a slot index
                        // within the visible page. For example, currPosition 6 with currPageIndex
                        // 4 gives slot 2, valid only while it is below showViews.
                        final int offset = currPosition - currPageIndex;
                        if ((offset >= 0) && (offset < showViews)) {
                            final PlayVideoData toPlayVideoData = (PlayVideoData) mPlayVideoDataList.get(currPosition);
                            getPlayorStopVideoNum(true, false);

                            playVideo(toPlayVideoData.getDeviceName(), toPlayVideoData.getChannel(), currPosition - currPageIndex, toPlayVideoData.getStreamType());

                            liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
                        }
                    }
                }

                // The stop-all button follows the state of the whole visible page, so it is
                // refreshed after a single view is stopped or restarted.
                if (checkCurrPageVideoViewIsPause() == true) {
                    liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn_replay);
                } else {
                    liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
                }

            } else if (v.getId() == R.id.liveplayallstop_layout) {

                if (checkCurrPageVideoViewIsPause() == false) {
                    // Stop-all halts playback first and then marks every entry stopped, including
                    // entries on other pages.
                    stopAllLivePlay(false);
                    int size = mPlayVideoDataList.size();
                    for (int i = 0; i < size; i++) {
                        PlayVideoData currPlyVideoData = (PlayVideoData) mPlayVideoDataList.get(i);
                        currPlyVideoData.setStop(true);
                    }
                    if (checkAllVideoViewIsPlayed() == true) {
                        liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn_replay);
                    } else {
                        liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
                    }

                } else {
                    int size = mPlayVideoDataList.size();
                    PlayVideoData toPlayVideoData;
                    getPlayorStopVideoNum(false, false);
                    for (int i = 0; i < size; i++) {
                        PlayVideoData currPlyVideoData = (PlayVideoData) mPlayVideoDataList.get(i);
                        int offset = i - currPageIndex;
                        // Only entries that were played and then stopped are resumed. Their stop
                        // flag is cleared even when they lie outside the visible page, so they
                        // count as resumed without being started now.
                        if ((currPlyVideoData.isPlayed() == true) && (currPlyVideoData.isStop() == true)) {
                            currPlyVideoData.setStop(false);
                            if ((offset < 0) || (offset >= showViews))
                                continue;
                            toPlayVideoData = (PlayVideoData) mPlayVideoDataList.get(i);
                            playVideo(toPlayVideoData.getDeviceName(), toPlayVideoData.getChannel(), i - currPageIndex, toPlayVideoData.getStreamType());
                        }
                    }
                    liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
                }

                // After stop-all or resume-all, the single-stop button is resynced to the selected
                // view, which the loops above may have changed.
                PlayVideoData currPlyVideoData = (PlayVideoData) mPlayVideoDataList.get(currPosition);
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

                // The PTZ dialog and listener are created lazily on the first cloud press and
                // reused after that.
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
                // isShowPTZTool is static, so this toggle is shared by every LiveActivity instance
                // and keeps its value after the activity is gone.
                isShowPTZTool = !isShowPTZTool;

            } else if (v.getId() == R.id.viewsmode_layout) {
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
                        // Child index 2 of the explorer toolbar is removed each time. If that
                        // child is absent, getChildAt returns null and nothing is removed.
                        toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
                    }

                    // Opening the view-mode popup also closes an open PTZ panel, so only one
                    // overlay is shown at a time.
                    if (isShowPTZTool == true) {
                        if (mCloudLayout != null) {
                            mCloudLayout.setVisibility(View.GONE);
                            dismissPTZ();
                        }
                        isShowPTZTool = false;
                    }

                    if (!isOrientationPort()) {
                    }
                    // The popup posts its result through mLiveHandler, which it was given when
                    // first created.
                    mModePopupWindow.showWindow(v, 0);
                }
            } else if (v.getId() == R.id.playtype_layout) {
                if (mPlayTypePopupWindow != null) {
                    if (mPlayTypePopupWindow.isShowing() == true) {
                        mPlayTypePopupWindow.dismiss();
                    } else {
                        if (mModePopupWindow != null) {
                            mModePopupWindow.dismiss();
                        }
                        // Before the play-type window opens, the mode popup is dismissed, so the
                        // two popups never show together.
                        showChangeOneChannelPlayTypeWindow(v);
                    }
                } else {
                    if (mModePopupWindow != null) {
                        mModePopupWindow.dismiss();
                    }
                    showChangeOneChannelPlayTypeWindow(v);
                }
            } else if (v.getId() == R.id.allplaytype_layout) {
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
                if (mModePopupWindow != null) {
                    mModePopupWindow.dismiss();
                }
                if (mPlayTypePopupWindow != null) {
                    mPlayTypePopupWindow.dismiss();
                }

                // show the first page of tool buttons
                mLiveTooLBarLayout.removeAllViews();
                int size = toolLayoutsList.size();
                // The first toolbar page shows entries 1 to 7 plus the right arrow, which makes 8
                // slots. Entry 0 is never placed on this page.
                if (size > 8) {
                    for (int i = 1; i < 8; i++) {
                        LinearLayout lodLayout = (LinearLayout) toolLayoutsList.get(i);
                        lodLayout.setVisibility(View.VISIBLE);
                        mLiveTooLBarLayout.addView(lodLayout);
                    }
                    toolArrowRightBtn.setVisibility(View.VISIBLE);
                    mLiveTooLBarLayout.addView(toolArrowRightBtn);
                } else {
                    for (int i = 1; i < size; i++) {
                        LinearLayout lodLayout = (LinearLayout) toolLayoutsList.get(i);
                        lodLayout.setVisibility(View.VISIBLE);
                        mLiveTooLBarLayout.addView(lodLayout);
                    }
                }

            } else if (v.getId() == R.id.device_arrow_right_btn) {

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
                    // The second page starts at entry 8, after the left arrow.
                    for (int i = 8; i < size; i++) {
                        lodLayout = (LinearLayout) toolLayoutsList.get(i);
                        lodLayout.setVisibility(View.VISIBLE);
                        mLiveTooLBarLayout.addView(lodLayout);
                    }
                    int differ = size - 8;
                    if (differ > 0) {
                        // Entries from the front of the list are added invisibly as padding, so
                        // the second page keeps the first page's width. With 10 entries, differ is
                        // 2, 5 fillers are added, and the page holds 1 arrow + 2 + 5 = 8 slots.
                        // Entries 0 to 6 can be used as fillers because they are not placed
                        // elsewhere at that moment.
                        for (int i = 0; i < 7 - differ; i++) {
                            lodLayout = (LinearLayout) toolLayoutsList.get(i);
                            lodLayout.setVisibility(View.INVISIBLE);
                            mLiveTooLBarLayout.addView(lodLayout);
                        }
                    }
                }

            } else if (v.getId() == R.id.liveplaysound_layout) {
                if (isOpenAudio) {
                    liveplaySoundBtn.setBackgroundResource(R.drawable.sound_off);
                    isOpenAudio = false;
                } else {
                    liveplaySoundBtn.setBackgroundResource(R.drawable.sound_on);
                    isOpenAudio = true;
                }

                PlayVideoData mPlayVideoData = (PlayVideoData) mPlayVideoDataList.get(currPosition);
                if (mPlayVideoData != null) {
                    if (mPlayVideoData.isUsed() == true) {
                        int mute = 0;
                        //check isMute
                        if (!isOpenAudio) {
                            // A mute value of 0 turns sound on and -1 mutes it. Only a view in use
                            // is sent the change.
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

    boolean isPlayFromNotification = false;
    int oldShowViews = 4;

    private List<ImageButton> snapshotList = new ArrayList<ImageButton>();
    private List<LinearLayout> recordList = new ArrayList<LinearLayout>();
    private List<RecordData> recordBtnList = new ArrayList<RecordData>();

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

    private int oldPage = 0;
    private int ptzSpeed = 50;

    public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener = new MultiViewLayout.OnDragMultiViewListener() {
        @Override
        public void itemPositionClick(int position) {
            oldCurrPosition = currPosition;
            // focusView is computed with the page index from before the update, so it uses the old
            // currPageIndex.
            focusView = position - currPageIndex;
            int currPage = liveViewPager.getCurrentItem();
            MultiViewLayout lodLayout = (MultiViewLayout) pageViews.get(currPage);
            // The page index is read from the layout on screen, because the selected position may
            // lie on a page other than the last one stored.
            currPageIndex = lodLayout.getCurrPageIndex();
            currPosition = position;
            setSelectedVideoViewsBGColor();
            setChannelMsg(currPosition);
            // All follow-up work runs only when the selection actually moved; tapping the already
            // selected view just refreshes the highlight and channel text.
            if (oldCurrPosition != currPosition) {
                // mute the previously selected view
                PlayVideoData oldPlayVideoData = (PlayVideoData) mPlayVideoDataList.get(oldCurrPosition);
                if (oldPlayVideoData.isUsed() == true && oldPlayVideoData.isPlayed() == true) {
                    if (isFullScreen && isShowPTZTool) {
                        VideoViewerLayout item = (VideoViewerLayout) dragGridViewAdapter.getItem(oldCurrPosition);
                        item.hidePTZArrowTool();
                    }
                    // The view that loses selection is always muted, so only the selected view can
                    // play sound.
                    scDevice.liveMute(oldPlayVideoData.getDvrId(), oldPlayVideoData.getChannel(), -1);
                }

                PlayVideoData currPlyVideoData = (PlayVideoData) mPlayVideoDataList.get(currPosition);
                if (mPlayTypePopupWindow != null && mPlayTypePopupWindow.isShowing() == true) {
                    devManager.getEyeHomeDeviceByDvrID(currPlyVideoData.getDvrId());
                    if (currPlyVideoData.isUsed() == true) {
                        // Stream type 2 is checked here, and the matching popup option is hidden
                        // when the device does not support it for this channel.
                        if (!devManager.checkSupportStreamType(currPlyVideoData.getDvrId(), currPlyVideoData.getChannel(), 2)) {
                            mPlayTypePopupWindow.setisHideFlu(true);
                        } else {
                            mPlayTypePopupWindow.setisHideFlu(false);
                        }
                        mPlayTypePopupWindow.setBtnTextColorByStreamType(currPlyVideoData.getStreamType());
                    } else {
                        // The play-type popup is closed when the newly selected view has nothing
                        // in use, since there is no stream to change.
                        mPlayTypePopupWindow.dismiss();
                    }
                }

                if (currPlyVideoData.isUsed() == true) {
                    if (isFullScreen && isShowPTZTool) {
                        VideoViewerLayout item = (VideoViewerLayout) dragGridViewAdapter.getItem(currPosition);
                        item.showPTZArrowTool();
                    }
                    int mute = 0;
                    if (!isOpenAudio) {
                        mute = -1;
                    }
                    // The new selection gets sound according to the current audio toggle.
                    scDevice.liveMute(currPlyVideoData.getDvrId(), currPlyVideoData.getChannel(), mute);
                }

                // The replay icon shows when the view has played before but is no longer in use.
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

        @Override
        public void itemsCountChange(int newCounts) {
            // This stores the new count in currPosition, so later get(currPosition) calls rely on
            // that value being a valid index into mPlayVideoDataList.
            currPosition = newCounts;
        }
    };
}
