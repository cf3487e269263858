// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Utils {

	/**
	 * @return a new mutable set of the items
	 */
	@SafeVarargs
	public static <T> Set<T> toSet(T... items) {
		return new HashSet<T>(Arrays.asList(items));
	}
}
