package com.norbero.iuvs2.network;

import com.norbero.iuvs2.MobileAPI;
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
 * The SDK the device management class, this class encapsulates the device
 * management, user management, live video, SD card video playback, device
 * parameters, retrieval and other functions Basic methods include: login,
 * logout, the window data, video configuration, configuration parameters for
 * obtaining video parameters, obtaining channel name, etc.
 * 
 */
public class SCDevice {

    public static final int TUNNEL_ER_DISCONNECTED = -30006;

    /**
     * SDK object instances
     */
    public static MobileAPI mobileApi = null;
    private static int AUTO_DVRID = 1;

    /* SCDevice Object instances */
    private static SCDevice scDevice = null;

    private DataReceiverInterface updater = null;

    /**
     * The handle is static and shared with the static snapshot and destroy methods. It is created
     * only if none of those methods has created it already, so every path uses the same MobileAPI
     * instance.
     */
    private SCDevice() {
        if (null == mobileApi) {
            mobileApi = MobileAPI.getInstance();
        }
    }

    /**
     * Singleton
     * 
     * @return
     */
    public static synchronized SCDevice getInstance() {
        // Lazy creation inside a synchronized method, so concurrent first calls cannot build two
        // instances.
        if (scDevice == null) {
            scDevice = new SCDevice();
        }
        return scDevice;
    }

    /**
     * Port for regular call to update the interface SDK data
     * 
     * @param updater
     */
    public void setDataUpdater(DataReceiverInterface updater) {
        // Only the first non-null updater is kept. Later calls with a different updater are
        // ignored and the stored one is handed over again, so the receiver cannot be replaced for
        // the life of the singleton.
        if (this.updater == null) {
            this.updater = updater;
        }
        // This is false only when no updater was ever stored and the argument is also null. In
        // that case nothing is passed on and only a message is printed.
        if (this.updater != null) {
            mobileApi.setDataUpdater(this.updater);
        } else {
            System.err.println("DataReceiverInterface is null");
        }
    }

    /**
     * Interface before init_sdk video can be used, your system only need to
     * call this interface once
     * 
     * * parameter: none
     * 
     * Returns: 1 for success; 0 failure
     */
    public int init() {
        return mobileApi.init();
    }
    /**
     * Initialize the P2P library of the given type
     * 
     * @param appPath
     *            application path
     * @param channelP2P
     *            P2P type
     */
    public int initP2P(String appPath, int channelP2P) {
        return mobileApi.initP2P(appPath, channelP2P);
    }

    public void releaseP2P(int channelP2P) {
        mobileApi.releaseP2P(channelP2P);
    }

    /**
     * OpenGL2.0 initialization
     * 
     */
    public void opengl2Init() {
        mobileApi.opengl2Init();
    }

    /**
     * Log device. The device data update will call dataUpdater
     * 
     * @param deviceIpAddr
     *            The ip address to log
     * @param devicePort
     *            The port of the ip address
     * @param loginUserName
     *            The username to log
     * @param loginPassword
     *            Password
     * @return The current processing results return value as follows: <br>
     *         1>0 successfully login, the return number is the <br>
     *         ID that Correspond (dvrId). <br>
     *         2>-1 login field is vacant (ip,port, name, password).
     */
    public synchronized int loginDevice(String deviceIpAddr, String devicePort, String loginUserName, String loginPassword, String sessionId, int type,
            int dvrId, int channelP2P, long flag) {
        // The four login fields are packed in this fixed order: address, port, user name,
        // password. The login call receives them only as this array.
        String[] deviceInfo = new String[4];
        deviceInfo[0] = deviceIpAddr;
        deviceInfo[1] = devicePort;
        deviceInfo[2] = loginUserName;
        deviceInfo[3] = loginPassword;
        // Any null field rejects the login with -1 before the SDK is called. Empty strings are not
        // checked here and are passed through.
        if (deviceInfo[0] == null || deviceInfo[1] == null || deviceInfo[2] == null || deviceInfo[3] == null) {
            return -1;
        }
        // sessionId is accepted but never forwarded. The SDK result, which the Javadoc describes
        // as the device id, is returned as is.
        return mobileApi.login(deviceInfo, dvrId, type, channelP2P, flag);
    }

    /**
     * Get the device type
     * 
     * @param dvrId
     *            device ID
     * @return The type of device
     */
    public int getDeviceType(int dvrId) {
        return mobileApi.getDeviceType(dvrId);
    }

