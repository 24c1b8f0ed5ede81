/*
 * Holds a device's identity, versions, network address and disk state as the device reports them:
 * text as raw byte arrays, numbers as ints. The accessors store and return the same array objects,
 * so changing a returned array changes this object too. The class is Serializable, so instances
 * can be written with Java serialization.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

/**
 * Device information as the device reports it; text values are raw bytes.
 */
public class ConfInfoData implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1234567890L;
	/**
	 * Byte arrays are kept exactly as given, with no encoding or length rule applied here; a field
	 * that was never set is null.
	 */
	private byte[] deviceName;
	private int deviceId;
	private byte[] deviceType;
	private byte[] hardwareVer;
	private byte[] softwareVer;
	private byte[] ieClientVer;
	private byte[] ipAddr;
	private byte[] macAddress;
	private byte[] hddStatus;
	/**
	 * Int fields default to 0 until set.
	 */
	private int tvSystem;
	private int port;
	private int webPort;
	private byte[] p2pUID;

	public byte[] getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(byte[] deviceName) {
		this.deviceName = deviceName;
	}
	public int getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	public byte[] getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(byte[] deviceType) {
		this.deviceType = deviceType;
	}
	public byte[] getHardwareVer() {
		return hardwareVer;
	}
	public void setHardwareVer(byte[] hardwareVer) {
		this.hardwareVer = hardwareVer;
	}
	public byte[] getSoftwareVer() {
		return softwareVer;
	}
	public void setSoftwareVer(byte[] softwareVer) {
		this.softwareVer = softwareVer;
	}
	public byte[] getIeClientVer() {
		return ieClientVer;
	}
	public void setIeClientVer(byte[] ieClientVer) {
		this.ieClientVer = ieClientVer;
	}
	public byte[] getIpAddr() {
		return ipAddr;
	}
	public void setIpAddr(byte[] ipAddr) {
		this.ipAddr = ipAddr;
	}
	public byte[] getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(byte[] macAddress) {
		this.macAddress = macAddress;
	}
	public byte[] getHddStatus() {
		return hddStatus;
	}
	public void setHddStatus(byte[] hddStatus) {
		this.hddStatus = hddStatus;
	}
	public int getTvSystem() {
		return tvSystem;
	}
	public void setTvSystem(int tvSystem) {
		this.tvSystem = tvSystem;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getWebPort() {
		return webPort;
	}
	public void setWebPort(int webPort) {
		this.webPort = webPort;
	}
	public byte[] getP2pUID() {
		return p2pUID;
	}
	public void setP2pUID(byte[] p2pUID) {
		this.p2pUID = p2pUID;
	}
}
