package com.norbero.iuvs2;

import android.util.Log;

import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.media.AudioPlayer;
import com.norbero.iuvs2.network.ChannelParam;
import com.norbero.iuvs2.network.DataReceiverInterface;
import com.norbero.iuvs2.network.DeviceProperty;
import com.norbero.iuvs2.network.SearchChannelObject;
import com.norbero.iuvs2.network.UserRightParam;
import com.norbero.iuvs2.viewdata.ChannelAlarmOutSetting;
import com.norbero.iuvs2.viewdata.ChannelName;
import com.norbero.iuvs2.viewdata.ConfDVRStreamData;
import com.norbero.iuvs2.viewdata.ConfInfoData;
import com.norbero.iuvs2.viewdata.ConfLiveData;
import com.norbero.iuvs2.viewdata.ConfLiveOsdSetData;
import com.norbero.iuvs2.viewdata.ConfMDVRLiveData;
import com.norbero.iuvs2.viewdata.ConfMotionData;
import com.norbero.iuvs2.viewdata.ConfNVRLiveData;
import com.norbero.iuvs2.viewdata.ConfNetworkData;
import com.norbero.iuvs2.viewdata.ConfScheduleData;
import com.norbero.iuvs2.viewdata.ConfStreamData;
import com.norbero.iuvs2.viewdata.ConfSubStreamData;
import com.norbero.iuvs2.viewdata.ConfUserData;
import com.norbero.iuvs2.viewdata.DevStatRptData;
import com.norbero.iuvs2.viewdata.IoAlarmTypeSettingData;
import com.norbero.iuvs2.viewdata.IpcLog;
import com.norbero.iuvs2.viewdata.LogSearchInputData;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.PushInfoData;
import com.norbero.iuvs2.viewdata.RemoteChnStatusRptData;

import java.util.ArrayList;

/**
 * Singleton bridge to the native media and device libraries; native code calls the static
 * requestRender, update, initAudio and write methods back through this class.
 */
public class MobileAPI {
	/** The Constant TAG. */
	private final static String TAG = MobileAPI.class.getSimpleName();

	private static DataReceiverInterface dataUpdater = null;
	private static MobileAPI mobileApi = null;
	private static AudioPlayer audioPlayer = null;

	static {
		// The NEON flag must be settled before this class is first touched, because it picks which
		// ffmpeg build is loaded and that choice cannot change afterwards.
		if (ApplicationAttr.CPU_ENABLED_NEON) {
			try {
				System.loadLibrary("ffmpeg");
			} catch (UnsatisfiedLinkError e) {
				Log.i(TAG, "can't load ffmpeg library");
			}
		} else {
			try {
				// System.load needs an absolute file path, unlike loadLibrary, so this path must
				// point at an existing library file.
				System.load(ApplicationAttr.DisabledNeonLibraryPath);
			} catch (UnsatisfiedLinkError e) {
				Log.i(TAG, "can't load disabled neon ffmpeg library");
			}
		}
		// Each library is loaded separately so one missing library is only logged and the rest
		// still load; a native method whose library failed throws UnsatisfiedLinkError only when
		// it is called.
		try {
			System.loadLibrary("t2u");
		} catch (UnsatisfiedLinkError e) {
			Log.i(TAG, "can't load t2u library");
		}
		try {
			System.loadLibrary("P2PTunnelAPIs");
		} catch (UnsatisfiedLinkError e) {
			Log.i(TAG, "can't load P2PTunnelAPIs library");
		}
		try {
			System.loadLibrary("RSIOSNet");
		} catch (UnsatisfiedLinkError e) {
			Log.i(TAG, "can't load RSIOSNet library");
		}
	}

