/*
 * Groups the inputs of a log search: start and end times as LogTimeData objects plus a main and a
 * sub type code. Both times stay null until set.
 */
package com.norbero.iuvs2.viewdata;

public class LogSearchInputData {
	
	private LogTimeData start;
	private LogTimeData end;
	private int mainType;
	private int subType;
	
	public LogTimeData getStart() {
		return start;
	}
	public void setStart(LogTimeData start) {
		this.start = start;
	}
	public LogTimeData getEnd() {
		return end;
	}
	public void setEnd(LogTimeData end) {
		this.end = end;
	}
	public int getMainType() {
		return mainType;
	}
	/**
	 * The parameter is named type, but it sets mainType only.
	 */
	public void setMainType(int type) {
		this.mainType = type;
	}
	public int getSubType() {
		return subType;
	}
	public void setSubType(int subType) {
		this.subType = subType;
	}

}
