/*
 * Serializable live-view settings for a channel. It holds the channel name bytes, window position,
 * preview value, preview and record time settings, a channel mask, flicker control, a second name
 * array and a structSize value. Every field is a plain value set through its accessor, with no
 * checks or derived values.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

public class ConfLiveData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	
	/**
	 * Both byte arrays are kept and returned by reference, so editing a returned array changes
	 * this object.
	 */
	private byte[] channelName; //通道名

	private int position; //通道视频窗口位置
	private int preview;
	private int previewTimeSet; //预览时间
	private int recordTimeSet; //录像时间

	private int channelMask; //通道掩码
	private int flickerCtrl ;//闪烁控制
	private byte[] honeyChnName; //蜜点通道名字
	

	/**
	 * Set by the caller and not recomputed when other fields change.
	 */
	private int structSize; //结构体总长度


	public byte[] getChannelName() {
		return channelName;
	}
	public void setChannelName(byte[] channelName) {
		this.channelName = channelName;
	}

	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	public int getPreview() {
		return preview;
	}
	public void setPreview(int preview) {
		this.preview = preview;
	}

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
	public int getChannelMask() {
		return channelMask;
	}
	public void setChannelMask(int channelMask) {
		this.channelMask = channelMask;
	}
	public int getFlickerCtrl() {
		return flickerCtrl;
	}
	public void setFlickerCtrl(int flickerCtrl) {
		this.flickerCtrl = flickerCtrl;
	}
	
	public byte[] getHoneyChnName() {
		return honeyChnName;
	}
	public void setHoneyChnName(byte[] honeyChnName) {
		this.honeyChnName = honeyChnName;
	}

	
	

}
