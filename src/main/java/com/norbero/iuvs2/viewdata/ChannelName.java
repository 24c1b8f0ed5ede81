/*
 * Holds a channel name as raw bytes, stored and returned by reference with no encoding applied.
 */
package com.norbero.iuvs2.viewdata;

public class ChannelName {

	private byte[] channelName;

	public byte[] getChannelName() {
		return channelName;
	}

	public void setChannelName(byte[] channelName) {
		this.channelName = channelName;
	}

	
}
