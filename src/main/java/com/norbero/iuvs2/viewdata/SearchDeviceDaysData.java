/*
 * Month-search result built by three constructors, each filling a different set of fields and
 * leaving the rest at 0 or null. The first two carry dvrId, channel and flag, and the second adds
 * days and streamType. The third carries year, month, days, deviceName and channel, for the cached
 * form, so its dvrId and flag stay 0.
 */
package com.norbero.iuvs2.viewdata;

/**
 * Result of a month search (days is a bitmask, bit i = day i + 1) or a cached entry of one
 * keyed by device name, year, month and channel.
 */
public class SearchDeviceDaysData {

	private int dvrId;
	private int channel;
	/**
	 * Worked bit layout: days = 5 (binary 101) sets bits 0 and 2, which mark days 1 and 3.
	 */
	private int days;
	private long flag;
	private int streamType;
	private int year;
	private int month;
	private String deviceName;

	public SearchDeviceDaysData(int dvrId, int channel, long flag) {
		this.dvrId = dvrId;
		this.channel = channel;
		this.flag = flag;
	}

	public SearchDeviceDaysData(int dvrId, int channel, int days, long flag, int streamType) {
		this.dvrId = dvrId;
		this.channel = channel;
		this.days = days;
		this.flag = flag;
		this.streamType = streamType;
	}

	public SearchDeviceDaysData(int year, int month, int days, String deviceName, int channel) {
		this.year = year;
		this.month = month;
		this.days = days;
		this.deviceName = deviceName;
		this.channel = channel;
	}

	public int getDvrId() {
		return dvrId;
	}
	public int getChannel() {
		return channel;
	}
	public int getDays() {
		return days;
	}
	public long getFlag() {
		return flag;
	}
	public int getYear() {
		return year;
	}
	public int getMonth() {
		return month;
	}
	public String getDeviceName() {
		return deviceName;
	}
}
