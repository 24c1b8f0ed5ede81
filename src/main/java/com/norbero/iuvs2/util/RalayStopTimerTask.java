/*
 * TimerTask that carries a DDNS id string, which TimerTaskManager compares ignoring case to find
 * and cancel the task.
 */
package com.norbero.iuvs2.util;

import java.util.TimerTask;

public class RalayStopTimerTask extends TimerTask {

	private String ddnsid;
	
	public RalayStopTimerTask(String ddnsid) {
		this.ddnsid = ddnsid;
	}
	
	public String getDdnsid() {
		return ddnsid;
	}

	public void setDdnsid(String ddnsid) {
		this.ddnsid = ddnsid;
	}

	@Override
	public void run() {
	}

}
