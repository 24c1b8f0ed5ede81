package com.norbero.iuvs2.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.customwidget.VideoViewerLayout;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.network.UserRightParam;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.util.RalayStopTimerTask;
import com.norbero.iuvs2.util.TimerTaskManager;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import com.norbero.iuvs2.viewdata.SnapshotInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveActivity extends AppBaseActivity{
	// 定义状态标志位
	public static boolean isOnLive = false;
	
	private LinearLayout recordLayoutFour = null;
	private LinearLayout snapshotLayoutFour = null;
	private LinearLayout recordLayoutThree = null;
	private LinearLayout snapshotLayoutThree = null;
	private LinearLayout recordLayoutTwo = null;
	private LinearLayout snapshotLayoutTwo = null;
	private RelativeLayout  toolbar_explorerLayout = null;  //底部屏幕四边的布局界面
	
	public SCDevice scDevice = null;                       // SDK对象
	private DBhelper mDBhelper = null;
	private TextView msgText = null;
	private ProcessHandler mLiveHandler;
	private Timer relayStopTimer;
	private TimerTaskManager timerTaskManager;
	private boolean isOnSnapShotAll = false;
	private List<ImageButton> snapshotList;
	private List<LinearLayout> recordList;
	private LinearLayout mCloudLayout = null;  				//云台按键模块整个布局
	
	private ArrayList<PlayVideoData> mPlayVideoDataList = null;
	private int showViews;
	private int totalViews;
	private int currPosition;
	private int currPageIndex;
	
	public static boolean isShowPTZTool = false;
	
	private DragGridViewAdapter dragGridViewAdapter;
	private DevicesManager devManager = null;
	private PlaySnapshotPopupWindow mPlaySnapshotPopupWindow = null;
	private PlayRecordPopupWindow mPlayRecordPopupWindow = null;
	
	/**
	 * Only the first four slots are checked for a used view showing this device name and channel.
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
	 * Returns null when there is no SDK object or the SDK reports a negative result.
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
           PlayVideoData playVideoData = mPlayVideoDataList.get(position); 
           if(playVideoData != null ){
        	    EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());            	     			
    			if(dev != null && dev.getLoginType() == 1 
    			   && dev.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue() 
    			   && !timerTaskManager.isTimerTaskExist(dev.getDdnsid())){
    				 // The task only posts a message carrying the ddnsid; stopping the views
    				 // happens when the handler receives it, not on the timer thread.
    				 RalayStopTimerTask relayTimerTask = new RalayStopTimerTask(dev.getDdnsid()){
    			    	@Override
    					public void run() {
    						String ddnsid = getDdnsid();
    						// The handler may already be gone when the timer fires, so the message
    						// is posted only while it exists.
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
    			    // 600000 ms is 10 × 60 × 1000, so the task fires ten minutes after the first
    			    // relayed view of this ddnsid starts; later views on the same ddnsid reuse
    			    // that timer and do not restart it.
    			    relayStopTimer.schedule(relayTimerTask, 600000L);
    			    // The task is registered after scheduling so that isTimerTaskExist sees it and
    			    // a second view on the same ddnsid does not schedule another one.
    			    timerTaskManager.insertTimerTask(relayTimerTask);			    
    				Toast.makeText(LiveActivity.this, R.string.relay_mode_connection, Toast.LENGTH_SHORT).show();
    			}
           }

    }
    
    /**
     * A null or empty ddnsid has no timer to remove.
     */
    private void stopRelayTimerTask(String ddnsid){
    	if(ddnsid == null || "".equals(ddnsid))
    		return;
    	timerTaskManager.removeTimerTask(ddnsid);
    }
    
    private void stopAllRelayTimerTask(){
    	timerTaskManager.clearTimerTask();
    }
    
	private void stopLivePlay(String ddnsid) {
		if (scDevice == null )
			return;

		for (int i = 0; i < totalViews; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isUsed()) {
				EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				// Every used view on this ddnsid is stopped and fully cleared.
				if (ddnsid.equalsIgnoreCase(dev.getDdnsid())) {
					stopLivePlay(i,true);
				}
			}
		}
	}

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
	            // Recording is toggled off before liveStop so the recording is closed while the
	            // stream still exists.
	            changeRecordState(stopView);
	        }
	        scDevice.liveStop(stopdvrId, stopChannel);
	        removeLiveAnimAndView(stopView, 0);
			
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			//在中转模式下判断ddnsid是否在多路均使用时，防止某一路关闭时而把
			//其它正在使用的分路也关闭掉
	        if(dev.isUseDDNSid()){
				String ddnsid = dev.getDdnsid();
				// Only other used views are counted, so the relay timer survives while any other
				// view still streams through the same ddnsid and is removed with the last one.
				int usedDDSNIDCount = 0;	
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
	        // With isClose false the slot keeps its device, channel and stream type, so it can be
	        // started again later.
	        if(isClose){
	        	playVideoData.setChannel(-1);
	        	dev.setUsrRight(null);
	        	playVideoData.setDvrId(-1);
	        	playVideoData.setPlayed(false);
	        	playVideoData.setStreamType( -1 );
	        }
		}
		// Clearing happens again outside the block so that a slot that was neither used nor
		// loading is also reset when closing.
		if(isClose){
			playVideoData.setUsed(false);
			playVideoData.setChannel(-1);
			playVideoData.setDvrId(-1);
			playVideoData.setPlayed(false);
			playVideoData.setStreamType( -1 );
		}
		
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
     * Streams are stopped first, then every view's picture and PTZ arrows are cleared.
     */
    private void stopAllLivePlay(boolean isClose) {
        stopAllLiveVideoViews(isClose);
        removeLiveAnimAndView(0, totalViews);
    }
    
    private void stopAllLiveVideoViews(boolean isClose) {
    	if(msgText != null)
			msgText.setText("");
        // All relay timers are cleared first, before the early return on a missing SDK object, so
        // no timer can fire for views being torn down.
        stopAllRelayTimerTask();
        int size = mPlayVideoDataList.size();
        if (scDevice == null)
            return;
        	
       // Every recording is stopped in a first pass, before any stream is stopped in the second
       // pass.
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
            // With isClose false the channel and device id are kept, so the views can be
            // restarted.
            if(isClose){
                playVideoData.setChannel(-1);
                playVideoData.setDvrId(-1);
                playVideoData.setPlayed(false);
            }
        }
	
	}

    private void playVideoAfterStopPreVideo(final int pos, final String deviceName, final int channel, final boolean isPlay, boolean isStopSameVideo, final int streamType) {
        // The slot is stopped and reset synchronously before the new device and channel are
        // written, so a late frame from the previous stream cannot match the new settings.
        stopPreVideoView(pos, isPlay);
        if(isStopSameVideo)
        	checkAndStopSameVideoView(deviceName, channel);
        final PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
        playVideoData.setChannel(channel);
        playVideoData.setDeviceName(deviceName);
        playVideoData.setPlayed(true);
        playVideoData.setStop(false);
        
        // The timestamp tags this start request; startRender passes it to getRenderView, so frames
        // from an older request on the same slot can be told apart.
        final long flag = System.currentTimeMillis();
        playVideoData.setFlag(flag);
        
        // The start call runs on its own thread so the UI thread is not blocked while the
        // connection is made.
        new Thread() {
            public void run() {           
            	handleLiveStart(deviceName, channel, pos, isPlay, streamType);               	
                super.run();
            }
        }.start();
    }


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
        // With isPlay the slot shows the loading animation for the coming stream; otherwise it
        // shows the stopped state.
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
	            // Sound follows the selected view, so it is muted only when that view is the one
	            // being stopped.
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
        // The slot is marked loading and played when a new stream is about to start, so a stop
        // arriving meanwhile still calls liveStop on it.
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
        // The stop flag is set last; playVideoAfterStopPreVideo clears it again when it starts a
        // new stream.
        playVideoData.setStop(true);
    }

    private void startLiveAnim(int view, int count) {
        if (count > 0) {
            for(int i=0; i<showViews; i++){
        		VideoViewerLayout v = (VideoViewerLayout)dragGridViewAdapter.getItem(i);
                v.getVideoViewer().loadingRefresh(-1, -1, null);
            }
        } else {
            // A single view is only animated for an index from 0 to 89.
            if (view < 0 || view >= 90)
                return;
            VideoViewerLayout v = (VideoViewerLayout)dragGridViewAdapter.getItem(view);
            v.getVideoViewer().loadingRefresh(-1, -1, null);
        }
    }

    /**
     * With count above zero the first count views are stopped and view is ignored; otherwise only
     * the given view is.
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

	public void startRender(PlayVideoData object) {
		
		// Frames are drawn only while the live screen is active, and only for a view on the
		// current page that reports a successful play.
		if (isOnLive && object != null) {
			PlayVideoData playVideoData = null;
			int view = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
			if(view != -1){
				// Views outside currPageIndex to currPageIndex plus showViews minus one are off
				// screen, so nothing is drawn for them.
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
	 * The snapshot window is shown only when it is not already showing, and the PTZ bar and record
	 * window are hidden first so only one tool is visible.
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
	
	private void restoreSnapshotMenuState(){
		if(mPlayRecordPopupWindow != null){
			mPlayRecordPopupWindow.hideWindow();
		}
	}
	
	/**
	 * The rows of snapshot buttons follow the grid size: one row for 4 views, two for 6 or 8,
	 * three for 9, four for 16.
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
		// snapshotList holds 16 buttons; those beyond showViews stay invisible to keep the layout.
		for(int is=showViews; is<16; is++){			
			snapshotList.get(is).setVisibility(View.INVISIBLE);
		}
	}

    private void saveSnapshot(int pos) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE)
            && !Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE)
            && !Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)
            && !Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED))
        {
            SQLiteDatabase db = mDBhelper.getSqlDB();        
            // A pos inside the page takes one picture of that view; any other pos takes pictures
            // of every used view on the page.
            if (pos >= 0 && pos < showViews) {	
            	// pos is relative to the page, so currPageIndex is added to reach the slot in the
            	// list.
            	PlayVideoData playVideoData = mPlayVideoDataList.get(currPageIndex + pos);
                if(playVideoData.isUsed() && scDevice != null){
                	String imagepath = AppUtil.getMediaFileName("IMAGE","");
                	int dvrId = playVideoData.getDvrId();
                	int channel = playVideoData.getChannel();
                	int ret = SCDevice.snapshot(dvrId, channel, ApplicationAttr.getSnapshotImageDir() + imagepath, 0);
                	
                	if (ret > 0){
                		String devName = AppUtil.sqliteEscape(playVideoData.getDeviceName());
                		// The channel is stored one-based, so channel 0 is saved as 1.
                		String DBsnapshotSQL = "insert into images values(null, '" + devName + "', '" + (playVideoData.getChannel() + 1) + "', '" + imagepath + "')";
                		db.execSQL(DBsnapshotSQL);
                		Toast.makeText(LiveActivity.this, getString(R.string.snapshot_done), Toast.LENGTH_SHORT).show();
                	}
                }  
           } else {
               // isOnSnapShotAll keeps a second snapshot of all views from starting while one is
               // still running.
               if (!isOnSnapShotAll) {
                    new Thread(){
                        public void run() {
                            isOnSnapShotAll = true;
                            SCDevice.snapshotCapture();
                            int count = 0;
                            int num = 0;
                            // Page index and view count are copied once, so a page change during
                            // the capture does not shift the range.
                            int pageIndex = currPageIndex;
                            int snapViews = showViews;
                            SnapshotInfo info[] = new SnapshotInfo[snapViews];
                            for(int n=0; n<snapViews; n++){
                            	info[n] = new SnapshotInfo();
                            }                  
                            for(int index=pageIndex; index<pageIndex + snapViews; index++){
                            	PlayVideoData playVideoData = mPlayVideoDataList.get(index);
                                if(playVideoData.isUsed() && scDevice != null){
                                	// Used views are packed at the start of info, so num counts
                                	// the pictures to take and the remaining entries keep gotPic
                                	// false.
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

                            // The capture session opened by snapshotCapture is released after all
                            // pictures, whether or not any succeeded.
                            SCDevice.releaseSnapshotCapture();
                            isOnSnapShotAll = false;
                            // The handler is told only when at least one picture was saved.
                            if (count > 0 && mLiveHandler != null) {
                                mLiveHandler.sendEmptyMessage(501);
                            }  
                        }
                    }.start();
                    try {
                    	// The calling thread waits half a second after starting the capture.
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
	 * The record window is shown only when not already showing; the PTZ bar and snapshot window
	 * are hidden first.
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
	 * The rows of record buttons follow the same grid sizes as the snapshot rows.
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
		// recordList holds 16 entries; those beyond showViews stay invisible.
		for(int is=showViews; is<16; is++){			
			recordList.get(is).setVisibility(View.INVISIBLE);
		}		
	}
	
}
