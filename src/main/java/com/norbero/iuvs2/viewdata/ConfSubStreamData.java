/*
 * Holds one channel's secondary-stream video settings as plain ints, with a size field and a
 * channel mask, and a getter and setter for each. copy overwrites every field of one instance with
 * the values of another. Because every field is a primitive int, the target shares nothing with
 * its source afterwards. A caller can therefore snapshot a set of values and restore it later.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

public class ConfSubStreamData implements Serializable {

	/**
	 * Set explicitly, so Java serialization does not compute its own number from the class shape;
	 * fields added later read back as zero from older serialized forms.
	 */
	private static final long serialVersionUID = 1234567890L; 
	private int structSize;
	private int channelMask;

	private int subVideo;
	private int subFps;
	private int subBitrate;
	private int subAudio;
	private int subResolution;

	private int ipcState;
	private int resolutionType;
	private int vbr;
	private int bitrateType;
	private int videoQuality;
	private int iFrameInterval;
	private int customSubBitrate;
	
	/**
	 * Every field starts at zero until a setter or copy fills it.
	 */
	public ConfSubStreamData() {
		
	}
	
	public int getSubVideo() {
		return subVideo;
	}
	public void setSubVideo(int subVideo) {
		this.subVideo = subVideo;
	}
	public int getSubFps() {
		return subFps;
	}
	public void setSubFps(int subFps) {
		this.subFps = subFps;
	}
	public int getSubBitrate() {
		return subBitrate;
	}
	public void setSubBitrate(int subBitrate) {
		this.subBitrate = subBitrate;
	}
	public int getSubAudio() {
		return subAudio;
	}
	public void setSubAudio(int subAudio) {
		this.subAudio = subAudio;
	}

	public int getChannelMask() {
		return channelMask;
	}

	public void setChannelMask(int channelMask) {
		this.channelMask = channelMask;
	}

	public int getSubResolution() {
		return subResolution;
	}

	public void setSubResolution(int subResolution) {
		this.subResolution = subResolution;
	}

	public int getIpcState() {
		return ipcState;
	}

	public void setIpcState(int ipcState) {
		this.ipcState = ipcState;
	}

	public int getResolutionType() {
		return resolutionType;
	}

	public void setResolutionType(int resolutionType) {
		this.resolutionType = resolutionType;
	}

	public int getVbr() {
		return vbr;
	}

	public void setVbr(int vbr) {
		this.vbr = vbr;
	}

	public int getBitrateType() {
		return bitrateType;
	}

	public void setBitrateType(int bitrateType) {
		this.bitrateType = bitrateType;
	}

	public int getVideoQuality() {
		return videoQuality;
	}

	public void setVideoQuality(int videoQuality) {
		this.videoQuality = videoQuality;
	}

	public int getiFrameInterval() {
		return iFrameInterval;
	}

	public void setiFrameInterval(int iFrameInterval) {
		this.iFrameInterval = iFrameInterval;
	}

	public int getCustomSubBitrate() {
		return customSubBitrate;
	}

	public void setCustomSubBitrate(int customSubBitrate) {
		this.customSubBitrate = customSubBitrate;
	}

	public int getStructSize() {
		return structSize;
	}

	public void setStructSize(int structSize) {
		this.structSize = structSize;
	}
	/**
	 * Copies all fourteen fields, structSize through customSubBitrate, by reading the argument's
	 * getters. A null argument throws NullPointerException at the first getter call, before any
	 * field of this object has changed. Passing this object itself leaves every value as it was.
	 */
	public void copy(ConfSubStreamData confSubStreamData){
		this.structSize = confSubStreamData.getStructSize();
		this.channelMask = confSubStreamData.getChannelMask();
		this.subBitrate = confSubStreamData.getSubBitrate();
		this.subVideo = confSubStreamData.getSubVideo();
		this.subResolution = confSubStreamData.getSubResolution();
		this.subFps = confSubStreamData.getSubFps();
		this.subAudio = confSubStreamData.getSubAudio();
		this.ipcState = confSubStreamData.getIpcState();
		this.resolutionType = confSubStreamData.getResolutionType();
		this.vbr = confSubStreamData.getVbr();
		this.bitrateType = confSubStreamData.getBitrateType();
		this.videoQuality = confSubStreamData.getVideoQuality();
		this.iFrameInterval = confSubStreamData.getiFrameInterval();
		this.customSubBitrate = confSubStreamData.getCustomSubBitrate();
	}
}
