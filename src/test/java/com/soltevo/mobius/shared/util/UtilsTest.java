package com.soltevo.mobius.shared.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The clone names that the clone-name check and the cloning job work from.
 */
public class UtilsTest {

	@Test
	public void buildCloneNamesPadsInjectedNumbersAndAppendsOthers() {
		assertEquals(Arrays.asList("vm"), Utils.buildCloneNames("vm", 1, 5, 1));
		assertEquals(Arrays.asList("vm08-a", "vm10-a", "vm12-a"), Utils.buildCloneNames("vm$ID-a", 3, 8, 2));
		assertEquals(Arrays.asList("vm8", "vm10", "vm12"), Utils.buildCloneNames("vm", 3, 8, 2));
	}
}