	/**
	 * The audio player is static and created at most once, so it outlives any reset of the
	 * instance field.
	 */
	private MobileAPI() {
		if (audioPlayer == null) {
			audioPlayer = new AudioPlayer();
		}
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static MobileAPI getInstance() {
		if (mobileApi == null) {
			mobileApi = new MobileAPI();
		}
		return mobileApi;
	}

	/**
	 * Called from native code; the render request is dropped silently until setDataUpdater has
	 * been called with a non-null receiver.
	 */
	public static void requestRender(int dvrId, int channel, long flag) {
		if (dataUpdater != null)
			dataUpdater.viewUpdate(dvrId, channel, flag);
	}

	/**
	 * Same rule as requestRender: without a registered receiver the update is lost, not queued.
	 */
	public static void update(int updateType, int dataType, int ivalue, int dvrId, int channel, long flag) {
		if (dataUpdater != null)
			dataUpdater.update(updateType, dataType, ivalue, dvrId, channel, flag);
	}

	/**
	 * Stored in a static field, so the last receiver set replaces any earlier one for all callers;
	 * passing null stops the callbacks.
	 */
	public void setDataUpdater(DataReceiverInterface updater) {
		dataUpdater = updater;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// audio player
	// ////////////////////////////////////////////////////////////////////////////
	public static void initAudio(int nCodecID, int nSamplerate, int nSampleSize) {
		// Called from native code; does nothing until getInstance has created the audio player.
		if (audioPlayer != null) {
			audioPlayer.init(nCodecID, nSamplerate, nSampleSize);
		}
	}

	/**
	 * systemTime is accepted but not passed on; only the raw bytes go to the player.
	 */
	public static void write(byte[] data, long systemTime) {
		if (audioPlayer != null) {
			audioPlayer.write(data);
		}
	}

	public void audioStop() {
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
	}

	public void audioDestroy() {
		if (audioPlayer != null) {
			audioPlayer.destroy();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * Destroys the audio player and the native resources.
	 */
	public void destroyAll()
	{
		// Audio is torn down before the native resources are released.
		audioDestroy();
		destroy();
	}

	/**
	 * Destroy.
	 */
	private native void destroy();

	/**
	 * Opengl2 init.
	 */
	public native void opengl2Init();

	/**
	 * Sets the focused view.
	 * 
	 * @param viewType
	 *            the new focused view
	 */
	public native void setFocusedView(int dvrId, int viewType);

	/**
	 * Inits the live.
	 * 
	 * @return the int
	 */
	public native int init();

	/**
	 * The returned value is the id to pass to releaseP2P.
	 */
	public native int initP2P(String p2pId, int nVideoNum);

	public native void releaseP2P(int id);
	
	public native int localStart(String path);
	
	public native int localPause();
	
	public native int localResume();
	
	public native int localStop();
	
	public native int localStep();
	
	public native void localPlayMute(int window);
	
	public native int localSeek(long duration);
	
	public native int localPlayFF(int mode);
	
	public native long getPlayTime(int dvrId, int windowId);
	
	public native int getUiType(int dvrId);
	
	/**
	 * Login.
	 * 
	 * @param szHostName
	 *            the sz host name
	 * @param nPort
	 *            the n port
	 * @param nTimeout
	 *            the n time out
	 * @return the int
	 */
	public native int login(String[] szHostName, int nPort, int nType, int nTimeout, long flag);

	/**
	 * Reset the password to DVR.
	 * 
	 * @return -- Operation status
	 */
	public native int resetUserPassword(int loginId, String passowrd);

	/**
	 * Login Out.
	 * 
	 * @return the int
	 */
	public native int loginOut(int loginId);

	/**
	 * Gets the device type.
	 * 
	 * @return the int
	 */
	public native int getDeviceType(int loginId);

	/**
	 * Check device product name.
	 * 
	 * @return the int
	 */
	public native int checkDeviceProductName(int loginId);

	/**
	 * Check password right.
	 * 
	 * @param strActualPwd
	 *            the str actual pwd
	 * @return the int
	 */
	public native int checkPasswordRight(int loginId, String strActualPwd);

	/**
	 * Gets the user right.
	 * 
	 * @param nRightIndex
	 *            the n right index
	 * @return the user right
	 */
	public native int getUserRight(int loginId, UserRightParam nRightIndex);

	/**
	 * Checks if is admin.
	 * 
	 * @return the int
	 */
	public native int isAdmin(int loginId);

	/**
	 * Gets the device property.
	 * 
	 * @param stDeviceProperty
	 *            the st device property
	 * @return the device property
	 */
	public native int getDeviceProperty(int loginId, DeviceProperty stDeviceProperty);

	/**
	 * 获取DVR的通道名称
	 */
	public native ArrayList<ChannelName> getDVRChName(int loginId);

	/**
	 * Get DVR Channel Name Support New Protocol
	 */
	public native ArrayList<ChannelName> getNewChName(int loginId);

	/**
	 * Set DVR Channel Name
	 */
	public native int setDVRChName(int loginId, String str, int bytes);

	/**
	 * Set DVR Channel Name Support New Protocol
	 */
	public native int setNewChName(int loginId, String str, int bytes);

	/**
	 * Gets the channel num.
	 * 
	 * @return the channel num
	 */
	public native int getChannelNum(int loginId);

	/**
	 * Gets the channel name.
	 * 
	 * @param nChannelNum
	 *            the n channel num
	 * @return the channel name
	 */
	public native byte[] getChannelName(int nChannelNum);

	/**
	 * Reset IP and port.
	 * 
	 * @param ip
	 *            the ip
	 * @param port
	 *            the port
	 * @return the int
	 */
	public native int resetIPAndPort(int loginId, String ip, int port);

	/**
	 * Gets the channeasls status.
	 * 
	 * @param channelNum
	 *            the channel num
	 * @return the channeasls status
	 */
	public native ArrayList<RemoteChnStatusRptData> getChanneslStatus(int loginId, int channelNum);

	/*
	 * 获取通道的输出报警信息列表
	 */
	public native ArrayList<ChannelAlarmOutSetting> getChannelAlarmOutSetting(int loginId);

	/**
	 * 设置一个通道的输出报警开关, 每个通道的位用掩码和位或放在highChannelAlarmOutInitSignal中,
	 * 每向前一个channel移位, 最多64个channel
	 */
	public native int setChannelAlarmOutSetting(int loginId, int lowAlarmOutInitSignal, int highChannelAlarmOutInitSignal);

	/**
	 * Inits the motion parameter.
	 * 
	 * @return the int
	 */
	public native int initMotionParameter(int loginId, int nChannelNum);

	/**
	 * Gets the motion parameter.
	 * 
	 * @return the motion parameter
	 */
	public native ArrayList<ConfMotionData> getMotionParameter(int loginId, int nChannelNum);

	/**
	 * Sets the motion parameter.
	 * 
	 * @return the int
	 */
	public native int setMotionParameter(int loginId, ArrayList<ConfMotionData> motionDataList, int nChannelNum);

	/**
	 * Inits the schedule parameter.
	 * 
	 * @return the int
	 */
	public native int initScheduleParameter(int loginId, int nChannelNum);

	/**
	 * Gets the schedule parameter.
	 * 
	 * @return the schedule parameter
	 */
	public native ArrayList<ConfScheduleData> getScheduleParameter(int loginId, int nChannelNum);

	/**
	 * Sets the schedule parameter.
	 * 
	 * @return the int
	 */
	public native int setScheduleParameter(int loginId, ArrayList<ConfScheduleData> scheduleDataList, int nChannelNum);

	/**
	 * Inits the stream parameter.
	 * 
	 * @return the int
	 */
	public native int initStreamParameter(int loginId, int nChannelNum, int uiType);

	/**
	 * Gets the stream parameter.
	 * 
	 * @return the stream parameter
	 */
	public native ArrayList<ConfStreamData> getStreamParameter(int loginId, int nChannelNum);

	/**
	 * Sets the stream parameter.
	 * 
	 * @return the int
	 */
	public native int setStreamParameter(int loginId, int nChannelNum, ArrayList<ConfStreamData> streamDataList, int uiType);

	/**
	 * Inits the sub stream parameter.
	 * 
	 * @return the int
	 */
	public native int initSubStreamParameter(int loginId);

	/**
	 * Gets the sub stream parameter.
	 * 
	 * @return the sub stream parameter
	 */
	public native ArrayList<ConfSubStreamData> getSubStreamParameter(int loginId, int nChannelNum);

	/**
	 * Sets the sub stream parameter.
	 * 
	 * @return the int
	 */
	public native int setSubStreamParameter(int loginId, ArrayList<ConfSubStreamData> subStreamDataList);

	/**
	 * Inits the main stream parameter.
	 * 
	 * @return the int
	 */
	public native int initMainStreamParameter(int loginId);

	/**
	 * Gets the main stream parameter.
	 * 
	 * @return the main stream parameter
	 */
	public native ConfDVRStreamData getMainStreamParameter(int loginId, int nChannelNum);

	/**
	 * Sets the main stream parameter.
	 * 
	 * @return the int
	 */
	public native int setMainStreamParameter(int loginId, ConfDVRStreamData mainStreamData);

	/**
	 * Inits the user parameter.
	 * 
	 * @return the int
	 */
	public native int initUserParameter(int loginId);

	/**
	 * Gets the user parameter.
	 * 
	 * @return the user parameter
	 */
	public native ArrayList<ConfUserData> getUserParameter(int loginId);

	/**
	 * Sets the user parameter.
	 * 
	 * @return the int
	 */
	public native int setUserParameter(int loginId, ArrayList<ConfUserData> userDataList);

	/**
	 * Inits the live parameter.
	 * 
	 * @return the int
	 */
	public native int initLiveParameter(int loginId);

	/**
	 * Inits the nvr live parameter.
	 * 
	 * @return the int
	 */
	public native int initNVRLiveParameter(int loginId);

	/**
	 * Inits the m dvr live parameter.
	 * 
	 * @return the int
	 */
	public native int initMDVRLiveParameter(int loginId, int nChannelNum);

	/**
	 * Gets the m dvr conf live data list.
	 * 
	 * @return the m dvr conf live data list
	 */
	public native ArrayList<ConfMDVRLiveData> getMDVRConfLiveDataList(int loginId, int nChannelNum);

	/**
	 * Gets the nVR conf live data list.
	 * 
	 * @return the nVR conf live data list
	 */
	public native ArrayList<ConfNVRLiveData> getNVRConfLiveDataList(int loginId, int nChannelNum);

	/**
	 * Gets the conf live data list.
	 * 
	 * @return the conf live data list
	 */
	public native ArrayList<ConfLiveData> getConfLiveDataList(int loginId);

	/**
	 * Gets the nVR OSD data list.
	 * 
	 * @return the nVR OSD data list
	 */
	public native ConfLiveOsdSetData getNVRConfLiveOsdSetData(int loginId);

	/**
	 * Gets the mdvr conf live osd set data.
	 * 
	 * @return the mdvr conf live osd set data
	 */
	public native ConfLiveOsdSetData getMDVRConfLiveOsdSetData(int loginId);

	/**
	 * Gets the conf live osd set data.
	 * 
	 * @return the conf live osd set data
	 */
	public native ConfLiveOsdSetData getConfLiveOsdSetData(int loginId);

	/**
	 * Sets the nVR live parameter.
	 * 
	 * @param nvrDataList
	 *            the nvr data list
	 * @return the int
	 */
	public native int setNVRLiveParameter(int loginId, ArrayList<ConfNVRLiveData> nvrDataList, ConfLiveOsdSetData osdSetData);

	/**
	 * Sets the m dvr live parameter.
	 * 
	 * @param mdvrDataList
	 *            the mdvr data list
	 * @return the int
	 */
	public native int setMDVRLiveParameter(int loginId, ArrayList<ConfMDVRLiveData> mdvrDataList, ConfLiveOsdSetData osdSetData, int nChannelNum);

	/**
	 * Sets the live parameter.
	 * 
	 * @param liveDataList
	 *            the live data list
	 * @return the int
	 */
	public native int setLiveParameter(int loginId, ArrayList<ConfLiveData> liveDataList, ConfLiveOsdSetData osdSetData);

	/**
	 * Inits the info parameter.
	 * 
	 * @return the int
	 */
	public native int initInfoParameter(int loginId);

	/**
	 * Gets the info parameter.
	 */
	public native ConfInfoData getInfoParameter(int loginId);

	/**
	 * Search day.
	 * 
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param day
	 *            the day
	 * @param recordType
	 *            the record type
	 * @return the int
	 */
	public native int searchDay(int loginId, int year, int month, int day, int recordType, int channel, long flag, int nChannelNum);

	/**
	 * Search day detail.
	 * 
	 * @param nSelectedChannel
	 *            the n selected channel
	 * @return the array list
	 */
	public native ArrayList<SearchChannelObject> searchDayDetail(int loginId, int nSelectedChannel);

	/**
	 * Search month.
	 * 
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param recordType
	 *            the record type
	 */
	public native int searchMonth(int loginId, int year, int month, int recordType, int channel, long flag, int nChannelNum);

	/**
	 * 获取流量
	 */
	public native int getParam(int loginId, int nChannelNum, ChannelParam param);

	/**
	 * Applies the same ChannelParam that getParam fills for the given login and channel.
	 */
	public native int setParam(int loginId, int nChannelNum, ChannelParam param);

	/**
	 * Inits the network parameter.
	 * 
	 * @return the int
	 */
	public native int initNetworkParameter(int loginId);

	/**
	 * Returns the network settings for the login, which can be changed and sent back through
	 * setNetworkParameter.
	 */
	public native ConfNetworkData getNetworkParameter(int loginId);

	/**
	 * Sets the network parameter.
	 * 
	 * @param confNetworkData
	 *            the conf network data
	 * @return the int
	 */
	public native int setNetworkParameter(int loginId, ConfNetworkData confNetworkData);

	/**
	 * Play start.
	 * 
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param day
	 *            the day
	 * @param hour
	 *            the hour
	 * @param minute
	 *            the minute
	 * @param second
	 *            the second
	 * @param endHour
	 *            the end hour
	 * @param endMinute
	 *            the end minute
	 * @param endSecond
	 *            the end second
	 * @param searchType
	 *            the search type
	 * @return the int
	 */
	public native int playStart(int loginId, int year, int month, int day, int hour, int minute, int second, int endHour, int endMinute, int endSecond,
			int recordType, boolean searchType, long startPlayTime, int nChannelNum);

	/**
	 * Play stop.
	 * 
	 * @param cancelSnapshot
	 *            the cancel snapshot
	 * @return the int
	 */
	public native int playStop(int loginId, int nChannelNum, boolean cancelSnapshot);

	/**
	 * Play pause.
	 */
	public native int playPause(int loginId, int nChannelNum);

	/**
	 * Play resume.
	 */
	public native int playResume(int loginId, int nChannelNum);

	/**
	 * Play seek.
	 * 
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param day
	 *            the day
	 * @param hour
	 *            the hour
	 * @param minute
	 *            the minute
	 * @param second
	 *            the second
	 * @param endHour
	 *            the end hour
	 * @param endMinute
	 *            the end minute
	 * @param endSecond
	 *            the end second
	 * @param nSelectedChannel
	 *            the n selected channel
	 * @return the int
	 */
	public native int playSeek(int loginId, int year, int month, int day, int hour, int minute, int second, int endHour, int endMinute, int endSecond,
			int nSelectedChannel, boolean searchType);

	/**
	 * 回放的快进和慢放接口 mode; // 0 - 1倍速、 1 - 2倍速、 -1 - 1/2倍速。
	 * 
	 * @param mode
	 *            the mode
	 */
	public native void playFF(int loginId, int nChannelNum, int mode);

	/**
	 * Sync variants take no login or channel and act on the handle made by createSyncHandle.
	 */
	public native void playFFSync(int mode);

	public native void playMute(int loginId, int nChannelNum, int mute);

	/**
	 * Play receiveReplayRec.
	 * 
	 * @return the int
	 */
	public native int playReplayRecord(int loginId, int nChannelNum);

	public native int playSingleFrame(int loginId, int nChannelNum);

	/**
	 * The Sync methods need createSyncHandle to have been called first and destroySyncHandle
	 * afterwards.
	 */
	public native int playPauseSync();

	public native int playResumeSync();

	public native int playSingleFrameSync();

	public native int startPlaySync();

	public native int stopPlaySync(boolean cancelSnapshot);

	/**
	 * Every successful createSyncHandle should be paired with a later destroySyncHandle.
	 */
	public native int createSyncHandle();

	public native void destroySyncHandle();

	/**
	 * Live start.
	 * 
	 * @param nChannel
	 *            the n channel
	 * @param nStream
	 *            the n stream
	 * @return the int
	 */
	public native int liveStart(int loginId, int nChannel, int nStream, long flag);

	/**
	 * Stops the stream started by liveStart for the same login and channel.
	 */
	public native int liveStop(int loginId, int nChannel);

	public native int liveMute(int loginId, int nChannel, int mute);

	public native int ptzControl(int loginId, int nChannel, int command, int arg1, int arg2, int arg3);

	/**
	 * Gets the snapshot.
	 * 
	 * @param loginId
	 *            the login id
	 * @param windowId
	 *            the playing window
	 * @param path
	 *            the path
	 * @param imgQuality
	 *            the image quality
	 * @return the snapshot
	 */
	public native int snapshot(int loginId, int windowId, String path, int imgQuality);

	/**
	 * Each snapshotCapture should be paired with a releaseSnapshotCapture.
	 */
	public native void snapshotCapture();

	public native void releaseSnapshotCapture();

	/**
	 * Render.
	 */
	public native int render(int dvrId, int channel);

	/**
	 * Get LocalTime UseLocal Player
	 */
	public native long getLocalTime();

	/**
	 * Get LocalRange For Query
	 */
	public native ArrayList<Long> getLocalRange();

	/**
	 * Search Log According Username
	 */
	public native ArrayList<IpcLog> getAlarmLog();

	public native int searchLog(int loginId, LogSearchInputData inputData, long flag);

	public native void sendVideoCount(int loginId, int videoCount);

	/**
	 * 在当前视频源的OpenGL画面高亮本画面
	 */
	public native void sendVideoActiveReq(int loginId, int operation);

	/**
	 * 获取当前播放录像的时间
	 */
	public native long getPlayTimeSync();

	/**
	 * Set Video Type(RAW 0 ; AVC 1)
	 */
	public native void setNativeMediaMode(int mediaMode);

	/**
	 * Recording of a live channel is stopped with liveStopRecord using the same login and channel.
	 */
	public native int liveStartRecord(int loginId, int nChannelNum, String path);

	public native int liveStopRecord(int loginId, int nChannelNum);

	/**
	 * Recording during playback is stopped with playRecordStop using the same login and channel.
	 */
	public native int playRecordStart(int loginId, int nChannelNum, String path);

	public native int playRecordStop(int loginId, int nChannelNum);

	/**
	 * Dvr->Comunity
	 */
	public native String decodeDevInfo(String decodeString);

	/**
	 * Comunity->Dvr
	 */
	public native String encodeDevInfo(String encodeString);

	/**
	 * Response data for a login id returned earlier by login.
	 */
	public native LoginRsp getLoginRsp(int loginId);

	public native String getP2PId(int loginId);

	public native DevStatRptData getOneChannelStatus(int loginId);

	public native ArrayList<IoAlarmTypeSettingData> getIoAlarmTypeDataList(int loginId);

	public native int initIoAlarmTypeParameter(int loginId);

	public native int setIoAlarmTypeParameter(int loginId, ArrayList<IoAlarmTypeSettingData> eventAlarmTypeList);

	public native int setPushParameter(int loginId, PushInfoData pushInfomationData);

	public native int initChanneslStatus(int loginId, int channelNumber);
}
