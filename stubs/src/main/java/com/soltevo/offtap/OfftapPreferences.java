// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap;

import java.util.Properties;

/**
 * Library settings; the simulation reads none of them.
 */
public class OfftapPreferences {

	public OfftapPreferences(Properties properties) {
	}
}
