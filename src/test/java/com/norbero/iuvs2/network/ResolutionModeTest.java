/*
 * Checks that every ResolutionMode's getValue equals its ordinal, so reordering or inserting
 * constants changes the numbers, and that RSMode_1080PCIF_720P_WX is 12.
 */
package com.norbero.iuvs2.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The main-stream screen compares the recorder's mode numbers (0 D1 ... 12 1080PCIF_720P_WX) with getValue. */
public class ResolutionModeTest {

	@Test
	public void everyModeHasTheNumberOfItsPosition() {
		for (ResolutionMode mode : ResolutionMode.values()) {
			assertEquals(mode.name(), mode.ordinal(), mode.getValue());
		}
		assertEquals(12, ResolutionMode.RSMode_1080PCIF_720P_WX.getValue());
	}
}
