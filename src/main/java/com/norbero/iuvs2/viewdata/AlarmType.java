/*
 * Holds the English and Chinese names of one alarm type as fixed strings.
 */
package com.norbero.iuvs2.viewdata;

/**
 * One alarm type read from res/xml/alarm_type: attribute 0 of an alarm_name element is the
 * English name, attribute 1 the Chinese name.
 */
public class AlarmType {

	private String enName;
	private String zhName;

	/**
	 * No check is made, so a null English name makes toString return null.
	 */
	public AlarmType(String enName, String zhName) {
		this.enName = enName;
		this.zhName = zhName;
	}

	public String getEnName() {
		return enName;
	}

	public String getZhName() {
		return zhName;
	}

	/**
	 * The English name, so the type reads as a name when appended to a title.
	 */
	@Override
	public String toString() {
		return enName;
	}
}
