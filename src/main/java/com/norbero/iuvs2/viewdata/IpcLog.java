/*
 * Plain holder that pairs a LogTimeData timestamp and an int operation code with an AlarmLog.
 * Unlike the serializable beans beside it, it does not implement Serializable and so cannot go
 * through Java serialization as it is.
 */
package com.norbero.iuvs2.viewdata;

/**
 * One entry of the device's alarm log: when, which operation (event code) and the alarm details.
 */
public class IpcLog {

	private LogTimeData time;
	private int operation;
	private AlarmLog alarmLog;

	public LogTimeData getTime() {
		return time;
	}
	public void setTime(LogTimeData time) {
		this.time = time;
	}
	public int getOperation() {
		return operation;
	}
	public void setOperation(int operation) {
		this.operation = operation;
	}
	public AlarmLog getAlarmLog() {
		return alarmLog;
	}
	public void setAlarmLog(AlarmLog alarmLog) {
		this.alarmLog = alarmLog;
	}
}
