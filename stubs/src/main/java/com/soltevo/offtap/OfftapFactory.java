// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap;

/**
 * Hands out controller managers; all of them work on the one simulated world of the JVM, which reads no
 * preferences.
 */
public class OfftapFactory {

	public OfftapFactory(OfftapPreferences preferences) {
	}

	public ControllerManager getControllerManager() {
		return new ControllerManager();
	}
}
