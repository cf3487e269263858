package com.soltevo.mobius.server.cloning;

/**
 * Stores an enumerated list of the different positions files can be relative to one another.
 *
 */
public enum FileLocation {
	/**
	 * Reordering these constants changes their ordinal() and compareTo results.
	 */
	SAME_CONTROLLER, SAME_VOLUME, OTHER
}