    /**
     * 登出指定的MDVR设备
     * 
     * @param dvrId
     *            device ID
     * @return set results
     */
    public int logoutDevice(final int dvrId) {
        // logout device
        new Thread() {
            // The logout runs on a new thread each time, so the caller never waits for the device.
            // Two calls for the same dvrId start two threads, and their order is not fixed.
            public void run() {
                mobileApi.loginOut(dvrId);
            }
        }.start();

        // This always returns 1, even before the logout thread has run. The value says nothing
        // about whether the logout worked.
        return 1;
    }

    /**
     * Start real-time viewing
     * 
     * @param dvrId
     *            device ID
     * @param displayCh
     *            Real-time view channel number
     * @param streamtype
     *            The current request stream type (0 for primary, secondary
     *            1,2,3, three, four streams)
     * @return Set the results
     */
    public int liveStart(int dvrId, int displayCh, int streamtype, long flag) {
        // Audio is stopped before a live stream starts. The other live and playback controls do
        // the same, so audio from an earlier stream does not keep running into the new one.
        mobileApi.audioStop();
        return mobileApi.liveStart(dvrId, displayCh, streamtype, flag);
    }

    /**
     * Suspension of live view
     * 
     * @param dvrId
     *            device ID
     * @param streamid
     *            The current number of the stream request
     * @return Set the results
     */
    public int liveStop(int dvrId, int streamid) {
        mobileApi.audioStop();
        return mobileApi.liveStop(dvrId, streamid);
    }

    /**
     * Settings for mute
     * 
     * @param dvrId
     *            device ID
     * @param streamid
     *            The current request the number of the streams
     * @param status
     *            The current silence (0: On; 1: Off)
     * @return Set the results
     */
    public int liveMute(int dvrId, int streamid, int status) {
        // Even setting mute first stops audio through the SDK, in the same way as every other live
        // and playback control.
        mobileApi.audioStop();
        return mobileApi.liveMute(dvrId, streamid, status);
    }

    /**
     * Start recording real time
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            The current request the number of the streams
     * @param filename
     *            Recording the path
     * @return Set the results
     */
    public int liveStartRecord(int dvrId, int streamID, String filename) {
        // Recording calls do not stop audio, unlike the view and playback controls.
        return mobileApi.liveStartRecord(dvrId, streamID, filename);
    }

    /**
     * Stop the real-time recording
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            The current request the serial number of the stream
     * @return Set the results
     */
    public int liveStopRecord(int dvrId, int streamID) {
        return mobileApi.liveStopRecord(dvrId, streamID);
    }

    /**
     * Start snapshot capture
     */
    public static void snapshotCapture() {
        // This method is static and can run before getInstance(), so it creates the shared handle
        // itself when none exists yet. The same pattern appears in snapshot and
        // releaseSnapshotCapture.
        if (null == mobileApi) {
            mobileApi = MobileAPI.getInstance();
        }
        mobileApi.snapshotCapture();
    }

    /**
     * capture
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            current stream number (corresponding to the channel number you
     *            want to capture pictures)
     * @param filename
     *            The path to capture
     * @param type
     *            type of image to save JPG files set to 0, the file type set to
     *            BMP 1, the file type set to 2 for PNG
     * @return
     */
    public static int snapshot(int dvrId, int streamID, String filename, int type) {
        // The handle is created lazily here, in the same way as snapshotCapture, so a capture
        // works without an SCDevice instance.
        if (null == mobileApi) {
            mobileApi = MobileAPI.getInstance();
        }
        return mobileApi.snapshot(dvrId, streamID, filename, type);
    }

    /**
     * The handle is still created if missing, even though there may be no capture to release.
     */
    public static void releaseSnapshotCapture() {
        if (null == mobileApi) {
            mobileApi = MobileAPI.getInstance();
        }
        mobileApi.releaseSnapshotCapture();
    }

    /**
     * 设置焦点流<br>
     * 输入: dvrId 设备ID, displayCh 显示通道号
     */
    public void setFocusedView(int dvrId, int displayCh) {
        mobileApi.setFocusedView(dvrId, displayCh);
    }

