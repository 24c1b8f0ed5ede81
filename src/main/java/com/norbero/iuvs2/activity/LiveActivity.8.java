package com.norbero.iuvs2.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.MultiViewLayout;
import com.norbero.iuvs2.customwidget.RepeatingImageButton;
import com.norbero.iuvs2.customwidget.VideoViewPager;
import com.norbero.iuvs2.customwidget.VideoViewerLayout;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.layouteffect.LayoutEffectManager;
import com.norbero.iuvs2.network.PTZController;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.DvrInfo;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import com.norbero.iuvs2.viewpage.IconPagerAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveActivity extends AppBaseActivity {
	HeadLayout mHead;	
	public SCDevice scDevice;
	private LayoutEffectManager mLayoutEffectManager;
	private DevicesManager devManager;
	private ProcessHandler mLiveHandler;
	public static boolean isLiveToStop = true;
	private VideoViewPager liveViewPager;
	private List<MultiViewLayout> pageViews;
	private DragGridViewAdapter dragGridViewAdapter;

	private int showViews;
	private int pages;
	private int currPosition;
	private int currPageIndex;
	private ArrayList<PlayVideoData> mPlayVideoDataList;

	private boolean isFullScreen;
	private int isGoingToBePlayOrStopNum;
	
	private List<ImageButton> snapshotList;
	private List<LinearLayout> recordList;
	private List<RecordData> recordBtnList;

	private PTZController ptzController;
	private int ptzSpeed;

	private boolean isOnSnapShotAll;
	public boolean isUserOnQuit;
	private int oldPage;

	private Timer relayStopTimer;

	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener;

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

	/**
	 * Sends a left-up PTZ move for the current view, only if the view is in use and the user has
	 * PTZ right on its channel. flag is passed through to the controller unchanged.
	 */
	private void dir_left_up(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice device = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = device.getDvrId();
			int channel = playVideoData.getChannel();
			long PtzControlChannelFlag = 0L;
			if (device.getUsrRight() != null) {
				// Channels 33 to 63 read their PTZ right from the first extended word; every other
				// channel, including exactly 32 and 64, reads the basic PtzControlChannel value.
				// With no user-right record the flag stays 0.
				if (channel > 32 && channel < 64){
					PtzControlChannelFlag = device.getUsrRight().PtzControlChannelEX[0];
				} else {
					PtzControlChannelFlag = (long)device.getUsrRight().PtzControlChannel;
				}
			}
			// Without the channel right only a toast is shown and no PTZ command is sent.
			if (!AppUtil.checkChannelRight(PtzControlChannelFlag, channel)) {
				toastChannelAuthorized();
			} else {
				if (null != ptzController) {
					ptzController.directionLeftUp(dvrId, channel, ptzSpeed, flag);
				}
			}
		}
	}

	/**
	 * Same rules as dir_left_up, for the right-up direction.
	 */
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
					PtzControlChannelFlag =(long) device.getUsrRight().PtzControlChannel;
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
	 * Does nothing while a snapshot-all is running, so the activity is not finished mid-capture.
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

	@Override
	public void onBackPressed() {
		dismissPopupWindow();
		// When MainActivity is not marked as created, it is started first so that finishing this
		// activity does not leave the app without a main screen.
		if (!MainActivity.isCreate) {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
		}
		userQuit();
	}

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
		
		// The static flag is cleared on destroy, so it outlives this instance and is seen by the
		// next one.
		isLiveToStop = false;
		mLiveHandler = null;
		super.onDestroy();
	}

	private void refreshVideoActive() {
		int channelMask = 0;
		if (!isFullScreen) {
			// Outside full screen, a non-1 counter is only decremented, so active-channel requests
			// go out only on the call that finds it at 1, once per batch of pending play or stop
			// operations.
			if (isGoingToBePlayOrStopNum != 1) {
				isGoingToBePlayOrStopNum--;
			} else {
				List<DvrInfo> usedDevInfoList = getUsedorPlayedDevInfo();
				for (DvrInfo s : usedDevInfoList) {
					int dvrID = s.getDvrID();
					if (dvrID >= 0) {
						channelMask = 0;
						for (Integer s1 : s.getChannelList()) {
							// Each channel number sets one bit of an int mask: channels 0, 2 and 5
							// give 1 | 4 | 32 = 37. Java masks an int shift count to its low five
							// bits, so channel 32 sets the same bit as channel 0.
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
					// In full screen only the current view's channel is reported, as a single-bit
					// mask, for example channel 3 gives 8.
					channelMask |= 1 << playVideoData.getChannel();
					scDevice.sendVideoActiveReq(dvrID, channelMask);
				}
			}
		}
	}

	/**
	 * Collects the views of the current page, starting at currPageIndex, grouped by device. Each
	 * DvrInfo holds the channels of that device shown on the page, in view order; unused views are
	 * skipped and an empty page yields an empty list.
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
	 * Devices are matched by name, not by dvr id, so two entries with the same name are merged
	 * into one DvrInfo. Returns the list index, or -1 when the name is absent.
	 */
	private int checkDevListIsHaveThisDev(PlayVideoData playVideoData, ArrayList<DvrInfo> usedDevInfoList) {
		for (int i = 0; i < usedDevInfoList.size(); i++) {
			if (playVideoData.getDeviceName().equals(usedDevInfoList.get(i).getDvrName())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void initBroadcastReceiver() {
		if (!isRegister) {
		}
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
		 * Rebuilds the page list from the existing pageViews, resized to the new view count. The
		 * adapter is set again because getItemPosition returns POSITION_NONE, which makes the
		 * pager recreate every page.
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
			// Guards against positions left over from a larger page count after resetViewPage
			// shrank the list.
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
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public void setCount(int count) {
			pages = count;
		}

		@Override
		public int getCount() {
			return pages;
		}

		public final int[] ICONS = new int[] {
			R.drawable.perm_view_page, R.drawable.perm_view_page, R.drawable.perm_view_page,
			R.drawable.perm_view_page, R.drawable.perm_view_page, R.drawable.perm_view_page,
			R.drawable.perm_view_page, R.drawable.perm_view_page };

		@Override
		public int getIconResId(int index) {
			// The modulo lets any page index reuse the eight icons, so index 9 maps to icon 1.
			return ICONS[index % ICONS.length];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class LivePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			int currPage = liveViewPager.getCurrentItem();
			// Ignores callbacks while the current item is outside the built pages, for example
			// during an adapter reset.
			if (currPage < 0 || pageViews.size() <= currPage) {
				return;
			}

			final MultiViewLayout multiViewLayout = pageViews.get(currPage);
			multiViewLayout.setViewPageScrolling(true);
			// State 2 is settling; the page is laid out again before it comes to rest.
			if (2 == state) {
				multiViewLayout.requestLayout();
			}
			
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				multiViewLayout.setViewPageScrolling(false);
				currPageIndex = multiViewLayout.getCurrPageIndex();

				// On settling onto a different page, every played view of the old page is stopped
				// first, then views on the new page that were playing and not stopped are
				// restarted, reusing the play path through onActivityResult(3, 2, ...).
				if (oldPage != currPage) {
					MultiViewLayout oldMultiViewLayout = pageViews.get(oldPage);
					oldMultiViewLayout.setViewPageScrolling(false);
					if (oldMultiViewLayout.mNextView != 1 && multiViewLayout.isScaledToFull) {
						int pos = 0;
						if (oldMultiViewLayout.mNextView == 0) {
							// Leaving the old page backwards in full-screen mode selects the last
							// view of the new page, otherwise the first.
							pos = showViews-1;
						}
						multiViewLayout.videoViewClick(pos);
						multiViewLayout.setViewPagerCurrentItem(pos);
					}
					
					int viewIndex;
					for (int i = 0; i < showViews; i++) {
						// Old-page view indexes are oldPage * showViews + i: with 4 views per
						// page, page 2 covers 8 to 11.
						viewIndex = i + (oldPage * showViews);
						PlayVideoData playVideoData = mPlayVideoDataList.get(viewIndex);
						VideoViewerLayout videoViewerLayout = oldMultiViewLayout.obtainView(viewIndex);
						if (playVideoData.isPlayed()) {
							stopLivePlay(viewIndex, false);
						}
						videoViewerLayout.hidePTZArrowTool();
					}
					
					getPlayorStopVideoNum(false, false);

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
					
					if (multiViewLayout.isScaledToFull) {
						int pos = 0;
						// Moving forward focuses the first view of the new page, moving back the
						// last; message 119 carries that absolute index in arg1.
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

		@Override
		public void onPageSelected(int position) {
			MultiViewLayout multiViewLayout = pageViews.get(position);
			// Marks the newly selected page as the reference for the next scroll-direction check
			// in onPageScrollStateChanged.
			multiViewLayout.mNextView = 1; 
			currPageIndex = multiViewLayout.getCurrPageIndex();

			if (oldPage != position) {
				onDragMultiViewListener.itemPositionClick(currPageIndex);
			}
		}
	}
	
	class PTZCloudListener implements RepeatingImageButton.RepeatListener {
		@Override
		public void onRepeat(ImageView v, boolean isClose) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
			// In landscape, releasing a PTZ button schedules its icon to hide after a delay.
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
						PtzControlChannelFlag = (long)device.getUsrRight().PtzControlChannel;
					}
				}

				if (!AppUtil.checkChannelRight(PtzControlChannelFlag, channel)) {
					toastChannelAuthorized();
				} else {
					int flag = 0;
					// flag 1 means the button was released, 0 means a repeat while it is held.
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

	private void stopViewPagerScorll(boolean isStopScroll) {
		liveViewPager.setNoScroll(isStopScroll);
	}

	/**
	 * Stops live play on every view except the given one. With isClose the stopped views also lose
	 * their channel and device binding (set to -1) and their played state, so they are not
	 * restarted later.
	 */
	private void stopAppointedLiveVideoViews(boolean isClose, int view) {
		stopAllRelayTimerTask();
		int size = mPlayVideoDataList.size();
		if (null != scDevice) {
			for (int i = 0; i < size; i++) {
				if (i != view) {
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData.isUsed() && playVideoData.isRecording()) {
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
	 * Restarts every playing, not stopped view with the given stream type and records that type as
	 * the view's old stream type.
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
				bundle.putInt("view", i);
				bundle.putInt("playtype", type);
				intent.putExtras(bundle);
				onActivityResult(3, 2, intent);
				playVideoData.setOldStreamType(type);
			}
		}
	}

}
