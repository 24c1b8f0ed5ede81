/*
 * Serializable bean of push settings: five int selectors, four byte-array tokens and keys, and a
 * long id. Each passes through its accessors without checks or copies.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

/**
 * Push registration sent to a device: push platform, enable (1) or disable (0), client type and
 * the platform's token and keys as raw bytes.
 */
public class PushInfoData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	private int pushType;
	private int pushFlag;
	private int deviceType;
	private int status;
	private int msgType;
	/**
	 * All four byte[] fields start null and are shared by reference with whoever set or read them.
	 * None is marked transient, so apiKey and secretKey are written out with the rest whenever the
	 * object is serialized.
	 */
	private byte[] deviceToken;
	private byte[] channelID;
	private byte[] apiKey;
	private byte[] secretKey;
	/**
	 * A long rather than an int, so ids above 2147483647 fit without overflow; it is 0 until set.
	 */
	private long accessId;

	public int getPushType() {
		return pushType;
	}
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
	public int getPushFlag() {
		return pushFlag;
	}
	public void setPushFlag(int pushFlag) {
		this.pushFlag = pushFlag;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public byte[] getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(byte[] deviceToken) {
		this.deviceToken = deviceToken;
	}
	public byte[] getChannelID() {
		return channelID;
	}
	public void setChannelID(byte[] channelID) {
		this.channelID = channelID;
	}
	public byte[] getApiKey() {
		return apiKey;
	}
	public void setApiKey(byte[] apiKey) {
		this.apiKey = apiKey;
	}
	public byte[] getSecretKey() {
		return secretKey;
	}
	public void setSecretKey(byte[] secretKey) {
		this.secretKey = secretKey;
	}
	public long getAccessId() {
		return accessId;
	}
	public void setAccessId(long accessId) {
		this.accessId = accessId;
	}
}
