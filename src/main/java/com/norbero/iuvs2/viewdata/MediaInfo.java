/*
 * Record of one saved media item, filled once by the constructor. It has no setters, so its values
 * cannot change from outside, and only the device name, channel and image name can be read back.
 */
package com.norbero.iuvs2.viewdata;

/**
 * One saved picture or video: device, channel, display time ("yyyy-MM-dd  HH:mm:ss") and file
 * names.
 */
public class MediaInfo {

	private String deviceName;
	private int channel;
	private String mediaName;
	private String imageName;
	private String videoName;

	/**
	 * Every argument is stored as given, null included, and nothing checks that the named files
	 * exist.
	 */
	public MediaInfo(String deviceName, int channel, String mediaName, String imageName, String videoName) {
		this.deviceName = deviceName;
		this.channel = channel;
		this.mediaName = mediaName;
		this.imageName = imageName;
		this.videoName = videoName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getChannel() {
		return channel;
	}

	public String getImageName() {
		return imageName;
	}
}
