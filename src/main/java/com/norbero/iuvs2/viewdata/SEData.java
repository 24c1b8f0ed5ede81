/*
 * Pair of ints fixed in the constructor, with no setters and no check that start is not greater
 * than end.
 */
package com.norbero.iuvs2.viewdata;

/**
 * A start/end pair, such as a bitrate range.
 */
public class SEData {

	private int start;
	private int end;

	public SEData(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
