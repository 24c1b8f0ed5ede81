/*
 * Holds one channel's capability flags, one boolean per feature plus a status flag. Each flag
 * starts false and changes only through its own setter. Nothing links the flags to each other, so
 * callers decide which combinations make sense.
 */
package com.norbero.iuvs2.viewdata;

/**
 * Channel capability information
 */
public class ChannelAbility {
	/**
	 * Unlike the other fields, this is not a capability; its getter and setter sit at the end of
	 * the class.
	 */
	private boolean isStatus = false;
	private boolean isMainStreamAbility = false;
	private boolean isSubStreamAbility = false;
	private boolean isSnapStreamAbility = false;
	private boolean isOSDAbility = false;
	private boolean isColorAbility = false;
	private boolean isTimeAbility = false;
	private boolean isCoverAbility = false;
	private boolean isMotionSetAbility = false;
	private boolean isMotionAreaAbility = false;
	private boolean isIOAbility = false;
	private boolean isPTZAbility = false;
	private boolean isImageAbility = false;
	private boolean isTIIPCAbility = false;
	
	/**
	 * The getters follow JavaBeans boolean naming, so bean tools see properties such as
	 * mainStreamAbility, without the "is" prefix of the field names.
	 */
	public boolean isMainStreamAbility() {
		return isMainStreamAbility;
	}
	public boolean isSubStreamAbility() {
		return isSubStreamAbility;
	}
	public boolean isSnapStreamAbility() {
		return isSnapStreamAbility;
	}
	public boolean isOSDAbility() {
		return isOSDAbility;
	}
	public boolean isColorAbility() {
		return isColorAbility;
	}
	
	public boolean isTimeAbility() {
		return isTimeAbility;
	}
	
	public boolean isCoverAbility() {
		return isCoverAbility;
	}
	public boolean isMotionSetAbility() {
		return isMotionSetAbility;
	}
	public boolean isMotionAreaAbility() {
		return isMotionAreaAbility;
	}
	public boolean isIOAbility() {
		return isIOAbility;
	}
	public boolean isPTZAbility() {
		return isPTZAbility;
	}
	public boolean isImageAbility() {
		return isImageAbility;
	}
	public boolean isTIIPCAbility() {
		return isTIIPCAbility;
	}
	
	/**
	 * Each setter overwrites only its own flag. A newly created object reports every ability as
	 * false until these are called, so a setter that was never called looks the same as a missing
	 * feature.
	 */
	public void setMainStreamAbility(boolean isMainStreamAbility) {
		this.isMainStreamAbility = isMainStreamAbility;
	}
	public void setSubStreamAbility(boolean isSubStreamAbility) {
		this.isSubStreamAbility = isSubStreamAbility;
	}
	public void setSnapStreamAbility(boolean isSnapStreamAbility) {
		this.isSnapStreamAbility = isSnapStreamAbility;
	}
	public void setOSDAbility(boolean isOSDAbility) {
		this.isOSDAbility = isOSDAbility;
	}
	public void setColorAbility(boolean isColorAbility) {
		this.isColorAbility = isColorAbility;
	}
	public void setTimeAbility(boolean isTimeAbility) {
		this.isTimeAbility = isTimeAbility;
	}
	public void setCoverAbility(boolean isCoverAbility) {
		this.isCoverAbility = isCoverAbility;
	}
	public void setMotionSetAbility(boolean isMotionSetAbility) {
		this.isMotionSetAbility = isMotionSetAbility;
	}
	public void setMotionAreaAbility(boolean isMotionAreaAbility) {
		this.isMotionAreaAbility = isMotionAreaAbility;
	}
	public void setIOAbility(boolean isIOAbility) {
		this.isIOAbility = isIOAbility;
	}
	public void setPTZAbility(boolean isPTZAbility) {
		this.isPTZAbility = isPTZAbility;
	}
	public void setImageAbility(boolean isImageAbility) {
		this.isImageAbility = isImageAbility;
	}
	public void setTIIPCAbility(boolean isTIIPCAbility) {
		this.isTIIPCAbility = isTIIPCAbility;
	}
	public boolean isStatus() {
		return isStatus;
	}
	public void setStatus(boolean isStatus) {
		this.isStatus = isStatus;
	}
	
}