    /**
     * Play playback
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            stream playback ID
     * @param syear
     *            playback year
     * @param smonth
     *            playback month
     * @param sday
     *            playback date
     * @param shour
     *            Hours begin playback
     * @param smin
     *            Start playback minute
     * @param sec
     *            playback start second
     * @param ehour
     *            Hours playback is complete
     * @param emin
     *            playback end minute
     * @param esec
     *            playback end second
     * @param isSync
     *            Whether the playback is synchronized
     * @param playbackjoinFlag
     *            playback flag
     * @param main_sub
     *            stream type
     * @return Set the results
     */
    public int playStart(int dvrId, int streamID, int syear, int smonth, int sday, int shour, int smin,
            int sec, int ehour, int emin, int esec, boolean isSync,
            long playbackjoinFlag, int main_sub) {
        // Audio is stopped before playback starts. The start and end times go to the SDK
        // unchecked, so out-of-range fields are not caught here.
        mobileApi.audioStop();
        return mobileApi.playStart(dvrId, streamID, syear, smonth, sday, shour, smin, sec,
                ehour, emin, esec, isSync, playbackjoinFlag, main_sub);
    }

    /**
     * Pause playback
     * 
     * @param dvrId
     *            device ID
     * @param displayCh
     *            The stream ID to playback
     * @return Set the results
     */
    public int playPause(int dvrId, int displayCh) {
        mobileApi.audioStop();
        return mobileApi.playPause(dvrId, displayCh);
    }

    /**
     * Resume playback
     * 
     * @param dvrId
     *            device ID
     * @param displayCh
     *            The stream ID to playback
     * @return Set the results
     */
    public int playResume(int dvrId, int displayCh) {
        mobileApi.audioStop();
        return mobileApi.playResume(dvrId, displayCh);
    }

    /**
     * Single-frame playback
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            The stream ID to playback
     * @return Set the results
     */
    public int playSingleFrame(int dvrId, int streamID) {
        mobileApi.audioStop();
        return mobileApi.playSingleFrame(dvrId, streamID);
    }

    /**
     * Setup playback mute
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            stream ID of the playback
     * @param mutestatus
     *            Silence condition (0: on; 1: off)
     */
    public void playMute(int dvrId, int streamID, int mutestatus) {
        mobileApi.audioStop();
        mobileApi.playMute(dvrId, streamID, mutestatus);
    }

    /**
     * Fast forward setting
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            stream ID of the playback
     * @param speed
     *            1 for normal, 2 for twice, 4 four times (not more than four
     *            times)
     */
    public void playFF(int dvrId, int streamID, int speed) {
        mobileApi.audioStop();
        mobileApi.playFF(dvrId, streamID, speed);
    }

    /**
     * Setting playback time
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            stream ID of the playback
     * @param syear
     *            playback year
     * @param smonth
     *            playback month
     * @param sday
     *            playback date
     * @param shour
     *            Hours begin playback
     * @param smin
     *            Start playback minute
     * @param sec
     *            playback start second
     * @param ehour
     *            Hours playback is complete
     * @param emin
     *            playback end minute
     * @param esec
     *            playback end second
     * @param isSync
     *            Whether the playback is synchronized
     * @return Set the results
     */
    public int playSeek(int dvrId, int streamID, int syear, int smonth, int sday, int shour, int smin,
            int sec, int ehour, int emin, int esec, boolean isSync) {
        // This takes the same time fields as playStart, apart from the join flag and stream type,
        // and it also stops audio before seeking.
        mobileApi.audioStop();
        return mobileApi.playSeek(dvrId, streamID, syear, smonth, sday, shour, smin, sec,
                ehour, emin, esec, isSync);
    }

    /**
     * Replay recording
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            stream ID of the playback
     * @return Set the results
     */
    public int playReplayRecord(int dvrId, int streamID) {
        return mobileApi.playReplayRecord(dvrId, streamID);
    }

    /**
     * Stop playback
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            stream ID of the playback
     * @param isSync
     *            Whether the playback is synchronized
     * @return Set the results
     */
    public int playStop(int dvrId, int streamID, boolean isSync) {
        // Audio is stopped before playback ends. isSync is passed along unchanged.
        mobileApi.audioStop();
        return mobileApi.playStop(dvrId, streamID, isSync);
    }

    /**
     * Start playback recording
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            stream ID playback
     * @param path
     *            Landmarks to Video
     * @return Set the results
     */
    public int playRecordStart(int dvrId, int streamID, String path) {
        return mobileApi.playRecordStart(dvrId, streamID, path);
    }

