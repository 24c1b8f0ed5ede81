/*
 * Pairs a recorder's name and numeric ID with a list of its channel numbers.
 */
package com.norbero.iuvs2.viewdata;

import java.util.ArrayList;

public class DvrInfo {
	private String dvrName;
	private int dvrID;
	/**
	 * Public and created empty with no setter; callers add channels either directly or through
	 * getChannelList, which returns this same list.
	 */
	public ArrayList<Integer> channelList = new ArrayList<Integer>();
	public ArrayList<Integer> getChannelList() {
		return channelList;
	}
	public int getDvrID() {
		return dvrID;
	}
	public String getDvrName() {
		return dvrName;
	}
	public void setDvrName(String dvrName) {
		this.dvrName = dvrName;
	}
	public void setDvrID(int dvrID) {
		this.dvrID = dvrID;
	}
}
