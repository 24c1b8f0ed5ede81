/*
 * Mutable holder for one channel's alarmout value.
 */
package com.norbero.iuvs2.viewdata;

public class ChannelAlarmOutSetting {

	private int alarmout;

	public int getAlarmout() {
		return alarmout;
	}

	public void setAlarmout(int alarmout) {
		this.alarmout = alarmout;
	}

}