    /**
     * Stop the playback recording
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            stream ID playback
     * @return Set the results
     */
    public int playRecordStop(int dvrId, int streamID) {
        return mobileApi.playRecordStop(dvrId, streamID);
    }

    /**
     * Gets the current time playback
     * 
     * @param dvrId
     *            device ID
     * @param stream
     *            The current stream
     * @return
     */
    public long getPlayTime(int dvrId, int stream) {
        return mobileApi.getPlayTime(dvrId, stream);
    }

    /**
     * Start synchronized playback
     * 
     * @return Set the results
     */
    public int startPlaySync() {
        // The synchronized-playback calls act on the SDK as a whole, not on one dvrId, and they do
        // not stop audio first.
        return mobileApi.startPlaySync();
    }

    public int stopPlaySync(boolean isDestoryHandle) {
        return mobileApi.stopPlaySync(isDestoryHandle);
    }

    public long getPlayTimeSync() {
        return mobileApi.getPlayTimeSync();
    }

    /**
     * Fast forward setting
     * 
     * @param speed
     *            1 for normal, 2 for twice, 4 four times (not more than four
     *            times)
     */
    public void playFFSync(int speed) {
        mobileApi.playFFSync(speed);
    }

    public int playPauseSync() {
        return mobileApi.playPauseSync();
    }

    public int playResumeSync() {
        return mobileApi.playResumeSync();
    }

    public int playSingleFrameSync() {
        return mobileApi.playSingleFrameSync();
    }

    /**
     * Get channel parameters
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            stream ID
     * @param chParam
     *            Structural parameters
     * @return Set the results
     */
    public int getParam(int dvrId, int streamID, ChannelParam chParam) {
        return mobileApi.getParam(dvrId, streamID, chParam);
    }

    /**
     * Set the channel parameters
     * 
     * @param dvrId
     *            device ID
     * @param streamID
     *            stream ID
     * @param chParam
     *            Structural parameters
     * @return set results
     */
    public int setParam(int dvrId, int streamID, ChannelParam chParam) {
        return mobileApi.setParam(dvrId, streamID, chParam);
    }

    /**
     * Set media mode
     * 
     * @param median
     */
    public void setMediaMode(boolean median) {

        // True selects mode 0 and false selects mode 1. Only these two values are ever passed to
        // the SDK.
        int nmode = 0; // Media encapsulation format based LIVE audio and video data flow
        if (!median)
            nmode = 1; // RTP mode based on the network library audio and video data flow, H264
                       // original network flow.

        mobileApi.setNativeMediaMode(nmode);
    }

    /**
     * Get device properties
     * 
     * @param dvrId
     *            device ID
     * @param devPro
     *            device properties (return value)
     * @return the return value executed
     */
    public int getDeviceInfo(int dvrId, DeviceProperty devPro) {
        return mobileApi.getDeviceProperty(dvrId, devPro);
    }

    /**
     * Get user permissions
     * 
     * @param dvrId
     *            device ID
     * @param userRight
     *            userPermissions (return value)
     * @return the return value executed
     */
    public int getUserRight(int dvrId, UserRightParam userRight) {
        return mobileApi.getUserRight(dvrId, userRight);
    }

    /**
     * Rendered remote camera directly (for near replay)
     * 
     * @param dvrId
     *            device ID
     * @param channel
     *            Channel
     * @return
     */
    public int render(int dvrId, int channel) {
        return mobileApi.render(dvrId, channel);
    }

    /**
     * Change the password
     * 
     * @param dvrId
     *            device ID
     * @param pwd
     *            Password new password
     * @return
     */
    public int resetUserPassword(int dvrId, String pwd) {
        return mobileApi.resetUserPassword(dvrId, pwd);
    }

    /**
     * Check the current login user password permissions
     * 
     * @param dvrId
     *            device ID
     * @param userName
     *            The current user name
     * @return int to pass -1 password mistake 0 incomplete parameters -2 no
     *         permissions
     */
    public int checkPasswordRight(int dvrId, String userName) {
        return mobileApi.checkPasswordRight(dvrId, userName);
    }

    /**
     * Determine if the camera is mobile products of ourselves sold
     * 
     * @param dvrId
     *            device ID
     * @return int to pass 1 for the camera products in our mobile 0 does not
     *         support
     */
    public int checkDeviceProductName(int dvrId) {
        return mobileApi.checkDeviceProductName(dvrId);
    }

