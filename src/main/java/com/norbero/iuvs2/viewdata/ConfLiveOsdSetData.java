/*
 * Serializable subset of the live settings holding only preview time, record time, flicker control
 * and structSize, each a plain int with a getter and setter.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

public class ConfLiveOsdSetData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	
	private int previewTimeSet; //预览时间
	private int recordTimeSet; //录像时间

	private int flickerCtrl ;//闪烁控制

	/**
	 * Kept as supplied; no field here is derived from the others.
	 */
	private int structSize; //结构体总长度



	public int getPreviewTimeSet() {
		return previewTimeSet;
	}
	public void setPreviewTimeSet(int previewTimeSet) {
		this.previewTimeSet = previewTimeSet;
	}

	public int getRecordTimeSet() {
		return recordTimeSet;
	}
	public void setRecordTimeSet(int recordTimeSet) {
		this.recordTimeSet = recordTimeSet;
	}

	
	public int getStructSize() {
		return structSize;
	}
	public void setStructSize(int structSize) {
		this.structSize = structSize;
	}

	public int getFlickerCtrl() {
		return flickerCtrl;
	}
	public void setFlickerCtrl(int flickerCtrl) {
		this.flickerCtrl = flickerCtrl;
	}
	
	
}
