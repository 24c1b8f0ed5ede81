// Stand-in for Google Play services: only the members the app calls.
package com.google.android.gms.common;

import android.content.Context;

/** The GCM stand-in beside it is always there, so the services count as available. */
public class GooglePlayServicesUtil {

	/**
	 * Always SUCCESS here, unlike Google Play services, which checks the device.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