    /**
     * Reset IP address and port
     * 
     * @param dvrid
     *            device ID
     * @param ip
     *            IP address
     * @param port
     *            port
     * @return int to pass 1 success 0 failure
     */
    public int resetIPAndPort(int dvrid, String ip, int port) {

        return mobileApi.resetIPAndPort(dvrid, ip, port);
    }

    /**
     * Get the current user name camera
     * 
     * @param dvrId
     *            device ID
     * @return The user name of the camera in order to byte [] type embodiments
     *         back
     */
    public byte[] getChannelName(int dvrId) {
        return mobileApi.getChannelName(dvrId);
    }

    /**
     * To look for playback date
     * 
     * @param dvrId
     *            device ID
     * @param channel
     *            Query Channel
     * @param year
     *            Query year
     * @param month
     *            Query month
     * @param type
     *            When you search for new information, the type = 0; When the
     *            information was added, type number incremented
     * @param streamType
     *            Primary and secondary query current flow (0-the Main Stream, 1
     *            - the substream)
     * @return
     */
    public int searchMonth(int dvrId, int channel, int year, int month, int type, long key,
            int streamType) {
        return mobileApi.searchMonth(dvrId, channel, year, month, type, key, streamType);
    }

    /**
     * Specific query playback date
     * 
     * @param dvrId
     *            device ID
     * @param channel
     *            Query Channel
     * @param syear
     *            playback start year
     * @param smonth
     *            Start the month to playback
     * @param sday
     *            Play playback start date
     * @param searchType
     *            When you search for new information, the type = 0; When the
     *            information was added, type number incremented
     * @param streamType
     *            Primary and secondary query current flow (0-the Main Stream, 1
     *            - the substream)
     * @return
     */
    public int searchDay(int dvrId, int channel, int syear, int smonth, int sday, int searchType, long key,
            int streamType) {
        // A dvrId of zero or below, or a negative channel, returns -1 without querying the SDK. No
        // other search method here checks its arguments.
        if (dvrId > 0 && channel >= 0) {
            return mobileApi.searchDay(dvrId, channel, syear, smonth, sday, searchType, key, streamType);
        }
        return -1;
    }

    /**
     * Search the date Details (in the callback videoRecStatus)
     * 
     * @param dvrId
     *            device ID
     * @return the Vector searching for dates
     */
    public ArrayList<SearchChannelObject> searchDayDetail(int dvrId, int channel) {
        return mobileApi.searchDayDetail(dvrId, channel);
    }

    /**
     * Destroy all handles (call init MobileApi complete destruction of all
     * handles Attention:! ! !( In order to avoid create a new handle by mistake,
     * This function can only be used in the exit program! ! ! ! !)
     */
    public static void destroyAll() {
        // If no method has created the shared handle yet, nothing happens. The static handle is
        // not cleared afterwards, so later calls reuse the same instance.
        if (mobileApi != null)
            mobileApi.destroyAll();
    }

    /**
     * Destroy P2P connection (call again if you want to use the P2P video)
     */
    public void deInitP2P() {
        // P2P types 3, 5 and 4 are released in this order. Any other type passed to initP2P is not
        // released here.
        releaseP2P(3);
        releaseP2P(5);
        releaseP2P(4);
    }

    public int initInfoParameter(int dvrId) {
        return mobileApi.initInfoParameter(dvrId);
    }

    public ConfInfoData getInfoParameter(int dvrId) {
        return mobileApi.getInfoParameter(dvrId);
    }

    public int initLiveParameter(int dvrId) {
        return mobileApi.initLiveParameter(dvrId);
    }

    public ConfLiveOsdSetData getConfLiveOsdSetData(int dvrId) {
        return mobileApi.getConfLiveOsdSetData(dvrId);
    }

    public ArrayList<ConfLiveData> getConfLiveDataList(int dvrId) {
        return mobileApi.getConfLiveDataList(dvrId);
    }

    public int setLiveParameter(int dvrId, ArrayList<ConfLiveData> confLiveDatas,
            ConfLiveOsdSetData confLiveOsdSetData) {
        return mobileApi.setLiveParameter(dvrId, confLiveDatas, confLiveOsdSetData);
    }

    public int initSubStreamParameter(int dvrId) {
        return mobileApi.initSubStreamParameter(dvrId);
    }

