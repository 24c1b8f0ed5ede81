package com.norbero.iuvs2.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.customwidget.ModePopupWindow;
import com.norbero.iuvs2.customwidget.MultiViewLayout;
import com.norbero.iuvs2.customwidget.VideoViewPager;
import com.norbero.iuvs2.customwidget.VideoViewerLayout;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.network.UserRightParam;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ChildInfo;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import com.norbero.iuvs2.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseActivity{
	public SCDevice scDevice; 
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener; 
	private int isGoingToBePlayOrStopNum;
	int oldShowViews;
	
	private DevicesManager devManager;
	private VideoViewPager liveViewPager;
	private ImageView liveplayStopAllBtn;
	private ImageView liveplayStopBtn;
	
	private ProcessHandler mLiveHandler;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	
	private PlayTypePopupWindow mPlayTypePopupWindow;
	private ModePopupWindow mModePopupWindow;
	
	private DragGridViewAdapter dragGridViewAdapter;
	private DBhelper mDBhelper;
	private PageIndicator mIndicator;
	private LiveViewPageAdapter mLiveViewPageAdapter;
	private List<MultiViewLayout> pageViews;
	private int showViews;
	private int pages;
	private int totalViews;
	private int currPosition;
	private int currPageIndex;
	private boolean isFullScreen;
	private boolean isOpenAudio;
	private int oldPage;
	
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
				// Seven to nine channels use the nine-view layout, so the grid is sized for nine
				// before getPageViews maps it.
				if(channelNum > 6 && channelNum <= 9){
					showViews = getPageViews(9);
				}else{
					showViews = getPageViews(channelNum);
				}
				
				oldShowViews = showViews;
				// Pages are sized so every layout holds at most 32 views: with showViews 9,
				// floor(32/9) is 3 pages and totalViews 27, with 4 it is 8 pages and 32.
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
				
				// Channels beyond the slots the current layout offers are dropped, so channelNum
				// never exceeds totalViews.
				if(channelNum > totalViews){
					channelNum = totalViews;
				}
				
				int showMaxview = showViews;
				if(channelNum < showViews){
					showMaxview = channelNum;
				}
				// Views from channelNum up to 32 are stopped so nothing from an earlier session
				// stays on a slot this request does not fill.
				for(int s = channelNum; s < 32; ++s){
					stopPreVideoView(s, false);					
				}
				
				isGoingToBePlayOrStopNum = showViews;
				int view = 0;
				// The slot index only advances for online channels, so offline channels leave no
				// gaps; only the first showMaxview slots start playing, the rest are only
				// assigned.
				for(int c = 0; c < channelNum; ++c){
					boolean isOnline = devManager.checkChannleIsOnline(eDevice.getDvrId(), c);
				
					if(isOnline){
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
	 * Sums channel counts of logged-in devices only; a dvr ID with no device makes
	 * getEyeHomeDeviceByDvrID return whatever it returns, and a null here would throw.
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
			// Unlike resultCode 4 in progressPlayVideo, this counts only the views really shown on
			// the first page, which can be fewer than showViews.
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
					// A device without preview right ends the whole list here; views filled for
					// earlier devices keep playing.
					return;
				}
			 
				int max = eDevice.getChannelNum();
				for(int i = 0; i < max; ++i){
					// Stops at 32 because mPlayVideoDataList holds one entry per slot and the
					// devices together may list more channels than that.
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
				
				// The stream type is looked up before the null check below, so
				// getDefaultSupportStream receives eDevice even when it is null.
				int streamType = getDefaultSupportStream(eDevice, childInfo.getChannel());
				// A favorite whose device is gone ends the loop, and the favorites after it are
				// not started.
				if(eDevice == null){
					return ;
				}
				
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
	 * Stops the first slot already showing this device and channel, so the same stream is not
	 * shown twice; the name comparison ignores case.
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
	 * Runs the start of one live view. It blocks on sleep loops, so it must not run on the UI
	 * thread; UI updates go through mLiveHandler messages.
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
		
		// Message 127 is posted before the wait below so the handler can react to the slot while
		// login is still pending.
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
			
			if(devType == -1){
				devType = AppUtil.getDeviceType(dev);
			}
			
			if((devType != 6 && devType != 1) || dev.getChnStatusList().size() > 0){
				break;
			}
		}
		
 	    checkUserAuthority(dev, view, dvrId, channel, playVideoData);	
 	    
 	    long previewRight = 0;
		// Channels 33 to 63 take their right from the first word of PreviewChannelEX; all others,
		// including 32, use PreviewChannel.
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
 		
 		// -1 means the caller chose no stream, so the device default for the channel is used.
 		if(streamType == -1){
	 		streamType = getDefaultSupportStream(dev, channel);
 		}
 		
 		scDevice.liveStart(dvrId, channel, streamType, playVideoData.getFlag());
 		playVideoData.setStreamType(streamType);
 		// Mute is set only for the selected view: flag 0 when audio is open, -1 to mute.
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
	 * view, dvrId and channel. handleLiveStart goes on to read getUsrRight in every case, even
	 * when this reported no preview right.
	 */
	private void checkUserAuthority(EyeHomeDevice dev, int view, int dvrId, int channel, PlayVideoData playVideoData){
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
 				dev.setUsrRight(userRight);
				if(userRight.UserPreview == 0){
					toastHideVideoView(view);
					toastUserAuthorized();
					playVideoData.setLoading(false);
					playVideoData.setUsed(false);
				}
				return;
 			}
 			
 			if(playVideoData.isUsed()){
 				userRight = getUserRight(dev.getDvrId());
     		
 			}else{
 				return;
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
	}
	
	private void initHandler() {
		if (mLiveHandler == null) {
			mLiveHandler = new ProcessHandler(this);
		}
	}
	
	private void stopPrePlayCurrVideoByScrollFullView(int stopPos, int playPos){
		int listSize = mPlayVideoDataList.size();
		for(int i = 0; i < listSize; ++i){
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if(i == playPos){
				if(playVideoData.isPlayed() && !playVideoData.isStop()){
					// Rebuilds the slot that came into full view as a single-channel play with
					// requestCode 3 and resultCode 2, so it plays and gets the audio setup of the
					// selected view.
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
	
	private void showNextOrPreViewPager(boolean isFullScreen){
		this.isFullScreen = isFullScreen;
		for(int page = 0; page < pages; ++page) {
			// currPageIndex is the first view index of the current page, so dividing by showViews
			// gives its page number; that page is left as it is.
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
	
	private void processPlayVideoViewSuccessful(PlayVideoData object){
		int view = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
		// Only views on the visible page are refreshed; a success for a stream no slot shows (-1)
		// or one on another page is ignored.
		if(view < currPageIndex || view >= (currPageIndex + showViews) || view < 0){
			return;
		}
		
		PlayVideoData playVideoData = mPlayVideoDataList.get(view);
		// A result for a released slot, or a repeated success, is dropped so the view is refreshed
		// once per start.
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
	 * Finds the slot by dvr ID, channel and flag together; the flag tells apart two slots showing
	 * the same channel.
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
	
	private void selectedModeAndRefreshViewsInFullScreen(int selViews, boolean isUseOldStreamType){
		int currPage = liveViewPager.getCurrentItem();
	    if(currPage  < 0 || pageViews.size() <= currPage){
			return;
		}
	    
	    MultiViewLayout multiViewLayout = pageViews.get(currPage);
	    // isFullScreen is forced to false first, so the loop below always takes the normal-screen
	    // branch.
	    isFullScreen = false;
		for(int page = 0; page < pages; ++page) {
			// Uses selViews rather than showViews to find the current page because showViews is
			// changed only later in selectedModeAndRefreshViews.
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
		// The two getPlayorStopVideoNum calls bracket the stops below, so the stopped views are
		// counted before and after.
		getPlayorStopVideoNum(false, true);
		
		// Views past the first page are stopped because the layout change puts the user back on
		// page 0.
		for(int view = showViews; view < totalViews; ++view){
			PlayVideoData playVideoData = mPlayVideoDataList.get(view);
		    if(playVideoData.isPlayed()){
		    	int viewIndex = (view / showViews) * showViews;
			    stopLivePlay(view, false);
		    }
		}
		getPlayorStopVideoNum(false, false);
		
		// When the layout size changed, views on the new first page that still have data but were
		// released are replayed through onActivityResult as a single-channel play (3, 2).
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
		
		// Selects view 0 so the selected position matches the page that was just reset.
		onDragMultiViewListener.itemPositionClick(0);
	}
	
    /**
     * Message 105 carries the view index in arg1 for the handler to hide that view.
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
}
