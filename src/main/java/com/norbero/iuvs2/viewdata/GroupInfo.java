/*
 * Represents one device with its name, a list of ChildInfo children, favourite and selection
 * flags, and a numeric dvr id. Children are added through the list the getter returns, since there
 * is no setter for it.
 */
package com.norbero.iuvs2.viewdata;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {

	private String deviceName;
	/**
	 * Never replaced after construction, so getListChilds always returns this same, initially
	 * empty list.
	 */
	private List<ChildInfo> listChilds = new ArrayList<ChildInfo>();
	private boolean isFavorite = false;
	private boolean isSelect = false;
	private int dvrId;
	

	/**
	 * The only constructor takes just the name; both flags start false and dvrId starts at zero
	 * until their setters are called.
	 */
	public GroupInfo(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public List<ChildInfo> getListChilds() {
		return listChilds;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getDvrId() {
		return dvrId;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}
}
