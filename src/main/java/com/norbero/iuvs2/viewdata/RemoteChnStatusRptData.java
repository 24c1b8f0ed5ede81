/*
 * Serializable wrapper around a single DevChnInfoData, which starts null; once set, serializing
 * this object needs that instance to be Serializable too.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

/**
 * Status report of one channel, as the device sends it at login.
 */
public class RemoteChnStatusRptData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	private DevChnInfoData chnInfo;

	public DevChnInfoData getChnInfo() {
		return chnInfo;
	}
	public void setChnInfo(DevChnInfoData chnInfo) {
		this.chnInfo = chnInfo;
	}
}
