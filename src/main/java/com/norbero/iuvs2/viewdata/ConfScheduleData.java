/*
 * Serializable bean holding three int arrays, one for each record type, and a two-dimensional byte
 * table. All of them pass through the accessors without checks or copies.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

/**
 * Record schedule of one channel: for each weekday a 24-bit hour mask per record type, and the half-hour table.
 */
public class ConfScheduleData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	/**
	 * The code here does not enforce array lengths. A 24-bit mask fits in the low bits of each
	 * int, so a day with all 24 bits set holds 0xFFFFFF (16777215).
	 */
	private int[] normalHourList;
	private int[] motionHourList;
	private int[] alarmHourList;
	/**
	 * Rows may differ in length, and both the outer and inner arrays are shared with the caller.
	 */
	private byte[][] halfHour;

	public int[] getNormalHourList() {
		return normalHourList;
	}
	public void setNormalHourList(int[] normalHourList) {
		this.normalHourList = normalHourList;
	}
	public int[] getMotionHourList() {
		return motionHourList;
	}
	public void setMotionHourList(int[] motionHourList) {
		this.motionHourList = motionHourList;
	}
	public int[] getAlarmHourList() {
		return alarmHourList;
	}
	public void setAlarmHourList(int[] alarmHourList) {
		this.alarmHourList = alarmHourList;
	}
	public byte[][] getHalfHour() {
		return halfHour;
	}
	public void setHalfHour(byte[][] halfHour) {
		this.halfHour = halfHour;
	}
}
