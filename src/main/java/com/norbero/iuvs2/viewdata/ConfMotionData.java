/*
 * Serializable holder with no fields of its own, so an instance carries nothing but its type.
 */
package com.norbero.iuvs2.viewdata;

import java.io.Serializable;

/**
 * Motion-detection settings of one channel, exchanged with the device as a whole.
 */
public class ConfMotionData implements Serializable {

	private static final long serialVersionUID = 1234567890L;
}
