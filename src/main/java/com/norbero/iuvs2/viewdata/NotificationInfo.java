package com.norbero.iuvs2.viewdata;

/**
 * Class defining a basic notification
 *
 */
public class NotificationInfo {

	// device name
	public String deviceName;
	// index of the event type
	public int alarmIndex;
	// triggered channel
	public String channel;

	/**
	 * Constructor of the class
	 * 
	 * @param deviceName,
	 *            the name of the device from which the alert comes
	 * @param alarmIndex,
	 *            the index of the alert
	 * @param channel,
	 *            string representing the channels involved by the event
	 * 
	 */
	public NotificationInfo(String deviceName, int alarmIndex, String channel) {
		// All three values are stored as given; a null name or channel string is accepted.
		this.deviceName = deviceName;
		this.alarmIndex = alarmIndex;
		this.channel = channel;
	}
}
