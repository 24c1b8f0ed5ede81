/*
 * Serializable bean that carries a device's network settings in two shapes: int fields for the
 * mode, ports and one flag, and byte arrays for addresses, credentials and dial data. Accessors
 * pass values straight through, with no check on port range or array length. Whatever layout the
 * bytes have is set by the code that fills and reads them.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

/**
 * Network settings of a device, read from it, edited and sent back; addresses and texts are raw bytes.
 */
public class ConfNetworkData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	private int networkMode;
	/**
	 * No range check is made here: any int, including a negative one or one above 65535, is kept
	 * as given.
	 */
	private int port;
	private int webPort;
	private int mobilePort;
	/**
	 * Every byte[] field starts null and is held by reference: a getter returns the same array the
	 * setter received, so an edit made through either side shows in the other.
	 */
	private byte[] ipAddress;
	private byte[] netMask;
	private byte[] gateway;
	private byte[] dns1;
	private byte[] dns2;
	private int useUPNP;
	private byte[] pPPOEuser;
	/**
	 * Not marked transient, so this array and wirelessPwd are written out as plain bytes with the
	 * rest of the object whenever it is serialized.
	 */
	private byte[] password;
	private byte[] apn;
	private byte[] dialCode;
	private byte[] wirelessUser;
	private byte[] wirelessPwd;

	public int getNetworkMode() {
		return networkMode;
	}
	public void setNetworkMode(int networkMode) {
		this.networkMode = networkMode;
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
	public int getMobilePort() {
		return mobilePort;
	}
	public void setMobilePort(int mobilePort) {
		this.mobilePort = mobilePort;
	}
	public byte[] getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(byte[] ipAddress) {
		this.ipAddress = ipAddress;
	}
	public byte[] getNetMask() {
		return netMask;
	}
	public void setNetMask(byte[] netMask) {
		this.netMask = netMask;
	}
	public byte[] getGateway() {
		return gateway;
	}
	public void setGateway(byte[] gateway) {
		this.gateway = gateway;
	}
	public byte[] getDns1() {
		return dns1;
	}
	public void setDns1(byte[] dns1) {
		this.dns1 = dns1;
	}
	public byte[] getDns2() {
		return dns2;
	}
	public void setDns2(byte[] dns2) {
		this.dns2 = dns2;
	}
	public int getUseUPNP() {
		return useUPNP;
	}
	public void setUseUPNP(int useUPNP) {
		this.useUPNP = useUPNP;
	}
	/**
	 * The accessor names follow the field name pPPOEuser letter for letter: getpPPOEuser and
	 * setpPPOEuser, which bean-style lookups by property name must use.
	 */
	public byte[] getpPPOEuser() {
		return pPPOEuser;
	}
	public void setpPPOEuser(byte[] pPPOEuser) {
		this.pPPOEuser = pPPOEuser;
	}
	public byte[] getPassword() {
		return password;
	}
	public void setPassword(byte[] password) {
		this.password = password;
	}
	public byte[] getApn() {
		return apn;
	}
	public void setApn(byte[] apn) {
		this.apn = apn;
	}
	public byte[] getDialCode() {
		return dialCode;
	}
	public void setDialCode(byte[] dialCode) {
		this.dialCode = dialCode;
	}
	public byte[] getWirelessUser() {
		return wirelessUser;
	}
	public void setWirelessUser(byte[] wirelessUser) {
		this.wirelessUser = wirelessUser;
	}
	public byte[] getWirelessPwd() {
		return wirelessPwd;
	}
	public void setWirelessPwd(byte[] wirelessPwd) {
		this.wirelessPwd = wirelessPwd;
	}
}
