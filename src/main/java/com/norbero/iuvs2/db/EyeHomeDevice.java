/*
 * Mutable per-device record combining connection settings, credentials, login and P2P connection
 * state, push settings, and capability and channel-status data. Accessors for name, IP, port,
 * user, password, login flag, DDNS id, its use flag and the MAC flag lock on the instance. The
 * other accessors do not lock. clone is shallow, and serializing succeeds only if the referenced
 * objects are serializable or null.
 */
package com.norbero.iuvs2.db;

import com.norbero.iuvs2.network.UserRightParam;
import com.norbero.iuvs2.viewdata.ConfUserData;
import com.norbero.iuvs2.viewdata.DevAbility;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.RemoteChnStatusRptData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放的设备（DVR）信息类
 */
public class EyeHomeDevice implements Cloneable, Serializable {

	/**
	 * Fixed value; changing it makes previously serialized instances fail to deserialize.
	 */
	public static final long serialVersionUID = 123456789L;
	private int dvrId;
	private String deviceName;
	private String deviceIP;
	private int devicePort;
	private int p2pLocalPort;
	private String usrName;
	private String usrPassword;
	private int channelNum;
	private String ddnsid;
	/**
	 * Set at declaration; the constructor leaves it as is.
	 */
	private boolean isUseDDNSid = false;
	private boolean logined;
	private int loginType;
	private int connectCount;
	private int deviceType;
	private int connectStatus;

	private UserRightParam usrRight;
	private int p2pType;
	private boolean isUsedPush;
	private String pushId;

	private int connectionStart;
	private int portMapping;
	private int p2pConnectStatus;

	private boolean isLoginThreadRunning;
	private boolean isLoginThreadStop;

	private boolean isResetPort;

	private LoginRsp loginRsp;
	private DevAbility devAbility;

	private long flag;

	private ArrayList<RemoteChnStatusRptData> chnStatusList;

	private ArrayList<ConfUserData> mConfUserDatas;

	private String macAddress;
	private boolean isUseMAC;

	/**
	 * Strings start empty rather than null and both lists start empty. Five state fields start at
	 * -1 and connectStatus at -1, while usrRight, loginRsp and devAbility stay null until set.
	 */
	public EyeHomeDevice() {
		this.dvrId = 0;
		this.deviceName = "";
		this.deviceIP = "";
		this.devicePort = 0;
		this.p2pLocalPort = 0;
		this.usrName = "";
		this.usrPassword = "";
		this.channelNum = 0;
		this.ddnsid = "";
		this.logined = false;
		this.loginType = 0;
		this.connectCount = 0;
		this.deviceType = 0;
		this.connectStatus = -1;
		this.usrRight = null;

		this.p2pType = -1;
		this.isUsedPush = false;
		pushId = "";
		this.connectionStart = -1;
		this.portMapping = -1;
		this.p2pConnectStatus = -1;
		this.isLoginThreadRunning = false;
		isLoginThreadStop = false;
		isResetPort = false;
		this.flag = 0;
		chnStatusList = new ArrayList<RemoteChnStatusRptData>();
		mConfUserDatas = new ArrayList<ConfUserData>();
		this.macAddress = "";
		isUseMAC = false;
	}

	/**
	 * Synchronized accessors share the instance lock, so a read waits for any synchronized write
	 * in progress on the same device.
	 */
	public synchronized String getDeviceName() {
		return deviceName;
	}

	public synchronized void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public synchronized String getDeviceIP() {
		return deviceIP;
	}

	public synchronized void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public synchronized int getDevicePort() {
		return devicePort;
	}

	public synchronized void setDevicePort(int devicePort) {
		this.devicePort = devicePort;
	}

	/**
	 * Read and written without the instance lock, unlike the address and port accessors.
	 */
	public int getP2pLocalPort() {
		return p2pLocalPort;
	}

	public void setP2pLocalPort(int p2pLocalPort) {
		this.p2pLocalPort = p2pLocalPort;
	}

	public synchronized String getUsrName() {
		return usrName;
	}

