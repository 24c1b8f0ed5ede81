package com.norbero.iuvs2.activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.ModePopupWindow;
import com.norbero.iuvs2.customwidget.VideoViewPager;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.CrashHandler;
import com.norbero.iuvs2.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Live view screen. Messages from other threads reach it only through ProcessHandler, so every
 * view change here runs on the thread that owns the handler's looper.
 */
public class LiveActivity extends AppBaseActivity {

    public SCDevice scDevice;
	private boolean isFullScreen;
    private ArrayList<PlayVideoData> mPlayVideoDataList;

    private int showViews;
    private PlayTypePopupWindow mPlayTypePopupWindow;
    private VideoViewPager liveViewPager;
    private LinearLayout snapshotLayoutTwo, snapshotLayoutThree,
            snapshotLayoutFour;
    private ImageButton snapshot_view1, snapshot_view2, snapshot_view3,
            snapshot_view4, snapshot_view5, snapshot_view6, snapshot_view7,
            snapshot_view8, snapshot_view9, snapshot_view10, snapshot_view11,
            snapshot_view12, snapshot_view13, snapshot_view14, snapshot_view15,
            snapshot_view16, snapshot_all_view;

    private List<ImageButton> snapshotList;

    private RelativeLayout liveViewMenu_land;
    private ModePopupWindow mModePopupWindow;

    private Button liveSnapShotHideBtnButton;

