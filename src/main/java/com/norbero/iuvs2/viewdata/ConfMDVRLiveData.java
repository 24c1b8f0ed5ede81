/*
 * Adds two int settings, covert and recordTimeSet, to the channel settings of ConfNVRLiveData,
 * stored as given.
 */
package com.norbero.iuvs2.viewdata;

/**
 * Live (OSD) settings of one hybrid/MDVR channel: those of an NVR channel, plus the cover and
 * the record-time settings.
 */
public class ConfMDVRLiveData extends ConfNVRLiveData {

	/**
	 * Changing this value makes earlier serialized instances of this class unreadable.
	 */
	private static final long serialVersionUID = 1234567891L;
	private int covert;
	private int recordTimeSet;

	public int getCovert() {
		return covert;
	}
	public void setCovert(int covert) {
		this.covert = covert;
	}
	public int getRecordTimeSet() {
		return recordTimeSet;
	}
	public void setRecordTimeSet(int recordTimeSet) {
		this.recordTimeSet = recordTimeSet;
	}
}