    /**
     * The argument order differs from most calls here: size comes first, then dvrId.
     */
    public ArrayList<ConfSubStreamData> getSubStreamParameter(int arraySize, int dvrId) {
        return mobileApi.getSubStreamParameter(arraySize, dvrId);
    }

    public int setSubStreamParameter(int dvrId, ArrayList<ConfSubStreamData> confSubStreamDatas) {
        return mobileApi.setSubStreamParameter(dvrId, confSubStreamDatas);
    }

    public int initMainStreamParameter(int dvrId) {
        return mobileApi.initMainStreamParameter(dvrId);
    }

    /**
     * dstRec comes before dvrId in this call, unlike the matching init and set methods.
     */
    public ConfDVRStreamData getMainStreamParameter(int dstRec, int dvrId) {
        return mobileApi.getMainStreamParameter(dstRec, dvrId);
    }

    public int setMainStreamParameter(int dvrId, ConfDVRStreamData confDVRStreamData) {
        return mobileApi.setMainStreamParameter(dvrId, confDVRStreamData);
    }

    public int initNetworkParameter(int dvrId) {
        return mobileApi.initNetworkParameter(dvrId);
    }

    public ConfNetworkData getNetworkParameter(int dvrId) {
        return mobileApi.getNetworkParameter(dvrId);
    }

    public int setNetworkParameter(int dvrId, ConfNetworkData confNetworkData) {
        return mobileApi.setNetworkParameter(dvrId, confNetworkData);
    }

    public int initScheduleParameter(int dvrId, int recDst) {
        return mobileApi.initScheduleParameter(dvrId, recDst);
    }

    /**
     * The recdst value given here should match the one used in initScheduleParameter and
     * setScheduleParameter for the same schedule data.
     */
    public ArrayList<ConfScheduleData> getScheduleParameter(int dvrId, int recdst) {
        return mobileApi.getScheduleParameter(dvrId, recdst);
    }

    public int setScheduleParameter(int dvrId, ArrayList<ConfScheduleData> confScheduleDatas, int recdst) {
        return mobileApi.setScheduleParameter(dvrId, confScheduleDatas, recdst);
    }

    public int initUserParameter(int dvrId) {
        return mobileApi.initUserParameter(dvrId);
    }

    public ArrayList<ConfUserData> getUserParameter(int dvrId) {
        return mobileApi.getUserParameter(dvrId);
    }

    public int setUserParameter(int dvrId, ArrayList<ConfUserData> confUserDataDatas) {
        return mobileApi.setUserParameter(dvrId, confUserDataDatas);
    }

    public void sendVideoCount(int dvrId, int channel) {
        mobileApi.sendVideoCount(dvrId, channel);
    }

    public int setPushParameter(int dvrId, PushInfoData pushInfo) {
        return mobileApi.setPushParameter(dvrId, pushInfo);
    }

    public LoginRsp getLoginRsp(int dvrId) {
        return mobileApi.getLoginRsp(dvrId);
    }

    /**
     * In this group, type and size are passed to init and set, but get takes only size and dvrId.
     */
    public int initStreamParameter(int type, int size, int dvrId) {
        return mobileApi.initStreamParameter(type, size, dvrId);
    }

    public ArrayList<ConfStreamData> getStreamParameter(int size, int dvrId) {
        return mobileApi.getStreamParameter(size, dvrId);
    }

    /**
     * Both the list and its size are passed. Nothing here checks that size matches the list
     * length.
     */
    public int setStreamParameter(int type, int dvrId,
            ArrayList<ConfStreamData> confIPCStreamDatas, int size) {
        return mobileApi.setStreamParameter(type, dvrId, confIPCStreamDatas, size);
    }

    /**
     * The size given here is passed again to getChanneslStatus for the same dvrId.
     */
    public int initChanneslStatus(int dvrId, int size) {
        return mobileApi.initChanneslStatus(dvrId, size);
    }

    public DevStatRptData getOneChannelStatus(int dvrId) {
        return mobileApi.getOneChannelStatus(dvrId);
    }

    public ArrayList<RemoteChnStatusRptData> getChanneslStatus(int dvrId, int size) {
        return mobileApi.getChanneslStatus(dvrId, size);
    }

    public int initNVRLiveParameter(int dvrId) {
        return mobileApi.initNVRLiveParameter(dvrId);
    }

