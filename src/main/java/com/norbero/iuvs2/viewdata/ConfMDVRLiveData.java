package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

/**
 * Live (OSD) settings of one hybrid/MDVR channel; the channel name is raw bytes.
 */
public class ConfMDVRLiveData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	private byte[] chnName;
	private int showChnNameFlag;
	private int showDateTimeFlag;
	private int dateMode;
	private int timeMode;
	private int flickerCtrl;
	private int covert;
	private int recordTimeSet;

	public byte[] getChnName() {
		return chnName;
	}
	public void setChnName(byte[] chnName) {
		this.chnName = chnName;
	}
	public int getShowChnNameFlag() {
		return showChnNameFlag;
	}
	public void setShowChnNameFlag(int showChnNameFlag) {
		this.showChnNameFlag = showChnNameFlag;
	}
	public int getShowDateTimeFlag() {
		return showDateTimeFlag;
	}
	public void setShowDateTimeFlag(int showDateTimeFlag) {
		this.showDateTimeFlag = showDateTimeFlag;
	}
	public int getDateMode() {
		return dateMode;
	}
	public void setDateMode(int dateMode) {
		this.dateMode = dateMode;
	}
	public int getTimeMode() {
		return timeMode;
	}
	public void setTimeMode(int timeMode) {
		this.timeMode = timeMode;
	}
	public int getFlickerCtrl() {
		return flickerCtrl;
	}
	public void setFlickerCtrl(int flickerCtrl) {
		this.flickerCtrl = flickerCtrl;
	}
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
