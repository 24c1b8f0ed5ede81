/*
 * Serializable bean for one resolution entry: a width and height, a frame-rate minimum and
 * maximum, and one int of bitrate flags. Nothing checks that the minimum does not exceed the
 * maximum.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

/**
 * One resolution a channel offers, with its frame-rate range and the bitrates allowed (a bit set; -1 when not given).
 */
public class ConfRateRangeData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
	private int resolutionWidth;
	/**
	 * The accessors keep the field's spelling, so callers must use getResolutionHight and
	 * setResolutionHight.
	 */
	private int resolutionHight;
	private int frameRateMin;
	private int frameRateMax;
	/**
	 * A single int holds at most 32 flag bits, for example 5 (binary 101) sets bits 0 and 2. In
	 * two's complement, -1 has all 32 bits set, so a bit-by-bit test reads it as every flag on.
	 */
	private int bitrateRange;

	public int getResolutionWidth() {
		return resolutionWidth;
	}
	public void setResolutionWidth(int resolutionWidth) {
		this.resolutionWidth = resolutionWidth;
	}
	public int getResolutionHight() {
		return resolutionHight;
	}
	public void setResolutionHight(int resolutionHight) {
		this.resolutionHight = resolutionHight;
	}
	public int getFrameRateMin() {
		return frameRateMin;
	}
	public void setFrameRateMin(int frameRateMin) {
		this.frameRateMin = frameRateMin;
	}
	public int getFrameRateMax() {
		return frameRateMax;
	}
	public void setFrameRateMax(int frameRateMax) {
		this.frameRateMax = frameRateMax;
	}
	public int getBitrateRange() {
		return bitrateRange;
	}
	public void setBitrateRange(int bitrateRange) {
		this.bitrateRange = bitrateRange;
	}
}
