/*
 * Serializable value object for one alarm entry. It records the device and channel the alarm came
 * from, its type as both a code and display text, its message and play time, its push state and
 * push type, and a UI selection flag. It holds data only; no field is derived from another.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

public class AlarmInfo implements Serializable{

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID  = 1234567890L;

	private String deviceName;	//Device name
	private String alarmTypeMsg;//Alarm type string
	private String channel;	//Channel number
	private String msg;		//Alarm information
	private boolean isPush = false;	//Whether push
	private long playTime;	// playTime
	private int alarmType;//alrm type
	private boolean isSelect = false;//whether is selected
	/**
	 * Starts at -1, but both constructors overwrite it with the caller's value.
	 */
	private int pushType = -1;//push type

	/**
	 * Leaves isSelect at its default of false; otherwise this matches the constructor below.
	 */
	public AlarmInfo(String deviceName, String alarmTypeMsg, String channel,
			String msg, boolean isPush, long playTime, int alarmType, int pushType) {
		super();
		this.deviceName = deviceName;
		this.alarmTypeMsg = alarmTypeMsg;
		this.channel = channel;
		this.msg = msg;
		this.isPush = isPush;
		this.playTime = playTime;
		this.alarmType = alarmType;
		this.pushType = pushType;
	}

	/**
	 * Sets every field, including isSelect.
	 */
	public AlarmInfo(String deviceName, String alarmTypeMsg, String channel,
			String msg, boolean isPush, long playTime, int alarmType,
			boolean isSelect, int pushType) {
		super();
		this.deviceName = deviceName;
		this.alarmTypeMsg = alarmTypeMsg;
		this.channel = channel;
		this.msg = msg;
		this.isPush = isPush;
		this.playTime = playTime;
		this.alarmType = alarmType;
		this.isSelect = isSelect;
		this.pushType = pushType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAlarmTypeMsg() {
		return alarmTypeMsg;
	}

	public String getChannel() {
		return channel;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isPush() {
		return isPush;
	}

	public long getPlayTime() {
		return playTime;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setAlarmTypeMsg(String alarmTypeMsg) {
		this.alarmTypeMsg = alarmTypeMsg;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPush(boolean isPush) {
		this.isPush = isPush;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
}