    public ConfLiveOsdSetData getNVRConfLiveOsdSetData(int dvrId) {
        return mobileApi.getNVRConfLiveOsdSetData(dvrId);
    }

    /**
     * nTitle is passed straight through. The MDVR variants take it on init, get and set.
     */
    public ArrayList<ConfNVRLiveData> getNVRConfLiveDataList(int dvrId, int nTitle) {
        return mobileApi.getNVRConfLiveDataList(dvrId, nTitle);
    }

    public int setNVRLiveParameter(int dvrId, ArrayList<ConfNVRLiveData> confLiveDatas,
            ConfLiveOsdSetData confLiveOsdSetData) {
        return mobileApi.setNVRLiveParameter(dvrId, confLiveDatas, confLiveOsdSetData);
    }

    public int initMDVRLiveParameter(int dvrId, int nTitle) {
        return mobileApi.initMDVRLiveParameter(dvrId, nTitle);
    }

    public ConfLiveOsdSetData getMDVRConfLiveOsdSetData(int dvrId) {
        return mobileApi.getMDVRConfLiveOsdSetData(dvrId);
    }

    public ArrayList<ConfMDVRLiveData> getMDVRConfLiveDataList(int dvrId, int nTitle) {
        return mobileApi.getMDVRConfLiveDataList(dvrId, nTitle);
    }

    public int setMDVRLiveParameter(int dvrId, ArrayList<ConfMDVRLiveData> confLiveDatas,
            ConfLiveOsdSetData confLiveOsdSetData, int nTitle) {
        return mobileApi.setMDVRLiveParameter(dvrId, confLiveDatas, confLiveOsdSetData, nTitle);
    }

    /**
     * channelmask is passed to the SDK unchanged.
     */
    public void sendVideoActiveReq(int dvrId, int channelmask) {
        mobileApi.sendVideoActiveReq(dvrId, channelmask);
    }

    public int searchLog(int dvrId, LogSearchInputData logSearchInputData, long mainKey) {
        return mobileApi.searchLog(dvrId, logSearchInputData, mainKey);
    }

    /**
     * No dvrId is taken. The result comes from whichever log search the SDK last handled.
     */
    public ArrayList<IpcLog> getAlarmLog() {
        return mobileApi.getAlarmLog();
    }

    public int initMotionParameter(int dvrId, int size) {
        return mobileApi.initMotionParameter(dvrId, size);
    }

    public ArrayList<ConfMotionData> getMotionParameter(int dvrId, int size) {
        return mobileApi.getMotionParameter(dvrId, size);
    }

    /**
     * The list and size are passed separately and are not checked against each other.
     */
    public int setMotionParameter(int dvrId, ArrayList<ConfMotionData> confMotionDatas, int size) {
        return mobileApi.setMotionParameter(dvrId, confMotionDatas, size);
    }

    public ArrayList<ChannelName> getDVRChName(int dvrid) {
        return mobileApi.getDVRChName(dvrid);
    }

    public int setDVRChName(int dvrid, String chname, int channelid) {
        return mobileApi.setDVRChName(dvrid, chname, channelid);
    }

    public ArrayList<ChannelName> getNewChName(int dvrid) {
        return mobileApi.getNewChName(dvrid);
    }

    public int setNewChName(int dvrid, String chname, int channelid) {
        return mobileApi.setNewChName(dvrid, chname, channelid);
    }

    public ArrayList<ChannelAlarmOutSetting> getChannelAlarmOutSetting(int dvrid) {
        return mobileApi.getChannelAlarmOutSetting(dvrid);
    }

    public int setChannelAlarmOutSetting(int dvrid, int alarmmask, int channelid) {
        return mobileApi.setChannelAlarmOutSetting(dvrid, alarmmask, channelid);
    }

    public ArrayList<IoAlarmTypeSettingData> getIoAlarmTypeDataList(int dvrid) {
        return mobileApi.getIoAlarmTypeDataList(dvrid);
    }

    public int setIoAlarmTypeParameter(int dvrId, ArrayList<IoAlarmTypeSettingData> ioAlarmTypeDatas) {
        return mobileApi.setIoAlarmTypeParameter(dvrId, ioAlarmTypeDatas);
    }

    public int initIoAlarmTypeParameter(int dvrId) {
        return mobileApi.initIoAlarmTypeParameter(dvrId);
    }
}
