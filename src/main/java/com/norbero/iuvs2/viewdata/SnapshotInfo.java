/*
 * Public fields with no accessors: gotPic starts false, and the other fields start at 0 or null
 * until callers assign them.
 */
package com.norbero.iuvs2.viewdata;

/**
 * One picture of a multi-view snapshot: the view's device and channel, the image file name and
 * whether a picture is to be taken for it.
 */
public class SnapshotInfo {

	public int dvrId;
	public int channel;
	public String devName;
	public String imagepath;
	public boolean gotPic = false;
}
