/*
 * Serializable stream configuration: a resolution mode, a stream type, a list of
 * ConfMainStreamData entries and a structSize value, all set and read through accessors.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfDVRStreamData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	
	private int resolutionMode; //分辨率
	private int streamType;	//码流类型
	/**
	 * Null until set. The setter keeps the caller's list itself, so later changes to that list
	 * show up here.
	 */
	private ArrayList<ConfMainStreamData> confMainStreamDatas;

	/**
	 * Stored as given; nothing in this class computes it from the other fields.
	 */
	private int structSize; //结构体总长度
	
	public int getResolutionMode() {
		return resolutionMode;
	}
	public void setResolutionMode(int resolutionMode) {
		this.resolutionMode = resolutionMode;
	}

	public int getStreamType() {
		return streamType;
	}
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public ArrayList<ConfMainStreamData> getConfMainStreamDatas() {
		return confMainStreamDatas;
	}
	public void setConfMainStreamDatas(
			ArrayList<ConfMainStreamData> confMainStreamDatas) {
		this.confMainStreamDatas = confMainStreamDatas;
	}

	public int getStructSize() {
		return structSize;
	}

	public void setStructSize(int structSize) {
		this.structSize = structSize;
	}


	
}
