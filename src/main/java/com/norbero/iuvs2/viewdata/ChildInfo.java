/*
 * Carries the display state of one child row. The identity fields come from the constructor; the
 * online, favourite and stop states can be changed later, and a list holds the media files.
 */
package com.norbero.iuvs2.viewdata;

import java.util.ArrayList;
import java.util.List;

/**
 * One child row of an expandable list: a channel of a device, or a group of media files.
 */
public class ChildInfo {

	private String deviceName;
	private String name;
	private int channel;
	private String imageName;
	/**
	 * Created empty and returned by reference, so a row starts with no media and callers fill the
	 * list in place.
	 */
	private List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
	/**
	 * online, favoriteFlag and stop start as false or 0 until their setters run.
	 */
	private boolean online;
	private int favoriteFlag;
	private boolean stop;
	private int alarmout;

	public ChildInfo(String deviceName, String name, int channel, String imageName) {
		this.deviceName = deviceName;
		this.name = name;
		this.channel = channel;
		this.imageName = imageName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getName() {
		return name;
	}

	public int getChannel() {
		return channel;
	}

	public List<MediaInfo> getMediaInfoList() {
		return mediaInfoList;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setFavoriteFlag(int favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}

	/** 1 when the channel is in the favourites. */
	public int getFavoriteFlag() {
		return favoriteFlag;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	/**
	 * Alarm-out state of the channel, 1 = on.
	 */
	public int getAlarmout() {
		return alarmout;
	}
}
