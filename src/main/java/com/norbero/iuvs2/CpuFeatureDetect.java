/*
 * Loads the native cpuFeatureDetect library when the class loads and exposes its NEON query.
 */
package com.norbero.iuvs2;

import android.util.Log;

public class CpuFeatureDetect {

	public static boolean isLoadLib = false;
	
	static {
		isLoadLib = false;
	    try {
	    	System.loadLibrary("cpuFeatureDetect");
	    	isLoadLib = true;
	    }  catch (Exception | UnsatisfiedLinkError e) {
	    	// A failed load is only logged, leaving isLoadLib false so callers can skip
	    	// cpuSupportNeon.
	    	Log.i("CpuFeatureDetect", "can't load cpuFeatureDetect library");
	    	isLoadLib = false;
	    }
    }
	public native int cpuSupportNeon();
}
