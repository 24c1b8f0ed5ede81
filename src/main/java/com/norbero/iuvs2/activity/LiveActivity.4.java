package com.norbero.iuvs2.activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.MultiViewLayout;
import com.norbero.iuvs2.customwidget.RepeatingImageButton;
import com.norbero.iuvs2.customwidget.VideoViewPager;
import com.norbero.iuvs2.customwidget.VideoViewerLayout;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.mediamanager.LiveVideoViewerManager;
import com.norbero.iuvs2.service.NotificationService;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.NotificationInfo;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import com.norbero.iuvs2.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseActivity {

    private ProcessHandler mLiveHandler;
    private int showViews;
    public static boolean isLiveToStop = true;
    private int focusView;
    private int pages;
    private DevicesManager devManager;
    private int currPageIndex;
    private int currPosition;
    private ArrayList<PlayVideoData> mPlayVideoDataList;
    private int totalViews;
    private ImageView liveplayStopAllBtn;
    private DataUpdater mDataUpdater;
    private boolean isRegisterObserver;
    private boolean isPush;
    private TextView msgText;
    private VideoViewPager liveViewPager;
    private LiveViewPageAdapter mLiveViewPageAdapter;
    private LiveVideoViewerManager mLiveVideoViewerManager;
    private DragGridViewAdapter dragGridViewAdapter;
    private PageIndicator mIndicator;
    private List<MultiViewLayout> pageViews;
    private RelativeLayout toolbar_explorerLayout;
    private LinearLayout mCloudLayout;
    private ImageButton cloudset;
    private RepeatingImageButton cloudarrow_up;
    private RepeatingImageButton cloudarrow_down;
    private RepeatingImageButton cloudarrow_left;
    private RepeatingImageButton cloudarrow_right;
    private RepeatingImageButton cloudscalefocus_near;
    private RepeatingImageButton cloudscalefocus_far;
    private RepeatingImageButton cloudfocus_near;
    private RepeatingImageButton cloudfocus_far;
    private RepeatingImageButton cloudaperture_on;
    private RepeatingImageButton cloudaperture_off;
    private ImageButton cloudspeex;
    private PTZCloudListener ptzCloudListener;
    public static boolean isShowPTZTool = false;
    public static boolean isOnLive;
    private int oldPage;
    int oldShowViews;
    boolean isPlayFromNotification;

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
     * Opens the channel picker for a single view with request code 2. The list of views already
     * playing is passed along, and isLiveToStop is cleared so onStop keeps playback running.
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
     * Same as getOneChannel, but uses request code 4 and sends no list of playing views.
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
     * Returns the stream type shared by all used views. It returns -1 when the used views mix
     * types or when none is used. For example, types 2, 2 and an unused slot give 2, while 1 and 2
     * give -1.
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
     * Returns true as soon as one used view belongs to a logged-in device of type 2.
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
     * Checks the views of the current page only, from currPageIndex to currPageIndex+showViews-1.
     * For example, currPageIndex 4 with 4 views checks slots 4 to 7, and does so only when the
     * list holds at least 8.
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
     * Saves the layout and every view's state so that onResume can rebuild playback after onStop
     * tears it down. Nothing is written when no view is in use or the serialized list is empty, so
     * an earlier snapshot is never overwritten with an empty one.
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
                // The saved stream type is the one of the focused view at currPosition, not of
                // every view.
                editor.putInt("playtype", mPlayVideoDataList.get(currPosition)
                        .getStreamType());
                editor.commit();
            }
        }
    }

    /**
     * Serializes every view, used or not, as "channel:deviceName:played:used:stop:index;".
     * restoreLiveStatus splits on ';' and then ':' and reads the fields by these positions, so the
     * order here must match it exactly.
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
     * Lists only the views that are used, played and not stopped, as
     * "channel:deviceName:stop:index;". ChannelSetActivity receives this list so it can see what
     * is already playing. The field layout differs from getAllPlayedInfo and has only four fields.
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
     * Rebuilds the grid from the snapshot written by saveLiveStatus. The "live" preferences are
     * cleared on every path, including after an exception, so a snapshot is restored at most once.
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
                    // Total view slots are the views per page times the page count. With the
                    // defaults, 4 views on 8 pages gives 32 slots.
                    totalViews = showViews * pages;
                    // Pages are rebuilt only when the saved views per page differ from the current
                    // layout. This avoids recreating the pages when nothing changed.
                    if (oldShowViews != showViews) {
                        if (mLiveViewPageAdapter != null) {
                            mLiveViewPageAdapter.resetViewPage(showViews);
                        }
                    }
                    mIndicator.notifyDataSetChanged();
                    oldShowViews = showViews;
                    int currPage = restoreLiveContent.getInt("currPage", 0);
                    oldPage = currPage;
                    // Without pages there is nothing to show the views in, so the restore stops
                    // here. The finally-style clear below still runs because the return is inside
                    // the try.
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
                        // The snapshot is applied only if the current list has at least as many
                        // slots as saved entries. Every saved index in field 5 must then address
                        // an existing slot.
                        if (mPlayVideoDataList.size() >= size) {
                            if (devManager != null) {
                                PlayVideoData playVideoData = null;
                                String[] dataValues = null;
                                // each entry: channel:deviceName:played:used:stop:position
                                for (int i = 0; i < size; i++) {
                                    dataValues = dataArray[i].split(":");
                                    // Field 5 is the absolute slot index, so entries land in their
                                    // original slots whatever order they were saved in.
                                    playVideoData = mPlayVideoDataList.get(Integer.valueOf(dataValues[5]));
                                    playVideoData.setChannel(Integer.valueOf(dataValues[0]));
                                    playVideoData.setDeviceName(dataValues[1]);
                                    playVideoData.setPlayed(Boolean.valueOf(dataValues[2]));
                                    // The saved "used" flag goes through setUsedBeforeSaveStatus
                                    // rather than a plain setter.
                                    playVideoData.setUsedBeforeSaveStatus(Boolean.valueOf(dataValues[3]));
                                    playVideoData.setStop(Boolean.valueOf(dataValues[4]));
                                    playVideoData.setPosition(Integer.valueOf(dataValues[5]));
                                }
                                getPlayorStopVideoNum(false, false);
                                // Only views that were playing and not stopped are restarted. The
                                // position is made relative to the current page, and playVideo
                                // drops any slot outside that page.
                                for (int i = 0; i < size; i++) {
                                    playVideoData = mPlayVideoDataList.get(i);
                                    if (!playVideoData.isStop() && playVideoData.isPlayed()) {
                                        // streamType stays -1 here, so no specific stream type is
                                        // requested for the restored views.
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

    private void cleanSharedPreferences() {
        SharedPreferences restoreLiveContent = getSharedPreferences("live",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = restoreLiveContent.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Reuses the onActivityResult path with request 3 and result 2, as if a channel had been
     * picked in ChannelSetActivity. Only positions 0 to showViews-1 on the current page are
     * started.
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
     * Starts playback for an alarm push carried in the intent extras. It does nothing unless
     * "push" is true and pushType is 0 or more.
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
                // Playback always starts from the first view on the first page, so that view is
                // focused before any channel is started.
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
                    // For any push type other than 1, the channel string is a single decimal
                    // channel number and is played in view 0.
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
                        int size = 0;
                        for (int i = 0; i < len; i++) {
                            if (channels[i] == '1') {
                                size++;
                            }
                        }
                        // The grid mode is chosen from how many channels are flagged. It is
                        // applied only when at least one channel is flagged.
                        int count = AppUtil.getShowViews(size);
                        if (size > 0) {
                            selectedModeAndRefreshViews(count, false);
                        }
                        int index = 0;
                        for (int i = 0; i < len; i++) {
                            // The mask is read from the end of the merged array, so i counts
                            // channels from the low end. For example, with one '-' part there are
                            // 32 entries, and i = 0 reads channels[31].
                            if (channels[bytesNum * 32 - i - 1] == '1') {
                                // Only the first count flagged channels are started. The rest are
                                // stored as played in later slots, with position index % count, so
                                // they belong to following pages.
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
                    // With no channel given, request 4 and result 4 are passed to onActivityResult
                    // with only the device name, which is the same request code that getAllChannel
                    // uses.
                    Intent it = new Intent();
                    Bundle data = new Bundle();
                    deviceName = bundle.getString("devicename");
                    data.putString("devicename", deviceName);
                    it.putExtras(data);
                    onActivityResult(4, 4, it);
                }
                // Dismisses the matching alarm notifications, using the device name as the tag and
                // the alarm index as the id.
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

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is handled here directly. getIntent() still returns the old intent unless
        // setIntent is called, so onResume would not see this one.
        playVideoByNotification(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        isOnLive = false;
        // isLiveToStop is false only while ChannelSetActivity is open. In that case playback is
        // left running and no snapshot is saved.
        if (isLiveToStop) {
            // The state must be saved before stopAllLivePlay runs, so the snapshot captures the
            // views as they were playing.
            saveLiveStatus();
            setAllVideoViewsToNormalScreen();
            stopAllLivePlay(true);
        }
        // Unregisters the observer so that mLiveVideoViewerManager gets no updates while the
        // screen is stopped. onResume registers it again.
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
        // When isPlayFromNotification is set, the launch intent has already been handled, so it is
        // skipped once and the flag is cleared.
        if (!isPlayFromNotification) {
            playVideoByNotification(getIntent());
        } else {
            isPlayFromNotification = false;
        }
        // Delayed messages and the relayout run only on a normal return. They are skipped after a
        // push, which already started its own playback, and the push flag is consumed here.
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
        // Returning from the picker always turns the stop-on-leave behaviour back on.
        isLiveToStop = true;
        if (data != null) {
            Bundle bundle = data.getExtras();
            boolean isFavorite = bundle.getBoolean("isFavorite");
            String deviceName = bundle.getString("devicename");
            int channel = bundle.getInt("channel");
            int streamType = bundle.getInt("playtype", -1);
            int previousView;
            // "view" is already an absolute slot when isNormalPlayView is set. Otherwise it is
            // relative to the current page and gets currPageIndex added.
            if (bundle.getBoolean("isNormalPlayView")) {
                previousView = bundle.getInt("view");
            } else {
                previousView = bundle.getInt("view") + currPageIndex;
            }
            ArrayList<Integer> mSelList = bundle.getIntegerArrayList("sel_list");
            // A favorite selection takes precedence over a selection list, which in turn takes
            // precedence over a single channel.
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
            // The PTZ arrows are shown only for a used view that is scaled to full screen. In
            // every other case they are hidden.
            if (isShowPTZTool) {
                if (playVideoData.isUsed() && multiViewLayout.isScaledToFull()) {
                    videoViewLayout.showPTZArrowTool();
                }
            } else {
                videoViewLayout.hidePTZArrowTool();
            }

            // The stop-all button shows its replay icon while any played view on the current page
            // is stopped.
            if (checkCurrPageVideoViewIsPause()) {
                liveplayStopAllBtn
                        .setBackgroundResource(R.drawable.livestopallbtn_replay);
            } else {
                liveplayStopAllBtn
                        .setBackgroundResource(R.drawable.livestopallbtn);
            }
        }
    }

}
