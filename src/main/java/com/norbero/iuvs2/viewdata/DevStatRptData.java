/*
 * Holds one channel status report: the channel index, its status, protocol type and an abilities
 * value. All four are Serializable ints that start at zero, with plain getters and setters and no
 * checks on the values.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

public class DevStatRptData  implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	private int channel;
	private int status;
	private int protocolType;
	private int abilities;	
	
	
	public int getChannel() {
		return channel;
	}
	public int getStatus() {
		return status;
	}
	public int getProtocolType() {
		return protocolType;
	}
	public int getAbilities() {
		return abilities;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}
	public void setAbilities(int abilities) {
		this.abilities = abilities;
	}
	
}
