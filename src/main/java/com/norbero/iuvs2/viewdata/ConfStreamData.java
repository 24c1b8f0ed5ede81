/*
 * Serializable bean for one channel's encoding settings: on/off and type ints, quality, frame rate
 * and bitrate values, a resolution index, and a list of ConfRateRangeData entries describing what
 * the channel offers. Nothing here ties fps, bitrate or resolutionsetIndex to that list. Keeping
 * them consistent falls to the code that fills and edits the object, and every accessor passes its
 * value through unchecked.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stream settings of one channel (NVR, hybrid and IPC devices), with the resolutions it offers.
 */
public class ConfStreamData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	private int videoSwitch;
	private int videoEncType;
	private int audioSwitch;
	private int haveAudio;
	private int bitRateMode;
	private int bitrateType;
	private int videoQuality;
	private int fps;
	private int bitrate;
	private int resolutionsetIndex;
	private int customBitrate;
	private int profileLevel;
	/**
	 * The accessors keep the lower-case i: getiFrameInterval and setiFrameInterval.
	 */
	private int iFrameInterval;
	/**
	 * Not derived from rangeList: it holds whatever count was last set, which can differ from
	 * rangeList.size().
	 */
	private int num;
	/**
	 * Declared as ArrayList rather than List so that the field's type is itself Serializable. Its
	 * elements, ConfRateRangeData, are also Serializable, so the whole object serializes. The
	 * field starts null and is shared by reference with the caller.
	 */
	private ArrayList<ConfRateRangeData> rangeList;

	public int getVideoSwitch() {
		return videoSwitch;
	}
	public void setVideoSwitch(int videoSwitch) {
		this.videoSwitch = videoSwitch;
	}
	public int getVideoEncType() {
		return videoEncType;
	}
	public void setVideoEncType(int videoEncType) {
		this.videoEncType = videoEncType;
	}
	public int getAudioSwitch() {
		return audioSwitch;
	}
	public void setAudioSwitch(int audioSwitch) {
		this.audioSwitch = audioSwitch;
	}
	public int getHaveAudio() {
		return haveAudio;
	}
	public void setHaveAudio(int haveAudio) {
		this.haveAudio = haveAudio;
	}
	public int getBitRateMode() {
		return bitRateMode;
	}
	public void setBitRateMode(int bitRateMode) {
		this.bitRateMode = bitRateMode;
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
	public int getFps() {
		return fps;
	}
	public void setFps(int fps) {
		this.fps = fps;
	}
	public int getBitrate() {
		return bitrate;
	}
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	public int getResolutionsetIndex() {
		return resolutionsetIndex;
	}
	public void setResolutionsetIndex(int resolutionsetIndex) {
		this.resolutionsetIndex = resolutionsetIndex;
	}
	public int getCustomBitrate() {
		return customBitrate;
	}
	public void setCustomBitrate(int customBitrate) {
		this.customBitrate = customBitrate;
	}
	public int getProfileLevel() {
		return profileLevel;
	}
	public void setProfileLevel(int profileLevel) {
		this.profileLevel = profileLevel;
	}
	public int getiFrameInterval() {
		return iFrameInterval;
	}
	public void setiFrameInterval(int iFrameInterval) {
		this.iFrameInterval = iFrameInterval;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public ArrayList<ConfRateRangeData> getRangeList() {
		return rangeList;
	}
	public void setRangeList(ArrayList<ConfRateRangeData> rangeList) {
		this.rangeList = rangeList;
	}
}
