/*
 * Serializable holder for a single alarm type int, stored and returned unchanged; it reads zero
 * until setAlarmtype is called.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

public class IoAlarmTypeSettingData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	
	private int	alarmtype;
	
	public IoAlarmTypeSettingData() {
	}

	public int getAlarmtype() {
		return alarmtype;
	}

	public void setAlarmtype(int alarmtype) {
		this.alarmtype = alarmtype;
	}

}