	public synchronized void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public synchronized String getUsrPassword() {
		return usrPassword;
	}

	public synchronized void setUsrPassword(String usrPassword) {
		this.usrPassword = usrPassword;
	}

	public synchronized int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public int getDvrId() {
		return dvrId;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	public synchronized boolean isLogined() {
		return logined;
	}

	public synchronized void setLogined(boolean logined) {
		this.logined = logined;
	}

	public synchronized String getDdnsid() {
		return ddnsid;
	}

	public synchronized void setDdnsid(String ddnsid) {
		this.ddnsid = ddnsid;
	}

	public synchronized boolean isUseDDNSid() {
		return isUseDDNSid;
	}

	public synchronized void setUseDDNSid(boolean isUseDDNSid) {
		this.isUseDDNSid = isUseDDNSid;
	}

	public UserRightParam getUsrRight() {
		return usrRight;
	}

	public void setUsrRight(UserRightParam usrRight) {
		this.usrRight = usrRight;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	public void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	public int getConnectCount() {
		return connectCount;
	}

	public void setConnectCount(int connectCount) {
		this.connectCount = connectCount;
	}

	public int getP2pType() {
		return p2pType;
	}

	public void setP2pType(int p2pType) {
		this.p2pType = p2pType;
	}

	public boolean isUsedPush() {
		return isUsedPush;
	}

	public void setUsedPush(boolean isUsedPush) {
		this.isUsedPush = isUsedPush;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public int getConnectionStart() {
		return connectionStart;
	}

	public void setConnectionStart(int connectionStart) {
		this.connectionStart = connectionStart;
	}

	public int getPortMapping() {
		return portMapping;
	}

	public void setPortMapping(int portMapping) {
		this.portMapping = portMapping;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getP2pConnectStatus() {
		return p2pConnectStatus;
	}

	public void setP2pConnectStatus(int p2pConnectStatus) {
		this.p2pConnectStatus = p2pConnectStatus;
	}

	public boolean isLoginThreadRunning() {
		return isLoginThreadRunning;
	}

	public void setLoginThreadRunning(boolean isLoginThreadRunning) {
		this.isLoginThreadRunning = isLoginThreadRunning;
	}

	public boolean isLoginThreadStop() {
		return isLoginThreadStop;
	}

	public void setLoginThreadStop(boolean isLoginThreadStop) {
		this.isLoginThreadStop = isLoginThreadStop;
	}

	public boolean isResetPort() {
		return isResetPort;
	}

	public void setResetPort(boolean isResetPort) {
		this.isResetPort = isResetPort;
	}

	public long getFlag() {
		return flag;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}

	public LoginRsp getLoginRsp() {
		return loginRsp;
	}
	
	public void setLoginRsp(LoginRsp loginRsp) {
		this.loginRsp = loginRsp;
	}

	/**
	 * Returns the held list itself, so changes made by a caller alter this device's state. The
	 * setter replaces the reference rather than copying.
	 */
	public ArrayList<RemoteChnStatusRptData> getChnStatusList() {
		return chnStatusList;
	}

	public void setChnStatusList(ArrayList<RemoteChnStatusRptData> chnStatusList) {
		this.chnStatusList = chnStatusList;
	}

	public DevAbility getDevAbility() {
		return devAbility;
	}

	public void setDevAbility(DevAbility devAbility) {
		this.devAbility = devAbility;
	}

	/**
	 * Object.clone copies field values, so a clone shares its lists, login response, rights and
	 * ability objects with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<ConfUserData> getmConfUserDatas() {
		return mConfUserDatas;
	}

	public void setmConfUserDatas(ArrayList<ConfUserData> mConfUserDatas) {
		this.mConfUserDatas = mConfUserDatas;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * Locks on the instance, while getMacAddress and setMacAddress do not.
	 */
	public synchronized boolean isUseMAC() {
		return isUseMAC;
	}

	public synchronized void setUseMAC(boolean isUseMAC) {
		this.isUseMAC = isUseMAC;
	}
}
