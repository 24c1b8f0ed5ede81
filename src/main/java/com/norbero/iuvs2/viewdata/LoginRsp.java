/*
 * Carries the values a device returns after login: a MAC address and P2P id as bytes, an admin
 * flag, channel counts, the device type and many stream, frame-rate, bitrate and feature flags.
 * Each field has a plain getter and setter with no checking or conversion. toString joins a fixed
 * subset of the fields into one space-separated name=value line. The class is Serializable with a
 * fixed serial number.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

public class LoginRsp implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	
	/**
	 * Both identity fields are raw byte arrays stored by reference and null until set; toString
	 * needs both to be non-null.
	 */
	private byte[] macAddr;
	private byte[] p2pId;
	private int isAdmin;
	private int channelNum;
	private int uiType;  
	private long devType; // type of device 
	private int pushType; 
	private int resolutionMode; 
	private int vbrFlag;
	private int videoFormat;
	private int subStreamRestrict;
	private int totalFPS;
	private int maxChFps;
	private int audioNum;
	private int bitrateMode;
	private int totalFPS960;
	private int maxTotalFPS;
	private int videoActivateSwitch;
	private int totalFrameRes;
	private int frameAutoFlag;	
	private int subStreamMin;
	private int subStreamMax;
	private int c32PasswordFlag;
	private int newAapterQTParamFlag;
	private int c3GFlagSwitch;
	private int c3GFlag;
	private int hybirdDVRFlag;
	private int AnalogChNum;
	private int AlarmInNum;
	/**
	 * The only field with a non-zero default, so a reader can tell a value that was never set (-1)
	 * from a zero the device sent.
	 */
	private int PageControl = -1;

	
	public byte[] getMacAddr() {
		return macAddr;
	}
	public void setMacAddr(byte[] macAddr) {
		this.macAddr = macAddr;
	}
	public byte[] getP2pId() {
		return p2pId;
	}
	public void setP2pId(byte[] p2pId) {
		this.p2pId = p2pId;
	}
	public int getIsAdmin() {
		return isAdmin;
	}
	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}
	public int getChannelNum() {
		return channelNum;
	}
	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}
	public int getUiType() {
		return uiType;
	}
	public void setUiType(int uiType) {
		this.uiType = uiType;
	}
	public int getPushType() {
		return pushType;
	}
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
	public long getDevType() {
		return devType;
	}
	public void setDevType(long devType) {
		this.devType = devType;
	}
	public int getResolutionMode() {
		return resolutionMode;
	}
	public void setResolutionMode(int resolutionMode) {
		this.resolutionMode = resolutionMode;
	}
	public int getMaxTotalFPS() {
		return maxTotalFPS;
	}
	public void setMaxTotalFPS(int maxTotalFPS) {
		this.maxTotalFPS = maxTotalFPS;
	}
	public int getVbrFlag() {
		return vbrFlag;
	}
	public void setVbrFlag(int vbrFlag) {
		this.vbrFlag = vbrFlag;
	}
	public int getVideoFormat() {
		return videoFormat;
	}
	public void setVideoFormat(int videoFormat) {
		this.videoFormat = videoFormat;
	}
	public int getSubStreamRestrict() {
		return subStreamRestrict;
	}
	public void setSubStreamRestrict(int subStreamRestrict) {
		this.subStreamRestrict = subStreamRestrict;
	}
	public int getTotalFPS() {
		return totalFPS;
	}
	public void setTotalFPS(int totalFPS) {
		this.totalFPS = totalFPS;
	}
	public int getMaxChFps() {
		return maxChFps;
	}
	public void setMaxChFps(int maxChFps) {
		this.maxChFps = maxChFps;
	}
	public int getAudioNum() {
		return audioNum;
	}
	public void setAudioNum(int audioNum) {
		this.audioNum = audioNum;
	}
	public int getBitrateMode() {
		return bitrateMode;
	}
	public void setBitrateMode(int bitrateMode) {
		this.bitrateMode = bitrateMode;
	}
	public int getTotalFPS960() {
		return totalFPS960;
	}
	public void setTotalFPS960(int totalFPS960) {
		this.totalFPS960 = totalFPS960;
	}
	public int getVideoActivateSwitch() {
		return videoActivateSwitch;
	}
	public void setVideoActivateSwitch(int videoActivateSwitch) {
		this.videoActivateSwitch = videoActivateSwitch;
	}
	public int getTotalFrameRes() {
		return totalFrameRes;
	}
	public void setTotalFrameRes(int totalFrameRes) {
		this.totalFrameRes = totalFrameRes;
	}
	public int getFrameAutoFlag() {
		return frameAutoFlag;
	}
	public void setFrameAutoFlag(int frameAutoFlag) {
		this.frameAutoFlag = frameAutoFlag;
	}
	public int getSubStreamMin() {
		return subStreamMin;
	}
	public void setSubStreamMin(int subStreamMin) {
		this.subStreamMin = subStreamMin;
	}
	public int getSubStreamMax() {
		return subStreamMax;
	}
	public void setSubStreamMax(int subStreamMax) {
		this.subStreamMax = subStreamMax;
	}
	/**
	 * Appends name=value pairs separated by single spaces, from macAddr through frameAutoFlag in a
	 * fixed order. subStreamMin, subStreamMax, c32PasswordFlag, newAapterQTParamFlag,
	 * c3GFlagSwitch, c3GFlag, hybirdDVRFlag, AnalogChNum, AlarmInNum and PageControl are left out.
	 * For example, with both byte fields set and isAdmin 1, the output continues "... isAdmin=1
	 * channelNum=...".
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("macAddr=");
		// new String(byte[]) decodes with the platform default charset. A null macAddr or p2pId
		// throws NullPointerException here, so on a fresh instance toString fails at this line.
		sb.append(new String(macAddr));		
		sb.append(" p2pId=");
		sb.append(new String(p2pId));
		sb.append(" isAdmin=");
		sb.append(isAdmin);
		sb.append(" channelNum=");
		sb.append(channelNum);
		sb.append(" uiType=");
		sb.append(uiType);
		
		sb.append(" devType=");
		sb.append(devType);
		sb.append(" pushType=");
		sb.append(pushType);
		sb.append(" resolutionMode=");
		sb.append(resolutionMode);
		
		sb.append(" vbrFlag=");
		sb.append(vbrFlag);
		sb.append(" videoFormat=");
		sb.append(videoFormat);
		sb.append(" subStreamRestrict=");
		sb.append(subStreamRestrict);
		
		sb.append(" totalFPS=");
		sb.append(totalFPS);
		sb.append(" maxChFps=");
		sb.append(maxChFps);
		sb.append(" audioNum=");
		sb.append(audioNum);
		
		sb.append(" bitrateMode=");
		sb.append(bitrateMode);
		sb.append(" totalFPS960=");
		sb.append(totalFPS960);
		sb.append(" maxTotalFPS=");
		sb.append(maxTotalFPS);
		
		sb.append(" videoActivateSwitch=");
		sb.append(videoActivateSwitch);
		sb.append(" totalFrameRes=");
		sb.append(totalFrameRes);
		sb.append(" frameAutoFlag=");
		sb.append(frameAutoFlag);
		
		return sb.toString();
	}
	public int getC32PasswordFlag() {
		return c32PasswordFlag;
	}
	public void setC32PasswordFlag(int c32PasswordFlag) {
		this.c32PasswordFlag = c32PasswordFlag;
	}
	
	public int getNewAapterQTParamFlag() {
		return newAapterQTParamFlag;
	}
	public void setNewAapterQTParamFlag(int newAapterQTParamFlag) {
		this.newAapterQTParamFlag = newAapterQTParamFlag;
	}
	
	public int getC3GFlagSwitch() {
		return c3GFlagSwitch;
	}
	public int getC3GFlag() {
		return c3GFlag;
	}
	/**
	 * The parameter differs from the field only in the case of one letter, so the bare name on the
	 * left refers to the field and no this is needed.
	 */
	public void setC3GFlagSwitch(int c3gFlagSwitch) {
		c3GFlagSwitch = c3gFlagSwitch;
	}
	public void setC3GFlag(int c3gFlag) {
		c3GFlag = c3gFlag;
	}
	public int getHybirdDVRFlag() {
		return hybirdDVRFlag;
	}
	public void setHybirdDVRFlag(int hybirdDVRFlag) {
		this.hybirdDVRFlag = hybirdDVRFlag;
	}
	public int getAnalogChNum() {
		return AnalogChNum;
	}
	/**
	 * Same pattern: the field name starts with a capital letter and the parameter with a small
	 * one, so the plain assignment writes the field.
	 */
	public void setAnalogChNum(int analogChNum) {
		AnalogChNum = analogChNum;
	}
	public int getAlarmInNum() {
		return AlarmInNum;
	}
	public void setAlarmInNum(int alarmInNum) {
		AlarmInNum = alarmInNum;
	}
	public int getPageControl() {
		return PageControl;
	}
	public void setPageControl(int pageControl) {
		PageControl = pageControl;
	}

}
