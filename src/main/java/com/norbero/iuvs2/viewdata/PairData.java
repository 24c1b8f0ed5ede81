/*
 * Pairs an int value with a display string; the value is read with getValue, and the string comes
 * out only through toString.
 */
package com.norbero.iuvs2.viewdata;

/**
 * A spinner item: a value and the label shown for it.
 */
public class PairData {

	private int value;
	private String label;

	public PairData(int value, String label) {
		this.value = value;
		this.label = label;
	}

	public int getValue() {
		return value;
	}

	/**
	 * The label, which is what an ArrayAdapter shows.
	 */
	@Override
	public String toString() {
		return label;
	}
}
