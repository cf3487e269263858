// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap;

/**
 * Hands out controller managers; all of them work on the one simulated world of the JVM.
 */
public class OfftapFactory {

	private final OfftapPreferences preferences;

	public OfftapFactory(OfftapPreferences preferences) {
		this.preferences = preferences;
	}

	public ControllerManager getControllerManager() {
		return new ControllerManager();
	}
}
