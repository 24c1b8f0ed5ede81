/*
 * Holds a device name, push id and company id, all fixed at construction, plus one changeable
 * flag; only that flag has a setter.
 */
package com.norbero.iuvs2.viewdata;

/**
 * A push binding in progress: device name, push id, company id and whether the binding is being
 * removed.
 */
public class PushData {

	private String mDeviceName;
	private String mPushId;
	private String mCompanyId;
	private boolean mDelFlag;

	public PushData(String deviceName, String pushId, String companyId) {
		this.mDeviceName = deviceName;
		this.mPushId = pushId;
		this.mCompanyId = companyId;
	}

	public String getmDeviceName() {
		return mDeviceName;
	}
	public String getmPushId() {
		return mPushId;
	}
	public String getmCompanyId() {
		return mCompanyId;
	}
	public boolean ismDelFlag() {
		return mDelFlag;
	}
	/**
	 * The only state that can change after construction; it is false in every new instance,
	 * because the constructor does not set it.
	 */
	public void setmDelFlag(boolean mDelFlag) {
		this.mDelFlag = mDelFlag;
	}
}
