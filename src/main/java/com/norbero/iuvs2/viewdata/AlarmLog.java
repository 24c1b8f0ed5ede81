/*
 * Plain holder for an alarm log record: a channel id, a record value and an extra byte payload.
 * The array is stored and returned by reference, so changes made by either side are shared.
 */
package com.norbero.iuvs2.viewdata;

public class AlarmLog {
	private int chnID;
	private int record;
	private byte[] additional;

	public int getChnID() {
		return chnID;
	}
	public void setChnID(int chnID) {
		this.chnID = chnID;
	}
	public int getRecord() {
		return record;
	}
	public void setRecord(int record) {
		this.record = record;
	}
	public byte[] getAdditional() {
		return additional;
	}
	public void setAdditional(byte[] additional) {
		this.additional = additional;
	}

}
