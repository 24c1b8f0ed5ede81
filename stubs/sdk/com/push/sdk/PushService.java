// Stand-in for the LT push SDK: only the members the app calls; no push server is contacted.
package com.push.sdk;

/** Holds the callback through which alarms would arrive; with no server, none arrives. */
public class PushService {

	public interface ServiceCallBack {
		void alarmInfoCallBack(String[] alarmMessage);
	}
}
