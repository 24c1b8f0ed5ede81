/*
 * Mutable holder for one channel's index, 20-byte name buffer, resolution, bitrate, frame rate and
 * audio byte, all zeroed on construction.
 */
package com.norbero.iuvs2.network;

public class ChannelParam implements Cloneable{
	public int channelIndex;    //channel index
	public byte[] channelName;    //channel name
	public byte channelResolution;
	public int channelBitrate;    //channel bitrate
	public byte channelfps;    //channel FPS
	public byte channelaudio;

	public ChannelParam() {
		channelIndex = 0;
		channelName = new byte[20];
		channelResolution = 0;
		channelBitrate = 0;
		channelfps = 0;
		channelaudio = 0;
	}

	/**
	 * Shallow copy: the clone shares the same channelName array, so writing into one name's bytes
	 * changes both.
	 */
	@Override
	public ChannelParam clone() throws CloneNotSupportedException {
		return (ChannelParam) super.clone();

	}
}
