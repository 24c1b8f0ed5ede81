/*
 * Carries one user account entry: integer size, mask, switch, presence and status values, the user
 * name and four password variants as raw byte arrays, and a UserRightParam for rights. Every
 * accessor stores or returns the given array or object reference itself, so writing into a
 * returned array changes this object too.
 */
package com.norbero.iuvs2.viewdata;

import com.norbero.iuvs2.network.UserRightParam;

import java.io.Serializable;

public class ConfUserData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	private int structSize;
	private int userMask;	
	private int haveSwitch;
	private int haveUser;
	/**
	 * Kept as bytes rather than Strings, so no character encoding is applied here; each array
	 * stays null until its setter is called.
	 */
	private byte[] userName;
	private byte[] password;
	private byte[] password2;
	private byte[] c32Password;	
	private byte[] c32Password2;
	private int userStatus;
	/**
	 * No default object is created, so getUserRights returns null until setUserRights is called.
	 */
	private UserRightParam userRights;

	
	
	
	public byte[] getUserName() {
		return userName;
	}
	public void setUserName(byte[] userName) {
		this.userName = userName;
	}
	public byte[] getPassword() {
		return password;
	}
	public void setPassword(byte[] password) {
		this.password = password;
	}
	public byte[] getPassword2() {
		return password2;
	}
	public void setPassword2(byte[] password2) {
		this.password2 = password2;
	}
	public int getHaveSwitch() {
		return haveSwitch;
	}
	public void setHaveSwitch(int haveSwitch) {
		this.haveSwitch = haveSwitch;
	}
	public int getHaveUser() {
		return haveUser;
	}
	public void setHaveUser(int haveUser) {
		this.haveUser = haveUser;
	}
	public int getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}
	public UserRightParam getUserRights() {
		return userRights;
	}
	public void setUserRights(UserRightParam userRights) {
		this.userRights = userRights;
	}
	/**
	 * Static, so it can be read without an instance; it returns the same fixed serial number
	 * declared above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getStructSize() {
		return structSize;
	}
	public int getUserMask() {
		return userMask;
	}
	public byte[] getC32Password() {
		return c32Password;
	}
	public byte[] getC32Password2() {
		return c32Password2;
	}
	public void setStructSize(int structSize) {
		this.structSize = structSize;
	}
	public void setUserMask(int userMask) {
		this.userMask = userMask;
	}
	public void setC32Password(byte[] c32Password) {
		this.c32Password = c32Password;
	}
	public void setC32Password2(byte[] c32Password2) {
		this.c32Password2 = c32Password2;
	}

}
