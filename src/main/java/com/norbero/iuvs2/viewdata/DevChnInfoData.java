/*
 * Holds one channel's reported state: its name as raw bytes, recording, motion, I/O, video-loss
 * and disk states, two schedule values, channel count, protocol, abilities, device type and an IPC
 * type flag. It is a Serializable value holder with getter and setter pairs and no logic, so every
 * value is stored and returned exactly as given.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

public class DevChnInfoData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	
	/**
	 * Kept as one int and never split into parts inside this class.
	 */
	private int abilities;
	/**
	 * Stored and returned as the same array reference; it is null until setCurChnName is called.
	 */
	private byte[] curChnName;
	private int curChnState;
	private int recState;
	private int curRecType;
	private int mDState;
	private int iOState;
	private int vLossState;
	private int hddState;
	private int mDSchedule;
	private int alarmSchedule;
	private int channelNum;
	private int protocolType;
	/**
	 * The only long field, so it can hold device type values outside the int range, matching
	 * devType in LoginRsp.
	 */
	private long devType;
	private int iPCDevTypeFlag;
	
	public long getDevType() {
		return devType;
	}
	public byte[] getCurChnName() {
		return curChnName;
	}
	public int getCurChnState() {
		return curChnState;
	}
	public int getRecState() {
		return recState;
	}
	public int getCurRecType() {
		return curRecType;
	}
	/**
	 * Accessor names keep the field's lower-case second letter (getmDState, getiOState,
	 * getvLossState, getmDSchedule, getiPCDevTypeFlag), and callers must use these exact
	 * spellings.
	 */
	public int getmDState() {
		return mDState;
	}
	
	public int getiOState() {
		return iOState;
	}
	public int getvLossState() {
		return vLossState;
	}
	public int getHddState() {
		return hddState;
	}
	public int getmDSchedule() {
		return mDSchedule;
	}
	public int getAlarmSchedule() {
		return alarmSchedule;
	}
	public int getChannelNum() {
		return channelNum;
	}
	public int getProtocolType() {
		return protocolType;
	}
	public int getAbilities() {
		return abilities;
	}
	public void setDevType(long devType) {
		this.devType = devType;
	}
	public void setCurChnName(byte[] curChnName) {
		this.curChnName = curChnName;
	}
	public void setCurChnState(int curChnState) {
		this.curChnState = curChnState;
	}
	public void setRecState(int recState) {
		this.recState = recState;
	}
	public void setCurRecType(int curRecType) {
		this.curRecType = curRecType;
	}
	public void setmDState(int mDState) {
		this.mDState = mDState;
	}
	public void setiOState(int iOState) {
		this.iOState = iOState;
	}
	public void setvLossState(int vLossState) {
		this.vLossState = vLossState;
	}
	public void setHddState(int hddState) {
		this.hddState = hddState;
	}
	public void setmDSchedule(int mDSchedule) {
		this.mDSchedule = mDSchedule;
	}
	public void setAlarmSchedule(int alarmSchedule) {
		this.alarmSchedule = alarmSchedule;
	}
	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}
	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}
	public void setAbilities(int abilities) {
		this.abilities = abilities;
	}
	public int getiPCDevTypeFlag() {
		return iPCDevTypeFlag;
	}
	public void setiPCDevTypeFlag(int iPCDevTypeFlag) {
		this.iPCDevTypeFlag = iPCDevTypeFlag;
	}
	
	
}
