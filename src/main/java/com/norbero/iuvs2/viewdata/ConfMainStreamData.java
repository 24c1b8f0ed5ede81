/*
 * Holds the main-stream settings of one channel as six ints, with bean accessors and a copy method
 * that overwrites all six from another instance.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

/**
 * Main-stream settings of one DVR channel; every field is a plain int stored as given.
 */
public class ConfMainStreamData implements Serializable {

	/**
	 * The value only has to stay stable within this class; changing it makes older serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 1234567890L;
	private int mainResolution;
	/**
	 * Kept separately from mainResolution; copy carries both.
	 */
	private int mainResolution960;
	private int mainFps;
	private int mainBitrate;
	private int mainAudio;
	private int vbr;

	/**
	 * Leaves every field at 0 until it is set or copied.
	 */
	public ConfMainStreamData() {

	}

	public int getMainResolution() {
		return mainResolution;
	}
	public void setMainResolution(int mainResolution) {
		this.mainResolution = mainResolution;
	}
	public int getMainResolution960() {
		return mainResolution960;
	}
	public void setMainResolution960(int mainResolution960) {
		this.mainResolution960 = mainResolution960;
	}
	public int getMainFps() {
		return mainFps;
	}
	public void setMainFps(int mainFps) {
		this.mainFps = mainFps;
	}
	public int getMainBitrate() {
		return mainBitrate;
	}
	public void setMainBitrate(int mainBitrate) {
		this.mainBitrate = mainBitrate;
	}
	public int getMainAudio() {
		return mainAudio;
	}
	public void setMainAudio(int mainAudio) {
		this.mainAudio = mainAudio;
	}
	public int getVbr() {
		return vbr;
	}
	public void setVbr(int vbr) {
		this.vbr = vbr;
	}

	/**
	 * Overwrites every field of this object with the argument's values.
	 */
	public void copy(ConfMainStreamData confMainStreamData) {
		// Fields are read through the argument's getters. A null argument throws
		// NullPointerException before any field changes, and copying an object onto itself leaves
		// it unchanged.
		this.mainResolution = confMainStreamData.getMainResolution();
		this.mainResolution960 = confMainStreamData.getMainResolution960();
		this.mainFps = confMainStreamData.getMainFps();
		this.mainBitrate = confMainStreamData.getMainBitrate();
		this.mainAudio = confMainStreamData.getMainAudio();
		this.vbr = confMainStreamData.getVbr();
	}
}