    /**
     * Non-static inner class, because initViews() assigns the outer activity's snapshot fields and
     * appends to its snapshotList. That list must be created before this popup is constructed, or
     * the first add throws a NullPointerException.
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
            // Touches outside the popup do not dismiss it. It closes only through hideWindow() or
            // the hide button.
            popupWindow.setOutsideTouchable(false);
            // A non-null background lets PopupWindow handle the back key and dismiss itself.
            // Without one, older platform versions ignore back presses on the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 支持返回按钮
        }

        /**
         * Shows the snapshot toolbar anchored to the bottom-left corner of the parent's window,
         * full width, with no x or y offset.
         */
        public void showWindow(View parent) {

            // UNSPECIFIED specs with size 0 let the layout measure to its natural size before it
            // is attached to any window.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            mViewSnapshotLayout.measure(w, h);

            leftMargin = 0;

            // Stores the negated measured height. For example, a 120 px tall toolbar gives -120.
            topMargin = mViewSnapshotLayout.getMeasuredHeight() * (-1);

            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT,
                    leftMargin, 0);
        }

        /**
         * Safe to call when the popup is already hidden, since dismiss runs only while it is
         * showing.
         */
        public void hideWindow() {
            if (popupWindow.isShowing())
                popupWindow.dismiss();
        }

        /**
         * Looks up every toolbar control and routes all clicks to one shared listener.
         */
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
            // The add order defines the index rule for snapshotList: element i is the button for
            // video view i+1. Keep the adds in this order, views 1 to 16.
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

        /**
         * Maps each button to a view index. Per-view buttons pass zero-based indices, so view1
         * gives 0 and view16 gives 15. The all button passes showViews, the current number of
         * displayed views, rather than a single index.
         */
        View.OnClickListener snapshotOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.live_snapshot_all_btn) {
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
                    // Same guard as hideWindow(), so a repeated click does not dismiss an already
                    // closed popup.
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
     * Static, and holds the activity only through a WeakReference, so queued messages do not keep
     * a destroyed activity alive. When the activity has already been collected, the message is
     * dropped and only a crash-log entry is written.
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
                    // Marks messages that arrived after the activity was released. Nothing else is
                    // done with them.
                    CrashHandler.saveCrashInfo2File("LiveActivity-888");
                    return;
                }
                // Read once up front. Only the cases that need it use it, and only case 108 checks
                // it for null.
                Bundle updataData = msg.getData();
                PlayVideoData playVideoData = null;
                // The numeric message codes are shared with whatever code posts to this handler.
                // The sender and this switch must agree on them, and on which of arg1, arg2, obj
                // and the data bundle each code fills.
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
                case 16:
                    playVideoData = (PlayVideoData) msg.obj;
                    if (null != playVideoData) {
                        // A negative index means no displayed view matches this device, channel
                        // and flag. In that case neither the loading animation nor the loading
                        // state is touched.
                        int viewIndex = mLiveActivity.getRenderView(
                                playVideoData.getDvrId(),
                                playVideoData.getChannel(),
                                playVideoData.getFlag());
                        if (viewIndex >= 0) {
                            mLiveActivity.startLiveAnim(viewIndex, 0);
                            // Index into mPlayVideoDataList with the same view index getRenderView
                            // returned. This relies on that list being ordered by view position.
                            mLiveActivity.mPlayVideoDataList.get(viewIndex).setLoading(true);
                        }
                    }
                    break;
                case 105:
                    mLiveActivity.removeLiveAnimAndView(msg.arg1, 0);
                    break;
                case 101:
                    // In full screen the layout is always refreshed with arg1. Otherwise it is
                    // rebuilt only when arg1 differs from the current view count, so repeating the
                    // same mode costs nothing.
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
                    // arg1 of -1 or lower still stops playback for that id, but skips the device
                    // logout.
                    if (timedoutDvrId > -1) {
                        mLiveActivity.scDevice.logoutDevice(timedoutDvrId);
                    }
                    break;
                case 128:
                    int viewnum = updataData.getInt("view");
                    // A negative view index leaves everything untouched. Otherwise the failure
                    // toast is shown before that single view is stopped.
                    if (viewnum >= 0) {
                        mLiveActivity.showToast(R.string.connect_fail);
                        mLiveActivity.stopLivePlay(viewnum, true);
                    }
                    break;
                case 124:
                    // Only acts while the landscape menu is visible. Its popups are dismissed
                    // first, then the menu itself is hidden.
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
                case 119:
                    // Shows the pager arrows and stops the views chosen by arg1. Paging is locked
                    // only when arg1 is 0.
                    mLiveActivity.showNextOrPreViewPager(true);
                    mLiveActivity.stopAppointedLiveVideoViews(false, msg.arg1);
                    if (0==msg.arg1) {
                        mLiveActivity.liveViewPager.setNoScroll(true);
                    }
                    break;
                case 120:
                    mLiveActivity.showNextOrPreViewPager(false);
                    // Re-enables swiping that case 119 may have locked.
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
                case 163:
                    // arg2 of 1 stops the selected views first. Any other value leaves playback
                    // running.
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
                        // Reuses the activity's own result handler with request code 3 and result
                        // code 2, so this reopen follows the same path as a channel picked on
                        // another screen. The extras keys must match what that handler reads.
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
                        // A null or empty ddnsid is ignored, so no playback or relay timer is
                        // stopped.
                        if (ddnsid != null && !ddnsid.equals("")) {
                            mLiveActivity.stopLivePlay(ddnsid);
                            mLiveActivity.stopRelayTimerTask(ddnsid);
                        }
                    }
                    break;
                // The position of default does not matter in a Java switch. The cases after it are
                // still matched by value.
                default:
                    break;
                case 801:
                    mLiveActivity.changePlayStreamInVideo(0);
                    break;
                case 802:
                    mLiveActivity.changePlayStreamInVideo(1);
                    break;
                case 10004:
                    // arg1 selects the shape of obj. When it is 0, obj is a LinearLayout whose
                    // first child must be an ImageView. For any other value, obj is an ImageView
                    // and arg2 is a drawable resource id.
                    int flag = msg.arg1;
                    LinearLayout parentGroup = null;
                    ImageView imageView = null;
                    if (flag == 0) {
                        parentGroup = (LinearLayout) msg.obj;
                        // Makes the container clickable again and shows its icon with the button
                        // background.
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
